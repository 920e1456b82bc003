/*
 * Input filter for decimal fields: it keeps only digits, '-', '.' and ',', turns the separator
 * that was not chosen into the chosen one, then limits the field to one separator and, by the
 * constructor flag, to one leading minus sign or none. Each check works on the text as it would
 * read after the edit replaces dest's selected range with the cleaned input.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许一个小数点，只允许一个负号
 */
public class SingleDecimalSeparatorFilter implements InputFilter {

    private final char targetSep; // 目标小数分隔符
    private final char otherSep;  // 另一种分隔符（用于被转换）
    private final boolean allowNegative;

    /**
     * @param targetSep     小数点分隔符，只能是 '.' 或 ','
     * @param allowNegative 是否允许输入负号
     */
    public SingleDecimalSeparatorFilter(char targetSep, boolean allowNegative) {
        // Only '.' and ',' are accepted, because the other separator is derived as the opposite of
        // the two.
        if (targetSep != ',' && targetSep != '.') {
            throw new IllegalArgumentException("targetSep must be ',' or '.'");
        }
        this.targetSep = targetSep;
        this.otherSep = (targetSep == ',') ? '.' : ',';
        this.allowNegative = allowNegative;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // source 为空或本次没有输入字符时不处理
        if (source == null) return null;

        // 取本次输入
        String in = source.subSequence(start, end).toString();
        // An empty insertion, such as a deletion, returns null so Android applies the edit
        // unchanged.
        if (in.isEmpty()) return null;

        // 1) 只允许数字、'-'、'.'、','
        StringBuilder sb = new StringBuilder(in.length());
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            // For example, pasting "1a2,5" into a field whose separator is '.' becomes "12,5" here
            // and "12.5" after the next conversion.
            if ((c >= '0' && c <= '9') || c == '-' || c == '.' || c == ',') {
                sb.append(c);
            }
        }
        String cleaned = sb.toString();

        // 2) 将“另一种分隔符”统一转换为目标分隔符
        // 这样粘贴/键盘输入请 随意输入'.' 或者 ','都可以
        cleaned = cleaned.replace(otherSep, targetSep);

        // 计算“插入后的字符串”，用于统计分隔符数量
        String newAll = dest.subSequence(0, dstart).toString()
                + cleaned
                + dest.subSequence(dend, dest.length()).toString();

        // 3) 只允许保留一个“目标小数点”
        int sepCount = 0;
        // Only dest can still hold otherSep at this point, since cleaned has already been
        // converted.
        for (int i = 0; i < newAll.length(); i++) {
            if (newAll.charAt(i) == targetSep) sepCount++;
            // 已有内容中的另一种分隔符也计入
            if (newAll.charAt(i) == otherSep) sepCount++;
        }
        if (sepCount > 1) {
            // 简单策略：如果原 dest 已经有目标分隔符，则这次输入不再添加；否则只保留第一个
            int existingSepInPrefix = 0;
            for (int i = 0; i < dest.length(); i++) {
                // Characters in the selected range are about to be replaced, so they are not
                // counted; with dest "1.5" and "." typed at the end, the dot already present
                // removes the new one, leaving "".
                if ((i < dstart || i >= dend) && dest.charAt(i) == targetSep) existingSepInPrefix++;
            }
            boolean alreadyHasSep = existingSepInPrefix > 0;

            // Only dest outside the selected range that is about to be replaced is scanned.
            if (alreadyHasSep) {
                // 删除本次输入的所有分隔符
                StringBuilder withoutSep = new StringBuilder();
                for (int i = 0; i < cleaned.length(); i++) {
                    char c = cleaned.charAt(i);
                    if (c != targetSep) withoutSep.append(c);
                }
                cleaned = withoutSep.toString();
            } else {
                // 只保留首个分隔符，后续的删除
                boolean kept = false;
                StringBuilder onlyFirst = new StringBuilder();
                for (int i = 0; i < cleaned.length(); i++) {
                    char c = cleaned.charAt(i);
                    if (c == targetSep) {
                        if (!kept) {
                            onlyFirst.append(c);
                            kept = true;
                        }
                        // 第二个 targetSep 跳过
                    } else {
                        onlyFirst.append(c);
                    }
                }
                cleaned = onlyFirst.toString();
            }
        }

        // 4) 负号控制
        if (!allowNegative) {
            // 完全禁止负号：删除本次输入中的所有 '-'
            cleaned = cleaned.replace("-", "");
        } else {
            // 允许负号：最多一个，且必须在最前面
            int minusCount = 0;
            // 不能在已有负号前面插入内容
            if (dend == 0 && dest.length() > 0 && dest.charAt(0) == '-') {
                // With a leading minus and the cursor at position 0, any insertion is refused, so
                // nothing can be typed before the sign.
                return "";
            }
            if (cleaned.indexOf('-') >= 0) {
                // 统计“插入后的字符串”里所有负号（用于判断是否已存在）
                String candidate = dest.subSequence(0, dstart).toString()
                        + cleaned
                        + dest.subSequence(dend, dest.length()).toString();
                for (int i = 0; i < candidate.length(); i++) {
                    if (candidate.charAt(i) == '-') minusCount++;
                }

                // 若总共出现了多个负号（含已有），则删除本次输入中的所有'-'
                // 若存在负号但不在最前面，也删除
                boolean isFront = candidate.startsWith("-") || (dstart == 0 && cleaned.startsWith("-")); // 在首位输入负号
                if (minusCount > 1 || !(isFront)) {
                    cleaned = cleaned.replace("-", "");
                }
            }
        }

        // The cleaned string replaces the whole typed range, even when nothing was removed.
        return cleaned;
    }
}
