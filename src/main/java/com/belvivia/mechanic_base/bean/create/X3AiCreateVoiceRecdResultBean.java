/*
 * Public fields status, index and info; index starts at zero and both strings start null.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3AiCreateVoiceRecdResultBean {

    public String status;
    public int index;
    public String info;
}
