/*
 * Wraps one WorkErrorsBean reference, which is null until assigned.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 服务重试生成故障方案事件
 */
public class RetryGenSolutionEventBean {

    public WorkErrorsBean mWorkErrorsBean;
}
