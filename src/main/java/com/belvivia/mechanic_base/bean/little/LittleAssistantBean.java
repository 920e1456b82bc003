package com.belvivia.mechanic_base.bean.little;

/**
 * Holds a name and a content string, exposed through getters only.
 */
public class LittleAssistantBean {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
