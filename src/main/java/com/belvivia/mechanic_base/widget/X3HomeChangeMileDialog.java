/*
 * A bottom-sheet dialog for editing a vehicle's total mileage and picking a daily mileage from a
 * wheel of candidate values. The caller sets the starting state with showTotalAndTime; that method
 * uses views that initView assigns, so initView must run first. An edited total goes through
 * showTotalMiles, which estimates a per-day figure from the days since the reference date and,
 * unless customSet is true, rebuilds the wheel with addPerMile. A short tap on the wheel swaps it
 * for a text field, and the value typed there is applied through showPerMile. The confirm button
 * passes the cleaned total, the selected wheel entry and customSet to the registered
 * IonClickChangeMile.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3NumberTextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class X3HomeChangeMileDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private WheelView<String> perWheel;
    private EditText et_total, et_per;
    private TextView tv_unit, tv_notice;
    private ImageView iv_add, iv_cute;
    private X3MemberButtonView mv_view;
    /**
     * Built in initView as 0–900 in steps of 100, then 1,000–99,000 in steps of 1,000, then
     * 100,000–1,000,000 in steps of 10,000.
     */
    List<Integer> mList;
    /**
     * Wheel entries as strings, in the same descending order as pList.
     */
    private List<String> perList;
    private long startTime;
    /**
     * Time of the last ACTION_DOWN on the wheel, used to tell a tap from a drag.
     */
    private long startPerTime;
    public X3NumberTextWatcher textWatcher, textPerWatcher;
    private InputMethodManager imm;
    /**
     * Current daily-mileage estimate, clamped to 0–1000 wherever it is computed from the total.
     */
    private int perMiles;
    private String modelTime;
    /**
     * Days since lastMotDate, or since modelTime when lastMotDate is empty; it is the divisor for
     * per-day estimates in showTotalMiles.
     */
    private long mCurrentDays;
    private String km;
    /**
     * Becomes true when the user drags, taps or steps the wheel, or when the caller passes true.
     * While it is true, total-mileage edits no longer rebuild the wheel.
     */
    private boolean customSet;
    private List<Integer> pList;
    private String permile;
    /**
     * Mileage at the reference date; it is subtracted from the total before dividing by the day
     * count.
     */
    private int lastMotMiles;
    private String lastMotDate;
    private float y1;
    private float y2;
    /**
     * True only after a drag on the wheel, so onWheelSelected updates the notice only for user
     * scrolls. addPerMile clears it before reselecting.
     */
    private boolean isTouchFrom;
    private float ytotal1;
    private float ytotal2;
    private View decorView;
    /**
     * Set by showTotalAndTime so the watcher callback caused by its own setText is ignored once.
     */
    private boolean isEditeFirstInitTotalMile;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_change_mile_dialog;
    }

    public X3HomeChangeMileDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        perWheel = getView(R.id.wv_per);
        et_total = getView(R.id.et_total);
        et_per = getView(R.id.et_per);
        tv_unit = getView(R.id.tv_unit);
        tv_notice = getView(R.id.tv_notice);
        iv_add = getView(R.id.iv_add);
        iv_cute = getView(R.id.iv_cute);
        mv_view = getView(R.id.mv_view);

        iv_add.setOnClickListener(this);
        iv_cute.setOnClickListener(this);
        mv_view.setOnClickListener(this);

        // The mileage unit is read from preferences under "MileageUnit", defaulting to "km", and
        // is appended to the notice text.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        km = (String) SpHelper.getData("MileageUnit", "km");
        tv_unit.setText(km);

        decorView = getWindow().getDecorView();
        // Registers onGlobalLayout, which moves the confirm button when the keyboard opens or
        // closes.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        mList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mList.add(i * 100);
        }
        for (int i = 1; i < 100; i++) {
            mList.add(i * 1000);
        }
        for (int i = 10; i <= 100; i++) {
            mList.add(i * 10000);
        }
        initWheel();

        et_total.setVisibility(View.VISIBLE);
        // Focuses the total field and shows the keyboard 800 ms after setup, placing the cursor
        // after any existing text.
        new Handler().postDelayed(() -> {
            et_total.setFocusable(true);
            et_total.setFocusableInTouchMode(true);
            et_total.requestFocus();
            if (!X3StringUtils.isEmpty(et_total.getText().toString().trim())) {
                et_total.setSelection(et_total.getText().toString().trim().length());
            }
            InputMethodManager inputManager = (InputMethodManager) et_total.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_total, 0);
        }, 800);
        mv_view.changeText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_string));
    }

    private void initWheel() {
        perWheel.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        perWheel.setSoundEffectResource(R.raw.x3_button_choose);
        perWheel.setSoundEffect(true);//是否支持声音
        perWheel.setPlayVolume(0.5f);//音量大小

        // Pressing Done on the total keyboard applies the total as if the keyboard had been
        // closed. Returning false keeps the default Done handling.
        et_total.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getFocusable(et_total, null, false);
            }
            return false;
        });
        // A release within 200 ms and 50 px of the press counts as a tap and opens the
        // daily-mileage text field. Anything longer counts as a drag. Either way customSet becomes
        // true. Returning false leaves the wheel's own scrolling intact.
        perWheel.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: // 按住事件发生后执行代码的区域
                    startPerTime = System.currentTimeMillis();
                    y1 = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: // 短按视为点击，否则视为滑动
                    long endTime = System.currentTimeMillis();
                    y2 = event.getY();
                    if (((endTime - startPerTime) < 200) && (Math.abs(y1 - y2) < 50)) {
                        getPerFocusable(et_per, perWheel, true);
                    } else {
                        isTouchFrom = true;
                    }
                    customSet = true;
                    break;
                default:
                    break;
            }
            return false;
        });
        perWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelScroll(int scrollOffsetY) {

            }

            @Override
            public void onWheelItemChanged(int oldPosition, int newPosition) {


            }

            @Override
            public void onWheelSelected(int position) {
                // Recomputes the notice from the total field, not from the selected entry. For
                // example, a total of 12,000 with lastMotMiles 2,000 over 30 days gives
                // ceil(10000/30) = 334. No notice is set when the day count is zero or negative.
                if (isTouchFrom && !X3StringUtils.isEmpty(modelTime)) {
                    int days;
                    if (X3StringUtils.isEmpty(lastMotDate)) {
                        days = X3DateUtils.getDayTimeAfter(modelTime);
                    } else {
                        days = X3DateUtils.getDayTimeAfter(lastMotDate);
                    }
                    if (days > 0) {
                        // Commas, dots, spaces and non-breaking spaces are stripped before
                        // parsing, so the formatted text reads as a plain integer.
                        int cperMiles = (int) Math.ceil((Double.parseDouble(et_total.getText().toString().trim()
                                .replace(",", "").replace(".", "").replaceAll(" ", "")
                                .replaceAll("\u00A0", "")) - lastMotMiles) / days);
                        tv_notice.setText(String.format(mContext.getString(R.string.x3_mile_change_notice_per), cperMiles + "" + km));
                    }
                }
            }
        });

        // Done on the daily field hides it, shows the wheel again and applies the typed value.
        et_per.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getPerFocusable(et_per, perWheel, false);
            }
            return false;
        });

        textWatcher = new X3NumberTextWatcher(et_total);
        et_total.addTextChangedListener(textWatcher);
        setListenerFotEditText(et_total);//监听键盘收起

        // The watcher reports each number typed into the total field. Separators are removed
        // before it is applied through showTotalMiles.
        textWatcher.setiOnGetNumber(new X3NumberTextWatcher.IOnGetNumber() {
            @Override
            public void iOnGetNumber(String value) {
                if (isEditeFirstInitTotalMile) {
                    isEditeFirstInitTotalMile = false;
                    return;
                }
                value = value.replaceAll(",", "").replaceAll(" ", "").replaceAll("\u00A0", "");
                showTotalMiles(value);
            }
        });
        textPerWatcher = new X3NumberTextWatcher(et_per);
        et_per.addTextChangedListener(textPerWatcher);
    }

    private void setListenerFotEditText(View view) {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                System.out.println("键盘打开");
            }

            @Override
            public void onSoftKeyboardClosed() {
                System.out.println("键盘关闭");
                // Applies the typed total whenever the keyboard closes while the total field is
                // still focusable.
                if (et_total.isFocusable()) {
                    getFocusable(et_total, null, false);
                }
            }
        });
    }

    /**
     * Only the hasFocus=false branch reads the field; it strips separators and hands the text to
     * showTotalMiles.
     */
    private void getFocusable(EditText editText, WheelView wheelView, boolean hasFocus) {
        if (hasFocus) {
            imm.showSoftInput(editText, 0);
        } else {
            String value = editText.getText().toString()
                    .replaceAll(",", "").replaceAll(" ", "").replaceAll("\u00A0", "");
            showTotalMiles(value);
        }
    }


    /**
     * Dots are removed along with separators, so "12.500" is read as 12500. Totals above
     * 10,000,000 are capped at that value. An empty value writes "0" back and, unless customSet is
     * true, resets the wheel to the 0–10 list.
     */
    private void showTotalMiles(String value) {
        Log.e("showTotalMiles", "value = " + value);
        value = value.replace(".", "");
        value = value.replace("\u00A0", "");

        if (!X3StringUtils.isEmpty(value)) {
            if (Integer.parseInt(value) > 10000000) {
                value = "10000000";
            }
            addTotalMile(Integer.parseInt(value));
            if (mCurrentDays > 0) {
                // Same ceiling average as in showTotalAndTime: 12,000 total, 2,000 at the
                // reference date and 30 days give 334. The result is clamped to 0–1000. No
                // estimate is made when mCurrentDays is not positive.
                perMiles = (int) Math.ceil((Double.parseDouble(value) - lastMotMiles) / mCurrentDays);
                if (perMiles > 1000) {
                    perMiles = 1000;
                }
                if (perMiles < 0) {
                    perMiles = 0;
                }
                if (!customSet) {
                    addPerMile(perMiles);
                }
            }
        } else {
            if (!customSet) {
                perMiles = 0;
                addPerMile(perMiles);
            }
            try {
                et_total.setText("0");
                et_total.setSelection(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * On a tap, the wheel's selected string is copied into the text field with the cursor at its
     * end. On Done or keyboard close, the field is cleaned of separators and dots and applied
     * through showPerMile.
     */
    private void getPerFocusable(EditText editText, WheelView wheelView, boolean hasFocus) {
        System.out.println("执行了" + hasFocus);
        if (hasFocus) {
            String selectedItemData = (String) wheelView.getSelectedItemData();
            wheelView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setCursorVisible(true);
            editText.setHint("");
            editText.requestFocus();
            editText.setText(selectedItemData);
            if (!X3StringUtils.isEmpty(selectedItemData)){
                editText.setSelection(selectedItemData.length());
            }
            imm.showSoftInput(editText, 0);
        } else {
            editText.setVisibility(View.GONE);
            wheelView.setVisibility(View.VISIBLE);
            String value = editText.getText().toString().replaceAll(",", "").replace(".", "");
            value = value.replaceAll(" ", "").replaceAll("\u00A0", "");
            showPerMile(value);
        }
    }

    private void showPerMile(String value) {
        value = value.replaceAll(" ", "").replaceAll("\u00A0", "");
        if (!X3StringUtils.isEmpty(value)) {
            // Typed daily values above 1000 are capped. Empty input leaves the wheel and perMiles
            // unchanged.
            perMiles = Integer.parseInt(value);
            if (perMiles > 1000) {
                perMiles = 1000;
            }
            System.out.println("集合的初始化");
            addPerMile(perMiles);
        }
    }

    /**
     * 收起键盘时应用输入的总里程和每日里程
     */
    @Override
    protected void hideKeyboard(IBinder token) {
        super.hideKeyboard(token);
        // The total is applied first; the daily field is applied only while it is shown in place
        // of the wheel.
        if (et_total.isFocusable()) {
            getFocusable(et_total, null, false);
        }
        if (et_per.getVisibility() == View.VISIBLE && et_per.isFocusable()) {
            getPerFocusable(et_per, perWheel, false);
        }
    }

    /**
     * Sets the reference data, then fills the total field with num2thousand's formatted text and
     * builds the wheel. A non-empty permile takes priority over the computed estimate.
     */
    public void showTotalAndTime(int totalMile, String modelTime, boolean customSet, String permile, String lastMotDate
            , int lastMotMiles) {
        this.modelTime = modelTime;
        this.customSet = customSet;
        this.permile = permile;
        this.lastMotMiles = lastMotMiles;
        this.lastMotDate = lastMotDate;
        isEditeFirstInitTotalMile = true;

        // The flag is raised before setText so that the watcher's reaction to this programmatic
        // text is skipped.
        String result = X3StringUtils.num2thousand(totalMile + "");

        et_total.setText(result);
        if (!X3StringUtils.isEmpty(modelTime)) {
            if (X3StringUtils.isEmpty(lastMotDate)) {
                mCurrentDays = X3DateUtils.getDayTimeAfter(modelTime);
            } else {
                mCurrentDays = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            /*
            说明MOT超里程，导致在MOT之前出现荒谬的总里程则不计算该天的里程
             */
            int tmpTotalMiles = totalMile - lastMotMiles;
            // A total below the reference mileage is treated as zero distance, giving a daily
            // value of 0 rather than a negative one.
            if (tmpTotalMiles < 0) {
                tmpTotalMiles = 0;
            }
            // Example: a total of 9,000, reference mileage 3,000 and 40 days give ceil(6000/40) =
            // 150.
            perMiles = (int) Math.ceil(tmpTotalMiles * 1.0 / mCurrentDays);
            if (perMiles > 1000) {
                perMiles = 1000;
            }
        } else {
            perMiles = 0;
        }
        if (X3StringUtils.isEmpty(permile)) {
            addPerMile(perMiles);
        } else {
            //每日里程
            int perMiles = (int) Math.ceil((Double.parseDouble(permile)));
            addPerMile(perMiles);
        }
    }

    /**
     * 生成每日里程的可选列表
     *
     * @param perMiles
     */
    private void addPerMile(int perMiles) {
        perList = new ArrayList<>();
        pList = new ArrayList<>();
        // Values below 5 give the fixed list 0–10. After the reverse, 3 sits at position 7.
        if (perMiles < 5) {
            for (int i = 0; i < 11; i++) {
                pList.add(i);
            }
        } else {
            pList.add(perMiles);
            // The step is 10% of the value and at least 1. For 50 the step is 5: entries 55–75 and
            // 45–25 are added around it, and after sorting the list is 75 down to 25 with 50 at
            // position 5.
            int cuteMile = (int) (perMiles * 0.1);
            if (cuteMile == 0) {
                cuteMile = 1;
            }
            if (perMiles < 1000) {//在1000以内++进行
                for (int i = 0; i < 5; i++) {
                    int afterMile = perMiles + cuteMile * (i + 1);
                    // Steps up stop at 1000: for 990 (step 99), 1089 is replaced by a single 1000
                    // entry. For 1000 itself, no steps up are added.
                    if (afterMile >= 1000) {
                        pList.add(1000);
                        break;
                    } else {
                        pList.add(afterMile);
                    }
                }
            }
            for (int i = 0; i < 5; i++) {
                int afterMile = perMiles - cuteMile * (i + 1);
                // Five steps down are always added; with a step of 10% these stay at or above half
                // the value, so none go negative.
                pList.add(afterMile);
            }
        }

        //进行倒叙排列
        Collections.sort(pList);
        // The list is descending, so a lower position means a larger mileage. iv_add and iv_cute
        // rely on this order.
        Collections.reverse(pList);

        //转化为字符串
        for (int i : pList) {
            perList.add(i + "");
        }
        System.out.println("集合" + perList.toString());
        // Cleared before reselecting so that a selection made while rebuilding does not update the
        // notice.
        isTouchFrom = false;
        perWheel.setData(perList);
        // perMiles is always in pList, because the first branch covers 0–4 and the second adds it
        // directly, so indexOf finds it.
        perWheel.setSelectedItemPosition(pList.indexOf(perMiles));
    }

    private void addTotalMile(int totalMile) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cute) {
            int size = perList.size();
            int selectedItemPosition = perWheel.getSelectedItemPosition();
            // Moving to the next position selects a smaller value because the list is descending.
            // At the last entry the click does nothing.
            if (selectedItemPosition + 1 >= size) {
                return;
            }
            perWheel.setSelectedItemPosition(selectedItemPosition + 1);
            customSet = true;
            if (!X3StringUtils.isEmpty(modelTime)) {
                int days;
                if (X3StringUtils.isEmpty(lastMotDate)) {
                    days = X3DateUtils.getDayTimeAfter(modelTime);
                } else {
                    days = X3DateUtils.getDayTimeAfter(lastMotDate);
                }
                if (days > 0) {
                    // Shows the same total-based average as onWheelSelected, not the newly
                    // selected entry.
                    int cperMiles = (int) Math.ceil((Double.parseDouble(et_total.getText().toString().trim()
                            .replace(",", "").replace(".", "").replaceAll(" ", "")
                            .replaceAll("\u00A0", "")) - lastMotMiles) / days);
                    tv_notice.setText(String.format(mContext.getString(R.string.x3_mile_change_notice_per), cperMiles + "" + km));
                }
            }
        } else if (id == R.id.iv_add) {
            int selectedItemPositionadd = perWheel.getSelectedItemPosition();
            // Moving to the previous position selects a larger value. At position 0 the click does
            // nothing.
            if (selectedItemPositionadd - 1 < 0) {
                return;
            }
            perWheel.setSelectedItemPosition(selectedItemPositionadd - 1);
            customSet = true;
            if (!X3StringUtils.isEmpty(modelTime)) {
                int days;
                if (X3StringUtils.isEmpty(lastMotDate)) {
                    days = X3DateUtils.getDayTimeAfter(modelTime);
                } else {
                    days = X3DateUtils.getDayTimeAfter(lastMotDate);
                }
                if (days > 0) {
                    int cperMiles = (int) Math.ceil((Double.parseDouble(et_total.getText().toString().trim()
                            .replace(",", "").replace(".", "").replaceAll(" ", "")
                            .replaceAll("\u00A0", "")) - lastMotMiles) / days);
                    tv_notice.setText(String.format(mContext.getString(R.string.x3_mile_change_notice_per), cperMiles + "" + km));
                }
            }
        } else if (id == R.id.mv_view) {
            if (ionClickChangeMile != null) {
                // The total is sent with separators and dots removed, together with the selected
                // wheel string and whether the value was set by hand. The dialog closes even if no
                // listener is registered.
                ionClickChangeMile.onSaveChangeMiles(et_total.getText().toString().trim().replace(",", "")
                                .replace(".", "").replaceAll(" ", "")
                                .replaceAll("\u00A0", "")
                        , perWheel.getSelectedItemData(), customSet);
            }
            dismiss();
        }
    }

    /**
     * Reused by each layout pass to receive the visible display frame.
     */
    private final Rect r = new Rect();
    /**
     * Last measured height difference, so the button is re-laid out only when it changes.
     */
    private int oldDiff = 0;

    /**
     * 高度变化监听
     */
    @Override
    public void onGlobalLayout() {
        decorView.getWindowVisibleDisplayFrame(r);
        // The difference between the root view height and the visible frame height is taken as the
        // keyboard height. More than 100 dp counts as open.
        int diff = decorView.getRootView().getHeight() - r.height();
        boolean isOpen = diff > X3ScreenUtils.dipToPx(100, mContext);
        RelativeLayout.LayoutParams viewLayout =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        X3ScreenUtils.dipToPx(44, mContext));
        if (diff != oldDiff) {
            Log.d("SSSS", "键盘是否弹起: " + isOpen + "::" + diff +
                    "::" + X3ScreenUtils.dipToPx(100, mContext));
            oldDiff = diff;
            viewLayout.setMarginStart(X3ScreenUtils.dipToPx(20, mContext));
            viewLayout.setMarginEnd(X3ScreenUtils.dipToPx(20, mContext));
            if (isOpen) {//true
                // With the keyboard open, the confirm button sits 20 dp below the per-day row.
                // Otherwise it is pinned to the bottom of its parent. The height is 44 dp and the
                // side margins are 20 dp in both cases.
                viewLayout.addRule(RelativeLayout.BELOW, R.id.rl_per);
                viewLayout.topMargin = X3ScreenUtils.dipToPx(20, mContext);
            } else {//false
                viewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            mv_view.setLayoutParams(viewLayout);
        }
    }

    IonClickChangeMile ionClickChangeMile;

    public void setOnSaveChangeMiles(IonClickChangeMile ionClickChangeMile) {
        this.ionClickChangeMile = ionClickChangeMile;
    }

    /**
     * Callback for the confirm button. totalMiles is the cleaned digits from the total field,
     * perMile is the wheel's selected string, and customSet tells whether the daily value was
     * chosen by hand.
     */
    public interface IonClickChangeMile {
        void onSaveChangeMiles(String totalMiles, String perMile, boolean customSet);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page-start and page-end analytics events share the same page name so they pair up across
        // onStart and onStop.
        MobclickAgent.onPageStart("车辆总里程弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆总里程弹窗");
    }

}
