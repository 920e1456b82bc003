package com.belvivia.mechanic_base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-character lower-case hex strings.
 */
public class X3MD5Utils {

    /**
     * MD5 of the UTF-8 bytes of str; a null string is treated as "".
     */
    public static String getMD5String(String str) {
        return getFileMD5((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of a block of file data, e.g. one upload part.
     */
    public static String getFileMD5(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(bytes == null ? new byte[0] : bytes);
            StringBuilder sb = new StringBuilder(result.length * 2);
            for (byte b : result) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
