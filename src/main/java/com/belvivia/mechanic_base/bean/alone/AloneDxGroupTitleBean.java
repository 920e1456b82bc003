/*
 * Serializable group holding an id, name, priority and item list; serializing it needs every list
 * element to be serializable too.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

public class AloneDxGroupTitleBean implements Serializable {
    public long itemGroupId;
    public String itemGroupName;
    public int priority;
    public List<AloneTitleBean> itemList;
}
