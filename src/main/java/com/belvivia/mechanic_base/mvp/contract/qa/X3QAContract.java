package com.belvivia.mechanic_base.mvp.contract.qa;

import android.content.Context;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.qa.X3QaDetailBean;

import java.io.File;

/**
 * 质检契约类
 */
public interface X3QAContract {
    /**
     * Each request reports back through the View below. Queries and updates use a Suc/Fail pair,
     * while uploads use one callback with a success flag. soundId and imagePosition appear on both
     * sides, so each result can be tied to the upload that produced it.
     */
    interface Presenter {
        /**
         * @param serviceBaseSn 服务工单号
         * @param workBaseId    作业工单id
         * @desc 获取质检项目(根据作业工单混合工单号查询)
         */
        void getQualityTestingByWorkBaseIdAndServiceBaseSn(String serviceBaseSn, long workBaseId);

        /**
         * @desc 更新质检项目
         */
        void updateQualityTesting(X3QaDetailBean mX3QaDetailBean);

        /**
         * 上传音频文件，并获取音频地址
         */
        void uploadWavAws(File string, String soundId);

        /**
         * 上传图片，并获取图片aws地址
         */
        void uploadImageAws(File file, long imagePosition, String fiel);
    }

    /**
     * Callbacks for the presenter above. The fetch-failure callback receives an untyped Object,
     * not a message string.
     */
    interface View extends X3IBaseView {
        Context getContext();

        /**
         * Lets the presenter read the current work order id from the view. The quality-test fetch
         * also takes it as an argument.
         */
        long providerWorkBaseId();

        /**
         * @param mX3QaDetailBean
         * @desc 获取质检项目(根据作业工单号查询)
         */
        void getQualityTestingByWorkBaseIdAndServiceBaseSnSuc(X3QaDetailBean mX3QaDetailBean);

        /**
         * @param o
         * @desc 获取质检项目(根据作业工单号查询)
         */
        void getQualityTestingByWorkBaseIdAndServiceBaseSnFail(Object o);

        /**
         * @desc 更新质检项目成功
         */
        void updateQualityTestingSuc(Object mObject);

        /**
         * @desc 更新质检项目失败
         */
        void updateQualityTestingFail(Object e);


        /**
         * 上传音频文件成功，获取到音频aws地址
         *
         * @param success 是否成功
         */
        void getAwsSoundIdSuccess(boolean success, AwsFileBean awsKeyImage, String soundId);

        /**
         * 上传图片成功，获取到aws图片地址
         *
         * @param image         原图片地址
         * @param imagePosition 本地音频地址的截取位置
         * @param success       是否成功
         * @param key           aws图片地址
         */
        void getUpdatePictureSuccess(AloneImageAndRecordBean image, long imagePosition, boolean success, String key);
    }
}
