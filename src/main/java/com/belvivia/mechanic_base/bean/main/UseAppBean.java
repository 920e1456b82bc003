/*
 * Holds a contact number and a list of videos, each with a URL, name, raw and display duration,
 * and cover resource information in public fields.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;
import java.util.List;

public class UseAppBean {

    public String contactMobile; //联系电话
    public List<UserAppVideoBean> vedioList; //视频列表


    public class UserAppVideoBean implements Serializable {
        public String url;
        public String originalName;
        public long duration;    //视频时长
        public String currentDuration;//展示的视频时长
        public ResourceInfo resourceInfo;//视频资源信息

    }

    /**
     * 视频资源信息
     */
    public class ResourceInfo implements Serializable {
        public String coverResourceUrl; //视频封面
    }
}
