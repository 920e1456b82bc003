/*
 * Orders car-question sub-items by sortLetters in ascending String.compareTo order, putting every
 * item whose sortLetters is "#" after all others and treating two "#" items as equal.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;

import java.util.Comparator;

public class PinyinForCarQuestionComparator implements Comparator<CrmCarQuetionBean.SubItemList> {
    @Override
    public int compare(CrmCarQuetionBean.SubItemList brandBean, CrmCarQuetionBean.SubItemList afterBrandBean) {
        if ("#".equals(afterBrandBean.sortLetters)) {
            return "#".equals(brandBean.sortLetters) ? 0 : -1;
        } else if ("#".equals(brandBean.sortLetters)) {
            return 1;
        } else {
            return brandBean.sortLetters.compareTo(afterBrandBean.sortLetters);
        }
    }
}
