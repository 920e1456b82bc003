/*
 * Describes one staff entry: id, name and post name are private behind getters and setters, while
 * the image URL and color index are public fields written directly.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3HandStaffBean {
    private long deliverToStaffId;//职员id   员工id
    private String name;//姓名
    private String postBaseName;//岗位名称 运营类型：前台 服务经理  服务顾问  车间经理 配件员 其他 技术类型：技师
    public String imgUrl;//头像
    public int colorIndex;//姓名拼音首个字母确定的颜色下标

    public String getName() {
        return name;
    }

    /**
     * Unlike X3OpItemBean.setName, this setter changes only the name, since this class has no
     * separate label field to keep in step.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPostBaseName() {
        return postBaseName;
    }

    public void setPostBaseName(String postBaseName) {
        this.postBaseName = postBaseName;
    }

    public long getDeliverToStaffId() {
        return deliverToStaffId;
    }

    public void setDeliverToStaffId(long deliverToStaffId) {
        this.deliverToStaffId = deliverToStaffId;
    }
}
