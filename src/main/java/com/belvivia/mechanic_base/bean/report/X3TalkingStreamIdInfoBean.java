package com.belvivia.mechanic_base.bean.report;

/**
 * Holds one streamId string, readable through its getter only.
 */
public class X3TalkingStreamIdInfoBean {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }
}
