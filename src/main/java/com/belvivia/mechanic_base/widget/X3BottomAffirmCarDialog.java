package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CarSexAdapter;
import com.belvivia.mechanic_base.adapter.main.X3SelectSunNameAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomCarSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3HandStaffBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpdateReceiveCarBean;
import com.belvivia.mechanic_base.bean.main.VinResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.create.X3BindOwnerPhoneActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.ThreadPoolManager;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ImgDownload;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.widget.create.X3SelectedInsureInfoDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedReservePeopleDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * des: 修改车型信息弹窗
 */
public class X3BottomAffirmCarDialog extends X3BaseBottomCarSheetDialog implements View.OnClickListener,
        TextWatcher, X3MemberButtonView.IOnClickAffirm, X3HomeTimeSelectDialog.IOnClickCar,
        X3CarSexAdapter.IOnClickSex, View.OnFocusChangeListener, ViewTreeObserver.OnGlobalLayoutListener,
        X3HomeChangeMileDialog.IonClickChangeMile {
    /**
     * Host activity used to open the phone binding screen and to decide whether loading indicators
     * are shown; only the two-argument constructor sets it.
     */
    private Activity mActivity;
    LinearLayout ll_car_brand;
    TextView tv_brand_name_span, et_car_brand, tv_car_pic_span, tv_car_time_span, et_car_time;
    TextView tv_car_pic, tv_miles_span, et_miles, tv_cancel;
    private ImageView iv_brand_icon, iv_take;
    public ImageView iv_car_num_take;
    ImageView v_pic;
    LottieAnimationView lv_car;

    private NestedScrollView nv_view;
    LinearLayout ll_view, ll_time, ll_mile, ll_car_pic;
    public LinearLayout ll_name;
    public RelativeLayout rl_three;
    private X3MyLinearLayout ll_use_name;
    public LinearLayout ll_car_num;
    public FrameLayout fl_use_name;
    private View v_click;
    private RelativeLayout ll_use;
    EditText et_car_name, et_car_last_name, et_car_vin;
    public EditText et_car_num;
    private X3MemberButtonView btn_next;
    TextView tv_title;
    private RecyclerView rlv_name, rlv_sex;
    TextView tv_total;

    private LinearLayout ll_bind_phone, ll_op, ll_to_shop, ll_insure;
    public LinearLayout ll_op_parent;
    public LinearLayout ll_sex;
    private TextView tv_bind_owner_label, tv_bind_owner, tv_to_shop, tv_to_shop_label, tv_insure, tv_insure_label;
    private TextView tv_charge_ok, tv_charge_no, tv_car_wash_ok, tv_car_wash_no, tv_take_old_ok, tv_take_old_no;
    private RoundLinearLayout rll_more;

    IOnClickCar iOnClick;
    IOnUpdate iOnUpdate;
    RelativeLayout rl_one;
    public ImageView iv_ai_identify_model, iv_brand;
    public LinearLayout ll_vin;
    public TextView tv_car_vin_red_start, tv_bind_owner_phone_start;

    /**
     * Rebuilt from the form on each confirm that passes validation, then passed to
     * updateCarReceive.
     */
    private CarSelectBean selectBean;

    /**
     * gender starts as "MALE" until a record or a salutation choice replaces it. carModelTime
     * holds the production date in the "yyyy-MM-dd HH:mm:ss" form that format parses.
     * carCurrentMile holds the total mileage as text. editeVin, when set from outside, takes
     * precedence over the record's own VIN.
     */
    String carBrandName, carStyleName, gender = "MALE", carTypeName, carModelTime, carCurrentMile, editeVin;
    /**
     * Cleared by every checkStrEmpty run and set once a confirm passes validation, so a second
     * confirm is ignored until a later edit reruns the check.
     */
    private boolean isSubmit;
    /**
     * Ids of the chosen brand, style and type, plus the reception and car ids; zero means nothing
     * is chosen, and a positive carBrandId makes plate recognition keep the current brand.
     */
    long carBrandId, carStyleId, carTypeId, receiveId, carId;
    long colorId;
    /**
     * Template id of the chosen picture; zero when none, and -1 after changeLastCarCut marks a
     * pending custom cut.
     */
    long carPicTempletId;

    private List<String> useNameList, sexList;
    private List<CarBrandBean> nameList, brandBeanList, carBrandList;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private X3HomeTimeSelectDialog timeSelectDialog;
    private X3HomeStyleSelectDialog styleSelectDialog;
    X3CarSexAdapter sexAdapter;
    boolean isToast;
    /**
     * waitingForCarPicTemplet becomes true when a chosen picture resource starts with "/" and is
     * sent on submit. needUpdateMileAndDate shows the date and mileage rows, makes them required
     * in checkStrEmpty, and adds the date and mileage map in updateCarReceive.
     */
    private boolean waitingForCarPicTemplet, needUpdateMileAndDate;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;
    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    /**
     * Bitmap read from assets in initView and written as img_6.png into every downloaded
     * template's images folder.
     */
    private Bitmap img_6;
    /**
     * Last template list returned by the server, kept even when empty.
     */
    List<CarPicAndColorBean> mList;
    /**
     * allNum counts templates with all four resources, and each of them starts five downloads;
     * cuteNum counts finished download callbacks, successful or not. showHomeCarAdapter refreshes
     * the picker once cuteNum reaches allNum times five, so two complete templates refresh it at
     * ten callbacks.
     */
    private long allNum, cuteNum;
    String carNum, salutation;
    /**
     * When positive, replaces the record's estimated current mileage in setCarDataInfo, so it must
     * be set before the record arrives.
     */
    private int carTotalMiles;
    private X3SelectSunNameAdapter sunNameAdapter;

    /**
     * endFormat prints "yyyy-MM", usEndFormat prints "MMM, yyyy" in English, and format parses the
     * full server timestamp.
     */
    SimpleDateFormat endFormat, usEndFormat, format;

    /**
     * Year and month preselected in the production date picker; filled from the record or from the
     * last pick.
     */
    int selectYear, selectMoth;
    int nextMiles;
    /**
     * When non-empty, getNowPerMiles counts days from this date instead of from the production
     * date.
     */
    private String lastMotDate = "";
    /**
     * perMiles is the daily mileage as text; moderYear is the production date handed to the
     * mileage dialog.
     */
    String perMiles, moderYear;
    /**
     * Mileage subtracted from the current total before the daily rate is computed.
     */
    private int lastMotMiles;
    /**
     * True when the daily mileage was entered by hand; choosing a new date then keeps it instead
     * of recomputing it.
     */
    boolean customSet;

    /**
     * Mileage unit suffix read from preferences, "km" when none is stored; it is appended to every
     * mileage text.
     */
    String km;
    private Gson gson;
    private RelativeLayout rl_remark_icon, rl_voice_content;
    private LinearLayout ll_start;
    private X3AloneSoundView as_view;
    private TextView tv_end;
    private EditText et_car_remark;
    /**
     * Binding flag received through setBindOwnerInfo and sent on submit; it is kept apart from
     * isBindingMobile, which the record also sets.
     */
    public Boolean isDoBindingMobile;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;

    /**
     * With this constructor mActivity stays null, so showLoading and hideLoading do nothing.
     */
    public X3BottomAffirmCarDialog(@NonNull Context context) {
        super(context);
    }

    public X3BottomAffirmCarDialog(@NonNull Context context, Activity mActivity) {
        super(context);
        this.mActivity = mActivity;

    }

    /**
     * Shows both the date row and the mileage row only when the record needs them updated.
     */
    private void showNeedMileUpdate() {
        ll_time.setVisibility(needUpdateMileAndDate ? View.VISIBLE : View.GONE);
        ll_mile.setVisibility(needUpdateMileAndDate ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the next unanswered picker: the brand picker when no brand text is shown; otherwise
     * the picture picker when templates are enabled and none of the three picture views is
     * visible. In any other case it does nothing.
     */
    void switchJumpDialog() {
        if (X3StringUtils.isEmpty(et_car_brand.getText().toString())) {
            ll_car_brand.performClick();
        } else if (v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE && tv_car_pic.getVisibility() == View.GONE && carTempletShow) {
            ll_car_pic.performClick();
        }
    }

    /**
     * 请求车牌号识别
     *
     * @param carNumber String 车牌
     */
    void requestCarNumRecognition(String carNumber) {
        // Asks the server to recognise the plate. A returned VIN always fills the VIN field, but
        // brand, style, type and production date are taken only when no brand is known yet and the
        // server returns a positive brand id.
        NetWorkHttp.getApi().getCarNumRecognition(carNumber).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(CarNumRecognitionBean data) {
                        if (data == null) {
                            return;
                        }
                        String vin = data.getVin();
                        if (!X3StringUtils.isEmpty(vin)) {
                            // Setting the VIN text runs the VIN watcher, which can start a VIN
                            // lookup once the grouped text reaches twenty characters.
                            et_car_vin.setText(vin);
                        }
                        // A brand that is already set, for example from the record, is kept, and
                        // only the VIN is filled in.
                        if (carBrandId > 0) {
                            return;
                        }
                        carBrandId = data.getCarBrandId();
                        if (carBrandId > 0) {
                            String brandName = X3StringUtils.isEmpty(data.getCarBrandName()) ? "" : data.getCarBrandName();
                            String styleName = X3StringUtils.isEmpty(data.getCarStyleName()) ? "" : data.getCarStyleName();
                            // With a brand id but no style name, the brand field is shown empty,
                            // while carBrandId keeps the server's id, so a later recognition stops
                            // at the check above.
                            if (X3StringUtils.isEmpty(styleName)) {
                                et_car_brand.setText("");
                                et_car_brand.setVisibility(View.GONE);
                                tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                tv_brand_name_span.setTextColor(Color.parseColor("#B1B3BD"));
                            } else {
                                carBrandName = brandName;
                                carStyleName = styleName;
                                carTypeName = data.getCarTypeName();
                                carBrandId = data.getCarBrandId();
                                carStyleId = data.getCarStyleId();
                                carTypeId = data.getCarTypeId();
                                et_car_brand.setTextColor(Color.parseColor("#333333"));
                                et_car_brand.setText(brandName + " " + styleName);
                                et_car_brand.setVisibility(View.VISIBLE);
                                tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                tv_brand_name_span.setTextColor(Color.parseColor("#707380"));
                                // A picker left open from an earlier tap is closed, because the
                                // brand is now filled.
                                if (null != brandSelectDialog) {
                                    brandSelectDialog.dismiss();
                                }
                            }
                            String productionDate = data.getProductionDate();
                            if (!X3StringUtils.isEmpty(productionDate)) {
                                et_car_time.setVisibility(View.VISIBLE);
                                try {
                                    // The server date is shown as "yyyy-MM" for Simplified Chinese
                                    // and as "MMM, yyyy" otherwise, so "2019-06-01 00:00:00"
                                    // becomes "2019-06" or "Jun, 2019". If parsing fails, the
                                    // field is visible but carModelTime and its text stay as they
                                    // were.
                                    String moderTime = LanguageUtiles.isZhRCN() ? endFormat.format(format.parse(productionDate))
                                            : usEndFormat.format(format.parse(productionDate));
                                    carModelTime = data.getProductionDate();
                                    et_car_time.setText(moderTime);
                                    et_car_time.setTextColor(Color.parseColor("#333333"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                tv_car_time_span.setTextColor(Color.parseColor("#707380"));
                            } else {
                                // Without a production date, China mode clears carModelTime; other
                                // regions keep the old value even though the field is hidden.
                                if (X3Constent.isChina()) {
                                    carModelTime = "";
                                }
                                et_car_time.setVisibility(View.GONE);
                                tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                tv_car_time_span.setTextColor(Color.parseColor("#B1B3BD"));
                            }
                            checkStrEmpty();
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Fills the brand row and the car picture from a loaded record; an empty style name leaves the
     * brand field empty even when a brand name exists.
     */
    void setCarBrand(HomeMainCarBean item) {
        String brandName = X3StringUtils.isEmpty(item.getCarBrandName()) ? "" : item.getCarBrandName();
        String styleName = X3StringUtils.isEmpty(item.getCarStyleName()) ? "" : item.getCarStyleName();
        iv_brand_icon.setVisibility(View.INVISIBLE);

        if (X3StringUtils.isEmpty(styleName)) {
            et_car_brand.setText("");
            et_car_brand.setVisibility(View.GONE);
            tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv_brand_name_span.setTextColor(Color.parseColor("#B1B3BD"));
        } else {
            et_car_brand.setTextColor(Color.parseColor("#333333"));
            et_car_brand.setText(brandName + " " + styleName);
            et_car_brand.setVisibility(View.VISIBLE);
            tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_brand_name_span.setTextColor(Color.parseColor("#707380"));

            carBrandName = brandName;
            carStyleName = styleName;
            carTypeName = item.getCarTypeName();
            Glide.with(mContext).load(X3StringUtils.getImageUrl(item.getCarBrandResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false)
                            .dontAnimate())
                    .into(iv_brand_icon);
        }

        // A record with a colour or template id shows its stored template, or the placeholder
        // image when the template entity is missing. A record with neither asks the server for
        // templates and auto-picks the first one, but only when templates are enabled.
        colorId = item.getColorId();
        carPicTempletId = item.getCarPicTempletId();
        if (colorId != 0 || carPicTempletId != 0) {
            HomeMainCarBean.CarPicTempletEntityBean carPicTempletEntity = item.getCarPicTempletEntityBean();
            if (null == carPicTempletEntity) {
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            } else {
                setCarColor(carPicTempletEntity, item.getCarNum());
            }
        } else {
            if (carTempletShow) {
                getCarPicAndColor(carId, carStyleId, false, item.getCarNum());
            }
        }
        checkStrEmpty();
    }

    /**
     * 获取车颜色和图片
     */
    void getCarPicAndColor(long carId, long styleId, boolean isJump, String carNumber) {
        // Fetches picture templates for a style. Without a positive style id, it resets the
        // picture row to the empty state, which also zeroes colorId and carPicTempletId, and sends
        // nothing. With isJump true the picker dialog opens when data arrives; with false the
        // first template is auto-selected. Either way the list then goes to downCarPicAndColor.
        Map<String, Object> pams = new HashMap<>();
        if (carId > 0) {
            pams.put("carId", carId);
        }
        pams.put("carNum", carNumber);
        if (styleId > 0) {
            pams.put("carStyleId", styleId);
        } else {
            showCarPicSelect(0);
            return;
        }
        NetWorkHttp.getApi().showCarPicAndColor(pams).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarPicAndColorBean>>("3095") {
                    @Override
                    public void onDone(List<CarPicAndColorBean> data) {
                        mList = data;
                        // An empty or missing list shows the placeholder image, so the picture
                        // requirement in checkStrEmpty is still met.
                        if (X3StringUtils.isListEmpty(data)) {
                            showCarPicSelect(1);
                            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            return;
                        }
                        if (isJump) {
                            // The picker only opens if initPicAndColorDialog has created it; a tap
                            // on the picture row does that before calling here.
                            if (null != picAndColorDialog) {
                                picAndColorDialog.show();
                            }
                        } else {
                            // Auto-selection takes the first template's colour and template ids,
                            // so submit sends them even if the user never opens the picker.
                            CarPicAndColorBean bean = data.get(0);
                            colorId = bean.getColorId();
                            carPicTempletId = bean.getCarPicTempletId();
                            setColorCarPic(bean);
                        }
                        downCarPicAndColor(data, carNumber);
                    }

                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * 下载，加载各个图片
     *
     * @param data
     * @param carNum
     */
    final void downCarPicAndColor(List<CarPicAndColorBean> data, String carNum) {
        // Starts background downloads for every T_JSON template that has all four resources. Each
        // file goes under storage path plus plate plus colour code: carMove.json in that folder,
        // and img_2 (tyre), img_3 (brake), img_4 and img_5 (picture) in its images folder. The
        // list is handed to the picker straight away, and showHomeCarAdapter refreshes it again
        // once the download count completes.
        allNum = 0;
        cuteNum = 0;
        for (int p = 0; p < data.size(); p++) {
            String type = data.get(p).getType();
            String colourRgb = data.get(p).getColourRgb();
            if ("T_JSON".equals(type)) {
                // img_6 is written for every T_JSON template, before the completeness check below,
                // so even incomplete templates get a folder.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", "img_6.png", img_6);

                String moveJsonResourceUrl = data.get(p).getMoveJsonResourceUrl();

                String tyreResourceUrl = X3StringUtils.getImageUrl(data.get(p).getTyreResourceUrl());
                String brakeResourceUrl = X3StringUtils.getImageUrl(data.get(p).getBrakeResourceUrl());
                String picUrl = X3StringUtils.getImageUrl(data.get(p).getPicUrl());

                if (!X3StringUtils.isEmpty(moveJsonResourceUrl) && !X3StringUtils.isEmpty(data.get(p).getTyreResourceUrl())
                        && !X3StringUtils.isEmpty(data.get(p).getBrakeResourceUrl()) && !X3StringUtils.isEmpty(data.get(p).getPicUrl())) {
                    // One template adds one to allNum but starts five downloads, the animation
                    // JSON plus four images; this five is the factor showHomeCarAdapter compares
                    // against.
                    allNum++;
                    String carMovePath = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb;
                    downloadDropFile(moveJsonResourceUrl, carMovePath, false);

                    String imageUrl2 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
                    downCarJsonImageUrl(imageUrl2, tyreResourceUrl, "img_2.png", false);

                    String imageUrl3 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
                    downCarImageUrl(imageUrl3, picUrl, "img_4.png", false);

                    String imageUrl4 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
                    downCarImageUrl(imageUrl4, brakeResourceUrl, "img_3.png", false);

                    String imageUrl5 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
                    downCarImageUrl(imageUrl5, picUrl, "img_5.png", false);
                }
            }
        }
        // The progress bar is hidden as soon as downloads are started, not when they finish.
        if (null != picAndColorDialog) {
            picAndColorDialog.hidePrograssBar();
            picAndColorDialog.changeCarAndPic(data, carNum, colorId, carPicTempletId);
        }
    }

    /**
     * 设置颜色和图片
     *
     * @param bean
     */
    final void setCarColor(HomeMainCarBean.CarPicTempletEntityBean bean, String carNum) {
        // Shows a record's stored template. The colour code prefers getColorRgbCode and falls back
        // to the colourRgb field. It names the storage folder, so setOneLottie must derive the
        // same code from picBean to find the files written here.
        String colourRgb = X3StringUtils.isEmpty(bean.getColorRgbCode()) ? bean.colourRgb : bean.getColorRgbCode();
        this.picBean = bean;
        String type = bean.getType();
        // T_JSON templates are played as an animation in lv_car; any other type is shown as a
        // static image in v_pic.
        if ("T_JSON".equals(type)) {
            showCarPicSelect(2);
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", "img_6.png", img_6);
            String moveJsonResourceUrl = bean.getMoveJsonResourceUrl();

            String tyreResourceUrl = X3StringUtils.getImageUrl(bean.getTyreResourceUrl());
            String brakeResourceUrl = X3StringUtils.getImageUrl(bean.getBrakeResourceUrl());
            String picUrl = X3StringUtils.getImageUrl(bean.getColorResourceUrl());

            // Counters restart, and allNum becomes one further down, so five callbacks are
            // expected. Each callback with isOne true calls setOneLottie, so the animation is
            // reloaded as each file lands.
            allNum = 0;
            cuteNum = 0;
            // If any of the four resources is missing, the placeholder image is set on the
            // animation view and no download starts.
            if (X3StringUtils.isEmpty(moveJsonResourceUrl) || X3StringUtils.isEmpty(bean.getTyreResourceUrl())
                    || X3StringUtils.isEmpty(bean.getBrakeResourceUrl()) || X3StringUtils.isEmpty(bean.getColorResourceUrl())
            ) {
                lv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                return;
            }
            allNum++;
            String carMovePath = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb;
            downloadDropFile(moveJsonResourceUrl, carMovePath, true);

            String imageUrl2 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
            downCarJsonImageUrl(imageUrl2, tyreResourceUrl, "img_2.png", true);

            String imageUrl3 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
            downCarImageUrl(imageUrl3, picUrl, "img_4.png", true);

            String imageUrl4 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
            downCarImageUrl(imageUrl4, brakeResourceUrl, "img_3.png", true);

            String imageUrl5 = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images";
            downCarImageUrl(imageUrl5, picUrl, "img_5.png", true);

        } else {
            showCarPicSelect(1);
            Glide.with(mContext).load(X3StringUtils.getImageUrl(bean.getColorResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false)
                            .dontAnimate())
                    .into(v_pic);
        }
    }

    /**
     * 设置一个lottie动画
     */
    private void setOneLottie() {
        // Plays the downloaded animation for picBean, so picBean and carNum must be set first, as
        // setCarColor does. Image assets are read from the plate-and-colour images folder, and a
        // file that can't be opened yields a null bitmap. The composition JSON is read from
        // carMove.json in the same folder.
        showCarPicSelect(2);
        String colourRgb = X3StringUtils.isEmpty(picBean.getColorRgbCode()) ? picBean.colourRgb : picBean.getColorRgbCode();
        lv_car.setRepeatCount(LottieDrawable.INFINITE);
        lv_car.setImageAssetDelegate(asset -> {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images/" + asset.getFileName());
                return BitmapFactory.decodeStream(fis);
            } catch (Exception e) {
                return null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        String carJson = X3FileUtils.readBeanFromSdCard(X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/carMove.json");

        // The cache key ties the parsed composition to the colour code, so a later call for the
        // same colour may reuse an earlier parse.
        LottieCompositionFactory.fromJsonString(carJson, "move" + colourRgb).addListener(result -> {
            lv_car.setComposition(result);
            lv_car.setProgress(0);
            lv_car.playAnimation();
        });
    }

    private void showHomeCarAdapter() {

        // Refreshes the picker's list only once every expected download has reported back. For
        // example, with three complete templates, allNum is 3 and the refresh waits for fifteen
        // callbacks.
        if (cuteNum >= allNum * 5) {
            if (null != picAndColorDialog) {
                picAndColorDialog.hidePrograssBar();
                RecyclerView.Adapter adapter = picAndColorDialog.getBottomHomeCarAndColorAdapter();
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 检查不能为空的是否为空
     */
    final boolean checkStrEmpty() {
        // Recomputes whether the form can be submitted, sets the confirm button from the result
        // and returns it. It also clears isSubmit, so any edit re-arms confirm after a submit.
        isSubmit = false;
        boolean carPicsuccess = false;
        // The picture requirement is met when either image view or the cut-out notice is visible,
        // or when the car has no templates at all.
        if (v_pic.getVisibility() == View.VISIBLE || lv_car.getVisibility() == View.VISIBLE || (tv_car_pic.getVisibility() == View.VISIBLE
                && !mContext.getString(R.string.x3_please_select_car_pic).equals(tv_car_pic.getText().toString()))) {
            carPicsuccess = true;
        }
        if (!carTempletShow) {
            carPicsuccess = true;
        }

        // The name check reads et_car_name, which setCarDataInfo fills from the record's last
        // name.
        boolean isOwnerFirstNameEnable = true;
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isFirstNameRequired()) {
            isOwnerFirstNameEnable = !X3StringUtils.isEmpty(et_car_name.getText().toString());
        }
        boolean isBindOwnerPhoneEnable = true;
        // The bound phone is required only when the configuration asks for it and the form was not
        // opened from "edite_car_info".
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired() && !"edite_car_info".equalsIgnoreCase(formSource)) {
            isBindOwnerPhoneEnable = !X3StringUtils.isEmpty(bindOwnerPhoneNum);
        }
        boolean isVinEnable = true;
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isVinRequired()) {
            isVinEnable = !X3StringUtils.isEmpty(et_car_vin.getText().toString());
        }
        boolean canShowConfirmBtn = false;
        // When mileage and date must be updated, the check also needs the daily mileage text, plus
        // a date text that is neither empty nor the red prompt that iOnClickAffirm writes there.
        if (needUpdateMileAndDate) {
            if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName) && carPicsuccess &&
                    isOwnerFirstNameEnable &&
                    !X3StringUtils.isEmpty(et_miles.getText().toString()) && !X3StringUtils.isEmpty(et_car_num.getText().toString()) &&
                    !X3StringUtils.isEmpty(et_car_time.getText().toString()) && !mContext.getString(R.string.x3_please_select_car_time).equals(et_car_time.getText().toString())
                    && isVinEnable && isBindOwnerPhoneEnable) {
                canShowConfirmBtn = true;
            }

            X3LogUtils.e("isSubmit1", "============================= ");
            X3LogUtils.e("isSubmit1", "carBrandName = " + carBrandName);
            X3LogUtils.e("isSubmit1", "carStyleName = " + carStyleName);
            X3LogUtils.e("isSubmit1", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
            X3LogUtils.e("isSubmit1", "et_car_num = " + et_car_num.getText().toString());
            X3LogUtils.e("isSubmit1", "et_miles = " + et_miles.getText().toString());
            X3LogUtils.e("isSubmit1", "et_car_time = " + et_car_time.getText().toString());
            X3LogUtils.e("isSubmit1", "isVinEnable = " + isVinEnable);
            X3LogUtils.e("isSubmit1", "isBindOwnerPhoneEnable = " + isBindOwnerPhoneEnable);
        } else {
            if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName) && carPicsuccess &&
                    isOwnerFirstNameEnable &&
                    !X3StringUtils.isEmpty(et_car_num.getText().toString()) && isVinEnable && isBindOwnerPhoneEnable) {
                canShowConfirmBtn = true;
            }

            X3LogUtils.e("isSubmit", "carBrandName = " + carBrandName);
            X3LogUtils.e("isSubmit", "carStyleName = " + carStyleName);
            X3LogUtils.e("isSubmit", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
            X3LogUtils.e("isSubmit", "et_car_num = " + et_car_num.getText().toString());
            X3LogUtils.e("isSubmit", "isVinEnable = " + isVinEnable);
            X3LogUtils.e("isSubmit", "isBindOwnerPhoneEnable = " + isBindOwnerPhoneEnable);
        }
        btn_next.changeBtnStatusButClick(canShowConfirmBtn);
        return canShowConfirmBtn;
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    /**
     * Binds the views, applies the form configuration, wires listeners and text watchers, and
     * builds the salutation and surname lists. The configuration only takes effect if it was set
     * before this runs.
     */
    @Override
    public void initView() {
        gson = new Gson();
        km = (String) SpHelper.getData("MileageUnit", "km");
        ll_car_brand = getView(R.id.ll_car_brand);
        tv_brand_name_span = getView(R.id.tv_brand_name_span);
        et_car_brand = getView(R.id.et_car_brand);
        iv_brand_icon = getView(R.id.iv_brand_icon);
        nv_view = getView(R.id.nv_view);
        ll_view = getView(R.id.ll_view);
        v_click = getView(R.id.v_click);
        v_divider_mile = getView(R.id.v_divider_mile);

        ll_sex = getView(R.id.ll_sex);
        ll_name = getView(R.id.ll_name);
        fl_use_name = getView(R.id.fl_use_name);
        rl_three = getView(R.id.rl_three);
        ll_op_parent = getView(R.id.ll_op_parent);
        et_car_num = getView(R.id.et_car_num);
        ll_car_num = getView(R.id.ll_car_num);
        iv_car_num_take = getView(R.id.iv_car_num_take);


        ll_car_pic = getView(R.id.ll_car_pic);
        tv_car_pic_span = getView(R.id.tv_car_pic_span);
        tv_car_pic = getView(R.id.tv_car_pic);
        v_pic = getView(R.id.v_pic);
        lv_car = getView(R.id.lv_car);
        tv_title = getView(R.id.tv_title);
        ll_time = getView(R.id.ll_time);
        tv_car_time_span = getView(R.id.tv_car_time_span);
        et_car_time = getView(R.id.et_car_time);
        ll_mile = getView(R.id.ll_mile);
        tv_miles_span = getView(R.id.tv_miles_span);
        et_miles = getView(R.id.et_miles);
        et_car_name = getView(R.id.et_car_name);
        et_car_vin = getView(R.id.et_car_vin);
        iv_take = getView(R.id.iv_take);
        tv_cancel = getView(R.id.tv_cancel);
        btn_next = getView(R.id.btn_next);
        ll_use_name = getView(R.id.ll_use_name);
        rlv_name = getView(R.id.rlv_name);
        et_car_last_name = getView(R.id.et_car_last_name);
        ll_use = getView(R.id.ll_use);
        rlv_sex = getView(R.id.rlv_sex);
        tv_total = findViewById(R.id.tv_total);

        rll_more = getView(R.id.rll_more);
        ll_op = getView(R.id.ll_op);
        v_op_divider_top = getView(R.id.v_op_divider_top);
        tv_op = getView(R.id.tv_op);
        iv_op = getView(R.id.iv_op);

        v_divider_more_expand = getView(R.id.v_divider_more_expand);
        tv_bind_owner_label = getView(R.id.tv_bind_owner_label);
        tv_bind_owner = getView(R.id.tv_bind_owner);
        ll_to_shop = getView(R.id.ll_to_shop);
        tv_to_shop = getView(R.id.tv_to_shop);
        tv_to_shop_label = getView(R.id.tv_to_shop_label);
        ll_insure = getView(R.id.ll_insure);
        ll_bind_phone = getView(R.id.ll_bind_phone);
        tv_insure = getView(R.id.tv_insure);
        tv_insure_label = getView(R.id.tv_insure_label);
        tv_charge_ok = getView(R.id.tv_charge_ok);
        tv_charge_no = getView(R.id.tv_charge_no);
        tv_car_wash_ok = getView(R.id.tv_car_wash_ok);
        tv_car_wash_no = getView(R.id.tv_car_wash_no);
        tv_take_old_ok = getView(R.id.tv_take_old_ok);
        tv_take_old_no = getView(R.id.tv_take_old_no);
        rl_one = getView(R.id.rl_one);
        iv_ai_identify_model = getView(R.id.iv_ai_identify_model);
        iv_brand = getView(R.id.iv_brand);
        ll_vin = getView(R.id.ll_vin);
        tv_car_vin_red_start = getView(R.id.tv_car_vin_red_start);
        tv_bind_owner_phone_start = getView(R.id.tv_bind_owner_phone_start);
        rlv_fuel_type = getView(R.id.rlv_fuel_type);
        ll_fuel_type = getView(R.id.ll_fuel_type);
        tv_first_name_red_start = getView(R.id.tv_first_name_red_start);
        tv_bind_owner_phone_start_2 = getView(R.id.tv_bind_owner_phone_start_2);


        if (mCreateCarFormItemConfigBean != null) {
            // The VIN row, its required marker and the input hint all follow the configuration; a
            // required VIN gets the must-input hint.
            ll_vin.setVisibility(mCreateCarFormItemConfigBean.isVinShow() ? View.VISIBLE : View.GONE);
            tv_car_vin_red_start.setVisibility(mCreateCarFormItemConfigBean.isVinRequired() ? View.VISIBLE : View.GONE);
            et_car_vin.setHint(mCreateCarFormItemConfigBean.isVinRequired() ? X3StringUtils.getInstance().getResourcesString(R.string.x3_must_input)
                    : X3StringUtils.getInstance().getResourcesString(R.string.x3_no_must_input));
            ll_fuel_type.setVisibility(mCreateCarFormItemConfigBean.isFuelTypeShow() ? View.VISIBLE : View.GONE);
            // The fuel type list is built only when the row is shown.
            if (mCreateCarFormItemConfigBean.isFuelTypeShow()) {
                initFuelTypeRlv(mCreateCarFormItemConfigBean.getFuelTypeList());
            }
            ll_sex.setVisibility(mCreateCarFormItemConfigBean.isSalutationShow() ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the name row aligned whether or not the required
            // marker shows.
            tv_first_name_red_start.setVisibility(mCreateCarFormItemConfigBean.isFirstNameRequired() ? View.VISIBLE : View.INVISIBLE);

            // When folding is off, the extras section is expanded by a simulated click after
            // layout, which flips isOpInfoShow from false to true.
            if (!mCreateCarFormItemConfigBean.isFoldingDisplay()) {
                rll_more.post(() -> {
                    rll_more.performClick();
                });
            }

            tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
        }

        tv_charge_ok.setOnClickListener(this);
        tv_charge_no.setOnClickListener(this);
        tv_car_wash_ok.setOnClickListener(this);
        tv_car_wash_no.setOnClickListener(this);
        tv_take_old_ok.setOnClickListener(this);
        tv_take_old_no.setOnClickListener(this);
        ll_insure.setOnClickListener(this);
        ll_to_shop.setOnClickListener(this);
        ll_bind_phone.setOnClickListener(this);

        rll_more.setOnClickListener(this);
        ll_mile.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_car_brand.setOnClickListener(this);
        ll_car_pic.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        btn_next.setiOnClickAffirm(this);
        iv_take.setOnClickListener(this);
        iv_car_num_take.setOnClickListener(this);
        iv_ai_identify_model.setOnClickListener(this);
        iv_brand.setOnClickListener(this);
        boolean isOpenVinRec = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // The VIN camera button is hidden when the IS_OPEN_SDK preference is true; INVISIBLE keeps
        // its space in the row.
        iv_take.setVisibility(isOpenVinRec ? View.INVISIBLE : View.VISIBLE);

        ll_use.setOnClickListener(this);
        // Setting a listener, even an empty one, makes the suggestion strip clickable, so taps on
        // it are consumed instead of reaching views below.
        ll_use_name.setOnClickListener(v -> {
        });
        // The overlay shown while the keyboard is up closes the keyboard when tapped.
        v_click.setOnClickListener(v -> {
            hideKeyboard(et_car_name.getWindowToken());
        });

        rl_remark_icon = getView(R.id.rl_remark_icon);
        ll_start = getView(R.id.ll_start);
        as_view = getView(R.id.as_view);
        tv_end = getView(R.id.tv_end);
        et_car_remark = getView(R.id.et_car_remark);
        rl_voice_content = getView(R.id.rl_voice_content);

        rl_remark_icon.setOnClickListener(this);

        // The confirm button starts disabled until checkStrEmpty first passes.
        btn_next.changeBtnStatusButClick(false);

        // Shows lowercase letters as uppercase without changing the stored text, which is why
        // iOnClickAffirm still uppercases the VIN before sending it.
        et_car_vin.setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            protected char[] getOriginal() {
                char[] chars = new char[26];
                chars[0] = 'a';
                chars[1] = 'b';
                chars[2] = 'c';
                chars[3] = 'd';
                chars[4] = 'e';
                chars[5] = 'f';
                chars[6] = 'g';
                chars[7] = 'h';
                chars[8] = 'i';
                chars[9] = 'j';
                chars[10] = 'k';
                chars[11] = 'l';
                chars[12] = 'm';
                chars[13] = 'n';
                chars[14] = 'o';
                chars[15] = 'p';
                chars[16] = 'q';
                chars[17] = 'r';
                chars[18] = 's';
                chars[19] = 't';
                chars[20] = 'u';
                chars[21] = 'v';
                chars[22] = 'w';
                chars[23] = 'x';
                chars[24] = 'y';
                chars[25] = 'z';
                return chars;
            }

            @Override
            protected char[] getReplacement() {
                char[] chars = new char[26];
                chars[0] = 'A';
                chars[1] = 'B';
                chars[2] = 'C';
                chars[3] = 'D';
                chars[4] = 'E';
                chars[5] = 'F';
                chars[6] = 'G';
                chars[7] = 'H';
                chars[8] = 'I';
                chars[9] = 'J';
                chars[10] = 'K';
                chars[11] = 'L';
                chars[12] = 'M';
                chars[13] = 'N';
                chars[14] = 'O';
                chars[15] = 'P';
                chars[16] = 'Q';
                chars[17] = 'R';
                chars[18] = 'S';
                chars[19] = 'T';
                chars[20] = 'U';
                chars[21] = 'V';
                chars[22] = 'W';
                chars[23] = 'X';
                chars[24] = 'Y';
                chars[25] = 'Z';
                return chars;
            }
        });

        // Groups the VIN with spaces after the fourth, eighth and twelfth characters. Typing
        // "ABCDEFGHJKLMNPRST" shows "ABCD EFGH JKLM NPRST", which is twenty characters.
        et_car_vin.addTextChangedListener(new TextWatcher() {

            char kongge = ' ';
            private StringBuffer buffer = new StringBuffer();
            int beforeTextLength = 0;
            int onTextLength = 0;
            int konggeNumberB = 0;
            private CharSequence beforeChar;
            private char[] tempChar;
            int location = 0;
            boolean isChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before each edit it records the old length, empties the buffer and counts the
                // spaces already present, so afterTextChanged can tell how many spaces it added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == kongge) {
                        konggeNumberB++;
                    }
                }

                // isAutoRecVin defaults to true, which always allows a lookup; otherwise a lookup
                // is allowed only if the text before this edit was already twenty characters long.
                if (isAutoRecVin) {
                    canCheckVin = true;
                } else {
                    if (et_car_vin.getText().toString().trim().length() == 20) {
                        canCheckVin = true;
                    } else {
                        canCheckVin = false;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Reformatting is skipped when the length didn't change, when the text is three
                // characters or fewer, or when this change is the reformatting setText itself. In
                // that nested pass isChanged is still true, so it is reset here instead of
                // looping.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // Cursor correction: the cursor moves right by the number of spaces added
                    // beyond those counted before the edit. For example, typing a fifth character
                    // into "ABCD" adds one space, so the cursor moves one place further.
                    location = et_car_vin.getSelectionEnd();
                    int index = 0;
                    // All spaces are removed first, then reinserted at buffer positions four, nine
                    // and fourteen; each insertion counts toward indexA.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == kongge) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    int indexA = 0;
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || i == 9 || i == 14) {
                            buffer.insert(i, kongge);
                            indexA++;
                        }
                    }
                    if (indexA > konggeNumberB) {
                        location += (indexA - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String formattedVin = buffer.toString();
                    // The cursor is clamped to the new text length, and below to twenty, so
                    // setSelection never gets an index outside the text.
                    if (location > formattedVin.length()) {
                        location = formattedVin.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    et_car_vin.setText(formattedVin);
                    Editable etable = et_car_vin.getText();
                    if (location > 20) {
                        location = 20;
                    }
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
                checkStrEmpty();
                // Only China mode looks up the car type. The lookup runs only for a complete
                // grouped VIN (seventeen characters plus three spaces), when canCheckVin allows it
                // and no lookup is in flight. Spaces are removed before sending.
                if (X3Constent.isChina() && (s.toString().trim().length() == 20 && canCheckVin && !interceptRequest)) {
                    vinToCarType(removeSpace(s.toString().trim()));
                }
            }
        });
        // Name edits go to this class's afterTextChanged, which revalidates the form and filters
        // the surname suggestions.
        et_car_name.addTextChangedListener(this);

        // Plate edits, including setText calls from code, rerun validation.
        et_car_num.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                checkStrEmpty();
            }
        });
        endFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        usEndFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Loaded once here and later copied into each template folder as img_6.png.
        img_6 = X3ImgDownload.getImageFromAssetsFile("img_6.png", mContext);
        sexList = new ArrayList<>();

        rlv_sex.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The salutation list is chosen by the country code from X3Constent; a non-empty
        // salutation list in the cached configuration replaces it below.
        switch (X3Constent.getCountrySex()) {
            case 0:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.cn_tw_gender)));
                break;
            case 2:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.de_gender)));
                break;
            case 3:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.jp_gender)));
                break;
            case 4:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.norway_gender)));
                break;
            case 5:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.th_gender)));
                break;
            case 6:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.ru_gender)));
                break;
            case 7:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.ar_gender)));
                break;
            case 8:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.kr_gender)));
                break;
            default:
                sexList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.my_uk_us_gender)));
                break;
        }

        CarCreateConfigBean carConfig = CarCreateConfigHelper.getCarConfig();
        if (carConfig != null && !X3StringUtils.isListEmpty(carConfig.getSalutationList())) {
            sexList = carConfig.getSalutationList();
        }

        sexAdapter = new X3CarSexAdapter(mContext);
        rlv_sex.setAdapter(sexAdapter);
        sexAdapter.setiOnClickSex(this);
        sexAdapter.changeSexAdapter(sexList);

        int wichCountry = X3Constent.getWhichCountry();
        useNameList = new ArrayList<>();
        // Surname suggestions come from a per-country asset JSON; unknown codes use the same file
        // as case 3.
        switch (wichCountry) {
            case 0:// 中国
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/cn_firstName.json");
                break;
            case 1:// 中国台湾
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/tw_firstName.json");
                break;
            case 2:// 马来西亚
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/my_firstName.json");
                break;
            case 3:// 英国
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/uk_firstName.json");
                break;
            case 4:// 德国
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/de_firstName.json");
                break;
            case 5:// 美国
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/us_firstName.json");
                break;
            case 6:// 爱尔兰
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/ie_firstName.json");
                break;
            case 7:// 日本
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/jp_firstName.json");
                break;
            case 8:// 挪威
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/nor_firstName.json");
                break;
            case 9:// 泰国
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/th_firstName.json");
                break;
            case 10:// 俄罗斯
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/ru_firstName.json");
                break;
            case 11:// 阿拉伯语
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/ar_firstName.json");
                break;
            default:
                useNameList = X3StringUtils.getAssetsForUseName(mContext, "first_name/uk_firstName.json");
                break;
        }

        // When surnames are hidden, the suggestion list is cleared and both surname views are
        // hidden. Otherwise a non-empty cached surname list replaces the asset list.
        if (CarCreateConfigHelper.isHideLastNameFlag()) {
            useNameList.clear();
            fl_use_name.setVisibility(View.GONE);
            ll_use.setVisibility(View.GONE);
        } else {
            if (!X3StringUtils.isListEmpty(CarCreateConfigHelper.getCacheLastName())) {
                useNameList.clear();
                useNameList.addAll(CarCreateConfigHelper.getCacheLastName());
            }
        }

        // Layout changes drive the keyboard check in onGlobalLayout, which lifts the form above
        // the suggestion strip.
        et_car_name.getViewTreeObserver().addOnGlobalLayoutListener(this);

        rlv_name.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sunNameAdapter = new X3SelectSunNameAdapter(useNameList, mContext);
        rlv_name.setAdapter(sunNameAdapter);
        // Tapping a suggestion fills the name and puts the cursor at its end.
        sunNameAdapter.setiOnClickSelect(s -> {
            et_car_name.setText(s + "");
            et_car_name.setSelection(s.length());
        });

        // Wraps each surname as a CarBrandBean label so the full-list name picker opened from
        // ll_use can show them.
        nameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(useNameList)) {
            for (String name : useNameList) {
                CarBrandBean bean = new CarBrandBean();
                bean.setLabel(name);
                nameList.add(bean);
            }
        }

        et_car_name.setOnFocusChangeListener(this);
        et_car_vin.setOnFocusChangeListener(this);
        et_car_last_name.setOnFocusChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.x3_bottom_affirm_car_dialog;
    }

    /**
     * When true, the first VIN lookup result only shows the placeholder picture instead of opening
     * the picture picker; vinToCarType then clears the flag.
     */
    public void setIsCarEdite(boolean isEditeCarFirstEnter) {
        this.isEditeCarFirstEnter = isEditeCarFirstEnter;
    }

    /**
     * 设置车信息
     *
     * @param receiveId
     * @param needUpdateMileAndDate 是否需要更新里程和日期
     */
    public void setCarInfo(long receiveId, boolean needUpdateMileAndDate) {
        // Stores the reception id and the mileage flag, then loads the record; the loading
        // indicator is hidden on error, when there is no network, and on success.
        this.receiveId = receiveId;
        this.needUpdateMileAndDate = needUpdateMileAndDate;
        showNeedMileUpdate();
        showLoading();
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
                        setCarDataInfo(data);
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

    public void setCarDataInfo(HomeMainCarBean item) {
        // A null record leaves the form untouched.
        if (null == item) return;
        showNeedMileUpdate();
        carBrandId = item.getCarBrandId();
        carStyleId = item.getCarStyleId();
        carTypeId = item.getCarTypeId();
        carId = item.getCarId();
        carNum = item.getCarNum();
        // carTempletShow controls whether the picture row shows and whether checkStrEmpty requires
        // a picture at all.
        carTempletShow = item.isCarTempletShow();
        tv_title.setText(carNum + "");
        et_car_num.setText(carNum + "");
        ll_car_pic.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
        rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);

        // Extras are filled before the brand, so their labels are ready even when the brand step
        // stops at the update prompt.
        initExtInfo(item);
        boolean needUpdateCarStyle = item.isNeedUpdateCarStyle();
        // A record whose style must be updated shows a prompt instead of filling the brand. Both
        // buttons open the next missing picker, and cancel also closes this dialog.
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
                }
            });
        } else {
            setCarBrand(item);
        }
        // Plate recognition fills brand, style and date when the style needs an update or the
        // record has no brand.
        if (needUpdateCarStyle || carBrandId <= 0) {
            requestCarNumRecognition(item.getCarNum());
        }

        // A preset VIN from setEditeVin wins over the record's VIN; setting the text runs the VIN
        // watcher, which may start a lookup.
        String carVin = "";
        if (X3StringUtils.isEmpty(editeVin)) {
            if (!X3StringUtils.isEmpty(item.getCarVin())) {
                carVin = item.getCarVin();
            }
        } else {
            carVin = editeVin;
        }
        et_car_vin.setText(carVin);
        if (!X3StringUtils.isEmpty(carVin)) {
            et_car_vin.setSelection(carVin.length());
        }

        moderYear = item.getCarProductionDate();
        if (!X3StringUtils.isEmpty(item.getCarProductionDate())) {
            et_car_time.setVisibility(View.VISIBLE);
            try {
                // The display format also uses "yyyy-MM" for Japanese and Korean. The year and
                // month are then split from that form, so "2018-03-15 00:00:00" gives 2018 and 3
                // for the date picker.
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
        // A total set through setCarTotalMiles replaces the record's estimate.
        if (carTotalMiles > 0) {
            miles = carTotalMiles + "";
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
            // The mileage text is parsed as a decimal and truncated, so "12345.8" shows as "12345"
            // followed by the unit.
            nextMiles = (int) Double.parseDouble(miles);
            tv_total.setText(nextMiles + km);
            carCurrentMile = nextMiles + "";
        }

        String perMile = X3StringUtils.isEmpty(item.getPerMiles()) ? "" : item.getPerMiles();
        perMiles = perMile;
        // An empty daily value also clears carCurrentMile, leaving only the displayed total.
        if (X3StringUtils.isEmpty(perMile)) {
            et_miles.setText("");
            carCurrentMile = "";
            et_miles.setVisibility(View.GONE);
        } else {
            et_miles.setVisibility(View.VISIBLE);
            // Rounds the per-day value up. For example, "33.2" becomes 34, and the text reads
            // "34" followed by the unit.
            double per = Double.parseDouble(perMiles);
            int abd = (int) Math.ceil(per);

            et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile) + " " + abd + km);
        }

        // The record's last name fills et_car_name and its first name fills et_car_last_name;
        // iOnClickAffirm reads them back in the same order.
        String carName = X3StringUtils.isEmpty(item.getLastName()) ? "" : item.getLastName();
        et_car_name.setText(carName);
        String last_name = X3StringUtils.isEmpty(item.getFirstName()) ? "" : item.getFirstName();
        et_car_last_name.setText(last_name);

        String salutationStr = item.getSalutation();
        // The salutation chip is preselected only when the record has one; gender is copied from
        // the record even when it is empty.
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
     * 设置Ai 识别的车品牌
     *
     * @param item
     */
    public void setAiIdentifyCarBrandStyle(CarAiIdentifyBean item) {
        // Applies a brand and style recognised from a photo. Both ids are "-1", so carBrandId and
        // carStyleId become -1. Passing true skips the automatic template fetch, and carTypeName
        // "-" may be replaced when getShowCarTypeData returns types.
        CarBrandBean brandBean = new CarBrandBean();
        brandBean.setLabel(item.brand);
        brandBean.setValue("-1");
        CarBrandBean styleBean = new CarBrandBean();
        styleBean.setLabel(item.style);
        styleBean.setValue("-1");
        carTypeName = "-";
        styleSelected(brandBean, styleBean, true);
        // With templates on, the placeholder image is shown, which satisfies the picture
        // requirement without a template.
        if (carTempletShow) {
            showCarPicSelect(1);
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
        }
    }

    /**
     * 下载车动画json文件
     */
    public void downloadDropFile(String url, final String jsonPath, final boolean isOne) {
        // Downloads the animation JSON on an OkHttp background thread and writes it as
        // carMove.json under jsonPath. A failure, an unsuccessful status, a written body and an
        // empty url each call downSuccess once, which keeps cuteNum in step with allNum.
        if (!X3StringUtils.isEmpty(url)) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(X3StringUtils.getImageUrl(url))
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    downSuccess(isOne);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        downSuccess(isOne);
                        return;
                    }
                    String body = response.body().string();
                    X3FileUtils.writeIntoSDcard(jsonPath, body, "carMove.json");
                    downSuccess(isOne);
                }
            });
        } else {
            downSuccess(isOne);
        }
    }

    /**
     * 下载车上图片
     */
    public void downCarImageUrl(String imgeUrl, String url, String fileName, boolean isOne) {
        // Fetches and saves one image on the shared thread pool; an exception is still counted, so
        // the download total can complete.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Bitmap bitmap = X3FileUtils.getImage(url);
                X3FileUtils.saveFile(bitmap, fileName, imgeUrl);
                downImageLightSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageLightSuccess(isOne);
            }
        });
    }

    /**
     * Called from pool and network threads, so the counter is updated under this object's lock.
     * The result is then posted to the UI thread, which requires mContext to be an Activity. isOne
     * true replays the single animation; false checks whether the picker list can be refreshed.
     */
    public void downImageLightSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        if (null == mContext) return;
        ((Activity) mContext).runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * 下载车json图片
     */
    public void downCarJsonImageUrl(String imgeUrl, String url, String fileName, boolean isOne) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                Bitmap bitmap = X3FileUtils.getImage(url);
                X3FileUtils.saveFile(bitmap, fileName, imgeUrl);
                downImageSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageSuccess(isOne);
            }
        });
    }

    /**
     * Same counting and dispatch as downImageLightSuccess, reached from the tyre image download.
     */
    public void downImageSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        if (null == mContext) return;
        ((Activity) mContext).runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }


    /**
     * Same counting and dispatch, reached from the animation JSON download.
     */
    public void downSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        if (null == mContext) return;
        ((Activity) mContext).runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * 车选择图标
     *
     * @param index
     */
    public void showCarPicSelect(int index) {
        // Switches the picture row between its states: 0 empty (which also clears the colour and
        // template ids), 1 static image, 2 animation, and 3 the notice text shown while a custom
        // cut is pending. getCarPicStatus reads the same states back from view visibility.
        switch (index) {
            case 0:
                colorId = 0;
                carPicTempletId = 0;
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_car_pic_span.setTextColor(Color.parseColor("#B1B3BD"));
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
            case 1:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_car_pic_span.setTextColor(Color.parseColor("#707380"));
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);
                break;
            case 2:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_car_pic_span.setTextColor(Color.parseColor("#707380"));
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_car_pic.setVisibility(View.VISIBLE);
                tv_car_pic.setText(mContext.getString(R.string.x3_car_cut_span_notice));
                tv_car_pic.setTextColor(Color.parseColor("#0077ff"));
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(Color.parseColor("#707380"));
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
        }
        // Every state change revalidates, because the picture requirement depends on which view is
        // visible.
        checkStrEmpty();
    }

    /**
     * Creates the picture picker for the current brand and style.
     */
    void initPicAndColorDialog() {
        // Created once per chosen style; styleSelected sets it back to null, so a new style gets a
        // new picker.
        if (null == picAndColorDialog) {
            picAndColorDialog = new X3BottomHomeCarPicAndColorDialog(mContext);
            picAndColorDialog.setNextCarPic(new X3BottomHomeCarPicAndColorDialog.IOnNextCarPic() {
                @Override
                public void iOnNextSelectPic(CarPicAndColorBean bean) {
                    setColorCarPic(bean);
                    checkStrEmpty();
                }

                @Override
                public void iOnNextGetCarPic(CarPicAndColorBean bean, String carNum, int index) {
                    // Here the carNum argument is passed to fromJsonString as the composition
                    // JSON, while asset files are still looked up under the dialog's own plate
                    // field. An empty argument falls back to the placeholder image.
                    if (null == bean) return;
                    colorId = bean.getColorId();
                    carPicTempletId = bean.getCarPicTempletId();
                    String type = bean.getType();
                    if ("T_JSON".equals(type)) {
                        if (X3StringUtils.isEmpty(carNum)) {
                            showCarPicSelect(1);
                            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                        } else {
                            showCarPicSelect(2);
                            lv_car.setRepeatCount(LottieDrawable.INFINITE);
                            lv_car.setImageAssetDelegate(asset -> {
                                FileInputStream fis = null;
                                try {
                                    fis = new FileInputStream(X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + X3BottomAffirmCarDialog.this.carNum + bean.getColourRgb() + "/images/" + asset.getFileName());
                                    return BitmapFactory.decodeStream(fis);
                                } catch (Exception e) {
                                    return null;
                                } finally {
                                    if (fis != null) {
                                        try {
                                            fis.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                            // The cache key combines both colour codes and the list index, so each
                            // template in the list gets its own parsed composition.
                            LottieCompositionFactory.fromJsonString(carNum, "move" + bean.getColourRgbBak() + bean.getColourRgb() + index).addListener(result -> {
                                lv_car.setComposition(result);
                                lv_car.setProgress(0);
                                lv_car.playAnimation();
                            });
                        }
                    } else {
                        setColorCarPic(bean);
                    }
                    checkStrEmpty();
                }
            });
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_use) {// 选择姓氏
            X3HomeNameSelectDialog dialog = new X3HomeNameSelectDialog(mContext);
            dialog.show();
            dialog.changeData(mContext.getString(R.string.x3_owner_name), nameList);
            dialog.setiOnClick(bean -> {
                et_car_name.setText(bean.getLabel() + "");
                et_car_name.setSelection(bean.getLabel().length());
            });
        } else if (id == R.id.ll_car_pic) {// 车图片
            // A picture can only be chosen after brand and style; otherwise a toast is shown and
            // the brand picker opens.
            if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_car_select_style_ck));
                ll_car_brand.performClick();
                return;
            }
            initPicAndColorDialog();
            getCarPicAndColor(carId, carStyleId, true, carNum);
        } else if (id == R.id.ll_car_brand) { // 车品牌
            getCarBrandData();
        } else if (id == R.id.tv_cancel) {// 取消
            dismiss();
        } else if (id == R.id.iv_take) {
            if (null != iOnClick) {
                iOnClick.iOnClikCameraVin();
            }
        } else if (id == R.id.ll_mile) {
            // Mileage needs a production date first, so a missing date opens the date picker
            // instead. An empty total is stored as "0" before the dialog gets it, and that stored
            // value persists.
            if (X3StringUtils.isEmpty(carModelTime)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_please_select_car_time));
                ll_time.performClick();
            } else {
                X3HomeChangeMileDialog changeMileDialog = new X3HomeChangeMileDialog(mContext);
                changeMileDialog.show();
                changeMileDialog.setOnSaveChangeMiles(this);
                if (X3StringUtils.isEmpty(carCurrentMile)) {
                    carCurrentMile = "0";
                }
                changeMileDialog.showTotalAndTime((int) Double.parseDouble(carCurrentMile), moderYear, customSet, perMiles, lastMotDate, lastMotMiles);
            }
        } else if (id == R.id.ll_time) {
            // The date picker is reused, and its listener is set again each time it opens.
            if (null == timeSelectDialog) {
                timeSelectDialog = new X3HomeTimeSelectDialog(mContext);
            }
            timeSelectDialog.show();
            timeSelectDialog.setSelect(selectYear, selectMoth, mContext.getString(R.string.x3_delivery_time));

            timeSelectDialog.setiOnClick(this);
        } else if (id == R.id.rl_remark_icon) {
            showVoiceUI(et_car_remark, rl_voice_content, tv_end, ll_start, as_view, "");
        } else if (id == R.id.rll_more) {
            // Toggles the extras section and keeps the label, arrow icon and divider in step with
            // isOpInfoShow.
            if (isOpInfoShow) {
                ll_op.setVisibility(View.GONE);
                v_op_divider_top.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                ll_op.setVisibility(View.VISIBLE);
                v_op_divider_top.setBackgroundColor(Color.parseColor("#F5F5F7"));
            }
            isOpInfoShow = !isOpInfoShow;
            tv_op.setText(isOpInfoShow ? mContext.getString(R.string.task_gone) : mContext.getString(R.string.x3_create_more));
            iv_op.setImageResource(isOpInfoShow ? R.mipmap.x3_create_op_up : R.mipmap.x3_create_op_down);
            v_divider_more_expand.setVisibility(isOpInfoShow ? View.VISIBLE : View.GONE);
        } else if (id == R.id.ll_to_shop) {
            if (isFastClick()) return;
            toShopType();
        } else if (id == R.id.ll_insure) {
            // Insurance taps are ignored while the insurer list is still loading.
            if (isFastClick() || !canInsureClick) return;
            selectedInsureInfo();
        } else if (id == R.id.ll_bind_phone) {
            if (isFastClick()) return;

            // An already bound phone only shows a toast. Otherwise the binding screen opens with
            // the car id, which needs mActivity from the two-argument constructor.
            if (isBindingMobile != null && isBindingMobile) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_first_bind_owner_tips));
            } else {
                Intent intent = new Intent(mActivity, X3BindOwnerPhoneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("carId", carId);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_enter, 0);
            }
        } else if (id == R.id.tv_take_old_no) {
            // Each pair of yes/no buttons shares one tri-state value; the string tag tells
            // resetOkNoOp which value to change.
            resetOkNoOp(tv_take_old_no, tv_take_old_ok, false, "tv_take_old_no");
        } else if (id == R.id.tv_take_old_ok) {
            resetOkNoOp(tv_take_old_ok, tv_take_old_no, true, "tv_take_old_ok");
        } else if (id == R.id.tv_charge_ok) {
            resetOkNoOp(tv_charge_ok, tv_charge_no, true, "tv_charge_ok");
        } else if (id == R.id.tv_charge_no) {
            resetOkNoOp(tv_charge_no, tv_charge_ok, false, "tv_charge_no");
        } else if (id == R.id.tv_car_wash_ok) {
            resetOkNoOp(tv_car_wash_ok, tv_car_wash_no, true, "tv_car_wash_ok");
        } else if (id == R.id.tv_car_wash_no) {
            resetOkNoOp(tv_car_wash_no, tv_car_wash_ok, false, "tv_car_wash_no");
        } else if (id == R.id.iv_car_num_take) {
            if (onClickTakeCarNumListener != null) {
                onClickTakeCarNumListener.OnClickTakeCarNumListener();
            }
        }
    }

    /**
     * 是否为按钮防重复点击
     *
     * @return
     */
    private boolean isFastClick() {
        // Returns true as soon as X3Utils.isFastClickView reports any of the three extra-info
        // rows, each checked with the same 1000 argument.
        if (X3Utils.isFastClickView(ll_bind_phone, 1000)) {
            return true;
        }

        if (X3Utils.isFastClickView(ll_insure, 1000)) {
            return true;
        }

        if (X3Utils.isFastClickView(ll_to_shop, 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化附加信息
     *
     * @param data
     */
    void initExtInfo(HomeMainCarBean data) {
        // A record fuel type of 0 is stored as 1.
        currentFuelType = data.getFuelType();
        resetFuelType(data.getFuelType());

        CarSelectBean.ReceiveBaseMoreEntity entity = data.getReceiveBaseMoreEntity();
        // Without an extras entity, every extra keeps its current value and label.
        if (entity != null) {
            toShopType = entity.toStoreType;
            reserveStaffId = entity.subscribeId;
            insuranceBrandId = entity.insuranceBrandId;
            insuranceBrandName = entity.insuranceBrandName;
            isBindingMobile = entity.bindingMobile;

            if (!X3StringUtils.isEmpty(entity.insuranceDate)) {
                insuranceDate = X3DateUtils.longTimeFormat(entity.insuranceDate);
            } else {
                insuranceDate = "";
            }
            takeOldParts = entity.takeOld;
            isCharge = entity.recharge;
            isWashCar = entity.carWash;

            // The phone text shown comes from bindOwnerPhoneNum as already held, with an empty
            // area code; the entity supplies only the binding flag.
            initBindOwnerInfo(isBindingMobile, bindOwnerPhoneNum, "");

            if (!X3StringUtils.isEmpty(toShopType)) {
                // "APPOINT" shows the reserve label; any other non-empty type shows the other
                // arrival label.
                if ("APPOINT".equals(toShopType)) {
                    tv_to_shop.setText(mContext.getString(R.string.x3_create_reserve_shop));
                } else {
                    tv_to_shop.setText(mContext.getString(R.string.x3_create_nature_shop));
                }
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }

            // The insurance text, "name(date)", appears only for a positive insurer id.
            if (insuranceBrandId > 0) {
                tv_insure.setText(insuranceBrandName + "(" + insuranceDate + ")");
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
            }

            // A null Boolean means unanswered and leaves both buttons as they are. These styles
            // set no view tags, so resetOkNoOp treats a preselected button as unselected on its
            // first tap.
            if (takeOldParts != null) {
                tv_take_old_ok.setBackgroundResource(takeOldParts ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                tv_take_old_no.setBackgroundResource(takeOldParts ? R.drawable.x3_create_grey_bg : R.drawable.x3_create_car_no_op_selected_bg);
                tv_take_old_ok.setTextColor(takeOldParts ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                tv_take_old_no.setTextColor(takeOldParts ? Color.parseColor("#313340") : Color.parseColor("#f64444"));
            }

            if (isCharge != null) {
                tv_charge_ok.setBackgroundResource(isCharge ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                tv_charge_no.setBackgroundResource(isCharge ? R.drawable.x3_create_grey_bg : R.drawable.x3_create_car_no_op_selected_bg);
                tv_charge_ok.setTextColor(isCharge ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                tv_charge_no.setTextColor(isCharge ? Color.parseColor("#313340") : Color.parseColor("#f64444"));
            }

            if (isWashCar != null) {
                tv_car_wash_ok.setBackgroundResource(isWashCar ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                tv_car_wash_no.setBackgroundResource(isWashCar ? R.drawable.x3_create_grey_bg : R.drawable.x3_create_car_no_op_selected_bg);
                tv_car_wash_ok.setTextColor(isWashCar ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                tv_car_wash_no.setTextColor(isWashCar ? Color.parseColor("#313340") : Color.parseColor("#f64444"));
            }
        }
    }

    /**
     * @param switch1        切换
     * @param switch2        切换2
     * @param switchValueBool 切换值
     */
    private void resetOkNoOp(TextView switch1, TextView switch2, boolean switchValueBool, String clickTag) {
        // Tri-state toggle that uses the view tag as the selected marker. Tapping a selected
        // button sets the value back to null and restyles that button. Tapping an unselected one
        // stores switchValueBool, styles it by that value and clears its partner. For example,
        // tapping charge-yes gives true, tapping it again gives null, and then tapping charge-no
        // gives false.
        if (switch1.getTag() != null) {
            switch1.setTag(null);
            switch (clickTag) {
                case "tv_take_old_no":
                case "tv_take_old_ok":
                    takeOldParts = null;
                    break;
                case "tv_charge_ok":
                case "tv_charge_no":
                    isCharge = null;
                    break;
                case "tv_car_wash_ok":
                case "tv_car_wash_no":
                    isWashCar = null;
                    break;
            }
            switch1.setTextColor(Color.parseColor("#313340"));
            switch1.setBackgroundResource(R.drawable.x3_create_grey_bg);
        } else {
            switch1.setTag(true);
            switch (clickTag) {
                case "tv_take_old_no":
                case "tv_take_old_ok":
                    takeOldParts = switchValueBool;
                    break;
                case "tv_charge_ok":
                case "tv_charge_no":
                    isCharge = switchValueBool;
                    break;
                case "tv_car_wash_ok":
                case "tv_car_wash_no":
                    isWashCar = switchValueBool;
                    break;
            }
            switch1.setBackgroundResource(switchValueBool ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_car_no_op_selected_bg);
            switch1.setTextColor(switchValueBool ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));
            switch2.setTextColor(Color.parseColor("#313340"));
            switch2.setTag(null);
            switch2.setBackgroundResource(R.drawable.x3_create_grey_bg);
        }
    }

    /**
     * 选择燃油类型
     *
     * @param fuelTypeList 燃油类型列表
     */
    private void initFuelTypeRlv(List<CarCreateConfigBean.FuelTypeListBean> fuelTypeList) {
        // An empty list leaves the fuel row with no adapter.
        if (X3StringUtils.isListEmpty(fuelTypeList)) {
            return;
        }

        // Marks the first fuel type selected; removing it and re-adding it at index 0 keeps its
        // position. This changes the list held by the configuration.
        CarCreateConfigBean.FuelTypeListBean oilTypeBean = fuelTypeList.get(0);
        oilTypeBean.setSelected(true);
        fuelTypeList.remove(0);
        fuelTypeList.add(0, oilTypeBean);
        fuelTypeAdapter = new X3CreateCarFuelTypeAdapter(mContext, fuelTypeList);
        rlv_fuel_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rlv_fuel_type.setAdapter(fuelTypeAdapter);
        // A fuel pick only updates currentFuelType, which is sent on submit.
        fuelTypeAdapter.setOnFuelTypeSelectedListener(fuelTypeBean -> {
            currentFuelType = fuelTypeBean.getValue();
        });
    }

    /**
     * 重置燃油类型，为0时取1
     */
    private void resetFuelType(int fuelType) {
        if (fuelType == 0) {
            fuelType = 1;
        }
        currentFuelType = fuelType;
    }

    /**
     * 选择保险信息
     */
    private void selectedInsureInfo() {
        // Insurers are fetched once and cached in inSureList; later taps reuse the cache.
        if (X3StringUtils.isListEmpty(inSureList)) {
            canInsureClick = false;
            getAllInsureCompany();
            return;
        }
        showInsureCompany(inSureList);
    }

    /**
     * canInsureClick is set back to true on error, when there is no network, and on success, so
     * the row never stays locked after a finished request.
     */
    private void getAllInsureCompany() {
        showLoading();
        NetWorkHttp.getApi().findAllInsuranceBrandStatus().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {
                    @Override
                    public void showError(String error) {
                        hideLoading();
                        canInsureClick = true;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3OpItemBean> beans) {
                        hideLoading();
                        inSureList = beans;
                        showInsureCompany(beans);
                        canInsureClick = true;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canInsureClick = true;
                    }
                });
    }

    private void showInsureCompany(List<X3OpItemBean> beans) {
        // The dialog displays label, so each insurer's name is copied into it first.
        for (X3OpItemBean bean : beans) {
            bean.label = bean.name;
        }

        X3SelectedInsureInfoDialog dialog = new X3SelectedInsureInfoDialog(mContext, beans, insuranceDate, insuranceBrandId, 3, 0, "CREATE_INSURE");
        dialog.show();
        dialog.setListener((bean, clickTag) -> {
            // Only a non-null result with this dialog's tag updates the stored insurer and its
            // "name(date)" text.
            if ("CREATE_INSURE".equals(clickTag) && bean != null) {
                insuranceBrandId = bean.id;
                insuranceDate = bean.insureDate;
                tv_insure.setText(bean.label + "(" + bean.insureDate + ")");
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showDetectionFirstToStoreType() {

        NetWorkHttp.getApi().showDetectionFirstToStoreType().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3335") {
                    // Errors are ignored; toShopList stays empty, so the next tap requests again.
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3OpItemBean> beans) {
                        toShopList = beans;
                        showToShopTypes(beans);
                    }
                });
    }

    private void showToShopTypes(List<X3OpItemBean> beans) {
        X3SelectedOpDialog dialog = new X3SelectedOpDialog(mContext, beans, "CREATE_TO_SHOP", toShopType, mContext.getString(
                R.string.x3_create_to_shop));
        dialog.show();
        dialog.setListener((bean, clickTag) -> {
            // toShopType changes as soon as an item is chosen. For "APPOINT", the label is updated
            // only after a staff member is picked in selectReservePeople.
            toShopType = bean.value;
            if ("APPOINT".equals(toShopType)) {
                selectReservePeople();
                return;
            }
            if ("CREATE_TO_SHOP".equals(clickTag)) {
                tv_to_shop.setText(bean.label);
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 选择预约人
     */
    private void selectReservePeople() {
        // Staff are fetched on first use and cached in appointStaffList.
        if (X3StringUtils.isListEmpty(appointStaffList)) {
            getAllStaffList();
            return;
        }
        showReservePeople(appointStaffList);
    }

    private void showReservePeople(List<X3OpItemBean> beans) {
        X3SelectedReservePeopleDialog dialog = new X3SelectedReservePeopleDialog(mContext, beans, "RESERVE_PEOPLE", reserveStaffId, mContext.getString(
                R.string.x3_create_reserve_people));
        dialog.show();
        dialog.setListener((bean, clickTag) -> {
            // The chosen staff id is stored as the reservation id, and the arrival label shows the
            // staff name in brackets.
            if ("RESERVE_PEOPLE".equals(clickTag) && bean != null) {
                reserveStaffId = bean.deliverToStaffId;
                tv_to_shop.setText(mContext.getString(R.string.x3_create_reserve_shop) + "(" + bean.label + ")");
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取所有员工作为预约人
     */
    public void getAllStaffList() {
        NetWorkHttp.getApi().getAllStaffList().compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3HandStaffBean>>("3308") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3HandStaffBean> staffList) {
                        // An empty staff list leaves the cache as it was and opens no picker.
                        if (X3StringUtils.isListEmpty(staffList)) {
                            return;
                        }
                        appointStaffList.clear();
                        // Converts each staff entry into the option type the reserve picker
                        // expects, copying name, post, id, avatar and colour index.
                        for (X3HandStaffBean staff : staffList) {
                            X3OpItemBean item = new X3OpItemBean();
                            item.name = staff.getName();
                            item.label = item.name;
                            item.postBaseName = staff.getPostBaseName();
                            item.deliverToStaffId = staff.getDeliverToStaffId();
                            item.imgUrl = staff.imgUrl;
                            item.colorIndex = staff.colorIndex;
                            appointStaffList.add(item);
                        }
                        showReservePeople(appointStaffList);
                    }
                });
    }


    /**
     * Arrival types are fetched on first use and cached in toShopList.
     */
    private void toShopType() {
        if (X3StringUtils.isListEmpty(toShopList)) {
            showDetectionFirstToStoreType();
        } else {
            showToShopTypes(toShopList);
        }
    }

    /**
     * 初始化绑定车主信息
     *
     * @param isBindingMobile
     * @param phoneNum
     * @param areaCode
     */
    private void initBindOwnerInfo(Boolean isBindingMobile, String phoneNum, String areaCode) {
        // The three fields are always overwritten, but the row only changes when the flag is true.
        // The phone number is then shown, and the required marker moves from the empty-state star
        // to the second star, which follows the configuration.
        this.isBindingMobile = isBindingMobile;
        this.bindOwnerPhoneNum = phoneNum;
        this.bindAreaCode = areaCode;
        if (isBindingMobile != null) {
            if (isBindingMobile) {
                tv_bind_owner.setText("" + bindOwnerPhoneNum);
                tv_bind_owner.setTextColor(Color.parseColor("#313340"));
                tv_bind_owner_label.setVisibility(View.VISIBLE);

                if (mCreateCarFormItemConfigBean != null) {
                    tv_bind_owner_phone_start_2.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
                } else {
                    tv_bind_owner_phone_start_2.setVisibility(View.GONE);
                }
                tv_bind_owner_phone_start.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Revalidates only when the configuration requires a phone and a number is now present.
     */
    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo info) {
        isDoBindingMobile = info.isBindingMobile;
        initBindOwnerInfo(info.isBindingMobile, info.phoneNum, info.areaCode);
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired() && !X3StringUtils.isEmpty(bindOwnerPhoneNum)) {
            checkStrEmpty();
        }
    }

    /**
     * Runs only when mActivity is an X3BaseActivity; the call itself goes through mContext cast to
     * X3BaseActivity.
     */
    void showLoading() {
        if (mActivity != null && mActivity instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).showLoading("");
        }
    }

    void hideLoading() {
        if (mActivity != null && mActivity instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).hideLoading();
        }
    }

    /**
     * 语音界面判断是否有权限
     */
    private void showVoiceUI(EditText et_remark, View rl_voice_content, View tv_end, View ll_start, X3AloneSoundView as_view, String voiceNum) {
        // Shows the dialog's own voice container, not the view passed in, then asks for the
        // recording and media permissions.
        this.rl_voice_content.setVisibility(View.VISIBLE);
        itemRequestPermission(et_remark, rl_voice_content, tv_end, ll_start, as_view, voiceNum);
    }


    /**
     * 请求录音及媒体权限
     */
    private void itemRequestPermission(EditText et_remark, View rl_voice_content, View tv_end, View ll_start, X3AloneSoundView as_view, String voiceNum) {
        // Requests audio recording together with the three media read permissions. Only when all
        // are granted does the recording view show and its animation start; a denial opens the
        // permission settings screen through XXPermissions.
        XXPermissions.with(mContext).permission(Manifest.permission.RECORD_AUDIO)
                .permission(new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                })
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            startItemSoundEdit(et_remark, rl_voice_content, tv_end, ll_start, as_view, voiceNum);
                            ll_start.setVisibility(View.VISIBLE);
                            as_view.startAnim();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any name change revalidates first, even when no suggestions exist.
        checkStrEmpty();

        String carName = et_car_name.getText().toString();
        if (X3StringUtils.isListEmpty(useNameList)) {
            return;
        }
        // An empty name restores the full suggestion list. Otherwise suggestions are filtered by a
        // case-insensitive substring match, so typing "sm" keeps "Smith" and "Smithson".
        if (X3StringUtils.isEmpty(carName)) {
            if (sunNameAdapter != null) {
                sunNameAdapter.refreshSunName(useNameList);
            }
            return;
        }
        List<String> sunNames = new ArrayList<>();
        for (String sun : useNameList) {
            if (sun.toLowerCase().contains(carName.toLowerCase())) {
                sunNames.add(sun);
            }
        }
        if (sunNameAdapter != null) {
            sunNameAdapter.refreshSunName(sunNames);
        }
    }

    /**
     * 重置按钮状态
     */
    public void resetButtonRest() {
        btn_next.reset();
    }

    @Override
    public void iOnClickAffirm() {
        // Continues only when X3Utils.isFastClick returns true and no submit is in flight.
        if (!X3Utils.isFastClick() || isSubmit) {
            return;
        }
        // Missing fields are marked in red before validation. The prompt written into the brand
        // field does not set carBrandName, so validation still fails for it.
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setVisibility(View.VISIBLE);
            et_car_brand.setTextColor(Color.parseColor("#F64444"));
            et_car_brand.setText(mContext.getString(R.string.x3_please_select_model));
            tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_brand_name_span.setTextColor(Color.parseColor("#707380"));
        }
        // With no picture view visible, the red prompt is shown; checkStrEmpty rejects exactly
        // this prompt text, so it never counts as a picture.
        if (tv_car_pic.getVisibility() == View.GONE && v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE) {
            tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_car_pic_span.setTextColor(Color.parseColor("#707380"));
            tv_car_pic.setVisibility(View.VISIBLE);
            tv_car_pic.setTextColor(Color.parseColor("#F64444"));
            tv_car_pic.setText(mContext.getString(R.string.x3_please_select_car_pic));
        }
        // The red date prompt also fails the date check when mileage and date are required.
        if (X3StringUtils.isEmpty(carModelTime)) {
            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_car_time_span.setTextColor(Color.parseColor("#707380"));
            et_car_time.setVisibility(View.VISIBLE);
            et_car_time.setTextColor(Color.parseColor("#F64444"));
            et_car_time.setText(mContext.getString(R.string.x3_please_select_car_time));
        }


        // A failed check resets the button; a passing one shows the button's loading state and
        // blocks repeats through isSubmit.
        boolean isCheck = checkStrEmpty();
        if (!isCheck) {
            resetButtonRest();
            return;
        }
        btn_next.showLoading();

        isSubmit = true;
        // The VIN is cut to twenty characters, stripped of spaces and uppercased, so "abcd efgh
        // jklm nprst" is sent as "ABCDEFGHJKLMNPRST".
        String string = et_car_vin.getText().toString();
        try {
            if (!X3StringUtils.isEmpty(string)) {
                if (string.length() > 20) {
                    string = string.substring(0, 20);
                }
                String[] s = string.split(" ");
                if (s != null && s.length > 0) {
                    string = "";
                    for (int j = 0; j < s.length; j++) {
                        string += s[j];
                    }
                }
            }
            string = string.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.selectBean = new CarSelectBean();
        selectBean.setId(receiveId);
        selectBean.setCarNum(et_car_num.getText().toString().trim());
        selectBean.setCarPicTempletId(carPicTempletId);
        selectBean.setCarBrand(carBrandName);
        // Note the mapping: carStyleName goes into the bean's year field and carTypeName into its
        // style name field; updateCarReceive reads them back the same way.
        selectBean.setCarYear(carStyleName);
        selectBean.setCarStyleName(carTypeName);
        selectBean.setVin(string);
        selectBean.setCarProductionDate(carModelTime);
        selectBean.setCarMiles(carCurrentMile);
        // The text of et_car_name is sent both as last name and as owner name.
        selectBean.setLastName(et_car_name.getText().toString() + "");
        selectBean.setFirstName(et_car_last_name.getText().toString() + "");
        selectBean.setWaitingForCarPicTemplet(waitingForCarPicTemplet);
        selectBean.setGender(gender);
        selectBean.setSalutation(salutation);
        selectBean.setPerMiles(perMiles);
        selectBean.setCustomSet(customSet);
        selectBean.setCarOwnerName(et_car_name.getText().toString());
        selectBean.setSpecialNote(et_car_remark.getText().toString().trim());

        // Ids are copied only when non-zero, so the bean keeps its own defaults for unchosen
        // values.
        if (colorId != 0) {
            selectBean.setColorId(colorId);
        }
        if (carTypeId != 0) {
            selectBean.setCarTypeId(carTypeId);
        }
        if (carBrandId != 0) {
            selectBean.setCarBrandId(carBrandId);
        }
        if (carStyleId != 0) {
            selectBean.setCarStyleId(carStyleId);
        }

        // Extras are sent as they stand; a null Boolean means unanswered.
        CarSelectBean.ReceiveBaseMoreEntity bean = new CarSelectBean.ReceiveBaseMoreEntity();
        bean.toStoreType = toShopType;
        bean.subscribeId = reserveStaffId;
        bean.insuranceBrandId = insuranceBrandId;
        bean.insuranceDate = insuranceDate;
        bean.takeOld = takeOldParts;
        bean.recharge = isCharge;
        bean.carWash = isWashCar;
        bean.bindingMobile = isBindingMobile;
        bean.otherRequirements = et_car_remark.getText().toString().trim();
        selectBean.setReceiveBaseMoreEntity(bean);
        selectBean.setFuelType(currentFuelType);
        // Sends the flag from setBindOwnerInfo, while the extras entity above carries
        // isBindingMobile.
        selectBean.isBindingMobile = isDoBindingMobile;
        selectBean.phoneNum = bindOwnerPhoneNum;
        selectBean.areaCode = bindAreaCode;

        updateCarReceive(selectBean);
    }

    public void setiOnUpdate(IOnUpdate iOnUpdate) {
        this.iOnUpdate = iOnUpdate;
    }

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    /**
     * Marks a custom cut as pending by setting both ids to -1, and passes the cut image to the
     * picker if one exists.
     */
    public void changeLastCarCut(String carPath) {
        colorId = -1;
        carPicTempletId = -1;
        if (null != picAndColorDialog) {
            picAndColorDialog.changeCarCutImage(carPath);
        }
    }

    /**
     * The picker, if present, gets the uploaded cut; otherwise a toast reports success. If the
     * picture row is in the pending-notice state, the cut's ids are adopted, and its image is
     * loaded into the static view.
     */
    public void uploadCarCutSuccess(CarPicAndColorBean entity) {
        if (null != picAndColorDialog) {
            picAndColorDialog.changeLastCarAndPic(entity);
        } else {
            X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_cut_success));
        }
        if (getCarPicStatus() == 3) {
            if (entity != null) {
                colorId = entity.getColorId();
                carPicTempletId = entity.getCarPicTempletId();
                waitingForCarPicTemplet = false;
                showCarPicSelect(1);
                Glide.with(mContext).load(X3StringUtils.getImageUrl(entity.getResourceUrl()))
                        .apply(new RequestOptions().skipMemoryCache(false).dontAnimate())
                        .into(new ImageViewTarget<Drawable>(v_pic) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                super.onResourceReady(resource, transition);
                                // The success toast is shown here only when the picker is not on
                                // screen.
                                if (null == picAndColorDialog || !picAndColorDialog.isShowing()) {
                                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_cut_success));
                                    isToast = true;
                                }
                                v_pic.setImageDrawable(resource);
                            }

                            // Left empty so the target does not set the drawable on its own;
                            // onResourceReady sets it instead.
                            @Override
                            protected void setResource(@Nullable Drawable resource) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }
                        });
            }
        }
    }

    /**
     * An empty recognised VIN only shows a toast. From the "edite_car_info" source, a filled one
     * also starts a car type lookup directly.
     */
    public void setVin(String vin) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage("" + mContext.getString(R.string.x3_no_recognize_vin));
            return;
        }
        et_car_vin.setText(vin);
        et_car_vin.setSelection(vin.length());
        checkStrEmpty();
        if ("edite_car_info".equalsIgnoreCase(formSource)) {
            vinToCarType(vin);
        }
    }

    /**
     * 选择车辆品牌信息
     */
    private void getCarBrandData() {
        // A new brand picker is created on every tap, and its data arrives after it is shown.
        brandSelectDialog = new X3HomeBrandSelectDialog(mContext);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean bean, boolean isCarPic) {
                // isCarPic selections already carry brand and style, so the style is applied
                // directly; otherwise the brand's styles are loaded next.
                if (isCarPic) {
                    CarBrandBean brand = new CarBrandBean();
                    brand.setLabel(bean.getBrandName());
                    brand.setValue(bean.getCarBrandId());
                    CarBrandBean style = new CarBrandBean();
                    style.setLabel(bean.getStyleName());
                    style.setValue(bean.getCarStyleId());
                    styleSelected(brand, style);
                    if (null != brandSelectDialog) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(bean);
                }
            }
        });
        NetWorkHttp.getApi().showCarBrandAndCommonUse().compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(CarBrandAndCommonBean item) {
                        if (item == null) {
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                            return;
                        }
                        brandBeanList = item.list;
                        if (X3StringUtils.isListEmpty(brandBeanList)) {
                            X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                            return;
                        }

                        if (brandSelectDialog != null) {
                            brandSelectDialog.changeData(mContext.getString(R.string.x3_brand), brandBeanList, item.commonList,
                                    new ArrayList<>());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * 获取品牌所有的车型信息
     *
     * @param bean
     */
    private void getCarYearData(CarBrandBean bean) {
        // The style picker is reused, but its listener is replaced on each call, so it always
        // refers to the brand passed here.
        if (null == styleSelectDialog) {
            styleSelectDialog = new X3HomeStyleSelectDialog(mContext);
        }
        styleSelectDialog.show();
        styleSelectDialog.setiOnClick(styleBean -> {
            // The placeholder entry added when a brand has no styles can't be chosen.
            if (styleBean == null || mContext.getString(R.string.x3_home_no_select).equals(styleBean.getLabel())) {
                return;
            }
            styleSelected(bean, styleBean);
            if (null != styleSelectDialog) {
                styleSelectDialog.dismiss();
            }
            if (null != brandSelectDialog) {
                brandSelectDialog.dismiss();
            }
        });

        // The brand id is parsed from the bean's value as a long before the request is sent.
        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(bean.getValue())).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public void onDone(List<CarBrandBean> item) {
                        // A null or empty style list becomes a single placeholder entry with value
                        // "0".
                        carBrandList = item == null ? new ArrayList<CarBrandBean>() : item;
                        if (X3StringUtils.isListEmpty(carBrandList)) {
                            carBrandList.add(new CarBrandBean(mContext.getString(R.string.x3_home_no_select), "0"));
                        }
                        if (null != styleSelectDialog) {
                            styleSelectDialog.changeData(mContext.getString(R.string.x3_models) + "", carBrandList, carStyleName,
                                    bean.getLabel());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * 车型选择
     *
     * @param bean
     */
    private void styleSelected(CarBrandBean bean, CarBrandBean styleBean) {
        styleSelected(bean, styleBean, false);
    }

    /**
     * 车型选择
     *
     * @param bean
     */
    void styleSelected(CarBrandBean bean, CarBrandBean styleBean, boolean isAiIdentifyCarStyle) {
        // The style id changes only when the style value is non-empty; otherwise the previous one
        // is kept.
        carBrandName = bean.getLabel();
        carBrandId = Long.parseLong(bean.getValue());
        carStyleName = styleBean.getLabel();
        if (!X3StringUtils.isEmpty(styleBean.getValue())) {
            carStyleId = Long.parseLong(styleBean.getValue());
        }

        // Re-picking the brand and style already shown returns early and keeps the current picture
        // and type.
        if (et_car_brand.getText().toString().equals(carBrandName + " " + carStyleName)) {
            return;
        }
        // A new style drops the old picker, clears the type id and empties the picture row, which
        // also zeroes colorId and carPicTempletId. It then fetches the type and, unless the style
        // came from photo recognition, auto-picks the first template.
        picAndColorDialog = null;
        carTypeId = 0;
        showCarPicSelect(0);
        setBrandName(bean);
        getShowCarTypeData(carStyleId);
        if (carTempletShow) {
            if (!isAiIdentifyCarStyle) {
                getCarPicAndColor(carId, carStyleId, false, carNum);
            }
        }
    }

    /**
     * 设置品牌名称
     *
     * @param bean
     */
    void setBrandName(CarBrandBean bean) {
        // The icon is hidden first and loaded only when the brand carries a resource; with none it
        // stays hidden.
        CarBrandBean.KwParamBean kwParam = bean.getKwParam();
        iv_brand_icon.setVisibility(View.INVISIBLE);
        if (kwParam != null) {
            Glide.with(mContext).load(X3StringUtils.getImageUrl(kwParam.getResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false)
                            .dontAnimate())
                    .into(iv_brand_icon);
        }

        tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_brand_name_span.setTextColor(Color.parseColor("#707380"));
        ((View) et_car_brand).setVisibility(View.VISIBLE);
        et_car_brand.setTextColor(Color.parseColor("#333333"));
        et_car_brand.setText(carBrandName + " " + carStyleName);
    }

    /**
     * 获取车型
     */
    void getShowCarTypeData(long carStyleId) {
        // Takes the first type the server lists for the style. An empty list keeps the old type
        // name, while styleSelected has already set the type id to zero.
        NetWorkHttp.getApi().receiveShowCarType(carStyleId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
                    @Override
                    public void showError(String error) {

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<CarNewTypeBean> item) {
                        if (!X3StringUtils.isListEmpty(item)) {
                            carTypeName = item.get(0).type;
                            carTypeId = item.get(0).id;
                        }
                    }
                });
    }

    /**
     * 点击选择车颜色和图片
     *
     * @param bean
     */
    void setColorCarPic(CarPicAndColorBean bean) {
        // Shows a chosen template as a static image. A missing url shows the placeholder.
        showCarPicSelect(1);
        String url = bean.getResourceUrl();
        if (X3StringUtils.isEmpty(url)) {
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            checkStrEmpty();
            return;
        }
        // A url beginning with "/" is not loaded; instead waitingForCarPicTemplet is set and the
        // row switches to the pending-notice state.
        if (url.startsWith("/")) {
            waitingForCarPicTemplet = true;
            showCarPicSelect(3);
        } else {
            Glide.with(mContext).load(X3StringUtils.getImageUrl(bean.getResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate())
                    .into(v_pic);
        }
        checkStrEmpty();
    }

    /**
     * 更新车辆接待
     */
    void updateCarReceive(CarSelectBean item) {
        // Builds the update request from the confirmed form and passes it to the IOnUpdate
        // listener; nothing is sent without a listener.
        UpdateReceiveCarBean updateReceiveCarBean = new UpdateReceiveCarBean();
        if (!X3StringUtils.isEmpty(item.getCarStyleName())) {
            updateReceiveCarBean.setCarSeriesId(item.getCarTypeId());
            // The series name keeps only the text before the first "(", so "ABC(2019)" becomes
            // "ABC"; the series id is taken from the type id.
            updateReceiveCarBean.setCarSeriesName(item.getCarStyleName().split("\\(")[0]);
        }
        if (!X3StringUtils.isEmpty(item.getCarBrand())) {
            updateReceiveCarBean.setCarBrandId(item.getCarBrandId());
            updateReceiveCarBean.setCarBrandName(item.getCarBrand());
        }
        if (!X3StringUtils.isEmpty(item.getCarYear())) {
            updateReceiveCarBean.setCarStyleId(item.getCarStyleId());
            updateReceiveCarBean.setCarStyleName(item.getCarYear());
        }
        updateReceiveCarBean.setCarVin(item.getVin() + "");
        updateReceiveCarBean.setColorId(item.getColorId());
        updateReceiveCarBean.setCarPicTempletId(item.getCarPicTempletId());
        if (!X3StringUtils.isEmpty(item.getCarMiles())) {
            updateReceiveCarBean.setEstimateCurrentMiles(item.getCarMiles());
        }
        updateReceiveCarBean.setCarProductionDate(item.getCarProductionDate());
        updateReceiveCarBean.setWaitingForCarPicTemplet(item.isWaitingForCarPicTemplet());
        if (!X3StringUtils.isEmpty(item.carNum)) {
            updateReceiveCarBean.setCarNum(item.carNum);
        }
        if (!X3StringUtils.isEmpty(item.getCarOwnerName())) {
            updateReceiveCarBean.setCarOwnerName(item.getCarOwnerName());
        }
        if (!X3StringUtils.isEmpty(item.getGender())) {
            updateReceiveCarBean.setGender(item.getGender());
        }
        if (!X3StringUtils.isEmpty(item.getMobile())) {
            updateReceiveCarBean.setMobile(item.getMobile());
        }
        if (item.getCarTypeId() != 0) {
            updateReceiveCarBean.setCarTypeId(item.getCarTypeId());
        }
        if (!X3StringUtils.isEmpty(item.getLastName())) {
            updateReceiveCarBean.setLastName(item.getLastName());
        }
        if (!X3StringUtils.isEmpty(item.getFirstName())) {
            updateReceiveCarBean.setFirstName(item.getFirstName());
        }
        if (!X3StringUtils.isEmpty(item.getSpecialNote())) {
            updateReceiveCarBean.setSpecialNote(item.getSpecialNote());
        }
        updateReceiveCarBean.setChatroomBaseIdList(new ArrayList<>());
        updateReceiveCarBean.setSalutation(item.getSalutation());
        updateReceiveCarBean.setId(item.getId());
        updateReceiveCarBean.setPerMiles(item.getPerMiles());
        updateReceiveCarBean.setReceiveBaseMoreEntity(item.getReceiveBaseMoreEntity());
        updateReceiveCarBean.setFuelType(item.getFuelType());
        updateReceiveCarBean.isBindingMobile = item.isBindingMobile;
        updateReceiveCarBean.phoneNum = item.phoneNum;
        updateReceiveCarBean.areaCode = item.areaCode;

        Map<String, Object> map = new HashMap<>();

        // When mileage and date must be updated, the map holds productDate reformatted to
        // "yyyy-MM-dd" (for example "2019-06-01 00:00:00" becomes "2019-06-01") and currentMiles.
        // A ParseException drops only the date.
        if (needUpdateMileAndDate) {
            try {
                Date date = X3TimeUtils.stringToDate(this.carModelTime, "yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
                map.put("productDate", simpleDateFormat1.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            map.put("currentMiles", carCurrentMile);
            updateReceiveCarBean.setEstimateCurrentMiles(carCurrentMile + "");
        }
        updateReceiveCarBean.setCustomSet(customSet);
        if (null != iOnUpdate) {
            iOnUpdate.iOnUpdateReceiveCar(updateReceiveCarBean, map);
        }
    }

    /**
     * Reads the picture row state back from view visibility, using the same numbering as
     * showCarPicSelect; 3 means only the notice text is visible.
     */
    private int getCarPicStatus() {
        if (v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE && tv_car_pic.getVisibility() == View.GONE) {
            return 0;
        }
        if (v_pic.getVisibility() == View.VISIBLE) {
            return 1;
        }
        if (lv_car.getVisibility() == View.VISIBLE) {
            return 2;
        }
        return 3;
    }

    private void vinToCarType(String vinString) {
        // Marks a lookup as in flight so the VIN watcher does not start another.
        interceptRequest = true;

        // From the "edite_car_info" source, the first call only advances reqVinCount and sends
        // nothing, leaving interceptRequest set.
        if ("edite_car_info".equalsIgnoreCase(formSource) && reqVinCount == 0) {
            reqVinCount++;
            return;
        }

        NetWorkHttp.getApi().vinToCarType(vinString).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<VinResultBean>("3186") {
                    @Override
                    public void showError(String error) {
                        interceptRequest = false;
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
                    public void onDone(VinResultBean vinResultBean) {
                        // A result with a brand id fills brand, style, type and style id, and
                        // hides the static picture; a result without one opens the next missing
                        // picker and stops.
                        interceptRequest = false;
                        if (vinResultBean != null && vinResultBean.carBrandId != null) {
                            et_car_brand.setVisibility(View.VISIBLE);
                            et_car_brand.setTextColor(Color.parseColor("#333333"));
                            et_car_brand.setText(vinResultBean.carBrandName + " " + vinResultBean.carStyleName);
                            et_car_brand.setVisibility(View.VISIBLE);
                            tv_brand_name_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            tv_brand_name_span.setTextColor(Color.parseColor("#707380"));

                            carBrandId = vinResultBean.carBrandId;
                            v_pic.setVisibility(View.GONE);
                            carBrandName = vinResultBean.carBrandName;
                            carStyleName = vinResultBean.carStyleName;
                            carTypeName = vinResultBean.carTypeName;
                            carStyleId = vinResultBean.carStyleId;
                            // From the edit source, a later result writes the produced year
                            // followed by "06" into the date text, so 2019 shows "201906", and
                            // fills the names the server returns. Other sources show the year
                            // alone. Neither changes carModelTime.
                            if ("edite_car_info".equalsIgnoreCase(formSource)) {
                                if (reqVinCount == 0) {
                                    reqVinCount++;
                                } else {
                                    et_car_time.setText(vinResultBean.producedYear + "06");

                                    if (!X3StringUtils.isEmpty(vinResultBean.lastName)) {
                                        et_car_name.setText(vinResultBean.lastName);
                                    }
                                    if (!X3StringUtils.isEmpty(vinResultBean.firstName)) {
                                        et_car_last_name.setText(vinResultBean.firstName);
                                    }
                                }
                            } else {
                                et_car_time.setText(vinResultBean.producedYear + "");
                            }
                            // 重置燃油类型
                            resetFuelType(vinResultBean.fuelType);
                        } else {
                            switchJumpDialog();
                            return;
                        }
                        // With templates on, a later entry opens the picture picker. The first
                        // edit entry only shows the placeholder when a colour or template id is
                        // missing, then clears the first-entry flag.
                        if (!carTempletShow) return;
                        if (!isEditeCarFirstEnter) {
                            ll_car_pic.performClick();
                        } else {
                            if (colorId == 0 || carPicTempletId == 0) {
                                showCarPicSelect(1);
                                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            }
                            isEditeCarFirstEnter = false;
                        }
                    }
                });
    }

    /**
     * 删除VIN中的空格
     *
     * @param vin
     */
    private String removeSpace(String vin) {
        // Same VIN normalization as in iOnClickAffirm, without uppercasing.
        if (!X3StringUtils.isEmpty(vin)) {
            if (vin.length() > 20) {
                vin = vin.substring(0, 20);
            }
            String[] s = vin.split(" ");
            if (s != null && s.length > 0) {
                vin = "";
                for (int j = 0; j < s.length; j++) {
                    vin += s[j];
                }
            }
        }
        return vin;
    }

    private void startItemSoundEdit(EditText remarkContent, View rl_voice_content, View tv_end, View ll_start, X3AloneSoundView as_view, String voiceNum) {
    }

    /**
     * 设置弹出点击键盘
     *
     * @param keyHeight 高度
     */
    private void showAViewOverKeyBoard(int keyHeight) {
        // While the keyboard is up, the suggestion strip and the tap overlay show, and the form is
        // lifted by the strip height plus 20dp; the equality check avoids setting the same offset
        // again on every layout pass.
        if (keyHeight > 300) {//说明键盘是弹出状态
            ((View) ll_use_name).setVisibility(View.VISIBLE);
            v_click.setVisibility(View.VISIBLE);

            ll_use_name.post(() -> {
                if (ll_view.getTranslationY() != -(ll_use_name.getHeight() + X3ScreenUtils.dipToPx(20, mContext))) {
                    ll_view.setTranslationY(-(ll_use_name.getHeight() + X3ScreenUtils.dipToPx(20, mContext)));
                }
            });
        } else {
            // With the keyboard down, the form drops back and the full suggestion list is
            // restored.
            ll_view.setTranslationY(0);
            v_click.setVisibility(View.GONE);
            if (sunNameAdapter != null) {
                sunNameAdapter.refreshSunName(useNameList);
            }
        }
    }

    public void resetEtCarName() {
        v_click.setVisibility(View.GONE);
        ll_view.setTranslationY(0);
    }

    /**
     * Setting the plate runs its watcher, which revalidates the form.
     */
    public void setCarNum(String carNum) {
        this.et_car_num.setText(carNum);
    }

    /**
     * 选择出厂时间
     */
    @Override
    public void iOnClickSelect(String year, String showMonth, String month) {
        // Shows "year-month" for Simplified Chinese and "month, year" otherwise. It stores the
        // date as the first day of that month at midnight, so year "2020" with month "3" gives
        // "2020-03-01 00:00:00".
        if (LanguageUtiles.isZhRCN()) {
            et_car_time.setText(year + "-" + showMonth);
        } else {
            et_car_time.setText(showMonth + ", " + year);
        }
        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(month);
        String monthStr = selectMoth < 10 ? "0" + selectMoth : selectMoth + "";
        carModelTime = year + "-" + monthStr + "-01 00:00:00";
        moderYear = carModelTime;
        et_car_time.setVisibility(View.VISIBLE);
        et_car_time.setTextColor(Color.parseColor("#333333"));
        tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_car_time_span.setTextColor(Color.parseColor("#707380"));
        // The daily mileage is recomputed for the new date only when a total exists and the daily
        // value was not typed by hand; with no total, the mileage dialog opens next.
        if (!X3StringUtils.isEmpty(carCurrentMile) && !customSet) {
            getNowPerMiles((int) Double.parseDouble(carCurrentMile), moderYear);
        }
        checkStrEmpty();
        if (X3StringUtils.isEmpty(carCurrentMile)) {
            ll_mile.performClick();
        }
    }

    /**
     * 根据当前里程和时间计算日均里程
     */
    public void getNowPerMiles(int nextMiles, String modelTime) {
        // Daily mileage is the total minus lastMotMiles, divided by the days since the last MOT
        // date if one is set, else since the production date. A zero day count divides by one, the
        // result is rounded up and capped at 1000. For example, 36500 over 365 days gives 100.
        if (!X3StringUtils.isEmpty(modelTime)) {
            int days;
            if (X3StringUtils.isEmpty(lastMotDate)) {
                days = X3DateUtils.getDayTimeAfter(modelTime);
            } else {
                days = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            int dayMiles = (int) Math.ceil((double) (nextMiles - lastMotMiles) / (days == 0 ? 1 : days));
            if (dayMiles > 1000) {
                dayMiles = 1000;
            }
            tv_total.setVisibility(View.VISIBLE);
            tv_miles_span.setTextColor(Color.parseColor("#707380"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            this.nextMiles = nextMiles;
            tv_total.setText(this.nextMiles + km);
            carCurrentMile = this.nextMiles + "";
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile) + " " + dayMiles + km);
            perMiles = dayMiles + "";
            customSet = false;
            return;
        }
        // Without a date, all mileage fields and carCurrentMile are cleared.
        tv_total.setText("");
        carCurrentMile = "";
        tv_total.setVisibility(View.GONE);
        tv_miles_span.setTextColor(Color.parseColor("#B1B3BD"));
        tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        et_miles.setText("");
        carCurrentMile = "";
        et_miles.setVisibility(View.GONE);
    }

    @Override
    public void iOnClickSelectSex(String salutation) {
        // The gender sent on submit is derived from the chosen salutation.
        this.salutation = salutation;
        gender = X3StringUtils.getCreateUserSex(salutation);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Leaving the name field, or entering the VIN or first-name field, drops the lifted form
        // and restores the full suggestion list.
        if (id == R.id.et_car_name) {
            if (!hasFocus) {
                v_click.setVisibility(View.GONE);
                ll_view.setTranslationY(0);
                if (sunNameAdapter != null) {
                    sunNameAdapter.refreshSunName(useNameList);
                }
            }
        } else if (id == R.id.et_car_vin || id == R.id.et_car_last_name) {
            if (hasFocus) {
                v_click.setVisibility(View.GONE);
                ll_view.setTranslationY(0);
                if (sunNameAdapter != null) {
                    sunNameAdapter.refreshSunName(useNameList);
                }
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Only the name field lifts the form, so any other focus resets the offset.
        if (!et_car_name.hasFocus()) {
            ll_view.setTranslationY(0);
            v_click.setVisibility(View.GONE);
            return;
        }
        // The keyboard height is estimated as the root view height minus the bottom of the visible
        // window frame.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int heightDifference = screenHeight - r.bottom;
        showAViewOverKeyBoard(heightDifference);
    }

    /**
     * Applies the mileage dialog's result as given, without recomputing, and records whether the
     * daily value was typed by hand.
     */
    @Override
    public void onSaveChangeMiles(String miles, String per, boolean isCustom) {
        ((View) et_miles).setVisibility(View.VISIBLE);
        tv_total.setVisibility(View.VISIBLE);
        tv_total.setText(miles + " " + km);
        et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile) + " " + per + km);
        carCurrentMile = miles;
        perMiles = per;
        customSet = isCustom;
        System.out.println("是否手动修改" + isCustom);
    }

    /**
     * Must be set before setCarDataInfo runs to replace the record's estimate.
     */
    public void setCarTotalMiles(int carTotalMiles) {
        this.carTotalMiles = carTotalMiles;
    }

    public String getEditeVin() {
        return editeVin;
    }

    /**
     * Must be set before setCarDataInfo runs to replace the record's VIN.
     */
    public void setEditeVin(String editeVin) {
        this.editeVin = editeVin;
    }

    /**
     * Row visibility only follows this flag when showNeedMileUpdate next runs, as setCarDataInfo
     * and setCarInfo do.
     */
    public void setNeedUpdateMileAndDate(boolean needUpdateMileAndDate) {
        this.needUpdateMileAndDate = needUpdateMileAndDate;
    }

    /**
     * Implemented by the host to capture a VIN with the camera; the result comes back through
     * setVin.
     */
    public static interface IOnClickCar {
        void iOnClikCameraVin();
    }

    /**
     * Receives the built request and a map that is empty unless mileage and date were required.
     */
    public static interface IOnUpdate {
        void iOnUpdateReceiveCar(UpdateReceiveCarBean bean, Map<String, Object> map);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the analytics page span; dismiss ends it.
        MobclickAgent.onPageStart("检测单详情车型与客户信息弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MobclickAgent.onPageEnd("检测单详情车型与客户信息弹窗");
    }

    public String getLastMotDate() {
        return lastMotDate;
    }

    /**
     * Read by getNowPerMiles and passed to the mileage dialog.
     */
    public void setLastMotDate(String lastMotDate) {
        this.lastMotDate = lastMotDate;
    }

    public int getLastMotMiles() {
        return lastMotMiles;
    }

    public void setLastMotMiles(int lastMotMiles) {
        this.lastMotMiles = lastMotMiles;
    }

    public boolean isCustomSet() {
        return customSet;
    }

    public void setCustomSet(boolean customSet) {
        this.customSet = customSet;
    }

    public CarCreateConfigBean getCarCreateConfigBean() {
        return mCreateCarFormItemConfigBean;
    }

    /**
     * Must be set before initView runs; later, only checkStrEmpty and the phone markers read it.
     */
    public void setCarCreateConfigBean(CarCreateConfigBean configBean) {
        mCreateCarFormItemConfigBean = configBean;
    }

    /**
     * Copied from the record; when false, the picture row is hidden and no picture is required.
     */
    boolean carTempletShow = false;

    // 更多信息
    private View v_divider_more_expand;
    /**
     * Whether the extras section is expanded; toggled only by the expand row's click.
     */
    private boolean isOpInfoShow;
    private ImageView iv_op;
    private TextView tv_op;
    private View v_op_divider_top;

    // 保险公司
    List<X3OpItemBean> inSureList;

    // 到店类型
    List<X3OpItemBean> toShopList;
    /**
     * Chosen arrival type value; "APPOINT" also needs a reserving staff member.
     */
    private String toShopType;

    // 预约人
    List<X3OpItemBean> appointStaffList = new ArrayList<>();
    private long reserveStaffId;

    // 保险
    private long insuranceBrandId;
    /**
     * Shown as "name(date)"; loaded records pass their date through X3DateUtils.longTimeFormat.
     */
    private String insuranceDate;
    private String insuranceBrandName;

    // 是否取旧件
    private Boolean takeOldParts;

    // 是否充电
    private Boolean isCharge;

    // 是否洗车
    private Boolean isWashCar;

    // 是否绑定车主手机号
    private Boolean isBindingMobile;
    private TextView tv_first_name_red_start, tv_bind_owner_phone_start_2;

    // 绑定车主手机号
    private String bindOwnerPhoneNum;

    private String bindAreaCode;
    /**
     * False while the insurer list is loading, so repeated taps don't start parallel requests.
     */
    boolean canInsureClick = true;

    /**
     * Fuel type sent on submit; set from the record, the fuel picker or a VIN lookup.
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;
    private RecyclerView rlv_fuel_type; // 燃油类型
    private LinearLayout ll_fuel_type;
    private X3CreateCarFuelTypeAdapter fuelTypeAdapter;

    /**
     * canCheckVin is recomputed before every VIN edit; isAutoRecVin starts as true, which always
     * permits a lookup.
     */
    boolean canCheckVin = true, isAutoRecVin = true;

    /**
     * True while a VIN lookup is running; the VIN watcher starts no new lookup while it is set.
     */
    private boolean interceptRequest;
    boolean isEditeCarFirstEnter;

    /**
     * "edite_car_info" removes the phone requirement, makes setVin look up directly and changes
     * how vinToCarType treats its first call and its results.
     */
    public String formSource;
    /**
     * Counts lookups seen from the edit source; the first one is skipped.
     */
    private int reqVinCount;
    public View v_divider_mile;

    /**
     * Called when the plate camera button is tapped; nothing happens without a listener.
     */
    OnClickTakeCarNumListener onClickTakeCarNumListener;
    public interface OnClickTakeCarNumListener{
        void OnClickTakeCarNumListener();
    }
    public void setOnClickTakeCarNumListener(OnClickTakeCarNumListener onClickTakeCarNumListener) {
        this.onClickTakeCarNumListener = onClickTakeCarNumListener;
    }
}
