package com.belvivia.mechanic_base.bean.work;

/**
 * 作业服务 取消服务接口的bean
 */
public class X3WorkServiceAllCancelBean {
}
