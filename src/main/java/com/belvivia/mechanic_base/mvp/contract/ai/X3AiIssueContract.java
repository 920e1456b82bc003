/*
 * Declares the AI issue screen's requests and their results. On the Presenter side these are issue
 * loading, consultations, stream reads, inspection-template generation, confirmation and removal,
 * sample-image listing and communication-script generation. The View has one success and one
 * failure callback for each request. Only aiConsultationFail and getAiIssueFail carry a message
 * string; the other failures take no arguments.
 */
package com.belvivia.mechanic_base.mvp.contract.ai;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.ai.X3RemoveDetectionPointBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3AiTalkingPointRequestBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;

import java.util.List;

public interface X3AiIssueContract {

    interface View extends X3IBaseView {

        void aiConsultationSuc(X3AskResponseBean bean);

        void aiConsultationFail(String msg);

        void getAiIssueSuc(X3IssueRecordBean bean);

        void getAiIssueFail(String msg);

        void getStreamRspSuc(X3AiFaultResponseBean bean);

        void getStreamRspFail();

        void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean bean);

        void generateTemplateAIInspectionTemplatesFail();

        void getAiDetectionStreamRspSuc(X3AiDetectionResultBean bean);

        void getAiDetectionStreamRspFail();

        /**
         * The int pos mirrors the pos argument of removeAIQuestionBase, so the View can map the
         * Boolean result back to the entry it asked to remove.
         */
        void removeAIQuestionBaseSuc(Boolean result, int pos);

        void removeAIQuestionBaseFail();

        void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean bean);

        void confirmAIInspectionTemplatesFail();

        void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> beans);

        void listAICheckpointSampleImagesFail();

        /**
         * checkIdStr mirrors the checkId passed to generateCommunicationScript and
         * getCommunicationScriptStreamRsp, letting the View tie each script result to its check
         * item.
         */
        void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean bean, String checkIdStr);

        void generateCommunicationScriptFail();

        void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean bean, String checkIdStr);

        void getCommunicationScriptStreamRspFail();
    }

    interface Presenter {

        void getAiIssue(long reportId);

        void aiConsultation(X3AskRequestBean bean);

        /**
         * getStreamRsp and getAiDetectionStreamRsp both take a String stream id. They report to
         * different View callbacks with different bean types, so the caller picks the method that
         * matches the stream it holds.
         */
        void getStreamRsp(String streamId);

        void getAiDetectionStreamRsp(String streamId);

        void generateTemplateAIInspectionTemplates(X3AiGenDetectionListRequestBean bean);

        void removeAIQuestionBase(X3RemoveDetectionPointBean bean, int pos);

        void confirmAIInspectionTemplates(X3CreateDetectionBean bean);

        void listAICheckpointSampleImages(X3ListSampleImagesBean bean);

        void generateCommunicationScript(X3AiTalkingPointRequestBean bean, String checkId);

        void getCommunicationScriptStreamRsp(String streamId, String checkId);
    }
}
