package com.belvivia.mechanic_base.bean.register;

/**
 * Request data: area code and mobile are set through setters with no getters, while the captcha
 * sn, encrypted data and key, and the ints x and y are public fields.
 */
public class RegisterBean {
    private String areaCode;
    private String mobile;
    public String captchaSn;
    public String encryptedData;
    public String encryptedKey;
    public int x;
    public int y;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
