package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.DeviceMicrophone;
import com.belvivia.mechanic_base.example.DeviceServices;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.widget.VivioVoiceOpDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J15: voice capture on the order hub (the microphone, the recording service), its upload and the stand-in's analysis. */
public class J15VoiceTest extends OnExampleHost {

    /** A second of speech: a 440 Hz tone, 16 kHz mono 16-bit as the recorder reads it. */
    private static final byte[] SPEECH = DeviceMicrophone.tone(1000, 440);

    private Activity hubWithMicrophone(String plate, String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        DeviceMicrophone.feed(SPEECH);
        assertTrue(host.login());
        return J3Hub.open(host, J3Hub.createOrder(host, plate, "Ann", "Lee"));
    }

    /** Closes the screens: they stay registered for the module's events (EventBus outlives a test) otherwise. */
    @After
    public void closeScreens() throws Exception {
        for (int i = 0; i < 10 && host.device.top() != null; i++) {
            Activity top = host.device.top();
            Device.onMain(top::finish);
            host.device.settle();
        }
    }

    /** A tap while the recording panel animates: the screen is not settled (its animation never ends). */
    private static void tapRecording(View view) throws Exception {
        Thread.sleep(600);
        Device.onMain(() -> view.performClick());
        DeviceServices.run();
    }

    @Test
    public void aRecordingFedToTheMicrophoneIsUploadedAndItsAnalysisShownOnTheOrder() throws Exception {
        Activity hub = hubWithMicrophone("VO15 ICE", Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, "android.permission.BLUETOOTH_CONNECT");

        // no headset: the screen offers the speaker
        J3Hub.click(host, hub.findViewById(R.id.fl_voice_main_entrance));
        tapRecording(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_speaker));
        Thread.sleep(1500); // the mechanic speaks
        tapRecording(hub.findViewById(R.id.fl_stop));
        tapRecording(JobSteps.dialog(VivioVoiceOpDialog.class).findViewById(R.id.btn_confirm));

        // uploaded, analysed (polled every 6 s), then the inspection made from it is opened
        long end = System.currentTimeMillis() + 30000;
        Activity top = J3Hub.settle(host);
        while (!(top instanceof HostScreenActivity) && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            top = J3Hub.settle(host);
        }
        String shown = String.join("|", Device.texts(top));
        assertTrue(shown, shown.startsWith(HostScreenActivity.MAIN_NEW_TAIN));
        long workBaseId = top.getIntent().getLongExtra("id", 0);
        List<X3VivioAudioRecInfoBean> audios = NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId).blockingFirst().data;
        assertEquals(1, audios.size());
        assertTrue(audios.get(0).completeStatus);
        assertTrue(audios.get(0).getFullText(), audios.get(0).getFullText().contains(SPEECH.length + " bytes (audio/mp4)"));
    }

    @Test
    public void onAWorkOrderARecordingIsUploadedAndAnalysedOnTheWork() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, "android.permission.BLUETOOTH_CONNECT");
        DeviceMicrophone.feed(SPEECH);
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "VO17 WRK", "Ann", "Lee");
        long work = J3Hub.createWork(host, order, 102, "SV-OIL");
        host.start("startWorkOrder", String.valueOf(work), order.get("receiveBaseId").getAsString());
        assertTrue(JobSteps.until(host, () -> Device.texts(host.device.top()).contains("VO17 WRK")));
        if (host.device.top().findViewById(R.id.btn_before).isShown()) {
            J3Hub.click(host, host.device.top().findViewById(R.id.btn_before));
        }
        RecyclerView services = host.device.top().findViewById(R.id.rlv_main_tain);
        assertTrue(JobSteps.until(host, () -> services.getChildCount() > 0
                && String.join("|", Device.texts(services.getChildAt(0))).contains("Oil change")));
        JobSteps.tap(host, services.getChildAt(0));
        assertTrue(JobSteps.until(host, () -> host.device.top() instanceof X3WorkProcessActivity));
        Activity steps = host.device.top();

        JobSteps.tap(host, steps.findViewById(R.id.ll_bottom_voice_rec));
        tapRecording(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_speaker));
        Thread.sleep(1500); // the mechanic speaks
        tapRecording(steps.findViewById(R.id.fl_stop));
        tapRecording(JobSteps.dialog(VivioVoiceOpDialog.class).findViewById(R.id.btn_confirm));

        List<X3VivioAudioRecInfoBean> audios = List.of();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(300)) {
            J3Hub.settle(host);
            audios = NetWorkHttp.getApi().listAudioInfoByWorkBaseId(work).blockingFirst().data;
            if (audios.size() == 1 && audios.get(0).completeStatus) {
                break;
            }
        }
        assertEquals(1, audios.size());
        assertTrue(audios.get(0).completeStatus);
        assertTrue(audios.get(0).getFullText(), audios.get(0).getFullText().contains(SPEECH.length + " bytes (audio/mp4)"));
        // the work's steps screen shows that it has an analysed recording
        assertTrue(JobSteps.until(host, () -> steps.findViewById(R.id.fl_audio_circle).isShown()));
    }

    @Test
    public void withoutTheMicrophonePermissionTheHubOpensTheAppSettingsAndRecordsNothing() throws Exception {
        Activity hub = hubWithMicrophone("VO16 DNY");

        J3Hub.click(host, hub.findViewById(R.id.fl_voice_main_entrance));

        Intent settings = host.device.toOtherApps.get(host.device.toOtherApps.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(hub.getPackageName(), settings.getData().getSchemeSpecificPart());
        assertNull(hub.findViewById(R.id.fl_stop)); // no recording panel
        assertNull(DeviceServices.get(X3AudioStreamFgService.class));
    }
}
