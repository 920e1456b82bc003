/*
 * Holds one process-info record for the whole app behind a lazily created holder class; callers
 * fill it piece by piece through the setters and read it back whole through getBean.
 */
package com.belvivia.mechanic_base.utils.water;

import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;

public class WaterInfoHelper {
    private static class SingleInstance {
        private static final WaterInfoHelper instance = new WaterInfoHelper();
    }
    public static WaterInfoHelper getInstance(){
        return SingleInstance.instance;
    }
    private WaterInfoHelper(){}

    /**
     * Every setter mutates this same instance and getBean returns it, so changes made after a
     * caller reads it are visible to that caller.
     */
    ProcessInfoBean bean = new ProcessInfoBean();



    public void setServiceStaffBrand(String service,String staff,String url){
        bean.serviceName = service;
        bean.staff = staff;
        bean.brandUrl = url;
    }

    public void setServiceStaff(String service,String staff){
        bean.serviceName = service;
        bean.staff = staff;
    }

    public void setService(String service){
        bean.serviceName = service;
    }

    public void setStaff(String staff){
        bean.staff = staff;
    }

    public void setBrandUrl(String url){
        bean.brandUrl = url;
    }

    public ProcessInfoBean getBean(){
        return bean;
    }


}
