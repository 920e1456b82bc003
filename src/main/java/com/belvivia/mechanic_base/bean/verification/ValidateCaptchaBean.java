/*
 * Holds the captcha serial, an x and y position and two encrypted strings, and can copy itself.
 */
package com.belvivia.mechanic_base.bean.verification;

import androidx.annotation.NonNull;

public class ValidateCaptchaBean implements Cloneable{

    public String captchaSn;

    public int x;
    public int y;

    public String encryptedKey;
    public String encryptedData;

    /**
     * Cloneable lets super.clone succeed; the copy duplicates the ints but shares the same String
     * references.
     */
    @NonNull
    @Override
    public ValidateCaptchaBean clone() throws CloneNotSupportedException {
        return (ValidateCaptchaBean)super.clone();
    }
}
