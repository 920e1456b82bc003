/*
 * Groups a send request into business data, a type with a long value, and a receiver's area code,
 * channel, mobile number and value.
 */
package com.belvivia.mechanic_base.bean.share;

public class SendWhatsAppBean {

    public BizData bizData;

    public Receiver receiver;

    public static class BizData {
        public String bizType;
        public long bizValue;
    }

    public static class Receiver {
        public String areaCode;
        public String channel;
        public String mobile;
        public String value;
    }
}
