/*
 * Holds one parsed chunk as a read-only tree. Each message has one content, which is a checkpoint
 * name with its list of conditions. Each condition is a name and a status string, and there are no
 * setters at any level.
 */
package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

/**
 * One streamed chunk of the AI detection-report result. done marks the last chunk; error and
 * errorMessage are set when the stream failed.
 */
public class X3AiDetectionResultBean {
    private String error;
    private String errorMessage;
    /**
     * Nothing here initialises the list, so it stays null when the source carries no messages;
     * check it before iterating.
     */
    private List<MessagesBean> messages;
    private boolean done;

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public boolean isDone() {
        return done;
    }

    public static class ConditionListBean {
        /**
         * The status is kept as the string received and is not mapped to an enum.
         */
        private String conditionName;
        private String conditionStatus;

        public String getConditionName() {
            return conditionName;
        }

        public String getConditionStatus() {
            return conditionStatus;
        }
    }

    public static class ContentBean {
        private String checkpointName;
        private List<ConditionListBean> conditionList;

        public String getCheckpointName() {
            return checkpointName;
        }

        public List<ConditionListBean> getConditionList() {
            return conditionList;
        }
    }

    public static class MessagesBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }
    }
}
