/*
 * Lets the user pick a reminder date and time: a calendar chooses the day, one wheel the hour and
 * another a ten-minute step. When no value was given through setTimeDate, initView presets the
 * wheels to the next ten-minute slot after now. onCalendarSelect and onItemSelected each rebuild
 * inputDate as "yyyy-MM-dd HH:mm:00", and isTime carries a chosen day forward to later wheel
 * changes. The affirm button checks inputDate against the time the dialog opened (today), asks for
 * confirmation past 90 days, then hands the string to IOnClickTime. A deferred step sizes the
 * month/week collapse animations and toggles the view once.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.WeekViewPager;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @explain 待办事项提醒时间
 *
 */
public class X3BottomTimeTaskDialog extends X3BaseBottomSheetDialog
    implements View.OnClickListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        WheelView.OnItemSelectedListener<String> {
  private TextView tv_cancel, tv_affirm, tv_date;
  private CalendarView cv_view;
  private ImageView iv_left, iv_right, iv_icon;
  private RelativeLayout rl_show, rl_top;
  /**
   * inputDate is the value handed to the listener, always built as "yyyy-MM-dd HH:mm:00"; today is
   * the clock time when initView ran, in the same format, and is the lower bound on affirm.
   */
  private String inputDate, today, carTime;
  /**
   * Only tested for emptiness in initView: any non-empty value skips the whole preset branch, so
   * today and inputDate are not set there.
   */
  private String selectTime = "";
  private MonthViewPager mMonthView;
  private WeekViewPager mWeekPager;
  //周栏和周视图的高度
  private int weekBarHeight, weekHeight;
  //    动画
  private ValueAnimator monthAnim, weekAnim;
  /**
   * wv_hour shows "00" to "23"; wv_second shows minute values "00" to "50" in steps of ten.
   */
  private WheelView<String> wv_hour, wv_second;
  private List<String> hours = new ArrayList<>();
  private List<String> seconds = new ArrayList<>();
  /**
   * Date part of the last calendar tap, in the form "yyyy-MM-dd " with a trailing space. It is
   * null until a day is selected, or holds the next day when the dialog opens after 23:50. While
   * it is null, the wheels use the calendar's current day.
   */
  private String isTime;
  // 超过90天时的提示弹窗
  private X3PointDialog backDialog;
  /**
   * Index into seconds for the preset minute: 1..5 stand for "10".."50", and 0 for "00" of the
   * following hour.
   */
  private int newTime;
  private boolean isSelect;
  private Typeface font_2;    //字体

  public X3BottomTimeTaskDialog(@NonNull Context context) {
    super(context);
  }

  //存储时间
  public void setTimeDate(String timeDate) {
    selectTime = timeDate;
  }

  @Override
  protected boolean getDialogCancel() {
    return false;
  }

  @Override
  protected void initView() {
    tv_cancel = (TextView) getView(R.id.tv_cancel);
    tv_affirm = (TextView) getView(R.id.tv_affirm);
    tv_date = (TextView) getView(R.id.tv_date);
    cv_view = (CalendarView) getView(R.id.cv_view);
    iv_left = (ImageView) getView(R.id.iv_left);
    iv_right = (ImageView) getView(R.id.iv_right);
    rl_show = (RelativeLayout) getView(R.id.rl_show);
    iv_icon = (ImageView) getView(R.id.iv_icon);
    rl_top = (RelativeLayout) getView(R.id.rl_top);
    wv_hour = (WheelView) getView(R.id.wv_hour);
    wv_second = (WheelView) getView(R.id.wv_second);

    tv_cancel.setOnClickListener(this);
    tv_affirm.setOnClickListener(this);
    iv_right.setOnClickListener(this);
    iv_left.setOnClickListener(this);
    rl_show.setOnClickListener(this);
    //   初始化时、分
    for (int i = 0; i < 24; i++) {
      hours.add(i < 10 ? "0" + i : i + "");
    }
    seconds.add("00");
    seconds.add("10");
    seconds.add("20");
    seconds.add("30");
    seconds.add("40");
    seconds.add("50");

    font_2 = ResourcesCompat.getFont(mContext, R.font.din_text_type);
    wv_hour.setTypeface(font_2);
    wv_second.setTypeface(font_2);

    wv_hour.setData(hours);
    wv_second.setData(seconds);

//        设定当前时间
    if (TextUtils.isEmpty(selectTime)) {
      Calendar calendar = Calendar.getInstance();
      int minute = calendar.get(Calendar.MINUTE);
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      Log.e("TAG", "--minute---" + minute + "----hour--" + hour);
      if (hour == 24) {
        wv_hour.setSelectedItemPosition(0);
      } else {
        wv_hour.setSelectedItemPosition(hour);
      }

      // Rounds the current minute up to the next slot: at 14:23 newTime is 3, so the wheels show
      // 14 and "30".
      if (0 <= minute && minute < 10) {
        newTime = 1;
      } else if (10 <= minute && minute < 20) {
        newTime = 2;
      } else if (20 <= minute && minute < 30) {
        newTime = 3;
      } else if (30 <= minute && minute < 40) {
        newTime = 4;
      } else if (40 <= minute && minute < 50) {
        newTime = 5;
      } else if (50 <= minute && minute < 60) {
        // From minute 50 to 59 the minute becomes "00" and the hour goes up through Calendar, so
        // 23:55 becomes 00:00 and the calendar date moves to the next day.
        newTime = 0;
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        wv_hour.setSelectedItemPosition(calendar.get(Calendar.HOUR_OF_DAY));
        if (hour == 23) {
          // Records the rolled-over date because the calendar widget still reports today; the
          // trailing space lets the time be appended directly.
          isTime = new SimpleDateFormat("yyyy-MM-dd ").format(calendar.getTime());
        }
      }

      wv_second.setSelectedItemPosition(newTime);

      Date d = new Date();
      SimpleDateFormat sdf =
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      today = sdf.format(d);

      // The header shows the month of the calendar's current day; the "-01 00:00:00" suffix
      // completes the string passed to MonthWithYear.
      tv_date.setText(
              X3DateUtils.MonthWithYear(cv_view.getCurYear() + "-" + cv_view.getCurMonth() + "-01 00:00:00"));

      // Month and day are padded by hand, e.g. month 3 and day 7 give "03" and "07", which keeps
      // inputDate comparable with today's format.
      inputDate =
          cv_view.getCurYear()
              + "-"
              + (cv_view.getCurMonth() < 10 ? "0" + cv_view.getCurMonth() : cv_view.getCurMonth())
              + "-"
              + (cv_view.getCurDay() < 10 ? "0" + cv_view.getCurDay() : cv_view.getCurDay())
              + " "
              + wv_hour.getSelectedItemData()
              + ":"
              + wv_second.getSelectedItemData()
              + ":00";
      // After a 23:5x rollover this replaces the calendar's day with tomorrow's date, keeping the
      // preset time.
      if (!X3StringUtils.isEmpty(isTime)) {
        inputDate = isTime + wv_hour.getSelectedItemData() + ":" + wv_second.getSelectedItemData() + ":00";
      }
    }

    //    时分选择
    wv_hour.setOnItemSelectedListener(this);
    wv_second.setOnItemSelectedListener(this);

    mMonthView = cv_view.getMonthViewPager();
    mWeekPager = cv_view.getWeekViewPager();

    cv_view.setOnMonthChangeListener(this);
    cv_view.setOnCalendarSelectListener(this);

    //        动画
    cv_view.post(
        () -> {
          weekBarHeight = X3ScreenUtils.dipToPx(30, mContext);
          weekHeight = X3ScreenUtils.dipToPx(40, mContext);
          initMonthWeekAnim(mMonthView.getLayoutParams().height);
          rl_show.performClick();
        });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.x3_task_time_bottom_dialog;
  }

  //    动画
  private void initMonthWeekAnim(int monthHeight) {
    // monthAnim grows the month pager from week height to full height while rl_top grows from 0 to
    // weekBarHeight in proportion; monthHeight must differ from weekHeight, or the fraction
    // divides by zero.
    monthAnim = ValueAnimator.ofFloat(weekHeight, monthHeight);
    monthAnim.setDuration(300);
    monthAnim.addUpdateListener(
        valueAnimator -> {
          // 改变mMonthView高度
          ViewGroup.LayoutParams layoutParams = mMonthView.getLayoutParams();
          float animatedValue = (float) valueAnimator.getAnimatedValue();
          layoutParams.height = (int) animatedValue;
          mMonthView.setLayoutParams(layoutParams);

          // 百分比 周和月视图高度的百分比
          float precent = (animatedValue - weekHeight) * 100 / (monthHeight - weekHeight) * 0.01f;
          // 改变rl_top的高度
          RelativeLayout.LayoutParams top_layout =
              (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
          top_layout.height = (int) (weekBarHeight * precent);
          rl_top.setLayoutParams(top_layout);
        });

    monthAnim.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            isHideShowWeek(false);
          }
        });

    // weekAnim is the reverse: it shrinks the week pager's height from monthHeight to weekHeight,
    // and rl_top goes from weekBarHeight down to 0.
    weekAnim = ValueAnimator.ofFloat(monthHeight, weekHeight);
    weekAnim.setDuration(300);
    weekAnim.addUpdateListener(
        valueAnimator -> {
          ViewGroup.LayoutParams layoutParams = mWeekPager.getLayoutParams();
          float animatedValue = (float) valueAnimator.getAnimatedValue();
          layoutParams.height = (int) animatedValue;
          mWeekPager.setLayoutParams(layoutParams);

          float precent = (monthHeight - animatedValue) * 100 / (monthHeight - weekHeight) * 0.01f;

          RelativeLayout.LayoutParams top_layout =
              (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
          top_layout.height = (int) (weekBarHeight * (1 - precent));
          rl_top.setLayoutParams(top_layout);
        });
    weekAnim.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Only when an animation ends do the pagers swap, so exactly one of them is visible
            // afterwards.
            isHideShowWeek(true);
          }
        });
  }

  private void isHideShowWeek(boolean isShowWeek) {
    mWeekPager.setVisibility(isShowWeek ? View.VISIBLE : View.GONE);
    mMonthView.setVisibility(isShowWeek ? View.GONE : View.VISIBLE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_cancel) {
      //            取消
      dismiss();

    } else if (v.getId() == R.id.tv_affirm) {

      // A false result leaves the dialog open and shows a toast; only a true result can reach the
      // listener.
      boolean timePresent =
              X3TimeUtils.getNewTimeCompareSize(today, inputDate);    //true ，可以提交; false，提示

      //        第二个（inputDate）大于第一个（today），, 相差3个月，提示
      int cha_time = X3TimeUtils.countTime(inputDate, today);

      Log.e("TAG", "-----tody------:" + today + "-----------inputDate:---" + inputDate + "------相差：" + cha_time);

      if (timePresent) {
        // More than 90 days ahead needs a second confirmation. Its affirm button submits and
        // dismisses like the normal path; its cancel button does nothing, so this dialog stays
        // open.
        if (cha_time > 90) {
          // backDialog is created once and reused; its button handler is set again on each affirm
          // and reads the field inputDate when the button is pressed.
          if (backDialog == null) {
            backDialog = new X3PointDialog(mContext, "",
                    mContext.getString(R.string.x3_dialog_reminder_time),
                    mContext.getString(R.string.x3_back),
                    mContext.getString(R.string.x3_no_push_required));
          }
          backDialog.show();
          backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
              if (iOnClickTime != null) {
                iOnClickTime.iOnClickTimeTask(inputDate);
              }
              dismiss();
            }

            @Override
            public void iBtnCancelClick() {

            }
          });
        } else {
          //            确定
          if (iOnClickTime != null) {
            iOnClickTime.iOnClickTimeTask(inputDate);
          }
          dismiss();
        }

      } else {
        X3ToastUtils.showMessage(mContext.getString(R.string.x3_no_today_tips));
      }

    } else if (v.getId() == R.id.iv_left) {
      //            上一月
      if (cv_view != null) {
        cv_view.scrollToPre();
      }
    } else if (v.getId() == R.id.iv_right) {
      //            下一月
      if (cv_view != null) {
        cv_view.scrollToNext();
      }
    } else if (v.getId() == R.id.rl_show) {
      //            切换月视图和周视图
      if (mMonthView.getVisibility() != View.VISIBLE) {
        mWeekPager.setVisibility(View.GONE);
        mMonthView.setVisibility(View.VISIBLE);
        monthAnim.start();
        iv_icon.setRotation(-180f);
      } else {
        weekAnim.start();
        iv_icon.setRotation(0);
      }
    }
  }

  public void dateIsSelect(boolean b) {
    isSelect = b;
  }

  /**
   * Receives inputDate on confirmation; when it is null, confirming only dismisses.
   */
  IOnClickTime iOnClickTime;

  public void setiOnClickTime(IOnClickTime iOnClickTime) {
    this.iOnClickTime = iOnClickTime;
  }

  public interface IOnClickTime {
    void iOnClickTimeTask(String time);
  }

  /**
   * Both wheels are read whatever wheel moved, so the result always combines the current hour and
   * minute.
   */
  @Override
  public void onItemSelected(WheelView<String> view, String data, int position) {
    if (!X3StringUtils.isEmpty(isTime)) {
      inputDate = isTime
              + wv_hour.getSelectedItemData()
              + ":"
              + wv_second.getSelectedItemData()
              + ":00";
    } else {
      inputDate =
              cv_view.getCurYear()
                      + "-"
                      + (cv_view.getCurMonth() < 10 ? "0" + cv_view.getCurMonth() : cv_view.getCurMonth())
                      + "-"
                      + (cv_view.getCurDay() < 10 ? "0" + cv_view.getCurDay() : cv_view.getCurDay())
                      + " "
                      + wv_hour.getSelectedItemData()
                      + ":"
                      + wv_second.getSelectedItemData()
                      + ":00";
    }
    Log.e("TAG", "这个时间：" + inputDate);
  }

  @Override
  public void onMonthChange(int year, int month) {
    // The month is passed without padding, e.g. year + "-3-01 00:00:00".
    tv_date.setText(X3DateUtils.MonthWithYear(year + "-" + month + "-01 00:00:00"));
  }

  @Override
  public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

  }

  /**
   * isClick is not checked, so any selection event replaces isTime; later wheel changes then keep
   * this day rather than the calendar's current one.
   */
  @Override
  public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
    isTime = calendar.getYear()
            + "-"
            + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth())
            + "-"
            + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay())
            + " ";
    inputDate =
        calendar.getYear()
            + "-"
            + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth())
            + "-"
            + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay())
            + " "
            + wv_hour.getSelectedItemData()
            + ":"
            + wv_second.getSelectedItemData()
            + ":00";
    Log.e("TAG", "选择的日期：" + inputDate);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Analytics page start and end are paired across onStart and onStop under the same page name.
    MobclickAgent.onPageStart("待办事项提醒我弹窗");
  }

  @Override
  protected void onStop() {
    super.onStop();
    MobclickAgent.onPageEnd("待办事项提醒我弹窗");
  }


}
