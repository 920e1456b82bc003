/*
 * Lets modules react to logout and add or remove chat listeners keyed by class name.
 */
package com.belvivia.mechanic_base.app;

//用于登出直接通知各个模块处理对应业务
public interface IMyAppNoticeOther {
    void logout();

    /**
     * 登出时，所有的Activity都会走onDestroy,每个设备都在推送聊天，每个Activity都要主动取消推送监听，匹配麻烦，单独抽取出来添加监听调用Imclient的方法
     *
     * @param className
     */
    void addImListener(String className);

    void removeImListener(String className);
}
