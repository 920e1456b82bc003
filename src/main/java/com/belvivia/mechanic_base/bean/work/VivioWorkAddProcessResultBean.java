package com.belvivia.mechanic_base.bean.work;

/**
 * 添加流程成功的eventbus bean
 */
public class VivioWorkAddProcessResultBean {
}
