/*
 * Checks the service-order list screen opened through the SDK entry jumpVehicleReceiptList. It
 * covers status tabs with counts and a page of ten rows followed by the next page on scroll. It
 * also covers reloads when returning from an order and on pull-down, and the add and back icons.
 * Tests seed orders through JobSteps and the backend API, then poll with until because the list
 * loads asynchronously. The store's own order is counted with the received orders, so counts run
 * one above the orders a test creates.
 */
package com.belvivia.mechanic_base.jobs;

import static com.belvivia.mechanic_base.jobs.JobSteps.api;
import static com.belvivia.mechanic_base.jobs.JobSteps.itemOf;
import static com.belvivia.mechanic_base.jobs.JobSteps.order;
import static com.belvivia.mechanic_base.jobs.JobSteps.shown;
import static com.belvivia.mechanic_base.jobs.JobSteps.swipe;
import static com.belvivia.mechanic_base.jobs.JobSteps.swipeUp;
import static com.belvivia.mechanic_base.jobs.JobSteps.tap;
import static com.belvivia.mechanic_base.jobs.JobSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.mvp.view.create.X3AiCreateCarActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceListActivity;

import com.belvivia.mechanic_base.example.OnExampleHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the service-order list. */
public class J1ServiceOrderListTest extends OnExampleHost {

    @Test
    public void ordersShowUnderTheirStatusTabsAndATapOpensTheHub() throws Exception {
        assertTrue(host.login());
        long received = order(host, "AB12CDE");
        long completed = order(host, "XY34ZZZ");
        // Closing the order moves it to the Completed tab.
        api(host, "GET", "order/closeReceiveBase?receiveBaseId=" + completed, null);
        // a work order started on an order (the work order screen's "start now") puts it in service
        long work = J3Hub.createWork(host, J3Hub.createOrder(host, "ST56ART", "Ann", "Lee"), 102, "SV-OIL");
        // Starting the work order's time puts its order in service.
        api(host, "POST", "mechanic/updateWorkBaseStartTime?workBaseId=" + work, null);

        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(list instanceof X3ServiceListActivity);
        // the store's own order (Store.DETECTION_MODE_ORDER) is received too
        assertTrue(until(host, () -> shown(list, "Received 2") != null && shown(list, "AB12CDE") != null));
        // Completed and in-service orders stay off the received tab.
        assertNull(shown(list, "XY34ZZZ"));
        assertNull(shown(list, "ST56ART"));

        tap(host, shown(list, "In service 1"));
        assertTrue(until(host, () -> shown(list, "ST56ART") != null));
        assertNull(shown(list, "AB12CDE"));

        tap(host, shown(list, "Completed 1"));
        assertTrue(until(host, () -> shown(list, "XY34ZZZ") != null));
        tap(host, itemOf(shown(list, "XY34ZZZ")));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        assertEquals(completed, host.device.top().getIntent().getLongExtra("receiveBaseId", 0));
        // The two order calls produced distinct ids, so the hub check above concerns the completed
        // order, not the received one.
        assertTrue(received != completed);
    }

    @Test
    public void aStatusListsTenOrdersToAPageAndTheNextPageOnScrolling() throws Exception {
        assertTrue(host.login());
        // Twelve orders plus the store's own gives 13 received, three more than the first page's
        // ten.
        for (int i = 1; i <= 12; i++) {
            order(host, "PG" + (100 + i));
        }
        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(host, () -> shown(list, "Received 13") != null && shown(list, "PG112") != null));
        RecyclerView items = (RecyclerView) itemOf(shown(list, "PG112")).getParent();
        assertEquals(10, items.getAdapter().getItemCount());

        // Up to eight swipes, stopping once all 13 rows are in. The until result is ignored
        // because the loop condition checks the count again.
        for (int i = 0; i < 8 && items.getAdapter().getItemCount() < 13; i++) {
            swipeUp(host, items);
            until(host, () -> items.getAdapter().getItemCount() == 13);
        }
        assertEquals(13, items.getAdapter().getItemCount());
    }

    @Test
    public void backFromAnOrderAfterTheSecondPageTheListRepeatsNoOrder() throws Exception {
        assertTrue(host.login());
        for (int i = 1; i <= 12; i++) {
            order(host, "RT" + (100 + i));
        }
        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(host, () -> shown(list, "RT112") != null));
        RecyclerView items = (RecyclerView) itemOf(shown(list, "RT112")).getParent();
        for (int i = 0; i < 8 && items.getAdapter().getItemCount() < 13; i++) {
            swipeUp(host, items);
            until(host, () -> items.getAdapter().getItemCount() == 13);
        }
        assertEquals(13, items.getAdapter().getItemCount());

        Thread.sleep(600); // a user's pace (X3Utils.isFastClick); the first row is taken when the finger lands, as the list may have re-laid out
        host.device.click(Device.onMain(() -> items.getChildAt(0)));
        assertTrue(until(host, () -> host.device.top() instanceof X3ServiceInfoActivity));
        Device.onMain(host.device.top()::onBackPressed);
        // back on the list, the page loads again: 13 orders in the store, no more rows
        assertTrue(until(host, () -> host.device.top() == list && items.getAdapter().getItemCount() != 13));
        // At most 13: a reload that appended pages onto the old rows would exceed the store's
        // count.
        assertTrue(String.valueOf(items.getAdapter().getItemCount()), items.getAdapter().getItemCount() <= 13);
    }

    @Test
    public void aPullDownOnTheListShowsAnOrderCreatedMeanwhile() throws Exception {
        assertTrue(host.login());
        order(host, "AB12CDE");
        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(host, () -> shown(list, "AB12CDE") != null));
        order(host, "NE77WWW"); // saved by another device of the store
        // The list does not pick up the new order by itself; only the pull-down below reloads it.
        assertNull(shown(list, "NE77WWW"));

        // Drags from y 10 to y 610 on the list itself, which triggers the refresh header.
        swipe(host, (View) itemOf(shown(list, "AB12CDE")).getParent(), 10f, 610f); // a finger drags the list down
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the refresh header's spring runs
        // Three received orders: both created here and the store's own.
        assertTrue(until(host, () -> shown(list, "Received 3") != null)); // the counts were reloaded
        assertTrue("the page kept the old orders", until(host, () -> shown(list, "NE77WWW") != null));
    }

    @Test
    public void tabsWithNoOrdersShowNamesWithoutCounts() throws Exception {
        assertTrue(host.login());
        Activity list = host.start("jumpVehicleReceiptList");
        // With no orders in those statuses, the tabs are found by their bare names.
        assertTrue(until(host, () -> shown(list, "In service") != null && shown(list, "Completed") != null));
    }

    @Test
    public void plusOpensTheCameraFirstCreateAndBackClosesTheList() throws Exception {
        assertTrue(host.login());
        Activity list = host.start("jumpVehicleReceiptList");
        // Camera and audio are granted before the tap, so the add icon's permission check passes
        // and the camera-first create screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tap(host, list.findViewById(R.id.iv_add));
        assertTrue(until(host, () -> host.device.top() instanceof X3AiCreateCarActivity));

        Activity create = host.device.top();
        Device.onMain(create::onBackPressed);
        // Back from the create screen returns to the same list instance.
        assertTrue(host.device.settle() == list);
        tap(host, list.findViewById(R.id.iv_back));
        // The back icon finishes the list screen instead of leaving it on the stack.
        assertTrue(list.isFinishing());
    }
}
