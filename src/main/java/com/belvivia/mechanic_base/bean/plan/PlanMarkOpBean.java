/*
 * Pairs one car risk question with its list of service entries from the risk mark bean.
 */
package com.belvivia.mechanic_base.bean.plan;

import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;

import java.util.List;

public class PlanMarkOpBean {
    public CarRiskQuestionBean bean;
    public List<X3CarRiskMarkBean.ServiceBean> sList;
}
