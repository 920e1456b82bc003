package com.belvivia.mechanic_base.app;

/**
 * X3MyApp holds one instance, and each of its start* calls replaces the previous one.
 */
public interface IAloneEventCallback {

    /**
     * 工单完成推送回调
     *
     * @param id
     * @param unicode
     */
    void iOnCompleteWork(long id, String unicode);

    /**
     * 取消工单，车辆离开接口
     *
     * @param id
     * @param unicode
     */
    void iOnCancelWork(long id, String unicode);
}
