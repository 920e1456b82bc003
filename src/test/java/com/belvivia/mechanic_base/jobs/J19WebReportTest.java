package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;

import org.junit.Test;

/** J19: AutoX3SDK.startVehicleReport opens the host's web screen with the report's URL. */
public class J19WebReportTest extends OnExampleHost {
    @Test
    public void startVehicleReportHandsTheUrlToTheHostsWebScreen() throws Exception {
        assertTrue(host.login());
        Activity top = host.start("startVehicleReport", "https://example.org/report?id=7");

        assertTrue(top instanceof HostScreenActivity.GroundPush);
        assertEquals("https://example.org/report?id=7", top.getIntent().getStringExtra("webUrl"));
        assertTrue(Device.texts(top).get(0).contains("webUrl = https://example.org/report?id=7"));
    }
}
