/*
 * Shows a three-column grid of report cover themes and saves the one the user taps. The theme list
 * and the work record id both come from the launching intent's extras, under the keys "list" and
 * "workBaseId". A tap sends the theme's value and the record id through the presenter. When the
 * presenter reports success, the screen posts an X3ChangeReportThemeBean on EventBus and closes. A
 * failure changes nothing on screen.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.report.X3ReportThemeAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.report.X3ChangeReportThemeBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.mvp.contract.report.X3ReportThemeContract;
import com.belvivia.mechanic_base.mvp.presenter.report.X3ReportThemePresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:  封面主题选择
 */
public class X3ReportThemeActivity extends X3BaseActivity<X3ReportThemePresenter>
        implements X3ReportThemeContract.View,
        X3ReportThemeAdapter.OnThemeListener, View.OnClickListener {

    TextView tv_title;
    RecyclerView rlv_theme;
    ImageView iv_back;
    RelativeLayout rl_header;

    /**
     * Defaults to 0 when the intent has no extras or no "workBaseId" entry; it is sent unchanged
     * with every theme request.
     */
    private long workBaseId;
    private X3ReportThemeAdapter adapter;

    /**
     * Stays null if the intent carries no extras, and is then handed to the adapter as null.
     */
    List<X3ReportTheme> list;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_x3_report_theme;
    }
    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rlv_theme = getFindView(R.id.rlv_theme);
        iv_back = getFindView(R.id.iv_back);
        rl_header = getFindView(R.id.rl_header);
        iv_back.setOnClickListener(this);
    }
    @Override
    protected void initView() {

        // Only when X3Utils reports Android 15, the header gets top padding equal to the status
        // bar height, so the title row starts below the status bar.
        if(X3Utils.isAndroid15()){
            rl_header.setPaddingRelative(0,X3StatusBarUtil.getStatusBarHeight(this),0,0);
        }
        X3StatusBarUtil.darkMode(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            list = bundle.getParcelableArrayList("list");
            workBaseId = bundle.getLong("workBaseId",0);
        }
        tv_title.setText(getString(R.string.x3_work_change_report_cover));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        rlv_theme.setLayoutManager(gridLayoutManager);
        adapter = new X3ReportThemeAdapter(this);
        rlv_theme.setAdapter(adapter);
        // Data is set before the listener, so the grid can draw before taps are wired up.
        adapter.setData(list);
        adapter.setListener(this);
    }





    @Override
    protected X3ReportThemePresenter createPresenter() {
        return new X3ReportThemePresenter();
    }


    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if(vId == R.id.iv_back){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnThemeListener(X3ReportTheme bean) {
        if(mPresenter != null){
            mPresenter.setWorkDetectionThemeStyle(workBaseId,bean.value);
        }
    }

    @Override
    public void setWorkDetectionThemeStyleSuc(Object bean) {
        X3ChangeReportThemeBean themeChangeBean = new X3ChangeReportThemeBean();
        EventBus.getDefault().post(themeChangeBean);
        finish();
    }

    @Override
    public void setWorkDetectionThemeStyleFail(String msg) {

    }
}
