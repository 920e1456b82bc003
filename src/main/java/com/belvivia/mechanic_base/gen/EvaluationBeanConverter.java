/*
 * Stores one WorkProcessBean.WorkEvaluation as a JSON object string in a database column and
 * rebuilds it on read, with null passing through unchanged in both directions.
 */
package com.belvivia.mechanic_base.gen;

import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EvaluationBeanConverter implements PropertyConverter<WorkProcessBean.WorkEvaluation, String> {
    @Override
    public WorkProcessBean.WorkEvaluation convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        // getAsJsonObject throws if the stored text is a JSON array or another non-object value,
        // so only a JSON object, such as the text written by convertToDatabaseValue, is accepted.
        JsonElement element = new JsonParser().parse(databaseValue).getAsJsonObject();
        Gson gson = new Gson();
        return gson.fromJson(element, WorkProcessBean.WorkEvaluation.class);
    }

    @Override
    public String convertToDatabaseValue(WorkProcessBean.WorkEvaluation entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return new Gson().toJson(entityProperty);
    }
}
