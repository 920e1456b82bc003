/*
 * Decides and applies the app language. getAppLocale reads the "language" preference, stored as
 * language-country text such as "zh-CN", and falls back to the device locale when that text is
 * absent or has an unexpected shape. The change and set methods write the chosen locale into a
 * Context's resource configuration across API levels and into the JVM default. The static
 * appContext holds the last context given to changeAppLanguage or setApplicationLanguage, and
 * isRtl reads it. The is-methods each read the preference afresh and compare language codes, and
 * the translation table is kept as JSON in preferences.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.common.LocaleBean;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

public class LanguageUtiles {
    /**
     * This is set when the class loads, so X3MyApp's instance must already return its app by then.
     * It is later replaced by the context passed to changeAppLanguage or setApplicationLanguage.
     */
    public static Context appContext = X3MyApp.getInstance().getApp();

    @SuppressWarnings("deprecation")
    public static Context changeAppLanguage(Locale locale, boolean isSave, Context mContext) {
        if (mContext == null) {
            return X3MyApp.getInstance().getApp();
        }
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            // LocaleList.setDefault and Locale.setDefault below change process-wide defaults.
            // String.format and other default-locale calls then use the new locale.
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            mContext.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            mContext.createConfigurationContext(config);
        } else {
            config.locale = locale;
        }

        appContext = mContext;
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);
        if (isSave) {
            // The locale is stored as language-country, e.g. Locale("zh","CN") saves "zh-CN". A
            // locale with no country saves "en-", which getAppLocale splits back to just "en"
            // because split drops trailing empty strings.
            SpHelper.saveData("language", locale.getLanguage() + "-" + locale.getCountry());
        }
        return appContext;
    }

    @SuppressWarnings("deprecation")
    public static Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));
            context = context.createConfigurationContext(configuration);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            context = context.createConfigurationContext(configuration);
        } else {
            configuration.locale = locale;
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    @SuppressWarnings("deprecation")
    public static void setApplicationLanguage(Context mContext) {
        if (mContext == null) {
            return;
        }
        Resources resources = mContext.getApplicationContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getAppLocale(mContext.getApplicationContext()).locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            mContext.getApplicationContext().createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            mContext.getApplicationContext().createConfigurationContext(config);
        } else {
            config.locale = locale;
        }
        appContext = mContext;
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);
    }

    /**
     * The app language as a language-country tag, e.g. "en-US"; a locale without a country gives
     * "en".
     */
    public static String getAppLanguageTag(Context mContext) {
        Locale locale = getAppLocale(mContext).locale;
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 获取当前语言
     */
    public static LocaleBean getAppLocale(Context mContext) {
        // The context argument is not read; the result depends only on the preference and the
        // system locale.
        LocaleBean mLocale = new LocaleBean();
        // 上次保存的语言
        Locale currentSaveLocale = null;
        String saveLang = (String) SpHelper.getData("language", "");
        // 上次保存的语言不为空
        if (!X3StringUtils.isEmpty(saveLang)) {
            mLocale.isSave = true;
            // Only one or two parts are accepted: "zh-CN" gives Locale("zh","CN") and "fr" gives
            // Locale("fr",""). "zh-Hant-TW" gives neither, so it falls through to the system
            // locale and isSave is set back to false.
            String language[] = saveLang.split("-");
            if (language != null) {
                if (language.length == 1) {
                    currentSaveLocale = new Locale(language[0], "");
                } else if (language.length == 2) {
                    currentSaveLocale = new Locale(language[0], language[1]);
                }
            }
        }

        // 没有保存的语言时，取系统语言
        if (currentSaveLocale == null) {
            currentSaveLocale = getSystemLocale();
            mLocale.isSave = false;
        }
        mLocale.locale = currentSaveLocale;
        return mLocale;
    }

    /**
     * Reads the device configuration from Resources.getSystem, so app-level locale changes do not
     * affect it. On API 24 and up it takes the first entry of the locale list.
     */
    public static Locale getSystemLocale() {
        Locale loc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            loc = Resources.getSystem().getConfiguration().locale;
        }
        return loc;
    }

    /**
     * Checks the language only, so zh-TW and zh-HK also count. isZhRTW and isZhRHK add a
     * case-insensitive country check on top.
     */
    public static boolean isZhRCN() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("zh")) {
            return true;
        }
        return false;
    }

    public static boolean isZhRTW() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("zh") && locale.locale.getCountry().equalsIgnoreCase("tw")) {
            return true;
        }
        return false;
    }

    public static boolean isZhRHK() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("zh") && locale.locale.getCountry().equalsIgnoreCase("hk")) {
            return true;
        }
        return false;
    }

    public static boolean isJapanese() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("ja")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only "nb", whereas isNor also accepts "no".
     */
    public static boolean isNo() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("nb")) {
            return true;
        }
        return false;
    }

    public static boolean isTh() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("th")) {
            return true;
        }
        return false;
    }

    public static boolean isNor() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("nb")
                || locale.locale.getLanguage().equalsIgnoreCase("no")) {
            return true;
        }
        return false;
    }

    public static boolean isKR() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("ko")) {
            return true;
        }
        return false;
    }

    public static boolean isVi() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("vi")) {
            return true;
        }
        return false;
    }

    public static boolean isMs() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("ms")) {
            return true;
        }
        return false;
    }

    public static boolean isFr() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("fr")) {
            return true;
        }
        return false;
    }

    public static boolean isSp() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("es")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts both "id" and "in", since Locale can report Indonesian under the older code.
     */
    public static boolean isIndonesian() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("id")
                || locale.locale.getLanguage().equalsIgnoreCase("in")) {
            return true;
        }
        return false;
    }

    public static boolean isPt() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("pt")) {
            return true;
        }
        return false;
    }

    public static boolean isTr() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("tr")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the layout direction of appContext's configuration rather than getAppLocale, so it
     * follows whichever context was last set.
     */
    public static boolean isRtl() {
        Resources resources = appContext.getResources();
        Configuration configuration = resources.getConfiguration();
        return View.LAYOUT_DIRECTION_RTL == configuration.getLayoutDirection();
    }

    /**
     * True for every English locale, e.g. en-US as well as en-GB.
     */
    public static boolean isUk() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("en")) {
            return true;
        }
        return false;
    }

    public static boolean isRU() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("ru")) {
            X3LogUtils.e("lang_loc_tag", "是俄语");
            return true;
        }
        return false;
    }

    public static boolean isAR() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("ar")) {
            X3LogUtils.e("lang_loc_tag", "是阿拉伯语");
            return true;
        }
        return false;
    }

    public static boolean isDe() {
        LocaleBean locale = getAppLocale(X3MyApp.getInstance().getApp());
        if (locale.locale.getLanguage().equalsIgnoreCase("de")) {
            return true;
        }
        return false;
    }

    /**
     * Always groups digits with English separators whatever the app language, e.g. 1234567 gives
     * "1,234,567".
     */
    public static String getNumberByLocal(long number) {
        NumberFormat englishNumberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        return englishNumberFormat.format(number);
    }

    /**
     * Gives the same result as getAppLocale(Context), without the unread parameter.
     */
    public static LocaleBean getAppLocale() {
        LocaleBean mLocale = new LocaleBean();
        // 上次保存的语言
        Locale currentSaveLocale = null;
        String saveLang = (String) SpHelper.getData("language", "");
        // 上次保存的语言不为空
        if (!X3StringUtils.isEmpty(saveLang)) {
            mLocale.isSave = true;
            String language[] = saveLang.split("-");
            if (language != null) {
                if (language.length == 1) {
                    currentSaveLocale = new Locale(language[0], "");
                } else if (language.length == 2) {
                    currentSaveLocale = new Locale(language[0], language[1]);
                }
            }
        }

        // 没有保存的语言时，取系统语言
        if (currentSaveLocale == null) {
            currentSaveLocale = getSystemLocale();
            mLocale.isSave = false;
        }
        mLocale.locale = currentSaveLocale;
        return mLocale;
    }

    /**
     * Synchronized on the class so that concurrent saves do not interleave. Null or empty maps and
     * empty JSON text are ignored, and any exception is printed and swallowed.
     */
    public static synchronized void saveTranLateMap(Map<String, Object> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        try {
            long time = System.currentTimeMillis();
            String str = JSON.toJSONString(data);
            if (X3StringUtils.isEmpty(str)) {
                return;
            }
            X3LogUtils.e("lan_save_tag", "save 转化 耗时 ： " + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
            // The key appends the value from UserInfoHelper.getLoginAreaCodeMobile, so each login
            // value keeps its own cached table.
            SpHelper.saveData(X3Constent.LAN_RU_SAVE_KEY + UserInfoHelper.getInstance().getLoginAreaCodeMobile(), str);
            X3LogUtils.e("lan_save_tag", "save 耗时 ： " + (System.currentTimeMillis() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the table that saveTranLateMap stored under the current login key and parses it with
     * fastjson. Any exception yields null, so callers must handle a missing table.
     */
    public static Map<String, Object> getTranLateMap() {
        try {
            long time = System.currentTimeMillis();
            String str = (String) SpHelper.getData(X3Constent.LAN_RU_SAVE_KEY + UserInfoHelper.getInstance().getLoginAreaCodeMobile(), "");
            X3LogUtils.e("lan_save_tag", "get 耗时 ： " + (System.currentTimeMillis() - time));
            time = System.currentTimeMillis();
            Map<String, Object> map = JSONObject.parseObject(str);
            if (map != null && !map.isEmpty()) {
                X3LogUtils.e("lan_save_tag", "本地缓存的 翻译个数 ： " + map.size());
            }
            X3LogUtils.e("lan_save_tag", "get 转化 耗时 ： " + (System.currentTimeMillis() - time));
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
