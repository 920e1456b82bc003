/*
 * Holds an sn string and a list of label/value pairs, both exposed through getters only; nothing
 * in this class assigns them, so both stay null until code outside it sets the fields.
 */
package com.belvivia.mechanic_base.bean.first;

import java.util.List;

public class FirstFaultTypeBean {
    /**
     * Public as well as returned by getSn, so it can be written directly.
     */
    public String sn;
    private List<InquiryTypeListBean> inquiryTypeList;

    public String getSn() {
        return sn;
    }

    public List<InquiryTypeListBean> getInquiryTypeList() {
        return inquiryTypeList;
    }

    public static class InquiryTypeListBean {
        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }
}
