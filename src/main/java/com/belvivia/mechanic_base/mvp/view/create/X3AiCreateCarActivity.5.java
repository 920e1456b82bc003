package com.belvivia.mechanic_base.mvp.view.create;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3AiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.util.ArrayList;
import java.util.List;

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private RelativeLayout rl_hyb_oil_mile_root;
    private TextView tv_hyb_oil_miles_start;
    private View v_hyb_oil_mile_divider;

    private TextView et_car_brand;
    private TextView tv_fuel_tips;
    private ImageView iv_brand_icon;
    private TextView tv_charge_ok;
    private TextView tv_charge_no;
    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;
    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
    private RecyclerView rlv_fuel_type;
    private X3HomeStyleSelectDialog styleSelectDialog;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private long carId = 0;
    private String mCarNum;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;// 底部车形图选择
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    private boolean carTempletShow; // 是否显示车形图选择
    /**
     * Stays NO_TYPE until a fuel type is picked in the list.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarFuelTypeAdapter fuelTypeAdapter;
    boolean canInsureClick; // 是否可以点击保险公司
    List<X3OpItemBean> inSureList;// 所有的保险集合
    /**
     * A null value here means the user has not answered yet. True or false is set only by
     * resetOkNoOp.
     */
    private Boolean takeOldParts;// 是否取旧件
    private Boolean isCharge;// 是否充电
    private Boolean isWashCar;// 是否洗车


    /**
     * A null value means not answered yet, so both buttons are left as they are. Otherwise the
     * chosen side is highlighted (green for ok, red for no) and the other side turns grey.
     */
    private void takeOldPartsStatus(Boolean b) {
        if (b != null) {
            tv_take_old_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_take_old_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_take_old_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_take_old_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    private void chargeStatus(Boolean b) {
        if (b != null) {
            tv_charge_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_charge_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_charge_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_charge_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    private void washCarStatus(Boolean b) {
        if (b != null) {
            tv_car_wash_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_car_wash_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_car_wash_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_car_wash_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    /**
     * 获取品牌
     */
    private void getCarBrandData() {
        brandSelectDialog = new X3HomeBrandSelectDialog(this);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean carBrandBean, boolean b) {
                // When b is true, the clicked item already carries both brand and style. Both are
                // copied into label/value beans and applied directly, so no style dialog is
                // needed. Otherwise the style list for that brand is opened.
                if (b) {
                    CarBrandBean carBrandBean1 = new CarBrandBean();
                    carBrandBean1.setLabel(carBrandBean.getBrandName());
                    carBrandBean1.setValue(carBrandBean.getCarBrandId());

                    CarBrandBean carBrandBean2 = new CarBrandBean();
                    carBrandBean2.setLabel(carBrandBean.getStyleName());
                    carBrandBean2.setValue(carBrandBean.getCarStyleId());

                    styleSelected(carBrandBean1, carBrandBean2);
                    if (null != brandSelectDialog) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(carBrandBean);
                }
            }
        });
        // The dialog is shown first and filled when this request returns. If the response is null
        // or has an empty list, a toast is shown and the dialog stays empty.
        NetWorkHttp.getApi().showCarBrandAndCommonUse().compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {

                    @Override
                    public void onDone(CarBrandAndCommonBean data) {
                        if (data == null) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        brandBeanList = data.list;
                        if (X3StringUtils.isListEmpty(brandBeanList)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        if (null != brandSelectDialog) {
                            List<CarBrandBean> getIndexHeaderData = new ArrayList<>();
                            brandSelectDialog.changeData(getString(R.string.x3_brand), brandBeanList, data.commonList, getIndexHeaderData);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {
                    }
                });
    }

    /**
     * 获取年份（车型）
     */
    private void getCarYearData(CarBrandBean brandBean) {
        styleSelectDialog = new X3HomeStyleSelectDialog(X3AiCreateCarActivity.this);
        styleSelectDialog.show();
        styleSelectDialog.setiOnClick(carBrandBean -> {
            // Choosing the "no select" placeholder leaves both dialogs open and changes nothing.
            if (carBrandBean != null && !getString(R.string.x3_home_no_select).equals(carBrandBean.getLabel())) {
                styleSelected(brandBean, carBrandBean);
                if (null != brandSelectDialog) {
                    brandSelectDialog.dismiss();
                }
                if (null != styleSelectDialog) {
                    styleSelectDialog.dismiss();
                }
            }
        });

        // Same numeric requirement on the brand value as in styleSelected.
        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(brandBean.getValue()))
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {

                    @Override
                    public void onDone(List<CarBrandBean> data) {
                        carBrandList = data;
                        if (X3StringUtils.isListEmpty(carBrandList)) {
                            // An empty result gets a single "no select" row with value "0" so the
                            // dialog has something to show. Picking that row is ignored by the
                            // label check in the listener above.
                            carBrandList.add(new CarBrandBean(getString(R.string.x3_home_no_select), "0"));
                        }
                        if (null != styleSelectDialog) {
                            styleSelectDialog.changeData(getString(R.string.x3_models) + "", carBrandList, carStyleName, brandBean.getLabel());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {
                    }
                });
    }

    private void styleSelected(CarBrandBean carBrandBean, CarBrandBean carBrandBean1) {
        styleSelected(carBrandBean, carBrandBean1, false);
    }

    /**
     * 车型选择后
     */
    private void styleSelected(CarBrandBean carBrandBean, CarBrandBean carBrandBean1, boolean transGetCar) {
        carBrandName = carBrandBean.getLabel();
        // The brand value must be a numeric string, or Long.parseLong throws
        // NumberFormatException.
        carBrandId = Long.parseLong(carBrandBean.getValue());
        carStyleName = carBrandBean1.getLabel();

        // An empty style value keeps the previous carStyleId. The type request below then uses
        // that older id.
        if (!X3StringUtils.isEmpty(carBrandBean1.getValue())) {
            carStyleId = Long.parseLong(carBrandBean1.getValue());
        }
        // Runs only when the chosen brand and style differ from what the field already shows.
        // Picking the same pair again keeps the current type id, car picture and colour state, and
        // triggers no new type request.
        if (!(et_car_brand.getText().toString().equals(carBrandName + " " + carStyleName))) {
            // The picture dialog is dropped and the type id is set back to 0 before the new type
            // request. Until that request answers, no stale choice from the old style remains.
            picAndColorDialog = null;
            carTypeId = 0L;
            showCarPicSelect(0);
            setBrandName(carBrandBean);
            getShowCarTypeData(carStyleId);
            // The picture and colour dialog opens only when the template is enabled, the call is
            // not a trans-get-car one and a plate number is known. The two-argument overload
            // always passes false for transGetCar.
            if (carTempletShow && !transGetCar && !X3StringUtils.isEmpty(mCarNum)) {
                initDialog();
                getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
            }
        }
    }

    /**
     * 显示图标跟品牌
     */
    private void setBrandName(CarBrandBean carStyleBean) {
        if (carStyleBean == null) {
            return;
        }
        CarBrandBean.KwParamBean kwParam = carStyleBean.getKwParam();
        if (null != kwParam) {
            Glide.with(X3AiCreateCarActivity.this).load(X3StringUtils.getImageUrl(kwParam.getResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false).dontAnimate())
                    .into(iv_brand_icon);
        }
        iv_brand_icon.setVisibility(View.INVISIBLE);
        et_car_brand.setVisibility(View.VISIBLE);
        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
            et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName));
        }
        checkStrEmpty();
    }

    /**
     * 获取车型
     */
    private void getShowCarTypeData(long styleId) {
        NetWorkHttp.getApi().receiveShowCarType(styleId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
                    @Override
                    public void onDone(List<CarNewTypeBean> data) {
                        // Called before the empty check so the form state is refreshed even when
                        // no types come back.
                        checkStrEmpty();
                        if (X3StringUtils.isListEmpty(data)) {
                            return;
                        }
                        // Only the first returned type is used. A blank type name is shown as "-".
                        carTypeName = data.get(0).type;
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carTypeId = data.get(0).id;
                        checkStrEmpty();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {
                        // On error the name becomes "-" but carTypeId keeps the 0 set in
                        // styleSelected.
                        carTypeName = "-";
                        checkStrEmpty();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        checkStrEmpty();
                    }
                });
    }


    // 充电 取旧件 洗车
    private void resetOkNoOp(TextView tvOk, TextView tvNo, boolean isOkOp, String tagOply) {
        // tvOk is the tapped button and tvNo the other one of the pair. When isOkOp is false, tvOk
        // is the "no" button and turns red. The tag marks the tapped button true and clears the
        // other to null.
        tvOk.setTag(true);
        // The tag string picks which flag to store. An unknown string recolours the buttons but
        // updates no flag.
        if (("tv_take_old_no").equals(tagOply) || ("tv_take_old_ok").equals(tagOply)) {
            takeOldParts = isOkOp;
        } else if ("tv_charge_ok".equals(tagOply) || ("tv_charge_no").equals(tagOply)) {
            isCharge = isOkOp;
        } else if ("tv_car_wash_ok".equals(tagOply) || ("tv_car_wash_no").equals(tagOply)) {
            isWashCar = isOkOp;
        }

        tvOk.setBackgroundResource(isOkOp ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_car_no_op_selected_bg);
        tvOk.setTextColor(isOkOp ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));
        tvNo.setTextColor(Color.parseColor("#313340"));
        tvNo.setTag(null);
        tvNo.setBackgroundResource(R.drawable.x3_create_grey_bg);

    }

    private void initFuelTypeRlv(List<CarCreateConfigBean.FuelTypeListBean> list) {
        // With an empty list no adapter is created, and fuelTypeAdapter stays null.
        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        fuelTypeAdapter = new X3AiCreateCarFuelTypeAdapter(this, list);
        rlv_fuel_type.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rlv_fuel_type.setAdapter(fuelTypeAdapter);
        // A pick hides the fuel hint, stores the value and re-evaluates the hybrid mileage row.
        fuelTypeAdapter.setOnFuelTypeSelectedListener(fuelTypeListBean -> {
            ((View) tv_fuel_tips).setVisibility(View.GONE);
            currentFuelType = fuelTypeListBean.getValue();
            handleHybOilMiles(currentFuelType);
        });
    }

    // 处理混动油耗显示逻辑
    private void handleHybOilMiles(int fuelType) {
        // 如果是混动
        if (X3Constent.FullType.HB_TYPE == fuelType) {
            // 并且配置显示
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isOilMileShow()) {
                // The row shows only for hybrid with the config flag on. The required marker shows
                // only when the config also marks the field as required.
                rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                tv_hyb_oil_miles_start.setVisibility(mCreateCarFormItemConfigBean.isOilMileRequired() ? View.VISIBLE : View.GONE);
                v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
            } else {
                if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                    rl_hyb_oil_mile_root.setVisibility(View.GONE);
                }
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
        } else {// 不是混动 隐藏
            if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                rl_hyb_oil_mile_root.setVisibility(View.GONE);
            }
            v_hyb_oil_mile_divider.setVisibility(View.GONE);
        }
        // The visible fields may have changed, so the empty-field check is run again.
        checkStrEmpty();

    }


    private void selectedInsureInfo(String const_op_type) {
        // The insurance list is loaded once and then reused. An empty or missing cached list is
        // fetched again on the next call.
        if (X3StringUtils.isListEmpty(inSureList)) {
            // Clicks stay blocked while the request is in flight. Success, error and no-network
            // each set the flag back to true.
            canInsureClick = false;
            getAllInsureCompany(const_op_type);
        } else {
            showInsureCompany(inSureList, const_op_type);
        }
    }
    /**
     * 获取所有保险公司
     */
    private void getAllInsureCompany(String const_op_type) {
        showLoading("");
        NetWorkHttp.getApi().findAllInsuranceBrandStatus().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {
                    @Override
                    public void onDone(List<X3OpItemBean> data) {
                        hideLoading();
                        inSureList = data;
                        // The list is stored before it is shown, so the next call can reuse it.
                        showInsureCompany(data, const_op_type);
                        canInsureClick = true;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canInsureClick = true;
                    }

                    @Override
                    public void showError(String error) {
                        hideLoading();
                        canInsureClick = true;
                    }
                });
    }


}
