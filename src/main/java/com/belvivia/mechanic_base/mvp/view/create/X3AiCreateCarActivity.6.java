package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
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

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements
        X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener,
         View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile{

    // 关联的控件
    private TextView tv_title;//标题
    private TextView tv_count;//计数
    ImageView v_pic;
    private TextView et_car_brand;// 车型
    private TextView tv_manufacture_date;// 车辆出厂日期
    private EditText et_car_owner_name;//输入车主姓名
    private EditText et_car_owner_family_name;//输入车主姓
    private  TextView tv_to_shop_label;
    private TextView tv_insure_label;
    private  TextView tv_appointer_label;
    private TextView tv_insure_expiry_label;
    private TextView tv_to_shop;//预约到店类型
    private TextView tv_appointer;//预约人姓名
    private TextView tv_insure;//当前车辆投保公司
    private TextView tv_insure_expiry;//保险到期时间
    private long insuranceBrandId;//投保品牌id

    List<X3OpItemBean> appointStaffList;//后台所有预约人员列表
    List<X3OpItemBean> toShopList;
    private long reserveStaffId;// 预约人id
    private String reserveStaffName;// 预约人姓名
    private int toShopTimes;//到店次数
    private String toShopType;//预约到店类型
    private String insuranceDate;//投保保险到期时间
    boolean canToShopClick;
    private boolean isVinRecShowInfo;//是否vin识别出车辆信息了
    private String daXingVinScan; // vin码扫描来源标识
    private long carBrandId;//品牌Id
    private long carStyleId;//车系id
    private long carTypeId;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private int selectMoth;
    private boolean isHasMonth = false;
    private boolean interceptRequest;  // 识车接口屏蔽期间
    private int currentFuelType = X3Constent.FullType.NO_TYPE; // 当前车辆燃油类型

    private void showInsureCompany(List<X3OpItemBean> list, String type) {
        for (X3OpItemBean x3OpItemBean : list) {
            // The dialog and the callback read label, so each item's name is copied into it first.
            x3OpItemBean.label = x3OpItemBean.name;
        }

        X3SelectedInsureInfoDialog insureInfoDialog= new X3SelectedInsureInfoDialog(X3AiCreateCarActivity.this, list, insuranceDate, insuranceBrandId, 3
                , 0, "CREATE_INSURE");//准备数据
        insureInfoDialog.setOpType(type);
        insureInfoDialog.show();
        insureInfoDialog.setListener((value, tag) -> {
            // Callbacks without this dialog's tag, or with no selection, are ignored.
            if(!"CREATE_INSURE".equals(tag)){
                return;
            }
            if (value == null) {
                return;
            }
            //点击选中
            if ("SelectInsureCompany".equalsIgnoreCase(type)) {
                // Choosing a company also takes the expiry date carried by that item. Choosing
                // only a date leaves insuranceBrandId unchanged.
                insuranceBrandId = value.id;
                tv_insure.setText(X3StringUtils.getNoNUllStr(value.label));
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                insuranceDate = value.insureDate;
                tv_insure_expiry.setText(nationDate(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                tv_insure_expiry_label.setVisibility(View.VISIBLE);
                checkStrEmpty();
            } else if ("SelectInsureDate".equalsIgnoreCase(type)) {
                insuranceDate = value.insureDate;
                tv_insure_expiry.setText(nationDate(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                tv_insure_expiry_label.setVisibility(View.VISIBLE);
                checkStrEmpty();
            }
        });
    }

    /**
     * 预约到店
     */
    private void toShopType() {
        if (X3StringUtils.isListEmpty(toShopList)) {
            // With no cached types, clicks are disabled until the types are loaded and shown.
            canToShopClick = false;
            showDetectionFirstToStoreType();
        } else {
            showToShopTypes(toShopList);
        }

    }

    /**
     * 选择预约人
     */
    private void selectReservePeople() {
        if (X3StringUtils.isListEmpty(appointStaffList)) {
            // 如果没有列表数据调用接口获取列表
            getAllStaffList();
        } else {
            showReservePeople(appointStaffList);
        }
    }

    /**
     * 显示预约人弹窗
     */
    private void showReservePeople(List<X3OpItemBean> dataList) {

        X3SelectedReservePeopleDialog reservePeopleDialog = new X3SelectedReservePeopleDialog(X3AiCreateCarActivity.this,
                dataList, "RESERVE_PEOPLE", reserveStaffId, getString(R.string.x3_create_reserve_people));//准备数据
        reservePeopleDialog.show();
        reservePeopleDialog.setListener((value, tag) -> {
            if(!"RESERVE_PEOPLE".equals(tag)){
                return;
            }
            if (value == null) {
                return;
            }
            //点击选中
            reserveStaffId = value.deliverToStaffId;
            reserveStaffName = value.label;
            // Picking a reserve person also sets the to-shop type to the reserve-shop text, so
            // both fields are filled together.
            tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
            tv_to_shop.setTextColor(Color.parseColor("#313340"));
            tv_to_shop_label.setVisibility(View.VISIBLE);
            tv_appointer.setText(X3StringUtils.getNoNUllStr(value.label));
            tv_appointer.setTextColor(Color.parseColor("#313340"));
            tv_appointer_label.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 显示vin码已输入字数（不计空格）
     */
    private void setVinCountLabel(String vin) {
        if (X3StringUtils.isEmpty(vin)) {
            tv_count.setText("0/17");
            return;
        }
        if (vin.contains(" ")) {

            // Counts the 17 VIN characters without the separating spaces, assuming one space after
            // each group of four and five characters. For example, "ABCD EFGH" has 9 characters,
            // passes the >4 test and shows 8/17. A spaced string of 4 characters or fewer leaves
            // the label unchanged.
            if (vin.length() > 14) {
                tv_count.setText((vin.length() - 3) + "/17");
            } else if (vin.length() > 9) {
                tv_count.setText((vin.length() - 2) + "/17");
            } else if (vin.length() > 4) {
                tv_count.setText((vin.length() - 1) + "/17");
            }
        } else {
            tv_count.setText(vin.length() + "/17");
        }

    }

    /**
     * 去除字符串中的空格
     */
    private String removeSpace(String str) {
        String newStr = "";
        if (!X3StringUtils.isEmpty(str)) {
            if (str.length() > 20) {
                str.substring(0, 20);
            }
            String[] s = str.split(" ");
            if (s != null && s.length > 0) {
                for (int i = 0; i < s.length; i++) {
                    newStr = newStr + s[i];
                }
                return newStr;
            }
        }
        return str;
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin, String souce) {
        // Marks the recognition request as in progress. It is cleared on error, on no network,
        // when not in the domestic build, and after a handled response.
        interceptRequest = true;
        vinToCarType(vin, false, souce);
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin) {
        interceptRequest = true;
        vinToCarType(vin, false, "");
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin, boolean isDrilic, String souce) {
        // Calls within 200 ms of the previous one, tracked on tv_title, are dropped with no
        // request.
        if (X3Utils.isFrequentlyExecute(tv_title, 200)) {
            return;
        }
        // 仅国内版支持vin识车
        if (!X3Constent.isChina()) {
            interceptRequest = false;
            hideLoading();
            return;
        }
        NetWorkHttp.getApi().vinToCarType2(vin)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3186") {
                    @Override
                    public void showError(String error) {
                        interceptRequest = false;
                        hideLoading();
                    }

                    @Override
                    public void onDone(HomeMainCarBean searchNumBean) {
                        // Responses whose source equals daXingVinScan stop here without filling
                        // anything in, since the log marks this as a repeated call. Everything
                        // below, including clearing interceptRequest, runs only for other sources.
                        if (daXingVinScan.equals(souce)) {
                            X3LogUtils.e("vin_type","循环调用vinToCarType");
                            return;
                        } else {
                            if (searchNumBean.getReceiveBaseId() > 0) {
                                // 已存在车辆，回显信息
                                toShopTimes = searchNumBean.times;
                                showExitCarInfo(searchNumBean);
                            } else {
                                // 沿用已有的到店次数
                                if (toShopTimes != -1) {
                                    searchNumBean.times = toShopTimes;
                                }
                                X3LogUtils.e("vin_type","type 555 = "+souce);
                                isVinRecShowInfo = true;
                                //这里显示车辆信息
                                changeHomeMainData(searchNumBean, daXingVinScan);
                            }
                        }
                        interceptRequest = false;
                        // 国内版 未识别到品牌时切换弹窗
                        if (X3Constent.isChina() && searchNumBean.carBrandId == 0) {
                            switchJumpDialog();
                            return;
                        } else {
                            et_car_brand.setVisibility(View.VISIBLE);
                            // 品牌 车系
                            if (!X3StringUtils.isEmpty(searchNumBean.carBrandName)
                                    && !X3StringUtils.isEmpty(searchNumBean.carStyleName)) {
                                et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                                et_car_brand.setText(X3StringUtils.getNoNUllStr(searchNumBean.carBrandName) + " "
                                        + X3StringUtils.getNoNUllStr(searchNumBean.carStyleName));
                            }
                        }

                        // Abroad, a result with neither brand nor series name goes to
                        // isAiOcrCreateCar instead of showing the model field.
                        if (X3Constent.isChina()) {
                            et_car_brand.setVisibility(View.VISIBLE);
                        } else {
                            if (X3StringUtils.isEmpty(searchNumBean.carBrandName)
                                    && X3StringUtils.isEmpty(searchNumBean.carStyleName)) {
                                isAiOcrCreateCar();
                            } else {
                                et_car_brand.setVisibility(View.VISIBLE);
                            }
                        }
                        // A zero brand id keeps the previously chosen brand rather than clearing
                        // it.
                        if (searchNumBean.carBrandId != 0) X3AiCreateCarActivity.this.carBrandId = searchNumBean.carBrandId;

                        // 隐藏车辆照片
                        v_pic.setVisibility(View.GONE);

                        // 车型信息来自识车接口
                        carBrandName = searchNumBean.carBrandName;
                        carStyleName = searchNumBean.carStyleName;
                        carTypeName = searchNumBean.carTypeName;
                        carTypeId = searchNumBean.carTypeId;
                        // An empty model name is stored as "-" so there is always a placeholder.
                        if (X3StringUtils.isEmpty(searchNumBean.carTypeName)) carTypeName = "-";

                        carStyleId = searchNumBean.carStyleId;

                        // 出厂日期
                        tv_manufacture_date.setVisibility(View.VISIBLE);
                        // 燃油类型切换
                        currentFuelType = searchNumBean.fuelType;
                        resetFuelType(currentFuelType);

                        // 车主 拆分用户名称
                        if (!X3StringUtils.isEmpty(searchNumBean.lastName)) {
                            et_car_owner_family_name.setText(searchNumBean.lastName);
                            checkStrEmpty();
                        }
                        if (!X3StringUtils.isEmpty(searchNumBean.firstName)) {
                            et_car_owner_name.setText(searchNumBean.firstName);
                        }
                        // 年月
                        if (!X3StringUtils.isEmpty(searchNumBean.producedYear)) {
                            String month = "-06";
                            if (!X3StringUtils.isEmpty(searchNumBean.month)) {// 识别月份
                                try {
                                    selectMoth = Integer.parseInt(searchNumBean.month);
                                    // Pads single-digit months, so "3" becomes "-03" and "11"
                                    // stays "-11". A month that fails to parse keeps "-06" with
                                    // isHasMonth false.
                                    month = selectMoth < 10 ? "-0" + selectMoth : "-" + selectMoth;
                                    isHasMonth = true;
                                } catch (Exception e) {
                                    isHasMonth = false;
                                    e.printStackTrace();
                                }
                            } else {
                                // 未识别到月份：默认6月，当年出厂且当前月份小于6时取1月
                                isHasMonth = false;
                                selectMoth = 6;
                                Calendar calendar = Calendar.getInstance();
                                int currentYear = calendar.get(Calendar.YEAR);
                                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                                try {
                                    if (currentYear == Integer.parseInt(searchNumBean.producedYear)) {
                                        if (currentMonth < 6) {
                                            month = "-01";
                                            selectMoth = 1;
                                        } else selectMoth = 6;
                                    } else {
                                        selectMoth = 6;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            tv_manufacture_date.setText(searchNumBean.producedYear + month);
                            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
                            carTime(Integer.parseInt(searchNumBean.producedYear));
                        }
                        // isDrilic picks the driving-licence picture flow. Otherwise the car
                        // picture flow runs with true.
                        if (isDrilic) {
                            onDriLicCarPic();
                        } else {
                            onClickCarPic(true);
                        }
                        checkStrEmpty();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        interceptRequest = false;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    final boolean checkStrEmpty() {
        return checkStrEmpty(false);
    }
}
