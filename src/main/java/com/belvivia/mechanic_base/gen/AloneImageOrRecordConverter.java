/*
 * Turns a list of AloneImageAndRecordBean into a JSON array string for a database column and
 * parses that string back into a list, using Gson in both directions; null maps to null either
 * way.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 案例列表和图片列表的转换
 */
public class AloneImageOrRecordConverter implements PropertyConverter<List<AloneImageAndRecordBean>, String> {

    @Override
    public List<AloneImageAndRecordBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;
        // A stored value that is not a JSON array makes getAsJsonArray throw
        // IllegalStateException.
        JsonArray jsonArr = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<AloneImageAndRecordBean> list = new ArrayList<>();
        for (JsonElement element : jsonArr
                ) {
            AloneImageAndRecordBean bean = gson.fromJson(element, AloneImageAndRecordBean.class);
            // Each array element becomes its own bean, in array order.
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<AloneImageAndRecordBean> entityProperty) {
        if (entityProperty == null) return null;
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
