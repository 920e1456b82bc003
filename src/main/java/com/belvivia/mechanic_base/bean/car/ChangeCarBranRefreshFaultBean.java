package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 单独刷新项目的bean
 */
public class ChangeCarBranRefreshFaultBean {
}
