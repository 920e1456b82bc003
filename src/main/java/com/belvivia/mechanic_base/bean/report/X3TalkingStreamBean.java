package com.belvivia.mechanic_base.bean.report;

import java.util.List;

/**
 * One streamed chunk of the AI talking points. done marks the last chunk.
 */
public class X3TalkingStreamBean {
    /**
     * Holds an error code and message, a list of messages whose content has a title and
     * salesScripts, and a done flag; all are read through getters only. messages and content may
     * be null, so a reader has to check each step before calling getContent().getSalesScripts().
     */
    private String error;
    private String errorMessage;
    private List<MessagesBean> messages;
    /**
     * False by default, so a chunk that never sets it reads as not the last one.
     */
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

    public static class ContentBean {
        private String title;
        private String salesScripts;

        public String getTitle() {
            return title;
        }

        public String getSalesScripts() {
            return salesScripts;
        }
    }

    public static class MessagesBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }
    }
}
