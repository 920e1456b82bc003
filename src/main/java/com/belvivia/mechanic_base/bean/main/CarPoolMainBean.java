package com.belvivia.mechanic_base.bean.main;

import java.util.List;

/**
 * Wraps a public list of CarPoolBean entries, null until assigned.
 */
public class CarPoolMainBean {
    public List<CarPoolBean> list;
}
