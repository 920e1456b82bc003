/*
 * Lets the user page through captured image paths, tag and rotate each one, and send one to
 * X3CropActivity for cropping. When confirmed, it captures each image from the screen as a bitmap
 * crop and posts the saved files over EventBus. The paths arrive as the "cameraList" intent extra.
 * Per-image state lives in two structures keyed by list position: tagMap for tag placements and
 * rotaList for rotation degrees. currentIndex picks which entry the main ImageView and tag layout
 * show. Deleting from the preview strip shifts both structures down, so positions stay aligned
 * with cameraList.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CropPreviewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.CameraCropBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.TagLocation;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3BottomSelectTagDialog;
import com.belvivia.mechanic_base.widget.X3PictureNewTagLayout;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * function: 相机预览，裁剪界面
 */
public class X3CameraCropActivity extends X3BaseActivity implements X3CropPreviewAdapter.IOnCameraPreview,
        X3BottomSelectTagDialog.IOnSelectTag, View.OnClickListener {
    RecyclerView rlv_camera;
    Button btn_ok;
    ImageView iv_image;
    X3PictureNewTagLayout pl_tag;
    TextView tv_tag;
    TextView tv_rota;
    RelativeLayout rl_parent;
    LinearLayout ll_bottom;

    ImageView iv_last;
    RelativeLayout rl_bottom;
    TextView tv_tailor;

    private List<String> cameraList;
    private X3CropPreviewAdapter previewAdapter;

    /**
     * Maps each cameraList position to the tag placements drawn on that image. It is filled with
     * one empty multimap per image in initView and kept aligned with cameraList when an image is
     * deleted.
     */
    private HashMap<Integer, Multimap<String, TagLocation>> tagMap;

    /**
     * 获取系统导航模式
     *
     * @param is3Nav    手势导航还是3键导航
     * @param navigationModeBean
     */
    @Override
    public void onNavigationMode(boolean is3Nav, X3NavigationModeBean navigationModeBean) {
        // When the system reports three-button navigation, the navigation bar is painted black;
        // gesture navigation keeps whatever the base class set.
        super.onNavigationMode(is3Nav, navigationModeBean);
        if (is3Nav) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Rotation in degrees per cameraList position, parallel to tagMap. Values only grow by 90 per
     * tap (0, 90, 180, 270, 360, ...) and are never wrapped.
     */
    private List<Integer> rotaList;
    /**
     * Records how the tag dialog was opened: true from a touch on the tag layout, false from the
     * tag button. addTag passes its negation to the layout.
     */
    private boolean isTouch;

    /**
     * Position in cameraList of the image now shown. Rotation, cropping and new tags all act on
     * this entry.
     */
    private int currentIndex = 0;
    private List<String> newList;
    private int showIndex;
    /**
     * Screen position of iv_image, read once in initView. Element 1 (the y coordinate) plus the
     * status bar height is where compressImage starts its crop of the window capture.
     */
    private int[] viewLocation;
    private int imgHeight;
    private boolean isLoad;

    @Override
    protected int getLayoutId() {
        // Registration happens here, and onDestroy unregisters. While registered, onGetTag
        // receives CameraCropBean events, including the type 1 event this activity posts itself.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_camera_crop;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_camera = (RecyclerView) getFindView(R.id.rlv_camera);
        btn_ok = (Button) getFindView(R.id.btn_ok);
        iv_image = (ImageView) getFindView(R.id.iv_image);
        pl_tag = (X3PictureNewTagLayout) getFindView(R.id.pl_tag);
        tv_tag = (TextView) getFindView(R.id.tv_tag);
        tv_rota = (TextView) getFindView(R.id.tv_rota);
        rl_parent = (RelativeLayout) getFindView(R.id.rl_parent);
        ll_bottom = (LinearLayout) getFindView(R.id.ll_bottom);
        iv_last = (ImageView) getFindView(R.id.iv_last);
        tv_tailor = (TextView) getFindView(R.id.tv_tailor);
        rl_bottom = (RelativeLayout) getFindView(R.id.rl_bottom);
        iv_last.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        tv_rota.setOnClickListener(this);
        rl_bottom.setOnClickListener(this);
        tv_tailor.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps content below the bar. The crop in
        // compressImage adds the same height to its y offset.
        rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
        } else {
            X3StatusBarUtil.darkMode(this);
        }
        itemId = getIntent().getLongExtra("itemId", 0);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        fromSourceType = getIntent().getIntExtra("fromSourceType", 0);
        picCheckSystemId = getIntent().getLongExtra("picCheckSystemId", -1);
        picCheckItemId = getIntent().getLongExtra("picCheckItemId", -1);
        workBaseId = getIntent().getLongExtra("workBaseId", -1);
        picQuestionDetectionTempletItemId = getIntent().getLongExtra("picQuestionDetectionTempletItemId", -1);
        isWork = getIntent().getBooleanExtra("isWork", false);
        viewLocation = new int[2];
        iv_image.getLocationOnScreen(viewLocation);
        // When the list is empty, finish() is only scheduled. A null list returns at once, but an
        // empty non-null list falls through, leaves both per-image structures empty, and labels
        // the OK button with a count of 0.
        cameraList = (List<String>) getIntent().getSerializableExtra("cameraList");
        if (X3StringUtils.isListEmpty(cameraList)) {
            finish();
            if (cameraList == null) {
                return;
            }
        }
        tagMap = new HashMap<>();
        rotaList = new ArrayList<>();
        // Both per-image structures start with one entry per path, so every index valid in
        // cameraList is also valid in tagMap and rotaList.
        for (int i = 0; i < cameraList.size(); i++) {
            tagMap.put(i, ArrayListMultimap.create());
            rotaList.add(0);
        }
        // A non-zero "imgHeight" extra fixes the image view height. The same value is forwarded to
        // X3CropActivity.
        imgHeight = getIntent().getIntExtra("imgHeight", 0);
        if (imgHeight != 0) {
            ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
            layoutParams.height = imgHeight;
            iv_image.setLayoutParams(layoutParams);
        }

        /**
         * 标签最大高度 加上 图片的高度
         */
        iv_image.post(() -> pl_tag.addMaxHeight(iv_image.getHeight()));

        if (!X3StringUtils.isListEmpty(cameraList)) {
            Glide.with(this)
                    .load(cameraList.get(0))
                    .into(iv_image);
        }
        btn_ok.setText(getString(R.string.x3_camera_crop_ok) + "(" + cameraList.size() + ")");

        rlv_camera.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewAdapter = new X3CropPreviewAdapter(this);
        rlv_camera.setAdapter(previewAdapter);
        previewAdapter.changeCameraList(cameraList);
        previewAdapter.setiOnCameraPreview(this);

        pl_tag.setOnTouchLayoutListence(new X3PictureNewTagLayout.OnTouchLayoutListence() {
            @Override
            public void OnTouchListener() {
                // The touch is dropped when X3Utils.isFastClick returns false. The dialog is
                // created once and reused, with this activity as its tag listener.
                if (!X3Utils.isFastClick()) {
                    return;
                }
                isTouch = true;
                if (tagDialog == null) {
                    tagDialog = new X3BottomSelectTagDialog(X3CameraCropActivity.this);
                    tagDialog.setiOnSelectTag(X3CameraCropActivity.this);
                }
                // This path passes true to setAutoShowInputMethod for the input field; the tag
                // button path passes false.
                tagDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                        .setAutoShowInputMethod((EditText) tagDialog.findViewById(R.id.ed_input), true)
                        .setAdjustInputMode(R.id.ed_input, 655360)
                        .showPopupWindow();
                tagDialog.setTagDetectionId(itemId, workBaseId);
            }

            @Override
            public void OnShowBottomView(boolean isShow) {
                ll_bottom.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }

            // Called when tags on the layout move. It copies the layout's current placements into
            // the entry for currentIndex, replacing what was stored rather than merging.
            @Override
            public void OnChangeTagLocation() {
                Multimap<String, TagLocation> stringTagLocationMultimap = tagMap.get(currentIndex);
                Multimap<String, TagLocation> tagLocation = pl_tag.getTagLocation();
                if (stringTagLocationMultimap == null) {
                    stringTagLocationMultimap = ArrayListMultimap.create();
                } else {
                    stringTagLocationMultimap.clear();
                }
                if (tagLocation != null && tagLocation.size() > 0) {
                    stringTagLocationMultimap.putAll(tagLocation);
                }
                tagMap.put(currentIndex, stringTagLocationMultimap);
            }
        });

        tv_tailor.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_camera_tailor));
        tv_tag.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_camera_tag));
        tv_rota.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_camera_rota));
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_last) {
            finish();
        } else if (id == R.id.tv_tailor) {
            // Cropping waits for the media read permissions. Only when all are granted does it
            // start X3CropActivity with request code 30001. The extras carry the current path and
            // rotation, and a shared-element transition runs on iv_image.
            XXPermissions.with(this)
                    .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                ActivityOptionsCompat options = ActivityOptionsCompat.
                                        makeSceneTransitionAnimation(X3CameraCropActivity.this, iv_image,
                                                ViewCompat.getTransitionName(iv_image));
                                Intent intent = new Intent(X3CameraCropActivity.this, X3CropActivity.class);
                                intent.putExtra("imgHeight", imgHeight);
                                intent.putExtra("cropPath", cameraList.get(currentIndex));
                                intent.putExtra("cropRota", rotaList.get(currentIndex));
                                ActivityCompat.startActivityForResult(X3CameraCropActivity.this, intent, 30001, options.toBundle());
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // When any permission is denied, the user is sent to the permission
                            // settings screen instead.
                            XXPermissions.startPermissionActivity(X3CameraCropActivity.this, permissions);
                        }
                    });
        } else if (id == R.id.tv_tag) {
            if (!X3Utils.isFastClick()) { return; }
            isTouch = false;
            if (tagDialog == null) {
                tagDialog = new X3BottomSelectTagDialog(X3CameraCropActivity.this);
                tagDialog.setiOnSelectTag(X3CameraCropActivity.this);
            }
            tagDialog.setAdjustInputMethod(true)
                    .setBackPressEnable(true)
                    .setAutoShowInputMethod((EditText) tagDialog.findViewById(R.id.ed_input), false)
                    .setAdjustInputMode(R.id.ed_input, 655360)
                    .showPopupWindow();
            tagDialog.setTagDetectionId(itemId, workBaseId);
        } else if (id == R.id.tv_rota) {
            // List.remove(int) removes by position here, so removing and re-adding at currentIndex
            // replaces the boxed value. For example, 90 becomes 180, and the view animates to that
            // absolute angle over 300 ms.
            Integer rota = rotaList.get(currentIndex);
            rota += 90;
            rotaList.remove(currentIndex);
            rotaList.add(currentIndex, rota);
            iv_image.animate().rotation(rota).setDuration(300).start();
        } else if (id == R.id.rl_bottom) {

        } else if (id == R.id.btn_ok) {
            // isSubmit blocks a second submission while images are still being captured.
            // compressSuccess clears it.
            if (!X3Utils.isFastClick() || isSubmit) { return; }
            // Tag counts are posted before any image is captured.
            callBackTagToAlone();
            isSubmit = true;
            if (previewAdapter != null) {
                previewAdapter.changeNoDelete();
            }
            showLoading("");
            newList = new ArrayList<>();
            // The back button stays hidden while capturing; it is shown again when capturing ends
            // or when a window capture returns null.
            iv_last.setVisibility(View.GONE);
            // Capturing starts at index 0 and chains through the list inside compressImage.
            compressImage(0);
        }
    }

    /**
     * Sums, for each tag text, how many placements it has across all images. Each total is the
     * number of locations stored under that key. For example, "scratch" placed twice on image 0
     * and once on image 1 gives scratch → 3. The totals are posted in a CameraBean built with
     * 169L.
     */
    private void callBackTagToAlone() {
        if (tagMap == null) { return; }
        HashMap<String, Integer> tagNumMap = new HashMap<>();
        for (int key : tagMap.keySet()) {
            Multimap<String, TagLocation> tagMultimap = tagMap.get(key);
            if (tagMultimap == null) { continue; }
            final Multiset<String> keys = tagMultimap.keys();
            for (String tag : keys.elementSet()) {
                Object[] tagLocations = tagMultimap.get(tag).toArray();
                if (tagLocations == null) { continue; }
                if (tagNumMap.containsKey(tag)) {
                    tagNumMap.put(tag, tagNumMap.get(tag) + tagLocations.length);
                } else {
                    tagNumMap.put(tag, tagLocations.length);
                }
            }
        }
        CameraBean cameraBean = new CameraBean(169L, tagNumMap);
        cameraBean.isWork = isWork;
        // The AI fault-identify flag is set only when the activity was opened as the detection
        // camera.
        if (isDetectionCamera()) {
            cameraBean.isAiFaultIdentify = X3AloneUtilsHelper.isAiFaultIdentifyEnable();
        }
        EventBus.getDefault().post(cameraBean);
    }

    /**
     * Shows image index, then waits 500 ms so the image and its tags are drawn before the whole
     * window is captured through the drawing cache. Each saved path is appended to newList. The
     * next index is newList.size(), so images are captured strictly one after another.
     */
    private void compressImage(int index) {
        showIndex = index;
        showIndexImage(index);
        iv_image.postDelayed(() -> {
            View decorView = getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bitmap = decorView.getDrawingCache();
            if (bitmap == null) {
                iv_last.setVisibility(View.VISIBLE);
            } else {
                if (iv_image == null) { return; }
                int width = iv_image.getWidth();
                int height = iv_image.getHeight();
                // The crop size is the image view size, clamped to the capture's bounds so
                // createBitmap stays inside the bitmap.
                if (width > bitmap.getWidth()) {
                    width = bitmap.getWidth();
                }
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                }
                // An even multiple of 90 crops width × height. An odd multiple crops a width ×
                // width square. For example, 270 gives multiple 3, which is odd, so the crop is
                // square.
                int rota = rotaList.get(index);
                int multiple = rota / 90;
                if (multiple % 2 == 0) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, viewLocation[1] + X3StatusBarUtil.getStatusBarHeight(this), width, height);
                } else {
                    bitmap = Bitmap.createBitmap(bitmap, 0, viewLocation[1] +  X3StatusBarUtil.getStatusBarHeight(this), width, width);
                }
                decorView.setDrawingCacheEnabled(false);
                X3FileUtils.saveFileBitmapCompress(this, bitmap, path -> {
                    newList.add(path);
                    Log.e("up_load_", "newList.add(path) =" + path);
                    // Once newList holds as many paths as cameraList, every image has been saved.
                    if (newList.size() == cameraList.size()) {
                        compressSuccess();
                    } else {
                        compressImage(newList.size());
                    }
                });
            }
        }, 500);
    }

    /**
     * Posts the saved paths in a CameraBean built with 161L, together with the request code and
     * the check ids taken from the intent, then closes the activity.
     */
    private void compressSuccess() {
        this.isSubmit = false;
        this.iv_last.setVisibility(View.VISIBLE);
        CameraBean cameraBean = new CameraBean(requestCode, 161L, newList,
                picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
        cameraBean.isWork = isWork;
        if (isDetectionCamera()) {
            cameraBean.isAiFaultIdentify = X3AloneUtilsHelper.isAiFaultIdentifyEnable();
        }
        EventBus.getDefault().post(cameraBean);
        this.finish();
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    public boolean isDetectionCamera() {
        return X3Constent.CameraType.DETECTION_CAMERA_TYPE == fromSourceType;
    }

    /**
     * Called by the preview strip when an image is picked. The picked position becomes
     * currentIndex and its tags, rotation and image are loaded.
     */
    @Override
    public void iOnCameraPreview(String path, boolean isPreview, int lastIndex, int index) {
        currentIndex = index;
        showIndexImage(index);
    }

    /**
     * Clears the tag layout before drawing the stored placements for index. The rotation is
     * applied directly here, without the animation used by the rotate button.
     */
    private void showIndexImage(int index) {
        pl_tag.removeViews();
        Multimap<String, TagLocation> locationHashMap = tagMap.get(index);
        pl_tag.showTagLocation(locationHashMap);
        iv_image.setRotation(rotaList.get(index));
        Glide.with(this)
                .load(cameraList.get(index))
                .into(iv_image);
    }

    /**
     * The path is found by value, so with duplicate paths only the first match is removed.
     */
    @Override
    public void iOnCameraDelete(String path) {
        if (X3StringUtils.isEmpty(path)) { return; }
        if (X3StringUtils.isListEmpty(cameraList)) { return; }
        if (!cameraList.contains(path)) { return; }
        int index = cameraList.indexOf(path);
        // Entries after the removed one are moved down one key. For example, deleting 0 of 3 moves
        // 1→0 and 2→1. This must run before cameraList shrinks, because the loop bound uses the
        // old size.
        tagMap.remove(index);
        for (int i = index + 1; i < cameraList.size(); i++) {
            tagMap.put(i - 1, tagMap.remove(i));
        }
        rotaList.remove(index);
        cameraList.remove(path);
        // currentIndex steps back when an earlier image was removed, or when it now points past
        // the end. For example, with 3 images, showing 2 and deleting 2 gives 1. It is clamped at
        // 0.
        if (index < currentIndex || currentIndex >= cameraList.size()) {
            currentIndex = Math.max(0, currentIndex - 1);
        }

        btn_ok.setText(getString(R.string.x3_camera_crop_ok) + "(" + cameraList.size() + ")");
        // Publishes the shortened list as a type 1 CameraCropBean.
        CameraCropBean cropBean = new CameraCropBean();
        cropBean.type = 1L;
        cropBean.cameraList = cameraList;
        EventBus.getDefault().post(cropBean);
        if (X3StringUtils.isListEmpty(cameraList)) {
            this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTag(CameraCropBean cropBean) {
        // Type 0 adds a tag. Type 2 replaces beforePath with the cropped path at the same
        // position, so tags and rotation stay attached to that slot. Other types, including the
        // type 1 this activity posts on delete, do nothing here.
        switch ((int) cropBean.type) {
            case 0:
                addTag(cropBean.tag);
                break;
            case 2:
                if (X3StringUtils.isListEmpty(cameraList)) { return; }
                if (cameraList.contains(cropBean.beforePath)) {
                    int i = cameraList.indexOf(cropBean.beforePath);
                    cameraList.remove(i);
                    cameraList.add(i, cropBean.path);
                    Glide.with(this)
                            .load(cameraList.get(i))
                            .into(iv_image);
                    if (previewAdapter != null) {
                        previewAdapter.changeCameraList(cameraList, i);
                    }
                }
                break;
        }
    }

    /**
     * Draws the tag on the layout, then copies all of the layout's placements into tagMap for
     * currentIndex. This keeps the same multimap instance by clearing and refilling it.
     */
    protected void addTag(String tag) {
        pl_tag.addData(tag, !isTouch, 0, 1.0F, true);
        Multimap<String, TagLocation> stringTagLocationMultimap = tagMap.get(currentIndex);
        Multimap<String, TagLocation> tagLocation = pl_tag.getTagLocation();
        if (stringTagLocationMultimap == null) {
            stringTagLocationMultimap = ArrayListMultimap.create();
        } else {
            stringTagLocationMultimap.clear();
        }
        if (tagLocation != null && tagLocation.size() > 0) {
            stringTagLocationMultimap.putAll(tagLocation);
        }
        tagMap.put(currentIndex, stringTagLocationMultimap);
    }

    @Override
    protected void onDestroy() {
        // Any loading indicator left from a capture is dismissed, and the EventBus registration
        // from getLayoutId is undone.
        hideLoading();
        EventBus.getDefault().unregister(this);
        if (iv_image.getAnimation() != null) {
            iv_image.getAnimation().cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause.
        MobclickAgent.onPageStart("图片预览页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片预览页");
    }

    /**
     * 标签dialog
     */
    private X3BottomSelectTagDialog tagDialog;
    private long itemId;
    private long workBaseId;
    /**
     * Set true when the OK button starts capturing and cleared in compressSuccess.
     */
    private boolean isSubmit;
    private boolean isWork;

    /**
     * Read from the intent and passed through unchanged in the final CameraBean.
     */
    public int requestCode;
    private long picCheckSystemId = -1L;
    private long picCheckItemId = -1L;
    private long picQuestionDetectionTempletItemId = -1L;
    /**
     * Compared with DETECTION_CAMERA_TYPE to decide whether posted beans carry the AI
     * fault-identify flag.
     */
    private int fromSourceType;

    @Override
    public void iOnSelectTag(String tag) {
        addTag(tag);
    }
}
