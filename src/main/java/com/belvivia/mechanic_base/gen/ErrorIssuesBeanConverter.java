/*
 * Turns a list of WorkErrorsBean into one JSON array string for a database column and back,
 * keeping null as null both ways. For example, an empty list is stored as [] and read back as an
 * empty list, not null.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ErrorIssuesBeanConverter implements PropertyConverter<List<WorkErrorsBean>, String> {

    @Override
    public List<WorkErrorsBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // Text that is not a JSON array makes the parse or getAsJsonArray throw. Each element is
        // then mapped with Gson in order, and a JSON null element gives a null entry.
        JsonArray jsonArray = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<WorkErrorsBean> list = new ArrayList<WorkErrorsBean>();
        for (JsonElement element : jsonArray
        ) {
            WorkErrorsBean bean = gson.fromJson(element, WorkErrorsBean.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<WorkErrorsBean> entityProperty
    ) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty
        );
    }


}
