/*
 * Dialog for editing a car's tag price. The constructor stores the car id and the current tag
 * price. initView prefills the field, shows the currency in the label, and keeps a clear icon in
 * step with the text through the TextWatcher methods. Confirm parses the field, sends the new
 * price for that id over the network, and only on success reports the entered text to the listener
 * and closes. The host activity must implement X3IBaseView, because the request is tied to its
 * lifecycle through a cast.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.kproduce.roundcorners.RoundRelativeLayout;

public class X3UsedCarUpdatePriceDialog extends Dialog implements TextWatcher {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_tip;
    private TextView tv_price;
    private TextView tv_title;
    private Button btn_affirm;
    private Button btn_cancel;
    private ImageView iv_clean;
    private String subStatus = "SALED";
    /**
     * Holds the last value sent by confirm; nothing shown reads it back.
     */
    private Double transactionPrice;
    private long carId;
    private EditText edt_price;
    private RoundRelativeLayout rrl_price;
    private String tagPrice;
    ConfirmItemClickListener listener;

    public X3UsedCarUpdatePriceDialog(Activity activity, long id,String tagPrice) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
        this.carId = id;
        this.tagPrice = tagPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将样式应用到对话框
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_update_price_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_tip = findViewById(R.id.tv_tip);
        tv_title = findViewById(R.id.tv_title);
        tv_price = findViewById(R.id.tv_price);
        rrl_price = findViewById(R.id.rrl_price);
        edt_price = findViewById(R.id.edt_price);
        iv_clean = findViewById(R.id.iv_clean);
        btn_affirm.setOnClickListener(view -> {
            // An empty field sends nothing; otherwise the parsed field value is sent.
            if(X3StringUtils.isEmpty(edt_price.getText().toString()))return;
            // The text is parsed as a double, so "1500.5" is sent as 1500.5.
            transactionPrice = Double.parseDouble(edt_price.getText().toString());
            NetWorkHttp.getApi().updateTagPrice(carId,transactionPrice)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mRootActivity).bindToLife())
                    .subscribe(new HttpCallBack<Object>("3272") {
                        @Override
                        protected void onDone(Object result) {
                            // The listener gets the field's text at response time, not the parsed
                            // number, so input "0150" is sent as 150.0 but reported as "0150".
                            listener.onUpdatePriceConfirmItemClick(edt_price.getText().toString());
                            X3UsedCarUpdatePriceDialog.this.dismiss();
                        }
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String message) {
                        }
                    });

        });
        btn_cancel.setOnClickListener(view -> dismiss());
        // The currency symbol comes from the stored MoneyCode value, with "£" when nothing is
        // stored, and is put into the used_car_price label.
        String unit = (String)SpHelper.getData("MoneyCode","£");
        tv_price.setText(String.format(getContext().getString(R.string.used_car_price),unit));
        // Colours the formatted label so that its last character stands out from the rest.
        labelColor(tv_price);
        // An integer tag price fills the field only when it is above zero, so "0" or "-5" leave it
        // empty; a value like "12.5" fails integer parsing and the catch fills it unchanged.
        if(!X3StringUtils.isEmpty(tagPrice)){
            try {
               int pri = Integer.parseInt(tagPrice);
               if(pri > 0){
                   edt_price.setText(tagPrice);
               }
            }catch (Exception e){
                edt_price.setText(tagPrice);
            }
        }
        // The watcher is added after the prefill, so the prefill does not trigger afterTextChanged
        // and the clear icon keeps its layout visibility until the first edit.
        edt_price.addTextChangedListener(this);
        iv_clean.setOnClickListener(v -> {
            iv_clean.setVisibility(View.GONE);
            // Clearing the text also triggers afterTextChanged, which hides the icon again for the
            // empty field.
            edt_price.setText("");
        });
        // The filter is built with bounds of 0.0 and 99999999.0 and is set after the prefill, so
        // the prefilled tag price is not passed through it.
        edt_price.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0.0,99999999.0) });
    }


    public void setMarkConfirmItemClick(ConfirmItemClickListener listener) {
        this.listener = listener;
    }

    public interface ConfirmItemClickListener {
        void onUpdatePriceConfirmItemClick(String price);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than s; both hold the same text, so the icon is visible
        // exactly when the field is non-empty.
        if(X3StringUtils.isEmpty(edt_price.getText().toString())){
            iv_clean.setVisibility(View.GONE);
        }else {
            iv_clean.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 设置dialog位置及大小
     */
    private void initDialogWindow() {
        // The window is sized like the other dialogs here: centred, 80% of the screen width,
        // truncated to whole pixels.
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
        p.width = (int) (mScreenPoint.x * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The shorter overloads pass 0 for the colour and false for the hint, which selects the
     * default grey and the displayed text.
     */
    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    private void labelColor(TextView tv, int colorId, boolean isHint) {
        // A colorId of 0 means the default grey, so a caller cannot ask for the colour value 0
        // itself.
        if (colorId == 0) {
            colorId = Color.parseColor("#707380");
        }
        // With isHint set, the hint is coloured instead of the text; surrounding whitespace is
        // trimmed in both cases.
        String label = isHint ? tv.getHint().toString().trim() : tv.getText().toString().trim();

        SpannableString contentSpan = new SpannableString(label);
        // For the label "Price*" (length 6), characters 0 to 4 get the grey or given colour and
        // character 5 gets the red, so only the final character is red.
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }
}
