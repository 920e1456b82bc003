/*
 * Lets the user pick an oil brand from a list passed in through the intent or type a custom one,
 * then posts the choice on the default EventBus and closes. initParams reads the brand list and
 * the earlier choice before initView builds the adapter, so the list and the preselection depend
 * on that order. The field selectedPartsOilBrandBean is shared by the text watcher, the list click
 * callback and the preselection code, and whichever of them ran last decides what save posts.
 * Typed names carry the brand sn "diy_add_brand". The save button is switched on when a choice is
 * made and off when the typed text is cleared.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3PartsOilBrandAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PartsOilBrandBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3CarPartsOilBrandActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View,
        X3MemberButtonView.IOnClickAffirm, X3PartsOilBrandAdapter.OnBrandItemClickListener, View.OnClickListener {

    TextView tv_title;
    RecyclerView rlv_brand;
    X3MemberButtonView btn_ok;
    EditText ed_name;
    ImageView iv_back;
    TextView tv_cancel;

    private List<PartsOilBrandBean> mList;
    private X3PartsOilBrandAdapter mAdapter;
    /**
     * Brand chosen earlier, read from the "selectedPartOilBean" extra; when it is null, neither
     * preselection block runs.
     */
    private CarPartsOilBean mPartsOilBean;
    /**
     * Current choice, posted on save; it stays null until typing, a list click or preselection
     * sets it.
     */
    private PartsOilBrandBean selectedPartsOilBrandBean;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_parts_brand;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rlv_brand = getFindView(R.id.rlv_brand);
        btn_ok = getFindView(R.id.btn_ok);
        ed_name = getFindView(R.id.ed_name);
        iv_back = getFindView(R.id.iv_back);
        tv_cancel = getFindView(R.id.tv_cancel);
        iv_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        btn_ok.changeText(X3StringUtils.getInstance().getResourcesString(R.string.x3_keep));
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
        X3StatusBarUtil.darkMode(this);
        initParams();
        tv_title.setText(getString(R.string.x3_select_tyre_brand_title));
        rlv_brand.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new X3PartsOilBrandAdapter(this, mList);
        rlv_brand.setAdapter(mAdapter);
        mAdapter.setOnBrandItemClickListener(this);
        btn_ok.setiOnClickAffirm(this);
        // Starts disabled; the preselection blocks below switch it on when an earlier choice is
        // restored.
        btn_ok.changeBtnStatus(false);

        ed_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {

                // Any non-empty text replaces the list choice with a custom brand and clears the
                // adapter highlight, so only one source is active at a time; empty text only
                // disables the button and leaves the previous bean in place.
                if (!X3StringUtils.isEmpty(content)) {
                    if (mAdapter != null) {
                        mAdapter.clearSelectedData();
                    }
                    selectedPartsOilBrandBean = new PartsOilBrandBean();
                    selectedPartsOilBrandBean.carPartsBrandName = content;
                    // The fixed sn "diy_add_brand" marks a typed brand; the restore check below
                    // looks for the same value.
                    selectedPartsOilBrandBean.carPartsBrandSn = "diy_add_brand";
                    btn_ok.changeBtnStatus(true);
                } else {
                    btn_ok.changeBtnStatus(false);
                }
            }
        });

        // An earlier custom brand is restored into the text box and as the current choice;
        // equalsIgnoreCase is called on the literal, so a null sn simply fails the test.
        if (null != mPartsOilBean && "diy_add_brand".equalsIgnoreCase(mPartsOilBean.carPartsBrandSn)) {
            ed_name.setText(mPartsOilBean.carPartsBrandName);
            selectedPartsOilBrandBean = new PartsOilBrandBean();
            selectedPartsOilBrandBean.carPartsBrandName = mPartsOilBean.carPartsBrandName;
            selectedPartsOilBrandBean.carPartsBrandSn = "diy_add_brand";
            btn_ok.changeBtnStatus(true);
        }

        // The earlier choice is matched against the list by sn, ignoring case, and the first match
        // is highlighted; entries with an empty sn are skipped.
        if (null != mPartsOilBean && !X3StringUtils.isListEmpty(mList)) {
            for (PartsOilBrandBean brandBean : mList) {
                if (!X3StringUtils.isEmpty(brandBean.carPartsBrandSn) && brandBean.carPartsBrandSn.equalsIgnoreCase(mPartsOilBean.carPartsBrandSn)) {
                    // The selection key handed to the adapter is the brand sn joined to itself,
                    // e.g. sn "A1" gives "A1A1".
                    mAdapter.setSelectData(brandBean.carPartsBrandSn + brandBean.carPartsBrandSn);
                    // The restored bean copies name and sn from the earlier choice instead of
                    // reusing the list entry.
                    selectedPartsOilBrandBean = new PartsOilBrandBean();
                    selectedPartsOilBrandBean.carPartsBrandName = mPartsOilBean.carPartsBrandName;
                    selectedPartsOilBrandBean.carPartsBrandSn = mPartsOilBean.carPartsBrandSn;
                    btn_ok.changeBtnStatus(true);
                    // Stops at the first match; nothing follows the loop, so the return only ends
                    // the scan.
                    return;
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Back closes the screen only when X3Utils.isFastClick() returns true, while cancel
            // closes without that check.
            if (!X3Utils.isFastClick()) {
                return;
            }
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (id == R.id.tv_cancel) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }

    }

    private void initParams() {
        Intent mIntent = getIntent();
        // Both fields stay null when the intent has no extras.
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                mList = mBundle.getParcelableArrayList("brandList");
                mPartsOilBean = mBundle.getParcelable("selectedPartOilBean");
            }
        }
    }

    /**
     * The presenter callbacks are left empty; no code in this activity calls the presenter.
     */
    @Override
    public void getCarStyleQuestionSuc(List<CarPartsOilBean> list) {

    }

    @Override
    public void getCarStyleQuestionFail(String msg) {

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
    public void iOnClickAffirm() {
        // Posts the current choice to subscribers on the default EventBus, then closes with the
        // exit animation.
        EventBus.getDefault().post(selectedPartsOilBrandBean);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void onBrandClickListener(PartsOilBrandBean partsOilBrandBean) {
        selectedPartsOilBrandBean = partsOilBrandBean;
        // The text is cleared before the button update so that, if the text watcher reacts to the
        // empty field by disabling the button, the next line still sets the final state.
        ed_name.setText("");
        // A null bean from the adapter turns the button off.
        btn_ok.changeBtnStatus(null != partsOilBrandBean);
    }

}
