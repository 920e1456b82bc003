/*
 * Drives a work order end to end on the example host. Each test creates a receive order, its
 * services and a work order through NetWorkHttp's API, starts the module's work-order entry
 * through the host, and then taps through the screens as a mechanic would. newWorkOrder sets the
 * workBaseId field, and firstStep, the draft lookup and the expected host events read it, so
 * newWorkOrder must run first in every test. Waits settle until a condition on the top screen
 * holds, with fixed sleeps where a screen ignores quick taps. Results are checked on screen,
 * against what the work-procedure API answers, and, for completion and cancel, in the events the
 * host records.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.DeviceAlbum;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.VivioWorkProcessInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishNewActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessNavActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessOrderActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessSetActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessTakeSetActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3RecordErrorsActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.mvp.view.sivetain.X3MainNewSiveTainActivity;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J7: a work (construction) order from AutoX3SDK.startWorkOrder to completion or cancel. */
public class J7WorkOrderTest extends OnExampleHost {
    /**
     * Sent as the car number when the order is made, and then used as the text that tells
     * newWorkOrder the work order screen is up; the finish-page test expects it back as the carNum
     * extra.
     */
    private static final String PLATE = "AB12 CDE";
    /**
     * Typed on a step and expected back both as the step's describe field from the API and in the
     * comment field of a reopened steps screen.
     */
    private static final String COMMENT = "Torque checked at 110 Nm";
    /**
     * Expected wording after the rewrite, and typed directly in another test; at 33 characters it
     * is longer than the twenty its test name refers to.
     */
    private static final String PROBLEM = "Rear left tyre worn to the cords.";

    /**
     * Set by newWorkOrder and read afterwards by the draft key, the expected host events and
     * firstStep's query, so it is only valid after newWorkOrder has run in the same test.
     */
    private long workBaseId;

    /** An order for the plate and a work order with Sam Patel on it, made through the module's API as its screens do. */
    private void newWorkOrder(String... serviceSns) throws Exception {
        // The API calls that follow are made only after the host reports a successful login.
        assertTrue(host.login());
        CarSelectBean car = new CarSelectBean();
        car.carNum = PLATE;
        // blockingFirst waits for the first response, so each id is in hand before the next call
        // needs it.
        long receiveBaseId = NetWorkHttp.getApi().saveReceiveBase(car).blockingFirst().data.getReceiveBaseId();
        // Attaches the given service sns to the receive order in one call; the answer's group
        // number ties those services together for the work order made next.
        long groupNo = NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId, Arrays.asList(serviceSns), false)
                .blockingFirst().data.receiveVariantGroupNo;
        Map<String, Object> map = new HashMap<>();
        map.put("receiveBaseId", receiveBaseId);
        map.put("groupNo", groupNo);
        // The work base is built from the receive order and its service group; its id is kept in
        // the field for the rest of the test.
        workBaseId = NetWorkHttp.getApi().saveWorkBase(map, List.of(102L)).blockingFirst().data.workBaseId;
        // Both ids are passed to the host's startWorkOrder entry as strings; the work order screen
        // is then recognised by the plate it shows.
        host.start("startWorkOrder", String.valueOf(workBaseId), String.valueOf(receiveBaseId));
        settleUntil(() -> Device.texts(host.device.top()).contains(PLATE));
    }

    /** Lets the screens settle until the condition holds; the top screen then. */
    private Activity settleUntil(BooleanSupplier condition) throws Exception {
        // Fails the test here if the condition never holds, rather than letting a later step act
        // on the wrong screen.
        assertTrue(JobSteps.until(host, condition));
        return host.device.top();
    }

    private boolean shows(String text) {
        // Joins every shown text into one string so contains matches a piece of any single text,
        // for example "1/1" inside a longer progress label.
        return String.join("|", Device.texts(host.device.top())).contains(text);
    }

    /** Starts the work on the work order screen ("start now") and opens the service's steps. */
    private Activity openSteps(String service, String firstStep) throws Exception {
        Activity top = host.device.top();
        // The start button is only tapped while shown, so a second openSteps after the work has
        // begun (as in aStepReopenedShowsItsSavedComment) skips it.
        if (top.findViewById(R.id.btn_before).isShown()) {
            host.device.click(top.findViewById(R.id.btn_before));
        }
        settleUntil(() -> shows(service));
        Thread.sleep(600); // the list ignores taps closer than 500 ms
        // Picks the services list row whose texts contain the service name; row throws if none is
        // laid out.
        host.device.click(row(host.device.top().findViewById(R.id.rlv_main_tain), service));
        return settleUntil(() -> shows(firstStep));
    }

    /** The row of a list that shows the text (within one of its texts). */
    private static View row(RecyclerView list, String text) {
        // Runs on the main thread because it reads the list's child views.
        return Device.onMain(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (String.join("|", Device.texts(list.getChildAt(i))).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            // Only children currently attached to the list are searched, so a row scrolled out of
            // view is reported as missing.
            throw new AssertionError("no row " + text);
        });
    }

    /** The first shown step comment field. */
    private static EditText comment(Activity steps) {
        // The decor view is searched so the field is found wherever the step list puts it; the
        // cast assumes the id belongs to an EditText.
        return Device.onMain(() -> (EditText) first(steps.getWindow().getDecorView(), R.id.et_process_comment));
    }

    private static View first(View v, int id) {
        // Depth-first, parent before children; a view matches only when it has the id and is
        // shown, so hidden views with the same id are passed over, and null comes back when none
        // matches.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types a comment on the first step as a mechanic does: focus the field, type, leave it. */
    private void typeComment(Activity steps, String text) throws Exception {
        EditText et = comment(steps);
        Device.onMain(() -> {
            // Focus is gained before and lost after the text is set, so any focus-change handling
            // on the field runs as it would for a real mechanic; settle then lets what it posts
            // run.
            et.requestFocus();
            et.setText(text);
            et.clearFocus();
        });
        host.device.settle();
    }

    /** The device's camera roll holds one picture; the camera and album may be used. */
    @Before
    public void device() throws Exception {
        // Granting these up front lets the camera and album open without a permission prompt under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO);
        // The album is installed first so the 64 by 48 picture added next lands in it;
        // photoOnFirstStep picks this single picture.
        DeviceAlbum.install();
        DeviceAlbum.addPicture(RuntimeEnvironment.getApplication(), "IMG_0701.jpg", 64, 48, Color.RED, Color.BLUE);
    }

    /** In the work order's settings, camera mode "full camera page" (photos then come through its album). */
    private void chooseFullCameraPage() throws Exception {
        // J3Hub.click answers the screen on top after the tap; the work order screen's iv_cancel
        // opens its settings, as the next line checks.
        Activity settings = J3Hub.click(host, host.device.top().findViewById(R.id.iv_cancel));
        assertTrue(settings instanceof X3ProcessSetActivity);
        Activity take = J3Hub.click(host, settings.findViewById(R.id.rl_take_model));
        assertTrue(take instanceof X3ProcessTakeSetActivity);
        // rl_middle is the take-mode option this test relies on; iv_back then closes the take-mode
        // screen.
        J3Hub.click(host, take.findViewById(R.id.rl_middle));
        J3Hub.click(host, take.findViewById(R.id.iv_back));
        // Backing out of settings must land on the work order screen again, so the later steps
        // start from it.
        assertTrue(J3Hub.click(host, settings.findViewById(R.id.iv_back)) instanceof X3MainNewSiveTainActivity);
    }

    /** Takes the album's picture for the first step through the step's camera cell and the camera page's album. */
    private void photoOnFirstStep(Activity steps) throws Exception {
        // The first shown photo list belongs to the first step, and its first shown iv_image is
        // the cell that opens the camera.
        RecyclerView cells = (RecyclerView) Device.onMain(() -> first(steps.getWindow().getDecorView(), R.id.rlv_photo));
        Thread.sleep(600); // the camera ignores taps closer than 500 ms
        J3Hub.click(host, Device.onMain(() -> first(cells, R.id.iv_image)));
        // Moves the clock 100 ms so the delayed camera start fires, and answers the screen then on
        // top.
        Activity camera = J5J6Screens.advance(host, 100); // the camera opens 10 ms after the tap
        assertTrue(camera instanceof X3CameraPhotoActivity);
        TabLayout tabs = camera.findViewById(R.id.tb_bottom);
        // Tab 0 of the camera's bottom tabs switches it to the album.
        J3Hub.click(host, Device.onMain(() -> tabs.getTabAt(0).view));
        J3Hub.slide(camera); // the album page slides in
        RecyclerView album = camera.findViewById(R.id.rlv_photo);
        // Polls until the album list has a row, then ticks that first row's check box.
        J3Hub.click(host, J5J6Screens.until(host, () -> album.getChildCount() > 0 ? album.getChildAt(0).findViewById(R.id.rl_check) : null));
        // tv_next must return to the very same steps screen instance, not a new one.
        assertEquals(steps, J3Hub.click(host, camera.findViewById(R.id.tv_next)));
    }

    /**
     * Covers the whole path: photo, comment, commit, then publish, after which the host must get
     * exactly one completion event for this work base.
     */
    @Test
    public void aWorkOrderWithACommentAndAPhotoOnAStepIsCompletedAndTellsTheHostItsId() throws Exception {
        newWorkOrder("SV-OIL");
        chooseFullCameraPage();
        Activity steps = openSteps("Oil change", "Drain the old oil (photo required)");
        assertTrue(steps instanceof X3WorkProcessActivity);
        assertTrue(shows("Fill new oil and check the level"));
        photoOnFirstStep(steps);
        // uploaded, put on the step at the stand-in, and kept as the step's draft in greenDAO with the upload's address
        JsonObject step = J5J6Screens.until(host, () -> {
            // Polls the API until the first step carries exactly one resource, meaning the upload
            // has reached the step.
            JsonObject s = firstStep();
            return s.getAsJsonArray("resourceInfoList").size() == 1 ? s : null;
        });
        String url = step.getAsJsonArray("resourceInfoList").get(0).getAsJsonObject().get("url").getAsString();
        // The draft key is plain concatenation of workBaseId, "T-SV-OIL" and the step's sn; for
        // example id 7 and sn "42" give "7T-SV-OIL42".
        VivioWorkProcessInfoBean draft = DaoSessionUtils.getInstance().searchVivioWorkProcessBean(workBaseId + "T-SV-OIL" + step.get("sn").getAsString());
        // The draft's first image must carry the same http path as the step's resource url and an
        // upload status of 1.
        assertEquals(url, draft.getImageList().get(0).getHttpPath());
        assertEquals(1, draft.getImageList().get(0).getUploadStatus());

        typeComment(steps, COMMENT);
        host.device.click(steps.findViewById(R.id.ll_commit));
        // Waits until the work order screen is back on top and shows "1/1"; its instance is kept
        // for the publish button.
        Activity work = settleUntil(() -> host.device.top() instanceof X3MainNewSiveTainActivity && shows("1/1"));
        assertEquals(COMMENT, firstStep().get("describe").getAsString());

        X3MemberButtonView publish = work.findViewById(R.id.btn_submit);
        // Waits for the publish button's status to turn true before tapping it.
        settleUntil(publish::getStatus);
        Thread.sleep(2100); // publishing is refused within 2 s of the last try
        host.device.click(publish);
        // Host events arrive asynchronously, so the test waits for the first one before checking
        // the list.
        settleUntil(() -> !host.events.isEmpty());

        // Exactly one event, "complete " followed by the id, so no cancel or duplicate completion
        // was sent.
        assertEquals(List.of("complete " + workBaseId), host.events);
        assertTrue(work.isFinishing());
    }

    /**
     * Publishing a report straight from the steps opens the finish page, which must receive the
     * plate as its carNum extra.
     */
    @Test
    public void aReportPublishedFromTheStepsOpensTheFinishPageWithThePlate() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        host.device.click(steps.findViewById(R.id.tv_publish_report));
        Activity finish = settleUntil(() -> host.device.top() instanceof X3WorkFinishNewActivity);
        // the plate the work order screen holds, handed on by the steps (its share title names it)
        assertEquals(PLATE, finish.getIntent().getStringExtra("carNum"));
    }

    /** The first step of the work's first service as the stand-in keeps it. */
    private JsonObject firstStep() {
        try {
            // Reads the work's procedures and picks the first template's first info entry, so the
            // step returned is the one the tests act on first.
            return J3Hub.call(host, "GET", "construction/getWorkProcedureInfoByWorkBaseIdV2?workBaseId=" + workBaseId, null)
                    .getAsJsonArray("workProcedureTemplateList").get(0).getAsJsonObject()
                    .getAsJsonArray("workProcedureTemplateInfoList").get(0).getAsJsonObject();
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so firstStep can be called inside the
            // BooleanSupplier and other lambdas used for polling.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aStepReopenedShowsItsSavedComment() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        typeComment(steps, COMMENT);
        host.device.click(steps.findViewById(R.id.ll_commit));
        settleUntil(() -> host.device.top() instanceof X3MainNewSiveTainActivity);

        Activity again = openSteps("Tyre rotation", "Rotate the tyres");
        // The steps screen must be a new instance, so the comment shown comes from what was saved
        // and not from the old view.
        assertTrue(again != steps);
        assertEquals(COMMENT, Device.onMain(() -> comment(again).getText().toString()));
    }

    @Test
    public void aServicePickedInSelectWorkJoinsTheWorkOrderWithItsSteps() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity work = host.device.top();
        RecyclerView services = work.findViewById(R.id.rlv_main_tain);
        Thread.sleep(600);
        // The services row holding rtv_add is found first, and its add button opens the service
        // picker.
        Activity pick = J3Hub.click(host, J3Hub.rowWith(services, R.id.rtv_add).findViewById(R.id.rtv_add));
        assertTrue(pick instanceof SelectWorkActivity);
        // Polls until "Oil change" is shown in the picker, because its list fills after a response
        // arrives.
        TextView oil = J5J6Screens.until(host, () -> JobSteps.shown(pick, "Oil change"));
        host.device.click(JobSteps.itemOf(oil));
        // Confirming must return to the same work order screen instance.
        assertEquals(work, J3Hub.click(host, pick.findViewById(R.id.rb_btn)));

        // The added service is numbered 2 after the existing tyre rotation, and opening it proves
        // its steps came with it.
        settleUntil(() -> shows("2. Oil change"));
        assertTrue(shows("1. Tyre rotation"));
        openSteps("Oil change", "Drain the old oil");
    }

    @Test
    public void aProblemRecordedOnTheStepsIsRewrittenKeptByTheStandInAndListedWithTheSteps() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        Thread.sleep(600);
        Activity record = J3Hub.click(host, steps.findViewById(R.id.ll_record_error_issues));
        assertTrue(record instanceof X3RecordErrorsActivity);
        EditText issue = record.findViewById(R.id.et_input_errors_issues);
        // with nothing typed, committing does nothing
        assertEquals(record, J3Hub.click(host, record.findViewById(R.id.iv_record_commit)));

        Device.onMain(() -> issue.setText("rear left tyre worn to the cords"));
        // The rewrite must show the expected wording; rtv_ai_rewrite_use then copies it into the
        // input, as the next assert checks.
        J3Hub.click(host, record.findViewById(R.id.rll_ai_professional_rewrite));
        assertTrue(JobSteps.shown(record, PROBLEM) != null);
        J3Hub.click(host, record.findViewById(R.id.rtv_ai_rewrite_use));
        assertEquals(PROBLEM, Device.onMain(() -> issue.getText().toString()));
        // With text present, committing returns to the same steps screen.
        assertEquals(steps, J3Hub.click(host, record.findViewById(R.id.iv_record_commit)));

        // listed with the steps as the stand-in answers it (aiWorkBase/getWorkProblem)
        settleUntil(() -> shows(PROBLEM));
        // no repair solution can be proposed without the AI service: the stand-in's note is shown in its place
        assertTrue(shows("No repair solution: the solution service is not available."));
    }

    @Test
    public void aProblemLongerThanTwentyCharactersIsKeptAsTyped() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        Thread.sleep(600);
        Activity record = J3Hub.click(host, steps.findViewById(R.id.ll_record_error_issues));
        EditText issue = record.findViewById(R.id.et_input_errors_issues);
        // outside China up to 100 characters may be typed before voice input is stopped
        Device.onMain(() -> issue.setText(PROBLEM));
        assertEquals(PROBLEM, Device.onMain(() -> issue.getText().toString()));
    }

    @Test
    public void aProblemTypedUpToTheCapKeepsItsLastFullStop() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        Thread.sleep(600);
        Activity record = J3Hub.click(host, steps.findViewById(R.id.ll_record_error_issues));
        EditText issue = record.findViewById(R.id.et_input_errors_issues);
        // typed with no voice input running: the full 100 characters allowed outside China
        String typed = "Rear left tyre worn to the cords, front right tyre cut on the inner wall; both need replacing today.";
        // The string is exactly 100 characters (33, 40 and 27 across its three clauses) and ends
        // in a full stop; the assert checks nothing was cut.
        Device.onMain(() -> issue.setText(typed));
        assertEquals(typed, Device.onMain(() -> issue.getText().toString()));
    }

    @Test
    public void theStepNavigatorJumpsToTheChosenService() throws Exception {
        newWorkOrder("SV-TYRE", "SV-BRAKE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        RecyclerView work = steps.findViewById(R.id.rlv_work);
        // The steps screen's work list starts with the service that was opened.
        assertEquals("Tyre rotation", Device.texts(work.getChildAt(0)).get(0));
        Thread.sleep(600);
        // ll_work_progress opens the navigator listing every service of the work.
        Activity nav = J3Hub.click(host, steps.findViewById(R.id.ll_work_progress));
        assertTrue(nav instanceof X3ProcessNavActivity);
        // every service of the work with its steps and their photo counts
        assertTrue(Device.texts(nav).containsAll(List.of("1.  Remove the wheels", "2.  Fit new pads (photo required)", "0/9", "Brake pads")));
        // Choosing a service in the navigator returns to the same steps screen.
        assertEquals(steps, J3Hub.click(host, JobSteps.shown(nav, "Brake pads")));
        // The work list now starts with the chosen service followed by its first step's number and
        // name.
        assertEquals(List.of("Brake pads", "1", "Remove the wheels"), Device.texts(work.getChildAt(0)).subList(0, 3));
    }

    @Test
    public void aStepDraggedInTheOrderScreenKeepsItsNewPlace() throws Exception {
        newWorkOrder("SV-BRAKE");
        Activity steps = openSteps("Brake pads", "Remove the wheels");
        Thread.sleep(600);
        // The first shown ll_op opens a popup menu whose tv_move leads to the order screen.
        J3Hub.click(host, Device.onMain(() -> first(steps.getWindow().getDecorView(), R.id.ll_op)));
        // The popup comes from Robolectric's latest popup window and is polled, since it appears
        // only after the tap is handled.
        View move = J5J6Screens.until(host, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_move));
        Activity order = J3Hub.click(host, move);
        assertTrue(order instanceof X3ProcessOrderActivity);
        RecyclerView rows = order.findViewById(R.id.rlv_order);
        // Each row reads as name then position, so the six texts are three rows.
        assertEquals(List.of("Remove the wheels", "1", "Fit new pads", "2", "Test the brakes", "3"), Device.texts(rows));
        drag(rows, 0, 1);
        assertEquals(List.of("Fit new pads", "1", "Remove the wheels", "2", "Test the brakes", "3"), Device.texts(rows));
        // Confirming returns to the steps screen, which must then show the new order without being
        // reopened.
        assertEquals(steps, J3Hub.click(host, order.findViewById(R.id.rv_affirm)));

        // the steps screen and the stand-in have the new order
        List<String> shown = Device.texts(steps);
        assertTrue(shown.indexOf("Fit new pads (photo required)") < shown.indexOf("Remove the wheels"));
        List<String> kept = new ArrayList<>();
        // The API must keep the same order, read from the first template's info list in sequence.
        J3Hub.call(host, "GET", "construction/getWorkProcedureInfoByWorkBaseIdV2?workBaseId=" + workBaseId, null)
                .getAsJsonArray("workProcedureTemplateList").get(0).getAsJsonObject().getAsJsonArray("workProcedureTemplateInfoList")
                .forEach(e -> kept.add(e.getAsJsonObject().get("name").getAsString()));
        assertEquals(List.of("Fit new pads", "Remove the wheels", "Test the brakes"), kept);
    }

    /** A finger held on a row (long press picks it up), moved down past the next rows, then lifted. */
    private void drag(RecyclerView list, int from, int rowsDown) throws Exception {
        // The finger starts at the row's centre and ends rowsDown plus 0.6 row heights lower; with
        // height 100, top 0 and rowsDown 1 that is 50 to 210, so the held row's middle passes the
        // next row's middle.
        View row = list.getChildAt(from);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        float to = y + rowsDown * row.getHeight() + row.getHeight() * 0.6f;
        // Every event of the gesture shares this down time, which is how MotionEvent marks them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        Device.onMain(() -> list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
        // Holding still for 800 ms on the clock lets the long press pick the row up before any
        // move arrives.
        J5J6Screens.advance(host, 800);
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps; at i = 10 the finger is exactly at the target.
            float yi = y + (to - y) * i / 10;
            Device.onMain(() -> list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, yi, 0)));
            J5J6Screens.advance(host, 50);
        }
        Device.onMain(() -> list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, to, 0)));
        // The clock runs on after the lift so whatever the list posts after the drop has time to
        // finish.
        J5J6Screens.advance(host, 1000);
    }

    @Test
    public void cancellingTheWorkOrderReachesTheHostsCancelCallback() throws Exception {
        newWorkOrder("SV-TYRE");
        host.device.click(host.device.top().findViewById(R.id.iv_cancel));
        Activity settings = host.device.top();
        host.device.click(settings.findViewById(R.id.rl_cancel_work));
        // Waits for a showing dialog that contains rlv_staff, so an earlier dialog is not taken
        // for the cancel dialog.
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlv_staff) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The service row is chosen in the dialog before rtv_ok confirms the cancel.
        host.device.click(row(dialog.findViewById(R.id.rlv_staff), "Tyre rotation"));
        host.device.click(dialog.findViewById(R.id.rtv_ok));
        settleUntil(() -> !host.events.isEmpty());

        // Exactly one event, "cancel " followed by the id.
        assertEquals(List.of("cancel " + workBaseId), host.events);
    }
}
