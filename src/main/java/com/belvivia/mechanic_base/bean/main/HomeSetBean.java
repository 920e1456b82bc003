package com.belvivia.mechanic_base.bean.main;

/**
 * data: {
 * title: '', // 固定值：通知
 * titleNotice: '', // （暂无消息、有新消息、全部已读）
 * isShow: '', // true红点，展示
 * id: '', // 有id表示通知
 * ---- // 车类型
 * title: '', // （小猪支持、一汽奔腾、混动车系、小鲜电动车系 ）
 * id: '' // 车类型id
 */

public class HomeSetBean {

    /**
     * title : 二手车
     * titleNotice :
     * isShow : true
     * id : 0
     */

    public String title;
    public String titleNotice;
    public boolean isShow;
    public long id;


    public HomeSetBean(String title, String titleNotice, boolean isShow, long id) {
        this.title = title;
        this.titleNotice = titleNotice;
        this.isShow = isShow;
        this.id = id;
    }

    /**
     * Leaves titleNotice null and isShow false, so toString prints titleNotice as 'null'.
     */
    public HomeSetBean(String title, long id) {
        this.title = title;
        this.id = id;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes, e.g. {"title":'A', "titleNotice":'null',
        // "isShow":false, "id":0}.
        return  "{" +
                "\"title\":\'" + title + '\'' +
                ", \"titleNotice\":\'" + titleNotice + '\'' +
                ", \"isShow\":" + isShow +
                ", \"id\":" + id +
                '}';
    }
}
