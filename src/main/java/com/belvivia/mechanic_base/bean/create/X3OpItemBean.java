/*
 * General option item whose fields cover several uses such as staff, labels and dates; only
 * setName keeps name and label equal, so writing either public field directly breaks that match.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3OpItemBean {

    public String operator;
    public long id;
    public String mgtModified;
    public long brandId;

    public boolean selected;

    public int index;//判断是不是第一个 第一个不加分隔线等...

    public String label;
    public String value;


    public String imgUrl;//头像
    public int colorIndex;//姓名拼音首个字母确定的颜色下标

    public String status;
    public String name;
    public String postBaseName;//岗位
    public String insureDate;

    public long deliverToStaffId;//职员id   员工id

    /**
     * Explicit no-arg constructor; every field keeps its Java default (null, 0 or false) until
     * set.
     */
    public X3OpItemBean() {
    }

    public String getName() {
        return name;
    }

    // 同步更新显示用的 label
    public void setName(String name) {
        this.name = name;
        this.label = name;
    }

}
