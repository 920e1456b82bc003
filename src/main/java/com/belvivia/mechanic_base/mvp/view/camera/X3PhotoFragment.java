/*
 * Shows device images in a four-column grid, lets the user pick up to a limit, and returns the
 * picks over EventBus. initView reads options from the host activity's intent and from the
 * fragment arguments, then asks X3CameraPhotoPresenter to load media. The presenter reports back
 * through showMediaList and showFolderList, which both post their view updates through handler.
 * Taps on grid items toggle paths in pathList via iOnCameraShow, and tv_next sends them through
 * setResultList as a CameraBean with result code 160 before the activity finishes. The title
 * toggles a folder PopupWindow whose list height is animated open and closed; the close animation
 * dismisses it.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraPhotoAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3FolderAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.camera.CameraCloseBean;
import com.belvivia.mechanic_base.bean.camera.Folder;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;
import com.belvivia.mechanic_base.mvp.contract.camera.CameraPhotoContract;
import com.belvivia.mechanic_base.mvp.presenter.camera.X3CameraPhotoPresenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3PhotoFragment extends X3BaseFragment<X3CameraPhotoPresenter> implements CameraPhotoContract.View, X3CameraPhotoAdapter.ItemCallback, View.OnClickListener {
    TextView tv_title;
    ImageView iv_icon;
    TextView tv_next;
    RecyclerView rlv_photo;
    ImageView iv_back;
    ImageView iv_show;
    TextView tv_loading;
    CoordinatorLayout cl_content;
    private X3CameraPhotoAdapter photoAdapter;
    private X3FolderAdapter mFolderAdapter;
    /**
     * Selection limit, replaced in initView by the intent's allNum extra, which defaults to 9 when
     * absent.
     */
    private int allNum = 0;
    /**
     * Selected paths in tap order. A path appears at most once because tapping it again in
     * iOnCameraShow removes it.
     */
    private List<String> pathList = new ArrayList<>();
    /**
     * Every loaded item, kept so that folder row 0 can restore the full list after another folder
     * was chosen.
     */
    private List<ImageVideoBean> allImageList = new ArrayList<>();
    private PopupWindow mFolderPop;
    private ValueAnimator showAnim;
    private ValueAnimator hideAnim;
    private View popView;
    private ViewGroup.LayoutParams popParams;
    public int requestCode;
    private boolean fromLiveRecordVideo;
    public String unique_id;
    private int isAlbum;
    /**
     * All three ids stay -1 unless newInstance arguments supply them, and they are copied
     * unchanged into the result CameraBean.
     */
    private long picCheckSystemId = -1;//检查大类id
    private long picCheckItemId = -1;//检查子项id
    private long picQuestionDetectionTempletItemId = -1;// 自定义问题描述id

    /**
     * Packs the request context into the fragment arguments; initView reads them back, using -1 as
     * the default for the ids.
     */
    public static X3PhotoFragment newInstance(int requestCode, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId, String unique_id) {
        X3PhotoFragment fragment = new X3PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putLong("picCheckSystemId", picCheckSystemId);
        bundle.putLong("picCheckItemId", picCheckItemId);
        bundle.putLong("picQuestionDetectionTempletItemId", picQuestionDetectionTempletItemId);
        bundle.putString("unique_id", unique_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_fragment_photo;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        tv_title = mRootView.findViewById(R.id.tv_title);
        iv_icon = mRootView.findViewById(R.id.iv_icon);
        tv_next = mRootView.findViewById(R.id.tv_next);
        rlv_photo = mRootView.findViewById(R.id.rlv_photo);
        iv_back = mRootView.findViewById(R.id.iv_back);
        iv_show = mRootView.findViewById(R.id.iv_show);
        tv_loading = mRootView.findViewById(R.id.tv_loading);
        cl_content = mRootView.findViewById(R.id.cl_content);
        iv_back.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        // isAlbum is read before the grid is built; setResultList later uses it to decide whether
        // to add the AI flag.
        isAlbum = getActivity().getIntent().getIntExtra("isAlbum", 0);
        initRecycler();
        allNum = getActivity().getIntent().getIntExtra("allNum", 9);
        fromLiveRecordVideo = getActivity().getIntent().getBooleanExtra("fromLiveRecordVideo", false);
        if (mPresenter != null) {
            // Passes 600 to the presenter when launched with fromLiveRecordVideo, otherwise 180,
            // before loading starts. handler is already non-null here because field initializers
            // run at construction.
            mPresenter.setDuration(fromLiveRecordVideo ? 600 : 180);
            mPresenter.loadMediaList(handler);
        }
        // Arguments are read after loading is requested; requestCode, unique_id and the ids are
        // used only when the user confirms, in setResultList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            unique_id = bundle.getString("unique_id");
            requestCode = bundle.getInt("requestCode");
            picCheckSystemId = bundle.getLong("picCheckSystemId", -1);
            picCheckItemId = bundle.getLong("picCheckItemId", -1);
            picQuestionDetectionTempletItemId = bundle.getLong("picQuestionDetectionTempletItemId", -1);
        }
    }

    private void initRecycler() {
        rlv_photo.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        photoAdapter = new X3CameraPhotoAdapter(getActivity(), this, rlv_photo);
        rlv_photo.setAdapter(photoAdapter);
        // mFolderAdapter is created here but is attached to a ListView only when the popup is
        // first built.
        mFolderAdapter = new X3FolderAdapter(getActivity());
    }

    @Override
    protected X3CameraPhotoPresenter createPresenter() {
        return new X3CameraPhotoPresenter();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            if (getActivity() != null) {
                // Posts a CameraCloseBean built with 2 and finishes without posting any
                // CameraBean.
                CameraCloseBean closeBean = new CameraCloseBean(2L);
                EventBus.getDefault().post(closeBean);
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.activity_exit);
            }
        } else if (i == R.id.tv_title) {
            // The popup and both animators are built on the first title tap and reused afterwards.
            if (mFolderPop == null) {
                createPopupFolderList();
            }
            // When the popup is open, only the hide animation runs. Its end listener dismisses the
            // popup, and the dismiss listener then restores the buttons and the icon.
            if (mFolderPop.isShowing()) {
                if (hideAnim != null) {
                    hideAnim.start();
                }
            } else {
                int[] position = new int[2];
                tv_title.getLocationOnScreen(position);
                // Gravity 0 places the popup at absolute screen coordinates, aligned with the
                // title's left edge and just below it. For example, a title at (40, 100) with
                // height 48 opens the popup at (40, 148).
                mFolderPop.showAtLocation(tv_title, 0, position[0], position[1] + tv_title.getHeight());
                iv_back.setVisibility(View.INVISIBLE);
                tv_next.setVisibility(View.INVISIBLE);
                // The icon is set to -270 while the popup is open and back to -90 in the dismiss
                // listener.
                iv_icon.setRotation(-270);
                if (showAnim != null) {
                    showAnim.start();
                }
            }
        } else if (i == R.id.tv_next) {
            if (X3StringUtils.isListEmpty(pathList)) {
                return;
            }
            // Clicks are turned off so further taps cannot post the result again while the
            // activity finishes.
            tv_next.setClickable(false);
            showLoading("");
            setResultList(pathList);
        }
    }

    private void setResultList(List<String> newPathList) {
        // X3MainCarCutActivity.onGetPictureOrVideo checks for result code 160. The bean carries
        // the selected paths, the request code, the three ids and unique_id.
        CameraBean cameraBean = new CameraBean(requestCode, 160L, newPathList, picCheckSystemId, picCheckItemId, picQuestionDetectionTempletItemId);
        cameraBean.unique_id = unique_id;
        // The AI flag is set only when isAlbum equals the first-detection single-picture type and
        // the named AI switch is open; otherwise the bean keeps its default.
        if (isFirstDetectionDamageSinglePicType() && AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_CarAppearance")) {
            cameraBean.setDamageSinglePicAiIdentifyEnable(X3FirstAloneOutHelper.isFirstDetectionDamageSinglePicAiEnable());
        }
        // When EventBus posts from the main thread, as from onClick here, it calls main-thread
        // subscribers directly. They therefore run before the activity is finished below.
        EventBus.getDefault().post(cameraBean);
        hideLoading();
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.activity_top_exit);
        }
    }

    public boolean isFirstDetectionDamageSinglePicType() {
        return X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_SINGLE_PIC_TYPE == isAlbum;
    }

    /**
     * 创建弹出的ListView
     */
    private void createPopupFolderList() {
        popView = View.inflate(getActivity(), R.layout.x3_photo_item, null);
        // Width is the screen width and height is the screen height minus 70dp, the same value the
        // show animation grows the list to.
        mFolderPop = new PopupWindow(popView, X3ScreenUtils.getScreenWidth(getActivity()),
                X3ScreenUtils.getScreenHeight(getActivity()) - X3ScreenUtils.dipToPx(70, getActivity()));
        mFolderPop.setBackgroundDrawable(null);
        // The popup is neither focusable nor outside-touchable, so it closes only through another
        // title tap or a folder choice.
        mFolderPop.setFocusable(false);
        mFolderPop.setOutsideTouchable(false);
        mFolderPop.setOnDismissListener(() -> {
            iv_back.setVisibility(View.VISIBLE);
            tv_next.setVisibility(View.VISIBLE);
            iv_icon.setRotation(-90);
        });

        ListView lv_view = popView.findViewById(R.id.lv_view);
        lv_view.setAdapter(mFolderAdapter);

        lv_view.setOnItemClickListener((parent, view, position, id) -> {
            if (hideAnim != null) {
                hideAnim.start();
            }
            // Row 0 stands for all images and restores allImageList. Other rows take the Folder
            // from the adapter and show its images and name. In every case the grid scrolls back
            // to the top.
            if (position == 0) {
                photoAdapter.setData(allImageList);
                tv_title.setText(getString(R.string.x3_near_photo));
            } else {
                Folder folder = (Folder) parent.getAdapter().getItem(position);
                if (null != folder) {
                    photoAdapter.setData(folder.images);
                    tv_title.setText(folder.name);
                }
            }
            rlv_photo.smoothScrollToPosition(0);
        });
        // popParams is the list's own LayoutParams object; both animators change its height on
        // each frame and reapply it.
        popParams = lv_view.getLayoutParams();
        // Over 300 ms the list height grows from 0 to the popup height. hideAnim runs the reverse
        // and dismisses the popup when it ends.
        showAnim = ValueAnimator.ofInt(0, X3ScreenUtils.getScreenHeight(getActivity()) - X3ScreenUtils.dipToPx(70, getActivity()));
        showAnim.setDuration(300);
        showAnim.addUpdateListener(animation -> {
            popParams.height = (int) animation.getAnimatedValue();
            lv_view.setLayoutParams(popParams);
        });
        hideAnim = ValueAnimator.ofInt(X3ScreenUtils.getScreenHeight(getActivity()) - X3ScreenUtils.dipToPx(70, getActivity()), 0);
        hideAnim.setDuration(300);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mFolderPop != null) {
                    mFolderPop.dismiss();
                }
            }
        });
        hideAnim.addUpdateListener(animation -> {
            popParams.height = (int) animation.getAnimatedValue();
            lv_view.setLayoutParams(popParams);
        });
    }

    @Override
    public void showMediaList(final List<ImageVideoBean> imageList) {
        // allImageList is replaced before the empty check. An empty result therefore clears it,
        // while tv_loading stays visible and the grid is not updated.
        allImageList = imageList;
        if (X3StringUtils.isListEmpty(imageList)) {
            return;
        }
        // View updates go through handler, which is bound to the looper of the thread that
        // constructed the fragment. Any exception they throw is only logged.
        handler.post(() -> {
            try {
                tv_loading.setVisibility(View.GONE);
                if (photoAdapter != null) {
                    photoAdapter.setData(imageList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void showFolderList(final List<Folder> folderList) {
        handler.post(() -> {
            try {
                if (mFolderAdapter != null) {
                    mFolderAdapter.setData(folderList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public LoaderManager getSupportManager() {
        return getActivity().getSupportLoaderManager();
    }

    @Override
    public Activity getViewContext() {
        return getActivity();
    }

    /**
     * isAlbum and isShowVideo read the host intent on each call and return 0 when the extra is
     * missing.
     */
    @Override
    public int isAlbum() {
        return getActivity().getIntent().getIntExtra("isAlbum", 0);
    }

    @Override
    public int isShowVideo() {
        return getActivity().getIntent().getIntExtra("showVideo", 0);
    }

    private Handler handler = new Handler();

    /**
     * 拍照和照片list点击事件
     */
    @Override
    public void iOnCameraShow(int position) {
        // Tapping a selected path deselects it, and tv_next is disabled once the list is empty. A
        // new pick is refused with a toast when pathList.size() equals allNum. For example, with
        // allNum 1, as X3MainCarCutActivity passes, a second pick is refused until the first is
        // removed.
        ImageVideoBean image = photoAdapter.getItem(position);
        if (image == null) {
            return;
        }
        if (pathList.contains(image.path)) {
            pathList.remove(image.path);
            changeNextStatus(pathList.size() != 0);
        } else {
            if (allNum == pathList.size()) {
                X3ToastUtils.showMessage(String.format(getString(R.string.x3_picture_max_nine), allNum));
                return;
            }
            pathList.add(image.path);
            changeNextStatus(true);
        }
        // The adapter's select runs only after pathList has changed, so a refused pick leaves the
        // grid unchanged.
        photoAdapter.select(position);
    }

    @Override
    public void iOnCameraSelectShow(String path, boolean isFirst) {
        // Loads the tapped path into iv_show with Glide; isFirst is not used.
        Glide.with(getContext()).load(path).into(iv_show);
    }

    private void changeNextStatus(boolean isNext) {
        tv_next.setEnabled(isNext);
    }

    @Override
    public void onDestroy() {
        // Animators are cancelled and the popup dismissed before super.onDestroy. Loaders 0 and 1
        // are destroyed afterwards, each in its own try, so a failure on one does not stop the
        // other.
        hideLoading();
        if (showAnim != null) {
            showAnim.cancel();
        }
        if (mFolderPop != null) {
            mFolderPop.dismiss();
        }
        if (hideAnim != null) {
            hideAnim.cancel();
        }
        super.onDestroy();
        try {
            getSupportManager().destroyLoader(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getSupportManager().destroyLoader(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts on resume and ends on pause under the same label, so both strings
        // must match.
        MobclickAgent.onPageStart("相册页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("相册页");
    }
}
