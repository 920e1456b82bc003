package com.belvivia.mechanic_base.bean.register;

/**
 * Holds one msg_id string, exposed through a getter only.
 */
public class MsgBean {
    private String msg_id;

    public String getMsg_id() {
        return msg_id;
    }
}
