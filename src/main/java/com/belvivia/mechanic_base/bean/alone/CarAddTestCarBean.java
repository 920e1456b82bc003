/*
 * Carries only the long id of an added test car, which reads 0 if never set.
 */
package com.belvivia.mechanic_base.bean.alone;

public class CarAddTestCarBean {
    public long id;
}
