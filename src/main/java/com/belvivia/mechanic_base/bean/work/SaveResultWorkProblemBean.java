/*
 * Holds an int status and a message string; status defaults to zero.
 */
package com.belvivia.mechanic_base.bean.work;

public class SaveResultWorkProblemBean {

    public int status;
    public String message;
}
