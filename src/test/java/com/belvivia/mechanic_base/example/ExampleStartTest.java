/*
 * Follows the documented start path end to end: the test host logs in, then opens the
 * service-order list by its jump name, and the list screen must end up on top. The login must come
 * first, because it is what saves both base URLs (each built from the backend's URL) and a
 * non-empty token into SpHelper, which the assertions then read back.
 */
package com.belvivia.mechanic_base.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceListActivity;
import com.belvivia.mechanic_base.utils.SpHelper;

import org.junit.Test;

/** The README's start: the example host logs in against the stand-in and opens the service-order list. */
public class ExampleStartTest extends OnExampleHost {
    @Test
    public void jumpVehicleReceiptListOpensTheListWithTheStandInsAddressAndToken() throws Exception {
        assertTrue(host.login());
        Activity top = host.start("jumpVehicleReceiptList");

        assertTrue(top instanceof X3ServiceListActivity);
        // The two saved addresses differ only by the api-v1 segment: a backend at <url> gives
        // <url>/mechanic/api-v1/ for the API and <url>/mechanic/ for the service base.
        assertEquals(host.backend.url() + "/mechanic/api-v1/", SpHelper.getData(X3Constent.BASE_URL_SAVE, ""));
        assertEquals(host.backend.url() + "/mechanic/", SpHelper.getData(X3Constent.BASE_SERVICE_URL_SAVE, ""));
        assertFalse("".equals(SpHelper.getData("token", "")));
    }
}
