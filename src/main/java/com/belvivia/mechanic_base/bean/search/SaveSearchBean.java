/*
 * Entity with a nullable Long id and a userName string. The two-argument constructor sets both,
 * the no-argument one leaves both null, and the setters fill an existing instance.
 */
package com.belvivia.mechanic_base.bean.search;

/**
 * Entity stored by SaveSearchBeanDao, looked up by userName.
 */
public class SaveSearchBean {
    /**
     * Null on a new instance until a stored id is assigned through the constructor or setId.
     */
    private Long id;
    private String userName;

    public SaveSearchBean(Long id, String userName) {
        this.id = id;
        this.userName = userName;
    }

    public SaveSearchBean() {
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
