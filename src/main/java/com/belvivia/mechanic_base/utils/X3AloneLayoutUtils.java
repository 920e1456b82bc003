/*
 * Builds the views of an inspection form (title rows, separators, three-column photo grids) and
 * runs an inline quick camera that overlays a supplied ViewGroup for taking photos and short
 * videos. startCamera works out a stored picture/video mode, inflates or re-attaches one camera
 * layout, wires its touch, swipe, flash and AI-toggle controls, and resets the per-session image
 * and video lists. Captured pictures and videos go through the CameraListener into the preview
 * strip and out to the caller's IOnGetPictureOrVideo as CameraBean objects carrying this
 * instance's id fields. Once images plus videos reach allNum, the overlay closes through
 * closeCamera, which calls exitCamera 200 ms later. When the mode or a button asks for the full
 * camera, jumpToCamera starts an activity with the same ids as intent extras. Two static helpers
 * regroup service lists by detection point and back again.
 */
package com.belvivia.mechanic_base.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraPreviewAdapter2;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AlonePicVideoBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.QuickCameraFinishBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.camera.X3InspectionCameraActivity;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AloneCameraInstructionDialog;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.belvivia.mechanic_base.widget.ai.X3AiSwitchBG;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.FileCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *  工具类 大部分的view需要在上面进行展示
 *  包括几个methods
 *  1、获取父容器LinearLayout  展示数据的父容器
 *  2、获取父容器-标题数据  标题
 *  3、获取RecyclerView-9宫格图  图
 *  ....
 */
public class X3AloneLayoutUtils {

    /**
     * Used to inflate every view. The camera paths also cast it to LifecycleOwner (initCameraView)
     * and to Activity (jumpToCamera), so camera use needs an Activity context that is also a
     * LifecycleOwner.
     */
    private Context mContext;

    /**
     * Only stores the context and builds the pinch-zoom detector. No camera view exists until
     * startCamera runs; the detector's listener touches cv_view, and it is fed only from the
     * camera's own touch handler, so it cannot fire earlier.
     */
    public X3AloneLayoutUtils(Context mContext) {
        this.mContext = mContext;
        initScaleGestureDetector(mContext);
    }


    /**
     *  @param maxDuration 视频最大时长，单位毫秒
     */
    public void setMaxVideoDuration(int maxDuration) {
        // Accepts 1 to 600000 ms, which is up to ten minutes; zero, negative or larger values
        // leave the limit unchanged. The value also sets the timer step in runnable: 60000 ms or
        // more ticks once a second, anything shorter ticks every 100 ms.
        if(maxDuration > 0 && maxDuration <= 600000) {
            maxVideoDuration = maxDuration;
            // pb_bar exists only after startCamera has bound it. startCamera reapplies
            // maxVideoDuration to the bar itself, so a limit set before the camera opens still
            // reaches the bar.
            if(null != pb_bar) {
                pb_bar.setMax(maxDuration);
            }
        }
    }

    /**
     *  单个条目的标题 --
     * @param itemBean
     * @param al_container
     * @return
     */
    public View createAloneTitle(Context mContext, AloneNewBean.ItemQuestionListBean itemBean, LinearLayout al_container, int index, final IOnCreateTitle iOnCreateTitle) {
        // The title view is built even when itemBean is null. In that case it is returned without
        // being added to al_container, and it gets no item count and no sample link.
        View titleView = getParentTitleView(index, null == itemBean ? null : itemBean.toItemDesc);
        if(null == itemBean) {
            return titleView;
        }
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneBeans =
                itemBean.questionDetectionTempletQuestionList;
        // A null or empty question list is treated as zero items rather than failing.
        if( X3StringUtils.isListEmpty(aloneBeans)){
            aloneBeans = new ArrayList<>();
        }
        int num = aloneBeans.size();
        // Exactly one item uses the singular format string; zero or two and more use the plural
        // one. For example, 3 questions format x3_main_tain_nums with 3.
        String point_check = (num == 1) ?
                String.format(mContext.getString(R.string.x3_main_tain_num), num) :
                String.format(mContext.getString(R.string.x3_main_tain_nums), num);

        // The title is added before the sample link so the link sits directly below it in the
        // container.
        al_container.addView(titleView);
        //设置标题 总共几项
        TextView tv_point = titleView.findViewById(R.id.tv_point);
        tv_point.setText(point_check + "");

        //添加视频教学
        TextView studyView = new TextView(mContext);
        final LinearLayout.LayoutParams studyLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The sample link gets a 12dp start margin and 10dp padding on every side, converted to
        // pixels for the current screen.
        studyLayout.setMarginStart(X3ScreenUtils.dipToPx(12, mContext));

        studyView.setPaddingRelative(X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext),
                X3ScreenUtils.dipToPx(10, mContext), X3ScreenUtils.dipToPx(10, mContext));

        studyView.setLayoutParams(studyLayout);
        al_container.addView(studyView);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.x3_alone_sample_icon);
        // The icon keeps its intrinsic width and height but is shifted 5dp along, which leaves a
        // gap between the text and the trailing icon.
        drawable.setBounds(X3ScreenUtils.dipToPx(5, mContext), 0, drawable.getMinimumWidth() + X3ScreenUtils.dipToPx(5, mContext), drawable.getMinimumHeight());
        studyView.setCompoundDrawablesRelative(null, null, drawable, null);
        studyView.setText(mContext.getString(R.string.x3_alone_sample));
        studyView.setTextColor(ContextCompat.getColor(mContext, R.color.c0077ff));
        final String normalVideoUrl = itemBean.normalVideoUrl;
        // Without a sample URL the link is still added to the container, but GONE makes it take no
        // space.
        if(X3StringUtils.isEmpty(normalVideoUrl)) {
            studyView.setVisibility(View.GONE);
        }
        // A tap opens the shared media viewer with a one-element list holding the sample URL,
        // starting at index 0.
        studyView.setOnClickListener((v) -> {
            List<String> mList = new ArrayList<>();
            mList.add(normalVideoUrl);
            X3Utils.startShowImage(mContext, mList, 0); //预览图片
        });
        return titleView;
    }

    /**
     *  创建标题 最外层的linearlayout
     * @return
     */
    public LinearLayout getParentLinearLayout() {
        // A vertical, full-width wrapper with an 8dp bottom gap, used as the outer container of
        // one section.
        LinearLayout lv_content = new LinearLayout(mContext);
        final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = X3ScreenUtils.dipToPx(8, mContext);
        lv_content.setLayoutParams(contentParams);
        lv_content.setOrientation(LinearLayout.VERTICAL);
        return lv_content;
    }

    /**
     * 获取点linearlayout
     * @return
     */
    public LinearLayout getPointLinearLayout() {
        // A card-like vertical container with its own background, 16dp start, end and bottom
        // margins, and no top margin.
        LinearLayout lv_content = new LinearLayout(mContext);
        lv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_point_bg2));//最外层的背景
        final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = X3ScreenUtils.dipToPx(16, mContext);
        contentParams.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
        contentParams.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
        contentParams.topMargin = X3ScreenUtils.dipToPx(0, mContext);
        lv_content.setLayoutParams(contentParams);
        lv_content.setOrientation(LinearLayout.VERTICAL);
        return lv_content;
    }

    /**
     * 加载引入进来的视图
     * @param index
     * @param title
     * @return
     */
    public View getParentTitleView(int index, String title) {
        // The layout is inflated without a parent, so its root layout_ attributes are dropped;
        // explicit full-width LinearLayout params are set below to make up for that.
        View titleView = View.inflate(mContext, R.layout.x3_alone_title_item, null);
        TextView tv_title = titleView.findViewById(R.id.tv_title);
        // The index is captured when the view is built, but the listener field is read at tap
        // time. setiOnAloneClick may therefore be called after the titles exist; while it is null,
        // taps do nothing.
        titleView.setOnClickListener((view)->{ //添加标题点击事件
            if(null != iOnAloneClick) {
                iOnAloneClick.iOnAloneClickTitle(index);
            }
        });
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.
                MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // An empty or null title keeps whatever text the layout file defines.
        if(!X3StringUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        return titleView;
    }

    /**
     *  添加一个RecyclerView 用于添加九宫格
     * @return
     */
    public X3MyRecyclerview getPhotoRecyclerview() {
        // Default variant: the grid gets the 15dp top margin.
        return getPhotoRecyclerview(true);
    }

    public X3MyRecyclerview getPhotoRecyclerview(boolean setTop) {
        // Nested scrolling is off so the grid moves with its enclosing scroll container instead of
        // scrolling on its own.
        X3MyRecyclerview photoRecy = new X3MyRecyclerview(mContext);
        photoRecy.setNestedScrollingEnabled(false);
        // Three columns, 16dp side margins and a 20dp bottom margin; setTop adds 15dp above.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        photoRecy.setLayoutManager(manager);

        final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
        if(setTop) {
            layoutParams1.topMargin = X3ScreenUtils.dipToPx(15, mContext);
        }
        photoRecy.setLayoutParams(layoutParams1);
        return photoRecy;
    }


    public RecyclerView getSimplePhotoRecyclerview() {
        // A plain single-row horizontal list with 16dp side and bottom margins and a 15dp top
        // margin.
        RecyclerView photoRecy = new RecyclerView(mContext);
        photoRecy.setNestedScrollingEnabled(false);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL,false);
        photoRecy.setLayoutManager(manager);

        final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.bottomMargin = X3ScreenUtils.dipToPx(16, mContext);
        layoutParams1.topMargin =  X3ScreenUtils.dipToPx(15, mContext);
        photoRecy.setLayoutParams(layoutParams1);
        return photoRecy;
    }


    /**
     *  上次最近的图片-这个是首次检测那边需要的
     * @return
     */
    public View getRecentPic() {
        // Inflated without a parent; the caller attaches it and sets its layout params.
        View recentPic = View.inflate(mContext, R.layout.x3_alone_recent_pic_item, null);
        return recentPic;
    }

    /**
     *   提示拍照几项底
     * @param photoCount
     * @return
     */
    public View getHolderTipsView(Context mContext, int photoCount) {
        View titleView = View.inflate(mContext, R.layout.x3_alone_holder_tips_item, null);
        TextView tv_tips = titleView.findViewById(R.id.tv_tips);
        // One photo in a non-China build uses a separate string with no count. Every other case
        // formats the count into x3_alone_holder_tips; for example, 4 photos fill it with "4", and
        // 1 photo in a China build fills it with "1".
        if(photoCount == 1) {
            if (X3Constent.isChina()) {
                tv_tips.setText(String.format(mContext.getString(R.string.x3_alone_holder_tips), photoCount + ""));
            } else {
                tv_tips.setText(mContext.getString(R.string.x3_alone_holder_tips_2));
            }
        } else {
            tv_tips.setText(String.format(mContext.getString(R.string.x3_alone_holder_tips), photoCount + ""));
        }
        return titleView;
    }

    /**
     *  添加一个RecyclerView 用于添加检查结果
     * @return
     */
    public X3MyRecyclerview getDetectionRecyclerview() {
        X3MyRecyclerview photoRecy = new X3MyRecyclerview(mContext);
        photoRecy.setNestedScrollingEnabled(false);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        photoRecy.setLayoutManager(manager);
        // The cast expects the RecyclerView to still hold its default item animator. Turning off
        // change animations stops rows from cross-fading when a single result item is refreshed.
        DefaultItemAnimator animator = (DefaultItemAnimator) photoRecy.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
        layoutParams1.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
        photoRecy.setLayoutParams(layoutParams1);
        return photoRecy;
    }

    /**
     *  条目间隔线--
     * @return
     */
    public View getTitleLineView() {
        // A full-width band 10dp high in a light grey, placed between items.
        View lineView = new View(mContext);
        lineView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                X3ScreenUtils.dipToPx(10, mContext)));
        lineView.setBackgroundColor(Color.parseColor("#F5F5F7"));
        return lineView;
    }

    /**
     *  评论的view
     * @return
     */
    public View getItemCommentView() {
        // Inflated without a parent; the caller attaches it.
        View lineView = View.inflate(mContext, R.layout.x3_alone_item_comment, null);
        return lineView;
    }


    public View getBottomView() {
        View view = new View(mContext);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return view;
    }

    /**
     *  接口-回调事件的处理
     */
    public interface IOnAloneClick {
        /**
         * Receives the index that getParentTitleView captured for the tapped title row.
         */
        void iOnAloneClickTitle(int index);
    }

    public void setiOnAloneClick(IOnAloneClick iOnAloneClick) {
        this.iOnAloneClick = iOnAloneClick;
    }


    /**
     * The one inflated quick-camera layout. It is kept across startCamera calls and moved from
     * parent to parent instead of being inflated again.
     */
    private View cameraView;

    public View getCv_view() {
        return cameraView;
    }

    /**
     * Read when a title is tapped; may be null.
     */
    IOnAloneClick iOnAloneClick;

    /**
     * -1 means no request code. In that case it is not copied into CameraBean objects and no
     * requestCode extra is sent. isFirstTools also compares against this value.
     */
    private int requestCode = -1;

    /**
     * This id and the next three use -1 for "unset". Only values other than -1 are copied into
     * each CameraBean, while jumpToCamera passes all four as extras as they are.
     */
    private long picCheckSystemId = -1;

    private long picCheckItemId = -1;

    private long picQuestionDetectionTempletItemId = -1;

    private long picQuestionBaseId = -1;

    /**
     * Paths of pictures counted toward the allNum limit. initCameraView recreates the list on
     * every startCamera, so each session counts from zero.
     */
    private List<String> imgList;

    /**
     * Set by startCamera. It is part of the stored camera-mode key and of the old-camera flag key
     * read in jumpToCamera.
     */
    private long workBaseId = -1;

    // -------------------------------打开摄像头-----------------------------------------------

    private int maxVideoDuration = X3CameraConstant.LITE_CAMERA_VIDEO_MAX_DURATION;

    /**
     * Horizontal strip of captured thumbnails and placeholder slots inside the camera layout.
     */
    private RecyclerView rlv_camera;

    /**
     * Recreated on every startCamera, so the strip starts with only the placeholders of the
     * current session.
     */
    private X3CameraPreviewAdapter2 previewAdapter;
    /**
     *
     * @param activity
     * @param viewGroup
     * @param questionTemId
     * @param allNum
     */
    public void startCamera(Activity activity, ViewGroup viewGroup, final long questionTemId, long workBaseId, final int allNum, final String imageUrl,
                            final boolean isWork, final IOnGetPictureOrVideo iOnGetPictureOrVideo) {
        // Convenience overload: no example resources, photoCount 0, fromMobile true and
        // requestCode -1.
        startCamera( activity,  viewGroup,  questionTemId, workBaseId,  allNum,  imageUrl, null, isWork,  iOnGetPictureOrVideo, 0, true, -1);
    }

    public void startCamera(Activity activity, ViewGroup viewGroup, final long questionTemId, long workBaseId, final int allNum, final String imageUrl,
                            final boolean isWork, final IOnGetPictureOrVideo iOnGetPictureOrVideo, final int requestCode) {
        // Same as the overload above, but passes a caller-chosen request code through.
        startCamera( activity,  viewGroup,  questionTemId, workBaseId,  allNum,  imageUrl, null, isWork,  iOnGetPictureOrVideo, 0, true, requestCode);
    }

    public void startCamera(Activity activity, ViewGroup viewGroup, final long questionTemId, long workBaseId, final int allNum, final String imageUrl, final ArrayList<ResourceBean> exampleResourceList,
                            final boolean isWork, final IOnGetPictureOrVideo iOnGetPictureOrVideo, final int photoCount, boolean fromMobile) {
        // Full parameter set except the request code, which is left at -1.
        startCamera(activity, viewGroup, questionTemId, workBaseId, allNum, imageUrl, exampleResourceList,
                isWork, iOnGetPictureOrVideo, photoCount, fromMobile, -1);
    }

    public void startCamera(Activity activity, ViewGroup viewGroup, final long questionTemId, long workBaseId, final int allNum, final String imageUrl, final ArrayList<ResourceBean> exampleResourceList,
                            final boolean isWork, final IOnGetPictureOrVideo iOnGetPictureOrVideo, final int photoCount, final boolean fromMobile, final int requestCode) {

        // Nothing happens when X3Utils.isFastClick() returns false. Otherwise allNum, photoCount,
        // requestCode and workBaseId are stored on the instance, because the listeners, checkCount
        // and jumpToCamera read them later.
        if (!X3Utils.isFastClick()) {
            return;
        }
        this.allNum = allNum;
        this.photoCount = photoCount;
        this.requestCode = requestCode;
        this.workBaseId = workBaseId;

        String mobile = UserInfoHelper.getInstance().getLoginMobile();

        // The per-work mode is looked up first, keyed by login mobile plus the mode key plus
        // workBaseId, with -1 meaning "none stored". Example: a stored 1 for this work opens the
        // inline camera in video mode.
        cameraMode = (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE + workBaseId, -1);

        // The AI assist, AI fault diagnosis and car interior types always start in picture mode,
        // whatever is stored.
        if (isAiAssistCamera() || isAiFaultDiagnosisType() || isCarInteriorType()) {
            cameraMode = 0;
        }

        // With no per-work value, the shared per-mobile value is used, defaulting to 0. For
        // example, a shared 2 with no per-work entry skips the inline camera and opens the full
        // camera.
        if (cameraMode == -1) {
            cameraMode = (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE, 0);
        }

        // Mode 0 means picture and mode 1 means video, both in the inline overlay. Any other value
        // goes to the else branch and jumps straight to the camera activity.
        if (cameraMode == 0 || cameraMode == 1) {

            // First use: inflate, attach and bind the camera views and the AI switch views.
            if (null == cameraView) {
                cameraView = View.inflate(mContext, R.layout.x3_camera_model_layout, null);
                viewGroup.addView(cameraView);
                cv_view = cameraView.findViewById(R.id.cv_view);
                cv_view_parent = cameraView.findViewById(R.id.cv_view_parent);
                cv_nest = cameraView.findViewById(R.id.cv_nest);
                if (null == cl_ai_switch_root) {
                    cl_ai_switch_root = cameraView.findViewById(R.id.cl_ai_switch_root);
                }
                if (null == tv_ai_camera_rec) {
                    tv_ai_camera_rec = cameraView.findViewById(R.id.tv_ai_camera_rec);
                }
                if (null == iv_ai_camera_rec) {
                    iv_ai_camera_rec = cameraView.findViewById(R.id.iv_ai_camera_rec);
                }
                if (null == ll_ai_camera_rec) {
                    ll_ai_camera_rec = cameraView.findViewById(R.id.ll_ai_camera_rec);
                }
                if (null == ai_switch_bg) {
                    ai_switch_bg = cameraView.findViewById(R.id.ai_switch_bg);
                }
                handleAiFunIcon();
                // The CameraListener is registered only here, on first inflation. The
                // iOnGetPictureOrVideo and isWork given to that first call therefore stay in
                // effect for later calls that reuse cameraView.
                initTakeCameraListener(iOnGetPictureOrVideo, isWork);
            } else {
                // A view can have only one parent, so the kept layout is detached from its
                // previous container before it is added to viewGroup.
                ViewGroup parent = (ViewGroup) cameraView.getParent();
                if (parent != null) {
                    parent.removeView(cameraView);
                }
                // The AI switch views are looked up again only if a field is still null;
                // handleAiFunIcon then re-applies their state for the current cameraType.
                if (null == cl_ai_switch_root) {
                    cl_ai_switch_root = cameraView.findViewById(R.id.cl_ai_switch_root);
                }

                if (null == tv_ai_camera_rec) {
                    tv_ai_camera_rec = cameraView.findViewById(R.id.tv_ai_camera_rec);
                }
                if (null == iv_ai_camera_rec) {
                    iv_ai_camera_rec = cameraView.findViewById(R.id.iv_ai_camera_rec);
                }

                if (null == ll_ai_camera_rec) {
                    ll_ai_camera_rec = cameraView.findViewById(R.id.ll_ai_camera_rec);
                }
                if (null == ai_switch_bg) {
                    ai_switch_bg = cameraView.findViewById(R.id.ai_switch_bg);
                }

                handleAiFunIcon();

                viewGroup.addView(cameraView);
            }
            //这里AiSwitchBG的颜色 填上目前的逻辑
            ai_switch_bg.setActiveSolidColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_59000000));
            // The AI switch background starts as a solid fill and ignores its own click toggling;
            // aiIconEnableStatus and aiClickSwitch change its look instead.
            ai_switch_bg.setInitialMode(X3AiSwitchBG.Mode.SOLID,false);
            ai_switch_bg.setClickToggleEnabled(false);

            // Analytics page timing starts under a name chosen by mode, and exitCamera ends it
            // with the same choice.
            MobclickAgent.onPageStart(cameraMode == 0 ? "快速拍照模式弹窗" : "快速录像模式弹窗");
            // Mode 0 selects picture capture and mode 1 selects video capture on the CameraView.
            cv_view.setMode(cameraMode == 0 ? Mode.PICTURE : Mode.VIDEO);
            // Whether newly inflated or reused, the overlay is stretched to fill its new parent.
            ViewGroup.LayoutParams cameraLayout = cameraView.getLayoutParams();
            cameraLayout.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraLayout.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraView.setLayoutParams(cameraLayout);
            RelativeLayout rl_camera = cameraView.findViewById(R.id.rl_camera);
            View v_click = cameraView.findViewById(R.id.v_click);
            rl_video = cameraView.findViewById(R.id.rl_video);
            tv_min = cameraView.findViewById(R.id.tv_min);
            pb_bar = cameraView.findViewById(R.id.pb_bar);
            // The limit is applied on every call, so a value set earlier through
            // setMaxVideoDuration also reaches a freshly bound bar.
            pb_bar.setMax(maxVideoDuration);
            v_bg = cameraView.findViewById(R.id.v_bg);

            iv_light = cameraView.findViewById(R.id.iv_light);
            fl_ins = cameraView.findViewById(R.id.fl_ins);

            rl_top_indicator = cameraView.findViewById(R.id.rl_top_indicator);

            fl_whole = cameraView.findViewById(R.id.fl_whole);
            tv_pic = cameraView.findViewById(R.id.tv_pic);
            tv_video = cameraView.findViewById(R.id.tv_video);

            rlv_camera = cameraView.findViewById(R.id.rlv_camera);

            rlv_camera.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A fresh adapter with deletion turned off, so the quick camera's strip is view-only.
            previewAdapter = new X3CameraPreviewAdapter2(mContext);
            rlv_camera.setAdapter(previewAdapter);
            previewAdapter.changeIsDelete(false);
            // The AI camera types hide the instruction button and the top indicator, and show the
            // AI switch as enabled.
            if (X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == getCameraType() || isAiFaultDiagnosisType() || isCarInteriorType()) {
                fl_ins.setVisibility(View.INVISIBLE);
                rl_top_indicator.setVisibility(View.INVISIBLE);
                aiIconEnableStatus(true);
            }
            // Placeholder slots are added except in manual-answer mode or on the AI assist camera.
            if (!isAiAssistManualAnswer() && !isAiAssistCamera()) {
                initDefaultHolder();
            }

            // Must run after the views and adapter above are bound. It empties the image and video
            // lists, sizes the preview, starts the scale-in animation and attaches the camera to
            // the lifecycle.
            initCameraView();

            tv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When X3Utils.isFastClick3() returns true the tap is dropped; otherwise type
                    // 1 switches to picture mode.
                    if (X3Utils.isFastClick3()) {
                        return;
                    }
                    changeModel(1);
                }
            });

            tv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When X3Utils.isFastClick4() returns true the tap is dropped; otherwise type
                    // 2 switches to video mode.
                    if (X3Utils.isFastClick4()) {
                        return;
                    }
                    changeModel(2);
                }
            });

            fl_ins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The instruction dialog is shown on the app's current top activity;
                    // confirming it leaves the quick camera for the full camera.
                    X3AloneCameraInstructionDialog dailogDetail = new X3AloneCameraInstructionDialog(X3MyApp.getInstance().getTopActivity());
                    dailogDetail.setiBtnClick(new X3AloneCameraInstructionDialog.IBtnClick() {
                        @Override
                        public void iBtnAffirmClick() {

                            // While recording, confirming does nothing. Otherwise the overlay is
                            // detached before the remaining slots are worked out.
                            if (cv_view.isTakingVideo()) {
                                return;
                            }
                            ViewGroup parent = (ViewGroup) cameraView.getParent();
                            if (parent != null) {
                                parent.removeView(cameraView);
                            }
                            // Remaining slots = allNum minus pictures minus videos. Example:
                            // allNum 9 with 4 pictures and 2 videos leaves 3 for the full camera.
                            // With none left, a toast states the limit and the overlay stays
                            // detached.
                            int i = allNum - imgList.size() - videoList.size();

                            if (i <= 0) {
                                X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), allNum));
                                return;
                            }
                            // The finish event is posted before jumpToCamera starts the activity;
                            // the current capture mode goes along as the mode argument.
                            notifyUploadPic();
                            jumpToCamera(i, imageUrl, exampleResourceList, cv_view.getMode(), questionTemId, isWork, photoCount, fromMobile);
                        }
                    });
                    dailogDetail.show();


                }
            });

            fl_whole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same hand-over to the full camera as the instruction dialog, with the torch
                    // switched off first.
                    toWholeModel(imageUrl, exampleResourceList, questionTemId, isWork, photoCount, fromMobile);
                }
            });


            iv_light.setOnClickListener(v -> {
                // TORCH and OFF alternate, and the icon follows. Any other flash value counts as
                // "not torch" and switches to TORCH.
                Flash flash = cv_view.getFlash();
                if (Flash.TORCH == flash) {
                    cv_view.setFlash(Flash.OFF);
                    iv_light.setImageResource(R.mipmap.x3_light_off);
                } else {
                    cv_view.setFlash(Flash.TORCH);
                    iv_light.setImageResource(R.mipmap.x3_light_on);
                }
            });

            // The close button posts the finish event, plays the shrink animation, then lets
            // closeCamera turn off the torch and zoom and schedule exitCamera.
            rl_camera.setOnClickListener(view -> {
                // 首检拍照的时候 当点X/拍满照片关闭时候需要通知
                notifyUploadPic();
                closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
                if(null != closeAnim) closeAnim.start();
                closeCamera();
            });
            // Initial tab styling follows cameraMode. The recording bar shows only in video mode;
            // picture mode re-checks the AI switch, and video mode hides it.
            rl_video.setVisibility(cameraMode == 0 ? View.GONE : View.VISIBLE);
            if(0 == cameraMode) {
                tv_video.setTextColor(Color.parseColor("#ffffff"));
                tv_pic.setTextColor(Color.parseColor("#313340"));
                tv_video.setBackgroundResource(0);
                tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
                setAiFaultIdentifyVisiable();
            } else {
                tv_pic.setTextColor(Color.parseColor("#ffffff"));
                tv_video.setTextColor(Color.parseColor("#313340"));
                tv_pic.setBackgroundResource(0);
                tv_video.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
                hideAiIcons(true);

            }

            // A long press on the shutter area opens the full camera, unless the current gesture
            // has already moved more than 20px or added a second finger.
            v_click.setOnLongClickListener(view -> {
                if(!isMoveIng) {
                    toWholeModel(imageUrl, exampleResourceList, questionTemId, isWork, photoCount, fromMobile);
                }
                return true;
            });

            v_click.setOnTouchListener(new View.OnTouchListener() {
                // startX and startY hold the first touch point of the gesture; endX and endY
                // follow the latest move.
                int startX;
                int startY;
                int endX;
                int endY;

                int lastX;
                int lastY;


                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Tells pinches and horizontal swipes apart from taps. Pinches zoom; on non-AI
                    // types a swipe switches mode. Both set resetCamera so the click handler below
                    // does not also fire the shutter.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each new gesture clears both flags. Once a pinch or a mode swipe
                            // happens, resetCamera stays true until the next touch-down.
                            resetCamera = false;
                            isMoveIng = false;
                            startX = (int) event.getX();
                            startY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // A second finger marks the gesture as a pinch, so it can neither take
                            // a shot nor trigger the long-press jump.
                            isMoveIng = true;
                            resetCamera = true;   //直接跳出了不需要进行缩放的处理
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int pointerCount = event.getPointerCount();
                            endX = (int) event.getX();
                            endY = (int) event.getY();

                            // Only two-finger moves reach the scale detector, so a three-finger
                            // move neither zooms nor swipes.
                            if (pointerCount == 2) {
                                isMoveIng = true;
                                resetCamera = true;
                                // 缩放操作
                                mScaleGestureDetector.onTouchEvent(event);
                            } else if (X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == getCameraType() || isAiFaultDiagnosisType() || isCarInteriorType()) {
                                // AI 相关相机不支持滑动切换模式
                            } else if ((pointerCount) == 1) {
                                // More than 20px of horizontal travel blocks the long press; more
                                // than 100px switches mode, only once per gesture. Example: a drag
                                // from x=300 to x=170 (130px) switches mode, while a 50px wobble
                                // only blocks the long press.
                                if (Math.abs((startX - endX)) > 20) {
                                    isMoveIng = true;
                                }
                                if (Math.abs((startX - endX)) > 100 && !resetCamera) {
                                    resetCamera = true;
                                    // While recording the mode stays put. resetCamera is already
                                    // true, so the same gesture does not try again.
                                    if (cv_view.isTakingVideo()) {
                                        return false;
                                    }
                                    // Clears the timer and any running recording before the mode
                                    // changes.
                                    resetVideo();

                                    if (null != v_bg) {
                                        alphaXY = X3AnimationUtils.alphaXY(v_bg, 400);
                                        alphaXY.start();
                                    }
                                    // Picture becomes video and video becomes picture, with the
                                    // tab colours, recording bar and AI switch updated to match.
                                    if (cv_view.getMode() == Mode.PICTURE) {
                                        cv_view.setMode(Mode.VIDEO);
                                        rl_video.setVisibility(View.VISIBLE);
                                        tv_pic.setTextColor(Color.parseColor("#ffffff"));
                                        tv_video.setTextColor(Color.parseColor("#313340"));

                                        tv_pic.setBackgroundResource(0);
                                        tv_video.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
                                        hideAiIcons(true);
                                    } else {
                                        cv_view.setMode(Mode.PICTURE);
                                        rl_video.setVisibility(View.GONE);
                                        tv_video.setTextColor(Color.parseColor("#ffffff"));
                                        tv_pic.setTextColor(Color.parseColor("#313340"));

                                        tv_video.setBackgroundResource(0);
                                        tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
                                        setAiFaultIdentifyVisiable();
                                    }
                                    // An empty path adds nothing to the strip; the call only
                                    // scrolls it.
                                    showPicVideo("", false);
                                }
                            }

                            break;

                    }
                    // Returning false leaves the events to the view's own click and long-click
                    // detection.
                    return false;
                }
            });
            v_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("", "");
                    long clickS = System.currentTimeMillis();
                    Log.e("getPIc_", "开始点击 +++++++++++++ " + clickS );

                    // The shutter acts only for a plain tap. A tap after a pinch, a swipe or a
                    // changeModel call in the same gesture is ignored.
                    if (!resetCamera) {
                        startClick = System.currentTimeMillis();
                        Log.e("getPIc_", "开始响应点击 ------------ " + (startClick - clickS) );
                        // At the limit a toast shows instead of a capture. Example: allNum 3 with
                        // 2 pictures and 1 video refuses a fourth shot.
                        if (videoList.size() + imgList.size() >= allNum) {
                            X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), allNum));
                            return;
                        }
                        if (cv_view.getMode() == Mode.PICTURE) {
                            // A snapshot capture; its result arrives asynchronously in
                            // onPictureTaken.
                            cv_view.takePictureSnapshot();
                        } else {
                            //开启录像
                            startRecord();
                        }
                    }
                }
            });
        } else {
            // For other modes the finish event is posted, then the full camera opens for all
            // allNum slots with a null mode, so no normal_select extra is sent.
            notifyUploadPic();
            jumpToCamera(allNum, imageUrl, exampleResourceList, null, questionTemId, isWork, photoCount, fromMobile);
        }


    }

    /**
     * The AI switch views are found once and kept for as long as cameraView is reused.
     */
    private ConstraintLayout cl_ai_switch_root;
    private View tv_ai_camera_rec;
    private View iv_ai_camera_rec;
    private View ll_ai_camera_rec;
    private X3AiSwitchBG ai_switch_bg;

    /*********************************************************AI 快拍相关******************************************************/
    private void aiIconEnableStatus(boolean isEnable) {
        // The switch always becomes visible here. Enabled shows its image style; disabled shows a
        // translucent solid fill.
        cl_ai_switch_root.setVisibility(View.VISIBLE);
        if (isEnable) {
            ai_switch_bg.setDisplayModeImage();
        } else {
            ai_switch_bg.setDisplayModeSolid(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_59000000));
        }
    }

    private void aiIconShowHide(boolean isShow) {
        // Used when a type's remote switch rules the AI feature out, or in video mode; this hides
        // the whole switch.
        cl_ai_switch_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void handleAiFunIcon() {
        // Only the detection, damage single-picture, AI rich and car interior types get AI switch
        // handling. For each one, AiRateHelper.isShow decides whether the switch is shown; if it
        // is, the switch starts in that type's stored or fixed state.
        if (isDetectionCamera() || isFirstDetectionDamageSinglePicCameraType() || isFirstDetectionAiRichCamera() || isCarInteriorType()) {
            try {
                if (!isAiAssistManualAnswer()) {
                    if (isDetectionCamera()) {
                        // The detection state comes from a per-mobile stored flag that defaults to
                        // false.
                        Boolean aiFaultIdentifyEnable1 = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
                        if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Check_Point")) {
                            aiIconEnableStatus(aiFaultIdentifyEnable1);
                        } else {
                            aiIconShowHide(false);
                        }
                    } else if (isFirstDetectionDamageSinglePicCameraType()) {
                        // The damage single-picture flag is reset to false each time the camera is
                        // set up, so that type always starts with AI off.
                        setFirstDetectionDamageSinglePicAiEnable(false);
                        if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Pre_CarAppearance")) {
                            aiIconEnableStatus(false);
                        } else {
                            aiIconShowHide(false);
                        }
                    } else if (isFirstDetectionAiRichCamera()) {

                        // The AI rich state comes from X3AloneUtilsHelper, and a hidden remote
                        // switch hides the icon.
                        boolean aiFirstAiRichEnable = X3AloneUtilsHelper.isAiFirstRichIdentifyEnable();
                        if(AiRateHelper.getInstance().isShow("AI_PhotoTake_Pre_Valuables")) {
                            aiIconEnableStatus(aiFirstAiRichEnable);
                        } else {
                            aiIconShowHide(false);
                        }
                    } else if (isCarInteriorType()) {
                        // The car interior type always shows the switch as enabled when it is
                        // shown at all.
                        if (AiRateHelper.getInstance().isShow("AI_Entry_Pre_InteriorValuables")) {
                            aiIconEnableStatus(true);
                        } else {
                            aiIconShowHide(false);
                        }
                    }
                }

                // All three views route to aiClickSwitch. The listeners are set even in
                // manual-answer mode, where the state block above is skipped.
                tv_ai_camera_rec.setOnClickListener((v) -> {
                    aiClickSwitch();
                });

                iv_ai_camera_rec.setOnClickListener((v) -> {
                    aiClickSwitch();
                });

                ll_ai_camera_rec.setOnClickListener((v) -> {
                    aiClickSwitch();
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void aiClickSwitch() {
        // Each type must pass its remote checkAiRateOpen gate before a tap toggles anything. The
        // car interior type never toggles, so its switch stays enabled.
        if(isFirstDetectionAiRichCamera() && !AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Pre_Valuables")) {
            return;
        }

        if(isFirstDetectionDamageSinglePicCameraType() && !AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Pre_CarAppearance")) {
            return;
        }

        if(isDetectionCamera() && !AiRateHelper.getInstance().checkAiRateOpen("AI_PhotoTake_Check_Point")) {
            return;
        }

        if(isCarInteriorType()) {
            return;
        }

        // A tap flips the stored per-mobile flag and the switch together. For example, a stored
        // false becomes true and the switch shows its image style.
        if(isDetectionCamera()) {
            boolean isDetectionEnableTmp = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
            isDetectionEnableTmp = !isDetectionEnableTmp;
            aiIconEnableStatus(isDetectionEnableTmp);
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", isDetectionEnableTmp);
        } else if(isFirstDetectionDamageSinglePicCameraType()) {
            // The damage single-picture flag is read from and written to X3FirstAloneOutHelper,
            // not to a field of this class.
            boolean isDamageEnableTmp = isFirstDetectionDamageSinglePicAiEnable();
            isDamageEnableTmp = !isDamageEnableTmp;
            aiIconEnableStatus(isDamageEnableTmp);
            setFirstDetectionDamageSinglePicAiEnable(isDamageEnableTmp);

        } else if(isFirstDetectionAiRichCamera()) {
            // The AI rich flag is stored under its own per-mobile key, separate from the detection
            // key.
            boolean isAiRichEnableTmp = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_AI_RICH", false);
            isAiRichEnableTmp = !isAiRichEnableTmp;
            aiIconEnableStatus(isAiRichEnableTmp);
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_AI_RICH", isAiRichEnableTmp);
        }
    }

    private void notifyUploadPic() {
        // The event carries this instance's requestCode, which may be -1, so subscribers can tell
        // which caller's quick camera finished.
        QuickCameraFinishBean bean = new QuickCameraFinishBean();
        bean.requestCode = requestCode;
        EventBus.getDefault().post(bean);
    }

    private void setAiFaultIdentifyVisiable() {
        // Runs on returning to picture mode. A type's switch shows only if its remote switch
        // allows it, and manual-answer mode leaves the detection and damage switches as they are.
        // Types with no AI feature hide the switch, except the AI assist camera.
        if (isDetectionCamera()) {
            if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Check_Point")) {
                if (!isAiAssistManualAnswer()) {
                    aiIconEnableStatus(X3AloneUtilsHelper.isAiFaultIdentifyEnable());
                }
            } else {
                aiIconShowHide(false);
            }
        } else if(isFirstDetectionDamageSinglePicCameraType()) {
            if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Pre_CarAppearance")) {
                if (!isAiAssistManualAnswer()) {
                    aiIconEnableStatus(X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable());
                }
            } else {
                aiIconShowHide(false);
            }
        } else if (isFirstDetectionAiRichCamera()) {
            if (AiRateHelper.getInstance().isShow("AI_PhotoTake_Pre_Valuables")) {
                aiIconEnableStatus(X3AloneUtilsHelper.isAiFirstRichIdentifyEnable());
            } else {
                aiIconShowHide(false);
            }
        } else if(isCarInteriorType()) {
            if(AiRateHelper.getInstance().isShow("AI_Entry_Pre_InteriorValuables")) {
                aiIconEnableStatus(true);
            } else {
                aiIconShowHide(false);
            }
       }
        else {
            if(!isAiAssistCamera()) {
                hideAiIcons(true);
            }
        }
    }

    private void hideAiIcons(boolean hideAi) {
        // Passing false does nothing; only true hides the switch.
        if(hideAi) {
            aiIconShowHide(false);
        }
    }

    private void initDefaultHolder() {
        // The car interior type never gets placeholder slots.
        if(isCarInteriorType()) {
            return;
        }
        // Slots beyond what 9 minus allNum covers become placeholders. Example: allNum 9 and
        // photoCount 2 give 2 placeholders, while allNum 6 and photoCount 2 give none, because 2
        // is not above 3.
        if(photoCount > (9 - allNum)) {
            List<AlonePicVideoBean> tmpList = new ArrayList<>();
            for (int i = 0; i < (photoCount - (9 - allNum)); i++) {
                AlonePicVideoBean ab = new AlonePicVideoBean();
                // This marker path is what showPicVideo searches for to replace a placeholder with
                // a real capture.
                ab.path = "must_need_holder_png";
                tmpList.add(ab);
            }
            previewAdapter.changeCameraList(tmpList);
        }
    }

    public void updatePreviewAdapterAiStatus(String path, int aiStatus) {
        // Before the first startCamera there is no adapter, so the call is ignored.
        if (previewAdapter == null) {
            return;
        }
        List<AlonePicVideoBean> tmpList = previewAdapter.getmList();
        if (!X3StringUtils.isListEmpty(tmpList)) {
            for (AlonePicVideoBean pvBean : tmpList) {
                // Every entry whose path equals the given one gets the new AI status; an empty
                // path matches nothing.
                if (!X3StringUtils.isEmpty(path) && path.equals(pvBean.path)) {
                    pvBean.aiIndentifyStatus = aiStatus;
                }
            }
        }
        // The adapter is refreshed even when nothing matched.
        previewAdapter.changeCameraList(tmpList);
    }

    /**
     * 双指缩放 调整焦距
     */
    private void initScaleGestureDetector(Context mContext) {
        // Zoom moves by how far the scale factor is from 1. Example: a factor of 1.05 adds 0.05 to
        // the zoom, and 0.9 subtracts 0.1.
        mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = detector.getScaleFactor();
                // Spreading the fingers, a factor of 1 or more, zooms in; pinching together zooms
                // out.
                if (scale >= 1.0f) {
                    cv_view.setZoom(cv_view.getZoom() + Math.abs(1.0f - scale));
                } else {
                    cv_view.setZoom(cv_view.getZoom() - Math.abs(1.0f - scale));
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    /**
     * 关闭快拍相机 延迟退出
     */
    public void closeCamera() {
        // Stops the AI switch animation before the camera is shut down.
        if (null != ai_switch_bg) {
            ai_switch_bg.stopSpin();
        }
        // performClick runs the torch handler, which turns the torch off and updates the icon;
        // flash is then forced OFF whatever its state was.
        if (cv_view.getFlash() == Flash.TORCH) {
            iv_light.performClick();
        }
        // The next session starts back on the picture tab state, and zoom goes back to 0.
        currentType = 1;
        cv_view.setFlash(Flash.OFF);
        iv_light.setImageResource(R.mipmap.x3_light_off);
        cv_view.setZoom(0f);
        // exitCamera runs 200 ms later on the thread that called closeCamera, through a new
        // Handler; this needs a thread with a Looper, in practice the main thread.
        new Handler().postDelayed(() -> exitCamera(), 200);
    }

    private ImageView iv_light;

    private RelativeLayout rl_top;

    private RelativeLayout fl_ins;

    private RelativeLayout fl_whole;

    private LinearLayout rl_top_indicator;

    private LinearLayout ll_preview;

    /**
     * Elapsed recording time in ms, counted by runnable rather than read from the camera;
     * resetVideo sets it back to 0.
     */
    private int videoTime;

    //图片数量
    private int allNum;


    /**
     * The CameraView inside cameraView, null until the first startCamera. closeCamera, changeModel
     * and toWholeModel use it without a null check, so they need startCamera to have run.
     */
    private CameraView cv_view;

    private View cv_view_parent;

    private CardView cv_nest;

    /**
     * Paths of recorded videos, counted together with imgList against allNum.
     */
    private List<String> videoList;

    /**
     * The list that duplicate checks in showPicVideo look at; it is handed to the adapter only
     * while the adapter's own list is empty.
     */
    private List<AlonePicVideoBean> videoImagList;

    private RelativeLayout rl_video;


    private TextView tv_min;

    private TextView tv_video;

    private TextView tv_pic;

    private View v_bg;

    private ProgressBar pb_bar;

    /**
     * True once the current gesture has pinched or swiped the mode, or after changeModel; it
     * blocks the shutter click until the next ACTION_DOWN.
     */
    boolean resetCamera;
    /**
     * True once the gesture moves more than 20px or adds a second finger; it blocks the long-press
     * jump to the full camera.
     */
    boolean isMoveIng;
    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * The resolved mode: 0 picture, 1 video, anything else goes straight to the full camera.
     * exitCamera also uses it to pick the analytics page name.
     */
    private int cameraMode;

    /**
     * Required photo count for this point; it sizes the placeholders and is forwarded to the full
     * camera.
     */
    private int photoCount;
    /**
     * 切换到完整相机页面
     * @param imageUrl
     * @param exampleResourceList
     * @param questionTemId
     * @param isWork
     * @param photoCount
     */
    private void toWholeModel(String imageUrl, ArrayList<ResourceBean> exampleResourceList,
                              final long questionTemId, boolean isWork,
                              int photoCount, boolean fromMobile) {

        // Nothing happens while a video is recording; the overlay stays as it is.
        if (cv_view.isTakingVideo()) {
            return;
        }

        // The overlay is detached before the activity starts, even when the limit check below then
        // refuses the jump.
        ViewGroup parent = (ViewGroup) cameraView.getParent();
        if (parent != null) {
            parent.removeView(cameraView);
        }

        cv_view.setFlash(Flash.OFF);
        iv_light.setImageResource(R.mipmap.x3_light_off);

        currentType = 1;
        // Remaining slots = allNum minus pictures minus videos. Example: allNum 5 with 5 captures
        // gives 0, so a toast shows and no activity starts.
        int i = allNum - imgList.size() - videoList.size();

        if (i <= 0) {
            X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), allNum));
            return;
        }
        notifyUploadPic();

        jumpToCamera(i, imageUrl, exampleResourceList, cv_view.getMode(), questionTemId, isWork, photoCount, fromMobile);
    }

    /**
     * 1 for picture and 2 for video as passed to changeModel; closeCamera and toWholeModel set it
     * back to 1.
     */
    int currentType = 1;

    /**
     * Timestamps used only in the capture-timing log lines.
     */
    long getPIc, toFile, startShowRlv, rlvDone;
    /**
     * 切换模拟快拍/录像
     * @param type
     */
    private void changeModel(int type) {

        // Records the requested tab. resetCamera is set next, before the recording check, so even
        // a refused switch blocks the shutter until the next touch-down.
        if (currentType != type) {
            currentType = type;
        }
        resetCamera = true;

        // While recording, the tab choice is remembered but the mode does not change.
        if (cv_view.isTakingVideo()) {
            return;
        }

        resetVideo();

        // A 400 ms fade of the v_bg overlay marks the switch.
        if (null != v_bg) {
            alphaXY = X3AnimationUtils.alphaXY(v_bg, 400);
            alphaXY.start();
        }
        // Type 2 selects video; any other value selects picture.
        if (2 == type) {
            cv_view.setMode(Mode.VIDEO);
            rl_video.setVisibility(View.VISIBLE);
            tv_pic.setTextColor(Color.parseColor("#ffffff"));
            tv_video.setTextColor(Color.parseColor("#313340"));
            tv_pic.setBackgroundResource(0);
            tv_video.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
            hideAiIcons(true);
        } else {
            cv_view.setMode(Mode.PICTURE);
            rl_video.setVisibility(View.GONE);
            tv_video.setTextColor(Color.parseColor("#ffffff"));
            tv_pic.setTextColor(Color.parseColor("#313340"));
            tv_video.setBackgroundResource(0);
            tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);
            setAiFaultIdentifyVisiable();
        }
        showPicVideo("", false);
    }

    private void showPicVideo(String path, boolean isWork) {
        // Adds the path with AI status 0.
        showPicVideo(path, isWork, 0);
    }

    private void showPicVideo(String path, boolean isWork, int aiIndentifyStatus) {
        // Shows a captured path in the preview strip. It goes into the first placeholder slot if
        // there is one, otherwise at the end. Empty or already-listed paths are not added.
        if (previewAdapter != null) {
            boolean hasContain = false;
            // Duplicates are looked for in videoImagList only.
            if (videoImagList != null) {
                for (AlonePicVideoBean bean : videoImagList) {
                    if (!X3StringUtils.isEmpty(path) && path.equals(bean.path)) {
                        hasContain = true;
                        break;
                    }
                }
            }

            if (!hasContain && !X3StringUtils.isEmpty(path)) {

                AlonePicVideoBean addBean = new AlonePicVideoBean();
                addBean.path = path;
                addBean.mode = Mode.VIDEO;
                addBean.aiIndentifyStatus = aiIndentifyStatus;

                // Example: the adapter list [A, holder, holder] plus B becomes [A, B, holder].
                // With no holder left, [A, B] plus C becomes [A, B, C].
                List<AlonePicVideoBean> tmpList = previewAdapter.getmList();
                if(!X3StringUtils.isListEmpty(tmpList)) {
                    int index = -1;
                    for(int i = 0; i < tmpList.size(); i++) {
                        if("must_need_holder_png".equals(tmpList.get(i).path)) {
                            index = i;
                            break;
                        }
                    }
                    if(index != -1) {
                        tmpList.remove(index);
                        tmpList.add(index, addBean);
                    } else {
                        tmpList.add(addBean);
                    }
                    // For work captures in left-to-right layouts, the last index is passed to the
                    // adapter together with the list.
                    if(isWork) {
                        if(LanguageUtiles.isRtl()) {
                            previewAdapter.changeCameraList(tmpList);
                        } else {
                            previewAdapter.changeCameraList(tmpList, tmpList.size() - 1);
                        }
                    } else {
                        previewAdapter.changeCameraList(tmpList);
                    }
                } else {

                    // When the adapter has nothing yet, the bean goes into videoImagList and that
                    // list is handed to the adapter.
                    videoImagList.add(addBean);
                    if (isWork) {
                        if (LanguageUtiles.isRtl()) {
                            previewAdapter.changeCameraList(videoImagList);
                        } else {
                            previewAdapter.changeCameraList(videoImagList, videoImagList.size() - 1);
                        }
                    } else {
                        previewAdapter.changeCameraList(videoImagList);
                    }
                }
            }
            // The scroll target is taken from the size of videoImagList.
            rlv_camera.scrollToPosition(videoImagList.size() - 1);

        }
    }


    /**
     * 两指间距
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Straight-line distance between the first two pointers. Example: points at (0,0) and
        // (3,4) give 5; any other pointer count gives 0.
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    private void initCameraView() {
        // Fresh lists on every startCamera reset the allNum count for the new session.
        imgList = new ArrayList<>();
        videoList = new ArrayList<>();

        videoImagList = new ArrayList<>();

        tv_video.setTextColor(Color.parseColor("#ffffff"));
        tv_pic.setTextColor(Color.parseColor("#313340"));

        tv_video.setBackgroundResource(0);
        tv_pic.setBackgroundResource(R.drawable.x3_shape_camera_selected_bg);

        resetVideo();

        iv_light.setImageResource(R.mipmap.x3_light_off);

        ViewGroup.LayoutParams layoutParams2 = cv_nest.getLayoutParams();
        // The preview is 4:3 portrait across the screen width minus 32dp. Example: a 1080px-wide
        // screen at density 3 gives (1080 - 96) * 4 / 3 = 1312px high.
        layoutParams2.height = (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dipToPx(32, mContext)) * 4 / 3;
        cv_nest.setLayoutParams(layoutParams2);

        ViewGroup.LayoutParams layoutParams1 = cv_view_parent.getLayoutParams();
        layoutParams1.height = (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dipToPx(32, mContext)) * 4 / 3;
        cv_view_parent.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams = cv_view.getLayoutParams();
        layoutParams.height = (X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dipToPx(32, mContext)) * 4 / 3;
        cv_view.setLayoutParams(layoutParams);
        // The pivot is the horizontal centre of the screen, placed vertically by the space the
        // preview leaves, so the scale animations grow and shrink around it.
        cameraView.setPivotY((X3ScreenUtils.getScreenHeight(mContext) - layoutParams.height) / 2);
        cameraView.setPivotX(X3ScreenUtils.getScreenWidth(mContext) / 2);
        scaleXY = X3AnimationUtils.scaleXY(cameraView);
        if(null != scaleXY) scaleXY.start();

        // The camera opens and closes with the lifecycle of mContext; the cast throws if the
        // context is not a LifecycleOwner.
        cv_view.setLifecycleOwner( (LifecycleOwner) mContext);
    }

    /**
     * Created on the thread that builds this object; both the recording timer and the posting back
     * after the watermark merge use it.
     */
    private Handler mHandler = new Handler();

    private void resetVideo() {
        // The timer text and bar go back to zero, any running recording stops, and the pending
        // timer tick is removed.
        videoTime = 0;
        tv_min.setText("00:00");
        pb_bar.setProgress(0);
        if (cv_view.isTakingVideo()) {
            cv_view.stopVideo();
        }
        if(null != mHandler) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void initTakeCameraListener(final IOnGetPictureOrVideo iOnGetPictureOrVideo, final boolean isWork) {
        // The listener lives as long as cv_view and reads the instance fields (lists, allNum, ids)
        // at capture time, not at registration.
        cv_view.addCameraListener(new CameraListener() {
                                      @Override
                                      public void onPictureTaken(@NonNull PictureResult result) {
                                          super.onPictureTaken(result);
                                          getPIc = System.currentTimeMillis();
                                          Log.e("getPIc_", "得到图片 ===================== " + (System.currentTimeMillis() - startClick));
                                          // A capture that arrives after the limit is reached is
                                          // dropped without being saved.
                                          if (videoList.size() + imgList.size() >= allNum) {
                                              return;
                                          }

                                          // The file is named after the current time in ms inside
                                          // the photo storage folder; parent folders are created
                                          // if missing.
                                          final File imgFile = new File(X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)
                                                  + "work_tain" + System.currentTimeMillis() + ".jpg");
                                          if (!imgFile.getParentFile().exists()) {
                                              imgFile.getParentFile().mkdirs();
                                          }

                                                  // An empty file is created first; an IOException is
                                                  // only printed, and toFile below still runs.
                                                  if(!imgFile.exists()) {
                                                      try {
                                                          imgFile.createNewFile();
                                                      } catch (IOException e1) {
                                                          e1.printStackTrace();
                                                      }
                                                  }

                                                  // toFile writes on the camera library's side and
                                                  // calls onFileReady later; a null file means the
                                                  // write failed and nothing is counted.
                                                  result.toFile(imgFile, new FileCallback() {
                                                      @Override
                                                      public void onFileReady(@Nullable final File file) {
                                                          if (file == null) return;

                                                          final List<String> list = new ArrayList<>();
                                                          //是否加水印

                                                          String mobile = (String) SpHelper.getData("mobile", "");
                                                          // The watermark setting is read per mobile, taken
                                                          // from the stored "mobile" value, and defaults to
                                                          // on.
                                                          boolean waterEnable = (boolean) SpHelper.getData(mobile + X3Constent.WATER_MARK_ENABLE, true);
                                                          toFile = System.currentTimeMillis();
                                                          Log.e("getPIc_", "转换为文件回调 = " + (System.currentTimeMillis() - getPIc));
                                                          // The watermark is skipped for the AI damage, AI
                                                          // rich, quality inspection, AI fault diagnosis, car
                                                          // interior, damage single-picture, base info and
                                                          // tools cameras.
                                                          if(waterEnable && !isFirstDetectionDamageAICameraType() &&
                                                                  !(isFirstDetectionAiRichCamera() && X3AloneUtilsHelper.isAiFirstRichIdentifyEnable())
                                                                  && !isQualityInspectionCamera() && !isAiFaultDiagnosisType() && !isCarInteriorType() &&
                                                                  !isFirstDetectionAiRichCamera() && !isFirstDetectionDamageSinglePicCameraType()
                                                                  && !isFirstBaseInfoType() && !isFirstTools()) {

                                                              // The merged image gets its own new file name,
                                                              // separate from imgFile, which holds the raw
                                                              // capture.
                                                              final String path =  X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)
                                                                      + "work_tain" + System.currentTimeMillis() + ".jpg";
                                                              // The merged path counts toward allNum straight
                                                              // away, before the merge has finished, so the limit
                                                              // check below already sees it.
                                                              imgList.add(path);
                                                              try {
                                                                  startShowRlv = System.currentTimeMillis();
                                                                  Log.e("getPIc_", "初始化预览rlv = " + (System.currentTimeMillis() - toFile));
                                                                  // The strip shows the raw capture at once, while the
                                                                  // merge runs in the background.
                                                                  showPicVideo(imgFile.getAbsolutePath(), isWork);
                                                                  rlvDone = System.currentTimeMillis();
                                                                  Log.e("getPIc_", "预览rlv初始化完成 = " + (System.currentTimeMillis() - startShowRlv));
                                                              } catch (Exception e3) {
                                                                  e3.printStackTrace();
                                                              }

                                                              //merge images
                                                              ProcessInfoBean bean = WaterInfoHelper.getInstance().getBean();

                                                              // The watermark merge runs on a worker; the caller
                                                              // is only notified after the merged file exists.
                                                              WorkPoolHelper.getInstance().runWork(new Runnable() {
                                                                  @Override
                                                                  public void run() {
                                                                      X3BitmapUtils.merge(file,
                                                                              X3BitmapUtils.createWaterMarkBitmap(bean, isAiAssistCamera()), path);
                                                                      // Back on this object's Handler, the merged path is
                                                                      // delivered in a CameraBean together with every id
                                                                      // that is not -1.
                                                                      mHandler.post(new Runnable() {
                                                                          @Override
                                                                          public void run() {
                                                                              list.add(path);
                                                                              CameraBean cameraBean = new CameraBean(161L, list);
                                                                              cameraBean.isWork = isWork;
                                                                              cameraBean.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
                                                                              if (iOnGetPictureOrVideo != null) {
                                                                                  if (requestCode != -1) {
                                                                                      cameraBean.requestCode = requestCode;
                                                                                  }

                                                                                  if (picCheckSystemId != -1) {
                                                                                      cameraBean.picCheckSystemId = picCheckSystemId;
                                                                                  }

                                                                                  if (picCheckItemId != -1) {
                                                                                      cameraBean.picCheckItemId = picCheckItemId;
                                                                                  }

                                                                                  if (picQuestionDetectionTempletItemId != -1) {
                                                                                      cameraBean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
                                                                                  }

                                                                                  if (picQuestionBaseId != -1) {
                                                                                      cameraBean.picQuestionBaseId = picQuestionBaseId;
                                                                                      cameraBean.questionBaseId = picQuestionBaseId;
                                                                                  }

                                                                                  // Adds the AI flags for the camera type before the
                                                                                  // caller receives the bean.
                                                                                  cameraBeanAiStatus(cameraBean);

                                                                                  iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                                                                              }
                                                                              // true marks that the watermark is done, which for
                                                                              // the work camera type also posts the finish event
                                                                              // once the limit is reached.
                                                                              checkCount(true);
                                                                          }
                                                                      });
                                                                  }
                                                              });
                                                          } else {
                                                              // Without a watermark the raw file path is delivered
                                                              // directly, then counted and shown.
                                                              list.add(file.getPath());
                                                              CameraBean cameraBean = new CameraBean(161L, list);
                                                              cameraBean.isWork = isWork;
                                                              cameraBean.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
                                                              if (iOnGetPictureOrVideo != null) {
                                                                  if (requestCode != -1) {
                                                                      cameraBean.requestCode = requestCode;
                                                                  }

                                                                  if (picCheckSystemId != -1) {
                                                                      cameraBean.picCheckSystemId = picCheckSystemId;
                                                                  }

                                                                  if (picCheckItemId != -1) {
                                                                      cameraBean.picCheckItemId = picCheckItemId;
                                                                  }

                                                                  if (picQuestionDetectionTempletItemId != -1) {
                                                                      cameraBean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
                                                                  }

                                                                  if (picQuestionBaseId != -1) {
                                                                      cameraBean.picQuestionBaseId = picQuestionBaseId;
                                                                      cameraBean.questionBaseId = picQuestionBaseId;
                                                                  }

                                                                  cameraBeanAiStatus(cameraBean);

                                                                  iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                                                              }

                                                              imgList.add(file.getPath());
                                                              long startShowRlv = System.currentTimeMillis() - toFile;
                                                              Log.e("getPIc_", "startShowRlv = " + (startShowRlv / 1000.0));
                                                              // The AI rich type (with its feature on and open
                                                              // remotely) and the car interior type show the new
                                                              // thumbnail with AI status 1; other captures use 0.
                                                              if (isFirstDetectionAiRichCamera() && X3AloneUtilsHelper.isAiFirstRichIdentifyEnable()) {
                                                                  if (isFirstDetectionAiRichCamera()) {
                                                                      if(AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Valuables")) {
                                                                          showPicVideo(file.getPath(), isWork, 1);
                                                                      } else {
                                                                          showPicVideo(file.getPath(), isWork);
                                                                      }
                                                                  } else {
                                                                      showPicVideo(file.getPath(), isWork, 1);
                                                                  }

                                                              } else if(isCarInteriorType()) {

                                                                  showPicVideo(file.getPath(), isWork, 1);
                                                              }
                                                              else {
                                                                  showPicVideo(file.getPath(), isWork);
                                                              }
                                                              long rlvDone = System.currentTimeMillis() - startShowRlv;
                                                              Log.e("getPIc_", "rlvDone = " + (rlvDone / 1000.0));
                                                          }

                                                          // Runs after every capture. On the watermark branch
                                                          // it runs before the merge ends, using the count
                                                          // added above, with false so no finish event is
                                                          // posted there.
                                                          checkCount(false);
                                                      }
                                                  });
                                      }

                                      @Override
                                      public void onVideoTaken(@NonNull VideoResult result) {
                                          super.onVideoTaken(result);
                                          // A video that arrives after the limit is reached is
                                          // dropped.
                                          if (videoList.size() + imgList.size() >= allNum) {
                                              return;
                                          }
                                          if (null != v_bg) {
                                              // A 200 ms fade of v_bg marks the finished
                                              // recording.
                                              alphaXY = X3AnimationUtils.alphaXY(v_bg, 200);
                                              alphaXY.start();
                                          }
                                          // The file is the one chosen in startRecord; its path is
                                          // counted, shown and delivered in that order.
                                          String path = result.getFile().getPath();

                                          videoList.add(path);

                                          showPicVideo(path, isWork);

                                          List<String> vList = new ArrayList<>();
                                          vList.add(path);
                                          CameraBean cameraBean = new CameraBean(161L, vList);
                                          cameraBean.isWork = isWork;
                                          cameraBean.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
                                          if (iOnGetPictureOrVideo != null) {
                                              if (requestCode != -1) {
                                                  cameraBean.requestCode = requestCode;
                                              }

                                              if (picCheckSystemId != -1) {
                                                  cameraBean.picCheckSystemId = picCheckSystemId;
                                              }

                                              if (picCheckItemId != -1) {
                                                  cameraBean.picCheckItemId = picCheckItemId;
                                              }

                                              if (picQuestionDetectionTempletItemId != -1) {
                                                  cameraBean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
                                              }

                                              if (picQuestionBaseId != -1) {
                                                  cameraBean.picQuestionBaseId = picQuestionBaseId;
                                                  cameraBean.questionBaseId = picQuestionBaseId;
                                              }
                                              iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                                          }
                                          // Clears the timer state, so the next recording starts
                                          // at 00:00.
                                          resetVideo();

                                          // Reaching the limit with a video closes the overlay
                                          // here, without calling checkCount.
                                          if (videoList.size() + imgList.size() >= allNum) {
                                              closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
                                              if(null != closeAnim) closeAnim.start();
                                              closeCamera();
                                          }
                                      }
                                  }
        );
    }

    private void cameraBeanAiStatus(CameraBean cameraBean) {
        // Each AI flag is set only when the local feature is enabled, the camera type matches and
        // the remote isOpen check passes. Example: the detection camera with the fault feature on
        // but the remote switch closed gets no flag.
        if(X3AloneUtilsHelper.isAiFaultIdentifyEnable() && isDetectionCamera()) {
            if(AiRateHelper.getInstance().isOpen("AI_PhotoTake_Check_Point")) {
                cameraBean.isAiFaultIdentify = true;
            }
        }
        if(isFirstDetectionDamageSinglePicAiEnable() && isFirstDetectionDamageSinglePicCameraType()) {
            if(AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_CarAppearance")) {
                cameraBean.setDamageSinglePicAiIdentifyEnable(true);
            }
        }

        if(X3AloneUtilsHelper.isAiFirstRichIdentifyEnable() && isFirstDetectionAiRichCamera()) {
            if(AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Valuables")) {
                cameraBean.setRichAiIdentifyEnable(true);
            }
        }
    }

    /**
     * 检测 是否拍完 照片
     */
    private void checkCount(boolean isWatermarkGenerationCompletedCountClose) {
        // Does nothing until pictures plus videos reach allNum. Then it closes the overlay:
        // removed at once when the detection AI flag or the quote-camera flag is set, otherwise
        // shrunk by animation.
        if (videoList.size() + imgList.size() >= allNum) {

            boolean aiEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()
                    + "DETECTION_AI_FAULT_IDENTIFICATION", false);

            if (aiEnable || X3Constent.isQuoteCamera) {
                if (null != cameraView) {
                    ViewGroup parent = (ViewGroup) cameraView.getParent();
                    if (parent != null) {
                        parent.removeView(cameraView);
                    }
                }
            } else {
                closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
                if(null != closeAnim) closeAnim.start();
            }
            // On the work camera, only the call made after the watermark finishes posts the finish
            // event, so subscribers hear about it after the merged image was delivered.
            if(X3Constent.CameraType.WORK_CAMERA_TYPE == getCameraType() && isWatermarkGenerationCompletedCountClose) {
                notifyUploadPic();
            }

            // Both branches end with closeCamera, which schedules exitCamera.
            closeCamera();
        }
    }

    private void startRecord() {
        // A second tap stops a recording only after at least 3000 ms, counted by runnable.
        // Example: at 2500 ms the check fails and the rest of this method runs.
        if (cv_view.isTakingVideo() && videoTime >= 3000) {
            resetVideo();
            return;
        }
        // The file name has one-second resolution, so two recordings started in the same second
        // get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String videoSavePath = X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_VIDEO_STORAGE_PATH)
                + "VIDEO_" + timeStamp + ".mp4";

        cv_view.takeVideoSnapshot(new File(videoSavePath));

        if(null != mHandler) {
            mHandler.removeCallbacks(runnable);
            // Any earlier tick is removed before the timer restarts, so only one chain of ticks
            // runs; the first tick comes after 100 ms.
            mHandler.postDelayed(runnable, 100);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Limits of 60000 ms or more tick each second and show minutes:seconds, so 75000 shows
            // "01:15". Shorter limits tick every 100 ms and show whole seconds then hundredths, so
            // 2300 shows "02:30".
            if (videoTime < maxVideoDuration) {
                if(maxVideoDuration >= 60000) {
                    videoTime += 1000;
                    if (null != tv_min) {
                        int minutes = videoTime / 60000;
                        int seconds = videoTime % 60000 / 1000;
                        tv_min.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                    }
                    if (null != pb_bar) {
                        pb_bar.setProgress(videoTime);
                    }
                    mHandler.postDelayed(this, 1000);
                } else {
                    videoTime += 100;
                    if (null != tv_min) {
                        int minutes = videoTime / 1000;
                        int seconds = videoTime % 1000 / 10;
                        tv_min.setText((minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds));
                    }
                    if (null != pb_bar) {
                        pb_bar.setProgress(videoTime);
                    }
                    mHandler.postDelayed(this, 100);
                }
            } else {
                // At the limit the recording stops, which leads to onVideoTaken, and the tick
                // chain ends.
                cv_view.stopVideo();
                mHandler.removeCallbacks(this);
            }
        }
    };

    /**
     *  当新建工程 onDestroy 的时候需要调用这个方法
     */
    public void onDestory() {
        // Stops the timer, turns the torch off and cancels any of the three animators that have
        // been created; safe to call before startCamera because each step checks for null.
        if(null != mHandler) {
            mHandler.removeCallbacks(runnable);
        }

        if (cv_view != null && cv_view.getFlash() != null && cv_view.getFlash() == Flash.TORCH) {
            cv_view.setFlash(Flash.OFF);
            iv_light.setImageResource(R.mipmap.x3_light_off);
        }

        if(null != alphaXY) {
            alphaXY.cancel();
        }

        if(null != scaleXY) {
            scaleXY.cancel();
        }

        if(null != closeAnim) {
            closeAnim.cancel();
        }
    }

    /**
     * 销毁之后需要 关闭相机
     */
    public void releaseCamera() {
        // Closes the camera only if startCamera has created it.
        if (cv_view != null) {
            cv_view.close();
        }
    }

    public void exitCamera() {
        // Ends the analytics page timing started in startCamera, with the name chosen from the
        // same cameraMode.
        MobclickAgent.onPageEnd(cameraMode == 0 ? "快速拍照模式弹窗" : "快速录像模式弹窗");
        // A running recording is stopped, which still leads to onVideoTaken; otherwise the shrink
        // animation plays.
        if (cv_view != null && cv_view.isTakingVideo()) {
            cv_view.stopVideo();
            if(null != mHandler) {
                mHandler.removeCallbacks(runnable);
            }

        } else {
            closeAnim = X3AnimationUtils.scaleCloseXY(cameraView);
            if(null != closeAnim) closeAnim.start();
        }
        // Always finishes with onDestory, which stops the timer, turns the torch off and cancels
        // the animators.
        onDestory();
    }


    public synchronized void startFirstShowAiFaultAnim(ImageView ivAnim, ImageView ivEndShow) {
    }
    /**
     * 跳转到相机界面
     * @param itemId 每个拍照点的itemID
     */
    private void jumpToCamera(int allNum, String imageUrl, Mode mode, long itemId, boolean isWork, int photoCount, boolean fromMobile) {
        // No example resources and not fast mode.
        jumpToCamera(allNum,imageUrl,null,mode,itemId,isWork, false, photoCount, fromMobile);
    }

    private void jumpToCamera(int allNum, String imageUrl, ArrayList<ResourceBean> exampleResourceList, Mode mode, long itemId, boolean isWork, int photoCount, boolean fromMobile) {
        // Not fast mode.
        jumpToCamera(allNum,imageUrl,exampleResourceList,mode,itemId,isWork, false, photoCount, fromMobile);
    }

    private void jumpToCamera(int allNum, String imageUrl,
                              ArrayList<ResourceBean> exampleResourceList, Mode mode, long questionItemId,
                              boolean isWork, boolean isFastMode, int photoCount, boolean fromMobile) {
        Intent intent = null;
        // The detection camera opens either the inspection activity or the photo activity, chosen
        // by a stored flag keyed by enterprise/area/mobile plus workBaseId. Every other type opens
        // the photo activity.
        if(isDetectionCamera()) {
            Boolean isOld = (Boolean)SpHelper.getData("OLD_CAMERA"+ UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()+"_"+workBaseId,false);
            if(isOld){
                intent = new Intent(mContext, X3CameraPhotoActivity.class);
            }else {
                intent = new Intent(mContext, X3InspectionCameraActivity.class);
                if(null == cv_view) {

                    // Without a CameraView, when the inline camera never opened, the inspection
                    // activity is told to start in picture mode (0); otherwise it gets 1 for video
                    // and 0 for picture.
                    intent.putExtra("cameraMode", 0); //快速拍照
                } else {
                    intent.putExtra("cameraMode", cv_view.getMode() == Mode.VIDEO ? 1 : 0);
                }

            }
        } else {
            intent = new Intent(mContext, X3CameraPhotoActivity.class);
        }

        // allNum here is the count passed in, the remaining slots, not the instance field.
        intent.putExtra("allNum", allNum);
        // These four types also pass their camera type under "isAlbum".
        if(X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == (getCameraType())
                || isFirstDetectionDamageSinglePicCameraType()
                || isAiFaultDiagnosisType()
                || isCarInteriorType()) { //假如是ai回答  相机类型修改
            intent.putExtra("isAlbum", getCameraType());
        }

        if(isDetectionCamera()
                || isAiAssistCamera()
                || isFirstDetectionAiRichCamera()
                || isQualityInspectionCamera()
                || isAiFaultDiagnosisType()
                || isFirstBaseInfoType()
                || isCarInteriorType()) {
            // These types pass cameraType as the source type; the tools request code then
            // overrides it with the tools source type.
            intent.putExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, cameraType);
        }
        if(isFirstTools()) {
            intent.putExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, X3Constent.CameraType.FIRST_DETECTION_TOOLS);
        }


        intent.putExtra("imgUrl", imageUrl);
        // Receives questionTemId from startCamera.
        intent.putExtra("itemId", questionItemId); // 需要注意itemId means 点
        intent.putExtra("picCheckSystemId", picCheckSystemId);
        intent.putExtra("picCheckItemId", picCheckItemId);
        intent.putExtra("workBaseId", workBaseId);

        intent.putExtra("picQuestionDetectionTempletItemId", picQuestionDetectionTempletItemId);
        intent.putExtra("picQuestionBaseId", picQuestionBaseId);
        intent.putExtra("isWork", isWork);
        intent.putExtra("photoCount", photoCount);

        intent.putExtra("voiceDetectionPicPositionInParent", voiceDetectionPicPositionInParent);
        // The work quick-camera request code is mapped to the work all-camera code; any other
        // value other than -1 is passed as it is.
        if (requestCode != -1) {
            if(requestCode == X3CameraConstant.CAMERA_REQUEST_CODE_WORK_QUICK) {
                intent.putExtra("requestCode", X3Constent.CameraRequestCode.Work_All_Camera);
            } else {
                intent.putExtra("requestCode", requestCode);
            }
        }

        intent.putExtra("photoCount", photoCount);
        intent.putExtra("fromMobile", fromMobile);

        // The example resource list may be null.
        intent.putParcelableArrayListExtra("exampleResourceList", exampleResourceList);

        // normal_select is 2 for picture and 1 for video, and is sent only when a mode is known,
        // fromMobile is true and the type is not one of the AI album types.
        if (null != mode && fromMobile && X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE != getCameraType() && !isAiFaultDiagnosisType() && !isCarInteriorType()) {
            intent.putExtra("normal_select", mode == Mode.PICTURE ? 2 : 1);
        }

        // The target activity opens with a custom enter animation; the cast requires mContext to
        // be an Activity.
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * Drives every is...Type check and must be set before startCamera, which reads it during
     * setup.
     */
    private int cameraType;
    /**
     * 获取当前服务列表的剩余检查项目
     * @param mList
     * @return
     */
    public static List<AloneServiceListBean> getCurrentServiceList(List<AloneServiceNewBean> mList) {
        //使用map存储
        if(X3StringUtils.isListEmpty(mList)) {
            // A null or empty input gives a new empty list.
            return new ArrayList<>();
        }
        // Groups entries by service name joined with the question base id. Example: service "Oil"
        // at point 5 goes under the key "Oil5".
        HashMap<String, AloneServiceListBean> serviceMap = new HashMap<>();
        for(int i = 0; i < mList.size(); i++) {
            long questionBaseId = mList.get(i).questionBaseId;
            List<AloneServiceNewBean.DetectionTouchServiceEntityListBean> dList =
                    mList.get(i).detectionTouchServiceEntityList;
            String questionBaseDescription = mList.get(i).questionBaseDescription;

            for(int j = 0; j < dList.size(); j++) {
                AloneServiceNewBean.DetectionTouchServiceEntityListBean
                        detectionBean = dList.get(j);
                String touchServiceBaseName = detectionBean.touchServiceBaseName;
                List<AloneServiceListBean.IdBean> detectionIdOptions = detectionBean.questionAndOptionIdVOList;

                // A repeat service at the same point adds to the existing bean's id and option
                // lists instead of creating another bean.
                if(serviceMap.containsKey(touchServiceBaseName + "" + questionBaseId)) {

                    AloneServiceListBean aloneServiceListBean = serviceMap.get(touchServiceBaseName + "" + questionBaseId);
                    List<AloneServiceListBean.IdBean> questionAndOptionIdVOList
                            = aloneServiceListBean.getQuestionAndOptionIdVOList();

                    List<Long> idList = aloneServiceListBean.getTouchQuestionBaseIdList();
                    if(X3StringUtils.isListEmpty(idList)) {
                        idList = new ArrayList<>();
                    }
                    //questionBaseId为服务对应的检测点
                    // questionAndOptionIdVOList 包含了所有的对应关系，添加时需要做一个判断是否是对应点
                    if(X3StringUtils.isListEmpty(detectionIdOptions)) {
                        // With no option list, the point pairs with itself as IdBean(id, id), and
                        // its id is added even if already present.
                        questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, questionBaseId));
                        idList.add(questionBaseId);
                    } else {
                        // Only options whose questionBaseId equals this point are kept. Example:
                        // options for points 5 and 7 under point 5 keep only the 5 entry.
                        boolean isAdd = false;
                        for(int d = 0; d < detectionIdOptions.size(); d++) {
                            AloneServiceListBean.IdBean idBean = detectionIdOptions.get(d);
                            if(idBean.getQuestionBaseId() == questionBaseId) {
                                questionAndOptionIdVOList.add(idBean);
                                isAdd = true;
                            }
                        }

                        if(!isAdd) {
                            // If no option matches, IdBean(point, 0) is added in place of a match.
                            questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, 0));
                        }

                        // In this branch the id list gains the point only if it is not there yet.
                        if(!idList.contains(questionBaseId)) {
                            idList.add(questionBaseId);
                        }
                    }
                    //重新设置idlist 以及 idOptionList
                    aloneServiceListBean.setTouchQuestionBaseIdList(idList);
                    aloneServiceListBean.setQuestionBaseId(questionBaseId);
                    aloneServiceListBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);

                    //重新保存到map里边
                    serviceMap.put(touchServiceBaseName + "" + questionBaseId, aloneServiceListBean);
                } else {
                    // The first bean under a key copies the service fields and takes the point's
                    // description and id.
                    AloneServiceListBean  serviceBean = new AloneServiceListBean();
                    serviceBean.setReductionType(detectionBean.reductionType);
                    serviceBean.setWarningDate(detectionBean.warningDate);
                    serviceBean.setRecommendSafeMiles(detectionBean.recommendSafeMiles);
                    serviceBean.setPerMiles(detectionBean.perMiles);
                    serviceBean.setCurrentMiles(detectionBean.currentMiles);
                    serviceBean.setCarId(detectionBean.carId);
                    serviceBean.setTouchServiceSn(detectionBean.touchServiceSn);
                    serviceBean.setTouchServiceBaseName(detectionBean.touchServiceBaseName);
                    serviceBean.setWorkBaseId(detectionBean.workBaseId);
                    serviceBean.setTouchQuestionBaseDescriptionList(detectionBean.touchQuestionBaseDescriptionList);
                    serviceBean.setTouchQuestionBaseIdList(detectionBean.touchQuestionBaseIdList);
                    serviceBean.setServiceBaseImgUrl(detectionBean.serviceBaseImgUrl);

                    serviceBean.setDetectionPointName(questionBaseDescription);
                    serviceBean.setQuestionBaseId(questionBaseId);

                    List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = new ArrayList<>();
                    // A new bean gets IdBean(id, id) when there are no options, or only the
                    // matching options; here no (id, 0) entry is added when nothing matches.
                    if(X3StringUtils.isListEmpty(detectionIdOptions)) {
                        questionAndOptionIdVOList.add(new AloneServiceListBean.IdBean(questionBaseId, questionBaseId));
                    } else {
                        boolean isAdd = false;
                        for(int d = 0; d < detectionIdOptions.size(); d++) {
                            AloneServiceListBean.IdBean idBean = detectionIdOptions.get(d);
                            if(idBean.getQuestionBaseId() == questionBaseId) {
                                questionAndOptionIdVOList.add(idBean);
                                isAdd = true;
                            }
                        }
                    }

                    serviceBean.setQuestionAndOptionIdVOList(questionAndOptionIdVOList);
                    //保存到map里边
                    serviceMap.put(touchServiceBaseName + "" + questionBaseId, serviceBean);
                }
            }
        }
        // HashMap order, so the result does not keep the input order.
        return new ArrayList<>(serviceMap.values());
    }

    /**
     * 获取提供给购物车的数据
     * @param mList
     * @return
     */
    public static List<AloneServiceNewBean> getCartServiceList(List<AloneServiceListBean> mList) {
        //还原本身数据
        List<AloneServiceNewBean> cartsList = new ArrayList<>();
        // Reverses getCurrentServiceList: services are grouped back under a detection point, keyed
        // by that point's id as text.
        HashMap<String, AloneServiceNewBean> serviceEntityMap = new HashMap<>();

        if(!X3StringUtils.isListEmpty(mList)) {
            for(AloneServiceListBean asBean : mList) {
                // Beans with an empty id list are skipped.
                if(!X3StringUtils.isListEmpty(asBean.getTouchQuestionBaseIdList())) {
                    // The point is the first entry of the id list, with a null entry read as 0.
                    long questionBaseId = asBean.getTouchQuestionBaseIdList().get(0) == null ? 0 : asBean.getTouchQuestionBaseIdList().get(0);
                    AloneServiceNewBean saveBean = null;
                    if(serviceEntityMap.containsKey(questionBaseId + "")) {
                        saveBean = serviceEntityMap.get(questionBaseId + "");
                    }

                    // The first service for a point creates the point bean and gives it that
                    // service's detection point name.
                    if(saveBean == null) {
                        //检测点相关信息
                        saveBean = new AloneServiceNewBean();

                        saveBean.questionBaseId = questionBaseId;
                        saveBean.questionBaseDescription = asBean.getDetectionPointName();
                    }

                    List<AloneServiceNewBean.DetectionTouchServiceEntityListBean> detectionTouchServiceEntityList
                            = saveBean.detectionTouchServiceEntityList;
                    if(X3StringUtils.isListEmpty(detectionTouchServiceEntityList)) {
                        detectionTouchServiceEntityList = new ArrayList<>();
                    }

                    AloneServiceNewBean.DetectionTouchServiceEntityListBean nBean =
                            new AloneServiceNewBean.DetectionTouchServiceEntityListBean();
                    //服务相关信息
                    nBean.reductionType = asBean.getReductionType();
                    nBean.warningDate = asBean.getWarningDate();
                    // Recommended safe miles and current miles are cast to long, dropping any
                    // fraction. Example: 1500.7 becomes 1500.
                    nBean.recommendSafeMiles = (long) asBean.getRecommendSafeMiles();
                    nBean.perMiles = asBean.getPerMiles();
                    nBean.currentMiles = (long) asBean.getCurrentMiles();
                    nBean.carId = asBean.getCarId();
                    nBean.touchServiceSn = asBean.getTouchServiceSn();
                    nBean.touchServiceBaseName = asBean.getTouchServiceBaseName();
                    nBean.workBaseId = asBean.getWorkBaseId();
                    nBean.touchQuestionBaseDescriptionList = asBean.getTouchQuestionBaseDescriptionList();
                    nBean.touchQuestionBaseIdList = asBean.getTouchQuestionBaseIdList();
                    nBean.serviceBaseImgUrl = asBean.getServiceBaseImgUrl();

                    detectionTouchServiceEntityList.add(nBean);
                    saveBean.detectionTouchServiceEntityList = detectionTouchServiceEntityList;
                    serviceEntityMap.put(questionBaseId + "", saveBean);

                }
            }

            if(!serviceEntityMap.isEmpty()) {
                // Stays the empty list when nothing was grouped; otherwise it is in HashMap order.
                cartsList = new ArrayList<>(serviceEntityMap.values());
            }
        }
        return cartsList;
    }

    /**
     *  接口集合
     */
    public interface IOnGetPictureOrVideo {
        /**
         * Called once per delivered picture or video, each with a single path.
         */
        void iOnGetSuccess(CameraBean cameraBean);
    }

    public long getPicCheckSystemId() {
        return picCheckSystemId;
    }

    public void setPicCheckSystemId(long picCheckSystemId) {
        this.picCheckSystemId = picCheckSystemId;
    }

    public long getPicCheckItemId() {
        return picCheckItemId;
    }

    public void setPicCheckItemId(long picCheckItemId) {
        this.picCheckItemId = picCheckItemId;
    }

    public long getPicQuestionDetectionTempletItemId() {
        return picQuestionDetectionTempletItemId;
    }

    public void setPicQuestionDetectionTempletItemId(long picQuestionDetectionTempletItemId) {
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    public long getPicQuestionBaseId() {
        return picQuestionBaseId;
    }

    public void setPicQuestionBaseId(long picQuestionBaseId) {
        this.picQuestionBaseId = picQuestionBaseId;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    private ObjectAnimator alphaXY, scaleXY, closeAnim;

    /**
     * -1 by default. Unlike the -1 ids above, it is copied into every CameraBean and intent
     * whatever its value.
     */
    private int voiceDetectionPicPositionInParent = -1;

    public int getVoiceDetectionPicPositionInParent() {
        return voiceDetectionPicPositionInParent;
    }

    public void setVoiceDetectionPicPositionInParent(int voiceDetectionPicPositionInParent) {
        this.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
    }

    public interface IOnCreateTitle {

        /**
         * 传递标题
         */
        void iOnPassTitle(List<AloneNewBean.ItemQuestionListBean> itemList, boolean isRefresh);

    }

    public boolean isFirstDetectionAiRichCamera() {
        return X3Constent.CameraType.FIRST_DETECTION_AI_RICH_TYPE == cameraType;
    }

    public boolean isDetectionCamera() { return X3Constent.CameraType.DETECTION_CAMERA_TYPE == cameraType; }

    public boolean isAiAssistCamera() { return X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE == cameraType; }

    public boolean isQualityInspectionCamera() { return X3Constent.CameraType.QUALITY_INSPECTION_TYPE == cameraType; }

    public boolean isFirstDetectionDamageAICameraType() { return X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_TYPE == cameraType; }

    public boolean isFirstDetectionDamageSinglePicCameraType() { return X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE == cameraType; }

    public boolean isAiFaultDiagnosisType() { return X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE == cameraType; }

    public boolean isCarInteriorType() { return X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE == cameraType; }

    public boolean isFirstBaseInfoType() {
        return X3Constent.CameraType.FIRST_DETECTION_BASE_INFO == cameraType;
    }

    public boolean isFirstDetectionDamageSinglePicAiEnable() {
        // Reads the flag from X3FirstAloneOutHelper rather than a field of this instance.
        return X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable();
    }

    public void setFirstDetectionDamageSinglePicAiEnable(boolean firstDetectionDamageSinglePicAiEnable) {
        X3FirstAloneOutHelper.setFirstDetectionDamageSinglePicAiEnable(firstDetectionDamageSinglePicAiEnable);
    }

    public boolean isFirstTools() {
        // Checks requestCode, not cameraType, so a tools request code adds its source type even
        // when cameraType has already set one.
        return X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type == requestCode;
    }

    public boolean isAiAssistManualAnswer() {
        return isAiAssistManualAnswer;
    }

    public void setAiAssistManualAnswer(boolean aiAssistManualAnswer) {
        isAiAssistManualAnswer = aiAssistManualAnswer;
    }

    /**
     * When true, AI switch state set-up is skipped and no placeholder slots are added.
     */
    public boolean isAiAssistManualAnswer;

    /**
     * startClick timestamps a shutter click for the timing logs.
     */
    private long startClick, clickVideoDuration;
}
