/*
 * Shows each service attached to a risk question as a list row where the user makes a choice, and
 * sends those choices back to the screen that opened it. initParams reads the risk bean and the
 * reason list from the intent extras. configRlv turns each service base into a ServiceBean and
 * hands the list and the reasons to the adapter. The adapter reports the current selections
 * through iOnSelectOP, which sets enableOk and recolours the right button. Only when every service
 * has a selection does the right button post a PlanMarkOpBean on EventBus and close the screen;
 * the left button just closes it.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3QuestionMarkPlanAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.plan.PlanMarkOpBean;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 风险确认-标记按钮
 */
public class X3PlanMarkActivity extends X3BaseActivity implements View.OnClickListener, X3QuestionMarkPlanAdapter.IOnSelectOP {

    private RecyclerView rlv_op;
    private CarRiskQuestionBean riskBean;
    private X3QuestionMarkPlanAdapter mAdapter;
    private RoundButton rv_right;
    private RoundButton rv_left;
    private List<ServiceConvertReasonBean> reasonList;

    private String title;
    private X3OpItemBean currentSelect;
    /**
     * Starts false and is changed only by iOnSelectOP, so the right button does nothing until the
     * adapter reports a full selection.
     */
    private boolean enableOk;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_mark_plan;
    }

    @Override
    protected void initView() {
        // Must run before configRlv, because configRlv reads riskBean and reasonList from the
        // fields it fills.
        initParams();
        // Android 8.0 rejects a fixed orientation for translucent activities, and isTransparent
        // returns true here, so the portrait lock is skipped on that API level only.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        rlv_op = getView(R.id.rlv_op);
        rv_right = getView(R.id.rv_right);
        rv_left = getView(R.id.rv_left);
        rv_right.setOnClickListener(this);
        rv_left.setOnClickListener(this);
        configRlv();
    }

    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            riskBean = mBundle.getParcelable("riskBean");
            reasonList = mBundle.getParcelableArrayList("reasonList");
        }
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3QuestionMarkPlanAdapter(this);
        rlv_op.setAdapter(mAdapter);
        // Stays empty when riskBean is null or has no service bases; the adapter is still given
        // the empty list.
        List<X3CarRiskMarkBean.ServiceBean> mList = new ArrayList<>();
        if (riskBean != null) {
            List<CarRiskQuestionBean.ServiceBaseListBean> serviceBaseList = riskBean.serviceBaseList;
            if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                mList.clear();
                for (CarRiskQuestionBean.ServiceBaseListBean sbb : serviceBaseList) {
                    // Only the sn and name are copied across, so a service base with sn "A1" and
                    // name "Oil" becomes a ServiceBean with the same two values and nothing else.
                    X3CarRiskMarkBean.ServiceBean sb = new X3CarRiskMarkBean.ServiceBean();
                    sb.sn = sbb.serviceBaseSn;
                    sb.name = sbb.serviceBaseName;
                    mList.add(sb);
                }
            }
        }
        // reasonList is whatever the "reasonList" extra held, which is null when that extra is
        // absent.
        mAdapter.changeData(mList, reasonList);
        mAdapter.setOnSelectOP(this);
    }

    @Nullable
    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter: this screen makes no requests and talks to other screens only through the
        // EventBus post in onClick.
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rv_right) {
            if (enableOk) {
                PlanMarkOpBean opBean = new PlanMarkOpBean();
                opBean.bean = riskBean;
                // Subscribers receive the original risk bean together with the adapter's current
                // list, which holds the user's choices.
                opBean.sList = mAdapter.getmList();
                EventBus.getDefault().post(opBean);
                finish();
            }
        } else if (view.getId() == R.id.rv_left) {
            finish();
        }
    }

    @Override
    public void iOnSelectOP(List<String> sList) {
        // The selection count is compared with the number of service bases; with 3 services, 2
        // selections keep the button disabled and 3 enable it.
        if (X3StringUtils.isListEmpty(sList)) {
            enableOk = false;
            rv_right.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_disable_common));
        } else {
            if (sList.size() == riskBean.serviceBaseList.size()) {
                enableOk = true;
                rv_right.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_blue_common));
            } else {
                enableOk = false;
                rv_right.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_disable_common));
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        return (T) this.findViewById(viewId);
    }
}
