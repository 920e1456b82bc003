/*
 * Plain holder for captcha data: a serial string, two image strings and five int fields.
 */
package com.belvivia.mechanic_base.bean.verification;

public class CaptchaBean {

    public String captchaSn;
    public String bgImage;
    public String pieceImage;
    public int originalWidth;
    public int originalHeight;
    public int pieceSize;
    public int x;
    public int y;
}
