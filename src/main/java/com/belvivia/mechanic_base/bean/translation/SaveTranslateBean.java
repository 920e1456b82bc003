/*
 * Public-field holder pairing a list of strings with route, product and platform.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.util.List;

/**
 * 保存翻译
 */
public class SaveTranslateBean {
    public List<String> translateStringList;
    public String pageRoute;
    public String product;
    public String platform;
}
