package com.belvivia.mechanic_base.bean.create;

import java.io.Serializable;

/**
 * One tab of the service screen: which table it shows, its order (priority) and whether it is
 * shown (status).
 */
public class ServiceTabsOrderBean implements Serializable, Cloneable, Comparable<ServiceTabsOrderBean> {
    private static final long serialVersionUID = 1L;
    public long id;
    public String table;
    public String tableName;
    public int priority;
    public boolean status;

    public String getTableName() {
        return tableName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * A field-by-field copy, so a settings screen can edit the copies and keep the originals.
     */
    @Override
    public ServiceTabsOrderBean clone() throws CloneNotSupportedException {
        return (ServiceTabsOrderBean) super.clone();
    }

    /**
     * Natural order is by priority, lowest first: the order the tabs are shown in.
     */
    @Override
    public int compareTo(ServiceTabsOrderBean o) {
        return Integer.compare(priority, o.priority);
    }
}
