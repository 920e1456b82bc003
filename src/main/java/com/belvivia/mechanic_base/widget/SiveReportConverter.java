/*
 * Stores a list of SiveReportBean as JSON text in a greenDAO column and rebuilds it with Gson.
 * Both null and empty lists are written as null, so loading such a row gives null, and callers
 * must handle that instead of expecting an empty list.
 */
package com.belvivia.mechanic_base.widget;

import com.belvivia.mechanic_base.bean.siveprocess.SiveReportBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class SiveReportConverter implements PropertyConverter<List<SiveReportBean>, String> {
    @Override
    public List<SiveReportBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        Type listType = new TypeToken<List<SiveReportBean>>() {
        }.getType();
        return new Gson().fromJson(databaseValue, listType);
    }

    @Override
    public String convertToDatabaseValue(List<SiveReportBean> entityProperty) {
        // With this check, an empty report list and a missing one look the same once stored.
        if (entityProperty == null || entityProperty.size() == 0) {
            return null;
        } else {
            return new Gson().toJson(entityProperty);
        }
    }
}
