/*
 * Checks the service-order hub X3ServiceInfoActivity, opened through J3Hub.open on orders made by
 * J3Hub.createOrder, which saves a Ford Focus with the given plate, names and a fixed mobile. Each
 * test logs in first and clicks through J3Hub.click, so the screens and their HTTP calls settle
 * before any view is read. Screen texts come from Device.texts and dialog texts from the latest
 * Robolectric dialog, and tab order is compared by filtering texts down to TABS. The tab tests go
 * through X3ServiceTabsSettingActivity and back, while the rest use pickers and dialogs on the hub
 * itself.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceTabsSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** J3: the service-order hub opened by its route with an order made through the stand-in. */
public class J3ServiceHubTest extends OnExampleHost {
    /**
     * The hub's tab titles in the order shown. Filtering a screen's texts to these keeps that
     * order, so one list compare checks both which tabs show and in what order.
     */
    private static final List<String> TABS = List.of("Pre-check", "Inspection", "Work", "Quote", "Quality check", "Test drive");

    @Test
    public void anOrderOpensWithItsHeaderOwnerTabsAndStatusTimeline() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "AB12CDE", "Ann", "Lee"));

        assertTrue(hub instanceof X3ServiceInfoActivity);
        List<String> texts = Device.texts(hub);
        // The plate is the first visible text in layout order.
        assertEquals("AB12CDE", texts.get(0));
        assertTrue(texts.contains("Ford Focus"));
        assertEquals(TABS, texts.stream().filter(TABS::contains).toList());

        // rl_user reveals the owner's name and the mobile number that createOrder saved.
        J3Hub.click(host, hub.findViewById(R.id.rl_user));
        assertTrue(Device.texts(hub).contains("Ann Lee"));
        assertTrue(Device.texts(hub).contains("07700900123"));

        // iv_ai opens the status timeline dialog; the assertion message prints all texts seen if
        // an entry is missing.
        J3Hub.click(host, hub.findViewById(R.id.iv_ai));
        List<String> timeline = J3Hub.dialogTexts();
        assertTrue(timeline.toString(), timeline.contains("Car received") && timeline.contains("Car details saved"));
    }

    @Test
    public void aTabHiddenInTheSettingsDisappearsFromTheHub() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "CD34EFG", "Bo", "Ng"));

        Activity settings = J3Hub.click(host, hub.findViewById(R.id.ll_edite_nav));
        assertTrue(settings instanceof X3ServiceTabsSettingActivity);
        RecyclerView rows = settings.findViewById(R.id.rlv_order);
        // J3Hub.row finds the settings row whose texts include Quote, and its switch turns that
        // tab off; going back must return to the same hub, which then lacks Quote while the other
        // five keep their order.
        View quote = J3Hub.row(rows, "Quote");
        J3Hub.click(host, quote.findViewById(R.id.iv_switch));
        J3Hub.click(host, settings.findViewById(R.id.iv_back));

        assertTrue(host.device.top() == hub);
        List<String> texts = Device.texts(hub);
        assertFalse(texts.contains("Quote"));
        assertEquals(List.of("Pre-check", "Inspection", "Work", "Quality check", "Test drive"), texts.stream().filter(TABS::contains).toList());
    }

    @Test
    public void onlyTabCannotBeSwitchedOffAndTheToastSaysSo() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "EF56GHJ", "Cy", "Ho"));
        Activity settings = J3Hub.click(host, hub.findViewById(R.id.ll_edite_nav));
        RecyclerView rows = settings.findViewById(R.id.rlv_order);
        // Switches off every tab after the first, five of six, then tries Pre-check, the only one
        // still on. That last switch is refused with the tips toast, and the hub keeps just
        // Pre-check.
        for (String tab : TABS.subList(1, TABS.size())) {
            J3Hub.click(host, J3Hub.row(rows, tab).findViewById(R.id.iv_switch));
        }
        J3Hub.click(host, J3Hub.row(rows, "Pre-check").findViewById(R.id.iv_switch));

        assertEquals(hub.getString(R.string.x3_service_tabs_order_tips), J3Hub.lastToast());
        J3Hub.click(host, settings.findViewById(R.id.iv_back));
        assertEquals(List.of("Pre-check"), Device.texts(hub).stream().filter(TABS::contains).toList());
    }

    @Test
    public void aCollectionTimeSetIsShownAfterReopening() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "GH78JKL", "Di", "Oz");
        Activity hub = J3Hub.open(host, order);
        TextView label = hub.findViewById(R.id.tv_hand_time_label);
        // With no collection time set, the label shows the no-date string.
        assertEquals(hub.getString(R.string.x3_handle_car_no_date), label.getText().toString());

        J3Hub.click(host, hub.findViewById(R.id.tv_hand_time_op));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker at once stores its preset time, so the label only has to differ
        // from the no-date text.
        J3Hub.click(host, picker.findViewById(R.id.rtv_ok));
        String shown = label.getText().toString();
        assertFalse(shown.equals(hub.getString(R.string.x3_handle_car_no_date)));

        J3Hub.click(host, hub.findViewById(R.id.iv_back));
        // Going back and reopening builds a new hub object, which must read the stored time back
        // and offer the modify label.
        Activity again = J3Hub.open(host, order);
        assertFalse(again == hub);
        assertEquals(shown, ((TextView) again.findViewById(R.id.tv_hand_time_label)).getText().toString());
        assertEquals(again.getString(R.string.x3_modify_label), ((TextView) again.findViewById(R.id.tv_hand_time_op)).getText().toString());
    }

    @Test
    public void aCollectionTimeInAnotherYearCanBeChangedAgain() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "LM12NPQ", "Fa", "Gu");
        // The time is set through the API in the year after the current one, before the hub opens;
        // %20 is the encoded space between date and time.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        J3Hub.call(host, "GET", "mechanic/receive/updatePredictCollectionTime?receiveBaseId=" + order.get("receiveBaseId").getAsLong()
                + "&predictCollectionTime=" + nextYear + "-01-15%2010:00", null); // set on another device of the store
        Activity hub = J3Hub.open(host, order);
        assertTrue(((TextView) hub.findViewById(R.id.tv_hand_time_label)).getText().toString().contains(String.valueOf(nextYear)));

        J3Hub.click(host, hub.findViewById(R.id.tv_hand_time_op));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker must still open for a time outside the current year, and confirming it must
        // keep that year in the label.
        assertTrue(picker.isShowing());
        J3Hub.click(host, picker.findViewById(R.id.rtv_ok));
        assertTrue(((TextView) hub.findViewById(R.id.tv_hand_time_label)).getText().toString().contains(String.valueOf(nextYear)));
    }

    @Test
    public void followUpStaffChosenInTheDialogShowOnTheHub() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, J3Hub.createOrder(host, "JK90LMN", "Ed", "Fu"));
        // On a new order the add-staff row is visible.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rll_add_staff).getVisibility());

        J3Hub.click(host, hub.findViewById(R.id.rll_add_staff));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView staff = dialog.findViewById(R.id.rlv_staff);
        // Ticking one staff row and then affirming closes the dialog and shows that name in the
        // single-staff slot.
        J3Hub.click(host, J3Hub.row(staff, "Sam Patel"));
        J3Hub.click(host, dialog.findViewById(R.id.rv_affirm));

        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_staff_info_show).getVisibility());
        assertEquals("Sam Patel", ((TextView) hub.findViewById(R.id.tv_one_staff_name)).getText().toString());
    }
}
