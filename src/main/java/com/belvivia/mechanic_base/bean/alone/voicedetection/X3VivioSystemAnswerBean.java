/*
 * Counts system answers in answerCount, minCount and majCount, all starting at -1 so an unset
 * count can be told apart from a real zero.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * 系统答案数量统计
 */
public class X3VivioSystemAnswerBean {
    public int answerCount;//当前项数量
    public int minCount;//-1 为无数据时表示
    public int majCount;

    public X3VivioSystemAnswerBean() {
        answerCount = -1;
        minCount = -1;
        majCount = -1;
    }

    @Override
    public String toString() {
        return "X3VivioSystemAnswerBean{" +
                "answerCount=" + answerCount +
                ", minCount=" + minCount +
                ", majCount=" + majCount +
                '}';
    }
}
