/*
 * Plain data holder pairing a search keyword with its id and refresh flag.
 */
package com.belvivia.mechanic_base.bean.main;

public class HomeSearchKeyWordNewBean {
    public long id;
    public String keyWord;
    public boolean isRefreshHome;//true表示刷新首页
}
