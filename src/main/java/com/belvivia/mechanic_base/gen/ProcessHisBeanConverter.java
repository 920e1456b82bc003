/*
 * Keeps a list of ProcessAiBean in a database column as one JSON array string. It converts element
 * by element on read and the whole list at once on write, and null maps to null both ways.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ProcessHisBeanConverter implements PropertyConverter<List<ProcessAiBean>, String> {

    @Override
    public List<ProcessAiBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Non-array text throws here. For example, a two-object array yields a two-item ArrayList
        // in the same order, and [] yields an empty list rather than null.
        JsonArray jsonArray = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<ProcessAiBean> list = new ArrayList<>();
        for (JsonElement element : jsonArray
        ) {
            ProcessAiBean bean = gson.fromJson(element, ProcessAiBean.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ProcessAiBean> entityProperty
    ) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty
        );
    }


}
