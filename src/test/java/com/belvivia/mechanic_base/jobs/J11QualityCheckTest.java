/*
 * Covers the quality check opened from a row of the hub's quality tab: marking items pass or fail,
 * saving, and what stops a save. Each test creates an order and a work on one service through
 * J3Hub, opens the hub, and clicks through X3QualityActivity. A click that returns the same
 * activity means the screen stayed, and one that returns X3ServiceInfoActivity means the check
 * saved and closed. The tab row is then read for the result, the marked count and the checker. The
 * photo tests first install the device album with one picture and pick the full camera page, so
 * that adding a picture goes through the album and an upload.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.DeviceAlbum;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.qa.X3QualityActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessTakeSetActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.util.List;

/** J11: the quality check of a work order's service, from the hub's quality tab. */
public class J11QualityCheckTest extends OnExampleHost {

    @Test
    public void itemsMarkedAndSavedShowAsTheResultOnTheHub() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "QA11AAA", "Fay", "Gill");
        J3Hub.createWork(host, order, 102, "SV-OIL");
        Activity hub = J3Hub.open(host, order);
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);
        // Before any check, the row shows the not-yet-checked label.
        assertTrue(J3Hub.texts(J3Hub.row(tab, "Oil change")).contains(hub.getString(R.string.x3_service_no_yet_qa)));

        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        assertTrue(qa instanceof X3QualityActivity);
        // The service's three check items are listed in order, and the steps below address them by
        // child index.
        assertTrue(Device.texts(qa).containsAll(List.of("Oil change", "Work carried out as ordered", "No leaks or warning lights", "Car left clean")));
        ViewGroup items = qa.findViewById(R.id.ll_content);
        J3Hub.click(host, items.getChildAt(0).findViewById(R.id.rtv_pass));
        // The second item fails, which makes the whole check a fail even though the other two
        // pass.
        J3Hub.click(host, items.getChildAt(1).findViewById(R.id.rtv_no_pass));
        // The note is set directly on the EditText, on the main thread, rather than typed.
        Device.onMain(() -> ((EditText) items.getChildAt(1).findViewById(R.id.et_comment)).setText("Drip under the sump plug"));
        J3Hub.click(host, items.getChildAt(2).findViewById(R.id.rtv_pass));
        // Committing a fully marked check returns to the hub and refreshes the tab row.
        Activity back = J3Hub.click(host, qa.findViewById(R.id.rv_commit));

        assertTrue(back instanceof X3ServiceInfoActivity);
        assertEquals(hub.getString(R.string.x3_submit_success), J3Hub.lastToast());
        List<String> row = J3Hub.texts(J3Hub.row(tab, "Oil change"));
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_qa_no_pass)));
        // The count covers marked items, pass or fail alike: two passes and one fail give 3/3.
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_qa_step) + ": 3/3"));
        assertTrue(row.toString(), row.contains(hub.getString(R.string.x3_service_qa_staff) + "：Sam Patel"));

        // a failed check opens again with what was saved
        Activity again = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        EditText note = ((ViewGroup) again.findViewById(R.id.ll_content)).getChildAt(1).findViewById(R.id.et_comment);
        assertEquals("Drip under the sump plug", note.getText().toString());
        // Once a check is saved, its commit button reads re-submit instead.
        assertEquals(again.getString(R.string.re_submit), J3Hub.texts(again.findViewById(R.id.rv_commit)).get(0));
    }

    @Test
    public void anItemLeftUnmarkedKeepsTheCheckFromBeingSaved() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "QA11BBB", "Gus", "Hale");
        J3Hub.createWork(host, order, 101, "SV-BRAKE");
        Activity hub = J3Hub.open(host, order);
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);

        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Brake pads"));
        ViewGroup items = qa.findViewById(R.id.ll_content);
        J3Hub.click(host, items.getChildAt(0).findViewById(R.id.rtv_pass));
        J3Hub.click(host, items.getChildAt(2).findViewById(R.id.rtv_pass));
        // With the second item left unmarked, commit returns the same screen, so nothing was
        // saved.
        assertTrue(J3Hub.click(host, qa.findViewById(R.id.rv_commit)) == qa);

        // Backing out shows a dialog whose cancel is pressed; the row then still reads not checked
        // with 0/3, so the two marks were not kept.
        J3Hub.click(host, qa.findViewById(R.id.iv_back));
        J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertTrue(J3Hub.texts(J3Hub.row(tab, "Brake pads")).contains(hub.getString(R.string.x3_service_no_yet_qa)));
        assertTrue(J3Hub.texts(J3Hub.row(tab, "Brake pads")).contains(hub.getString(R.string.x3_service_qa_step) + ": 0/3"));
    }

    @Test
    public void submitOnACheckThatFailedToLoadKeepsTheScreenAndSavesNothing() throws Exception {
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, "QA11DDD", "Kit", "Lowe");
        // The work carries two services, so one can be cancelled while the other keeps the work
        // order alive.
        long work = J3Hub.createWork(host, order, 101, "SV-OIL", "SV-BRAKE");
        Activity hub = J3Hub.open(host, order);
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);
        // Brake pads cancelled off the work order as its cancel dialog does; the hub's quality tab
        // is not told and still lists it
        for (CancelWorkBean s : NetWorkHttp.getApi().obtainListReceive(work).blockingFirst().data) {
            if ("Brake pads".equals(s.getServiceBaseName())) {
                NetWorkHttp.getApi().obtainCancelWork(List.of(s.getReceiveVariantId())).blockingFirst();
            }
        }

        // the check no longer loads (no service on the work order): an empty form, and submit does nothing
        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Brake pads"));
        assertTrue(qa instanceof X3QualityActivity);
        // No items load, so the form has no children.
        assertEquals(0, ((ViewGroup) qa.findViewById(R.id.ll_content)).getChildCount());
        assertTrue(J3Hub.click(host, qa.findViewById(R.id.rv_commit)) == qa);
        assertFalse(qa.isFinishing());
        // The absence of the success toast shows that no save reported success.
        assertNotEquals(hub.getString(R.string.x3_submit_success), J3Hub.lastToast());
    }

    @Test
    public void aPictureTakenOffAnItemIsNotSavedWithIt() throws Exception {
        Activity hub = hubWithAnAlbumPicture("QA11CCC", "SV-OIL");
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);
        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        ViewGroup items = qa.findViewById(R.id.ll_content);
        RecyclerView grid = items.getChildAt(0).findViewById(R.id.rlv_photo);

        // a picture from the album on the first item, uploaded, then taken off again
        addTheAlbumPicture(qa, grid);
        // The delete icon on the first grid cell removes the uploaded picture once the
        // confirmation dialog is affirmed.
        J3Hub.click(host, Device.onMain(() -> grid.getChildAt(0).findViewById(R.id.image_delete)));
        J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm));
        // One cell is left: the add tile, which addTheAlbumPicture finds as the grid's last child.
        assertEquals(1, (int) Device.onMain(() -> grid.getAdapter().getItemCount()));

        J3Hub.click(host, items.getChildAt(0).findViewById(R.id.rtv_pass));
        J3Hub.click(host, items.getChildAt(1).findViewById(R.id.rtv_no_pass));
        J3Hub.click(host, items.getChildAt(2).findViewById(R.id.rtv_pass));
        assertTrue(J3Hub.click(host, qa.findViewById(R.id.rv_commit)) instanceof X3ServiceInfoActivity);

        // the failed check opened again: its first item holds no picture
        Activity again = J3Hub.click(host, J3Hub.row(tab, "Oil change"));
        RecyclerView saved = ((ViewGroup) again.findViewById(R.id.ll_content)).getChildAt(0).findViewById(R.id.rlv_photo);
        // A count of 1 leaves only the add tile, meaning no picture was saved with the item.
        assertEquals("pictures kept on the first item", 1, (int) Device.onMain(() -> saved.getAdapter().getItemCount()));
    }

    @Test
    public void anItemThatNeedsAPhotoKeepsTheCheckFromBeingSavedOnceItsOnlyPictureIsTakenOff() throws Exception {
        Activity hub = hubWithAnAlbumPicture("QA11EEE", "SV-WASH");
        RecyclerView tab = hub.findViewById(R.id.x3_csl_fragment_qa).findViewById(R.id.rlv_item);
        Activity qa = J3Hub.click(host, J3Hub.row(tab, "Car wash"));
        ViewGroup items = qa.findViewById(R.id.ll_content);
        // The third item is the one that needs a photo.
        RecyclerView grid = items.getChildAt(2).findViewById(R.id.rlv_photo);

        // "Car left clean" needs a photo: every item passed with its picture on, then the picture taken off
        addTheAlbumPicture(qa, grid);
        for (int i = 0; i < 3; i++) {
            J3Hub.click(host, items.getChildAt(i).findViewById(R.id.rtv_pass));
        }
        J3Hub.click(host, Device.onMain(() -> grid.getChildAt(0).findViewById(R.id.image_delete)));
        J3Hub.click(host, ShadowDialog.getLatestDialog().findViewById(R.id.btn_affirm));

        // With that item's only photo removed, the save is refused and the screen stays.
        assertTrue(J3Hub.click(host, qa.findViewById(R.id.rv_commit)) == qa);
        assertTrue(J3Hub.texts(J3Hub.row(tab, "Car wash")).contains(hub.getString(R.string.x3_service_no_yet_qa)));
    }

    /** The hub of a new order with one work on the given service, the album holding one picture and the full camera page chosen. */
    private Activity hubWithAnAlbumPicture(String plate, String sn) throws Exception {
        // Camera and media permissions are granted up front, so the camera and album screens open
        // without prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The album has to be installed before a picture can be added to it.
        DeviceAlbum.install();
        // The album's one picture is the one addTheAlbumPicture later hands back.
        DeviceAlbum.addPicture(RuntimeEnvironment.getApplication(), "IMG_1101.jpg", 640, 480, Color.RED, Color.BLUE);
        assertTrue(host.login());
        JsonObject order = J3Hub.createOrder(host, plate, "Ida", "Jude");
        J3Hub.createWork(host, order, 102, sn);
        // the full camera page, which holds the album
        Device.onMain(() -> RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
                X3ProcessTakeSetActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        Activity settings = J3Hub.settle(host);
        // rl_middle picks the full camera page, and iv_back leaves that settings screen before the
        // hub is opened.
        J3Hub.click(host, settings.findViewById(R.id.rl_middle));
        J3Hub.click(host, settings.findViewById(R.id.iv_back));
        return J3Hub.open(host, order);
    }

    /** The album's picture taken onto an item's photo grid, and waited for until it is uploaded. */
    private void addTheAlbumPicture(Activity qa, RecyclerView grid) throws Exception {
        // The grid's last child is the add tile, and tapping its image opens the camera screen.
        Activity camera = J3Hub.click(host, Device.onMain(() -> grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_image)));
        // Handing back the album picture must return to this same quality screen.
        assertEquals(qa, J3Hub.handBackFirstAlbumPicture(host, camera));
        // Two cells with a visible delete icon on the first mean the picture has been added and
        // uploaded.
        assertTrue(JobSteps.until(host, () -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.image_delete).isShown()));
    }
}
