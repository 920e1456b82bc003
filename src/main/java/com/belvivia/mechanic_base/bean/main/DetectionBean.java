/*
 * Holds one detection system's serial and name, with its per-item question lists, as public
 * fields.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class DetectionBean {

    public List<QuestionToItemDetectionFirstVOListBean> questionToItemDetectionFirstVOList;
    public String questionToSystemSn;
    public String toSystem;

    @Override
    public String toString() {
        // Prints only the serial and name; the item list is left out.
        return "{" +
                "\"questionToSystemSn\":'" + questionToSystemSn + '\'' +
                ", \"toSystem\":'" + toSystem + '\'' +
                '}';
    }

    public static class QuestionToItemDetectionFirstVOListBean {

        public String itemName;
        public List<String> questionList;
        public String questionListStr;
    }
}
