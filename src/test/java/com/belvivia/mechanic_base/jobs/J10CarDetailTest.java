/*
 * Drives the car and owner detail screen, and the screens it leads to, through their real views.
 * Covered paths are editing the mileage and model, opening an inspection report, binding the
 * owner's phone behind a slider captcha and an SMS code, resolving questions, typing a model by
 * hand, and recording an oil part. Orders are created directly on the backend with
 * J8J9J10Screens.api or J3Hub, and the detail is then opened with the carId and receiveBaseId from
 * that reply. Results arrive asynchronously, so every step clicks and then waits with
 * J8J9J10Screens.until for the expected screen, dialog or text before reading views. The captcha
 * helpers solveCaptcha, offset and touch work together to turn the backend's gap position into a
 * drag distance.
 */
package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.dialog;
import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIdentifyVehicleModelActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3CarPartsOilBrandActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3ManualEditeCarModelActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3PartsOilActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3PartsOilAnalyzeActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3RiskFigureActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3PlanMarkActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3BindOwnerPhoneActivity;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.car.X3CarPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.verification.VerificationSliderView;
import com.belvivia.mechanic_base.widget.verification.X3VerificationDialog;
import com.belvivia.mechanic_base.widget.X3BottomEditeCarInfoDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.List;

/** J10: the car and owner detail, opened as the hub opens it. */
public class J10CarDetailTest extends OnExampleHost {
    /**
     * The last order created through the API; openDetail and aWrongSmsCodeIsRefused set it, while
     * other tests keep their own local.
     */
    private JsonObject order;

    private Activity openDetail() throws Exception {
        assertTrue(host.login());
        // The reply carries the carId and receiveBaseId that showDetail passes on, and the detail
        // later shows the owner as first name then last name.
        order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"CA5 DET\",\"carBrandId\":1,\"carStyleId\":11,"
                + "\"carTypeId\":111,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"mobile\":\"07700900123\",\"estimateCurrentMiles\":\"30000\","
                + "\"carProductionDate\":\"2019-06-01 00:00:00\"}").getAsJsonObject();
        return showDetail(order);
    }

    private Activity showDetail(JsonObject order) throws Exception {
        // Starts the detail the way the hub does, with both ids taken from the order reply and a
        // carflowupLimit extra of 5.
        J8J9J10Screens.start(host, new Intent().setClassName("", X3CarDetailInfoActivity.class.getName())
                .putExtra("carId", order.get("carId").getAsLong()).putExtra("receiveBaseId", order.get("receiveBaseId").getAsLong())
                .putExtra("carflowupLimit", 5));
        // The owner's name only appears once the detail's data has loaded, so waiting for it means
        // the screen is ready to read.
        return J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity && Device.texts(a).toString().contains("Ann Lee"));
    }

    private void click(android.view.View view) throws Exception {
        // Every click in these tests waits 600 ms first, so consecutive taps are spaced out in
        // time.
        Thread.sleep(600);
        host.device.click(view);
    }

    @Test
    public void anEditedMileageAndModelShowOnTheDetail() throws Exception {
        Activity detail = openDetail();
        // The message argument prints every shown text if the check fails.
        assertTrue(Device.texts(detail).toString(), Device.texts(detail).containsAll(List.of("Car CA5 DET", "Ford·Focus", "Ann Lee")));
        click(detail.findViewById(R.id.iv_car_edite));
        // Tapping the edit icon opens the bottom edit dialog; it and each sub-dialog for brand,
        // style and mileage are awaited before use, because they open asynchronously.
        J8J9J10Screens.until(host, a -> dialog(X3BottomEditeCarInfoDialog.class) != null);
        Dialog form = dialog(X3BottomEditeCarInfoDialog.class);
        click(form.findViewById(R.id.ll_car_brand));
        J8J9J10Screens.until(host, a -> dialog(X3HomeBrandSelectDialog.class) != null && shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota") != null);
        click(itemOf(shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota")));
        // The style list only fills in after a brand is picked, so the test waits until the wanted
        // style is shown.
        J8J9J10Screens.until(host, a -> dialog(X3HomeStyleSelectDialog.class) != null && shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris") != null);
        click(itemOf(shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris")));
        click(form.findViewById(R.id.ll_mile));
        J8J9J10Screens.until(host, a -> dialog(X3HomeChangeMileDialog.class) != null);
        Dialog mile = dialog(X3HomeChangeMileDialog.class);
        // The new total is typed into the mileage dialog, and mv_view confirms it before the
        // form's next button saves both changes.
        J8J9J10Screens.type(mile.findViewById(R.id.et_total), "45000");
        click(mile.findViewById(R.id.mv_view));
        click(form.findViewById(R.id.btn_next));
        // The outcome is read back from the refreshed detail, where the model line joins brand and
        // style with a middle dot.
        Activity after = J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity && Device.texts(a).contains("Toyota·Yaris"));
        assertTrue(Device.texts(after).toString(), Device.texts(after).toString().contains("Total 45000km"));
    }

    @Test
    public void anInspectionRecordOpensItsReportForTheCarsPlate() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "CA5 REC", "Ann", "Lee");
        // createWork returns the work's id, which the report path must carry.
        long work = J3Hub.createWork(host, order, 102, "DT-1");
        Activity detail = showDetail(order);
        // The detection label opens the list of inspection records.
        click(shown(detail, detail.getString(R.string.x3_car_detail_detection_label)));
        // the row names the inspection's services as the stand-in keeps them (a JSON list)
        J8J9J10Screens.until(host, a -> shown(a, "[\"Full health check\"]") != null);
        click(itemOf(shown(detail, "[\"Full health check\"]")));
        Activity web = J8J9J10Screens.until(host, a -> a instanceof HostScreenActivity.GroundPush);
        // The report path joins the work id and the plate: a work id of 7 gives
        // report/report-index.html?workBaseId=7&carNum=CA5 REC, with the plate's space left
        // unencoded.
        assertEquals("report/report-index.html?workBaseId=" + work + "&carNum=CA5 REC", web.getIntent().getStringExtra("path"));
    }

    // ------------------------------------------------------------------ the owner's phone

    /** Drags the captcha's slider until the piece sits over the gap the user sees (the stand-in knows where it is). */
    private void solveCaptcha(Dialog captcha) throws Exception {
        // Dragging before the slider is enabled would do nothing, so the test waits until it is,
        // reading that state on the main thread.
        J8J9J10Screens.until(host, a -> Device.onMain(() -> ((VerificationSliderView) captcha.findViewById(R.id.slider)).isSliderEnabled()));
        VerificationSliderView slider = captcha.findViewById(R.id.slider);
        View bg = captcha.findViewById(R.id.iv_big_bg);
        View piece = captcha.findViewById(R.id.iv_small);
        // The gap's x is taken as the backend generated it; its units need not match screen
        // pixels, which is why the half-way drag below measures the scale.
        int gap = host.backend.captchaGapX();
        // The thumb is taken as 60 dp wide, converted to pixels (120 px at density 2), and the
        // drag starts at its centre.
        float thumb = Device.onMain(() -> 60 * slider.getResources().getDisplayMetrics().density);
        float y = Device.onMain(() -> slider.getHeight() / 2f);
        // range is how far the thumb's centre can travel across the slider.
        float range = Device.onMain(() -> slider.getWidth() - thumb);
        long t = SystemClock.uptimeMillis();
        // All events share one down time, so together they form a single gesture.
        touch(slider, MotionEvent.ACTION_DOWN, t, thumb / 2, y);
        touch(slider, MotionEvent.ACTION_MOVE, t, thumb / 2 + range / 2, y);
        // the piece moves in step with the thumb: half way across tells how far the whole way is
        J8J9J10Screens.until(host, a -> offset(bg, piece) > 0);
        int half = offset(bg, piece);
        // Moving half the range shifted the piece by half px, so the full range shifts it 2·half,
        // and reaching gap takes gap/(2·half) of the range. For example, range 400, half 100 and
        // gap 150 give x = thumb/2 + 300.
        float x = thumb / 2 + range * gap / (2f * half);
        touch(slider, MotionEvent.ACTION_MOVE, t, x, y);
        // Lifting at the same x ends the gesture at the computed position.
        touch(slider, MotionEvent.ACTION_UP, t, x, y);
    }

    /** How far (px) the puzzle piece sits from the background's left edge, as the dialog measures it. */
    private static int offset(View bg, View piece) {
        // On-screen positions are compared rather than view offsets, so the result holds whatever
        // parents sit between the two views.
        return Device.onMain(() -> {
            int[] a = new int[2];
            int[] b = new int[2];
            bg.getLocationOnScreen(a);
            piece.getLocationOnScreen(b);
            // Becomes positive once the piece has moved right of the background's left edge, which
            // the wait in solveCaptcha relies on.
            return b[0] - a[0];
        });
    }

    private void touch(View view, int action, long downTime, float x, float y) throws Exception {
        Device.onMain(() -> {
            // Each event takes the current time as its event time and the gesture's start as its
            // down time, and is recycled after dispatch because MotionEvent instances are pooled.
            MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        });
        // settle lets the view handle each event before the next one is sent.
        host.device.settle();
    }

    /** On the binding screen: the phone, the captcha, the SMS code (read from the stand-in, as no SMS is sent) and submit. */
    private void bind(Activity screen, String phone, boolean rightCode) throws Exception {
        // Waits until the binding screen is on top and its layout holds the phone field.
        J8J9J10Screens.until(host, a -> a == screen && screen.findViewById(R.id.et_register_phone) != null);
        J8J9J10Screens.type(screen.findViewById(R.id.et_register_phone), phone);
        click(screen.findViewById(R.id.btn_get_code));
        J8J9J10Screens.until(host, a -> dialog(X3VerificationDialog.class) != null);
        solveCaptcha(dialog(X3VerificationDialog.class));
        // No SMS is actually sent, so the code is polled from what the backend recorded for this
        // phone.
        J8J9J10Screens.until(host, a -> host.backend.smsCodeSentTo(phone) != null);
        String sent = host.backend.smsCodeSentTo(phone);
        // A wrong code is any six digits other than the sent one: 000000, unless that is the code
        // that was sent, in which case 111111.
        J8J9J10Screens.type(screen.findViewById(R.id.et_register_code), rightCode ? sent : "000000".equals(sent) ? "111111" : "000000");
        click(screen.findViewById(R.id.rtv_ok));
    }

    @Test
    public void aPhoneBoundWithTheRightCodeShowsAsTheOwners() throws Exception {
        assertTrue(host.login());
        // a car still without its model: the hub opens the car form, whose "bind phone" leads to the binding screen
        JsonObject order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"CA5 PHN\",\"carBrandId\":1,"
                + "\"firstName\":\"Ann\",\"lastName\":\"Lee\"}").getAsJsonObject();
        J3Hub.open(host, order);
        J8J9J10Screens.until(host, a -> dialog(X3BottomCreateCarDialog.class) != null);
        Dialog form = dialog(X3BottomCreateCarDialog.class);
        click(form.findViewById(R.id.ll_bind_phone));
        Activity screen = J8J9J10Screens.until(host, a -> a instanceof X3BindOwnerPhoneActivity);
        bind(screen, "7700900555", true);
        J8J9J10Screens.until(host, a -> !(a instanceof X3BindOwnerPhoneActivity));
        // The form's owner field is read on the main thread after the binding screen has closed,
        // and must show the bare phone number.
        assertEquals("7700900555", Device.onMain(() -> ((TextView) form.findViewById(R.id.tv_bind_owner)).getText().toString()));
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        assertTrue(host.login());
        order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"CA5 WRG\",\"carBrandId\":1,\"carStyleId\":11}").getAsJsonObject();
        // Started directly with only a carId, without going through the car form.
        Activity screen = J8J9J10Screens.start(host, new Intent().setClassName("", X3BindOwnerPhoneActivity.class.getName())
                .putExtra("carId", order.get("carId").getAsLong()));
        screen = J8J9J10Screens.until(host, a -> a instanceof X3BindOwnerPhoneActivity);
        bind(screen, "7700900666", false);
        // The refusal only shows as a toast, so the test waits for that text and then checks that
        // the screen stayed open.
        J8J9J10Screens.until(host, a -> "Wrong verification code".equals(J3Hub.lastToast()));
        assertTrue(host.device.top() instanceof X3BindOwnerPhoneActivity);
        assertFalse(screen.isFinishing());
    }

    // ------------------------------------------------------------------ questions

    @Test
    public void aResolvedQuestionLeavesTheList() throws Exception {
        assertTrue(host.login());
        JsonObject order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"CA5 QUE\",\"carBrandId\":1,"
                + "\"carStyleId\":11,\"carTypeId\":111,\"firstName\":\"Ann\",\"lastName\":\"Lee\"}").getAsJsonObject();
        J3Hub.createWork(host, order, 102, "SV-OIL");
        // J4's pre-service check found the horn and the wipers not working
        J8J9J10Screens.api(host, "POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915?receiveBaseId=" + order.get("receiveBaseId").getAsLong(),
                "[{\"questionToSystemSn\":\"sys_basic_function_001\",\"toSystem\":\"Basic functions\",\"questionToItemDetectionFirstVOList\":["
                        + "{\"sn\":\"sys_basic_function_0001\",\"itemName\":\"Horn\",\"selected\":false},"
                        + "{\"sn\":\"sys_basic_function_0002\",\"itemName\":\"Wipers\",\"selected\":false},"
                        + "{\"sn\":\"sys_basic_function_0003\",\"itemName\":\"Headlights\",\"selected\":true}]}]");
        Activity detail = showDetail(order);
        // Two items are marked as not selected in the check, so the detail counts 2 questions; the
        // selected headlights are not counted.
        assertEquals("2", Device.onMain(() -> ((TextView) detail.findViewById(R.id.tv_car_que_count)).getText().toString()));
        click(detail.findViewById(R.id.rll_car_que));
        Activity risk = J8J9J10Screens.until(host, a -> a instanceof X3RiskFigureActivity
                && ((RecyclerView) a.findViewById(R.id.rlv_car_question)).getChildCount() == 2);
        RecyclerView list = risk.findViewById(R.id.rlv_car_question);
        assertTrue(J8J9J10Screens.texts(list).toString(), J8J9J10Screens.texts(list).contains("Horn：Not working（Major）"));
        // The repair button on the horn's row opens plan marking for that question.
        click(J3Hub.row(list, "Horn：Not working（Major）").findViewById(R.id.rtv_repair));
        // the question's fix (the order's oil service): done in store
        Activity mark = J8J9J10Screens.until(host, a -> a instanceof X3PlanMarkActivity
                && ((RecyclerView) a.findViewById(R.id.rlv_op)).getChildCount() == 1);
        // rl_self on the only op row marks it done in store, and rv_right then saves the mark.
        click(((RecyclerView) mark.findViewById(R.id.rlv_op)).getChildAt(0).findViewById(R.id.rl_self));
        click(mark.findViewById(R.id.rv_right));
        // After the save, the question list must shrink to one row.
        J8J9J10Screens.until(host, a -> a instanceof X3RiskFigureActivity
                && ((RecyclerView) a.findViewById(R.id.rlv_car_question)).getChildCount() == 1);
        // The same list view is reused, so reading its texts again gives only the remaining wipers
        // question.
        assertEquals(List.of("Wipers：Not working（Major）"), List.of(J8J9J10Screens.texts(list).get(0)));
    }

    // ------------------------------------------------------------------ a model typed by hand

    /** What the car forms are handed (they subscribe to it, e.g. X3CarDetailInfoActivity.onCarAiIdentifyBean). */
    public static class Identified {
        /**
         * Written on the thread that delivers the event and read by the test thread, hence
         * volatile.
         */
        volatile CarAiIdentifyBean model;

        @Subscribe
        public void on(CarAiIdentifyBean bean) {
            // If more than one bean is posted, the last one wins.
            model = bean;
        }
    }

    @Test
    public void aModelTypedByHandIsCheckedAndHandedBackInTheCataloguesSpelling() throws Exception {
        // The return value is not needed; the detail only has to sit underneath the identify
        // screen.
        openDetail(); // the screen the identify screen is opened over
        Activity identify = J8J9J10Screens.start(host, new Intent().setClassName("", X3AiIdentifyVehicleModelActivity.class.getName()));
        identify = J8J9J10Screens.until(host, a -> a instanceof X3AiIdentifyVehicleModelActivity);
        // The retry link on the failed-identification view leads to manual model entry.
        click(identify.findViewById(R.id.ll_identify_fail_retry));
        Activity manual = J8J9J10Screens.until(host, a -> a instanceof X3ManualEditeCarModelActivity);
        // Brand and style are typed in lower case, unlike the catalogue's spelling.
        J8J9J10Screens.type(manual.findViewById(R.id.et_brand), "toyota");
        J8J9J10Screens.type(manual.findViewById(R.id.et_style), "yaris");
        Identified identified = new Identified();
        // Registered before the confirm so the bean posted on acceptance is caught; the finally
        // block unregisters it so a failed wait cannot leave it subscribed.
        EventBus.getDefault().register(identified);
        try {
            click(manual.findViewById(R.id.btn_ok));
            // known to the store, spelt otherwise: the catalogue's spelling is offered, and Change takes it
            J8J9J10Screens.until(host, a -> dialog(X3CommonOpDialog.class) != null);
            click(dialog(X3CommonOpDialog.class).findViewById(R.id.btn_affirm));
            J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity);
        } finally {
            EventBus.getDefault().unregister(identified);
        }
        // The bean carries the catalogue's capitalised spelling, not what was typed.
        assertEquals(List.of("Toyota", "Yaris"), List.of(identified.model.brand, identified.model.style));
    }

    // ------------------------------------------------------------------ parts and oil

    @Test
    public void aRecordedOilShowsOnTheCarsPartsList() throws Exception {
        Activity detail = openDetail();
        click(detail.findViewById(R.id.rll_parts_oil));
        // Waits for the parts list's three rows to be laid out before one is picked.
        Activity parts = J8J9J10Screens.until(host, a -> a instanceof X3PartsOilActivity
                && ((RecyclerView) a.findViewById(R.id.rlv_item)).getChildCount() == 3);
        RecyclerView list = parts.findViewById(R.id.rlv_item);
        // Tapping the engine oil row opens its edit popup, which is a dialog.
        click(J3Hub.row(list, "Engine oil"));
        J8J9J10Screens.until(host, a -> dialog(X3CarPartsOilPopUpWindow.class) != null);
        Dialog form = dialog(X3CarPartsOilPopUpWindow.class);
        click(form.findViewById(R.id.rl_brand));
        // The brand picker is a separate screen and returns to the parts list after OK; the popup
        // stays open across it, so form is still usable afterwards.
        Activity brands = J8J9J10Screens.until(host, a -> a instanceof X3CarPartsOilBrandActivity
                && ((RecyclerView) a.findViewById(R.id.rlv_brand)).getChildCount() == 3);
        click(J3Hub.row(brands.findViewById(R.id.rlv_brand), "Castrol"));
        click(brands.findViewById(R.id.btn_ok));
        J8J9J10Screens.until(host, a -> a == parts);
        J8J9J10Screens.type(form.findViewById(R.id.ed_stander_name), "5W-30");
        J8J9J10Screens.type(form.findViewById(R.id.ed_sn_name), "EO-530");
        click(form.findViewById(R.id.btn_ok));
        // Done once the popup has gone and the row's texts, with whitespace collapsed, read brand,
        // part, grade and serial in that order.
        J8J9J10Screens.until(host, a -> a == parts && dialog(X3CarPartsOilPopUpWindow.class) == null
                && J8J9J10Screens.texts(list).toString().replaceAll("\\s+", " ").contains("Castrol Engine oil 5W-30 EO-530"));
        // The left toolbar icon leads on to the analysis screen.
        click(parts.findViewById(R.id.iv_left));
        J8J9J10Screens.until(host, a -> a instanceof X3PartsOilAnalyzeActivity);
    }
}
