/*
 * Lets the user annotate a photo passed in by file path. Arrows, rectangles, freehand strokes and
 * text tags are drawn onto it in a DrawingEditView, the user can crop it in a separate screen, and
 * the result is reported back over EventBus. getLayoutId reads the intent extras and registers for
 * events, initializationViews binds views and wires the toolbar, color, tag and keyboard
 * listeners, and initView loads the bitmap, selects arrow mode and red, and requests the tag
 * options. Every mode button goes through setEditMode, handleEditeBtnStatus and
 * editeColorRootTagUIShowStatus together, so the highlights, the color row and the tag panel stay
 * in step. Cancel or confirm posts a DetectionCameraEditeBean and finishes; a crop result arrives
 * as a DetectionCameraCropBean and replaces the shown image.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3TagDetectionNewAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.DetectionCameraCropBean;
import com.belvivia.mechanic_base.bean.camera.DetectionCameraEditeBean;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.DeviceBrandUtils;
import com.belvivia.mechanic_base.utils.NavigationModeUtils;
import com.belvivia.mechanic_base.utils.NavigationModeUtils2;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3BitmapUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.camera.DrawingEditView;
import com.belvivia.mechanic_base.widget.camera.TagElement;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 巡查编辑拍照的图片界面
 */
public class X3InspectionEditePicActivity extends X3BaseActivity<X3BasePresenter> implements DrawingEditView.TagDeleteListener {
    //var
    String originPicPath;
    //ui
    RelativeLayout rl_window_root;
    /**
     * Central editing surface; its height is forced to the imgHeight extra in initializationViews,
     * and it owns the drawn shapes, tags, paint color and edit mode.
     */
    DrawingEditView drawing_edit_view;

    /**
     * Bottom toolbar container; showBgAndTitle toggles its background, and its on-screen position
     * feeds the overlap calculation in the drag-to-dismiss gesture.
     */
    LinearLayout ll_bottom_parent;
    /**
     * Paint color swatches: clicking a frame selects that color, and handleColorBtnStatus shows
     * the white circle and check of the selected one only; the white swatch has a check but no
     * circle.
     */
    FrameLayout fl_red;
    View v_red_check_white_circle;
    ImageView iv_red_check;
    FrameLayout fl_yellow;
    View v_yellow_check_white_circle;
    ImageView iv_yellow_check;
    FrameLayout fl_green;
    View v_green_check_white_circle;
    ImageView iv_green_check;
    FrameLayout fl_white;
    ImageView iv_white_check;


    /**
     * Clears every drawn element in one tap, with no confirmation step.
     */
    ImageView iv_del;

    /**
     * Drawing-mode buttons: the ring and selected icon of each are driven by handleEditeBtnStatus
     * from the current mode value.
     */
    FrameLayout fl_arrow;
    View v_arrow_ring;
    ImageView iv_arrow;

    FrameLayout fl_rect;
    View v_rect_ring;
    ImageView iv_rect;

    FrameLayout fl_tag;
    View v_tag_ring;
    ImageView iv_tag;

    FrameLayout fl_graffiti;
    View v_graffiti_ring;
    ImageView iv_graffiti;

    /**
     * Crop button; handleEditeBtnStatus does not switch its ring or icon, and pressing it leaves
     * the canvas in MODE_DEFAULT.
     */
    FrameLayout fl_crop;
    View v_crop_ring;
    ImageView iv_crop;


    /**
     * Tag panel holding the question tag list and the free-text input; it is shown only in tag
     * mode and alternates with rl_edite_color_root.
     */
    LinearLayout ll_select_input_tag;

    /**
     * Paint color row; visible after arrow, rectangle, graffiti or crop is chosen, hidden while
     * the tag panel is open and after a tag is added.
     */
    RelativeLayout rl_edite_color_root;
    X3TagFlowLayout tfl_tags;

    /**
     * Free-text tag input; its trimmed content decides whether the confirm icon adds a tag.
     */
    EditText et_input_tag;
    ImageView iv_input_tag_ok;
    /**
     * Background color choices for free-text tags; the choice is kept in tagColorStatus by
     * inputTagBgColor and read when the tag is added.
     */
    FrameLayout fl_tag_bg_default;
    ImageView iv_tag_check_default;
    FrameLayout fl_tag_bg_green;
    ImageView iv_tag_check_green;
    FrameLayout fl_tag_bg_yellow;
    ImageView iv_tag_check_yellow;
    FrameLayout fl_tag_bg_red;
    ImageView iv_tag_check_red;

    //new ui
    RecyclerView rlv_question_tag;
    /**
     * Drag handle above the toolbar; a downward swipe on it in tag mode dismisses the tag panel,
     * and showBgAndTitle shows or hides it.
     */
    LinearLayout ll_top_indicator;
    ConstraintLayout cl_tag_and_color;
    /**
     * Spacer under the tag input whose height is animated to match the keyboard, pushing the input
     * row above it.
     */
    View v_input_tag_bottom_holder;
    TextView tv_cancel;
    TextView tv_ok;
    LinearLayout ll_input_tag;
    LinearLayout ll_bottom_cancel_ok;

    /**
     * Collapsed and expanded heights of cl_tag_and_color, read inside posted runnables so they
     * hold laid-out sizes rather than the 0 a view reports before layout.
     */
    private int cl_tag_and_colorH;
    private int cl_tag_and_colorExpandH;

    /**
     * With three-button navigation the navigation bar is painted black; gesture navigation keeps
     * whatever the base class set.
     */
    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean modeBean) {
        super.onNavigationMode(isThreeNav, modeBean);
        if (isThreeNav) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Reads the extras and registers with EventBus, balanced by unregister in onDestroy. Missing
     * ids default to 0, and a missing imgHeight gives 0, which initializationViews applies as a
     * zero-height editing area.
     */
    @Override
    protected int getLayoutId() {
        originPicPath = getIntent().getStringExtra("picPath");
        itemId = getIntent().getLongExtra("itemId", 0L);
        workBaseId = getIntent().getLongExtra("workBaseId", 0L);
        imgHeight = getIntent().getIntExtra("imgHeight", 0);

        EventBus.getDefault().register(this);
        return R.layout.x3_activity_inspection_camera_edite;
    }

    @Override
    protected void initializationViews() {
        // Binds every view and installs all listeners; imgHeight must already be set, because it
        // is applied to the editing view here.
        super.initializationViews();
        fl_red = getFindView(R.id.fl_red);
        v_red_check_white_circle = getFindView(R.id.v_red_check_white_circle);
        iv_red_check = getFindView(R.id.iv_red_check);
        fl_yellow = getFindView(R.id.fl_yellow);
        v_yellow_check_white_circle = getFindView(R.id.v_yellow_check_white_circle);
        iv_yellow_check = getFindView(R.id.iv_yellow_check);
        fl_green = getFindView(R.id.fl_green);
        v_green_check_white_circle = getFindView(R.id.v_green_check_white_circle);
        iv_green_check = getFindView(R.id.iv_green_check);
        fl_white = getFindView(R.id.fl_white);
        iv_white_check = getFindView(R.id.iv_white_check);

        iv_del = getFindView(R.id.iv_del);

        fl_arrow = getFindView(R.id.fl_arrow);
        v_arrow_ring = getFindView(R.id.v_arrow_ring);
        iv_arrow = getFindView(R.id.iv_arrow);

        fl_rect = getFindView(R.id.fl_rect);
        v_rect_ring = getFindView(R.id.v_rect_ring);
        iv_rect = getFindView(R.id.iv_rect);

        fl_tag = getFindView(R.id.fl_tag);
        v_tag_ring = getFindView(R.id.v_tag_ring);
        iv_tag = getFindView(R.id.iv_tag);

        fl_graffiti = getFindView(R.id.fl_graffiti);
        v_graffiti_ring = getFindView(R.id.v_graffiti_ring);
        iv_graffiti = getFindView(R.id.iv_graffiti);

        fl_crop = getFindView(R.id.fl_crop);
        v_crop_ring = getFindView(R.id.v_crop_ring);
        iv_crop = getFindView(R.id.iv_crop);

        tv_cancel = getFindView(R.id.tv_cancel);
        tv_ok = getFindView(R.id.tv_ok);

        tfl_tags = getFindView(R.id.tfl_tags);
        ll_select_input_tag = getFindView(R.id.ll_select_input_tag);
        rl_edite_color_root = getFindView(R.id.rl_edite_color_root);
        et_input_tag = getFindView(R.id.et_input_tag);
        iv_input_tag_ok = getFindView(R.id.iv_input_tag_ok);
        fl_tag_bg_default = getFindView(R.id.fl_tag_bg_default);
        iv_tag_check_default = getFindView(R.id.iv_tag_check_default);
        fl_tag_bg_green = getFindView(R.id.fl_tag_bg_green);
        iv_tag_check_green = getFindView(R.id.iv_tag_check_green);
        fl_tag_bg_yellow = getFindView(R.id.fl_tag_bg_yellow);
        iv_tag_check_yellow = getFindView(R.id.iv_tag_check_yellow);
        fl_tag_bg_red = getFindView(R.id.fl_tag_bg_red);
        iv_tag_check_red = getFindView(R.id.iv_tag_check_red);

        ll_bottom_parent = getFindView(R.id.ll_bottom_parent);

        //new ui
        rlv_question_tag = getFindView(R.id.rlv_question_tag);
        ll_top_indicator = getFindView(R.id.ll_top_indicator);
        cl_tag_and_color = getFindView(R.id.cl_tag_and_color);
        v_input_tag_bottom_holder = getFindView(R.id.v_input_tag_bottom_holder);
        ll_input_tag = getFindView(R.id.ll_input_tag);
        ll_bottom_cancel_ok = getFindView(R.id.ll_bottom_cancel_ok);

        //中间编辑区域
        drawing_edit_view = getFindView(R.id.drawing_edit_view);
        rl_window_root = getFindView(R.id.rl_window_root);
        //根据拍照界面传过来的高度设置编辑区域的高度
        LinearLayout.LayoutParams editeLp = (LinearLayout.LayoutParams) drawing_edit_view.getLayoutParams();
        // The cast requires the editing view's parent to be a LinearLayout; the height is the
        // photo height handed over by the camera screen.
        editeLp.height = imgHeight;
        X3LogUtils.e("imgHeight", "h = " + imgHeight);
        // -1 equals MATCH_PARENT, so the view spans the full width while keeping the photo height.
        editeLp.width = -1;
        drawing_edit_view.setLayoutParams(editeLp);
        // Posted so the log shows the height after layout, which lets it be compared with the
        // requested imgHeight.
        drawing_edit_view.post(new Runnable() {
            @Override
            public void run() {
                X3LogUtils.e("imgHeight", "h 22= " + drawing_edit_view.getHeight());
            }
        });

        // Each drawing-mode button runs the same order: bottom layout adjustment, mode switch,
        // then toolbar background and drag handle shown.
        fl_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustBottomLayoutParams(false);
                onArrowClick();
                showBgAndTitle(true);
            }
        });
        fl_rect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustBottomLayoutParams(false);
                onRectClick();
                showBgAndTitle(true);
            }
        });
        fl_graffiti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustBottomLayoutParams(false);
                onGraffitiClick();
                showBgAndTitle(true);
            }
        });
        fl_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag mode passes true to the adjustment and opens the tag panel; the expanded
                // height is read in a post because the panel has only just become visible.
                adjustBottomLayoutParams(true);
                onTagClick();
                //记录展开的高度
                cl_tag_and_color.post(new Runnable() {
                    @Override
                    public void run() {
                        cl_tag_and_colorExpandH = cl_tag_and_color.getHeight();
                    }
                });
                showBgAndTitle(true);
            }
        });
        fl_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustBottomLayoutParams(false);
                onCropClick();
                showBgAndTitle(true);
            }
        });
        // clearAll is delegated entirely to the editing view.
        iv_del.setOnClickListener(v -> drawing_edit_view.clearAll());


        // Swatch clicks change only the check marks and the paint color; the edit mode stays as it
        // is.
        fl_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditePaintColor(ColorStatus.RED, Color.parseColor("#F64444"));
            }
        });
        fl_yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditePaintColor(ColorStatus.YELLOW, Color.parseColor("#FF9A2E"));
            }
        });
        fl_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditePaintColor(ColorStatus.GREEN, Color.parseColor("#13BE85"));
            }
        });
        fl_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditePaintColor(ColorStatus.WHITE, Color.parseColor("#FFFFFF"));
            }
        });


        // A tag is added only when the trimmed text is non-empty, so whitespace-only input does
        // nothing. It takes its background from tagColorStatus, then the input is cleared, the
        // keyboard hidden and no mode button stays highlighted. Free-text tags are not entered
        // into tagNumMap.
        iv_input_tag_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!X3StringUtils.isEmpty(et_input_tag.getText().toString().trim())) {
                    adjustBottomLayoutParams(false);
                    drawing_edit_view.addTag(et_input_tag.getText().toString().trim(), getTagBgColor(tagColorStatus));

                    et_input_tag.setText("");
                    editeColorRootTagUIShowStatus(false);
                    handleEditeBtnStatus(DrawingEditView.MODE_DEFAULT);
                    // editeColorRootTagUIShowStatus(false) has just made the color row visible;
                    // hiding it here leaves neither panel shown after a tag is placed.
                    if (rl_edite_color_root.getVisibility() != View.GONE) {
                        rl_edite_color_root.setVisibility(View.GONE);
                    }

                    X3StringUtils.hideSoftInput(et_input_tag);

                    showBgAndTitle(false);
                }

            }
        });

        // Deletion callbacks from the editing view reach onTagDeleted, which keeps tagNumMap in
        // step with the tags on the canvas.
        drawing_edit_view.setTagDeleteListener(this);

        et_input_tag.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String s) {
                //根据输入内容切换确认按钮的图标
                iv_input_tag_ok.setImageResource(X3StringUtils.isEmpty(s) ? R.mipmap.x3_input_detection_tag_normal : R.mipmap.x3_input_detection_tag_selected);

            }
        });
        // Gaining focus opens the keyboard, which in turn triggers the spacer animation in the
        // keyboard listener.
        et_input_tag.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    X3StringUtils.showSoftInput(et_input_tag);
                }
            }
        });

        // Tag background choices only update tagColorStatus and the check marks; the color is
        // applied when the next free-text tag is added.
        fl_tag_bg_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagBgColor(ColorStatus.DEFAULT);
            }
        });
        fl_tag_bg_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagBgColor(ColorStatus.GREEN);
            }
        });
        fl_tag_bg_yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagBgColor(ColorStatus.YELLOW);
            }
        });
        fl_tag_bg_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputTagBgColor(ColorStatus.RED);
            }
        });
        // Cancel reports the original file as both path and originPath, so the receiver sees an
        // unchanged photo; nothing is saved.
        tv_cancel.setOnClickListener(v -> {
            DetectionCameraEditeBean editeBean = new DetectionCameraEditeBean();
            editeBean.path = originPicPath;
            editeBean.originPath = originPicPath;
            EventBus.getDefault().post(editeBean);
            finish();
        });
        // Confirm writes a new timestamped JPEG only when something was drawn; a failed
        // createNewFile crashes with RuntimeException. With nothing drawn it returns the view's
        // origin path, which after a crop is the cropped file rather than the original.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetectionCameraEditeBean editeBean = new DetectionCameraEditeBean();
                editeBean.originPath = originPicPath;
                if (drawing_edit_view.isHasDrawAny()) {
                    String path = X3FileUtils.getStoragePath(X3InspectionEditePicActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                    File saveFile = new File(path);
                    if (!saveFile.exists()) {
                        try {
                            saveFile.createNewFile();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    X3BitmapUtils.save(drawing_edit_view.getEditedBitmap(), saveFile, Bitmap.CompressFormat.JPEG, true);
                    editeBean.path = path;
                } else {
                    editeBean.path = drawing_edit_view.getOriginPicPath();
                }

                EventBus.getDefault().post(editeBean);

                // Posts the selected tag texts along with the fixed id 169L; every value in
                // tagNumMap is 1.
                CameraBean cameraBean = new CameraBean(169L, tagNumMap);
                EventBus.getDefault().post(cameraBean);
                finish();
            }
        });
        // Captures the collapsed height once, after the first layout pass.
        cl_tag_and_color.post(new Runnable() {
            @Override
            public void run() {
                cl_tag_and_colorH = cl_tag_and_color.getHeight();
            }
        });
        // startY and isDragging belong to this listener instance and persist between touch events
        // of one gesture.
        ll_top_indicator.setOnTouchListener(new View.OnTouchListener() {

            float startY = 0f; // 记录按下时的 Y 坐标
            boolean isDragging = false; // 标记是否开始拖动

            // The 10dp threshold converted to pixels; at density 3 it is 30 px.
            final float minDistance = X3ScreenUtils.dipToPx(10, X3MyApp.getInstance().getApp()); // 最小识别拖动的距离

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 仅在标签模式（3）下处理拖动
                if (DrawingEditView.MODE_TAG != drawing_edit_view.getEditMode()) {
                    // Returning false outside tag mode leaves the touch unconsumed for other
                    // handlers.
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY(); // 记录按下时的手指位置
                        isDragging = false; // 重置拖动状态
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getY(); // 获取当前滑动的手指位置
                        float offsetY = moveY - startY; // 计算滑动的偏移量

                        // 如果滑动的偏移量超过最小距离，且尚未开始拖动，则认为用户在上下拖动
                        if (offsetY > minDistance && !isDragging) {
                            isDragging = true; // 标记已开始上下拖动
                            // 在这里处理上下拖动的逻辑

                            ll_select_input_tag.animate()
                                    .alpha(0f) // 设置透明度为 0
                                    .setDuration(400) // 动画时长为 400ms
                                    .withEndAction(new Runnable() {  // 动画结束后隐藏
                                        @Override
                                        public void run() {
                                            adjustBottomLayoutParams(false);
                                            editeColorRootTagUIShowStatus(false);
                                            handleEditeBtnStatus(DrawingEditView.MODE_DEFAULT);
                                            ll_select_input_tag.setAlpha(1f); //恢复透明度，否则下次显示时仍然是透明的

                                            // As in the confirm handler, this hides the color row
                                            // that editeColorRootTagUIShowStatus(false) just
                                            // showed.
                                            if (rl_edite_color_root.getVisibility() != View.GONE) {
                                                rl_edite_color_root.setVisibility(View.GONE);
                                            }

                                        }
                                    })
                                    .start();

                            // 获取 A 和 B 的绝对位置
                            int[] locationA = new int[2];
                            int[] locationB = new int[2];
                            drawing_edit_view.getLocationOnScreen(locationA);
                            ll_bottom_parent.getLocationOnScreen(locationB);

                            // A 和 B 的顶部和底部位置
                            int topA = locationA[1];
                            int bottomA = locationA[1] + drawing_edit_view.getHeight();
                            // Overlap of the editing view and the toolbar in screen pixels:
                            // editing view from 200 to 1400 and toolbar from 1300 to 1700 gives
                            // min(1400,1700) - max(200,1300) = 100, so the panel shrinks by 100 px
                            // alongside the fade; with no overlap max(0, …) yields 0 and the
                            // height stays.
                            int topB = locationB[1];
                            int bottomB = locationB[1] + ll_bottom_parent.getHeight();

                            // 计算 A 和 B 重叠部分的高度
                            int overlap = Math.max(0, Math.min(bottomA, bottomB) - Math.max(topA, topB));

                            // 根据重叠部分的高度调整高度
                            animateHeight(ll_select_input_tag, ll_select_input_tag.getHeight(), ll_select_input_tag.getHeight() - overlap, 400);

                        }

                        // Move events are consumed in tag mode even before the threshold, so the
                        // handle keeps receiving the gesture.
                        return true;

                    // Up or cancel resets the state so the next gesture starts fresh.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        startY = 0f;
                        isDragging = false;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // API 30 and later use an instance listener started with android11; older versions use the
        // static setListener bound to the current top activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(this);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    // 输入框底部位置
                    int[] locationB = new int[2];
                    ll_input_tag.getLocationOnScreen(locationB);
                    int bottomB = locationB[1] + ll_input_tag.getHeight();
                    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    // Gap between the input's bottom edge and the screen bottom; the spacer grows
                    // by keyboard height minus this gap. Screen 2400, input bottom 2200 and
                    // keyboard 900 give a gap of 200 and a spacer of 700.
                    int heightReduction = screenHeight - bottomB;
                    // 根据键盘高度撑开底部占位
                    animateHeightFrom0To100dp(v_input_tag_bottom_holder, 0, height - heightReduction);
                }

                @Override
                public void keyBoardHide(int height) {
                    // Collapses from the spacer's current height, so a hide during the show
                    // animation still ends at 0.
                    animateHeightFrom0To100dp(v_input_tag_bottom_holder, v_input_tag_bottom_holder.getHeight(), 0);
                }
            });
            softKeyBoardListener.android11(this);
        }else {
            //监听
            SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    //高度为 0 时先取保存的键盘高度，仍为 0 则按屏幕比例估算
                    if (height == 0) {
                        height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                    }
                    // Fallback chain when the reported height is 0: saved KEY_BOARD_HEIGHT first,
                    // then screen height × keyboardScaleRate. Any non-zero height, including one
                    // just loaded from storage, is saved back.
                    if (height == 0) {
                        height = (int) (X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) * X3ScreenUtils.keyboardScaleRate());
                    } else {
                        SpHelper.saveData("KEY_BOARD_HEIGHT", height);
                    }
                    // 输入框底部位置
                    int[] locationB = new int[2];
                    ll_input_tag.getLocationOnScreen(locationB);
                    int bottomB = locationB[1] + ll_input_tag.getHeight();
                    int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                    int heightReduction = screenHeight - bottomB;
                    // 根据键盘高度撑开底部占位
                    animateHeightFrom0To100dp(v_input_tag_bottom_holder, 0, height - heightReduction);

                }

                @Override
                public void keyBoardHide(int width) {

                    // Same collapse as the newer-API path.
                    animateHeightFrom0To100dp(v_input_tag_bottom_holder, v_input_tag_bottom_holder.getHeight(), 0);

                }
            });
        }
    }

    /**
     * Resource 0 removes the background; INVISIBLE keeps the handle's space so the layout does not
     * shift.
     */
    private void showBgAndTitle(boolean isShow) {
        ll_bottom_parent.setBackgroundResource(isShow ? R.drawable.x3_common_4d4d4d_r16_bg : 0);
        ll_top_indicator.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Animates any height from from to to over 300 ms through generic LayoutParams; the final
     * pixel height is kept after the animation ends.
     */
    private void animateHeightFrom0To100dp(View view, int from, int to) {
        // 将时长设置为 300 毫秒
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);

        // 动画更新监听器，用于更新 View 的高度
        animator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();

            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = animatedValue;
            view.setLayoutParams(params);
        });

        animator.start();
    }

    // 调整高度的方法
    private void animateHeight(View view, int startHeight, int endHeight, long duration) {
        // The duration is supplied by the caller; the drag gesture passes 400 ms to match its
        // fade.
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();

                // The cast requires the view to be a direct child of a ConstraintLayout; any other
                // parent throws ClassCastException on the first frame.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                lp.height = animatedValue; // 这里要设置高度
                view.setLayoutParams(lp);

            }
        });

        // 动画完成后，高度恢复为 wrap_content
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                // Reset to WRAP_CONTENT so the panel measures its content on its next show instead
                // of keeping the shrunk pixel height.
                lp.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);

                // Hides the toolbar background and drag handle once the panel has collapsed.
                showBgAndTitle(false);

            }
        });

        animator.start();
    }

    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter is used; the only network call is made directly in setTagDetectionId.
        return null;
    }

    /**
     * Editing area height in pixels; set in getLayoutId and applied in initializationViews.
     */
    int imgHeight;

    @Override
    protected void initView() {
        // The top padding equals the status bar height, keeping the content below it; on Android
        // 15 the window also draws behind the system bars.
        rl_window_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            Window window = getWindow();
            //android15 状态栏适配
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            X3StatusBarUtil.darkMode(this);
        }

        // Decoded at full size on the main thread; an unreadable file gives null and the editing
        // view stays empty. The bitmap is set in a post so it runs after the pending layout.
        Bitmap bitmap = BitmapFactory.decodeFile(originPicPath);
        if (bitmap != null) {
            drawing_edit_view.post(new Runnable() {
                @Override
                public void run() {
                    drawing_edit_view.setOriginPicPath(originPicPath);
                    drawing_edit_view.setImageBitmap(bitmap);

                }
            });
        }

        // Defaults are arrow mode and red; performClick routes red through the swatch listener so
        // the check marks and the paint color both update.
        fl_red.post(() -> {
            onArrowClick();//默认是箭头
            fl_red.performClick();//默认是红色
        });

        // The response fills tagDetectionBeanList asynchronously; onTagClick builds its adapter
        // from that list on each tap, so a tap after the response lists the loaded options.
        setTagDetectionId(itemId, workBaseId);


        //三键导航
        if (DeviceBrandUtils.isSamsung()) { //三星
            // On Samsung the navigation mode is rechecked on each insets dispatch, and the insets
            // are returned unchanged so children still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(rl_window_root, (v, windowInsets) -> {
                // 检测导航模式
                boolean isThreeButtonNavigation = NavigationModeUtils.isThreeButtonNavigation(getContentResolver(), windowInsets);
                if (isThreeButtonNavigation) {
                    // 适配三键导航
                    handleThreeUIParams();

                }
                return windowInsets;
            });
        } else { //非三星
            // Elsewhere the navigation mode is checked once, at startup.
            boolean isThreeButtonNavigation = NavigationModeUtils2.isThreeButtonNavigation(this);
            if (isThreeButtonNavigation) {
                handleThreeUIParams();
            } else {
                X3LogUtils.e("back_key", " 手势导航 ");

            }
        }
    }

    private void handleThreeUIParams() {
    }

    /**
     * Ids from the intent, used for the tag request and forwarded to the crop screen.
     */
    long itemId;
    long workBaseId;

    /**
     * 接收裁剪后的图片路径
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionCameraCropEvent(DetectionCameraCropBean picBean) {
        // The crop result replaces both the shown bitmap and the view's origin path, so a later
        // confirm with nothing drawn returns the cropped file.
        Bitmap bitmap = BitmapFactory.decodeFile(picBean.path);
        if (bitmap != null) {
            drawing_edit_view.post(new Runnable() {
                @Override
                public void run() {
                    drawing_edit_view.setOriginPicPath(picBean.path);
                    drawing_edit_view.setImageBitmap(bitmap);

                }
            });
        }

    }

    /**
     * Updates the swatch check marks first, then the paint color.
     */
    public void setEditePaintColor(ColorStatus colorStatus, int color) {
        handleColorBtnStatus(colorStatus);
        drawing_edit_view.setPaintColor(color);
    }

    // 编辑模式：0 箭头，1 矩形，2 涂鸦，3 标签，-1 无
    public void onArrowClick() {
        drawing_edit_view.setEditMode(DrawingEditView.MODE_ARROW);
        handleEditeBtnStatus(DrawingEditView.MODE_ARROW);
        // Feeds the view's current color back through setPaintColor after the mode switch; the
        // swatch selection is untouched.
        drawing_edit_view.setPaintColor(drawing_edit_view.getPaintColor());
        //选择箭头模式就隐藏标签选择界面和颜色选择界面
        editeColorRootTagUIShowStatus(false);
    }

    /**
     * Same sequence as onArrowClick with MODE_RECT.
     */
    public void onRectClick() {
        drawing_edit_view.setEditMode(DrawingEditView.MODE_RECT);
        handleEditeBtnStatus(DrawingEditView.MODE_RECT);
        drawing_edit_view.setPaintColor(drawing_edit_view.getPaintColor());
        editeColorRootTagUIShowStatus(false);

    }

    /**
     * Same sequence as onArrowClick with MODE_GRAFFITI.
     */
    public void onGraffitiClick() {
        drawing_edit_view.setEditMode(DrawingEditView.MODE_GRAFFITI);
        handleEditeBtnStatus(DrawingEditView.MODE_GRAFFITI);
        drawing_edit_view.setPaintColor(drawing_edit_view.getPaintColor());
        editeColorRootTagUIShowStatus(false);

    }

    /**
     * Tag mode does not reapply the paint color; it opens the tag panel and rebuilds the tag list
     * on every tap.
     */
    public void onTagClick() {
        drawing_edit_view.setEditMode(DrawingEditView.MODE_TAG);
        handleEditeBtnStatus(DrawingEditView.MODE_TAG);
        editeColorRootTagUIShowStatus(true);

        addInputTagUI(tagDetectionBeanList);

    }

    /**
     * 点击裁剪按钮
     */
    public void onCropClick() {
        // Returns to default mode, saves the current edited bitmap, drawings included, to a new
        // timestamped JPEG and opens the crop screen on it. This screen stays open and gets the
        // result through onDetectionCameraCropEvent.
        handleEditeBtnStatus(DrawingEditView.MODE_DEFAULT);
        editeColorRootTagUIShowStatus(false);
        drawing_edit_view.setEditMode(DrawingEditView.MODE_DEFAULT);
        String path = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
        File saveFile = new File(path);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        X3BitmapUtils.save(drawing_edit_view.getEditedBitmap(), saveFile, Bitmap.CompressFormat.JPEG, true);
        Intent intent = new Intent(X3InspectionEditePicActivity.this, X3InspectionCropPicActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("picPath", path);
        startActivity(intent);

    }

    private void adjustBottomLayoutParams(boolean isTag) {


    }

    /**
     * @param isTag 是否是点击的标签按钮
     */
    private void editeColorRootTagUIShowStatus(boolean isTag) {
        // true shows the tag panel and hides the color row; false does the reverse, so the two are
        // never visible together from this method. The visibility checks skip redundant set calls.
        if (isTag) {
            if (ll_select_input_tag.getVisibility() != View.VISIBLE) {
                ll_select_input_tag.setVisibility(View.VISIBLE);
            }
            if (rl_edite_color_root.getVisibility() != View.GONE) {
                rl_edite_color_root.setVisibility(View.GONE);
            }
        } else {
            if (rl_edite_color_root.getVisibility() != View.VISIBLE) {
                rl_edite_color_root.setVisibility(View.VISIBLE);
            }
            if (ll_select_input_tag.getVisibility() != View.GONE) {
                ll_select_input_tag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tag texts chosen from the list, each with value 1, so picking the same text twice still
     * leaves one entry; keys are removed on deletion and the map is posted on confirm.
     */
    HashMap<String, Integer> tagNumMap = new HashMap<>();

    private void addInputTagUI(List<TagDetectionBean> tagDetectionBeanList) {
        // A new layout manager and adapter are created each time, so the list reflects
        // tagDetectionBeanList at the moment tag mode is entered.
        rlv_question_tag.setLayoutManager(new LinearLayoutManager(X3InspectionEditePicActivity.this));
        X3TagDetectionNewAdapter tagAdapter = new X3TagDetectionNewAdapter(X3InspectionEditePicActivity.this, tagDetectionBeanList);
        rlv_question_tag.setAdapter(tagAdapter);
        tagAdapter.setiOnClickItem(new X3TagDetectionNewAdapter.IOnClickItem() {
            @Override
            public void iOnClickItem(String questionId, int position, TagDetectionBean.TagOptionBean itemBean) {

                X3StringUtils.hideSoftInput(et_input_tag);
                adjustBottomLayoutParams(false);
                // A null description becomes a non-null string, and the tag color comes from the
                // option's status rather than tagColorStatus.
                drawing_edit_view.addTag(X3StringUtils.getNoNUllStr(itemBean.optionDescription), X3AloneUtilsHelper.getInstance().statusColor(itemBean.status));
                editeColorRootTagUIShowStatus(false);
                handleEditeBtnStatus(DrawingEditView.MODE_DEFAULT);

                tagNumMap.put(X3StringUtils.getNoNUllStr(itemBean.optionDescription), 1);

                if (rl_edite_color_root.getVisibility() != View.GONE) {
                    rl_edite_color_root.setVisibility(View.GONE);
                }

                showBgAndTitle(false);

            }
        });
    }

    /**
     * Only ever appended to; nothing here clears it.
     */
    List<TagDetectionBean> tagDetectionBeanList = new ArrayList<>();

    public void setTagDetectionId(long itemId, long workBaseId) {
        // A null or empty result leaves the list untouched, and errors are ignored, so the tag
        // panel then shows no options.
        NetWorkHttp.getApi().getQuestionBaseListByTempletItemId(itemId, workBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<List<TagDetectionBean>>("3218") {
            @Override
            protected void onDone(List<TagDetectionBean> result) {
                if (!X3StringUtils.isListEmpty(result)) {
                    tagDetectionBeanList.addAll(result);
                }
            }

            @Override
            protected void showError(String message) {
            }
        });
    }

    /**
     * Background choice for free-text tags; starts as DEFAULT.
     */
    ColorStatus tagColorStatus = ColorStatus.DEFAULT;

    public void inputTagBgColor(ColorStatus color) {
        // Exactly one of the four checks is shown for the colors offered; WHITE would hide all of
        // them.
        tagColorStatus = color;
        iv_tag_check_default.setVisibility(ColorStatus.DEFAULT == color ? View.VISIBLE : View.GONE);
        iv_tag_check_green.setVisibility(ColorStatus.GREEN == color ? View.VISIBLE : View.GONE);
        iv_tag_check_yellow.setVisibility(ColorStatus.YELLOW == color ? View.VISIBLE : View.GONE);
        iv_tag_check_red.setVisibility(ColorStatus.RED == color ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据tag的颜色选择改变标签背景颜色
     */
    public int getTagBgColor(ColorStatus color) {
        // WHITE or null fall through to the same color as DEFAULT.
        if (ColorStatus.DEFAULT == color) {
            return Color.parseColor("#30000000");
        } else if (ColorStatus.GREEN == color) {
            return Color.parseColor("#18BE6B");
        } else if (ColorStatus.YELLOW == color) {
            return Color.parseColor("#F3850F");
        } else if (ColorStatus.RED == color) {
            return Color.parseColor("#F64458");
        }
        return Color.parseColor("#30000000");
    }

    /**
     * Shared by the paint swatches and the tag backgrounds; WHITE is used only for paint, DEFAULT
     * only for tags.
     */
    public enum ColorStatus {
        RED, YELLOW, GREEN, WHITE, DEFAULT
    }

    /**
     * Highlights the button matching the mode; MODE_DEFAULT, or any other value, clears all four
     * highlights.
     */
    public void handleEditeBtnStatus(int model) {
        v_arrow_ring.setVisibility(DrawingEditView.MODE_ARROW == model ? View.VISIBLE : View.GONE);
        iv_arrow.setImageResource(DrawingEditView.MODE_ARROW == model ? R.mipmap.x3_edite_arrow_selected : R.mipmap.x3_edite_arrow_normal);

        v_rect_ring.setVisibility(DrawingEditView.MODE_RECT == model ? View.VISIBLE : View.GONE);
        iv_rect.setImageResource(DrawingEditView.MODE_RECT == model ? R.mipmap.x3_edite_rect_selected : R.mipmap.x3_edite_rect_normal);

        v_tag_ring.setVisibility(DrawingEditView.MODE_TAG == model ? View.VISIBLE : View.GONE);
        iv_tag.setImageResource(DrawingEditView.MODE_TAG == model ? R.mipmap.x3_edite_tag_selected : R.mipmap.x3_edite_tag_normal);

        v_graffiti_ring.setVisibility(DrawingEditView.MODE_GRAFFITI == model ? View.VISIBLE : View.GONE);
        iv_graffiti.setImageResource(DrawingEditView.MODE_GRAFFITI == model ? R.mipmap.x3_edite_graffiti_selected : R.mipmap.x3_edite_graffiti_normal);


    }

    /**
     * White has no circle view, so only its check is toggled.
     */
    public void handleColorBtnStatus(ColorStatus color) {
        v_red_check_white_circle.setVisibility(ColorStatus.RED == color ? View.VISIBLE : View.GONE);
        iv_red_check.setVisibility(ColorStatus.RED == color ? View.VISIBLE : View.GONE);

        v_yellow_check_white_circle.setVisibility(ColorStatus.YELLOW == color ? View.VISIBLE : View.GONE);
        iv_yellow_check.setVisibility(ColorStatus.YELLOW == color ? View.VISIBLE : View.GONE);

        v_green_check_white_circle.setVisibility(ColorStatus.GREEN == color ? View.VISIBLE : View.GONE);
        iv_green_check.setVisibility(ColorStatus.GREEN == color ? View.VISIBLE : View.GONE);

        iv_white_check.setVisibility(ColorStatus.WHITE == color ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onTagDeleted(TagElement tag) {
        // Removes by the tag's text; texts of free-text tags were never added, so deleting one
        // leaves the map unchanged.
        tagNumMap.remove(tag.text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getLayoutId so the finished activity no longer receives
        // crop events.
        EventBus.getDefault().unregister(this);
    }
}
