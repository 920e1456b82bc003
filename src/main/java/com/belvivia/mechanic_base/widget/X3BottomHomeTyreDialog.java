/*
 * Shows a bottom sheet where the tyre inspection data for one record is filled in and saved.
 * setQuestionSystemSn fetches a list of parts, and showTyreView builds a title for each part, then
 * either an apply-all action or a photo strip, then its question rows. The pickers, choice
 * adapters and photo callbacks all write into shared maps keyed by sn: answerMap holds each
 * question's current answer, carMap the rows to restyle, choiceMap the choice adapters and
 * cameraAllMap each part's photo adapter. Captured files arrive through an EventBus event, are
 * uploaded one by one, and each upload result rewrites the matching adapter entry. The confirm
 * button copies the answers and uploaded photo ids back into the fetched list, posts it, then
 * dismisses and notifies the refresh listener.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3CameraDetectionNewAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CarChoiceAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.main.CarDetectionBean;
import com.belvivia.mechanic_base.bean.main.CarTyreAloneBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom sheet that owns the whole tyre form. It implements the callbacks of the choice adapter,
 * the photo adapter and the size, date and brand pickers, so each of them reports straight back
 * into this dialog's maps instead of keeping state of its own.
 */
public class X3BottomHomeTyreDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3CarChoiceAdapter.IOnClickChoice,
        X3CameraDetectionNewAdapter.IOnItemCameraClick, X3HomeTyreSizeSelectDialog.IOnClickTyreCar,
        X3HomeTyreTimeSelectDialog.IOnClickTyreYear, X3BottomTyreBrandDialog.IOnSelectTyreBrand {

    private ImageView iv_cancel;
    private TextView tv_affirm;
    private X3MarqueeText tv_title;
    private RelativeLayout rl_one, rl_two, rl_three, rl_four;
    private ImageView iv_one, iv_two, iv_three, iv_four;
    private LinearLayout ll_content;
    private NestedScrollView nv_view;
    private ImageView iv_pass;
    /**
     * Left drawable for the titles of parts that have no apply-all action. Its bounds are set once
     * in initView because setCompoundDrawablesRelative draws a drawable with the bounds it already
     * has.
     */
    private Drawable pointDraw;
    private X3AloneLayoutUtils layoutUtils;
    //key是问题sn，value是该问题的显示控件
    private HashMap<String, CarDetectionBean> carMap;
    //key是部件sn，value是对应的图片列表和适配器
    private HashMap<String, AloneCarBean> cameraAllMap;
    /**
     * Maps the sn of each CHOICE question to its option adapter. The pass-all action uses it to
     * reach every adapter and read back the answer that adapter selects.
     */
    private HashMap<String, X3CarChoiceAdapter> choiceMap;
    /**
     * Title rows of the parts that carry the apply-all action, in list order. Indexes 0 to 3 match
     * the four tabs, and both the scroll listener and the tab clicks read their getTop values.
     */
    private List<View> viewList;
    /**
     * Maps question sn to current answer. It is seeded from the server answers in
     * showQuestionItem, overwritten by every picker and choice callback, and read back on submit.
     * Date answers are kept in their raw form, not in the formatted text shown on the row.
     */
    private HashMap<String, String> answerMap;
    /**
     * Part sn that the last camera launch targets. onGetPictureOrVideo adds the returned files to
     * this part, so it has to be set before the capture results arrive.
     */
    private String cameraSn;
    /**
     * Confirmation dialog for apply-all and pass-all; a new one is created on each tap and the
     * action runs only from its button callback.
     */
    private X3AlonePassDialog passDialog;
    //完整的数据
    private List<CarTyreAloneBean> mList;
    /**
     * Record id passed to setQuestionSystemSn and sent again by saveDetection, so the save goes to
     * the same record that was loaded.
     */
    private long receiveBaseId;
    /**
     * Listener told after a successful save; it may stay null, and saveDetection checks for that.
     */
    IOnRefresh iOnRefresh;

    public X3BottomHomeTyreDialog(@NonNull Context context) {super(context);}

    @Override
    protected boolean getDialogCancel() {return false;}

    /**
     * Binds the views and click listeners and installs the scroll listener. The guard in that
     * listener covers scroll events that arrive before showTyreView has filled viewList.
     */
    @Override
    protected void initView() {
        tv_affirm = getView(R.id.tv_affirm);
        iv_cancel = getView(R.id.iv_cancel);
        rl_one = getView(R.id.rl_one);
        rl_two = getView(R.id.rl_two);
        rl_three = getView(R.id.rl_three);
        rl_four = getView(R.id.rl_four);
        iv_one = getView(R.id.iv_one);
        iv_two = getView(R.id.iv_two);
        iv_three = getView(R.id.iv_three);
        iv_four = getView(R.id.iv_four);
        ll_content = getView(R.id.ll_content);
        nv_view = getView(R.id.nv_view);
        tv_title = getView(R.id.tv_title);
        iv_pass = getView(R.id.iv_pass);
        tv_affirm.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        rl_one.setOnClickListener(this);
        rl_two.setOnClickListener(this);
        iv_pass.setOnClickListener(this);
        rl_three.setOnClickListener(this);
        rl_four.setOnClickListener(this);
        // Builds the photo recyclers used for parts without the apply-all action.
        layoutUtils = new X3AloneLayoutUtils(mContext);
        pointDraw = mContext.getResources().getDrawable(R.mipmap.x3_point_pass);
        pointDraw.setBounds(0, 0, pointDraw.getMinimumWidth(), pointDraw.getMinimumHeight());
        // Highlights the tab whose section is at the top. For an index i below the last, indicator
        // i+1 shows when scrollY lies from the top of title i up to, but not including, the top of
        // title i+1. With tops 0, 800, 1600 and 2400, scrollY 1000 falls between 800 and 1600 and
        // shows iv_two.
        nv_view.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (X3StringUtils.isListEmpty(viewList)) {return;}
            for (int i = 0; i < viewList.size(); i++) {
                // The last title has no next title to bound it, so only its top is checked, and
                // reaching it always shows iv_four.
                if (i == viewList.size() - 1) {
                    if (scrollY >= viewList.get(i).getTop()) {
                        iv_one.setVisibility(View.GONE);
                        iv_two.setVisibility(View.GONE);
                        iv_three.setVisibility(View.GONE);
                        iv_four.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollY >= viewList.get(i).getTop()
                            && scrollY < viewList.get(i + 1).getTop()) {
                        switch (i) {
                            case 0:
                                iv_one.setVisibility(View.VISIBLE);
                                iv_two.setVisibility(View.GONE);
                                iv_three.setVisibility(View.GONE);
                                iv_four.setVisibility(View.GONE);
                                break;
                            case 1:
                                iv_one.setVisibility(View.GONE);
                                iv_two.setVisibility(View.VISIBLE);
                                iv_three.setVisibility(View.GONE);
                                iv_four.setVisibility(View.GONE);
                                break;
                            case 2:
                                iv_one.setVisibility(View.GONE);
                                iv_two.setVisibility(View.GONE);
                                iv_three.setVisibility(View.VISIBLE);
                                iv_four.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers this dialog on the default EventBus as part of supplying the layout, so that
     * camera results reach onGetPictureOrVideo; dismiss holds the matching unregister.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_home_car_bottom_tyre_dialog;
    }

    /**
     * Loads the parts and questions for a record and builds the form from them. mContext is cast
     * to X3IBaseView, so the dialog must be created from such a host, and bindToLife ties the
     * request to that host's lifecycle.
     */
    public void setQuestionSystemSn(String questionToSystemSn, long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi().getQuestionSystemSn(questionToSystemSn, receiveBaseId).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<CarTyreAloneBean>>("3107") {
                    @Override
                    protected void onDone(List<CarTyreAloneBean> carTyreAloneBeans) {
                        // An empty or null result leaves the content untouched. showError is empty
                        // as well, so a failed load leaves the sheet as it was.
                        if (X3StringUtils.isListEmpty(carTyreAloneBeans)) {return;}
                        showTyreView(carTyreAloneBeans);
                    }

                    @Override
                    protected String LoadingMessage() {return null;}

                    @Override
                    protected void showError(String error) {}
                });
    }

    /**
     * Rebuilds the whole form from the fetched list. The content view and all five collections are
     * reset first, so calling it again neither stacks old rows nor keeps stale answers or
     * adapters.
     */
    private void showTyreView(List<CarTyreAloneBean> mList) {
        this.mList = mList;
        // Clearing and recreating happen before the loop because the row builders and the
        // listeners they install put into these maps.
        ll_content.removeAllViews();
        carMap = new HashMap<>();
        choiceMap = new HashMap<>();
        cameraAllMap = new HashMap<>();
        answerMap = new HashMap<>();
        viewList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            CarTyreAloneBean tyreAloneBean = mList.get(i);
            //当前配件拥有的sn
            String sn = tyreAloneBean.sn;
            //当前部件对应的问题的集合
            List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;
            View titleView;
            titleView = View.inflate(mContext, R.layout.x3_detection_title_item, null);
            TextView tv_title = titleView.findViewById(R.id.tv_title);
            TextView tv_set = titleView.findViewById(R.id.tv_set);
            ll_content.addView(titleView);
            tv_title.setText(tyreAloneBean.toItem + "");
            // Only these four part sn values get the apply-all action and become tab anchors.
            // Every other part gets a photo strip instead, so these four parts never have an entry
            // in cameraAllMap.
            if ("sys_tyre_0001".equals(sn) || "sys_tyre_0003".equals(sn) ||
                    "sys_tyre_0005".equals(sn) || "sys_tyre_0007".equals(sn)) {
                //显示应用到所有轮胎
                tv_set.setText(mContext.getString(R.string.x3_apply_all_tyre));
                tv_set.setVisibility(View.VISIBLE);
                tv_set.setCompoundDrawablesRelative(null, null, null, null);
                //记录标题位置，用于tab定位
                viewList.add(titleView);
                //应用到所有轮胎点击事件
                tv_set.setOnClickListener(v -> {
                    // Pushes this part's answers onto the matching rows of all parts. Each
                    // question's sn suffix picks the handler: _01 for size, _02 for brand and _03
                    // for date. isAll true makes that handler update every carMap key that has the
                    // same suffix. For example, if this part's _02 answer is set, each row whose
                    // sn ends in _02 shows the same text and gets the same answerMap value.
                    if (X3StringUtils.isListEmpty(questionList)) {return;}
                    passDialog = new X3AlonePassDialog((Activity) mContext);
                    passDialog.show();
                    passDialog.changePassDialog(mContext.getString(R.string.x3_apply_all_tyre),
                            mContext.getString(R.string.x3_affirm_apply_all_tyre), false);
                    passDialog.setiBtnClick(() -> {
                        for (CarTyreAloneBean.QuestionBaseEntityListBean questionBean : questionList) {
                            String questSn = questionBean.sn;
                            if (X3StringUtils.isEmpty(questSn)) {continue;}
                            if (questSn.endsWith("_01")) {//当前选的轮胎规格
                                iOnClickTyreSelect(answerMap.get(questSn), true, questSn);
                            } else if (questSn.endsWith("_02")) {//当前选的轮胎品牌
                                iOnSelectBrandTyre(answerMap.get(questSn), questSn, true);
                            } else if (questSn.endsWith("_03")) {//当前选的轮胎生产时间
                                // The date handler receives the formatted text for the rows and
                                // the raw answer for answerMap, so a later date picker can still
                                // split the stored value on '-'.
                                iOnClickTyreYearGet(questSn, X3DateUtils.getTyreTime(answerMap.get(questSn)), true, answerMap.get(questSn));
                            }
                        }
                    });
                });
            } else {
                //隐藏应用到所有轮胎
                tv_set.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps tv_set's space in the title row.
                tv_set.setCompoundDrawablesRelative(pointDraw, null, null, null);
                //拍照图片列表
                X3MyRecyclerview photoRecy = layoutUtils.getDetectionRecyclerview();
                List<AloneImageAndRecordBean> imageList = new ArrayList<>();
                // Each part gets its own adapter, tagged with the part sn, so the camera, delete
                // and retry callbacks report which part they come from.
                X3CameraDetectionNewAdapter detectionNewAdapter = new X3CameraDetectionNewAdapter(mContext, true, sn);
                photoRecy.setAdapter(detectionNewAdapter);
                List<CarTyreAloneBean.MimeTupleListBean> mimeTupleList = tyreAloneBean.mimeTupleList;
                if (!X3StringUtils.isListEmpty(mimeTupleList)) {
                    for (CarTyreAloneBean.MimeTupleListBean mimeTupleListBean : mimeTupleList) {
                        // Photos already stored on the server are shown from their stored value,
                        // with the stored key as id and status 1, the same status an upload
                        // success gives. Because their id is not 0, submit sends them back in
                        // resourceIdList.
                        AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(mimeTupleListBean.value,
                                mimeTupleListBean.value, mimeTupleListBean.key, 1);
                        imageList.add(imageAndRecordBean);
                    }
                }
                detectionNewAdapter.changeData(imageList);
                //拍照、删除和重传回调
                detectionNewAdapter.setiOnItemCameraClick(this);
                // Registering the part here is what lets the camera, upload and submit code find
                // its adapter by sn.
                cameraAllMap.put(sn, new AloneCarBean(photoRecy, detectionNewAdapter));
                ll_content.addView(photoRecy);
            }
            //显示问题项
            if (!X3StringUtils.isListEmpty(questionList)) {
                // Question rows follow the photo strip or the apply-all title, so each part reads
                // title, then photos, then questions.
                showQuestionItem(questionList, tyreAloneBean.toItem);
            }
        }
    }

    /**
     * Adds one row per question, chosen by type. TYRE_CHOICE, BOTH_NOT and YEAR_MONTH_CHOICE
     * become tappable rows that open a picker, and CHOICE becomes an inline option list. Any other
     * type adds no view but still seeds answerMap. A null entry ends the loop, so the questions
     * after it in that list get no row.
     */
    private void showQuestionItem(List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList, String title) {
        for (int i = 0; i < questionList.size(); i++) {
            View itemView;
            CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(i);
            if (questionBean == null) {return;}
            String type = questionBean.type;
            String sn = questionBean.sn;
            String description = questionBean.description;
            String answer = questionBean.answer;
            // Seeding happens before the type check, so the answers of questions without a row are
            // still sent back unchanged on submit.
            answerMap.put(sn, answer);
            if ("TYRE_CHOICE".equals(type)) {
                itemView = View.inflate(mContext, R.layout.x3_detection_item, null);
                LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(85, mContext));
                itemView.setLayoutParams(itemLayout);
                ImageView iv_icon = itemView.findViewById(R.id.iv_icon);
                TextView tv_name_span = itemView.findViewById(R.id.tv_name_span);
                TextView et_car_name = itemView.findViewById(R.id.et_car_name);
                iv_icon.setImageResource(R.mipmap.x3_car_tyre_size_icon);
                tv_name_span.setText(questionBean.description + "");
                // Keeps the row's label and value views under the question sn, so the picker
                // callbacks can restyle this row later without searching the layout.
                CarDetectionBean carDetectionBean = new CarDetectionBean();
                carDetectionBean.et_car_name = et_car_name;
                carDetectionBean.tv_name_span = tv_name_span;
                carMap.put(sn, carDetectionBean);
                ll_content.addView(itemView);
                //answer表示已选的轮胎规格
                if (X3StringUtils.isEmpty(answer)) {
                    // With no answer yet, the value line is hidden and the label stays at 16sp
                    // dark. The else branch shows the value and drops the label to 14sp grey, the
                    // same styling the picker callbacks apply when a value changes.
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(answer);
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                }
                //添加线条
                View lineView = new View(mContext);
                LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(1, mContext));
                lineLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
                lineView.setLayoutParams(lineLayout);
                lineView.setBackgroundColor(Color.parseColor("#F7F7FA"));
                ll_content.addView(lineView);
                //点击回调
                itemView.setOnClickListener(v -> {
                    // The picker opens with the current answer from answerMap, so later picks
                    // are the ones it shows.
                    showHomeTyreSize(sn, answerMap.get(sn));
                });
            } else if ("BOTH_NOT".equals(type)) {
                // Uses the same row layout and styling as the size row with a different icon; a
                // tap opens the brand picker on the current answer.
                itemView = View.inflate(mContext, R.layout.x3_detection_item, null);
                LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(85, mContext));
                itemView.setLayoutParams(itemLayout);
                ImageView iv_icon = itemView.findViewById(R.id.iv_icon);
                TextView tv_name_span = itemView.findViewById(R.id.tv_name_span);
                TextView et_car_name = itemView.findViewById(R.id.et_car_name);
                iv_icon.setImageResource(R.mipmap.x3_car_tyre_icon);
                tv_name_span.setText(questionBean.description + "");
                CarDetectionBean carDetectionBean = new CarDetectionBean();
                carDetectionBean.et_car_name = et_car_name;
                carDetectionBean.tv_name_span = tv_name_span;
                carMap.put(sn, carDetectionBean);
                ll_content.addView(itemView);
                //answer表示已选的轮胎品牌
                if (X3StringUtils.isEmpty(answer)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(answer);
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                }
                //添加线条
                View lineView = new View(mContext);
                LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(1, mContext));
                lineLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
                lineView.setLayoutParams(lineLayout);
                lineView.setBackgroundColor(Color.parseColor("#F7F7FA"));
                ll_content.addView(lineView);
                //点击回调
                itemView.setOnClickListener(v -> {
                    showTyreBrand(sn, answerMap.get(sn));
                });
            } else if ("YEAR_MONTH_CHOICE".equals(type)) {
                //answer表示已选生产日期
                itemView = View.inflate(mContext, R.layout.x3_detection_item, null);
                LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(85, mContext));
                itemView.setLayoutParams(itemLayout);
                ImageView iv_icon = itemView.findViewById(R.id.iv_icon);
                TextView tv_name_span = itemView.findViewById(R.id.tv_name_span);
                TextView et_car_name = itemView.findViewById(R.id.et_car_name);
                iv_icon.setImageResource(R.mipmap.x3_car_time_icon);
                tv_name_span.setText(questionBean.description + "");
                CarDetectionBean carDetectionBean = new CarDetectionBean();
                carDetectionBean.et_car_name = et_car_name;
                carDetectionBean.tv_name_span = tv_name_span;
                carMap.put(sn, carDetectionBean);
                ll_content.addView(itemView);
                if (X3StringUtils.isEmpty(answer)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    // The stored answer is formatted by X3DateUtils.getTyreTime for display, while
                    // answerMap keeps the unformatted value.
                    carDetectionBean.et_car_name.setText(X3DateUtils.getTyreTime(answer));
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                }
                //点击回调
                itemView.setOnClickListener(v -> {
                    showTyreMonth(sn, answerMap.get(sn));
                });
            } else if ("CHOICE".equals(type)) {
                // Choice rows use their own layout, with 16dp side margins and a 28dp bottom gap,
                // and they are followed by a 10dp block divider instead of the 1dp line.
                itemView = View.inflate(mContext, R.layout.x3_detection_choice_item, null);
                LinearLayout.LayoutParams choiceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                choiceLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.bottomMargin = X3ScreenUtils.dipToPx(28, mContext);
                itemView.setLayoutParams(choiceLayout);
                TextView tv_title = itemView.findViewById(R.id.tv_title);
                RecyclerView rlv_choice = itemView.findViewById(R.id.rlv_choice);
                tv_title.setText(questionBean.description + "");
                rlv_choice.setLayoutManager(new LinearLayoutManager(mContext));
                List<String> optionsList = questionBean.optionsList;
                X3CarChoiceAdapter choiceAdapter = new X3CarChoiceAdapter(optionsList, mContext, sn);
                rlv_choice.setAdapter(choiceAdapter);
                choiceAdapter.setiOnClickChoice(this);
                // The server answer preselects an option; later picks arrive through
                // iOnClickChoiceContent.
                choiceAdapter.changeSelectChoice(answer);
                // Registered here so that the pass-all action can reach this adapter by the
                // question sn.
                choiceMap.put(sn, choiceAdapter);
                ll_content.addView(itemView);
                View lineView = new View(mContext);
                LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(10, mContext));
                lineView.setLayoutParams(lineLayout);
                lineView.setBackgroundColor(Color.parseColor("#F5F5F7"));
                ll_content.addView(lineView);
            }
        }
    }

    /**
     * Opens the brand picker on the current answer; the selection returns through
     * iOnSelectBrandTyre.
     */
    private void showTyreBrand(String sn, String answer) {
        X3BottomTyreBrandDialog tyreBrandDialog = new X3BottomTyreBrandDialog(mContext);
        tyreBrandDialog.show();
        tyreBrandDialog.setQuestionSystemSn(sn, answer);
        tyreBrandDialog.setiOnSelectTyreBrand(this);
    }

    /**
     * Opens the date picker preselected on the stored answer. An answer such as '2019-05' is split
     * on '-' and opens at year 2019, month 5. An empty answer, or one without '-', opens at year
     * 2012, month 1. The first two parts must parse as integers for Integer.parseInt.
     */
    private void showTyreMonth(String sn, String answer) {
        X3HomeTyreTimeSelectDialog timeSelectDialog = new X3HomeTyreTimeSelectDialog(mContext);
        timeSelectDialog.show();
        if (X3StringUtils.isEmpty(answer)) {
            timeSelectDialog.setSelect(2012, 1);
        } else {
            if (answer.contains("-")) {
                String[] split = answer.split("-");
                timeSelectDialog.setSelect(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
            } else {
                timeSelectDialog.setSelect(2012, 1);
            }
        }
        timeSelectDialog.setShowSn(sn);
        timeSelectDialog.setiOnClickTyreYear(this);
    }

    /**
     * Opens the size picker on the current answer; the chosen size returns through
     * iOnClickTyreSelect.
     */
    private void showHomeTyreSize(String sn, String answer) {
        X3HomeTyreSizeSelectDialog tyreSizeSelectDialog = new X3HomeTyreSizeSelectDialog(mContext);
        tyreSizeSelectDialog.show();
        tyreSizeSelectDialog.setShowSn(sn, answer);
        tyreSizeSelectDialog.setiOnClick(this);
    }


    /**
     * Handles close, submit, the four tabs and pass-all, telling them apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            // Submit goes on only when X3Utils.isFastClick returns true; otherwise the tap is
            // dropped.
            if (!X3Utils.isFastClick()) {return;}
            if (X3StringUtils.isListEmpty(mList)) {return;}
            //生成结果集
            for (int i = 0; i < mList.size(); i++) {
                // Each part in mList is updated in place with its photo ids and current answers,
                // so saveDetection posts the fetched list carrying the user's edits.
                CarTyreAloneBean tyreAloneBean = mList.get(i);
                List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;
                List<CarTyreAloneBean.QuestionBaseEntityListBean> newQuestionList = new ArrayList<>();
                //tyreAloneBean:整个轮胎分区内容 questionList：问题详情
                String tyreSn = tyreAloneBean.sn;
                //resourceIdList：检测图片的id的集合
                AloneCarBean carBean = cameraAllMap.get(tyreSn);
                List<Long> idList = new ArrayList<>();
                // Only parts with a photo strip have an adapter, so the apply-all parts end up
                // with an empty id list.
                if (carBean != null) {
                    List<AloneImageAndRecordBean> cameraList = carBean.getDetectionNewAdapter().getCameraList();
                    if (!X3StringUtils.isListEmpty(cameraList)) {
                        for (AloneImageAndRecordBean imageBean : cameraList) {
                            // An id of 0 belongs to a new capture or a failed upload, neither of
                            // which has a server id, so that item is left out.
                            if (imageBean.getId() == 0) {continue;}
                            idList.add(imageBean.getId());
                        }
                    }
                }
                //图片的id集合
                tyreAloneBean.resourceIdList = idList;
                // Removing and adding at the same index puts the same object back in place, so the
                // list's size and order stay unchanged while the loop index keeps working.
                if (X3StringUtils.isListEmpty(questionList)) {
                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                } else {
                    for (int j = 0; j < questionList.size(); j++) {
                        CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(j);
                        String sn = questionBean.sn;
                        String content = answerMap.get(sn);
                        // A missing or empty answer is sent as an empty string rather than null.
                        if (X3StringUtils.isEmpty(content)) {
                            questionBean.answer = "";
                        } else {
                            // Option prefixes are stripped before sending, so 'A. Good' becomes
                            // 'Good'. String.replace removes every occurrence, not only a leading
                            // one.
                            String afterAnswer = content.replace("A. ", "")
                                    .replace("B. ", "").replace("C. ", "");
                            questionBean.answer = afterAnswer;
                        }
                        newQuestionList.add(questionBean);
                    }
                    tyreAloneBean.questionBaseEntityList = newQuestionList;
                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                }
            }
            saveDetection(mList);
        } else if (id == R.id.rl_one) {
            // A tab tap sets its indicator directly and scrolls to the matching title. The size
            // check skips the scroll when fewer titles exist than the tab's index needs.
            iv_one.setVisibility(View.VISIBLE);
            iv_two.setVisibility(View.GONE);
            iv_three.setVisibility(View.GONE);
            iv_four.setVisibility(View.GONE);
            if (!X3StringUtils.isListEmpty(viewList)) {
                if (0 < viewList.size()) {
                    nv_view.scrollTo(0, viewList.get(0).getTop());
                }
            }
        } else if (id == R.id.rl_two) {
            iv_one.setVisibility(View.GONE);
            iv_two.setVisibility(View.VISIBLE);
            iv_three.setVisibility(View.GONE);
            iv_four.setVisibility(View.GONE);
            if (!X3StringUtils.isListEmpty(viewList)) {
                if (1 < viewList.size()) {
                    nv_view.scrollTo(0, viewList.get(1).getTop());
                }
            }
        } else if (id == R.id.rl_three) {
            iv_one.setVisibility(View.GONE);
            iv_two.setVisibility(View.GONE);
            iv_three.setVisibility(View.VISIBLE);
            iv_four.setVisibility(View.GONE);
            if (!X3StringUtils.isListEmpty(viewList)) {
                if (2 < viewList.size()) {
                    nv_view.scrollTo(0, viewList.get(2).getTop());
                }
            }
        } else if (id == R.id.rl_four) {
            iv_one.setVisibility(View.GONE);
            iv_two.setVisibility(View.GONE);
            iv_three.setVisibility(View.GONE);
            iv_four.setVisibility(View.VISIBLE);
            if (!X3StringUtils.isListEmpty(viewList)) {
                if (3 < viewList.size()) {
                    nv_view.scrollTo(0, viewList.get(3).getTop());
                }
            }
        } else if (id == R.id.iv_pass) {//全部通过
            // Counts the CHOICE questions of all parts for the confirmation text. allNum picks the
            // singular string when it is 1 and the plural string otherwise, so a count of 0 also
            // uses the plural form.
            if (X3StringUtils.isListEmpty(mList)) {return;}
            int allNum = 0;
            for (int i = 0; i < mList.size(); i++) {
                List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = mList.get(i).questionBaseEntityList;
                if (!X3StringUtils.isListEmpty(questionList)) {
                    for (CarTyreAloneBean.QuestionBaseEntityListBean questionBean : questionList) {
                        String type = questionBean.type;
                        if (!"CHOICE".equals(type)) {continue;}
                        allNum++;
                    }
                }
            }
            passDialog = new X3AlonePassDialog((Activity) mContext);
            passDialog.show();
            passDialog.changePassDialog(mContext.getString(R.string.x3_all_pass),
                    String.format(allNum == 1 ? mContext.getString(R.string.x3_pass_num_answer)
                            : mContext.getString(R.string.x3_pass_num_answers), allNum), false);
            // On confirm, each CHOICE adapter found in choiceMap selects its pass answer through
            // changeAllPass, and the answer it returns replaces the entry in answerMap so that
            // submit sends it. Questions with no adapter are skipped.
            passDialog.setiBtnClick(() -> {
                for (int i = 0; i < mList.size(); i++) {
                    List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = mList.get(i).questionBaseEntityList;
                    if (!X3StringUtils.isListEmpty(questionList)) {
                        for (CarTyreAloneBean.QuestionBaseEntityListBean questionBean : questionList) {
                            String type = questionBean.type;
                            if (!"CHOICE".equals(type)) {continue;}
                            X3CarChoiceAdapter carChoiceAdapter = choiceMap.get(questionBean.sn);
                            if (carChoiceAdapter != null) {
                                String answer = choiceMap.get(questionBean.sn).changeAllPass();
                                answerMap.put(questionBean.sn, answer);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the edited list with the record id. Only on success does the dialog close and notify
     * the refresh listener; showError is empty, so a failed save leaves the dialog open with the
     * edits in place.
     */
    private void saveDetection(List<CarTyreAloneBean> mList) {
        NetWorkHttp.getApi().saveDetectionFirestInfo(mList, receiveBaseId).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<Object>("3109") {
                    @Override
                    protected void onDone(Object o) {
                        X3BottomHomeTyreDialog.this.dismiss();
                        if (iOnRefresh != null) {iOnRefresh.iOnRefreshData();}
                    }

                    @Override
                    protected String LoadingMessage() {return null;}

                    @Override
                    protected void showError(String error) {}
                });
    }

    /**
     * Called by a choice adapter when an option is picked; only answerMap is updated here.
     */
    @Override
    public void iOnClickChoiceContent(String content, String sn) {
        answerMap.put(sn, content);
    }

    /**
     * Needs both the camera and the record-audio permission. Only when all are granted does it
     * remember the part in cameraSn and open the capture screen, and a partial grant does nothing.
     */
    @Override
    public void iOnItemCameraClick(String sn) {//拍照录像
        XXPermissions.with((Activity) mContext)
                .permission(Permission.CAMERA)
                .permission(Permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            cameraSn = sn;
                            //需要判断图片张数
                            int size = cameraAllMap.get(cameraSn)
                                    .getDetectionNewAdapter().getCameraList().size();
                            // A part holds up to 9 items. With 4 present, allNum is 5; with 9
                            // present, a toast is shown and nothing opens.
                            if (9 - size == 0) {
                                X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), 9));
                                return;
                            }
                            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", 9 - size);
                            intent.putExtra("isAlbum", 2);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial sends the user to the system permission settings through
                        // XXPermissions.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Deleting only removes the item from this part's adapter. The path is matched in
     * getUpdatePictureSuccess with isUpload false, and no request is made here.
     */
    @Override
    public void iOnDeleteClick(long resId, int position, String sn, String path) {
        saveOrUpdateWorkResource(resId, sn, false, path);
    }

    /**
     * Uploads the same file again; the result then replaces the entry that is still marked pending
     * or failed.
     */
    @Override
    public void iOnAgainUploadImage(String path, String sn, int iOnAgainUploadIndex) {
        //上传后保存
        uploadImageAws(new File(path), sn, false);
    }

    //刷新获取的所有图片或者短视频
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {return;}
        // Only result codes 160 and 161 carry a list of file paths; other codes are ignored.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {return;}
                List<String> pList = (List<String>) cameraBean.cameraData;
                for (String path : pList) {
                    if (!X3StringUtils.isEmpty(path)) {
                        // Each path is shown at once with id 0 and status 0 and then uploaded; the
                        // upload result later finds this entry by path and replaces it.
                        cameraAllMap.get(cameraSn).getDetectionNewAdapter().addData(
                                new AloneImageAndRecordBean(path, "", 0, 0));
                        //上传后保存
                        uploadImageAws(new File(path), cameraSn, false);
                    }
                }
                break;
        }
    }

    /**
     * 上传图片或视频
     *
     * @param imgFile
     */
    private void uploadImageAws(File imgFile, String sn, boolean isSound) {
        // A missing file is skipped without touching the adapter, so its entry keeps status 0.
        if (!imgFile.exists()) {return;}
        // Sent with the upload: the file time, the device brand and model, and the pixel width and
        // height.
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", X3FileUtils.getFileLastModifiedTime(imgFile));
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        RequestBody imgBOdyFile;
        // Files are told apart by suffix alone. .mp4 and .mov go up as video/mp4 with their size
        // read from the video metadata; anything else goes up as image/jpg with its size taken
        // from a decoded bitmap.
        if (imgFile.getPath().endsWith(".mp4")
                || imgFile.getPath().endsWith(".mov")) {//视频
            //获取宽高
            imgBOdyFile = RequestBody.create(MediaType.parse("video/mp4"), imgFile);
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata
                    (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retr.extractMetadata
                    (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // A failure to release is only logged, because the width and height have already been
            // read.
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", width + "");
            imageMap.put("height", height + "");
        } else {
            imgBOdyFile = RequestBody.create(MediaType.parse("image/jpg"), imgFile);
            // The full bitmap is decoded just to read its width and height.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            imageMap.put("width", bitmap.getWidth() + "");
            imageMap.put("height", bitmap.getHeight() + "");
        }
        String filename = null;
        try {
            // The file name is URL-encoded as UTF-8 before it goes into the multipart part. The
            // surrounding try also catches any exception from building or sending the request and
            // only logs it.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part imgBOdy = MultipartBody.Part.createFormData("multipartFile", filename, imgBOdyFile);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, imgBOdy, imageMap).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        // Success records the server id for this path. A missing network or any
                        // error records id 0 instead, which saveOrUpdateWorkResource turns into
                        // status 2.
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            //成功
                            saveOrUpdateWorkResource(awsFileBean.id, sn, true, imgFile.getPath());
                        }

                        @Override
                        protected String LoadingMessage() {return null;}

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            //保存或更新作业的资源(失败没有上传)
                            saveOrUpdateWorkResource(0, sn, true, imgFile.getPath());
                        }

                        @Override
                        protected void showError(String error) {
                            //保存或更新作业的资源(失败没有上传)
                            saveOrUpdateWorkResource(0, sn, true, imgFile.getPath());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存或更新作业的资源
    public void saveOrUpdateWorkResource(long resId, String sn, boolean isUpload, String path) {
        // Turns an upload result or a delete into an adapter update: id 0 becomes status 2, and
        // any other id becomes status 1. A failed upload gives (path, path, 0, 2); a success with
        // id 57 gives (path, path, 57, 1).
        getUpdatePictureSuccess(new AloneImageAndRecordBean(path, path,
                resId, resId == 0 ? 2 : 1), sn, isUpload);
    }

    //上传地址返回成功
    public void getUpdatePictureSuccess(AloneImageAndRecordBean aloneImageAndRecordBean, String sn, boolean isUpload) {
        // Finds the adapter entry for a file by its path, then replaces or removes it.
        if (aloneImageAndRecordBean == null) {return;}
        //遍历集合比对path，直到path是当前文件的时候停止
        List<AloneImageAndRecordBean> cameraList = cameraAllMap.get(sn).getDetectionNewAdapter().getImgList();
        if (X3StringUtils.isListEmpty(cameraList)) {return;}
        int refreshIndex = -1;
        //当前path值
        String currentPath = aloneImageAndRecordBean.getPath();
        for (int i = 0; i < cameraList.size(); i++) {
            //原path值
            String path = cameraList.get(i).getPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            if (!X3StringUtils.isEmpty(path)) {
                // For an upload, only entries still at status 0 (just added) or 2 (failed) can
                // match, so an already uploaded entry with the same path is left alone. For a
                // delete, the first entry with that path is taken.
                if (isUpload) {
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path)) {
                        //判断状态，当状态码是0或者2
                        if (uploadStatus == 0 || uploadStatus == 2) {
                            refreshIndex = i;
                            break;
                        }
                    }
                } else {
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path)) {
                        refreshIndex = i;
                        break;
                    }
                }
            }
        }
        //未找到对应的图片
        if (refreshIndex == -1) {return;}
        long uploadStatus = aloneImageAndRecordBean.getUploadStatus();
        // Status 0 or 1 maps to 1 and anything else to 2. Values from saveOrUpdateWorkResource are
        // already 1 or 2, so they pass through unchanged.
        int realStatus = (uploadStatus == 0 || uploadStatus == 1) ? 1 : 2;
        aloneImageAndRecordBean.setUploadStatus(realStatus);
        // An upload result overwrites the entry in place and keeps its position in the strip; a
        // delete removes it.
        if (isUpload) {
            cameraAllMap.get(sn).getDetectionNewAdapter().changeData(aloneImageAndRecordBean, refreshIndex);
        } else {
            cameraAllMap.get(sn).getDetectionNewAdapter().deleteImage(refreshIndex);
        }
    }

    /**
     * Unregisters from EventBus before closing, pairing with the register in getLayoutId. Both the
     * cancel button and a successful save close through here.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Handles the size picker's result. With isAll, each carMap row whose sn ends in _01 gets the
     * size; otherwise only the row for sn does. An empty size clears the row and stores an empty
     * string, while a value is shown and stored. The apply-all action calls this with isAll true.
     */
    @Override
    public void iOnClickTyreSelect(String tyreSize, boolean isAll, String sn) {
        if (isAll) {
            for (String key : carMap.keySet()) {
                //key满足_01
                if (X3StringUtils.isEmpty(key) || !key.endsWith("_01")) {continue;}
                //当前key
                CarDetectionBean carDetectionBean = carMap.get(key);
                if (carDetectionBean == null) {return;}
                if (X3StringUtils.isEmpty(tyreSize)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    //未填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                    answerMap.put(key, "");
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(tyreSize);
                    //已填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                    answerMap.put(key, tyreSize);
                }
            }
        } else {
            CarDetectionBean carDetectionBean = carMap.get(sn);
            if (carDetectionBean == null) {return;}
            if (X3StringUtils.isEmpty(tyreSize)) {
                carDetectionBean.et_car_name.setVisibility(View.GONE);
                carDetectionBean.et_car_name.setText("");
                //未填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                answerMap.put(sn, "");
            } else {
                carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                carDetectionBean.et_car_name.setText(tyreSize);
                //已填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                answerMap.put(sn, tyreSize);
            }
        }
    }

    /**
     * Handles the date picker's result. yearMonth is the text shown on the row, while selectYear
     * is what answerMap stores, so the raw form is there for the next showTyreMonth. isAll spreads
     * the value over the rows whose sn ends in _03.
     */
    @Override
    public void iOnClickTyreYearGet(String sn, String yearMonth, boolean isAll, String selectYear) {
        if (isAll) {
            for (String key : carMap.keySet()) {
                //key满足_03
                if (X3StringUtils.isEmpty(key) || !key.endsWith("_03")) {continue;}
                //当前key
                CarDetectionBean carDetectionBean = carMap.get(key);
                if (carDetectionBean == null) {return;}
                if (X3StringUtils.isEmpty(yearMonth)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    //未填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                    answerMap.put(key, "");
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(yearMonth);
                    //已填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                    answerMap.put(key, selectYear);
                }
            }
        } else {
            CarDetectionBean carDetectionBean = carMap.get(sn);
            if (carDetectionBean == null) {return;}
            if (X3StringUtils.isEmpty(yearMonth)) {
                carDetectionBean.et_car_name.setVisibility(View.GONE);
                carDetectionBean.et_car_name.setText("");
                //未填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                answerMap.put(sn, "");
            } else {
                carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                carDetectionBean.et_car_name.setText(yearMonth);
                //已填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                answerMap.put(sn, selectYear);
            }
        }
    }

    /**
     * Handles the brand picker's result, spread over the rows whose sn ends in _02 when isAll is
     * set. An empty name clears the row and stores an empty string.
     */
    @Override
    public void iOnSelectBrandTyre(String name, String sn, boolean isAll) {
        if (isAll) {
            for (String key : carMap.keySet()) {
                //key满足_02
                if (X3StringUtils.isEmpty(key) || !key.endsWith("_02")) {continue;}
                //当前key
                CarDetectionBean carDetectionBean = carMap.get(key);
                if (carDetectionBean == null) {return;}
                if (X3StringUtils.isEmpty(name)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                    carDetectionBean.et_car_name.setText("");
                    //未填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                    answerMap.put(key, "");
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(name);
                    //已填写
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                    answerMap.put(key, name);
                }
            }
        } else {
            CarDetectionBean carDetectionBean = carMap.get(sn);
            if (carDetectionBean == null) {return;}
            if (X3StringUtils.isEmpty(name)) {
                carDetectionBean.et_car_name.setVisibility(View.GONE);
                carDetectionBean.et_car_name.setText("");
                //未填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                answerMap.put(sn, "");
            } else {
                carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                carDetectionBean.et_car_name.setText(name);
                //已填写
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                answerMap.put(sn, name);
            }
        }
    }

    /**
     * Set by the caller to be told when a save has succeeded.
     */
    public void setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }

    /**
     * Callback run by saveDetection once the server has accepted the form.
     */
    public interface IOnRefresh {
        void iOnRefreshData();
    }

    @Override
    protected void onStart() {
        // Page start and page end are reported with the same page name, so a change to that name
        // has to be made in both places.
        super.onStart();
        MobclickAgent.onPageStart("初检信息轮胎/轮毂弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息轮胎/轮毂弹窗");
    }
}
