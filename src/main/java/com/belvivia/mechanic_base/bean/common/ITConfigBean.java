package com.belvivia.mechanic_base.bean.common;

/**
 * 国际化配置
 */
public class ITConfigBean {
    /**
     * 小数位数
     */
    public String decimalPlaces;
    /**
     * 小数符号
     */
    public String decimalSymbol;
    /**
     * 千位符
     */
    public String thousandSymbol;
    /**
     * 货币位置
     */
    public String currencyLocation;
}
