/*
 * Drives a bottom-sheet filter that narrows a car list by brand, model, mileage ranges and age
 * ranges, and shows a live match count on the next button. Four grid lists report taps through
 * adapter callbacks. Each callback updates the shared selection fields and calls StatisticsSum,
 * which recounts the chosen criteria and, when any is set, sends a query whose reply sets the
 * button text. The host pushes saved state in through changeData, getShowCarStyleData and the two
 * range setters. It gets results back through IOnSelectHome: next hands over the selection, back
 * clears it, and a brand tap reports the new brand.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3SelectBrandAdapter;
import com.belvivia.mechanic_base.adapter.main.X3ShowBrandAdapter;
import com.belvivia.mechanic_base.adapter.main.X3ShowCarmileAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.HomeCarBean;
import com.belvivia.mechanic_base.bean.main.MapCarBrandBean;
import com.belvivia.mechanic_base.bean.main.UserBodyBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IOnClickSelect so that taps in the brand grid arrive at iOnClickSelectBrand.
 */
public class X3BottomCrmDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3SelectBrandAdapter.IOnClickSelect {
    TextView tv_cancel;
    RecyclerView rl_brand, rl_Car_model;
    RecyclerView rl_age_of_vehicle, rl_cars_miles;
    Button btn_back, btn_next;
    LinearLayout ll_Car_model;
    NestedScrollView nested_scroll_view;

    public X3BottomCrmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        ll_Car_model = findViewById(R.id.ll_Car_model);
        nested_scroll_view = findViewById(R.id.nested_scroll_view);
        tv_cancel = findViewById(R.id.tv_cancel);
        rl_brand = findViewById(R.id.rl_brand);
        rl_Car_model = findViewById(R.id.rl_Car_model);
        rl_age_of_vehicle = findViewById(R.id.rl_age_of_vehicle);
        rl_cars_miles = findViewById(R.id.rl_cars_miles);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        tv_cancel.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // All four lists use three-column grids.
        rl_brand.setLayoutManager(new GridLayoutManager(mContext, 3));
        rl_Car_model.setLayoutManager(new GridLayoutManager(mContext, 3));
        rl_age_of_vehicle.setLayoutManager(new GridLayoutManager(mContext, 3));
        rl_cars_miles.setLayoutManager(new GridLayoutManager(mContext, 3));
        brandAdapter = new X3SelectBrandAdapter(mContext);
        rl_brand.setAdapter(brandAdapter);
        brandAdapter.setiOnClickSelect(this);
        modelAdapter = new X3ShowBrandAdapter(mContext);
        rl_Car_model.setAdapter(modelAdapter);
        // A model tap only sets the model fields and recounts; unlike a brand tap, it does not
        // notify the host.
        modelAdapter.setiOnClickSelect(mapCarBrandBean -> {
            modelId = mapCarBrandBean.getId();
            modeName = mapCarBrandBean.getName();
            StatisticsSum();
        });
        vehicleAdapter = new X3ShowCarmileAdapter(mContext);
        rl_age_of_vehicle.setAdapter(vehicleAdapter);
        // The adapter passes its whole item list, and the age values are rebuilt from the isSelect
        // flags after every tap. For example, two ticked items out of five leave two entries, so
        // carAgeRangeList always mirrors the adapter's current ticks.
        vehicleAdapter.setiOnClickSelect((vehicleCarBrandBeans, position) -> {
            carAgeBrandBean = vehicleCarBrandBeans;
            carAgeRangeList.clear();
            for (CarBrandBean carAgBrandBean : carAgeBrandBean) {
                if (carAgBrandBean.isSelect()) {
                    String sum = carAgBrandBean.getValue();
                    carAgeRangeList.add(sum);
                }
            }
            StatisticsSum();
        });
        milesAdapter = new X3ShowCarmileAdapter(mContext);
        rl_cars_miles.setAdapter(milesAdapter);
        milesAdapter.setiOnClickSelect((carBrandBeans, position) -> {
            carBrandBean = carBrandBeans;
            carMileRangeList.clear();
            // Inside this loop the name carBrandBean is the loop variable, which shadows the field
            // of the same name that holds the whole list.
            for (CarBrandBean carBrandBean : carBrandBean) {
                if (carBrandBean.isSelect()) {
                    String sum = carBrandBean.getValue();
                    carMileRangeList.add(sum);
                }
            }
            StatisticsSum();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_bottom_crm_dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.btn_back) {
            // Back clears every criterion, so StatisticsSum takes its empty branch: it shows the
            // default text and sends no request. Because that branch does not call changeBtn, the
            // state set by changeBtnOne stays, with back disabled and next enabled.
            changeBtnOne();
            brandId = 0;
            brandName = "";
            modelId = 0;
            modeName = "";
            carMileRangeList.clear();
            carAgeRangeList.clear();
            sum = 0;
            StatisticsSum();
            if (brandAdapter != null) {
                brandAdapter.changeReset();
            }
            ll_Car_model.setVisibility(View.GONE);
            if (modelAdapter != null) {
                modelAdapter.changeReset();
            }
            if (vehicleAdapter != null) {
                vehicleAdapter.changeReset();
            }
            if (milesAdapter != null) {
                milesAdapter.changeReset();
            }
            if (iOnSelectHome != null) {
                iOnSelectHome.iOnSelectReset();
            }
        } else if (id == R.id.btn_next) {
            // The host receives the dialog's own list instances rather than copies.
            dismiss();
            if (iOnSelectHome != null) {
                iOnSelectHome.iOnSelectHome(sum, brandId, brandName, modelId, modeName, carMileRangeList, carAgeRangeList);
            }
        }
    }

    /**
     * Counts the chosen criteria: one each for a nonzero brand id and model id, plus one per range
     * value. For example, a brand and two mileage ranges give 3.
     */
    private int sum = 0;

    /**
     * An id of 0 means no brand or model is chosen.
     */
    private long brandId = 0;
    private String brandName = "";
    private long modelId = 0;
    private String modeName = "";
    private List<String> carMileRangeList = new ArrayList<>();
    private List<CarBrandBean> carBrandBean = new ArrayList<>();
    private List<String> carAgeRangeList = new ArrayList<>();
    private List<CarBrandBean> carAgeBrandBean =  new ArrayList<>();

    /**
     * May stay null; every call through it is null-checked.
     */
    IOnSelectHome iOnSelectHome;

    public void setiOnSelectHome(IOnSelectHome iOnSelectHome) {
        this.iOnSelectHome = iOnSelectHome;
    }

    public interface IOnSelectHome {
        void iOnSelectHome(int sum, long brandId, String brandName, long modelId, String modeName, List<String> carMileRangeList, List<String> carAgeRangeList);

        void iOnSelectReset();

        /**
         * Called after a brand tap with the newly chosen brand id and name.
         */
        void showmodelAdapter(long brandId, String brandName);
    }

    /**
     * Restores a brand selection by name. The brand adapter highlights it, and the last entry
     * whose name equals selectBrand supplies brandId. equals is called on selectBrand, so it must
     * be non-null when the list has entries. With no match, brandId keeps its previous value.
     */
    public void changeData(List<MapCarBrandBean> mapCarBrandBeans, String selectBrand) {
        if (brandAdapter != null) {
            brandAdapter.changeSelect(selectBrand, mapCarBrandBeans);
        }
        if (!X3StringUtils.isListEmpty(mapCarBrandBeans)) {
            for (MapCarBrandBean carBrandBean : mapCarBrandBeans) {
                if (selectBrand.equals(carBrandBean.getName())) {
                    brandId = carBrandBean.getId();
                    brandName = selectBrand;
                    ll_Car_model.setVisibility(View.VISIBLE);
                }
            }
            StatisticsSum();
        }
    }

    public void getShowCarStyleData(List<MapCarBrandBean> mapCarBrandBeans, String selectBrand) {
        if (modelAdapter != null) {
            // A null or empty model list hides the model row and leaves the adapter untouched.
            if (mapCarBrandBeans == null || mapCarBrandBeans.size() == 0) {
                ll_Car_model.setVisibility(View.GONE);
            } else {
                if (!X3StringUtils.isListEmpty(mapCarBrandBeans)) {
                    for (MapCarBrandBean carBrandBean : mapCarBrandBeans) {
                        // selectBrand is compared with model names here; the last match sets
                        // modelId, and modeName takes selectBrand.
                        if (selectBrand.equals(carBrandBean.getName())) {
                            modelId = carBrandBean.getId();
                            modeName = selectBrand;
                        }
                    }
                    StatisticsSum();
                }
                ll_Car_model.setVisibility(View.VISIBLE);
                modelAdapter.changeSelect(selectBrand, mapCarBrandBeans);
            }
        }
    }

    /**
     * Ticks each item whose value appears in carMileRange and appends that value to
     * carMileRangeList, keeping any entries the list already holds. The count is refreshed only
     * when carMileRange has entries, but the adapter always receives the list. carBrandBeans must
     * be non-null whenever carMileRange is non-empty.
     */
    public void getshowCarMileRange(List<CarBrandBean> carBrandBeans, List<String> carMileRange) {
        if (milesAdapter != null) {
            if (carMileRange != null && carMileRange.size() > 0) {
                for (int i = 0; i < carBrandBeans.size(); i++) {
                    for (int j = 0; j < carMileRange.size(); j++) {
                        if (carBrandBeans.get(i).getValue().equals(carMileRange.get(j))) {
                            carBrandBeans.get(i).setSelect(true);
                            carMileRangeList.add(carBrandBeans.get(i).getValue());
                        }
                    }
                }
                StatisticsSum();
            }
            milesAdapter.changeSelect(carBrandBeans);
        }
    }
    /**
     * Works the same way as the mileage setter but fills carAgeRangeList and the age adapter; the
     * parameter named carMileRange holds age values here.
     */
    public void getShowCarAgeRange(List<CarBrandBean> carBrandBeans, List<String> carMileRange) {
        if (vehicleAdapter != null) {
            if (carMileRange != null && carMileRange.size() > 0) {
                for (int i = 0; i < carBrandBeans.size(); i++) {
                    for (int j = 0; j < carMileRange.size(); j++) {
                        if (carBrandBeans.get(i).getValue().equals(carMileRange.get(j))) {
                            carBrandBeans.get(i).setSelect(true);
                            carAgeRangeList.add(carBrandBeans.get(i).getValue());
                        }
                    }
                }
                StatisticsSum();
            }
            vehicleAdapter.changeSelect(carBrandBeans);

        }
    }

    @Override
    public void iOnClickSelectBrand(MapCarBrandBean carBrandBean) {
        // A new brand clears the model, so the query never pairs the new brand with a model picked
        // under the previous brand.
        brandId = carBrandBean.getId();
        brandName = carBrandBean.getName();
        ll_Car_model.setVisibility(View.VISIBLE);
        modelId = 0;
        modeName = "";
        StatisticsSum();
        if (iOnSelectHome != null) {
            iOnSelectHome.showmodelAdapter(brandId, brandName);
        }
    }

    /**
     * Enables or disables both buttons together and switches their colours between the active and
     * greyed values.
     */
    public void changeBtn(boolean isClick) {
        btn_back.setEnabled(isClick);
        btn_next.setEnabled(isClick);
        btn_back.setTextColor(isClick ? Color.parseColor("#0077ff") : Color.parseColor("#C7C7C7"));
        btn_next.setBackgroundColor(isClick ? Color.parseColor("#0077ff") : Color.parseColor("#D5D5D5"));
    }

    /**
     * Sets the state used after a reset: back is disabled, while next stays enabled so the empty
     * filter can still be confirmed.
     */
    public void changeBtnOne() {
        btn_back.setEnabled(false);
        btn_next.setEnabled(true);
        btn_back.setTextColor(Color.parseColor("#D5D5D5"));
        btn_next.setBackgroundColor(Color.parseColor("#0077ff"));
    }

    private X3SelectBrandAdapter brandAdapter;
    private X3ShowBrandAdapter modelAdapter;
    private X3ShowCarmileAdapter vehicleAdapter, milesAdapter;

    /**
     * Sequence number of the latest count request. A reply is applied only if its captured id
     * still equals this value. For example, if taps send requests 4 and 5 and request 4 answers
     * last, its text is ignored.
     */
    private int countRequestId = 0;

    //统计计算数量赋值
    private void StatisticsSum() {
        // The counter rises even in the empty branch, so a reply still pending from before a reset
        // is dropped.
        final int requestId = ++countRequestId;
        if (brandId == 0 && modelId == 0 && carMileRangeList.size() == 0 && carAgeRangeList.size() == 0) {
            sum = 0;
            btn_next.setText(mContext.getString(R.string.x3_apply_confirm));
        } else {
            int brandSum = brandId == 0 ? 0 : 1;
            int modelSum = modelId == 0 ? 0 : 1;
            sum = brandSum + modelSum + carMileRangeList.size() + carAgeRangeList.size();
            changeBtn(true);
            // Every change with a non-empty selection sends a new request. Earlier ones are not
            // cancelled here; only the reply to the latest request sets the button text.
            NetWorkHttp.getApi()
                    .requestCarForMechanic(getCarBodyBean(new UserBodyBean()))
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<HomeCarBean>("3053") {
                        @Override
                        protected void onDone(HomeCarBean homeCarBean) {
                            if (requestId != countRequestId) {
                                return;
                            }
                            // The total picks the text: 0 gives the no-data string, 1 the singular
                            // format, and any other value the plural format with the total filled
                            // in.
                            if (0 == homeCarBean.getTotal()) {
                                btn_next.setText(mContext.getString(R.string.x3_crm_no_data_cimp));
                            } else if (1 == homeCarBean.getTotal()) {
                                btn_next.setText(String.format(mContext.getString(R.string.x3_apply_time), homeCarBean.getTotal()));
                            } else {
                                btn_next.setText(String.format(mContext.getString(R.string.x3_apply_times), homeCarBean.getTotal()));
                            }
                        }

                        @Override
                        protected void showError(String errorMsg) {
                            // A failed request restores the default text only if it is still the
                            // latest one.
                            if (requestId == countRequestId) {
                                btn_next.setText(mContext.getString(R.string.x3_apply_confirm));
                            }
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // A missing network is handled the same way as an error.
                            showError(null);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }
                    });
            Log.e("TAG", "=========" + brandSum + "=======" + modelSum + "=========" + carMileRangeList.size() + "======" + carAgeRangeList.size());
        }
    }

    /**
     * Fills the given body with the current selection and asks for the first page of 20. Only the
     * reply's total is read here, and the range lists are passed as the dialog's own instances.
     */
    public UserBodyBean getCarBodyBean(UserBodyBean bodyBean) {
        bodyBean.setPageNum(1L);
        bodyBean.setPageSize(20L);
        bodyBean.setOnlyMe(true);
        bodyBean.setCarBrandId(brandId);
        bodyBean.setCarStyleId(modelId);
        bodyBean.setCarMileRangeList(carMileRangeList);
        bodyBean.setCarAgeRangeList(carAgeRangeList);
        return bodyBean;
    }
}
