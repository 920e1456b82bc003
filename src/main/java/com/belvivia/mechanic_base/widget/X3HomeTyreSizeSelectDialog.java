/*
 * Bottom-sheet picker for a tyre size made of width, flat ratio and rim diameter, plus an on/off
 * check box. Each show() requests all tyre parameter records, splits them into three wheel lists
 * and, if setShowSn gave a previous answer, preselects the matching entries. The confirm button
 * joins the three selections with dashes and passes them, the check box state and the serial to
 * IOnClickTyreCar.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 轮胎尺寸选择控件
 **/
public class X3HomeTyreSizeSelectDialog extends X3BaseBottomSheetDialog implements
        View.OnClickListener {

    private WheelView<String> wv_one;
    private WheelView<String> wv_two;
    private WheelView<String> wv_three;
    private String sn;
    private TextView tv_title;
    private LinearLayout ll_select;
    private ImageView iv_select;
    /**
     * Check box state; starts false and flips each time ll_select is tapped.
     */
    private boolean isSelect;
    /**
     * Previous size in width-ratio-diameter form, read only to preselect wheels after the data
     * arrives.
     */
    private String answer;

    public X3HomeTyreSizeSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_affirm = findViewById(R.id.tv_affirm);
        wv_one = findViewById(R.id.wv_one);
        wv_two = findViewById(R.id.wv_two);
        wv_three = findViewById(R.id.wv_three);
        ll_select = findViewById(R.id.ll_select);
        iv_select = findViewById(R.id.iv_select);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        ll_select.setOnClickListener(this);

        wv_one.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_one.setSoundEffectResource(R.raw.x3_button_choose);
        wv_one.setSoundEffect(true);   //设置音效开关
        wv_one.setPlayVolume(0.5f);    //设置音效大小
        wv_two.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_two.setSoundEffectResource(R.raw.x3_button_choose);
        wv_two.setSoundEffect(true);   //设置音效开关
        wv_two.setPlayVolume(0.5f);    //设置音效大小
        wv_three.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_three.setSoundEffectResource(R.raw.x3_button_choose);
        wv_three.setSoundEffect(true);   //设置音效开关
        wv_three.setPlayVolume(0.5f);    //设置音效大小
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_tyre_size_number_picker;
    }

    @Override
    public void show() {
        super.show();
        // The wheels stay empty until the request answers, and a new request is made every time
        // the dialog is shown.
        requestTyreSize();
    }

    /**
     * 获取轮胎尺寸参数
     */
    private void requestTyreSize() {
        // The context is cast to X3IBaseView, so the dialog must be built with a context that
        // implements it or the cast throws.
        NetWorkHttp.getApi().obtainAllTyreParameter().compose(((X3IBaseView) mContext).bindToLife())
                .compose(
                        RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneTyreBean>>("3027") {
                    @Override
                    protected void onDone(List<AloneTyreBean> aloneTyreBeans) {
                        // A null or empty response leaves the wheels as they were.
                        if (X3StringUtils.isListEmpty(aloneTyreBeans)) {
                            return;
                        }
                        showTyreSize(aloneTyreBeans);
                    }

                    @Override
                    protected void showError(String s) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * A record may fill some fields and leave others blank; blanks are skipped field by field, so
     * the three lists can differ in length and may repeat values.
     */
    private void showTyreSize(List<AloneTyreBean> aloneTyreBeans) {
        List<String> one = new ArrayList<>();
        List<String> two = new ArrayList<>();
        List<String> three = new ArrayList<>();
        for (int i = 0; i < aloneTyreBeans.size(); i++) {
            String tyreWidth = aloneTyreBeans.get(i).getTyreWidth();
            String diameter = aloneTyreBeans.get(i).getDiameter();
            String flatRatio = aloneTyreBeans.get(i).getFlatRatio();
            if (!X3StringUtils.isEmpty(tyreWidth)) {
                one.add(tyreWidth);
            }
            if (!X3StringUtils.isEmpty(diameter)) {
                two.add(diameter);
            }
            if (!X3StringUtils.isEmpty(flatRatio)) {
                three.add(flatRatio);
            }
        }
        wv_one.setData(one);
        // Ratios go to the middle wheel and diameters to the last, so the wheels read width,
        // ratio, diameter from left to right, matching the answer format and the confirmed string.
        wv_two.setData(three);
        wv_three.setData(two);

        if (X3StringUtils.isEmpty(answer)) {
            return;
        }
        // 格式为 宽度-扁平比-直径
        String[] answers = answer.split("-");
        if (answers == null) {
            return;
        }
        if (answers.length < 1) {
            return;
        }
        if (one.contains(answers[0])) {
            wv_one.setSelectedItemPosition(one.indexOf(answers[0]));
        }
        if (answers.length < 2) {
            return;
        }
        if (three.contains(answers[1])) {
            wv_two.setSelectedItemPosition(three.indexOf(answers[1]));
        }
        if (answers.length < 3) {
            return;
        }
        if (two.contains(answers[2])) {
            wv_three.setSelectedItemPosition(two.indexOf(answers[2]));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            dismiss();
            if (iOnClick != null) {
                // The joined string has the same width-ratio-diameter order as answer, so it can
                // be handed back through setShowSn to reopen at the same size.
                iOnClick.iOnClickTyreSelect(wv_one.getSelectedItemData() + "-" + wv_two.getSelectedItemData() + "-" + wv_three.getSelectedItemData(), isSelect, sn);
            }
        } else if (id == R.id.ll_select) {
            // The icon is swapped by the old value before the flag flips, so it shows the new
            // state.
            if (isSelect) {
                iv_select.setImageResource(R.mipmap.x3_car_no_select);
            } else {
                iv_select.setImageResource(R.mipmap.x3_car_select);
            }
            isSelect = !isSelect;
        }
    }

    IOnClickTyreCar iOnClick;

    public void setiOnClick(IOnClickTyreCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    /**
     * answer is read when the response arrives, so this should be called before show.
     */
    public void setShowSn(String sn, String answer) {
        this.sn = sn;
        this.answer = answer;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop so the analytics span covers the visible dialog.
        MobclickAgent.onPageStart("初检信息选择轮胎尺寸弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息选择轮胎尺寸弹窗");
    }

    /**
     * tyreSize is the dash-joined text of the three wheels, and isSelect is the check box state at
     * the moment of confirming.
     */
    public interface IOnClickTyreCar {
        /**
         * 选择轮胎尺寸回调
         *
         * @param sn 设置的SN
         */
        void iOnClickTyreSelect(String tyreSize, boolean isSelect, String sn);
    }
}
