/*
 * Covers the used-car intake from the create screen opened by route. A typed plate either opens
 * the entry form for a car known from a reception, or, for a car already stocked, shows a stock
 * dialog over the create screen. A filled entry form saves a used-car record and opens that
 * record's web page. Backend records are seeded with JobSteps.api before the screens run, and
 * results are read back through the same API. typeAndCreate waits for a different activity to come
 * on top and returns it, so it suits only plates that lead to a new screen.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3CreateUsedCarServiceActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarEntryInformationDetailActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarSelectedCarConfigActivity;
import com.belvivia.mechanic_base.widget.X3UsedCarStockInfoDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomRegisterDateDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomSelectedOpDialog;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J18: the host opens the used-car entry; a plate typed there loads the car into the entry form, which stocks it. */
public class J18UsedCarTest extends OnExampleHost {

    @Before
    public void logIn() throws Exception {
        assertTrue(host.login());
    }

    private Activity openCreate() throws Exception {
        // The create screen is opened by its router path on the main thread, the way the host
        // opens it, not by an explicit intent.
        Device.onMain(() -> ARouter.getInstance().build("/base/X3CreateUsedCarServiceActivity").navigation());
        Activity create = host.device.settle();
        assertTrue(create instanceof X3CreateUsedCarServiceActivity);
        return create;
    }

    private Activity typeAndCreate(String plate) throws Exception {
        return typeAndCreate(openCreate(), plate);
    }

    private Activity typeAndCreate(Activity create, String plate) throws Exception {
        EditText field = create.findViewById(R.id.et_car_num);
        Device.onMain(() -> field.setText(plate));
        JobSteps.tap(host, create.findViewById(R.id.btn_creat));
        // Waits until the Create tap has put another activity on top; if the tap opens nothing, as
        // in the stock-dialog case, this assertion fails.
        assertTrue(JobSteps.until(host, () -> host.device.top() != create));
        return host.device.top();
    }

    @Test
    public void aPlateOfAKnownCarOpensTheEntryFormWithItsDetails() throws Exception {
        // Seeds a reception for the plate with brand id 1 and style id 11, the ids the backend
        // resolves to the brand name the last assertion expects.
        JobSteps.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"J18CAR\",\"carVin\":\"WF0XXXGCDX1234567\",\"carBrandId\":1,\"carStyleId\":11}");

        Activity create = openCreate();
        // three spaces are no plate: Create is disabled, and a tap on it opens nothing
        Device.onMain(() -> ((EditText) create.findViewById(R.id.et_car_num)).setText("   "));
        // Blank text counts as no plate. The button is disabled, and the tap that follows leaves
        // the same activity on top.
        assertFalse(create.findViewById(R.id.btn_creat).isEnabled());
        assertSame(create, JobSteps.tap(host, create.findViewById(R.id.btn_creat)));

        Activity entry = typeAndCreate(create, "J18CAR");

        assertTrue(entry instanceof X3UsedCarEntryInformationDetailActivity);
        // The typed plate reaches the entry form as the "vinResult" extra.
        assertEquals("J18CAR", entry.getIntent().getStringExtra("vinResult"));
        TextView brandStyle = entry.findViewById(R.id.tv_brand_style);
        // The text itself is the failure message, so a wrong brand/style string is shown when the
        // prefix check fails.
        assertTrue(brandStyle.getText().toString(), brandStyle.getText().toString().startsWith("Ford/"));
    }

    @Test
    public void aPlateOfAUsedCarInStockShowsItInsteadOfANewEntry() throws Exception {
        // as the entry form saves a used car (usedCar/saveOrUpdateUsedCar)
        JobSteps.api(host, "POST", "usedCar/saveOrUpdateUsedCar", "{\"vin\":\"WF0XXXGCDX7654321\",\"carNum\":\"J18STOCK\","
                + "\"carBrandName\":\"Ford\",\"carStyleName\":\"Focus\",\"dashboardMileage\":42000}");

        // The steps are spelled out instead of calling typeAndCreate, since the create screen
        // stays on top here and that helper would fail waiting for a new screen.
        Activity create = openCreate();
        EditText field = create.findViewById(R.id.et_car_num);
        Device.onMain(() -> field.setText("J18STOCK"));
        JobSteps.tap(host, create.findViewById(R.id.btn_creat));

        assertTrue(JobSteps.until(host, () -> ShadowDialog.getLatestDialog() instanceof X3UsedCarStockInfoDialog));
        // The dialog opens over the create screen; no entry form was started for a stocked car.
        assertTrue(host.device.top() == create);
        Dialog stock = ShadowDialog.getLatestDialog();
        assertEquals("WF0XXXGCDX7654321", ((TextView) stock.findViewById(R.id.tv_vin)).getText().toString());
        // The stocked record's mileage is shown as plain digits, with no unit or grouping.
        assertEquals("42000", ((TextView) stock.findViewById(R.id.tv_stock_mile)).getText().toString());
    }

    /** Taps a picker row of the entry form and, in its bottom sheet, the option with this label. */
    private void pick(Activity entry, int row, String label) throws Exception {
        J3Hub.click(host, entry.findViewById(row));
        Dialog sheet = JobSteps.dialog(X3BottomSelectedOpDialog.class);
        // itemOf targets the clickable row that holds the label inside the sheet's decor view.
        J3Hub.click(host, JobSteps.itemOf(JobSteps.shown(sheet.getWindow().getDecorView(), label)));
    }

    /** Taps a date row of the entry form and confirms the month its wheel shows. */
    private void pickDate(Activity entry, int row) throws Exception {
        J3Hub.click(host, entry.findViewById(row));
        // rtv_ok confirms whatever month the wheel starts on, so the form gets the dialog's
        // default date.
        J3Hub.click(host, JobSteps.dialog(X3BottomRegisterDateDialog.class).findViewById(R.id.rtv_ok));
    }

    @Test
    public void theFilledEntryFormStocksTheCarAndOpensItsPage() throws Exception {
        JobSteps.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"J18SAVE\",\"carVin\":\"WF0XXXGCDX1111111\",\"carBrandId\":1,\"carStyleId\":11}");
        Activity entry = typeAndCreate("J18SAVE");
        Device.onMain(() -> {
            ((EditText) entry.findViewById(R.id.et_input_inner_code)).setText("s18");
            ((EditText) entry.findViewById(R.id.tv_odometer_mile)).setText("42000");
        });
        // Both dates and every picker row are filled before saving, giving the form a complete set
        // of values to submit.
        pickDate(entry, R.id.rl_first_register);
        pickDate(entry, R.id.rl_manufacture_date);
        pick(entry, R.id.rl_energy_type, "Diesel");
        pick(entry, R.id.rl_emission_standards, "Euro 6");
        pick(entry, R.id.rl_key_count, "2");
        pick(entry, R.id.rl_transfer_count, "1");
        pick(entry, R.id.rl_car_color, "Blue");
        pick(entry, R.id.rl_loss_percent, "Good");
        pick(entry, R.id.rl_seat_count, "5");
        // the configuration picker, from the form's "add" tag
        View add = JobSteps.shown(entry.findViewById(R.id.flt_car_config), entry.getString(R.string.used_car_add_config));
        // The tag's text sits inside a clickable parent, so the click goes to the parent.
        Activity config = J3Hub.click(host, (View) add.getParent());
        assertTrue(config instanceof X3UsedCarSelectedCarConfigActivity);
        J3Hub.click(host, (View) JobSteps.shown(config, "ABS").getParent());
        // The configuration screen's create button returns to the same entry form, which now
        // carries the chosen tag.
        assertTrue(J3Hub.click(host, config.findViewById(R.id.btn_create)) == entry);

        Activity page = J3Hub.click(host, entry.findViewById(R.id.btn_create));

        // The record is looked up with the plate as the vin parameter, the same value the form
        // received as vinResult.
        JsonObject stocked = JobSteps.api(host, "GET", "usedCar/getUsedCarInfo?vin=J18SAVE", null);
        assertTrue(page instanceof HostScreenActivity.GroundPush);
        // The opened page's path embeds the new record's id, which ties the page to the saved
        // record.
        assertEquals("usedcar/vehicle/index.html?id=" + stocked.get("id").getAsLong(), page.getIntent().getStringExtra("path"));
        // The inner code was typed as lower-case "s18" and comes back upper-cased.
        assertEquals("S18", stocked.get("sn").getAsString());
        assertEquals(42000, stocked.get("dashboardMileage").getAsInt());
        // The "Diesel" label is stored as the code DIESEL.
        assertEquals("DIESEL", stocked.get("energyType").getAsString());
        assertEquals("ABS", stocked.getAsJsonArray("configurationList").get(0).getAsJsonObject().get("code").getAsString());
    }

    @Test
    public void aConfigurationTagTappedAwayIsNotStocked() throws Exception {
        JobSteps.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"J18TAG\",\"carVin\":\"WF0XXXGCDX2222222\",\"carBrandId\":1,\"carStyleId\":11}");
        Activity entry = typeAndCreate("J18TAG");
        Device.onMain(() -> {
            ((EditText) entry.findViewById(R.id.et_input_inner_code)).setText("t18");
            ((EditText) entry.findViewById(R.id.tv_odometer_mile)).setText("1000");
        });
        pickDate(entry, R.id.rl_first_register);
        pickDate(entry, R.id.rl_manufacture_date);
        pick(entry, R.id.rl_energy_type, "Diesel");
        pick(entry, R.id.rl_emission_standards, "Euro 6");
        pick(entry, R.id.rl_key_count, "2");
        pick(entry, R.id.rl_transfer_count, "1");
        pick(entry, R.id.rl_car_color, "Blue");
        pick(entry, R.id.rl_loss_percent, "Good");
        pick(entry, R.id.rl_seat_count, "5");
        View add = JobSteps.shown(entry.findViewById(R.id.flt_car_config), entry.getString(R.string.used_car_add_config));
        Activity config = J3Hub.click(host, (View) add.getParent());
        J3Hub.click(host, (View) JobSteps.shown(config, "ABS").getParent());
        // Two tags are chosen; the form's own tag is then tapped to remove one, so exactly one
        // should be stocked.
        J3Hub.click(host, (View) JobSteps.shown(config, "Airbags").getParent());
        assertTrue(J3Hub.click(host, config.findViewById(R.id.btn_create)) == entry);
        // a tap on a chosen tag takes it off the form
        J3Hub.click(host, (View) JobSteps.shown(entry.findViewById(R.id.flt_car_config), "ABS").getParent());

        J3Hub.click(host, entry.findViewById(R.id.btn_create));

        JsonObject stocked = JobSteps.api(host, "GET", "usedCar/getUsedCarInfo?vin=J18TAG", null);
        // One entry, the one left on the form: a tag removed on the form is dropped from what is
        // saved.
        assertEquals(1, stocked.getAsJsonArray("configurationList").size());
        assertEquals("AIRBAGS", stocked.getAsJsonArray("configurationList").get(0).getAsJsonObject().get("code").getAsString());
    }
}
