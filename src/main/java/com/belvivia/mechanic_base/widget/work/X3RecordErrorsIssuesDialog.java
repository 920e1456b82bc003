/*
 * Records a fault for a work order in a bottom-sheet dialog: typed text plus photos taken with an
 * embedded camera or picked from the album, with an optional server rewrite of the text, saved
 * through saveOrUpdateWorkProblem. initView binds the views, wires every listener, starts the
 * camera inside fl_camera_root and captures its starting geometry. The soft keyboard listener then
 * drives the bottom spacer height, the camera frame animation and the photo strip width animation.
 * Each new photo is put into mapUpLoadingPicList and currentShowList before its upload starts.
 * Upload callbacks swap the list entry for the uploaded URL and id, then drop the map entry, and a
 * commit made while uploads are pending waits in a progress popup. dismiss disposes both pending
 * requests and releases the camera.
 */
package com.belvivia.mechanic_base.widget.work;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.X3ErrorIssuesCameraAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog3;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.RefreshNewRecordErrorEventBean;
import com.belvivia.mechanic_base.bean.work.SaveResultWorkProblemBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.WorkProblemOptimizeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import com.belvivia.mechanic_base.utils.work.X3RecordErrorCameraUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//自定义BottomSheetDialog实现高度变化的弹窗
public class X3RecordErrorsIssuesDialog extends X3BaseBottomSheetDialog3 implements X3MemberButtonView.IOnClickAffirm, X3RecordErrorCameraUtils.OnErrorsIssuesPhotosTakenListener {

    /**
     * View references are assigned in initView by getView and are null until it runs.
     */
    RecyclerView rlv_top_show_pic;
    View v_bottom_height_place_holder;
    ImageView iv_record_commit;
    EditText et_input_errors_issues;
    //============================================
    FrameLayout fl_camera_root;
    LinearLayout ll_top_show_pic;
    TextView tv_ai_personal_edite;
    RelativeLayout rl_ai_album_voice_root;
    LinearLayout ll_voice_recognize;
    ImageView iv_voice;
    AudioVoiceWaveView awv_voice_wave;
    TextView tv_voice_time;
    NestedScrollView nsv_input;
    ImageView iv_voice_stop;
    ImageView iv_album;
    RelativeLayout rl_window_root;
    LinearLayout rll_ai_professional_rewrite;
    //==============初始时键盘高度==================
    int bottomOpenInputH = 320;
    /**
     * Height in dp of the bottom spacer after keyBoardHide.
     */
    int bottomCloseInputH = 10;
    //==================输入后ai专业化改写==============================
    RelativeLayout rl_ai_rewrite_parent, rl_ai_rewrite_loading_root, rl_ai_rewrite_op_result_root;
    TextView tv_ai_rewrite_origin, tv_ai_rewrite_result, tv_ai_rewriting, rtv_change_ai_rewrite, rtv_ai_rewrite_use, rtv_ai_rewrite_cancel;
    ImageView iv_status_circle, iv_ai_rewriting_stop;
    //===========提交======================
    private LinearLayout ll_commit_and_fix;
    ImageView iv_fix_toggle;
    FrameLayout fl_record_commit;
    ProgressBar pb_bar_record_commit;
    //================================
    private boolean isDIYStatus = true;
    private X3RecordErrorCameraUtils recordErrorsIssuesLayoutUtils;
    private X3ErrorIssuesCameraAdapter topPicAdapter;//相册适配器
    /**
     * Photos shown in the top strip, in display order. handlePicData appends, onUploadDone
     * replaces an entry in place, and the adapter delete callbacks remove entries. Its size is
     * checked against WORK_RECORD_ERRORS_ISSUES_COUNT before the album opens.
     */
    private volatile List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();//要展示的数据
    /**
     * True only while the text watcher's last result was non-empty; the commit click also checks
     * the trimmed text again.
     */
    private boolean enableCommitErrorsBtnClickAble;
    /**
     * These three ids are copied into every save request unchanged.
     */
    public long workBaseId;//工单id
    public long carId;//车辆id
    public long receiveBaseId;//收车单id
    X3BaseActivity mActivity;
    /**
     * Tag value meaning "selected". The tag starts null, and commitAndFixTag.equals(null) is
     * false, so a fresh dialog submits repairStatus false until the row is tapped.
     */
    private String commitAndFixTag = "selected";
    private boolean isEditeErrors;
    private WorkErrorsBean editeWorkErrorsBean;
    //====================================
    private int cameraStartWidth;
    private int cameraStartHeight;
    private int cameraTargetWidth;
    private int cameraTargetHeight;
    private int cameraStartY;
    private int cameraTargetY;

    /**
     * Flipped at the end of every completed strip animation, not on keyboard events; cancelled
     * animations do not flip it. true leaves the strip at WRAP_CONTENT, false at MATCH_PARENT.
     */
    private boolean isKeyBoardExpanded = false;

    /**
     * Pixel widths of the strip at wrap-content and match-parent, measured in
     * getInitPicLayoutWidth on each keyboard show; both are 0 before the first measurement.
     */
    private int showPicWrapContentWidth = 0;
    private int showPicMatchParentWidth = 0;
    /**
     * Set when a strip animation starts and cleared to null when it ends or is cancelled.
     */
    private ValueAnimator showPicCurrentAnimator = null;

    CarPartsOilCategoryBean fixBean;

    /**
     * Opening the keyboard animates from the geometry captured at first layout to the computed
     * target geometry. Closing runs the reverse. All values are 0 until the fl_camera_root.post in
     * initView has run.
     */
    private void setCameraViewAnim(boolean isOpenKeyBoard) {
        if (isOpenKeyBoard) {
            animateView(fl_camera_root, cameraStartWidth, cameraStartHeight, cameraStartY,
                    cameraTargetWidth, cameraTargetHeight, cameraTargetY);
        } else {
            animateView(fl_camera_root, cameraTargetWidth, cameraTargetHeight, cameraTargetY,
                    cameraStartWidth, cameraStartHeight, cameraStartY);
        }
    }

    /**
     * Moves the view in 400 ms with ease-in-out by interpolating width, height and top margin
     * linearly, and re-centres it on each frame from the screen width. Example on a 1080 px
     * screen, width 1000 to 1048 at fraction 0.5: width 1024, leftMargin (1080 − 1024) / 2 = 28.
     * The view's layout params must be RelativeLayout.LayoutParams or the cast throws.
     */
    private void animateView(View view, int startWidth, int startHeight, int startTopMargin, int endWidth, int endHeight, int endTopMargin) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();

            // The int cast truncates toward zero, so intermediate sizes can be one pixel short;
            // the last frame at fraction 1 gives the exact end values.
            int currentWidth = (int) (startWidth + fraction * (endWidth - startWidth));
            int currentHeight = (int) (startHeight + fraction * (endHeight - startHeight));
            int currentTopMargin = (int) (startTopMargin + fraction * (endTopMargin - startTopMargin));
            int marginLeft = (X3ScreenUtils.getScreenWidth(mContext) - currentWidth) / 2;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width = currentWidth;
            layoutParams.height = currentHeight;
            layoutParams.topMargin = currentTopMargin;
            layoutParams.leftMargin = marginLeft;
            view.setLayoutParams(layoutParams);
        });

        animator.start();
    }


    /**
     * 获取初始化时wrapContent和matchParet的不同的宽度
     */
    private void getInitPicLayoutWidth() {
        // Posted so the root has a laid-out width. Match-parent width is the root's inner width
        // minus the strip's side margins, e.g. 1080 − (16 + 16) − (12 + 12) = 1024.
        rl_window_root.post(() -> {
            showPicMatchParentWidth = rl_window_root.getWidth() - (rl_window_root.getPaddingLeft() + rl_window_root.getPaddingRight());
            RelativeLayout.LayoutParams showTabParams = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
            if (showTabParams instanceof ViewGroup.MarginLayoutParams) {
                showPicMatchParentWidth = showPicMatchParentWidth - (showTabParams.leftMargin + showTabParams.rightMargin);
            }
            measureWrapContentWidth();
        });
    }

    /**
     * Switches the strip to WRAP_CONTENT and measures it with an UNSPECIFIED width and its current
     * height as EXACTLY, which yields its natural width. The params are left at WRAP_CONTENT
     * afterwards.
     */
    private void measureWrapContentWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
        int originalWidth = params.width;

        // 将宽度设置为 WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_top_show_pic.setLayoutParams(params);

        // 强制重新测量和布局
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                ll_top_show_pic.getHeight() > 0 ? ll_top_show_pic.getHeight() : 0,
                View.MeasureSpec.EXACTLY
        );
        // measure only updates the measured size; the laid-out width that setPicAnimator reads as
        // its start value stays as it was.
        ll_top_show_pic.measure(widthSpec, heightSpec);

        // 获取测量宽度
        showPicWrapContentWidth = ll_top_show_pic.getMeasuredWidth();
        System.out.println("Measured wrap_content width: " + showPicWrapContentWidth);
        System.out.println("Measured match_parent width: " + showPicMatchParentWidth);
        // 确保测量宽度不大于父容器宽度
        if (showPicWrapContentWidth > showPicMatchParentWidth && showPicMatchParentWidth > 0) {
            // Caps the natural width at the parent width when that width is known, e.g. 1200
            // becomes 1024; if the match-parent width is still 0 nothing is capped.
            System.out.println("Warning: Wrap content width (" + showPicWrapContentWidth + ") is larger than match parent width (" + showPicMatchParentWidth + "). Adjusting.");
            showPicWrapContentWidth = showPicMatchParentWidth;
        }
    }

    /**
     * Animates the strip width from its laid-out width to targetWidth in 300 ms, clamping each
     * frame. When the animation ends it flips isKeyBoardExpanded and snaps the width to
     * WRAP_CONTENT or MATCH_PARENT, so later size changes of the content are followed by the
     * layout.
     */
    private void setPicAnimator(int targetWidth) {
        int startWidth = ll_top_show_pic.getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(startWidth, targetWidth);
        animator.setDuration(300); // 动画持续时间，可以根据需要调整

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
                // Width is kept between min(wrap, match) and match. Example with wrap 400 and
                // match 1024: an animated value of 1200 gives max(400, 1024) = 1024, and 200 gives
                // max(400, 200) = 400.
                params.width = Math.max(Math.min(showPicWrapContentWidth, showPicMatchParentWidth), Math.min(value, showPicMatchParentWidth));
                ll_top_show_pic.setLayoutParams(params);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后，确保最终状态是正确的
                isKeyBoardExpanded = !isKeyBoardExpanded;
                setFinalLayoutParams(isKeyBoardExpanded);
                showPicCurrentAnimator = null;
                System.out.println("Animation ended. Final state: " + (isKeyBoardExpanded ? "Expanded" : "Wrapped"));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                showPicCurrentAnimator = null;
                System.out.println("Animation cancelled.");
            }
        });

        showPicCurrentAnimator = animator;
        animator.start();
    }

    private void setFinalLayoutParams(boolean isExpanded) {
        // false maps to MATCH_PARENT and true to WRAP_CONTENT, matching the widths that the
        // keyboard hide and show animations head for.
        int targetWidth = !isExpanded ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_top_show_pic.getLayoutParams();
        params.width = targetWidth;
        ll_top_show_pic.setLayoutParams(params);
        ll_top_show_pic.requestLayout();  // 强制重新布局
    }

    //====================基础参数！！！！！！！！=========================================================
    public X3RecordErrorsIssuesDialog(@NonNull X3BaseActivity activity, WorkErrorsBean editeWorkErrorsBean, long carId, long workBaseId, long receiveBaseId) {
        super(activity);
        this.mActivity = activity;
        this.editeWorkErrorsBean = editeWorkErrorsBean;
        this.carId = carId;
        this.workBaseId = workBaseId;
        this.receiveBaseId = receiveBaseId;
    }

    @Override
    public boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        //======================================
        rlv_top_show_pic = (RecyclerView) getView(R.id.rlv_top_show_pic);
        // Every listener wired below reads these fields, so all lookups happen first.
        v_bottom_height_place_holder = getView(R.id.v_bottom_height_place_holder);
        iv_record_commit = (ImageView) getView(R.id.iv_record_commit);
        et_input_errors_issues = (EditText) getView(R.id.et_input_errors_issues);
        //============================================
        fl_camera_root = (FrameLayout) getView(R.id.fl_camera_root);
        ll_top_show_pic = (LinearLayout) getView(R.id.ll_top_show_pic);
        tv_ai_personal_edite = (TextView) getView(R.id.tv_ai_personal_edite);
        rl_ai_album_voice_root = (RelativeLayout) getView(R.id.rl_ai_album_voice_root);
        ll_voice_recognize = (LinearLayout) getView(R.id.ll_voice_recognize);
        iv_voice = (ImageView) getView(R.id.iv_voice);
        awv_voice_wave = (AudioVoiceWaveView) getView(R.id.awv_voice_wave);
        tv_voice_time = (TextView) getView(R.id.tv_voice_time);
        nsv_input = (NestedScrollView) getView(R.id.nsv_input);
        iv_voice_stop = (ImageView) getView(R.id.iv_voice_stop);
        iv_album = (ImageView) getView(R.id.iv_album);
        rl_window_root = (RelativeLayout) getView(R.id.rl_window_root);
        rl_ai_rewrite_parent = (RelativeLayout) getView(R.id.rl_ai_rewrite_parent);
        tv_ai_rewrite_origin = (TextView) getView(R.id.tv_ai_rewrite_origin);
        tv_ai_rewrite_result = (TextView) getView(R.id.tv_ai_rewrite_result);
        rl_ai_rewrite_loading_root = (RelativeLayout) getView(R.id.rl_ai_rewrite_loading_root);
        iv_status_circle = (ImageView) getView(R.id.iv_status_circle);
        tv_ai_rewriting = (TextView) getView(R.id.tv_ai_rewriting);
        iv_ai_rewriting_stop = (ImageView) getView(R.id.iv_ai_rewriting_stop);
        rl_ai_rewrite_op_result_root = (RelativeLayout) getView(R.id.rl_ai_rewrite_op_result_root);
        rtv_change_ai_rewrite = (TextView) getView(R.id.rtv_change_ai_rewrite);
        rtv_ai_rewrite_use = (TextView) getView(R.id.rtv_ai_rewrite_use);
        rtv_ai_rewrite_cancel = (TextView) getView(R.id.rtv_ai_rewrite_cancel);
        rll_ai_professional_rewrite = (LinearLayout) getView(R.id.rll_ai_professional_rewrite);
        //=====================
        ll_commit_and_fix = (LinearLayout) getView(R.id.ll_commit_and_fix);
        iv_fix_toggle = (ImageView) getView(R.id.iv_fix_toggle);
        fl_record_commit = (FrameLayout) getView(R.id.fl_record_commit);
        pb_bar_record_commit = (ProgressBar) getView(R.id.pb_bar_record_commit);
        //================================================
        configPicRlv();
        // Posted so it runs after the current layout pass; the gradient length is computed from
        // the text length and text size.
        tv_ai_personal_edite.post(() -> handleTipsColorFont(tv_ai_personal_edite));
        //==================================
        et_input_errors_issues.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus, the bottom spacer takes the keyboard height saved under KEY_BOARD_HEIGHT
            // by keyBoardShow, or, before one is saved, an estimate of screen height ×
            // scaleRate(). Example: a 1080 × 2400 screen uses 0.33, so 792 px, which at density 3
            // is about 264 dp, plus 10 dp.
            if (hasFocus) {
                int keyboardHeight = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                if (keyboardHeight == 0) {
                    //初次打开的时候用手机的高度设置
                    keyboardHeight = (int) (X3ScreenUtils.getScreenHeight(mContext) * scaleRate());
                }
                bottomOpenInputH = X3ScreenUtils.px2dip(mContext, keyboardHeight) + 10;
                setViewsH(bottomOpenInputH, 0);
            }
        });
        //==================================================================================
        et_input_errors_issues.addTextChangedListener(new X3EdittextWatcher() {
            // Updates the commit flag and icon on every text change, including programmatic
            // setText from the edit pre-fill and from the rewrite "use" button.
            @Override
            public void textInputAfter(String result) {
                if (X3StringUtils.isEmpty(result)) {
                    enableCommitErrorsBtnClickAble = false;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_disable);
                } else {
                    enableCommitErrorsBtnClickAble = true;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_enable);
                }
            }
        });
        //======================键盘高度改变监听===========================================
        SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // The listener is attached to the top activity reported by X3MyApp, not to the
            // dialog's own window.
            @Override
            public void keyBoardShow(int height) {
                // A reported height of 0 falls back to the saved height. If that is 0 too, the
                // screen estimate is used without the extra 10 dp and is not saved; only a real
                // height is stored for later opens.
                if (height == 0) {
                    //有可能出现为0的特殊情况
                    height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                }
                if (height == 0) {
                    height = (int) (X3ScreenUtils.getScreenHeight(mContext) * scaleRate());
                    bottomOpenInputH = X3ScreenUtils.px2dip(mContext, height);
                } else {
                    bottomOpenInputH = X3ScreenUtils.px2dip(mContext, height) + 10;
                    SpHelper.saveData("KEY_BOARD_HEIGHT", height);
                }
                setViewsH(bottomOpenInputH, 0);
                //键盘打开后相机变为预览框样式
                setCameraViewAnim(true);
                // The strip widths are measured again on each show, inside a post on
                // rl_window_root.
                getInitPicLayoutWidth();
                // Posted after the measurement post; both go to the UI message queue in order, so
                // the animation reads the freshly measured wrap-content width.
                ll_top_show_pic.post(new Runnable() {
                    @Override
                    public void run() {
                        setPicAnimator(showPicWrapContentWidth);
                    }
                });
            }

            @Override
            public void keyBoardHide(int height) {
                // Reverses the three show effects; the strip returns to the match-parent width
                // measured during the last keyboard show.
                setViewsH(bottomCloseInputH, 0);
                setCameraViewAnim(false);
                setPicAnimator(showPicMatchParentWidth);
            }
        });
        //弹窗显示自动聚焦
        mHandler.postDelayed(() -> X3StringUtils.showSoftInput(et_input_errors_issues), 500);
        //================================
        iv_record_commit.setOnClickListener(view -> {
            // A tap does nothing until there is non-blank text. When uploads are pending,
            // checkHasPicUpLoading shows the progress popup and the popup path commits instead.
            if (!enableCommitErrorsBtnClickAble || X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
                return;
            }
            //==================判断当前的图片是否都上传完毕========================
            boolean hasUpLoading = checkHasPicUpLoading();
            // No uploads pending: show the progress state, which hides iv_record_commit so it
            // cannot be tapped again, then build and send the request.
            if (!hasUpLoading) {
                //提交故障表单，进行中的状态，防止重复点击。
                setCommitPbVisiable(true);
                handleCommitRecordErrorsParams();
            }
        });
        //======================语音开关======================================
        iv_voice.setOnClickListener(view -> {
            // isFastClickView drops rapid repeat taps; the tap only vibrates through VibrateHelp.
            if (X3Utils.isFastClickView(iv_voice)) return;
            VibrateHelp.vSimple(mContext, 150);
        });
        //======================语音取消===================================
        iv_voice_stop.setOnClickListener(view -> {
            // Clears the recognizing flag here as well as inside stopVoiceRecoginze, then resets
            // the voice panel.
            if (X3Utils.isFastClickView(iv_voice_stop)) return;
            isVoiceRecognizing = false;
            VibrateHelp.vSimple(mContext, 150);
            stopVoiceRecoginze(true);
        });
        //==============================相册上传图片===================================
        iv_album.setOnClickListener(view -> {
            // Hides the keyboard before the album flow so the keyboard listener restores the
            // collapsed layout.
            X3StringUtils.hideSoftInput(et_input_errors_issues);
            selectPicFromAlbum();
        });
        //=================================AI专业化改写===============================
        rll_ai_professional_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input sends no rewrite request.
                if (X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
                    return;
                }
                aiProfessionalRewrite(et_input_errors_issues.getText().toString().trim());
            }
        });
        //==================================点击停止AI专业化改写===============================
        iv_ai_rewriting_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disposing the subscription keeps onDone from running later and overwriting the
                // input UI restored here.
                interruptAiProfessionalRewriting();
                showOriginInputUI();
            }
        });
        //=====================================AI改写取消===========================================
        rtv_ai_rewrite_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOriginInputUI();
            }
        });
        //====================================AI专业化改写，使用改写结果==============================
        rtv_ai_rewrite_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示原始录入界面
                showOriginInputUI();
                // Restores the input UI first, then sets the text; setText fires the text watcher,
                // which enables commit when the result is non-empty.
                et_input_errors_issues.setText(tv_ai_rewrite_result.getText().toString().trim());
            }
        });
        //=====================================AI改写结果，重新改写==============================
        rtv_change_ai_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //==============提交并修复================================================
        ll_commit_and_fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 300 is passed to isFastClickView for this row.
                if (X3Utils.isFastClickView(ll_commit_and_fix, 300)) return;
                String tagSelected = (String) iv_fix_toggle.getTag(R.id.x3_errors_commit_and_fix);
                // Toggles the tag between commitAndFixTag and the empty string and swaps the icon;
                // handleCommitRecordErrorsParams reads the same tag at submit time.
                if (commitAndFixTag.equals(tagSelected)) {
                    //不选择
                    iv_fix_toggle.setTag(R.id.x3_errors_commit_and_fix, "");
                    iv_fix_toggle.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                } else {
                    //选择
                    iv_fix_toggle.setTag(R.id.x3_errors_commit_and_fix, commitAndFixTag);
                    iv_fix_toggle.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                }
            }
        });
        //========================================
        if (editeWorkErrorsBean != null) {
            //编辑将输入的故障内容在可编辑框中展示
            et_input_errors_issues.setText(X3StringUtils.getNoNUllStr(editeWorkErrorsBean.problemName));
            // setText fires the watcher, so an existing non-empty name enables commit right away;
            // the cursor is moved to the end.
            et_input_errors_issues.setSelection(X3StringUtils.getNoNUllStr(editeWorkErrorsBean.problemName).length());//光标到达文本最后
            //=============处理图片列表==============================
            if (!X3StringUtils.isListEmpty(editeWorkErrorsBean.resourceInfoList)) {
                List<AloneImageAndRecordBean> picList = new ArrayList<>();
                for (CommonResourceInfoParcelableBean bean : editeWorkErrorsBean.resourceInfoList) {
                    // Resource ids that isLong rejects become 0. Such entries are later matched by
                    // path only in onUploadDone and are left out of resourceIdList on submit.
                    long resourceId = 0;
                    if (X3StringUtils.isLong(bean.getResourceId())) {
                        resourceId = Long.parseLong(bean.getResourceId());
                    }
                    // The URL is used for both paths and status 1 is given, the same status
                    // onUploadDone records for a successful upload.
                    picList.add(new AloneImageAndRecordBean(bean.getUrl(), bean.getUrl(), resourceId, 1));
                }
                // Existing photos go through the same append path as new ones but are not added to
                // mapUpLoadingPicList, so they never count as pending.
                handlePicData(picList);
            }
        }
        //==============================================
        if (recordErrorsIssuesLayoutUtils == null) {
            //相机
            recordErrorsIssuesLayoutUtils = new X3RecordErrorCameraUtils(mContext);
            // Created once per dialog; releaseErrorIssuesCamera nulls it.
            recordErrorsIssuesLayoutUtils.setCameraType(X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES);
            recordErrorsIssuesLayoutUtils.setOnCameraOpListener(new X3RecordErrorCameraUtils.OnCameraOpListener() {
                @Override
                public void onCameraExit() {
                    //退出界面
                    releaseErrorIssuesCamera();
                    X3StringUtils.hideSoftInput(et_input_errors_issues);
                    X3RecordErrorsIssuesDialog.this.dismiss();
                }
            });
            // Photos the camera reports through this listener reach
            // onErrorsIssuesPhotosTakenListener and from there showPics.
            recordErrorsIssuesLayoutUtils.setOnErrorsIssuesPhotosTakenListener(this);
        }
        //延迟后启动相机
        fl_camera_root.postDelayed(() -> recordErrorsIssuesLayoutUtils.startCamera(null, fl_camera_root
                , 0L, 0L, X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT, "", false
                , new X3RecordErrorCameraUtils.IOnGetPictureOrVideo() {
                    // The inline result callback is empty; photo handling in this dialog goes
                    // through onErrorsIssuesPhotosTakenListener. The start call runs 10 ms after
                    // initView and passes the photo limit and the request code that the upload
                    // callbacks filter on.
                    @Override
                    public void iOnGetSuccess(CameraBean cameraBean) {

                    }
                }, X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE), 10);
        //===================================
        fl_camera_root.post(() -> {
            // 获取初始参数
            cameraStartWidth = fl_camera_root.getWidth();
            // Read after the first layout pass, so the start size is the frame as inflated.
            cameraStartHeight = fl_camera_root.getHeight();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fl_camera_root.getLayoutParams();
            cameraStartY = layoutParams.topMargin;
            int screenHeight = X3ScreenUtils.getScreenHeight2(mContext);
            // 设置目标参数
            cameraTargetWidth = X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dipToPx(32, mContext);
            cameraTargetHeight = X3ScreenUtils.dip2px(380, mContext);
            // Target frame, e.g. screen 2400 px high at density 3: height 1140 px, top margin
            // (2400 − 1140) / 2 − 180 = 450 px; width 1080 − 96 = 984 px, so animateView's
            // centring gives 48 px on each side.
            cameraTargetY = (screenHeight - cameraTargetHeight) / 2 - X3ScreenUtils.dipToPx(60, mContext);
        });
    }

    /**
     * 语音开关按钮控制输入框的显示隐藏
     */
    private void handleVoiceRecognize() {
    }

    /**
     * Seconds shown on the voice timer; timeRunnable shows the current value and then increments
     * it.
     */
    private int elapsedTime = 0;//已经经过的时长
    /**
     * Created with the no-argument constructor, so bound to the looper of the thread that builds
     * the dialog.
     */
    Handler voiceHandler = new Handler();
    private Handler timeHandler = new Handler();
    /**
     * Formats minutes and zero-padded seconds, e.g. 75 shows "1:15", then schedules itself again
     * in 1000 ms; only resetCountTime's removeCallbacksAndMessages ends the loop.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            String timeString = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(timeString);
            elapsedTime++;
            timeHandler.postDelayed(this, 1000);
        }
    };

    //去除最后一个标点符号
    private void removeLastPunctuation() {
        // Works on the trimmed text and moves the cursor to the end; any exception from the helper
        // is printed and the text is left as it was.
        if (!X3StringUtils.isEmpty(et_input_errors_issues.getText().toString().trim())) {
            try {
                et_input_errors_issues.setText(X3StringUtils.removeLastPunctuation(et_input_errors_issues.getText().toString().trim()));
                et_input_errors_issues.setSelection(et_input_errors_issues.getText().toString().trim().length());//光标到达文本最后
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //开始统计时长
    private void startCountTime() {
        // The first run is immediate, so 0:00 shows at once and ticks follow every second.
        timeHandler.post(timeRunnable);
    }

    //重置时长内容
    private void resetCountTime() {
        // Zeroing first and clearing every pending callback stops the timeRunnable loop before the
        // label is reset.
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    /**
     * 显示语音识别中的
     *
     * @param showVoice
     */
    private void setVoiceRecognizeVisiable(boolean showVoice) {
        // Swaps the voice panel and the album/AI panel; exactly one of the two is visible
        // afterwards.
        if (showVoice) {
            //显示语音展示
            ll_voice_recognize.setVisibility(View.VISIBLE);
            rl_ai_album_voice_root.setVisibility(View.GONE);
        } else {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示提交loading
     */
    private void setCommitPbVisiable(boolean showPb) {
        // While the progress bar shows, iv_record_commit is GONE so its click cannot start a
        // second save; every save outcome calls this with false to restore it.
        if (showPb) {
            pb_bar_record_commit.setVisibility(View.VISIBLE);
            iv_record_commit.setVisibility(View.GONE);
            fl_record_commit.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.x3_common_0077ff_oval_bg));
        } else {
            pb_bar_record_commit.setVisibility(View.GONE);
            iv_record_commit.setVisibility(View.VISIBLE);
            fl_record_commit.setBackground(null);
        }
    }

    private boolean isVoiceRecognizing;

    /**
     * Clears the flag and trims trailing punctuation at once, then on voiceHandler restores the
     * album/AI panel, drops that handler's other pending work, resets the wave and stops the
     * timer.
     */
    private void stopVoiceRecoginze(boolean removeLastPunctuation) {
        isVoiceRecognizing = false;
        removeLastPunctuation();
        voiceHandler.post(() -> {
            setVoiceRecognizeVisiable(false);
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
        });
    }

    /**
     * Used for the delayed soft-keyboard show in initView; bound to the constructing thread's
     * looper like the handlers above.
     */
    Handler mHandler = new Handler();

    /**
     * 选择相册图片
     */
    private void selectPicFromAlbum() {
        // Rejects rapid taps, then refuses when the strip already holds exactly the maximum,
        // showing the maximum in the toast.
        if (X3Utils.isFastClickView(iv_album)) return;
        VibrateHelp.vSimple(mContext, 150);
        if (currentShowList.size() == X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT) {
            X3ToastUtils.showMessage(String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_upload_most_pic), X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT));
            return;
        }
        autoObtainStoragePermission();
    }

    private void autoObtainStoragePermission() {
        // Asks for the three media read permissions through XXPermissions.
        XXPermissions.with(mContext)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // The album screen opens only when every requested permission is granted;
                        // it is started from the top activity, not from the dialog.
                        if (all) {
                            //权限已经全部授予才可以进入
                            Intent intent = new Intent(X3MyApp.getInstance().getTopActivity(), X3CameraPhotoActivity.class);
                            intent.putExtra("isAlbum", X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES);//调用相册
                            // Remaining slots, e.g. a limit of 9 with 3 photos shown gives 6.
                            intent.putExtra("allNum", X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT - currentShowList.size());
                            intent.putExtra("requestCode", X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE);
                            X3MyApp.getInstance().getTopActivity().startActivity(intent);
                            X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);

                        }
                    }

                    // On denial XXPermissions.startPermissionActivity opens the permission
                    // settings page for the denied permissions.
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Subscription of the latest rewrite request, kept so a newer request or
     * interruptAiProfessionalRewriting can dispose it.
     */
    private Disposable aiProfessionalRewriteDisposable;

    //==================AI专业改写=============================
    private void aiProfessionalRewrite(String originContent) {
        // The loading UI is shown before the request so the spinner covers the whole wait.
        showAiReWritingUI();
        NetWorkHttp.getApi().workProblemOptimize(originContent)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProblemOptimizeBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/workProblemOptimize")) {
                    @Override
                    public void onDone(WorkProblemOptimizeBean model) {
                        // A null model restores the input UI. Status 1 with a non-empty title
                        // shows the title as the rewrite result. Any other status restores the
                        // input and toasts the title if one is present. Errors and no network also
                        // restore the input.
                        if (model == null) {
                            showOriginInputUI();
                            return;
                        }
                        if (model.status == 1) {
                            if (X3StringUtils.isEmpty(model.title)) {
                                showOriginInputUI();
                                return;
                            }
                            showAiReWriteCompletedUI(model.title);
                            return;
                        }
                        showOriginInputUI();
                        if (X3StringUtils.isEmpty(model.title)) {
                            return;
                        }
                        X3ToastUtils.showMessage(model.title);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        showOriginInputUI();
                    }

                    @Override
                    public void showError(String msg) {
                        showOriginInputUI();
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // onCancelNet hands over this subscription's Disposable; any earlier one
                        // is disposed first so only the newest request can report back.
                        if (aiProfessionalRewriteDisposable != null) {
                            //中断上一次的
                            aiProfessionalRewriteDisposable.dispose();
                        }
                        aiProfessionalRewriteDisposable = d;
                    }
                });
    }

    /**
     * Disposes the last rewrite request; the field is not cleared.
     */
    private void interruptAiProfessionalRewriting() {
        if (aiProfessionalRewriteDisposable != null) {
            aiProfessionalRewriteDisposable.dispose();
        }
    }

    private Disposable saveOrUpdateWorkProblemDisposable;

    /**
     * Disposes the last save request; called from dismiss so a late reply does not post a refresh
     * event or touch views of a dismissed dialog.
     */
    private void interruptSaveOrUpdateWorkProblem() {
        if (saveOrUpdateWorkProblemDisposable != null) {
            saveOrUpdateWorkProblemDisposable.dispose();
        }
    }

    /**
     * Pending-upload count captured when commit is tapped; changeUploadPicProgress uses it as the
     * progress denominator.
     */
    int allUpLoadingPicCount = 0;
    /**
     * Both references are checked in changeUploadPicProgress; progress is updated only while the
     * popup is showing.
     */
    private BasePopupView upPicWarningBasePop = null;
    private X3PicUpLoadingPopup upLoadingPopup;

    /**
     * Returns false when nothing is pending, so the caller commits at once. Otherwise it shows a
     * progress popup at 0 of N and returns true. The popup's OK button commits straight away, and
     * the final upload callback commits through changeUploadPicProgress.
     */
    private boolean checkHasPicUpLoading() {
        allUpLoadingPicCount = mapUpLoadingPicList.size();
        X3LogUtils.e("ai_upload_", "upLoadingPicList 是空的");
        // A zero count means the map is empty.
        if (allUpLoadingPicCount == 0) {
            X3LogUtils.e("ai_upload_", "upLoadingPicList 上传中的数量 allUpLoadingPicCount = " + "0");
            return false;
        }
        //有准备上传的图片====== 代表有图片正在上传================
        upLoadingPopup = new X3PicUpLoadingPopup(mContext, allUpLoadingPicCount, 0);
        upLoadingPopup.setOnBtnClick(new X3PicUpLoadingPopup.IBtnClick() {
            @Override
            public void onClickPicWarningCancle() {
                upLoadingPopup.dismiss();
            }

            @Override
            public void onClickPicWarningOk() {
                // OK commits without waiting for the remaining uploads.
                upLoadingPopup.dismiss();
                //提交故障表单，进行中的状态，防止重复点击。
                setCommitPbVisiable(true);
                handleCommitRecordErrorsParams();
            }
        });
        // Built with XPopup, destroyed on dismiss, without a status bar and without taking focus.
        upPicWarningBasePop = new XPopup.Builder(mContext).isDestroyOnDismiss(true)
                .hasStatusBar(false)
                .isRequestFocus(false)
                .asCustom(upLoadingPopup).show();
        upLoadingPopup.changeProgressDialog(0, allUpLoadingPicCount);
        return true;
    }

    /**
     * 更新上传进度
     */
    private void changeUploadPicProgress() {
        if (mapUpLoadingPicList == null || upPicWarningBasePop == null || !upPicWarningBasePop.isShow() || upLoadingPopup == null)
            return;
        // Done equals the snapshot minus what is still pending, e.g. 3 snapshotted and 1 left
        // shows 2 of 3.
        upLoadingPopup.changeProgressDialog(allUpLoadingPicCount - mapUpLoadingPicList.size(), allUpLoadingPicCount);
        // The condition holds only when the map is empty; the popup then closes and the record is
        // submitted automatically.
        if (allUpLoadingPicCount - mapUpLoadingPicList.size() == allUpLoadingPicCount) {
            //代表上传完毕
            upLoadingPopup.dismiss();
            //提交故障表单，进行中的状态，防止重复点击。
            setCommitPbVisiable(true);
            handleCommitRecordErrorsParams();
        }
    }

    /**
     * 点击了提交故障
     */
    private void handleCommitRecordErrorsParams() {
        // Fills the request from the dialog state at the moment of submit, not from values cached
        // earlier.
        AiCommitErrorsBean bean = new AiCommitErrorsBean();
        // 0 for a new record; the edited record's id otherwise.
        bean.id = editeWorkErrorsBean == null ? 0 : editeWorkErrorsBean.id;
        bean.workBaseId = workBaseId;
        bean.carId = carId;
        bean.receiveBaseId = receiveBaseId;
        bean.problemName = et_input_errors_issues.getText().toString().trim();
        String tagSelected = (String) iv_fix_toggle.getTag(R.id.x3_errors_commit_and_fix);
        // Only the exact tag value "selected" gives repairStatus true; a null or empty tag gives
        // false.
        if (commitAndFixTag.equals(tagSelected)) {
            bean.repairStatus = true;
        } else {
            bean.repairStatus = false;
        }
        // With no photos both resource lists are left as the bean's defaults.
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            List<Long> ids = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (AloneImageAndRecordBean b : currentShowList) {
                // URLs and ids are gathered on their own, so the two lists can differ in length,
                // e.g. an entry with id 0 adds its URL but no id.
                if (!X3StringUtils.isEmpty(b.getHttpPath())) {
                    urls.add(b.getHttpPath());
                }
                if (b.getId() > 0) {
                    ids.add(b.getId());
                }
            }
            bean.resourceIdList = ids;
            bean.resourceUrlList = urls;
        }
        // The loading state set by the caller stays until one of the callbacks below clears it.
        saveOrUpdateWorkProblem(bean);
    }

    private void saveOrUpdateWorkProblem(AiCommitErrorsBean aiCommitErrorsBean) {
        // Success hides the loading state, posts RefreshNewRecordErrorEventBean on the default
        // EventBus, hides the keyboard and dismisses; the content of the reply is not read.
        NetWorkHttp.getApi().saveOrUpdateWorkProblem(aiCommitErrorsBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<SaveResultWorkProblemBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/saveOrUpdateWorkProblem")) {
                    @Override
                    public void onDone(SaveResultWorkProblemBean model) {
                        //取消loading
                        setCommitPbVisiable(false);
                        //提交了故障表单后，刷新故障列表
                        RefreshNewRecordErrorEventBean refreshEvent = new RefreshNewRecordErrorEventBean();
                        EventBus.getDefault().post(refreshEvent);
                        X3StringUtils.hideSoftInput(et_input_errors_issues);
                        X3RecordErrorsIssuesDialog.this.dismiss();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        // No network or an error only restores the commit button; the dialog stays
                        // open with the text and photos kept, so the user can retry.
                        super.NoNetCallBack();
                        setCommitPbVisiable(false);
                    }

                    @Override
                    public void showError(String msg) {
                        setCommitPbVisiable(false);
                    }

                    @Override
                    public void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // Keeps only the newest save subscription, disposing any previous one.
                        if (saveOrUpdateWorkProblemDisposable != null) {
                            //中断上一次的
                            saveOrUpdateWorkProblemDisposable.dispose();
                        }
                        saveOrUpdateWorkProblemDisposable = d;
                    }
                });
    }

    //======================================

    /**
     * 显示ai专业改写中
     */
    private void showAiReWritingUI() {
        // Hides the input, album/voice and voice panels and shows the original text in dark while
        // the request runs.
        nsv_input.setVisibility(View.GONE);
        rl_ai_album_voice_root.setVisibility(View.GONE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.VISIBLE);
        tv_ai_rewrite_origin.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        tv_ai_rewrite_origin.setText(X3StringUtils.getNoNUllStr(et_input_errors_issues.getText().toString().trim()));
        rl_ai_rewrite_loading_root.setVisibility(View.VISIBLE);
        // Cancels any running spinner first so two rotation animators never run on
        // iv_status_circle at once.
        cancelAiReWriteAnimation();
        // One turn every 500 ms, repeated forever at constant speed until cancelAiReWriteAnimation
        // stops it.
        aiReWriteAnimation = ObjectAnimator.ofFloat(iv_status_circle, "rotation", 0f, 360f);
        aiReWriteAnimation.setDuration(500);
        aiReWriteAnimation.setRepeatCount(ObjectAnimator.INFINITE); // 设置无限循环
        aiReWriteAnimation.setInterpolator(new LinearInterpolator()); // 设置匀速旋转
        aiReWriteAnimation.start();
        // Clears any earlier result so a new request never shows a stale answer.
        handleTipsColorFont(tv_ai_rewriting);
        tv_ai_rewrite_result.setVisibility(View.GONE);
        tv_ai_rewrite_result.setText("");
        rl_ai_rewrite_op_result_root.setVisibility(View.GONE);
    }

    /**
     * 显示AI改写结果
     */
    private void showAiReWriteCompletedUI(String result) {
        // Shows the original text greyed and prefixed by the localized origin label and a
        // full-width colon, and the result with the gradient applied after its text is set.
        nsv_input.setVisibility(View.GONE);
        rl_ai_album_voice_root.setVisibility(View.GONE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.VISIBLE);
        tv_ai_rewrite_origin.setTextColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
        tv_ai_rewrite_origin.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_origin_label) + "\uff1a" + X3StringUtils.getNoNUllStr(et_input_errors_issues.getText().toString().trim()));
        rl_ai_rewrite_loading_root.setVisibility(View.GONE);
        cancelAiReWriteAnimation();
        tv_ai_rewrite_result.setVisibility(View.VISIBLE);
        tv_ai_rewrite_result.setText(X3StringUtils.getNoNUllStr(result));
        // The gradient length depends on the text, so it is applied after the result text is set.
        handleTipsColorFont(tv_ai_rewrite_result);
        rl_ai_rewrite_op_result_root.setVisibility(View.VISIBLE);

    }

    /**
     * 显示原始输入界面
     */
    private void showOriginInputUI() {
        // Restores the input and album/voice panels and hides the voice and rewrite panels; the
        // input text itself is not changed.
        nsv_input.setVisibility(View.VISIBLE);
        rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_parent.setVisibility(View.GONE);
        // Stops the spinner when leaving the rewrite panel from any state.
        cancelAiReWriteAnimation();
    }

    /**
     * Non-null only while the rewrite spinner is running.
     */
    ObjectAnimator aiReWriteAnimation;

    /**
     * Nulls the field after cancelling so the next showAiReWritingUI starts a new animator.
     */
    private void cancelAiReWriteAnimation() {
        if (aiReWriteAnimation != null) {
            aiReWriteAnimation.cancel();
            aiReWriteAnimation = null;
        }
    }

    /**
     * Sets up the horizontal photo strip and its adapter with the photo limit, and routes the
     * adapter's callbacks back into currentShowList.
     */
    private void configPicRlv() {
        //==========上面的图片RecyclerView==========================
        rlv_top_show_pic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        topPicAdapter = new X3ErrorIssuesCameraAdapter(mContext, true, 0, X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT);
        rlv_top_show_pic.setAdapter(topPicAdapter);
        topPicAdapter.setiOnItemCameraClick(new X3ErrorIssuesCameraAdapter.IOnItemCameraClick() {
            @Override
            public void iOnDeleteClick(long picId, int position, int status, String path) {
                // Passes the path to delImg, then removes the entry at the adapter's position;
                // that position must still match currentShowList. The pending-upload map is not
                // touched here.
                recordErrorsIssuesLayoutUtils.delImg(path);
                currentShowList.remove(position);
                topPicAdapter.changeData(currentShowList);
                // The strip is hidden only when the last photo is removed.
                if (currentShowList.size() == 0) {
                    setPicLayoutVisiable(false);
                }
            }

            @Override
            public void iOnItemCameraClick(int position) {

            }

            @Override
            public void iOnItemPreview(int position) {

            }

            @Override
            public void iOnAgainUploadImage(String path, int status, int requestCode) {
                // A retry registers the path as pending again before the upload restarts, so
                // commit waits for it and delUploadingPic will find it.
                inSertUploadingPic(path);
                // The retry passes AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE as an extra argument to
                // savePicture; the first upload in showPics does not.
                UpLoadPicHelper.getInstance().savePicture(mContext, path, X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE, X3FileUtils.AI_FUNCTION_PATH, X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE);

            }

            @Override
            public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> picList) {
                // Replaces the contents in place, so the list object stays the one the adapter and
                // the upload callbacks use.
                currentShowList.clear();
                currentShowList.addAll(picList);
            }
        });
    }

    /**
     * 字体颜色，可能要渐变
     *
     * @param textView
     */
    private void handleTipsColorFont(TextView textView) {
        // Builds a horizontal gradient whose length is text length × text size in pixels, e.g. 10
        // characters at 42 px span 420 px. Stops sit at 0, 0.5, 0.8 and 1.0. The last two colours
        // are the same, so the final fifth is solid, and CLAMP repeats the end colour past the
        // span.
        int startColor = Color.parseColor("#10A0FF");// 渐变起始颜色
        int middleColor = Color.parseColor("#D56EF0");// 渐变途径颜色
        int endColorStart = Color.parseColor("#FEA907");// 渐变停止开始的颜色
        int endColor = Color.parseColor("#FEA907");// 渐变结束颜色
        // 创建一个 LinearGradient 对象
        LinearGradient linearGradient = new LinearGradient(
                0, 0,
                textView.getText().length() * textView.getTextSize(), 0, // 起始点到结束点的距离，按实际情况调整
                new int[]{startColor, middleColor, endColorStart, endColor}, // 渐变的颜色数组，依次为起始颜色和结束颜色，中间颜色
                new float[]{0.0f, 0.5f, 0.8f, 1.f},//渐变的位置数组
                Shader.TileMode.CLAMP); // 渐变模式，CLAMP 表示在超出渐变区域后使用最后一个颜色填充
        // 设置 TextView 的 Paint 对象的 Shader 为创建的 LinearGradient 对象
        textView.getPaint().setShader(linearGradient);
        // 刷新 TextView
        textView.invalidate();

    }


    public WorkErrorsBean getEditeWorkErrorsBean() {
        return editeWorkErrorsBean;
    }

    public void setEditeWorkErrorsBean(WorkErrorsBean editeWorkErrorsBean) {
        this.editeWorkErrorsBean = editeWorkErrorsBean;
    }

    public boolean isEditeErrors() {
        return isEditeErrors;
    }

    public void setEditeErrors(boolean editeErrors) {
        isEditeErrors = editeErrors;
    }

    /**
     * 释放相机
     */
    private void releaseErrorIssuesCamera() {
        // The null check makes repeated calls (camera exit, then dismiss) do nothing.
        if (recordErrorsIssuesLayoutUtils != null) {
            //设置相机类型为空
            recordErrorsIssuesLayoutUtils.setCameraType(-1);
            // The camera type is set to -1 first, then the helper is destroyed and the camera
            // released, and the field nulled.
            recordErrorsIssuesLayoutUtils.onDestory();
            recordErrorsIssuesLayoutUtils.releaseCamera();
            recordErrorsIssuesLayoutUtils = null;
        }
    }

    @Override
    public void iOnClickAffirm() {
    }

    @Override
    public void onErrorsIssuesPhotosTakenListener(CameraBean cameraBean) {
        //故障调研页面摄像机回调图片或视频
        onGetPicRefreshPicRlv(cameraBean);
    }

    /**
     * Local paths of photos whose upload has not reported back, keyed and valued by the same path,
     * so a path queued twice counts once. Its size is the pending count used by commit and by the
     * progress popup.
     */
    private Map<String, String> mapUpLoadingPicList = new HashMap<>();//上传的列表

    @Override
    public int getLayoutId() {
        return R.layout.x3_dialog_record_errors_issues;
    }


    /**
     * 获取图片，刷新图片rlv
     *
     * @param cameraBean
     */
    public void onGetPicRefreshPicRlv(CameraBean cameraBean) {
        // cameraData must hold String paths; the raw List cast is unchecked, so another element
        // type fails when showPics iterates it.
        showPics((List) cameraBean.cameraData);
    }

    /**
     * 显示图片
     *
     * @param data
     */
    private void showPics(List<String> data) {
        // Upload callbacks are handled only for this request code, so uploads tagged with other
        // codes are ignored here.
        int cameraType = X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE;
        // Each call registers a fresh listener with the UpLoadPicHelper instance.
        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String oldUrl, int cameraType, CameraBean cameraBean) {
                if (cameraType == X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE) {
                    // The list entry is updated before the path leaves the pending map; removing
                    // the last path can submit the record, and the entry then already holds the
                    // uploaded URL and id.
                    onUploadDone(awsFileBean, oldUrl, 1); //上传成功
                    delUploadingPic(oldUrl);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String oldUrl, int cameraType, CameraBean cameraBean) {
                if (cameraType == X3Constent.CameraRequestCode.WORK_RECORD_ERRORS_ISSUES_REQUEST_CODE) {
                    // A failed upload is recorded with an empty AwsFileBean and status 2 and still
                    // leaves the pending map, so a failure does not block commit.
                    AwsFileBean awsFileBean = new AwsFileBean();
                    onUploadDone(awsFileBean, oldUrl, 2); //上传失败
                    delUploadingPic(oldUrl);
                }
            }
        });
        //=============================================================================
        List<AloneImageAndRecordBean> picList = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (String localImg : data) {
                // The path is registered as pending before the upload starts, so even a fast
                // callback finds it in the map.
                inSertUploadingPic(localImg);
                // New photos start with id 0 and status 0, so onUploadDone matches them by path
                // alone.
                picList.add(new AloneImageAndRecordBean(localImg, localImg, 0, 0));
                UpLoadPicHelper.getInstance().savePicture(mContext, localImg, cameraType, X3FileUtils.AI_FUNCTION_PATH);
            }
        }
        // Called even for an empty or null data list; the strip is then shown or hidden from the
        // existing entries.
        handlePicData(picList);
    }

    /**
     * 处理图片列表
     *
     * @param picList
     */
    private void handlePicData(List<AloneImageAndRecordBean> picList) {
        // Appends to the existing list object rather than replacing it.
        if (currentShowList == null) {
            currentShowList = picList;
        } else {
            currentShowList.addAll(picList);
        }
        if (X3StringUtils.isListEmpty(currentShowList)) {
            setPicLayoutVisiable(false);
        } else {
            setPicLayoutVisiable(true);
            // Posted so the adapter update runs after the visibility change.
            rlv_top_show_pic.post(() -> topPicAdapter.changeData(currentShowList));
        }
        // After 150 ms scrolls toward position size(), the end of the strip, so the newest photo
        // comes into view.
        rlv_top_show_pic.postDelayed(() -> smoothScrollToPosition(rlv_top_show_pic, currentShowList.size()), 150);
    }

    /**
     * 插进去一个要上传的图片
     */
    private synchronized void inSertUploadingPic(String localPath) {
        // synchronized on the dialog, like delUploadingPic; empty paths are ignored.
        if (!X3StringUtils.isEmpty(localPath)) {
            mapUpLoadingPicList.put(localPath, localPath);
        }
    }

    /**
     * 删除一个上传
     */
    private synchronized void delUploadingPic(String localPath) {
        // Only a path that is still pending is removed, and only then is progress updated, so a
        // second callback for the same path changes nothing.
        if (!X3StringUtils.isEmpty(localPath) && mapUpLoadingPicList.containsKey(localPath)) {
            mapUpLoadingPicList.remove(localPath);
            changeUploadPicProgress();
        }
    }

    /**
     * Visibility is set only when it differs, showing or hiding the container and the list
     * together.
     */
    private void setPicLayoutVisiable(boolean isShow) {
        if (isShow) {
            if (ll_top_show_pic.getVisibility() != View.VISIBLE) {
                ll_top_show_pic.setVisibility(View.VISIBLE);
            }
            if (rlv_top_show_pic.getVisibility() != View.VISIBLE) {
                rlv_top_show_pic.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_top_show_pic.getVisibility() != View.GONE) {
                ll_top_show_pic.setVisibility(View.GONE);
            }
            if (rlv_top_show_pic.getVisibility() != View.GONE) {
                rlv_top_show_pic.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces the first matching entry in place with a new entry holding the upload result and
     * status (1 success, 2 failure), keeping its position. Example: [A, B], both id 0; B's upload
     * returns id 88, so index 1 becomes B with its URL, id 88, status 1.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String oldPath, int uploadStatus) {
        List<AloneImageAndRecordBean> finalPicList = new ArrayList<>();
        finalPicList.add(new AloneImageAndRecordBean(oldPath, awsFileBean.downloadUrl, awsFileBean.id, uploadStatus));
        // The adapter is created in initView; before that an upload result is dropped.
        if (topPicAdapter == null) {
            return;
        }
        // With an empty list the adapter is given just this one entry, while currentShowList stays
        // empty.
        if (currentShowList == null || currentShowList.size() == 0) {
            topPicAdapter.changeData(finalPicList);
            return;
        }
        int index = -1;
        for (int i = 0; i < currentShowList.size(); i++) {
            // Entries with an id (from editing) must match both path and the returned id; entries
            // with id 0 match by path alone.
            if (currentShowList.get(i).getId() > 0) {
                //编辑的使用id匹配
                if (currentShowList.get(i).getPath().equals(oldPath) && currentShowList.get(i).getId() == awsFileBean.id) {
                    index = i;
                    break;
                }
            } else {
                if (currentShowList.get(i).getPath().equals(oldPath)) {
                    //新添加的使用本地路径匹配
                    index = i;
                    break;
                }
            }
        }
        // A result for a path no longer in the list, for example a deleted photo, changes nothing.
        if (index == -1) return;
        currentShowList.remove(index);
        currentShowList.add(index, new AloneImageAndRecordBean(oldPath, awsFileBean.downloadUrl, awsFileBean.id, uploadStatus));
        topPicAdapter.changeData(currentShowList);
    }


    private void getPartsList(String name, String code, long id) {

    }

    private void saveParts(CarPartsOilCategoryBean bean) {

    }


    //切换high
    private void setViewsH(int heightDP, int widthDP) {
        // Converts the dp height to pixels for the spacer; its width is always set to 1 px.
        LinearLayout.LayoutParams lp_bottom_height_place_holder = (LinearLayout.LayoutParams) v_bottom_height_place_holder.getLayoutParams();
        lp_bottom_height_place_holder.height = X3ScreenUtils.dip2px(heightDP, mContext);
        lp_bottom_height_place_holder.width = 1;
        v_bottom_height_place_holder.setLayoutParams(lp_bottom_height_place_holder);
    }

    /**
     * Scrolls at a fixed speed instead of the default one.
     */
    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int slow = 200; // 滑动速度
        // 创建一个平滑滚动的对象
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Speed is 200 / densityDpi ms per pixel, e.g. at 480 dpi about 0.417 ms, so 1000
                // px take about 417 ms at every density.
                return slow / (float) displayMetrics.densityDpi;
            }
        };

        // 设置目标位置并开始平滑滚动
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    //切换到输入状态下的bottom高度
    private float scaleRate() {
        // Fraction of screen height used to guess the keyboard height when none has been saved;
        // the branches are tested in order and the first match wins.
        float scale_rate = 0.33f;
        // Examples: 1080 × 1920 gives 0.37; 720 × 1280 gives 0.4; 1080 × 2030 gives 0.33; 1080 ×
        // 2200 gives 0.37; 1080 × 2400 keeps 0.33. A height of exactly 1600 skips the first two
        // branches and gets 0.37 if the width is at most 1080.
        if (X3ScreenUtils.getScreenHeight(mContext) > 1600 && X3ScreenUtils.getScreenHeight(mContext) <= 1920) {
            scale_rate = 0.37f;
        } else if (X3ScreenUtils.getScreenHeight(mContext) < 1600 && X3ScreenUtils.getScreenWidth(mContext) <= 720) {
            scale_rate = 0.4f;
        } else if (X3ScreenUtils.getScreenWidth(mContext) == 1080 && (X3ScreenUtils.getScreenHeight(mContext) >= 2000 && X3ScreenUtils.getScreenHeight(mContext) <= 2050)) {
            scale_rate = 0.33f;
        } else if (X3ScreenUtils.getScreenWidth(mContext) <= 1080 && X3ScreenUtils.getScreenHeight(mContext) <= 2300) {
            scale_rate = 0.37f;
        }
        return scale_rate;
    }


    /**
     * Acts only when the context is an X3BaseActivity; with any other context nothing is shown.
     */
    private void showLoading() {
        if (mContext instanceof X3BaseActivity)
            ((X3BaseActivity) mContext).showLoading("");
    }

    private void dismissLoading() {
        if (mContext instanceof X3BaseActivity)
            ((X3BaseActivity) mContext).hideLoading();
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Page start and end are reported to MobclickAgent in onStart and onStop with the same
        // page name, so the two calls stay paired.
        MobclickAgent.onPageStart("车辆品牌弹窗");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆品牌弹窗");

    }

    @Override
    public void dismiss() {
        // Requests are disposed before the views go away so a late reply does not update a
        // dismissed dialog; the camera is then released and the keyboard hidden before the base
        // dismiss.
        interruptAiProfessionalRewriting();
        interruptSaveOrUpdateWorkProblem();
        releaseErrorIssuesCamera();
        X3StringUtils.hideSoftInput(et_input_errors_issues);
        super.dismiss();
    }
}
