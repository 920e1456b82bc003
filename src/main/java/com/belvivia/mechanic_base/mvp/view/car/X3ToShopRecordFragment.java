/*
 * Lists one type of service record for a car and opens the matching report or order when a record
 * is tapped. newInstance stores the record type, car id, plate number and receive id as arguments,
 * and initView reads them back. initView then asks the presenter for the records and attaches a
 * CarDetailRecordItemAdapter with this fragment as its click listener. Results arrive in
 * getCarDetailRecordSuc, which toggles an empty-state placeholder and hands the list to the
 * adapter. A tap goes either to a web report or to the order screen, depending on the record's
 * tabInfo.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.CarDetailRecordItemAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarDetailInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarDetailInfoPresenter;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;

import java.util.List;

public class X3ToShopRecordFragment extends X3BaseViewPagerLazyFragment<X3CarDetailInfoPresenter> implements X3CarDetailInfoContract.View, CarDetailRecordItemAdapter.OnRecordClickListener {
    RecyclerView rlv_content;
    /**
     * Visible only when the record list is empty, holding the inflated placeholder; hidden
     * otherwise so the list shows.
     */
    FrameLayout fl_content;//无数据提示
    private String recordType;//检修记录类型
    private long carId;//车辆详情车辆id
    private String carNum;//车牌号
    private long receiveBaseId;
    private CarDetailRecordItemAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_detail_record;
    }

    /**
     * The argument keys here must match those read in initView. carNum is later appended to the
     * detection report URL.
     */
    public static X3ToShopRecordFragment newInstance(String recordType, long carId,String carNum,long receiveBaseId) {
        Bundle args = new Bundle();
        X3ToShopRecordFragment fragment = new X3ToShopRecordFragment();
        args.putString("recordType", recordType);
        args.putLong("carId", carId);
        args.putLong("receiveBaseId", receiveBaseId);
        args.putString("carNum", carNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_content = mRootView.findViewById(R.id.rlv_content);
        fl_content = mRootView.findViewById(R.id.fl_content);
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected void lazyInit() {

    }

    @Override
    protected void initView(View view) {
        // The fragment must be built through newInstance, otherwise getArguments() returns null
        // here. A missing long key reads back as 0 under Bundle rules.
        recordType = getArguments().getString("recordType");
        carId = getArguments().getLong("carId");
        receiveBaseId = getArguments().getLong("receiveBaseId");
        carNum = getArguments().getString("carNum");
        /**
         *需要记录检修记录类型*
         * 请求车辆检修记录：getCarDetailRecord
         */
        if (mPresenter != null) {
            // If mPresenter is null no request is sent, so neither the list nor the empty
            // placeholder ever appears.
            mPresenter.getCarDetailRecord(carId, recordType);
        }
        adapter = new CarDetailRecordItemAdapter(getActivity(), recordType);
        rlv_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlv_content.setAdapter(adapter);
        // Taps on a row come back to onRecordClickListener below.
        adapter.setOnRecordClickListener(this);
    }

    @Override
    protected X3CarDetailInfoPresenter createPresenter() {
        return new X3CarDetailInfoPresenter();
    }

    @Override
    protected void everyInit() {

    }

    @Override
    public void getCarDetailRecordSuc(List<CarDetailInfoRecordBean> mList) {
        // The placeholder state is set before the adapter receives the list, so an empty result
        // shows the placeholder instead of a blank list.
        showEmptyWork(mList);
        adapter.changeServiceList(mList);
    }

    /**
     * A failed load leaves the list and placeholder as they were, without showing any message.
     */
    @Override
    public void getCarDetailRecordFail(String msg) {

    }

    @Override
    public void getCarForMechanicV0411Suc(CarDetailInfoBean mData) {

    }

    @Override
    public void getCarForMechanicV0411Fail() {

    }

    @Override
    public void getCarNumSuc(String s) {

    }

    @Override
    public void getCarNumFail(String msg) {

    }

    @Override
    public void onGetDriLicNumSuc(CarDriLicBean data) {

    }

    @Override
    public void onGetDriLicNumFail(String msg) {

    }

    @Override
    public void updateCarDetailInfoSuc(Object baseReturnBean) {

    }

    @Override
    public void updateCarDetailInfoFail(String msg) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean mData) {

    }

    @Override
    public void getAllPlanFail(String msg) {

    }

    @Override
    public void findAllInsuranceBrandStatusSuc(List<X3OpItemBean> mList) {

    }

    @Override
    public void findAllInsuranceBrandStatusFail(String msg) {

    }

    @Override
    public void getVinSuc(String data) {

    }

    @Override
    public void getVinFail(String msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //列表有数据展示列表，否则只展示缺省页。
    private void showEmptyWork(List<CarDetailInfoRecordBean> mList) {
        // A non-empty list only hides the placeholder; it is rebuilt from scratch each time the
        // list comes back empty.
        if (!X3StringUtils.isListEmpty(mList)) {//有单
            fl_content.setVisibility(View.GONE);
        } else {//无单
            fl_content.setVisibility(View.VISIBLE);
            // Clearing first stops repeated empty results from stacking several placeholders in
            // the frame.
            fl_content.removeAllViews();//删除所有子View
            View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_home_no_select));

            // The icon is 100 by 100 dp with a 30 dp top margin and is centred horizontally,
            // replacing whatever size the inflated layout gave it.
            RelativeLayout.LayoutParams iv_empty_layoutParams = new RelativeLayout.LayoutParams(
                    X3ScreenUtils.dipToPx(100, getActivity()),
                    X3ScreenUtils.dipToPx(100, getActivity())
            );
            iv_empty_layoutParams.topMargin = X3ScreenUtils.dipToPx(30, getActivity());
            iv_empty_layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iv_empty.setLayoutParams(iv_empty_layoutParams);

            // The placeholder fills the frame's width, takes its own height and keeps a 20 dp
            // bottom margin.
            LinearLayout.LayoutParams ll_layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, getActivity());

            fl_content.addView(emptyView, ll_layoutParams);
        }
    }


    @Override
    public void onRecordClickListener(CarDetailInfoRecordBean record) {
        Bundle bundle = new Bundle();
        // equals is called on the helper constants, so a null tabInfo does not throw and falls
        // through to the order screen.
        if (CarDetailHelper.detection.equals(record.tabInfo) || CarDetailHelper.construction.equals(record.tabInfo)) {
            boolean isDetection = CarDetailHelper.detection.equals(record.tabInfo);
            bundle.putBoolean("isDark", true);
            bundle.putString("title", isDetection ? "查看检测报告页" : "查看施工报告页");
            // Example: a detection record with id 42 and carNum "A1" gives
            // "report/report-index.html?workBaseId=42&carNum=A1". A construction record with id 42
            // gives "construction/detail/detail.html?id=42", without the plate.
            String url = isDetection ?
                    ("report/report-index.html?workBaseId=" + record.id + "&carNum=" + carNum) :
                    ("construction/detail/detail.html?id=" + record.id);
            bundle.putString("path", url);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else {
            // Only record.id varies here; the remaining three arguments are always 0L, false and
            // false.
            X3RouterCenter.startReceiveOrder(record.id, 0L, false,false);
        }
    }
}
