/*
 * Plain holder of two long ids, three strings and the boolean described in the comment below, all
 * public and unchecked.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * freeVoice 表示是否是自由语音
 */
public class AiRecommendServerParamsBean {
    public long questionBaseId;
    public long workBaseId;
    public String answer;
    public String questionBaseName;
    public String status;
    public boolean freeVoice;
}
