package com.belvivia.mechanic_base.bean.work;

/**
 * 删除图片eventbus bean
 */
public class VivioWorkDelImgBean {
}
