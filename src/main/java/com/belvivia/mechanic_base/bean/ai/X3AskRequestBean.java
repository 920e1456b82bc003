package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

/**
 * 2 AI检测poi提问
 */
public class X3AskRequestBean {

    /**
     * 消息id
     */
    public long receiveBaseId;


    /**
     * 析出图ids（分析内容）
     */
    public  List<Long> resourceIdList;


    /**
     * 问题检测名称
     */
    public String  question;

    /**
     * 流式传输
     */
    public boolean stream;


    /**
     * 重新生成
     */
    public boolean regenerate;
}
