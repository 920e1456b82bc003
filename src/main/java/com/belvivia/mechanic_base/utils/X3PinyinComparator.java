/*
 * Orders CarBrandBean items by getSortLetters(): "#" sorts last and all other values follow
 * String.compareTo order.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.main.CarBrandBean;

import java.util.Comparator;

/**
 * @title 品牌排序
 */
public class X3PinyinComparator implements Comparator<CarBrandBean> {

	@Override
	public int compare(CarBrandBean o1, CarBrandBean o2) {
	    if (o2.getSortLetters().equals("#")) {
			// Two "#" entries tie; otherwise o1 sorts before the "#" entry.
			return o1.getSortLetters().equals("#") ? 0 : -1;
	    }else if (o1.getSortLetters().equals("#")) {
			return 1;
		}else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
