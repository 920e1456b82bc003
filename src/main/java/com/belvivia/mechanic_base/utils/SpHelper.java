/*
 * Wraps one multi-process MMKV store as key-value storage for primitives, strings and Parcelables.
 * saveData and getData dispatch on the runtime class name of the value or default. The default
 * passed to getData therefore fixes both the decode call and the boxed type returned. The removal
 * helpers delete a single key or every key that shares a prefix.
 */
package com.belvivia.mechanic_base.utils;

import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.process.ProcessName;
import com.tencent.mmkv.MMKV;

public class SpHelper {

    /**
     * Opened once when the class loads; MULTI_PROCESS_MODE lets other processes that open the same
     * ID share these entries.
     */
    private static MMKV kv = MMKV.mmkvWithID("IT_InterProcessKV",MMKV.MULTI_PROCESS_MODE);

    public void clearAll() {
        kv.clearAll();
    }

    /**
     * 保存数据到sp中
     *
     * @param data
     */
    public static void saveData(String key, Object data) {

        if (data == null) {
            X3LogUtils.e("sp_tag", "你存储的数据对象为空呀，注意检查啊！！！！！");
            return;
        }

        // Only Integer, Boolean, String, Float and Long are written; any other type, such as
        // Double, is dropped without a log. An argument declared as Parcelable selects the other
        // saveData overload at compile time.
        String type = data.getClass().getSimpleName();

        if ("Integer".equals(type)) {
            kv.encode(key, (Integer) data);
        } else if ("Boolean".equals(type)) {
            kv.encode(key, (Boolean) data);
        } else if ("String".equals(type)) {
            kv.encode(key, (String) data);
        } else if ("Float".equals(type)) {
            kv.encode(key, (Float) data);
        } else if ("Long".equals(type)) {
            kv.encode(key, (Long) data);
        }

    }

    /**
     * 从sp中取出数据
     *
     * @param key
     * @param defValue
     * @return
     */
    public static Object getData(String key, Object defValue) {

        // Returns the same boxed type as defValue, or null for an unsupported type, and callers
        // cast the result to that type.
        String type = defValue.getClass().getSimpleName();

        if ("Integer".equals(type)) {
            return kv.decodeInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            return kv.decodeBool(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            return kv.decodeString(key, (String) defValue);
        } else if ("Float".equals(type)) {
            return kv.decodeFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            Object tmp = null;
            try {
                // If decoding as a long throws, the key is read again as an int with defValue
                // converted to Integer, and the int is widened to Long; for example, defValue 5L
                // with a failing long read returns the int read as a Long.
                tmp = kv.decodeLong(key, (Long) defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(tmp==null){
                Integer tk =  Integer.parseInt(String.valueOf(defValue));
                tmp = kv.decodeInt(key,tk);
            }
            if (tmp instanceof Long){
                return tmp;
            }

            if (tmp instanceof Integer){
                return Long.parseLong(tmp+"");
            }

            return kv.decodeLong(key, (Long) defValue);
        }

        return null;
    }


    /**
     * 保存数据对象
     *
     * @param key
     * @param cls
     */
    public static void saveData(String key, Parcelable cls) {
        // Chosen over the Object overload whenever the argument's declared type is Parcelable.
        kv.encode(key,cls);
    }

    /**
     * 读取数据对象
     *
     * @param key
     */
    public static ProcessName getProcessName(String key) {
        // Always decodes as ProcessName, whatever Parcelable type was saved under key.
        return kv.decodeParcelable(key,ProcessName.class);
    }


    /**
     * 删除kv
     *
     * @param key
     */
    public static void removeKV(String key) {
        if (X3StringUtils.isEmpty(key)) {
            return;
        }

        if (kv.containsKey(key)) {
            kv.removeValueForKey(key);
        }
    }

    /**
     * 删除所有以prefix为前缀的键值对
     */
    public static void removeByKeyPrefix(String keyPrefix) {
        if (X3StringUtils.isEmpty(keyPrefix)) {
            return;
        }

        // Works on a snapshot of all keys and removes each one that starts with keyPrefix; for
        // example, prefix "order_" removes "order_1" and "order_22" but not "my_order_1".
        String[] allKeys = kv.allKeys();
        if (allKeys == null || allKeys.length == 0) {
            return;
        }
        for (String key : allKeys) {
            if (key != null && key.startsWith(keyPrefix)) {
                kv.removeValueForKey(key);
                X3LogUtils.e("sp_tag", "removeByKeyPrefix: removed key = " + key);
            }
        }
    }

}
