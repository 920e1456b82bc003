/*
 * Shows the maintenance plans passed in through the intent, lets the user select some, and sends
 * the selection through the presenter as an X3CreatePlanBean for this car. initView reads the
 * intent extras first, then fills the tip text and the list from them. The adapter reports the
 * selected count to onCreateClickListener, which sets okEnable and the confirm button colour.
 * onClick only acts on confirm while okEnable is true and the selection is not empty. A successful
 * save comes back through saveCarMaintenancePlanListSuc, which closes the screen.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3CreatePlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3CreatePlanBean;
import com.belvivia.mechanic_base.mvp.contract.maintain.X3CreatePlanContract;
import com.belvivia.mechanic_base.mvp.presenter.maintain.X3CreatePlanPresenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3CreatePlanActivity extends X3BaseActivity<X3CreatePlanPresenter> implements X3CreatePlanContract.View, X3CreatePlanAdapter.OnCreateClickListener, View.OnClickListener {

    RecyclerView rlv_plan;

    RelativeLayout rl_header;

    RoundTextView rv_affirm;

    TextView tv_title;

    TextView tv_top_tip;

    View v_bottom;

    ImageView iv_back;

    private String title;

    private String mile;

    X3CreatePlanAdapter mAdapter;

    /**
     * Defaults to 0 when the "carId" extra is absent; it is copied unchanged into the saved bean.
     */
    private long carId;

    /**
     * Taken as is from the "plan" extra and handed to the adapter; it is null when that extra is
     * missing.
     */
    List<X3AllPlanBean.MaintenanceListDTO> maintenanceList;

    /**
     * Written only by onCreateClickListener; while false the confirm click is ignored, so a save
     * needs at least one reported selection.
     */
    private boolean okEnable = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_plan;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();

        rlv_plan = getFindView(R.id.rlv_plan);

        rl_header = getFindView(R.id.rl_header);

        rv_affirm = getFindView(R.id.rv_affirm);

        tv_title = getFindView(R.id.tv_title);

        tv_top_tip = getFindView(R.id.tv_top_tip);

        v_bottom = getFindView(R.id.v_bottom);

        iv_back = getFindView(R.id.iv_back);

        iv_back.setOnClickListener(this);
        rv_affirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Pads the header by the status bar height so its contents sit below the bar.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this),0,0);
        tv_title.setText(getString(R.string.x3_create_plan_title));
        // Must run before tipsContent and configRlv, which read mile and maintenanceList set here.
        initIntentParams();
        tipsContent(mile);
        configRlv();
    }

    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Keyboard height minus status bar height plus 5dp; e.g. a 800px keyboard, 60px
                // status bar and 5dp = 15px gives 755px for the spacer and 755 plus 60dp for the
                // list's bottom padding.
                int pxh = keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3CreatePlanActivity.this)  + X3ScreenUtils.dip2px(5, X3CreatePlanActivity.this);
                adjustBottomViewParams(pxh);
                adjustRv(pxh + X3ScreenUtils.dip2px(60, X3CreatePlanActivity.this));
            }

            @Override
            public void onSoftKeyboardClosed() {
                // After a 150 ms delay the spacer goes back to 8dp and the list's bottom padding
                // to 60dp.
                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3CreatePlanActivity.this));
                        adjustRv(X3ScreenUtils.dip2px(60, X3CreatePlanActivity.this));

                    }
                },150);
            }
        });
    }

    /**
     * The cast assumes v_bottom sits in a LinearLayout; any failure is printed and leaves the
     * spacer unchanged. Width is always set to 1px, so only the height matters.
     */
    private void adjustBottomViewParams(int pxH){
        if(v_bottom != null) {
            try {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom .getLayoutParams();
                layoutParams.height = pxH;
                layoutParams.width = 1;
                v_bottom.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void adjustRv(int pxH){
        // Keeps 16dp on both sides and uses pxH as bottom padding so the last rows can scroll
        // above the bottom area.
        rlv_plan.setPaddingRelative(X3ScreenUtils.dip2px(16, this), 0, X3ScreenUtils.dip2px(16, this), pxH);
    }

    private void tipsContent(String mile) {
        tv_top_tip.setText(String.format(getString(R.string.x3_create_plan_top_tip), mile));
    }

    private void initIntentParams() {
        carId = getIntent().getLongExtra("carId", 0L);
        mile = getIntent().getStringExtra("mile");
        maintenanceList = getIntent().getParcelableArrayListExtra("plan");
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_plan.setLayoutManager(manager);
        mAdapter = new X3CreatePlanAdapter(this);
        rlv_plan.setAdapter(mAdapter);
        mAdapter.setDataList(maintenanceList);
        mAdapter.setListener(this);
    }

    @Override
    protected X3CreatePlanPresenter createPresenter() {
        return new X3CreatePlanPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rv_affirm) {
            // The presenter, the adapter and a positive selection count are all required;
            // otherwise the click does nothing.
            if (mPresenter != null && mAdapter != null && okEnable) {
                ArrayList<X3AllPlanBean.MaintenanceListDTO> dtos = mAdapter.getSelectedList();
                if (X3StringUtils.isListEmpty(dtos)) {
                    X3ToastUtils.showMessage(getString(R.string.x3_select_plan_tip));
                    return;
                }
                X3CreatePlanBean bean = new X3CreatePlanBean();
                bean.carId = carId;
                // Each selected plan becomes one request entry carrying its reductionType and its
                // serviceBaseSn as serviceSn.
                for (X3AllPlanBean.MaintenanceListDTO dto : dtos) {
                    X3CreatePlanBean.MaintenanceListDTO d = new X3CreatePlanBean.MaintenanceListDTO();
                    d.reductionType = dto.reductionType;
                    d.serviceSn = dto.serviceBaseSn;
                    bean.serviceInfoList.add(d);
                }
                // No local state changes here; the screen closes only when the presenter reports
                // success.
                mPresenter.saveCarMaintenancePlanList(bean);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking runs only when title is non-empty, and onResume applies the same check, so
        // start and end calls stay paired.
        if (!X3StringUtils.isEmpty(title)) {
            MobclickAgent.onPageEnd(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!X3StringUtils.isEmpty(title)) {
            MobclickAgent.onPageStart(title);
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void saveCarMaintenancePlanListSuc() {
        finish();
    }

    @Override
    public void saveCarMaintenancePlanListFail(String error) {

    }

    @Override
    public void onCreateClickListener(int count) {
        // The adapter passes the current selected count; 2 enables confirm and switches to the
        // first colour, 0 disables it and switches to the second.
        if (count > 0) {
            okEnable = true;
            rv_affirm.setBackgroundColor(Color.parseColor("#0077FF"));
        } else {
            okEnable = false;
            rv_affirm.setBackgroundColor(Color.parseColor("#D7D7DB"));
        }
    }

    /**
     * A text span that forwards clicks to the wrapped listener and draws in the paint's link
     * colour without an underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
