/*
 * Drives the service-order create screens through their real views and checks each result against
 * the host's API. Each test logs in, starts a screen by route, types and taps through JobSteps and
 * the private helpers, and waits with until for dialogs, screens or texts that appear once calls
 * return. Orders are read back with a GET of mechanic/receive/getReceiveBase, using the
 * receiveBaseId extra of the hub screen X3ServiceInfoActivity. pickModel and pickInPickers walk
 * the brand dialog and then the style dialog, pickPicture drives the picture dialog, and type sets
 * text on the main thread and then settles the device.
 */
package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.dialog;
import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static com.belvivia.mechanic_base.jobs.JobSteps.tap;
import static com.belvivia.mechanic_base.jobs.JobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3AiCreateCarActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3CreateServiceActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J2: creating a service order from a typed plate and the car form, or by hand on the camera-first form; editing its car. */
public class J2CreateServiceOrderTest extends OnExampleHost {

    /**
     * Robolectric grants these on the application shadow before every test in the class, so a
     * screen's permission check finds them already granted.
     */
    @Before
    public void allowCameraAndMicrophone() {
        // the user lets the camera-first create use the camera and microphone it asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void aTypedPlateAndTheCarFormCreateAnOrderThatTheListShowsAndTheHubOpens() throws Exception {
        assertTrue(host.login());
        Activity create = host.start("createVehicleReceipt");
        assertTrue(create instanceof X3CreateServiceActivity);
        // Typed in lower case on purpose: the car form's title shows it upper-cased, so cd56efg is
        // expected back as CD56EFG.
        type(create.findViewById(R.id.et_car_num), "cd56efg");
        tap(host, create.findViewById(R.id.btn_creat));

        // The create button opens the car form as a dialog over the same screen, so the wait looks
        // among shown dialogs rather than at the top activity.
        assertTrue(until(host, () -> dialog(X3BottomCreateCarDialog.class) != null));
        Dialog form = dialog(X3BottomCreateCarDialog.class);
        assertTrue(until(host, () -> "CD56EFG".equals(text(form, R.id.tv_title))));
        // the order asks for the car picture: its row is there, and a picture before a model sends the user to the model
        assertTrue(Device.onMain(() -> form.findViewById(R.id.rl_one).isShown()));
        // With no model chosen, the picture tap only raises the select-style hint, which is
        // compared with the latest toast.
        tap(host, form.findViewById(R.id.ll_car_pic));
        assertEquals(create.getString(R.string.x3_home_car_select_style_ck), J3Hub.lastToast());
        // the user lets the picture picker that a model opens read the pictures it downloads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // No model row is tapped first, so the brand picker is expected to open on its own after
        // the refused picture tap.
        pickInPickers("Toyota", "Yaris");
        // The picked brand and style are joined with one space in the brand field.
        assertTrue(until(host, () -> "Toyota Yaris".equals(text(form, R.id.et_car_brand))));
        // the new model opens the picture picker by itself
        assertTrue(until(host, () -> dialog(X3BottomHomeCarPicAndColorDialog.class) != null
                && ((ViewGroup) dialog(X3BottomHomeCarPicAndColorDialog.class).findViewById(R.id.rlv_pic)).getChildCount() > 1));
        // The picture list must hold more than one child before its first entry is tapped; v_pic
        // turning visible shows that the choice took.
        tap(host, ((ViewGroup) dialog(X3BottomHomeCarPicAndColorDialog.class).findViewById(R.id.rlv_pic)).getChildAt(0));
        assertTrue(until(host, () -> form.findViewById(R.id.v_pic).getVisibility() == View.VISIBLE));
        type(form.findViewById(R.id.et_car_name), "Morgan");
        // no wait after Next: the stand-in answers at once and the hub must still open; Next's own
        // X3Utils.isFastClick guard lets the tap through, its last call being before the model taps (600 ms each)
        host.device.click(form.findViewById(R.id.btn_next));

        // Next saves the order and opens the hub; its receiveBaseId extra must be positive, the
        // create screen must be finishing, and the id is then used for the API read-back.
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        long id = host.device.top().getIntent().getLongExtra("receiveBaseId", 0);
        assertTrue(id > 0);
        assertTrue(create.isFinishing());
        // Reading back through the API checks what was stored rather than what the screen shows:
        // the picked brand and style and the typed last name.
        JsonObject saved = JobSteps.api(host, "GET", "mechanic/receive/getReceiveBase?id=" + id, null);
        assertEquals("Toyota", saved.get("carBrandName").getAsString());
        assertEquals("Yaris", saved.get("carStyleName").getAsString());
        assertEquals("Morgan", saved.get("lastName").getAsString());

        // The list must show the new plate, and tapping its row must open the hub on the same id
        // that Next produced.
        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(host, () -> shown(list, "CD56EFG") != null));
        tap(host, itemOf(shown(list, "CD56EFG")));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity && host.device.top() != null
                && host.device.top().getIntent().getLongExtra("receiveBaseId", 0) == id));

        // the plate comes back from greenDAO the next time
        Activity again = host.start("createVehicleReceipt");
        // rlv_number lists plates already used, and the new plate must reappear there on a fresh
        // create screen.
        assertTrue(until(host, () -> shown(again.findViewById(R.id.rlv_number), "CD56EFG") != null));
    }

    @Test
    public void anEmptyPlateLeavesTheCreateButtonDisabled() throws Exception {
        assertTrue(host.login());
        Activity create = host.start("createVehicleReceipt");
        // The button starts disabled with nothing typed; one non-blank character enables it, and a
        // single space disables it again, so blank text counts as empty.
        assertFalse(create.findViewById(R.id.btn_creat).isEnabled());

        type(create.findViewById(R.id.et_car_num), "A1");
        assertTrue(create.findViewById(R.id.btn_creat).isEnabled());
        type(create.findViewById(R.id.et_car_num), " ");
        assertFalse(create.findViewById(R.id.btn_creat).isEnabled());
    }

    @Test
    public void theListsPlusCreatesAnOrderByHandThatTheHubOpens() throws Exception {
        assertTrue(host.login());
        Activity list = host.start("jumpVehicleReceiptList");
        tap(host, list.findViewById(R.id.iv_add)); // asks for the camera and microphone, then fetches the form's config
        // The plus opens the camera-first form X3AiCreateCarActivity rather than the plate screen.
        assertTrue(until(host, () -> host.device.top() instanceof X3AiCreateCarActivity));
        Activity form = host.device.top();
        type(form.findViewById(R.id.et_car_num), "EF78GHJ");
        pickModel(form.findViewById(R.id.ll_car_brand), "Toyota", "Yaris");
        tap(host, ((ViewGroup) form.findViewById(R.id.rlv_fuel_type)).getChildAt(0)); // Petrol, from the config
        // Confirming the time picker straight away keeps its preset value, so the stored
        // production date is checked only by its suffix, whatever year it holds.
        tap(host, form.findViewById(R.id.ll_time));
        tap(host, dialog(X3HomeTimeSelectDialog2.class).findViewById(R.id.tv_affirm));
        type(form.findViewById(R.id.et_miles), "12000");

        // the config asks for the car picture: without it nothing is saved
        tap(host, form.findViewById(R.id.tv_normal_create));
        // With no picture, the save tap leaves the form in place: the very same activity object
        // must still be on top.
        assertTrue(host.device.top() == form);
        pickPicture(form);
        tap(host, form.findViewById(R.id.tv_normal_create));

        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        long id = host.device.top().getIntent().getLongExtra("receiveBaseId", 0);
        JsonObject saved = JobSteps.api(host, "GET", "mechanic/receive/getReceiveBase?id=" + id, null);
        // Each stored field traces back to an input: the typed plate and miles, the picked style,
        // fuelType 1 from the first fuel row, and a colour id above zero from the picture.
        assertEquals("EF78GHJ", saved.get("carNum").getAsString());
        assertEquals("Yaris", saved.get("carStyleName").getAsString());
        assertEquals(1, saved.get("fuelType").getAsInt());
        assertEquals("12000", saved.get("estimateCurrentMiles").getAsString());
        assertTrue(saved.get("carProductionDate").getAsString().endsWith("-06-01 00:00:00"));
        assertTrue(saved.get("colorId").getAsLong() > 0);
    }

    @Test
    public void editingTheCarFromTheHubShowsTheChangeThere() throws Exception {
        assertTrue(host.login());
        // The order is made directly through the API with the ids the hub shows as Ford Focus, so
        // a switch to Toyota Yaris is visible as a change.
        JsonObject order = J3Hub.call(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"GH90JKL\",\"carBrandId\":1,"
                + "\"carStyleId\":11,\"carTypeId\":111,\"fuelType\":1,\"carProductionDate\":\"2019-06-01 00:00:00\","
                + "\"estimateCurrentMiles\":\"30000\",\"colorId\":2,\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        Activity hub = J3Hub.open(host, order);
        assertTrue(shown(hub, "Ford Focus") != null);

        // iv_right opens the camera-first form prefilled from the order, so the saved 30000 shows
        // with its km unit.
        tap(host, hub.findViewById(R.id.iv_right));
        assertTrue(until(host, () -> host.device.top() instanceof X3AiCreateCarActivity));
        Activity form = host.device.top();
        assertTrue(shown(form, "30000km") != null);
        pickModel(form.findViewById(R.id.ll_car_brand), "Toyota", "Yaris");
        pickPicture(form); // a new model clears the old picture
        tap(host, form.findViewById(R.id.tv_normal_create));

        // Saving returns to the existing hub object, which must then show the new model; the
        // stored style name must match it.
        assertTrue(until(host, () -> host.device.top() == hub && shown(hub, "Toyota Yaris") != null));
        assertEquals("Yaris", JobSteps.api(host, "GET", "mechanic/receive/getReceiveBase?id=" + order.get("receiveBaseId").getAsLong(), null)
                .get("carStyleName").getAsString());
    }

    @Test
    public void aPlateWithAnOrderInTheShopOpensThatOrder() throws Exception {
        assertTrue(host.login());
        // An order for this plate exists before the create screen is used, so the create tap finds
        // it.
        JsonObject order = J3Hub.call(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"JK12LMN\",\"carBrandId\":1,"
                + "\"carStyleId\":11,\"carTypeId\":111,\"fuelType\":1,\"carProductionDate\":\"2019-06-01 00:00:00\","
                + "\"estimateCurrentMiles\":\"30000\",\"colorId\":2,\"firstName\":\"Ann\",\"lastName\":\"Lee\"}");
        Activity create = host.start("createVehicleReceipt");
        type(create.findViewById(R.id.et_car_num), "JK12LMN");
        // A plate that already has an order in the shop opens the hub on that order's id and
        // finishes the create screen.
        tap(host, create.findViewById(R.id.btn_creat));

        // the order in the shop opens at once, not the pick-up list
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        assertEquals(order.get("receiveBaseId").getAsLong(), host.device.top().getIntent().getLongExtra("receiveBaseId", 0));
        assertTrue(create.isFinishing());
    }

    /** Taps the model row, then the brand and the style in the pickers it opens. */
    private void pickModel(View row, String brand, String style) throws Exception {
        tap(host, row);
        pickInPickers(brand, style);
    }

    /** Taps the brand and the style in the model pickers. */
    private void pickInPickers(String brand, String style) throws Exception {
        // The brand dialog must show the brand text before its row is tapped; the style dialog
        // opens next and is waited for in the same way.
        assertTrue(until(host, () -> dialog(X3HomeBrandSelectDialog.class) != null && shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), brand) != null));
        tap(host, itemOf(shown(dialog(X3HomeBrandSelectDialog.class).getWindow().getDecorView(), brand)));
        assertTrue(until(host, () -> dialog(X3HomeStyleSelectDialog.class) != null && shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), style) != null));
        tap(host, itemOf(shown(dialog(X3HomeStyleSelectDialog.class).getWindow().getDecorView(), style)));
    }

    /** Opens the car-picture picker of the camera-first form and takes its first colour. */
    private void pickPicture(Activity form) throws Exception {
        tap(host, form.findViewById(R.id.ll_car_pic));
        assertTrue(until(host, () -> dialog(X3BottomHomeCarPicAndColorDialog.class) != null
                && ((ViewGroup) dialog(X3BottomHomeCarPicAndColorDialog.class).findViewById(R.id.rlv_pic)).getChildCount() > 1));
        tap(host, ((ViewGroup) dialog(X3BottomHomeCarPicAndColorDialog.class).findViewById(R.id.rlv_pic)).getChildAt(0));
        assertTrue(until(host, () -> form.findViewById(R.id.v_pic).getVisibility() == View.VISIBLE));
    }

    private void type(android.view.View field, String text) throws Exception {
        // setText runs on the main thread, which owns the views; settle then lets the work the
        // change triggers finish, such as the create button's enabled state, before the caller
        // checks views.
        Device.onMain(() -> ((EditText) field).setText(text));
        host.device.settle();
    }

    private static String text(Dialog dialog, int id) {
        // Reads on the main thread and returns a String; the view with this id must be a TextView
        // inside the dialog.
        return Device.onMain(() -> ((TextView) dialog.findViewById(id)).getText().toString());
    }
}
