package com.belvivia.mechanic_base.bean.main;

public class GuanCeConfigBean {
    /**
     * Starts false when unset. The two strings below are null unless filled.
     */
    public boolean configStatus;  //观测者配置项状态 true :配置了观察者
    public String datakitUrlAndroid; //datakit 和 观察者的 host 地址
    public String datakitAppidAndroid; //对应的 测试环境 aID
}
