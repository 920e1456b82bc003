package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static com.belvivia.mechanic_base.jobs.JobSteps.tap;
import static com.belvivia.mechanic_base.jobs.JobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.OnExampleHost;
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

    @Test
    public void everyControlOnTheWayFromTheStartCanBeReached() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "WK12 ABC", "Ann", "Lee");

        Activity list = checked(host.start("jumpVehicleReceiptList"));
        assertTrue(until(host, () -> shown(list, "WK12 ABC") != null));
        checked(list);
        Activity hub = tap(host, itemOf(shown(list, "WK12 ABC")));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        checked(host.device.top());
        tap(host, host.device.top().findViewById(R.id.iv_back));
        assertTrue(until(host, () -> host.device.top() == list));
        checked(tap(host, list.findViewById(R.id.iv_add)));

        checked(host.start("createVehicleReceipt"));
        checked(host.start("selectDetectionModel"));
        long work = J3Hub.createWork(host, order, 102L, "SV-OIL");
        checked(host.start("startWorkOrder", String.valueOf(work), String.valueOf(order.get("receiveBaseId").getAsLong())));

        assertEquals(String.join("\n", faults), 0, faults.size());
    }
}
