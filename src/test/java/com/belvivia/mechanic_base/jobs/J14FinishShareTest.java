/*
 * Exercises the report finishing and sharing screens by routing straight to them with the extras
 * the app's own screens pass, after a login that runs before each test. order and work create the
 * backend records the routes need, timeline reads the order's event descriptions whose last entry
 * records the latest send, later moves the main looper's clock so a screen's delayed work runs,
 * and selected reads which themes the theme screen was opened with as chosen. The tests cover SMS
 * and e-mail sends, a send kept disabled on an empty number, the report theme kept per work,
 * hiding the report, the in-store hub, talking points, the loaded report page and the share
 * targets.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.mvp.view.finish.X3AiTalkingPointsActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3AloneWorkFinishNewActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3DetectionFinishActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3OpenIHSuccessActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3ReportThemeActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishNewActivity;
import com.belvivia.mechanic_base.mvp.view.share.X3SendShareMsgActivity;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J14: the finish screens share the saved report; the send screen sends it; the report theme is kept per work. */
public class J14FinishShareTest extends OnExampleHost {

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each route and backend call below starts with a logged-in
        // session.
        assertTrue(host.login());
    }

    /** An order saved as the camera-first create screen saves it, with the owner's mobile. */
    private long order(String plate, String mobile) throws Exception {
        // Posts the plate and mobile as JSON with a fixed +44 area code and returns the new
        // receiveBaseId; tests pass an empty mobile when no owner number is wanted.
        return JobSteps.api(host, "POST", "aiReceiveBase/saveReceiveBase",
                "{\"carNum\":\"" + plate + "\",\"mobile\":\"" + mobile + "\",\"areaCode\":\"+44\"}").get("receiveBaseId").getAsLong();
    }

    /** An inspection work for the order, made as the module's service picker makes it (J5). */
    private long work(long receiveBaseId) throws Exception {
        // Two calls in order: adding the DT-1 service returns a variant group number, and that
        // group is then used to save a work of type 102, whose id is returned.
        long groupNo = JobSteps.api(host, "POST", "order/saveOrDeleteReceiveService?routerReference=false&receiveBaseId=" + receiveBaseId,
                "[\"DT-1\"]").get("receiveVariantGroupNo").getAsLong();
        return JobSteps.api(host, "POST", "order/saveWorkBaseV0823?receiveBaseId=" + receiveBaseId + "&groupNo=" + groupNo,
                "[102]").get("workBaseId").getAsLong();
    }

    private List<String> timeline(long receiveBaseId) throws Exception {
        // Reads the order's graph entries and keeps each one's descriptionAPP text in the order
        // given; tests take the last entry as the newest event.
        JsonArray graph = JobSteps.api(host, "GET", "mechanic/receive/mapReceiveGraphAndReceiveBaseAndEdaijiaBusinessStatus?receiveBaseId="
                + receiveBaseId, null).getAsJsonArray("receiveGraphEntityList");
        List<String> out = new ArrayList<>();
        graph.forEach(e -> out.add(e.getAsJsonObject().get("descriptionAPP").getAsString()));
        return out;
    }

    @Test
    public void aFirstCheckReportSentBySmsToATypedNumberReachesTheStandIn() throws Exception {
        long id = order("J14 SMS", "7700900111");
        // as X3FirstAloneActivity opens it after the pre-service inspection is saved
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3WorkFinishActivity").withInt("type", 2)
                .withLong("receiveBaseId", id).withString("carNum", "J14 SMS").withBoolean("isFirst", true).navigation());
        // settle hands back the screen in front once the routing has run, which must be the finish
        // screen.
        Activity finish = host.device.settle();
        assertTrue(finish instanceof X3WorkFinishActivity);
        assertNotNull(JobSteps.shown(finish, "J14 SMS"));

        // Share options are label views inside tappable parents, so the parent of the Message text
        // is clicked.
        Activity send = host.device.click((View) JobSteps.shown(finish, "Message").getParent());
        assertTrue(send instanceof X3SendShareMsgActivity);
        EditText number = send.findViewById(R.id.et_name);
        later(400); // the owner's number is asked for 300 ms after opening
        // the owner's saved number is filled in first; the user types another one over it
        assertTrue(JobSteps.until(host, () -> "7700900111".equals(number.getText().toString())));
        Device.onMain(() -> number.setText("7700900222"));
        // mv_view is the send button; its click starts the send.
        host.device.click(send.findViewById(R.id.mv_view));

        assertTrue(JobSteps.until(host, send::isFinishing));
        assertSame(finish, host.device.settle()); // the finished screen closes: back on the finish page
        // timeline is read twice, each a fresh backend call; the last entry must name SMS and end
        // with the typed 7700900222, not the saved 7700900111.
        String last = timeline(id).get(timeline(id).size() - 1);
        assertTrue(last, last.startsWith("pre-service inspection report sent by SMS to ") && last.endsWith(" 7700900222"));
    }

    @Test
    public void anEmptyNumberKeepsSendDisabledAndSendsNothing() throws Exception {
        // An empty mobile means there is no owner number to prefill.
        long id = order("J14 NONE", "");
        // the extras X3WorkFinishActivity's "Message" icon passes
        Device.onMain(() -> ARouter.getInstance().build("/share/msg/X3SendShareMsgActivity").withLong("bzId", id)
                .withString("sourceType", ShareHelper.First_Check).withString("carNum", "J14 NONE")
                .withString("shareTargetType", ShareHelper.Share_Target_SMS).navigation());
        Activity send = host.device.settle();
        assertTrue(send instanceof X3SendShareMsgActivity);
        later(400); // the owner's (empty) number is asked for 300 ms after opening
        EditText number = send.findViewById(R.id.et_name);
        X3MemberButtonView button = send.findViewById(R.id.mv_view);
        assertEquals("", number.getText().toString());
        // getStatus false marks the send button as disabled while the field is empty.
        assertFalse(button.getStatus());

        Device.onMain(() -> number.setText("7700900333"));
        // Typing a number enables the button and clearing it disables it again, so the state
        // follows the text on each change.
        assertTrue(button.getStatus());
        Device.onMain(() -> number.setText(""));
        assertFalse(button.getStatus());
        host.device.click(button);
        // Gives any work the click started 300 ms of looper time before checking that nothing was
        // sent.
        later(300);

        assertFalse(send.isFinishing());
        // No entry containing " sent by " means no send of any kind was recorded.
        assertFalse(timeline(id).toString(), timeline(id).toString().contains(" sent by "));
    }

    @Test
    public void aReportThemeSetIsShownAsSelectedAfterReopening() throws Exception {
        long id = order("J14 THEME", "");
        long workBaseId = work(id);
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3DetectionFinishActivity").withLong("workBaseId", workBaseId)
                .withLong("receiveBaseId", id).withString("carNum", "J14 THEME").withLong("reportStatus", 1).navigation());
        Activity finish = host.device.settle();
        assertTrue(finish instanceof X3DetectionFinishActivity);

        host.device.click(finish.findViewById(R.id.ll_change_report_theme));
        assertTrue(JobSteps.until(host, () -> host.device.top() instanceof X3ReportThemeActivity));
        Activity themes = host.device.top();
        // A new work opens with Blue as the only selected theme; selected joins several labels
        // with commas, so a single label means exactly one is selected.
        assertEquals("Blue", selected(themes));
        // Picking Green closes the theme screen and returns to the finish screen, which the next
        // line waits for.
        host.device.click((View) JobSteps.shown(themes, "Green").getParent());
        assertTrue(JobSteps.until(host, () -> host.device.top() == finish));

        Thread.sleep(900); // the theme button ignores a second tap within 800 ms
        // Besides the real 900 ms sleep, the main looper's clock is also moved 900 ms before the
        // second tap.
        later(900);
        host.device.click(finish.findViewById(R.id.ll_change_report_theme));
        assertTrue(JobSteps.until(host, () -> host.device.top() instanceof X3ReportThemeActivity));
        Activity reopened = host.device.top();
        // The reopened theme screen is passed Green as selected, so the choice was kept for this
        // work.
        assertEquals("Green", selected(reopened));
    }

    @Test
    public void aReportOpenedOnTheInStoreHubStartsScreenRecordingThere() throws Exception {
        long id = order("J14 HUB", "");
        long workBaseId = work(id);
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3DetectionFinishActivity").withLong("workBaseId", workBaseId)
                .withLong("receiveBaseId", id).withString("carNum", "J14 HUB").withLong("reportStatus", 1).navigation());
        Activity finish = host.device.settle();

        host.device.click(finish.findViewById(R.id.ll_work_start_ih));
        assertTrue(JobSteps.until(host, () -> host.device.top() instanceof X3OpenIHSuccessActivity));
        Activity hub = host.device.top();
        // getLongExtra falls back to 0 when the extra is missing, so a match shows the work id was
        // passed to the hub screen.
        assertEquals(workBaseId, hub.getIntent().getLongExtra("workBaseId", 0));

        host.device.click(hub.findViewById(R.id.tv_start));
        // Starting hides the start button; the screening text then shows that recording began on
        // that screen.
        assertTrue(JobSteps.until(host, () -> hub.findViewById(R.id.tv_start).getVisibility() == View.GONE));
        assertNotNull(JobSteps.shown(hub, hub.getString(R.string.x3_start_ih_screening)));
    }

    @Test
    public void hidingTheReportFlipsTheLabelAndIsKeptOnTheWork() throws Exception {
        long id = order("J14 HIDE", "");
        long workBaseId = work(id);
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3AloneWorkFinishNewActivity").withInt("type", 1)
                .withLong("workBaseId", workBaseId).withLong("receiveBaseId", id).withString("carNum", "J14 HIDE")
                .withLong("reportStatus", 1).navigation());
        Activity finish = host.device.settle();
        assertTrue(finish instanceof X3AloneWorkFinishNewActivity);

        // Tapping the hide label must flip it to the show label.
        JobSteps.tap(host, JobSteps.shown(finish, finish.getString(R.string.x3_finish_hide_report)));
        assertTrue(JobSteps.until(host, () -> JobSteps.shown(finish, finish.getString(R.string.x3_finish_show_report)) != null));
        // the hub's read of the order carries the work's flag (WorkBaseBean.isReportHidden)
        JsonObject hub = JobSteps.api(host, "GET", "mechanic/receive/getReceiveBaseForMechanic_V221108?receiveBaseId=" + id, null);
        // The first detection work in the hub's read of the order carries isReportHidden as true.
        assertTrue(hub.getAsJsonArray("workBaseVOListDetection").get(0).getAsJsonObject().get("isReportHidden").getAsBoolean());
    }

    @Test
    public void talkingPointsForTheWorkAreStreamedFromTheSavedOrder() throws Exception {
        long id = order("J14 TALK", "");
        long workBaseId = work(id);
        // as X3DetectionFinishActivity's talking-points button opens it
        Bundle bundle = new Bundle();
        // The bundle holds only workBaseId, so the service name and the plate checked below come
        // from the saved order and work.
        bundle.putLong("workBaseId", workBaseId);
        Device.onMain(() -> X3RouterCenter.startNavigate("/work/finish/X3AiTalkingPointsActivity", bundle));
        Activity talking = host.device.settle();
        assertTrue(talking instanceof X3AiTalkingPointsActivity);

        assertTrue(JobSteps.until(host, () -> JobSteps.shown(talking, "Full health check") != null));
        // The sentence names both the service and the plate, so it was built from this work's
        // data.
        assertNotNull(JobSteps.shown(talking, "We checked the Full health check on your J14 TALK; the report shows what we found."));
    }

    @Test
    public void theWorkReportTheFinishScreenShowsIsThePageTheStandInBuildsForThatWork() throws Exception {
        long id = order("J14 H5", "");
        long workBaseId = work(id);
        // as the work order screen opens it when the work is finished (J7)
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3WorkFinishActivityNew").withLong("workBaseId", workBaseId)
                .withLong("receiveBaseId", id).withString("carNum", "J14 H5").navigation());
        Activity finish = host.device.settle();
        assertTrue(finish instanceof X3WorkFinishNewActivity);
        // The page's WebView is the first child of fl_webView, read on the main thread.
        WebView web = Device.onMain(() -> (WebView) ((ViewGroup) finish.findViewById(R.id.fl_webView)).getChildAt(0));
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the backend base plus the work detail page, with the work id and
        // type=sharePreview.
        assertEquals(host.backend.url() + "/mechanic/construction/detail/detail.html?id=" + workBaseId + "&type=sharePreview", url);

        // the module hands the page its token as a cookie; Robolectric's WebView has no page engine, so the page is fetched as it would
        assertTrue(Device.onMain(() -> CookieManager.getInstance().getCookie(url)).contains("Authorization="));
        // Fetches the page with a separate OkHttp client carrying no cookie; the body must hold
        // the report heading and the plate.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = page.body().string();
            assertTrue(html, html.contains("<h1>Work report</h1>") && html.contains("J14 H5"));
        }
    }

    @Test
    public void shareTargetsWithoutTheirAppSayNotInstalledWhileLinkAndSystemShareWork() throws Exception {
        long id = order("J14 APPS", "");
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3WorkFinishActivity").withInt("type", 2)
                .withLong("receiveBaseId", id).withString("carNum", "J14 APPS").withBoolean("isFirst", true).navigation());
        Activity finish = host.device.settle();

        host.device.click((View) JobSteps.shown(finish, "Line").getParent());
        // Line is not installed on the test device, so the tap only toasts; WeChat, next, toasts
        // its own message the same way.
        assertTrue(JobSteps.until(host, () -> finish.getString(R.string.x3_share_no_line).equals(J3Hub.lastToast())));
        host.device.click((View) JobSteps.shown(finish, "WeChat").getParent());
        assertTrue(JobSteps.until(host, () -> finish.getString(R.string.work_share_wx).equals(J3Hub.lastToast())));

        host.device.click((View) JobSteps.shown(finish, "Link").getParent());
        // Link copies the order's inspection page URL to the clipboard and toasts that it was
        // copied.
        assertTrue(JobSteps.until(host, () -> finish.getString(R.string.x3_car_detail_url_copyed).equals(J3Hub.lastToast())));
        ClipboardManager clip = (ClipboardManager) finish.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = Device.onMain(() -> String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
        // The copied link is built from the order id, not a work id.
        String link = host.backend.url() + "/mechanic/inspection/detail/index.html?id=" + id;
        assertEquals(link, copied);

        host.device.click((View) JobSteps.shown(finish, finish.getString(R.string.task_more)).getParent());
        // toOtherApps collects intents aimed at other apps; the last one must be the system
        // chooser.
        assertTrue(JobSteps.until(host, () -> !host.device.toOtherApps.isEmpty()));
        Intent sheet = host.device.toOtherApps.get(host.device.toOtherApps.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent shared = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose text ends with the same link that was copied.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void aReportSentByEmailReachesTheStandInWithTheTypedAddress() throws Exception {
        long id = order("J14 MAIL", "7700900444");
        Device.onMain(() -> ARouter.getInstance().build("/work/finish/X3WorkFinishActivity").withInt("type", 2)
                .withLong("receiveBaseId", id).withString("carNum", "J14 MAIL").withBoolean("isFirst", true).navigation());
        Activity finish = host.device.settle();
        Activity send = host.device.click((View) JobSteps.shown(finish, "Email").getParent());
        assertTrue(send instanceof X3SendShareMsgActivity);
        EditText address = send.findViewById(R.id.et_name);
        later(400);
        // This order has a mobile, yet the address field stays empty after 400 ms, since the
        // e-mail route does not prefill a number.
        assertEquals("", address.getText().toString()); // no number is asked for an e-mail
        Device.onMain(() -> address.setText("owner@example.org"));
        host.device.click(send.findViewById(R.id.mv_view));

        assertTrue(JobSteps.until(host, send::isFinishing));
        List<String> t = timeline(id);
        // The last entry names EMAIL and the typed address exactly.
        assertEquals("pre-service inspection report sent by EMAIL to owner@example.org", t.get(t.size() - 1));
    }

    /** Lets the screens' delayed work run: the main looper's clock moves only when the device's time passes. */
    private void later(long millis) throws Exception {
        // Moves the main looper's clock by millis so posted and delayed work runs, then settles
        // the device so any screen that work opened is in front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        host.device.settle();
    }

    private static String selected(Activity themes) {
        // Reads the list extra the theme screen was started with, not its views.
        List<X3ReportTheme> list = themes.getIntent().getExtras().getParcelableArrayList("list");
        String out = null;
        for (X3ReportTheme t : list) {
            if (t.select) {
                // Joins selected labels in list order with commas; if none is selected, null is
                // returned.
                out = out == null ? t.label : out + "," + t.label;
            }
        }
        return out;
    }
}
