/*
 * Exercises SDK start-up, login and what follows when the backend answers 401. Some tests log in
 * through host.login, which saves both base URLs and an issued token into SpHelper. Others use
 * hostLoggedInItsOwnWay, which writes the same URLs but a token the backend never issued, and
 * registers a logout listener that records each call into a list. From these two setups and the
 * CHANGE_STORE_ING flag, a 401 leads to a silent re-login, a logout back to the host's login
 * screen, or only a notice to the host. Replies arrive asynchronously, so until and loginAnswered
 * poll SpHelper or the screen stack with timeouts.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvivia.mechanic_base.app.IMyAppNoticeOther;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.ExampleHost;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceListActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J0: AutoX3SDK.init and login against the stand-in, and what a 401 leads to. */
public class J0StartLoginLogoutTest extends OnExampleHost {

    @Test
    public void initAndLoginSaveTheStandInsUrlsTokenAndBrandConfig() throws Exception {
        // init ran to its end: greenDAO "notes-db" is open with its tables
        assertNotNull(X3MyApp.getInstance().getDaoSession().getCarMemberBeanDao().loadAll());

        assertTrue(host.login());
        assertEquals(host.backend.url() + "/mechanic/api-v1/", SpHelper.getData(X3Constent.BASE_URL_SAVE, ""));
        assertEquals(host.backend.url() + "/mechanic/", SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, ""));
        // The brand config is saved after login returns, so the test polls for up to 10 seconds
        // before parsing it as JSON.
        assertTrue(ExampleHost.waitFor(() -> !"".equals(SpHelper.getData(X3Constent.BRAND_MECHANIC_CONFIG, "")), 10000));
        BrandMechanicBean brand = new Gson().fromJson((String) SpHelper.getData(X3Constent.BRAND_MECHANIC_CONFIG, ""), BrandMechanicBean.class);
        assertEquals(Boolean.TRUE, brand.workThumbnail);
    }

    @Test
    public void aWrongKeyLeavesTheUrlsAndTokenAsTheyWere() throws Exception {
        assertTrue(host.login());
        Object baseUrl = SpHelper.getData(X3Constent.BASE_URL_SAVE, "");
        Object token = SpHelper.getData("token", "");

        // loginAnswered returns false when the token does not change within its 2 second wait,
        // which is what a rejected key must give.
        assertFalse(loginAnswered("wrong-key", () -> !token.equals(SpHelper.getData("token", ""))));
        assertEquals(baseUrl, SpHelper.getData(X3Constent.BASE_URL_SAVE, ""));
        assertEquals(token, SpHelper.getData("token", ""));
    }

    @Test
    public void a401InSdkModeLogsInAgainSilently() throws Exception {
        assertTrue(host.login());
        // Replacing the saved token makes the list's first request fail with 401, which drives the
        // re-login path.
        SpHelper.saveData("token", "expired-token"); // a token the stand-in did not issue

        Activity list = host.start("jumpVehicleReceiptList");
        // Passes only when the token has been replaced by a new, non-empty one, meaning the SDK
        // logged in again by itself.
        assertTrue(until(() -> !"expired-token".equals(SpHelper.getData("token", "")) && !"".equals(SpHelper.getData("token", ""))));
        assertTrue(host.device.top() instanceof X3ServiceListActivity);
        assertFalse(list.isFinishing());
    }

    @Test
    public void a401OutsideSdkModeLogsOut() throws Exception {
        List<String> told = hostLoggedInItsOwnWay();

        host.start("jumpVehicleReceiptList");
        assertTrue(until(() -> host.device.top() instanceof HostScreenActivity.SelectLogin));
        assertEquals(List.of("logout"), told);
        assertEquals("", SpHelper.getData("token", ""));
        // The logout must also close every SDK activity tracked in X3MyApp.mActivities.
        assertTrue(X3MyApp.mActivities.isEmpty());
        assertTrue(Device.texts(host.device.top()).get(0).startsWith(HostScreenActivity.SELECT_LOGIN + "\nisEnterCode = false"));
    }

    @Test
    public void a401DuringAStoreSwitchOnlyTellsTheHost() throws Exception {
        List<String> told = hostLoggedInItsOwnWay();
        // With the store-switch flag set, the same 401 should only call the host's logout callback
        // while the list stays open.
        SpHelper.saveData("CHANGE_STORE_ING", true);

        Activity list = host.start("jumpVehicleReceiptList");
        assertTrue(until(() -> !told.isEmpty()));
        // settle lets pending work run before the top screen is checked, so a finish that came
        // late would still fail the test.
        assertTrue(host.device.settle() instanceof X3ServiceListActivity);
        assertFalse(list.isFinishing());
    }

    /** A host that signs in by itself (not AutoX3SDK.login) saves the addresses and a token the stand-in did not issue. */
    private List<String> hostLoggedInItsOwnWay() {
        List<String> told = new ArrayList<>();
        // The URL and token writes and the listener registration run through Device.onMain, before
        // any screen is started.
        Device.onMain(() -> {
            X3Constent.saveBaseUrl(host.backend.url() + "/mechanic/api-v1/", host.backend.url() + "/mechanic/");
            SpHelper.saveData("token", "host-own-token");
            X3MyApp.getInstance().setiMyAppNoticeOther(new IMyAppNoticeOther() {
                @Override
                public void logout() {
                    // Each call is recorded, so tests can check both that the host was told and
                    // how often.
                    told.add("logout");
                }

                @Override
                public void addImListener(String className) {
                }

                @Override
                public void removeImListener(String className) {
                }
            });
        });
        // The list fills later, from the callback, so callers poll it instead of reading it
        // straight away.
        return told;
    }

    private boolean loginAnswered(String key, BooleanSupplier changed) throws Exception {
        // The login call is made on the main thread, and its outcome only shows later through
        // SpHelper.
        Device.onMain(() -> com.belvivia.mechanic_base.init.AutoX3SDK.login(key, host.backend.url()));
        return ExampleHost.waitFor(changed, 2000);
    }

    private boolean until(BooleanSupplier condition) throws Exception {
        return JobSteps.until(host, condition);
    }
}
