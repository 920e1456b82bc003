/*
 * Pairs a boxed Integer key, which may be null, with a CarModelSelectBean.
 */
package com.belvivia.mechanic_base.bean.main;

public class SelectSingbean {
    public Integer key;
    public CarModelSelectBean carModelSelectBean;
}
