/*
 * Wraps either an audio recording or an image classification entry as one task, tagged by taskType
 * so both kinds share a single type. Each factory sets the type and only its own payload, and the
 * other payload stays null. Callers should check isVoiceTask or isPhotoTask before reading a
 * payload.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.io.Serializable;

public class X3VivioTaskBean implements Serializable {
    private static final long serialVersionUID = 1L;

    // 任务类型
    public int taskType;

    // 任务类型常量
    public interface TaskType {
        int VOICE = 1;
        int PHOTO = 2;
    }

    // 创建录音任务的工厂方法
    public static X3VivioTaskBean fromAudio(X3VivioAudioRecInfoBean audioRec) {
        X3VivioTaskBean taskBean = new X3VivioTaskBean();
        taskBean.taskType = TaskType.VOICE;
        // The passed object is stored by reference, so later changes to it are visible through the
        // task, and a null argument gives a voice task with no data.
        taskBean.audioRecInfoBean = audioRec; // 直接传递对象
        return taskBean;
    }


    // 创建图片任务的工厂方法
    public static X3VivioTaskBean fromImg(X3VivioImgClassifyInfoBean imgClassify) {
        X3VivioTaskBean taskBean = new X3VivioTaskBean();
        taskBean.taskType = TaskType.PHOTO;
        taskBean.imgClassifyInfoBean = imgClassify; // 直接传递对象
        return taskBean;
    }

    // 录音任务数据 - 直接持有对象
    public X3VivioAudioRecInfoBean audioRecInfoBean;

    // 图片分类任务数据 - 直接持有对象
    public X3VivioImgClassifyInfoBean imgClassifyInfoBean;

    /**
     * 判断是否为录音任务
     */
    public boolean isVoiceTask() {
        // A task built with the implicit no-argument constructor has taskType 0, so both this and
        // isPhotoTask return false for it.
        return taskType == TaskType.VOICE;
    }

    /**
     * 判断是否为图片分类任务
     */
    public boolean isPhotoTask() {
        return taskType == TaskType.PHOTO;
    }

    /**
     * 获取录音数据
     */
    public X3VivioAudioRecInfoBean getAudioInfo() {
        return audioRecInfoBean;
    }

    /**
     * 获取图片分类数据
     */
    public X3VivioImgClassifyInfoBean getClassifyInfo() {
        return imgClassifyInfoBean;
    }
}
