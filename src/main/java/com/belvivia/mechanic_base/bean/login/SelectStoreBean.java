package com.belvivia.mechanic_base.bean.login;

import java.util.List;

/**
 * Holds a brand's int id and name with a list of strings; only getters exist, and getCarNumList
 * returns the stored list itself.
 */
public class SelectStoreBean {
    private int brandId;
    private String brandName;
    private List<String> carNumList;

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public List<String> getCarNumList() {
        return carNumList;
    }
}
