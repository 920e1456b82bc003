/*
 * Request body for generating a detection list from a reply message id, question text and resource
 * ids, optionally regenerating or continuing a pre-stream.
 */
package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

public class X3AiGenDetectionListRequestBean {


    /**
     * 答复消息id
     */
    public long receiveBaseId;

    /**
     * 重新生成
     */
    public boolean regenerate;
    /**
     * 问题
     */
    public String question;

    /**
     * 析出图id
     */
    public List<Long> resourceIdList;

    /**
     * 预流id
     */
    public String preStreamId;

}
