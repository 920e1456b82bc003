package com.belvivia.mechanic_base.bean.ai;

/**
 * 监听选择下一个服务项
 */
public class X3ServiceReferenceBean {
    /**
     * 下一个服务sn
     */
    public String serviceBaseSn;
    /**
     * 下一个服务项整合参考表是否有数据
     */
    public boolean hasReferenceItems;
}
