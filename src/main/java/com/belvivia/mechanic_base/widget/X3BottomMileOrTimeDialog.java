/*
 * A bottom-sheet dialog lets the user pick the next reminder in one of two ways: as a mileage
 * target on page 0, using an input field and a wheel, or as a year and month on page 1, using two
 * wheels. A caller first calls showCurrentMile or modifyCurrentMiles, which fill currentMiles,
 * perMiles, recommendSafeMiles and date and choose the starting page. The inner adapter reads
 * those fields when it binds each page, so they need to be set before binding. As wheels turn and
 * input changes, the adapter keeps newCurrentMiles, nextMilesTime and nextAllTime current. The
 * confirm button reads these fields and reports through IOnAffirmMile (modify flow) or writes into
 * the bean and reports through IOnAffirmSelect (isAlone flow); closing without saving reports
 * iOnPickerDismiss instead.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class X3BottomMileOrTimeDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3BaseBottomSheetDialog.IOnHideKey {
    private TabLayout tb_layout;
    private ViewPager2 vp_view;
    private View v_line;
    private TextView tv_btn;
    /**
     * Tab texts in page order; the TabLayoutMediator reads them again by position.
     */
    private String[] title;
    /**
     * The two page views are inflated once, and binding adds these same views into the holder
     * frames.
     */
    private List<View> fragList;
    /**
     * Starts at -1 so that the first page selection always animates the underline.
     */
    private int lastIndex = -1;
    /**
     * The wheel values, kept ascending. A typed value or the current mileage that is not yet
     * present is inserted and the list re-sorted, so it can grow past its initial 200 entries and
     * indexOf still gives a wheel position.
     */
    private List<Integer> mileList;
    private AloneServiceListBean listBean;
    /**
     * Unit suffix shown after mileage numbers, read from SpHelper key "MileageUnit" with "km" as
     * the default.
     */
    private String moneyUnit;//公里还是英里的单位换算

    /**
     * Lower bound for every mileage the dialog accepts; fractions are dropped when it is set.
     */
    private int currentMiles;
    private int recommendSafeMiles;
    /**
     * Mileage per day, used to turn remaining distance into days; 0 makes every day count 0, so
     * the notice shows the due-now text.
     */
    private double perMiles;
    /**
     * newCurrentMiles follows the page-0 wheel. newTimeCurrentMiles is only set from
     * recommendSafeMiles during setup and is reported for page 1.
     */
    private int newCurrentMiles, newTimeCurrentMiles;
    /**
     * Both hold "year-month" strings. nextMilesTime comes from the mileage page; nextAllTime comes
     * from the time wheels and, in zh-CN, still carries the month suffix until confirm strips it.
     */
    private String nextMilesTime, nextAllTime;
    /**
     * Rebuilt in initView to hold the current year and the 50 years after it.
     */
    private List<Integer> yearList = new ArrayList<>();

    /**
     * A preset "year-month" string split on '-'; only modifyCurrentMiles sets it.
     */
    private String date;

    private List<String> monthList = new ArrayList<>();

    /**
     * month is 1-based (1 to 12); these three fields are captured once in initView.
     */
    private int month;
    private int year;
    private int currentDay;
    /**
     * Set to true on the isAlone save path before dismiss runs, so dismiss does not also report
     * iOnPickerDismiss.
     */
    private boolean isSave = false;

    /**
     * Chooses what confirm does: true writes into listBean, false reports plain strings.
     */
    private boolean isAlone;

    /**
     * Target translationX for v_line; kept as a field so the posted lambda can assign it.
     */
    private int end;

    public X3BottomMileOrTimeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        v_line = getView(R.id.v_line);
        tb_layout = getView(R.id.tb_layout);
        vp_view = getView(R.id.vp_view);
        tv_btn = getView(R.id.tv_btn);
        tv_btn.setOnClickListener(this);
        // Builds mileList before the adapter can bind page 0, which reads it.
        initMiles();

        // A placeholder listener; binding page 0 replaces it through setiOnHideKey with a lambda
        // that applies the typed mileage.
        setiOnHideKey(this);

        // Index 0 is the mileage page and index 1 the time page, the same order as fragList.
        title = new String[]{mContext.getString(R.string.x3_mile_set_value), mContext.getString(R.string.x3_time_set_value)};
        // TabLayoutMediator.attach below removes all tabs and rebuilds them from the adapter, so
        // these tabs are replaced.
        for (int i = 0; i < title.length; i++) {
            tb_layout.addTab(tb_layout.newTab().setText(title[i]));
        }

        yearList = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added; for example a raw value of 2 gives month 3.
        month = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        // i runs from 0 to 50 inclusive, giving 51 years from year Y through Y+50; position 0 is
        // always the current year, which the month listener relies on.
        for (int i = 0; i <= 50; i++) {
            yearList.add(year + i);
        }

        // The copy into an ArrayList is needed because Arrays.asList is fixed-size and the loop
        // below removes and adds.
        monthList = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.select_month)));

        // Each entry is replaced in place: remove at i, then add at i, so size and order stay the
        // same and the index stays valid. Entry s becomes s + " " + plan_month.
        for (int i = 0; i < monthList.size(); i++) {
            String s = monthList.get(i);
            monthList.remove(i);
            monthList.add(i, s + " " + mContext.getString(R.string.plan_month));
        }

        moneyUnit = (String) SpHelper.getData("MileageUnit", "km");
        fragList = new ArrayList<>();
        // Built once here; MileOrTimeAdapter binds these exact instances instead of inflating per
        // holder.
        fragList.add(View.inflate(mContext, R.layout.x3_fragment_mile_set_value, null));
        fragList.add(View.inflate(mContext, R.layout.x3_fragment_time_set_value, null));
        MileOrTimeAdapter mileOrTimeAdapter = new MileOrTimeAdapter(fragList, this);
        vp_view.setAdapter(mileOrTimeAdapter);
        // Each page change slides the underline; startAnim ignores a repeat of the same page.
        vp_view.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                startAnim(position);
            }
        });

        // Links the tabs to the pager so that tapping a tab or swiping changes both; tab text
        // comes from title by position.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tb_layout, vp_view, (tab, position) -> tab.setText(title[position]));
        tabLayoutMediator.attach();
    }

    // Wheel values: 0-900 in steps of 100, 1000-99000 in steps of 1000, 100000-1000000 in steps of 10000
    private void initMiles() {
        // 10 + 99 + 91 = 200 values, ascending with no repeats, ending at 1000000, which is also
        // the clamp in mileInputNum.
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
    protected int getLayoutId() {
        return R.layout.x3_bottom_mile_or_time_item;
    }

    /**
     * Slides v_line under the selected tab using a 200 ms view property animation.
     */
    private void startAnim(int position) {
        if (lastIndex == position) {
            return;
        }
        // Cancels any running view animation before the new slide starts.
        Animation animation = v_line.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        end = 0;
        switch (position) {
            case 0:
                end = -X3ScreenUtils.dipToPx(6, mContext);
                v_line.animate().translationX(end).setDuration(200).start();
                Log.e("SSSS", "开启动画：111111");
                break;
            default:
                Log.e("SSSS", "开启动画：222222");
                // Posted so that v_line.getWidth() is measured. For example, a 1080 px screen, a
                // 500 px line and 6 dp = 18 px give 1080 - 500 + 18 = 598.
                v_line.post(() -> {
                    end = X3ScreenUtils.getScreenWidth(mContext) - v_line.getWidth() + X3ScreenUtils.dipToPx(6, mContext);
                    v_line.animate().translationX(end).setDuration(200).start();
                });
                break;
        }
        // Recorded only after a slide starts, so repeated calls for the same page return early.
        lastIndex = position;
    }

    /**
     * Entry for the isAlone flow. Values come from the bean, with casts that drop fractions
     * (12345.9 becomes 12345). Both targets start at the bean's recommendation, and "TIME" opens
     * page 1 while anything else opens page 0.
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
     * Entry for the modify flow: no bean is kept, and confirm reports strings through
     * IOnAffirmMile.
     */
    public void modifyCurrentMiles(double currentMiles, double perMiles, double nextReplaceCycleKm, String remindType, String date) {
        isAlone = false;
        this.currentMiles = (int) currentMiles;
        this.perMiles = perMiles;
        // The target falls back to current mileage when the cycle is behind it. For example,
        // current 15000 and next 12000 give 15000, while next 20000 gives 20000; the comparison
        // uses the uncast doubles.
        this.recommendSafeMiles = nextReplaceCycleKm < currentMiles ? this.currentMiles : (int) nextReplaceCycleKm;
        this.newCurrentMiles = recommendSafeMiles;
        this.newTimeCurrentMiles = recommendSafeMiles;
        // Stored for page binding: it sets the expected-month text and the preselected time
        // wheels.
        this.date = date;
        Log.e("SSSS", "时间:" + date);
        if ("TIME".equals(remindType)) {
            vp_view.setCurrentItem(1);
        } else {
            vp_view.setCurrentItem(0);
        }
    }

    @Override
    public void dismiss() {
        // Stops the underline animation before the window goes away.
        if (v_line.getAnimation() != null) {
            v_line.getAnimation().cancel();
        }
        // isSave stays false in the modify flow, so its confirm also reaches iOnPickerDismiss
        // here.
        if (!isSave) {
            if (iOnAffirmSelect != null) {
                iOnAffirmSelect.iOnPickerDismiss();
            }
        }
        super.dismiss();
    }

    /**
     * Callbacks for the isAlone flow: iOnAffirmMiles receives the updated bean, and
     * iOnPickerDismiss receives closes that did not save.
     */
    public interface IOnAffirmSelect {
        void iOnAffirmMiles(AloneServiceListBean listBean);

        void iOnPickerDismiss();
    }

    IOnAffirmSelect iOnAffirmSelect;

    public void setiOnAffirmSelect(IOnAffirmSelect iOnAffirmSelect) {
        this.iOnAffirmSelect = iOnAffirmSelect;
    }

    /**
     * Intentionally empty; binding page 0 replaces this listener.
     */
    @Override
    public void iOnHideKeyBoard() {
    }

    public interface IOnAffirmMile {
        /**
         * type is 0 for the mileage page and 1 for the time page.
         */
        void iOnAffirmMileAndTime(String nextTime, String nextMile, int type);
    }

    IOnAffirmMile iOnAffirmMile;

    public void setiOnAffirmMile(IOnAffirmMile iOnAffirmMile) {
        this.iOnAffirmMile = iOnAffirmMile;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn) {
            // Modify flow: the values are reported as text and the dialog closes, with no bean
            // involved.
            if (!isAlone) {
                if (vp_view.getCurrentItem() == 0) {
                    if (iOnAffirmMile != null) {
                        iOnAffirmMile.iOnAffirmMileAndTime(nextMilesTime, newCurrentMiles + "", 0);
                    }
                } else {
                    // Removes the " " + plan_month suffix that zh-CN month labels carry, so
                    // "YYYY-MM suffix" becomes "YYYY-MM".
                    nextAllTime = nextAllTime.replace(" " + mContext.getString(R.string.plan_month), "");
                    if (iOnAffirmMile != null) {
                        iOnAffirmMile.iOnAffirmMileAndTime(nextAllTime, newTimeCurrentMiles + "", 1);
                    }
                }
                dismiss();
                return;
            }
            // isAlone flow: the target comes from whichever page is showing and is raised to
            // currentMiles. For example, current 30000 and chosen 25000 give 30000.
            int allMiles = 0;
            if (vp_view.getCurrentItem() == 0) {
                allMiles = newCurrentMiles;
            } else {
                allMiles = newTimeCurrentMiles;
            }
            if (allMiles < currentMiles) {
                allMiles = currentMiles;
            }
            isSave = true;
            listBean.setRecommendSafeMiles(allMiles);
            if (vp_view.getCurrentItem() == 0) {
                listBean.setReductionType("MILE");
                // The warning date is derived by X3DateUtils from the year-month string of the
                // active page.
                listBean.setWarningDate(X3DateUtils.getAloneSubmitTime(nextMilesTime));
            } else {
                listBean.setReductionType("TIME");
                nextAllTime = nextAllTime.replace(" " + mContext.getString(R.string.plan_month), "");
                listBean.setWarningDate(X3DateUtils.getAloneSubmitTime(nextAllTime));
            }
            isSave = true;
            // dismiss runs before the callback. An exception from either is logged and swallowed,
            // so the click never throws.
            try {
                dismiss();
                if (iOnAffirmSelect != null) {
                    iOnAffirmSelect.iOnAffirmMiles(listBean);
                }
            } catch (Exception e) {
                Log.e("SSSS", "错误：" + e.toString());
            }

        }
    }


    /**
     * Hosts the two prebuilt page views. Each holder is an empty FrameLayout, and binding adds the
     * page view into it and wires that page's listeners.
     */
    class MileOrTimeAdapter extends RecyclerView.Adapter<MileOrTimeAdapter.MileOrTimeHolder> {
        private List<View> mList;
        private X3BottomMileOrTimeDialog mileOrTimeDialog;

        public MileOrTimeAdapter(List<View> mList, X3BottomMileOrTimeDialog mileOrTimeDialog) {
            this.mList = mList;
            this.mileOrTimeDialog = mileOrTimeDialog;
        }

        @NonNull
        @Override
        public MileOrTimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty container; onBindViewHolder adds the real page content.
            FrameLayout frameLayout = new FrameLayout(mContext);
            return new MileOrTimeHolder(frameLayout);
        }

        /**
         * Applies the text typed into et_input to the wheel: it clamps the value, writes back any
         * change and selects the matching wheel position, inserting the value into mileList when
         * it is missing.
         */
        private void mileInputNum(EditText et_input, WheelView<Integer> wv_mile) {
            String string = et_input.getText().toString();
            int mileIndex = 0;
            // An empty field is reset to currentMiles.
            if (X3StringUtils.isEmpty(string)) {
                et_input.setText(currentMiles + "");
                mileIndex = mileList.indexOf(currentMiles);
                // The value is inserted and the list re-sorted so the wheel can select a value
                // that is not among the preset steps.
                if (mileIndex < 0) {
                    mileList.add(currentMiles);
                    Collections.sort(mileList);
                    mileIndex = mileList.indexOf(currentMiles);

                    wv_mile.setData(mileList);
                }
                wv_mile.setSelectedItemPosition(mileIndex);
            } else {
                int i = Integer.parseInt(string);

                // Clamped to the range currentMiles to 1000000. For example, current 20000 and
                // typed 15000 give 20000.
                if (i >= 1000000) {
                    i = 1000000;
                }
                if (i < currentMiles) {
                    i = currentMiles;
                }
                // The field is rewritten only when clamping changed the value; the cursor is then
                // moved to the end.
                if (!(i + "").equals(string)) {
                    et_input.setText(i + "");
                    et_input.setSelection((i + "").length());
                }
                mileIndex = mileList.indexOf(i);
                if (mileIndex < 0) {
                    mileList.add(i);
                    Collections.sort(mileList);
                    mileIndex = mileList.indexOf(i);
                    wv_mile.setData(mileList);
                }
                wv_mile.setSelectedItemPosition(mileIndex);
                Log.e("SSSS", "获取输入后的值:" + i + "::" + mileIndex + "::" + mileList.indexOf(i));
            }
        }

        /**
         * afterDay1 is the truncated number of days; afterDayTime1 is the same quotient rounded
         * up.
         */
        private int afterDay1, afterDayTime1;

        /**
         * Recomputes the notice for wheel value data. For example, data 25000, current 20000 and
         * perMiles 300 give remaining 5000 and 16.67 days, so afterDay1 is 16 and afterDayTime1 is
         * 17.
         */
        private void culteMile(Integer data, TextView tv_notice) {
            int remainMiles = (data - currentMiles);
            if (remainMiles < 0) {
                remainMiles = 0;
            }
            if (perMiles == 0) {
                afterDay1 = 0;
                afterDayTime1 = 0;
            } else {
                afterDay1 = (int) (remainMiles / perMiles);
                afterDayTime1 = (int) Math.ceil((remainMiles / perMiles));
            }
            if (afterDay1 < 0) {
                afterDay1 = 0;
            }
            if (afterDayTime1 < 0) {
                afterDayTime1 = 0;
            }
            // Less than one day of driving left, or no rate: shows the due-now text with two
            // colour spans and sets the current year-month, with the month zero-padded (3 becomes
            // "03").
            if (afterDay1 == 0) {
                String frontText = mContext.getString(R.string.x3_now_to_work);
                String afterText = " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), X3DateUtils.getAddDaysMonth(0));
                SpannableString spannableString = new SpannableString(frontText + afterText);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), 0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), frontText.length(), frontText.length() + afterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_notice.setText(spannableString);
                nextMilesTime = year + "-" + (month < 10 ? "0" + month : month);
            } else {
                // Otherwise shows the remaining distance and the month reached after the
                // rounded-up day count, which is also converted into nextMilesTime.
                tv_notice.setTextColor(Color.parseColor("#707380"));
                String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDayTime1);
                tv_notice.setText(String.format(mContext.getString(R.string.x3_remain_miles), remainMiles + moneyUnit) + " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), addDaysMonth));
                nextMilesTime = X3DateUtils.getSubmitTime(addDaysMonth);

            }
        }

        @Override
        public void onBindViewHolder(@NonNull MileOrTimeHolder holderr, int position) {

            int afterDay;
            // Adds the shared page view for this position into the holder's frame.
            View view = mList.get(position);
            holderr.itemView.addView(view);
            // The distance still to go before the target, floored at 0.
            int remailCurrentMile = recommendSafeMiles - currentMiles;
            if (remailCurrentMile < 0) {
                remailCurrentMile = 0;
            }
            if (perMiles == 0 || perMiles == 0) {
                afterDay = 0;
            } else {
                // Days of driving needed at perMiles per day; page 1 reuses this value to
                // recompute the target.
                afterDay = X3StringUtils.getInt(remailCurrentMile / perMiles);
            }
            if (afterDay < 0) {
                afterDay = 0;
            }
            if (position == 0) {
                EditText et_input = view.findViewById(R.id.et_input);
                et_input.setCursorVisible(true);
                et_input.requestFocus();
                TextView tv_unit = view.findViewById(R.id.tv_unit);
                TextView tv_notice = view.findViewById(R.id.tv_notice);
                WheelView<Integer> wv_mile = view.findViewById(R.id.wv_mile);
                TextView tv_num = view.findViewById(R.id.tv_num);

                wv_mile.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(mContext, R.font.hos_medium));
                wv_mile.setData(mileList);

                // The target is raised to currentMiles before it is shown or selected.
                if (recommendSafeMiles < currentMiles) {
                    recommendSafeMiles = currentMiles;
                }
                et_input.setText(recommendSafeMiles + "");
                et_input.setSelection((recommendSafeMiles + "").length());
                tv_num.setText(recommendSafeMiles + "");
                tv_unit.setText(moneyUnit);
                // Inserts the target into mileList when missing so the wheel can land on it.
                int i = mileList.indexOf(recommendSafeMiles);
                if (i < 0) {
                    mileList.add(recommendSafeMiles);
                    Collections.sort(mileList);
                    i = mileList.indexOf(recommendSafeMiles);
                }
                wv_mile.setData(mileList);
                // The wheel is moved only when it is not already on the target.
                int selectedItemPosition = wv_mile.getSelectedItemPosition();
                if (selectedItemPosition != i) {
                    wv_mile.setSelectedItemPosition(i);
                }
                // The expected month shown on first bind comes from the stored date through
                // getShowTime, not from afterDay.
                String addDaysMonth = X3DateUtils.getShowTime(date);
                if (afterDay == 0) {
                    String frontText = mContext.getString(R.string.x3_now_to_work);
                    String afterText = " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), addDaysMonth);
                    SpannableString spannableString = new SpannableString(frontText + afterText);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), 0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), frontText.length(), frontText.length() + afterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_notice.setText(spannableString);
                    nextMilesTime = year + "-" + (month < 10 ? "0" + month : month);
                } else {
                    tv_notice.setTextColor(Color.parseColor("#707380"));
                    tv_notice.setText(String.format(mContext.getString(R.string.x3_remain_miles), remailCurrentMile + moneyUnit) + " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), addDaysMonth));
                    nextMilesTime = X3DateUtils.getSubmitTime(addDaysMonth);
                }

                // newCurrentMiles takes the wheel value first. Equal text means the wheel moved to
                // follow typing; different text means the user scrolled, and the field is then
                // updated. In both cases a value below currentMiles snaps the wheel and field back
                // to currentMiles and shows the due-now notice.
                wv_mile.setOnItemSelectedListener((wheelView, data, position1) -> {
                    newCurrentMiles = data;
                    String string = et_input.getText().toString();
                    if ((data + "").equals(string)) {
                        if (data < currentMiles) {
                            et_input.setText(currentMiles + "");
                            et_input.setSelection((currentMiles + "").length());
                            int mileIndex = mileList.indexOf(currentMiles);
                            if (mileIndex < 0) {
                                mileList.add(currentMiles);
                                Collections.sort(mileList);
                                mileIndex = mileList.indexOf(currentMiles);
                                wv_mile.setData(mileList);
                            }
                            wv_mile.setSelectedItemPosition(mileIndex);
                            String frontText = mContext.getString(R.string.x3_now_to_work);
                            String afterText = " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), X3DateUtils.getAddDaysMonth(0));
                            SpannableString spannableString = new SpannableString(frontText + afterText);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), 0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), frontText.length(), frontText.length() + afterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_notice.setText(spannableString);
                            nextMilesTime = year + "-" + (month < 10 ? "0" + month : month);
                            return;
                        }
                        Log.e("SSSS", "进入22222");
                        culteMile(data, tv_notice);
                    } else {
                        if (data < currentMiles) {
                            Log.e("SSSS", "进入333333" + ":" + currentMiles + "::" + mileList.indexOf(currentMiles));
                            et_input.setText(currentMiles + "");
                            et_input.setSelection((currentMiles + "").length());
                            int mileIndex = mileList.indexOf(currentMiles);
                            if (mileIndex < 0) {
                                mileList.add(currentMiles);
                                Collections.sort(mileList);
                                mileIndex = mileList.indexOf(currentMiles);
                                wv_mile.setData(mileList);
                            }
                            wv_mile.setSelectedItemPosition(mileIndex);
                            String frontText = mContext.getString(R.string.x3_now_to_work);
                            String afterText = " | " + String.format(mContext.getString(R.string.x3_expect_miles_time), X3DateUtils.getAddDaysMonth(0));
                            SpannableString spannableString = new SpannableString(frontText + afterText);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), 0, frontText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), frontText.length(), frontText.length() + afterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_notice.setText(spannableString);

                            nextMilesTime = year + "-" + (month < 10 ? "0" + month : month);
                            return;
                        } else {
                            Log.e("SSSS", "进入333333" + data);
                            et_input.setText(data + "");
                            et_input.setSelection((data + "").length());
                            culteMile(data, tv_notice);
                        }
                    }
                });

                // Replaces the dialog's hide-key listener so that hiding the keyboard applies the
                // typed mileage to the wheel.
                mileOrTimeDialog.setiOnHideKey(() -> {
                    mileInputNum(et_input, wv_mile);
                });
                // Only IME_ACTION_DONE applies the value, but every editor action hides the
                // keyboard and is consumed by returning true.
                et_input.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        mileInputNum(et_input, wv_mile);
                    }
                    InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                });
                et_input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Mirrors each edit into tv_num without clamping.
                        tv_num.setText(s.toString());
                    }
                });

            } else {
                TextView tv_month = view.findViewById(R.id.tv_month);
                TextView tv_notice = view.findViewById(R.id.tv_notice);

                WheelView<Integer> wv_year = view.findViewById(R.id.wv_year);
                WheelView<String> wv_month = view.findViewById(R.id.wv_month);

                // Both time wheels show six rows.
                wv_year.setVisibleItems(6);
                wv_year.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(mContext, R.font.hos_medium));
                wv_year.setData(yearList);

                wv_month.setVisibleItems(6);
                wv_month.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(mContext, R.font.hos_medium));
                wv_month.setData(monthList);

                // Recomputes the target as currentMiles + afterDay * perMiles. For example, 20000
                // + 16 * 300 = 24800.
                recommendSafeMiles = X3StringUtils.getInt(currentMiles + afterDay * perMiles);

                // zh-CN month labels are matched by their zero-padded text plus the suffix, for
                // example month 3 gives "03 " + plan_month.
                if (LanguageUtiles.isZhRCN()) {
                    if (X3StringUtils.isEmpty(date)) {
                        wv_year.setSelectedItemPosition(yearList.indexOf(year));
                        wv_month.setSelectedItemPosition(monthList.indexOf((month < 10 ? "0" + month : month) + " " + mContext.getString(R.string.plan_month)));
                    } else {
                        String[] split = date.split("-");
                        if (split != null && split.length >= 2) {
                            wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(split[0])));
                            wv_month.setSelectedItemPosition(monthList.indexOf((split[1]) + " " + mContext.getString(R.string.plan_month)));
                        }
                        Log.e("SSSS", "选中的" + split[0] + "::" + split[1]);
                    }
                } else {
                    // Other locales match "3 " + plan_month when no date is given. With a date, a
                    // leading zero is stripped and the position is month - 1, so "07" selects
                    // position 6, and a month of 0 is skipped.
                    if (X3StringUtils.isEmpty(date)) {
                        wv_year.setSelectedItemPosition(yearList.indexOf(year));
                        wv_month.setSelectedItemPosition(monthList.indexOf(month + " " + mContext.getString(R.string.plan_month)));
                        Log.e("SSSS", "选中的asdkjfakl;f");
                    } else {
                        String[] split = date.split("-");
                        if (split != null && split.length >= 2) {
                            wv_year.setSelectedItemPosition(yearList.indexOf(Integer.parseInt(split[0])));
                            String monthindex;
                            if (split[1].startsWith("0")) {
                                monthindex = split[1].substring(1, 2);
                            } else {
                                monthindex = split[1];
                            }
                            if (Integer.parseInt(monthindex) > 0) {
                                wv_month.setSelectedItemPosition(Integer.parseInt(monthindex) - 1);
                            }
                        }
                    }
                }

                // zh-CN takes the label text, suffix included. Other locales search for the
                // label's index and zero-pad index + 1, so index 8 gives "09".
                if (LanguageUtiles.isZhRCN()) {
                    nextAllTime = wv_year.getSelectedItemData() + "-" + wv_month.getSelectedItemData();
                } else {
                    for (int i = 0; i < monthList.size(); i++) {
                        if (monthList.get(i).equals(wv_month.getSelectedItemData())) {
                            int a = i + 1;
                            nextAllTime = wv_year.getSelectedItemData() + "-" + (a < 10 ? "0" + a : a);
                        }
                    }

                }

                // Choosing the current year while the month wheel is before the current month
                // snaps it to the current month. For example, in month 6 a wheel at position 2
                // moves to position 5.
                wv_year.setOnItemSelectedListener((wheelView, data, position12) -> {
                    if (data == year) {
                        int selectedItemPosition = wv_month.getSelectedItemPosition();
                        if (selectedItemPosition + 1 < month) {
                            wv_month.setSelectedItemPosition(month - 1);
                        }
                    }
                    if (LanguageUtiles.isZhRCN()) {
                        nextAllTime = wv_year.getSelectedItemData() + "-" + wv_month.getSelectedItemData();
                    } else {
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(wv_month.getSelectedItemData())) {
                                int a = i + 1;
                                nextAllTime = wv_year.getSelectedItemData() + "-" + (a < 10 ? "0" + a : a);
                            }
                        }
                    }
                });
                // Year position 0 is the current year, so months earlier than now are pulled
                // forward to the current month.
                wv_month.setOnItemSelectedListener((wheelView, data, monthPosition) -> {
                    int selectedItemPosition = wv_year.getSelectedItemPosition();
                    if (selectedItemPosition == 0) {
                        if (monthPosition + 1 < month) {
                            wv_month.setSelectedItemPosition(month - 1);
                        }
                    }
                    if (LanguageUtiles.isZhRCN()) {
                        nextAllTime = wv_year.getSelectedItemData() + "-" + wv_month.getSelectedItemData();
                    } else {
                        for (int i = 0; i < monthList.size(); i++) {
                            if (monthList.get(i).equals(wv_month.getSelectedItemData())) {
                                int a = i + 1;
                                nextAllTime = wv_year.getSelectedItemData() + "-" + (a < 10 ? "0" + a : a);
                            }
                        }
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            // Always 2 here, one for each inflated page.
            return mList.size();
        }

        /**
         * Keeps a FrameLayout-typed reference so that binding can call addView without a cast.
         */
        class MileOrTimeHolder extends RecyclerView.ViewHolder {
            FrameLayout itemView;

            public MileOrTimeHolder(@NonNull FrameLayout itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking through MobclickAgent: onStart and onStop pass the same fixed page name so
        // that each start is paired with an end.
        MobclickAgent.onPageStart("双轨弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("双轨弹窗");
    }
}
