package com.belvivia.mechanic_base.bean.car;

/**
 * @Description:发布刷新零件油 刷新发布页数据
 */
public class PublishRefreshPartsOilBean {
}
