/*
 * Carries only the stream id returned for a generated detection list.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3AiGenDetectionListResultBean {

    /**
     * 流id
     */
    public String streamId;

}
