/*
 * Shows a transparent list of part or oil categories for a car, loaded by the presenter from carId
 * and snList, and lets the user pick a product for each category. Tapping a category asks the
 * presenter for that category's parts. getPartsListSuc then opens X3AloneSelectPartsActivity with
 * the list, and the pick comes back as a CarPartsOilCategoryBean event that replaces the matching
 * row in currentList. cloneList keeps the rows as first loaded. On confirm, rows that still match
 * it are dropped, the rest are saved through the presenter, and a successful save posts a refresh
 * event and closes the screen. The "don't show again" flag is stored per workBaseId through
 * SpHelper.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarPartsOilCategoryAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AlonePartsStatusUpdateBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilRefreshInAloneBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 油液品牌
 */

public class X3AlonePartsOilCategoryActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View, X3MemberButtonView.IOnClickAffirm, X3CarPartsOilCategoryAdapter.OnClickPartsOilCategoryListener, View.OnClickListener {

    RecyclerView rlv_brand;
    ImageView iv_never_tips;
    TextView tv_point;
    X3MemberButtonView btn_ok;

    LinearLayout ll_never_tips;
    TextView tv_cancel;

    /**
     * snList comes from the intent and is used for loading. After a confirm that has changes, it
     * is replaced by the codes of the changed categories, and saveDetectionPartsSuc posts whatever
     * it holds at that point.
     */
    private List<String> snList, modifySnList;//油液编码
    /**
     * getLong returns 0 for any missing extra.
     */
    private long carId, workBaseId, questionBaseId;

    private String pointName;//点位名称
    private X3CarPartsOilCategoryAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_alone_parts_category;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_brand = getFindView(R.id.rlv_brand);
        iv_never_tips = getFindView(R.id.iv_never_tips);
        tv_point = getFindView(R.id.tv_point);
        btn_ok = getFindView(R.id.btn_ok);
        ll_never_tips = getFindView(R.id.ll_never_tips);
        tv_cancel = getFindView(R.id.tv_cancel);

        ll_never_tips.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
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
        tv_point.setText(String.format(getString(R.string.x3_car_parts_confirm_des2), pointName));
        rlv_brand.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new X3CarPartsOilCategoryAdapter(this);
        rlv_brand.setAdapter(mAdapter);
        mAdapter.setOnClickPartsOilCategoryListener(this);

        btn_ok.setiOnClickAffirm(this);
        // Confirm stays disabled until an event brings a row with a non-empty name.
        btn_ok.changeBtnStatus(false);
        // The loading dialog is closed by either getProductCategoryPartsSuc or
        // getProductCategoryPartsFail.
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getProductCategoryParts(carId, snList);
        }

    }


    private Handler mHandler = new Handler();
    /**
     * Starts false on every open and is not read back here. It is saved under "NO_TIPS_PARTS_" +
     * workBaseId, for example key "NO_TIPS_PARTS_42" for workBaseId 42. The save happens on
     * toggle, on cancel and on confirm.
     */
    private boolean isTipsNever = false;
    /**
     * currentList is the presenter's own list object, edited in place. cloneList copies only its
     * references.
     */
    private List<CarPartsOilCategoryBean> currentList, cloneList;
    /**
     * Taken from the last tapped category and forwarded to the selection screen.
     */
    private String cName, cSn, locUUID;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_never_tips) {
            isTipsNever = !isTipsNever;
            if (isTipsNever) {
                iv_never_tips.setImageResource(R.mipmap.x3_quote_product_selected_icon);
            } else {
                iv_never_tips.setImageResource(R.mipmap.x3_quote_product_normal_icon);
            }
            SpHelper.saveData("NO_TIPS_PARTS_" + workBaseId, isTipsNever);
        } else if (id == R.id.tv_cancel) {
            SpHelper.saveData("NO_TIPS_PARTS_" + workBaseId, isTipsNever);
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }
    }


    /**
     * @des 获取传递的参数
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                snList = mBundle.getStringArrayList("snList");
                carId = mBundle.getLong("carId");
                workBaseId = mBundle.getLong("workBaseId");
                questionBaseId = mBundle.getLong("questionBaseId");
                pointName = mBundle.getString("pointName");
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
        hideLoading();
        // Later events and the confirm filter change this same list object.
        currentList = list;
        if (!X3StringUtils.isListEmpty(list)) {
            // Events swap whole row objects rather than editing them, so this copy keeps the names
            // as loaded and serves as the baseline for the confirm filter.
            cloneList = new ArrayList<>(list);
            for (CarPartsOilCategoryBean cb : list) {
                if (!X3StringUtils.isEmpty(cb.name)) {
                    break;
                }
            }
        }
        if (mAdapter != null) {
            mAdapter.setData(list);
        }
    }

    @Override
    public void getProductCategoryPartsFail(String message) {
        hideLoading();
    }

    @Override
    public void getPartsListSuc(List<CarPartsOilCategoryBean> list, CarPartsOilCategoryBean cb) {

        hideLoading();
        // The selection screen receives the fetched list together with the tapped category's code,
        // name and current-pick key.
        Intent mIntent = new Intent(this, X3AloneSelectPartsActivity.class);
        Bundle mBundle = new Bundle();
        //解析返回的数据
        if (!X3StringUtils.isEmpty(cb.name)) {
            //把选中的数据 加入到列表

            if (!X3StringUtils.isListEmpty(list)) {
                // Matches on partsNo, ignoring case. The current pick is appended only when it is
                // absent, so the next screen can still show it as selected. Example: fetched
                // "A1","B2" with pick "b2" gives no append. An empty fetch gives a list holding
                // only the pick.
                boolean isHasCurrent = false;
                for (CarPartsOilCategoryBean cbu : list) {
                    if (cbu != null) {
                        if (cbu.partsNo.equalsIgnoreCase(cb.partsNo)) {
                            isHasCurrent = true;
                            break;
                        }
                    }

                }
                if (!isHasCurrent) {
                    list.add(cb);
                }
            } else {
                list = new ArrayList<>();
                list.add(cb);
            }
        }
        // putParcelableArrayList requires an ArrayList, hence the copy.
        mBundle.putParcelableArrayList("mList", new ArrayList<>(list));
        mBundle.putString("cName", cName);
        mBundle.putString("cSn", cSn);
        // The selection screen preselects the entry whose name + partsNo equals this key.
        mBundle.putString("locUUID", locUUID);
        mBundle.putLong("carId", carId);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Override
    public void getPartsListFail(String message) {
        hideLoading();

    }

    @Override
    public void saveDetectionPartsSuc(Object data) {

        //车辆检测详情刷新，本地化的，就通知刷新
        CarPartsOilRefreshInAloneBean refreshInAloneBean = new CarPartsOilRefreshInAloneBean();
        // Posts the codes left by iOnClickAffirm so the detail screen can refresh them.
        refreshInAloneBean.snList = snList;
        EventBus.getDefault().post(refreshInAloneBean);

        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void saveDetectionPartsFail(String message) {
        // On failure the activity stays open, so confirm can be tried again.
        btn_ok.reset();
    }

    /**
     * Receives the pick posted by X3AloneSelectPartsActivity. locUUID is built as name + partsNo,
     * so "5W-30" and "P1" give "5W-30P1", and this happens before isClear blanks the name. The row
     * with the same productCategorySn is replaced at its position and keeps the old row's type. A
     * cleared pick counts as unselected, and an unmatched category leaves the rows unchanged,
     * though the adapter is still refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsOilBrandEvent(CarPartsOilCategoryBean bean) {

        if (bean != null) {
            if (!X3StringUtils.isListEmpty(currentList)) {
                int position = -1;
                String type = "";
                bean.locUUID = bean.name + bean.partsNo;
                for (int i = 0; i < currentList.size(); i++) {
                    CarPartsOilCategoryBean cb = currentList.get(i);
                    if (cb.productCategorySn.equals(bean.productCategorySn)) {
                        position = i;
                        type = cb.type;
                        break;
                    }
                }
                if (position != -1) {
                    if (bean.isClear) {
                        bean.name = "";
                    }
                    currentList.remove(position);
                    bean.type = type;
                    currentList.add(position, bean);
                }
                if (mAdapter != null) {
                    mAdapter.setData(currentList);
                }

                //判断是否有选中配件
                if (!X3StringUtils.isListEmpty(currentList)) {
                    for (CarPartsOilCategoryBean cb1 : currentList) {
                        if (!X3StringUtils.isEmpty(cb1.name)) {
                            btn_ok.changeBtnStatus(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void iOnClickAffirm() {
        SpHelper.saveData("NO_TIPS_PARTS_" + workBaseId, isTipsNever);
        //过滤掉未修改的配件
        if (!X3StringUtils.isListEmpty(currentList) && !X3StringUtils.isListEmpty(cloneList)) {
            // Drops rows whose name equals the snapshot name of the same category, or where both
            // names are empty. currentList is changed in place.
            Iterator<CarPartsOilCategoryBean> mIterator = currentList.listIterator();
            // Example: snapshot S1 "A" against current S1 "A" is dropped, S1 "B" is kept, and S1
            // "" against S1 "" is dropped.
            while (mIterator.hasNext()) {
                CarPartsOilCategoryBean mB = mIterator.next();
                for (CarPartsOilCategoryBean tb : cloneList) {
                    if (tb.productCategorySn.equals(mB.productCategorySn) && ((!X3StringUtils.isEmpty(tb.name) && tb.name.equals(mB.name)) || (X3StringUtils.isEmpty(tb.name) && X3StringUtils.isEmpty(mB.name)))) {
                        mIterator.remove();
                        break;
                    }
                }
            }
        }
        if (mPresenter != null) {
            // Saves the filtered list, which may be empty when nothing changed.
            mPresenter.saveDetectionParts(currentList, questionBaseId, workBaseId);
        }
        // snList is replaced only when changed rows remain; otherwise it keeps the values from the
        // intent.
        if (!X3StringUtils.isListEmpty(currentList)) {
            if (modifySnList == null) {
                modifySnList = new ArrayList<>();
            } else {
                modifySnList.clear();
            }
            for (CarPartsOilCategoryBean cb : currentList) {
                modifySnList.add(cb.productCategorySn);
            }
            if (X3StringUtils.isListEmpty(modifySnList)) {
                snList.clear();
            } else {
                snList = new ArrayList<>(modifySnList);
            }
        }
    }

    @Override
    public void onClickPartsOilCategoryListener(CarPartsOilCategoryBean cb, int position) {
        showLoading("");
        if (mPresenter != null) {
            // These values are recorded before the request so getPartsListSuc can forward them.
            cName = cb.productCategoryName;
            cSn = cb.productCategorySn;
            locUUID = cb.locUUID;
            mPresenter.getPartsList(cb.productCategorySn, cb);
        }

    }

    @Override
    protected void onDestroy() {
        //刷新列表
        AlonePartsStatusUpdateBean updateBean = new AlonePartsStatusUpdateBean();
        EventBus.getDefault().post(updateBean);

        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
