/*
 * Shows a bottom sheet for choosing a service appointment date on a calendar and a time slot from
 * a list fetched for that date. initView titles the calendar with the current month, records the
 * current day as inputDate and loads today's slots. Selecting a day rebuilds inputDate, clears the
 * slot and fetches that day's slots, while month paging only retitles the header. Tapping a slot
 * enables confirm and stores its text in carTime. Confirming writes the date and a start-end
 * string onto the clue given to setAppointClue and passes it to the IOnClickTime listener.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.groundpush.X3TimeAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.ground.GetDateTimeBean;
import com.belvivia.mechanic_base.bean.main.AppointClueBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 服务预约时间
 */
public class X3BottomTimeAppointDialog extends X3BaseBottomSheetDialog
        implements View.OnClickListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnWeekChangeListener,
        X3MemberButtonView.IOnClickAffirm {

    private RecyclerView rlv_time;
    private TextView tv_date;
    private X3MemberButtonView btn_sure;
    private TextView tv_cancel;
    private CalendarView cv_view;
    private ImageView iv_left;
    private ImageView iv_right;
    private Button btn_back;
    private RelativeLayout rl_show;
    private X3TimeAdapter timeAdapter;
    private String today;
    /**
     * Selected day as zero-padded year-month-day, written onto the clue on confirm.
     */
    private String inputDate;
    /**
     * Text of the tapped slot, read as a start and an end separated by an em dash; emptied
     * whenever another day is selected.
     */
    private String carTime;
    /**
     * Clue to update; while it is null, confirm only resets the button.
     */
    private AppointClueBean clueBean;
    /**
     * Slots for the current date, replaced by each response and emptied on error.
     */
    private List<GetDateTimeBean> searchNumBean = new ArrayList<>();

    public X3BottomTimeAppointDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        btn_sure = (X3MemberButtonView) getView(R.id.btn_sure);
        rlv_time = (RecyclerView) getView(R.id.rlv_time);
        tv_date = (TextView) getView(R.id.tv_date);
        cv_view = (CalendarView) getView(R.id.cv_view);
        iv_left = (ImageView) getView(R.id.iv_left);
        iv_right = (ImageView) getView(R.id.iv_right);
        btn_back = (Button) getView(R.id.btn_back);
        rl_show = (RelativeLayout) getView(R.id.rl_show);
        rlv_time.setLayoutManager(new LinearLayoutManager(mContext));
        tv_cancel.setOnClickListener(this);
        btn_sure.setiOnClickAffirm(this);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rl_show.setOnClickListener(this);
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        today = sdf.format(d);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // In right-to-left layouts the request date is formatted with Locale.ENGLISH instead of
        // the default locale.
        if (LanguageUtiles.isRtl()) {
            sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        }
        String toDayTwo = sdf2.format(d);
        // The header title is built from the first day of the calendar's current month, e.g. month
        // 3 gives "-3-01 00:00:00" after the year.
        tv_date.setText(X3DateUtils.MonthWithYear(cv_view.getCurYear()
                + "-" + cv_view.getCurMonth()
                + "-01 00:00:00"));

        // Month and day below 10 get a leading zero, e.g. month 3 and day 7 become 03 and 07,
        // which matches the yyyy-MM-dd request format.
        inputDate = cv_view.getCurYear() + "-" + (cv_view.getCurMonth() < 10 ? "0" + cv_view.getCurMonth() : cv_view.getCurMonth()) + "-" + (cv_view.getCurDay() < 10 ? "0" + cv_view.getCurDay() : cv_view.getCurDay());
        cv_view.setOnMonthChangeListener(this);
        cv_view.setOnCalendarSelectListener(this);
        cv_view.setOnWeekChangeListener(this);
        // Replaces the linear layout manager set above with a two-column grid.
        rlv_time.setLayoutManager(new GridLayoutManager(mContext, 2));
        timeAdapter = new X3TimeAdapter(mContext);
        rlv_time.setAdapter(timeAdapter);
        // A slot tap enables confirm and keeps the slot text for iOnClickAffirm.
        timeAdapter.setiOnClickGroup(ageRange -> {
            btn_sure.changeBtnStatus(true);
            carTime = ageRange;
        });
        // Loads the slots for the current day as soon as the views are set up.
        getDate(toDayTwo);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_appoint_time_bottom_dialog;
    }


    private void getDate(String data) {
        NetWorkHttp.getApi()
                .getAppointTimeRange2(data)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<GetDateTimeBean>>("3070") {
                    @Override
                    protected void showError(String error) {
                        // Errors and missing network both clear the slots on screen.
                        searchNumBean = new ArrayList<>();
                        if (timeAdapter != null)
                            timeAdapter.setChangeGroup(searchNumBean);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        showError(null);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<GetDateTimeBean> searchNumBeans) {
                        // The response replaces the previous slot list. Errors clear it.
                        searchNumBean = searchNumBeans;
                        if (timeAdapter != null)
                            timeAdapter.setChangeGroup(searchNumBean);
                    }
                });
    }

    @Override
    public void show() {
        super.show();
        // Confirm starts disabled on every show until a slot is tapped.
        btn_sure.changeBtnStatus(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and back both close the dialog.
        if (id == R.id.tv_cancel || id == R.id.btn_back) {
            dismiss();
        } else if (id == R.id.iv_left) {
            // The arrows page the calendar, and the resulting month change updates the title
            // through onMonthChange.
            if (cv_view != null)
                cv_view.scrollToPre();
        } else if (id == R.id.iv_right) {
            if (cv_view != null)
                cv_view.scrollToNext();
        }
    }

    IOnClickTime iOnClickTime;

    public void setiOnClickTime(IOnClickTime iOnClickTime) {
        this.iOnClickTime = iOnClickTime;
    }


    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {

    }

    @Override
    public void iOnClickAffirm() {
        // With no slot chosen, confirm only resets the button and returns.
        if (X3StringUtils.isEmpty(carTime)) {
            btn_sure.reset();
            return;
        }
        // Splits the slot text on the em dash and trims both halves, e.g. "09:00 — 10:00" gives
        // 09:00 and 10:00, stored as "09:00-10:00".
        String[] split = carTime.split("—");
        String startTime = split[0].trim() + "";
        String endTime = split[1].trim() + "";
        if (clueBean == null) {
            btn_sure.reset();
            return;
        }
        // The date comes from the last calendar selection; the dialog is not dismissed here after
        // reporting.
        clueBean.setAspirationDate(inputDate);
        clueBean.setAspirationTimeStr(startTime + "-" + endTime);
        if (iOnClickTime != null)
            iOnClickTime.iOnClickTimeAppoint(clueBean);
    }

    /**
     * 切换月份时更新标题
     */
    @Override
    public void onMonthChange(int year, int month) {
        // Rebuilds the title from the first day of the newly shown month; the selected date and
        // slots are left unchanged.
        tv_date.setText(X3DateUtils.MonthWithYear(year
                + "-" + month
                + "-01 00:00:00"));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }


    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        inputDate = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? "0" + calendar.getMonth() : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
        // A new day clears the earlier slot and disables confirm before that day's slots load.
        carTime = "";
        btn_sure.changeBtnStatus(false);
        getDate(inputDate);
    }


    /**
     * Must be called before confirming, because confirm only resets the button while the clue is
     * null.
     */
    public void setAppointClue(AppointClueBean clue) {
        clueBean = clue;
    }


    public interface IOnClickTime {
        void iOnClickTimeAppoint(AppointClueBean clueBean);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking follows onStart and onStop under one page name.
        MobclickAgent.onPageStart("服务预约弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("服务预约弹窗");
    }

}
