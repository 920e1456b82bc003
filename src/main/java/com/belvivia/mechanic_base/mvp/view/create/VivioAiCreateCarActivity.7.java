package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.create.X3SelectedInsureInfoDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedReservePeopleDialog;
import java.util.Calendar;
import java.util.List;

public class VivioAiCreateCarActivity
        extends X3BaseActivity<X3AiCreateCarPresenter>
        implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private RelativeLayout rl_hyb_oil_mile_root;
    private TextView tv_hyb_oil_miles_start;
    private View v_hyb_oil_mile_divider;
    private TextView tv_manufacture_date;
    private TextView tv_count;
    private EditText et_car_owner_family_name;
    private TextView tv_to_shop;
    private TextView tv_insure;
    private TextView tv_title;
    private EditText et_car_brand;
    ImageView v_pic;
    private EditText et_car_owner_name;
    private TextView tv_insure_label;
    private TextView tv_to_shop_label;
    private TextView tv_appointer_label;
    private TextView tv_appointer;
    private TextView tv_insure_expiry_label;
    private TextView tv_insure_expiry;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    private String carBrandName, carStyleName, carTypeName;
    private int selectMoth;
    private boolean isHasMonth = false;
    private boolean interceptRequest;

    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;

    /**
     * The oil-mileage row shows only for hybrids whose form config enables it, and its start
     * marker only when the config marks it required. Every other case hides the row and divider.
     * The form check runs afterwards because the row's visibility changes what must be filled.
     */
    private void handleHybOilMiles(int fuelType) {
        if (X3Constent.FullType.HB_TYPE == fuelType) {
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isOilMileShow()) {
                rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                tv_hyb_oil_miles_start.setVisibility(mCreateCarFormItemConfigBean.isOilMileRequired() ? View.VISIBLE : View.GONE);
                v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
            } else {
                if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                    rl_hyb_oil_mile_root.setVisibility(View.GONE);
                }
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
        } else {
            if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                rl_hyb_oil_mile_root.setVisibility(View.GONE);
            }
            v_hyb_oil_mile_divider.setVisibility(View.GONE);
        }
        checkStrEmpty();
    }
    private int toShopTimes;
    boolean canInsureClick, canToShopClick;
    private String daXingVinScan;
    private boolean isVinRecShowInfo;

    /**
     * The company list is fetched once and cached in inSureList. canInsureClick stays false while
     * the fetch runs.
     */
    private void selectedInsureInfo(String opType) {
        if (X3StringUtils.isListEmpty(inSureList)) {
            canInsureClick = false;
            getAllInsureCompany(opType);
        } else {
            showInsureCompany(inSureList, opType);
        }
    }

    List<X3OpItemBean> inSureList;
    private long insuranceBrandId;
    private String insuranceDate;

    private void getAllInsureCompany(String opType) {
        showLoading("");
        NetWorkHttp.getApi().findAllInsuranceBrandStatus()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {

                    // Caches the list and opens the dialog, then re-enables the insure click.
                    @Override
                    public void onDone(List<X3OpItemBean> data) {
                        hideLoading();
                        inSureList = data;
                        showInsureCompany(data, opType);
                        canInsureClick = true;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    // Re-enables the click even with no network so the row is not left dead.
                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canInsureClick = true;
                    }

                    @Override
                    public void showError(String msg) {
                        hideLoading();
                        canInsureClick = true;
                    }
                });
    }

    /**
     * @param data 保险信息
     */
    private void showInsureCompany(List<X3OpItemBean> data, String opType) {
        // Each label is overwritten with the name, so a cached list gets the same labels on every
        // opening.
        for (X3OpItemBean x3OpItemBean : data) {
            x3OpItemBean.label = x3OpItemBean.name;
        }
        X3SelectedInsureInfoDialog x3SelectedInsureInfoDialog = new X3SelectedInsureInfoDialog(this, data, insuranceDate, insuranceBrandId, 3, 0, "CREATE_INSURE");
        x3SelectedInsureInfoDialog.setOpType(opType);
        x3SelectedInsureInfoDialog.show();
        // The listener ignores results not tagged "CREATE_INSURE", the tag given to this dialog.
        // "SelectInsureCompany" sets both company and expiry date. "SelectInsureDate" sets only
        // the date. Both are matched ignoring case.
        x3SelectedInsureInfoDialog.setListener((bean, type) -> {
            if (!"CREATE_INSURE".equals(type)) {
                return;
            }

            if (bean != null) {
                if ("SelectInsureCompany".equalsIgnoreCase(opType)) {
                    insuranceBrandId = bean.id;
                    tv_insure.setText(X3StringUtils.getNoNUllStr(bean.label));
                    tv_insure.setTextColor(Color.parseColor("#313340"));
                    tv_insure_label.setVisibility(View.VISIBLE);

                    insuranceDate = bean.insureDate;
                    tv_insure_expiry.setText(nationDate(bean.insureDate));
                    tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                    tv_insure_expiry_label.setVisibility(View.VISIBLE);

                    checkStrEmpty();
                } else if ("SelectInsureDate".equalsIgnoreCase(opType)) {
                    insuranceDate = bean.insureDate;
                    tv_insure_expiry.setText(nationDate(bean.insureDate));
                    tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                    tv_insure_expiry_label.setVisibility(View.VISIBLE);

                    checkStrEmpty();
                }
            }
        });
    }

    // 获取到店类型
    private void toShopType() {
        // canToShopClick is false while the to-shop types load.
        if (X3StringUtils.isListEmpty(toShopList)) {
            canToShopClick = false;
            showDetectionFirstToStoreType();
        } else {
            showToShopTypes(toShopList);
        }
    }

    List<X3OpItemBean> toShopList;
    private String toShopType;

    List<X3OpItemBean> appointStaffList;

    private void selectReservePeople() {
        // The staff list is fetched only when nothing is cached.
        if (X3StringUtils.isListEmpty(appointStaffList)) {
            getAllStaffList();
        } else {
            showReservePeople(appointStaffList);
        }
    }

    private void showReservePeople(List<X3OpItemBean> data) {
        X3SelectedReservePeopleDialog x3SelectedReservePeopleDialog = new X3SelectedReservePeopleDialog(this, data, "RESERVE_PEOPLE", reserveStaffId, getString(R.string.x3_create_reserve_people));
        x3SelectedReservePeopleDialog.show();
        // Results not tagged "RESERVE_PEOPLE" are ignored.
        x3SelectedReservePeopleDialog.setListener((bean, type) -> {
            if (!"RESERVE_PEOPLE".equals(type)) {
                return;
            }

            if (bean != null) {
                // Picking a staff member also sets the to-shop field to the reserve entry, so a
                // chosen appointer always goes with that visit type.
                reserveStaffId = bean.deliverToStaffId;
                reserveStaffName = bean.label;
                tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);

                tv_appointer.setText(X3StringUtils.getNoNUllStr(bean.label));
                tv_appointer.setTextColor(Color.parseColor("#313340"));
                tv_appointer_label.setVisibility(View.VISIBLE);
            }
        });
    }

    private long reserveStaffId;
    private String reserveStaffName;

    // The counter leaves out the spaces that separate the VIN groups
    private void setVinCountLabel(String text) {
        if (X3StringUtils.isEmpty(text)) {
            tv_count.setText("0/17");
            return;
        }
        if (text.contains(" ")) {
            if (text.length() > 14) {
                tv_count.setText((text.length() - 3) + "/17");
            } else if (text.length() > 9) {
                tv_count.setText((text.length() - 2) + "/17");
            } else if (text.length() > 4) {
                tv_count.setText((text.length() - 1) + "/17");
            }
        } else {
            tv_count.setText((text.length()) + "/17");
        }
    }

    /**
     * Joins the pieces split on single spaces, so "ABCD EFGHI" becomes "ABCDEFGHI". Runs of spaces
     * leave empty pieces, which add nothing. Null or empty input is returned as given.
     */
    private String removeSpace(String vincode) {
        if (!X3StringUtils.isEmpty(vincode)) {
            if (vincode.length() > 20)
                vincode.substring(0, 20);
            String[] strs = vincode.split(" ");
            if (strs != null && strs.length > 0) {
                String str = "";
                for (int i = 0; i < strs.length; i++) {
                    str += strs[i];
                }
                return str;
            }
        }
        return vincode;
    }

    /**
     * Sets interceptRequest before the lookup. It is cleared again on success, no network, error,
     * or outside China.
     */
    private void vinToCarType(String vincode, String s) {
        interceptRequest = true;
        vinToCarType(vincode, false, s);
    }

    private void vinToCarType(String vincode) {
        interceptRequest = true;
        vinToCarType(vincode, false, "");
    }

    private void vinToCarType(String vincode, boolean isDriLic, String s) {
        // Calls that X3Utils.isFrequentlyExecute reports as repeated within 200 ms on tv_title
        // return here with no request sent.
        if (X3Utils.isFrequentlyExecute(tv_title, 200)) return;

        // VIN lookup runs only in China. Elsewhere the request flag and loading state are cleared
        // and nothing is fetched.
        if (!X3Constent.isChina()) {
            interceptRequest = false;
            hideLoading();
            return;
        }
        NetWorkHttp.getApi().vinToCarType2(vincode)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3186") {
                    @Override
                    public void onDone(HomeMainCarBean data) {
                        // A reply whose scan string equals daXingVinScan is dropped before any
                        // field changes, which stops the lookup from feeding itself in a loop.
                        if (daXingVinScan.equals(s)) {
                            X3LogUtils.e("vin_type", "循环调用vinToCarType");
                            return;
                        }

                        // A positive receiveBaseId means the car already exists, and its visit
                        // count becomes toShopTimes. For a new car an earlier count is carried
                        // over unless it is -1.
                        if (data.getReceiveBaseId() > 0) {
                            toShopTimes = data.times;
                            showExitCarInfo(data);
                        } else {
                            if (toShopTimes != -1) {
                                data.times = toShopTimes;
                            }

                            X3LogUtils.e("vin_type", "type 555 = " + s);
                            isVinRecShowInfo = true;
                            changeHomeMainData(data,daXingVinScan);
                        }
                        // Cleared before the brand check below, so the early return still releases
                        // interceptRequest.
                        interceptRequest = false;

                        // In China a reply without a brand id fills no car fields and only opens
                        // the jump dialog.
                        if (X3Constent.isChina() && data.carBrandId == 0) {
                            switchJumpDialog();
                            return;
                        }

                        et_car_brand.setVisibility(View.VISIBLE);
                        if (!X3StringUtils.isEmpty(data.carBrandName) && !X3StringUtils.isEmpty(data.carStyleName)) {
                            et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                            et_car_brand.setText(X3StringUtils.getNoNUllStr(data.carBrandName) + " " + X3StringUtils.getNoNUllStr(data.carStyleName));
                        }

                        if (!X3Constent.isChina()) {
                            if (!X3StringUtils.isEmpty(data.carBrandName) || !X3StringUtils.isEmpty(data.carStyleName)) {
                                et_car_brand.setVisibility(View.VISIBLE);
                            } else {
                                isAiOcrCreateCar();
                            }
                        } else {
                            et_car_brand.setVisibility(View.VISIBLE);
                        }

                        // A zero brand id keeps the brand chosen earlier.
                        if (data.carBrandId != 0) {
                            carBrandId = data.carBrandId;
                        }
                        v_pic.setVisibility(View.GONE);
                        carBrandName = data.carBrandName;
                        carStyleName = data.carStyleName;
                        carTypeName = data.carTypeName;
                        carTypeId = data.carTypeId;
                        // "-" stands in for a missing type name.
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carStyleId = data.carStyleId;
                        tv_manufacture_date.setVisibility(View.VISIBLE);

                        // 设置当前燃料类型
                        currentFuelType = data.fuelType;
                        resetFuelType(currentFuelType);

                        if (!X3StringUtils.isEmpty(data.lastName)) {
                            et_car_owner_family_name.setText(data.lastName);
                            checkStrEmpty();
                        }

                        if (!X3StringUtils.isEmpty(data.firstName)) {
                            et_car_owner_name.setText(data.firstName);
                        }

                        // Month given: zero-padded, so "7" becomes "-07" and "12" becomes "-12".
                        // No month: June is assumed, except when the produced year is the current
                        // year and it is not yet June, where January is used so the date does not
                        // lie in the future. If the month fails to parse, "-06" is shown and
                        // isHasMonth is false.
                        if (!X3StringUtils.isEmpty(data.producedYear)) {
                            String s = "-06";
                            if (!X3StringUtils.isEmpty(data.month)) {
                                try {
                                    selectMoth = Integer.parseInt(data.month);
                                    if (selectMoth < 10) {
                                        s = "-0" + selectMoth;
                                    } else {
                                        s = "-" + selectMoth;
                                    }
                                    isHasMonth = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isHasMonth = false;
                                }
                            } else {
                                isHasMonth = false;
                                selectMoth = 6;
                                Calendar calendar = Calendar.getInstance();
                                int yearNow = calendar.get(Calendar.YEAR);
                                int monthNow = calendar.get(Calendar.MONTH) + 1;

                                try {
                                    if (yearNow == Integer.parseInt(data.producedYear) && monthNow < 6) {
                                        s = "-01";
                                        selectMoth = 1;
                                    } else {
                                        selectMoth = 6;
                                    }
                                } catch (Exception e) {

                                }
                            }
                            tv_manufacture_date.setText(data.producedYear + s);
                            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
                            carTime(Integer.parseInt(data.producedYear));
                        }

                        // Both shorter overloads pass false, so they always end in
                        // onClickCarPic(true).
                        if (isDriLic) {
                            onDriLicCarPic();
                        } else {
                            onClickCarPic(true);
                        }
                        checkStrEmpty();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        interceptRequest = false;
                    }

                    @Override
                    public void showError(String msg) {
                        interceptRequest = false;
                        hideLoading();
                    }
                });
    }

    /**
     * Shorthand for checkStrEmpty(false).
     */
    final boolean checkStrEmpty() {
        return checkStrEmpty(false);
    }
}
