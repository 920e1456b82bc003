/*
 * Pairs an error id with a resource id; both default to zero.
 */
package com.belvivia.mechanic_base.bean.work;

public class DelErrorResourceEventBean {

    public long errorId;
    public long resId;

}
