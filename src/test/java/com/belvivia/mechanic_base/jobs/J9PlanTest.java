/*
 * Drives the maintenance-plan screens end to end against the test backend. openPlans logs in,
 * saves a service order over the API to get the car and order ids, then opens the all-plans screen
 * for that car and waits until the maker's schedule card shows text. createTwo builds on it: it
 * goes to the create screen, chooses the first two rows and confirms. The tests then check the
 * list, the car detail's plan count, deletion with a reason, the months the maker's-plan screen
 * keeps, and the inert confirm button. The carId and receiveBaseId fields are set only by
 * openPlans and read by later API calls and intents, so each test must reach openPlans first.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3AllPlanActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3CreatePlanActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3OriginalFactoryPlanActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3PlanDeleteReasonActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** J9: maintenance plans, from the all-plans screen as J3 opens it (and once through the car detail's entry). */
public class J9PlanTest extends OnExampleHost {
    /**
     * Set by openPlans from the saved order's answer. Used as the screens' carId extra and in the
     * plan and maintenance API queries.
     */
    private long carId;
    private long receiveBaseId;

    private Activity openPlans() throws Exception {
        assertTrue(host.login());
        // The order is saved directly through the API, not through a screen. Its answer carries
        // both ids read on the next two lines.
        JsonObject order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"PL4 NNN\",\"carBrandId\":1,\"carStyleId\":11,\"estimateCurrentMiles\":\"12000\"}").getAsJsonObject();
        carId = order.get("carId").getAsLong();
        receiveBaseId = order.get("receiveBaseId").getAsLong();
        J8J9J10Screens.start(host, new Intent().setClassName("", X3AllPlanActivity.class.getName())
                .putExtra("carId", carId).putExtra("carName", "PL4 NNN"));
        // the maker's schedule has come: the top card offers it
        return J8J9J10Screens.until(host, a -> a instanceof X3AllPlanActivity
                && ((android.widget.TextView) a.findViewById(R.id.tv_service_name_one)).getText().length() > 0);
    }

    /**
     * Texts of the shown plan rows, as J8J9J10Screens.texts gathers them from the list view.
     */
    private static List<String> listed(Activity a) {
        return J8J9J10Screens.texts(a.findViewById(R.id.rlv_plan));
    }

    /**
     * Taps the i-th attached child of the list, not an adapter position. The child's rrl_root is
     * looked up on the main thread, and the tap goes to it.
     */
    private Activity tapRow(Activity a, int i) throws Exception {
        RecyclerView list = a.findViewById(R.id.rlv_plan);
        return host.device.click(Device.onMain(() -> list.getChildAt(i).findViewById(R.id.rrl_root)));
    }

    /**
     * Goes from the top card's show-all control to the create screen and picks rows 0 and 1, then
     * confirms. It returns the all-plans screen once that list holds exactly two children.
     */
    private Activity createTwo() throws Exception {
        Activity top = host.device.click(openPlans().findViewById(R.id.rtv_show_all));
        assertTrue(top instanceof X3CreatePlanActivity);
        // Each tap toggles a row's choice: tapping the same row twice leaves it unchosen, as the
        // last test shows. So rows 0 and 1 end up both chosen here.
        tapRow(top, 0);
        tapRow(top, 1);
        host.device.click(top.findViewById(R.id.rv_affirm));
        return J8J9J10Screens.until(host, a -> a instanceof X3AllPlanActivity && ((RecyclerView) a.findViewById(R.id.rlv_plan)).getChildCount() == 2);
    }

    @Test
    public void twoPlansCreatedShowInTheList() throws Exception {
        Activity top = createTwo();
        List<String> shown = listed(top);
        assertTrue(shown.toString(), shown.contains("Engine oil and filter"));
        assertTrue(shown.toString(), shown.contains("Air filter"));
        assertEquals("2", ((android.widget.TextView) top.findViewById(R.id.tv_plan_count)).getText().toString());
        // the car detail's plan entry counts them, and a tap on it opens them
        J8J9J10Screens.start(host, new Intent().setClassName("", X3CarDetailInfoActivity.class.getName())
                .putExtra("carId", carId).putExtra("receiveBaseId", receiveBaseId).putExtra("carflowupLimit", 5));
        // The wait needs the texts under rll_plan_count to equal exactly the label and "2". Any
        // extra or different text keeps it waiting until the helper's limit.
        Activity detail = J8J9J10Screens.until(host, a -> a instanceof X3CarDetailInfoActivity
                && J8J9J10Screens.texts(a.findViewById(R.id.rll_plan_count)).equals(List.of("Maintenance plan", "2")));
        host.device.click(detail.findViewById(R.id.rll_plan_count));
        // a != top demands a newly opened all-plans screen, not the one createTwo returned that is
        // still in the stack.
        Activity plans = J8J9J10Screens.until(host, a -> a instanceof X3AllPlanActivity && a != top && ((RecyclerView) a.findViewById(R.id.rlv_plan)).getChildCount() == 2);
        assertTrue(listed(plans).containsAll(List.of("Engine oil and filter", "Air filter")));
    }

    @Test
    public void aPlanDeletedWithAReasonLeavesTheList() throws Exception {
        Activity top = createTwo();
        RecyclerView list = top.findViewById(R.id.rlv_plan);
        // A tap on the row itself, not on its rrl_root, brings up a dialog. That dialog's
        // rl_delete item leads to the reason screen.
        host.device.click(Device.onMain(() -> list.getChildAt(0)));
        top = J8J9J10Screens.clickInDialog(host, R.id.rl_delete);
        top = J8J9J10Screens.until(host, a -> a instanceof X3PlanDeleteReasonActivity);
        View reasons = top.findViewById(R.id.tfl_config);
        // Chooses the first reason in tfl_config, a group of choices, before confirming.
        host.device.click(Device.onMain(() -> ((android.view.ViewGroup) reasons).getChildAt(0)));
        host.device.click(top.findViewById(R.id.tv_affirm));
        top = J8J9J10Screens.until(host, a -> a instanceof X3AllPlanActivity && ((RecyclerView) a.findViewById(R.id.rlv_plan)).getChildCount() == 1);
        List<String> shown = listed(top);
        assertTrue(shown.toString(), !shown.contains("Engine oil and filter") && shown.contains("Air filter"));
    }

    /**
     * rv_affirm on the all-plans screen opens the maker's plan. The wait needs more than one row,
     * so rows 0 and 1 exist for input().
     */
    private Activity openMakersPlan(Activity plans) throws Exception {
        host.device.click(plans.findViewById(R.id.rv_affirm));
        return J8J9J10Screens.until(host, a -> a instanceof X3OriginalFactoryPlanActivity && ((RecyclerView) a.findViewById(R.id.rlv_plan)).getChildCount() > 1);
    }

    /**
     * The edit field of an attached row. It only works for rows that are laid out.
     */
    private static View input(Activity a, int row) {
        return ((RecyclerView) a.findViewById(R.id.rlv_plan)).getChildAt(row).findViewById(R.id.edt_input);
    }

    @Test
    public void makersPlanKeepsTheTypedMonthsAndShowsThemAgain() throws Exception {
        Activity top = openMakersPlan(openPlans());
        J8J9J10Screens.type(input(top, 0), "7");
        J8J9J10Screens.type(input(top, 1), "30");
        host.device.click(top.findViewById(R.id.rv_affirm));
        // advanceUntil returns the top activity once it is the all-plans screen. The save itself
        // is then checked through the API.
        top = J5J6Screens.advanceUntil(host, () -> host.device.top() instanceof X3AllPlanActivity ? host.device.top() : null);
        JsonArray kept = J8J9J10Screens.api(host, "GET", "maintenance/listMaintenanceServcieByCarId?carId=" + carId, null).getAsJsonArray();
        // lastReplaceTime holds the typed months for each item, in the same order as the rows: 7
        // for the first, 30 for the second.
        assertEquals(7, kept.get(0).getAsJsonObject().get("lastReplaceTime").getAsInt());
        assertEquals(30, kept.get(1).getAsJsonObject().get("lastReplaceTime").getAsInt());
        // Reopening the maker's plan shows that the fields are filled again from the saved values.
        top = openMakersPlan(top);
        assertEquals("7", ((android.widget.TextView) input(top, 0)).getText().toString());
        assertEquals("30", ((android.widget.TextView) input(top, 1)).getText().toString());
    }

    @Test
    public void aMonthTypedThenClearedIsSavedAsNoMonth() throws Exception {
        Activity top = openMakersPlan(openPlans());
        J8J9J10Screens.type(input(top, 0), "7");
        // Clearing after typing must reach the save as no value. The check accepts a field that is
        // absent or JSON null, not 0 or an empty string.
        J8J9J10Screens.type(input(top, 0), "");
        host.device.click(top.findViewById(R.id.rv_affirm));
        J5J6Screens.advanceUntil(host, () -> host.device.top() instanceof X3AllPlanActivity ? host.device.top() : null);
        JsonArray kept = J8J9J10Screens.api(host, "GET", "maintenance/listMaintenanceServcieByCarId?carId=" + carId, null).getAsJsonArray();
        JsonElement month = kept.get(0).getAsJsonObject().get("lastReplaceTime");
        assertTrue("row 0 kept lastReplaceTime " + month, month == null || month.isJsonNull());
    }

    @Test
    public void noItemChosenKeepsConfirmDisabledAndSavesNothing() throws Exception {
        Activity top = host.device.click(openPlans().findViewById(R.id.rtv_show_all));
        tapRow(top, 0);
        tapRow(top, 0); // chosen, then un-chosen: none left
        View affirm = top.findViewById(R.id.rv_affirm);
        // The confirm control is expected to have exactly this background color while nothing is
        // chosen. The tap that follows leaves the create screen on top.
        assertEquals(0xFFD7D7DB, ((ColorDrawable) affirm.getBackground()).getColor());
        top = host.device.click(affirm);
        assertTrue(top instanceof X3CreatePlanActivity);
        // A size of 0 from the plan list API shows that nothing was saved for the car.
        assertEquals(0, J8J9J10Screens.api(host, "GET", "carplan/getCarMaintenancePlanListV2?carId=" + carId, null).getAsJsonObject().get("size").getAsInt());
    }
}
