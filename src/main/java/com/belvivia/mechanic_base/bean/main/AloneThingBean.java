package com.belvivia.mechanic_base.bean.main;

/**
 * One selectable thing (item left in the car) of the alone check; id 0 marks one the user added.
 */
public class AloneThingBean {
    public int id;
    public String thing;

    public AloneThingBean(int id, String thing) {
        this.id = id;
        this.thing = thing;
    }
}
