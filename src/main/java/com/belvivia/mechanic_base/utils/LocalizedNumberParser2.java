/*
 * Turns a number string written in any locale into a BigDecimal, or into a plain string without
 * trailing zeros. parse first folds Unicode decimal digits to ASCII. It then tries the locale's
 * DecimalFormat and accepts the result only if the whole string was consumed. Otherwise
 * heuristicParseToBigDecimal decides which dot or comma is the decimal point and drops everything
 * else. parseToPlainStringNoTrailingZeros runs parse and then stripZerosPlain.
 */
package com.belvivia.mechanic_base.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 目标：把各种 Locale /混写的数字字符串稳健地解析为 BigDecimal 或者纯数字字符串。
 *
 * 特性：
 * 1) 优先按指定 Locale 使用 DecimalFormat + ParsePosition + setParseBigDecimal 解析；
 * 2) 解析失败时，启用启发式清洗：识别最后出现的分隔符为小数点，剥离千分位分隔符(逗号/点/撇号/下划线/空格)；
 * 3) 数字系统支持：ASCII 0-9 与 Unicode 数字（Nd类，如阿拉伯-印度、泰语等），会自动归一化为 ASCII；
 * 4) 输出时使用 BigDecimal.toPlainString()，并去除多余的尾随 0 与小数点。
 */
public class LocalizedNumberParser2 {

    /** 将任意 Locale 的数字字符串解析为 BigDecimal（可能为任意精度） */
    public static BigDecimal parse(String input, Locale locale) {
        // Null is rejected here, but an empty or blank string passes through and ends in the
        // heuristic as BigDecimal.ZERO.
        if (input == null) throw new IllegalArgumentException("input is null");
        String s = normalizeDigits(input.trim());
        // 1) 尝试按指定 Locale 解析
        if (locale != null) {
            NumberFormat nf = NumberFormat.getNumberInstance(locale);
            if (nf instanceof DecimalFormat) {
                DecimalFormat df = (DecimalFormat) nf;
                df.setParseBigDecimal(true); // 关键：保留 BigDecimal 精度
                ParsePosition pos = new ParsePosition(0);
                Number n = df.parse(s, pos);
                // A partial parse is rejected by the length check, so "12abc" stopping at index 2
                // is not returned as 12. A null or non-BigDecimal result is rejected too, and both
                // cases fall back to the heuristic.
                if (n instanceof BigDecimal && pos.getIndex() == s.length()) {
                    return (BigDecimal) n;
                }
            }
        }
        // 2) 启发式解析（兜底）
        return heuristicParseToBigDecimal(s);
    }

    /** 解析并输出纯数字字符串（去掉千分位/统一小数点），无尾随 0 */
    public static String parseToPlainStringNoTrailingZeros(String input, Locale locale) {
        BigDecimal bd = parse(input, locale);
        // stripTrailingZeros turns 1200 into 1.2E+3, and toPlainString writes it back as "1200"
        // instead of in exponent notation.
        return stripZerosPlain(bd);
    }

    /** 归一化 Unicode 数字位（Nd类）到 ASCII 0-9 */
    private static String normalizeDigits(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isDigit(ch)) {
                // 通过 Character.getNumericValue 获取实际数值，再映射到 '0'..'9'
                int v = Character.getNumericValue(ch);
                if (v >= 0 && v <= 9) {
                    sb.append((char) ('0' + v));
                } else {
                    // 极少数非 0-9 的数字，保留原样
                    sb.append(ch);
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 启发式解析：
     * - 找出最后一个出现的 '.' 和 ','，最后出现者视为小数点；
     * - 其余分隔符视为千分位分隔符并移除；
     * - 拼接后构造 BigDecimal。
     */
    private static BigDecimal heuristicParseToBigDecimal(String s) {
        // 允许的空白（千分位常见），这里显式列出常见几种
        final char[] spaces = new char[]{' ', '\u00A0', '\u202F', '\u2009'};
        // 分隔符集合
        final Set<Character> groupers = new HashSet<>(Arrays.asList(
                ',', '.', '\'', '_', spaces[0], spaces[1], spaces[2], spaces[3]
        ));

        int lastDot = s.lastIndexOf('.');
        int lastCom = s.lastIndexOf(',');
        // null means no decimal point: every separator is dropped and the result is an integer.
        Character decimal = null;

        if (lastDot >= 0 && lastCom >= 0) {
            // When both separators are present, the one that appears last is the decimal point.
            // "1.234,56" has lastDot 1 and lastCom 5, so ',' is chosen and the result is 1234.56.
            decimal = (lastDot > lastCom) ? '.' : ',';
        } else if (lastDot >= 0 || lastCom >= 0) {
            // 只有其中一种分隔符，默认把它当作小数点
            int idx = Math.max(lastDot, lastCom);
            char sep = (lastDot >= 0) ? '.' : ',';
            int count = countChar(s, sep);
            // 检测是否类似 1,234,567 的三位分组
            boolean looksLikePureGrouping = (count > 1);
            // 出现两次及以上且最后一段为 3 位时视作千分位，否则当成小数点
            int tail = s.length() - idx - 1;
            // A lone separator kind counts as grouping only if it repeats and exactly three chars
            // follow its last occurrence. "1,234,567" has count 2 and tail 3 and yields 1234567.
            // "1,234" has count 1 and is read as 1.234. "1,23,4" has tail 1 and is read as 123.4.
            if (looksLikePureGrouping && tail == 3) {
                decimal = null; // 当作千分位处理
            } else {
                decimal = sep;
            }
        } else {
            decimal = null; // 无分隔符，直接解析整数
        }

        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // 允许正负号（仅出现在开头时）
            if (i == 0 && (ch == '+' || ch == '-')) {
                out.append(ch);
                continue;
            }
            if (Character.isDigit(ch)) {
                out.append(ch);
                continue;
            }
            // 保留用作小数点的分隔符，其余字符（分组符、空白、货币符等）一律丢弃
            if (groupers.contains(ch) && decimal != null && ch == decimal && i == s.lastIndexOf(decimal.charValue())) {
                out.append('\uFFFF'); // placeholder，稍后替换
            }
        }
        // 把占位替换为真正的小数点
        String cleaned = out.toString().replace('\uFFFF', '.');
        // 去掉末尾多余的小数点
        if (cleaned.endsWith(".")) {
            // Only a trailing point is removed, so "5." becomes 5. A leading point, as in ".5", is
            // kept, and BigDecimal reads it as 0.5.
            cleaned = cleaned.substring(0, cleaned.length() - 1);
        }
        // 若只有符号位无数字，解析为 0
        if (cleaned.equals("+") || cleaned.equals("-") || cleaned.isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(cleaned);
    }

    private static int countChar(String s, char c) {
        int k = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) k++;
        return k;
    }

    /** 去除尾随 0 与多余的小数点，保留 plain string */
    private static String stripZerosPlain(BigDecimal bd) {
        // 去掉无意义 0，如 1.2300 -> 1.23；1.000 -> 1；-0.000 -> 0
        return bd.stripTrailingZeros().toPlainString();
    }

}
