/*
 * Holds one section of the video compose list: title, media urls, template entries with their
 * images, service base list and an evaluation with its sound id.
 */
package com.belvivia.mechanic_base.bean.processsive;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.List;

/**
 * DESCRIPTION: 流程视频合成数据列表bean
 */

public class ProgressListBean {
    public List<AloneImageAndRecordBean> urlList;///用来储存图片&&视频&&音频 的url集合
    public String title;//流程
    public String location;//仅限流程页面
    public List<ProcessNewBean.ProcedureTempletEntityListDTO> pList; //用来存储花瓣模式的集合数据
    public List<List<AloneImageAndRecordBean>> pImageList;//发布瓣花的图片资源
    public List<ProcessNewBean.ServiceBaseShortBean> serviceBaseShortList;//基础项列表集合
    public String evaluation;//花瓣的评语
    /**
     * Zero until assigned, as the default for a primitive long.
     */
    public long evaluationSoundId;//花瓣评语的id
}
