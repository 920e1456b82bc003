/*
 * Callback that receives the int id of a newly created service order.
 */
package com.belvivia.mechanic_base.app;

public interface IAloneCreateServiceCallback {
    /**
     * 创建工单完成调用
     * @param serviceId
     */
    void iCreateServiceOrderSuccess(int serviceId);
}
