/*
 * Wraps an existing Resources so that string lookups are first answered from the shared
 * X3MyApp.strMap translation table, keyed by resource entry name. When the table is null or has no
 * entry, lookups fall back to the wrapped instance. Translated values pass through getStringByMap,
 * which turns stored escapes back into text. All lookups read through the wrapped instance, which
 * only the one-argument constructor sets.
 */
package com.belvivia.mechanic_base.utils;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.translate.TranslateHelper;

public class LanguageResources extends Resources {

    /**
     * Wrapped resources, used for entry names and for fallbacks. It stays null when the object is
     * built with the three-argument constructor, a case updateConfiguration checks for.
     */
    private Resources resources;

    public LanguageResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    public LanguageResources(Resources res) {
        super(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration());
        resources = res;
    }

    @NonNull
    @Override
    public CharSequence getText(int id) throws NotFoundException {
        X3LogUtils.e("lan_res", "getText(int id)====4444");
        if (id == 0) return "";
        // 翻译表为空时，直接从原资源取值
        if (X3MyApp.strMap == null) {
            return resources.getText(id);
        }
        // The table key is the entry name alone, without package or type. A string and another
        // resource type that share a name would therefore map to the same translation.
        String name = resources.getResourceEntryName(id);
        Object value = X3MyApp.strMap.get(name);
        // 找到对应的翻译字符串时使用翻译
        if (value != null) {
            return getStringByMap(name);
        } else {
            return resources.getText(id);
        }
    }

    /**
     * Same lookup as getText(int); only the fallback passes def on.
     */
    @Override
    public CharSequence getText(int id, CharSequence def) {
        X3LogUtils.e("lan_res", "int id, CharSequence def3333");
        if (id == 0) return "";
        if (X3MyApp.strMap == null) {
            return resources.getText(id, def);
        }
        String name = resources.getResourceEntryName(id);
        Object value = X3MyApp.strMap.get(name);
        // 找到对应的翻译字符串时使用翻译
        if (value != null) {
            // The translation is returned with escapes restored, as in getText(int).
            return getStringByMap(name);
        } else {
            return resources.getText(id, def);
        }
    }

    /**
     * 从翻译表取值，并还原转义字符
     */
    private String getStringByMap(String name) {
        // Values are cast to String, so a non-string entry in the map throws ClassCastException.
        // The replacements run in order: "&#160;" to a space, a backslash followed by n to a
        // newline, "&amp;" to "&", then every remaining backslash is removed. Newlines must be
        // converted before that last step, or "\n" would lose its backslash and stay a plain "n".
        // For example, stored Line1\nIt\'s becomes two lines ending in "It's".
        String value = (String) X3MyApp.strMap.get(name);
        if (value == null) {
            return null;
        } else {
            return ((String) X3MyApp.strMap.get(name))
                    .replaceAll("&#160;", " ")
                    .replaceAll("\\\\n", "\n")
                    .replaceAll("&amp;", "&")
                    .replaceAll("\\\\", "");
        }
    }

    @NonNull
    @Override
    public String getString(int id) throws NotFoundException {
        if (id == 0) return "";

        // 翻译表为空时，直接从原资源取值
        if (X3MyApp.strMap == null) return resources.getString(id);

        String name = resources.getResourceEntryName(id);
        // Only this overload reports the entry name to TranslateHelper.savePageKey. It does so
        // before any lookup, whether or not a translation exists.
        TranslateHelper.getInstance().savePageKey(name);
        String value = getStringByMap(name);
        if (value != null) return value;
        value = getStringByMap(name);
        if (value != null) return value;
        // 去掉 x3_ 前缀后再查一次
        String localName = name.replaceAll("x3_", "");
        value = getStringByMap(localName);
        if (value != null) return value;
        // 翻译表中没有，使用原资源
        return resources.getString(id);
    }

    @NonNull
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        X3LogUtils.e("lan_res", "int id, Object... formatArgs22222");
        if (id == 0) return "";
        // 翻译表为空时，直接从原资源取值
        if (X3MyApp.strMap == null) return resources.getString(id, formatArgs);

        String name = resources.getResourceEntryName(id);
        // 先获取普通的翻译字段
        String value = getStringByMap(name);
        if (value != null) {
            // The translated text is used as the format pattern, so its specifiers must fit
            // formatArgs. String.format here uses the default Locale, which LanguageUtiles sets.
            return String.format(value, formatArgs);
        }
        // 去掉 x3_ 前缀后再查一次
        String localName = name.replaceAll("x3_", "");
        value = getStringByMap(localName);
        if (value != null) return String.format(value, formatArgs);

        // 翻译表中没有，使用原资源
        return resources.getString(id, formatArgs);
    }


    /**
     * With a wrapped instance the change goes to it, since all lookups read from there; otherwise
     * the superclass configuration is updated.
     */
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        if (resources == null) {
            super.updateConfiguration(config, metrics);
        } else {
            resources.updateConfiguration(config, metrics);
        }
    }
}
