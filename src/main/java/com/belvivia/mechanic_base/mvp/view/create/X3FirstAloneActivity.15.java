package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.X3FirstPreBean;
import com.belvivia.mechanic_base.bean.create.X3FirstRemarkBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3FirstAloneOilView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.yy.mobile.rollingtextview.RollingTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone,
        X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit,
        X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener,
        X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    EditText et_input;

    X3FirstAloneOilView ov_view;

    RelativeLayout il_left;

    RelativeLayout il_middle;
    RelativeLayout il_right;

    X3MemberButtonView rv_check;

    LinearLayout ll_oil_parent;
    LinearLayout ll_ev_parent;
    X3FirstAloneOilView ev_view;
    LinearLayout ll_add_remark;

    TextView tv_oil_percent;

    TextView tv_ev_percent;

    View v_divider_top_ev;

    private String take_tag = "";
    private String take_icon_type = "";

    private List<String> selectCarList = new ArrayList<>();

    private List<String> hasAddRemarkPreLabelList = new ArrayList<>();
    private List<String> hasAddRemarkPreSnLabelList = new ArrayList<>();
    private Map<String, View> addRemarkViewMap = new HashMap<>();
    private Map<String, String> addRemarkContentMap = new HashMap<>();

    private void addRemark(String pre, LinearLayout parent, int index) {
        String preLabel = pre + "：";
        // Each remark row is keyed by the string form of its index, and the same key is used for
        // its view and its text in the two maps.
        View view = LayoutInflater.from(this).inflate(R.layout.x3_first_add_remark_item, null);
        TextView tv = view.findViewById(R.id.tv_show_label);
        EditText et = view.findViewById(R.id.et_input_add);
        et.setText(preLabel);
        SpannableString numSpan = new SpannableString(preLabel);
        numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(numSpan);
        // The row keeps two rules as the user types: it may not grow past the EditText's max
        // lines, and it must keep starting with the "name：" prefix.
        et.addTextChangedListener(new X3EdittextWatcher() {
            String currentText = "";

            @Override
            protected void textInputAfter(String content) {
                int lines = et.getLineCount();
                // Too many lines puts back the last accepted text and moves the cursor to its end,
                // so the extra input is dropped.
                if (lines > et.getMaxLines()) {
                    et.setText(currentText);
                    et.setSelection(currentText.length());
                } else if (lines <= et.getMaxLines()) {
                    currentText = content == null ? "" : content;
                }
                // If the prefix was deleted or edited, the text is reset to the bare prefix. The
                // prefix is shown grey and any typed text after it is shown dark.
                if (!content.startsWith(preLabel)) {
                    et.setText(preLabel);
                    et.setSelection(preLabel.length());
                    SpannableString numSpan = new SpannableString(preLabel);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(numSpan);
                } else {
                    SpannableString numSpan = new SpannableString(content);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), preLabel.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(numSpan);
                }
                // Stores currentText, so an over-long edit is saved as the last text that fitted.
                addRemarkContentMap.put("" + index, currentText);
            }
        });
        view.setTag("" + index);
        addRemarkViewMap.put("" + index, view);
        // Once any remark row exists, the free-text input is hidden, but only while it is empty.
        if (X3StringUtils.isEmpty(et_input.getText().toString().trim())
                && et_input.getVisibility() != View.GONE) {
            et_input.setVisibility(View.GONE);
        }
        if (parent.getVisibility() != View.VISIBLE) {
            parent.setVisibility(View.VISIBLE);
        }
        parent.addView(view);
    }

    /**
     * Removes at most one row per call: the first row whose index is no longer in the selected
     * set. Returns true only when a row was removed and some rows remain. Returns false when
     * nothing was removed or the last row went, and in that case the add check may run.
     */
    private boolean checkDelRemark(LinearLayout parent, Set<Integer> set, List<X3FirstRemarkBean> list) {
        if (addRemarkViewMap.isEmpty()) {
            hasAddRemarkPreLabelList.clear();
            hasAddRemarkPreSnLabelList.clear();
            return false;
        }
        boolean isDel = false;
        for (Map.Entry<String, View> entry : addRemarkViewMap.entrySet()) {
            if (isDel) {
                break;
            }
            String index = entry.getValue().getTag() + "";
            boolean has = false;
            for (Integer i : set) {
                if (index.equals(i + "")) {
                    has = true;
                    break;
                }
            }
            if (has) {
                continue;
            }
            isDel = true;
            parent.removeView(entry.getValue());
            // The loop breaks at the end of this pass, so removing from the map while iterating it
            // is not continued.
            addRemarkViewMap.remove(entry.getKey());
            if (addRemarkViewMap.isEmpty()) {
                et_input.setVisibility(View.VISIBLE);
                hasAddRemarkPreLabelList.clear();
                hasAddRemarkPreSnLabelList.clear();
            }
            // The label and sn lists are rebuilt from the current selection, whether or not the
            // map became empty. Indexes outside the list are skipped through the catch.
            hasAddRemarkPreLabelList.clear();
            hasAddRemarkPreSnLabelList.clear();
            for (Integer i : set) {
                try {
                    hasAddRemarkPreLabelList.add(list.get(i).name);
                    hasAddRemarkPreSnLabelList.add(list.get(i).questionToSystemSn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // With no rows left, the whole remark area is hidden.
        if (addRemarkViewMap.isEmpty()) {
            ll_add_remark.setVisibility(View.GONE);
            X3LogUtils.e("remark_tag", "隐藏备注新增布局");
            return false;
        }
        return isDel;
    }

    /**
     * True if any selected index has no row yet.
     */
    private boolean checkAddRemark(Set<Integer> set) {
        boolean isAdd = false;
        for (Integer i : set) {
            if (!addRemarkViewMap.containsKey(i + "")) {
                isAdd = true;
                break;
            }
        }
        return isAdd;
    }

    /**
     * Deleting takes priority: a call either removes one row or adds one row, never both.
     */
    private void dealRemark(LinearLayout parent, Set<Integer> set, List<X3FirstRemarkBean> list,
                            List<String> hasAddRemarkPreLabelList, List<String> questionToSystemSnList) {
        if (!checkDelRemark(parent, set, list) && checkAddRemark(set)) {
            X3FirstPreBean bean = remarkPre(set, list, hasAddRemarkPreLabelList, questionToSystemSnList);
            addRemark(bean.pre, parent, bean.index);
        }
    }

    /**
     * Picks the first selected index whose questionToSystemSn is not already in the sn list. After
     * that, the label list is cleared and refilled from the selection, while the sn list is only
     * appended to.
     */
    private X3FirstPreBean remarkPre(Set<Integer> set, List<X3FirstRemarkBean> list,
                                     List<String> hasAddRemarkPreLabelList, List<String> questionToSystemSnList) {
        X3FirstPreBean bean = new X3FirstPreBean();
        for (Integer i : set) {
            try {
                if (!questionToSystemSnList.contains(list.get(i).questionToSystemSn)) {
                    bean.pre = list.get(i).name;
                    bean.index = i;
                } else {
                    continue;
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hasAddRemarkPreLabelList.clear();
        for (Integer i : set) {
            try {
                hasAddRemarkPreLabelList.add(list.get(i).name);
                questionToSystemSnList.add(list.get(i).questionToSystemSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Shows the oil and EV gauges from the "sys_oil_0001" and "sys_oil_0002" items, using the
     * first answer of each as a percentage.
     */
    private void oilEv(List<DetectionNewBean.QuestionToItemDetectionBean> contentList) {
        boolean hasOil = false;
        String oilAnswer;
        String evAnswer;
        if (!X3StringUtils.isListEmpty(contentList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {
                if ("sys_oil_0001".equals(contentBean.sn)) {
                    hasOil = true;
                    ll_oil_parent.setVisibility(View.VISIBLE);
                    tv_oil_percent.setText(contentBean.itemName);
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> oilList = contentBean.questionList;
                    oilAnswer = "";
                    if (!X3StringUtils.isListEmpty(oilList)) {
                        oilAnswer = oilList.get(0).answer;
                        if (!X3StringUtils.isEmpty(oilAnswer)) {
                            double v = Double.parseDouble(oilAnswer);
                            // The percentage is scaled to eight segments and then made zero-based.
                            // For example, "50" gives 50*8/100 = 4, so changePrograss(3). "100"
                            // gives 7, and anything under 12.5 gives -1.
                            int prograss = (int) (v * 8 / 100);
                            ov_view.changePrograss(prograss - 1, R.color.bg_FF9A2E);
                        }
                    }
                }
                if ("sys_oil_0002".equals(contentBean.sn)) {
                    ll_ev_parent.setVisibility(View.VISIBLE);
                    tv_ev_percent.setText(contentBean.itemName);
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> evList = contentBean.questionList;
                    evAnswer = "";
                    if (!X3StringUtils.isListEmpty(evList)) {
                        evAnswer = evList.get(0).answer;
                        if (!X3StringUtils.isEmpty(evAnswer)) {
                            double v = Double.parseDouble(evAnswer);
                            int prograss = (int) (v * 8 / 100);
                            ev_view.changePrograss(prograss - 1, R.color.bg_13BE85);
                        }
                    }
                }
            }
        }
        // The divider above the EV row shows only when there is no oil row.
        v_divider_top_ev.setVisibility(hasOil ? View.GONE : View.VISIBLE);
    }


    /**
     * All three views are reset first, so marks from an earlier list do not stay on screen,
     * including when the list is empty.
     */
    private void changeImageSelect(List<DetectionNewBean.QuestionToItemDetectionBean> contentList) {
        initFeatureData(il_left);
        initFeatureData(il_middle);
        initFeatureData(il_right);
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {

            String sn = contentBean.sn;
            // A part with zero or one question shows an icon picked by iconType and hides the
            // count. A part with more questions hides the icon and shows "+n" instead.
            if (X3StringUtils.isListEmpty(contentBean.questionList) || contentBean.questionList.size() == 1) {
                ImageView selectView = getSelectCarImageView(sn);
                RollingTextView tv = getSelectCarQueCountView(sn);
                if (tv != null) {
                    tv.setVisibility(View.INVISIBLE);
                    // The hidden counter is preset to "+1", so a later change to two or more
                    // questions counts as a change and animates.
                    tv.setText("+1");
                }

                // 根据字段 iconType 显示哪一个标识
                if (selectView != null) {
                    String tmpType = "";
                    tmpType = contentBean.iconType;
                    //下面注释  刮擦(A)  凹陷(B)  开裂(C) 褶皱(D) 穿孔(E) 脏污(F) 正常(S)
                    if ("A".equalsIgnoreCase(tmpType)) {
                        //选中划痕标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_scratch);
                    } else if ("B".equalsIgnoreCase(tmpType)) {
                        //选中凹陷标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_sunken);
                    } else if ("C".equalsIgnoreCase(tmpType)) {
                        //选中开裂标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_crack);
                    } else if ("D".equalsIgnoreCase(tmpType)) {
                        //选中褶皱标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_wrinkle);
                    } else if ("E".equalsIgnoreCase(tmpType)) {
                        //选中穿孔
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_hole);
                    } else if ("F".equalsIgnoreCase(tmpType)) {
                        //选中脏污标记
                        selectView.setImageResource(R.mipmap.x3_first_out_dirty);
                    } else if ("S".equalsIgnoreCase(tmpType)) {
                        //选中正常标记
                        selectView.setImageResource(R.mipmap.x3_first_alone_car_normal);
                    }
                }
            } else {

                ImageView iv = getSelectCarImageView(sn);
                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }
                RollingTextView selectView = getSelectCarQueCountView(sn);
                if (selectView == null) {
                    continue;
                }
                // The pulse plays only when the shown count actually changes.
                if (!selectView.getText().toString().trim().equals("+" + contentBean.questionList.size())) {
                    animationsCount(selectView);
                }
                selectView.setText("+" + contentBean.questionList.size());
                selectView.setVisibility(View.VISIBLE);
            }
        }
        take_icon_type = "";
    }

    /**
     * One 500 ms pulse: the view grows to 1.3x and fades to 0.3 alpha, then returns to normal.
     */
    public void animationsCount(View view) {
        final AnimatorSet set = new AnimatorSet();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.3F, 1.0F);
        anim1.setRepeatCount(0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.3F, 1.0F);
        anim2.setRepeatCount(0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.3F, 1.0F);
        anim3.setRepeatCount(0);

        if (set != null) {
            set.play(anim1).with(anim2).with(anim3);
            set.setDuration(500);
            set.start();
        }
    }

    @Override
    public void iOnCarBodyEdit(String sn, List<String> path, List<String> selectCarList) {
        take_tag = sn;
        startEditCar(path, false, selectCarList);
    }

    @Override
    public void onCarBodyCamera(String sn, List<String> selectCarList) {
        this.take_tag = sn;
        X3FirstAloneActivity.this.startEditCar(null, false, selectCarList, true);
    }

    @Override
    public void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {

        changeImageSelect(mList);
    }

    @Override
    public void iOnReviewImage(List<String> imageUrls, int index) {
        X3Utils.startShowImage(this, imageUrls, index);
    }

    @Override
    public void iOnClickAffirm() {
        // Saving goes ahead only when no picture uploads of either kind are still pending.
        // Otherwise a warning is shown and the save waits.
        if (!checkPicUpLoading() && !checkExteriorDamageAiPicUpLoading()){
            doSaveFistData();
        }
    }

    private int allUpLoadingPicCount = 0;
    private X3AloneUpPicWarningDialog upPicWarningDialog;

    /**
     * Takes the pending count as the total for the progress dialog. Returns true, blocking the
     * save, while any upload is pending.
     */
    private synchronized boolean checkPicUpLoading() {
        allUpLoadingPicCount = uploadingMap.size();
        if (!uploadingMap.isEmpty()) {
            int upCount = 0;

            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, upCount,
                    getString(R.string.x3_pre_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                // Cancel saves right away, without waiting for the pending uploads.
                @Override
                public void onClickPicWarningCancle() {
                    rv_check.setClick(false);
                    doSaveFistData();
                }

                @Override
                public void onClickPicWarningOk() {
                    rv_check.setClick(true);
                    rv_check.reset();

                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(upCount, allUpLoadingPicCount);
            rv_check.reset();
            return true;
        }
        return false;
    }

    /**
     * Keyed by local path, so the same picture uploaded twice counts as one pending upload.
     */
    private Map<String, String> uploadingMap = new HashMap<>();

    private synchronized void inSertUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            uploadingMap.put(locPath, locPath);
        }
    }

    /**
     * The progress update runs even for an empty or unknown path.
     */
    private synchronized void delUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            if (uploadingMap.containsKey(locPath)) {
                uploadingMap.remove(locPath);
            }
        }
        changeUploadPicProgress();
    }

    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            // Done count is total minus remaining. With 3 pending at the start and 1 left, it
            // shows 2/3.
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - uploadingMap.size(), allUpLoadingPicCount);
            // This is true exactly when nothing remains, and then the save starts automatically.
            // It does so only while the warning dialog is open.
            if (allUpLoadingPicCount - uploadingMap.size() == allUpLoadingPicCount) {
                rv_check.setClick(false);
                doSaveFistData();
            }
        }
    }

    private List<FirstFaultTypeBean> firstFaultTypeList;

}
