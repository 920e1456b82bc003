/*
 * A status code and an error text, both read-only.
 */
package com.belvivia.mechanic_base.bean.car;

public class CarCodeBean {
    private int status;
    private String errorInfo;

    public int getStatus() {
        return status;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Prints both fields with errorInfo in single quotes, for example CarCodeBean{status=0,
     * errorInfo='x'}.
     */
    @Override
    public String toString() {
        return "CarCodeBean{" +
                "status=" + status +
                ", errorInfo='" + errorInfo + '\'' +
                '}';
    }
}
