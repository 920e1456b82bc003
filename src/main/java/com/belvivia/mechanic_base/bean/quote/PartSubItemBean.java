/*
 * Describes one configurable form field: its key, name, type, value, display style and editing
 * rules. It is a serializable, cloneable bean whose accessors only read or write each field. A
 * copy made with clone is shallow. Every field is a primitive or an immutable String, so changing
 * a copy's fields never touches the original. The sample shows a required, editable input with a
 * placeholder, and the type names the kinds a field may take.
 */
package com.belvivia.mechanic_base.bean.quote;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PartSubItemBean implements Serializable, Cloneable {

    /**
     * bold : true
     * colour : '#63C532'
     * editable : true
     * fieldKey : a
     * fieldName : 建议零件
     * fieldType : INPUT  INPUT PULLDOWN RADIO DATETIME NUMBER SWITCH
     * fieldValue : 承办酒席需要
     * placeholder : 请输入建议零件
     * required : true
     */


    private boolean bold;
    private String colour;
    private boolean editable;
    private String fieldKey;
    private String fieldLedValue;
    private String fieldName;
    private String fieldNameKey;
    /**
     * Any string is accepted. Nothing here checks it against the kinds listed in the sample, so
     * callers that switch on it must handle unknown values.
     */
    private String fieldType;
    private String fieldValue;
    /**
     * Public, unlike the other fields, so it can be written directly as well as through its
     * setter. Both paths change the same value.
     */
    public String fieldValueDesc;
    private String placeholder;
    private boolean required;
    private boolean quickSearch;//是否可以快速配置

    public String getFieldValueDesc() {
        return fieldValueDesc;
    }

    public void setFieldValueDesc(String fieldValueDesc) {
        this.fieldValueDesc = fieldValueDesc;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String getFieldLedValue() {
        return fieldLedValue;
    }

    public void setFieldLedValue(String fieldLedValue) {
        this.fieldLedValue = fieldLedValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldNameKey() {
        return fieldNameKey;
    }

    public void setFieldNameKey(String fieldNameKey) {
        this.fieldNameKey = fieldNameKey;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isQuickSearch() {
        return quickSearch;
    }

    public void setQuickSearch(boolean quickSearch) {
        this.quickSearch = quickSearch;
    }

    @NonNull
    @Override
    public PartSubItemBean clone() throws CloneNotSupportedException {
        return (PartSubItemBean) super.clone();
    }
}
