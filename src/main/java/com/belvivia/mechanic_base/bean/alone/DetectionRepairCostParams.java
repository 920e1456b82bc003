/*
 * Mutable parameter holder whose fields are all public and also have matching getters and setters,
 * so writing a field directly and calling its setter have the same effect. It also holds a list of
 * nested ServiceBaseListBean entries, each a name string and an sn string. Nothing is validated,
 * copied or defaulted beyond Java's own defaults: every String and the list start null,
 * questionBaseId starts at 0 and regenerate at false.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class DetectionRepairCostParams {

    public String address;
    /**
     * Typed String here, while DetectionAiIdentificationBean and SearchNewBean keep workBaseId as
     * a long, so moving the value between them needs a conversion.
     */
    public String workBaseId;
    public String questionBaseName;
    public String questionBaseStatusCode;
    public String questionBaseStatusName;
    public long questionBaseId;
    /**
     * Held as one String; this class neither parses nor checks its contents.
     */
    public String options;
    public String toItemName;
    public boolean regenerate;

    public List<ServiceBaseListBean> serviceBaseList;

    /**
     * Returns the stored list reference itself, so changes made through it are visible in this
     * object.
     */
    public List<ServiceBaseListBean> getServiceBaseList() {
        return serviceBaseList;
    }

    /**
     * Stores the given reference without copying; passing null clears the list.
     */
    public void setServiceBaseList(List<ServiceBaseListBean> serviceBaseList) {
        this.serviceBaseList = serviceBaseList;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQuestionBaseName() {
        return questionBaseName;
    }

    public void setQuestionBaseName(String questionBaseName) {
        this.questionBaseName = questionBaseName;
    }

    public String getQuestionBaseStatusCode() {
        return questionBaseStatusCode;
    }

    public void setQuestionBaseStatusCode(String questionBaseStatusCode) {
        this.questionBaseStatusCode = questionBaseStatusCode;
    }

    public String getQuestionBaseStatusName() {
        return questionBaseStatusName;
    }

    public void setQuestionBaseStatusName(String questionBaseStatusName) {
        this.questionBaseStatusName = questionBaseStatusName;
    }

    public boolean isRegenerate() {
        return regenerate;
    }

    public void setRegenerate(boolean regenerate) {
        this.regenerate = regenerate;
    }


    public long getQuestionBaseId() {
        return questionBaseId;
    }


    public String getWorkBaseId() {
        return workBaseId;
    }

    /**
     * Accepts only a String, so a numeric id has to be converted by the caller before it is
     * stored.
     */
    public void setWorkBaseId(String workBaseId) {
        this.workBaseId = workBaseId;
    }


    public void setQuestionBaseId(long questionBaseId) {
        this.questionBaseId = questionBaseId;
    }


    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getToItemName() {
        return toItemName;
    }

    public void setToItemName(String toItemName) {
        this.toItemName = toItemName;
    }


    /**
     * Static nested, so entries can be created without an outer instance; both fields start null.
     */
    public static class ServiceBaseListBean {

        public String serviceBaseName;
        public String serviceBaseSn;

        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public void setServiceBaseName(String serviceBaseName) {
            this.serviceBaseName = serviceBaseName;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }
    }
}
