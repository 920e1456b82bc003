/*
 * Declares the MVP contract for the quotation screen. The Presenter takes requests that load,
 * save, price, sync and edit a quotation and its service, part and labour lines. For most requests
 * the View declares a pair of callbacks named after the request with Suc and Fail suffixes. The
 * quotation travels as QuotationInfo, service lines as QuotationInfo.ReceivePriceDetailVoListBean,
 * and part or labour items as QuotationInfo.PartsWorkInfo. getAiEstimateConfig answers with the
 * same QuoteEstimateRequestBean type that aiEstimateQuotation takes as input, so a loaded config
 * has the shape of an estimate request.
 */
package com.belvivia.mechanic_base.mvp.contract.quote;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.quote.QuotationAiGenerateBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationReqAiBean;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteWorkDetection;

import java.util.List;
import java.util.Map;

/**
 * 报价契约类
 */
public interface X3QuoteContract {
    /**
     * Several requests carry values that come back unchanged in the matching Suc callback, so the
     * View can tell which row or mode a result belongs to. getServerNormQuotationByServerSn echoes
     * replaceAll next to the fetched detail list, and aiEstimateQuotation echoes action.
     * cancelAiEstimateQuotation echoes action, workBaseId and reason. deleteReceivePriceDetailById
     * echoes position and the id list in swapped order; for example, deleting ids [a, b] at
     * position 2 arrives as deleteReceivePriceDetailByIdSuc(2, [a, b]).
     * saveOrUpdateReceivePriceDetail echoes only position, while deletePartsWork and
     * updatePriceDetailDiscount echo every argument.
     */
    interface Presenter {
        /**
         * @desc 根据报价单id获取报价
         */
        void getQuotationById(long receiveTaskBaseId);

        /**
         * @desc 保存或更新接车单价
         */
        void saveOrUpdateReceivePrice(QuotationInfo quotationInfo);

        /**
         * @desc 获取工单和服务
         */
        void getReceiveWorkServer(Map<String, Object> paramsMap);

        /**
         * @desc 根据工单号获取标准报价单
         */
        void getServerNormQuotationByServerSn(List<String> receiveTaskServerIdSnList, boolean replaceAll);

        /**
         * @desc 价单orc报价
         */
        void priceOcr(QuotationReqAiBean quotationReqAiBean);

        /**
         * @desc ai报价
         */
        void aiEstimateQuotation(QuoteEstimateRequestBean mQuoteEstimateRequestBean, int action);

        /**
         * @desc 工单报价，保存服务
         */
        void saveReceivePriceSnList(long workBaseId, long receiveTaskBaseSn, List<String> receiveTaskServerIdSnList, boolean replaceAll);

        /**
         * @desc ai报价取消
         */
        void cancelAiEstimateQuotation(int action, long workBaseId, String reason);

        /**
         * @desc 根据id删除报价配件服务
         */
        void deleteReceivePriceDetailById(List<String> removeReceivePrices, int position);


        /**
         * @desc 保存或更新报价服务
         */
        void saveOrUpdateReceivePriceDetail(int position, QuotationInfo.ReceivePriceDetailVoListBean mReceivePriceDetailVoListBean);

        /**
         * @desc 删除某一个配件，工时
         */
        void deletePartsWork(int position, int serverPosition, QuotationInfo.ReceivePriceDetailVoListBean mReceivePriceDetailVoListBean, QuotationInfo.PartsWorkInfo mPartsWorkInfo);

        /**
         * @desc 手动添加配件服务
         */
        void manualAddPartWork(QuotationInfo.ReceivePriceDetailVoListBean mReceivePriceDetailVoListBean);

        /**
         * @desc 服务报价是否完整
         */
        void serverPriceIsComplete(long workBaseId, long receiveTaskId);

        /**
         * @desc 备注编辑
         */
        void editeRemark(QuotationInfo.ReceivePriceDetailVoListBean mReceivePriceDetailVoListBean);

        /**
         * @desc 更新或服务配件折扣
         */
        void updatePriceDetailDiscount(UpdatePartLabourDiscountBean mDiscountBean, QuotationInfo.PartsWorkInfo mPartsWorkInfo);

        /**
         * @desc 获取总金额折扣配置
         */
        void getQuotationPrice(long workBaseId);

        /**
         * @desc 同步服务数据
         */
        void syncServerData(long servereceiveTaskBaseId);

        /**
         * @desc 获取统计
         */
        void getServerCount(long workBaseId);

        /**
         * @desc 获取ai报价配置
         */
        void getAiEstimateConfig();
    }

    /**
     * Failure callbacks differ in what they carry. getQuotationByIdFail,
     * saveOrUpdateReceivePriceFail, getReceiveWorkServerFail and
     * getServerNormQuotationByServerSnFail take a message String. aiEstimateQuotationFail takes a
     * workBaseId together with the message. Every other Fail method here takes no argument and
     * carries no detail. Success results arrive as QuotationInfo for load, save and sync, as a
     * detail list for the standard quotation lookup, as a boolean for the completeness check, and
     * with no value for manual part addition.
     */
    interface View extends X3IBaseView {

        /**
         * @desc 获取报价单
         */
        void getQuotationByIdSuc(QuotationInfo mQuotationInfo);

        /**
         * @desc 获取报价单
         */
        void getQuotationByIdFail(String msg);

        /**
         * @desc 保存或更新接车单
         */
        void saveOrUpdateReceivePriceSuc(QuotationInfo mQuotationInfo);

        /**
         * @desc 保存或更新接车单
         */
        void saveOrUpdateReceivePriceFail(String msg);

        /**
         * @desc 获取工单和服务
         */
        void getReceiveWorkServerSuc(List<QuotationServiceInfoBean> result);

        /**
         * @desc 获取工单和服务
         */
        void getReceiveWorkServerFail(String msg);

        /**
         * @desc 获取报单信息
         */
        void getServerNormQuotationByServerSnSuc(List<QuotationInfo.ReceivePriceDetailVoListBean> result, boolean replaceAll);

        /**
         * @desc 获取标准报单信息
         */
        void getServerNormQuotationByServerSnFail(String msg);

        /**
         * @desc 获取打印ocr成功
         */
        void priceOcrSuc(QuotationAiGenerateBean result);

        /**
         * @desc 获取打印ocr失败
         */
        void priceOcrFail();

        /**
         * @desc AI报价成功
         */
        void aiEstimateQuotationSuc(QuoteEstimateBean result, int action);

        /**
         * @desc AI报价失败
         */
        void aiEstimateQuotationFail(long workBaseId, String message);

        /**
         * @desc AI报价取消
         */
        void cancelAiEstimateQuotationSuc(int action, long workBaseId, String reason);

        /**
         * @desc AI报价取消失败
         */
        void cancelAiEstimateQuotationFail();

        /**
         * @desc 删除某一个报价对象
         */
        void deleteReceivePriceDetailByIdSuc(int position, List<String> removeReceivePrices);

        /**
         * @desc 删除某一个报价对象
         */
        void deleteReceivePriceDetailByIdFail();

        /**
         * @desc 保存或更新报价服务
         */
        void saveOrUpdateReceivePriceDetailSuc(int position);

        /**
         * @desc 保存或更新报价服务
         */
        void saveOrUpdateReceivePriceDetailFail();

        /**
         * @desc 删除某一个配件、工时
         */
        void deletePartsWorkSuc(int position, int serverPosition, QuotationInfo.ReceivePriceDetailVoListBean mReceivePriceDetailVoListBean, QuotationInfo.PartsWorkInfo mPartsWorkInfo);

        /**
         * @desc 删除某一个配件、工时
         */
        void deletePartsWorkFail();

        /**
         * @desc 手动添加配件服务
         */
        void manualAddPartWorkSuc();

        /**
         * @desc 手动添加配件服务
         */
        void manualAddPartWorkFail();

        /**
         * @desc 服务报价是否完整
         */
        void serverPriceIsCompleteSuc(boolean isComplete);

        /**
         * @desc 服务报价是否完整
         */
        void serverPriceIsCompleteFail();

        /**
         * @desc 备注编辑
         */
        void editeRemarkSuc(QuotationInfo.ReceivePriceDetailVoListBean mVoListBean);

        /**
         * @desc 备注编辑失败
         */
        void editeRemarkFail();

        /**
         * @desc 获取总金额折扣配置成功
         */
        void getQuotationPriceSuc(QuoteAllDiscountDesBean mQuoteDetectionAllPriceBean);

        /**
         * @desc 获取总金额折扣配置失败
         */
        void getQuotationPriceFail();

        /**
         * @desc 更新或服务配件折扣
         */
        void updatePriceDetailDiscountSuc(UpdatePartLabourDiscountBean mDiscountBean, QuotationInfo.PartsWorkInfo mPartsWorkInfo);

        /**
         * @desc 更新或服务配件折扣
         */
        void updatePriceDetailDiscountFail();

        /**
         * @desc 同步服务后获取数据
         */
        void SyncServerDataSuc(QuotationInfo mQuotationInfo);

        /**
         * @desc 同步服务后获取数据
         */
        void SyncServerDataFail();

        /**
         * @desc 统计
         */
        void getServerCountSuc(X3QuoteWorkDetection mX3QuoteWorkDetection);

        /**
         * @desc 统计失败
         */
        void getServerCountFail();

        /**
         * @desc ai报价配置成功
         */
        void getAiEstimateConfigSuc(QuoteEstimateRequestBean mX3QuoteWorkDetection);

        /**
         * @desc ai报价配置失败
         */
        void getAiEstimateConfigFail();

    }
}
