/*
 * Opens, in one test, a screen, sheets, a pop-up, a fragment and a list row that each use a
 * third-party view or scanning library, and checks that each comes up. The test logs in, grants
 * the media permissions and installs DeviceAlbum so that the picture preview can read a picture
 * file. That preview screen then hosts the QR fragment, the number picker, the two time sheets and
 * the hand-built adapter row, so the steps must run in this order. start() launches through the
 * application context with FLAG_ACTIVITY_NEW_TASK and returns the activity that J3Hub.settle
 * reports.
 */
package com.belvivia.mechanic_base.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AddAlonePointAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.example.Device;
import com.belvivia.mechanic_base.example.DeviceAlbum;
import com.belvivia.mechanic_base.example.OnExampleHost;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraCropActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3RiskFigureActivity;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3BindOwnerQRFragment;
import com.belvivia.mechanic_base.widget.X3BottomSelectTagDialog;
import com.belvivia.mechanic_base.widget.X3BottomTimeAppointDialog;
import com.belvivia.mechanic_base.widget.X3BottomTimeTaskDialog;
import com.belvivia.mechanic_base.widget.X3NumberPickerPopWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen that uses each library stand-in opens without an exception. (AndroidVideoCache:
 * ShowVideoCommonActivity in J16CameraTest; the others are used by the screens, sheets and rows below, some of which
 * nothing in the module opens, so they are opened here as their callers would.)
 */
public class StandInScreensTest extends OnExampleHost {

    @Test
    public void screensUsingTheLibraryStandInsOpen() throws Exception {
        assertTrue(host.login());
        // Reading the picture added to the album below needs these media permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        DeviceAlbum.install();

        // EdgeTranslucent: the car's risk figure (from the car detail's question count)
        Intent risk = new Intent(RuntimeEnvironment.getApplication(), X3RiskFigureActivity.class).putExtra("carId", 1L);
        // The risk figure screen only has to open for car id 1.
        assertTrue(start(risk) instanceof X3RiskFigureActivity);

        // ChipsLayoutManager: the tag sheet of the picture preview (X3TagDetectionAdapter)
        File picture = DeviceAlbum.addPicture(RuntimeEnvironment.getApplication(), "IMG_0100.jpg", 64, 48, Color.RED, Color.BLUE);
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), X3CameraCropActivity.class);
        // The preview takes the picture's path as a one-item list under cameraList.
        preview.putExtra("cameraList", new ArrayList<>(Arrays.asList(picture.getPath())));
        Activity screen = start(preview);
        J3Hub.click(host, screen.findViewById(R.id.tv_tag));
        // The tag sheet is read by reflection from the screen's tagDialog field. It is dismissed
        // after the check, so it does not stay over the steps that follow.
        X3BottomSelectTagDialog tags = ReflectionHelpers.getField(screen, "tagDialog");
        assertTrue(Device.onMain(() -> tags.isShowing()));
        Device.onMain(() -> tags.dismiss());
        J3Hub.settle(host);

        // Huawei ScanKit: the owner's binding QR code, drawn when the car's code arrives
        X3BindOwnerQRFragment qr = X3BindOwnerQRFragment.newInstance(1L);
        // commitNow adds the fragment to the preview's content at once, so its view exists before
        // getCarBarCode is called.
        Device.onMain(() -> ((FragmentActivity) screen).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, qr).commitNow());
        J3Hub.settle(host);
        Device.onMain(() -> qr.getCarBarCode("car:1"));
        ImageView code = qr.getView().findViewById(R.id.iv_qr);
        // The QR image is drawn later, so JobSteps.until polls, up to its 15-second limit, for a
        // drawable.
        assertTrue(JobSteps.until(host, () -> code.getDrawable() != null));

        // NumberPickerView: the number picker pop-up
        X3NumberPickerPopWindow numbers = Device.onMain(() -> new X3NumberPickerPopWindow(screen, 1, 10, "1"));
        // The pop-up is only shown and settled. No assertion follows, so this step passes as long
        // as nothing throws.
        Device.onMain(() -> numbers.showPopupWindow(screen.findViewById(R.id.btn_ok), 1));
        J3Hub.settle(host);

        // CalendarView (haibin): the appointment and task time sheets
        X3BottomTimeAppointDialog appoint = Device.onMain(() -> new X3BottomTimeAppointDialog(screen));
        // Each time sheet is shown, settled, checked as showing and dismissed before the next one
        // opens.
        Device.onMain(() -> appoint.show());
        J3Hub.settle(host);
        assertTrue(Device.onMain(() -> appoint.isShowing()));
        Device.onMain(() -> appoint.dismiss());
        X3BottomTimeTaskDialog task = Device.onMain(() -> new X3BottomTimeTaskDialog(screen));
        Device.onMain(() -> task.show());
        J3Hub.settle(host);
        assertTrue(Device.onMain(() -> task.isShowing()));
        Device.onMain(() -> task.dismiss());

        // TagTextView: an official inspection point row with its tag
        AloneAddPointBean.ListBean point = new AloneAddPointBean.ListBean();
        // The description carries an em tag. The row's name is expected to start with the words
        // without the tag markup.
        point.description = "Brake <em>pads</em>";
        point.hqOrNot = true;
        List<AloneAddPointBean.ListBean> points = new ArrayList<>(Arrays.asList(point));
        X3AddAlonePointAdapter adapter = new X3AddAlonePointAdapter(screen, points, true);
        // The row is created and bound by hand in a detached RecyclerView with a linear layout
        // manager, on the main thread. It is never attached to a window.
        TextView name = Device.onMain(() -> {
            RecyclerView list = new RecyclerView(screen);
            list.setLayoutManager(new LinearLayoutManager(screen));
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            return row.itemView.findViewById(R.id.tv_name);
        });
        assertTrue(Device.onMain(() -> name.getText().toString()).startsWith("Brake pads"));
    }

    private Activity start(Intent intent) throws Exception {
        // The launch goes through the application context rather than an activity, so the new-task
        // flag is set here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Device.onMain(() -> RuntimeEnvironment.getApplication().startActivity(intent));
        return J3Hub.settle(host);
    }
}
