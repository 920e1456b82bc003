/*
 * Four public strings: item code and name, plus itemCodes and itemNames.
 */
package com.belvivia.mechanic_base.bean.main;

public class CarQuestionSelectBean {

    public String itemCode ;
    public String itemCodes ;
    public String itemName ;
    public String itemNames ;
}
