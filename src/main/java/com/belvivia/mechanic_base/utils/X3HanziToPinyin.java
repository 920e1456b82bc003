package com.belvivia.mechanic_base.utils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;

/**
 * Splits text into tokens for pinyin sorting and search: each Chinese character becomes a PINYIN
 * token whose target is its pinyin (through TinyPinyin, the library LanguageConvent uses), runs of
 * Latin characters become one LATIN token, and any other character an UNKNOWN token of its own.
 * Whitespace only separates tokens.
 */
public class X3HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** One of LATIN, PINYIN, UNKNOWN. */
        public int type;
        /** The original text of the token. */
        public String source;
        /** The pinyin for PINYIN tokens, otherwise the same as source. */
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static volatile X3HanziToPinyin instance;

    private X3HanziToPinyin() {
    }

    public static X3HanziToPinyin getInstance() {
        if (instance == null) {
            synchronized (X3HanziToPinyin.class) {
                if (instance == null) {
                    instance = new X3HanziToPinyin();
                }
            }
        }
        return instance;
    }

    /**
     * The tokens of input in order; empty for null or empty input.
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                addLatin(tokens, latin);
            } else if (c < 256) {
                latin.append(c);
            } else if (isHan(c)) {
                addLatin(tokens, latin);
                String source = String.valueOf(c);
                String pinyin = Pinyin.toPinyin(source, "");
                if (pinyin == null || pinyin.isEmpty() || pinyin.equals(source)) {
                    tokens.add(new Token(Token.UNKNOWN, source, source));
                } else {
                    tokens.add(new Token(Token.PINYIN, source, pinyin));
                }
            } else {
                addLatin(tokens, latin);
                String source = String.valueOf(c);
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            latin.setLength(0);
        }
    }

    private static boolean isHan(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
