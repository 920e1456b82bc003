package com.belvivia.mechanic_base.bean.main;

/**
 * Public itemCode/itemName pair; the nested SubItemList repeats that pair and adds a sortLetters
 * string.
 */
public class CrmCarQuetionBean {
    public String itemCode;
    public String itemName;

    public static class SubItemList {
        public String itemCode;
        public String itemName;
        public String sortLetters;
    }
}
