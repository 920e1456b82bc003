package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.EditeBaseInfoNotifyBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3QASaveDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for a first stand-alone inspection: it shows tyre details, merges edits to the car base
 * info, and holds back saving while damage photos are still uploading.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements FirstAloneSelectAdapter.IOnClickFirstAlone,
        X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm,X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener,
        X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    X3MemberButtonView rv_check; //保存或者提交

    /**
     * Slot index of the base-info photo being taken, kept for the whole camera round trip.
     */
    private int baseInfoImageIndex;

    /**
     * With no question data, the tyre row becomes an "add" prompt. Otherwise the questions are
     * matched by sn: "001" is brand, "002" is size and "003" is age. Any of the three that is
     * missing or has an empty answer shows red "no ..." text.
     */
    private void showTyreInfo(DetectionNewBean.QuestionToItemDetectionBean qb,
                              ImageView iv_brand, TextView tv_brand_name, TextView tv_brand_size, TextView tv_age) {
        if (qb == null || X3StringUtils.isListEmpty(qb.questionList)) {
            iv_brand.setVisibility(View.VISIBLE);
            iv_brand.setImageResource(R.mipmap.x3_fist_alone_add_trye);
            tv_brand_name.setText(getString(R.string.x3_add));
            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_no_trye));
            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c0077ff));


        } else {
            // The AI-identified branch and the other branch apply the same rules, so an edit to
            // one should be made to both.
            if (qb.isAiIdentify) {
                boolean hasBrand = false, hasSize = false, hasAge = false;
                for (int j = 0; j < qb.questionList.size(); j++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tQb = qb.questionList.get(j);
                    if ("001".equals(tQb.sn)) {
                        hasBrand = true;
                        if (!X3StringUtils.isEmpty(tQb.iconUrl)) {
                            iv_brand.setVisibility(View.VISIBLE);
                            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(tQb.iconUrl), iv_brand, R.mipmap.x3_car_img_bg);
                        } else {
                            iv_brand.setVisibility(View.INVISIBLE);
                        }
                        if (X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        } else {
                            tv_brand_name.setText(tQb.answer);
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c333));
                        }
                    } else if ("002".equals(tQb.sn)) {
                        hasSize = true;
                        if (X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        } else {
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_brand_size.setText(tQb.answer);
                        }
                    } else if ("003".equals(tQb.sn)) {
                        hasAge = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_age.setText(tQb.answer);
                        } else {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                            tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                        }
                    }
                }

                // These fallbacks only cover an sn that never appeared. An sn with an empty answer
                // was already handled inside the loop.
                if (!hasBrand) {
                    iv_brand.setVisibility(View.INVISIBLE);
                    tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                    tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasSize) {
                    tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                    tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasAge) {
                    tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                    tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                }
            } else {
                boolean hasBrand = false, hasSize = false, hasAge = false;
                for (int j = 0; j < qb.questionList.size(); j++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tQb = qb.questionList.get(j);
                    if ("001".equals(tQb.sn)) {
                        hasBrand = true;
                        if (!X3StringUtils.isEmpty(tQb.iconUrl)) {
                            iv_brand.setVisibility(View.VISIBLE);
                            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(tQb.iconUrl), iv_brand, R.mipmap.x3_car_img_bg);
                        } else {
                            iv_brand.setVisibility(View.INVISIBLE);
                        }
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_name.setText(tQb.answer);
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c333));
                        } else {
                            tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        }
                    } else if ("002".equals(tQb.sn)) {
                        hasSize = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_brand_size.setText(tQb.answer);
                        } else {
                            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        }
                    } else if ("003".equals(tQb.sn)) {
                        hasAge = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_age.setText(tQb.answer);
                        } else {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                            tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                        }
                    }
                }

                if (!hasBrand) {
                    iv_brand.setVisibility(View.INVISIBLE);
                    tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                    tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasSize) {
                    tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                    tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasAge) {
                    tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                    tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                }
            }
        }
    }

    private CarBodyAdapter bodyAdapter;

    private X3FirstAloneBaseInfoAdapter baseInfoAdapter;

    /**
     * Passed to the edit screen and to changePicData, so both read the same flag.
     */
    private boolean baseFucImg;

    private long receiveBaseId;

    /**
     * 基本信息编辑
     */
    @Override
    public void iOnBaseInfoEdit(String sn, String itemName, List<String> path, String remark) {
        // The edit screen gets its own copy of the current values. Changes come back through
        // onCarBaseInfoEvent, not through a result.
        Intent mIntent = new Intent(this, X3FirstBaseInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("baseFucImg", baseFucImg);
        mBundle.putString("systemSn", sn);
        mBundle.putString("itemName", itemName);
        mBundle.putLong("receiveBaseId", receiveBaseId);
        // "path" is put only for a non-empty list, so the receiver sees no key for null or empty.
        // The list is copied because a Bundle needs an ArrayList.
        if (!X3StringUtils.isListEmpty(path)) {
            mBundle.putStringArrayList("path", new ArrayList<>(path));
        }
        mBundle.putString("remark", remark);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0); //跳转动画设置
    }

    /**
     * 车身信息编辑回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarBaseInfoEvent(EditeBaseInfoNotifyBean bean) {
        dealCarBaseInfo(bean.detectionBea, bean.systemSn);
    }

    /**
     * Merges one edited item into the base-info list. An item with the same sn is replaced at the
     * same position, so order is kept. With no match, the item is appended. An empty list becomes
     * a one-item list.
     */
    private void dealCarBaseInfo(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String sn) {
        if (bodyAdapter == null) return;
        List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = baseInfoAdapter.getmList();
        // The merged item always goes back unselected.
        detectionBean.selected = false;
        if (X3StringUtils.isListEmpty(detectionBeans)) {
            detectionBeans = new ArrayList<>();
            detectionBeans.add(detectionBean);
        } else {
            boolean isHave = false;
            //替换sn相同的项
            for (int i = 0; i < detectionBeans.size(); i++) {
                String sn1 = detectionBeans.get(i).sn;
                // Every listed item's sn is dereferenced here, so none may be null. A null sn
                // argument matches nothing and leads to an append.
                if (sn1.equals(sn)) {
                    isHave = true;
                    detectionBeans.remove(i);
                    detectionBeans.add(i, detectionBean);
                }
            }
            if (!isHave) {
                detectionBeans.add(detectionBean);
            }
        }
        if (baseInfoAdapter != null) {
            baseInfoAdapter.changePicData(detectionBeans, baseFucImg);
        }
    }

    @Override
    public void iOnBaseInfoDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {

    }

    @Override
    public void iOnBaseInfoReviewImage(List<String> imageUrl, int index) {
        X3Utils.startShowImage(this, imageUrl, index);
    }

    /**
     * 基本信息照片
     */
    @Override
    public void iOnBaseInfoClickTakeCamera(int imageIndex) {
        baseInfoImageIndex = imageIndex;
        // The index goes along with the request, so the photo can be tied to its slot.
        startBaseCameraView(4, imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO);
    }

    /**
     * 提示是否保存
     */
    private void checkDialog() {
        X3QASaveDialog dialog = new X3QASaveDialog(this);
        // Affirm takes the same path as the confirm button. Cancel leaves without saving.
        dialog.setiBtnClick(new X3QASaveDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
                iOnClickAffirm();
            }

            @Override
            public void iBtnCancelClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 返回时提示是否保存
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the save prompt decides.
        checkDialog();
    }

    /**
     * Pending uploads are keyed by local path, so a repeated path counts once. The count is the
     * snapshot taken when the dialog opened.
     */
    private int exteriorDamageAiUpLoadingPicCount = 0;
    private X3AloneUpPicWarningDialog exteriorDamageAiUpPicWarningDialog;
    private Map<String, String> exteriorDamageAiULoadingMap = new HashMap<>();

    /**
     * Returns true while uploads are pending, so the caller must not save yet. The total is
     * captured once, and progress starts at 0 of that total.
     */
    private synchronized boolean checkExteriorDamageAiPicUpLoading() {
        exteriorDamageAiUpLoadingPicCount = exteriorDamageAiULoadingMap.size();
        if (!exteriorDamageAiULoadingMap.isEmpty()) {
            int upCount = 0;
            exteriorDamageAiUpPicWarningDialog = new X3AloneUpPicWarningDialog(this, exteriorDamageAiUpLoadingPicCount, upCount, getString(R.string.x3_pre_uploading_pic_tips));
            exteriorDamageAiUpPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    // The user chose to save now, without waiting for the remaining uploads.
                    rv_check.setClick(false);
                    doSaveFistData();
                }

                @Override
                public void onClickPicWarningOk() {
                    // The user chose to keep waiting; the button is made usable again.
                    rv_check.setClick(true);
                    rv_check.reset();
                }
            });
            exteriorDamageAiUpPicWarningDialog.show();
            exteriorDamageAiUpPicWarningDialog.changeProgressDialog(upCount, exteriorDamageAiUpLoadingPicCount);
            // The button is reset while the dialog waits.
            rv_check.reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty path is ignored, so it never blocks saving.
     */
    private synchronized void inSertExteriorDamageAiUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            exteriorDamageAiULoadingMap.put(locPath, locPath);
        }
    }

    /**
     * Progress is refreshed even when the path was empty or unknown. Called from this synchronized
     * method, the refresh also runs under the activity lock.
     */
    private synchronized void delExteriorDamageAiUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            if (exteriorDamageAiULoadingMap.containsKey(locPath)) {
                exteriorDamageAiULoadingMap.remove(locPath);
            }
        }
        changeExteriorDamageAiUploadPicProgress();
    }

    /**
     * Done = snapshot total minus what is left in the map. Example: total 3 with 1 left gives 2/3.
     * When 0 are left, done == total (3/3) and the save starts on its own. This only happens while
     * the warning dialog is showing.
     */
    private void changeExteriorDamageAiUploadPicProgress() {
        if (exteriorDamageAiUpPicWarningDialog != null && exteriorDamageAiUpPicWarningDialog.isShowing()) {
            exteriorDamageAiUpPicWarningDialog.changeProgressDialog(exteriorDamageAiUpLoadingPicCount - exteriorDamageAiULoadingMap.size(), exteriorDamageAiUpLoadingPicCount);
            if (exteriorDamageAiUpLoadingPicCount - exteriorDamageAiULoadingMap.size() == exteriorDamageAiUpLoadingPicCount) {
                rv_check.setClick(false);
                doSaveFistData();
            }
        }
    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> list) {

    }

    @Override
    public void showReportTypeFail(String error) {

    }

}
