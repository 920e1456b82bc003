/*
 * Converts a list of WorkProcessEntity to and from a single JSON array string for a greenDAO text
 * column, passing null through as null in both directions.
 */
package com.belvivia.mechanic_base.gen;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class WorkProcessEntityConverter implements PropertyConverter<List<WorkProcessEntity>, String> {
    @Override
    public List<WorkProcessEntity> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        JsonParser parser = new JsonParser();
        // Throws if the text is not valid JSON or is not an array; each element is then decoded
        // separately into a typed WorkProcessEntity.
        JsonArray jsonArray = parser.parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<WorkProcessEntity> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            WorkProcessEntity bean = gson.fromJson(element, WorkProcessEntity.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<WorkProcessEntity> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        // An empty list is written as "[]" and reads back as an empty list.
        return new Gson().toJson(entityProperty);
    }
}
