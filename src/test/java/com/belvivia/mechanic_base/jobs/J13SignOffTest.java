/*
 * Covers the hub's first-check signature flow and the screen for services not done.
 * orderWithFirstCheck posts a first-check remark so the first-check tab has a row with a tip,
 * openSignScreen goes from that row through a confirm dialog to the signature screen, and draw
 * feeds one stroke of touch events into the pad. The signature tests depend on that order of
 * setup, since the tip row is looked for only after the remark is saved. The services-not-done
 * test instead builds two works, completes one and closes the order before opening the hub, so the
 * hub starts with a count to clear.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceSignActivity;
import com.belvivia.mechanic_base.mvp.view.service.X3ConvertInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** J13: the customer's signature and the services not done, from the hub. */
public class J13SignOffTest extends OnExampleHost {

    /** A first check with a remark saved as J4's screen saves it, so the first-check tab offers the signature. */
    private JsonObject orderWithFirstCheck(String plate) throws Exception {
        JsonObject order = J3Hub.createOrder(host, plate, "Kim", "Lo");
        // The body is a one-element list: one system holding one item with one answer, which is
        // the remark text.
        J3Hub.call(host, "POST", "mechanic/receive/saveDetectionFirstInfoNew_V0915?receiveBaseId=" + order.get("receiveBaseId").getAsLong(),
                "[{\"questionToSystemSn\":\"sys_remark_001\",\"toSystem\":\"Remarks\",\"questionToItemDetectionFirstVOList\":[{\"itemName\":\"Remarks\","
                        + "\"questionList\":[{\"answer\":\"Scratch on the rear bumper\"}]}]}]");
        return order;
    }

    private Activity openSignScreen(Activity hub) throws Exception {
        RecyclerView first = hub.findViewById(R.id.x3_csl_fragment_first).findViewById(R.id.rlv_alone);
        // The tip row is found by containing the ll_tip view rather than by its text.
        J3Hub.click(host, J3Hub.rowWith(first, R.id.ll_tip));
        // The tip row opens a confirm dialog; its affirm button leads to the signature screen,
        // which the next line checks.
        Activity sign = J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm));
        assertTrue(sign instanceof X3ServiceSignActivity);
        return sign;
    }

    private static void draw(View pad) {
        Device.onMain(() -> {
            // All four events share the down time t and step their event times by 20 ms, so the
            // pad sees one continuous stroke from (40,60) through two moves to (260,100).
            long t = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 60, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 90, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 200, 70, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 260, 100, 0));
        });
    }

    @Test
    public void aSignatureDrawnAndSavedShowsTheOrderSignedOnTheHub() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, orderWithFirstCheck("SG13AAA"));
        Activity sign = openSignScreen(hub);

        draw(sign.findViewById(R.id.ppv_sign));
        J3Hub.click(host, sign.findViewById(R.id.tv_save));
        // Saving a drawn signature asks for confirmation; affirming returns to the hub screen.
        Activity back = J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm));

        assertTrue(back instanceof X3ServiceInfoActivity);
        RecyclerView first = hub.findViewById(R.id.x3_csl_fragment_first).findViewById(R.id.rlv_alone);
        View signRow = J3Hub.rowWith(first, R.id.iv_sign);
        // Once signed, the row holding the sign image has its tip hidden.
        assertEquals(View.GONE, signRow.findViewById(R.id.ll_tip).getVisibility());
        J3Hub.click(host, signRow);
        // Tapping the signed row again only shows the repeat toast.
        assertEquals(hub.getString(R.string.x3_alone_sign_repeat), J3Hub.lastToast());
    }

    @Test
    public void savingWithNothingDrawnDoesNothing() throws Exception {
        assertTrue(host.login());
        Activity hub = J3Hub.open(host, orderWithFirstCheck("SG13BBB"));
        Activity sign = openSignScreen(hub);
        // Counts the dialogs shown so far, so a confirm dialog from either save below would raise
        // the count.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Saving an empty pad leaves the sign screen in front.
        assertTrue(J3Hub.click(host, sign.findViewById(R.id.tv_save)) == sign);
        draw(sign.findViewById(R.id.ppv_sign));
        // Reset clears the stroke just drawn, so the second save is again on an empty pad.
        J3Hub.click(host, sign.findViewById(R.id.tv_reset));
        assertTrue(J3Hub.click(host, sign.findViewById(R.id.tv_save)) == sign);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        J3Hub.click(host, sign.findViewById(R.id.iv_back));
        RecyclerView first = hub.findViewById(R.id.x3_csl_fragment_first).findViewById(R.id.rlv_alone);
        // The tip is still visible after going back, so no signature was stored.
        assertEquals(View.VISIBLE, J3Hub.rowWith(first, R.id.ll_tip).findViewById(R.id.ll_tip).getVisibility());
    }

    @Test
    public void reasonsForServicesNotDoneAreSavedAndTheHubCountsThem() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "CV13AAA", "Max", "Ng");
        // Two works of type 102 are made: one with the oil service and one with wash and brake.
        long oil = J3Hub.createWork(host, order, 102, "SV-OIL");
        J3Hub.createWork(host, order, 102, "SV-WASH", "SV-BRAKE");
        // Completing only the oil work and then closing the order leaves two services not done,
        // which is the 2 the hub shows.
        J3Hub.call(host, "GET", "mechanic/completeWorkBase?id=" + oil, null);
        J3Hub.call(host, "GET", "order/closeReceiveBase?receiveBaseId=" + order.get("receiveBaseId").getAsLong(), null);
        Activity hub = J3Hub.open(host, order);
        assertEquals(hub.getString(R.string.x3_convert_add_reason), J3Hub.texts(hub.findViewById(R.id.tv_convert_car)).get(0));
        assertEquals("2", J3Hub.texts(hub.findViewById(R.id.rtv_un_count)).get(0));

        Activity convert = J3Hub.click(host, hub.findViewById(R.id.rrl_convert_status));
        assertTrue(convert instanceof X3ConvertInfoActivity);
        // The performed label gains the count of done services, 1, and the done list is numbered
        // from 1.
        assertEquals(convert.getString(R.string.x3_convert_perform_label) + " · 1", J3Hub.texts(convert.findViewById(R.id.tv_perform_label)).get(0));
        assertEquals("1.Oil change", J3Hub.texts(convert.findViewById(R.id.tv_perform_infos)).get(0));
        RecyclerView notDone = convert.findViewById(R.id.rlv_perform);
        // Each not-done row is found by its numbered name and given the Not needed reason from its
        // tag list.
        for (String service : List.of("1.Car wash", "2.Brake pads")) {
            View row = J3Hub.row(notDone, service);
            J3Hub.click(host, J3Hub.row(row.findViewById(R.id.tfl_config), "Not needed"));
        }
        J3Hub.click(host, convert.findViewById(R.id.btn_create));
        // Moves the main looper's clock 1100 ms so delayed work after create runs before the hub
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(J3Hub.settle(host) == hub);

        // With a reason for every service not done, both the count badge and the convert entry are
        // hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.rtv_un_count).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rrl_convert_status).getVisibility());
        JsonObject saved = J3Hub.call(host, "GET", "mechanic/receive/getCompleteAndNotList?receiveBaseId=" + order.get("receiveBaseId").getAsLong(), null);
        assertEquals(2, saved.getAsJsonArray("unCompleteList").size());
        // Both not-done entries are stored with the NOT_NEEDED reason code.
        saved.getAsJsonArray("unCompleteList").forEach(e -> assertEquals("NOT_NEEDED", e.getAsJsonObject().get("unCompleteReason").getAsString()));
    }
}
