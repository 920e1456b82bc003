/*
 * Saves and reads a collapse-type string under a preference key made from
 * getLoginEnterpriseCodeAreaCodeMobile() plus "CollapseRuleKey", so each value of that call keeps
 * its own setting. A single lazily built instance serves all callers.
 */
package com.belvivia.mechanic_base.utils;

/**
 * Description 保存车辆服务信息的折叠类型
 *
 */

public class X3CarServiceInfoTabHelper {

    private X3CarServiceInfoTabHelper() {
    }

    private static class SingleInstance {
        private static final X3CarServiceInfoTabHelper instance = new X3CarServiceInfoTabHelper();
    }

    public static X3CarServiceInfoTabHelper getInstance() {
        return SingleInstance.instance;
    }

    public void setCollapseType(String type) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "CollapseRuleKey", type);
    }

    public String getCollapseType() {
        String type = "partUnfold";
        // If the read throws, the "partUnfold" default assigned above is returned instead.
        try {
            type = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "CollapseRuleKey", "partUnfold");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
