/*
 * Captures a handwritten signature over a store-name watermark and saves it against a service
 * order. Drawing on ppv_sign sets canSave and turns the save button active, and reset clears both.
 * Save opens a confirm dialog when a signature is present. The dialog's affirm callback renders
 * fl_sign into a white-backed JPEG and has the presenter upload it. upLoadSuccess wraps the
 * returned picture id in a DetectionNewBean and saves it for receiveBaseId. upUpdateSuccess posts
 * three refresh events, returns RESULT_OK and closes the screen. The loading indicator shown on
 * affirm is hidden by every failure callback and by final success.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeRefreshFirstBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeSearchKeyWordBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AloneSignContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AloneSignPresenter;
import com.belvivia.mechanic_base.utils.ImageDataUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.SearchKeyWordHelper;
import com.belvivia.mechanic_base.utils.translate.TranslateHelper;
import com.belvivia.mechanic_base.widget.PathPointView;
import com.belvivia.mechanic_base.widget.Watermark;
import com.belvivia.mechanic_base.widget.X3AloneCommitSignDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 销项-服务签名
 */
public class X3ServiceSignActivity extends X3BaseActivity<X3AloneSignPresenter> implements X3AloneSignContract.View, X3AloneCommitSignDialog.IBtnClick, View.OnClickListener {
    TextView tv_title;
    PathPointView ppv_sign;
    ImageView iv_back;
    ImageView iv_show;
    TextView tv_save;
    TextView tv_reset;
    FrameLayout fl_sign;
    LinearLayout ll_sign;
    /**
     * Read from the "receiveBaseId" extra, defaulting to 0 when absent, and used as the key when
     * the signature is saved.
     */
    long receiveBaseId;
    /**
     * True after the first stroke and false again after reset; save does nothing while it is
     * false.
     */
    boolean canSave;
    String storeName = "";

    View v_holder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x3_sign;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();

        tv_title = getFindView(R.id.tv_title);
        v_holder = getFindView(R.id.v_holder);
        ppv_sign = getFindView(R.id.ppv_sign);
        iv_show = getFindView(R.id.iv_show);
        tv_save = getFindView(R.id.tv_save);
        fl_sign = getFindView(R.id.fl_sign);
        ll_sign = getFindView(R.id.ll_sign);
        iv_back = getFindView(R.id.iv_back);
        tv_reset = getFindView(R.id.tv_reset);

        iv_back.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        TranslateHelper.getInstance().dealFloatViews();
        X3StatusBarUtil.darkMode(this);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        storeName = getIntent().getStringExtra("storeName");
        // The view calls this when the user draws, which switches save to its active background.
        ppv_sign.setOnToucheDraw(new PathPointView.OnToucheDraw() {
            @Override
            public void onToucheDraw() {
                canSave = true;
                tv_save.setTextColor(ContextCompat.getColor(X3ServiceSignActivity.this, R.color.white));
                tv_save.setBackgroundResource(R.drawable.x3_alone_sign_save_bg);
            }
        });
        // The watermark drawable built from the store name is set as the background of ll_sign.
        ll_sign.setBackground(Watermark.getInstance().getDrawable(storeName, Color.parseColor("#EBE9ED"), 18));
    }

    @Override
    protected X3AloneSignPresenter createPresenter() {
        return new X3AloneSignPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_add) {

        } else if (view.getId() == R.id.tv_reset) {
            ppv_sign.reset();
            canSave = false;
            // Text stays white in both states; only the background drawable switches between grey
            // and active.
            tv_save.setTextColor(ContextCompat.getColor(this, R.color.white));
            tv_save.setBackgroundResource(R.drawable.x3_alone_sign_save_grey_bg);
        } else if (view.getId() == R.id.tv_save) {
            // Two checks: without a stroke since the last reset nothing happens, and if the view
            // reports no modification a toast is shown instead of the dialog.
            if (!canSave) {
                return;
            }
            if (ppv_sign.modify) {
                showTips();
            } else {
                X3ToastUtils.showMessage(getString(R.string.x3_alone_no_sign));
            }
        }
    }

    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean modeBean) {
        super.onNavigationMode(isThreeNav, modeBean);
        // The 30dp width is applied to v_holder only with three-button navigation on Android 15.
        if (isThreeNav) {
            if (X3Utils.isAndroid15()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_holder.getLayoutParams();
                lp.width = X3ScreenUtils.dipToPx(30, this);
                v_holder.setLayoutParams(lp);
            }
        }
    }

    private void showTips() {
        X3AloneCommitSignDialog dialog = new X3AloneCommitSignDialog(this);
        // Registering this activity means the dialog's confirm button leads to iBtnAffirmClick.
        dialog.setiBtnClick(this);
        dialog.show();
    }

    @Override
    public void upLoadSuccess(long picId) {
        Log.e("picFile--", "picId = " + picId);
        //文件ID需要上传给后台 类型+文件id
        DetectionNewBean newBean = new DetectionNewBean();
        newBean.sign = picId;
        newBean.questionToSystemSn = "sys_sign_001";

        List<DetectionNewBean> mList = new ArrayList<>();
        mList.add(newBean);

        // The result comes back through upUpdateSuccess or upUpdateFail, each of which hides the
        // loading indicator.
        mPresenter.saveDetectionFirstInfo(mList, receiveBaseId);
    }

    @Override
    public void upLoadFail() {
        // Hides the loading indicator shown in iBtnAffirmClick, since no save will follow a failed
        // upload.
        hideLoading();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void upUpdateSuccess() {
        HomeSearchKeyWordBean searchBean = new HomeSearchKeyWordBean();
        searchBean.isRefreshHome = true;
        // The current search keyword travels with the refresh, so the home list reloads with the
        // same filter.
        searchBean.keyWord = SearchKeyWordHelper.getInstance().keyWord;
        EventBus.getDefault().post(searchBean);

        X3ServiceOnResumeRefreshFirstBean bean = new X3ServiceOnResumeRefreshFirstBean();
        EventBus.getDefault().post(bean);
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        hideLoading();
        Intent mIntent = new Intent();
        // An empty intent with RESULT_OK tells the caller the signature was saved.
        setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void upUpdateFail(String picId) {
        hideLoading();
    }

    @Override
    public void iBtnAffirmClick() {
        // The loading indicator stays up through capture, upload and save, and is hidden only in a
        // failure callback or upUpdateSuccess.
        showLoading("");
        // Snapshot of the signature frame as currently drawn on screen.
        Bitmap bitmap = ImageDataUtils.getViewBitmap(fl_sign);
        File picFile = null;
        // The folder is the app's photo storage path with "work_alone" appended; its parent is
        // created first and then the folder itself.
        String fileDir = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_alone";
        File imgFile = new File(fileDir);
        if (!imgFile.getParentFile().exists()) {
            imgFile.getParentFile().mkdirs();
        }
        if (!imgFile.exists()) {
            try {
                imgFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fos = null;
        try {
            // createTempFile gives a unique "sign…jpg" name, so repeated saves never overwrite an
            // earlier file.
            picFile = File.createTempFile("sign", ".jpg", imgFile);
            fos = new FileOutputStream(picFile);
            // JPEG has no alpha channel, so the capture is drawn over opaque white first to give
            // transparent areas a white background.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The upload result arrives in upLoadSuccess or upLoadFail.
            mPresenter.uploadImageAws(picFile);

        } catch (IOException e) {
            e.printStackTrace();
            // No upload callback follows this failure, so the loading indicator is hidden here.
            hideLoading();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders a view into a bitmap of its current size, drawing its background or a white fill and
     * then the view itself; the view must already have a nonzero width and height, or createBitmap
     * throws.
     */
    public static Bitmap getBitmapFromView(View view) {
        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 在Canvas上绘制View的内容
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

}
