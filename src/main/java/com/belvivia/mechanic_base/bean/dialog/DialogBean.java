package com.belvivia.mechanic_base.bean.dialog;

public class DialogBean {
    private String action;
    private String todoListId;
    private String type;
    /**
     * Primitive long, so it reads 0 until set rather than null; carAmount behaves the same way.
     */
    private long userAmount;
    private long carAmount;

    public long getUserAmount() {
        return userAmount;
    }

    public void setUserAmount(long userAmount) {
        this.userAmount = userAmount;
    }

    public long getCarAmount() {
        return carAmount;
    }

    public void setCarAmount(long carAmount) {
        this.carAmount = carAmount;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTodoListId() {
        return todoListId;
    }

    public void setTodoListId(String todoListId) {
        this.todoListId = todoListId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DialogBean{" +
                "action='" + action + '\'' +
                ", todoListId='" + todoListId + '\'' +
                ", type='" + type + '\'' +
                ", userAmount=" + userAmount +
                ", carAmount=" + carAmount +
                '}';
    }

    public long workBaseId;
    public long receiveBaseId;
    public boolean  ifDetection;
}
