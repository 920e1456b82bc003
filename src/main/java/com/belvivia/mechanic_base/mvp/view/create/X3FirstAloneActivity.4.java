package com.belvivia.mechanic_base.mvp.view.create;
import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.widget.NestedScrollView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragIngBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragResetBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.yy.mobile.rollingtextview.RollingTextView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles drags of exterior damage icons onto car parts and starts the camera or album for parts,
 * lights and base info.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
    implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit,
        X3MemberButtonView.IOnClickAffirm,
    X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener,
    X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    RoundRelativeLayout rl_car;
    NestedScrollView nv_view;
    FrameLayout rl_root;

    private CarBodyAdapter bodyAdapter;

    private String take_tag = "";
    private String take_icon_type = "";
    private boolean isLight;
    private boolean isRich;
    private int cameraType;

    /**
     * Camera and media permissions must all be granted; a partial grant or a denial opens the
     * permission settings page instead of the camera.
     */
    private void startCameraView(int allCount, int hasCameraCount, int cameraType, int requestCode) {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
                            // Passes only the remaining capacity; for example, allCount 9 with 4
                            // already taken allows 5 more.
                            intent.putExtra("allNum", allCount - hasCameraCount);
                            intent.putExtra("isAlbum", cameraType);
                            intent.putExtra("requestCode", requestCode);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        } else {
                            XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragReleaseToCamera(FirstOutDragBean dragBean) {
        dealOnDragReleaseToCamera(dragBean, true);
    }


    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }


    int topAllY;
    private int originMy = -1;
    boolean hasDrag;
    private X3AloneLayoutUtils layoutUtils;
    /**
     * Runs at most once per drag: hasDrag stays true until a reset event with isRelease arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onOutDragScroll(FirstOutDragIngBean bean) {
        if (hasDrag) return;
        hasDrag = true;
        // Posted so that rl_car's screen position is read after the pending layout pass.
        nv_view.post(() -> {
            int[] location = new int[2];
            rl_car.getLocationOnScreen(location);
            int mY = location[1];
            // originMy is captured only at the first drag after a reset, so later drags animate
            // from the same start.
            if (originMy == -1) {
                originMy = mY;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float animatedValue = animation.getAnimatedFraction();
                // Offset from rl_car's first screen Y to a point 50dp below the status bar. If
                // dipToPx(50) is 150, the status bar is 75 and originMy is 600, then the offset is
                // -375.
                topAllY = X3ScreenUtils.dipToPx(50, X3FirstAloneActivity.this)
                        + X3StatusBarUtil.getStatusBarHeight(X3FirstAloneActivity.this)
                        - originMy;
                // Shrinks the offset to zero over 300 ms. At fraction 0.5, -375 becomes -187, and
                // the last frame scrolls to rl_car's own Y.
                topAllY=(int)((1 - animatedValue) * topAllY);
                nv_view.post(() -> nv_view.smoothScrollTo(0,
                        (int) rl_car.getY()+ topAllY
                ));
            });
            valueAnimator.start();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onOutDragReleaseReset(FirstOutDragResetBean bean) {
        // A reset without isRelease leaves the guard and the captured origin in place.
        if (bean.isRelease) {
            hasDrag = false;
            originMy = -1;
        }
    }

    public void dealOnDragReleaseToCamera(FirstOutDragBean dragBean, boolean isDrag) {

        // Clears the light and rich flags and the camera type so that state from an earlier tap or
        // drag does not carry over.
        take_tag = dragBean.outTag;
        take_icon_type = dragBean.iconType;
        isLight = false;
        isRich = false;
        cameraType = 0;

        DetectionNewBean.QuestionToItemDetectionBean editeDetectionBean = null;
        if (bodyAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionbeans = bodyAdapter.getmList();
            if (!X3StringUtils.isListEmpty(detectionbeans)) {
                // Matches on the part name derived from outTag; the first match is taken.
                for (DetectionNewBean.QuestionToItemDetectionBean item : detectionbeans) {
                    if (X3FirstAloneOutHelper.getOutPartName(this, dragBean.outTag).equals(item.itemName)) {
                        editeDetectionBean = item;
                        break;
                    }
                }
            }
        }

        //问题类型，而且没有建模项关联的图片
        if (dragBean.isImg && editeDetectionBean == null) {
            List<String> names = new ArrayList<>();
            names.add(X3FirstAloneOutHelper.getOutDamageDes(this, take_icon_type));
            startEditCar(null, true, names);
        } else {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionbeans = bodyAdapter.getmList();
            DetectionNewBean.QuestionToItemDetectionBean detectionBean = null;
            if (!X3StringUtils.isListEmpty(detectionbeans)) {
                for (DetectionNewBean.QuestionToItemDetectionBean item : detectionbeans) {
                    // No break here, so with duplicate names the last matching item is used.
                    if (X3FirstAloneOutHelper.getOutPartName(this, take_tag).equals(item.itemName)) {
                        detectionBean = item;
                    }
                }
            } else {
                // An empty list gets a fresh item with no images.
                detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                detectionBean.itemUrlList = null;
            }

            if (detectionBean == null) {
                detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                detectionBean.itemUrlList = null;
            }

            // Name and sn are always rewritten from take_tag, even on a matched item.
            detectionBean.itemName = X3FirstAloneOutHelper.getOutPartName(this, take_tag);
            detectionBean.sn = take_tag;

            //数据灌入，外盘的建模项，一个tag对应一个问题
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean =
                    new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            listBean.answer = X3FirstAloneOutHelper.getOutDamageDes(this, take_icon_type);
            questionListBeans.add(listBean);

            boolean has = false;

            //判断一下是否已经存在相同的
            if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                // The answer comparison ignores case; an empty answer never counts as a match.
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : detectionBean.questionList) {
                    if (!X3StringUtils.isEmpty(qb.answer) && qb.answer.equalsIgnoreCase(listBean.answer)) {
                        has = true;
                        break;
                    }
                }
            }

            // An "S" icon replaces all existing answers with this single one.
            if ("S".equals(dragBean.iconType)) {
                detectionBean.questionList = questionListBeans;
            } else if (!has) {
                //移除以"S"开头的记录
                if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                    // Removal goes through the iterator so that it does not break the loop over
                    // the same list.
                    Iterator<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mIterator = detectionBean.questionList.listIterator();
                    while (mIterator.hasNext()) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpQb = mIterator.next();
                        // Entries whose answer starts with "S" are dropped before a non-"S" answer
                        // is appended, so the two never coexist.
                        if (!X3StringUtils.isEmpty(tmpQb.answer) && tmpQb.answer.startsWith("S")) {
                            mIterator.remove();
                        }
                    }
                    detectionBean.questionList.addAll(questionListBeans);
                } else {
                    detectionBean.questionList = questionListBeans;
                }
            }
            detectionBean.iconType = take_icon_type;

            dealEditCarSuccess(detectionBean, dragBean.outTag);
        }
    }

    //初始化各个位置的点击
    private void initFeatureData(RelativeLayout rl) {
        // Walks only two levels: direct RelativeLayout children and their own children.
        for (int i = 0; i < rl.getChildCount(); i ++) {
            View view = rl.getChildAt(i);
            if (view instanceof RelativeLayout) {
                RelativeLayout rlSub = (RelativeLayout) view;
                for (int j = 0; j < rlSub.getChildCount(); j ++) {
                    View subView = rlSub.getChildAt(j);
                    if (subView instanceof RollingTextView) {
                        RollingTextView tv = (RollingTextView) subView;
                        // Rolling labels start hidden but stay clickable once they are shown.
                        tv.setVisibility(View.INVISIBLE);
                        tv.setOnClickListener(v -> {
                            // The tag is read when the view is clicked, so a tag changed later is
                            // picked up.
                            take_tag = (String) tv.getTag();
                            isLight = false;
                            isRich = false;
                            cameraType = 0;
                            // The editor opens only when checkIsEdite returns false.
                            if (!checkIsEdite()) {
                                startEditCar(null, true, new ArrayList<>());
                            }
                        });
                    } else if (subView instanceof ImageView) {
                        ImageView img = (ImageView) subView;
                        img.setVisibility(View.VISIBLE);
                        String tag = (String) img.getTag();
                        // Every ImageView is shown, but only those tagged "sys_feature…" get the
                        // empty-status image and a click handler.
                        if (!X3StringUtils.isEmpty(tag) && tag.startsWith("sys_feature")){
                            img.setImageResource(R.mipmap.x3_first_alone_car_no_status);
                            img.setOnClickListener(v -> {
                                take_tag = (String) img.getTag();
                                isLight = false;
                                isRich = false;
                                cameraType = 0;
                                if (!checkIsEdite()) {
                                    startEditCar(null, true, new ArrayList<>());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void startLightCameraView(int type, int requestCode) {
        // The fault-light AI flag is turned off before every light capture.
        X3FirstAloneOutHelper.setFirstFaultLightAiEnable(false);

        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        // Light captures always take exactly one photo and skip the permission request.
        intent.putExtra("allNum", 1);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    private void startCameraUtils(int allNum, int requestCode, boolean isBaseInfo) {
        // The boolean argument does not affect the call; it lands on the no-light overload.
        startCameraUtils(allNum, requestCode, 0);
    }

    private void startCameraUtils(int allNum, int requestCode, int lightType) {
        // The default capacity is 9 pictures.
        startCameraUtils(allNum, requestCode, lightType, 9);
    }

    private void startCameraUtils(int allNum, int requestCode, int lightType, int maxPicNum) {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {

                            // Zero or negative light types all map to camera type 0.
                            if (lightType > 0) {
                                layoutUtils.setCameraType(lightType);
                            } else {
                                layoutUtils.setCameraType(0);
                            }

                            layoutUtils.startCamera(X3FirstAloneActivity.this, rl_root
                            , 0, 0
                                    , maxPicNum - allNum, "", false, cameraBean -> {
                                        onGetPictureOrVideo(cameraBean);
                                    }, requestCode);
                        } else {
                            XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                    }
                });
    }

    private void startCameraView(int type, int allNum) {
        // A requestCode of -1 marks a launch with no specific request.
        startCameraView(type, allNum, -1);
    }

    private void startBaseCameraView(int type, int allNum, int requestCode) {
        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        // Same 9-picture cap as the other launches, plus the fromLiveRecordVideo flag.
        intent.putExtra("allNum", 9 - allNum);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("fromLiveRecordVideo", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * Unlike the four-argument overload, this launches directly without a permission request.
     */
    private void startCameraView(int type, int allNum, int requestCode) {
        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        intent.putExtra("allNum", 9 - allNum);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }
}
