/*
 * Holds one tire's recognition data: position, age, brand code, name, icon url and size. All of
 * these are strings, exposed both as public fields and through getters and setters. The class
 * implements Cloneable, so clone can hand out a separate copy for editing.
 */
package com.belvivia.mechanic_base.bean.first;

import androidx.annotation.NonNull;

public class TireIdentificationBean implements Cloneable {
    public String position;
    /**
     * 胎龄
     */
    public String tireAge;
    /**
     * 品牌
     */
    public String tireBrandCode;
    public String tireBrandName;
    /**
     * 尺寸
     */
    public String tireSize;
    public String tireBrandIconUrl;

    public TireIdentificationBean() {
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTireAge() {
        return tireAge;
    }

    public void setTireAge(String tireAge) {
        this.tireAge = tireAge;
    }

    public String getTireBrandCode() {
        return tireBrandCode;
    }

    public void setTireBrandCode(String tireBrandCode) {
        this.tireBrandCode = tireBrandCode;
    }

    public String getTireBrandName() {
        return tireBrandName;
    }

    public void setTireBrandName(String tireBrandName) {
        this.tireBrandName = tireBrandName;
    }

    public String getTireSize() {
        return tireSize;
    }

    public void setTireSize(String tireSize) {
        this.tireSize = tireSize;
    }

    public String getTireBrandIconUrl() {
        return tireBrandIconUrl;
    }

    public void setTireBrandIconUrl(String tireBrandIconUrl) {
        this.tireBrandIconUrl = tireBrandIconUrl;
    }

    /**
     * super.clone copies the fields shallowly, which gives an independent copy here because every
     * field is an immutable String. CloneNotSupportedException cannot occur, since the class
     * implements Cloneable, but callers still have to handle it.
     */
    @Override
    @NonNull
    public TireIdentificationBean clone() throws CloneNotSupportedException {
        return (TireIdentificationBean) super.clone();
    }
}
