/*
 * Serializable pair of public string fields, value and name, both null until set.
 */
package com.belvivia.mechanic_base.bean.create;

import java.io.Serializable;

public class ServiceTabsCollapseBean implements Serializable {
    public String value;
    public String name;
}
