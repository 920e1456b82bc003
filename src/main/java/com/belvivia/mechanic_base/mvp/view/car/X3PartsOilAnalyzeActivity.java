/*
 * Shows a parts and oil-filter analysis screen that currently only displays its header: the title
 * text, a header padded below the status bar, and a back button that closes the screen. The class
 * is wired as the view for X3CarPartsOilPresenter and as the adapter's click listener. No method
 * in this class calls the presenter, and almost every contract callback has an empty body. The
 * exception is the car-style question failure callback, which only hides the loading indicator.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarPartsOilAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import java.util.List;

/**
 * @Describe 描述：零件油滤相关解析
 */
public class X3PartsOilAnalyzeActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View, X3CarPartsOilAdapter.OnClickPartsOilListener, View.OnClickListener {

    TextView tv_title;
    RelativeLayout rl_header;
    ImageView iv_back;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_parts_oil_analyze;
    }

    @Override
    protected void initializationViews() {
        // Runs the base class lookup first, then binds the header views; initView relies on these
        // fields being set.
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rl_header = getFindView(R.id.rl_header);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(X3PartsOilAnalyzeActivity.this);
        tv_title.setText(getString(R.string.x3_car_parts_analyze_title));
        // Top padding equals the status bar height, so the header content sits below a translucent
        // status bar rather than under it.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(X3PartsOilAnalyzeActivity.this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));

    }


    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any other id is ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected X3CarPartsOilPresenter createPresenter() {
        return new X3CarPartsOilPresenter();
    }

    @Override
    public void getCarStyleQuestionSuc(List<CarPartsOilBean> data) {

    }

    @Override
    public void getCarStyleQuestionFail(String msg) {
        hideLoading();
    }

    @Override
    public void getProductCategoryPartsSuc(List<CarPartsOilCategoryBean> data) {

    }

    @Override
    public void getProductCategoryPartsFail(String msg) {

    }

    @Override
    public void getPartsListSuc(List<CarPartsOilCategoryBean> categoryBeanList, CarPartsOilCategoryBean currentBean) {

    }

    @Override
    public void getPartsListFail(String msg) {

    }

    @Override
    public void saveDetectionPartsSuc(Object o) {

    }

    @Override
    public void saveDetectionPartsFail(String msg) {

    }


    @Override
    public void onClickPartsOilListener(CarPartsOilBean bean, int type) {

    }
}
