package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static com.belvivia.mechanic_base.jobs.JobSteps.tap;
import static com.belvivia.mechanic_base.jobs.JobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3FirstAloneActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3SelectInspectionItemsActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's walk by touch from the start's first screens on a phone of 360 by 740 dp: each screen on the way is
 * checked for controls a finger cannot reach (no size, off the window, nothing shown, covered).
 */
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class WalkFromStartTest extends OnExampleHost {
    private final List<String> faults = new ArrayList<>();

    private Activity checked(Activity screen) throws Exception {
        J3Hub.settle(host);
        faults.addAll(Reach.faults(screen));
        return screen;
    }

    /** Taps a way in, checks the screen it opens, then closes it (the pre-check editor's back asks whether to save first). */
    private void intoAndBack(Activity from, View way, Class<? extends Activity> opens) throws Exception {
        tap(host, way);
        assertTrue(until(host, () -> opens.isInstance(host.device.top())));
        Device.onMain(checked(host.device.top())::finish);
        assertTrue(until(host, () -> host.device.top() == from));
    }

    @Test
    public void everyControlOnTheWayFromTheStartCanBeReached() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "WK12 ABC", "Ann", "Lee");

        Activity list = checked(host.start("jumpVehicleReceiptList"));
        assertTrue(until(host, () -> shown(list, "WK12 ABC") != null));
        checked(list);
        tap(host, itemOf(shown(list, "WK12 ABC")));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        Activity hub = checked(host.device.top());
        // the hub's ways in: the pre-check editor, the inspection items, the quote
        intoAndBack(hub, hub.findViewById(R.id.rtv_edit_first_alone), X3FirstAloneActivity.class);
        intoAndBack(hub, hub.findViewById(R.id.x3_csl_fragment_detection_title).findViewById(R.id.iv_add), X3SelectInspectionItemsActivity.class);
        tap(host, hub.findViewById(R.id.iv_back));
        assertTrue(until(host, () -> host.device.top() == list));
        checked(tap(host, list.findViewById(R.id.iv_add)));

        checked(host.start("createVehicleReceipt"));
        Activity owner = checked(host.start("selectDetectionModel"));
        tap(host, Device.onMain(() -> ((ViewGroup) J5J6Screens.inDialogs(R.id.ll_detection_mode_container)).getChildAt(0)));
        tap(host, Device.onMain(() -> J5J6Screens.inDialogs(R.id.tv_confirm)));
        assertTrue(until(host, () -> host.device.top() instanceof X3SelectInspectionItemsActivity && host.device.top() != owner));
        checked(host.device.top());
        long work = J3Hub.createWork(host, order, 102L, "SV-OIL");
        checked(host.start("startWorkOrder", String.valueOf(work), String.valueOf(order.get("receiveBaseId").getAsLong())));

        assertEquals(String.join("\n", faults), 0, faults.size());
    }
}
