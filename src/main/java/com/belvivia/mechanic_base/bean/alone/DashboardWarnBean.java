/*
 * Plain result model of a recognition pass: per-question recognition results, detected elements,
 * resource entries with a fail status, and the ids of resources that failed.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class DashboardWarnBean {
    public List<RecognitionResult> recognitionList;
    public List<ElementsDTO> elements;
    public List<ReSourceUrl> resourceUrlList;

    public List<String> failResourceIdList;

    public static class ElementsDTO {
        /**
         * boxes and score are typed Object, so readers must check their runtime type before use.
         */
        public Object boxes;
        public String className;
        public String label;
        public Object score;
    }

    public static class ReSourceUrl {
        public String mimeType;
        public long key;
        public String value;
        public boolean failStatus;
    }

    public static class RecognitionResult {
        public Object numericInfo;
        public String parts;
        public double probability;
        public long questionBaseId;
        public long receiveDetectionFirstId;
        public double totalArea;
        public double totalRatio;
        public String type;
        public boolean ifManEdit;
    }
}
