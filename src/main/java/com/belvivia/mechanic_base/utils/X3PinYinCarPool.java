/*
 * Orders CarPoolBean items by their sortLetters string: equal values tie, "#" sorts after every
 * other value, and the rest follow String.compareTo order.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.main.CarPoolBean;

import java.util.Comparator;

/**
 * 车牌排序
 */
public class X3PinYinCarPool implements Comparator<CarPoolBean> {

    @Override
    public int compare(CarPoolBean o1, CarPoolBean o2) {
        // Checking equality first lets two "#" entries tie at 0 instead of reaching the "#"
        // branches below.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")) {
            return 1;
        } else {
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }
}
