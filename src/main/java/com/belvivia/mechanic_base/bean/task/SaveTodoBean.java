/*
 * Describes one to-do entry with content, id, completion flag, priority, remind time, car number
 * list, car owner and further string fields.
 */
package com.belvivia.mechanic_base.bean.task;

import java.util.List;

public class SaveTodoBean {
    public String content;
    public long id;
    public boolean isComplete;
    public String priorityLevel;
    public String remindTime;
    public String mgtCreate;
    public String operator;
    public String groupHeader;
    public List<String> carNumList;
    public long carOwnerUserId;
    public String carOwnerUserName;
}
