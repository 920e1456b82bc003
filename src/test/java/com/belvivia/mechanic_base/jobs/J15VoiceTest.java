package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        host.backend.voiceStream(false); // no voice stream on the server: the recording goes up as a file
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
        Device.tap(view);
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

    /** A work order on a new order, opened on its first service's steps (X3WorkProcessActivity). */
    private Activity workSteps(String plate, long[] work) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, "android.permission.BLUETOOTH_CONNECT");
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, plate, "Ann", "Lee");
        work[0] = J3Hub.createWork(host, order, 102, "SV-OIL");
        host.start("startWorkOrder", String.valueOf(work[0]), order.get("receiveBaseId").getAsString());
        assertTrue(JobSteps.until(host, () -> Device.texts(host.device.top()).contains(plate)));
        if (host.device.top().findViewById(R.id.btn_before).isShown()) {
            J3Hub.click(host, host.device.top().findViewById(R.id.btn_before));
        }
        RecyclerView services = host.device.top().findViewById(R.id.rlv_main_tain);
        assertTrue(JobSteps.until(host, () -> services.getChildCount() > 0
                && String.join("|", Device.texts(services.getChildAt(0))).contains("Oil change")));
        JobSteps.tap(host, services.getChildAt(0));
        assertTrue(JobSteps.until(host, () -> host.device.top() instanceof X3WorkProcessActivity));
        return host.device.top();
    }

    /** The work's recordings once the first is analysed (or as they are after 30 s). */
    private List<X3VivioAudioRecInfoBean> analysedAudios(long work) throws Exception {
        List<X3VivioAudioRecInfoBean> audios = List.of();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(300)) {
            J3Hub.settle(host);
            audios = NetWorkHttp.getApi().listAudioInfoByWorkBaseId(work).blockingFirst().data;
            if (audios.size() == 1 && audios.get(0).completeStatus) {
                break;
            }
        }
        return audios;
    }

    @Test
    public void onAWorkOrderARecordingIsUploadedAndAnalysedOnTheWork() throws Exception {
        host.backend.voiceStream(false); // no voice stream on the server: the recording goes up as a file
        DeviceMicrophone.feed(SPEECH);
        long[] work = {0};
        Activity steps = workSteps("VO17 WRK", work);

        JobSteps.tap(host, steps.findViewById(R.id.ll_bottom_voice_rec));
        tapRecording(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_speaker));
        Thread.sleep(1500); // the mechanic speaks
        tapRecording(steps.findViewById(R.id.fl_stop));
        tapRecording(JobSteps.dialog(VivioVoiceOpDialog.class).findViewById(R.id.btn_confirm));

        List<X3VivioAudioRecInfoBean> audios = analysedAudios(work[0]);
        assertEquals(1, audios.size());
        assertTrue(audios.get(0).completeStatus);
        assertTrue(audios.get(0).getFullText(), audios.get(0).getFullText().contains(SPEECH.length + " bytes (audio/mp4)"));
        // the work's steps screen shows that it has an analysed recording
        assertTrue(JobSteps.until(host, () -> steps.findViewById(R.id.fl_audio_circle).isShown()));
    }

    @Test
    public void onAWorkOrderARecordingIsStreamedToTheServerAndItsAnswerShown() throws Exception {
        DeviceMicrophone.feed(new byte[0]); // silence until the stream is set up
        long[] work = {0};
        Activity steps = workSteps("VO18 STR", work);

        JobSteps.tap(host, steps.findViewById(R.id.ll_bottom_voice_rec));
        tapRecording(ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_speaker));
        for (int i = 0; i < 50 && DeviceServices.get(X3AudioStreamFgService.class) == null; i++) {
            Thread.sleep(100); // recording: the screen animates, so it is not settled
            DeviceServices.run();
        }
        Thread.sleep(300);
        DeviceMicrophone.feed(SPEECH); // the mechanic speaks
        Thread.sleep(1500);
        tapRecording(steps.findViewById(R.id.fl_stop));
        tapRecording(JobSteps.dialog(VivioVoiceOpDialog.class).findViewById(R.id.btn_confirm));

        // streamed over the socket (AUDIO_END), answered (oss/audioFinishV2, AUDIO_COMPLATE): no file went up
        List<X3VivioAudioRecInfoBean> audios = analysedAudios(work[0]);
        assertFalse(DeviceServices.get(X3AudioStreamFgService.class).localMode);
        assertEquals(1, audios.size());
        assertTrue(audios.get(0).completeStatus);
        assertTrue(audios.get(0).getFullText(), audios.get(0).getFullText().startsWith("Recording streamed: " + SPEECH.length + " bytes"));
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
