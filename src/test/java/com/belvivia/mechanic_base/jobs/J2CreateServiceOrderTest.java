package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.dialog;
import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static com.belvivia.mechanic_base.jobs.JobSteps.tap;
import static com.belvivia.mechanic_base.jobs.JobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3CreateServiceActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

/** J2: creating a service order from a typed plate and the car form (issue 13). */
public class J2CreateServiceOrderTest extends OnExampleHost {

    @Before
    public void freshProcess() throws Exception {
        JobSteps.freshProcess();
    }

    @Test
    public void aTypedPlateAndTheCarFormCreateAnOrderThatTheListShowsAndTheHubOpens() throws Exception {
        assertTrue(host.login());
        Activity create = host.start("createVehicleReceipt");
        assertTrue(create instanceof X3CreateServiceActivity);
        type(create.findViewById(R.id.et_car_num), "cd56efg");
        tap(host, create.findViewById(R.id.btn_creat));

        assertTrue(until(host, () -> dialog(X3BottomCreateCarDialog.class) != null));
        Dialog form = dialog(X3BottomCreateCarDialog.class);
        assertTrue(until(host, () -> "CD56EFG".equals(text(form, R.id.tv_title))));
        tap(host, form.findViewById(R.id.ll_car_brand));
        assertTrue(until(host, () -> dialog(X3HomeBrandSelectDialog.class) != null && shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota") != null));
        tap(host, itemOf(shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), "Toyota")));
        assertTrue(until(host, () -> dialog(X3HomeStyleSelectDialog.class) != null && shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris") != null));
        tap(host, itemOf(shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), "Yaris")));
        assertTrue(until(host, () -> "Toyota Yaris".equals(text(form, R.id.et_car_brand))));
        type(form.findViewById(R.id.et_car_name), "Morgan");
        // startToGroundPush ignores a call within 500 ms of the last tap (X3Utils.isFastClick): on a device the
        // save, avatar upload and portrait calls take longer than that; the stand-in on 127.0.0.1 answers at once,
        // so the device's network time is let pass on the main thread before the answers are handled.
        Thread.sleep(600);
        Device.onMain(() -> form.findViewById(R.id.btn_next).performClick());
        Device.onMain(() -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        long id = host.device.top().getIntent().getLongExtra("receiveBaseId", 0);
        assertTrue(id > 0);
        assertTrue(create.isFinishing());
        JsonObject saved = JobSteps.api(host, "GET", "mechanic/receive/getReceiveBase?id=" + id, null);
        assertEquals("Toyota", saved.get("carBrandName").getAsString());
        assertEquals("Yaris", saved.get("carStyleName").getAsString());
        assertEquals("Morgan", saved.get("lastName").getAsString());

        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(host, () -> shown(list, "CD56EFG") != null));
        tap(host, itemOf(shown(list, "CD56EFG")));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity && host.device.top() != null
                && host.device.top().getIntent().getLongExtra("receiveBaseId", 0) == id));

        // the plate comes back from greenDAO the next time
        Activity again = host.start("createVehicleReceipt");
        assertTrue(until(host, () -> shown(again.findViewById(R.id.rlv_number), "CD56EFG") != null));
    }

    @Test
    public void anEmptyPlateLeavesTheCreateButtonDisabled() throws Exception {
        assertTrue(host.login());
        Activity create = host.start("createVehicleReceipt");
        assertFalse(create.findViewById(R.id.btn_creat).isEnabled());

        type(create.findViewById(R.id.et_car_num), "A1");
        assertTrue(create.findViewById(R.id.btn_creat).isEnabled());
        type(create.findViewById(R.id.et_car_num), " ");
        assertFalse(create.findViewById(R.id.btn_creat).isEnabled());
    }

    private void type(android.view.View field, String text) throws Exception {
        Device.onMain(() -> ((EditText) field).setText(text));
        host.device.settle();
    }

    private static String text(Dialog dialog, int id) {
        return Device.onMain(() -> ((TextView) dialog.findViewById(id)).getText().toString());
    }
}
