/*
 * Declares the MVP contract for editing translated strings. The Presenter pages i18n strings from
 * a request bean, and sends update or translate-assistant requests that both take an
 * UpdateTranslateBean.
 */
package com.belvivia.mechanic_base.mvp.contract.translate;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.translation.ReqTranslateListBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;

public interface X3TranslateContract {

    interface View extends X3IBaseView {
        void pageStringI18nSuc(TranslateListBean mTranslateListBean);
        void pageStringI18nFail();
        /**
         * Receives the updated i18n value as a String.
         */
        void updateI18nStringSuc(String i18n);
        /**
         * Delivers the assistant's TranslateInfoBean; failure carries a message.
         */
        void getTranslateAssistantSuc(TranslateInfoBean mTranslateInfoBean);
        void getTranslateAssistantFail(String msg);
    }

    interface Presenter {
        /**
         * Paging, filters and keywords travel inside ReqTranslateListBean rather than as separate
         * arguments.
         */
        void pageStringI18n(ReqTranslateListBean mReqTranslateListBean);
        /**
         * 发起多语言新增修改请求
         **/
        void updateI18nString(UpdateTranslateBean updateBean);


        void getTranslateAssistant(UpdateTranslateBean updateBean);
    }
}
