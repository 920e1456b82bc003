package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 所有刷新项目的bean
 */
public class ChangeCarBranRefreshListBean {
}
