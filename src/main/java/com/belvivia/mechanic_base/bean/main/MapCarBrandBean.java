package com.belvivia.mechanic_base.bean.main;

/**
 * Holds a long id and a name, each readable through a getter only.
 */
public class MapCarBrandBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
