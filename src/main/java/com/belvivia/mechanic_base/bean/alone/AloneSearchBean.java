/*
 * A two-column entity: an id and the userName used to look rows up.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * Entity stored by AloneSearchBeanDao, looked up by userName.
 */
public class AloneSearchBean {
    /**
     * A boxed Long, so the id can be null, unlike a primitive long.
     */
    private Long id;
    private String userName;

    public AloneSearchBean(Long id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public AloneSearchBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
