package com.belvivia.mechanic_base.bean.usedcar;

public class AddStaffBean {

    public String name;// 姓名
    public long id;// ID
    public String portrait;// 头像
    /**
     * selected is view state kept on the bean and starts as false.
     */
    public boolean selected;//是否选定
}
