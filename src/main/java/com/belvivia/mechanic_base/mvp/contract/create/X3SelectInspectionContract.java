/*
 * Declares the inspection selection screen. It loads service lists in several ways from a
 * parameter Map and searches. It also loads an inspection-point description for a service and
 * generates AI inspection templates. Most requests have success and failure callbacks.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;

import java.util.List;
import java.util.Map;

public interface X3SelectInspectionContract {

    interface View extends X3IBaseView {
        //v4
        void getServiceBaseListInfoForWorkV4Suc(List<SelectWorkBean> selectWorkBeenOld);

        void getServiceBaseListInfoForWorkV4Fail();

        //按品牌
        void getServiceBaseListForBrandSuc(List<SelectWorkBean> list);

        void getServiceBaseListForBrandFail();

        //按品牌+商品（但是走的是车辆对应商品的接口）
        void getServiceBaseListForRouterSuc(List<SelectWorkBean> list);

        void getServiceBaseListForRouterFail();

        /**
         * Returns the mHengBean passed to getQuestionDetectionTempletInfo together with the
         * description, so the View can attach it to that service entry.
         */
        void getQuestionDetectionTempletInfoSuc(InspectionPointDesBean bean, SelectWorkBean.ServiceBaseEntityBean mHengBean);

        void getQuestionDetectionTempletInfoFail();

        //搜索
        void searchServiceBaseV2Suc(SelectWorkSearchBean bean);

        void searchServiceBaseV2Fail();

        //生产ai数据
        void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean bean);

        void generateTemplateAIInspectionTemplatesFail();

    }

    interface Presenter {

        void getServiceBaseListInfoForWorkV4(Map<String, Object> maps);
        /**
         * Takes a Map like the requests around it, but has no View callback named after it in this
         * contract.
         */
        void getServiceBaseListWithRouterInfo(Map<String, Object> maps);

        void getServiceBaseListForBrand(Map<String, Object> maps);

        void getServiceBaseListForRouter(Map<String, Object> maps);

        void getQuestionDetectionTempletInfo(long carId,SelectWorkBean.ServiceBaseEntityBean mHengBean);

        void searchServiceBaseV2(Map<String, Object> maps);

        //生成AI检测模板
        void generateTemplateAIInspectionTemplates(X3AiGenDetectionListRequestBean bean);
    }
}
