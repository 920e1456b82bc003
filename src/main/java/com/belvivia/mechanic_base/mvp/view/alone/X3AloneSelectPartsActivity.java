/*
 * Lets the user pick one product within a single category handed over by the category screen. The
 * entry whose name + partsNo equals locUUID starts out selected. Confirm posts the chosen
 * CarPartsOilCategoryBean on EventBus, which the category screen handles, and then closes. The add
 * button opens X3CarPartsOilPopUpWindow to create a product under this category, and any
 * CarPartsOilBean event closes the screen. All the presenter callbacks are empty, and this screen
 * makes no request of its own.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarSelectPartsAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.car.X3CarPartsOilPopUpWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 选择油液规格
 */

public class X3AloneSelectPartsActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View, X3MemberButtonView.IOnClickAffirm, X3CarSelectPartsAdapter.OnPartsItemClickListener, View.OnClickListener {

    TextView tv_category;
    RecyclerView rlv_brand;
    X3MemberButtonView btn_ok;
    TextView tv_cancel;
    TextView tv_add;

    /**
     * The fetched list, with the category's current pick appended when it was missing.
     */
    private List<CarPartsOilCategoryBean> mList;
    private String cName, cSn;
    /**
     * The category's current pick as name + partsNo; null or blank when nothing is picked.
     */
    private String locUUID;
    private long carId;

    private X3CarSelectPartsAdapter mAdapter;
    /**
     * The entry posted on confirm. It is set by preselection or by a tap, and is null before
     * either.
     */
    private CarPartsOilCategoryBean sBean;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_alone_select_parts;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_category = getFindView(R.id.tv_category);
        rlv_brand = getFindView(R.id.rlv_brand);
        btn_ok = getFindView(R.id.btn_ok);
        tv_cancel = getFindView(R.id.tv_cancel);
        tv_add = getFindView(R.id.tv_add);

        tv_cancel.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }


    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3CarPartsOilPresenter createPresenter() {
        return new X3CarPartsOilPresenter();
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        X3StatusBarUtil.darkMode(this);
        initParams();
        btn_ok.setiOnClickAffirm(this);

        tv_category.setText(cName);
        rlv_brand.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new X3CarSelectPartsAdapter(this, mList, locUUID);
        rlv_brand.setAdapter(mAdapter);
        mAdapter.setOnPartsItemClickListener(this);

        // 获取已经选择的液品
        if (!X3StringUtils.isListEmpty(mList)) {
            // Compares name + partsNo with locUUID, ignoring case: "5W-30" and "P1" match
            // "5w-30p1". Confirm is enabled here only on a match; otherwise it waits for a tap.
            for (int i = 0; i < mList.size(); i++) {
                CarPartsOilCategoryBean cb = mList.get(i);
                if ((cb.name + cb.partsNo).equalsIgnoreCase(locUUID)) {
                    sBean = cb;
                    btn_ok.changeBtnStatus(true);
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (id == R.id.tv_add) {

            // The popup gets a fresh bean carrying this category and car, with the source "alone".
            CarPartsOilBean partsOilBean = new CarPartsOilBean();
            partsOilBean.productCategoryName = cName;
            partsOilBean.productCategorySn = cSn;
            partsOilBean.carId = carId;

            X3CarPartsOilPopUpWindow diy = new X3CarPartsOilPopUpWindow(this, partsOilBean, "alone");
            diy.show();
        }
    }


    /**
     * The event's content is not read; any CarPartsOilBean closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsOilBrandUpdateEvent(CarPartsOilBean bean) {
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * @des 获取传递的参数
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                mList = mBundle.getParcelableArrayList("mList");
                cName = mBundle.getString("cName");
                cSn = mBundle.getString("cSn");
                locUUID = mBundle.getString("locUUID");
                carId = mBundle.getLong("carId");
            }
        }
    }


    @Override
    public void getCarStyleQuestionSuc(List<CarPartsOilBean> list) {

    }

    @Override
    public void getCarStyleQuestionFail(String message) {

    }

    @Override
    public void getProductCategoryPartsSuc(List<CarPartsOilCategoryBean> list) {

    }

    @Override
    public void getProductCategoryPartsFail(String message) {

    }

    @Override
    public void getPartsListSuc(List<CarPartsOilCategoryBean> list, CarPartsOilCategoryBean bean) {

    }

    @Override
    public void getPartsListFail(String message) {

    }

    @Override
    public void saveDetectionPartsSuc(Object data) {

    }

    @Override
    public void saveDetectionPartsFail(String message) {

    }

    @Override
    public void iOnClickAffirm() {
        // Reaches the category screen's onPartsOilBrandEvent. Because this activity is still
        // registered, it also reaches its own onPartsOilBrandCloseEvent.
        EventBus.getDefault().post(sBean);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void onPartsItemClickListener(CarPartsOilCategoryBean cb) {
        // Each tap replaces the selection, and any tap enables confirm.
        sBean = cb;
        btn_ok.changeBtnStatus(true);
    }

    /**
     * Any CarPartsOilCategoryBean closes this screen, including the one it posts itself on
     * confirm.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsOilBrandCloseEvent(CarPartsOilCategoryBean cb) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only at destroy, so events that arrive after finish but before destroy are
        // still delivered.
        EventBus.getDefault().unregister(this);
    }
}
