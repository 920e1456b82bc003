package com.belvivia.mechanic_base.bean.work;

/**
 * 添加图片关联流程成功的eventbus bean
 */
public class VivioWorkAssociateImageResultBean {
}
