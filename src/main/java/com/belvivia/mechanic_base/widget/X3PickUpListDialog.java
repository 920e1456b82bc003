/*
 * Shows the car found by a plate search and lets the user start or open a work order, inspect an
 * unpaid order, or open the owner or car page. After show() has run onCreate and found the views,
 * changeData reads a ValidCarBean. From whether the car is known (isExist) and whether it has a
 * work order id, it picks a notice, a button label and a status code. setCarBean then fills the
 * shared card views, switching between the "unpaid order" layout and the normal owner/car layout.
 * onClick hands the stored status, ids and plate to the IonClickCreate listener. The owner and car
 * taps are ignored when the stored SDK flag is set.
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
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * Describe: 彈窗：點完車
 **/

public class X3PickUpListDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private LinearLayout ll_bottom;//底部
    private RelativeLayout rl_content;
    private TextView tv_notice;//提示
    private Button btn_creat;//确认
    private TextView tv_receive_id;//维修单号
    private RelativeLayout rl_car;
    private ImageView iv_car_right;
    private RelativeLayout rl_header;//车主信息头
    private TextView tv_order_time;//订单时间
    private View v_not_pay;
    private TextView tv_check;
    private TextView tv_no_pay;//车牌号

    private TextView tv_name;//车主名字
    private ImageView iv_header;//头像
    private ImageView iv_car;//车辆图片
    private TextView tv_brand_name;//brand name车型
    private TextView tv_car_style;//车类型
    private TextView tv_car_time;//生产时间
    private TextView tv_miles;//里程
    private TextView tv_cancel;//取消
    private long receiveBaseId;//维修单ID
    private long carId;
    private long carOwnid;
    private int status;
    /**
     * The last bean given to changeData; status, receiveBaseId, carId and carOwnid are derived
     * from it and later sent out by onClick.
     */
    private ValidCarBean numBean;
    private String money_code, km;
    private String carNumember;
    private Drawable noPayDrawable;
    private RequestOptions myOptions;
    //开放SDK用户 车行App不需要的条件就添加上这个 点击事件用这个属性来控制
    private boolean isSdk;

    public X3PickUpListDialog(@NonNull Context context) {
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

    /**
     * Describe:初始化view
     */
    private void initView() {
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);

        noPayDrawable = ContextCompat.getDrawable(context, R.mipmap.x3_car_num_not_paid);
        // setCompoundDrawablesRelative draws a drawable at its current bounds, so the bounds are
        // set here to the drawable's minimum size before it is placed beside the plate text.
        noPayDrawable.setBounds(0, 0, noPayDrawable.getMinimumWidth(), noPayDrawable.getMinimumHeight());

        // Shared base options for both images: centre crop, no fade, cache of the transformed
        // resource, and X3GlideRoundTransform with 6. Each load copies them into a new
        // RequestOptions so that adding its own placeholder leaves this one unchanged.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(context, 6));

        ll_bottom = findViewById(R.id.ll_bottom);
        rl_content = findViewById(R.id.rl_content);
        tv_notice = findViewById(R.id.tv_notice);
        btn_creat = findViewById(R.id.btn_creat);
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

    public void changeData(ValidCarBean numBean, String carNumember) {
        this.carNumember = carNumember;
        this.numBean = numBean;
        // Reset before the null check, so a null bean leaves the id at 0 while every view keeps
        // its previous contents.
        receiveBaseId = 0;
        if (numBean == null) return;
        carId = numBean.getCarId();
        carOwnid = numBean.getCarOwnerUserId();
        boolean isShowNotPay = false;
        ll_bottom.setVisibility(View.VISIBLE);
        rl_content.setVisibility(View.VISIBLE);
        boolean exist = numBean.isExist();
        if (!exist) {//非系统车辆
            receiveBaseId = numBean.getReceiveBaseId();
            // status codes sent to ionClickCreate: 0 = no open work order, 1 = unknown car with an
            // order, 2 = known car with an unpaid order.
            status = receiveBaseId == 0 ? 0 : 1;
            if (receiveBaseId == 0) {
                // An unknown car with no order hides the whole car card and offers only "create
                // work order".
                rl_content.setVisibility(View.GONE);
                tv_notice.setText(context.getString(R.string.x3_car_first_go) + "");
                btn_creat.setText(context.getString(R.string.x3_affirm_create_work) + "");
            } else {
                tv_notice.setText(context.getString(R.string.x3_car_first_go_and_no_pay) + "");
                isShowNotPay = true;
            }
        } else {//系统车辆
            receiveBaseId = numBean.getReceiveBaseId();
            // For a known car, a non-zero order id means an unpaid order, so the button opens that
            // order instead of creating one.
            status = receiveBaseId != 0 ? 2 : 0;
            if (receiveBaseId != 0) {//待支付
                tv_notice.setText(context.getString(R.string.x3_car_first_go_and_no_pay) + "");
                btn_creat.setText(context.getString(R.string.x3_look_work) + "");
                isShowNotPay = true;
            } else {
                // times is the visit count. 0 shows the first-visit notice, 1 and 2 use their own
                // strings, and any other count is formatted into a template; for example, 5 gives
                // the template with 5 filled in.
                int times = (int) numBean.getTimes();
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
        setCarBean(numBean, isShowNotPay);
    }

    private void setCarBean(ValidCarBean numBean, boolean isShowNotPay) {
        // Mileage unit falls back to "km" when nothing is stored; it is re-read on every
        // changeData call.
        this.km = (String) SpHelper.getData("MileageUnit", "km");
        money_code = (String) SpHelper.getData("MoneyCode", "£");
        String carNum = numBean.getCarNum();
        // isShowNotPay toggles two layouts. The unpaid layout shows the order id, order time,
        // marker and check link. The normal layout shows the owner header and the bottom bar.
        tv_receive_id.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        iv_car_right.setVisibility(View.VISIBLE);
        rl_header.setVisibility(isShowNotPay ? View.GONE : View.VISIBLE);
        tv_order_time.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        v_not_pay.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        tv_check.setVisibility(isShowNotPay ? View.VISIBLE : View.GONE);
        ll_bottom.setVisibility(isShowNotPay ? View.GONE : View.VISIBLE);//也就是未支付时，取消会消失
        if (isShowNotPay) {
            tv_no_pay.setText(context.getString(R.string.x3_no_paid));
            // The unpaid layout puts the "not paid" label with the pre-bounded icon in the plate
            // view, replacing the plate text.
            tv_no_pay.setCompoundDrawablesRelative(noPayDrawable, null, null, null);
            // A missing order key is shown as "-" inside the order-id template.
            String key = X3StringUtils.isEmpty(numBean.getReceiveBaseKey()) ? "-" : numBean.getReceiveBaseKey();

            tv_receive_id.setText(String.format(context.getString(R.string.x3_service_order_id), key));
            tv_order_time.setText(String.format(context.getString(R.string.x3_create_order_time), X3DateUtils.MonthWithDay(numBean.getReceiveBaseUnPayTime())));
        } else {
            // Uses the bean's plate, or the plate the user typed when the bean has none; the icon
            // is cleared in case a previous unpaid call set it.
            tv_no_pay.setText(X3StringUtils.isEmpty(carNum) ? carNumember : carNum);
            tv_no_pay.setCompoundDrawablesRelative(null, null, null, null);
        }
        String carOwnerName = X3StringUtils.isEmpty(numBean.getCarOwnerName()) ? "-" : numBean.getCarOwnerName();

        tv_name.setText(carOwnerName);
        // Owner avatar and car image both show a local placeholder while loading and on error, for
        // example when the URL is empty or fails.
        Glide.with(context).load(X3StringUtils.getImageUrl(numBean.getImgUrl())).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_owner_header).placeholder(R.mipmap.x3_car_owner_header)).into(iv_header);
        Glide.with(context).load(X3StringUtils.getImageUrl(numBean.getCarImgUrl())).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_brand_icon).placeholder(R.mipmap.x3_car_brand_icon)).into(iv_car);

        String brandName = X3StringUtils.isEmpty(numBean.getCarBrandName()) ? "-" : numBean.getCarBrandName();

        tv_brand_name.setText(brandName);
        String styleName = X3StringUtils.isEmpty(numBean.getCarStyleName()) ? "-" : numBean.getCarStyleName();
        tv_car_style.setText(styleName);
        // The production date is shown as month and year via X3DateUtils, or "-" when empty.
        if (!X3StringUtils.isEmpty(numBean.getProductionDate())) {
            String productionDate = numBean.getProductionDate();
            tv_car_time.setText(X3DateUtils.MonthWithYear(productionDate) + "");
        } else {
            tv_car_time.setText("-");
        }
        double perMiles = numBean.getPerMiles();
        // Mileage is formatted by X3StringUtils.formatTwoDouble and the unit is appended with no
        // space.
        tv_miles.setText(X3StringUtils.formatTwoDouble(perMiles) + km);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only closes the dialog. Check reports the order id and leaves the dialog open.
        // Confirm reports and then closes it.
        if (id == R.id.tv_cancel) {//取消
            dismiss();
        } else if (id == R.id.tv_check) {//检查维修单是否支付
            if (ionClickCreate != null) {
                ionClickCreate.ionclickcheck(receiveBaseId);
            }
        } else if (id == R.id.btn_creat) {//确认
            if (ionClickCreate != null) {
                // status, the typed plate and the order id all come from the last changeData call;
                // with a null bean, status and plate may be stale or null.
                ionClickCreate.ionClickCreate(status, carNumember, receiveBaseId);
            }
            dismiss();
        } else if (id == R.id.rl_header) {//头像
            // In SDK mode the owner and car taps do nothing.
            if (isSdk) return;
            if (ionClickCreate != null) {
                ionClickCreate.iOnClickHeader(carOwnid);
            }
        } else if (id == R.id.rl_car) {//车辆
            if (isSdk) return;
            if (ionClickCreate != null) {
                ionClickCreate.iOnClickCar(carId);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onPageStart and onPageEnd use the same literal label, so the two calls pair up each time
        // the dialog is shown and hidden.
        MobclickAgent.onPageStart("车牌号搜索完车辆信息弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车牌号搜索完车辆信息弹窗");
    }

    /**
     * Public field, so it can be set directly or through the setter. While it is null, buttons
     * that only report do nothing, and confirm just closes the dialog.
     */
    public IonClickCreate ionClickCreate;

    public void setIonClickCreate(IonClickCreate ionClickCreate) {
        this.ionClickCreate = ionClickCreate;
    }

    public interface IonClickCreate {
        void ionClickCreate(int status, String carNumber, long receiveBaseId);

        void iOnClickHeader(long carOwnerId);

        void iOnClickCar(long carId);

        void ionclickcheck(long receiveBaseId);
    }
}
