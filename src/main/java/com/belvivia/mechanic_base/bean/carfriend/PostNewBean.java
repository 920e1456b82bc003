/*
 * Holds a group record and one page of post entries, as a tree of plain mutable objects.
 * PostNewBean owns two references, a CircleGroupEntityBean and a CirclePostBaseListBean. The page
 * bean in turn owns a List of ListBean entries, which reuse nested types declared under
 * PostBean.ListBean for reposts, resources, steps and discussions. No class here validates,
 * derives or links any field, so agreement between parts, such as a post's circleGroupId and the
 * group's id, rests entirely on whoever fills the tree. Every level implements Serializable, but
 * Java serialization succeeds only if every non-null object it reaches is serializable too.
 */
package com.belvivia.mechanic_base.bean.carfriend;

import java.io.Serializable;
import java.util.List;

/**
 * No constructor or setter enforces presence, so either reference may be null and readers should
 * check both before going into the group or the page.
 */
public class PostNewBean implements Serializable {

    private CircleGroupEntityBean circleGroupEntity;
    private CirclePostBaseListBean circlePostBaseList;

    public CircleGroupEntityBean getCircleGroupEntity() {
        return circleGroupEntity;
    }

    public void setCircleGroupEntity(CircleGroupEntityBean circleGroupEntity) {
        this.circleGroupEntity = circleGroupEntity;
    }

    public CirclePostBaseListBean getCirclePostBaseList() {
        return circlePostBaseList;
    }

    public void setCirclePostBaseList(CirclePostBaseListBean circlePostBaseList) {
        this.circlePostBaseList = circlePostBaseList;
    }

    /**
     * Primitive fields here read as 0 or false when never set. Object-typed fields read as null
     * and have no static type, so a caller must test the runtime type and cast before using values
     * such as hasJoin or topTime.
     */
    public static class CircleGroupEntityBean implements Serializable {

        /**
         * Reads zero both when the count really was 0 and when nothing ever set it; the bean
         * cannot tell these two cases apart.
         */
        private long carOwnerAmount;
        /**
         * Each Object-typed setter stores exactly the reference it is given, and the getter hands
         * back that same reference, so mutating the returned object also changes this bean.
         */
        private Object carOwnerList;
        private Object dynamic;
        private Object dynamicTime;
        private Object hasJoin;
        private Object hasJpeg;
        private Object hasVideo;
        /**
         * No code here ties this id to the circleGroupId values on the post entries, so any
         * matching of posts to this group is left to callers.
         */
        private long id;
        private String introduction;
        private String joinTime;
        private Object lastCirclePostContent;
        private Object lastCirclePostPublishUserName;
        /**
         * Kept as raw Strings with no parsing or format check, so any ordering or arithmetic on
         * mgtCreate and mgtModified needs the caller to parse them first.
         */
        private String mgtCreate;
        private String mgtModified;
        private String name;
        private long operatorUserId;
        private long resourceId;
        private String resourceUrl;
        private String resourceUrlBG;
        private Object serviceBaseList;
        private Object serviceBaseNameList;
        private String sign;
        /**
         * A boolean here but a long in PostTeamBean, so code moving a status between the two beans
         * cannot copy it directly.
         */
        private boolean status;
        private String statusDesc;
        private Object topOrNot;
        private Object topTime;
        private Object userName;
        /**
         * Only stored and returned; nothing in this class increments or compares it.
         */
        private long version;

        public long getCarOwnerAmount() {
            return carOwnerAmount;
        }

        public void setCarOwnerAmount(long carOwnerAmount) {
            this.carOwnerAmount = carOwnerAmount;
        }

        public Object getCarOwnerList() {
            return carOwnerList;
        }

        public void setCarOwnerList(Object carOwnerList) {
            this.carOwnerList = carOwnerList;
        }

        public Object getDynamic() {
            return dynamic;
        }

        public void setDynamic(Object dynamic) {
            this.dynamic = dynamic;
        }

        public Object getDynamicTime() {
            return dynamicTime;
        }

        public void setDynamicTime(Object dynamicTime) {
            this.dynamicTime = dynamicTime;
        }

        public Object getHasJoin() {
            return hasJoin;
        }

        public void setHasJoin(Object hasJoin) {
            this.hasJoin = hasJoin;
        }

        public Object getHasJpeg() {
            return hasJpeg;
        }

        public void setHasJpeg(Object hasJpeg) {
            this.hasJpeg = hasJpeg;
        }

        public Object getHasVideo() {
            return hasVideo;
        }

        public void setHasVideo(Object hasVideo) {
            this.hasVideo = hasVideo;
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

        public Object getLastCirclePostContent() {
            return lastCirclePostContent;
        }

        public void setLastCirclePostContent(Object lastCirclePostContent) {
            this.lastCirclePostContent = lastCirclePostContent;
        }

        public Object getLastCirclePostPublishUserName() {
            return lastCirclePostPublishUserName;
        }

        public void setLastCirclePostPublishUserName(Object lastCirclePostPublishUserName) {
            this.lastCirclePostPublishUserName = lastCirclePostPublishUserName;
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

        public String getResourceUrlBG() {
            return resourceUrlBG;
        }

        public void setResourceUrlBG(String resourceUrlBG) {
            this.resourceUrlBG = resourceUrlBG;
        }

        public Object getServiceBaseList() {
            return serviceBaseList;
        }

        public void setServiceBaseList(Object serviceBaseList) {
            this.serviceBaseList = serviceBaseList;
        }

        public Object getServiceBaseNameList() {
            return serviceBaseNameList;
        }

        public void setServiceBaseNameList(Object serviceBaseNameList) {
            this.serviceBaseNameList = serviceBaseNameList;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * Uses the is prefix because the field is a primitive boolean. Under JavaBeans naming it
         * exposes the property status, so renaming it without an is or get prefix would hide it
         * from introspection.
         */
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

        public Object getUserName() {
            return userName;
        }

        public void setUserName(Object userName) {
            this.userName = userName;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

    /**
     * The paging counters and the list are independent fields, so size need not equal the list's
     * length unless whoever filled the page made them agree.
     */
    public static class CirclePostBaseListBean implements Serializable {

        /**
         * None of these counters is derived. With total 45 and pageSize 10, the class does not
         * compute pages as 5; getPages returns whatever setPages stored, or 0 if it was never
         * called.
         */
        private long pageNum;
        private long pageSize;
        private long pages;
        private long size;
        private long total;
        /**
         * Null until setList is called, so an unset list and an empty page are different states,
         * and loops over getList() need a null check.
         */
        private List<ListBean> list;

        public long getPageNum() {
            return pageNum;
        }

        public void setPageNum(long pageNum) {
            this.pageNum = pageNum;
        }

        public long getPageSize() {
            return pageSize;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        public long getPages() {
            return pages;
        }

        public void setPages(long pages) {
            this.pages = pages;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing through it changes
         * this page. Generic erasure means the ListBean element type is checked only at compile
         * time.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up here.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Its nested parts use types declared under PostBean.ListBean, so changing those types
         * changes what this entry can hold. For Java serialization to succeed, every non-null
         * object reached from these fields must itself be Serializable, including the list
         * implementations and those PostBean.ListBean objects.
         */
        public static class ListBean implements Serializable {

            /**
             * The primitive booleans anonymous, fromEvaluation, repeatOrNot, thumbsOrNot and
             * hasJoinThisGroup default to false. An entry built without setting them reads false
             * for all five.
             */
            private boolean anonymous;
            private long circleGroupId;
            private String content;
            private long discussAmount;
            /**
             * endTime, startTime and orderParam are Object while mgtCreate and mgtModified are
             * String. Code that treats all of these alike must first convert the Object ones from
             * whatever runtime type they hold.
             */
            private Object endTime;
            private boolean fromEvaluation;
            private long id;
            private String location;
            private String locationAddress;
            private String mgtCreate;
            private String mgtModified;
            private Object orderParam;
            private String publicUserIntroduction;
            private String publishPostType;
            private long publishUserId;
            private String publishUserName;
            private String publishUserResourceUrl;
            /**
             * Set independently of repeatOrNot and repeatPostId. A true flag therefore guarantees
             * neither a non-null entity nor a non-zero id.
             */
            private PostBean.ListBean.RepeatCirclePostBaseEntityBean repeatCirclePostBaseEntity;
            private boolean repeatOrNot;
            private long repeatPostId;
            /**
             * A single String kept beside resourceList; no code splits it or keeps it in step with
             * that list.
             */
            private String resourceIdItem;
            private List<PostBean.ListBean.ResourceListBean> resourceList;
            private Object startTime;
            private long thumbsAmount;
            private boolean thumbsOrNot;
            private long version;
            private long workBaseId;
            private String serviceBaseName;
            private List<PostBean.ListBean.WorkProcedureStepListBean> workProcedureStepList;
            private List<PostBean.ListBean.DiscussListBean> discussList;
            private boolean hasJoinThisGroup;
            private String circleGroupName;

            public boolean isAnonymous() {
                return anonymous;
            }

            public void setAnonymous(boolean anonymous) {
                this.anonymous = anonymous;
            }

            public long getCircleGroupId() {
                return circleGroupId;
            }

            public void setCircleGroupId(long circleGroupId) {
                this.circleGroupId = circleGroupId;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getDiscussAmount() {
                return discussAmount;
            }

            public void setDiscussAmount(long discussAmount) {
                this.discussAmount = discussAmount;
            }

            public Object getEndTime() {
                return endTime;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public boolean isFromEvaluation() {
                return fromEvaluation;
            }

            public void setFromEvaluation(boolean fromEvaluation) {
                this.fromEvaluation = fromEvaluation;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getLocationAddress() {
                return locationAddress;
            }

            public void setLocationAddress(String locationAddress) {
                this.locationAddress = locationAddress;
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

            public Object getOrderParam() {
                return orderParam;
            }

            public void setOrderParam(Object orderParam) {
                this.orderParam = orderParam;
            }

            public String getPublicUserIntroduction() {
                return publicUserIntroduction;
            }

            public void setPublicUserIntroduction(String publicUserIntroduction) {
                this.publicUserIntroduction = publicUserIntroduction;
            }

            public String getPublishPostType() {
                return publishPostType;
            }

            public void setPublishPostType(String publishPostType) {
                this.publishPostType = publishPostType;
            }

            public long getPublishUserId() {
                return publishUserId;
            }

            public void setPublishUserId(long publishUserId) {
                this.publishUserId = publishUserId;
            }

            public String getPublishUserName() {
                return publishUserName;
            }

            public void setPublishUserName(String publishUserName) {
                this.publishUserName = publishUserName;
            }

            public String getPublishUserResourceUrl() {
                return publishUserResourceUrl;
            }

            public void setPublishUserResourceUrl(String publishUserResourceUrl) {
                this.publishUserResourceUrl = publishUserResourceUrl;
            }

            /**
             * Returns the nested object as stored, which may be null even when isRepeatOrNot() is
             * true.
             */
            public PostBean.ListBean.RepeatCirclePostBaseEntityBean getRepeatCirclePostBaseEntity() {
                return repeatCirclePostBaseEntity;
            }

            public void setRepeatCirclePostBaseEntity(PostBean.ListBean.RepeatCirclePostBaseEntityBean repeatCirclePostBaseEntity) {
                this.repeatCirclePostBaseEntity = repeatCirclePostBaseEntity;
            }

            public boolean isRepeatOrNot() {
                return repeatOrNot;
            }

            public void setRepeatOrNot(boolean repeatOrNot) {
                this.repeatOrNot = repeatOrNot;
            }

            public long getRepeatPostId() {
                return repeatPostId;
            }

            public void setRepeatPostId(long repeatPostId) {
                this.repeatPostId = repeatPostId;
            }

            public String getResourceIdItem() {
                return resourceIdItem;
            }

            public void setResourceIdItem(String resourceIdItem) {
                this.resourceIdItem = resourceIdItem;
            }

            /**
             * Returns the stored list or null; no empty-list default is substituted.
             */
            public List<PostBean.ListBean.ResourceListBean> getResourceList() {
                return resourceList;
            }

            public void setResourceList(List<PostBean.ListBean.ResourceListBean> resourceList) {
                this.resourceList = resourceList;
            }

            public Object getStartTime() {
                return startTime;
            }

            public void setStartTime(Object startTime) {
                this.startTime = startTime;
            }

            public long getThumbsAmount() {
                return thumbsAmount;
            }

            public void setThumbsAmount(long thumbsAmount) {
                this.thumbsAmount = thumbsAmount;
            }

            public boolean isThumbsOrNot() {
                return thumbsOrNot;
            }

            public void setThumbsOrNot(boolean thumbsOrNot) {
                this.thumbsOrNot = thumbsOrNot;
            }

            public long getVersion() {
                return version;
            }

            public void setVersion(long version) {
                this.version = version;
            }

            public long getWorkBaseId() {
                return workBaseId;
            }

            public void setWorkBaseId(long workBaseId) {
                this.workBaseId = workBaseId;
            }

            public String getServiceBaseName() {
                return serviceBaseName;
            }

            public void setServiceBaseName(String serviceBaseName) {
                this.serviceBaseName = serviceBaseName;
            }

            public List<PostBean.ListBean.WorkProcedureStepListBean> getWorkProcedureStepList() {
                return workProcedureStepList;
            }

            public void setWorkProcedureStepList(List<PostBean.ListBean.WorkProcedureStepListBean> workProcedureStepList) {
                this.workProcedureStepList = workProcedureStepList;
            }

            public List<PostBean.ListBean.DiscussListBean> getDiscussList() {
                return discussList;
            }

            public void setDiscussList(List<PostBean.ListBean.DiscussListBean> discussList) {
                this.discussList = discussList;
            }

            /**
             * JavaBeans naming turns this into the property hasJoinThisGroup, so the method and
             * field names must stay in step for any code that maps properties through
             * introspection.
             */
            public boolean isHasJoinThisGroup() {
                return hasJoinThisGroup;
            }

            public void setHasJoinThisGroup(boolean hasJoinThisGroup) {
                this.hasJoinThisGroup = hasJoinThisGroup;
            }

            public String getCircleGroupName() {
                return circleGroupName;
            }

            /**
             * Stored independently of the name in CircleGroupEntityBean, so the two can differ,
             * and either can be null while the other is set.
             */
            public void setCircleGroupName(String circleGroupName) {
                this.circleGroupName = circleGroupName;
            }
        }
    }
}
