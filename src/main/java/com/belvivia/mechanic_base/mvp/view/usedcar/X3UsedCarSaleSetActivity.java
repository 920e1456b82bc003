/*
 * Lets the user set up or resubmit a used car's sale settings: a detection report, an optional
 * work report, a reconditioning level of S, A, B or C, and a tag price. initView depends on the
 * views that initializationViews binds, and it asks the presenter for the car's condition detail.
 * getConditionDetailSuc then fills the reports, level and price. Report choices go from getReport
 * to the presenter, back through showReportForUsedCarSuc to a selection dialog, and end in
 * onSelectedBottomReportItemClick. checkReport, workReport, lv and the price text are shared
 * state, and checkInfo reads them after every change to decide whether confirming is allowed.
 * Confirming copies them into putAwayBean and sends it through putAway, or through updateCondition
 * when the screen was opened as a retry.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarAloneItemAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.HomeUsedCarBean;
import com.belvivia.mechanic_base.bean.usedcar.CarReportBean;
import com.belvivia.mechanic_base.bean.usedcar.CarShelfBean;
import com.belvivia.mechanic_base.bean.usedcar.PutAwayBean;
import com.belvivia.mechanic_base.bean.usedcar.RefreshCarListBean;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarSaleSetContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarSaleSetPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomCarRepairLvDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3UsedCarSelectedReportDialog;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements TextWatcher so that price edits re-run checkInfo, and implements the report dialog's
 * listener so that a picked report comes back through onSelectedBottomReportItemClick.
 */
public class X3UsedCarSaleSetActivity extends X3BaseActivity<X3UsedCarSaleSetPresenter> implements UsedCarSaleSetContract.View, X3UsedCarSelectedReportDialog.OnSelectedItemListener, TextWatcher, View.OnClickListener {

    RelativeLayout rl_top_title;
    SimpleListView slv_alone_item;
    RoundRelativeLayout rrl_selected_alone_report;
    RoundRelativeLayout rrl_show_alone_report;
    RoundRelativeLayout rrl_selected_work_report;
    RoundRelativeLayout rrl_show_work_report;
    TextView tv_name;
    TextView tv_date;
    TextView tv_operator;
    TextView tv_score;
    TextView tv_work_name;
    TextView tv_work_date;
    TextView tv_work_operator;
    TextView tv_a;
    TextView tv_b;
    TextView tv_c;
    TextView tv_s;
    RoundTextView tv_change_work_report;
    RoundTextView tv_change_report;
    EditText edt_price;
    TextView tv_price;
    TextView tv_car_status;
    TextView rtv_ok;


    RelativeLayout rl_work_report_name;
    TextView tv_title;
    TextView tv_scorce_tips;
    View rrl_price;
    View v_bottom;
    View iv_back;
    View rtv_cancle;
    View rl_alone_report_name;
    View ll_repair_lv;

    private HomeUsedCarBean.UsedCarBean usedCarBean;
    /**
     * One request object is filled over the screen's life: initView sets its id, and each confirm
     * tap sets the level, both reports and the tag price before sending the same instance.
     */
    private PutAwayBean putAwayBean = new PutAwayBean();
    public Map<String, Boolean> canEditedMap = new HashMap<>();
    private UsedCarAloneItemAdapter usedCarAloneItemAdapter;
    /**
     * Level letter currently selected; a click stores it in upper case, while setLvInfo stores
     * whatever text it is given, including an empty string that clears the selection.
     */
    private String lv;
    /**
     * True when the screen is opened to resubmit an existing listing; it changes the title, hides
     * the price input, drops the price requirement in checkInfo and sends updateCondition instead
     * of putAway.
     */
    private boolean isRetry;

    /**
     * Detection report currently shown; it is set only by initReportInfo from a non-null bean, and
     * a confirm tap does nothing but toast until it is present.
     */
    public CarReportBean checkReport;
    public CarReportBean workReport;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_sale_set;
    }

    @Override
    protected void initView() {
        // If the usedCarBean extra is absent, no condition detail is requested and putAwayBean.id
        // is never set.
        usedCarBean = (HomeUsedCarBean.UsedCarBean) getIntent().getSerializableExtra("usedCarBean");
        isRetry = getIntent().getBooleanExtra("isRetry", false);
        // In retry mode the title and the confirm button text change here, and the price row is
        // hidden further down.
        if (isRetry) {
            tv_title.setText(getString(R.string.used_car_retry));
            rtv_ok.setText(getString(R.string.x3_apply_confirm));
        } else {
            tv_title.setText(getString(R.string.used_car_sale_set));
        }
        // Russian text may be long, so the title is allowed to wrap and, from API 26 where this
        // auto-size call exists, shrinks uniformly between 8 and 18 dip in 1 dip steps.
        if (LanguageUtiles.isRU()) {
            tv_title.setSingleLine(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tv_title.setAutoSizeTextTypeUniformWithConfiguration(8, 18, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        }
        X3StatusBarUtil.darkMode(this);
        // Pads the title bar by the status bar height so its content starts below the dark-mode
        // status bar.
        rl_top_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        if (usedCarBean != null) {
            putAwayBean.id = usedCarBean.id;
            // The loading indicator is cleared by either getConditionDetailSuc or
            // getConditionDetailFail.
            showLoading("");
            mPresenter.getConditionDetail(usedCarBean.id);
        }
        // Currency symbol saved under MoneyCode, with a pound sign as the default, is formatted
        // into the price label text.
        String unit = (String) SpHelper.getData("MoneyCode", "£");
        tv_price.setText(String.format(getString(R.string.used_car_price), unit));
        // Colors the last character of each label red and the rest grey; see labelColor.
        labelColor(tv_price);
        labelColor(tv_car_status);
        // Every edit of the price, including the programmatic setText in setPriceInfo, runs
        // afterTextChanged and so re-evaluates the confirm button.
        edt_price.addTextChangedListener(this);
        if (isRetry) {
            tv_price.setVisibility(View.INVISIBLE);
            rrl_price.setVisibility(View.INVISIBLE);
        }
        // Input is passed through InputFilterMinMaxHelper with bounds 0.0 and 99999999.0.
        edt_price.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0, 99999999.0)});
    }

    @Override
    protected X3UsedCarSaleSetPresenter createPresenter() {
        return new X3UsedCarSaleSetPresenter();
    }


    @Override
    protected void initializationViews() {
        // The base call runs first, then every view field used elsewhere is looked up here, so it
        // must finish before initView touches tv_title or edt_price.
        super.initializationViews();
        rl_top_title = getFindView(R.id.rl_parent);
        slv_alone_item = getFindView(R.id.slv_alone_item);
        rrl_selected_alone_report = getFindView(R.id.rrl_selected_alone_report);
        rrl_show_alone_report = getFindView(R.id.rrl_show_alone_report);
        rrl_selected_work_report = getFindView(R.id.rrl_selected_work_report);
        rrl_show_work_report = getFindView(R.id.rrl_show_work_report);
        tv_name = getFindView(R.id.tv_name);
        tv_date = getFindView(R.id.tv_date);
        tv_operator = getFindView(R.id.tv_operator);
        tv_score = getFindView(R.id.tv_score);
        tv_work_name = getFindView(R.id.tv_work_name);
        tv_work_date = getFindView(R.id.tv_work_date);
        tv_work_operator = getFindView(R.id.tv_work_operator);
        tv_a = getFindView(R.id.tv_a);
        tv_b = getFindView(R.id.tv_b);
        tv_c = getFindView(R.id.tv_c);
        tv_s = getFindView(R.id.tv_s);
        tv_change_work_report = getFindView(R.id.tv_change_work_report);
        tv_change_report = getFindView(R.id.tv_change_report);
        edt_price = getFindView(R.id.edt_price);
        tv_price = getFindView(R.id.tv_price);
        tv_car_status = getFindView(R.id.tv_car_status);
        rtv_ok = getFindView(R.id.rtv_ok);
        rl_work_report_name = getFindView(R.id.rl_work_report_name);
        tv_title = getFindView(R.id.tv_title);
        tv_scorce_tips = getFindView(R.id.tv_scorce_tips);
        rrl_price = getFindView(R.id.rrl_price);
        v_bottom = getFindView(R.id.v_bottom);
        iv_back = getFindView(R.id.iv_back);
        rtv_cancle = getFindView(R.id.rtv_cancle);
        rl_alone_report_name = getFindView(R.id.rl_alone_report_name);
        ll_repair_lv = getFindView(R.id.ll_repair_lv);
        // All clickable views share one listener and are told apart by id in onClick.
        rtv_ok.setOnClickListener(this);
        tv_change_work_report.setOnClickListener(this);
        tv_change_report.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rtv_cancle.setOnClickListener(this);
        rrl_selected_alone_report.setOnClickListener(this);
        rrl_selected_work_report.setOnClickListener(this);
        tv_s.setOnClickListener(this);
        tv_a.setOnClickListener(this);
        tv_b.setOnClickListener(this);
        tv_c.setOnClickListener(this);
        rl_work_report_name.setOnClickListener(this);
        rl_alone_report_name.setOnClickListener(this);
        ll_repair_lv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both close the screen without sending anything.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.rtv_cancle) {
            finish();
        } else if (v.getId() == R.id.rrl_selected_alone_report) {//未选检测报告
            // hasDetectionReport starts from the intent bean and is overwritten once
            // getConditionDetailSuc arrives.
            if (usedCarBean.hasDetectionReport) {
                getReport(true);
            } else {
                X3ToastUtils.showMessage(getString(R.string.used_car_no_report));
            }
        } else if (v.getId() == R.id.rrl_selected_work_report) {//未选施工报告
            if (usedCarBean.hasWorkReport) {
                getReport(false);
            } else {
                X3ToastUtils.showMessage(getString(R.string.used_car_no_report));
            }
        } else if (v.getId() == R.id.tv_s) {
            // The level buttons store an upper-case letter, and lvStatus highlights the tapped one
            // and re-runs checkInfo.
            lv = "S";
            lvStatus(tv_s);
        } else if (v.getId() == R.id.tv_a) {
            lv = "A";
            lvStatus(tv_a);
        } else if (v.getId() == R.id.tv_b) {
            lv = "B";
            lvStatus(tv_b);
        } else if (v.getId() == R.id.tv_c) {
            lv = "C";
            lvStatus(tv_c);
        } else if (v.getId() == R.id.tv_change_report) {//更换检测报告
            getReport(true);
        } else if (v.getId() == R.id.tv_change_work_report) {//更换施工报告
            getReport(false);
        } else if (v.getId() == R.id.rtv_ok) {//进行上架
            // checkInfo both repaints the button and returns whether a detection report (and,
            // outside retry, a price) is present.
            if (checkInfo()) {
                putAwayBean.reconditioningLevel = lv;
                if (checkReport != null) {
                    //评分可能被修改，重新从适配器取
                    if (usedCarAloneItemAdapter != null) {
                        checkReport.projectScoreList = usedCarAloneItemAdapter.getProjectScoreList();
                    }
                }
                putAwayBean.checkReport = checkReport;
                putAwayBean.workReport = workReport;
                // An empty or unparsable price throws, the exception is caught, and tagPrice keeps
                // its previous value; this is the normal path in retry mode, where the price field
                // is hidden.
                try {
                    putAwayBean.tagPrice = Double.parseDouble(edt_price.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isRetry) {
                    mPresenter.updateCondition(putAwayBean);
                } else {
                    mPresenter.putAway(putAwayBean);
                }
            } else {
                X3ToastUtils.showMessage(getString(R.string.used_car_shelf_set_tips));
            }
        } else if (v.getId() == R.id.ll_repair_lv) {//显示车况说明
            X3BottomCarRepairLvDialog dialog = new X3BottomCarRepairLvDialog(this);
            dialog.show();
        }
    }

    private void showReportDetail(boolean isDetection) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", isDetection ? "查看检测报告页" : "查看施工报告页");
        bundle.putString("path", isDetection ? checkReport.reportUrl : workReport.reportUrl);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    private void getReport(boolean ifDetection) {
        // Shows loading and asks the presenter for this car's reports of one kind; the flag
        // travels through to showReportForUsedCarSuc.
        if (usedCarBean != null) {
            showLoading("");
            mPresenter.showReportForUsedCar(usedCarBean.id, ifDetection);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showReportForUsedCarSuc(List<CarReportBean> mList, boolean ifDetection) {
        hideLoading();
        X3UsedCarSelectedReportDialog dialog = new X3UsedCarSelectedReportDialog(this, mList, ifDetection);
        dialog.setListener(this);
        if (ifDetection) {
            if (checkReport != null) {
                dialog.setSelectedReportId(checkReport.id);
            }
        } else {
            if (workReport != null) {
                dialog.setSelectedReportId(workReport.id);
            }
        }
        dialog.show();
    }

    @Override
    public void showReportForUsedCarFail(String error) {
        hideLoading();
    }

    @Override
    public void putAwaySuc() {
        RefreshCarListBean refreshCarListBean = new RefreshCarListBean();
        refreshCarListBean.showIndex = 1;
        EventBus.getDefault().post(refreshCarListBean);

        CarShelfBean shelfBean = new CarShelfBean();
        EventBus.getDefault().post(shelfBean);

        finish();
    }

    @Override
    public void putAwayFail(String error) {
    }

    @Override
    public void getConditionDetailSuc(PutAwayBean bean) {
        hideLoading();
        usedCarBean.hasWorkReport = bean.hasWorkReport;
        usedCarBean.hasDetectionReport = bean.hasDetectionReport;
        initReportInfo(bean.checkReport, true);
        initReportInfo(bean.workReport, false);
        initLvPrice(bean.reconditioningLevel, bean.tagPrice, false, true);
    }

    @Override
    public void getConditionDetailFail(String error) {
        hideLoading();
    }

    @Override
    public void updateConditionSuc() {
        CarShelfBean shelfBean = new CarShelfBean();
        shelfBean.isRetry = true;
        EventBus.getDefault().post(shelfBean);
        finish();
    }

    @Override
    public void onSelectedBottomReportItemClick(CarReportBean bean, boolean ifDetection) {
        initReportInfo(bean, ifDetection);
        initLvPrice("", 0, ifDetection, false);//切换时，选择用的是默认工况
        checkInfo();
    }

    /**
     * With isAll, price and level are both applied. Otherwise the price is untouched and the level
     * is reset only for a work report; for example, ("", 0, true, false) does nothing.
     */
    private void initLvPrice(String lv, double price, boolean ifDetection, boolean isAll) {
        if (isAll) {
            setPriceInfo(price);
            setLvInfo(lv);
        } else {
            //只有选择施工报告才需要刷新工况信息
            if (!ifDetection) {
                setLvInfo(lv);
            }
        }
    }

    /**
     * Zero or negative prices leave the field empty. Going through the double's string into
     * BigDecimal avoids exponent form: 12500000.0 prints as "1.25E7", and toPlainString turns it
     * into "12500000", while 1500.0 stays "1500.0".
     */
    private void setPriceInfo(double price) {
        if (price <= 0D) {
            edt_price.setText("");
        } else {
            BigDecimal bd = new BigDecimal(price + "");
            String priceText = bd.toPlainString() + "";
            edt_price.setText(priceText);
        }
    }

    /**
     * Matching ignores case, so "a" or "A" both highlight tv_a. Null, empty or any other text
     * matches none of them and clears all highlights, while lv still keeps the given value.
     */
    private void setLvInfo(String lv) {
        this.lv = lv;
        if ("s".equalsIgnoreCase(lv)) {
            lvStatus(tv_s);
        } else if ("a".equalsIgnoreCase(lv)) {
            lvStatus(tv_a);
        } else if ("b".equalsIgnoreCase(lv)) {
            lvStatus(tv_b);
        } else if ("c".equalsIgnoreCase(lv)) {
            lvStatus(tv_c);
        } else {
            lvStatus(null);
        }
    }

    /**
     * A null bean is ignored for either kind, so the earlier report, its views and the adapter
     * stay as they were.
     */
    private void initReportInfo(CarReportBean bean, boolean ifDetection) {
        if (ifDetection) {
            if (bean != null) {
                checkReport = bean;
                rrl_selected_alone_report.setVisibility(View.GONE);
                rrl_show_alone_report.setVisibility(View.VISIBLE);
                List<CarReportBean.ProjectScoreListDTO> projectScoreList = bean.projectScoreList;
                // A new adapter is set in both branches, so scores from an earlier detection
                // report cannot be read back on confirm. With an empty score list the adapter gets
                // null and the list is hidden.
                if (!X3StringUtils.isListEmpty(projectScoreList)) {
                    slv_alone_item.setVisibility(View.VISIBLE);
                    usedCarAloneItemAdapter = new UsedCarAloneItemAdapter(this, projectScoreList);
                    slv_alone_item.setAdapter(usedCarAloneItemAdapter);
                } else {
                    usedCarAloneItemAdapter = new UsedCarAloneItemAdapter(this, null);
                    slv_alone_item.setAdapter(usedCarAloneItemAdapter);
                    slv_alone_item.setVisibility(View.GONE);
                }
                List<String> nameList = bean.nameList;
                if (!X3StringUtils.isListEmpty(nameList)) {
                    // Only the first name in nameList is shown; with an empty list the name view
                    // keeps its earlier text.
                    tv_name.setText(nameList.get(0));
                }
                tv_date.setText(bean.date);
                tv_operator.setText(bean.operator);
                // The score is treated as a fraction and turned into a whole percentage rounded
                // up, computed from its decimal string to avoid binary error. For 0.29, a double
                // product gives 28.999999999999996, but BigDecimal gives 29.00 and so 29; 0.853
                // gives 85.3 and then 86.
                int scInt = new BigDecimal(String.valueOf(bean.score)).multiply(new BigDecimal(100)).setScale(0, RoundingMode.CEILING).intValue();
                String sc = scInt + "";
                SpannableString ss = new SpannableString(sc + "%");
                // For "86%", the digits at 0 to 2 are drawn at 48 dip and the percent sign at 2 to
                // 3 at 18 dip; the true flag makes the sizes dip rather than pixels.
                ss.setSpan(new AbsoluteSizeSpan(48, true), 0, sc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(18, true), sc.length(), sc.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_score.setText(ss);
            }
        } else {
            if (bean != null) {
                workReport = bean;
                // The button state is refreshed as soon as workReport is assigned, before its
                // views are filled.
                checkInfo();
                rrl_selected_work_report.setVisibility(View.GONE);
                rrl_show_work_report.setVisibility(View.VISIBLE);
                List<String> nameList = bean.nameList;
                if (!X3StringUtils.isListEmpty(nameList)) {
                    tv_work_name.setText(nameList.get(0));
                }
                tv_work_date.setText(bean.date);
                tv_work_operator.setText(bean.operator);
            }
        }
    }

    /**
     * Every level button is first reset to the normal grey text and background; the given one, if
     * any, then gets the selected background and blue text, so at most one is highlighted. A null
     * argument clears all four.
     */
    private void lvStatus(TextView tv) {
        tv_s.setTextColor(Color.parseColor("#707380"));
        tv_a.setTextColor(Color.parseColor("#707380"));
        tv_b.setTextColor(Color.parseColor("#707380"));
        tv_c.setTextColor(Color.parseColor("#707380"));
        tv_s.setBackground(getResources().getDrawable(R.drawable.x3_used_car_config_normal, null));
        tv_a.setBackground(getResources().getDrawable(R.drawable.x3_used_car_config_normal, null));
        tv_b.setBackground(getResources().getDrawable(R.drawable.x3_used_car_config_normal, null));
        tv_c.setBackground(getResources().getDrawable(R.drawable.x3_used_car_config_normal, null));
        if (tv != null) {
            tv.setBackground(getResources().getDrawable(R.drawable.x3_used_car_lv_selected, null));
            tv.setTextColor(Color.parseColor("#0077FF"));
        }
        checkInfo();
    }

    /**
     * The result needs a detection report and, outside retry mode, a non-blank price; the work
     * report and level do not change it. For example, in retry mode with checkReport set and an
     * empty price it returns true.
     */
    private boolean checkInfo() {
        boolean alone = checkReport != null;
        boolean work = true;
        if (workReport != null) {
            work = workReport != null && !X3StringUtils.isEmpty(lv);
        }
        boolean enable = false;
        if (isRetry) {
            enable = alone;
        } else {
            boolean price = !X3StringUtils.isEmpty(edt_price.getText().toString().trim());
            enable = alone && price;
        }
        // Only the color changes; the button stays clickable, which is why onClick calls checkInfo
        // again before sending.
        rtv_ok.setBackgroundColor(enable ? Color.parseColor("#0077FF") : Color.parseColor("#DCDCE0"));
        return enable;
    }

    /**
     * Colors every character but the last with colorId, where 0 means the default grey, and colors
     * the last character red. The label text comes from the hint when isHint is set, otherwise
     * from the current text.
     */
    private void labelColor(TextView tv, int colorId, boolean isHint) {
        if (colorId == 0) {
            colorId = Color.parseColor("#707380");
        }
        String label = isHint ? tv.getHint().toString().trim() : tv.getText().toString().trim();
        SpannableString contentSpan = new SpannableString(label);
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//只设置前一部分颜色
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    /**
     * Each shorter overload fills in the default: color 0, which becomes grey, and text rather
     * than hint.
     */
    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInfo();
    }

    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                int pxh = keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3UsedCarSaleSetActivity.this) + X3ScreenUtils.dip2px(5, X3UsedCarSaleSetActivity.this);
                adjustBottomViewParams(pxh);
                adjustRv(pxh);
            }

            @Override
            public void onSoftKeyboardClosed() {
                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3UsedCarSaleSetActivity.this));
                        adjustRv(X3ScreenUtils.dip2px(10, X3UsedCarSaleSetActivity.this));
                    }
                }, 150);
            }
        });
    }

    private void adjustBottomViewParams(int pxH) {
        if (v_bottom != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
                layoutParams.height = pxH;
                layoutParams.width = 1;
                v_bottom.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void adjustRv(int pxH) {
    }
}
