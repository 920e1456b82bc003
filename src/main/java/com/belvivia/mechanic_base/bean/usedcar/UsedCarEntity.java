/*
 * Two long ids: a cover resource id and the entity id.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class UsedCarEntity {
    public long coverResourceId;
    public long id;
}
