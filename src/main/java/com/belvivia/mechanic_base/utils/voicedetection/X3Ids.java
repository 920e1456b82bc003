/*
 * Builds random identifiers with SecureRandom in which a chosen number of positions are guaranteed
 * letters and the rest are drawn from digits plus both letter cases. gen7 fixes seven characters
 * with two letters; gen takes the length and the letter minimum as arguments.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import java.security.SecureRandom;

/**
 * 生成 len 位 ID：至少 minLetters 位字母 + 其余位 [0-9A-Za-z]
 */
public class X3Ids {
    private static final SecureRandom RND = new SecureRandom();
    private static final char[] DIGITS = "0123456789".toCharArray();
    private static final char[] LETTERS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final char[] ALPHANUM =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public static String gen7() {
        // i2 is redrawn until it differs from i1, so two distinct positions get letters; e.g. i1=3
        // and a first i2=3 retries, then i2=5 keeps positions 3 and 5.
        int len = 7, i1 = RND.nextInt(len), i2;
        do {
            i2 = RND.nextInt(len);
        } while (i2 == i1);
        char[] buf = new char[len];
        buf[i1] = LETTERS[RND.nextInt(LETTERS.length)];
        buf[i2] = LETTERS[RND.nextInt(LETTERS.length)];
        for (int i = 0; i < len; i++) {
            if (i != i1 && i != i2) {
                buf[i] = ALPHANUM[RND.nextInt(ALPHANUM.length)];
            }
        }
        return new String(buf);
    }

    public static String gen(int len, int minLetters) {
        // minLetters equal to len is allowed and makes every position a letter; zero makes the
        // whole ID alphanumeric.
        if (len <= 0 || minLetters < 0 || minLetters > len) {
            throw new IllegalArgumentException("len>0 且 0<=minLetters<=len");
        }
        char[] buf = new char[len];
        boolean[] isLetterPos = new boolean[len];
        // 随机选定 minLetters 个互不相同的字母位置
        int picked = 0;
        // Draws that land on an already marked position do not count, so exactly minLetters
        // distinct positions end up marked.
        while (picked < minLetters) {
            int p = RND.nextInt(len);
            if (!isLetterPos[p]) {
                isLetterPos[p] = true;
                picked++;
            }
        }
        // 填字母
        for (int i = 0; i < len; i++) {
            if (isLetterPos[i]) {
                buf[i] = LETTERS[RND.nextInt(LETTERS.length)];
            }
        }
        // 其余位填字母或数字
        for (int i = 0; i < len; i++) {
            if (!isLetterPos[i]) {
                buf[i] = ALPHANUM[RND.nextInt(ALPHANUM.length)];
            }
        }
        return new String(buf);
    }
}
