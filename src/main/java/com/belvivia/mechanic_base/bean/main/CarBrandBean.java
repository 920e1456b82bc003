/*
 * Entry of a brand or style list: a label/value pair plus a sort letter, a selection flag, an
 * optional nested image resource, and several brand and style name and id fields. Most private
 * fields have both a getter and a setter. fullStyleName, carBrandId and carStyleId have getters
 * only, and three public name and URL fields are read and written directly.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * One entry of the brand / style pickers: label is the shown name and value its id; sortLetters
 * is the index letter of the alphabetic list.
 */
public class CarBrandBean {
    private String label;
    private String value;
    /**
     * Null unless setKwParam was called, so getKwParam().getResourceUrl() throws
     * NullPointerException on an entry that has none.
     */
    private KwParamBean kwParam;
    private String sortLetters;
    /**
     * False by default; flipped through setSelect, for example when one list entry is chosen.
     */
    private boolean select;
    private String brandName;
    private String styleName;
    /**
     * Has a getter but no setter, so nothing in this class assigns it.
     */
    private String fullStyleName;
    /**
     * Brand and style ids are kept as strings and only have getters; they can be null even when
     * the label/value pair is filled.
     */
    private String carBrandId;
    private String carStyleId;
    /**
     * Public fields kept apart from the private brandName and styleName; setting one set does not
     * update the other.
     */
    public String carBrandName;
    public String carBrandUrl;
    public String carStyleName;

    /**
     * Fills only label and value; every other field keeps its default (null strings, select
     * false).
     */
    public CarBrandBean(String label, String value) {
        this.label = label;
        this.value = value;
    }

    /**
     * Leaves every field at its default, so values have to be set afterwards through the setters
     * or the public fields.
     */
    public CarBrandBean() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public KwParamBean getKwParam() {
        return kwParam;
    }

    public void setKwParam(KwParamBean kwParam) {
        this.kwParam = kwParam;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public String getFullStyleName() {
        return fullStyleName;
    }

    public String getCarBrandId() {
        return carBrandId;
    }

    public String getCarStyleId() {
        return carStyleId;
    }

    /**
     * Nested image holder; its single resourceUrl is read and written through a getter and setter.
     */
    public static class KwParamBean {
        private String resourceUrl;

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }
    }
}
