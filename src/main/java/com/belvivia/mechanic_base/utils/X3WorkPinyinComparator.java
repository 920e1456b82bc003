/*
 * Orders work entries by their sort letter using plain String ordering, with entries whose letter
 * is "#" placed after all others.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.create.SelectWorkBean;

import java.util.Comparator;

public class X3WorkPinyinComparator implements Comparator<SelectWorkBean.ServiceBaseEntityBean> {

    @Override
    public int compare(SelectWorkBean.ServiceBaseEntityBean brandBean, SelectWorkBean.ServiceBaseEntityBean afterBrandBean) {
        //"#"分组的放在后面
        if (afterBrandBean.getSortLetters().equals("#")) {
            // Two "#" entries compare equal, and any other entry sorts before a "#" one.
            return brandBean.getSortLetters().equals("#") ? 0 : -1;
        } else if (brandBean.getSortLetters().equals("#")) {
            return 1;
        } else {
            return brandBean.getSortLetters().compareTo(afterBrandBean.getSortLetters());
        }
    }

}
