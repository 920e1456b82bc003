package com.belvivia.mechanic_base.bean.main;

/**
 * Holds a single int total, 0 until filled, which getTotal returns.
 */
public class HomeCarBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
