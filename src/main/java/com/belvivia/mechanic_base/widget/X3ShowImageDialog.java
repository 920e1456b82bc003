/*
 * Centered dialog that shows a reference image and, when the address is a video, a play button
 * that opens it in ShowVideoCommonActivity. onCreate clears the window background, inflates the
 * layout, sizes the window to 80% of the screen width and looks up the views. showImage depends on
 * those views, so it must run after the dialog is created. The address passed to showImage is kept
 * for the play button's click handler.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.mvp.view.usedcar.ShowVideoCommonActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;

public class X3ShowImageDialog extends Dialog {

    /**
     * Filled by initDialogWindow with the screen size in pixels. It is used only to compute the
     * window width.
     */
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private Button btn_yes;
    private RoundImageView iv_image;
    private RoundImageView iv_bg;

    private ImageView iv_play;
    /**
     * Raw address saved by showImage, so that the play button can resolve it again when it is
     * tapped.
     */
    private String url;

    public X3ShowImageDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable replaces the themed window background, so only the layout's own
        // views are drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_show_image_dialog);
        initDialogWindow();
        initView();

    }

    /**
     * 显示图片，地址为mp4时显示播放按钮
     *
     * @param url
     */
    public void showImage(String url) {
        // iv_image and iv_play are assigned in onCreate, so calling this before the dialog is
        // shown hits null views. The play button appears only when the raw address ends in mp4. An
        // address that X3StringUtils.isEmpty flags, or one with any other ending, hides the
        // button.
        Glide.with(mRootActivity).load(X3StringUtils.getImageUrl(url)).into(iv_image);
        this.url = url;
        if (!X3StringUtils.isEmpty(url) && url.endsWith("mp4")){
            iv_play.setVisibility(View.VISIBLE);
        }else {
            iv_play.setVisibility(View.GONE);

        }
    }

    void initView() {
        btn_yes = findViewById(R.id.btn_yes);
        iv_image = findViewById(R.id.iv_image);
        iv_bg = findViewById(R.id.iv_bg);
        iv_play = findViewById(R.id.iv_play);
        btn_yes.setOnClickListener(view -> dismiss());
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launched from the owning activity. The address is resolved the same way as the
                // image and passed under the extra key videourl.
                Intent mIntent=new Intent(mRootActivity, ShowVideoCommonActivity.class);
                mIntent.putExtra("videourl", X3StringUtils.getImageUrl(url));
                mRootActivity.startActivity(mIntent);
            }
        });
    }


    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        try {
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            // getSize() 不可用时改用 getWidth()/getHeight()
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // The width is 80% of the screen, truncated to an int: a 1080 px wide screen gives 864 px.
        // The height attribute is left unchanged.
        layoutParams.width = (int) (mScreenPoint.x * 0.8); //设置宽度
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("拍照页面图片参考弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("拍照页面图片参考弹窗");
    }

}
