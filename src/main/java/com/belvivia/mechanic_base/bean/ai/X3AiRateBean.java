/*
 * Holds two flags, isOpen and isShow, plus a type and a closeMessage; every field except type has
 * a setter, so code can change the flags and the message but not the type.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3AiRateBean {
    private String closeMessage;
    private String type;
    private boolean isOpen;
    private boolean isShow;

    public String getCloseMessage() {
        return closeMessage;
    }

    public void setCloseMessage(String closeMessage) {
        this.closeMessage = closeMessage;
    }

    public String getType() {
        return type;
    }

    public boolean isIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isIsShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }
}
