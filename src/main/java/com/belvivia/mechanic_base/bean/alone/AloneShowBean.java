package com.belvivia.mechanic_base.bean.alone;

import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 颜色背景和小点的bean
 *
 */
public class AloneShowBean {

    /**
     *背景
     */
    public ArrayMap<Integer,View> shapeMap;
    /**
     * 选中的bean
     */
    public ArrayMap<Integer, AloneChoiceBean> choiceMap;
    /**
     * 内容
     */
    public List<String> contentList;
    /**
     * 选中点的上下父布局
     */
    public List<LinearLayout> pointList;
    /**
     * 是否提交服务器
     */
    public List<Boolean> saveList;
    /**
     * 隐藏的bean
     */
    public AloneHideBean hideBean;
    /**
     * 检测单汇总的数据
     */
    public AloneCarBean carBean;
}
