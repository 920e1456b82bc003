/*
 * Groups a list of staff entries under one post name.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class ArrangeWorkStaffBean {
    public List<StaffListBean> workStaffVoList;
    public String postBaseName;
}
