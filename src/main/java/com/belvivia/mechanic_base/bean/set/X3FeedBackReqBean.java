/*
 * Carries a feedback submission's attachments, contact, description, terminal and type as public
 * mutable fields.
 */
package com.belvivia.mechanic_base.bean.set;

import java.util.List;

public class X3FeedBackReqBean {
    public List<String> attachmentList;
    public String contactInfo;
    public String problemDescription;
    public String problemTerminal;
    public String problemType;
}
