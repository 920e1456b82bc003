/*
 * Pairs an id, which is 0 when unset, with a car number string.
 */
package com.belvivia.mechanic_base.bean.ground;

public class UpdateCarTypeBean {
    public long id;
    public String carNum;
}
