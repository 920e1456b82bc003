package com.belvivia.mechanic_base.bean.main;

/**
 * Plain public-field holder; until set, id is 0, keyWord null and isRefreshHome false.
 */
public class HomeSearchKeyWordBean {

    /**
     * id : 33
     * keyWord : 22
     * isRefreshHome: false, // true表示刷新首页
     */

    public long id;
    public String keyWord;
    public boolean isRefreshHome;


}
