/*
 * Exercises the order hub's test-drive tab end to end. Each test logs in, creates an order through
 * J3Hub, opens the hub and then the test-car screen from the tab's add icon. passWithMiles holds
 * the shared steps of result dialog, end-time dialog and mileage fields, and reads the latest
 * shown dialog right after each tap, so it must run while the drive screen is in front. The tests
 * check the saved row and the defaults the next drive inherits, the start time saved with
 * right-to-left layout forced, and that a drive without a result and an end time is not saved.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.alone.X3TestCarActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/** J12: a test drive recorded from the hub's test-drive tab. */
public class J12TestDriveTest extends OnExampleHost {

    @Test
    public void aTestDriveRecordedIsListedOnTheHub() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "TD12AAA", "Hal", "Ives"));
        // A new order has no drives yet, so the tab shows its empty text; the list checks below
        // rely on this being the first drive.
        assertTrue(Device.texts(hub).contains(hub.getString(R.string.x3_service_no_test_car)));

        Activity drive = J3Hub.click(host, hub.findViewById(R.id.x3_csl_fragment_test_car_title).findViewById(R.id.iv_add));
        assertTrue(drive instanceof X3TestCarActivity);
        J3Hub.click(host, drive.findViewById(R.id.rl_principal));
        // The staff picker is a dialog, not an activity, so it is taken as the most recently shown
        // dialog right after the tap.
        Dialog staff = ShadowDialog.getLatestDialog();
        J3Hub.click(host, J3Hub.row(staff.findViewById(R.id.rlv_staff), "Jo Evans"));
        J3Hub.click(host, staff.findViewById(R.id.rv_affirm));
        passWithMiles(drive, "12480", "12500");
        Device.onMain(() -> ((EditText) drive.findViewById(R.id.et_remark)).setText("Brakes pull left slightly"));
        Activity back = J3Hub.click(host, drive.findViewById(R.id.btn_create));

        assertTrue(back instanceof X3ServiceInfoActivity);
        RecyclerView list = hub.findViewById(R.id.x3_csl_fragment_test_car).findViewById(R.id.rlv_item);
        // The row title is the test-name string with the number 1 appended, so the first and only
        // drive is found by that exact text.
        List<String> row = J3Hub.texts(J3Hub.row(list, hub.getString(R.string.x3_service_test_name) + 1));
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_test_pass)));
        // Each detail line is the label, a space, the separator character and the value, so the
        // staff line must match exactly for the chosen driver.
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_test_staff) + " \uff1aJo Evans"));
        // Only the end mileage is checked, by suffix; 12500 is the end figure typed through
        // passWithMiles, not the 12480 start.
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.endsWith("\uff1a12500 km")));
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_test_remark) + " \uff1aBrakes pull left slightly"));

        // the next drive starts where this one ended, with the same driver
        Activity next = J3Hub.click(host, hub.findViewById(R.id.x3_csl_fragment_test_car_title).findViewById(R.id.iv_add));
        // A new drive's start mileage is prefilled from the previous drive's end, 12500 here.
        assertEquals("12500", ((EditText) next.findViewById(R.id.et_start_mile)).getText().toString());
        assertTrue(Device.texts(next).contains("Jo Evans"));
    }

    @Test
    public void withRightToLeftLayoutForcedTheDriveIsSavedWithItsStartTimeAsADate() throws Exception {
        ShadowSystemProperties.override("debug.force_rtl", "1"); // developer options: "Force RTL layout direction"
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "TD12CCC", "Lea", "Moss");
        Activity hub = J3Hub.open(host, order);
        Activity drive = J3Hub.click(host, hub.findViewById(R.id.x3_csl_fragment_test_car_title).findViewById(R.id.iv_add));
        passWithMiles(drive, "300", "320");
        assertTrue(J3Hub.click(host, drive.findViewById(R.id.btn_create)) instanceof X3ServiceInfoActivity);

        // The saved drive is read straight from the backend's table query for this order; element
        // 0 of data is the one drive saved.
        JsonObject saved = JobSteps.envelope(host, "GET", "mechanic/receive/getReceiveBaseTableInfo?table=trial_run&receiveBaseId="
                + order.get("receiveBaseId").getAsLong(), null).getAsJsonArray("data").get(0).getAsJsonObject();
        String startTime = saved.get("startTime").getAsString();
        // The start time must come back as four-digit year, month and day joined by dashes, a
        // space, then hours:minutes, even with the layout forced right-to-left.
        assertTrue(startTime, startTime.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void withoutAnEndTimeAndResultTheDriveIsNotSaved() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "TD12BBB", "Ida", "Jay"));
        Activity drive = J3Hub.click(host, hub.findViewById(R.id.x3_csl_fragment_test_car_title).findViewById(R.id.iv_add));
        Device.onMain(() -> {
            ((EditText) drive.findViewById(R.id.et_start_mile)).setText("100");
            ((EditText) drive.findViewById(R.id.et_end_mile)).setText("110");
        });
        // Only mileage is filled, so create must leave the drive screen in front instead of
        // returning to the hub.
        assertTrue(J3Hub.click(host, drive.findViewById(R.id.btn_create)) == drive);

        J3Hub.click(host, drive.findViewById(R.id.tv_cancel));
        // After cancelling, the hub still shows the empty text, which shows no drive was saved.
        assertTrue(Device.texts(hub).contains(hub.getString(R.string.x3_service_no_test_car)));
    }

    /** Picks Pass as the result, confirms the end time offered and types the start and end mileage. */
    private void passWithMiles(Activity drive, String startMile, String endMile) throws Exception {
        // Opens the result picker; the next line picks the pass option from the list in the dialog
        // it shows.
        J3Hub.click(host, drive.findViewById(R.id.rl_test_result));
        J3Hub.click(host, J3Hub.row(ShadowDialog.getLatestDialog().findViewById(R.id.rlv_op), drive.getString(R.string.x3_car_info_test_car_pass)));
        J3Hub.click(host, drive.findViewById(R.id.rl_end_time));
        // Accepts the end time the picker offers without changing it.
        J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok));
        // The mileage fields belong to the drive screen's views, so they are set on the main
        // thread.
        Device.onMain(() -> {
            ((EditText) drive.findViewById(R.id.et_start_mile)).setText(startMile);
            ((EditText) drive.findViewById(R.id.et_end_mile)).setText(endMile);
        });
    }
}
