/*
 * Runs a tabbed capture screen for picking from the album, recording video or taking a photo.
 * initView reads the intent extras and chooses which fragments go into the pager and which tab
 * titles appear, then selects a starting tab once the tab bar has been laid out. Every tab
 * selection first requests camera and media-read permissions. Only when all of them are granted
 * does setSelectTab turn the tab's text into a mode, move the pager and tell the capture fragment
 * whether to show video or photo. The activity subscribes to EventBus from getLayoutId until
 * onDestroy, and closes itself on result codes 160 or 161.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CustomPagerAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.CameraCloseBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3CameraPhotoActivity extends X3BaseActivity implements TabLayout.BaseOnTabSelectedListener {

    X3CustomViewPager vp_view;
    TabLayout tb_bottom;
    FrameLayout rl_header;
    private String[] title;
    private List<Fragment> mList; //切换页面集合
    /**
     * Mode chosen by setSelectTab: 0 for album, 1 for video, 2 for photo; 1 and 2 both show the
     * same pager page.
     */
    private int currentIndex; //当前fragment
    /**
     * True only between the posted initial tab selection and the first setSelectTab; while it is
     * true, reselecting a tab runs the full selection and the pager jumps without animation.
     */
    private boolean isStart;
    private boolean fromMobile;
    private boolean fromLiveRecordVideo;
    private int isAlbum; //1只展示相册
    private int fromSourceType; //0 从哪个source进入拍摄页面
    public int requestCode;
    private int normal_select;
    /**
     * -1 is the default when an extra is absent; these ids go unchanged to the fragments.
     */
    private long picCheckSystemId = -1;
    private long picCheckItemId = -1;
    private long picQuestionDetectionTempletItemId = -1;
    private long workBaseId = -1;
    private String unique_id;

    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean navigationModeBean) {
        super.onNavigationMode(isThreeNav, navigationModeBean);
        // With three-button navigation the navigation bar is painted black to match the camera
        // screen.
        if (isThreeNav) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    @Override
    protected int getLayoutId() {
        // This is paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so this method must run only once per instance.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_camera_photo;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        vp_view = (X3CustomViewPager) getFindView(R.id.vp_view);
        tb_bottom = (TabLayout) getFindView(R.id.tb_bottom);
        rl_header = (FrameLayout) getFindView(R.id.x3_layout_root);
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Portrait is locked on every API level except exactly 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //Android 8.0 上不锁定竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Log.e("SSSS", "parent：" + System.currentTimeMillis());
        // Top padding equal to the status bar height keeps the header below the status bar.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        if (X3Utils.isAndroid15()) {
            Window window = getWindow();
            // Android 15 上内容延伸到系统栏下方
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        // The defaults matter: isAlbum 0 gives the full album/video/photo set, fromMobile defaults
        // to true, and normal_select -1 means no explicit starting tab.
        isAlbum = getIntent().getIntExtra("isAlbum", 0);
        fromSourceType = getIntent().getIntExtra(X3Constent.CAMERA_FROM_SOURCE_TYPE, 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        fromMobile = getIntent().getBooleanExtra("fromMobile", true);
        fromLiveRecordVideo = getIntent().getBooleanExtra("fromLiveRecordVideo", false);
        picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1);
        picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1);
        picQuestionDetectionTempletItemId = getIntent().getLongExtra("picQuestionDetectionTempletItemId", -1);
        workBaseId = getIntent().getLongExtra("workBaseId", -1);
        normal_select = getIntent().getIntExtra("normal_select", -1);
        unique_id = getIntent().getStringExtra("unique_id");
        vp_view.setScanScroll(false);
        mList = new ArrayList<>();
        // When fromMobile is true, the photo fragment is page 0 and the capture fragment is page
        // 1; otherwise the capture fragment is page 0. setSelectTab depends on this order.
        if (fromMobile) {
            mList.add(X3PhotoFragment.newInstance(requestCode, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId, unique_id));
        }
        // Only the listed types show the tab bar; any other value, such as 1 or 8, hides it while
        // the tabs still exist.
        if (isAlbum == 0 || isAlbum == 3 || isAlbum == 4 || isAlbum == 5 || isAlbum == 6 || isAlbum == 7 || isAlbum == X3Constent.CameraType.QUOTE_AI || isAlbum == X3Constent.CameraType.CREATE_CAR_ORDER_AI || isAlbum == X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL
                || isAlbum == X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE || isAlbum == X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE || isAlbum == X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_TYPE || isAlbum == X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE || isAlbum == X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE
                || (isAlbum == X3Constent.CameraType.QUOTE_REC_REASON_TYPE | isAlbum == X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE) ) {
            tb_bottom.setVisibility(View.VISIBLE);
        } else {
            tb_bottom.setVisibility(View.GONE);
        }
        // The album-only types get a single album title and add no capture fragment, so the pager
        // holds at most the photo fragment.
        if (isAlbum == 1 || isAlbum == X3Constent.CameraType.AI_FAULT_ONLY_ALBUM_TYPE|| isAlbum == X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES
        || isAlbum == X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE || isAlbum == X3Constent.CameraType.DETECTION_ONLY_ALBUM_TYPE || isAlbum == X3Constent.CameraType.QUOTE_MARK_PAY_ALBUM_TYPE
         || isAlbum == X3Constent.CameraType.VIVIO_CLASSIFIY_TYRE_PIC_ALBUM_TYPE) {
            title = new String[]{getString(R.string.x3_take_album)};
        } else if (isAlbum == 3 || isAlbum == 5 || isAlbum == 6 || isAlbum == X3Constent.CameraType.QUOTE_AI || isAlbum == X3Constent.CameraType.CREATE_CAR_ORDER_AI || isAlbum == X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL
                || isAlbum == X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE|| isAlbum == X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE || isAlbum == X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE
                || (isAlbum == X3Constent.CameraType.QUOTE_REC_REASON_TYPE|isAlbum == X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE)) {
            // Photo-capable types get album plus photo titles, or photo alone when not fromMobile;
            // there is no video tab.
            mList.add(X3CameraTakeFragment.newInstance(requestCode, workBaseId, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId, fromSourceType, unique_id));
            if (fromMobile) {
                title = new String[]{getString(R.string.x3_take_album), getString(R.string.x3_take_photo)};
            } else {
                title = new String[]{getString(R.string.x3_take_photo)};
            }
        } else {
            // All remaining types get three titles. For example, isAlbum 0 with fromMobile true
            // gives album, video and photo over two pages, with video and photo sharing page 1.
            mList.add(X3CameraTakeFragment.newInstance(requestCode, workBaseId, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId, fromSourceType, unique_id));
            if (fromMobile) {
                title = new String[]{getString(R.string.x3_take_album), getString(R.string.x3_take_video), getString(R.string.x3_take_photo)};
            } else {
                title = new String[]{getString(R.string.x3_take_video), getString(R.string.x3_take_photo)};
            }
        }
        // The tabs are added before the listener is attached at 154. TabLayout silently selects
        // the first tab it adds, so this auto-selection never triggers a permission request.
        for (int i = 0; i < title.length; i++) {
            tb_bottom.addTab(tb_bottom.newTab().setText(title[i]));
        }
        X3CustomPagerAdapter pagerAdapter = new X3CustomPagerAdapter(getSupportFragmentManager(), mList);
        vp_view.setAdapter(pagerAdapter);
        tb_bottom.addOnTabSelectedListener(this);
        // Posting waits until the tab bar is laid out before choosing the starting tab.
        tb_bottom.post(() -> {
            int index;
            // The default index follows the title layout. For example, isAlbum 0 with fromMobile
            // false has titles video and photo, so index 1 is photo. isAlbum 8 always uses index
            // 1, which is video when fromMobile is true and photo otherwise.
            if (normal_select == -1) {
                if (isAlbum == 1 || isAlbum == X3Constent.CameraType.AI_FAULT_ONLY_ALBUM_TYPE || isAlbum == X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES
                        || isAlbum == X3Constent.CameraType.AI_GEN_DETECTION_ALBUM_TYPE || isAlbum == X3Constent.CameraType.DETECTION_ONLY_ALBUM_TYPE
                        || isAlbum == X3Constent.CameraType.QUOTE_MARK_PAY_ALBUM_TYPE || isAlbum == X3Constent.CameraType.VIVIO_CLASSIFIY_TYRE_PIC_ALBUM_TYPE) {
                    index = 0;
                } else if (isAlbum == 3 || isAlbum == 5 || isAlbum == 6 || isAlbum == X3Constent.CameraType.QUOTE_AI || isAlbum == X3Constent.CameraType.CREATE_CAR_ORDER_AI
                        || isAlbum == X3Constent.CameraType.CREATE_AI_IDENTIFY_CAR_MODEL || isAlbum == X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE || isAlbum == X3Constent.CameraType.AI_FAULT_DIAGNOSIS_TYPE
                        || isAlbum == X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE || isAlbum == X3Constent.CameraType.QUOTE_REC_REASON_TYPE || isAlbum == X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE) {
                    index = fromMobile ? 1 : 0;
                } else if (isAlbum == 8) {
                    index = 1;
                } else {
                    index = fromMobile ? 2 : 1;
                }
            } else {
                // normal_select is used directly as a tab position; an out-of-range value makes
                // getTabAt return null, and then nothing is selected.
                index = normal_select;
            }
            // This is set before select(). If the target is the already-selected first tab,
            // select() fires onTabReselected, which only acts while isStart is true.
            isStart = true;
            if (tb_bottom != null && tb_bottom.getTabAt(index) != null) {
                tb_bottom.getTabAt(index).select();
            }
        });
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    /**
     * Slides the tab bar down by 40dp to hide it, or back to 0 to show it, over 200 ms.
     */
    public void hideOrShowTabottom(boolean isShow) {
        tb_bottom.animate().translationY(isShow ? 0 : X3ScreenUtils.dipToPx(40, this)).setDuration(200).start();
    }

    @Override
    protected void onDestroy() {
        // Clears the first-fault-light AI flag and the EventBus subscription, then cancels any
        // View animation on the tab bar before the base teardown.
        X3FirstAloneOutHelper.setFirstFaultLightAiEnable(false);
        EventBus.getDefault().unregister(this);
        if(tb_bottom != null){
            if(tb_bottom.getAnimation() != null){
                tb_bottom.getAnimation().cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The permissions are requested on every selection, so setSelectTab never runs without
        // them.
        XXPermissions.with(this)
                // 相机权限
                .permission(Manifest.permission.CAMERA)
                // 文件读取权限
                .permission(Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean allGranted) {
                        // On a partial grant nothing happens and the pager stays where it was.
                        if (allGranted) {
                            setSelectTab(tab);
                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
                        // On denial, the permission settings screen opens for the denied
                        // permissions.
                        XXPermissions.startPermissionActivity(X3CameraPhotoActivity.this, permissions);
                    }
                });
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // After the initial selection, tapping the current tab again does nothing.
        if (isStart) {
            onTabSelected(tab);
        }
    }

    /**
     * The mode comes from the tab text, not its position. A title containing the album string
     * gives 0, the video string gives 1, anything else gives 2. The capture fragment sits at list
     * index 1 when fromMobile is true and at 0 otherwise, matching the order built in initView.
     */
    private void setSelectTab(TabLayout.Tab tab) {
        String tabText = tab.getText().toString();
        if (tabText.contains(getString(R.string.x3_take_album))) {
            currentIndex = 0;
        } else if (tabText.contains(getString(R.string.x3_take_video))) {
            currentIndex = 1;
        } else {
            currentIndex = 2;
        }
        // Album shows page 0 and the other modes show page 1. Smooth scrolling is off only for the
        // first move.
        vp_view.setCurrentItem(currentIndex == 0 ? 0 : 1, !isStart);
        isStart = false;
        if (currentIndex != 0) {
            if (fromMobile) {
                ((X3CameraTakeFragment) mList.get(1)).showVideoOrPicture(currentIndex);
            } else {
                ((X3CameraTakeFragment) mList.get(0)).showVideoOrPicture(currentIndex);
            }
        }
    }

    /**
     * This runs on the main thread. For codes 160 and 161 the screen closes, unless the bean is a
     * first-detection damage AI notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) return;
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if(!cameraBean.isFirstDetectionDamageAiNotify()) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-view tracking starts and ends with resume and pause under this screen's page name.
        MobclickAgent.onPageStart("完整拍摄模式页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("完整拍摄模式页");
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes the activity, a CameraCloseBean with type 2 is
        // broadcast for any subscribers.
        super.onBackPressed();
        CameraCloseBean cameraCloseBean = new CameraCloseBean(2L);
        EventBus.getDefault().post(cameraCloseBean);
    }
}
