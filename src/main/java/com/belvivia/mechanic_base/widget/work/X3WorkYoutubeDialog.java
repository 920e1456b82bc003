/*
 * Dialog that shows a video list from an X3WorkYouTubeResult, or an empty-state text when nothing
 * matched, and closes through its close icon. onCreate sets a blank window background and inflates
 * the layout. It then centres the window at 85% of the screen width and wires the views.
 */
package com.belvivia.mechanic_base.widget.work;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.X3WorkYoutubeAdapter;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * Centered dialog, 85% of the screen width, listing the YouTube videos matched to the work
 * process; without a match a hint is shown.
 */
public class X3WorkYoutubeDialog extends Dialog {
    private Activity mRootActivity;
    private X3WorkYouTubeResult youTubeResult;

    public X3WorkYoutubeDialog(Activity activity, X3WorkYouTubeResult youTubeResult) {
        // The window style comes from R.style.pointDialog.
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.youTubeResult = youTubeResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable draws nothing, so only the layout's own background is visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_work_youtube_dialog);
        // Runs after setContentView, so the width set here is the one the window uses.
        initDialogWindow();
        initView();
    }

    private void initView() {
        ImageView iv_close = findViewById(R.id.iv_close);
        TextView tv_empty = findViewById(R.id.tv_empty);
        RecyclerView rlv_video = findViewById(R.id.rlv_video);
        iv_close.setOnClickListener(v -> dismiss());

        // The list is shown only when the result is marked matching and its video list is
        // non-empty; if either fails, tv_empty is shown instead.
        boolean hasVideo = youTubeResult.isMatching() && !X3StringUtils.isListEmpty(youTubeResult.getVideoList());
        tv_empty.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        rlv_video.setVisibility(hasVideo ? View.VISIBLE : View.GONE);

        rlv_video.setLayoutManager(new LinearLayoutManager(mRootActivity));
        // With no video the adapter gets null, but the list is hidden in that case.
        X3WorkYoutubeAdapter adapter = new X3WorkYoutubeAdapter(mRootActivity, hasVideo ? youTubeResult.getVideoList() : null);
        rlv_video.setAdapter(adapter);
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Point screenPoint = new Point();
        // Display size in pixels, taken from the activity's window manager.
        mRootActivity.getWindowManager().getDefaultDisplay().getSize(screenPoint);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Example: a display 1080 px wide gives a dialog 918 px wide.
        p.width = (int) (screenPoint.x * 0.85);
        dialogWindow.setAttributes(p);
    }
}
