/*
 * Captures a thumbnail photo for a car, or lets the user pick one from the album, and hands the
 * chosen path back over EventBus. initView reads carId and carNum from the launching intent, then
 * initCamera requests permissions and binds the CameraView to this activity's lifecycle. Tapping
 * iv_cut takes a snapshot; its listener saves the snapshot to a file and switches the screen to
 * preview mode, and iv_close switches back. Both exits post a DeleteFriends event tagged "CarCut"
 * with the path, carId and carNum, then finish: tv_next after a capture, and the album result
 * received in onGetPictureOrVideo. The EventBus registration made in getLayoutId is released in
 * onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/maincar/MainCarCutActivity")
public class X3MainCarCutActivity extends X3BaseActivity<X3BasePresenter> implements View.OnClickListener {
    CameraView cv_view;
    ImageView iv_image;
    TextView tv_next;
    ImageView iv_close;
    ImageView iv_photo;
    ImageView iv_back;
    ImageView iv_cut;
    TextView tv_sample;
    TextView tv_resize;
    /**
     * Path of the latest captured JPEG. It is set only in onPictureTaken and read by the tv_next
     * branch, which is reachable only after a successful write has made tv_next visible.
     */
    private File imgFile;
    /**
     * carId defaults to 0 and carNum to null when the launching intent lacks them; both are passed
     * through unchanged in every posted event.
     */
    private long carId;
    private String carNum;

    @Override
    protected int getLayoutId() {
        // Registers for EventBus so onGetPictureOrVideo can receive the album result; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_main_car_cut;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        carId = getIntent().getLongExtra("carId", 0);
        carNum = getIntent().getStringExtra("carNum");
        initCamera();
        cv_view.setUseDeviceOrientation(true);
        // Runs after layout so tv_next has a measured width. The bottom margin becomes half that
        // width, and the start margin becomes minus half the width plus 44dp. For example, a
        // 120px-wide button with 44dp resolving to 88px gets bottomMargin 60 and marginStart -60 +
        // 88 = 28. The button then stays hidden until a picture is taken.
        tv_next.post(() -> {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_next.getLayoutParams();
            layoutParams.bottomMargin = tv_next.getWidth() / 2;
            layoutParams.setMarginStart(-tv_next.getWidth() / 2 + X3ScreenUtils.dipToPx(44, this));
            tv_next.setLayoutParams(layoutParams);
            tv_next.setVisibility(View.INVISIBLE);
        });
    }

    private void initCamera() {
        XXPermissions.with(this).permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The camera is bound to this activity's lifecycle only when every
                        // requested permission is granted; a partial grant leaves the preview
                        // unbound.
                        if (all) {
                            cv_view.setLifecycleOwner(X3MainCarCutActivity.this);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On a denial, the denied permissions are handed to
                        // XXPermissions.startPermissionActivity, which opens the system permission
                        // settings for this app.
                        XXPermissions.startPermissionActivity(X3MainCarCutActivity.this, permissions);
                    }
                });
        cv_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                super.onPictureTaken(result);
                // Builds the file name from the car storage directory, the "CarCut" prefix and the
                // current time in milliseconds, so each capture gets a time-stamped file.
                imgFile = new File(X3FileUtils.getStoragePath(X3MainCarCutActivity.this,X3FileUtils.CAR_STORAGE_PATH) + "CarCut" + System.currentTimeMillis() + ".jpg");
                if (!imgFile.exists()) {
                    try {
                        // A failure to pre-create the file is only logged; toFile below still
                        // attempts the write and reports failure through a null file.
                        imgFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // toFile writes the picture and then calls back. A null file means the write
                // failed: an error toast is shown and the screen stays in camera mode.
                result.toFile(imgFile, file -> {
                    if (file == null) {
                        X3ToastUtils.showMessage(getString(R.string.x3_camera_error));
                        return;
                    }
                    // The saved JPEG is decoded from disk and rotated by 90 degrees before it is
                    // shown in iv_image.
                    Bitmap bitmap = X3FileUtils.rotaImageView(90, BitmapFactory.decodeFile(imgFile.getPath()));
                    iv_image.setImageBitmap(bitmap);
                    // Switches to preview mode: the camera is hidden, the image and tv_next are
                    // shown, the capture, album and back buttons are hidden, and iv_close is
                    // offered for a retake.
                    cv_view.setVisibility(View.GONE);
                    iv_image.setVisibility(View.VISIBLE);
                    tv_next.setVisibility(View.VISIBLE);
                    iv_photo.setVisibility(View.INVISIBLE);
                    iv_back.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                    iv_cut.setVisibility(View.GONE);
                });
            }
        });
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        cv_view = getFindView(R.id.cv_view);
        iv_image = getFindView(R.id.iv_image);
        tv_next = getFindView(R.id.tv_next);
        iv_close = getFindView(R.id.iv_close);
        iv_photo = getFindView(R.id.iv_photo);
        iv_back = getFindView(R.id.iv_back);
        iv_cut = getFindView(R.id.iv_cut);
        tv_sample = getFindView(R.id.tv_sample);
        tv_resize = getFindView(R.id.tv_resize);
        iv_back.setOnClickListener(this);
        iv_cut.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.iv_cut) {
            // Takes a snapshot of the live preview; the result arrives in the onPictureTaken
            // listener registered in initCamera.
            cv_view.takePictureSnapshot();
        } else if (i == R.id.iv_photo) {
            // Album picking goes through its own media permission request before
            // X3CameraPhotoActivity is opened.
            autoObtainStoragePermission();
        } else if (i == R.id.iv_close) {
            // Reverses the preview-mode switch made in onPictureTaken and clears the shown bitmap.
            // imgFile keeps the old path until the next capture replaces it.
            cv_view.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
            tv_next.setVisibility(View.INVISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            iv_cut.setVisibility(View.VISIBLE);
            iv_image.setImageResource(0);
        } else if (i == R.id.tv_next) {
            // Posts the captured path with the car identifiers, the same event shape the album
            // branch builds in onGetPictureOrVideo, then closes the screen.
            DeleteFriends deleteFriends = new DeleteFriends("CarCut", imgFile.getPath(), carId, carNum);
            EventBus.getDefault().post(deleteFriends);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void autoObtainStoragePermission() {
        XXPermissions.with(this)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3MainCarCutActivity.this, X3CameraPhotoActivity.class);
                            // allNum is the selection-limit key that X3PhotoFragment reads from
                            // its activity's intent; 1 here asks for a single pick.
                            intent.putExtra("isAlbum", 1);
                            intent.putExtra("allNum", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3MainCarCutActivity.this, permissions);
                    }
                });
    }

    //获取相机相册类型后返回数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // Delivered on the main thread. Only result code 160 is handled; any other code falls to
        // the empty default. X3PhotoFragment.setResultList posts its CameraBean with code 160 and
        // the list of selected paths.
        if (cameraBean == null) {
            return;
        }
        int resultCode = (int) cameraBean.resultCode;
        switch (resultCode) {
            case 160:
                if (cameraBean.cameraData == null) {
                    return;
                }
                // cameraData is cast unchecked to a list of paths. A null or empty list ends
                // handling without finishing; otherwise only the first path is forwarded.
                List<String> pList = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }
                String uploadPath = pList.get(0);
                DeleteFriends deleteFriends = new DeleteFriends("CarCut", uploadPath, carId, carNum);
                EventBus.getDefault().post(deleteFriends);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report the start and end of the same page label, so the two strings
        // must stay identical.
        MobclickAgent.onPageStart("车款缩略图拍摄页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("车款缩略图拍摄页");
    }
}
