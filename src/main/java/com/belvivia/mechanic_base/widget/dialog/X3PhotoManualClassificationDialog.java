/*
 * A full-screen bottom-sheet dialog fragment in which the user assigns each photo in a list to one
 * point from a searchable point list, or clears that assignment. A photo's id field holds the id
 * of its assigned point, and 0 or less means it has none. Each point's picCount is adjusted in
 * place as photos move, so every edit lives in the beans until confirm. On confirm the dialog
 * collects every assigned photo and passes them to OnClassificationListener.onSaveClassification;
 * the listener can then report back through showSaveLoading, onSaveSuccess or onSaveFailed. A
 * snapshot of the starting assignments lets the SHOW_BIG_PIC source close without saving when
 * nothing changed, and a keyboard listener collapses the preview image while the user types.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kproduce.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手动照片归类弹窗
 * 用于手动为照片打标/归类到点位
 */
public class X3PhotoManualClassificationDialog extends X3BaseBottomSheetDialogFragment2 {

    private static final String TAG = "X3PhotoManualClassificationDialog";

    /**
     * Values compared against workType. Only WORK changes anything, and that is the title, search
     * hint and empty text in initUIText.
     */
    public interface WorkType {
        String DETECTION = "DETECTION";
        String WORK = "WORK";

    }

    /**
     * Values compared against sourceType. SHOW_BIG_PIC is the only source that makes confirm check
     * for changes before saving.
     */
    public interface SourceType {
        String SHOW_BIG_PIC = "SHOW_BIG_PIC";
    }


    // ==================== 常量定义 ====================
    private static final String ARG_PHOTO_LIST = "arg_photo_list";
    /**
     * Bundle keys for the arguments written by newInstance and for the instance state written by
     * saveData and read back in loadData.
     */
    private static final String ARG_POINT_LIST = "arg_point_list";
    private static final String ARG_INITIAL_POSITION = "arg_initial_position";
    private static final String ARG_SOURCE_TYPE ="ARG_SOURCE_TYPE";
    private static final String STATE_SELECTED_POSITION = "state_selected_position";
    private static final String STATE_SEARCH_KEYWORD = "state_search_keyword";
    /**
     * Index of the photo selected when the dialog opens. parseArguments resets it to 0 when it
     * falls outside the photo list.
     */
    private int initialSelectedPosition = 0;

    // ==================== 视图组件 ====================
    private FrameLayout flClose;
    private ImageView ivClose;
    private TextView tvTitle;
    private ImageView ivConfirm;
    private RecyclerView rvPhotoThumbnails;
    private FrameLayout flPreviewContainer;
    private RoundImageView ivPreviewImage;
    private ImageView ivVideoPlay;

    private EditText etSearch;
    private LinearLayout llSearch;//搜索栏
    private RecyclerView rvDetectionPoints;
    private TextView tvEmptyTips;
    private static final int ANIM_DURATION = 250;
    private static final int SEARCH_MARGIN_TOP_HIDDEN = 0; // 搜索栏隐藏时的顶部边距
    /**
     * Pixel height of the preview container, captured on the first hide animation. 0 means it has
     * not been captured yet, and the show animation grows back to this value.
     */
    private int previewImageHeight; // 预览图片原始高度
    /**
     * Top margin of the search bar before it is first animated. 0 means it is not captured yet, so
     * a layout margin of 0 is read again on each hide.
     */
    private int searchMarginTopOriginal; // 搜索栏原始顶部边距
    /**
     * Guards the two animations. Hide runs only when this is false and show only when it is true,
     * so repeated keyboard events of the same kind do nothing.
     */
    private boolean isPreviewHidden = false; // 预览图片是否已隐藏
    /**
     * The running hide or show animator. It is cancelled before a new one starts and in
     * cleanupViews.
     */
    private ValueAnimator currentAnimator; // 当前动画
    // ==================== 键盘监听 ====================
    private View dialogRootView;
    /**
     * Last accepted visible window height, used as the baseline for keyboard detection. 0 means
     * the next layout pass only records the baseline.
     */
    private int rootViewVisibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    // ==================== 适配器 ====================
    private X3PhotoClassificationThumbnailAdapter thumbnailAdapter;
    private X3DetectionPointSelectionAdapter pointAdapter;
    // ==================== 数据 ====================
    private ArrayList<X3ClassifyPicUpLoadStatusBean> photoList; // 照片列表
    private ArrayList<X3PointSortImgBean> pointList; // 检测点列表
    /**
     * The point the selected photo is assigned to, or null. It is kept in step with point clicks
     * and thumbnail changes.
     */
    private X3PointSortImgBean selectedPoint; // 当前选中的点位
    private long workBaseId;
    // ==================== 原始关联状态（用于判断是否有变更） ====================
    private Map<String, Long> originalAssociationMap;

    /**
     * Receives save and cancel events. It is a plain field and not an argument, so it must be set
     * again with setOnClassificationListener if the fragment is recreated.
     */
    private OnClassificationListener classificationListener;
    /**
     * Read from the arguments. It stays null when a newInstance overload without a sourceType was
     * used.
     */
    private String sourceType;
    /**
     * Set only through setWorkType, not from the arguments. initUIText reads it during initView,
     * so it must be set before the view is created to take effect.
     */
    private String workType;

    /**
     * 归类结果回调接口
     */
    public interface OnClassificationListener {


        /**
         * 单张照片归类确认回调
         *
         * @param photo 已归类的照片
         * @param point 归类到的点位
         */
        void onClassificationConfirm(X3ClassifyPicUpLoadStatusBean photo, X3PointSortImgBean point);

        /**
         * 归类结果保存成功
         */
        default void onAllClassificationCompleted() {
        }

        /**
         * 弹窗关闭（照片列表不为空时）
         */
        default void onClassificationCancelled() {
        }

        /**
         * 保存归类结果（统一处理所有关联/取消关联）
         *
         * @param associatedList 所有已关联照片的最终状态列表
         * @param dialog 弹窗引用
         */
        default void onSaveClassification(List<X3ClassifyPicUpLoadStatusBean> associatedList,
                                          X3PhotoManualClassificationDialog dialog) {
        }
    }

    /**
     * 创建弹窗实例
     *
     * @param photoList 照片列表
     * @param pointList 检测点列表
     * @return 弹窗实例
     */
    public static X3PhotoManualClassificationDialog newInstance(
            @NonNull List<X3ClassifyPicUpLoadStatusBean> photoList,
            @NonNull List<X3PointSortImgBean> pointList) {
        // Opens on the first photo and leaves the source type unset, so confirm never checks for
        // changes.
        return newInstance(photoList, pointList, 0);
    }

    /**
     * 创建弹窗实例（指定初始选中位置）
     *
     * @param photoList       照片列表
     * @param pointList       检测点列表
     * @param initialPosition 初始选中的照片位置
     * @return 弹窗实例
     */
    public static X3PhotoManualClassificationDialog newInstance(
            @NonNull List<X3ClassifyPicUpLoadStatusBean> photoList,
            @NonNull List<X3PointSortImgBean> pointList,
            int initialPosition) {


        // Copies both lists into new ArrayLists so they can be stored as Serializable. The copies
        // hold the same bean objects.
        X3PhotoManualClassificationDialog dialog = new X3PhotoManualClassificationDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PHOTO_LIST, new ArrayList<>(photoList));
        args.putSerializable(ARG_POINT_LIST, new ArrayList<>(pointList));
        // Negative positions become 0 here. An index past the end is only caught later in
        // parseArguments.
        args.putInt(ARG_INITIAL_POSITION, Math.max(0, initialPosition));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 创建弹窗实例
     *
     * @param photoList       照片列表
     * @param pointList       检测点列表
     * @param initialPosition 初始选中的照片位置
     * @param sourceType      来源类型
     * @return 弹窗实例
     */
    public static X3PhotoManualClassificationDialog newInstance(
            @NonNull List<X3ClassifyPicUpLoadStatusBean> photoList,
            @NonNull List<X3PointSortImgBean> pointList,
            int initialPosition,
            String sourceType) {
        // Same as the three-argument overload, plus the source type that decides whether confirm
        // checks for changes first.
        X3PhotoManualClassificationDialog dialog = new X3PhotoManualClassificationDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PHOTO_LIST, new ArrayList<>(photoList));
        args.putSerializable(ARG_POINT_LIST, new ArrayList<>(pointList));
        args.putInt(ARG_INITIAL_POSITION, Math.max(0, initialPosition));
        args.putString(ARG_SOURCE_TYPE, sourceType);
        dialog.setArguments(args);

        return dialog;
    }


    /**
     * Outside taps are turned off so the user cannot drop unsaved assignments by accident; only
     * the close button or confirm ends the dialog.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        // 配置：不允许点击外部关闭
        setAllowTouchOutsideDismiss(false);
        setFullScreen(true);
    }

    /**
     * Runs once the dialog window exists. Both the full-height fix and the keyboard listener need
     * the dialog's views and decor view, which are not available earlier.
     */
    @Override
    protected void onDialogShown() {
        super.onDialogShown();

        ensureFullScreenHeight();

        setDraggableStatus(false);
        setupKeyboardListener();
    }

    /**
     * 确保弹窗占满全屏高度
     */
    private void ensureFullScreenHeight() {
        // Applies full height at once and again in a post. The second pass runs after the pending
        // layout, when the sheet's size has settled. It re-checks getDialog and isAdded because
        // the dialog may have been dismissed in between.
        if (getDialog() == null) return;
        View bottomSheet = getDialog().findViewById(
                com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) return;
        applyFullScreenHeight(bottomSheet);
        bottomSheet.post(() -> {
            if (getDialog() != null && isAdded()) {
                View bs = getDialog().findViewById(
                        com.google.android.material.R.id.design_bottom_sheet);
                if (bs != null) {
                    applyFullScreenHeight(bs);
                }
            }
        });
    }
    /**
     * Forces the Material bottom sheet to fill the screen. With fitToContents off, the expanded
     * offset is used, and an offset of 0 puts the sheet's top at the top of the window. The state
     * is set only when it is not already expanded.
     */
    private void applyFullScreenHeight(View bottomSheet) {
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
        }
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setFitToContents(false);

        behavior.setExpandedOffset(0);
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        bottomSheet.requestLayout();
    }


    @Override
    protected int getLayoutId() {
        return com.belvivia.mechanic_base.R.layout.x3_dialog_photo_manual_classification;
    }

    /**
     * The order matters. Arguments must be parsed before loadData hands the lists to the adapters.
     * View references must exist before adapters and listeners are attached. initUIText runs last
     * and relies on workType already being set.
     */
    @Override
    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        parseArguments();
        initViewReferences(view);
        initAdapters();
        setupListeners();
        loadData(savedInstanceState);
        this.initUIText();
    }

    /**
     * Other work types keep the texts defined in the layout.
     */
    private void initUIText(){
        if (WorkType.WORK.equals(workType)){
            tvTitle.setText(X3StringUtils.getInstance().getResourcesString(com.belvivia.mechanic_base.R.string.x3_work_process_relatvie));
            etSearch.setHint(X3StringUtils.getInstance().getResourcesString(com.belvivia.mechanic_base.R.string.x3_work_search_process_relatvie));
            tvEmptyTips.setText(X3StringUtils.getInstance().getResourcesString(com.belvivia.mechanic_base.R.string.x3_home_no_select));
        }
    }

    // ==================== 参数解析 ====================

    private void parseArguments() {
        // The casts assume the lists were stored by newInstance as ArrayLists. Missing lists
        // become empty so later code never sees null.
        Bundle args = getArguments();
        if (args != null) {
            photoList = (ArrayList<X3ClassifyPicUpLoadStatusBean>) args.getSerializable(ARG_PHOTO_LIST);
            pointList = (ArrayList<X3PointSortImgBean>) args.getSerializable(ARG_POINT_LIST);
            initialSelectedPosition = args.getInt(ARG_INITIAL_POSITION, 0);
            sourceType = args.getString(ARG_SOURCE_TYPE);
        }

        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        if (pointList == null) {
            pointList = new ArrayList<>();
        }

        // Catches an initial position past the end. For example, with 3 photos a requested
        // position of 5 falls back to 0.
        if (initialSelectedPosition < 0 || initialSelectedPosition >= photoList.size()) {
            initialSelectedPosition = 0;
        }

        // The snapshot is taken before any click changes a photo's id. It stores the id values, so
        // later in-place edits to the beans do not alter it.
        saveOriginalAssociationState();
    }

    // ==================== 原始状态保存 ====================

    private void saveOriginalAssociationState() {
        // Maps each photo's key to the point id it started with. Photos with no key are left out,
        // and two photos with the same key keep the later one's id.
        originalAssociationMap = new HashMap<>();
        if (X3StringUtils.isListEmpty(photoList)) return;

        for (X3ClassifyPicUpLoadStatusBean photo : photoList) {
            if (photo != null) {
                String key = getPhotoBeanUniqueKey(photo);
                if (!TextUtils.isEmpty(key)) {
                    originalAssociationMap.put(key, photo.id);
                }
            }
        }
    }

    /**
     * The key prefers originPath over downloadUrl, the opposite of getImageUrl. A photo with both
     * is therefore keyed by originPath but shown from downloadUrl.
     */
    private String getPhotoBeanUniqueKey(X3ClassifyPicUpLoadStatusBean photo) {
        if (photo == null) return null;
        if (!TextUtils.isEmpty(photo.originPath)) {
            return photo.originPath;
        }
        return photo.downloadUrl;
    }

    // ==================== 判断是否有待保存的变更 ====================

    private boolean hasAssociationChanged() {
        // Compares each photo's current id with its snapshot. For example, a photo keyed "a" that
        // started at point 5 and now has id 7 returns true. A photo missing from the snapshot
        // counts as changed only if it now has a positive id. If the map was released or the list
        // is empty, the result is false.
        if (originalAssociationMap == null || X3StringUtils.isListEmpty(photoList)) {
            return false;
        }

        for (X3ClassifyPicUpLoadStatusBean photo : photoList) {
            if (photo == null) continue;
            String key = getPhotoBeanUniqueKey(photo);
            if (TextUtils.isEmpty(key)) continue;

            Long originalId = originalAssociationMap.get(key);
            if (originalId == null) {
                if (photo.id > 0) {
                    return true;
                }
                continue;
            }

            if (photo.id != originalId) {
                return true;
            }
        }
        return false;
    }

    // ==================== UI 初始化 ====================

    private void initViewReferences(View view) {
        flClose = view.findViewById(com.belvivia.mechanic_base.R.id.fl_close);
        ivClose = view.findViewById(com.belvivia.mechanic_base.R.id.iv_close);
        tvTitle = view.findViewById(com.belvivia.mechanic_base.R.id.tv_title);
        ivConfirm = view.findViewById(com.belvivia.mechanic_base.R.id.iv_confirm);
        rvPhotoThumbnails = view.findViewById(com.belvivia.mechanic_base.R.id.rv_photo_thumbnails);
        flPreviewContainer = view.findViewById(com.belvivia.mechanic_base.R.id.fl_preview_container);
        ivPreviewImage = view.findViewById(com.belvivia.mechanic_base.R.id.iv_preview_image);
        ivVideoPlay = view.findViewById(com.belvivia.mechanic_base.R.id.iv_video_play);
        etSearch = view.findViewById(com.belvivia.mechanic_base.R.id.et_search);
        llSearch = view.findViewById(com.belvivia.mechanic_base.R.id.ll_search);
        rvDetectionPoints = view.findViewById(com.belvivia.mechanic_base.R.id.rv_detection_points);
        tvEmptyTips = view.findViewById(com.belvivia.mechanic_base.R.id.tv_empty_tips);

    }
    private void initAdapters() {
        // The thumbnails scroll horizontally and the points scroll vertically. Both adapters get
        // their data later in loadData.
        thumbnailAdapter = new X3PhotoClassificationThumbnailAdapter(mContext);
        rvPhotoThumbnails.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvPhotoThumbnails.setAdapter(thumbnailAdapter);

        // 初始化检测点适配器
        pointAdapter = new X3DetectionPointSelectionAdapter(mContext);
        rvDetectionPoints.setLayoutManager(new LinearLayoutManager(mContext));
        rvDetectionPoints.setAdapter(pointAdapter);
    }
    /**
     * 统一获取照片的网络图片URL
     *
     * @param photo 照片对象
     * @return 网络图片URL，优先使用 downloadUrl，如果为空则使用 originPath
     */
    private String getImageUrl(X3ClassifyPicUpLoadStatusBean photo) {
        // Display prefers downloadUrl and falls back to originPath. This is also the URL list
        // passed to the full-screen viewer.
        if (!X3StringUtils.isEmpty(photo.downloadUrl)) {
            return photo.downloadUrl;
        }
        return photo.originPath;
    }

    private void setupListeners() {
        // The close button dismisses without saving. onDismiss then fires
        // onClassificationCancelled when there are photos.
        flClose.setOnClickListener(v -> dismissSafely());
        ivConfirm.setOnClickListener(v -> onConfirmClick());

        // Selecting a thumbnail shows its image and moves the point list's highlight to that
        // photo's point, or clears it when the photo has none.
        thumbnailAdapter.setOnThumbnailClickListener((photo, position) -> {
            if (photo != null) {
                updatePreviewImage(getImageUrl(photo));
                updateDetectionPointSelectedState(photo);
            }
        });
        // Opens the full-screen viewer on the URLs of all non-null photos, starting at the
        // selected thumbnail. A negative selection starts at 0.
        flPreviewContainer.setOnClickListener(v -> {
            if (X3StringUtils.isListEmpty(photoList)) {
                return;
            }
            // 确保 Activity 有效
            if (!isActivityValid()) {
                return;
            }


            int position = thumbnailAdapter.getSelectedPosition();
            if (position < 0) {
                position = 0;
            }
            // 构建网络图片URL列表
            List<String> pathList = new ArrayList<>();
            for (X3ClassifyPicUpLoadStatusBean photo : photoList) {
                if (photo != null) {
                    pathList.add(getImageUrl(photo));
                }
            }
            if (pathList.isEmpty()) {
                return;
            }
            X3Utils.startShowImage(getActivity(), pathList, position);
        });

        // 检测点适配器 - 关联状态
        pointAdapter.setAssociationStateChecker(pointId -> {
            // A point is shown as associated when the selected photo's id equals that point's id.
            // With no selected photo, nothing is shown as associated.
            X3ClassifyPicUpLoadStatusBean photo = thumbnailAdapter.getSelectedPhotoBean();
            return photo != null && photo.id == pointId;
        });

        // 检测点点击（只更新状态，不调用API）
        pointAdapter.setOnPointClickListener((point, position) -> {
            // Point clicks only change local state: the photo's id, the points' picCount and the
            // highlight. Nothing is saved until confirm.
            X3ClassifyPicUpLoadStatusBean selectedPhoto = thumbnailAdapter.getSelectedPhotoBean();
            if (selectedPhoto == null || point == null) {
                return;
            }
            int currentPhotoPosition = thumbnailAdapter.getSelectedPosition();
            // Three cases follow. Clicking the photo's current point clears it. Clicking another
            // point while one is assigned moves the photo from the old point to the new one.
            // Clicking a point for an unassigned photo assigns it and moves on.
            long previousPointId = selectedPhoto.id;
            boolean wasAssociated = previousPointId > 0;
            boolean isSamePoint = previousPointId == point.id;

            // Unassigning sets id to 0, lowers the point's count by one and clears the highlight
            // by selecting id 0.
            if (isSamePoint) {
                selectedPhoto.id = 0;
                selectedPoint = null;
                updatePointPicCount(point, -1);
                pointAdapter.updateSelectedState(0);
                thumbnailAdapter.notifyAssociatedStateChanged(currentPhotoPosition);
            } else if (wasAssociated) {
                X3PointSortImgBean oldPoint = findPointById(previousPointId);
                if (oldPoint != null) {
                    updatePointPicCount(oldPoint, -1);
                }
                updatePointPicCount(point, 1);
                selectedPhoto.id = point.id;
                selectedPoint = point;
                pointAdapter.updateSelectedState(point.id);
            } else {
                // Only a first assignment advances the selection to the next unassigned photo, so
                // the user can assign photos one after another.
                updatePointPicCount(point, 1);
                selectedPhoto.id = point.id;
                selectedPoint = point;
                pointAdapter.updateSelectedState(point.id);
                thumbnailAdapter.notifyAssociatedStateChanged(currentPhotoPosition);
                jumpToNextUnassociatedPhoto(currentPhotoPosition);
            }


        });

        // 搜索监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-filters the point list, then refreshes the empty tip because the
                // filtered list may now be empty.
                pointAdapter.filter(s.toString());
                updateEmptyTipsVisibility();

            }
        });

        // The keyboard's search action runs the same filter and consumes the event. Any other
        // action returns false, so default handling continues.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pointAdapter.filter(etSearch.getText().toString());
                updateEmptyTipsVisibility();
                return true;
            }
            return false;
        });
    }

    // ==================== 键盘监听 ====================

    private void setupKeyboardListener() {
        // Watches the dialog window's visible frame on every global layout pass to tell when the
        // soft keyboard opens or closes.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        dialogRootView = getDialog().getWindow().getDecorView();
        rootViewVisibleHeight = 0;
        // The first pass only records the baseline height. Later passes with an unchanged height
        // return early.
        keyboardLayoutListener = () -> {
            if (dialogRootView == null) return;

            Rect r = new Rect();
            dialogRootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();

            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            int heightDiff = rootViewVisibleHeight - visibleHeight;
            // Only changes larger than 200 count, and only then does the baseline move. For
            // example, going from 2000 to 1200 gives a difference of 800, so the keyboard counts
            // as shown and 1200 becomes the new baseline. A later return to 2000 counts as hidden.
            // Changes of 200 or less leave the baseline unchanged.
            if (heightDiff > 200) {
                rootViewVisibleHeight = visibleHeight;
                onKeyboardShow();
            } else if (visibleHeight - rootViewVisibleHeight > 200) {
                rootViewVisibleHeight = visibleHeight;
                onKeyboardHide();
            }
        };
        // The listener is removed again in cleanupViews through the same decor view reference.
        dialogRootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }

    private void onKeyboardShow() {
        animatePreviewHide();
    }

    private void onKeyboardHide() {
        animatePreviewShow();
    }

    // ==================== 动画控制 ====================

    private void animatePreviewHide() {
        // Collapses the preview and pulls the search bar up at the same time, so the point list
        // has more room above the keyboard. The original height and margin are captured just
        // before the first collapse, while the preview is still laid out.
        if (isPreviewHidden || flPreviewContainer == null || llSearch == null) return;

        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }

        // 保存原始值
        if (previewImageHeight == 0) {
            previewImageHeight = flPreviewContainer.getHeight();
        }
        if (searchMarginTopOriginal == 0 && llSearch.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
            searchMarginTopOriginal = params.topMargin;
        }

        // The flag is set before the animation starts, so a second keyboard-show event during the
        // 250 ms run is ignored.
        isPreviewHidden = true;
        final int targetMarginTop = dpToPx(SEARCH_MARGIN_TOP_HIDDEN);

        // Progress goes from 1 to 0. At each frame, height = original height × progress and alpha
        // = progress. For example, a height of 600 at progress 0.25 gives 150.
        currentAnimator = ValueAnimator.ofFloat(1f, 0f);
        currentAnimator.setDuration(ANIM_DURATION);
        currentAnimator.setInterpolator(new DecelerateInterpolator());
        currentAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // 更新预览图片高度和透明度
            if (flPreviewContainer != null) {
                ViewGroup.LayoutParams params = flPreviewContainer.getLayoutParams();
                params.height = (int) (previewImageHeight * progress);
                flPreviewContainer.setLayoutParams(params);
                flPreviewContainer.setAlpha(progress);
            }
            // 更新搜索栏顶边距
            if (llSearch != null && llSearch.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
                // Linear interpolation between the hidden margin and the original margin. With an
                // original margin of 24, a hidden margin of 0 and progress 0.5, the result is 12.
                int newMarginTop = (int) (targetMarginTop + (searchMarginTopOriginal - targetMarginTop) * progress);
                searchParams.topMargin = newMarginTop;
                llSearch.setLayoutParams(searchParams);
            }
        });
        currentAnimator.start();
    }

    private void animatePreviewShow() {
        // Runs only after a hide. The height grows from 0 back to the captured pixel value, so
        // after this the container's height is an exact pixel size rather than whatever the layout
        // declared.
        if (!isPreviewHidden || flPreviewContainer == null || llSearch == null) return;

        if (currentAnimator != null && currentAnimator.isRunning()) {
            currentAnimator.cancel();
        }

        isPreviewHidden = false;
        final int targetMarginTop = dpToPx(SEARCH_MARGIN_TOP_HIDDEN);

        // The same interpolation as the hide animation, with progress running from 0 to 1.
        currentAnimator = ValueAnimator.ofFloat(0f, 1f);
        currentAnimator.setDuration(ANIM_DURATION);
        currentAnimator.setInterpolator(new DecelerateInterpolator());
        currentAnimator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            // 更新预览图片高度和透明度
            if (flPreviewContainer != null) {
                ViewGroup.LayoutParams params = flPreviewContainer.getLayoutParams();
                params.height = (int) (previewImageHeight * progress);
                flPreviewContainer.setLayoutParams(params);
                flPreviewContainer.setAlpha(progress);
            }
            // 更新搜索栏顶边距
            if (llSearch != null && llSearch.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) llSearch.getLayoutParams();
                int newMarginTop = (int) (targetMarginTop + (searchMarginTopOriginal - targetMarginTop) * progress);
                searchParams.topMargin = newMarginTop;
                llSearch.setLayoutParams(searchParams);
            }
        });
        currentAnimator.start();
    }

    /**
     * Rounds to the nearest pixel. For example, 8 dp at density 2.75 gives 22 + 0.5, which
     * truncates to 22. Without a context the dp value is returned unchanged.
     */
    private int dpToPx(int dp) {
        if (mContext == null) return dp;
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // ==================== 数据加载 ====================

    private void loadData(@Nullable Bundle savedInstanceState) {
        // The adapters receive the same list objects this fragment edits in place, so point clicks
        // show up in the adapters without new lists being passed.
        thumbnailAdapter.setPhotoList(photoList);
        pointAdapter.setPointList(pointList);
        updateEmptyTipsVisibility();
        int selectedPosition;
        String searchKeyword = "";

        // Restored state takes precedence over the initial position argument. The saved search
        // keyword is re-applied at the end.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
            searchKeyword = savedInstanceState.getString(STATE_SEARCH_KEYWORD, "");
        } else {
            selectedPosition = initialSelectedPosition;
        }

        if (!photoList.isEmpty()) {
            X3ClassifyPicUpLoadStatusBean initialPhoto = null;

            // An out-of-range restored position falls back to the first photo. The point highlight
            // is then synced to whichever photo was chosen, which may be null.
            if (selectedPosition >= 0 && selectedPosition < photoList.size()) {
                thumbnailAdapter.setSelectedPosition(selectedPosition);
                initialPhoto = photoList.get(selectedPosition);
                if (initialPhoto != null) {
                    updatePreviewImage(getImageUrl(initialPhoto));
                }
            } else {
                thumbnailAdapter.setSelectedPosition(0);
                initialPhoto = photoList.get(0);
                if (initialPhoto != null) {
                    updatePreviewImage(getImageUrl(initialPhoto));
                }
            }
            updateDetectionPointSelectedState(initialPhoto);
            int finalPosition = selectedPosition;
            // Position 0 is already visible. Other positions are scrolled in a post so the layout
            // manager has laid out the thumbnails first.
            if (rvPhotoThumbnails != null && finalPosition > 0) {
                rvPhotoThumbnails.post(() -> {
                    RecyclerView.LayoutManager lm = rvPhotoThumbnails.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) lm).scrollToPositionWithOffset(finalPosition, 0);
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(searchKeyword)) {
            // setText also triggers the TextWatcher, so the filter and the empty tip are applied
            // from the restored keyword.
            etSearch.setText(searchKeyword);
            pointAdapter.filter(searchKeyword);
        }
    }

    /**
     * The empty tip and the point list are mutually exclusive. If the adapter is missing, it
     * counts as empty. Visibility is set only when it differs from the current value.
     */
    private void updateEmptyTipsVisibility() {
        // 根据检测点列表是否为空，显示/隐藏 空状态提示
        if (tvEmptyTips == null || rvDetectionPoints == null) {
            return;
        }
        boolean isEmpty = pointAdapter == null || pointAdapter.isEmpty();
        if (tvEmptyTips.getVisibility() != (isEmpty ? View.VISIBLE : View.GONE)) {
            tvEmptyTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (rvDetectionPoints.getVisibility() != (isEmpty ? View.GONE : View.VISIBLE)) {
            rvDetectionPoints.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
    /**
     * Empty paths are ignored, and the previous image and play icon stay in place. Otherwise the
     * image is loaded with a small placeholder, and the play icon is shown when the path is a
     * video.
     */
    private void updatePreviewImage(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        X3GlideNewUtils.loadNormalImage(mContext,
                X3StringUtils.getImageUrl(photoPath),
                ivPreviewImage, com.belvivia.mechanic_base.R.mipmap.x3_holder_small_img);
        updateVideoPlayButtonVisibility(photoPath);
    }

    private void updateVideoPlayButtonVisibility(String photoPath) {
        if (ivVideoPlay == null) {
            return;
        }
        boolean isVideo = X3StringUtils.isVideo2(photoPath);
        int targetVisibility = isVideo ? View.VISIBLE : View.GONE;
        if (ivVideoPlay.getVisibility() != targetVisibility) {
            ivVideoPlay.setVisibility(targetVisibility);
        }
    }

    /**
     * A positive id highlights that point and scrolls the list to it. Otherwise the highlight is
     * cleared and the list returns to the top. selectedPoint is null when the id matches no point
     * in pointList.
     */
    private void updateDetectionPointSelectedState(X3ClassifyPicUpLoadStatusBean photo) {
        if (pointAdapter == null) return;

        if (photo != null && photo.id > 0) {
            pointAdapter.updateSelectedState(photo.id);
            selectedPoint = findPointById(photo.id);
            scrollToAssociatedPoint(photo.id);
        } else {
            pointAdapter.clearSelectedState();
            selectedPoint = null;
            scrollDetectionPointsToTop();
        }
    }

    private void scrollDetectionPointsToTop() {
        if (rvDetectionPoints == null) return;
        RecyclerView.LayoutManager layoutManager = rvDetectionPoints.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * The adapter position comes from the adapter's own lookup, and a negative result means the
     * point was not found, so no scroll happens.
     */
    private void scrollToAssociatedPoint(long pointId) {
        if (rvDetectionPoints == null || pointAdapter == null || pointId <= 0) return;
        int position = pointAdapter.findPositionById(pointId);
        if (position >= 0) {
            RecyclerView.LayoutManager layoutManager = rvDetectionPoints.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    /**
     * Searches forward only, without wrapping. For example, with ids [3, 5, 0, 0] and current
     * position 1, the next photo is index 2. From the last photo, or when no later photo is
     * unassigned, the selection stays put.
     */
    private void jumpToNextUnassociatedPhoto(int currentPosition) {
        if (photoList == null || photoList.isEmpty()) return;
        int totalCount = photoList.size();
        if (currentPosition >= totalCount - 1) return;

        int nextPosition = -1;
        for (int i = currentPosition + 1; i < totalCount; i++) {
            X3ClassifyPicUpLoadStatusBean photo = photoList.get(i);
            if (photo != null && photo.id <= 0) {
                nextPosition = i;
                break;
            }
        }

        if (nextPosition >= 0) {
            thumbnailAdapter.setSelectedPosition(nextPosition);
            X3ClassifyPicUpLoadStatusBean nextPhoto = photoList.get(nextPosition);
            if (nextPhoto != null) {
                updatePreviewImage(getImageUrl(nextPhoto));
                updateDetectionPointSelectedState(nextPhoto);
            }
            if (rvPhotoThumbnails != null) {
                rvPhotoThumbnails.smoothScrollToPosition(nextPosition);
            }
        }
    }

    /**
     * Linear search that returns the first point with the id. Ids of 0 or less never match,
     * because they mean "no point".
     */
    private X3PointSortImgBean findPointById(long pointId) {
        if (pointList == null || pointId <= 0) {
            return null;
        }
        for (X3PointSortImgBean point : pointList) {
            if (point != null && point.id == pointId) {
                return point;
            }
        }
        return null;
    }

    /**
     * The count never goes below zero. For example, picCount 0 with delta -1 stays 0.
     */
    private void updatePointPicCount(X3PointSortImgBean point, int delta) {
        if (point == null) {
            return;
        }
        int currentCount = point.picCount;
        int newCount = currentCount + delta;
        point.picCount = Math.max(0, newCount);
    }

    // ==================== 业务操作 ====================

    private boolean isSaving = false; // 防重复标志

    /**
     * Repeat taps are blocked only between showSaveLoading and hideSaveLoading. Without a
     * listener, nothing happens after the checks.
     */
    private void onConfirmClick() {
        if (isSaving) return;

        // Only the SHOW_BIG_PIC source closes at once when no assignment differs from the
        // snapshot. Other sources always go on to save.
        if (needCheckHasChange()) {
            boolean hasChanged = hasAssociationChanged();
            if (!hasChanged) {
                dismissSafely();
                return;
            }
        }

        // 准确收集当前所有关联状态（本地状态）
        List<X3ClassifyPicUpLoadStatusBean> associatedList = new ArrayList<>();
        if (photoList != null) {
            for (X3ClassifyPicUpLoadStatusBean photo : photoList) {
                if (photo != null && photo.id > 0) {
                    associatedList.add(photo);
                }
            }
        }

        // A save needs at least one assigned photo. When none is assigned, a toast asks the user
        // to pick a point and the dialog stays open.
        if (associatedList.isEmpty()) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(com.belvivia.mechanic_base.R.string.x3_please_select_detection_point));
            return;
        }

        // The whole final state is sent in one call: every photo with a positive id, as the same
        // bean objects, with the dialog so the listener can report back.
        if (classificationListener != null) {
            // 一次性传递所有关联状态
            classificationListener.onSaveClassification(associatedList, this);
        }
    }

    private boolean needCheckHasChange() {
        return SourceType.SHOW_BIG_PIC.equals(sourceType);
    }

    /**
     * Sets the repeat-tap guard and disables confirm while the listener's save is running.
     */
    public void showSaveLoading() {
        isSaving = true;
        if (ivConfirm != null) {
            ivConfirm.setEnabled(false);
        }
    }

    public void hideSaveLoading() {
        isSaving = false;
        if (ivConfirm != null) {
            ivConfirm.setEnabled(true);
        }
    }

    /**
     * Clears the guard, notifies completion and then dismisses. The dismissal runs onDismiss,
     * which fires onClassificationCancelled as well when photos remain.
     */
    public void onSaveSuccess(List<X3ClassifyPicUpLoadStatusBean> savedList) {
        hideSaveLoading();
        if (classificationListener != null) {
            classificationListener.onAllClassificationCompleted();
        }
        dismissSafely();
    }

    /**
     * Clears the guard and re-enables confirm so the user can try again. The dialog stays open
     * with its edits.
     */
    public void onSaveFailed(String errorMsg) {
        hideSaveLoading();
    }
    /**
     * 获取当前所有关联的照片列表
     */
    public List<X3ClassifyPicUpLoadStatusBean> getAssociatedPhotoList() {
        // Uses the same filter as confirm, so it returns the live beans whose id is positive.
        List<X3ClassifyPicUpLoadStatusBean> associatedList = new ArrayList<>();
        if (photoList != null) {
            for (X3ClassifyPicUpLoadStatusBean photo : photoList) {
                if (photo != null && photo.id > 0) {
                    associatedList.add(photo);
                }
            }
        }
        return associatedList;
    }

    // ==================== 生命周期 ====================

    @Override
    protected void saveData(@NonNull Bundle outState) {
        // The selection and search text are kept across recreation. Assignments are not saved
        // here; they live in the bean objects.
        outState.putInt(STATE_SELECTED_POSITION, thumbnailAdapter.getSelectedPosition());
        if (etSearch != null) {
            outState.putString(STATE_SEARCH_KEYWORD, etSearch.getText().toString());
        }
    }

    /**
     * Nothing to do here, because loadData reads the same bundle during initView.
     */
    @Override
    protected void restoreData(@NonNull Bundle savedState) {
        // 已在 loadData 中处理
    }

    /**
     * The animator is cancelled first so its update listener stops touching the views. The layout
     * listener is then detached from the decor view before the view references are dropped.
     */
    @Override
    protected void cleanupViews() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        if (dialogRootView != null && keyboardLayoutListener != null) {
            dialogRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardLayoutListener = null;
            dialogRootView = null;
        }
        flClose = null;
        ivClose = null;
        tvTitle = null;
        ivConfirm = null;
        rvPhotoThumbnails = null;
        flPreviewContainer = null;
        ivPreviewImage = null;
        ivVideoPlay = null;
        etSearch = null;
        llSearch = null;
        rvDetectionPoints = null;
        tvEmptyTips = null;
    }

    /**
     * After this, hasAssociationChanged returns false because the snapshot map is null.
     */
    @Override
    protected void releaseResources() {
        thumbnailAdapter = null;
        pointAdapter = null;
        classificationListener = null;
        if (originalAssociationMap != null) {
            originalAssociationMap.clear();
            originalAssociationMap = null;
        }
    }

    // ==================== 公共方法 ====================

    public void setOnClassificationListener(OnClassificationListener listener) {
        this.classificationListener = listener;
    }

    /**
     * The field gets a new ArrayList, while the adapter is handed the list as passed. The preview
     * jumps to the first photo. The starting snapshot is not rebuilt, so change checks still
     * compare against the argument list.
     */
    public void updatePhotoList(List<X3ClassifyPicUpLoadStatusBean> photos) {
        if (photos == null) {
            photos = new ArrayList<>();
        }
        this.photoList = new ArrayList<>(photos);
        if (thumbnailAdapter != null) {
            thumbnailAdapter.setPhotoList(photos);
            if (!photos.isEmpty() && photos.get(0) != null) {
                updatePreviewImage(getImageUrl(photos.get(0)));
            }
        }
    }

    /**
     * Like updatePhotoList, the field holds a copy while the adapter receives the passed list. The
     * selection and empty tip are not refreshed here.
     */
    public void updatePointList(List<X3PointSortImgBean> points) {
        if (points == null) {
            points = new ArrayList<>();
        }
        this.pointList = new ArrayList<>(points);
        if (pointAdapter != null) {
            pointAdapter.setPointList(points);
        }
    }

    /**
     * Fires on every dismissal while photos are present, whatever caused it: the close button, a
     * save or an unchanged confirm.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // 有照片时，关闭弹窗触发取消回调
        if (!X3StringUtils.isListEmpty(photoList) && classificationListener != null) {
            classificationListener.onClassificationCancelled();
        }
        super.onDismiss(dialog);
    }

    /**
     * Does nothing for a finishing or destroyed activity or for an empty photo list. It uses the
     * two-list overload, so the dialog opens on the first photo with no source type.
     */
    public static void show(@NonNull FragmentActivity activity,
                            @NonNull List<X3ClassifyPicUpLoadStatusBean> photoList,
                            @NonNull List<X3PointSortImgBean> pointList,
                            @Nullable OnClassificationListener listener) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (X3StringUtils.isListEmpty(photoList)) {
            return;
        }
        X3PhotoManualClassificationDialog dialog = newInstance(photoList, pointList);
        dialog.setOnClassificationListener(listener);
        dialog.showSafely(activity.getSupportFragmentManager());
    }

    /**
     * Only WORK changes the dialog's texts. Any other value, or null, keeps the layout's defaults.
     */
    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }
}
