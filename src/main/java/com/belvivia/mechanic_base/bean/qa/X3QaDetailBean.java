/*
 * Plain data holder for one quality-check record as parsed from a nested JSON reply like the
 * sample below: record-level ids and flags, a list of check items, and an optional service
 * reference. Each check item carries its own list of media attachments in ResourceInfoListDTO.
 * There are no methods, so the parser or caller fills the public fields directly.
 */
package com.belvivia.mechanic_base.bean.qa;

import java.util.List;

/**
 * 质检项目详情bean
 *
 */
public class X3QaDetailBean {


    /**
     * id : 73
     * workBaseId : 7
     * passStatus : false
     * testingList : [{"name":"制动液","order":1,"passStandard":"合格","passStatus":null,"remarks":"","needPhoto":false,"resourceIdList":[],"submitted":false,"resourceInfoList":[{"id":"5","resourceId":5,"height":null,"width":null,"coverResourceUrl":null,"url":"http://203.0.113.10:9000/mock/73/1607066051140560.mp4","mimeType":"video/mp4","platform":null,"resourceType":"video","createTime":null}]}]
     * submitted : false
     */

    public String serviceBaseSn;
    public long id;
    public long receiveBaseId;
    public long workBaseId;
    /**
     * Primitive, so it reads false when the reply omits it, unlike the per-item passStatus, which
     * can stay null.
     */
    public boolean passStatus;
    public boolean submitted;
    public List<TestingListDTO> testingList;
    public ServiceBaseDTO serviceBase;




    public static class ServiceBaseDTO{
        /**
         * Typed as Object, so whatever the parser produces for these keys is kept unchanged,
         * including null.
         */
        public Object externalServiceId;
        public Object jobType;
        public String sn;
        public String name;
        public String url;
    }

    public static class TestingListDTO {
        /**
         * name : 制动液
         * order : 1
         * passStandard : 合格
         * passStatus : null
         * remarks :
         * needPhoto : false
         * resourceIdList : []
         * submitted : false
         * resourceInfoList : [{"id":"5","resourceId":5,"height":null,"width":null,"coverResourceUrl":null,"url":"http://203.0.113.10:9000/mock/73/1607066051140560.mp4","mimeType":"video/mp4","platform":null,"resourceType":"video","createTime":null}]
         */

        public String name;
        public int order;
        public String passStandard;
        /**
         * Boxed Boolean so an item can carry no verdict at all, as in the sample where passStatus
         * is null.
         */
        public Boolean passStatus;
        public String remarks;
        public boolean needPhoto;
        public boolean submitted;
        /**
         * Ids are kept here as strings, while each attached ResourceInfoListDTO holds resourceId
         * as a long and id as a string.
         */
        public List<String> resourceIdList;
        public List<ResourceInfoListDTO> resourceInfoList;


    }

    public static class ResourceInfoListDTO {
        /**
         * id : 5
         * resourceId : 5
         * height : null
         * width : null
         * coverResourceUrl : null
         * url : http://203.0.113.10:9000/mock/73/1607066051140560.mp4
         * mimeType : video/mp4
         * platform : null
         * resourceType : video
         * createTime : null
         */

        public String id;
        public long resourceId;
        public Object height;
        public Object width;
        public String coverResourceUrl;
        public String url;
        public String mimeType;
        public Object platform;
        public String resourceType;
        public Object createTime;


    }
}
