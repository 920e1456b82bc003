/*
 * Shows a bottom sheet that lists a vehicle's first-inspection results, fetched by
 * requestDetection, as one row per inspection system, each with an icon, a summary and a click
 * target that opens a child editor dialog. Each fetched list of lists is cached in mLists and
 * rendered by showViewList, which calls showDetectionItem for every non-null entry and records
 * each row's views in carMap by system sn. While the sheet is showing, a Handler polls the photo
 * recognition status once a second for the light and appearance rows. When a count completes, the
 * data is fetched again and any open photo dialog is refreshed. Child dialogs and EventBus string
 * messages also trigger a fetch or a re-render, and the oil row saves its percentage directly.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3RecongitionWarnPhotoAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.PictureRecogintionResultBean;
import com.belvivia.mechanic_base.bean.main.CarDetectionBean;
import com.belvivia.mechanic_base.bean.main.DetectionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the refresh callbacks of the tyre, paint and item child dialogs, so a save in any of
 * them reaches iOnRefreshData and fetches the inspection data again.
 */
public class X3BottomHomeAloneCarDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3BottomHomeTyreDialog.IOnRefresh,
        X3BottomHomeCarPaintDialog.IOnRefresh, X3BottomAloneThingDialog.IOnRefresh {
    private TextView tv_cancel, tv_clear;
    private Button btn_next;
    private LinearLayout ll_content;
    IOnClickCar iOnClick;
    /**
     * Maps each row's system sn to the title and detail views built for it. It is rebuilt on every
     * render and read by the click handlers and the clear button.
     */
    private HashMap<String, CarDetectionBean> carMap;
    /**
     * Holds the fixed choices for the oil percentage picker.
     */
    private List<String> oilList;
    private X3BottomHomeCarOwnerTextDialog carOwnerTextDialog;

    public X3BottomHomeAloneCarDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        btn_next = (Button) getView(R.id.btn_next);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        tv_clear = (TextView) getView(R.id.tv_clear);
        ll_content = (LinearLayout) getView(R.id.ll_content);
        oilList = new ArrayList<>();
        // Builds 11 entries, "0", "10", up to "100", since i runs from 0 through 10 inclusive.
        for (int i = 0; i <= 10; i++) {
            oilList.add(i * 10 + "");
        }
        btn_next.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        // Starts the once-a-second recognition poll. Each run only queries the sns that earlier
        // renders have stored.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_car_alone_bottom_dialog;
    }

    @Override
    public void show() {
        // Registering only when not yet registered lets show() be called again after an earlier
        // show without registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
        // Restarts the poll, which stops re-posting while the sheet is not showing.
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Receives plain string events on the main thread, so it can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if (X3StringUtils.isEmpty(message)) return;
        if (message.equals("UPDATE_PRELIMINARY_INSPECTION_INFORMATION")) {
            System.out.println("接收到刷新的通知了");
            requestDetection(receiveBaseId, carId, false, false);
        } else if (message.equals("REFRESHLIGHT")) {
            System.out.println("图片开始上传了 展示loading 40s");
            // Both re-render messages reuse the last fetched data, so they do nothing until a
            // fetch has returned a non-empty list.
            if (X3StringUtils.isListEmpty(mLists)) return;
            //重新刷新下数据
            showViewList(mLists, true, false);
        } else if (message.equals("REFRESHAPPEARANCE")) {
            if (X3StringUtils.isListEmpty(mLists)) return;
            showViewList(mLists, false, true);
        }
    }

    /**
     * Static, so every instance of this dialog shares them. Each is true while recognition is
     * unfinished and is cleared after the one refresh that follows completion.
     */
    public static boolean isSuccessLight = true;
    public static boolean isSuccessAppearance = true;
    private int receiveBaseId;
    protected int carId;
    /**
     * Last non-empty result of requestDetection, which the EventBus re-renders draw again.
     */
    private List<List<DetectionBean>> mLists;
    private X3AppearanceamageDialog appearanceamageDialog;

    /**
     * Stores the ids for later polls and refreshes, then fetches the first-inspection groups and
     * renders them. The two flags choose which photo rows start in the loading state.
     */
    public void requestDetection(int receiveBaseId, int carId, boolean isShowLoadinglight, boolean isShowLoadingAppearance) {
        this.receiveBaseId = receiveBaseId;
        this.carId = carId;
        // The cast requires mContext to implement X3IBaseView, and bindToLife ties the request to
        // that host's lifecycle.
        NetWorkHttp.getApi().getDetectionFirstInfo(receiveBaseId, true)
                .compose(((X3IBaseView) mContext).bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<List<DetectionBean>>>("3106") {
                    @Override
                    protected void onDone(List<List<DetectionBean>> mList) {
                        // An empty or null result keeps the rows from the previous render on
                        // screen. Errors are ignored in the same way.
                        if (X3StringUtils.isListEmpty(mList)) return;
                        mLists = mList;
                        showViewList(mList, isShowLoadinglight, isShowLoadingAppearance);
                    }

                    @Override
                    protected void showError(String errorMsg) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Polls how many photos of one system have been recognised. Once finishAmount reaches
     * totalAmount, it fetches the rows again and refreshes the matching photo dialog if it is
     * open.
     */
    public void getrecognitionStatus(String questionToSystemSn, int receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        NetWorkHttp.getApi().getrecognitionStatus(questionToSystemSn, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<PictureRecogintionResultBean>("3144") {
                    @Override
                    protected void onDone(PictureRecogintionResultBean pictureRecogintionResultBean) {
                        System.out.println("初检车辆图片识别状态查询");
                        if (pictureRecogintionResultBean == null) return;
                        long finishAmount = pictureRecogintionResultBean.finishAmount;
                        long totalAmount = pictureRecogintionResultBean.totalAmount;
                        // A total of zero or less means there is nothing to track, so neither flag
                        // changes.
                        if (totalAmount < 0) return;
                        if (totalAmount == 0) return;
                        // The runnable passes the stored sn fields themselves, so these identity
                        // checks tell the light poll from the appearance poll.
                        if (questionToSystemSn == rightQuestionSystemSn && finishAmount != totalAmount) {
                            isSuccessLight = true;
                            System.out.println("故障灯数据不相等");
                        } else if (questionToSystemSn == appearanceQuestionSystemSn && finishAmount != totalAmount) {
                            isSuccessAppearance = true;
                            System.out.println("车损外观数据不相等");
                        }
                        // Gates the refresh to once per completion. For example, a poll of 2 of 5
                        // sets the flag, a poll of 5 of 5 clears it and refreshes, and later 5 of
                        // 5 polls do nothing. Because the flag starts true, the first poll that
                        // already reports completion also refreshes once.
                        if (questionToSystemSn == rightQuestionSystemSn && finishAmount == totalAmount
                                && isSuccessLight) {
                            isSuccessLight = false;
                            //刷新数据
                            requestDetection(receiveBaseId, carId, false, false);
                            System.out.println("故障灯数据相等");

                            if (questionToSystemSn == rightQuestionSystemSn) {
                                //刷新违章故障灯照片
                                if (dashboardWarningLightsDialog != null && dashboardWarningLightsDialog.isShowing()) {
                                    dashboardWarningLightsDialog.setDetailSystemSn(questionToSystemSn, receiveBaseId, carId);
                                }
                            }
                        } else if (questionToSystemSn == appearanceQuestionSystemSn
                                && finishAmount == totalAmount && isSuccessAppearance) {
                            isSuccessAppearance = false;
                            requestDetection(receiveBaseId, carId, false, false);
                            System.out.println("车损外观数据相等");
                            if (questionToSystemSn == appearanceQuestionSystemSn) {
                                //刷新车损外观照片
                                if (appearanceamageDialog != null && appearanceamageDialog.isShowing()) {
                                    appearanceamageDialog.setDetailSystemSn(appearanceQuestionSystemSn, receiveBaseId, carId);
                                }
                            }
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Created on the thread that builds the dialog, so the runnable and its network calls start
     * from that thread.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms and queries only the sns that showDetectionItem has filled in,
     * so rows must be rendered before any polling happens.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Stops while the sheet is hidden or its host is finishing. show() starts it again.
            if (!isShowing() || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) return;
            if (!X3StringUtils.isEmpty(appearanceQuestionSystemSn)) {
                getrecognitionStatus(appearanceQuestionSystemSn, receiveBaseId);
            }
            if (!X3StringUtils.isEmpty(rightQuestionSystemSn)) {
                getrecognitionStatus(rightQuestionSystemSn, receiveBaseId);
            }
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Set when the sys_light_001 row is rendered. It serves both as the poll key and for the
     * identity check in getrecognitionStatus.
     */
    private String rightQuestionSystemSn;
    private X3DashboardWarningLightsDialog dashboardWarningLightsDialog;
    /**
     * Last oil percentage text, taken from the oil row's detail when it is visible or from the
     * picker's confirmed choice.
     */
    private String oilContent;
    private String appearanceQuestionSystemSn;


    /**
     * Clears the container and carMap, then adds one row and one divider for each non-null bean in
     * every non-empty inner list, in the order the server sent them.
     */
    private void showViewList(List<List<DetectionBean>> mlist, boolean isShowLoadinglight, boolean isShowLoadingAppearance) {
        carMap = new HashMap<>();
        ll_content.removeAllViews();
        for (List<DetectionBean> sList : mlist) {
            if (X3StringUtils.isListEmpty(sList)) continue;
            LinearLayout ll_question = new LinearLayout(mContext);
            LinearLayout.LayoutParams questionLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            questionLayout.topMargin = X3ScreenUtils.dipToPx(12, mContext);
            ll_question.setLayoutParams(questionLayout);
            for (int i = 0; i < sList.size(); i++) {
                DetectionBean detectionBean = sList.get(i);
                if (detectionBean == null) continue;
                showDetectionItem(sList, i, isShowLoadinglight, isShowLoadingAppearance);
            }
        }
    }

    @Override
    public void dismiss() {
        // Unregistering and stopping the poll before the dismissal leaves no event or timer
        // callback touching views that are no longer shown.
        EventBus.getDefault().unregister(this);
        removeCallbacks();
        super.dismiss();
    }

    /**
     * Drops pending runs and nulls the handler, so the null check in show() then skips restarting
     * the poll.
     */
    private void removeCallbacks() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    public interface IOnClickCar {
        void iOnHomeAloneCarNext();
    }

    /**
     * Inflates one row for deList.get(i), builds its summary text, registers its views in carMap
     * and then picks the icon, click action and any photo grid by questionToSystemSn.
     */
    private void showDetectionItem(List<DetectionBean> deList, int i, boolean isShowLoadinglight, boolean isShowLoadingAppearance) {
        DetectionBean detectionBean = deList.get(i);
        List<DetectionBean.QuestionToItemDetectionFirstVOListBean> questionToItemDetectionFirstVOList = detectionBean.questionToItemDetectionFirstVOList;

        View itemView = View.inflate(mContext, R.layout.x3_detection_item, null);
        LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(itemLayout);
        ImageView iv_icon = itemView.findViewById(R.id.iv_icon);
        TextView tv_name_span = itemView.findViewById(R.id.tv_name_span);
        TextView et_car_name = itemView.findViewById(R.id.et_car_name);
        RecyclerView recyclerView = itemView.findViewById(R.id.recyclerview);
        TextView tv_distinguish = itemView.findViewById(R.id.tv_distinguish);
        ProgressBar pb_loading = itemView.findViewById(R.id.pb_loading);
        tv_name_span.setText(detectionBean.toSystem + "");
        String questionToSystemSn = detectionBean.questionToSystemSn;
        String toSystem = detectionBean.toSystem;
        CarDetectionBean carDetectionBean = new CarDetectionBean();
        carDetectionBean.et_car_name = et_car_name;
        carDetectionBean.tv_name_span = tv_name_span;
        carMap.put(questionToSystemSn, carDetectionBean);
        // With no items, the row shows only its 16sp dark title. The item row is the exception and
        // shows a hint string in the smaller grey style.
        if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
            carDetectionBean.et_car_name.setVisibility(View.GONE);
            carDetectionBean.et_car_name.setText("");
            carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
            //物品数据为空 逻辑处理
            if ("sys_thing_001".equals(questionToSystemSn)) {
                carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                carDetectionBean.et_car_name.setText(mContext.getString(R.string.x3_thine_not_input));
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            String content = "";
            // For the item row, every question becomes its own line. A questionList of
            // ["wallet","phone"] prints as "wallet, phone", which splits into "wallet" and "
            // phone" (leading space kept) and joins to "wallet\n phone".
            if ("sys_thing_001".equals(questionToSystemSn)) {
                //车内物品特殊处理
                for (DetectionBean.QuestionToItemDetectionFirstVOListBean questionToItemDetectionFirstVOListBean : questionToItemDetectionFirstVOList) {
                    List<String> questionList = questionToItemDetectionFirstVOListBean.questionList;
                    // Strips the brackets from the list's string form, which leaves the entries
                    // separated by ", ".
                    String message = questionList.toString().replace("[", "").replace("]", "");
                    if (X3StringUtils.isEmpty(message)) continue;
                    String[] split = message.split(",");
                    for (int index = 0; index < split.length; index++) {
                        if (X3StringUtils.isEmpty(content)) {
                            content = split[index];
                        } else {
                            content = content + "\n" + split[index];
                        }
                    }
                }
            } else {
                // For other rows, each item is printed as "itemName q1, q2", with its name omitted
                // when empty. Items are joined by newlines and the last one has no trailing
                // newline, so [{"Front",["worn"]},{"",["ok"]}] gives "Front worn\nok".
                for (DetectionBean.QuestionToItemDetectionFirstVOListBean questionToItemDetectionFirstVOListBean : questionToItemDetectionFirstVOList) {
                    String itemName = X3StringUtils.isEmpty(questionToItemDetectionFirstVOListBean.itemName) ? "" : questionToItemDetectionFirstVOListBean.itemName + " ";
                    List<String> questionList = questionToItemDetectionFirstVOListBean.questionList;
                    String message = questionList.toString().replace("[", "").replace("]", "");
                    if (questionToItemDetectionFirstVOList.indexOf(questionToItemDetectionFirstVOListBean) == questionToItemDetectionFirstVOList.size() - 1) {
                        content = content + itemName + message;
                    } else {
                        content = content + itemName + message + "\n";
                    }
                }
            }
            // Items that produce no text are styled like the no-item case. For the item row, a
            // different hint string from the one above is shown.
            if (X3StringUtils.isEmpty(content)) {
                carDetectionBean.et_car_name.setVisibility(View.GONE);
                carDetectionBean.et_car_name.setText("");
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                //物品数据为空 逻辑处理
                if ("sys_thing_001".equals(questionToSystemSn)){
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                    carDetectionBean.et_car_name.setText(mContext.getString(R.string.x3_thing_not));
                    carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
                }
            } else {
                carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                carDetectionBean.et_car_name.setText(content);
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#666666"));
            }
        }
        checkEmpty();
        if ("sys_oil_001".equals(questionToSystemSn)) {
            iv_icon.setImageResource(R.mipmap.x3_car_oil_icon);
            // Keeps the shown oil text so the picker can open on it. When the detail is hidden,
            // the previous oilContent is kept.
            if (carDetectionBean.et_car_name.getVisibility() == View.VISIBLE) {
                oilContent = carDetectionBean.et_car_name.getText().toString();
            }
            itemView.setOnClickListener(v -> showClickOil(questionToSystemSn));
        } else if ("sys_tyre_001".equals(questionToSystemSn)) {
            iv_icon.setImageResource(R.mipmap.x3_car_tyre_icon);
            itemView.setOnClickListener(v -> showClickTyre(questionToSystemSn, detectionBean.toSystem));
        } else if ("sys_paint_001".equals(questionToSystemSn)) {
            iv_icon.setImageResource(R.mipmap.x3_car_paint_icon);
            itemView.setOnClickListener(v -> showClickPaint(questionToSystemSn, detectionBean.toSystem));
        } else if ("sys_thing_001".equals(questionToSystemSn)) {
            iv_icon.setImageResource(R.mipmap.x3_car_thing_icon);
            itemView.setOnClickListener(v -> showClickThing(questionToSystemSn));
        } else if ("sys_remark_001".equals(questionToSystemSn)) {
            iv_icon.setImageResource(R.mipmap.x3_car_owner_text_icon);
            itemView.setOnClickListener(v -> showClickText(questionToSystemSn, detectionBean.toSystem));
        } else if ("sys_light_001".equals(questionToSystemSn)) {
            // The light row always hides its text detail and instead shows recognised photo
            // thumbnails in a grid.
            rightQuestionSystemSn = questionToSystemSn;
            carDetectionBean.et_car_name.setVisibility(View.GONE);
            if (isShowLoadinglight) {
                recyclerView.setVisibility(View.GONE);
                tv_distinguish.setVisibility(View.VISIBLE);
                pb_loading.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_distinguish.setVisibility(View.GONE);
                pb_loading.setVisibility(View.GONE);
            }
            //表灯照片
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new X3SpaceItemDecoration(X3ScreenUtils.dipToPx(18, mContext)));
            X3RecongitionWarnPhotoAdapter recongitionWarnPhotoAdapter = new X3RecongitionWarnPhotoAdapter(mContext);
            recyclerView.setAdapter(recongitionWarnPhotoAdapter);
            // Freezing the layout stops the grid from taking touches and scrolls, which leaves
            // clicks to the row's own listener.
            recyclerView.setLayoutFrozen(true);
            List<String> stringList = new ArrayList<>();
            stringList.clear();
            // This visibility choice runs after the loading branch above and overrides its
            // recycler setting. The grid shows whenever there are items, even while the spinner is
            // visible.
            if (!X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                recyclerView.setVisibility(View.VISIBLE);
                for (DetectionBean.QuestionToItemDetectionFirstVOListBean questionToItemDetectionFirstVOListBean : questionToItemDetectionFirstVOList) {
                    List<String> questionList = questionToItemDetectionFirstVOListBean.questionList;
                    for (int j = 0; j < questionList.size(); j++) {
                        //截取第一个_
                        String content = questionList.get(j);
                        // Keeps the text before the first underscore, so "12_x" becomes "12". Each
                        // entry needs an underscore, because indexOf returns -1 otherwise and
                        // substring then throws.
                        String substring = content.substring(0, content.indexOf("_"));
                        stringList.add(substring);
                    }
                }
                recongitionWarnPhotoAdapter.setList(stringList);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            iv_icon.setImageResource(R.mipmap.x3_dashwarnlights);
            itemView.setOnClickListener(v -> showClickLight(questionToSystemSn, receiveBaseId, toSystem));
        } else if ("sys_feature_001".equals(questionToSystemSn)) {
            // Storing the sn enables the appearance poll. While loading, the spinner replaces the
            // detail text, and afterwards the detail is shown only if there are items.
            appearanceQuestionSystemSn = questionToSystemSn;
            if (isShowLoadingAppearance) {
                carDetectionBean.et_car_name.setVisibility(View.GONE);
                tv_distinguish.setVisibility(View.VISIBLE);
                pb_loading.setVisibility(View.VISIBLE);
            } else {
                if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                    carDetectionBean.et_car_name.setVisibility(View.GONE);
                } else {
                    carDetectionBean.et_car_name.setVisibility(View.VISIBLE);
                }
                tv_distinguish.setVisibility(View.GONE);
                pb_loading.setVisibility(View.GONE);
            }
            iv_icon.setImageResource(R.mipmap.x3_appearancedamage);
            itemView.setOnClickListener(v -> showClickAppearance(questionToSystemSn, receiveBaseId, toSystem));
        } else {
            iv_icon.setImageResource(R.mipmap.x3_car_icon_no);
            itemView.setOnClickListener(null);
        }
        ll_content.addView(itemView);
        // Adds a 1dp light divider under each row, inset 16dp from the start edge.
        View view = new View(mContext);
        LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, X3ScreenUtils.dipToPx(1, mContext));
        viewLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
        view.setLayoutParams(viewLayout);
        view.setBackgroundColor(Color.parseColor("#F7F7FA"));
        ll_content.addView(view);
    }

    /**
     * Creates the appearance dialog once and reuses it, so the poll can refresh the same instance
     * while it is showing. Its data is set after show().
     */
    private void showClickAppearance(String questionToSystemSn, int receiveBaseId, String toSystem) {
        //刷新车损外观照片
        if (appearanceamageDialog == null) {
            appearanceamageDialog = new X3AppearanceamageDialog(mContext);
        }
        appearanceamageDialog.setDialogTitle(toSystem);
        appearanceamageDialog.show();
        appearanceamageDialog.setDetailSystemSn(questionToSystemSn, receiveBaseId, carId);
    }

    /**
     * Creates the warning-light dialog once and reuses it in the same way as the appearance
     * dialog, passing from(1) before the data is loaded.
     */
    private void showClickLight(String questionToSystemSn, int receiveBaseId, String toSystem) {
        //刷新违章故障灯照片
        if (dashboardWarningLightsDialog == null) {
            dashboardWarningLightsDialog = new X3DashboardWarningLightsDialog(mContext);
        }
        dashboardWarningLightsDialog.setDialogTitle(toSystem);
        dashboardWarningLightsDialog.show();
        dashboardWarningLightsDialog.from(1);
        dashboardWarningLightsDialog.setDetailSystemSn(questionToSystemSn, receiveBaseId, carId);
    }

    /**
     * The fast-click guard blocks repeated opens. The item dialog is built fresh on each click and
     * seeded from the row's current detail text.
     */
    private void showClickThing(String questionToSystemSn) {
        if (!X3Utils.isFastClick()) return;
        CarDetectionBean carDetectionBean = carMap.get(questionToSystemSn);
        X3BottomAloneThingDialog thingDialog = new X3BottomAloneThingDialog(mContext);
        thingDialog.show();
        String thing = carDetectionBean.et_car_name.getText().toString();
        // Turns the newline-joined display back into comma-separated form, so "wallet\n phone" is
        // passed as "wallet, phone".
        String ss = thing.replaceAll("\n", ",");
        thingDialog.setQuestionSystemSn(ss, receiveBaseId);
        thingDialog.setiOnRefresh(this);
    }

    /**
     * Opens a new paint editor and sets this dialog as its refresh listener, so a save there
     * fetches the rows again.
     */
    private void showClickPaint(String questionToSystemSn, String toSystem) {
        if (!X3Utils.isFastClick()) return;
        X3BottomHomeCarPaintDialog carPaintDialog = new X3BottomHomeCarPaintDialog(mContext);
        carPaintDialog.show();
        carPaintDialog.setQuestionSystemSn(questionToSystemSn, receiveBaseId);
        carPaintDialog.setiOnRefresh(this);
    }

    private void showClickTyre(String questionToSystemSn, String toSystem) {
        if (!X3Utils.isFastClick()) return;
        X3BottomHomeTyreDialog tyreDialog = new X3BottomHomeTyreDialog(mContext);
        tyreDialog.show();
        tyreDialog.setQuestionSystemSn(questionToSystemSn, receiveBaseId);
        tyreDialog.setiOnRefresh(this);
    }

    /**
     * Reuses a single owner-text dialog and refills it each time with the remark row's current
     * text and title.
     */
    private void showClickText(String questionToSystemSn, String toSystem) {
        if (!X3Utils.isFastClick()) return;
        CarDetectionBean carDetectionBean = carMap.get(questionToSystemSn);
        if (carOwnerTextDialog == null) {
            carOwnerTextDialog = new X3BottomHomeCarOwnerTextDialog(mContext);
        }
        carOwnerTextDialog.show();
        carOwnerTextDialog.setContentText(carDetectionBean.et_car_name.getText().toString());
        carOwnerTextDialog.showReceiveBaseId(receiveBaseId, toSystem);
        carOwnerTextDialog.setiOnRefresh(this);
    }

    /**
     * Opens the percentage picker on the last oil value, or on "100" when there is none.
     * Confirming a value stores it and sends it to saveOrUpdate.
     */
    private void showClickOil(String questionToSystemSn) {
        if (!X3Utils.isFastClick()) return;
        if (X3StringUtils.isEmpty(oilContent)) {
            oilContent = "100";
        }
        CarDetectionBean carDetectionBean = carMap.get(questionToSystemSn);
        X3BottomPrecentPickerDialog precentPickerDialog = new X3BottomPrecentPickerDialog(mContext);
        precentPickerDialog.show();
        precentPickerDialog.showContent(oilContent, oilList, carDetectionBean.tv_name_span.getText().toString());
        precentPickerDialog.setiOnItemCameraClick(new X3BottomPrecentPickerDialog.IOpenNumberClick() {
            @Override
            public void iOpenCancelListener() {
            }

            @Override
            public void iOpenAffirmListener(String precent) {
                oilContent = precent;
                saveOrUpdate(precent);
            }
        });
    }

    //初检输入画面 保存/修改
    private void saveOrUpdate(String precent) {
        // Only numeric text is sent, since the value is parsed with Integer.parseInt before the
        // request.
        if (X3StringUtils.isEmpty(precent)) return;
        if (!X3StringUtils.isNum(precent)) return;
        NetWorkHttp.getApi().saveOrUpdateOil(Integer.parseInt(precent), receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3111") {
                    @Override
                    protected void onDone(Object baseBean) {
                        // A successful save fetches the rows again, so the oil row shows the
                        // stored value.
                        iOnRefreshData();
                    }

                    @Override
                    protected void showError(String errorMsg) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Next and cancel do the same thing: both dismiss the sheet and then notify the listener.
        if (id == R.id.btn_next || id == R.id.tv_cancel) {
            dismiss();
            if (iOnClick != null) {
                iOnClick.iOnHomeAloneCarNext();
            }
        } else if (id == R.id.tv_clear) {
            // Before the first render there are no rows to reset, so the button just hides.
            if (carMap == null) {
                tv_clear.setVisibility(View.GONE);
                return;
            }
            Set<String> keySet = carMap.keySet();
            // Resets every row's display to the no-item style. It changes only the views and sends
            // no request, so the next fetch brings the old contents back.
            for (String key : keySet) {
                CarDetectionBean carDetectionBean = carMap.get(key);
                if (carDetectionBean == null) continue;
                carDetectionBean.et_car_name.setText("");
                carDetectionBean.tv_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                carDetectionBean.tv_name_span.setTextColor(Color.parseColor("#333333"));
                carDetectionBean.et_car_name.setVisibility(View.GONE);
            }
            tv_clear.setVisibility(View.GONE);
        }
    }

    private void checkEmpty() {

    }

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    /**
     * Also serves as the refresh callback of the child dialogs. It uses the ids stored by the last
     * requestDetection or getrecognitionStatus call.
     */
    @Override
    public void iOnRefreshData() {
        //刷新数据
        requestDetection(receiveBaseId, carId, false, false);
    }

    /**
     * Reports the start and end of this sheet's page to the analytics helper, paired across
     * onStart and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息弹窗");
    }
}
