package com.belvivia.mechanic_base.bean.first;

import java.util.List;

public class FirstReasonBean {

    /**
     * commonIssuesId : 0
     * id : 1854242757361328128
     * issuesName : 空调温度异常
     * modelKey : AIR_CONDITIONING_SYSTEM
     * modelName : null
     * questionBaseIds : null
     * questionBaseList : [{"description":"SRD","options":"SRD打打打打打打","questionBaseId":1854242473553674240,"questionBaseStatus":"ENABLE","selected":false,"type":"NUMBER","workBaseId":1854242499884732416}]
     * questionToItemDetectionFirstVOList : null
     * reasonAmount : 0
     * receiveBaseId : 1854242604141096960
     */

    public long commonIssuesId;
    /**
     * Sample ids such as 1854242757361328128 exceed the int maximum of 2147483647, so ids must
     * stay long.
     */
    public long id;
    public String issuesName;
    public String modelKey;
    public String modelName;
    /**
     * questionBaseIds and questionToItemDetectionFirstVOList are Object and null in the sample, so
     * their runtime type is not fixed here.
     */
    public Object questionBaseIds;
    public int reasonAmount;  //0:无  1：有
    public long receiveBaseId;
    public Object questionToItemDetectionFirstVOList;
    public List<QuestionBaseListBean> questionBaseList;

    public static class QuestionBaseListBean {
        /**
         * description : SRD
         * options : SRD打打打打打打
         *questionBaseId : 1854242473553674240
         * questionBaseStatus : ENABLE
         * selected : false
         * type : NUMBER  USER_INPUT
         * workBaseId : 1854242499884732416
         */

        public String description;
        public String options;
        public long questionBaseId;//问题集编号
        public String questionBaseStatus;
        public boolean selected;//USER_INPUT  是否填写用户输入
        public String type;//USER_INPUT、、NUMBER、、、、、、
        public long workBaseId;//作业编号 （修改）
        /**
         * normalOrNot is absent from the sample above, so it reads 0 for responses without it.
         */
        public int normalOrNot;
    }
}
