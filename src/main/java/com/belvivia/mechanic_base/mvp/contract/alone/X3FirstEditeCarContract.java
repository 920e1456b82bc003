/*
 * Declares how the first-edit car screen loads issue tags for a stage and updates an issue's
 * status; only the list load has a View callback.
 */
package com.belvivia.mechanic_base.mvp.contract.alone;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.first.FirstErrorTagBean;

import java.util.List;

public interface X3FirstEditeCarContract {

    interface View extends X3IBaseView{

        void getIssuesListSuc(List<FirstErrorTagBean> list);
    }

    interface Presenter{

        void getIssuesList(String stageId,String from);

        void updateIssuesStatus(String detectionId,String status,String selectStatus,boolean isMaintain);
    }
}
