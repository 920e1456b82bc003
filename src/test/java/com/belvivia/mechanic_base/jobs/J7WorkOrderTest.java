package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.mvp.view.sivetain.X3MainNewSiveTainActivity;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** J7: a work (construction) order from AutoX3SDK.startWorkOrder to completion or cancel. */
public class J7WorkOrderTest extends OnExampleHost {
    private static final String PLATE = "AB12 CDE";
    private static final String COMMENT = "Torque checked at 110 Nm";

    private long workBaseId;

    /** An order for the plate and a work order with Sam Patel on it, made through the module's API as its screens do. */
    private void newWorkOrder(String... serviceSns) throws Exception {
        assertTrue(host.login());
        CarSelectBean car = new CarSelectBean();
        car.carNum = PLATE;
        long receiveBaseId = NetWorkHttp.getApi().saveReceiveBase(car).blockingFirst().data.getReceiveBaseId();
        long groupNo = NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId, Arrays.asList(serviceSns), false)
                .blockingFirst().data.receiveVariantGroupNo;
        Map<String, Object> map = new HashMap<>();
        map.put("receiveBaseId", receiveBaseId);
        map.put("groupNo", groupNo);
        workBaseId = NetWorkHttp.getApi().saveWorkBase(map, List.of(102L)).blockingFirst().data.workBaseId;
        host.start("startWorkOrder", String.valueOf(workBaseId), String.valueOf(receiveBaseId));
        settleUntil(() -> Device.texts(host.device.top()).contains(PLATE));
    }

    /** Lets the screens settle until the condition holds (the stand-in answers on other threads). */
    private Activity settleUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        Activity top = host.device.settle();
        while (!Device.onMain(condition::getAsBoolean) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            top = host.device.settle();
        }
        return top;
    }

    private boolean shows(String text) {
        return String.join("|", Device.texts(host.device.top())).contains(text);
    }

    /** Starts the work on the work order screen ("start now") and opens the service's steps. */
    private Activity openSteps(String service, String firstStep) throws Exception {
        Activity top = host.device.top();
        if (top.findViewById(R.id.btn_before).isShown()) {
            host.device.click(top.findViewById(R.id.btn_before));
        }
        settleUntil(() -> shows(service));
        Thread.sleep(600); // the list ignores taps closer than 500 ms
        host.device.click(row(host.device.top().findViewById(R.id.rlv_main_tain), service));
        return settleUntil(() -> shows(firstStep));
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("|", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown step comment field. */
    private static EditText comment(Activity steps) {
        return Device.onMain(() -> (EditText) first(steps.getWindow().getDecorView(), R.id.et_process_comment));
    }

    private static View first(View v, int id) {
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
            et.requestFocus();
            et.setText(text);
            et.clearFocus();
        });
        host.device.settle();
    }

    @Test
    public void aWorkOrderWithACommentedStepIsCompletedAndTellsTheHostItsId() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        assertTrue(steps instanceof X3WorkProcessActivity);
        assertTrue(shows("Set the pressures"));
        typeComment(steps, COMMENT);
        host.device.click(steps.findViewById(R.id.ll_commit));
        Activity work = settleUntil(() -> host.device.top() instanceof X3MainNewSiveTainActivity);

        X3MemberButtonView publish = work.findViewById(R.id.btn_submit);
        settleUntil(publish::getStatus);
        Thread.sleep(2100); // publishing is refused within 2 s of the last try
        host.device.click(publish);
        settleUntil(() -> !host.events.isEmpty());

        assertEquals(List.of("complete " + workBaseId), host.events);
        assertTrue(work.isFinishing());
    }

    @Test
    public void aStepReopenedShowsItsSavedComment() throws Exception {
        newWorkOrder("SV-TYRE");
        Activity steps = openSteps("Tyre rotation", "Rotate the tyres");
        typeComment(steps, COMMENT);
        host.device.click(steps.findViewById(R.id.ll_commit));
        settleUntil(() -> host.device.top() instanceof X3MainNewSiveTainActivity);

        Activity again = openSteps("Tyre rotation", "Rotate the tyres");
        assertTrue(again != steps);
        assertEquals(COMMENT, Device.onMain(() -> comment(again).getText().toString()));
    }

    @Test
    public void cancellingTheWorkOrderReachesTheHostsCancelCallback() throws Exception {
        newWorkOrder("SV-TYRE");
        host.device.click(host.device.top().findViewById(R.id.iv_cancel));
        Activity settings = host.device.top();
        host.device.click(settings.findViewById(R.id.rl_cancel_work));
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rlv_staff) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        host.device.click(row(dialog.findViewById(R.id.rlv_staff), "Tyre rotation"));
        host.device.click(dialog.findViewById(R.id.rtv_ok));
        settleUntil(() -> !host.events.isEmpty());

        assertEquals(List.of("cancel " + workBaseId), host.events);
    }
}
