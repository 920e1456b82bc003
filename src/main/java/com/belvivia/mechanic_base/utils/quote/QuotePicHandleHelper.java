/*
 * Process-wide registry that keeps QuoteRecReasonPicHelper objects under string keys, so different
 * screens can reach the same helper; entries stay until removed or cleared.
 */
package com.belvivia.mechanic_base.utils.quote;

import com.belvivia.mechanic_base.utils.X3LogUtils;

import java.util.HashMap;
import java.util.Map;

public class QuotePicHandleHelper {
    private static class SingleInstance {
        private static final QuotePicHandleHelper instance = new QuotePicHandleHelper();
    }

    public static QuotePicHandleHelper getInstance() {
        return QuotePicHandleHelper.SingleInstance.instance;
    }

    private Map<String, QuoteRecReasonPicHelper> cacheHelpMap = new HashMap<>();

    public void put(String key, QuoteRecReasonPicHelper obj) {
        // obj.toString() is logged first, so a null obj throws; an existing key is overwritten.
        X3LogUtils.e("quote_pic", "key = " + key + " obj = " + obj.toString());
        cacheHelpMap.put(key, obj);
    }

    /**
     * Returns null for an unknown key.
     */
    public QuoteRecReasonPicHelper get(String key) {
        return cacheHelpMap.get(key);
    }

    public void clearMap() {
        cacheHelpMap.clear();
    }

    public void remove(String key) {
        cacheHelpMap.remove(key);
    }

}
