/*
 * Holds one string describing a recommendation index.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CarRecommendBean {

    public String des; //推荐指数描述
}
