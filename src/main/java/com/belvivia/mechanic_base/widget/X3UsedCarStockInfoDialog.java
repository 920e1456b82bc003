/*
 * Shows the stock record of a used car and offers one action whose label and behaviour depend on
 * the record's identical flag. When the flag is set, the button opens a web detail page through
 * the router, then closes both the dialog and the host activity. Otherwise it launches the
 * entry-information screen with the record, its VIN and an isAgain flag, and leaves the dialog
 * open. The flag is read once in the constructor, so later changes to the record do not switch the
 * mode. Views are bound and filled in onCreate after the window is sized, and the brand icon is
 * loaded last.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3CreateUsedCarServiceActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarEntryInformationDetailActivity;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3UsedCarStockInfoDialog extends Dialog {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_vin;
    private TextView tv_stock_store;
    private TextView tv_stock_time;
    private TextView tv_stock_inner_code;
    private TextView tv_stock_mile;
    private TextView rtv_affirm;
    private UsedCarInfoBean usedCarBean;
    private boolean identical;
    private TextView tv_brand;
    private TextView tv_style;
    private ImageView iv_brand_icon;
    ConfirmItemClickListener listener;

    /**
     * The record must be non-null, because the constructor reads its identical flag immediately.
     */
    public X3UsedCarStockInfoDialog(Activity activity, UsedCarInfoBean usedCarBean) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
        this.usedCarBean = usedCarBean;
        // Copied once here; the button label and the click branch both use this snapshot, not the
        // live field on the record.
        identical = usedCarBean.identical;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将样式应用到对话框
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_used_car_stock_info_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        tv_brand = findViewById(R.id.tv_brand);
        tv_vin = findViewById(R.id.tv_vin);
        tv_stock_store = findViewById(R.id.tv_stock_store);
        tv_stock_time = findViewById(R.id.tv_stock_time);
        tv_stock_inner_code = findViewById(R.id.tv_stock_inner_code);
        tv_stock_mile = findViewById(R.id.tv_stock_mile);
        rtv_affirm = findViewById(R.id.rtv_affirm);
        tv_style = findViewById(R.id.tv_style);
        iv_brand_icon = findViewById(R.id.iv_brand_icon);
        tv_vin.setText(usedCarBean.vin);
        tv_stock_store.setText(usedCarBean.storeBaseName);
        tv_stock_time.setText(usedCarBean.mgtCreate);
        tv_stock_inner_code.setText(usedCarBean.sn);
        // Concatenation turns the mileage value into text before it is displayed.
        tv_stock_mile.setText(usedCarBean.dashboardMileage+"");
        tv_brand.setText(usedCarBean.carBrandName);
        tv_style.setText(usedCarBean.carStyleName);
        // The same flag picks the label here and the branch in the click handler, so the text
        // always matches what the tap will do.
        rtv_affirm.setText(identical?mRootActivity.getString(R.string.x3_check_info) :  mRootActivity.getString(R.string.used_car_stock_in_ok));
        rtv_affirm.setOnClickListener(view -> {
            //查看详情
            if(identical){
                // The page path carries the record id, so a record with id 42 opens
                // usedcar/vehicle/index.html?id=42 with a dark style and the given title.
                Bundle bundle = new Bundle();
                bundle.putString("title","车辆详情页");
                bundle.putBoolean("isDark",true);
                bundle.putString("path","usedcar/vehicle/index.html?id="+usedCarBean.id);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity",bundle);
                dismiss();
                // The host activity is finished as well as the dialog, and the return keeps the
                // entry-screen code below from also running.
                mRootActivity.finish();
                return;
            }
            //录入车辆信息
            Intent mIntent = new Intent(mRootActivity,X3UsedCarEntryInformationDetailActivity.class);
            // The whole record is sent along with its VIN and the isAgain flag, so the entry
            // screen receives the existing data.
            mIntent.putExtra("usedCarInfoBean",usedCarBean);
            mIntent.putExtra("vinResult",usedCarBean.vin);
            mIntent.putExtra("isAgain",true);
            // Only when the host is a X3CreateUsedCarServiceActivity are its enterAnim and
            // startActivityDefault fields changed, and this happens before startActivity so they
            // are set when the launch occurs.
            if (mRootActivity instanceof X3CreateUsedCarServiceActivity) {
                X3CreateUsedCarServiceActivity ac = (X3CreateUsedCarServiceActivity) mRootActivity;
                ac.enterAnim = R.anim.activity_enter;
                ac.startActivityDefault = false;
            }
            // In this branch neither dismiss nor finish is called, so the dialog stays on screen
            // behind the launched activity.
            mRootActivity.startActivity(mIntent);
        });
        // The brand URL is passed through X3StringUtils.getImageUrl before loading, and the host
        // activity is used as the loading context.
        X3GlideNewUtils.loadNormalImage2(mRootActivity,X3StringUtils.getImageUrl(usedCarBean.carBrandUrl),iv_brand_icon,0);
    }


    public void setMarkConfirmItemClick(ConfirmItemClickListener listener) {
        this.listener = listener;
    }

    public interface ConfirmItemClickListener<T> {
        void onMarkConfirmItemClick(T usedCarBean,String msg,double suggestPrice);
    }

    private void initStatus(boolean saleOut) {

    }

    /**
     * 设置dialog位置及大小
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        try {
            d.getSize(mScreenPoint); // 获取屏幕宽、高
        } catch (NoSuchMethodError ignore) { // 没有getSize方法时改用getWidth/getHeight
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is 80% of the screen width, truncated to whole pixels, for example 720 px
        // becomes 576.
        p.width = (int) (mScreenPoint.x * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
