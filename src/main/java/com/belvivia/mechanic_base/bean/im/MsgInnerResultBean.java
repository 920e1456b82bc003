/*
 * Holds one page of inner messages with its total, size and pageSize counters.
 */
package com.belvivia.mechanic_base.bean.im;

import java.util.List;

public class MsgInnerResultBean {

    public int total;
    public int size;
    public int pageSize;
    public List<MsgInnerBean> list;
}
