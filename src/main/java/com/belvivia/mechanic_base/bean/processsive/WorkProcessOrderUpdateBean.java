/*
 * Groups a service serial, a list of process order beans and an integer position.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.util.List;

public class WorkProcessOrderUpdateBean {
    public String serviceSn;
    public List<WorkProcessOrderBean> mList;
    public int pos;
}
