/*
 * Stores a list of work procedure short entries in one text column as a JSON array and rebuilds
 * the list on read, with Gson handling both directions; null maps to null each way.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WorkShortConverter implements PropertyConverter<List<WorkProcessBean.WorkProcedureShortList>, String> {

    @Override
    public List<WorkProcessBean.WorkProcedureShortList> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The stored text must be a JSON array, since getAsJsonArray throws for any other JSON;
        // "[]" gives back an empty list, not null, so an empty list round-trips as empty.
        JsonArray jsonArray = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<WorkProcessBean.WorkProcedureShortList> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            // Each array element is turned into a bean on its own, so the list keeps the array's
            // order and length.
            WorkProcessBean.WorkProcedureShortList bean = gson.fromJson(element, WorkProcessBean.WorkProcedureShortList.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<WorkProcessBean.WorkProcedureShortList> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty);
    }
}
