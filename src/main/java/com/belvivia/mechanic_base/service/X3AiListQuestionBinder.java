/*
 * A Binder with no logic that carries two pieces of shared state through public fields with
 * matching getters and setters: the question item that can currently be played by voice and the
 * detection-point data; readers get whatever was last set.
 */
package com.belvivia.mechanic_base.service;

import android.os.Binder;

import com.belvivia.mechanic_base.bean.alone.AloneNewBean;

public class X3AiListQuestionBinder extends Binder {

    //当前可语音播放的item
    public AloneNewBean.ItemQuestionListBean mCurrentListBean;
    //检测项数据
    public AloneNewBean pointDetectionBean;

    public AloneNewBean.ItemQuestionListBean getmCurrentListBean() {
        return mCurrentListBean;
    }

    public void setmCurrentListBean(AloneNewBean.ItemQuestionListBean mCurrentListBean) {
        this.mCurrentListBean = mCurrentListBean;
    }


    public AloneNewBean getPointDetectionBean() {
        return pointDetectionBean;
    }

    public void setPointDetectionBean(AloneNewBean pointDetectionBean) {
        this.pointDetectionBean = pointDetectionBean;
    }
}
