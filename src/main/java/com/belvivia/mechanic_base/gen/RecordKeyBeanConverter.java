/*
 * Saves a list of RecordKeyBean in one database column as a JSON array string and parses it back
 * into a fresh ArrayList on read. A null list and a null column convert to each other unchanged.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.record.RecordKeyBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class RecordKeyBeanConverter implements PropertyConverter<List<RecordKeyBean>, String> {

    @Override
    public List<RecordKeyBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Anything other than a JSON array throws at this point. Each element is then decoded on
        // its own with Gson, so [{...}] gives a one-item list, and a null element gives a null
        // item.
        JsonArray jsonArray = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<RecordKeyBean> recordKeyBeans = new ArrayList<RecordKeyBean>();
        for (JsonElement element : jsonArray
        ) {
            RecordKeyBean keyBean = gson.fromJson(element, RecordKeyBean.class);
            recordKeyBeans.add(keyBean);
        }
        return recordKeyBeans;
    }

    @Override
    public String convertToDatabaseValue(List<RecordKeyBean> entityProperty
    ) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty
        );
    }


}
