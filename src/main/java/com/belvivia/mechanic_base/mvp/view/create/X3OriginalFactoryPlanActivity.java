/*
 * Shows a car's factory maintenance plan in a list and lets the user confirm it as the car's plan.
 * Rows come from a list passed in the launching intent. When that list is absent or empty, the
 * rows come from the presenter, whose reply arrives in onMainTainPlanSuccess; both paths feed
 * setMainTainData2UI. Confirming sends the adapter's current list and carId through the presenter,
 * and success posts an OptionMainTainPlan event on EventBus before closing. A soft-keyboard
 * listener resizes a spacer view at the bottom and the list's bottom padding, so the bottom area
 * sits above the keyboard and the last rows stay visible.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3OrginFactoryPlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.even.OptionMainTainPlan;
import com.belvivia.mechanic_base.bean.maintain.MainTainPlanBean;
import com.belvivia.mechanic_base.bean.maintain.UpdateMainTainPlan;
import com.belvivia.mechanic_base.mvp.contract.maintain.X3OrginFactoryPlanContract;
import com.belvivia.mechanic_base.mvp.presenter.maintain.X3OrginFactoryPresenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3CenterImageSpan;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 原厂保养计划
 */
@Route(path = "/serviceinfo/service/X3OriginalFactoryPlaneActivity")
public class X3OriginalFactoryPlanActivity extends X3BaseActivity<X3OrginFactoryPresenter> implements X3OrginFactoryPlanContract.View, View.OnClickListener {

    RecyclerView rlv_plan;
    RelativeLayout rl_header;
    RoundTextView rv_cancel;
    RoundTextView rv_affirm;//确定更新保养计划
    TextView tv_title;
    TextView tv_top_tip;
    View v_bottom;
    ImageView iv_back;
    private String title;
    X3OrginFactoryPlanAdapter mAdapter;
    private long carId;
    /**
     * Rows handed over in the intent; null when the extra is missing.
     */
    private ArrayList<MainTainPlanBean> mainTainPlanBeanList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_origin_factory_plan;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.x3_orgin_factory_plan_title));
        tipsContent(this);
        // initIntentParams must run before the data load so carId and the list are set, and
        // configRlv must run before it because setMainTainData2UI skips the data while mAdapter is
        // null.
        initIntentParams();
        configRlv();
        getMainTainPlanListData(carId);
        keyBoardParams();
    }

    /**
     * Created with the activity, so its delayed runnables run on the looper of the thread that
     * built the activity.
     */
    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                //软键盘打开时，需要底部的View-V_bottom去适配软键盘高度，粘性展示
                int pxh = keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3OriginalFactoryPlanActivity.this) + X3ScreenUtils.dip2px(5f, X3OriginalFactoryPlanActivity.this);
                // The spacer height is the keyboard height minus the status bar plus 5 dp: for a
                // keyboard of 800 px, a status bar of 60 px and 5 dp = 15 px at density 3, the
                // spacer is 755 px and the list's bottom padding 755 + 180 = 935 px.
                adjustBottomViewParams(pxh);
                //同样需要调整Rv的内边距,保证内容不被底部VIEW所遮盖
                adjustRv(pxh + X3ScreenUtils.dip2px(60f, X3OriginalFactoryPlanActivity.this));
            }

            @Override
            public void onSoftKeyboardClosed() {
                // After the keyboard closes, the reset to an 8 dp spacer and 60 dp list padding
                // waits 150 ms; the 60 dp is the same base that is added on top of the spacer
                // while the keyboard is open.
                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8f, X3OriginalFactoryPlanActivity.this));
                        adjustRv(X3ScreenUtils.dip2px(60f, X3OriginalFactoryPlanActivity.this));
                    }
                }, 150);
            }
        });
    }

    /**
     * Sets the spacer to pxH high and 1 px wide. The cast assumes the spacer's parent is a
     * LinearLayout; any other parent throws ClassCastException, which is caught and printed,
     * leaving the layout unchanged.
     */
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

    /**
     * Keeps 16 dp start and end padding and varies only the bottom padding, so the last rows can
     * scroll clear of the bottom area.
     */
    private void adjustRv(int pxH) {
        rlv_plan.setPaddingRelative(X3ScreenUtils.dip2px(16f, this), 0, X3ScreenUtils.dip2px(16f, this), pxH);
    }


    private void tipsContent(Context context) {
        // A transparent highlight stops the TextView from tinting the span's background when the
        // icon is tapped.
        tv_top_tip.setHighlightColor(Color.parseColor("#00000000"));
        String des = getString(R.string.x3_orgin_factory_plan_tip);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.x3_main_question);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //设置问号图标
        SpannableString spannable_string = new SpannableString(des + "tidai");
        X3CenterImageSpan imageSpan = new X3CenterImageSpan(drawable);
        // The image span covers exactly the appended "tidai" characters, so the icon is drawn in
        // their place after the tip text; the click span below uses the same range, so only the
        // icon reacts to taps.
        spannable_string.setSpan(imageSpan, des.length(), des.length() + "tidai".length(), 1);
        //设置问号点击事件
        spannable_string.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X3ToastUtils.showMessage(getString(R.string.x3_maintain_plan_tip));
            }
        }), des.length(), des.length() + "tidai".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_top_tip.setText(spannable_string);
        //使spannablestring生效
        tv_top_tip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Missing extras leave carId at 0, title null and the list null.
     */
    private void initIntentParams() {
        carId = getIntent().getLongExtra("carId", 0L);
        title = getIntent().getStringExtra("title");
        mainTainPlanBeanList = getIntent().getParcelableArrayListExtra("beanList");
    }

    /**
     * A non-empty list from the intent is shown directly and no request is made; otherwise the
     * plan is requested for carId, and nothing loads if the presenter is null.
     */
    private void getMainTainPlanListData(long carId) {
        if (mainTainPlanBeanList != null && mainTainPlanBeanList.size() != 0) {
            setMainTainData2UI(mainTainPlanBeanList);
        } else {
            if (mPresenter != null) {
                mPresenter.getMainTainPlanList(carId);
            }
        }
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_plan.setLayoutManager(manager);
        mAdapter = new X3OrginFactoryPlanAdapter(this);
        rlv_plan.setAdapter(mAdapter);
    }


    @Override
    protected X3OrginFactoryPresenter createPresenter() {
        return new X3OrginFactoryPresenter();
    }


    /**
     * Assigns the view fields and routes the back, cancel and confirm buttons to this activity's
     * onClick.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_plan = getFindView(R.id.rlv_plan);
        rl_header = getFindView(R.id.rl_header);
        rv_cancel = getFindView(R.id.rv_cancel);
        rv_affirm = getFindView(R.id.rv_affirm);
        tv_title = getFindView(R.id.tv_title);
        tv_top_tip = getFindView(R.id.tv_top_tip);
        v_bottom = getFindView(R.id.v_bottom);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        rv_affirm.setOnClickListener(this);
    }


    /**
     * Span that forwards clicks to the wrapped listener and draws in the paint's link color
     * without an underline.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            /**设置是否有下划线*/
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Back and cancel both close the screen without sending anything.
        if (view.getId() == R.id.iv_back || view.getId() == R.id.rv_cancel) {
            finish();
        } else if (view.getId() == R.id.rv_affirm) {
            // The adapter's list is sent as it stands, with carId; the result returns through
            // updateMainTainPlanSuccess or updateMainTainPlanFail.
            if (mPresenter != null && mAdapter != null) {
                UpdateMainTainPlan updateMainTainPlan = new UpdateMainTainPlan();
                updateMainTainPlan.carId = carId;
                updateMainTainPlan.maintenanceServiceList = mAdapter.getmList();
                mPresenter.updateMainTainPlan(updateMainTainPlan);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and start are reported under the intent's title and skipped when it is null or
        // empty, so onPause and onResume always report as a pair.
        if (!X3StringUtils.isEmpty(title)) {// umeng自定义页面统计
            MobclickAgent.onPageEnd(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!X3StringUtils.isEmpty(title)) {// umeng自定义页面统计
            MobclickAgent.onPageStart(title);
        }
    }

    @Override
    public void onMainTainPlanSuccess(List<MainTainPlanBean> list) {
        setMainTainData2UI(list);
    }

    /**
     * The one-shot layout listener is registered before the data is set, so after the new rows are
     * laid out the list jumps to the first row. It removes itself on its first call, so later
     * layouts, such as keyboard resizing, do not keep scrolling back to the top.
     */
    private void setMainTainData2UI(List<MainTainPlanBean> list) {
        if (mAdapter != null) {
            rlv_plan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rlv_plan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    rlv_plan.scrollToPosition(0);
                }
            });
            mAdapter.setDataList(list);
        }
    }

    @Override
    public void updateMainTainPlanSuccess() {
        // Shows the success toast at once, then after 1200 ms posts OptionMainTainPlan on EventBus
        // and closes the screen.
        Handler mHandler = new Handler();
        X3ToastUtils.showMessage(getString(R.string.x3_orgin_factory_plan_create_success));
        mHandler.postDelayed(new Runnable() {//延迟多少毫秒执行以下事件
            @Override
            public void run() {
                OptionMainTainPlan plan = new OptionMainTainPlan();
                EventBus.getDefault().post(plan);
                finish();
            }
        }, 1200);
    }

    @Override
    public void updateMainTainPlanFail(String error) {
        // The error text is shown as given and the screen stays open.
        X3ToastUtils.showMessage(error);
    }
}
