/*
 * Describes one circle group as seen by a car owner: the group itself, a membership record tying a
 * user to it, and a count of car-owner users, all as plain mutable beans. CircleGroupBean nests a
 * list of CarOwnerListBean members whose fields largely mirror the membership record, though
 * several are typed differently, such as topOrNot and topTime. Every accessor reads or writes one
 * field directly with no validation or copying. Every class here implements Serializable, so the
 * whole tree can be serialized together.
 */
package com.belvivia.mechanic_base.bean.group;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field, so the nested types must stay Serializable.
 * With no serialVersionUID declared, the runtime derives one from the class shape, so adding,
 * removing or retyping a field makes earlier serialized copies fail to load.
 */
public class GroupInfoBean implements Serializable {

    /**
     * Null until set, and no getter here substitutes a default, so callers must check it before
     * reading membership fields.
     */
    private CircleCarOwnerGroupRelevanceBean circleCarOwnerGroupRelevance;

    private CircleGroupBean circleGroup;
    /**
     * Held as a primitive long, so it reads 0 when never set; CircleGroupBean keeps a separate
     * carOwnerAmount typed as Object, and neither is derived from the other.
     */
    private long carOwnerUserAmount;

    public long getCarOwnerUserAmount() {
        return carOwnerUserAmount;
    }

    public void setCarOwnerUserAmount(long carOwnerUserAmount) {
        this.carOwnerUserAmount = carOwnerUserAmount;
    }

    public CircleCarOwnerGroupRelevanceBean getCircleCarOwnerGroupRelevance() {
        return circleCarOwnerGroupRelevance;
    }

    public void setCircleCarOwnerGroupRelevance(CircleCarOwnerGroupRelevanceBean circleCarOwnerGroupRelevance) {
        this.circleCarOwnerGroupRelevance = circleCarOwnerGroupRelevance;
    }

    public CircleGroupBean getCircleGroup() {
        return circleGroup;
    }

    public void setCircleGroup(CircleGroupBean circleGroup) {
        this.circleGroup = circleGroup;
    }

    /**
     * Static nested, so it is created without an outer GroupInfoBean instance; it ties a userId to
     * the group identified by circleGroupId.
     */
    public static class CircleCarOwnerGroupRelevanceBean implements Serializable {
        private boolean topTime;

        private String userPostType;

        public String getUserPostType() {
            return userPostType;
        }

        public void setUserPostType(String userPostType) {
            this.userPostType = userPostType;
        }


        private long circleGroupId;
        /**
         * A boolean here, read through getTopOrNot; the member rows in CarOwnerListBean keep a
         * field of the same name typed as Object.
         */
        private boolean topOrNot;
        private boolean dynamic;
        private long userId;
        private long id;
        private String joinTime;
        /**
         * A numeric status, while CircleGroupBean.status is a boolean; the two are separate
         * fields, and nothing converts one to the other.
         */
        private long status;

        public long getCircleGroupId() {
            return circleGroupId;
        }

        public void setCircleGroupId(long circleGroupId) {
            this.circleGroupId = circleGroupId;
        }

        public boolean getTopOrNot() {
            return topOrNot;
        }

        public void setTopOrNot(boolean topOrNot) {
            this.topOrNot = topOrNot;
        }

        public boolean isDynamic() {
            return dynamic;
        }

        public void setDynamic(boolean dynamic) {
            this.dynamic = dynamic;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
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

        public long getStatus() {
            return status;
        }

        public void setStatus(long status) {
            this.status = status;
        }
    }

    /**
     * Holds the group's own descriptive fields plus its member list; booleans such as hasJoin and
     * status read false, and longs read 0, when never set.
     */
    public static class CircleGroupBean implements Serializable {
        /**
         * Stored as a String, but getDynamicTime returns it typed as Object, so code reading it as
         * text must cast; setDynamicTime accepts only a String.
         */
        private String dynamicTime;

        /**
         * These two are typed as Object and accept any value. For serialization to succeed,
         * whatever is stored in them must itself be Serializable, otherwise writing the object
         * throws NotSerializableException.
         */
        private Object userName;
        private Object carOwnerAmount;
        /**
         * hasJoin and joinTime are kept independently, so nothing here stops hasJoin from being
         * false while joinTime holds a value.
         */
        private boolean hasJoin;
        private String joinTime;
        private String lastCirclePostContent;
        private String resourceUrl;
        private long id;
        private String introduction;
        private String sign;
        private String name;
        private String serviceBaseName;
        private String serviceBaseSn;
        /**
         * Free text kept separate from the boolean status below; setting one never updates the
         * other.
         */
        private String statusDesc;
        private long operatorUserId;
        private String mgtCreate;
        private long resourceId;
        private boolean status;
        /**
         * Null until set. The declared type is the List interface, so the list actually stored
         * must be a serializable implementation for this bean to serialize.
         */
        private List<CarOwnerListBean> carOwnerList;


        public Object getCarOwnerAmount() {
            return carOwnerAmount;
        }

        public void setCarOwnerAmount(Object carOwnerAmount) {
            this.carOwnerAmount = carOwnerAmount;
        }

        public Object getDynamicTime() {
            return dynamicTime;
        }

        public void setDynamicTime(String dynamicTime) {
            this.dynamicTime = dynamicTime;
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

        public String getLastCirclePostContent() {
            return lastCirclePostContent;
        }

        public void setLastCirclePostContent(String lastCirclePostContent) {
            this.lastCirclePostContent = lastCirclePostContent;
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

        public long getOperatorUserId() {
            return operatorUserId;
        }

        public void setOperatorUserId(long operatorUserId) {
            this.operatorUserId = operatorUserId;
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

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public void setStatusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
        }

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        /**
         * Returns the stored list itself, not a copy, so additions or removals through it change
         * this group's member list.
         */
        public List<CarOwnerListBean> getCarOwnerList() {
            return carOwnerList;
        }

        public void setCarOwnerList(List<CarOwnerListBean> carOwnerList) {
            this.carOwnerList = carOwnerList;
        }

        /**
         * One member row. It repeats many fields of CircleCarOwnerGroupRelevanceBean but types
         * topTime, topOrNot and circleGroupName as Object, so values copied between the two
         * classes need explicit conversion.
         */
        public static class CarOwnerListBean implements Serializable {
            /**
             * Accepts any value, so readers must check its runtime type before casting; a
             * non-serializable value here makes serializing the group fail.
             */
            private Object topTime;
            private String userPostType;

            public String getUserPostType() {
                return userPostType;
            }

            public void setUserPostType(String userPostType) {
                this.userPostType = userPostType;
            }

            /**
             * A long here, while circleGroupName below is an Object, so a name read from a member
             * row needs a cast before it can be used as text.
             */
            private long circleGroupId;
            private Object circleGroupName;
            private Object topOrNot;
            private boolean dynamic;
            private String userResourceUrl;
            private String mgtCreate;
            private String mgtModified;
            private String joinTime;
            /**
             * A plain long stored and returned as given; nothing here compares or increments it.
             */
            private long version;
            /**
             * A String here, whereas CircleGroupBean.userName is typed as Object; the two are
             * unrelated fields.
             */
            private String userName;
            private long id;
            private long userId;
            /**
             * Numeric like the relevance bean's status, not boolean like the group's.
             */
            private long status;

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

            /**
             * Returns the raw Object, so code expecting a boolean must check for null and for the
             * stored type before unboxing.
             */
            public Object getTopOrNot() {
                return topOrNot;
            }

            public void setTopOrNot(Object topOrNot) {
                this.topOrNot = topOrNot;
            }

            public Object getTopTime() {
                return topTime;
            }

            public void setTopTime(Object topTime) {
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
    }
}
