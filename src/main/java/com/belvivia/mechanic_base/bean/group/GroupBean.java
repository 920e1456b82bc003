/*
 * Holds a group listing in three lists: groups the user has joined, groups not yet joined, and
 * car-owner users. Each list has a getter and setter, and the class has no other logic. Both group
 * lists use one entry type, JoinGroupListBean, whose fields describe a group and the latest post
 * shown for it. CarOwnerUserEntityListBean describes one owner entry. Both nested types are static
 * and Serializable, so entries can be created and passed around on their own, without a GroupBean.
 */
package com.belvivia.mechanic_base.bean.group;

import java.io.Serializable;
import java.util.List;

public class GroupBean {

    /**
     * No list is initialised and the getters return the stored reference as is, so any of the
     * three lists is null until its setter is called.
     */
    private List<JoinGroupListBean> joinGroupList;
    /**
     * Uses the same entry type as joinGroupList. Nothing checks which list an entry sits in
     * against that entry's hasJoin flag.
     */
    private List<JoinGroupListBean> unJoinGroupList;  //未加入群聊
    private List<CarOwnerUserEntityListBean> carOwnerUserEntityList;

    public List<JoinGroupListBean> getJoinGroupList() {
        return joinGroupList;
    }

    public void setJoinGroupList(List<JoinGroupListBean> joinGroupList) {
        this.joinGroupList = joinGroupList;
    }

    public List<CarOwnerUserEntityListBean> getCarOwnerUserEntityList() {
        return carOwnerUserEntityList;
    }

    public void setCarOwnerUserEntityList(List<CarOwnerUserEntityListBean> carOwnerUserEntityList) {
        this.carOwnerUserEntityList = carOwnerUserEntityList;
    }

    public List<JoinGroupListBean> getUnJoinGroupList() {
        return unJoinGroupList;
    }

    public void setUnJoinGroupList(List<JoinGroupListBean> unJoinGroupList) {
        this.unJoinGroupList = unJoinGroupList;
    }

    /**
     * Every field is a primitive or a String, so default Java serialization covers the whole
     * entry. With no serialVersionUID declared, Java derives the stream version from the class
     * shape, so adding or removing members makes entries serialized earlier unreadable.
     */
    public static class JoinGroupListBean implements Serializable{

        /**
         * Kept as a long and left at 0 when never set, so 0 cannot tell an empty group from
         * missing data.
         */
        private long carOwnerAmount;
        /**
         * Set on its own and not tied to the list the entry is placed in, so callers must keep the
         * flag and the list in step themselves.
         */
        private boolean hasJoin;
        private long id;
        /**
         * Time values in this class are plain Strings with no parsing or format check, so any
         * ordering or comparison by time is left to callers.
         */
        private String dynamicTime;
        private String introduction;
        private String joinTime;
        private String mgtCreate;
        private String name;
        private String lastCirclePostContent; //最后一条圈子实体内容
        private String lastCirclePostPublishUserName;
        /**
         * hasVideo and hasJpeg are separate flags that may both be true or both be false, and
         * neither is derived from postType.
         */
        private boolean hasVideo;
        private boolean hasJpeg;
        private long resourceId;
        private String resourceUrl;
        private String serviceBaseName;
        private String serviceBaseSn;
        private String sign;
        private String type;
        /**
         * Pin flag. topTime holds the matching time text, and nothing here keeps the two
         * consistent, for example clearing topTime when the flag goes false.
         */
        private boolean topOrNot;
        private String topTime;
        private String postType;//post圈子帖子的类型  文字  图片 视频
        private boolean newFlag;//是否为新的

        public boolean isNewFlag() {
            return newFlag;
        }

        public void setNewFlag(boolean newFlag) {
            this.newFlag = newFlag;
        }

        public String getPostType() {
            return postType;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }

        public String getLastCirclePostPublishUserName() {
            return lastCirclePostPublishUserName;
        }

        public void setLastCirclePostPublishUserName(String lastCirclePostPublishUserName) {
            this.lastCirclePostPublishUserName = lastCirclePostPublishUserName;
        }

        public boolean isHasVideo() {
            return hasVideo;
        }

        public void setHasVideo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }

        public boolean isHasJpeg() {
            return hasJpeg;
        }

        public void setHasJpeg(boolean hasJpeg) {
            this.hasJpeg = hasJpeg;
        }

        public String getTopTime() {
            return topTime;
        }

        public void setTopTime(String topTime) {
            this.topTime = topTime;
        }

        public boolean isTopOrNot() {
            return topOrNot;
        }

        public void setTopOrNot(boolean topOrNot) {
            this.topOrNot = topOrNot;
        }

        public String getLastCirclePostContent() {
            return lastCirclePostContent;
        }

        public void setLastCirclePostContent(String lastCirclePostContent) {
            this.lastCirclePostContent = lastCirclePostContent;
        }

        /**
         * Declared apart from the other fields, but it is an ordinary instance field and is
         * serialized along with them.
         */
        private boolean dynamic;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getCarOwnerAmount() {
            return carOwnerAmount;
        }

        public void setCarOwnerAmount(long carOwnerAmount) {
            this.carOwnerAmount = carOwnerAmount;
        }

        public boolean isHasJoin() {
            return hasJoin;
        }

        public void setHasJoin(boolean hasJoin) {
            this.hasJoin = hasJoin;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getDynamicTime() {
            return dynamicTime;
        }

        public void setDynamicTime(String dynamicTime) {
            this.dynamicTime = dynamicTime;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getJoinTime() {
            return joinTime;
        }

        public void setJoinTime(String joinTime) {
            this.joinTime = joinTime;
        }

        public String getMgtCreate() {
            return mgtCreate;
        }

        public void setMgtCreate(String mgtCreate) {
            this.mgtCreate = mgtCreate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getServiceBaseName() {
            return serviceBaseName;
        }

        public void setServiceBaseName(String serviceBaseName) {
            this.serviceBaseName = serviceBaseName;
        }

        public boolean isDynamic() {
            return dynamic;
        }

        public void setDynamic(boolean dynamic) {
            this.dynamic = dynamic;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * Same serialization rules as JoinGroupListBean: only primitives and Strings, default Java
     * serialization, and a stream version derived from the class shape.
     */
    public static class CarOwnerUserEntityListBean implements Serializable{

        private String imgUrl;
        private String name;
        private long id;
        private String mgtModified;
        private boolean topOrNot;
        private String topTime;
        private String postType;//post圈子帖子的类型  文字  图片 视频
        private boolean newFlag;//是否为新的

        public boolean isNewFlag() {
            return newFlag;
        }

        public void setNewFlag(boolean newFlag) {
            this.newFlag = newFlag;
        }

        public String getPostType() {
            return postType;
        }

        public void setPostType(String postType) {
            this.postType = postType;
        }
        public String getTopTime() {
            return topTime;
        }

        public void setTopTime(String topTime) {
            this.topTime = topTime;
        }

        public boolean isTopOrNot() {
            return topOrNot;
        }

        public void setTopOrNot(boolean topOrNot) {
            this.topOrNot = topOrNot;
        }
        /**
         * Leaves every String null, both flags false and id 0.
         */
        public CarOwnerUserEntityListBean(){}

        /**
         * Fills only the image, name and id. mgtModified, topTime and postType stay null and both
         * flags stay false, so new CarOwnerUserEntityListBean(url, "A", 5) gives getId() 5 and
         * getTopTime() null.
         */
        public CarOwnerUserEntityListBean(String imgUrl, String name, long id) {
            this.imgUrl = imgUrl;
            this.name = name;
            this.id = id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getMgtModified() {
            return mgtModified;
        }

        public void setMgtModified(String mgtModified) {
            this.mgtModified = mgtModified;
        }
    }
}
