/*
 * Ties a Presenter that loads, toggles, resets, reorders and configures a set of tab entries to a
 * View that receives each result; every method returns void. getReceiveTable's isRefresh is passed
 * on to getReceiveTableSuc. setReceiveBaseConfig's paramsType comes back on both its success and
 * failure callbacks, so one View handler can tell which setting finished.
 */
package com.belvivia.mechanic_base.mvp.contract.create;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;

import java.util.List;

public interface X3ServiceTabOrderContract {

    interface Presenter {
        void getReceiveTable(boolean isRefresh);
        void updateReceiveTableStatus(int checkStatus, long id, boolean isChecked);
        void resetReceiveTable();
        void updateReceiveTablePriority(List<ServiceTabsOrderBean> list);
        void setReceiveBaseConfig(UpdateServiceTabsCollapseBean updateServiceTabsCollapseBean,String paramsType);
    }

    interface View extends X3IBaseView {
        void getReceiveTableSuc(List<ServiceTabsOrderBean> list,boolean isRefresh);
        void getReceiveTableFail(String error);

        void updateReceiveTableStatusSuc(Object object);
        void updateReceiveTableStatusFail(String error);

        void resetReceiveTableSuc();

        void updateReceiveTablePrioritySuc();

        void onSetReceiveBaseConfigSuc(String paramsType);
        void onSetReceiveBaseConfigFail(String paramsType);

    }
}
