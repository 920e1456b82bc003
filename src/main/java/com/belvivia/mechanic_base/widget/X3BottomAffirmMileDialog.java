/*
 * Bottom sheet that asks the user to confirm a car's production or delivery month and its mileage,
 * then sends both to the server through updateCarProductionAndMiles. setWorkBaseId fills the rows
 * from a HomeMainCarBean. Tapping the time row opens X3HomeTimeSelectDialog2, which calls back
 * iOnClickSelect, and tapping the mileage row opens X3HomeChangeMileDialog, which calls back
 * onSaveChangeMiles. The fields carModelTime, carCurrentMile, perMiles and customSet are shared by
 * all these steps, and checkStrEmpty re-enables the confirm button whenever both displayed values
 * are filled. Confirming runs iOnClickAffirm, which posts the request and, on success, dismisses
 * and notifies the listeners.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own listener for clicks, the month picker, the mileage editor and the confirm
 * button, so each child dialog reports straight back into the shared fields below.
 */
public class X3BottomAffirmMileDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener,
        X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile, X3MemberButtonView.IOnClickAffirm {

    /**
     * Created on the first tap of the time row; later taps show the same instance again.
     */
    private X3HomeTimeSelectDialog2 timeSelectDialog;

    private TextView tv_title,tv_car_time_span,et_car_time,tv_miles_span,et_miles,tv_cancel,tv_total;

    private LinearLayout ll_time,ll_mile;


    private X3MemberButtonView btn_next;

    /**
     * Notified on every successful save, even when the response body is null.
     */
    IOnClickSelectMile iOnClickSelectMile;

    /**
     * Notified only when the save succeeds with a non-null response, and receives the submitted
     * mileage and the server's per-day value.
     */
    iOnClickAffirmMiles iOnClickAffirmMiles;

    /**
     * Stored by setWorkBaseId and sent as workBaseId in the update request.
     */
    private long workBaseId;

    /**
     * Parses production dates in the full yyyy-MM-dd HH:mm:ss form used by the car bean, using the
     * device default locale.
     */
    private SimpleDateFormat format;

    public X3BottomAffirmMileDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        // Unit suffix appended to every mileage shown, read from stored preferences; it falls back
        // to km when nothing is saved.
        km = (String) SpHelper.getData("MileageUnit","km");



        tv_title = (TextView) getView(R.id.tv_title);

        tv_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_miles_notice));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Lets the title shrink from 18 down to 8 dip in 1-dip steps to fit; the API exists
            // only from Android O, so older devices keep a fixed size.
            tv_title.setAutoSizeTextTypeUniformWithConfiguration(8,18,1,TypedValue.COMPLEX_UNIT_DIP);
        }

        ll_time = (LinearLayout) getView(R.id.ll_time);
        tv_car_time_span = (TextView) getView(R.id.tv_car_time_span);
        et_car_time = (TextView) getView(R.id.et_car_time);
        ll_mile = (LinearLayout) getView(R.id.ll_mile);
        tv_miles_span = (TextView) getView(R.id.tv_miles_span);
        et_miles = (TextView) getView(R.id.et_miles);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        btn_next = (X3MemberButtonView) getView(R.id.btn_next);
        tv_total = (TextView) getView(R.id.tv_total);


        // The whole rows take the taps, not just their inner text views.
        ll_mile.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Confirm taps arrive through iOnClickAffirm, not through onClick.
        btn_next.setiOnClickAffirm(this);



        // endFormat with Locale.CHINA gives text such as 2019-03 with ASCII digits, which
        // setWorkBaseId also splits on '-' to recover the year and month; usEndFormat gives text
        // such as Mar, 2019 for the other languages.
        endFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        usEndFormat = new SimpleDateFormat("MMM, yyyy", Locale.ENGLISH);


        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        modelDate = new SimpleDateFormat("yyyy-MM-dd");


        // The row label switches between delivery time and factory release date depending on
        // X3Utils.isGw(), and onClick reuses the same choice for the toast and the picker title.
        if (X3Utils.isGw()){
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
        }else{
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
        }

    }


    /**
     * Needs initView to have run, because it writes into the views found there; with a null bean
     * only the id is stored and the rows keep their layout defaults.
     */
    public void setWorkBaseId(long workBaseId,HomeMainCarBean carBean){
        this.workBaseId = workBaseId;

        if (carBean == null){
            return;
        }

        String carProductionDate = carBean.getCarProductionDate();

        carBean.getEstimateCurrentMiles();

        // First pass: shows the month in the language's format and stores carModelTime as
        // yyyy-MM-dd; a parse failure is only logged and leaves the old text.
        if (!X3StringUtils.isEmpty(carProductionDate)){
            et_car_time.setVisibility(View.VISIBLE);
            String time;
            try {
                if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese()||LanguageUtiles.isTh() || LanguageUtiles.isRU() || LanguageUtiles.isRtl()) {
                    time = endFormat.format(format.parse(carProductionDate));
                } else {
                    time = usEndFormat.format(format.parse(carProductionDate));
                }

                carModelTime = modelDate.format(format.parse(carProductionDate));

                et_car_time.setText(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv_car_time_span.setTextColor(Color.parseColor("#666666"));
        }else{
            carModelTime = "";
            et_car_time.setVisibility(View.GONE);
            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tv_car_time_span.setTextColor(Color.parseColor("#333333"));
        }



        // Second pass over the same date, which runs last, so its values are the ones kept. It
        // replaces carModelTime with the raw bean string, which iOnClickAffirm later parses with
        // the full timestamp pattern, and it sets the picker's preset year and month and the final
        // colours.
        if (!X3StringUtils.isEmpty(carBean.getCarProductionDate())){
            et_car_time.setVisibility(View.VISIBLE);
            String time;
            try {
                if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isTh() || LanguageUtiles.isRU() || LanguageUtiles.isRtl()) {
                    time = endFormat.format(format.parse(carBean.getCarProductionDate()));
                } else {
                    time = usEndFormat.format(format.parse(carBean.getCarProductionDate()));
                }

                carModelTime = carBean.getCarProductionDate();

                String date = endFormat.format(format.parse(carBean.getCarProductionDate()));


                // For 2019-03-15 08:00:00 the endFormat text is 2019-03, so s is [2019, 03],
                // giving selectYear 2019 and selectMoth 3.
                String[] s = date.split("-");

                if (!X3StringUtils.isEmpty(s[0])){
                    selectYear = Integer.parseInt(s[0]);
                }

                if (!X3StringUtils.isEmpty(s[1])){
                    selectMoth = Integer.parseInt(s[1]);
                }

                et_car_time.setText(time);
                et_car_time.setTextColor(Color.parseColor("#333333"));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv_car_time_span.setTextColor(Color.parseColor("#707380"));
        }else{
            carModelTime = "";
            et_car_time.setVisibility(View.GONE);
            tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tv_car_time_span.setTextColor(Color.parseColor("#B1B3BD"));
        }





        // customSet true marks a per-day value set by hand, which stops iOnClickSelect from
        // recalculating it.
        customSet = carBean.getCustomSet();

        // Kept as the raw production date and later passed to the mileage editor and to
        // getNowPerMiles.
        moderYear = carBean.getCarProductionDate();

        String nowMile;

        if (X3StringUtils.isEmpty(carBean.getEstimateCurrentMiles())){
            nowMile = "";
        }else{
            nowMile = carBean.getEstimateCurrentMiles();
        }





        // With no estimated mileage the total is hidden and carCurrentMile is left empty, which
        // later makes the month picker open the mileage editor next.
        if (X3StringUtils.isEmpty(nowMile)){
            tv_total.setText("");
            carCurrentMile = "";
            tv_total.setVisibility(View.GONE);
            tv_miles_span.setTextColor(Color.parseColor("#B1B3BD"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }else{
            tv_total.setVisibility(View.VISIBLE);
            tv_miles_span.setTextColor(Color.parseColor("#707380"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            // Decimals are truncated, so 12345.8 is shown as 12345 followed by the unit.
            int currentMile = (int) Double.parseDouble(nowMile);

            nextMiles = currentMile;
            tv_total.setText(currentMile +km);

            carCurrentMile = currentMile+"";


        }




        String permiles;

        if (X3StringUtils.isEmpty(carBean.getPerMiles())){
            permiles = "";
        }else{
            permiles = carBean.getPerMiles();
        }

        perMiles = permiles;


        // A per-day value is shown only when there is a non-zero total; for example, an estimate
        // of 0.6 truncates to 0 above and clears perMiles here.
        if (X3StringUtils.isEmpty(carCurrentMile) || "0".equals(carCurrentMile)){
            perMiles = "";
        }


        if (X3StringUtils.isEmpty(perMiles)){
            et_miles.setText("");
            et_miles.setVisibility(View.GONE);
        }else{
            et_miles.setVisibility(View.VISIBLE);
            // Truncated the same way as the total; et_miles holds the per-day line, not the total.
            int per = (int) Double.parseDouble(perMiles);
            et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile)+" "+per+km);
        }


        // Enables the confirm button only if both rows ended up with text.
        checkStrEmpty();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_affirm_mile_dialog;
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (viewId == R.id.tv_cancel){
            dismiss();
        }else if (viewId == R.id.ll_mile){

            // Mileage cannot be edited before a date exists. Instead the user gets a toast, and
            // the month picker opens.
            if (X3StringUtils.isEmpty(carModelTime)){

                if (X3Utils.isGw()){
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_please_select_car_time));
                }else{
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_select_factory_date));
                }

                // performClick routes back into this onClick through the ll_time branch.
                ll_time.performClick();
                return;
            }
            // A new editor is created on each tap and shown before its listener and values are
            // set.
            X3HomeChangeMileDialog changeMileDialog = new X3HomeChangeMileDialog(mContext);
            changeMileDialog.show();
            changeMileDialog.setOnSaveChangeMiles(this);

            // An unknown total opens the editor at 0 and also leaves carCurrentMile as 0
            // afterwards.
            if (X3StringUtils.isEmpty(carCurrentMile)){
                carCurrentMile = "0";
            }

            int nowMile = (int) Double.parseDouble(carCurrentMile);
            // lastMotDate and lastMotMiles pass on the baseline that the caller set through the
            // setters.
            changeMileDialog.showTotalAndTime(nowMile,moderYear,customSet,perMiles,lastMotDate,lastMotMiles);
        }else if (viewId == R.id.ll_time){

            if (timeSelectDialog == null){
                timeSelectDialog = new X3HomeTimeSelectDialog2(mContext);
            }

            timeSelectDialog.show();

            if (X3Utils.isGw()){
                // selectYear and selectMoth stay 0 until a date has been loaded or picked.
                timeSelectDialog.setSelect(selectYear,selectMoth,X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
            }else{
                timeSelectDialog.setSelect(selectYear,selectMoth,X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
            }

            timeSelectDialog.setiOnClick(this);
        }
    }

    /**
     * strEmpty is true only when both the month text and the per-day text are non-empty. The same
     * flag controls whether the button takes clicks and how it looks.
     */
    private void checkStrEmpty(){

        boolean strEmpty;

        if (X3StringUtils.isEmpty(et_car_time.getText().toString())){
            strEmpty = false;
        }else if (X3StringUtils.isEmpty(et_miles.getText().toString())){
            strEmpty = false;
        }else{
            strEmpty = true;
        }


        btn_next.setClick(strEmpty);

        btn_next.changeBtnStatus(strEmpty);

    }


    /**
     * Preset year and month for the picker, 0 until known.
     */
    private int selectYear;
    private int selectMoth;

    /**
     * Empty means no date has been chosen, which blocks both the mileage editor and confirming;
     * otherwise it holds a yyyy-MM-dd HH:mm:ss string.
     */
    private String carModelTime = "";

    private int nextMiles;

    /**
     * Current total mileage as text. It is a whole number except when it comes from the mileage
     * editor, whose string is stored as given; confirming parses it with Double.parseDouble.
     */
    private String carCurrentMile;

    /**
     * Per-day mileage as text, sent only when customSet is true.
     */
    private String perMiles;

    private boolean customSet;

    private String moderYear;

    private int newMiles;

    private int newPerMiles;

    /**
     * Baseline for the per-day calculation: when set, distance and days are counted from this date
     * and from lastMotMiles, instead of from the production date and zero.
     */
    private String lastMotDate = "";

    private int lastMotMiles;

    private SimpleDateFormat modelDate;

    private SimpleDateFormat endFormat;
    private SimpleDateFormat usEndFormat;

    private String km;

    @Override
    public void iOnClickSelect(String year,String showMonth,String month) {


        // The same language group as in setWorkBaseId gets year-first text; all others get
        // month-first.
        boolean isCn = LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isTh() || LanguageUtiles.isRU() || LanguageUtiles.isRtl();


        if (isCn) {
            et_car_time.setText(year + "-" + showMonth);
        }else {
            et_car_time.setText(showMonth + ", " + year);
        }

        // year and month must be numeric strings; showMonth is only shown.
        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(month);


        String monthStr;

        // Pads the month to two digits, so year 2019 and month 3 give carModelTime 2019-03-01
        // 00:00:00, the first day of that month.
        if (selectMoth < 10){
            monthStr = "0"+selectMoth;
        }else{
            monthStr = selectMoth+"";
        }

        carModelTime = year+"-"+monthStr+"-01 00:00:00";

        // moderYear follows the pick, so the mileage editor and getNowPerMiles see the new date.
        moderYear = carModelTime;



        et_car_time.setVisibility(View.VISIBLE);
        et_car_time.setTextColor(Color.parseColor("#333333"));
        tv_car_time_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv_car_time_span.setTextColor(Color.parseColor("#707380"));



        // Only a known total with an automatic per-day value is recalculated; a value set by hand
        // is kept.
        if (!X3StringUtils.isEmpty(carCurrentMile) && !customSet){
            int nowMile = (int) Double.parseDouble(carCurrentMile);
            getNowPerMiles(nowMile,moderYear);
        }


        checkStrEmpty();

        // When there is no total yet, the picker leads straight into the mileage editor.
        if (X3StringUtils.isEmpty(carCurrentMile)){
            ll_mile.performClick();
        }
    }


    public void setiOnClickSelectMile(IOnClickSelectMile iOnClickSelectMile) {
        this.iOnClickSelectMile = iOnClickSelectMile;
    }

    /**
     * Derives the per-day mileage from the distance since the baseline and the day count
     * X3DateUtils.getDayTimeAfter returns for the start date, then shows both values and marks the
     * result as automatic. For 12000 with lastMotMiles 0 and 365 days it gives ceil(12000 / 365) =
     * 33; anything above 1000 is shown as 1000.
     */
    public void getNowPerMiles(int miles,String modelTime){
        if (!X3StringUtils.isEmpty(modelTime)){

            int dayTimeAfter;

            if (X3StringUtils.isEmpty(lastMotDate)){
                dayTimeAfter = X3DateUtils.getDayTimeAfter(modelTime);
            }else{
                dayTimeAfter = X3DateUtils.getDayTimeAfter(lastMotDate);
            }


            int itemMaxMile = miles - lastMotMiles;



            int perDialogMaxProgress = (int) Math.ceil((double) itemMaxMile / dayTimeAfter);

            if (perDialogMaxProgress > 1000){
                perDialogMaxProgress = 1000;
            }



            tv_total.setVisibility(View.VISIBLE);
            tv_miles_span.setTextColor(Color.parseColor("#707380"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            int nowMile = miles;

            nextMiles = nowMile;
            tv_total.setText(nowMile +km);

            carCurrentMile = nowMile+"";


            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile)+" "+perDialogMaxProgress+km);


            perMiles = perDialogMaxProgress+"";

            // A computed value is never custom, so it will not be sent as customPerMiles.
            customSet = false;
        }else{
            // With no date, both rows are cleared and hidden and carCurrentMile is reset.
            tv_total.setText("");
            carCurrentMile = "";
            tv_total.setVisibility(View.GONE);
            tv_miles_span.setTextColor(Color.parseColor("#B1B3BD"));
            tv_miles_span.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

            et_miles.setText("");
            carCurrentMile = "";
            et_miles.setVisibility(View.GONE);
        }
    }



    @Override
    public void onSaveChangeMiles(String total, String per, boolean customSet) {


        et_miles.setVisibility(View.VISIBLE);

        tv_total.setVisibility(View.VISIBLE);

        // The editor's values are stored as the strings given; the total is shown with a space
        // before the unit, the per-day value without.
        tv_total.setText(total+" "+km);

        et_miles.setText(mContext.getResources().getString(R.string.x3_home_per_mile)+" "+per+km);


        carCurrentMile = total;
        perMiles = per;
        // Qualified with the class name because the parameter has the same name as the field.
        X3BottomAffirmMileDialog.this.customSet = customSet;

        checkStrEmpty();
    }

    @Override
    public void iOnClickAffirm() {


        // Returns without a request when the per-day text or the date is missing, matching what
        // checkStrEmpty allows.
        if (X3StringUtils.isEmpty(et_miles.getText().toString())){
            return;
        }

        if (X3StringUtils.isEmpty(carModelTime)){
            return;
        }



        Map<String,Object> requestMap = new HashMap<>();



        Date parse = null;
        try {
            // carModelTime must be in the full timestamp form; if parsing fails, the exception is
            // logged and the request still goes out, without productDate.
            parse =X3TimeUtils.stringToDate(carModelTime,"yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd");

            // In right-to-left languages the date is formatted with Locale.ENGLISH digits instead
            // of those of the default locale.
            if (LanguageUtiles.isRtl()){
                fo = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
            }


            String format = fo.format(parse);

            requestMap.put("productDate",format);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // miles1 is effectively final, so the callback can pass it on; the server receives it
        // truncated to an int.
        double miles1 = Double.parseDouble(carCurrentMile);


        requestMap.put("currentMiles",(int) miles1);

        requestMap.put("workBaseId",workBaseId);

        // Only a per-day value set by hand and its flag are sent; otherwise neither key is in the
        // map.
        if (customSet){
            int per = (int) Double.parseDouble(perMiles);

            requestMap.put("customPerMiles",per);

            requestMap.put("customSet",customSet);
        }

        NetWorkHttp.getApi().updateCarProductionAndMiles(requestMap)
                .compose(RxSchedulersHelper.<AloneServiceListBean>defaultComposeRequest())
                .compose(((X3IBaseView)(mContext)).<AloneServiceListBean>bindToLife())
                .subscribe(new HttpCallBack<AloneServiceListBean>("3138") {
                    @Override
                    protected void onDone(AloneServiceListBean data) {

                        // Dismisses first, then notifies: iOnClickSelectMile fires even when data
                        // is null, iOnClickAffirmMiles only when it is not.
                        X3BottomAffirmMileDialog.this.dismiss();


                        if (iOnClickSelectMile != null){
                            iOnClickSelectMile.iOnSelectMiles();
                        }

                        if (data == null){
                            return;
                        }


                        if (iOnClickAffirmMiles != null){
                            iOnClickAffirmMiles.iOnClickAffirm(miles1,data.getPerMiles());
                        }



                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        // After a failed or offline request the dialog stays open and only
                        // btn_next is reset.
                        btn_next.reset();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        btn_next.reset();
                    }
                });
    }

    public interface IOnClickSelectMile{
        void iOnSelectMiles();
    }

    public void setiOnClickAffirmMiles(iOnClickAffirmMiles iOnClickAffirmMiles) {
        this.iOnClickAffirmMiles = iOnClickAffirmMiles;
    }

    public interface iOnClickAffirmMiles{
        void iOnClickAffirm(double miles,double perMiles);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop under the same page name.
        MobclickAgent.onPageStart("确认日均行驶里程弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("确认日均行驶里程弹窗");
    }

    /**
     * Set these before the user taps the rows, because onClick and getNowPerMiles read them at
     * that point.
     */
    public String getLastMotDate() {
        return lastMotDate;
    }

    public void setLastMotDate(String lastMotDate) {
        this.lastMotDate = lastMotDate;
    }

    public int getLastMotMiles() {
        return lastMotMiles;
    }

    public void setLastMotMiles(int lastMotMiles) {
        this.lastMotMiles = lastMotMiles;
    }
}
