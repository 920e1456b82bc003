/*
 * Stores a String-to-Integer HashMap as JSON text in a database column and reads it back with
 * Gson.
 */
package com.belvivia.mechanic_base.gen;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MapConverter implements PropertyConverter<HashMap<String, Integer>, String> {
    private final Gson mGson = new Gson();
    @Override
    public HashMap<String, Integer> convertToEntityProperty(String databaseValue) {
        // The TypeToken keeps the generic type, so {"a":3} comes back as a HashMap holding Integer
        // 3. A null column yields null.
        Type type = new TypeToken<HashMap<String,Integer>>(){}.getType();
        return mGson.fromJson(databaseValue, type);
    }

    @Override
    public String convertToDatabaseValue(HashMap<String, Integer> entityProperty) {
        // There is no null check here, so a null map is written as the text null, which reads back
        // as null.
        String dbString = mGson.toJson(entityProperty);
        return dbString;
    }
}
