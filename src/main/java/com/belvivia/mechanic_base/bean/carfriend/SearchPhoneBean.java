/*
 * Holds a flat set of strings, ids, flags and Object-typed fields through getter/setter pairs. Its
 * only logic is toString, which writes every field in declaration order but prints a fixed mask
 * for three of them. The getters still return all fields unmasked, and the class is not
 * Serializable.
 */
package com.belvivia.mechanic_base.bean.carfriend;

public class SearchPhoneBean {

    private Object address;
    /**
     * A plain String; no date parsing or expiry check happens anywhere in this class.
     */
    private String authExpireDate;
    private Object birthday;
    private Object carBrandStyleNameList;
    private Object circleCarOwnerGroupRelevanceList;
    private Object coverThumbsAmount;
    private Object coverThumbsOrNot;
    /**
     * disable and locked are primitive booleans, so an object built without setting them reads
     * false for both.
     */
    private boolean disable;
    private Object email;
    private String gender;
    private long id;
    private long imgResourceId;
    private String imgUrl;
    private Object introduction;
    private Object jsOpenId;
    private String lastLoginIp;
    private Object lastLoginTime;
    private boolean locked;
    private String mgtCreate;
    /**
     * Masked in toString, but getMobile returns the full stored value.
     */
    private String mobile;
    private String name;
    private String openId;
    /**
     * Stored and returned as given. Only toString hides it; the getter and setter do not.
     */
    private String password;
    /**
     * role and gender are free Strings, and no set of allowed values is checked.
     */
    private String role;
    private Object sign;
    private String unionId;
    private long version;

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public String getAuthExpireDate() {
        return authExpireDate;
    }

    public void setAuthExpireDate(String authExpireDate) {
        this.authExpireDate = authExpireDate;
    }

    public Object getBirthday() {
        return birthday;
    }

    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    public Object getCarBrandStyleNameList() {
        return carBrandStyleNameList;
    }

    public void setCarBrandStyleNameList(Object carBrandStyleNameList) {
        this.carBrandStyleNameList = carBrandStyleNameList;
    }

    public Object getCircleCarOwnerGroupRelevanceList() {
        return circleCarOwnerGroupRelevanceList;
    }

    public void setCircleCarOwnerGroupRelevanceList(Object circleCarOwnerGroupRelevanceList) {
        this.circleCarOwnerGroupRelevanceList = circleCarOwnerGroupRelevanceList;
    }

    public Object getCoverThumbsAmount() {
        return coverThumbsAmount;
    }

    public void setCoverThumbsAmount(Object coverThumbsAmount) {
        this.coverThumbsAmount = coverThumbsAmount;
    }

    public Object getCoverThumbsOrNot() {
        return coverThumbsOrNot;
    }

    public void setCoverThumbsOrNot(Object coverThumbsOrNot) {
        this.coverThumbsOrNot = coverThumbsOrNot;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(long imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Object getIntroduction() {
        return introduction;
    }

    public void setIntroduction(Object introduction) {
        this.introduction = introduction;
    }

    public Object getJsOpenId() {
        return jsOpenId;
    }

    public void setJsOpenId(Object jsOpenId) {
        this.jsOpenId = jsOpenId;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public Object getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Object lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Object getSign() {
        return sign;
    }

    public void setSign(Object sign) {
        this.sign = sign;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Builds one String by concatenation, with keys in double quotes and String fields wrapped in
     * single quotes. Object and primitive fields are appended unquoted through string conversion,
     * so a null Object prints as null. For lastLoginIp, mobile and password, the literal *** is
     * written in place of the field whatever it holds, so mobile always prints as "mobile":'***',
     * even when null.
     */
    @Override
    public String toString() {
        // A new field appears in the output only if it is added here by hand. A String field added
        // without the single quotes would print unquoted, like the Object fields.
        return "{" +
                "\"address\":" + address +
                ", \"authExpireDate\":'" + authExpireDate + '\'' +
                ", \"birthday\":" + birthday +
                ", \"carBrandStyleNameList\":" + carBrandStyleNameList +
                ", \"circleCarOwnerGroupRelevanceList\":" + circleCarOwnerGroupRelevanceList +
                ", \"coverThumbsAmount\":" + coverThumbsAmount +
                ", \"coverThumbsOrNot\":" + coverThumbsOrNot +
                ", \"disable\":" + disable +
                ", \"email\":" + email +
                ", \"gender\":'" + gender + '\'' +
                ", \"id\":" + id +
                ", \"imgResourceId\":" + imgResourceId +
                ", \"imgUrl\":'" + imgUrl + '\'' +
                ", \"introduction\":" + introduction +
                ", \"jsOpenId\":" + jsOpenId +
                ", \"lastLoginIp\":'***'" +
                ", \"lastLoginTime\":" + lastLoginTime +
                ", \"locked\":" + locked +
                ", \"mgtCreate\":'" + mgtCreate + '\'' +
                ", \"mobile\":'***'" +
                ", \"name\":'" + name + '\'' +
                ", \"openId\":'" + openId + '\'' +
                ", \"password\":'***'" +
                ", \"role\":'" + role + '\'' +
                ", \"sign\":" + sign +
                ", \"unionId\":'" + unionId + '\'' +
                ", \"version\":" + version +
                '}';
    }
}
