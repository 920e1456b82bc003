/*
 * Checks two ways into the host's web screen. The SDK entry startVehicleReport passes its URL
 * unchanged as the "webUrl" extra. Tapping a quality-check row that has already passed opens a
 * report URL on the test backend, and the HTML served there lists the order's checks as passed.
 * The second test reaches the passed state through the same screens a user would.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.google.gson.JsonObject;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J19: AutoX3SDK.startVehicleReport opens the host's web screen with the report's URL. */
public class J19WebReportTest extends OnExampleHost {
    @Test
    public void startVehicleReportHandsTheUrlToTheHostsWebScreen() throws Exception {
        assertTrue(host.login());
        // host.start calls the named SDK entry with the URL as its argument and returns the
        // activity on top afterwards.
        Activity top = host.start("startVehicleReport", "https://example.org/report?id=7");

        assertTrue(top instanceof HostScreenActivity.GroundPush);
        assertEquals("https://example.org/report?id=7", top.getIntent().getStringExtra("webUrl"));
        // The host screen prints its extras as text; its first text line must show the URL it
        // received.
        assertTrue(Device.texts(top).get(0).contains("webUrl = https://example.org/report?id=7"));
    }

    @Test
    public void aPassedQualityCheckOpensTheQualityReportTheStandInBuildsFromTheOrdersChecks() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "QA19AAA", "Ida", "Jones");
        // Adds a work item to the order so its quality-check tab has an "Oil change" row.
        J3Hub.createWork(host, order, 102, "SV-OIL");
        Activity hub = J3Hub.open(host, order);
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);
        // the check passed as J11 passes it
        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        ViewGroup items = qa.findViewById(R.id.ll_content);
        // Passes each of the first three check items on the check screen before committing.
        for (int i = 0; i < 3; i++) {
            J3Hub.click(host, items.getChildAt(i).findViewById(R.id.rtv_pass));
        }
        J3Hub.click(host, qa.findViewById(R.id.rv_commit));
        // After the commit, the row shows the app's pass text.
        assertTrue(J3Hub.texts(J3Hub.row(tab, "Oil change")).contains(hub.getString(R.string.x3_service_qa_pass)));

        // The same row, now passed, opens the web screen instead of the check screen.
        Activity web = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        assertTrue(web instanceof HostScreenActivity.GroundPush);
        String url = web.getIntent().getStringExtra("webUrl");
        // The timestamp part varies from run to run, so only the prefix with the order id is
        // compared.
        assertTrue(url, url.startsWith(host.backend.url() + "/mechanic/trialcar/detail/index.html?id=" + order.get("receiveBaseId").getAsLong() + "&timestamp="));
        // The page is fetched over HTTP with a plain OkHttp client; try-with-resources closes the
        // response body.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            assertTrue(html, html.contains("<h1>Quality report</h1>") && html.contains("QA19AAA") && html.contains("Oil change: passed")
                    && html.contains("Work carried out as ordered: passed") && html.contains("Car left clean: passed"));
        }
    }
}
