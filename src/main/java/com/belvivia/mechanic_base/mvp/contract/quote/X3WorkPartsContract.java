/*
 * Declares the MVP contract for picking parts and labour items on a quotation. The Presenter pages
 * parts by keyword and oil type, queries labour by time type, and loads self-defined columns,
 * quotation config and quotation types. The View receives results through Suc and Fail callbacks.
 */
package com.belvivia.mechanic_base.mvp.contract.quote;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.DiscountVatConfigBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;

import java.util.List;

/**
 * The pagePartsInfo request echoes moreData to its success callback, and getAllWorkType echoes
 * timeType to its success callback.
 */
public interface X3WorkPartsContract {
    /**
     * The moreData flag lets the View decide whether the pagePartsInfo page is appended or
     * replaces the list. The oilType argument scopes parts, work pages, fields and quotation types
     * alike.
     */
    interface Presenter {
        /**
         * 分页获取配件
         *
         * @param keywords 关键词
         * @param moreData 是否更多数据
         */
        void pagePartsInfo(String keywords, int pageNo, int pageSize, boolean moreData, boolean needLoading, String oilType);

        /**
         * 根据工时类型查询工时
         *
         * @param timeType 工时类型
         * @param keywords 关键词
         */
        void getAllWorkType(String timeType, String keywords);

        /**
         * @desc 获取打印分页信息
         */
        void pageWorkList(String keywords, int pageNo, int pageSize, String oilType, String timeType);
        /**
         * @desc 获取报价单自定义字段列表
         */
        void getPriceSelfColumnList();
        /**
         * @desc 获取报价单单独字段
         */
        void getQuotationFieldByType(String oilType);

        /**
         * @desc 获取报价单配置
         */
        void getQuotationConfigNew();

        /**
         * @desc 报价类型配置
         */
        void showQuotationType(String oilType);
    }

    /**
     * getAllWorkTypeSuc gets back the timeType it was asked with, so results for different time
     * types can be told apart. The configuration and type failures carry no message.
     */
    interface View extends X3IBaseView {

        /**
         * 分页信息
         */
        void pagePartsInfoSuc(QuoteAllPartsBean mQuoteAllPartsBean, boolean moreData, boolean needFreshNoState);

        /**
         * 分页信息失败
         */
        void pagePartsInfoFail(String errorMsgs);

        /**
         * 根据type获取工时
         */
        void getAllWorkTypeSuc(QuoteWorkPageBean mQuoteWorkPageBean, String timeType);

        /**
         * 分页失败
         */
        void getAllWorkTypeFail(String msg);

        /**
         * @desc 获取保存的自定义字段列表
         */
        void getPriceSelfColumnListSuc(QuotationInfo.PartsWorkInfo mPartsWorkInfo);

        /**
         * @desc 获取保存的自定义字段列表失败
         */
        void getPriceSelfColumnListFail();

        /**
         * @desc 获取报价单配置成功
         */
        void getQuotationConfigNewSuc(DiscountVatConfigBean mDiscountVatConfigBean);

        /**
         * @desc 获取报价单配置失败
         */
        void getQuotationConfigNewFail();

        /**
         * @desc 显示报价类型
         */
        void showQuotationTypeSuc(List<CommonKVParamBean> mCommonKVParamBeanList);

        /**
         * @desc 显示报价类型
         */
        void showQuotationTypeFail();
    }
}
