/*
 * Converts a list of template info beans to and from a JSON array string so greenDAO can keep the
 * whole list in a single text column. Writing serializes the list with Gson. Reading parses the
 * text as a JSON array and deserializes each element. Null passes through both ways unchanged.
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

//自定义greendao的属性转换器
public class TemplateBeanConverter implements PropertyConverter<List<WorkProcessBean.WorkProcedureTemplateInfoListBean>, String> {

    @Override
    public List<WorkProcessBean.WorkProcedureTemplateInfoListBean> convertToEntityProperty(String databaseValue) {
        // A NULL column becomes a null list, not an empty one.
        if (databaseValue == null) {
            return null;
        }
        // Text that is not valid JSON makes Gson throw. Valid JSON that is not an array makes
        // getAsJsonArray throw IllegalStateException.
        JsonArray array = new JsonParser().parse(databaseValue).getAsJsonArray();
        Gson gson = new Gson();
        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> list = new ArrayList<>();
        for (JsonElement element : array) {
            WorkProcessBean.WorkProcedureTemplateInfoListBean bean = gson.fromJson(element, WorkProcessBean.WorkProcedureTemplateInfoListBean.class);
            list.add(bean);
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<WorkProcessBean.WorkProcedureTemplateInfoListBean> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            // A list of two beans becomes text shaped like "[{...},{...}]", which the read side
            // can parse back.
            return new Gson().toJson(entityProperty);
        }
    }
}
