/*
 * Holds only a streamId string, readable through its getter alone.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3AskResponseBean {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }
}
