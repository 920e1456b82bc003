/*
 * Describes one share action: the target channel, an optional picture id, and a text description.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneShareBean {

    public ShareType type;

    public int picId = 0;

    public String des = "";

    public enum ShareType {
        vx, cover, msg, url, pic, export, whatsapp, wework, line,
        email, kakaotalk, system, qr
    }

}
