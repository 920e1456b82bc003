/*
 * Checks the quote screens on the example host. Each test makes an order, and usually a quote
 * holding one oil change, through J8J9J10Screens.api, opens X3QuoteActivity with the extras its
 * callers pass, and then taps through the parts and labour screen, the line sheets and the hub's
 * quote tab. orderWithQuotedService (or the first test itself) fills receiveBaseId, quoteId,
 * detailId and order, which openQuote, openOnePartLine and later API calls read, so that setup
 * must run first. Answers arrive on other threads, so most steps wait with J8J9J10Screens.until on
 * a condition over the top screen. Results are checked on screen and, in one test, against the
 * stored quote.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3WorkPartsActivity;
import com.belvivia.mechanic_base.mvp.view.quote.fragment.X3WorkFragment;
import com.belvivia.mechanic_base.widget.quote.X3BottomCommonKVDialog;
import com.belvivia.mechanic_base.widget.quote.X3BottomQuoteMarkPayDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** J8: the quote, opened from J3's quote tab on an order whose quote holds one service. */
public class J8QuoteTest extends OnExampleHost {
    /**
     * Id of the receive order, passed to the quote screen and to the router that reopens the hub.
     */
    private long receiveBaseId;
    /**
     * Taken from the saved detail's receivePriceId and passed to the quote screen as quoteId.
     */
    private long quoteId;
    /**
     * The whole saved order is kept because some tests read its carId.
     */
    private JsonObject order;
    /**
     * Id of the one service line, used to update or delete that line through the API.
     */
    private long detailId;

    /** An order with a quoted oil change, made through the stand-in's API as the create and service-pick screens make it. */
    private void orderWithQuotedService() throws Exception {
        assertTrue(host.login());
        // The order is created with a fixed plate, car brand, style and customer name in the JSON
        // body.
        order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"QU0 TE1\",\"carBrandId\":1,\"carStyleId\":11,"
                + "\"firstName\":\"Ann\",\"lastName\":\"Lee\"}").getAsJsonObject();
        receiveBaseId = order.get("receiveBaseId").getAsLong();
        // receivePriceId=0 is sent with the single service sn; the first element of the answered
        // array holds both the quote id and the line id.
        JsonObject detail = J8J9J10Screens.api(host, "POST", "newQuotation/saveReceivePriceSnList?receiveBaseId=" + receiveBaseId
                + "&receivePriceId=0", "[\"SV-OIL\"]").getAsJsonArray().get(0).getAsJsonObject();
        quoteId = detail.get("receivePriceId").getAsLong();
        detailId = detail.get("id").getAsLong();
    }

    /** Opens the quote as the tab's item does (X3ServiceQuoteFragment.onClickQuoteItemListener). */
    private Activity openQuote() throws Exception {
        // The empty package is replaced in J8J9J10Screens.start, which sets the application as the
        // package before starting.
        J8J9J10Screens.start(host, new Intent().setClassName("", X3QuoteActivity.class.getName())
                .putExtra("receiveBaseId", receiveBaseId).putExtra("quoteId", quoteId).putExtra("hasQuoteData", true));
        // The quote counts as loaded once its list shows exactly one row, the one service.
        return J8J9J10Screens.until(host, a -> a instanceof X3QuoteActivity && ((RecyclerView) a.findViewById(R.id.rlv_quote)).getChildCount() == 1);
    }

    private Activity openWorkParts(Activity quote) throws Exception {
        View row = ((RecyclerView) quote.findViewById(R.id.rlv_quote)).getChildAt(0);
        // The row's ll_add_quote_service opens the parts and labour screen; waiting for rlv_all to
        // have children ensures the catalogue has loaded.
        host.device.click(row.findViewById(R.id.ll_add_quote_service));
        return J8J9J10Screens.until(host, a -> a instanceof X3WorkPartsActivity && a.findViewById(R.id.rlv_all) != null
                && ((RecyclerView) a.findViewById(R.id.rlv_all)).getChildCount() > 0);
    }

    /** Opens a catalogue part's edit sheet and sets its quantity and unit price. */
    private Dialog editPart(Activity workParts, int index, String count, String price) throws Exception {
        RecyclerView all = workParts.findViewById(R.id.rlv_all);
        // Tapping rll_info opens the part's edit sheet, which is then read as the latest dialog.
        host.device.click(Device.onMain(() -> all.getChildAt(index).findViewById(R.id.rll_info)));
        Dialog sheet = Device.onMain(ShadowDialog::getLatestDialog);
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_count), count);
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_unit_name), price);
        // Settling after typing lets the sheet react to the new quantity and price before it is
        // returned.
        host.device.settle();
        return sheet;
    }

    /** Adds a labour item from the labour tab with its hours and hourly rate. */
    private void addLabour(Activity workParts, int index, String hours, String rate) throws Exception {
        // Page 1 of vp_main is the labour tab; false skips the smooth scroll so the page switches
        // at once.
        Device.onMain(() -> ((androidx.viewpager2.widget.ViewPager2) workParts.findViewById(R.id.vp_main)).setCurrentItem(1, false));
        J8J9J10Screens.until(host, a -> a.findViewById(R.id.rlv_work) != null && ((RecyclerView) a.findViewById(R.id.rlv_work)).getChildCount() > 0);
        RecyclerView work = workParts.findViewById(R.id.rlv_work);
        host.device.click(Device.onMain(() -> work.getChildAt(index)));
        Dialog sheet = Device.onMain(ShadowDialog::getLatestDialog);
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_count), hours);
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_unit_value), rate);
        // rtv_ok confirms the labour item with the typed hours and rate.
        host.device.click(sheet.findViewById(R.id.rtv_ok));
    }

    private static String total(Activity quote) {
        // Read on the main thread because it touches a view's text.
        return Device.onMain(() -> ((TextView) quote.findViewById(R.id.tv_all_price)).getText().toString());
    }

    /**
     * Builds a quote from nothing, prices it, discounts one line, then reopens it from the hub to
     * check that the total and lines were saved.
     */
    @Test
    public void twoPartsAndOneLabourWithADiscountGiveTheModulesTotalKeptOnReopening() throws Exception {
        assertTrue(host.login());
        order = J8J9J10Screens.api(host, "POST", "aiReceiveBase/saveReceiveBase", "{\"carNum\":\"QU0 TE1\",\"carBrandId\":1,\"carStyleId\":11,"
                + "\"firstName\":\"Ann\",\"lastName\":\"Lee\"}").getAsJsonObject();
        receiveBaseId = order.get("receiveBaseId").getAsLong();
        long carId = order.get("carId").getAsLong();
        // a new quote, as the quote tab's add opens it, and its service picked from the store's list
        Activity quote = J8J9J10Screens.start(host, new Intent().setClassName("", X3QuoteActivity.class.getName())
                .putExtra("receiveBaseId", receiveBaseId));
        // With no quoteId extra the screen's own add button opens the service picker.
        host.device.click(quote.findViewById(R.id.ll_add_quote_service));
        Activity pick = J8J9J10Screens.until(host, a -> JobSteps.shown(a.getWindow().getDecorView(), "Oil change") != null);
        host.device.click(JobSteps.itemOf(JobSteps.shown(pick.getWindow().getDecorView(), "Oil change")));
        host.device.click(pick.findViewById(R.id.rb_btn));
        // Back on the quote once its list holds the one picked service.
        J8J9J10Screens.until(host, a -> a instanceof X3QuoteActivity && ((RecyclerView) a.findViewById(R.id.rlv_quote)).getChildCount() == 1);
        Activity workParts = openWorkParts(quote);

        // 2 × 12.50 is 25.00, 4 × 9.80 is 39.20 and 1.5 × 80 is 120.00, which sum to 184.20.
        host.device.click(editPart(workParts, 0, "2", "12.5").findViewById(R.id.rtv_ok));
        host.device.click(editPart(workParts, 1, "4", "9.8").findViewById(R.id.rtv_ok));
        addLabour(workParts, 1, "1.5", "80");
        // the screen's own sum: 2 x 12.50 + 4 x 9.80 + 1.5 h x 80.00
        assertTrue(Device.texts(workParts).toString(), Device.texts(workParts).contains("£184.20"));
        host.device.click(workParts.findViewById(R.id.rtv_ok));
        // The quote screen is looked up again after the parts screen closes and must show the same
        // total.
        quote = J8J9J10Screens.until(host, a -> a instanceof X3QuoteActivity && total(a).contains("184.20"));

        // 10 % off the oil filter line (25.00): 2.50 less
        View row = ((RecyclerView) quote.findViewById(R.id.rlv_quote)).getChildAt(0);
        // The first child of slv_time_fit is the first part line, the one priced 25.00.
        View filterLine = Device.onMain(() -> ((android.view.ViewGroup) row.findViewById(R.id.slv_time_fit)).getChildAt(0));
        host.device.click(filterLine.findViewById(R.id.iv_discount));
        Dialog sheet = Device.onMain(ShadowDialog::getLatestDialog);
        // tv_part_percent_1 sets the percentage; the reason field then opens a second dialog,
        // which dialogAfter tells apart from the sheet.
        host.device.click(sheet.findViewById(R.id.tv_part_percent_1));
        host.device.click(sheet.findViewById(R.id.et_discount_reason));
        Dialog reasons = J8J9J10Screens.dialogAfter(host, sheet);
        // The first reason in the list is picked before confirming the discount.
        host.device.click(Device.onMain(() -> ((RecyclerView) reasons.findViewById(R.id.rlv_kv)).getChildAt(0).findViewById(R.id.rl_root)));
        host.device.click(sheet.findViewById(R.id.tv_ok));
        // 184.20 less 2.50 gives 181.70.
        J8J9J10Screens.until(host, a -> a instanceof X3QuoteActivity && total(a).contains("181.70"));

        // kept: J3's quote tab shows the total, and the quote opened from it shows the saved lines and total
        Activity first = quote;
        // The first quote instance is kept so the reopened one can be told apart from it.
        host.device.click(first.findViewById(R.id.iv_back));
        // Reopens the hub through the router with the order and car ids, as J3 is reached.
        Device.onMain(() -> X3RouterCenter.startReceiveOrder(receiveBaseId, carId, false, false));
        Activity hub = J8J9J10Screens.until(host, a -> a instanceof X3ServiceInfoActivity && Device.texts(a).contains("Unpaid: £181.70"));
        // The quote tab item showing the unpaid total is tapped to reopen the quote.
        host.device.click(JobSteps.itemOf(JobSteps.shown(hub.getWindow().getDecorView(), "Unpaid: £181.70")));
        // a != first ensures the lines and total come from a fresh load of the saved quote.
        Activity reopened = J8J9J10Screens.until(host, a -> a instanceof X3QuoteActivity && a != first && total(a).contains("181.70"));
        String shown = Device.texts(reopened).toString();
        // The list includes the pre-discount figure £184.20, which must still be shown somewhere
        // on the reopened quote.
        for (String line : new String[]{"Oil change", "Oil filter", "Engine oil 5W-30 (1 L)", "Brake pad replacement", "Discount: 10%", "£184.20"}) {
            assertTrue(shown, shown.contains(line));
        }
    }

    @Test
    public void aPartWithNoPriceIsNotTaken() throws Exception {
        orderWithQuotedService();
        Activity workParts = openWorkParts(openQuote());
        Dialog sheet = editPart(workParts, 0, "2", "");
        View ok = sheet.findViewById(R.id.rtv_ok);
        // The confirm button must have exactly this ARGB background while the price is empty.
        assertEquals(0xFFD7D7DB, ((ColorDrawable) ok.getBackground()).getColor());
        host.device.click(ok);
        // The sheet still showing after the tap means confirm was refused.
        assertTrue(Device.onMain(sheet::isShowing));
        // The count badge stays invisible and the total stays at £0.00, so nothing was added.
        assertEquals(View.INVISIBLE, (int) Device.onMain(() -> workParts.findViewById(R.id.rtv_count).getVisibility()));
        assertTrue(Device.texts(workParts).toString(), Device.texts(workParts).contains("£0.00"));
    }

    @Test
    public void aQuoteWhoseServicesWereAllRemovedStillPreviewsItself() throws Exception {
        orderWithQuotedService();
        // its only service removed, as the quote screen's delete removes it; the quote itself stays
        J8J9J10Screens.api(host, "POST", "newQuotation/deleteReceivePriceDetailById", "[\"" + detailId + "\"]");
        Activity quote = J8J9J10Screens.start(host, new Intent().setClassName("", X3QuoteActivity.class.getName())
                .putExtra("receiveBaseId", receiveBaseId).putExtra("quoteId", quoteId).putExtra("hasQuoteData", true));
        // Waits for this quote's empty view to show, because the quote has no services left.
        J8J9J10Screens.until(host, a -> a == quote && a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // tv_send_now must still open the web preview, whose url carries this quote's id followed
        // by a timestamp parameter.
        host.device.click(quote.findViewById(R.id.tv_send_now));
        Activity web = J8J9J10Screens.until(host, a -> a instanceof HostScreenActivity.GroundPush);
        String url = web.getIntent().getStringExtra("webUrl");
        assertTrue(url, url.contains("quote/detail/index.html?id=" + quoteId + "&timestamp="));
    }

    @Test
    public void takingTheLastLabourOffWhileOnTheRecentTabAnnouncesTheEmptiedRecentList() throws Exception {
        orderWithQuotedService();
        Activity workParts = openWorkParts(openQuote());
        Device.onMain(() -> ((androidx.viewpager2.widget.ViewPager2) workParts.findViewById(R.id.vp_main)).setCurrentItem(1, false));
        J8J9J10Screens.until(host, a -> a.findViewById(R.id.rlv_work) != null && ((RecyclerView) a.findViewById(R.id.rlv_work)).getChildCount() > 0);
        RecyclerView work = workParts.findViewById(R.id.rlv_work);
        // iv_plus on the first labour row adds it, so the recent list holds one item.
        host.device.click(Device.onMain(() -> work.getChildAt(0).findViewById(R.id.iv_plus)));
        // the labour page's own tabs (the parts page has views of the same ids)
        View labour = Device.onMain(() -> {
            // Only the X3WorkFragment page's view is searched, because the parts page has views
            // with the same ids; null means no such page is attached.
            for (Fragment page : ((FragmentActivity) workParts).getSupportFragmentManager().getFragments()) {
                if (page instanceof X3WorkFragment) {
                    return page.getView();
                }
            }
            return null;
        });
        host.device.click(labour.findViewById(R.id.tv_recent_add));
        RecyclerView recent = labour.findViewById(R.id.rlv_recent_add);
        assertEquals(1, (int) Device.onMain(() -> recent.getAdapter().getItemCount()));
        // A one-element array serves as a counter the anonymous observer can change from inside
        // its callbacks.
        int[] announced = {0};
        // The observer is registered on the main thread; either a full change or a removed range
        // counts as the announcement.
        Device.onMain(() -> recent.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                announced[0]++;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                announced[0]++;
            }
        }));
        // Reducing the only item removes it, leaving the adapter empty.
        host.device.click(Device.onMain(() -> recent.getChildAt(0).findViewById(R.id.iv_reduce)));
        assertEquals(0, (int) Device.onMain(() -> recent.getAdapter().getItemCount()));
        assertTrue("the emptied recent list was not announced", announced[0] > 0);
    }

    @Test
    public void markingTheQuotePaidChangesItsPayStatus() throws Exception {
        orderWithQuotedService();
        // one part line, as the parts screen saves it
        J8J9J10Screens.api(host, "POST", "newQuotation/updateReceivePriceDetail", "{\"id\":" + detailId
                + ",\"quotationPartsInfoVOList\":[{\"uniqueId\":1,\"name\":\"Oil filter\",\"partsAmount\":2,\"unitCost\":12.5}]}");
        // The stored line is 2 × 12.5, so the hub is expected to show it unpaid at £25.00.
        long carId = order.get("carId").getAsLong();
        Device.onMain(() -> X3RouterCenter.startReceiveOrder(receiveBaseId, carId, false, false));
        Activity hub = J8J9J10Screens.until(host, a -> a instanceof X3ServiceInfoActivity && Device.texts(a).contains("Unpaid: £25.00"));
        View item = JobSteps.itemOf(JobSteps.shown(hub.getWindow().getDecorView(), "Unpaid: £25.00"));
        // iv_op opens a popup whose tv_remark_pay opens the mark-paid dialog.
        host.device.click(item.findViewById(R.id.iv_op));
        PopupWindow ops = Device.onMain(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        host.device.click(ops.getContentView().findViewById(R.id.tv_remark_pay));
        // Dialogs are looked up by their class so the pay sheet and the method list are not
        // confused.
        Dialog pay = JobSteps.dialog(X3BottomQuoteMarkPayDialog.class);
        host.device.click(pay.findViewById(R.id.ll_pay_method));
        Dialog methods = JobSteps.dialog(X3BottomCommonKVDialog.class);
        // "Cash" is picked as the pay method before rtv_bottom_ok confirms.
        host.device.click(JobSteps.itemOf(JobSteps.shown(methods.getWindow().getDecorView(), "Cash")));
        host.device.click(pay.findViewById(R.id.rtv_bottom_ok));
        // Waits for the pay dialog to close before leaving the hub.
        J8J9J10Screens.until(host, a -> !pay.isShowing());
        // The hub is closed and opened again so the tab loads the quote's new status.
        host.device.click(hub.findViewById(R.id.iv_back));
        Device.onMain(() -> X3RouterCenter.startReceiveOrder(receiveBaseId, carId, false, false));
        // the quote tab shows it paid
        J8J9J10Screens.until(host, a -> a instanceof X3ServiceInfoActivity && Device.texts(a).contains("Paid: £25.00"));
    }

    /** Stores one part line (2 Oil filters at 12.5) with the given extra fields, opens the quote and taps the line. */
    private Dialog openOnePartLine(String extraFields) throws Exception {
        // The stored line has id 5 and is priced 2 × 12.5; the tapped ll_root opens that line's
        // sheet.
        orderWithQuotedService();
        // extraFields is spliced after the unitCost field and its comma, so it must be one or more
        // JSON fields with no leading comma.
        J8J9J10Screens.api(host, "POST", "newQuotation/updateReceivePriceDetail", "{\"id\":" + detailId
                + ",\"quotationPartsInfoVOList\":[{\"id\":5,\"uniqueId\":1,\"name\":\"Oil filter\",\"partsAmount\":2,\"unitCost\":12.5,"
                + extraFields + "}]}");
        Activity quote = openQuote();
        View row = ((RecyclerView) quote.findViewById(R.id.rlv_quote)).getChildAt(0);
        View filterLine = Device.onMain(() -> ((ViewGroup) row.findViewById(R.id.slv_time_fit)).getChildAt(0));
        host.device.click(filterLine.findViewById(R.id.ll_root));
        return Device.onMain(ShadowDialog::getLatestDialog);
    }

    @Test
    public void aPartStoredAsOemShowsOemChosenWhenItsLineIsOpened() throws Exception {
        // one part line whose part type was saved as OEM
        Dialog sheet = openOnePartLine("\"columnList\":[{\"fieldName\":\"Part type\",\"fieldType\":\"radio\",\"fieldValue\":\"PRATS_TYPE_OEM\"}]");
        // The OEM and branded options are expected to show these exact ARGB text colours when the
        // stored part type is OEM.
        assertEquals(0xFF0077FF, (int) Device.onMain(() -> ((TextView) sheet.findViewById(R.id.tv_oem_parts)).getCurrentTextColor()));
        assertEquals(0xFF313340, (int) Device.onMain(() -> ((TextView) sheet.findViewById(R.id.tv_branded_parts)).getCurrentTextColor()));
    }

    @Test
    public void aDiscountedLineWhoseUnitPriceWasClearedIsNotSavedWhenItsPriceBeforeDiscountIsTyped() throws Exception {
        // one part line with its discount on, so its sheet shows the price before discount
        Dialog sheet = openOnePartLine("\"discountStatus\":true,\"originalUnitCost\":15");
        // The stored quote is read before editing so the line list can be compared after the
        // refused confirm.
        String query = "newQuotation/moveGetQuotationById?id=" + quoteId;
        JsonObject stored = J8J9J10Screens.api(host, "GET", query, null).getAsJsonObject();
        // With discountStatus on, the unit price field is enabled and the price-before-discount
        // row is visible.
        assertTrue(Device.onMain(() -> sheet.findViewById(R.id.ed_unit_name).isEnabled()
                && sheet.findViewById(R.id.ll_price_before_discount).getVisibility() == View.VISIBLE));
        // The unit price is cleared and a price before discount of 14 is typed before confirming.
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_unit_name), "");
        J8J9J10Screens.type(sheet.findViewById(R.id.ed_price_before_discount), "14");
        host.device.click(sheet.findViewById(R.id.rtv_ok));
        // The sheet still showing means the confirm was refused.
        assertTrue("confirm was taken with the unit price empty", Device.onMain(sheet::isShowing));
        // The stored line list must be equal as JSON to the one read before the edit.
        assertEquals(stored.getAsJsonArray("receivePriceDetailVoList"),
                J8J9J10Screens.api(host, "GET", query, null).getAsJsonObject().getAsJsonArray("receivePriceDetailVoList"));
    }
}
