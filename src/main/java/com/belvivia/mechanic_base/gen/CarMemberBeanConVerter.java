/*
 * Converts a list of LiveSelectCarBean to a JSON array string with Gson for one database column
 * and parses such a string back into a list of beans, returning null for null in both directions.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class CarMemberBeanConVerter implements PropertyConverter<List<LiveSelectCarBean>,String> {

    @Override
    public List<LiveSelectCarBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;
        // A stored value that is not a JSON array, such as a single object, makes getAsJsonArray
        // throw IllegalStateException.
        JsonArray jsonArr = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<LiveSelectCarBean> list = new ArrayList<>();
        for (JsonElement element : jsonArr
                ) {
            LiveSelectCarBean bean = gson.fromJson(element, LiveSelectCarBean.class);
            // Beans keep their array order, and a stored "[]" yields an empty list.
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<LiveSelectCarBean> entityProperty) {
        if (entityProperty == null) return null;
        Gson gson = new Gson();
        return gson.toJson(entityProperty);
    }
}
