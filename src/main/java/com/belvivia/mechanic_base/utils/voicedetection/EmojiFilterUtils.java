/*
 * Filters emoji and invisible formatting characters out of text using two regular expressions that
 * the static block compiles once. EMOJI_PATTERN covers a set of BMP symbol ranges, the joiner,
 * variation-selector and keycap marks, and supplementary-plane ranges written as surrogate pairs.
 * SPECIAL_CHARS_PATTERN covers U+200B to U+200F, the bidirectional U+202A to U+202E, U+2060 to
 * U+206F, U+FEFF and U+FFF9 to U+FFFB. removeEmojiAndSpecialChars runs emoji removal and then
 * special-character removal, and the validation helpers add trimming around that chain. Each
 * method handles null and empty input first.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * emoji特殊字符过滤工具类
 * 用于过滤输入中的emoji表情和不可见字符
 */
public class EmojiFilterUtils {

    // emoji匹配（BMP内的符号范围 + 代理对表示的补充平面emoji）
    private static final Pattern EMOJI_PATTERN;
    private static final Pattern SPECIAL_CHARS_PATTERN;

    static {
        // 构建BMP内的emoji正则表达式
        StringBuilder bmpEmoji = new StringBuilder();
        // The bracket opens one character class, so every range and single character appended
        // before the closing bracket becomes one alternative that matches a single UTF-16 unit.
        bmpEmoji.append("[");
        // 表情符号和符号
        bmpEmoji.append("\u2600-\u26FF");        // 杂项符号
        bmpEmoji.append("\u2700-\u27BF");        // 装饰符号
        bmpEmoji.append("\u2300-\u23FF");        // 技术符号
        bmpEmoji.append("\u2190-\u21FF");        // 箭头
        bmpEmoji.append("\u2B05-\u2B07");        // 方向箭头
        bmpEmoji.append("\u2B1B-\u2B1C");        // 形状
        bmpEmoji.append("\u2B50");               // 星号
        bmpEmoji.append("\u2B55");               // 圆圈
        bmpEmoji.append("\u203C");               // 双惊叹号
        bmpEmoji.append("\u2049");               // 惊叹疑问号
        bmpEmoji.append("\u00A9");               // 版权符号
        bmpEmoji.append("\u00AE");               // 注册商标
        bmpEmoji.append("\u2122");               // 商标
        bmpEmoji.append("\u2139");               // 信息符号
        bmpEmoji.append("\u3030");               // 波浪线
        bmpEmoji.append("\u303D");               // 部分交替符号
        bmpEmoji.append("\u3297");               // 圆圈表意文字
        bmpEmoji.append("\u3299");               // 圆圈表意文字
        // The joiner, the two variation selectors and the keycap mark are in the emoji class, so
        // removeEmoji strips them even next to plain text; for example, a digit followed by U+FE0F
        // and U+20E3 keeps only the digit.
        bmpEmoji.append("\u200D");               // 零宽连接符
        bmpEmoji.append("\uFE0E");               // 变体选择符
        bmpEmoji.append("\uFE0F");               // 变体选择符
        bmpEmoji.append("\u20E3");               // 组合键帽
        bmpEmoji.append("]");

        String bmpEmojiPattern = bmpEmoji.toString();

        // 构建完整的emoji正则表达式
        StringBuilder emojiRegex = new StringBuilder();
        // A non-capturing group with a trailing plus lets one match cover a run of mixed emoji
        // units, so find and replaceAll treat consecutive emoji as a single match.
        emojiRegex.append("(?:");
        emojiRegex.append(bmpEmojiPattern);  // BMP内的emoji
        emojiRegex.append("|\\uD83D[\\uDE00-\\uDE4F]");  // 笑脸表情 😀-🙏
        emojiRegex.append("|\\uD83C[\\uDF00-\\uDFFF]");  // 自然&人物 🌀-🏿
        emojiRegex.append("|\\uD83D[\\uDC00-\\uDDFF]");  // 动物&植物 🐀-🗿
        emojiRegex.append("|\\uD83D[\\uDE80-\\uDEFF]");  // 交通&地标 🚀-🛿
        emojiRegex.append("|\\uD83E[\\uDD00-\\uDDFF]");  // 补充emoji 🤀-🧿
        emojiRegex.append("|\\uD83E[\\uDE70-\\uDEFF]");  // 补充emoji 🩰-🫿
        emojiRegex.append("|\\uD83C[\\uDDE6-\\uDDFF]");  // 国旗 🇦-🇿
        emojiRegex.append("|\\uD83C[\\uDFFB-\\uDFFF]");  // 皮肤色调修饰符
        emojiRegex.append("|\\uD83C[\\uDD00-\\uDDFF]");  // 带圈字母数字
        emojiRegex.append("|\\uD83C[\\uDC00-\\uDC2F]");  // 麻将牌 🀀-🀯
        emojiRegex.append("|\\uD83C[\\uDCA0-\\uDCFF]");  // 扑克牌 🂠-🃿
        emojiRegex.append("|\\uD83D[\\uDF80-\\uDFFF]");  // 补充emoji 🞀-🟿
        emojiRegex.append("|\\uD83E[\\uDC00-\\uDCFF]");  // 补充emoji 🠀-🣿
        emojiRegex.append("|\\uD83E[\\uDE00-\\uDE6F]");  // 补充emoji 🨀-🩯
        emojiRegex.append(")+");

        EMOJI_PATTERN = Pattern.compile(emojiRegex.toString());

        // 零宽字符和不可见字符的范围
        SPECIAL_CHARS_PATTERN = Pattern.compile("[\u200B-\u200F\u202A-\u202E\u2060-\u206F\uFEFF\uFFF9-\uFFFB]+");
    }

    /**
     * 检查字符串是否包含emoji
     */
    public static boolean containsEmoji(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }

        Matcher matcher = EMOJI_PATTERN.matcher(input);
        // find succeeds on the first match anywhere, so one emoji among any amount of plain text
        // returns true.
        return matcher.find();
    }

    /**
     * 检查字符串是否包含特殊字符（零宽字符等不可见字符）
     */
    public static boolean containsSpecialChars(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }

        Matcher matcher = SPECIAL_CHARS_PATTERN.matcher(input);
        return matcher.find();
    }

    /**
     * 移除字符串中的emoji表情
     */
    public static String removeEmoji(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        // The empty replacement deletes each match without inserting a space, so the text around
        // it closes up; for example, a, U+2600, b becomes ab.
        return EMOJI_PATTERN.matcher(input).replaceAll("");
    }

    /**
     * 移除字符串中的特殊字符（零宽字符等不可见字符）
     */
    public static String removeSpecialChars(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        return SPECIAL_CHARS_PATTERN.matcher(input).replaceAll("");
    }

    /**
     * 移除字符串中的emoji和特殊字符
     */
    public static String removeEmojiAndSpecialChars(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        // Emoji are removed first and invisible characters second; each step returns a new string,
        // so the caller's input is unchanged.
        String result = removeEmoji(input);
        result = removeSpecialChars(result);
        return result;
    }

    /**
     * 检查内容是否有效（去除emoji和特殊字符后不为空白）
     */
    public static boolean isValidContent(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }

        // 检查去除空格和换行后是否为空
        String trimmed = input.trim();
        // trim strips only characters up to U+0020, so zero-width characters survive this step and
        // are handled by the removal below; for example, a lone U+200B passes here, cleans to
        // empty and returns false.
        if (trimmed.isEmpty()) {
            return false;
        }

        // 移除emoji和特殊字符后检查是否还有内容
        String cleaned = removeEmojiAndSpecialChars(trimmed);
        // The second trim catches spaces left between removed emoji; for example, U+2600, space,
        // U+2600 cleans to one space and is rejected.
        return cleaned != null && !cleaned.trim().isEmpty();
    }

    /**
     * 验证并清理输入内容
     *
     * @param input 输入字符串
     * @return 清理后的有效字符串，如果无效则返回null
     */
    public static String validateAndClean(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }

        // 去除首尾空白
        String trimmed = input.trim();

        // 移除emoji和特殊字符
        String cleaned = removeEmojiAndSpecialChars(trimmed);

        // 再次去除可能因移除字符而产生的空白
        cleaned = cleaned.trim();

        // 如果清理后为空，返回null
        if (cleaned.isEmpty()) {
            return null;
        }

        // Callers get either null or a non-empty string, never an empty one; inner whitespace is
        // kept, so a, space, U+2600, space, b gives a, two spaces, b.
        return cleaned;
    }

    /**
     * 获取字符串中有效字符的数量（去除emoji和特殊字符后）
     */
    public static int getValidCharCount(String input) {
        if (input == null || input.isEmpty()) {
            return 0;
        }

        String cleaned = removeEmojiAndSpecialChars(input);
        // Counts the UTF-16 units of the cleaned text without trimming, so spaces and newlines
        // count; for example, ab followed by U+2600 gives 2.
        return cleaned.length();
    }

    /**
     * 检查字符串是否只包含空格、换行等空白字符
     */
    public static boolean isOnlyWhitespace(String input) {
        if (input == null || input.isEmpty()) {
            return true;
        }

        // trim removes only characters up to U+0020, so a string made only of zero-width
        // characters is not reported as whitespace.
        return input.trim().isEmpty();
    }

    /**
     * 判断单个字符是否被当作emoji处理
     *
     * @param c 要检查的字符
     * @return true表示会被当作emoji过滤，false表示不会
     */
    public static boolean isCharTreatedAsEmoji(char c) {
        // Wraps the char in a one-unit string and reuses containsEmoji, so the answer reflects
        // that single UTF-16 unit without its neighbours.
        String str = String.valueOf(c);
        return containsEmoji(str);
    }

    /**
     * 调试方法：分析字符串中每个字符的判定结果
     */
    public static String debugAnalyzeText(String input) {
        if (input == null || input.isEmpty()) {
            return "Empty text";
        }

        StringBuilder result = new StringBuilder();
        result.append("Text length: ").append(input.length()).append("\n");

        // Walks UTF-16 units, not code points, so a character stored as a surrogate pair appears
        // on two lines, and each unit is tested alone.
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String charStr = String.valueOf(c);
            boolean isEmoji = containsEmoji(charStr);

            // For a followed by U+2600, the report shows Index 0 as U+0061 NORMAL and Index 1 as
            // U+2600 EMOJI.
            result.append(String.format("Index %d: '%c' (U+%04X) -> %s\n",
                    i, c, (int)c, isEmoji ? "EMOJI" : "NORMAL"));
        }

        // 也检查清理后的结果
        String cleaned = removeEmojiAndSpecialChars(input);
        // The cleaned text also drops invisible characters, which the per-unit lines above still
        // mark NORMAL unless they fall in the emoji class.
        result.append("After clean: '").append(cleaned).append("'");

        return result.toString();
    }
}
