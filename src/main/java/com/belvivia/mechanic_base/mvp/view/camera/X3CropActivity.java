/*
 * Loads an image file into a crop view, optionally with a fixed view height and a rotation from
 * the intent. On confirm, it saves the cropped bitmap and posts a CameraCropBean carrying the old
 * and new paths over EventBus. Cancel, confirm and back all return RESULT_OK with the original
 * cropPath put back on the launching intent.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.CameraCropBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.widget.X3CropImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class X3CropActivity extends X3BaseActivity implements View.OnClickListener {

    X3CropImageView cv_view;
    TextView tv_cancel;
    TextView tv_reset;
    TextView tv_ok;

    private String cropPath;
    private boolean isGallery;
    private int galleryType;
    /**
     * Copied into the event only when isGallery is true, together with galleryType.
     */
    private long picId;
    private int imgHeight;
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_vactivity_crop;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        cv_view = (X3CropImageView) getFindView(R.id.cv_view);
        tv_cancel = (TextView) getFindView(R.id.tv_cancel);
        tv_reset = (TextView) getFindView(R.id.tv_reset);
        tv_ok = (TextView) getFindView(R.id.tv_ok);
        tv_cancel.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        cropPath = getIntent().getStringExtra("cropPath");
        isGallery = getIntent().getBooleanExtra("isGallery", false);
        imgHeight = getIntent().getIntExtra("imgHeight", 0);
        galleryType = getIntent().getIntExtra("galleryType", 0);
        picId = getIntent().getLongExtra("picId", 0);
        picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1);
        picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1);
        // An imgHeight of 0 keeps the layout's own height.
        if (imgHeight != 0) {
            ViewGroup.LayoutParams layoutParams = cv_view.getLayoutParams();
            layoutParams.height = imgHeight;
            cv_view.setLayoutParams(layoutParams);
        }
        int cropRota = getIntent().getIntExtra("cropRota", 0);
        // setRotation turns the whole view by cropRota degrees; it does not rotate the bitmap
        // data.
        cv_view.setRotation(cropRota);
        // cropPath must be present, because the File constructor throws on a null path.
        cv_view.setImageUriAsync(Uri.fromFile(new File(cropPath)));
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            supportFinishAfterTransition();
        } else if (id == R.id.tv_reset) {
            cv_view.resetCropRect();
        } else if (id == R.id.tv_ok) {
            Bitmap croppedImage = cv_view.getCroppedImage();
            // The bean is built in the save callback. Camera crops use type 2, while gallery crops
            // carry their own galleryType and picId. The activity finishes at 390 without waiting,
            // so the event may arrive after this screen has closed.
            X3FileUtils.saveOriginBitmapCompress(this, croppedImage, "", path -> {
                CameraCropBean cameraCropBean = new CameraCropBean();
                if (isGallery) {
                    cameraCropBean.type = galleryType;
                    cameraCropBean.picId = picId;
                } else {
                    cameraCropBean.type = 2L;
                }
                cameraCropBean.beforePath = cropPath;
                cameraCropBean.path = path;
                EventBus.getDefault().post(cameraCropBean);
            });
            supportFinishAfterTransition();
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        Intent intent = getIntent();
        intent.putExtra("cropPath", cropPath);
        setResult(Activity.RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        // This repeats the result setup and calls the base supportFinishAfterTransition directly,
        // so back closes the screen the same way as cancel.
        Intent intent = getIntent();
        intent.putExtra("cropPath", cropPath);
        setResult(Activity.RESULT_OK, intent);
        super.supportFinishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking for the crop screen starts on resume and ends on pause.
        MobclickAgent.onPageStart("图片裁剪页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片裁剪页");
    }

}
