/*
 * Drives the pre-service inspection under Robolectric. Each test logs in, creates an order through
 * J3Hub and starts a screen with the extras the hub would pass, then taps views and reads their
 * texts through J3Hub and Device. The long test records one item of each kind and saves. It then
 * checks the finish screen and the hub's pre-check tab, and reopens the inspection. The other
 * tests each cover one editor on its own: the note prefill, the damage guard, and deleting
 * valuables after a scroll. open and start share one launch path, and start returns whatever
 * J3Hub.settle reports as the top screen.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.EditeDamageNotifyBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3EditeRichActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3FirstCarInteriorEditeAddActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3FirstAloneActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3FirstBaseInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3FirstEditeCarActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J4: the pre-service inspection of an order, from X3FirstAloneActivity to the hub's pre-check tab. */
public class J4FirstCheckTest extends OnExampleHost {

    @Test
    public void aFirstCheckWithTwoRecordedItemsIsSavedAndShownOnThePreCheckTab() throws Exception {
        // If the login fails the test stops here, so no later step runs without a session.
        assertTrue(host.login());
        // The returned JSON carries the receiveBaseId that open passes to every screen started for
        // this order.
        JsonObject order = J3Hub.createOrder(host, "J4 001", "Ann", "Lee");
        // The screen is launched directly with the hub's extras, not reached by tapping through
        // the hub.
        Activity first = open(order, X3FirstAloneActivity.class);
        // The basic-function list has to be loaded before its rows can be looked up by text.
        assertTrue(Device.texts(first).contains("1. Horn"));

        // a basic function found faulty: its editor takes the note
        Activity editor = J3Hub.click(host, J3Hub.row(first.findViewById(R.id.rlv_base), "1. Horn").findViewById(R.id.tv_error));
        // The tap goes to the row's tv_error view, and J3Hub.click returns whichever screen is on
        // top once things settle.
        assertTrue(editor instanceof X3FirstBaseInfoActivity);
        // Views may only be touched on the main thread, so the text is set through Device.onMain.
        Device.onMain(() -> ((EditText) editor.findViewById(R.id.et_input)).setText("Horn silent"));
        // Confirming closes the editor, so the top screen must be the inspection again.
        assertEquals(first, J3Hub.click(host, editor.findViewById(R.id.rv_check)));
        assertTrue(Device.texts(first).contains("Horn silent"));

        // a valuable left in the car
        RecyclerView rich = first.findViewById(R.id.rlv_rich);
        // The add row is matched by its string resource, so the lookup follows whatever language
        // the app shows.
        Activity valuables = J3Hub.click(host, J3Hub.row(rich, first.getString(R.string.x3_add_rich_thing)));
        assertTrue(valuables instanceof X3EditeRichActivity);
        // Tapping a row only marks the valuable; nothing reaches the inspection until rv_check is
        // pressed.
        J3Hub.click(host, J3Hub.row(valuables.findViewById(R.id.recyclerview), "Sunglasses"));
        assertEquals(first, J3Hub.click(host, valuables.findViewById(R.id.rv_check)));

        // an exterior damage: the bonnet tapped on the car's diagram, found dented
        View bonnet = Device.onMain(() -> first.findViewById(R.id.il_middle).findViewWithTag("sys_feature_new_0010"));
        Activity damage = J3Hub.click(host, bonnet);
        assertTrue(damage instanceof X3FirstEditeCarActivity);
        // the options read "B. Dent"; the list shows them from the third character on
        J3Hub.click(host, J3Hub.row(damage.findViewById(R.id.rlv_item), " Dent").findViewById(R.id.rv_title));
        assertEquals(first, J3Hub.click(host, damage.findViewById(R.id.rv_check)));
        // This screen joins part and kind with a colon, while the hub writes them with a dash.
        // Each format is checked where it appears.
        assertTrue(J3Hub.texts(first.findViewById(R.id.rlv_body)).contains("Bonnet: Dent"));

        // an interior item: the seats, stained
        Activity interior = J3Hub.click(host, first.findViewById(R.id.rl_add_car_interior));
        assertTrue(interior instanceof X3FirstCarInteriorEditeAddActivity);
        // Finding the Seats row first keeps the "Stain" lookup inside that row's own choice list.
        View seats = J3Hub.row(interior.findViewById(R.id.ll_content), "Seats");
        J3Hub.click(host, J3Hub.row(seats.findViewById(R.id.rlv_choice), "Stain"));
        assertEquals(first, J3Hub.click(host, interior.findViewById(R.id.btn_ok)));

        // the left front tyre: a brand picked, size and age as the wheels stand
        J3Hub.click(host, first.findViewById(R.id.ll_lf));
        // The tyre sheet is a dialog, not an activity, so it is fetched through JobSteps.dialog
        // rather than from the click's return value.
        Dialog tyre = JobSteps.dialog(X3BottomTyreOpDialog.class);
        J3Hub.click(host, J3Hub.row(tyre.findViewById(R.id.rlv_brand), "Michelin"));
        // rv_right confirms the sheet, after which the chosen brand shows on the left-front label.
        J3Hub.click(host, tyre.findViewById(R.id.rv_right));
        assertEquals("Michelin", Device.onMain(() -> ((TextView) first.findViewById(R.id.tv_lf_name)).getText().toString()));

        Activity done = J3Hub.click(host, first.findViewById(R.id.rv_check));
        assertTrue(done instanceof X3WorkFinishActivity);
        // Because the default is 0, a missing extra fails here just as a wrong one does.
        assertEquals(2, done.getIntent().getIntExtra("type", 0));

        // The hub is started fresh for the same order, so the tab shows what was saved and not
        // what a screen held in memory.
        Activity hub = J3Hub.open(host, order);
        assertTrue(hub instanceof X3ServiceInfoActivity);
        List<String> tab = tabTexts(hub);
        // The hub renders records in its own formats, for example a severity suffix on the horn.
        // Passing the list as the message prints every row when a check fails.
        assertTrue(tab.toString(), tab.contains("Horn-Major") && tab.contains("Sunglasses"));
        assertTrue(tab.toString(), tab.contains("Bonnet - Dent") && tab.contains("Seats：Stain"));
        // Only the prefix is fixed. The bracket goes on with size and age, which this test does
        // not set.
        assertTrue(tab.toString(), tab.stream().anyMatch(t -> t.startsWith("Left front：Michelin（")));

        // opened again, the inspection shows what was saved
        Activity again = open(order, X3FirstAloneActivity.class);
        // A new instance can only show the damage if it loads it back for this receiveBaseId.
        assertTrue(J3Hub.texts(again.findViewById(R.id.rlv_body)).contains("Bonnet: Dent"));
    }

    /**
     * Checks that the remark extra alone fills the note field.
     */
    @Test
    public void aBasicFunctionsNoteIsShownAgainWhenItsEditorIsReopened() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "J4 003", "Cy", "Fox");
        // as X3FirstAloneActivity.iOnBaseInfoEdit opens it for the horn saved with a note; the store has no issue tags for it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3FirstBaseInfoActivity.class);
        intent.putExtra("systemSn", "sys_basic_function_0001");
        intent.putExtra("itemName", "Horn");
        // The id comes from the order just created, so the editor works on that order.
        intent.putExtra("receiveBaseId", order.get("receiveBaseId").getAsLong());
        intent.putExtra("remark", "Horn silent");
        Activity editor = start(intent);
        // The field is read on the main thread once start has let the screen settle.
        assertEquals("Horn silent", Device.onMain(() -> ((EditText) editor.findViewById(R.id.et_input)).getText().toString()));
    }

    @Test
    public void anExteriorDamageIsConfirmedOnlyOnceItsKindIsChosen() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "J4 002", "Bo", "Ray");
        // The listener takes the inspection screen's place and collects every
        // EditeDamageNotifyBean posted on the default EventBus.
        DamageListener listener = new DamageListener();
        List<EditeDamageNotifyBean> sent = listener.sent;
        // Registering before the editor starts means no post is missed. The finally block
        // unregisters, so later tests do not feed this list.
        EventBus.getDefault().register(listener);
        try {
            // as X3FirstAloneActivity.startEditCar opens it for a tapped part, no photo required
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), X3FirstEditeCarActivity.class);
            intent.putExtra("take_tag", "sys_feature_new_0010");
            intent.putExtra("receiveBaseId", order.get("receiveBaseId").getAsLong());
            intent.putExtra("isCamera", true);
            intent.putExtra("isOutDamageImg", false);
            Activity editor = start(intent);
            assertTrue(Device.texts(editor).contains("Bonnet"));

            // nothing chosen: the confirm button stays disabled and nothing is recorded
            assertEquals(editor, J3Hub.click(host, editor.findViewById(R.id.rv_check)));
            // Both the top screen and isFinishing are checked, and the empty list shows that
            // nothing was posted.
            assertFalse(editor.isFinishing());
            assertTrue(sent.isEmpty());

            J3Hub.click(host, J3Hub.row(editor.findViewById(R.id.rlv_item), " Dent").findViewById(R.id.rv_title));
            J3Hub.click(host, editor.findViewById(R.id.rv_check));
            assertTrue(editor.isFinishing());
            // Exactly one post is expected. It carries the tapped part's tag and the full option
            // text, not the shortened label.
            assertEquals(1, sent.size());
            assertEquals("sys_feature_new_0010", sent.get(0).systemSn);
            assertEquals("B. Dent", sent.get(0).detectionBea.questionList.get(0).answer);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * With three saved valuables, deleting the first and then the third must still remove the
     * right rows.
     */
    @Test
    public void aValuableBelowADeletedOneCanStillBeDeleted() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "J4 004", "Di", "Orr");
        Activity first = open(order, X3FirstAloneActivity.class);
        RecyclerView rich = first.findViewById(R.id.rlv_rich);
        Activity valuables = J3Hub.click(host, J3Hub.row(rich, first.getString(R.string.x3_add_rich_thing)));
        for (String thing : new String[]{"Phone", "Wallet", "Sunglasses"}) {
            J3Hub.click(host, J3Hub.row(valuables.findViewById(R.id.recyclerview), thing));
        }
        assertEquals(first, J3Hub.click(host, valuables.findViewById(R.id.rv_check)));
        // the list shows two rows at a time: scrolled half a row, all three valuables show
        Device.onMain(() -> rich.scrollBy(0, rich.getChildAt(0).getHeight() / 2));
        assertTrue(J3Hub.texts(rich).toString(), J3Hub.texts(rich).containsAll(List.of("Phone", "Wallet", "Sunglasses")));

        // Tapping iv_select on a saved row deletes it, and the second delete runs on the list as
        // it stands after the first.
        J3Hub.click(host, J3Hub.row(rich, "Phone").findViewById(R.id.iv_select));
        J3Hub.click(host, J3Hub.row(rich, "Sunglasses").findViewById(R.id.iv_select));
        List<String> left = J3Hub.texts(rich);
        assertTrue(left.toString(), left.contains("Wallet"));
        assertFalse(left.toString(), left.contains("Phone") || left.contains("Sunglasses"));
    }

    /** Stands for X3FirstAloneActivity, which takes the damage the editor posts. */
    public static class DamageListener {
        /**
         * With EventBus's default thread mode, on runs on the posting thread, so the list fills
         * during the click itself.
         */
        final List<EditeDamageNotifyBean> sent = new ArrayList<>();

        @Subscribe
        public void on(EditeDamageNotifyBean bean) {
            sent.add(bean);
        }
    }

    /** The texts of the first-check tab's list, scrolled on a list's height at a time (the list is shorter than its rows). */
    private static List<String> tabTexts(Activity hub) {
        // The list is shorter than its contents, so texts are gathered page by page.
        RecyclerView list = hub.findViewById(R.id.rlv_alone);
        List<String> out = new ArrayList<>(J3Hub.texts(list));
        // The loop stops once the list cannot scroll further down. A row seen in two windows may
        // be added twice, which the contains checks do not mind.
        while (Device.onMain(() -> list.canScrollVertically(1))) {
            Device.onMain(() -> list.scrollBy(0, list.getHeight()));
            out.addAll(J3Hub.texts(list));
        }
        return out;
    }

    /** Opens a screen with the extras X3ServiceInfoActivity.startToFirstAlone passes. */
    private Activity open(JsonObject order, Class<? extends Activity> screen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("receiveBaseId", order.get("receiveBaseId").getAsLong());
        intent.putExtra("isFirst", true);
        intent.putExtra("fuelType", 1);
        // The plate extra is the same whatever order is passed in; the order itself is chosen by
        // receiveBaseId.
        intent.putExtra("carNum", "J4 001");
        return start(intent);
    }

    private Activity start(Intent intent) throws Exception {
        // Starting an activity from the Application context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Device.onMain(() -> RuntimeEnvironment.getApplication().startActivity(intent));
        // The settled top activity is what callers treat as the screen just started.
        return J3Hub.settle(host);
    }
}
