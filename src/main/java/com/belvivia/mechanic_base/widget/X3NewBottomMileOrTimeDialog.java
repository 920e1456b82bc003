/*
 * Shows a bottom-sheet picker with two pages: one for the mileage at which the next service is due
 * and one for the month it is due. It reports the choice to a listener. Callers pass the current
 * mileage, a per-day average distance and a target mileage through showCurrentMile, either
 * modifyCurrentMiles overload or createPlan, which also pick the starting page. The inner adapter
 * reads those shared fields when it binds each page. The mileage page divides the remaining
 * distance by perMiles to get days ahead, and the time page multiplies a day gap by perMiles to
 * get distance. Edits keep newCurrentMiles/nextMilesTime or newTimeCurrentMiles/nextAllTime
 * current, and handleConfirm sends the current page's pair either to IOnAffirmMile or, when
 * isAlone is set, as an AloneServiceListBean to IOnAffirmSelect.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.toast.ToastUtils;
import com.zyyoona7.wheel.WheelView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * initView does not register the ViewPager.OnPageChangeListener methods; it attaches a ViewPager2
 * callback instead, and both routes end in startAnim. The View.OnClickListener and IOnHideKey
 * methods here have empty bodies; the real click handling lives in the adapter.
 */
public class X3NewBottomMileOrTimeDialog extends X3BaseBottomSheetDialog2 implements ViewPager.OnPageChangeListener, View.OnClickListener, X3BaseBottomSheetDialog.IOnHideKey {
    /**
     * Tab indicator that startAnim slides horizontally when the selected page changes.
     */
    private View v_line;
    private TabLayout tb_layout;
    private ViewPager2 vp_view;
    /**
     * Tab labels for the mileage and time pages, indexed by page position in the TabLayoutMediator
     * callback.
     */
    private String[] title;
    private List<View> fragList;
    /**
     * Starts at -1, which matches no page, so the first startAnim call always moves the indicator.
     */
    private int lastIndex = -1;
    /**
     * Ascending mileage steps from initMiles; binding inserts recommendSafeMiles when it is
     * missing and re-sorts, so the list stays ordered.
     */
    private List<Integer> mileList;

    //true单车提醒，false保养计划
    private boolean isAlone;

    /**
     * Bean from showCurrentMile; handleConfirm creates one when it is still null and then fills in
     * the mileage, type and warning date.
     */
    private AloneServiceListBean listBean;
    /**
     * Distance unit read from SpHelper under "MileageUnit", defaulting to "km"; it is appended to
     * every distance the pages show.
     */
    private String moneyUnit;
    /**
     * Lower bound for any chosen mileage: smaller inputs are refused by cuteMileAndTime, shown as
     * "due now" by changeData and raised to this value by handleConfirm.
     */
    private int currentMiles;
    /**
     * Target mileage. Setters write it, mileage-page binding raises it to at least currentMiles,
     * and time-page binding recomputes it. It is also the base of the "too far" check, which fires
     * when a value is at least twice this number and above 100000.
     */
    private int recommendSafeMiles;


    //平均公里数
    private double perMiles;
    /**
     * Swipe container; a drag past half its travel closes the dialog (see initSwipeColse).
     */
    X3SwipeBackLayout sbl_root;
    //选中的行驶数据
    private int newCurrentMiles;
    /**
     * Projected mileage for the month chosen on the time page, written at the start of each
     * cucluteTime call.
     */
    private int newTimeCurrentMiles;
    /**
     * Due month reported for the mileage page. It holds "year-MM" with a zero-padded month when
     * service is due now, otherwise the value X3DateUtils derives from the projected date.
     */
    private String nextMilesTime;
    /**
     * Due month reported for the time page; in zh-CN it may still carry the plan_month suffix,
     * which handleConfirm strips before use.
     */
    private String nextAllTime;
    /**
     * Filled in initView with 100 consecutive years, from 49 before the current year to 50 after
     * it, so the current year always sits at index 49.
     */
    private List<Integer> yearList = new ArrayList<>();
    /**
     * Date string from modifyCurrentMiles, passed to X3DateUtils.getShowTime when the mileage page
     * is bound.
     */
    private String date;
    /**
     * Twelve month labels for the month wheel; a label's index is its month number minus one.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * Current month, 1-based, taken once in initView; the wheel position of the current month is
     * month - 1.
     */
    private int month;
    private int year;
    private int currentDay;
    /**
     * True only after handleConfirm's bean path completes its checks; dismiss calls
     * iOnPickerDismiss only while this is false.
     */
    private boolean isSave = false;
    private Point mScreenPoint = new Point();
    /**
     * isAniOne is false while keyShow runs and isAniTwo is false while keyHide runs; each turns
     * true again when its animation ends.
     */
    private boolean isAniOne = true;
    private boolean isAniTwo = true;
    /**
     * keyHide and keyShow are built once, on the first showKeyboard call that needs them, using
     * that call's views and keypad height; later calls reuse them.
     */
    private AnimatorSet keyHide;
    private AnimatorSet keyShow;
    /**
     * Set by the six-argument modifyCurrentMiles and by createPlan; while true, handleConfirm
     * shows no success toast.
     */
    private boolean isUpdatePlanInQuote;
    /**
     * Latest mileage input text, copied by a text watcher; handleConfirm reads it for its empty
     * and minimum checks on the mileage page.
     */
    private String edtInputStr;

    /**
     * type is stored for handleConfirm, where 1 selects the "added" toast and any other value the
     * "refreshed" toast.
     */
    public X3NewBottomMileOrTimeDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_mile_or_time_item;
    }

    /**
     * Builds the tabs, the year and month wheel data, the unit and the two-page adapter. The
     * mileage and time values are not read here; the adapter reads them when it binds.
     */
    @Override
    protected void initView() {
        v_line = getView(R.id.v_line);
        tb_layout = getView(R.id.tb_layout);
        vp_view = getView(R.id.vp_view);
        sbl_root = getView(R.id.sbl_root);
        // Wires the swipe-to-close behaviour before the pages exist; it only needs sbl_root.
        initSwipeColse();
        initMiles();
        // Registers this dialog as the hide-keyboard callback, whose implementation below is
        // empty.
        setiOnHideKey(this);
        title = new String[]{mContext.getString(R.string.x3_mile_set_value), mContext.getString(R.string.x3_time_set_value)};
        // These tabs are temporary: TabLayoutMediator.attach at the end of initView rebuilds the
        // tabs from the adapter, using the same titles array.
        for (int i = 0; i < title.length; i++) {
            tb_layout.addTab(tb_layout.newTab().setText(title[i]));
        }


        yearList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Adds the 49 years before the current one, oldest first; the next loop adds the current
        // year and 50 after it, keeping the list ascending.
        for (int i = 49; i >= 1; i--) {
            yearList.add(year - i);
        }
        for (int i = 0; i <= 50; i++) {
            yearList.add(year + i);
        }
        monthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month)));
        // RTL and Russian locales replace the resource labels with plain two-digit numbers. Later
        // code relies on this: it matches "MM" strings against monthList in those locales.
        if (LanguageUtiles.isRtl() || LanguageUtiles.isRU()) {
            monthList.clear();
            monthList.add("01");
            monthList.add("02");
            monthList.add("03");
            monthList.add("04");
            monthList.add("05");
            monthList.add("06");
            monthList.add("07");
            monthList.add("08");
            monthList.add("09");
            monthList.add("10");
            monthList.add("11");
            monthList.add("12");
        }
        // Replaces each label in place: removing and re-adding at the same index keeps the size at
        // twelve and the order unchanged. Other locales get " " plus the plan_month string
        // appended, for example "3" becoming "3 " followed by that string.
        for (int i = 0; i < monthList.size(); i++) {
            String s = monthList.get(i);
            monthList.remove(i);
            if (!LanguageUtiles.isRtl() && !LanguageUtiles.isRU()) {
                monthList.add(i, s + " " + mContext.getString(R.string.plan_month));
            } else {
                monthList.add(i, s);
            }
        }
        moneyUnit = (String) SpHelper.getData("MileageUnit", "km");
        fragList = new ArrayList<>();
        fragList.add(View.inflate(mContext, R.layout.x3_fragment_mile_set_value_new, null));
        fragList.add(View.inflate(mContext, R.layout.x3_fragment_time_set_value_new, null));
        // The adapter always supplies exactly two pages: position 0 is the mileage page and
        // position 1 is the time page.
        MileOrTimeAdapter mileOrTimeAdapter = new MileOrTimeAdapter();
        vp_view.setAdapter(mileOrTimeAdapter);
        // Each page change moves the indicator; startAnim ignores a repeat of the last position.
        vp_view.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                startAnim(position);
            }
        });
        // Attaching replaces the manually added tabs and keeps tab selection and pager position in
        // step.
        new TabLayoutMediator(tb_layout, vp_view, (tab, position) -> tab.setText(title[position])).attach();
    }

    /**
     * The dialog closes as soon as the drag fraction reaches 0.5, without waiting for the swipe to
     * finish; setIsBackToEnd(false) is the layout's own setting.
     */
    private void initSwipeColse() {
        sbl_root.setIsBackToEnd(false);
        sbl_root.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {

            }
        });

    }

    /**
     * Builds 200 ascending steps: 0 to 900 by 100 (10 values), 1000 to 99000 by 1000 (99 values),
     * and 100000 to 1000000 by 10000 (91 values).
     */
    private void initMiles() {
        mileList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            mileList.add(i * 100);
        }
        for (int i = 1; i < 100; i++) {
            mileList.add(i * 1000);
        }
        for (int i = 10; i <= 100; i++) {
            mileList.add(i * 10000);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Same behaviour as the ViewPager2 callback in initView.
     */
    @Override
    public void onPageSelected(int position) {
        startAnim(position);
    }

    /**
     * Target offset of the indicator; it is a field so that the posted lambda in startAnim can
     * write it after layout.
     */
    private int end;

    /**
     * Moves the indicator to the left edge for page 0 and to the right edge for page 1, then
     * records the position so a repeat call does nothing.
     */
    private void startAnim(int position) {
        if (lastIndex == position) {
            return;
        }
        // getAnimation returns only a legacy view Animation; the ViewPropertyAnimator started
        // below is separate from it.
        Animation animation = v_line.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        end = 0;
        if (position == 0) {
            // Page 0 sits 6 dp left of its resting place.
            end = -X3ScreenUtils.dipToPx(6, mContext);
            v_line.animate().translationX(end).setDuration(200).start();
        } else {
            // Posted so that v_line has been measured and getWidth is non-zero. Example: on a 1080
            // px screen with a 300 px line and 6 dp = 18 px, end = 1080 - 300 + 18 = 798.
            v_line.post(() -> {
                end = X3ScreenUtils.getScreenWidth(mContext) - v_line.getWidth() + X3ScreenUtils.dipToPx(6, mContext);
                v_line.animate().translationX(end).setDuration(200).start();
            });
        }
        lastIndex = position;
    }

    /**
     * Supplies the two fixed pages and holds all input, keypad and conversion logic. Its results
     * land in the dialog's shared fields, which handleConfirm later reads.
     */
    class MileOrTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
        /**
         * Whole days until the target mileage at the current average, recomputed on every bind.
         */
        private int afterDay;
        /**
         * afterDay1 truncates the day estimate and decides whether service is "due now";
         * afterDayTime1 rounds up and gives the date offset (see culteMile).
         */
        private int afterDay1;
        private int afterDayTime1;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 (position 0) is the mileage page and any other type is the time page,
            // matching getItemViewType.
            if (viewType == 0) {
                return new MileHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_fragment_mile_set_value_new, parent, false));
            } else {
                return new TimeHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_fragment_time_set_value_new, parent, false));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return 2;
        }
        /**
         * Both pages start from afterDay, the remaining distance divided by perMiles. Example:
         * target 15000, current 12000, perMiles 40 gives 3000 / 40 = 75 days.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A target already passed counts as no distance left, which keeps afterDay at zero.
            int remailCurrentMile = recommendSafeMiles - currentMiles;
            if (remailCurrentMile < 0) {
                remailCurrentMile = 0;
            }
            // Guards the double division below, which would otherwise give Infinity, or NaN when
            // the remaining distance is also zero.
            if (perMiles == 0 || perMiles == 0) {
                afterDay = 0;
            } else {
                afterDay = X3StringUtils.getInt(remailCurrentMile / perMiles);
            }
            if (afterDay < 0) {
                afterDay = 0;
            }
            if (position == 0) {
                final MileHolder mileHolder = (MileHolder) holder;
                // Keeps the system keyboard from opening on focus, so input comes only from the
                // keypad inside rl_keyboard; the call exists from API 21.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    mileHolder.et_input.setShowSoftInputOnFocus(false);
                }
                // This first watcher only mirrors the text into edtInputStr; the validating
                // watcher is added further down, after the initial fill.
                mileHolder.et_input.addTextChangedListener(new X3EdittextWatcher() {
                    @Override
                    protected void textInputAfter(String content) {
                        edtInputStr = content;
                    }
                });
                // Shortcut labels show fixed offsets in the stored unit; their click handlers add
                // the same offsets to the current mileage.
                mileHolder.tv_one.setText(String.format(mContext.getString(R.string.time_or_time_after), 5000 + moneyUnit));
                mileHolder.tv_two.setText(String.format(mContext.getString(R.string.time_or_time_after), 10000 + moneyUnit));
                mileHolder.tv_three.setText(String.format(mContext.getString(R.string.time_or_time_after), 15000 + moneyUnit));
                mileHolder.tv_four.setText(String.format(mContext.getString(R.string.time_or_time_after), 20000 + moneyUnit));
                mileHolder.tv_btn.setOnClickListener(this);

                // In Russian the mileage and time values go on their own line below their labels,
                // aligned to the start with a 6 dp gap.
                if (LanguageUtiles.isRU()) {
                    RelativeLayout.LayoutParams mileLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mileLp.addRule(RelativeLayout.BELOW, mileHolder.tv_mile_pre_label.getId());
                    mileLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    mileLp.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
                    mileHolder.tv_mile.setLayoutParams(mileLp);
                    RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    timeLp.addRule(RelativeLayout.BELOW, mileHolder.tv_time_pre_label.getId());
                    timeLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    timeLp.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
                    mileHolder.tv_time.setLayoutParams(timeLp);
                }

                // finalrecommendSafeMiles is taken from currentMiles, so the "now" and offset
                // shortcuts count from the current mileage rather than the target.
                final int finalrecommendSafeMiles = currentMiles;
                final double finalperMiles = perMiles;
                // showKeyboard toggles the keypad according to its current translationY; this call
                // flips it from its offset at bind time.
                showKeyboard(mileHolder.ll_toastmile, mileHolder.et_input, mileHolder.rl_keyboard, mileHolder.tv_mile_exceed, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                // Tapping the container, or rl_close below, only hides the keypad, and only when
                // it is fully shown (translationY 0).
                mileHolder.rl_container.setOnClickListener(v -> {
                    if (mileHolder.rl_keyboard.getTranslationY() == 0) {
                        showKeyboard(mileHolder.ll_toastmile, mileHolder.et_input, mileHolder.rl_keyboard, mileHolder.tv_mile_exceed, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                    }
                });
                // Each digit key vibrates and appends through addInputData, which drops leading
                // zeros and refuses values beyond int range.
                mileHolder.number_1.setOnClickListener(v -> {
                    shock();
                    addInputData("1", mileHolder.et_input);
                });
                mileHolder.number_2.setOnClickListener(v -> {
                    shock();
                    addInputData("2", mileHolder.et_input);
                });
                mileHolder.number_3.setOnClickListener(v -> {
                    shock();
                    addInputData("3", mileHolder.et_input);
                });
                mileHolder.number_4.setOnClickListener(v -> {
                    shock();
                    addInputData("4", mileHolder.et_input);
                });
                mileHolder.number_5.setOnClickListener(v -> {
                    shock();
                    addInputData("5", mileHolder.et_input);
                });
                mileHolder.number_6.setOnClickListener(v -> {
                    shock();
                    addInputData("6", mileHolder.et_input);
                });
                mileHolder.number_7.setOnClickListener(v -> {
                    shock();
                    addInputData("7", mileHolder.et_input);
                });
                mileHolder.number_8.setOnClickListener(v -> {
                    shock();
                    addInputData("8", mileHolder.et_input);
                });
                mileHolder.number_9.setOnClickListener(v -> {
                    shock();
                    addInputData("9", mileHolder.et_input);
                });
                mileHolder.number_0.setOnClickListener(v -> {
                    shock();
                    addInputData("0", mileHolder.et_input);
                });
                mileHolder.number_00.setOnClickListener(v -> {
                    shock();
                    addInputData("00", mileHolder.et_input);
                });
                mileHolder.rl_close.setOnClickListener(v -> {
                    if (mileHolder.rl_keyboard.getTranslationY() == 0) {
                        showKeyboard(mileHolder.ll_toastmile, mileHolder.et_input, mileHolder.rl_keyboard, mileHolder.tv_mile_exceed, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                    }
                });
                // Does nothing, not even vibrate, when the field is empty; otherwise it sends a
                // DEL key press and release, so the EditText removes the character before the
                // cursor.
                mileHolder.rl_delete.setOnClickListener(v -> {
                    if (X3StringUtils.isEmpty(mileHolder.et_input.getText().toString())) {
                        return;
                    }
                    shock();
                    int keyCode = KeyEvent.KEYCODE_DEL;
                    KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                    KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
                    mileHolder.et_input.onKeyDown(keyCode, keyEventDown);
                    mileHolder.et_input.onKeyUp(keyCode, keyEventUp);
                });
                // Hides the keypad first when it is up; the hide path also re-checks the input,
                // then the dialog confirms.
                mileHolder.tv_confirm.setOnClickListener(v -> {
                    shock();
                    if (mileHolder.rl_keyboard.getTranslationY() == 0) {
                        showKeyboard(mileHolder.ll_toastmile, mileHolder.et_input, mileHolder.rl_keyboard, mileHolder.tv_mile_exceed, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                    }
                    handleConfirm();
                });
                // Puts the current mileage in the field with the cursor at the end and refreshes
                // the distance and date texts.
                mileHolder.tv_now.setOnClickListener(v -> {
                    int data = finalrecommendSafeMiles;
                    mileHolder.et_input.setText(data + "");
                    mileHolder.et_input.setSelection(String.valueOf(data).length());
                    changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                // With the text empty, cuteMileAndTime only hides the warning and shows the toast,
                // returning before its distance argument is used.
                mileHolder.iv_delete.setOnClickListener(v -> {
                    mileHolder.et_input.setText("");
                    cuteMileAndTime(mileHolder.et_input, mileHolder.tv_mile_exceed, currentMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                // Example: with current mileage 12000 this fills 17000 and projects the due date
                // for the 5000 still to go.
                mileHolder.tv_one.setOnClickListener(v -> {
                    int data = 5000 + finalrecommendSafeMiles;
                    mileHolder.et_input.setText(data + "");
                    mileHolder.et_input.setSelection(String.valueOf(data).length());
                    changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                mileHolder.tv_two.setOnClickListener(v -> {
                    int data = 10000 + finalrecommendSafeMiles;
                    mileHolder.et_input.setText(data + "");
                    mileHolder.et_input.setSelection(String.valueOf(data).length());
                    changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                mileHolder.tv_three.setOnClickListener(v -> {
                    int data = 15000 + finalrecommendSafeMiles;
                    mileHolder.et_input.setText(data + "");
                    mileHolder.et_input.setSelection(String.valueOf(data).length());
                    changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                mileHolder.tv_four.setOnClickListener(v -> {
                    int data = 20000 + finalrecommendSafeMiles;
                    mileHolder.et_input.setText(data + "");
                    mileHolder.et_input.setSelection(String.valueOf(data).length());
                    changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                });
                // The opposite test to the handlers above: a tap on the field shows the keypad
                // only while it is moved away.
                mileHolder.et_input.setOnClickListener(v -> {
                    if (mileHolder.rl_keyboard.getTranslationY() != 0) {
                        showKeyboard(mileHolder.ll_toastmile, mileHolder.et_input, mileHolder.rl_keyboard, mileHolder.tv_mile_exceed, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                    }
                });

                // A target below the current mileage is raised to it. Example: target 9000 and
                // current 12000 show 12000.
                if (recommendSafeMiles < currentMiles) {
                    recommendSafeMiles = currentMiles;
                }
                // Only the first watcher is attached at this point, so the initial fill updates
                // edtInputStr without triggering the exceed check or the number-error toast.
                mileHolder.et_input.setText(recommendSafeMiles + "");
                mileHolder.et_input.setSelection((recommendSafeMiles + "").length());
                mileHolder.tv_num.setText(recommendSafeMiles + "");
                mileHolder.tv_unit.setText(moneyUnit);

                changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                // Inserts the target into mileList at its sorted place when absent. Example: 12345
                // lands between 12000 and 13000.
                int i = mileList.indexOf(recommendSafeMiles);
                if (i < 0) {
                    mileList.add(recommendSafeMiles);
                    Collections.sort(mileList);
                    i = mileList.indexOf(recommendSafeMiles);
                }
                // Runs after changeData and so overrides the nextMilesTime it just set. Due now
                // gives the current "year-MM"; otherwise the text is built from the caller's date.
                String addDaysMonth = X3DateUtils.getShowTime(date);
                if (afterDay == 0) {
                    nextMilesTime = year + "-" + (month < 10 ? ("0" + month) : month);
                } else {
                    nextMilesTime = String.format(mContext.getString(R.string.x3_expect_miles_time), addDaysMonth);
                }
                // Any editor action hides the system input method and is consumed.
                mileHolder.et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.hideSoftInputFromWindow(mileHolder.et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        return true;
                    }
                });
                // Validates every change. Empty text hides the warning and shows currentMiles as
                // the hint. Non-numeric text shows a toast and stops. Otherwise the warning shows
                // when the value is at least twice the target and above 100000, and the projection
                // is refreshed.
                mileHolder.et_input.addTextChangedListener(new X3EdittextWatcher() {
                    @Override
                    protected void textInputAfter(String content) {
                        mileHolder.iv_delete.setVisibility(X3StringUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
                        if (X3StringUtils.isEmpty(content)) {
                            mileHolder.tv_mile_exceed.setVisibility(View.GONE);
                            mileHolder.et_input.setHint(currentMiles + "");
                            return;
                        }
                        String s = mileHolder.et_input.getText().toString();
                        if (X3StringUtils.isEmpty(s) || !X3StringUtils.isNumber(s)) {
                            ToastUtils.show(mContext.getString(R.string.x3_number_error));
                            return;
                        }
                        int data = Integer.parseInt(s);
                        // Example: target 60000 shows the warning for 130000 but not for 110000,
                        // which is below 120000 even though it exceeds 100000.
                        if (data >= 2 * recommendSafeMiles && data > 100000) {
                            mileHolder.tv_mile_exceed.setVisibility(View.VISIBLE);
                        } else {
                            mileHolder.tv_mile_exceed.setVisibility(View.GONE);
                        }
                        changeData(Integer.parseInt(mileHolder.et_input.getText().toString()), mileHolder.et_input, finalperMiles, mileHolder.tv_mile, mileHolder.tv_time);
                    }
                });
            } else {
                final TimeHolder timeHolder = (TimeHolder) holder;
                // Both wheels show six rows in the bundled medium font; the year wheel holds
                // yearList values and the month wheel holds monthList labels.
                timeHolder.wv_year.setVisibleItems(6);
                timeHolder.wv_year.setTypeface(ResourcesCompat.getFont(mContext, R.font.hos_medium));
                timeHolder.wv_year.setData(yearList);
                timeHolder.wv_month.setVisibleItems(6);
                timeHolder.wv_month.setTypeface(ResourcesCompat.getFont(mContext, R.font.hos_medium));
                timeHolder.wv_month.setData(monthList);
                if (LanguageUtiles.isRU()) {
                    RelativeLayout.LayoutParams mileLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mileLp.addRule(RelativeLayout.BELOW, timeHolder.tv_mile_pre_label.getId());
                    mileLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    mileLp.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
                    timeHolder.tv_mile.setLayoutParams(mileLp);
                    RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    timeLp.addRule(RelativeLayout.BELOW, timeHolder.tv_time_pre_label.getId());
                    timeLp.addRule(RelativeLayout.ALIGN_PARENT_START);
                    timeLp.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
                    timeHolder.tv_time.setLayoutParams(timeLp);
                }
                // The separate year and month captions are shown only in zh-CN; other locales keep
                // their space with INVISIBLE.
                timeHolder.years.setVisibility(LanguageUtiles.isZhRCN() ? View.VISIBLE : View.INVISIBLE);
                timeHolder.tv_month_label.setVisibility(LanguageUtiles.isZhRCN() ? View.VISIBLE : View.INVISIBLE);
                timeHolder.tv_two.setText(mContext.getString(R.string.month_after));
                timeHolder.tv_three.setText(mContext.getString(R.string.half_year_after));
                timeHolder.tv_four.setText(mContext.getString(R.string.one_year_after));
                timeHolder.tv_btn.setOnClickListener(this);
                // Writes the shared target from the day estimate, which also feeds the mileage
                // page's exceed checks and handleConfirm. Example: current 12000, afterDay 75,
                // perMiles 40 gives 15000.
                recommendSafeMiles = X3StringUtils.getInt(currentMiles + afterDay * perMiles);
                cucluteTime(afterDay, recommendSafeMiles, timeHolder.tv_time, timeHolder.wv_year
                        , timeHolder.wv_month, timeHolder.tv_years, timeHolder.tv_months, timeHolder.tv_mile);
                // Resets to "due now": current year and month on the wheels, nextAllTime as the
                // current "year-MM" and the month-count text cleared. newTimeCurrentMiles keeps
                // its last value.
                timeHolder.tv_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timeHolder.tv_time.setText(mContext.getString(R.string.x3_now_to_work));
                        nextAllTime = year + "-" + (month < 10 ? ("0" + month) : month);
                        timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year));
                        timeHolder.wv_month.setSelectedItemPosition(month - 1);
                        timeHolder.tv_mile.setText("");

                    }
                });
                timeHolder.tv_two.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // month is 1-based and wheel positions are 0-based, so month + 2 is three
                        // positions after the current month. Example: month 11 gives 13, which
                        // moves to the next year at position 1 (February).
                        int newMonth = (month + 2);
                        if (newMonth <= 11) {
                            timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year));
                            timeHolder.wv_month.setSelectedItemPosition(newMonth);
                        } else {
                            timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year + (newMonth / 12)));
                            timeHolder.wv_month.setSelectedItemPosition(newMonth % 12);
                        }
                    }
                });
                timeHolder.tv_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Six positions after the current month. Example: month 8 gives 13, which
                        // moves to the next year at position 1 (February).
                        int newMonth = (month + 5);
                        if (newMonth <= 11) {
                            timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year));
                            timeHolder.wv_month.setSelectedItemPosition(newMonth);
                        } else {
                            int a = newMonth % 12;
                            timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year + (newMonth / 12)));
                            timeHolder.wv_month.setSelectedItemPosition(newMonth % 12);
                        }

                    }
                });
                timeHolder.tv_four.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same month one year ahead; yearList always holds year + 1.
                        timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(year + 1));
                        timeHolder.wv_month.setSelectedItemPosition(month - 1);
                    }
                });
                // Choosing the current year snaps the month wheel forward when it points at an
                // earlier month, so a past month cannot stay selected. Then the day gap from now
                // to the first of the chosen month drives the projected mileage.
                timeHolder.wv_year.setOnItemSelectedListener((wheelView, data, index) -> {
                    if (data == year) {
                        int selectedItemPosition = timeHolder.wv_month.getSelectedItemPosition();
                        if (selectedItemPosition + 1 < month) {
                            timeHolder.wv_month.setSelectedItemPosition(month - 1);
                        }
                    }
                    int selectedItemPosition = timeHolder.wv_month.getSelectedItemPosition();
                    String selectMonth = selectedItemPosition + 1 < 10 ? ("0" + (selectedItemPosition + 1)) : (selectedItemPosition + 1) + "";
                    String selectTime = data + "-" + selectMonth + "-01";
                    try {
                        // Example: a 60-day gap with perMiles 40 and current mileage 12000
                        // projects 12000 + 2400 = 14400.
                        int gapCount = X3DateUtils.getGapCount(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(selectTime, "yyyy-MM-dd"));
                        String[] selectTimes = selectTime.split("-");
                        timeHolder.wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(selectTimes[0])));
                        timeHolder.wv_month.setSelectedItemPosition(monthList.indexOf(selectTimes[1]));
                        cucluteTime(gapCount, X3StringUtils.getInt(currentMiles + perMiles * gapCount), timeHolder.tv_time, timeHolder.wv_year
                                , timeHolder.wv_month, timeHolder.tv_years, timeHolder.tv_months, timeHolder.tv_mile);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // zh-CN uses the wheel label directly, suffix included. Other locales turn the
                    // label's index into a two-digit month, for example index 2 into "03".
                    if (LanguageUtiles.isZhRCN()) {
                        nextAllTime = timeHolder.wv_year.getSelectedItemData() + "-" + timeHolder.wv_month.getSelectedItemData();
                    } else {
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(timeHolder.wv_month.getSelectedItemData())) {
                                int monthNumber = i + 1;
                                nextAllTime = timeHolder.wv_year.getSelectedItemData() + "-" + (monthNumber < 10 ? ("0" + monthNumber) : monthNumber);
                            }
                        }
                    }
                });
                // Applies the same past-month guard and nextAllTime rebuild as the year listener,
                // then projects from the first day of the chosen month.
                timeHolder.wv_month.setOnItemSelectedListener((wheelView, data, index) -> {
                    int selectedItemPosition = timeHolder.wv_year.getSelectedItemPosition();
                    if (selectedItemPosition == yearList.indexOf(year)) {
                        if (index + 1 < month) {
                            timeHolder.wv_month.setSelectedItemPosition(month - 1);
                        }
                    }
                    if (LanguageUtiles.isZhRCN()) {
                        nextAllTime = timeHolder.wv_year.getSelectedItemData() + "-" + timeHolder.wv_month.getSelectedItemData();
                    } else {
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(timeHolder.wv_month.getSelectedItemData())) {
                                int monthNumber = i + 1;
                                nextAllTime = timeHolder.wv_year.getSelectedItemData() + "-" + (monthNumber < 10 ? ("0" + monthNumber) : monthNumber);
                            }
                        }
                    }
                    // index is 0-based, so index 0 becomes "01" and index 11 becomes "12".
                    String selectMonth = index + 1 < 10 ? ("0" + (index + 1)) : (index + 1) + "";
                    String selectTime = timeHolder.wv_year.getSelectedItemData() + "-" + selectMonth + "-01";
                    try {
                        int gapCount = X3DateUtils.getGapCount(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(selectTime, "yyyy-MM-dd"));
                        cucluteTime(gapCount, X3StringUtils.getInt(currentMiles + perMiles * gapCount), timeHolder.tv_time, timeHolder.wv_year
                                , timeHolder.wv_month, timeHolder.tv_years, timeHolder.tv_months, timeHolder.tv_mile);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                });
            }
        }

        /**
         * Appends the digits and parses the result as a long, so leading zeros fall away and int
         * overflow is caught before the text is set. Example: "0" then "5" gives 5, and
         * "214748364" then "8" is refused because 2147483648 exceeds Integer.MAX_VALUE.
         */
        private void addInputData(String s, EditText et_input) {
            long roomInput = Long.parseLong(et_input.getText().toString() + s);
            if (roomInput > Integer.MAX_VALUE) {
                return;
            }
            et_input.setText(roomInput + "");
            et_input.setSelection(et_input.getText().toString().length());
        }

        /**
         * Toggles the keypad. At translationY 0 it slides the keypad down by its own height while
         * ll_toastmile returns to 0, then re-validates the input. Otherwise it plays the reverse.
         * The work is posted so that getHeight is measured.
         */
        public void showKeyboard(final LinearLayout ll_toastmile, final EditText et_input, final RelativeLayout rl_keyboard, final TextView tv_mile_exceed, final double finalperMiles, final TextView tv_mile, final TextView tv_time) {
            rl_keyboard.post(new Runnable() {
                @Override
                public void run() {

                    if (rl_keyboard.getTranslationY() == 0) {
                        if (keyHide == null) {
                            keyHide = new AnimatorSet();
                            ObjectAnimator keyBoardHide = ObjectAnimator.ofFloat(rl_keyboard, "TranslationY", 0, rl_keyboard.getHeight());
                            // The toast strip moves from the keypad's height minus 80 dp above its
                            // place back to 0, mirroring the keyShow offset.
                            ObjectAnimator toastMileHide = ObjectAnimator.ofFloat(ll_toastmile, "TranslationY", -rl_keyboard.getHeight() + X3ScreenUtils.dipToPx(80, mContext), 0);
                            keyHide.play(keyBoardHide).with(toastMileHide);
                            keyHide.setDuration(200);
                        }
                        // Listeners are added on every call to the shared AnimatorSet; on
                        // completion isShow becomes true after a hide.
                        keyHide.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isAniTwo = true;
                                isShow = true;
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animation, boolean isReverse) {
                                isAniTwo = false;
                            }
                        });
                        keyHide.start();
                        // Runs as soon as the hide animation starts, not when it finishes, so the
                        // toasts and projected texts appear during the slide.
                        cuteMileAndTime(et_input, tv_mile_exceed, finalperMiles, tv_mile, tv_time);
                    } else {
                        if (keyShow == null) {
                            keyShow = new AnimatorSet();
                            ObjectAnimator keyBoardShow = ObjectAnimator.ofFloat(rl_keyboard, "TranslationY", rl_keyboard.getHeight(), 0);
                            // Lifts the toast strip by the keypad height less 80 dp while the
                            // keypad rises from its own height to 0.
                            ObjectAnimator toastMileShow = ObjectAnimator.ofFloat(ll_toastmile, "TranslationY", 0, -rl_keyboard.getHeight() + X3ScreenUtils.dipToPx(80, mContext));
                            keyShow.play(keyBoardShow).with(toastMileShow);
                            keyShow.setDuration(200);
                        }

                        keyShow.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isAniOne = true;
                                isShow = false;
                                super.onAnimationEnd(animation);
                            }

                            @Override
                            public void onAnimationStart(Animator animation, boolean isReverse) {
                                isAniOne = false;
                            }
                        });
                        keyShow.start();
                    }
                }
            });
        }

        /**
         * Checks the text before projecting. Empty text or a value below currentMiles shows the
         * not_than_total_mile toast and leaves the projection unchanged. Otherwise the warning is
         * set and changeData runs.
         */
        private void cuteMileAndTime(EditText et_input, TextView tv_mile_exceed, double finalperMiles, TextView tv_mile, TextView tv_time) {
            final String roomInput = et_input.getText().toString();
            if (X3StringUtils.isEmpty(roomInput)) {
                tv_mile_exceed.setVisibility(View.GONE);
                X3ToastUtils.showMessage(mContext.getString(R.string.not_than_total_mile));
                return;
            }
            int data = Integer.parseInt(roomInput);
            if (data < currentMiles) {
                et_input.setHint(("" + currentMiles));
                X3ToastUtils.showMessage(mContext.getString(R.string.not_than_total_mile));
                return;
            }

            // Here the threshold is twice currentMiles, whereas the text watcher compares against
            // twice recommendSafeMiles. Example: current 40000 and input 105000 show the warning,
            // since 105000 >= 80000 and 105000 > 100000.
            if (data >= 2 * currentMiles && data > 100000) {
                tv_mile_exceed.setVisibility(View.VISIBLE);
            } else {
                tv_mile_exceed.setVisibility(View.GONE);
            }

            changeData(Integer.parseInt(et_input.getText().toString()), et_input, finalperMiles, tv_mile, tv_time);
        }

        /**
         * Turns a chosen mileage into the distance still to drive, a due date and nextMilesTime.
         * Example: 3010 left at 40 per day gives 75.25, so afterDay1 is 75 and afterDayTime1 is 76
         * days ahead.
         */
        private void culteMile(Integer data, Double perMiles, TextView tv_mile, TextView tv_time) {
            int remainMiles = data - currentMiles;
            if (remainMiles < 0) {
                remainMiles = 0;
            }
            if (perMiles == 0) {
                afterDay1 = 0;
                afterDayTime1 = 0;
            } else {
                afterDay1 = (int) ((remainMiles / perMiles));
                afterDayTime1 = (int) Math.ceil((remainMiles / perMiles));
            }
            if (afterDay1 < 0) {
                afterDay1 = 0;
            }
            if (afterDayTime1 < 0) {
                afterDayTime1 = 0;
            }
            // A truncated zero means less than one day's distance is left. Example: 30 left at 40
            // per day shows "due now" with today's month.
            if (afterDay1 == 0) {
                String frontText = mContext.getString(R.string.x3_now_to_work);
                tv_mile.setText(frontText);
                tv_time.setText((X3DateUtils.getAddDaysMonth(0)) + "");
                // Zero-pads the month, so month 3 becomes year + "-03".
                nextMilesTime = year + "-" + (month < 10 ? ("0" + month) : month);
            } else {
                String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDayTime1);
                tv_mile.setText(remainMiles + moneyUnit);
                tv_time.setText((addDaysMonth) + "");
                nextMilesTime = X3DateUtils.getSubmitTime(addDaysMonth + "");
            }

        }

        /**
         * Fills the time page from a day offset: the projected mileage, the split year and month
         * texts, nextAllTime, an approximate month count and the wheel positions.
         * newTimeCurrentMiles is written first, even when the offset is negative.
         */
        private void cucluteTime(int afterDay, int recommendMiles, final TextView tv_time, WheelView<Integer> wv_year
                , WheelView<String> wv_month, final TextView tv_years, final TextView tv_months, TextView tv_mile) {
            newTimeCurrentMiles = recommendMiles;
            if (afterDay < 0) {
                afterDay = 0;
            }
            //月份差值
            try {
                long a = X3DateUtils.stringToLong("2020-10", "yyyy-MM");
                long b = X3DateUtils.stringToLong("2021-09", "yyyy-MM");
                long c = b - a;
                long days = c / 86400000L;
                long months = days / 30L;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The date text's layout differs by locale, so each branch below splits it its own
            // way: fixed substrings in zh-CN, "month/year" in RTL, "year,month" for isUk and
            // "year-month" otherwise. A split whose part count is not exactly two leaves both
            // labels unchanged.
            String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
            boolean isChina = LanguageUtiles.isZhRCN();
            if (isChina) {
                tv_years.setText(addDaysMonth.substring(0, 4) + "");
                tv_months.setText(addDaysMonth.substring(5, 7) + "");
            } else if (LanguageUtiles.isRtl()) {
                String[] split = addDaysMonth.split("/");
                if (null != split && split.length == 2) {
                    tv_months.setText(split[0] + "");
                    tv_years.setText(split[1] + "");
                }
            }  else if (LanguageUtiles.isUk()) {
                String[] split = addDaysMonth.split(",");
                if (null != split && split.length == 2) {
                    tv_years.setText(split[0] + "");
                    tv_months.setText(split[1] + "");
                }
            } else {
                String[] split = addDaysMonth.split("-");
                if (null != split && split.length == 2) {
                    tv_years.setText(split[0] + "");
                    tv_months.setText(split[1] + "");
                }
            }
            // Offsets of zero or less mean "due now": current year and month on the wheels and no
            // month count.
            if (afterDay <= 0) {
                tv_time.setText(mContext.getString(R.string.x3_now_to_work));
                nextAllTime = year + "-" + (month < 10 ? ("0" + month) : month);
                wv_year.setSelectedItemPosition(yearList.indexOf(year));
                wv_month.setSelectedItemPosition(month - 1);
                tv_mile.setText("");
            } else {
                nextAllTime = X3DateUtils.getSubmitTime(addDaysMonth);
                // On this page tv_time shows the projected mileage with its unit, not a date.
                tv_time.setText(String.format(recommendMiles + moneyUnit));
                try {
                    if (isChina) {
                        // Both dates parse as the first of their month, so the count is whole days
                        // divided by 30. Example: a 92-day span gives 92 / 30 = 3, which selects
                        // the plural resource.
                        long a = X3DateUtils.stringToLong(year + "-" + month, "yyyy-MM");
                        long b = X3DateUtils.stringToLong(tv_years.getText().toString() + "-" + tv_months.getText().toString(), "yyyy-MM");
                        long c = b - a;
                        long days = c / 86400000L;
                        long months = days / 30L;
                        if (months > 1) {
                            tv_mile.setText(String.format(mContext.getString(R.string.how_match_months), months));
                        } else {
                            tv_mile.setText(String.format(mContext.getString(R.string.how_match_month), months));
                        }
                    } else {
                        long a = X3DateUtils.stringToLong(year + "-" + month, "yyyy-MM");
                        int m = 0;
                        // Finds the month whose label equals the shown month text, with or without
                        // the plan_month suffix; the last match wins and no match leaves m at 0
                        // (January).
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(tv_months.getText().toString()) || monthList.get(i).equals(tv_months.getText().toString() + " " + mContext.getString(R.string.plan_month))) {
                                m = i;
                            }
                        }
                        String monthN = "";
                        if (m + 1 < 10) {
                            monthN = "0" + (m + 1);
                        } else {
                            monthN = (m + 1) + "";
                        }
                        long b = 0;
                        if (LanguageUtiles.isRU()) {
                            b = X3DateUtils.stringToLong(tv_years.getText().toString() + "-" + tv_months.getText().toString(), "yyyy-MM");
                        } else {
                            // String concatenation binds tighter than ?:, so isUk parses
                            // nextAllTime and every other locale parses tv_years + "-" + monthN.
                            b = X3DateUtils.stringToLong(LanguageUtiles.isUk() ? nextAllTime : tv_years.getText().toString() + "-" + monthN, "yyyy-MM");
                        }
                        long c = b - a;
                        long days = c / 86400000L;
                        long months = days / 30L;
                        if (months > 1) {
                            tv_mile.setText(String.format(mContext.getString(R.string.how_match_months), months));
                        } else {
                            tv_mile.setText(String.format(mContext.getString(R.string.how_match_month), months));
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Strips the year and month characters to get "yyyy,MM" for the wheels; the
                // non-RTL branch below then selects again from nextAllTime.
                if (LanguageUtiles.isZhRCN()) {
                    String showTime = addDaysMonth.replace("年", ",").replace("月", "");
                    final String[] split = showTime.split(",");
                    if (null != split && split.length >= 2) {
                        wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(split[0])));
                        wv_month.setSelectedItemPosition(monthList.indexOf(split[1] + " " + mContext.getString(R.string.plan_month)));
                    }

                }
                // RTL text is "month/year" after spaces are removed. Other locales take the year
                // and month from nextAllTime, which is "yyyy-MM".
                if (LanguageUtiles.isRtl()) {
                    String showTime = addDaysMonth.replace(" ", "");
                    final String[] split = showTime.split("/");
                    if (null != split && split.length >= 2) {
                        wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(split[1])));
                        wv_month.setSelectedItemPosition(monthList.indexOf(split[0]));
                    }

                } else {
                    final String[] split = nextAllTime.split("-");
                    if (null != split && split.length >= 2) {
                        wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(split[0])));
                        // nextAllTime carries a 1-based month, so one is subtracted to get the
                        // wheel position.
                        wv_month.setSelectedItemPosition(Integer.parseInt(split[1]) - 1);
                    }
                }
            }


        }

        /**
         * Below currentMiles the texts show "due now" with the current month; otherwise culteMile
         * projects the date. In both cases newCurrentMiles is read back from the field, not from
         * data.
         */
        public void changeData(Integer data, EditText et_input, double finalperMiles, TextView tv_mile, TextView tv_time) {
            if (data < currentMiles) {
                String frontText = mContext.getString(R.string.x3_now_to_work);
                tv_mile.setText(frontText);
                tv_time.setText(String.format(mContext.getString(R.string.x3_expect_miles_time), X3DateUtils.getAddDaysMonth(0)));
                nextMilesTime = year + "-" + (month < 10 ? ("0" + month) : month);
            } else {
                culteMile(data, finalperMiles, tv_mile, tv_time);
            }
            newCurrentMiles = Integer.parseInt(et_input.getText().toString());
        }

        @Override
        public void onClick(View v) {
            // Both pages set this adapter as the tv_btn listener, so either page's button
            // confirms.
            if (v.getId() == R.id.tv_btn) {
                handleConfirm();
            }
        }

        /**
         * References to the mileage page's views; every one is looked up in the constructor.
         */
        class MileHolder extends RecyclerView.ViewHolder {
            EditText et_input;
            TextView tv_one;
            TextView tv_two;
            TextView tv_three;
            TextView tv_four;
            TextView tv_unit;
            TextView tv_num;
            TextView tv_mile;
            TextView tv_time;
            ImageView iv_delete;
            TextView tv_now;
            RelativeLayout rl_keyboard;
            RelativeLayout rl_container;
            TextView number_1;
            TextView number_2;
            TextView number_3;
            TextView number_4;
            TextView number_5;
            TextView number_6;
            TextView number_7;
            TextView number_8;
            TextView number_9;
            TextView number_0;
            RelativeLayout rl_delete;
            TextView tv_confirm;
            TextView number_00;
            RelativeLayout rl_close;
            LinearLayout ll_toastmile;
            TextView tv_btn;
            TextView tv_mile_exceed;
            TextView tv_mile_pre_label;
            TextView tv_time_pre_label;


            public MileHolder(@NonNull View itemView) {
                super(itemView);
                et_input = itemView.findViewById(R.id.et_input);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_mile = itemView.findViewById(R.id.tv_mile);
                tv_mile_exceed = itemView.findViewById(R.id.tv_mile_exceed);
                tv_one = itemView.findViewById(R.id.tv_one);
                tv_two = itemView.findViewById(R.id.tv_two);
                tv_three = itemView.findViewById(R.id.tv_three);
                tv_four = itemView.findViewById(R.id.tv_four);
                tv_unit = itemView.findViewById(R.id.tv_unit);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_mile = itemView.findViewById(R.id.tv_mile);
                iv_delete = itemView.findViewById(R.id.iv_delete);
                tv_now = itemView.findViewById(R.id.tv_now);
                ll_toastmile = itemView.findViewById(R.id.ll_toastmile);
                number_1 = itemView.findViewById(R.id.number_1);
                number_2 = itemView.findViewById(R.id.number_2);
                number_3 = itemView.findViewById(R.id.number_3);
                number_4 = itemView.findViewById(R.id.number_4);
                number_5 = itemView.findViewById(R.id.number_5);
                number_6 = itemView.findViewById(R.id.number_6);
                number_7 = itemView.findViewById(R.id.number_7);
                number_8 = itemView.findViewById(R.id.number_8);
                number_9 = itemView.findViewById(R.id.number_9);
                number_0 = itemView.findViewById(R.id.number_0);
                number_00 = itemView.findViewById(R.id.number_00);
                rl_close = itemView.findViewById(R.id.rl_close);
                rl_delete = itemView.findViewById(R.id.rl_delete);
                tv_btn = itemView.findViewById(R.id.tv_btn);
                rl_keyboard = itemView.findViewById(R.id.rl_keyboard);
                rl_container = itemView.findViewById(R.id.rl_container);
                tv_confirm = itemView.findViewById(R.id.tv_confirm);

                tv_mile_pre_label = itemView.findViewById(R.id.tv_mile_pre_label);
                tv_time_pre_label = itemView.findViewById(R.id.tv_time_pre_label);
            }
        }

        /**
         * References to the time page's wheels, result texts and shortcut buttons.
         */
        class TimeHolder extends RecyclerView.ViewHolder {
            WheelView<Integer> wv_year;
            WheelView<String> wv_month;
            TextView tv_years;
            TextView tv_months;
            TextView years;
            TextView tv_time;
            TextView tv_mile;
            TextView tv_one;
            TextView tv_two;
            TextView tv_three;
            TextView tv_four;
            TextView tv_btn;
            TextView tv_month_label;
            TextView tv_mile_pre_label;
            TextView tv_time_pre_label;


            public TimeHolder(@NonNull View itemView) {
                super(itemView);
                tv_years = itemView.findViewById(R.id.tv_years);
                tv_months = itemView.findViewById(R.id.tv_months);
                tv_time = itemView.findViewById(R.id.tv_time);
                years = itemView.findViewById(R.id.years);
                wv_year = itemView.findViewById(R.id.wv_year);
                wv_month = itemView.findViewById(R.id.wv_month);
                tv_mile = itemView.findViewById(R.id.tv_mile);
                tv_one = itemView.findViewById(R.id.tv_one);
                tv_two = itemView.findViewById(R.id.tv_two);
                tv_three = itemView.findViewById(R.id.tv_three);
                tv_four = itemView.findViewById(R.id.tv_four);
                tv_btn = itemView.findViewById(R.id.tv_btn);
                tv_month_label = itemView.findViewById(R.id.tv_month_label);

                tv_mile_pre_label = itemView.findViewById(R.id.tv_mile_pre_label);
                tv_time_pre_label = itemView.findViewById(R.id.tv_time_pre_label);
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Single-vehicle entry: takes all values from the bean and keeps it for handleConfirm to
     * update. A remindType of "TIME" opens the time page; any other value, null included, opens
     * the mileage page.
     */
    public void showCurrentMile(AloneServiceListBean listBean, String remindType) {
        isAlone = true;
        this.listBean = listBean;
        currentMiles = (int) listBean.getCurrentMiles();
        recommendSafeMiles = (int) listBean.getRecommendSafeMiles();
        perMiles = listBean.getPerMiles();
        newCurrentMiles = recommendSafeMiles;
        newTimeCurrentMiles = recommendSafeMiles;
        if ("TIME".equals(remindType)) {
            vp_view.setCurrentItem(1);
        } else {
            vp_view.setCurrentItem(0);
        }
    }

    /**
     * Plan entry: isAlone false, so confirming reports strings through IOnAffirmMile. A cycle
     * below the current mileage is replaced by it. Example: cycle 9000 and current 12000 give a
     * target of 12000.
     */
    public void modifyCurrentMiles(double currentMile, double perMiles, double nextReplaceCycleKm, String remindType, String date) {
        isAlone = false;
        currentMiles = (int) currentMile;
        this.perMiles = perMiles;
        recommendSafeMiles = nextReplaceCycleKm < currentMile ? currentMiles : (int) nextReplaceCycleKm;
        newCurrentMiles = recommendSafeMiles;
        newTimeCurrentMiles = recommendSafeMiles;
        this.date = date;
        if ("TIME".equals(remindType)) {
            vp_view.setCurrentItem(1);
        } else {
            vp_view.setCurrentItem(0);
        }

    }

    /**
     * Same as the five-argument overload, but the caller chooses isAlone and the success toast is
     * suppressed.
     */
    public void modifyCurrentMiles(double currentMile, double perMiles, double nextReplaceCycleKm, String remindType, String date, boolean isAlone) {
        isUpdatePlanInQuote = true;
        this.isAlone = isAlone;
        currentMiles = (int) currentMile;
        this.perMiles = perMiles;
        recommendSafeMiles = nextReplaceCycleKm < currentMile ? currentMiles : (int) nextReplaceCycleKm;
        newCurrentMiles = recommendSafeMiles;
        newTimeCurrentMiles = recommendSafeMiles;
        this.date = date;
        if ("TIME".equals(remindType)) {
            vp_view.setCurrentItem(1);
        } else {
            vp_view.setCurrentItem(0);
        }
    }

    /**
     * Opens on the mileage page without touching recommendSafeMiles, newCurrentMiles or date;
     * those keep their earlier values, which start at 0 or null.
     */
    public void createPlan(int currentMiles, double perMiles) {
        isAlone = true;
        isUpdatePlanInQuote = true;
        this.currentMiles = currentMiles;
        this.perMiles = perMiles;
        vp_view.setCurrentItem(0);
    }

    IOnAffirmSelect iOnAffirmSelect;
    private int type = 0;

    /**
     * Cancels the legacy indicator animation and removes delRun. iOnPickerDismiss fires whenever
     * isSave is false, which includes the IOnAffirmMile path, because that path never sets isSave.
     */
    @Override
    public void dismiss() {
        if (v_line.getAnimation() != null) {
            v_line.getAnimation().cancel();
        }
        if (!isSave) {
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnPickerDismiss();
            }
        }
        if (delHandler != null) {
            delHandler.removeCallbacks(delRun);
        }
        super.dismiss();
    }

    /**
     * Without isAlone it reports the current page's time, mileage and page index, then dismisses.
     * With isAlone it clamps the chosen mileage up to currentMiles, runs the mileage-page checks,
     * fills the bean and hands it to IOnAffirmSelect.
     */
    private void handleConfirm() {
        if (!isAlone) {
            if (vp_view.getCurrentItem() == 0) {
                if (iOnAffirmMile != null) {
                    iOnAffirmMile.iOnAffirmMileAndTime(nextMilesTime, newCurrentMiles + "", 0);
                }
            } else {
                // Strips the plan_month suffix that zh-CN month labels add to nextAllTime.
                nextAllTime = nextAllTime.replace(" " + mContext.getString(R.string.plan_month), "");
                if (iOnAffirmMile != null) {
                    iOnAffirmMile.iOnAffirmMileAndTime(nextAllTime, newTimeCurrentMiles + "", 1);
                }
            }
            dismiss();
            return;
        }
        int currentItem = vp_view.getCurrentItem();
        int allMiles = 0;
        if (currentItem == 0) {
            allMiles = newCurrentMiles;
        } else {
            allMiles = newTimeCurrentMiles;
        }
        if (allMiles < currentMiles) {
            allMiles = currentMiles;
        }
        // isSave is cleared before the checks below. A dismiss after any early return therefore
        // still calls iOnPickerDismiss.
        isSave = false;

        if (currentItem == 0) {
            // The checks use edtInputStr and the target. Empty input, input below newCurrentMiles,
            // or a value at least twice the target and above 100000 (for example 125000 against
            // 60000) returns with no message and leaves the dialog open.
            String roomInput = edtInputStr;
            if (X3StringUtils.isEmpty(roomInput)) {
                return;
            }

            int data = Integer.parseInt(roomInput);
            if (data < newCurrentMiles) {
                return;
            }

            if (allMiles >= 2 * recommendSafeMiles && allMiles > 100000) {
                return;
            }
        }


        if (listBean == null) {
            listBean = new AloneServiceListBean();
        }
        // Stores the clamped mileage as the new target, together with "MILE" or "TIME" and the
        // warning date derived from that page's month.
        listBean.setRecommendSafeMiles(allMiles);
        if (vp_view.getCurrentItem() == 0) {
            listBean.setReductionType("MILE");
            listBean.setWarningDate(X3DateUtils.getAloneSubmitTime(nextMilesTime));
        } else {
            listBean.setReductionType("TIME");
            nextAllTime = nextAllTime.replace(" " + mContext.getString(R.string.plan_month), "");
            listBean.setWarningDate(X3DateUtils.getAloneSubmitTime(nextAllTime));
        }
        // Set before dismiss so that dismiss skips iOnPickerDismiss; the bean is delivered after
        // the dialog has closed.
        isSave = true;
        try {
            if (!isUpdatePlanInQuote) {
                if (type == 1) {
                    X3ToastUtils.showMessage(mContext.getString(R.string.add_maintance_sus));
                } else {
                    X3ToastUtils.showMessage(mContext.getString(R.string.refresh_maintance_sus));
                }
            }
            dismiss();
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnAffirmMiles(listBean);
            }
        } catch (Exception e) {

        }
    }


    /**
     * iOnAffirmMiles receives the updated bean after a successful save; iOnPickerDismiss runs for
     * any other dismissal.
     */
    public interface IOnAffirmSelect {
        void iOnAffirmMiles(AloneServiceListBean listBean);

        void iOnPickerDismiss();
    }

    public void setiOnAffirmSelect(IOnAffirmSelect iOnAffirmSelect) {
        this.iOnAffirmSelect = iOnAffirmSelect;
    }

    /**
     * type is 0 for the mileage page and 1 for the time page; mile is the chosen or projected
     * mileage as decimal text.
     */
    public interface IOnAffirmMile {
        void iOnAffirmMileAndTime(String time, String mile, int type);
    }

    @Override
    public void iOnHideKeyBoard() {

    }

    IOnAffirmMile iOnAffirmMile;

    public void setiOnAffirmMile(IOnAffirmMile iOnAffirmMile) {
        this.iOnAffirmMile = iOnAffirmMile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * dismiss removes delRun from this handler.
     */
    private Handler delHandler = new Handler();
    private Runnable delRun = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Haptic feedback through VibrateHelp for keypad digits, delete and the keypad confirm key.
     */
    public void shock() {
        VibrateHelp.vSimple(mContext, 60);
    }

    /**
     * Written by the keypad animations: true after keyHide ends and false after keyShow ends.
     */
    boolean isShow = true;
}
