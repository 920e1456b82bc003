/*
 * Shows a bottom-sheet dialog for gifting balance to a car owner. The user picks one of six preset
 * amounts in a grid or types a custom amount, and the chosen value is checked against the daily
 * remaining limit. initView builds the views and the preset grid; setData must follow, because it
 * fills in the owner details and gift records, builds the custom-amount hint and attaches the
 * focus, text and grid listeners. These listeners share selectMoney and hasFocu to keep the
 * confirm button's enabled state and colour in step with the current choice. Confirming within the
 * limit closes this dialog and opens X3BottomGiftBalanceTWDialog with the amount.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.groundpush.X3SelectGiftBalanceAdapter;
import com.belvivia.mechanic_base.adapter.groundpush.X3SelectGiftRecordAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.main.GiftBalanceBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomGiftBalanceDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {

    private TextView tv_cancel;
    private RecyclerView gift_money_recycler_view;
    private RecyclerView gift_record_recycler_view;
    private EditText gift_money_edt;
    private Button gift_btn_sure;
    private X3SelectGiftBalanceAdapter selectGiftBalanceAdapter;
    private X3SelectGiftRecordAdapter selectGiftRecordAdapter;
    /**
     * Preset amounts shown in the grid, kept as strings and parsed to int when one is picked.
     */
    private List<String> GiftBalanceList;
    /**
     * Mirrors the custom-amount field's focus; the grid callback only resets the field and button
     * while this is false.
     */
    private boolean hasFocu;
    /**
     * The last amount chosen, from the grid or the field; it is compared with
     * presentLimitDailyRemainder on confirm and passed on to the next dialog.
     */
    private int selectMoney;
    private int presentLimitDailyRemainder;
    private X3BottomGiftBalanceTWDialog bottomGiftBalanceTWDialog;
    private ImageView iv_icon_img;
    private TextView carowner_name_tv;
    private TextView carowner_tell_tv;
    private GiftBalanceBean giftBalanceBean;
    private int carOwnerNameUserId;
    /**
     * Hint text for the custom-amount field, restored whenever the field is left empty.
     */
    private String customMoney;
    private String moneyUnit;

    public X3BottomGiftBalanceDialog(@NonNull Context context) {
        super(context);

    }

    /**
     * Needs initView to have run first, since it uses moneyUnit, the views and both adapters
     * created there. The hint joins the left string with the right format string, which receives
     * the remainder plus a closing parenthesis and the unit as its two arguments; a remainder of
     * zero or less is written as "0)".
     */
    public void setData(GiftBalanceBean giftBalanceBeans, int carOwnerNameUserId) {
        if (giftBalanceBeans.getPresentLimitDailyRemainder() > 0) {
            customMoney = mContext.getString(R.string.x3_gift_money_custom_left_tv) + String.format(mContext.getString(R.string.x3_gift_money_custom_right_tv), giftBalanceBeans.getPresentLimitDailyRemainder() + ")", moneyUnit);
        } else {
            customMoney = mContext.getString(R.string.x3_gift_money_custom_left_tv) + String.format(mContext.getString(R.string.x3_gift_money_custom_right_tv), "0)", moneyUnit);
        }

        this.giftBalanceBean = giftBalanceBeans;
        this.carOwnerNameUserId = carOwnerNameUserId;
        // Attached here rather than in initView, because the hint it sets needs customMoney built
        // above.
        setMoneyEdtClickStyle();
        // Converted to int for the comparison in onClick.
        presentLimitDailyRemainder = (int) giftBalanceBeans.getPresentLimitDailyRemainder();
        //头像
        X3GlideNewUtils.loadRoundCornerImage(mContext, X3StringUtils.getImageUrl(giftBalanceBeans.getImgUrl()), iv_icon_img, 4, R.mipmap.x3_car_img_bg);
        //车主姓名
        carowner_name_tv.setText(TextUtils.isEmpty(giftBalanceBeans.getCarOwnerName()) ? "" : giftBalanceBeans.getCarOwnerName());
        //车主电话
        carowner_tell_tv.setText(TextUtils.isEmpty(giftBalanceBeans.getMobile()) ? "" : giftBalanceBeans.getMobile());

        // Fills the lower list with the owner's gift records from the bean.
        selectGiftRecordAdapter.changeData(giftBalanceBeans.getCreditPresentVoList());
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // Falls back to the pound sign when nothing is stored under MoneyCode; it is read before
        // setData needs it for the hint.
        moneyUnit = (String) SpHelper.getData("MoneyCode", "\u00a3");
        tv_cancel = getView(R.id.tv_cancel);
        gift_btn_sure = getView(R.id.gift_btn_sure);
        gift_money_recycler_view = getView(R.id.gift_money_recycler_view);
        gift_money_edt = getView(R.id.gift_money_edt);
        gift_record_recycler_view = getView(R.id.gift_record_recycler_view);
        iv_icon_img = getView(R.id.iv_icon_img);
        carowner_name_tv = getView(R.id.carowner_name_tv);
        carowner_tell_tv = getView(R.id.carowner_tell_tv);
        tv_cancel.setOnClickListener(this);
        gift_btn_sure.setOnClickListener(this);

        // Three columns, so the six presets form two rows of three.
        gift_money_recycler_view.setLayoutManager(new GridLayoutManager(mContext, 3));
        selectGiftBalanceAdapter = new X3SelectGiftBalanceAdapter(mContext);
        gift_money_recycler_view.setAdapter(selectGiftBalanceAdapter);

        //可选的赠送金额
        GiftBalanceList = new ArrayList<>();
        GiftBalanceList.add("50");
        GiftBalanceList.add("100");
        GiftBalanceList.add("200");
        GiftBalanceList.add("300");
        GiftBalanceList.add("500");
        GiftBalanceList.add("1000");
        selectGiftBalanceAdapter.changeSelect(GiftBalanceList);

        gift_record_recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        selectGiftRecordAdapter = new X3SelectGiftRecordAdapter(mContext);
        gift_record_recycler_view.setAdapter(selectGiftRecordAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_gift_balance_bottom_dialog;
    }


    private void setMoneyEdtClickStyle() {
        gift_money_edt.setHint(customMoney);
        //监听edit焦点
        gift_money_edt.setOnFocusChangeListener(((v, hasFocus) -> {
            hasFocu = hasFocus;
            if (hasFocus) {
                //获取焦点隐藏Hint
                gift_money_edt.setHint("");
                gift_money_edt.setTextColor(Color.parseColor("#0077ff"));
                gift_money_edt.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_select_item));
            } else {
                // On losing focus with empty text, the button is disabled and greyed and the hint
                // comes back; non-empty text leaves the state unchanged.
                if ("".equals(gift_money_edt.getText().toString())) {
                    gift_btn_sure.setEnabled(false);
                    gift_money_edt.setHint(customMoney);
                    gift_btn_sure.setBackgroundColor(Color.parseColor("#D5D5D5"));
                }
            }

        }));
        gift_money_edt.addTextChangedListener(phonrWatcher);

        // Grid taps always update selectMoney, even while the field has focus.
        selectGiftBalanceAdapter.setiOnClickSelect(((selectMoneys, select) -> {
            selectMoney = Integer.parseInt(selectMoneys);

            // Only when the field is unfocused: setText("") fires the watcher's empty branch,
            // which repeats the grey style set just below.
            if (hasFocu == false) {
                gift_money_edt.setHint(customMoney);
                gift_money_edt.setText("");
                gift_money_edt.setTextColor(Color.parseColor("#666666"));
                gift_money_edt.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
                // The adapter's select flag alone decides whether the button is enabled; for
                // example, selecting "200" enables it with selectMoney 200.
                if (select) {
                    gift_btn_sure.setBackgroundColor(Color.parseColor("#0077ff"));
                    gift_btn_sure.setEnabled(true);
                } else {
                    gift_btn_sure.setEnabled(false);
                    gift_btn_sure.setBackgroundColor(Color.parseColor("#D5D5D5"));
                }
            }
        }));


    }


    TextWatcher phonrWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A typed amount takes over selectMoney and enables the button. An entry of "0" goes
            // to the else branch and disables it.
            if (s.toString().length() > 0) {
                int sum = Integer.parseInt(gift_money_edt.getText().toString());
                if (sum > 0) {
                    selectMoney = Integer.parseInt(gift_money_edt.getText().toString());
                    // The same preset list is given to the adapter again while the typed value
                    // becomes the choice.
                    selectGiftBalanceAdapter.changeSelect(GiftBalanceList);
                    gift_money_edt.setTextColor(Color.parseColor("#0077ff"));
                    gift_money_edt.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_select_item));
                    gift_btn_sure.setEnabled(true);
                    gift_btn_sure.setBackgroundColor(Color.parseColor("#0077ff"));

                } else {
                    gift_btn_sure.setEnabled(false);
                    gift_btn_sure.setBackgroundColor(Color.parseColor("#D5D5D5"));
                }

            } else {
                // Empty text only restyles the field; the button state is left to the focus
                // listener or the grid.
                gift_money_edt.setTextColor(Color.parseColor("#666666"));
                gift_money_edt.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
            }
        }
    };


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.gift_btn_sure) {
            Log.e("TAG", "选中余额：" + selectMoney);
            // For example, with a remainder of 300, choosing 500 shows the limit toast and keeps
            // the dialog open, while 300 passes.
            if (selectMoney > presentLimitDailyRemainder) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_gift_money_tosat_tv));
                return;
            }
            // This dialog closes first; the next dialog is shown and then given the bean, the
            // amount and the user id.
            dismiss();
            bottomGiftBalanceTWDialog = new X3BottomGiftBalanceTWDialog(mContext);
            bottomGiftBalanceTWDialog.show();
            bottomGiftBalanceTWDialog.setDate(giftBalanceBean, selectMoney, carOwnerNameUserId);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts page tracking under a fixed name that onStop ends with the same string, so the
        // two calls pair up.
        MobclickAgent.onPageStart("赠送余额弹窗");

    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("赠送余额弹窗");

    }
}
