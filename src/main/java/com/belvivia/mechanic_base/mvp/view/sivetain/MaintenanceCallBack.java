/*
 * Handles the result of a maintenance-plan request for X3MainNewSiveTainActivity. Each outcome
 * first hides the activity's loading indicator. When procedures come back, a plan popup is shown
 * and the listener fires from the popup's own callback. On an empty result, no network or an
 * error, the listener fires at once.
 */
package com.belvivia.mechanic_base.mvp.view.sivetain;

import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.work.X3MaintenancePlanPopUpWindow;

class MaintenanceCallBack extends HttpCallBack<ManageMaintenanceBean> {

        private final X3MainNewSiveTainActivity activity;
        private final X3MainNewSiveTainActivity.OnManageMaintenanceListener maintenanceListener;

        /**
         * The token goes only to HttpCallBack. The activity and listener are kept so each outcome
         * can reach them.
         */
        public MaintenanceCallBack(X3MainNewSiveTainActivity activity, String token,
                                   X3MainNewSiveTainActivity.OnManageMaintenanceListener maintenanceListener) {
            super(token);
            this.activity = activity;
            this.maintenanceListener = maintenanceListener;
        }

        @Override
        public void onDone(ManageMaintenanceBean manageMaintenanceBean) {
            activity.hideLoading();
            // A null bean and an empty workProcedureShortList both skip the popup and go to the
            // else branch.
            if (manageMaintenanceBean != null && !X3StringUtils.isListEmpty(manageMaintenanceBean.workProcedureShortList)) {
                X3MaintenancePlanPopUpWindow maintenancePlanPopUpWindow =
                        new X3MaintenancePlanPopUpWindow(activity, activity.providerWorkBaseId(), manageMaintenanceBean);
                maintenancePlanPopUpWindow.show();
                // The listener is attached after show(), so it is only called when the popup
                // itself reports back.
                maintenancePlanPopUpWindow.setManageMaintenancePlanListener(new X3MaintenancePlanPopUpWindow.ManageMaintenancePlanListener() {
                    @Override
                    public void manageMaintenancePlanListener() {
                        // The listener may be null, so every call to it is guarded.
                        if (maintenanceListener != null) {
                            maintenanceListener.OnManageMaintenanceListener();
                        }
                    }
                });


            } else {
                if (maintenanceListener != null) {
                    maintenanceListener.OnManageMaintenanceListener();
                }
            }
        }

        @Override
        public void NoNetCallBack() {
            // The superclass's no-network handling runs before the loading indicator is hidden.
            super.NoNetCallBack();
            activity.hideLoading();
            if (maintenanceListener != null) {
                maintenanceListener.OnManageMaintenanceListener();
            }
        }

        @Override
        public void showError(String info) {
            // The error path ends the same way as an empty result, so the caller still continues.
            activity.hideLoading();
            if (maintenanceListener != null) {
                maintenanceListener.OnManageMaintenanceListener();
            }
        }
    }
