/*
 * Each message carries one consultation step as its content: its index, step name, location,
 * reason, probability and method. All fields are private with getters only, and the list stays
 * null unless it is filled.
 */
package com.belvivia.mechanic_base.bean.ai;

import java.util.List;

/**
 * One streamed chunk of the AI fault diagnosis. isDone marks the last chunk.
 */
public class X3AiFaultResponseBean {
    private String error;
    private String errorMessage;
    private List<MessagesBean> messages;
    private boolean isDone;

    public String getError() {
        return error;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MessagesBean> getMessages() {
        return messages;
    }

    /**
     * The getter for the boolean isDone keeps the doubled prefix, isIsDone.
     */
    public boolean isIsDone() {
        return isDone;
    }

    public static class ConsultationListBean {
        /**
         * index is an int and can order the steps; probability stays a string, so it is never
         * compared as a number here.
         */
        private int index;
        private String location;
        private String method;
        private String probability;
        private String reason;
        private String stepName;

        public int getIndex() {
            return index;
        }

        public String getLocation() {
            return location;
        }

        public String getMethod() {
            return method;
        }

        public String getProbability() {
            return probability;
        }

        public String getReason() {
            return reason;
        }

        public String getStepName() {
            return stepName;
        }
    }

    public static class MessagesBean {
        private ConsultationListBean content;

        public ConsultationListBean getContent() {
            return content;
        }
    }
}
