/*
 * Assigns index letters to list items so they can be grouped A–Z with a "#" bucket. The four fill
 * methods each walk a list and take the first character of one text field. They turn it into a
 * Latin initial, through Pinyin.toPinyin when LanguageUtiles.isZhRCN says the app language is
 * Chinese and otherwise by upper-casing it. They store that letter or "#" on the same bean objects
 * and add those objects, in unchanged order, to a new list. getPinYin and getFirstChar give a
 * similar initial through X3HanziToPinyin tokens instead.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LanguageConvent {

    /**
     * Builds one upper-cased string from every token of the input. When the converter yields a
     * null or empty token list, the result is just "#".
     */
    public static String getPinYin(String input) {
        List<X3HanziToPinyin.Token> tokens = X3HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (X3HanziToPinyin.Token token : tokens) {
                // 类型 2 的 token 取转换后的拼音，其余取原文
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        } else {
            sb.append("#");
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Unlike the fill methods, this is an instance method and relies on getPinYin. Null or empty
     * input gives a single space. Otherwise the first character of the upper-cased conversion is
     * returned when it is a Latin letter, else "#".
     */
    public String getFirstChar(String str) {
        if (str != null && str.length() > 0) {
            String first = getPinYin(str).charAt(0) + "";
            Pattern pattern = Pattern.compile("[a-zA-Z]");
            Matcher matcher = pattern.matcher(first);
            if (matcher.matches()) {
                return first + "";
            } else {
                return "#";
            }
        }
        return " ";
    }


    /**
     * 按首字母为列表数据设置排序字母
     *
     * @param mList
     * @return
     */
    public static List<CarBrandBean> filledData(List<CarBrandBean> mList) {
        // Each bean is updated in place and the same reference is added to the result. Nothing is
        // sorted here, so the order of mList is kept.
        List<CarBrandBean> mSortList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            CarBrandBean sortModel = mList.get(i);
            String mSelect = sortModel.getLabel();
            // Only a leading "<em>" tag is dropped, e.g. "<em>Audi" becomes "Audi" and gets "A".
            // Any later tags do not matter because only the first character is used.
            if (mSelect != null && mSelect.startsWith("<em>")){
                mSelect=mSelect.substring(4);
            }
            // Labels that X3StringUtils.isEmpty reports empty go straight to the "#" bucket, so
            // charAt(0) below only runs on text the helper counts as non-empty.
            if (X3StringUtils.isEmpty(mSelect)){
                sortModel.setSortLetters("#");
                mSortList.add(sortModel);
                continue;
            }
            String sortString ="";
            // The locale check reads the saved language preference again for every item. In
            // Chinese the first character is converted to pinyin and its first letter is taken.
            // Otherwise the raw first character is upper-cased, e.g. "bmw" gives "B".
            if (LanguageUtiles.isZhRCN()) {
                sortString = (Pinyin.toPinyin(String.valueOf(mSelect.charAt(0)), "/").charAt(0) + "").toUpperCase();
            }else {
                sortString = mSelect.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                // Digits, symbols and letters outside A–Z, such as "3" or "É", end up in the "#"
                // bucket.
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }


    /**
     * Same steps as filledData, applied to the name field and without the "<em>" stripping.
     */
    public static List<SelectWorkBean.ServiceBaseEntityBean> sortWorkData(List<SelectWorkBean.ServiceBaseEntityBean> mList) {
        List<SelectWorkBean.ServiceBaseEntityBean> mSortList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            SelectWorkBean.ServiceBaseEntityBean sortModel = mList.get(i);
            String mSelect = sortModel.name;
            if (X3StringUtils.isEmpty(mSelect)){
                sortModel.sortLetters="#";
                mSortList.add(sortModel);
                continue;
            }

            String sortString ="";
            if (LanguageUtiles.isZhRCN()) {
                sortString = (Pinyin.toPinyin(String.valueOf(mSelect.charAt(0)), "/").charAt(0) + "").toUpperCase();
            }else {
                sortString = mSelect.substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Same steps, applied to itemName and written straight to the sortLetters field.
     */
    public static List<CrmCarQuetionBean.SubItemList> filledDatas(List<CrmCarQuetionBean.SubItemList> mList) {
        List<CrmCarQuetionBean.SubItemList> mSortList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            CrmCarQuetionBean.SubItemList sortModel = mList.get(i);
            String mSelect = sortModel.itemName;
            if (X3StringUtils.isEmpty(mSelect)){
                sortModel.sortLetters="#";
                mSortList.add(sortModel);
                continue;
            }
            String sortString ="";
            if (LanguageUtiles.isZhRCN()) {
                sortString = (Pinyin.toPinyin(String.valueOf(mSelect.charAt(0)), "/").charAt(0) + "").toUpperCase();
            }else {
                sortString = mSelect.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            } else {
                sortModel.sortLetters = "#";
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Same steps, applied to label and without the "<em>" stripping that filledData does.
     */
    public static List<CarPoolBean> filledCarPool(List<CarPoolBean> mList) {
        List<CarPoolBean> mSortList = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            CarPoolBean sortModel = mList.get(i);
            String mSelect = sortModel.label;
            if (X3StringUtils.isEmpty(mSelect)){
                sortModel.sortLetters="#";
                mSortList.add(sortModel);
                continue;
            }
            String sortString ="";
            if (LanguageUtiles.isZhRCN()) {
                sortString = (Pinyin.toPinyin(String.valueOf(mSelect.charAt(0)), "/").charAt(0) + "").toUpperCase();
            }else {
                sortString = mSelect.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            } else {
                sortModel.sortLetters = "#";
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }
}
