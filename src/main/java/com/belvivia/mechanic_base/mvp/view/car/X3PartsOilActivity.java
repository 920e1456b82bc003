/*
 * Shows a list of CarPartsOilBean items for one car, identified by the "carId" extra, with the
 * "carNum" extra in the title, and lets the user filter it by keyword. Each load goes through the
 * presenter's getCarStyleQuestion, and its success callback switches between the list and the
 * empty view. The activity registers on the default EventBus in initView and unregisters in
 * onDestroy; while registered, any posted CarPartsOilBean reloads the list with an empty keyword.
 * Tapping an item strips highlight tags from its names and opens a popup for it, and the left
 * header icon opens the analysis screen.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarPartsOilAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.car.X3CarPartsOilPopUpWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3PartsOilActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View,
        X3CarPartsOilAdapter.OnClickPartsOilListener, View.OnClickListener {
    TextView tv_title;
    ImageView iv_left;
    RelativeLayout rl_header;
    RecyclerView rlv_item;
    EditText edt_search;
    RelativeLayout rl_empty_root;
    ImageView iv_back;
    /**
     * Read with getLong, so it is 0 when the extra is missing.
     */
    private long carId;
    private String carNum;
    private X3CarPartsOilAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_parts_oil;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        iv_left = getFindView(R.id.iv_left);
        rl_header = getFindView(R.id.rl_header);
        rlv_item = getFindView(R.id.rlv_item);
        edt_search = getFindView(R.id.edt_search);
        rl_empty_root = getFindView(R.id.rl_empty_root);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Registering here pairs with the unregister in onDestroy; onCarPartsOilEvent only
        // receives posts in between.
        EventBus.getDefault().register(this);
        initParams();
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        // The car number fills the title's format placeholder.
        tv_title.setText(String.format(getString(R.string.x3_car_parts_oil_title), carNum));
        rlv_item.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new X3CarPartsOilAdapter(this);
        rlv_item.setAdapter(mAdapter);
        mAdapter.setOnClickPartsOilListener(this);
        // The first load uses an empty keyword and shows the loading view, which the success or
        // failure callback hides.
        if (null != mPresenter) {
            showLoading("");
            mPresenter.getCarStyleQuestion(carId, "");
        }
        // Each text change reloads with the typed text as keyword, with no loading view; clearing
        // the field requests the list with an empty keyword again.
        edt_search.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                mPresenter.getCarStyleQuestion(carId, content);
            }
        });
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.mipmap.x3_parts_oil_analyze);
    }

    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                carNum = mBundle.getString("carNum");
                carId = mBundle.getLong("carId");
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_left) {
            // Opens the analysis screen without extras and leaves this screen open beneath it.
            Intent mIntent = new Intent(this, X3PartsOilAnalyzeActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    protected X3CarPartsOilPresenter createPresenter() {
        return new X3CarPartsOilPresenter();
    }

    @Override
    public void getCarStyleQuestionSuc(List<CarPartsOilBean> data) {
        hideLoading();
        // An empty or missing result hides the list and shows the empty view; the adapter keeps
        // its old data, hidden until a later non-empty result replaces it.
        if (X3StringUtils.isListEmpty(data)) {
            rlv_item.setVisibility(View.GONE);
            rl_empty_root.setVisibility(View.VISIBLE);
        } else {
            rlv_item.setVisibility(View.VISIBLE);
            rl_empty_root.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.setData(data);
            }
        }
    }

    @Override
    public void getCarStyleQuestionFail(String msg) {
        // Failure only hides the loading view; the list and empty view stay as they were.
        hideLoading();
    }

    @Override
    public void getProductCategoryPartsSuc(List<CarPartsOilCategoryBean> list) {

    }

    @Override
    public void getProductCategoryPartsFail(String error) {

    }

    @Override
    public void getPartsListSuc(List<CarPartsOilCategoryBean> list, CarPartsOilCategoryBean categoryBean) {

    }

    @Override
    public void getPartsListFail(String error) {

    }

    @Override
    public void saveDetectionPartsSuc(Object o) {

    }

    @Override
    public void saveDetectionPartsFail(String error) {

    }

    @Override
    public void onClickPartsOilListener(CarPartsOilBean bean, int pos) {
        //删除返回数据中的<em>标签
        try {
            // The bean is changed in place, so its fields stay stripped afterwards; e.g.
            // "<em>Oil</em> filter" becomes "Oil filter". As regular expressions both patterns
            // match literally, since they hold no special characters.
            if (!X3StringUtils.isEmpty(bean.carPartsName)) {
                String carPartsName = bean.carPartsName.replaceAll("<em>", "");
                carPartsName = carPartsName.replaceAll("</em>", "");
                bean.carPartsName = carPartsName;
            }
            if (!X3StringUtils.isEmpty(bean.productCategoryName)) {
                String productCategoryName = bean.productCategoryName.replaceAll("<em>", "");
                productCategoryName = productCategoryName.replaceAll("</em>", "");
                bean.productCategoryName = productCategoryName;
            }
        } catch (Exception e) {
            // An exception while stripping is only printed; the popup still opens with whatever
            // was changed before it.
            e.printStackTrace();
        }
        X3CarPartsOilPopUpWindow diy = new X3CarPartsOilPopUpWindow(this, bean, "car");
        diy.show();
    }

    /**
     * Runs on the main thread; the posted bean's content is ignored and the list reloads with an
     * empty keyword even if the search box holds text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onCarPartsOilEvent(CarPartsOilBean mCategoryBean) {
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getCarStyleQuestion(carId, "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
