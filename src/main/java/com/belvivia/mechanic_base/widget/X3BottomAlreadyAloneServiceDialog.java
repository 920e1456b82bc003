/*
 * Shows, in a bottom sheet, the recommended service items saved in a local cart keyed by
 * workBaseId, and lets the user change an item's mileage or time, delete one item, or clear them
 * all. getCurrentDetectionList loads the cart and stores workBaseId, needUpdateMile and carBean,
 * which later edits, deletes and reloads reuse. An edit opens X3NewBottomMileOrTimeDialog,
 * preceded by X3BottomAffirmMileDialog while needUpdateMile is true, and its confirm comes back
 * through iOnAffirmMiles to rewrite the cart entry. Each save, single delete or successful clear
 * is followed by aloneRefresh, which posts EventBus events chosen by sourceType.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneServiceAdapter;
import com.belvivia.mechanic_base.adapter.maintain.X3AloneServiceSecondAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioShopCarUpdateBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.AloneDetectionServiceCartHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3BottomAlreadyAloneServiceDialog extends X3BaseBottomSheetDialog2 implements X3NewBottomMileOrTimeDialog.IOnAffirmSelect,
        X3AloneServiceAdapter.IOnClickModify, View.OnClickListener {

    private TextView tv_name;
    private RecyclerView rlv_service;
    private X3AloneServiceAdapter serviceAdapter;
    private List<AloneServiceNewBean> mList;
    private long workBaseId;
    /**
     * Replaced by a new picker each time an item is edited, with this dialog registered as its
     * confirm listener.
     */
    private X3NewBottomMileOrTimeDialog mileOrTimeDialog;
    private X3PointDialog pointDialogall;
    private LinearLayout ll_clear;
    /**
     * Compared against SourceType.VIVIO_VOICE_DETECTION in aloneRefresh; any other value,
     * including null, gets the CameraBean events instead.
     */
    private String sourceType;
    /**
     * When true, the next edit asks for the car's mileage first; the mileage callback sets it to
     * false, so later edits in the same dialog go straight to the picker.
     */
    private boolean needUpdateMile;
    private X3BottomAffirmMileDialog mileDialog;
    private HomeMainCarBean carBean;


    /**
     * Holds the only sourceType value that aloneRefresh treats specially.
     */
    public interface SourceType {
        String VIVIO_VOICE_DETECTION = "VIVIO_VOICE_DETECTION";
    }

    public X3BottomAlreadyAloneServiceDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_name = findViewById(R.id.tv_name);
        rlv_service = findViewById(R.id.rlv_service);
        ll_clear = findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        rlv_service.setLayoutManager(new LinearLayoutManager(mContext));
        serviceAdapter = new X3AloneServiceAdapter(mContext);
        rlv_service.setAdapter(serviceAdapter);
        serviceAdapter.setiOnClickModify(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_already_alone_add_service;
    }

    /**
     * 获取推荐列表
     */
    public void getCurrentDetectionList(long workBaseId, boolean needUpdateMile, HomeMainCarBean mainCarBean) {
        // ll_clear is dereferenced below without a null check, so this must run after initView,
        // while the adapter is guarded. The three fields set here are reused by later edits,
        // deletes and the clear-all request.
        this.workBaseId = workBaseId;
        this.needUpdateMile = needUpdateMile;
        this.carBean = mainCarBean;

        // Reads the flat cart entries for this workBaseId and converts them into the grouped beans
        // the adapter shows.
        List<AloneServiceNewBean> mLocServiceList = AloneDetectionServiceCartHelper.getLoc2CartServiceList(
                AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId));
        mList = mLocServiceList;
        if (serviceAdapter != null) {
            serviceAdapter.setData(mList);
        }
        // The clear-all button is hidden when the converted list is empty and shown otherwise.
        ll_clear.setVisibility(X3StringUtils.isListEmpty(mLocServiceList) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void iOnClickModify(AloneServiceNewBean.DetectionTouchServiceEntityListBean bean, long questionBaseId) {
        // Copies the row's fields into a cart-shaped bean; the picker edits this copy and hands it
        // back to iOnAffirmMiles, where it replaces the cart entry with the same touchServiceSn.
        AloneServiceListBean listBean = new AloneServiceListBean();
        listBean.setCurrentMiles(bean.currentMiles);
        listBean.setPerMiles(bean.perMiles);
        listBean.setId(bean.id);
        listBean.setRecommendSafeMiles(bean.recommendSafeMiles);
        listBean.setTouchServiceSn(bean.touchServiceSn);
        listBean.setReductionType(bean.reductionType);
        listBean.setWarningDate(bean.warningDate);
        listBean.setTouchQuestionBaseIdList(bean.touchQuestionBaseIdList);
        listBean.setTouchServiceBaseName(bean.touchServiceBaseName);
        if (!needUpdateMile) { //不更新
            mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(mContext, 1);
            mileOrTimeDialog.show();
            mileOrTimeDialog.showCurrentMile(listBean, listBean.getReductionType());
            mileOrTimeDialog.setiOnAffirmSelect(this);

        } else { //更新
            mileDialog = new X3BottomAffirmMileDialog(mContext);
            mileDialog.show();
            mileDialog.setWorkBaseId(workBaseId, carBean);
            mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                // Set to false before the reload below, so that reload and every later edit skip
                // the mileage confirmation.
                needUpdateMile = false;
                EventBus.getDefault().post(new CameraBean(167L, ""));
                double newPerMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                double newCurrentMile = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
                getCurrentDetectionList(workBaseId, needUpdateMile, carBean);
                // The confirmed values overwrite the copy's mileage, so the picker opens with them
                // instead of the row's old values.
                listBean.setCurrentMiles(newCurrentMile);
                listBean.setPerMiles(newPerMiles);
                mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(mContext, 1);
                mileOrTimeDialog.show();
                mileOrTimeDialog.showCurrentMile(listBean, listBean.getReductionType());
                // Inside the lambda this still refers to the dialog, so the picker's confirm
                // reaches iOnAffirmMiles here.
                mileOrTimeDialog.setiOnAffirmSelect(this);
            });
        }


    }

    @Override
    public void iOnAffirmMiles(AloneServiceListBean listBean) {
        // Called when the picker confirms; the bean carries the edited values.
        saveDetectionService(listBean);
    }

    /**
     * 修改已推荐列表
     *
     * @param bean
     */
    private void saveDetectionService(AloneServiceListBean bean) {
        // Returns the cart with the entry whose touchServiceSn matches replaced by bean; the
        // result is saved back before the reload so the list shows the edit.
        List<AloneServiceListBean> tmpLocServiceList = X3AloneServiceSearchUtils.replaceAloneServiceBean(
                AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId),
                bean.getTouchServiceSn(), bean);

        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, tmpLocServiceList);
        // Order matters: save the cart, notify listeners, then re-read the cart into the adapter.
        aloneRefresh();
        getCurrentDetectionList(workBaseId, needUpdateMile, carBean);
    }

    @Override
    public void iOnPickerDismiss() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_clear) {
            showClearDialog();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same page name is passed to onPageEnd in onStop, so the two calls pair up for each
        // showing.
        MobclickAgent.onPageStart("推荐项目清单弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("推荐项目清单弹窗");
    }

    @Override
    public void iOnClickModifyDel(AloneServiceNewBean.DetectionTouchServiceEntityListBean delBean, long questionBaseId, int position, int positionSec, X3AloneServiceSecondAdapter aloneServiceSecondAdapter) {
        // Deletion waits for the user to confirm in showDelDialog.
        showDelDialog(delBean, questionBaseId, position, positionSec, aloneServiceSecondAdapter);
    }

    private void delAllTouchService(long workBaseId) {
        // Clears every recommendation for this workBaseId on the server; the local cart is removed
        // only once the request succeeds.
        NetWorkHttp.getApi().delAllTouchService(workBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3211") {
                    @Override
                    protected void onDone(Object result) {
                        // Drops the local cart for this workBaseId, then notifies listeners and
                        // reloads the list.
                        AloneDetectionServiceCartHelper.removeCurrentServiceCartKV(workBaseId);
                        aloneRefresh();
                        getCurrentDetectionList(workBaseId, needUpdateMile, carBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On failure nothing is done, so the local cart and the shown list stay as
                    // they were.
                    @Override
                    protected void showError(String error) {

                    }
                });
    }


    private void showDelDialog(AloneServiceNewBean.DetectionTouchServiceEntityListBean delBean, long questionBaseId, int position, int positionSec, X3AloneServiceSecondAdapter aloneServiceSecondAdapter) {
        X3PointDialog pointDialog = new X3PointDialog(mContext, "", mContext.getString(R.string.confirm_del_the_recommend), mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_string));
        pointDialog.show();
        pointDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
                if (pointDialog != null) {
                    pointDialog.dismiss();
                }
                // Passes the row's own workBaseId, not the field, so the cart lookup uses the
                // deleted row's value.
                delDetectionService(delBean.touchServiceSn, delBean.id, questionBaseId, delBean.workBaseId, position, positionSec, aloneServiceSecondAdapter);
            }

            @Override
            public void iBtnCancelClick() {
                if (pointDialog != null) {
                    pointDialog.dismiss();
                }
            }
        });
    }

    private void showClearDialog() {
        // Rows in all groups are counted by systemTouched to choose the confirmation text.
        int system = 0;
        int notsystem = 0;
        if (serviceAdapter == null) {
            return;
        }
        List<AloneServiceNewBean> list = serviceAdapter.getmList();
        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            List<AloneServiceNewBean.DetectionTouchServiceEntityListBean> mlist = list.get(i).detectionTouchServiceEntityList;
            for (int j = 0; j < mlist.size(); j++) {

                if (mlist.get(j).systemTouched) {
                    system++;
                } else {
                    notsystem++;
                }
            }
        }
        // Worked cases as system/not-system counts: 0/0 or 1/1 use del_manual_recommend; 2/3 uses
        // del_manual_recommend_one; 3/0 only shows a toast and deletes nothing; anything else,
        // such as 1/0, 0/2 or 2/1, falls to del_manual_recommend_three.
        if ((system == 0 && notsystem == 0) || (system == 1 && notsystem == 1)) {
            pointDialogall = new X3PointDialog(mContext, "", mContext.getString(R.string.del_manual_recommend), mContext.getString(R.string.x3_cancel_info),
                    mContext.getString(R.string.x3_affirm_string));
        } else if (system >= 2 && notsystem >= 2) {
            pointDialogall = new X3PointDialog(mContext, "", mContext.getString(R.string.del_manual_recommend_one), mContext.getString(R.string.x3_cancel_info),
                    mContext.getString(R.string.x3_affirm_string));

        } else if (system >= 2 && notsystem == 0) {
            X3ToastUtils.showMessage(mContext.getString(R.string.no_can_delete_items));
            return;
        } else {
            pointDialogall = new X3PointDialog(mContext, "", mContext.getString(R.string.del_manual_recommend_three), mContext.getString(R.string.x3_cancel_info),
                    mContext.getString(R.string.x3_affirm_string));

        }
        pointDialogall.show();
        pointDialogall.setiBtnClick(new X3PointDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {

                if (pointDialogall != null) {
                    pointDialogall.dismiss();
                }
                // Confirm sends the server clear-all request; cancel only closes the prompt.
                delAllTouchService(workBaseId);
            }

            @Override
            public void iBtnCancelClick() {
                if (pointDialogall != null) {
                    pointDialogall.dismiss();
                }
            }
        });
    }

    /**
     * 删除已推荐的数据
     *
     * @param sn
     */
    private void delDetectionService(String sn, long detectionTouchServiceId, long questionBaseId, long workBaseId, int position, int positionSec, X3AloneServiceSecondAdapter aloneServiceSecondAdapter) {

        // The workBaseId parameter shadows the field here and comes from the deleted row.
        List<AloneServiceListBean> locServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        int index = -1; //需要删除的 position
        if (!X3StringUtils.isListEmpty(locServiceList)) {
            for (int i = 0; i < locServiceList.size(); i++) {
                AloneServiceListBean asBean = locServiceList.get(i);
                //原推荐项目 的关联问题
                long saveQuestionBaseId = -1;
                if (!X3StringUtils.isListEmpty(asBean.getTouchQuestionBaseIdList())) {
                    saveQuestionBaseId = asBean.getTouchQuestionBaseIdList().get(0) == null ? 0 : asBean.getTouchQuestionBaseIdList().get(0);
                }
                //sn 和 questionBaseId 都要一样才认为重复
                if (!X3StringUtils.isEmpty(sn) && sn.equals(asBean.getTouchServiceSn()) && questionBaseId == saveQuestionBaseId) {
                    // Example: deleting sn "A" with questionBaseId 5 matches an entry with sn "A"
                    // and ids [5, 9] but not one with ids [9, 5]; only the first match is removed.
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                locServiceList.remove(index);
            }
        }
        // The cart is saved even when nothing matched, and the row is still removed from the
        // adapter.
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, locServiceList);
        if (serviceAdapter != null) {
            // The adapter drops the row by its group and child positions; ll_clear then follows
            // whether any group remains.
            serviceAdapter.delItem(position, positionSec, aloneServiceSecondAdapter);
            List<AloneServiceNewBean> aloneServiceNewBeans = serviceAdapter.getmList();
            if (X3StringUtils.isListEmpty(aloneServiceNewBeans)) {
                ll_clear.setVisibility(View.GONE);
            } else {
                ll_clear.setVisibility(View.VISIBLE);
            }
            // Listeners are notified only when the adapter exists.
            aloneRefresh();
        }
    }

    public void aloneRefresh() {
        X3LogUtils.e("shop_car", "aloneRefresh====");
        // Voice-detection sources get one X3VivioShopCarUpdateBean; every other source gets two
        // CameraBean events.
        if (SourceType.VIVIO_VOICE_DETECTION.equals(sourceType)) {
            X3VivioShopCarUpdateBean carUpdateBean = new X3VivioShopCarUpdateBean();
            EventBus.getDefault().post(carUpdateBean);
        } else {
            EventBus.getDefault().post(new CameraBean(166L, ""));
            CameraBean cameraBean = new CameraBean(168L, 1);
            EventBus.getDefault().post(cameraBean);
        }
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
