/*
 * Converts a list of ProcessNewBean.ServiceBaseShortBean to one JSON array string for a database
 * column and back. Null stays null in both directions, while an empty list round-trips as [] to an
 * empty list.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ShortBeanConverter implements PropertyConverter<List<ProcessNewBean.ServiceBaseShortBean>, String> {

    @Override
    public List<ProcessNewBean.ServiceBaseShortBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The stored text must be a JSON array, or parsing or getAsJsonArray throws. Elements are
        // decoded one at a time into the nested bean class, keeping their order, so three stored
        // objects become a three-item list.
        JsonArray jsonArray = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<ProcessNewBean.ServiceBaseShortBean> list = new ArrayList<>();
        for (JsonElement element : jsonArray
        ) {
            ProcessNewBean.ServiceBaseShortBean bean = gson.fromJson(element, ProcessNewBean.ServiceBaseShortBean.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ProcessNewBean.ServiceBaseShortBean> entityProperty
    ) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty
        );
    }


}
