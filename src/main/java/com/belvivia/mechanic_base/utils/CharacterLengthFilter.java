/*
 * Input filter that caps text length at maxLength characters by trimming an insertion instead of
 * rejecting it whole. It computes the length after the edit; within the limit it returns null to
 * accept the edit unchanged. Otherwise it returns only the leading inserted characters that still
 * fit, or "" when none fit.
 */
package com.belvivia.mechanic_base.utils;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class CharacterLengthFilter implements InputFilter {
    private final int maxLength;

    public CharacterLengthFilter(int maxLength) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("maxLength must be greater than zero");
        }
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        try {
            // 计算当前在目标文本中的总字符长度
            int currLen = dest.length();
            // 被替换区间的字符数
            int replaceLen = dend - dstart;
            // 真正会插入的字符数
            int inputLen = end - start;

            // 计算粗略的替换后总长度
            int resultLen = currLen - replaceLen + inputLen;
            if (resultLen <= maxLength) {
                // 不超长，直接接受新输入
                return null;
            }

            // 超长则计算可接收的最大新字符数
            int keep = maxLength - (currLen - replaceLen);
            if (keep <= 0) {
                // 无法再接收任何新字符，拒绝
                return "";
            }

            // 大于等于插入长度直接返回source，否则截取前 keep 个字符任 keep < inputLen
            if (keep >= inputLen) {
                return null;
            }
            // 截取 source 中的前 keep 个字符
            if (source instanceof Spanned) {
                // Copying into a SpannableStringBuilder keeps the styling spans of the retained
                // range.
                SpannableStringBuilder sb = new SpannableStringBuilder(source, start, start + keep);
                return sb;
            } else {
                return source.subSequence(start, start + keep);
            }
        } catch (Exception e) {
            // Any exception rejects the whole edit.
            return "";
        }
    }
}
