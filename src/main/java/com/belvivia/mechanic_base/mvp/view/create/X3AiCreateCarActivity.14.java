package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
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
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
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

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener
        , X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener
        , X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    TextView tv_voice_rec_result;
    LinearLayout ll_dialog_op;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;
    LinearLayout ll_voice_rec_result;
    private TextView tv_manufacture_date, tv_car_pic;
    private EditText et_miles, et_car_owner_family_name;
    private TextView tv_car_pic_span;
    ImageView v_pic;
    private LottieAnimationView lv_car;
    private LinearLayout ll_view;
    private View v_click;
    private long receiveId;
    long colorId = 0;
    private String carCurrentMile, lastMotDate;
    private int lastMotMiles;
    private String mCurrentGender = "MALE";
    private String perMiles;
    long carPicTempletId;
    private int cuteNum;
    private String moderYear;
    private int nextMiles;
    private String mSalutation;
    private int selectYear, selectMoth;
    private String km;
    private Boolean customSet;
    private int newPerMiles;
    private boolean isManualSelectedTime = false;
    private PopupWindow keyPop;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();
    String from_type;
    List<X3OpItemBean> appointStaffList;
    private Handler voiceRecTxtHandler;
    private int receiveVoiceIndex;
    private boolean isVoiceRecordCancelled;

    /**
     * appointStaffList must already be assigned before this call. A null or empty result leaves
     * the current list and the display unchanged. The loading indicator is hidden on success, on
     * error and on no network.
     */
    public void getAllStaffList() {
        showLoading("");
        NetWorkHttp.getApi().getAllStaffListV2()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3HandStaffBean>>("3344") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3HandStaffBean> result) {
                        hideLoading();
                        if (!X3StringUtils.isListEmpty(result)) {

                            appointStaffList.clear();
                            for (X3HandStaffBean staffInfoBean : result) {
                                X3OpItemBean op_staff = new X3OpItemBean();
                                op_staff.name = staffInfoBean.getName();
                                // The staff name is used as both name and label.
                                op_staff.label = staffInfoBean.getName();
                                op_staff.postBaseName = staffInfoBean.getPostBaseName();
                                op_staff.deliverToStaffId = staffInfoBean.getDeliverToStaffId();
                                op_staff.imgUrl = staffInfoBean.imgUrl;
                                op_staff.colorIndex = staffInfoBean.colorIndex;
                                appointStaffList.add(op_staff);
                            }
                            showReservePeople(appointStaffList);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        hideLoading();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    @Override
    public void iOnClickSelectSex(String sex) {
        mSalutation = sex;
        mCurrentGender = X3StringUtils.getCreateUserSex(sex);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the VIN and last-name fields take part here. Losing focus on either returns before
        // checkStrEmpty. Gaining focus resets the lifted layout. Any other field just rechecks the
        // inputs.
        int id = view.getId();
        if (id != R.id.et_car_name && (id == R.id.et_car_vin || id == R.id.et_car_last_name)) {
            if (!b) {
                return;
            }
            v_click.setVisibility(View.GONE);
            ll_view.setTranslationY(0);
        }
        checkStrEmpty();
    }

    @Override
    public void onGlobalLayout() {
        // When the family-name field does not have focus, any upward shift of the layout is undone
        // and the tap overlay is hidden.
        if (!et_car_owner_family_name.hasFocus()) {
            if (ll_view.getTranslationY() != 0) {
                ll_view.setTranslationY(0);
            }
            v_click.setVisibility(View.GONE);
            return;
        }
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = this.getWindow().getDecorView().getRootView().getHeight();//屏幕高度
    }

    /**
     * 0 clears the chosen colour and template and restores the placeholder style. 1 shows the
     * still image, 2 the Lottie animation and 3 the cut notice. Any other value changes no views
     * but still rechecks the inputs.
     */
    public void showCarPicSelect(int type) {

        switch (type) {
            case 0:
                colorId = 0;
                carPicTempletId = 0;
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                tv_car_pic_span.setTextColor(Color.parseColor("#B1B3BD"));
                tv_car_pic_span.setTypeface(ResourcesCompat.getFont(this, R.font.hos_medium));

                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);

                break;
            case 1:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);

                break;
            case 2:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);

                break;
            case 3:
                tv_car_pic.setVisibility(View.VISIBLE);
                tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_cut_span_notice));
                tv_car_pic.setTextColor(Color.parseColor("#0077ff"));
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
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

    /**
     * Every path calls downSuccess exactly once: an empty URL, a network failure, a non-2xx
     * response and a saved file. The cuteNum count therefore advances once per request whatever
     * the outcome. The OkHttp callbacks run off the main thread.
     */
    public void downloadDropFile(String car_json, String DropboxId, boolean isOne) {
        if (!X3StringUtils.isEmpty(car_json)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            String xunlei = car_json;
            Request request = new Request.Builder()
                    .url(X3StringUtils.getImageUrl(xunlei))
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    downSuccess(isOne);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The whole body is read into memory and written as carMove.json under
                        // DropboxId.
                        String str = response.body().string();
                        X3FileUtils.writeIntoSDcard(DropboxId, str, "carMove.json");

                        downSuccess(isOne);
                    } else {
                        downSuccess(isOne);
                    }
                }
            });
        } else {
            downSuccess(isOne);
        }

    }

    /**
     * Counts one finished download, then updates views on the UI thread, because callers run on
     * OkHttp or pool threads.
     */
    public void downSuccess(boolean isOne) {
        cuteNum++;
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * The success path and the exception path both report completion, so one failed image does not
     * stall the count.
     */
    public void downCarJsonImageUrl(String imageName, String url, String dropBoxId, boolean isOne) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                X3FileUtils.saveFile(X3FileUtils.getImage(url), dropBoxId, imageName);
                downImageSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageSuccess(isOne);
            }
        });
    }

    public void downCarImageUrl(String imageName, String url, String dropBoxId, boolean isOne) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                X3FileUtils.saveFile(X3FileUtils.getImage(url), dropBoxId, imageName);
                downImageLightSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageLightSuccess(isOne);
            }
        });
    }

    public void downImageLightSuccess(boolean isOne) {
        cuteNum++;
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    public void downImageSuccess(boolean isOne) {
        cuteNum++;
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    @Override
    public void iOnClickSelect(String year, String month, String monthInt) {
        isManualSelectedTime = true;

        // Chinese, Japanese and Korean show "year-month". All other languages show "month, year".
        if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isKR()) {
            tv_manufacture_date.setText(year + "-" + month);
        } else {
            tv_manufacture_date.setText(month + ", " + year);
        }
        // monthInt, not the display month, is parsed here. Non-numeric input throws
        // NumberFormatException.
        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(monthInt);
        carTime(selectYear);
        tv_manufacture_date.setVisibility(View.VISIBLE);
        tv_manufacture_date.setTextColor(ContextCompat.getColor(this, R.color.c333));

        //更新日均公里数
        if (!X3StringUtils.isEmpty(carCurrentMile)) {
            // customSet is null before any mileage dialog, and that counts as not custom. Only a
            // value the user saved through the mileage dialog (true) survives a new date pick.
            if (null == customSet || !customSet) {
                // A decimal mileage string such as "12000.7" is truncated to 12000 before the
                // recalculation.
                getNowPerMiles((int) Double.parseDouble(carCurrentMile), moderYear, lastMotDate, lastMotMiles);
            }
        }

        handleCalPerMiles();
        checkStrEmpty();
        boolean emptyStr = X3StringUtils.isEmpty(carCurrentMile);

    }

    /**
     * 获取现在Miles
     *
     * @param moderYear
     */
    public void getNowPerMiles(int nextMiles, String moderYear, String lastMotDate, int lastMotMiles) {
        if (!X3StringUtils.isEmpty(moderYear)) {
            int diffValue = 0;
            if (X3StringUtils.isEmpty(lastMotDate)) {
                diffValue = X3DateUtils.getDayTimeAfter(moderYear);
            } else {
                diffValue = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            newPerMiles = (int) (Math.ceil((double) (nextMiles - (double) lastMotMiles) / (double) diffValue));
            if (newPerMiles > 1000) {
                newPerMiles = 1000;
            }
            this.nextMiles = nextMiles;
            carCurrentMile = nextMiles + "";
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(nextMiles + this.km);
            perMiles = newPerMiles + "";
            // Marks the per-day figure as calculated rather than entered, so a later date pick may
            // recalculate it.
            customSet = false;
        } else {
            carCurrentMile = "";
            et_miles.setText("");
            carCurrentMile = "";
        }
        checkStrEmpty();
    }

    /**
     * 改变里程数回调
     *
     * @param mile
     */
    @Override
    public void onSaveChangeMiles(String mile, String mPerMiles, boolean flag) {
        et_miles.setVisibility(View.VISIBLE);
        // The mileage is stored per receiveId, so each record keeps its own last entry. flag true
        // marks it as custom and blocks recalculation on later date picks.
        SpHelper.saveData("entry_all_miles" + receiveId, mile);
        et_miles.setText(mile + this.km);
        this.carCurrentMile = mile;
        this.perMiles = mPerMiles;
        this.customSet = flag;
        System.out.println("是否手动修改" + flag);
        checkStrEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiCreateCarVoiceRecEvent(X3AiCreateVoiceRecdResultBean recdResultBean) {
        X3LogUtils.e("ai_voice_tag", "isVoiceRecordCancelled  " + isVoiceRecordCancelled);
        // Results that arrive after the recording was cancelled are dropped, and the index is not
        // advanced.
        if (isVoiceRecordCancelled) {
            return;
        }
        if (null != ll_dialog_op) {
            if (ll_dialog_op.getVisibility() != View.VISIBLE) {
                ll_dialog_op.setVisibility(View.VISIBLE);

            }
        }
        // The floating result bubble is shown only while the dialog list is hidden. The text is
        // still updated either way.
        if (cl_dialog_list.getVisibility() != View.VISIBLE) {
            tv_voice_rec_result.setVisibility(View.VISIBLE);
            ll_voice_rec_result.setVisibility(View.VISIBLE);
        }

        tv_voice_rec_result.setText(X3StringUtils.getNoNUllStr(recdResultBean.info));

        // Each result schedules its own hide two seconds later.
        voiceRecTxtHandler.postDelayed(() -> {
            tv_voice_rec_result.setVisibility(View.GONE);
            ll_voice_rec_result.setVisibility(View.GONE);
        }, 2000);

        // The running index ties each utterance to the presenter's reply.
        // receiveInfoRecognitionSuc and receiveInfoRecognitionFail match on it, and the item stays
        // "RECING" until one of them arrives.
        receiveVoiceIndex++;
        recdResultBean.index = receiveVoiceIndex;
        recdResultBean.status = "RECING";
        dialogInfoList.add(recdResultBean);
        mPresenter.receiveInfoRecognition(receiveVoiceIndex, recdResultBean.info);
        dialogListAdapter.changeDate(dialogInfoList);
        // Posting lets the adapter update lay out before scrolling to the newest item.
        rlv_dialog_list.post(() -> rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1));
        handleRecStatus(true);
    }

    @Override
    public void onDestroy() {
        if (null != carCameraLayoutHelper) {
            carCameraLayoutHelper.closeCamera();
        }
        EventBus.getDefault().unregister(this);

        super.onDestroy();
        if (null != keyPop) {
            if (keyPop.isShowing())
                keyPop.dismiss();
        }
        resetCountTime();
    }

    @Override
    public void receiveInfoRecognitionSuc(X3AiCreateInfoRecognitionBean bean) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean tempBean = dialogInfoList.get(i);
                if (tempBean.index == bean.getReceiveIndex()) {
                    if (bean.getStatus() == 1) {
                        tempBean.status = "SUC";
                    } else {
                        tempBean.status = "FAIL";
                    }
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, tempBean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
        setVoiceInfo2UI(bean);
    }

    @Override
    public void receiveInfoRecognitionFail(int receiveIndex) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean tempBean = dialogInfoList.get(i);
                if (tempBean.index == receiveIndex) {
                    tempBean.status = "FAIL";
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, tempBean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
    }

    public boolean isAiOcrCreateCar() {
        // The comparison ignores case. A null from_type returns false.
        if (CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type)) {
            return true;
        }
        return false;
    }

}
