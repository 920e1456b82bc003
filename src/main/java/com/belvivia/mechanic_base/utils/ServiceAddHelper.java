/*
 * Holds three public static string labels that tell apart the flows adding a service; the
 * holder-class singleton carries no state, so the labels are reachable without getInstance().
 */
package com.belvivia.mechanic_base.utils;

public class ServiceAddHelper {

    private static class SingleInstance {
        private static final ServiceAddHelper instance = new ServiceAddHelper();
    }

    public static ServiceAddHelper getInstance() {
        return SingleInstance.instance;
    }

    private ServiceAddHelper() {
    }

    //报价单添加服务
    public static String QUOTE_ADD_SERVICE = "from_quote_add_service";

    //作业添加服务
    public static String ADD_WORK = "add_work_service";

    //首检更换服务
    public static String FRIST_DETECTION_REPLACE_SERVICE = "first_detection_replace_service";
}
