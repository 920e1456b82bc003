/*
 * Covers creating an inspection. The path runs from the hub's inspection tab "+" or the
 * detection-mode dialog to the item screen, then through the staff sheet to confirm. openItems and
 * pickAndCreate carry that shared path, and pickAndCreate waits for a given screen type: the
 * host's inspection screen by default, or the finish screen when SDK mode is off. Waits go through
 * J5J6Screens.until, which polls and settles until a value appears, because answers come in on
 * other threads. Tests check the opened screen's intent extras, and check that the hub lists the
 * item and staff name once backToHubShowing has closed the screens above it.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3SelectInspectionItemsActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.StaffCardPagerTitleView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** J5: choosing and starting an inspection. */
public class J5InspectionTest extends OnExampleHost {

    /** From the hub's inspection tab header "+" to the item screen. */
    private Activity openItems(Activity hub) throws Exception {
        // The tab header sits in a fragment, so the lookup waits until the "+" has been inflated.
        View add = J5J6Screens.until(host, () -> hub.findViewById(R.id.x3_csl_fragment_detection_title).findViewById(R.id.iv_add));
        Activity items = host.device.click(add);
        assertTrue(items instanceof X3SelectInspectionItemsActivity);
        return items;
    }

    /** Picks the item shown under this name, then the staff member in X3BottomStaffDialog, and confirms. */
    private Activity pickAndCreate(Activity items, String item, String staff) throws Exception {
        // When no screen is named, the host's inspection screen is what pickAndCreate waits for.
        return pickAndCreate(items, item, staff, HostScreenActivity.MainNewTain.class);
    }

    /** As above, waiting for the given screen to open. */
    private Activity pickAndCreate(Activity items, String item, String staff, Class<?> opens) throws Exception {
        // The item's text view may not carry the listener itself, so its nearest clickable
        // ancestor is tapped.
        host.device.click(J5J6Screens.clickable(J5J6Screens.until(host, () -> J5J6Screens.find(items.getWindow().getDecorView(), item))));
        // The staff sheet opens as a dialog, so the name is searched for in the showing dialogs
        // and waited for.
        View name = J5J6Screens.until(host, () -> J5J6Screens.inDialogs(staff));
        host.device.click(Device.onMain(() -> tabOf(name))); // a user opens the tab that lists them first
        // Running the clock 500 ms lets the page switch finish before the name is tapped.
        J5J6Screens.advance(host, 500);
        host.device.click(J5J6Screens.clickable(name));
        host.device.click(Device.onMain(() -> J5J6Screens.inDialogs(R.id.btn_next)));
        // Returning null while the top screen is of another type keeps until polling.
        return J5J6Screens.until(host, () -> opens.isInstance(host.device.top()) ? host.device.top() : null);
    }

    /** The tab of the staff sheet (X3BottomStaffDialog) whose page lists this view. */
    private static View tabOf(View shown) {
        // ViewPager2's first child is its internal RecyclerView, whose direct children are the
        // pages.
        RecyclerView pages = (RecyclerView) ((ViewPager2) J5J6Screens.inDialogs(R.id.vp2_staff)).getChildAt(0);
        View page = shown;
        // The loop climbs from the name to the page that holds it.
        while (page.getParent() != pages) {
            page = (View) page.getParent();
        }
        View tab = J5J6Screens.inDialogs(R.id.magicIndicator_staff).findViewById(R.id.tv_tab);
        // Climbing from any tab label reaches the StaffCardPagerTitleView, whose parent holds
        // every tab in page order.
        while (!(tab instanceof StaffCardPagerTitleView)) {
            tab = (View) tab.getParent();
        }
        // The page's adapter position picks the matching tab. A name on the second page gives
        // position 1 and so the second tab's label.
        return ((ViewGroup) tab.getParent()).getChildAt(pages.getChildAdapterPosition(page)).findViewById(R.id.tv_tab);
    }

    @Test
    public void anItemAndAStaffMemberCreateAnInspectionThatTheHubListsAndTheHostReceives() throws Exception {
        assertTrue(host.login());
        JsonObject order = J5J6Screens.createOrder(host, "J5 AAA");
        Activity hub = J5J6Screens.openHub(host, order);

        Activity shown = pickAndCreate(openItems(hub), "Brake system check", "Sam Patel");

        // SDK mode (after AutoX3SDK.login): the host's inspection screen gets the new work and the order
        long workId = shown.getIntent().getLongExtra("id", 0);
        assertTrue(workId > 0);
        assertEquals(order.get("receiveBaseId").getAsLong(), shown.getIntent().getLongExtra("receiveBaseId", 0));
        // the hub's inspection tab lists it with the staff member chosen
        hub = J5J6Screens.backToHubShowing(host, "Brake system check");
        assertTrue(J5J6Screens.find(hub.getWindow().getDecorView(), "Sam Patel") != null);
    }

    @Test
    public void outsideSdkModeTheFinishScreenShowsTheCreatedOrder() throws Exception {
        assertTrue(host.login());
        JsonObject order = J5J6Screens.createOrder(host, "J5 DDD");
        Activity hub = J5J6Screens.openHub(host, order);
        // The flag is set after the hub opens but before the pick, so only the creation takes the
        // non-SDK path.
        SpHelper.saveData(X3Constent.IS_OPEN_SDK, false); // a host that runs the module as its own app

        Activity done = pickAndCreate(openItems(hub), "Brake system check", "Sam Patel", X3WorkFinishActivity.class);

        // Type 3 marks a created inspection on the finish screen, and workBaseId must carry the
        // new work.
        assertEquals(3, done.getIntent().getIntExtra("type", 0));
        assertTrue(done.getIntent().getLongExtra("workBaseId", 0) > 0);
        assertEquals(order.get("receiveBaseId").getAsLong(), done.getIntent().getLongExtra("receiveBaseId", 0));
        List<String> shown = Device.texts(done);
        assertTrue(shown.toString(), shown.contains(done.getString(R.string.x3_work_order_done)));
        // startsWith is used because the current-work line goes on after its prefix.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith(done.getString(R.string.x3_work_now))));
    }

    @Test
    public void anItemFoundBySearchIsCreatedAndListedNextToTheFirst() throws Exception {
        assertTrue(host.login());
        JsonObject order = J5J6Screens.createOrder(host, "J5 BBB");
        Activity hub = J5J6Screens.openHub(host, order);
        pickAndCreate(openItems(hub), "Full health check", "Sam Patel");
        hub = J5J6Screens.backToHubShowing(host, "Full health check");

        Thread.sleep(900); // the "+" ignores a second tap within 800 ms (X3Utils.isFastClickView)
        Activity items = openItems(hub);
        Activity search = host.device.click(Device.onMain(() -> items.findViewById(R.id.ll_search_click)));
        // Search opens a second item screen, which must be a different instance from the first.
        assertTrue(search != items && search instanceof X3SelectInspectionItemsActivity);
        EditText field = search.findViewById(R.id.edt_search);
        Device.onMain(() -> field.setText("tyre"));
        // Settling lets the typed filter run before the results are checked.
        host.device.settle();
        // only the matching template is offered
        J5J6Screens.until(host, () -> J5J6Screens.find(search.getWindow().getDecorView(), "Tyre and wheel check"));
        // Once filtered, the non-matching template must be absent altogether.
        assertTrue(J5J6Screens.find(search.getWindow().getDecorView(), "Brake system check") == null);
        pickAndCreate(search, "Tyre and wheel check", "Jo Evans");

        hub = J5J6Screens.backToHubShowing(host, "Tyre and wheel check");
        // The first inspection must still be listed beside the one found by search.
        assertTrue(J5J6Screens.find(hub.getWindow().getDecorView(), "Full health check") != null);
    }

    @Test
    public void withNoStaffChosenTheStaffSheetKeepsItsButtonDisabledAndCreatesNothing() throws Exception {
        assertTrue(host.login());
        JsonObject order = J5J6Screens.createOrder(host, "J5 CCC");
        Activity items = openItems(J5J6Screens.openHub(host, order));
        host.device.click(J5J6Screens.clickable(J5J6Screens.until(host, () -> J5J6Screens.find(items.getWindow().getDecorView(), "Battery and charging check"))));
        J5J6Screens.until(host, () -> J5J6Screens.inDialogs("Jo Evans"));

        X3MemberButtonView create = Device.onMain(() -> (X3MemberButtonView) J5J6Screens.inDialogs(R.id.btn_next));
        // getStatus false is the button's disabled state, read on the main thread.
        assertFalse(Device.onMain(create::getStatus));
        host.device.click(create);
        // The pause leaves time for any answer from another thread before the final settle.
        Thread.sleep(500);
        assertTrue(host.device.settle() == items);
        // The item screen stays on top and the sheet is still showing, so nothing was created.
        assertTrue(J5J6Screens.inDialogs("Jo Evans") != null);
    }

    @Test
    public void selectDetectionModelKeepsConfirmDisabledUntilAModeIsChosenThenOpensTheItems() throws Exception {
        assertTrue(host.login());
        // The host screen is started by name and opens the detection-mode dialog over itself.
        Activity owner = host.start("selectDetectionModel");
        assertTrue(owner instanceof HostScreenActivity.Main);
        View confirm = J5J6Screens.until(host, () -> J5J6Screens.inDialogs(R.id.tv_confirm));
        // The wait for a mode label ensures the modes have loaded before the disabled state is
        // checked.
        J5J6Screens.until(host, () -> J5J6Screens.inDialogs("Voice inspection"));

        assertFalse(confirm.isEnabled());
        // A tap on the disabled confirm leaves the owner screen on top.
        assertTrue(host.device.click(confirm) == owner);
        assertTrue(J5J6Screens.inDialogs("Standard inspection") != null);

        ViewGroup modes = Device.onMain(() -> (ViewGroup) J5J6Screens.inDialogs(R.id.ll_detection_mode_container));
        // Choosing the first mode enables confirm.
        host.device.click(Device.onMain(() -> modes.getChildAt(0)));
        assertTrue(confirm.isEnabled());
        Activity items = host.device.click(confirm);
        assertTrue(items instanceof X3SelectInspectionItemsActivity);
        // The item screen is marked as a detection flow by the isDetection extra.
        assertTrue(items.getIntent().getBooleanExtra("isDetection", false));
        J5J6Screens.until(host, () -> J5J6Screens.find(items.getWindow().getDecorView(), "Full health check"));

        // the item and mechanic chosen create the inspection on the order the dialog names, which the server holds
        long orderId = items.getIntent().getLongExtra("receiveBaseId", 0);
        Activity shown = pickAndCreate(items, "Full health check", "Sam Patel");
        assertEquals(orderId, shown.getIntent().getLongExtra("receiveBaseId", 0));
        assertTrue(shown.getIntent().getLongExtra("id", 0) > 0);
        // The order named by the dialog is fetched from the server and its hub is opened, so
        // backToHubShowing has a hub to return to.
        J3Hub.open(host, J3Hub.call(host, "GET", "mechanic/receive/getReceiveBase?id=" + orderId, null));
        Activity hub = J5J6Screens.backToHubShowing(host, "Full health check");
        assertTrue(J5J6Screens.find(hub.getWindow().getDecorView(), "Sam Patel") != null);
    }
}
