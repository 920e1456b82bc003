/*
 * Plain holder whose two private fields are reached only through their getters and setters, with
 * no parceling or checks.
 */
package com.belvivia.mechanic_base.bean.work;

import java.util.List;

/**
 * 匹配后返回的数据
 * 是否匹配成功，
 * 成功：返回匹配到的视频列表
 */
public class X3WorkYouTubeResult {
    //是否匹配成功
    private boolean isMatching;
    //视频列表
    private List<X3WorkYouTubeBean> videoList;

    public boolean isMatching() {
        return isMatching;
    }

    public void setMatching(boolean matching) {
        isMatching = matching;
    }

    /**
     * Returns the stored list reference, which stays null until setVideoList is called.
     */
    public List<X3WorkYouTubeBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<X3WorkYouTubeBean> videoList) {
        this.videoList = videoList;
    }
}
