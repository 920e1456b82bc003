package com.belvivia.mechanic_base.bean.record;

/**
 * Public record of a receive id and key, a car number and a creation string.
 */
public class ReceiveListBean {
    public long receiveBaseId;
    public String receiveBaseKey;
    public String carNum;
    public String mgtCreate;
}
