package com.belvivia.mechanic_base.bean.main;

/**
 * Holds one brandAndStoreBaseName string, readable through its getter only.
 */
public class GiftBalanceSuccessBean {
    private String brandAndStoreBaseName;

    public String getBrandAndStoreBaseName() {
        return brandAndStoreBaseName;
    }
}
