/*
 * Tests the AI fault flow. The hub's fault entry opens the issue screen, where a typed fault and
 * an album photo are sent. The thinking screen then streams the answer over polls and offers a
 * generated list of inspection points, which can be edited and turned into an inspection. Before
 * each test the camera and media permissions are granted and DeviceAlbum is installed, so the
 * album screen has pictures. Polled answers need simulated time, so waits use advanceUntil, which
 * moves the main looper's clock a second per step. A second test covers the ask button's image for
 * filled and empty input.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.DeviceAlbum;
import com.belvivia.mechanic_base.example.HostScreenActivity;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiGenDetectionAnimationActivity;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiGenDetectionResultListActivity;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIssueActivity;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiThinkActivity;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;

/** J6: AI diagnosis and the AI-made inspection (the stand-in builds its answers from the typed text). */
public class J6AiDiagnosisTest extends OnExampleHost {

    @Before
    public void device() {
        // Granting these up front lets permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The album is installed before a test adds its pictures.
        DeviceAlbum.install();
    }

    private Activity openIssues(JsonObject order) throws Exception {
        Activity hub = J5J6Screens.openHub(host, order);
        // Hub content comes in after the server answers, so the fault entry is waited for.
        View entry = J5J6Screens.until(host, () -> hub.findViewById(R.id.ll_input_fault_entrance));
        Activity issues = host.device.click(entry);
        assertTrue(issues instanceof X3AiIssueActivity);
        return issues;
    }

    private static View shown(Activity a, String text) {
        return J5J6Screens.find(a.getWindow().getDecorView(), text);
    }

    @Test
    public void aTypedFaultYieldsAStreamedAnswerAndAPointListWhoseRemovedPointIsGoneAfterConfirming() throws Exception {
        assertTrue(host.login());
        // The picture is added before the issue screen opens, so the album lists it.
        DeviceAlbum.addPicture(RuntimeEnvironment.getApplication(), "IMG_0601.jpg", 64, 48, Color.GRAY, Color.BLACK);
        JsonObject order = J5J6Screens.createOrder(host, "J6 AAA");
        Activity issues = openIssues(order);

        // a photo from the device's album, uploaded to the stand-in
        Activity album = host.device.click(issues.findViewById(R.id.iv_album));
        assertTrue(album instanceof X3CameraPhotoActivity);
        RecyclerView photos = album.findViewById(R.id.rlv_photo);
        // The album fills on its own schedule, so the wait lasts until the first row exists and
        // then takes its check view.
        View picked = J5J6Screens.until(host, () -> photos.getChildCount() > 0 ? photos.getChildAt(0).findViewById(R.id.rl_check) : null);
        host.device.click(picked);
        // tv_next sends the pick back, and the issue screen must be on top again.
        assertEquals(issues, host.device.click(album.findViewById(R.id.tv_next)));

        EditText input = issues.findViewById(R.id.et_input);
        Device.onMain(() -> input.setText("Brakes squeal when cold, steering pulls left"));
        // the question goes once the photo's upload has reported back (until then a tap only shows a notice)
        Activity asked = issues;
        // Up to ten tries 1.1 s apart, so about eleven seconds at most, until a tap leaves the
        // issue screen.
        for (int i = 0; i < 10 && asked == issues; i++) {
            Thread.sleep(1100);
            asked = host.device.click(issues.findViewById(R.id.iv_start_ai));
        }
        Activity think = asked;
        assertTrue(think instanceof X3AiThinkActivity);

        // the answer comes in over the polled stream, one step per poll, until the stream is done
        J5J6Screens.advanceUntil(host, () -> shown(think, "Reported by the customer: Brakes squeal when cold (1 photo(s) sent)"));
        // Both clauses must be shown and the generate-list row visible; only then is its button
        // returned.
        View gen = J5J6Screens.advanceUntil(host, () -> shown(think, "Check at the car: steering pulls left") != null
                && think.findViewById(R.id.ll_ai_gen_detection_list).isShown() ? think.findViewById(R.id.tv_ai_gen_detection_list) : null);

        host.device.click(gen);
        J5J6Screens.until(host, () -> host.device.top() instanceof X3AiGenDetectionAnimationActivity ? host.device.top() : null);
        // The animation screen is passed through on the way to the result list, which comes up as
        // the clock advances.
        Activity list = J5J6Screens.advanceUntil(host, () -> host.device.top() instanceof X3AiGenDetectionResultListActivity ? host.device.top() : null);
        // the point list made from the fault: one point per clause
        View removed = J5J6Screens.advanceUntil(host, () -> shown(list, "Inspection point：steering pulls left") != null
                && list.findViewById(R.id.tv_ai_gen_detection_list).isShown() ? shown(list, "Inspection point：steering pulls left") : null);
        assertTrue(shown(list, "Inspection point：Brakes squeal when cold") != null);
        // the answer done: no waiting note, and the failure's Retry and Cancel stay hidden
        assertNull(shown(list, list.getString(R.string.x3_ai_fault_tips1)));
        // The check runs on the main thread because isShown reads view state.
        assertFalse(Device.onMain(() -> list.findViewById(R.id.tv_fail_retry).isShown() || list.findViewById(R.id.rtv_fail_cancel).isShown()));

        // The delete icon sits in the same row as the point's text and is reached through that
        // text's parent.
        host.device.click(Device.onMain(() -> ((View) removed.getParent()).findViewById(R.id.iv_del)));
        // Deletion takes a confirm tap in a dialog.
        host.device.click(J5J6Screens.until(host, () -> J5J6Screens.inDialogs(R.id.btn_affirm)));
        // The wait ends only once the removed point's text is gone from the list.
        J5J6Screens.until(host, () -> shown(list, "Inspection point：steering pulls left") == null ? list : null);

        host.device.click(list.findViewById(R.id.tv_ai_gen_detection_list));
        Activity check = J5J6Screens.until(host, () -> host.device.top() instanceof HostScreenActivity.MainNewTain ? host.device.top() : null);
        // The inspection screen gets a positive work id and the order's receiveBaseId.
        assertTrue(check.getIntent().getLongExtra("id", 0) > 0);
        assertEquals(order.get("receiveBaseId").getAsLong(), check.getIntent().getLongExtra("receiveBaseId", 0));

        // back on the hub, the AI-made inspection holds the kept point only
        Activity hub = J5J6Screens.backToHubShowing(host, "Brakes squeal when cold");
        // On the hub the kept point is shown and the deleted one appears nowhere.
        assertNull(shown(hub, "steering pulls left"));
    }

    @Test
    public void anEmptyFaultKeepsTheAskButtonGreyAndAsksNothing() throws Exception {
        assertTrue(host.login());
        Activity issues = openIssues(J5J6Screens.createOrder(host, "J6 BBB"));

        ImageView ask = issues.findViewById(R.id.iv_start_ai);
        EditText input = issues.findViewById(R.id.et_input);
        Device.onMain(() -> input.setText("Noise"));
        host.device.settle();
        // The ask button's state is read from the drawable's source resource through the
        // Robolectric shadow: the enable image for text, the disable image for empty input.
        assertEquals(R.mipmap.x3_start_ai_enable, Device.onMain(() -> shadowOf(ask.getDrawable()).getCreatedFromResId()).intValue());
        Device.onMain(() -> input.setText(""));
        host.device.settle();
        assertEquals(R.mipmap.x3_start_ai_disable, Device.onMain(() -> shadowOf(ask.getDrawable()).getCreatedFromResId()).intValue());
        // With no text, the clear control is hidden too.
        assertFalse(issues.findViewById(R.id.rl_input_count_del).isShown());

        // A tap with empty input leaves the issue screen on top.
        assertTrue(host.device.click(ask) == issues);
    }
}
