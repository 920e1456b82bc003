/*
 * Photo crop-and-edit screen: initView decodes the file named by the picPath extra into
 * ImageCropEditView, the toolbar buttons rotate, flip or reset it, and OK writes the cropped
 * result to a new JPEG. The saved path leaves as a DetectionCameraCropBean posted on EventBus
 * rather than as an activity result, and the screen then finishes; cancel finishes without posting
 * anything. initView relies on the views bound in initializationViews.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.camera.DetectionCameraCropBean;
import com.belvivia.mechanic_base.utils.X3BitmapUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.camera.ImageCropEditView;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class X3InspectionCropPicActivity extends X3BaseActivity<X3BasePresenter> {
    RelativeLayout rl_window_root;
    LinearLayout ll_x3_left_90;
    LinearLayout ll_x3_right_90;
    LinearLayout ll_x3_h_flip;
    LinearLayout ll_x3_v_flip;
    LinearLayout ll_ok;
    LinearLayout ll_cancel;
    LinearLayout ll_reset;
    ImageCropEditView imageCropEditView;
    String picPath;


    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_inspection_camera_crop;
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        ll_x3_left_90 = getFindView(R.id.ll_x3_left_90);
        ll_x3_right_90 = getFindView(R.id.ll_x3_right_90);
        ll_x3_h_flip = getFindView(R.id.ll_x3_h_flip);
        ll_x3_v_flip = getFindView(R.id.ll_x3_v_flip);
        ll_ok = getFindView(R.id.ll_ok);
        ll_cancel = getFindView(R.id.ll_cancel);
        ll_reset = getFindView(R.id.ll_reset);
        imageCropEditView = getFindView(R.id.img_crop_view);
        rl_window_root = getFindView(R.id.rl_window_root);

        // Editing is switched on before any image is set, so the crop controls work once initView
        // supplies the bitmap.
        imageCropEditView.setEditable(true);
        ll_x3_left_90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropEditView.rotateLeft();
            }
        });
        ll_x3_right_90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropEditView.rotateRight();
            }
        });
        ll_x3_h_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropEditView.flipHorizontal();
            }
        });
        ll_x3_v_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropEditView.flipVertical();
            }
        });
        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCropBitMap();
            }
        });
        ll_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageCropEditView.resetImage();
            }
        });
    }

    /**
     * Saves the crop to a fresh file and hands its path to subscribers.
     */
    private void getCropBitMap() {
        // The millisecond timestamp in the name gives each save its own file, so earlier crops are
        // not overwritten.
        String path = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
        File saveFile = new File(path);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                // A failure to create the file is rethrown unchecked, so nothing is posted and the
                // screen does not finish normally.
                throw new RuntimeException(e);
            }
        }
        // The crop is taken at click time, so it includes every rotation and flip applied so far.
        X3BitmapUtils.save(imageCropEditView.getCroppedBitmap(), saveFile,
                Bitmap.CompressFormat.JPEG, true);

        DetectionCameraCropBean cameraCropBean = new DetectionCameraCropBean();
        cameraCropBean.path = path;
        // Posted before finish so a subscriber on the previous screen receives the path; no
        // setResult is made.
        EventBus.getDefault().post(cameraCropBean);
        finish();
    }

    @Override
    protected void initView() {
        // Top padding equal to the status-bar height keeps the content below the status bar.
        rl_window_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        picPath = getIntent().getStringExtra("picPath");
        // Decoded at full resolution with default options.
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        // A null bitmap shows a toast and closes the screen.
        if (bitmap == null) {
            X3ToastUtils.showMessage("图片为空，无法继续操作");
            finish();
            return;
        }
        imageCropEditView.setImageBitmap(bitmap);
    }

}
