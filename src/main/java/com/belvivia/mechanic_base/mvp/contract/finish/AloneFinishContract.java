/*
 * Declares the presenter and view pair for finishing a work base. Every Presenter method returns
 * void and takes at most a work base id and a flag, so results can reach the screen only through
 * View methods. Most requests have a Suc and a Fail callback, and failures carry a String code.
 */
package com.belvivia.mechanic_base.mvp.contract.finish;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;

import java.util.List;

public interface AloneFinishContract {
    interface Presenter {
        void requestWorkBaseReportStatus(long workBaseId);
        /**
         * The two hub actions and their status queries have only success callbacks in View, and
         * the statuses arrive as plain ints.
         */
        void openReportOnHub(long workBaseId);
        void getOpenReportStatus(long workBaseId);
        void recordingScreenOnHub(long workBaseId);
        void getRecordingScreenStatus(long workBaseId);
        void getVideoBgm();
        void hiddenWorkBase(boolean hidden, long workBaseId);
        void getQuotationStatus(long workBaseId);
        void getAllDetectionThemeStyle(long workBaseId);
    }

    interface View extends X3IBaseView {
        /**
         * Despite the get prefix, this and the other View get methods are callbacks that receive a
         * value rather than getters.
         */
        void getWorkBaseReportStatus(boolean complete);
        void openReportOnHubSuccess();
        void getOpenReportStatusSuccess(int screenStatus);
        void recordingScreenOnHubSuccess();
        void getRecordingScreenStatusSuccess(int recordingStatus);
        void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmBeanList);
        void getVideoBgmFail(String code);
        /**
         * The hide result and its error are typed as Object, so an implementation must cast them
         * before reading any field.
         */
        void hiddenWorkBaseSuc(Object object);
        void hiddenWorkBaseFail(Object error);
        void getQuotationStatusSuc(QuotationStatusBean quotationStatusBean);
        void getQuotationStatusFail(String code);
        void getAllDetectionThemeStyleSuc(List<X3ReportTheme> themeList);
        void getAllDetectionThemeStyleFail(String code);
    }
}
