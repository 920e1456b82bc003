/*
 * Keeps a decimal EditText in a normal form as the user types: only digits, a leading minus sign
 * when allowed, and at most one separator, the chosen one. The constructor limits keys with a
 * DigitsKeyListener, and attach also registers the watcher. afterTextChanged rewrites the text
 * through normalize and keeps the cursor near its old place. The optional listener gets the
 * normalized text, passed through QuoteHelper.getEditTextRealValue, later on the UI thread via
 * post. parseToDouble turns such text into a number.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * 可配置目标分隔符（',' 或 '.'）的数字输入格式化 TextWatcher。
 * - 禁止手动设置相同/冲突的分隔符（防呆）
 * - attach(EditText,...) 时会立即覆盖 EditText 的 KeyListener 限制允许字符
 * - 始终把“另一种”分隔符映射为目标分隔符，并且只允许出现一个分隔符
 * - 保护光标不跳到文本尾部
 */
public class QuoteConfigurableDecimalTextWatcher implements TextWatcher {

    public interface OnParseErrorListener {
        void onError(NumberFormatException e);
    }

    public interface onTextAfterChangeListener {
        void onTextAfterChangeListener(String text);
    }

    private final EditText editText;
    private char targetSeparator; // 必须是 ',' 或 '.'
    private final boolean allowNegative;
    private boolean selfChange = false;

    public onTextAfterChangeListener onTextAfterChangeListener;

    /**
     * @param et              目标 EditText
     * @param targetSeparator 目标分隔符 ',' 或 '.'
     * @param allowNegative   是否允许负号
     */
    public QuoteConfigurableDecimalTextWatcher(EditText et,
                                               char targetSeparator,
                                               boolean allowNegative,
                                               onTextAfterChangeListener onTextAfterChangeListener) {
        this.editText = et;
        this.onTextAfterChangeListener = onTextAfterChangeListener;
        // The separator is checked before the key listener is set, so an invalid separator throws
        // IllegalArgumentException and leaves the EditText's key listener unchanged.
        setTargetSeparator(targetSeparator); // 校验并设置
        this.allowNegative = allowNegative;

        // Both separators are accepted at the keyboard whatever the target is, because normalize
        // maps the other one onto the target.
        String digits = allowNegative ? "0123456789-.," : "0123456789.,";
        et.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 设置目标分隔符，必须是 ',' 或 '.'
     */
    public void setTargetSeparator(char target) {
        if (target != ',' && target != '.') {
            throw new IllegalArgumentException("targetSeparator must be ',' or '.'");
        }
        this.targetSeparator = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 暂时移除自身，避免修改文本时递归回调
        editText.removeTextChangedListener(this);
        try {
            // 记录原始内容与光标（保活）
            String original = s.toString();
            // The cursor position is read before any replacement, and a negative selection is
            // treated as 0.
            int selStartBefore = Math.max(0, editText.getSelectionStart());

            String normalized = normalize(original, targetSeparator, allowNegative);

            if (!normalized.equals(original)) {
                // 替换文本，但不要用 setText(normalized)（会导致光标跳末尾）
                s.replace(0, s.length(), normalized);
            }

            // 尝试把光标放到接近原来位置（简易对齐）
            int delta = normalized.length() - original.length();
            // Shifts the cursor by the change in length. For example, with target '.' and "1,2,3"
            // with the cursor at 5, normalize gives "1.23", so delta is -1 and the cursor lands at
            // 4, the end.
            int desired = selStartBefore + delta;
            int lenNow = s.length();
            int safeSel = Math.max(0, Math.min(desired, lenNow));
            if (lenNow == 0) safeSel = 0;
            try {
                Selection.setSelection(s, safeSel);
            } catch (IndexOutOfBoundsException e) {
                // If the computed position is still rejected, the cursor goes to the end of the
                // text.
                Selection.setSelection(s, Math.max(0, lenNow));
            }

            if (onTextAfterChangeListener != null) {
                // The runnable captures normalized, so it reports this change's text even if more
                // edits happen before it runs.
                editText.post(() -> {
                    onTextAfterChangeListener.onTextAfterChangeListener(QuoteHelper.getEditTextRealValue(normalized));
                });

            }

        } finally {
            // Re-added in finally, so an exception inside the block does not leave the watcher
            // detached.
            editText.addTextChangedListener(this);
        }
    }

    /**
     * 规范化：
     * - 禁止手动设置相同或冲突的分隔符（在 setTargetSeparator 已校验）
     * - 将另一个分隔符映射为目标分隔符
     * - 确保只允许一个目标分隔符
     * - 清理非法字符，负号处理保留开头
     */
    public static String normalize(String raw, char targetSep, boolean allowNegative) {
        // Null or empty input gives an empty string.
        if (raw == null || raw.isEmpty()) return "";

        final char otherSep = (targetSep == ',') ? '.' : ',';
        StringBuilder buf = new StringBuilder(raw.length());

        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Any character other than a digit, '-', '.' or ',' is dropped.
            if ((c >= '0' && c <= '9') || c == '-' || c == '.' || c == ',') {
                buf.append(c);
            }
        }

        String tmp = buf.toString();

        // 负号处理：允许开头一个 '-'，其他位置去掉
        if (allowNegative) {
            int firstMinus = tmp.indexOf('-');
            // A minus anywhere moves to the front when negatives are allowed: "1-2-3" becomes
            // "-123" and "-1-2" becomes "-12". When they are not allowed, every '-' is removed.
            if (firstMinus > 0) {
                tmp = tmp.replace("-", "");
                tmp = "-" + tmp;
            } else if (firstMinus == 0) {
                tmp = "-" + tmp.substring(1).replace("-", "");
            }
        } else {
            tmp = tmp.replace("-", "");
        }

        // 把另一分隔符映射为目标分隔符
        tmp = tmp.replace(otherSep, targetSep);

        // 只保留第一个目标分隔符
        int firstSep = tmp.indexOf(targetSep);
        // For example, with target '.', "1,2.3" first maps to "1.2.3", and keeping only the first
        // separator gives "1.23".
        if (firstSep >= 0) {
            String head = tmp.substring(0, firstSep + 1);
            String tail = tmp.substring(firstSep + 1).replace(String.valueOf(targetSep), "");
            tmp = head + tail;
        }

        return tmp;
    }

    public static double parseToDouble(String text, char targetSep) throws NumberFormatException {
        // Rejects null, empty text, a lone "-" and a lone separator. Other text is parsed after
        // ',' becomes '.': "12,5" with ',' gives 12.5, while "-," becomes "-.", which
        // Double.parseDouble itself rejects with NumberFormatException.
        if (text == null || text.isEmpty() || text.equals("-") || text.equals(String.valueOf(targetSep))) {
            throw new NumberFormatException("Empty or incomplete number");
        }
        String std = text;
        if (targetSep == ',') std = std.replace(',', '.');
        return Double.parseDouble(std);
    }

    /**
     * 创建 watcher（同时设置 KeyListener）并添加到 EditText。
     */
    public static QuoteConfigurableDecimalTextWatcher attach(EditText et,
                                                             char targetSep,
                                                             boolean allowNegative,
                                                             onTextAfterChangeListener onTextAfterChangeListener) {
        QuoteConfigurableDecimalTextWatcher watcher =
                new QuoteConfigurableDecimalTextWatcher(et, targetSep, allowNegative, onTextAfterChangeListener);
        // Unlike the constructor alone, this also registers the watcher, so calling attach twice
        // on one EditText adds two watchers.
        et.addTextChangedListener(watcher);
        return watcher;
    }


    public void setonTextAfterChangeListener(onTextAfterChangeListener onTextAfterChangeListener) {
        // Replaces the callback; null stops afterTextChanged from posting anything.
        this.onTextAfterChangeListener = onTextAfterChangeListener;
    }
}
