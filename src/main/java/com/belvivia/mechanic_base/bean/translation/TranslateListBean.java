/*
 * Public-field page of translation entries with paging counters, an order flag and a language.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.util.List;

public class TranslateListBean {

    public String pageRouter;
    public int pageNum;
    public int pageSize;
    public long total;
    public int size;
    public List<TranslateBean> list;
    public long pages;
    public boolean orderByStatus;
    public String acceptLanguage;
}
