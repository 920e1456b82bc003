package com.belvivia.mechanic_base.bean.main;

/**
 * Declares only an empty nested ListBean; neither class has any fields.
 */
public class HomeUserBean {
    public static class ListBean {
    }
}
