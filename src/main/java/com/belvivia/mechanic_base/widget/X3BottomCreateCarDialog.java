/*
 * Builds the create-car form on top of X3BottomAffirmCarDialog. It fills the form from a saved
 * receipt record or from used-car and plate-recognition input, and on confirm it hands the form to
 * IOnClickCar.iOnClickCarBtnNext. Picture and colour templates are fetched per car style by
 * getCarPicAndColor. onCarPicAndColor then uses the size of the result and the isAutoReq,
 * isManualClick and isShow flags to decide whether the picker shows, a download starts or a blank
 * entry is used. The cancel, plate-camera and next events reach the caller only after setiOnClick.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 创建车辆弹窗（车牌、车型、车图与车主信息），提交后交给接车单页面创建
 */
public class X3BottomCreateCarDialog extends X3BottomAffirmCarDialog {
    /**
     * The used car's VIN and odometer reading (setUsedCarVin, setUsedCarOdometerMile).
     */
    private String usedCarVin, usedCarOdometerMile;

    /**
     * Set once the pictures of the current style have been downloaded; a new style clears it.
     */
    boolean hasDownloadPic;

    /**
     * A car entering the store a second time: the picture picker is not popped up by the first
     * automatic responses, seconInStoreReqCarPicCount counts them.
     */
    boolean isSecondInStore;
    /**
     * Set back to 0 by setSecondInStore. Three gates compare it with 0, 1 and 2. For a first
     * automatic answer with several templates, it goes 0→1 at the picker gate, 1→2 at the row gate
     * and 2→3 after the permission grant, so nothing pops up. Later answers pass each gate.
     */
    int seconInStoreReqCarPicCount;

    /**
     * Used-car entry: a manual picture request with no templates does not open the picker.
     */
    boolean isUsedCar;

    /**
     * The create-form callbacks. X3BottomAffirmCarDialog's iOnClick holds the same listener
     * (setiOnClick), for the VIN camera.
     */
    private IOnClickCar iOnClickCreate;

    /**
     * X3BottomAffirmCarDialog's edit-mode state (formSource, needUpdateMileAndDate,
     * isEditeCarFirstEnter, editeVin, carTotalMiles) is never set here, so its checkStrEmpty,
     * setVin and vinToCarType take their create-form branches.
     */
    public X3BottomCreateCarDialog(@NonNull Context context, Activity mActivity) {
        super(context, mActivity);
    }

    /**
     * X3BottomAffirmCarDialog's picture request (isJump: a tap on the picture row) in this form's
     * terms: a request by the form itself is automatic, a tap is manual and shows the picker.
     */
    @Override
    void getCarPicAndColor(long carId, long styleId, boolean isJump, String carNumber) {
        // Turns one flag into three. isJump false gives an automatic request that is neither
        // manual nor shown, and isJump true gives the reverse.
        getCarPicAndColor(carId, styleId, !isJump, isJump, isJump, carNumber);
    }

    /**
     * 获取车颜色和图片
     *
     * @param isAutoReq     requested by the form itself (a record or a new style), not by a tap
     * @param isManualClick requested by a tap on the picture row
     * @param isShow        the picker is to be shown with the result
     */
    private void getCarPicAndColor(long carId, long styleId, boolean isAutoReq, boolean isManualClick, boolean isShow, String carNumber) {
        Map<String, Object> pams = new HashMap<>();
        // carId is sent only when it is positive. A car with carId 0 is looked up by plate and
        // style alone.
        if (carId > 0) {
            pams.put("carId", carId);
        }
        pams.put("carNum", carNumber);
        // Without a style no request or loading starts. The row is only reset with
        // showCarPicSelect(0).
        if (styleId > 0) {
            pams.put("carStyleId", styleId);
        } else {
            showCarPicSelect(0);
            return;
        }
        // initPicAndColorDialog runs before the request. onCarPicAndColor acts on the picker only
        // while picAndColorDialog is non-null.
        initPicAndColorDialog();
        showLoading();
        // mContext is cast to X3IBaseView, so it must implement that interface. The flags are
        // captured by the anonymous callback and passed on unchanged.
        NetWorkHttp.getApi().showCarPicAndColor(pams).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarPicAndColorBean>>("3095") {
                    @Override
                    public void onDone(List<CarPicAndColorBean> list) {
                        onCarPicAndColor(list, isAutoReq, carId, isManualClick, carNumber, isShow);
                    }

                    @Override
                    public void showError(String error) {
                        // On an error or with no network, only the loading indicator is hidden,
                        // and the form keeps its previous picture state.
                        hideLoading();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * hideLoading runs first, so every branch ends with the indicator hidden. The structure
     * follows X3BottomAffirmCarDialogCarPicAndColorCallBack, but the picker's visibility also
     * depends on the request flags.
     */
    private void onCarPicAndColor(List<CarPicAndColorBean> list, boolean isAutoReq, long carId, boolean isManualClick, String carNum, boolean isShow) {
        hideLoading();
        mList = list;
        if (!(picAndColorDialog == null)) {
            // The picker is shown and synced when there is a choice (more than one entry) or when
            // the request was not automatic. A single-entry or empty automatic answer skips this
            // block.
            if (list.size() > 1 || !isAutoReq) {
                if (isSecondInStore) {
                    if (seconInStoreReqCarPicCount <= 0) {
                        seconInStoreReqCarPicCount = seconInStoreReqCarPicCount + 1;
                    } else {
                        picAndColorDialog.show();
                    }
                } else {
                    picAndColorDialog.show();
                }
                if (isToast) {
                    picAndColorDialog.changeNoToast();
                    isToast = false;
                }
                picAndColorDialog.changeSelectColor(colorId, carPicTempletId);
                picAndColorDialog.sendCarId(carId);
            }
        }
        if (!X3StringUtils.isListEmpty(mList)) {
            if (mList.size() != 1) {
                // A shown request leaves the row alone. Otherwise it is set with
                // showCarPicSelect(0), subject to the second-visit gate.
                if (!isShow) {
                    if (isSecondInStore) {
                        if (seconInStoreReqCarPicCount <= 1) {
                            seconInStoreReqCarPicCount = seconInStoreReqCarPicCount + 1;
                        } else {
                            showCarPicSelect(0);
                        }
                    } else {
                        showCarPicSelect(0);
                    }
                }
                // hasDownloadPic is set before the asynchronous permission request, so a later
                // answer for the same style does not ask again. styleSelected clears it.
                if (!hasDownloadPic) {
                    hasDownloadPic = true;
                    XXPermissions.with(mContext).permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Only a full grant shows the picker and starts downCarPicAndColor
                            // with the current mList and plate. A partial grant does nothing, and
                            // hasDownloadPic stays set.
                            if (all) {
                                if (!(picAndColorDialog == null)) {
                                    if (isSecondInStore) {
                                        if (seconInStoreReqCarPicCount <= 2) {
                                            seconInStoreReqCarPicCount = seconInStoreReqCarPicCount + 1;
                                        } else {
                                            picAndColorDialog.show();
                                        }
                                    } else {
                                        picAndColorDialog.show();
                                    }
                                }
                                downCarPicAndColor(mList, carNum);
                                return;
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // XXPermissions opens its permission settings screen for the denied
                            // permissions.
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }
                    });
                }
            } else {
                CarPicAndColorBean bean = list.get(0);
                String beanCarNum = bean.getCarNum();
                colorId = bean.getColorId();
                carPicTempletId = bean.getCarPicTempletId();
                // An entry without a plate is applied through setCarColor. The picker opens with
                // it only for a shown or manual request.
                if (X3StringUtils.isEmpty(beanCarNum)) {
                    showCarPicSelect(1);
                    checkStrEmpty();
                    HomeMainCarBean.CarPicTempletEntityBean carPic = new HomeMainCarBean.CarPicTempletEntityBean();
                    carPic.setBrakeResourceUrl(bean.getBrakeResourceUrl());
                    carPic.setColorResourceUrl(bean.getResourceUrl());
                    carPic.setColorRgbCode(bean.getColourRgb());
                    carPic.setLightResourceUrl(bean.getLightResourceUrl());
                    carPic.setMoveJsonResourceUrl(bean.getMoveJsonResourceUrl());
                    carPic.setType(bean.getType());
                    carPic.setTyreResourceUrl(bean.getTyreResourceUrl());
                    setCarColor(carPic, carNum);
                    if (!(picAndColorDialog == null) && (isShow || isManualClick)) {
                        picAndColorDialog.show();
                        picAndColorDialog.changeCarAndPic(mList, carNum, colorId, carPicTempletId);
                    }
                } else {
                    // An entry with a plate resets the selection to 0 and gets a blank bean before
                    // it, giving [blank, entry]. A shown or manual request opens the picker with
                    // both, and an automatic one closes it.
                    colorId = 0;
                    carPicTempletId = 0;
                    showCarPicSelect(1);
                    checkStrEmpty();
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    mList.add(0, new CarPicAndColorBean());
                    if (!(picAndColorDialog == null)) {
                        if (isShow || isManualClick) {
                            picAndColorDialog.show();
                            picAndColorDialog.changeCarAndPic(mList, carNum, colorId, carPicTempletId);
                        } else {
                            picAndColorDialog.dismiss();
                        }
                    }
                }
            }
        } else {
            // Empty result. A colorId of -1 is left as it is, along with the row and image. Any
            // other value is reset to 0 with the no-picture icon.
            if (!(colorId == -1)) {
                colorId = 0;
                carPicTempletId = 0;
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            }
            checkStrEmpty();
            mList = new ArrayList<>();
            mList.add(new CarPicAndColorBean());
            if (!(picAndColorDialog == null)) {
                // An automatic request closes the picker. A manual one opens it with the blank
                // entry, except for a used car, where the picker is left as it is.
                if (!isManualClick) {
                    picAndColorDialog.dismiss();
                    return;
                }
                if (!isUsedCar) {
                    picAndColorDialog.show();
                    picAndColorDialog.changeCarAndPic(mList, carNum, colorId, carPicTempletId);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_bottom_create_car_dialog;
    }

    /**
     * 设置接车单id和车牌
     *
     * @param receiveId 接车单id
     * @param carNum    车牌号
     */
    public void setReceiveId(long receiveId, String carNum) {
        this.receiveId = receiveId;
        this.carNum = carNum;
        // The title and the plate field both show the plate, and checkStrEmpty then rechecks the
        // form.
        tv_title.setText(carNum + "");
        et_car_num.setText(carNum + "");
        checkStrEmpty();
    }

    /**
     * 换车型：the order's car must get a new brand or style, so the saved record is loaded into the
     * form (its needUpdateCarStyle prompt leads to the pickers).
     */
    public void setChangeCarType() {
        showLoading();
        // Loads the saved record for the receiveId given to setReceiveId. The answer goes to
        // changeHomeMainData.
        NetWorkHttp.getApi().getReceiveBase(receiveId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {
                    @Override
                    public void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    public void onDone(HomeMainCarBean data) {
                        hideLoading();
                        changeHomeMainData(data);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    public void changeHomeMainData(HomeMainCarBean item) {
        // A null record changes nothing. Otherwise the ids and plate come first, then the brand or
        // a prompt to change it, then VIN, date, mileage, names and salutation, and last a
        // checkStrEmpty.
        if (null == item) return;
        carBrandId = item.getCarBrandId();
        carStyleId = item.getCarStyleId();
        carTypeId = item.getCarTypeId();
        carId = item.getCarId();
        carNum = item.getCarNum();
        carTempletShow = item.isCarTempletShow();
        tv_title.setText(carNum + "");
        et_car_num.setText(carNum + "");
        // The picture row and rl_one are visible only when the record allows templates.
        ll_car_pic.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
        rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);

        initExtInfo(item);
        boolean needUpdateCarStyle = item.isNeedUpdateCarStyle();
        // When the style has to change, a prompt takes the place of setCarBrand. Both buttons call
        // switchJumpDialog, and cancel also closes this dialog and tells the caller to leave the
        // page.
        if (needUpdateCarStyle) {
            X3PointDialog dialog = new X3PointDialog(mContext, carNum + "",
                    mContext.getString(R.string.x3_car_update_brand_and_type), "",
                    mContext.getString(R.string.x3_affirm_info));
            dialog.show();
            dialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    switchJumpDialog();
                }

                @Override
                public void iBtnCancelClick() {
                    switchJumpDialog();
                    dismiss();
                    if (null != iOnClickCreate) {
                        iOnClickCreate.iOnCancelCurrentPage();
                    }
                }
            });
        } else {
            setCarBrand(item);
        }
        // A pending style update or a brand id of 0 or less also starts requestCarNumRecognition
        // with the record's plate.
        if (needUpdateCarStyle || carBrandId <= 0) {
            requestCarNumRecognition(item.getCarNum());
        }

        // A used-car VIN set through setUsedCarVin takes priority over the saved one. Setting it
        // runs the VIN watcher, which may start a lookup.
        String carVin = "";
        if (X3StringUtils.isEmpty(usedCarVin)) {
            if (!X3StringUtils.isEmpty(item.getCarVin())) {
                carVin = item.getCarVin();
            }
        } else {
            carVin = usedCarVin;
        }
        et_car_vin.setText(carVin);
        if (!X3StringUtils.isEmpty(carVin)) {
            et_car_vin.setSelection(carVin.length());
        }

        moderYear = item.getCarProductionDate();
        if (!X3StringUtils.isEmpty(item.getCarProductionDate())) {
            et_car_time.setVisibility(View.VISIBLE);
            try {
                // format parses the stored date. Chinese, Japanese and Korean locales show it with
                // endFormat, and others use usEndFormat. The endFormat text is split on '-', with
                // part 0 read as selectYear and part 1 as selectMoth.
                String moderTime = LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isKR() ? endFormat.format(format.parse(item.getCarProductionDate()))
                        : usEndFormat.format(format.parse(item.getCarProductionDate()));
                carModelTime = item.getCarProductionDate();
                String[] s = endFormat.format(format.parse(item.getCarProductionDate())).split("-");
                if (!X3StringUtils.isEmpty(s[0])) {
                    selectYear = Integer.parseInt(s[0]);
                }
                if (!X3StringUtils.isEmpty(s[1])) {
                    selectMoth = Integer.parseInt(s[1]);
                }
                et_car_time.setText(moderTime);
                et_car_time.setTextColor(Color.parseColor("#333333"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The label is 14sp with one colour when a value exists and 16sp with another when it
            // does not. Mileage below follows the same rule.
            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_car_time_span.setTextColor(Color.parseColor("#707380"));
        } else {
            carModelTime = "";
            et_car_time.setVisibility(View.GONE);
            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_car_time_span.setTextColor(Color.parseColor("#B1B3BD"));
        }

        customSet = item.getCustomSet();
        String miles = X3StringUtils.isEmpty(item.getEstimateCurrentMiles()) ? "" : item.getEstimateCurrentMiles();
        // A used-car odometer reading passed in with setUsedCarOdometerMile replaces the server's
        // estimate.
        if (!X3StringUtils.isEmpty(usedCarOdometerMile)) {
            miles = usedCarOdometerMile;
        }
        if (X3StringUtils.isEmpty(miles)) {
            tv_total.setText("");
            carCurrentMile = "";
            tv_total.setVisibility(View.GONE);
            tv_miles_span.setTextColor(Color.parseColor("#B1B3BD"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else {
            tv_total.setVisibility(View.VISIBLE);
            tv_miles_span.setTextColor(Color.parseColor("#707380"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The mileage is parsed as a double and truncated, so "12345.9" shows 12345 followed
            // by km.
            nextMiles = (int) Double.parseDouble(miles);
            tv_total.setText(nextMiles + km);
            carCurrentMile = nextMiles + "";
        }

        String perMile = X3StringUtils.isEmpty(item.getPerMiles()) ? "" : item.getPerMiles();
        perMiles = perMile;
        if (X3StringUtils.isEmpty(perMile)) {
            et_miles.setText("");
            // With no per-day value, the current mileage is also cleared, unless it is a used-car
            // odometer reading.
            if (X3StringUtils.isEmpty(usedCarOdometerMile)) {
                carCurrentMile = "";
            }
            et_miles.setVisibility(View.GONE);
        } else {
            et_miles.setVisibility(View.VISIBLE);
            // Rounds the per-day value up. For example, "33.2" becomes 34, and the text reads
            // "34" followed by the unit.
            double per = Double.parseDouble(perMiles);
            int abd = (int) Math.ceil(per);

            et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile) + " " + abd + km);
        }

        // A missing name becomes empty text. The last name goes to et_car_name and the first name
        // to et_car_last_name.
        String carName = X3StringUtils.isEmpty(item.getLastName()) ? "" : item.getLastName();
        et_car_name.setText(carName);
        String last_name = X3StringUtils.isEmpty(item.getFirstName()) ? "" : item.getFirstName();
        et_car_last_name.setText(last_name);

        String salutationStr = item.getSalutation();
        // An empty salutation keeps the previous one. gender is copied even when it is empty.
        if (!X3StringUtils.isEmpty(salutationStr)) {
            this.salutation = salutationStr;
            if (sexAdapter != null) {
                sexAdapter.changeSelectSex(salutationStr);
            }
        }
        gender = item.getGender();

        checkStrEmpty();
    }

    /**
     * The picture row, cancel and the plate camera differ from X3BottomAffirmCarDialog; every other
     * view is handled there.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_car_pic) {// 车图片
            // The picture row needs a brand and a style. Without them, a toast is shown and the
            // brand row is clicked to open its picker.
            if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_car_select_style_ck));
                ll_car_brand.performClick();
                return;
            }
            // A tap makes a manual request that is also shown.
            getCarPicAndColor(carId, carStyleId, false, true, true, carNum);
        } else if (id == R.id.tv_cancel) {// 取消
            // The dialog is closed before the caller gets receiveId.
            dismiss();
            if (null != iOnClickCreate) {
                iOnClickCreate.iOnClickDismiss(receiveId);
            }
        } else if (id == R.id.iv_car_num_take) {
            if (null != iOnClickCreate) {
                iOnClickCreate.onClickRecCarNum();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 重置按钮状态
     */
    public void resetBtn() {
        // resetBtn and resetButton both just call resetButtonRest.
        resetButtonRest();
    }

    /**
     * 重置按钮状态
     */
    public void resetButton() {
        resetButtonRest();
    }

    /**
     * The end of X3BottomAffirmCarDialog's iOnClickAffirm: the form is handed to the order screen
     * instead of updating a receipt. A plate edited in the form means the car info itself changed,
     * not only its type.
     */
    @Override
    void updateCarReceive(CarSelectBean selectBean) {
        // A form started with plate A and submitted with plate B gives true. A form with no
        // starting plate gives false.
        boolean isModifyCarInfo = !X3StringUtils.isEmpty(carNum) && !carNum.equals(selectBean.getCarNum());
        if (null != iOnClickCreate) {
            iOnClickCreate.iOnClickCarBtnNext(selectBean, isModifyCarInfo);
        }
    }

    public void setiOnClick(IOnClickCar iOnClick) {
        // The base class and this class keep the same listener, so base events and create-only
        // events reach one object.
        super.setiOnClick(iOnClick);
        this.iOnClickCreate = iOnClick;
    }

    /**
     * 车型选择. Unlike X3BottomAffirmCarDialog, a new style also clears hasDownloadPic.
     *
     * @param bean
     */
    @Override
    void styleSelected(CarBrandBean bean, CarBrandBean styleBean, boolean isAiIdentifyCarStyle) {
        carBrandName = bean.getLabel();
        carBrandId = Long.parseLong(bean.getValue());
        carStyleName = styleBean.getLabel();
        if (!X3StringUtils.isEmpty(styleBean.getValue())) {
            carStyleId = Long.parseLong(styleBean.getValue());
        }

        // If et_car_brand already reads "brand style" for this choice, the method stops here,
        // though the names and ids above are already updated.
        if (et_car_brand.getText().toString().equals(carBrandName + " " + carStyleName)) {
            return;
        }
        // A new style drops the picker and the download flag, so the next picture request starts
        // with neither. carTypeId goes back to 0 before getShowCarTypeData.
        picAndColorDialog = null;
        hasDownloadPic = false;
        carTypeId = 0;
        showCarPicSelect(0);
        setBrandName(bean);
        getShowCarTypeData(carStyleId);
        // Templates are fetched only when the record allows them and the style did not come from
        // AI recognition. That request is automatic and not shown.
        if (carTempletShow) {
            if (!isAiIdentifyCarStyle) {
                getCarPicAndColor(carId, carStyleId, true, false, false, carNum);
            }
        }
    }

    /**
     * 二手车：manual picture requests without templates keep the picker closed.
     */
    public void setIsUsedCar(boolean isUsedCar) {
        this.isUsedCar = isUsedCar;
    }

    /**
     * 二次进店：the first automatic picture responses do not pop up the picker.
     */
    public void setSecondInStore(boolean isSecondInStore) {
        this.isSecondInStore = isSecondInStore;
        // Resetting the counter makes the second-visit holding back start again with each call.
        this.seconInStoreReqCarPicCount = 0;
    }

    /**
     * The used car's VIN; it also takes priority over the saved one in changeHomeMainData.
     */
    public void setUsedCarVin(String vin) {
        this.usedCarVin = vin;
        if (!X3StringUtils.isEmpty(vin)) {
            et_car_vin.setText(vin);
            et_car_vin.setSelection(et_car_vin.getText().length());
        }
        checkStrEmpty();
    }

    /**
     * The used car's odometer reading, shown as the current mileage. With a production date and no
     * custom per-day value, the per-day mileage is worked out from it.
     */
    public void setUsedCarOdometerMile(String miles) {
        this.usedCarOdometerMile = miles;
        // An empty value is stored but leaves the display unchanged.
        if (X3StringUtils.isEmpty(miles)) {
            return;
        }
        nextMiles = (int) Double.parseDouble(miles);
        carCurrentMile = nextMiles + "";
        tv_total.setVisibility(View.VISIBLE);
        tv_total.setText(nextMiles + km);
        tv_miles_span.setTextColor(Color.parseColor("#707380"));
        tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The per-day mileage is worked out only with a known production date and no custom
        // per-day setting.
        if (!X3StringUtils.isEmpty(carModelTime) && !customSet) {
            getNowPerMiles(nextMiles, carModelTime);
        }
    }

    /**
     * 车牌识别结果：an empty result only shows a hint. Without a brand yet, the plate is also looked
     * up for its VIN, brand and style.
     */
    public void setRecognitionCarNum(String carNum) {
        if (X3StringUtils.isEmpty(carNum)) {
            X3ToastUtils.showMessage(mContext.getString(R.string.x3_no_recognize_car_number));
            return;
        }
        et_car_num.setText(carNum);
        et_car_num.setSelection(carNum.length());
        checkStrEmpty();
        // The plate lookup runs only while no brand is known.
        if (carBrandId <= 0) {
            requestCarNumRecognition(carNum);
        }
    }

    /**
     * Adds the create-form events to the base callbacks. setiOnClick passes one object to both
     * classes.
     */
    public static interface IOnClickCar extends X3BottomAffirmCarDialog.IOnClickCar {
        void iOnClickCarBtnNext(CarSelectBean selectBean, boolean isModifyCarInfo);

        void iOnClickDismiss(long receiveId);

        void iOnCancelCurrentPage();

        void onClickRecCarNum();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and end are reported under the same page name, and dismiss reports the end after
        // closing.
        MobclickAgent.onPageStart("创建车辆车型与客户信息弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MobclickAgent.onPageEnd("创建车辆车型与客户信息弹窗");
    }

    public void setCreateCarFormItemConfigBean(CarCreateConfigBean configBean) {
        // Passes the config on to setCarCreateConfigBean unchanged.
        setCarCreateConfigBean(configBean);
    }
}
