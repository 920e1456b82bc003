/*
 * Splits SaveTodoBean items into an undone list and a completed list, each exposed through a
 * getter and a setter that store and return the list reference itself.
 */
package com.belvivia.mechanic_base.bean.task;

import java.util.List;

public class MapToDoList {
    private List<SaveTodoBean> unDoList;
    private List<SaveTodoBean> completeList;


    public List<SaveTodoBean> getUnDoList() {
        return unDoList;
    }

    public void setUnDoList(List<SaveTodoBean> unDoList) {
        this.unDoList = unDoList;
    }

    public List<SaveTodoBean> getCompleteList() {
        return completeList;
    }

    public void setCompleteList(List<SaveTodoBean> completeList) {
        this.completeList = completeList;
    }


}
