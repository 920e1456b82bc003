/*
 * Plain data holder pairing an integer status with a title.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 作业问题优化状态 bean
 */
public class WorkProblemOptimizeBean {
    public int status;
    public String title;
}
