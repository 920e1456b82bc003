/*
 * Pairs a stream id with a message id for creating a detection.
 */
package com.belvivia.mechanic_base.bean.ai;

public class
X3CreateDetectionBean {


    /**
     * 流id
     */
    public String streamId;

    /**
     * 消息id
     */
    public long receiveBaseId;
}
