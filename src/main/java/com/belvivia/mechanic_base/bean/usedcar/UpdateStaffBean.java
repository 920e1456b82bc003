/*
 * Pairs a record id with boxed Long ids of selected contacts.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.util.List;

/**
 * 更改负责人
 */
public class UpdateStaffBean {
    public long id;
    public List<Long> contactUsers;// 选中的人
}
