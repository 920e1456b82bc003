package com.belvivia.mechanic_base.bean.first;

import java.util.List;
import java.util.Map;

/**
 * 屏幕识别，胎龄参数内容
 */
public class TyreAgeParamsBean {

    /**
     * 年份十位
     */
    public List<String> yearTensDigit;
    /**
     * 年份个位（不同的年份十位对应不同的年份个位）
     */
    public Map<String, List<String>> yearUnitsDigit;
    /**
     * 周内十位
     */
    public List<String> weekTensDigit;
    /**
     * 周内个位（不同的周内十位对应不同的周内个位）
     */
    public Map<String, List<String>> weekUnitsDigit;
}
