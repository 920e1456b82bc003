package com.belvivia.mechanic_base.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 for request payloads. A key is a random 16-character string whose UTF-8 bytes are the
 * AES key, so it can itself be RSA-encrypted and sent along (see RSAUtils). Data is encrypted with
 * AES/ECB/PKCS5Padding and returned as Base64 without line breaks.
 */
public class AESUtils {

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 16;
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A new random 16-character key (letters and digits).
     */
    public static String generateKey() {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            sb.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * data (UTF-8) encrypted with key, as Base64; "" if the key is not a valid AES key.
     */
    public static String encryptData(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            return "";
        }
    }
}
