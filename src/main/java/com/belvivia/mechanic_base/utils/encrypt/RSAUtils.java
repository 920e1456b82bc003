package com.belvivia.mechanic_base.utils.encrypt;

import android.util.Base64;

import com.belvivia.mechanic_base.BuildConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key, used to send the AES keys of AESUtils.
 * <p>
 * The key is the Base64 X.509 (SubjectPublicKeyInfo) public key the build provides as
 * BuildConfig.RSA_PUBLIC_KEY; the server keeps the private half. Without it encryption throws.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * data (UTF-8) encrypted with RSA/ECB/PKCS1Padding under the server's public key, as Base64
     * without line breaks.
     *
     * @throws GeneralSecurityException when the key is missing or invalid, or encryption fails
     */
    public static String encryptByPublicKey(String data) throws Exception {
        String publicKey = BuildConfig.RSA_PUBLIC_KEY;
        if (publicKey == null || publicKey.trim().isEmpty()) {
            throw new GeneralSecurityException("no RSA public key configured");
        }
        byte[] keyBytes = Base64.decode(publicKey.trim(), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
