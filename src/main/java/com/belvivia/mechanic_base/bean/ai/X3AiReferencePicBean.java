package com.belvivia.mechanic_base.bean.ai;

import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;

import java.util.List;

/**
 * AI智能辅助参考图
 */
public class X3AiReferencePicBean {
    /**
     * 系统id
     */
    public long checkSystemId;
    /**
     * 检测项id
     */
    public long checkItemId;

    /**
     * 参考图地址集合
     */
    public List<CommonResourceInfoParcelableBean> picList;
}
