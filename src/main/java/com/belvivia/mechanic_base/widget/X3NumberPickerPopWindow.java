/*
 * Shows a bottom popup of digit wheels from which a number is put together column by column. The
 * constructor hides the leading children of al_child so only pageNum columns remain, then splits
 * startData into one digit per column and starts each wheel on it. showPopupWindow creates and
 * shows the popup and records childCount, which getNumArr needs, so the value should only be read
 * after a show. Button taps close the popup and report through IOpenNumberClick. getNumArr then
 * joins the selected digits, with a decimal point after the first column when tv_slider is
 * visible.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：   数字选择弹窗
 */
public class X3NumberPickerPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {
    /**
     * Count of leading al_child children hidden to leave pageNum columns, which makes it the index
     * of the first visible column.
     */
    private final int j;
    private PopupWindow popupWindow;
    private View view;
    private Activity mContext;
    private LinearLayout al_child;
    private TextView tv_num_picker;
    /**
     * Labels "0" to maxNum, used only to refresh the first NumberPickerView column when flag is 1.
     */
    private String[] numArr;
    /**
     * Ten digit labels whose positions equal their values, so a digit can be selected by parsing
     * it as a position.
     */
    private String[] numPoint = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private String[] obtainArr = null;
    private TextView tv_slider;
    private List<String> startNum;
    /**
     * Set in showPopupWindow; until then it is 0 and getNumArr returns an empty string.
     */
    private int childCount;
    private int pageNum;

    public X3NumberPickerPopWindow(Activity mContext, int pageNum, int maxNum, String startData) {
        this.mContext = mContext;
        this.pageNum = pageNum;
        obtainArr = new String[pageNum];
        for (int i = 0; i < pageNum; i++) {
            obtainArr[i] = "0";
        }
        // numArr is allocated on the first pass, so a negative maxNum leaves it null.
        for (int i = 0; i <= maxNum; i++) {
            if (i == 0) {
                numArr = new String[maxNum + 1];
            }
            numArr[i] = i + "";
        }
        view = LayoutInflater.from(mContext).inflate(R.layout.x3_number_picker, new LinearLayout(mContext), false);
        al_child = view.findViewById(R.id.al_child);
        tv_num_picker = view.findViewById(R.id.tv_num_picker);
        tv_slider = view.findViewById(R.id.tv_slider);
        // With five children and pageNum 3, j is 2 and children 0 and 1 are hidden; when j is not
        // positive, nothing is hidden.
        j = al_child.getChildCount() - pageNum;
        if (j > 0) {
            for (int i = 0; i < j; i++) {
                al_child.getChildAt(i).setVisibility(View.GONE);
                al_child.setGravity(Gravity.CENTER);
            }
        }
        startNum = new ArrayList<>();
        if (!X3StringUtils.isEmpty(startData)) {
            // With pageNum 3, a decimal splits into the whole part plus the first two fraction
            // digits, so "2.35" gives 2, 3, 5. A one-digit fraction is padded with a zero, so
            // "2.3" gives 2, 3, 0.
            if (startData.contains(".") && pageNum == 3) {
                String[] split = startData.split("\\.");
                String fraction = split[1] + "0";
                String one = fraction.substring(0, 1);
                String two = fraction.substring(1, 2);
                startNum.add(split[0]);
                startNum.add(one);
                startNum.add(two);
            } else if (startData.contains(".") && pageNum == 2) {
                // With two columns, the whole and fraction parts become the two entries, so "2.5"
                // gives 2 and 5.
                String[] split = startData.split("\\.");
                startNum.add(split[0]);
                startNum.add(split[1]);
            } else {
                // Other input is left-padded with zeros to pageNum characters and cut one
                // character per column, so pageNum 4 with "57" gives 0, 0, 5, 7. A longer string
                // keeps only its first pageNum characters.
                int num = pageNum - startData.length();
                if (num > 0) {
                    String zeroStr = "";
                    for (int i = 0; i < num; i++) {
                        zeroStr = zeroStr + "0";
                    }
                    startData = zeroStr + startData;
                }
                for (int i = 0; i < pageNum; i++) {
                    String content = startData.substring(i, i + 1);
                    startNum.add(content);
                }
            }
        } else {
            for (int i = 0; i < pageNum; i++) {
                startNum.add("0");
            }
        }
        // Every visible column offers 0–9 and starts on its startNum entry. Each entry must be a
        // single digit because it is used as a position in numPoint. startNum also needs pageNum
        // entries, and an empty startData fills it with zeros.
        for (int i = j; i < al_child.getChildCount(); i++) {
            WheelView<String> wv_view = (WheelView<String>) al_child.getChildAt(i);
            wv_view.setData(Arrays.asList(numPoint));
            wv_view.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
            wv_view.setSelectedItemPosition(Integer.parseInt(startNum.get(i - j)));
            wv_view.setSoundEffectResource(R.raw.x3_button_choose);
            wv_view.setSoundEffect(true);
            wv_view.setPlayVolume(0.5f);
        }
    }

    /**
     * Shows or hides tv_slider, which also decides whether getNumArr inserts a decimal point.
     */
    public void showSliderTv(boolean isShow) {
        if (isShow) {
            tv_slider.setVisibility(View.VISIBLE);
        } else {
            tv_slider.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        // A null or empty title keeps the layout's text.
        if (title != null && !"".equals(title)) {
            tv_num_picker.setText(title + "");
        }
    }

    private void setData(NumberPickerView numberPickerView, int mixValue, int maxValue, int value) {
        numberPickerView.refreshByNewDisplayedValues(numArr);
    }


    public void showPopupWindow(View v, int flag) {
        // Only one popup is shown at a time: a call while it is showing does nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        childCount = al_child.getChildCount();
        // k counts NumberPickerView children among the visible columns. With flag 1 the first gets
        // the 0-to-maxNum labels and the rest get digits. WheelView columns keep what the
        // constructor set.
        for (int i = j, k = 0; i < childCount; i++) {
            View childAt = al_child.getChildAt(i);
            if (childAt instanceof NumberPickerView) {
                if (flag == 1 && k == 0) {
                    ((NumberPickerView) childAt).refreshByNewDisplayedValues(numArr);
                } else {
                    ((NumberPickerView) childAt).refreshByNewDisplayedValues(numPoint);
                }
                k++;
            }
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. Each show builds a new
        // PopupWindow around the same inflated view and binds the buttons again.
        popupWindow = new PopupWindow(view, -1, -2);
        //设置背景
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupWindow1);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(view);
    }

    private void setOnPopupViewClick(View view) {
        Button btn_cancel = view.findViewById(R.id.btn_cancel);
        Button btn_affirm = view.findViewById(R.id.btn_affirm);
        btn_affirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Dims the host activity window to bgAlpha and sets FLAG_DIM_BEHIND. Nothing in this class
     * restores it; onDismiss only reports iOnShowView(false).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons close the popup first, and PopupWindow.dismiss calls onDismiss. So
        // iOnShowView(false) reaches the listener before iOpenAffirmListener or
        // iOpenCancelListener.
        if (id == R.id.btn_affirm) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOpenAffirmListener();
        } else if (id == R.id.btn_cancel) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOpenCancelListener();
        }
    }

    /**
     * Listener for button taps and visibility; when it is null, the buttons only close the popup.
     */
    IOpenNumberClick iOnItemCameraClick;

    public interface IOpenNumberClick {
        void iOpenCancelListener();

        void iOpenAffirmListener();

        void iOnShowView(boolean isShow);
    }


    public void setiOnItemCameraClick(IOpenNumberClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public void onDismiss() {
        if (iOnItemCameraClick != null)
            iOnItemCameraClick.iOnShowView(false);
    }


    public String getNumArr() {
        String selectContent = "";
        // Joins the selected item of each visible WheelView from left to right. When tv_slider is
        // visible, a dot goes before the second visible column, so selections 2, 3, 5 give "2.35",
        // or "235" without the slider.
        for (int i = j; i < childCount; i++) {
            View childAt = al_child.getChildAt(i);
            if (childAt instanceof WheelView) {
                WheelView wheelView = (WheelView) childAt;
                String value = (String) wheelView.getSelectedItemData();
                if (tv_slider.getVisibility() == View.VISIBLE && i == j + 1) {
                    selectContent = selectContent + "." + value;
                } else {
                    selectContent = selectContent + value;
                }
            }
        }
        return selectContent;
    }
}
