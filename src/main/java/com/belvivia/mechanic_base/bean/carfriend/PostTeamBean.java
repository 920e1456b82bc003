/*
 * Holds a flat set of ids, flags, names and time strings through plain getter/setter pairs, with
 * no logic between them. Unlike the PostNewBean types it does not implement Serializable, so
 * passing it to Java object serialization throws NotSerializableException. Its long fields read 0
 * and its booleans false until set.
 */
package com.belvivia.mechanic_base.bean.carfriend;

public class PostTeamBean {

    private long circleGroupId;
    /**
     * circleGroupName, limitAmount and statusList are Object-typed and null until set; callers
     * must check the runtime type before casting.
     */
    private Object circleGroupName;
    private boolean dynamic;
    private long id;
    private String joinTime;
    private Object limitAmount;
    private String mgtCreate;
    private String mgtModified;
    /**
     * A long here but a boolean in PostNewBean.CircleGroupEntityBean, so values copied between
     * them need an explicit mapping; this class fixes no meaning for any number.
     */
    private long status;
    private Object statusList;
    /**
     * Set independently of topTime, so nothing clears topTime when this flag is set false and the
     * two can disagree.
     */
    private boolean topOrNot;
    private String topTime;
    private long userId;
    private String userName;
    private String userPostType;
    private String userResourceUrl;
    /**
     * Only stored and returned; nothing here increments or compares it.
     */
    private long version;
    private long staffBaseId;

    public long getStaffBaseId() {
        return staffBaseId;
    }

    public void setStaffBaseId(long staffBaseId) {
        this.staffBaseId = staffBaseId;
    }

    public long getCircleGroupId() {
        return circleGroupId;
    }

    public void setCircleGroupId(long circleGroupId) {
        this.circleGroupId = circleGroupId;
    }

    public Object getCircleGroupName() {
        return circleGroupName;
    }

    public void setCircleGroupName(Object circleGroupName) {
        this.circleGroupName = circleGroupName;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public Object getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(Object limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public String getMgtModified() {
        return mgtModified;
    }

    public void setMgtModified(String mgtModified) {
        this.mgtModified = mgtModified;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public Object getStatusList() {
        return statusList;
    }

    public void setStatusList(Object statusList) {
        this.statusList = statusList;
    }

    public boolean isTopOrNot() {
        return topOrNot;
    }

    public void setTopOrNot(boolean topOrNot) {
        this.topOrNot = topOrNot;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPostType() {
        return userPostType;
    }

    public void setUserPostType(String userPostType) {
        this.userPostType = userPostType;
    }

    public String getUserResourceUrl() {
        return userResourceUrl;
    }

    public void setUserResourceUrl(String userResourceUrl) {
        this.userResourceUrl = userResourceUrl;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
