/*
 * Splits browsing record car entries into two lists, yesterday and today, each private behind a
 * getter and setter.
 */
package com.belvivia.mechanic_base.bean.record;

import java.util.List;

public class BrowRecordBean {


    /**
     * Both lists are null until set, and the setters keep the caller's list reference.
     */
    private List<BrowRecordCar> yesterday;
    private List<BrowRecordCar> today;

    public List<BrowRecordCar> getYesterday() {
        return yesterday;
    }

    public void setYesterday(List<BrowRecordCar> yesterday) {
        this.yesterday = yesterday;
    }

    public List<BrowRecordCar> getToday() {
        return today;
    }

    public void setToday(List<BrowRecordCar> today) {
        this.today = today;
    }
}
