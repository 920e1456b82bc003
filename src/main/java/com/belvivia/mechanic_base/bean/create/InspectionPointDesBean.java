/*
 * The tree reads from the top down: the template name, then each system with its items, then each
 * item with its questions. The lists are never initialised here, so any level may be null.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

/**
 * Description of an inspection template: its systems, their items and the questions of each item.
 */
public class InspectionPointDesBean {
    private String name;
    private List<QuestionDetectionTempletSystemListBean> questionDetectionTempletSystemList;

    public String getName() {
        return name;
    }

    /**
     * name is the only field in the whole tree with a setter.
     */
    public void setName(String name) {
        this.name = name;
    }

    public List<QuestionDetectionTempletSystemListBean> getQuestionDetectionTempletSystemList() {
        return questionDetectionTempletSystemList;
    }

    /**
     * The second level: a system, named by name, that owns its items.
     */
    public static class QuestionDetectionTempletSystemListBean {
        private String name;
        private List<QuestionDetectionTempletItemListBean> questionDetectionTempletItemList;

        public String getName() {
            return name;
        }

        public List<QuestionDetectionTempletItemListBean> getQuestionDetectionTempletItemList() {
            return questionDetectionTempletItemList;
        }
    }

    public static class QuestionDetectionTempletItemListBean {
        private String name;
        private List<QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList;

        public String getName() {
            return name;
        }

        public List<QuestionDetectionTempletQuestionListBean> getQuestionDetectionTempletQuestionList() {
            return questionDetectionTempletQuestionList;
        }
    }

    /**
     * A leaf: it has no list below it.
     */
    public static class QuestionDetectionTempletQuestionListBean {
        private String name;
        /**
         * These three public strings have no getters, so they are read as fields; the probability
         * is text, not a number.
         */
        public String anomalyProbability;
        public String detectionGuidance;
        public String salesProjects;

        public String getName() {
            return name;
        }
    }
}
