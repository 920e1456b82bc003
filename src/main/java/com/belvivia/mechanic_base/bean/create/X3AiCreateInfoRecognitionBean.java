package com.belvivia.mechanic_base.bean.create;

import java.util.List;

/**
 * Result of the AI recognition of the car-creation form: each recognised field by its sn.
 */
public class X3AiCreateInfoRecognitionBean {
    /**
     * status and receiveIndex are ints with no setters, read through their getters.
     */
    private int status;
    private int receiveIndex;
    /**
     * Stays null when the source lists no fields, since it is never initialised here.
     */
    private List<ReceiveFieldInfoListBean> receiveFieldInfoList;

    public int getStatus() {
        return status;
    }

    public int getReceiveIndex() {
        return receiveIndex;
    }

    public List<ReceiveFieldInfoListBean> getReceiveFieldInfoList() {
        return receiveFieldInfoList;
    }

    /**
     * fieldSn names the form field. fieldValue and fieldValueName are both kept, so the stored
     * value and the shown name can be different strings.
     */
    public static class ReceiveFieldInfoListBean {
        private String fieldSn;
        private String fieldValue;
        private String fieldValueName;

        public String getFieldSn() {
            return fieldSn;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public String getFieldValueName() {
            return fieldValueName;
        }
    }
}
