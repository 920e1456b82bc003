/*
 * Holds one AI damage identification result item: name, sn, icon and url data, a selected flag,
 * attached resource records, url lists and a list of answers held as QuestionListBean. Several
 * fields are declared as Object, so their contents stay untyped until a caller inspects them.
 * Every field is private and reached only through its getter and setter. The nested
 * QuestionListBean follows the same pattern for each answer's text, icon key and url, selected
 * flag and sn.
 */
package com.belvivia.mechanic_base.bean.first;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;

import java.util.List;

public class AiDamageIdentifyResultBean {

    /**
     * Typed as Object, so whatever a deserializer puts here, such as a string, a number, a map or
     * null, is kept as it is; callers must check the runtime type before casting.
     */
    private Object brand;
    private Object icon;
    private Object iconList;
    private String iconType;
    private String itemName;
    private Object itemUrl;
    private Object model;
    private Object remark;
    /**
     * Primitive boolean, so it is false until set, unlike the Object-typed success field, which
     * stays null.
     */
    private boolean selected;
    private String sn;
    private Object success;
    private Object type;
    /**
     * The list getters and setters return and store the same list reference, so edits made through
     * one holder show up in the other.
     */
    private List<CommonResourceInfoBean> itemResourceList;
    private List<String> itemUrlList;
    private List<QuestionListBean> questionList;
    private List<String> urlIdList;



    public Object getBrand() {
        return brand;
    }

    public void setBrand(Object brand) {
        this.brand = brand;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public Object getIconList() {
        return iconList;
    }

    public void setIconList(Object iconList) {
        this.iconList = iconList;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Object getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(Object itemUrl) {
        this.itemUrl = itemUrl;
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Object getSuccess() {
        return success;
    }

    public void setSuccess(Object success) {
        this.success = success;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public List<CommonResourceInfoBean> getItemResourceList() {
        return itemResourceList;
    }

    public void setItemResourceList(List<CommonResourceInfoBean> itemResourceList) {
        this.itemResourceList = itemResourceList;
    }

    public List<String> getItemUrlList() {
        return itemUrlList;
    }

    public void setItemUrlList(List<String> itemUrlList) {
        this.itemUrlList = itemUrlList;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<String> getUrlIdList() {
        return urlIdList;
    }

    public void setUrlIdList(List<String> urlIdList) {
        this.urlIdList = urlIdList;
    }

    /**
     * Static nested, so instances can be built and deserialized on their own without an enclosing
     * AiDamageIdentifyResultBean.
     */
    public static class QuestionListBean {
        /**
         * answer : 不解决
         * iconKey : null
         * iconUrl : null
         * selected : false
         * sn : 6991394
         */

        private String answer;
        /**
         * Plain strings that the sample above shows as null when an answer has no icon, so callers
         * must null-check them before use.
         */
        private String iconKey;
        private String iconUrl;
        /**
         * Separate from the outer selected flag; each answer keeps its own selection state.
         */
        private boolean selected;
        private String sn;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getIconKey() {
            return iconKey;
        }

        public void setIconKey(String iconKey) {
            this.iconKey = iconKey;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }
    }
}
