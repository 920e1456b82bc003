package com.belvivia.mechanic_base.bean.task;

/**
 * Holds an owner user id, kept as a string rather than a number, and an owner name, each read
 * through a getter.
 */
public class ServiceCreateTask {
    private String carOwnerUserId;
    private String carOwnerName;

    public String getCarOwnerUserId() {
        return carOwnerUserId;
    }

    public String getCarOwnerName() {
        return carOwnerName;
    }
}
