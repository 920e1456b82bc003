/*
 * Fills a registration request with the captcha result held in this singleton. Callers store a
 * ValidateCaptchaBean in validateCaptchaBean before calling setVerificationParas. That method
 * copies the serial number and coordinates into the request. For a non-empty serial number it also
 * adds the number encrypted under a fresh AES key, together with that key encrypted by RSA.
 */
package com.belvivia.mechanic_base.utils.verification;

import com.belvivia.mechanic_base.bean.register.RegisterBean;
import com.belvivia.mechanic_base.bean.verification.ValidateCaptchaBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.encrypt.AESUtils;
import com.belvivia.mechanic_base.utils.encrypt.RSAUtils;

public class VerificationHelper {

    private VerificationHelper() {
    }

    private static class SingleInstance {
        private static final VerificationHelper mInstance = new VerificationHelper();
    }

    public static VerificationHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public ValidateCaptchaBean validateCaptchaBean;

    /**
     * 设置请求所需参数
     *
     * @param registerBean
     */
    public RegisterBean setVerificationParas(RegisterBean registerBean) {
        if (registerBean != null && validateCaptchaBean != null) {
            registerBean.captchaSn = validateCaptchaBean.captchaSn;
            if (!X3StringUtils.isEmpty(validateCaptchaBean.captchaSn)) {
                // A new AES key is made on every call; the serial number is encrypted with it, and
                // the key itself is encrypted with the RSA public key.
                String aeskey = AESUtils.generateKey();
                String encryptedData = AESUtils.encryptData(aeskey, validateCaptchaBean.captchaSn);

                registerBean.encryptedData = encryptedData;
                String encryptedKey = "";
                try {
                    // If RSA encryption throws, encryptedKey is sent as an empty string while
                    // encryptedData stays set.
                    encryptedKey = RSAUtils.encryptByPublicKey(aeskey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                registerBean.encryptedKey = encryptedKey;

            }
            // x and y are copied even when the serial number is empty; if either bean is null, the
            // request is returned unchanged.
            registerBean.x = validateCaptchaBean.x;
            registerBean.y = validateCaptchaBean.y;
        }
        return registerBean;
    }

}
