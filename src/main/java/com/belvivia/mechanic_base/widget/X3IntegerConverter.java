/*
 * Stores a List of Long as a JSON string in a greenDAO column, converting both ways with one
 * shared Gson instance.
 */
package com.belvivia.mechanic_base.widget;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class X3IntegerConverter implements PropertyConverter<List<Long>, String> {
    Gson mGson = new Gson();

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the element type, so Gson builds Long elements instead of its
        // default Double for bare numbers.
        Type listType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        return mGson.fromJson(databaseValue, listType);
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        return mGson.toJson(entityProperty);
    }
}
