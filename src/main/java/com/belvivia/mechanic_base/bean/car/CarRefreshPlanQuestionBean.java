package com.belvivia.mechanic_base.bean.car;

/**
 * Description: 问题列表刷新车辆详情中的数据
 */
public class CarRefreshPlanQuestionBean {
}
