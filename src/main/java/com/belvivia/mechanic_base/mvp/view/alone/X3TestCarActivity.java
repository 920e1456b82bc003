/*
 * Collects a test-drive record for one receive base id and submits it through X3TestCaPresenter.
 * initView reads the mileage unit and the id, then asks the presenter for prefill data and the
 * staff list. It marks the required labels with a separately coloured trailing star and sets a
 * default start time. Presenter callbacks fill in the principal and the start mileage, while
 * dialogs and the two mileage watchers write into shared fields and view tags. Each relevant
 * change reruns checkCommitEnable, whose flag gates saveInfo; a successful save posts refresh
 * events and closes the screen, and a soft-keyboard listener resizes a bottom spacer view.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneSaveTestCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneTestStaffBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.main.StaffBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarPreBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.alone.X3TestCarContract;
import com.belvivia.mechanic_base.mvp.presenter.alone.X3TestCaPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomAddSingleStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomDateDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomSelectedOpDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3TestCarActivity extends X3BaseActivity<X3TestCaPresenter> implements X3TestCarContract.View, X3BottomSelectedOpDialog.OnSelectedItemListener, X3BottomAddSingleStaffDialog.OnSelectedStaffListener, TextWatcher, View.OnClickListener {


    TextView tv_title;
    TextView tv_principal_name;
    TextView tv_principal_label;
    TextView tv_test_result;
    TextView tv_test_result_label;
    TextView tv_start_time;
    TextView tv_end_time_label;
    TextView tv_end_time;
    ImageView iv_voice;
    LinearLayout ll_start;
    RelativeLayout rl_voice_content;
    X3AloneSoundView as_view;
    TextView tv_end;
    EditText et_remark;
    EditText et_start_mile;
    EditText et_end_mile;
    RoundTextView btn_create;
    TextView tv_start_time_label;
    TextView tv_start_mile_label;
    TextView tv_end_mile_label;
    RelativeLayout rl_principal;
    RelativeLayout rl_test_result;
    RelativeLayout rl_start_time;
    RelativeLayout rl_end_time;
    RoundTextView tv_cancel;
    View v_bottom;

    /**
     * Id sent as principalId on save; first set from the prefill response, then overwritten
     * whenever a staff member is picked in the dialog.
     */
    private long principalId;
    /**
     * Backing list for the principal dialog; stays empty if the staff request fails or has not
     * answered yet, since getStaffListFail does nothing.
     */
    private List<AloneTestStaffBean> staffBeanList = new ArrayList<>();
    private long statMiles;
    private long endMiles;
    /**
     * Read from the launching intent; falls back to 0 when the extra is absent, and that value is
     * still used for the prefill request and the save.
     */
    private long receiveBaseId;
    /**
     * Outcome chosen in the result dialog; only meaningful once tv_test_result carries the true
     * tag, which checkCommitEnable requires.
     */
    private boolean testResult;
    private Gson gson;
    /**
     * Mileage unit from SpHelper under the key MileageUnit, defaulting to "km"; appended to both
     * mileage labels.
     */
    String km;
    /**
     * Recomputed by checkCommitEnable; the create button only changes colour, so onClick checks
     * this flag before saving.
     */
    boolean isEnableCommit;
    Handler mHandler = new Handler();
    /**
     * Raw "yyyy-MM-dd HH:mm" strings that are sent on save; the TextViews show only the nationDate
     * rendering of them.
     */
    private String startTimeValue;
    private String endTimeValue;


    @Override
    public int getLayoutId() {
        return R.layout.activity_test_car;
    }

    @Override
    public void initView() {
        // km must be read before initRedStar runs, because the mileage labels embed it.
        gson = new Gson();
        km = (String) SpHelper.getData("MileageUnit", "km");
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        keyBoardParams();
        if (mPresenter != null) {
            // Both requests are answered through the View callbacks below; nothing is requested if
            // the presenter is missing.
            mPresenter.getAllByReceiveBaseIdV2(receiveBaseId);
            mPresenter.getStaffList();
        }
        principalInfo();
        initRedStar();
        initStartTime();
        // Both mileage fields share this activity as watcher, so typing in either one reruns
        // checkCommitEnable.
        et_start_mile.addTextChangedListener(this);
        et_end_mile.addTextChangedListener(this);

        // Each mileage field gets a single InputFilterMinMaxHelper built with bounds 0.0 and
        // 999999.0, replacing any filters set in the layout.
        et_start_mile.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 999999.0)});
        et_end_mile.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 999999.0)});
    }

    /**
     * Appends "*" to each required label and lets labelColor paint it. The end-time and result
     * views get the star on their hint, and labelColor(..., true) then writes that starred hint
     * back as their text. The mileage labels become label + "/" + km + "*", e.g. with unit km:
     * "/km*".
     */
    private void initRedStar() {
        tv_start_time_label.setText(tv_start_time_label.getText().toString() + "*");
        labelColor(tv_start_time_label, 0, false);
        tv_end_time.setHint(tv_end_time.getHint().toString() + "*");
        labelColor(tv_end_time, Color.parseColor("#B1B3BD"), true);
        tv_end_time_label.setText(tv_end_time_label.getText().toString() + "*");
        labelColor(tv_end_time_label, 0, false);
        tv_start_mile_label.setText(tv_start_mile_label.getText().toString() + "/" + km + "*");
        labelColor(tv_start_mile_label, 0, false);
        tv_end_mile_label.setText(tv_end_mile_label.getText().toString() + "/" + km + "*");
        labelColor(tv_end_mile_label, 0, false);
        tv_test_result.setHint(tv_test_result.getHint().toString() + "*");
        labelColor(tv_test_result, Color.parseColor("#B1B3BD"), true);
        tv_test_result_label.setText(tv_test_result_label.getText().toString() + "*");
        labelColor(tv_test_result_label, 0, false);
    }

    /**
     * Pre-fills the start time, so start time is never part of the commit check below.
     */
    private void initStartTime(){
        startTimeValue = X3DateUtils.getTestCarStartTime();
        tv_start_time.setText(nationDate(startTimeValue));
    }

    private void principalInfo() {
        tv_principal_label.setText(tv_principal_label.getText().toString() + "*");
        labelColor(tv_principal_label, 0, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public X3TestCaPresenter createPresenter() {
        return new X3TestCaPresenter();
    }

    @Override
    public void getStaffListSuc(List<AloneTestStaffBean> staffBeans) {
        // addAll appends without clearing, so each successful response adds its staff to the list;
        // initView requests it once.
        if (!X3StringUtils.isListEmpty(staffBeans)) {
            staffBeanList.addAll(staffBeans);
        }
    }

    @Override
    public void getStaffListFail() {

    }

    /**
     * Notifies subscribers with a RelationShipRefreshBean typed TEST_CAR_CREATE_TYPE, the same
     * string on its own and a BusinessModelRefreshHomeListBean, then closes the loading view
     * opened in saveInfo and finishes.
     */
    @Override
    public void saveSuc(AloneSaveTestCarBean testCarBean) {
        RelationShipRefreshBean relationShipRefreshBean = new RelationShipRefreshBean();
        relationShipRefreshBean.type = "TEST_CAR_CREATE_TYPE";
        EventBus.getDefault().post(relationShipRefreshBean);
        EventBus.getDefault().post("TEST_CAR_CREATE_TYPE");
        hideLoading();
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        finish();
    }

    /**
     * Only closes the loading view; the form stays filled so the user can press create again.
     */
    @Override
    public void saveFail() {
        hideLoading();
    }

    @Override
    public void getStaffInfo(StaffBean staffBean) {

    }

    @Override
    public void getAllByReceiveBaseIdV2Suc(PickCarPreBean pickCarPreBean) {
        principalId = pickCarPreBean.operatorId;
        tv_principal_name.setText(pickCarPreBean.operatorName);
        // Setting the text fires onTextChanged, so the commit check reruns with the prefilled
        // start mileage.
        et_start_mile.setText(pickCarPreBean.startMiles + "");
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        tv_principal_name = getFindView(R.id.tv_principal_name);
        tv_principal_label = getFindView(R.id.tv_principal_label);
        tv_test_result = getFindView(R.id.tv_test_result);
        tv_test_result_label = getFindView(R.id.tv_test_result_label);
        tv_start_time = getFindView(R.id.tv_start_time);
        tv_end_time_label = getFindView(R.id.tv_end_time_label);
        tv_end_time = getFindView(R.id.tv_end_time);
        iv_voice = getFindView(R.id.iv_voice);
        ll_start = getFindView(R.id.ll_start);
        rl_voice_content = getFindView(R.id.rl_voice_content);
        as_view = getFindView(R.id.as_view);
        tv_end = getFindView(R.id.tv_end);
        et_remark = getFindView(R.id.et_remark);
        et_start_mile = getFindView(R.id.et_start_mile);
        et_end_mile = getFindView(R.id.et_end_mile);
        btn_create = getFindView(R.id.btn_create);
        tv_start_time_label = getFindView(R.id.tv_start_time_label);
        tv_start_mile_label = getFindView(R.id.tv_start_mile_label);
        tv_end_mile_label = getFindView(R.id.tv_end_mile_label);
        rl_principal = getFindView(R.id.rl_principal);
        rl_test_result = getFindView(R.id.rl_test_result);
        tv_cancel = getFindView(R.id.tv_cancel);
        rl_start_time = getFindView(R.id.rl_start_time);
        rl_end_time = getFindView(R.id.rl_end_time);
        v_bottom = getFindView(R.id.v_bottom);
        rl_principal.setOnClickListener(this);
        rl_test_result.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_start_time.setOnClickListener(this);
        rl_end_time.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        btn_create.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_principal) {
            //主要负责人
            X3BottomAddSingleStaffDialog x3BottomAddSingleStaffDialog = new X3BottomAddSingleStaffDialog(this);
            x3BottomAddSingleStaffDialog.show();
            // The dialog receives the shared staff list and the current principal id; the choice
            // comes back through onSelectedStaffInfo.
            x3BottomAddSingleStaffDialog.showAllStaff(staffBeanList, principalId);
            x3BottomAddSingleStaffDialog.setOnSelectedStaffListener(this);

        } else if (view.getId() == R.id.rl_test_result) {
            // Builds exactly two options, a pass label with result true and a no-pass label with
            // result false; the "test_car" type string routes the choice back to
            // onSelectedInfoSubItemClick.
            List<CarOpInfoBean.OpBean> opTestBeans = new ArrayList<>();
            CarOpInfoBean.OpBean opBean = new CarOpInfoBean.OpBean();
            opBean.label = getString(R.string.x3_car_info_test_car_pass);
            opBean.result = true;
            CarOpInfoBean.OpBean opBean1 = new CarOpInfoBean.OpBean();
            opBean1.label = getString(R.string.x3_car_info_test_car_no_pass);
            opBean1.result = false;
            opTestBeans.add(opBean);
            opTestBeans.add(opBean1);
            X3BottomSelectedOpDialog opDialog = new X3BottomSelectedOpDialog(this, opTestBeans, "test_car", tv_test_result.getText().toString());
            opDialog.setListener(this);
            opDialog.show();
        } else if (view.getId() == R.id.tv_cancel) {
            finish();
        } else if (view.getId() == R.id.rl_start_time) {
            //开始时间
            X3BottomDateDialog dateDialog = new X3BottomDateDialog(this, tv_start_time.getText().toString(), 10, 0, getString(R.string.x3_start_time));
            dateDialog.setOnSelectedDateListener(new X3BottomDateDialog.OnSelectedDateListener() {
                @Override
                public void onSelectedCarDate(String year, String month, String day, String hour, String min) {
                    // Rebuilds the raw value as year-month-day hour:min from the dialog parts; no
                    // commit check follows because start time is not gated.
                    startTimeValue = year + "-" + month + "-" + day + " " + hour + ":" + min;
                    tv_start_time.setText(nationDate(startTimeValue));
                }

            }, "");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_end_time) {
            //结束时间
            X3BottomDateDialog dateDialog = new X3BottomDateDialog(this, "", 10, 0, getString(R.string.x3_car_info_test_car_end_time));
            dateDialog.setOnSelectedDateListener(new X3BottomDateDialog.OnSelectedDateListener() {
                @Override
                public void onSelectedCarDate(String year, String month, String day, String hour, String min) {
                    tv_end_time_label.setVisibility(View.VISIBLE);
                    endTimeValue = year + "-" + month + "-" + day + " " + hour + ":" + min;
                    tv_end_time.setText(nationDate(endTimeValue));
                    // The true tag is what checkCommitEnable reads as "end time chosen"; without
                    // it the button stays disabled.
                    tv_end_time.setTag(true);
                    checkCommitEnable();

                }

            }, "");
            dateDialog.show();
        } else if (view.getId() == R.id.iv_voice) {
            // The voice panel is made visible before permissions are asked, so it stays shown even
            // if they are denied.
            showVoiceUI(et_remark, rl_voice_content, tv_end, ll_start, as_view, "");
        } else if (view.getId() == R.id.btn_create) {
            if(isEnableCommit){
                saveInfo();
            }
        }
    }

    /**
     * Formats the raw value for display only via X3DateUtils.SecondWithDay with the pattern
     * strings "yyyy-MM-dd HH:mm" and "HH:mm MMM dd,yyyy"; the parameter shadows the field of the
     * same name.
     */
    private String nationDate(String startTimeValue) {
        return X3DateUtils.SecondWithDay(startTimeValue, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy", "yyyy-MM-dd HH:mm", true);

    }


    @Override
    public void onSelectedInfoSubItemClick(CarOpInfoBean.OpBean opBean, String type) {
        // Only the "test_car" type is handled; other types are ignored.
        if ("test_car".equalsIgnoreCase(type)) {
            tv_test_result_label.setVisibility(View.VISIBLE);
            tv_test_result.setText(opBean.label);
            tv_test_result.setTag(true);
            testResult = opBean.result;
            checkCommitEnable();
        }
    }

    @Override
    public void onSelectedStaffInfo(AloneTestStaffBean staffBean) {
        tv_principal_name.setText(staffBean.name);
        principalId = staffBean.id;
    }

    private void showVoiceUI(EditText remark, View content_layout, TextView tv_end, LinearLayout ll_start, X3AloneSoundView as_view, String startTime) {
        content_layout.setVisibility(View.VISIBLE);
        itemRequestPermission(remark, content_layout, tv_end, ll_start, as_view, startTime);
    }


    private void itemRequestPermission(EditText remark, View content_layout, TextView tv_end, LinearLayout ll_start, X3AloneSoundView as_view, String startTime) {
        // Requests audio recording together with three media-read permissions in one call.
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        // Recording starts only when every requested permission was granted; a
                        // partial grant leaves the start row hidden.
                        if (allGranted) {
                            ll_start.setVisibility(View.VISIBLE);
                            as_view.startAnim();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Sends the user to the permission settings page for the denied
                        // permissions.
                        XXPermissions.startPermissionActivity(X3TestCarActivity.this, permissions);
                    }
                });
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        checkCommitEnable();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Paints every character but the last in defaultColor (0 selects the fallback grey) and the
     * last one, the appended star, in the accent colour. For "Start time*", length 11, the spans
     * cover 0..10 and 10..11. The text is trimmed first and must keep at least one character,
     * otherwise the start index becomes -1.
     */
    private void labelColor(TextView textView, int defaultColor, boolean isHint) {
        if (defaultColor == 0) {
            defaultColor = Color.parseColor("#707380");
        }
        String text;
        if (isHint) {
            text = textView.getHint().toString().trim();
        } else {
            text = textView.getText().toString().trim();
        }

        SpannableString spannableString = new SpannableString(text);

        spannableString.setSpan(new ForegroundColorSpan(defaultColor), 0, text.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * Enables commit only when end time and test result carry the true tag and both mileage fields
     * are non-empty. Start mileage prefilled, end mileage typed, result picked and end time not
     * chosen gives false.
     */
    private void checkCommitEnable() {
        boolean isEndTimeEnable = false;
        if (tv_end_time.getTag() != null) {
            isEndTimeEnable = (boolean) (tv_end_time.getTag());
        }
        boolean isStartMileEmpty = X3StringUtils.isEmpty(et_start_mile.getText().toString());
        boolean isEndMileEmpty = X3StringUtils.isEmpty(et_end_mile.getText().toString());
        boolean isTestReslut = false;
        if (tv_test_result.getTag() != null) {
            isTestReslut = (boolean) (tv_test_result.getTag());
        }
        isEnableCommit = isEndTimeEnable && !isStartMileEmpty && !isEndMileEmpty && isTestReslut;
        // Only the background colour reflects the state; the button stays clickable.
        btn_create.setBackgroundColor(isEnableCommit ? Color.parseColor("#0077FF") : Color.parseColor("#DCDCE0"));
    }

    /**
     * Separate from mHandler; used only to delay the resize after the keyboard closes.
     */
    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Spacer height is the keyboard height minus the status-bar height plus 5 dp; e.g.
                // a 900 px keyboard, a 70 px status bar and dip2px(5) of 15 give 845 px.
                int x3ScreenHeight = keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3TestCarActivity.this) + X3ScreenUtils.dip2px(5, X3TestCarActivity.this);
                adjustBottomViewParams(x3ScreenHeight);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // After a 150 ms delay the spacer returns to 8 dp.
                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3TestCarActivity.this));
                    }
                }, 150);
            }
        });
    }

    private void adjustBottomViewParams(int x3ScreenHeight) {
        // Guards against calls before initializationViews has found the view. The cast assumes a
        // LinearLayout parent; any exception, including a failed cast, is printed and the spacer
        // keeps its old size.
        if (v_bottom != null) {
            try {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
                params.height = x3ScreenHeight;
                params.width = 1;
                v_bottom.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /***
     * 保存信息
     */
    private void saveInfo(){
        // showLoading is balanced by hideLoading in saveSuc or saveFail. Mileages are sent as the
        // raw field text, not parsed numbers.
        if(mPresenter != null){
            showLoading("");
            AloneSaveTestCarBean saveBean = new AloneSaveTestCarBean();
            saveBean.comment = et_remark.getText().toString().trim();
            saveBean.startMiles = et_start_mile.getText().toString();
            saveBean.startTime = startTimeValue;
            // In right-to-left layouts the raw start-time value is sent as well, not the displayed
            // text. The end time is always sent raw.
            if(LanguageUtiles.isRtl()){
                saveBean.startTime = startTimeValue;
            }
            saveBean.endMiles = et_end_mile.getText().toString();
            saveBean.endTime = endTimeValue;
            saveBean.result = testResult;
            saveBean.receiveBaseId = receiveBaseId;
            saveBean.principalId = principalId;
            mPresenter.save(saveBean);
        }
    }
}
