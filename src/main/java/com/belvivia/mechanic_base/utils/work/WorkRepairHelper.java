/*
 * Drives repairing a work problem over the network: getWorkProblemServer fetches the repair
 * services offered for a problem and either shows a selection dialog or, when none exist, sends
 * the repair request straight away. Both the dialog confirmation and a successful repair request
 * notify the single registered OnRepairWorkProblemListener, so it should be set before the fetch
 * completes. It also keeps an in-memory map of which error IDs have played their solution text
 * animation. Error and no-network callbacks do nothing beyond the base handling.
 */
package com.belvivia.mechanic_base.utils.work;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.work.RepairErrorsRequestBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.work.X3WorkMarkRepairDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkRepairHelper {

    private static class SingleInstance {
        private static final WorkRepairHelper instance = new WorkRepairHelper();
    }

    public static WorkRepairHelper getInstance() {
        return SingleInstance.instance;
    }

    /**
     * mWorkErrorsBean feeds the dialog and, on the empty path, supplies the id to repair; the id
     * argument is only used for the fetch.
     */
    public void getWorkProblemServer(long id, WorkErrorsBean mWorkErrorsBean) {
        NetWorkHttp.getApi().getWorkProblemServer(id).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<WorkErrorsBean.RepairServerBean>>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/getWorkProblemServer")) {
                    @Override
                    protected void showError(String errorMsg) {

                    }

                    @Override
                    protected void onDone(List<WorkErrorsBean.RepairServerBean> list) {
                        // A null or empty service list leaves nothing to choose, so the else
                        // branch repairs at once with a null service list.
                        if (!X3StringUtils.isListEmpty(list)) {
                            // The dialog is built on the application object from X3MyApp rather
                            // than on an Activity.
                            X3WorkMarkRepairDialog markRepairDialog = new X3WorkMarkRepairDialog(X3MyApp.getInstance().getApp());
                            markRepairDialog.setBackPressEnable(true);
                            markRepairDialog.setWorkErrorsBean(mWorkErrorsBean);
                            markRepairDialog.setRepairServerList(list);
                            // Confirming in the dialog notifies the shared listener; no repair
                            // request is sent from this handler.
                            markRepairDialog.setOnClickMarkErrorsListener(new X3WorkMarkRepairDialog.OnClickMarkErrorsListener() {
                                @Override
                                public void onClickMarkErrorsListener(List<WorkErrorsBean.RepairServerBean> repairServerBeanList) {
                                    if (listener != null) {
                                        listener.OnRepairWorkProblemListener();
                                    }
                                }
                            });
                            markRepairDialog.showPopupWindow();
                        } else {
                            //没有可选的修复服务，直接修复问题
                            repairWorkProblem(mWorkErrorsBean.id, null);
                        }

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });
    }


    /**
     * Sends the problem id and the chosen services, possibly null, in one request; only a
     * successful response notifies the listener.
     */
    private void repairWorkProblem(long id, List<WorkErrorsBean.RepairServerBean> repairServerList) {
        RepairErrorsRequestBean requestBean = new RepairErrorsRequestBean();
        requestBean.id = id;
        requestBean.repairServerList = repairServerList;
        NetWorkHttp.getApi().repairWorkProblem(requestBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/repairWorkProblem")) {
                    @Override
                    protected void showError(String errorMsg) {

                    }

                    @Override
                    protected void onDone(Object bean) {
                        if (listener != null) {
                            listener.OnRepairWorkProblemListener();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }


    /**
     * Package-private and shared by every request; setting a new listener replaces the old one for
     * any request still in flight.
     */
    OnRepairWorkProblemListener listener;

    public interface OnRepairWorkProblemListener {
        void OnRepairWorkProblemListener();
    }

    public void setOnRepairWorkProblemListener(OnRepairWorkProblemListener listener) {
        this.listener = listener;
    }


    public Map<String, Boolean> solutionAnimationMap = new HashMap<>();

    /**
     * Keys are prefixed per error, e.g. errorId 42 maps to Solution_Text_Animation42; an id never
     * set reads as false.
     */
    public boolean isHasPlayAnimation(long errorId) {
        if (solutionAnimationMap.containsKey("Solution_Text_Animation" + errorId)) {
            return solutionAnimationMap.get("Solution_Text_Animation" + errorId);
        }
        return false;
    }

    public void setHasPlayAnimation(long errorId, boolean isHasStartPlayAnimation) {
        solutionAnimationMap.put("Solution_Text_Animation" + errorId, isHasStartPlayAnimation);
    }


    /**
     * Empties the map so every error's animation reads as not yet played.
     */
    public void clearHasPlayAnimation() {
        solutionAnimationMap.clear();
    }
}
