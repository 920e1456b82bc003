/*
 * Reports detection progress as a count of answered items for one template.
 */
package com.belvivia.mechanic_base.bean.ai;

//AI智能辅助检测进度对象
public class X3AiAssistProgressBean {

    /**
     * 已有结果的项目个数
     */
    public int hasResultCount;
    /**
     * 问题检测模版id
     */
    public long questionDetectionTempletId;

    public boolean isDx;
}
