package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3AiCreateVoiceRecAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import com.belvivia.mechanic_base.bean.create.X3AiCreateVoiceRecdResultBean;
import com.belvivia.mechanic_base.bean.create.X3HandStaffBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.ThreadPoolManager;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.widget.X3EmbeddedBrandSelectView;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    TextView tv_voice_rec_result;
    LinearLayout ll_dialog_op;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;
    LinearLayout ll_voice_rec_result;
    private TextView tv_manufacture_date;
    private FrameLayout fl_brand_select_container;
    private X3EmbeddedBrandSelectView embeddedBrandSelectView;
    private TextView tv_car_pic;
    private TextView tv_car_pic_span;
    long colorId = 0;
    long carPicTempletId;
    private boolean isManualSelectedTime = false; // 标记用户是否手动选择过时间
    ImageView v_pic; // 车辆图片
    // 选择车辆没有详情,有图片时展示的布局
    private LottieAnimationView lv_car; // 车辆图片
    private LinearLayout ll_view;
    private EditText et_car_owner_family_name, et_miles;
    private long receiveId;
    private String carCurrentMile;
    private String lastMotDate;
    private int lastMotMiles;
    private String perMiles;
    private int cuteNum;
    private String moderYear;
    private int nextMiles;
    private String mSalutation;
    private String mCurrentGender = "MALE";
    private int selectYear;
    private int selectMoth;
    private String km;
    private Boolean customSet;
    private int newPerMiles;
    private PopupWindow keyPop;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    String from_type;
    List<X3OpItemBean> appointStaffList;
    private Handler voiceRecTxtHandler;
    private int receiveVoiceIndex;
    private boolean isVoiceRecordCancelled;

    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();

    /**
     * 获取所有员工列表
     */
    public void getAllStaffList() {
        // Every callback path hides the loading indicator. A null or empty result leaves
        // appointStaffList and the reserve list unchanged. appointStaffList must already be
        // non-null when results arrive.
        showLoading("");
        NetWorkHttp.getApi().getAllStaffListV2().compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3HandStaffBean>>("3344") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }

                    @Override
                    public void onDone(List<X3HandStaffBean> info) {
                        hideLoading();
                        if (!X3StringUtils.isListEmpty(info)) {
                            appointStaffList.clear();
                            for (X3HandStaffBean entity : info) {
                                X3OpItemBean item = new X3OpItemBean();
                                item.name = entity.getName();
                                item.label = item.name;
                                item.postBaseName = entity.getPostBaseName();
                                item.deliverToStaffId = entity.getDeliverToStaffId();
                                item.imgUrl = entity.imgUrl;
                                item.colorIndex = entity.colorIndex;
                                appointStaffList.add(item);
                            }
                            showReservePeople(appointStaffList);
                        }
                    }

                    @Override
                    public void showError(String error) {
                        hideLoading();
                    }
                });

    }


    @Override
    public void iOnClickSelectSex(String sex) {
        // The raw value is kept as the salutation, and the mapped value replaces the default
        // gender "MALE".
        mSalutation = sex;
        mCurrentGender = X3StringUtils.getCreateUserSex(sex);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // The first test is implied by the second, so this branch covers only the VIN and
        // last-name fields. Losing focus on them returns without a check; gaining focus resets the
        // shift. All other views run checkStrEmpty on every focus change.
        if (id != R.id.et_car_name && (id == R.id.et_car_vin || id == R.id.et_car_last_name)) {
            if (!hasFocus) {
                return;
            }
            ll_view.setTranslationY(0f);
        }
        checkStrEmpty();
    }

    @Override
    public void onGlobalLayout() {
        // 判断键盘是否弹出
        if (et_car_owner_family_name.hasFocus()) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        } else {
            // While the family-name field is not focused, any leftover shift is cleared; the check
            // avoids setting it again on every layout pass.
            if (ll_view.getTranslationY() != 0f) {
                ll_view.setTranslationY(0f);
            }
        }
    }

    /**
     * 车辆没有详情，有图片时展示的布局
     */
    public void showCarPicSelect(int type) {
        // Only type 0 resets colorId and carPicTempletId. Types 1 and 2 show the static image or
        // the animation, 3 shows the unmatched notice, and any other value only reruns
        // checkStrEmpty.
        switch (type) {
            case 0: // 默认
                colorId = 0;
                carPicTempletId = 0;
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_car_pic_span.setTextColor(Color.parseColor("#B1B3BD"));
                tv_car_pic_span.setTypeface(ResourcesCompat.getFont(this, R.font.hos_medium));
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
            case 1: // 选择后的控件
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);
                break;
            case 2: // 选择后的控件
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);
                break;
            case 3: // 展示车辆未匹配提示
                tv_car_pic.setVisibility(View.VISIBLE);
                tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_cut_span_notice));
                tv_car_pic.setTextColor(Color.parseColor("#0077ff"));
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        checkStrEmpty();
    }

    public void downloadDropFile(String url, String fileDir, boolean type) {
        // An empty url skips the request but still reports completion, on the caller's thread, so
        // the count still advances.
        if (X3StringUtils.isEmpty(url)) {
            downSuccess(type);
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(X3StringUtils.getImageUrl(url))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                downSuccess(type);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    downSuccess(type);
                    return;
                }
                // 将下载的文件保存到本地
                String fileContent = response.body().string();
                X3FileUtils.writeIntoSDcard(fileDir, fileContent, "carMove.json");
                downSuccess(type);
            }
        });
    }

    public void downSuccess(boolean type) {
        // Every download path ends here exactly once (empty url, failure, bad status, success), so
        // cuteNum counts finished attempts, not successful ones. It is incremented on the calling
        // thread, and only the UI update is posted to the main thread.
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * @param fileName 下载的文件名
     * @param picUrl   下载的图片地址，这时没有json
     * @param type     是否只下载一张图
     */
    public void downCarJsonImageUrl(String fileName, String picUrl, String filePartName, boolean type) {
        // Runs on the pool thread; any exception still reports completion, so a failed image never
        // stalls the count.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // 开始下载文件
                Bitmap bitmap = X3FileUtils.getImage(picUrl);
                X3FileUtils.saveFile(bitmap, filePartName, fileName);
                downImageSuccess(type);
            } catch (Exception e) {
                e.printStackTrace();
                downImageSuccess(type);
            }
        });
    }

    /**
     * 下载车辆首页轻型图片数据
     *
     * @param fileName 下载的文件名
     * @param picUrl   下载的图片地址，这时没有json
     * @param type     是否只下载一张图
     */
    public void downCarImageUrl(String fileName, String picUrl, String filePartName, boolean type) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // 开始下载文件
                Bitmap bitmap = X3FileUtils.getImage(picUrl);
                X3FileUtils.saveFile(bitmap, filePartName, fileName);
                downImageLightSuccess(type);
            } catch (Exception e) {
                e.printStackTrace();
                downImageLightSuccess(type);
            }
        });
    }

    /**
     * Same as downSuccess; each of the three completion paths bumps cuteNum once and then
     * refreshes either the single image or the adapter.
     */
    public void downImageLightSuccess(boolean type) {
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    public void downImageSuccess(boolean type) {
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    @Override
    public void iOnClickSelect(String year, String moth, String moth_num) {
        this.isManualSelectedTime = true; // 标记为用户手动选择

        // These locales show year first; all others show "month, year".
        if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isKR()) {
            tv_manufacture_date.setText(year + "-" + moth);
        } else {
            tv_manufacture_date.setText(moth + ", " + year);
        }

        // Both values must be numeric or parseInt throws. The month number comes from moth_num,
        // not moth, because moth is display text.
        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(moth_num);
        carTime(selectYear);
        tv_manufacture_date.setVisibility(View.VISIBLE);
        tv_manufacture_date.setTextColor(ContextCompat.getColor(this, R.color.c333));

        // 自动计算里程
        if (!X3StringUtils.isEmpty(carCurrentMile) && (customSet == null || !customSet)) {
            // Recalculate only while the per-day mileage has not been set by hand (customSet null
            // or false). The cast truncates a decimal reading, so "12345.8" becomes 12345.
            getNowPerMiles((int) Double.parseDouble(carCurrentMile), moderYear, lastMotDate, lastMotMiles);
        }
        handleCalPerMiles();
        checkStrEmpty();
        X3StringUtils.isEmpty(carCurrentMile);
    }

    /**
     * 根据当前里程计算日均里程（上限1000）
     * @param nextMiles 当前里程
     * @param moderYear 车辆年份
     * @param lastMotDate 上次年检日期
     * @param lastMotMiles 上次年检里程
     */
    public void getNowPerMiles(int nextMiles, String moderYear, String lastMotDate, int lastMotMiles) {
        // Without a model year no elapsed time can be derived, so the mileage field is cleared
        // instead of computed.
        if (!X3StringUtils.isEmpty(moderYear)) {
            int time = 0;
            if (X3StringUtils.isEmpty(lastMotDate)) {
                // 情况1：没有上次年检记录，计算车辆购买日期到现在的天数
                time = X3DateUtils.getDayTimeAfter(moderYear);
            } else {
                // 情况2：有上次年检记录，计算上次年检到现在的天数
                time = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            // Round up so any leftover mileage counts as a whole extra unit, then cap at 1000.
            // Example: nextMiles 12000, lastMotMiles 2000 and time 300 give 10000 / 300 = 33.3,
            // which becomes 34. If time is 0, a positive difference becomes Infinity, casts to
            // Integer.MAX_VALUE and is capped to 1000; a zero difference gives NaN, which casts to
            // 0. The cap only limits the top, so a negative difference stays negative.
            newPerMiles = (int) Math.ceil((double) (nextMiles - lastMotMiles) / time);
            if (newPerMiles > 1000) {
                newPerMiles = 1000;
            }
            // The computed mileage replaces whatever was shown, and customSet=false marks it as
            // calculated, not entered by hand.
            this.nextMiles = nextMiles;
            carCurrentMile = this.nextMiles + "";
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(this.nextMiles + km);
            perMiles = newPerMiles + "";
            customSet = false;
        } else {
            carCurrentMile = "";
            et_miles.setText("");
            carCurrentMile = "";
        }
        checkStrEmpty();
    }

    @Override
    public void onSaveChangeMiles(String miles, String perDayMileage, boolean customSet) {
        et_miles.setVisibility(View.VISIBLE);
        // The total is kept per receiveId, so each record keeps its own value.
        SpHelper.saveData("entry_all_miles" + receiveId, miles);
        et_miles.setText(miles + km);
        carCurrentMile = miles;
        perMiles = perDayMileage;
        this.customSet = customSet;
        System.out.println("是否手动修改" + customSet);
        checkStrEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiCreateCarVoiceRecEvent(X3AiCreateVoiceRecdResultBean event) {
        X3LogUtils.e("ai_voice_tag", "isVoiceRecordCancelled  " + isVoiceRecordCancelled);
        // Results that arrive after the recording is cancelled are dropped completely: no list
        // entry and no recognition request.
        if (isVoiceRecordCancelled) {
            return;
        }
        if (ll_dialog_op != null && ll_dialog_op.getVisibility() != View.VISIBLE) {
            ll_dialog_op.setVisibility(View.VISIBLE);
        }
        // The floating result text is shown only while the dialog list is hidden; the text is
        // updated either way and hidden again 2000 ms later.
        if (cl_dialog_list.getVisibility() != View.VISIBLE) {
            tv_voice_rec_result.setVisibility(View.VISIBLE);
            ll_voice_rec_result.setVisibility(View.VISIBLE);
        }
        tv_voice_rec_result.setText(X3StringUtils.getNoNUllStr(event.info));
        voiceRecTxtHandler.postDelayed(() -> {
            tv_voice_rec_result.setVisibility(View.GONE);
            ll_voice_rec_result.setVisibility(View.GONE);
        }, 2000);
        // Incremented before use, so the first result gets index 1. This index is what the
        // recognition callbacks match on.
        receiveVoiceIndex++;
        event.index = receiveVoiceIndex;
        event.status = "RECING";
        dialogInfoList.add(event);
        // 解析语音
        mPresenter.receiveInfoRecognition(receiveVoiceIndex, event.info);
        dialogListAdapter.changeDate(dialogInfoList);
        // Posted so the scroll runs after the adapter has laid out the new row.
        rlv_dialog_list.post(() -> rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1));
        handleRecStatus(true);
    }


    @Override
    public void onDestroy() {
        if (carCameraLayoutHelper != null) {
            carCameraLayoutHelper.closeCamera();
        }

        // Unregistering here stops further voice events from reaching this destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (keyPop != null && keyPop.isShowing()) {
            keyPop.dismiss();
        }
        if (embeddedBrandSelectView != null) {
            embeddedBrandSelectView.release();
            embeddedBrandSelectView = null;
        }
        resetCountTime();
    }

    @Override
    public void receiveInfoRecognitionSuc(X3AiCreateInfoRecognitionBean infoBean) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean bean = dialogInfoList.get(i);
                // Only the first entry with the matching index is updated. Removing and re-adding
                // at i keeps its position in the list. If no entry matches, the list is unchanged
                // but the status reset and the UI fill still run.
                if (bean.index == infoBean.getReceiveIndex()) {
                    if (infoBean.getStatus() == 1) {
                        bean.status = "SUC";
                    } else {
                        bean.status = "FAIL";
                    }
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, bean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
        setVoiceInfo2UI(infoBean);
    }

    @Override
    public void receiveInfoRecognitionFail(int index) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean bean = dialogInfoList.get(i);
                if (bean.index == index) {
                    bean.status = "FAIL";
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, bean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
    }

    public boolean isAiOcrCreateCar() {
        // Called on the constant, so a null from_type gives false instead of throwing.
        return CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type);
    }

    @Override
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Touches inside the visible brand selector keep the keyboard open.
        if (fl_brand_select_container != null && fl_brand_select_container.getVisibility() == View.VISIBLE && isPointInView(fl_brand_select_container, event)) {
            return false;
        }
        return super.isShouldHideKeyboard(v, event);
    }
}
