/*
 * Stores a List<Integer> entity property as JSON text in a greenDAO column and reads it back with
 * Gson. Null stays null in both directions, and an empty list is stored as "[]".
 */
package com.belvivia.mechanic_base.widget;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class IntegerConverter implements PropertyConverter<List<Integer>, String> {
    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type at runtime; without it, Gson
        // would read the numbers as Double.
        Type listType = new TypeToken<List<Integer>>() {
        }.getType();
        return new Gson().fromJson(databaseValue, listType);
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
