/*
 * Shows the vehicle found by a plate search and lets the user act on it. changeData reads a
 * HomeMainCarBean and picks status 0, 1 or 2 from whether the car is in the vehicle table and
 * whether it has an unpaid order. It then writes the notice and button text and hands off to
 * setCarBean, which fills in the owner, car and unpaid-order views. The status, receiveBaseId,
 * carId, carOwnid and carNumember fields set there are what onClick later passes to
 * IonClickCreate. Views are looked up in initView during onCreate, so changeData with a non-null
 * bean must run after the dialog is created or shown.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3PickUpListDialog2 extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * 车主id
     */
    private long carOwnid;
    /**
     * 车辆id
     */
    private long carId;

    private LinearLayout ll_bottom;
    private RelativeLayout rl_content;

    private TextView tv_notice;
    private Button btn_creat;

    /**
     * 0:没有未付款工单
     * 1:车辆表中不存在，但有未付款工单
     * 2:车辆表中存在，且有未付款工单
     */
    private int status;
    /**
     * 未付款工单id，没有时为0
     */
    private long receiveBaseId;

    //有未付款工单才会显示
    private TextView tv_receive_id;
    /**
     * 车辆信息
     */
    private RelativeLayout rl_car;

    private ImageView iv_car_right;
    /**
     * 车主信息
     */
    private RelativeLayout rl_header;

    private View v_not_pay;
    //未付款显示的
    /**
     * 创建订单时间
     */
    private TextView tv_order_time;
    private TextView tv_check;

    /**
     * 车牌号
     */
    private TextView tv_no_pay;

    private Drawable noPayDrawable;
    /**
     * 用户姓名
     */
    private TextView tv_name;
    private RequestOptions myOptions;
    /**
     * 车主头像
     */
    private ImageView iv_header;
    /**
     * 车辆头像
     */
    private ImageView iv_car;
    /**
     * 品牌名称
     */
    private TextView tv_brand_name;
    /**
     * 品牌系列
     */
    private TextView tv_car_style;
    /**
     * 出厂时间
     */
    private TextView tv_car_time;

    /**
     * 里程
     */
    private TextView tv_miles;

    private TextView tv_cancel;
    /**
     * 车牌号
     */
    private String carNumember;
    /**
     * Read once in initView; when true, onClick ignores taps on rl_header and rl_car.
     */
    private boolean isSdk;

    /**
     * Suffix appended to the mileage text; it is re-read from SpHelper on every setCarBean call,
     * with "km" as the default.
     */
    private String km;  //公里或英里
    private String money_code;
    private HomeMainCarBean numBean;

    public X3PickUpListDialog2(@NonNull Context context) {
        super(context, R.style.pointDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3_pick_up_list_dialog);
        setCancelable(true);
        initView();
    }

    private void initView() {
        // The cast assumes the stored value is a Boolean.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        noPayDrawable = ContextCompat.getDrawable(context, R.mipmap.x3_car_num_not_paid);
        // Bounds are set here because setCompoundDrawablesRelative, unlike its WithIntrinsicBounds
        // variant, draws a drawable only with bounds already set.
        noPayDrawable.setBounds(0, 0, noPayDrawable.getMinimumWidth(), noPayDrawable.getMinimumHeight());

        // The owner avatar and the car image share these base options. Each load in setCarBean
        // applies them to a new RequestOptions and adds its own placeholder and error image there.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(context, 6));
        ll_bottom = findViewById(R.id.ll_bottom);
        rl_content = findViewById(R.id.rl_content);

        tv_notice = findViewById(R.id.tv_notice);
        btn_creat = findViewById(R.id.btn_creat);
        // The dialog is the click listener for btn_creat, rl_car, rl_header, tv_cancel and
        // tv_check; onClick dispatches on the view id.
        btn_creat.setOnClickListener(this);

        tv_receive_id = findViewById(R.id.tv_receive_id);
        rl_car = findViewById(R.id.rl_car);
        rl_car.setOnClickListener(this);
        iv_car_right = findViewById(R.id.iv_car_right);


        rl_header = findViewById(R.id.rl_header);
        rl_header.setOnClickListener(this);

        tv_order_time = findViewById(R.id.tv_order_time);

        v_not_pay = findViewById(R.id.v_not_pay);
        tv_check = findViewById(R.id.tv_check);
        tv_no_pay = findViewById(R.id.tv_no_pay);
        tv_name = findViewById(R.id.tv_name);
        iv_header = findViewById(R.id.iv_header);

        iv_car = findViewById(R.id.iv_car);

        tv_brand_name = findViewById(R.id.tv_brand_name);
        tv_car_style = findViewById(R.id.tv_car_style);
        tv_car_time = findViewById(R.id.tv_car_time);
        tv_miles = findViewById(R.id.tv_miles);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_check.setOnClickListener(this);
    }

    /**
     * Call this each time new search data arrives. With a null bean it only records the plate and
     * clears receiveBaseId, so status, carId, carOwnid and the views keep their values from the
     * previous call.
     */
    public void changeData(HomeMainCarBean numBean, String carNumember) {
        this.carNumember = carNumember;
        this.numBean = numBean;
        // Reset before the null check so that tv_check and btn_creat send 0 rather than a previous
        // order id after a null bean.
        receiveBaseId = 0;
        if (numBean == null) {
            return;
        }
        carId = numBean.getCarId();
        carOwnid = numBean.getCarOwnerUserId();
        boolean isShowNotPay = false;
        // Both containers are made visible first so that hiding from a previous call does not
        // carry over. The no-order branch below may hide rl_content again, and setCarBean sets the
        // final visibility of ll_bottom.
        ll_bottom.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);

        boolean exist = numBean.isExist();
        //在车辆表中是否存在
        if (!exist) {
            receiveBaseId = numBean.getReceiveBaseId();
            // Car not in the vehicle table: status is 0 without an unpaid order (receiveBaseId 0)
            // and 1 with one. For example, an id of 57 gives status 1.
            status = receiveBaseId==0?0:1;
            if (receiveBaseId == 0) {
                // New car with no unpaid order: the car details block is hidden and the button
                // gets the x3_affirm_create_work text.
                rl_content.setVisibility(View.GONE);
                tv_notice.setText(context.getString(R.string.x3_car_first_go) + "");
                btn_creat.setText(context.getString(R.string.x3_affirm_create_work) + "");
            } else {
                // btn_creat keeps its previous text in this branch; with isShowNotPay true,
                // setCarBean hides ll_bottom.
                tv_notice.setText(context.getString(R.string.x3_car_first_go_and_no_pay) + "");
                isShowNotPay = true;
            }
        } else {
            //在车辆表中存在
            receiveBaseId = numBean.getReceiveBaseId();
            // Car in the table: status is 2 with an unpaid order and 0 without one, so status 1
            // only arises in the branch above.
            status = receiveBaseId!=0?2:0;
            if (receiveBaseId != 0) {
                //有未支付的工单
                tv_notice.setText(context.getString(R.string.x3_car_first_go_and_no_pay) + "");
                btn_creat.setText(context.getString(R.string.x3_look_work) + "");
                isShowNotPay = true;
            } else {//没有未支付的工单
                // times picks the notice text. 0 reuses x3_car_first_go, 1 and 2 have their own
                // strings, and any other value, such as 5, is formatted into
                // x3_crm_car_visit_times_small and appended after a space.
                int times = numBean.getTimes();
                if (times == 0) {
                    tv_notice.setText(context.getString(R.string.x3_car_first_go) + "");
                } else {
                    String timeStr = "";
                    switch (times) {
                        case 1:
                            timeStr = context.getString(R.string.x3_crm_car_visit_once_small);
                            break;
                        case 2:
                            timeStr = context.getString(R.string.x3_crm_car_visit_twice_small);
                            break;
                        default:
                            timeStr = String.format(context.getString(R.string.x3_crm_car_visit_times_small), times);
                            break;
                    }
                    tv_notice.setText(context.getString(R.string.x3_car_go_and_check) + " " + timeStr);
                }
                btn_creat.setText(context.getString(R.string.x3_affirm_create_work) + "");

            }
        }
        // Runs for every non-null bean, after status and receiveBaseId are settled.
        setCarBean(numBean, isShowNotPay);
    }

    /**
     * 设置车辆数据
     */
    private void setCarBean(HomeMainCarBean numBean, boolean isShowNotPay) {
        // Both settings are re-read on each call, so a changed setting shows on the next
        // changeData.
        km = (String) SpHelper.getData("MileageUnit", "km");
        money_code = (String) SpHelper.getData("MoneyCode", "£");
        String carNum = numBean.getCarNum();
        tv_receive_id.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        iv_car_right.setVisibility(View.VISIBLE);
        rl_header.setVisibility(isShowNotPay ? View.GONE : View.VISIBLE);
        tv_order_time.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        v_not_pay.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        tv_check.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        ll_bottom.setVisibility(isShowNotPay ? View.GONE : View.VISIBLE);


        if (isShowNotPay) {
            tv_no_pay.setText(context.getString(R.string.x3_no_paid));
            tv_no_pay.setCompoundDrawablesRelative(noPayDrawable,null,null,null);
            // An empty order key falls back to "-", as do an empty owner name, brand and style
            // below.
            String key = X3StringUtils.isEmpty(numBean.getReceiveBaseKey()) ? "-" : numBean.getReceiveBaseKey();
            tv_receive_id.setText(String.format(context.getString(R.string.x3_service_order_id), key));

            tv_order_time.setText(String.format(context.getString(R.string.x3_create_order_time),
                    X3DateUtils.MonthWithDay(numBean.getReceiveBaseUnPayTime())));
        } else {
            // The bean's plate is used when present; the searched plate passed to changeData is
            // the fallback.
            tv_no_pay.setText(X3StringUtils.isEmpty(carNum) ? carNumember : carNum);
            // Clears the unpaid icon that an earlier unpaid-mode call may have set.
            tv_no_pay.setCompoundDrawablesRelative(null,null,null,null);
        }

        String carOwnerName = X3StringUtils.isEmpty(numBean.getCarOwnerName()) ? "-" : numBean.getCarOwnerName();
        tv_name.setText(carOwnerName);
        Glide.with(context).load(X3StringUtils.getImageUrl(numBean.getImgUrl())).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_owner_header).placeholder(R.mipmap.x3_car_owner_header)).into(iv_header);
//车辆头像
        Glide.with(context).load(X3StringUtils.getImageUrl(numBean.getCarImgUrl())).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_brand_icon).placeholder(R.mipmap.x3_car_brand_icon)).into(iv_car);
//        品牌名称
        String brandName = X3StringUtils.isEmpty(numBean.getCarBrandName()) ? "-" : numBean.getCarBrandName();
        tv_brand_name.setText(brandName);

        String styleName = X3StringUtils.isEmpty(numBean.getCarStyleName()) ? "-" : numBean.getCarStyleName();
        tv_car_style.setText(styleName);
        // The production date is formatted by X3DateUtils.MonthWithYear; an empty date shows "-".
        if (!X3StringUtils.isEmpty(numBean.getProductionDate())) {
            String productionDate = numBean.getProductionDate();
            tv_car_time.setText(X3DateUtils.MonthWithYear(productionDate) + "");
        } else {
            tv_car_time.setText("-");
        }
        // perMiles may be null or not a number. Either failure is caught here and shows "-" in
        // tv_miles.
        try {
            double perMiles = Double.parseDouble(numBean.getPerMiles());
            // The unit from SpHelper is appended with no space between it and the formatted
            // number.
            tv_miles.setText(X3StringUtils.formatTwoDouble(perMiles) + km);
        } catch (Exception e) {
            e.printStackTrace();
            tv_miles.setText("-");
        }


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_check) {
            if (ionClickCreate != null) {
                // tv_check leaves the dialog open and passes only the unpaid order id.
                ionClickCreate.ionclickcheck(receiveBaseId);
            }

        } else if (i == R.id.btn_creat) {
            if (ionClickCreate != null) {
                // The callback runs first and the dialog then closes even when no listener is set.
                // status and receiveBaseId come from the last changeData, and carNum is the
                // searched plate, not the bean's.
                ionClickCreate.ionClickCreate(status, carNumember, receiveBaseId);
            }
            dismiss();
        } else if (i == R.id.rl_header) {
            // In SDK mode a tap on the owner row does nothing and the dialog stays open; the car
            // row below behaves the same.
            if (isSdk) {
                return;
            }
            if (ionClickCreate != null) {
                ionClickCreate.iOnClickHeader(carOwnid);
            }
        } else if (i == R.id.rl_car) {
            if (isSdk) {
                return;
            }
            if (ionClickCreate != null) {
                ionClickCreate.iOnClickCar(carId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onPageStart here and onPageEnd in onStop use the same page name, so each start pairs
        // with an end.
        MobclickAgent.onPageStart("车牌号搜索完车辆信息弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车牌号搜索完车辆信息弹窗");
    }

    /**
     * The host implements this to react to taps. Every call site checks it for null, so with no
     * listener set tv_check, owner and car taps do nothing, and btn_creat only dismisses.
     */
    public interface IonClickCreate {
        /**
         * 查看未付款单子信息
         */
        void ionclickcheck(long receiveBaseId);

        /**
         * @param status        0表示没有未付款单子，1表示车辆表中不存在但有未付款单子，2表示车辆表中存在且有未付款单子
         * @param carNum
         * @param receiveBaseId 未付款工单id，没有时为0
         */
        void ionClickCreate(int status, String carNum, long receiveBaseId);

        void iOnClickHeader(long carOwnid);

        void iOnClickCar(long carId);
    }

    public IonClickCreate ionClickCreate;

    public void setIonClickCreate(IonClickCreate ionClickCreate) {
        this.ionClickCreate = ionClickCreate;
    }
}
