/*
 * Sends the download URL of an uploaded file to the valuables recognition endpoint and reports the
 * returned question list to one shared listener. The file bean that started the call is passed
 * back with the result, so the caller can match each answer to its picture. An error or a missing
 * network reports null in place of the list.
 */
package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import java.util.List;

/**
 * @功能:ai物品价值鉴定
 */
public class AiIndetifyHelper {

    /**
     * Only one listener is held; a later setter call replaces it, and results are dropped while it
     * is null.
     */
    public OnAiRichIndetifyListener listener;


    private static class SingleInstance {
        private static final AiIndetifyHelper mInstance = new AiIndetifyHelper();
    }

    public static AiIndetifyHelper getInstance() {
        return SingleInstance.mInstance;
    }


    /**
     * synchronized covers only building and subscribing the request, and no Disposable is kept, so
     * requests can't be cancelled from here.
     */
    public synchronized void savePicture(final AwsFileBean awsFileBean) {
        // awsFileBean must be non-null, since its downloadUrl is read right away.
        NetWorkHttp.getApi().instrumentValuablesRecognition(awsFileBean.downloadUrl).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean>>(HttpStatusHelper.getHttpUrlCode("aiTool/instrumentValuablesRecognition")) {
            @Override
            protected void onDone(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans) {
                if (listener != null) {
                    // The same awsFileBean captured by this call is passed back, even if other
                    // requests were started in the meantime.
                    listener.onAiRichIndetifyListener(awsFileBean, questionListBeans);
                }
            }

            @Override
            protected void showError(String s) {
                if (listener != null) {
                    // A null list marks failure; on success the list returned by the server is
                    // passed through as given.
                    listener.onAiRichIndetifyListener(awsFileBean, null);
                }
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                if (listener != null) {
                    listener.onAiRichIndetifyListener(awsFileBean, null);
                }
            }
        });
    }


    public void setOnAiRichIndetifyListener(OnAiRichIndetifyListener listener) {
        this.listener = listener;
    }

    public interface OnAiRichIndetifyListener {
        void onAiRichIndetifyListener(AwsFileBean awsFileBean, List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans);

    }


}
