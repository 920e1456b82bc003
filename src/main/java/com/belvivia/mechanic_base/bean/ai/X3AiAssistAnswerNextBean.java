/*
 * Holds public fields for moving to the next question: the current position, the group, item and
 * system ids, and a jump target.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3AiAssistAnswerNextBean {

    public int currentPos;
    public long itemGroupId;
    public long questionDetectionTempletItemId;
    public long questionDetectionTempletSystemId;
    //    跳转到的下一个目标  或者是为非点选时   代表在有检测结果的页面上的第几个的下标
    public long jumpToQuestionDetectionItemId;

    public boolean isDx;
}
