/*
 * Serializable holder of one public string field, fold, which is null until assigned.
 */
package com.belvivia.mechanic_base.bean.create;

import java.io.Serializable;

public class UpdateServiceTabsCollapseBean implements Serializable {
    /**
     * 更新折叠集合
     */
    public String fold;
}
