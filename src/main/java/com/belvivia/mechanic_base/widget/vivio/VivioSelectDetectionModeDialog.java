/*
 * Shows a bottom sheet with two detection modes, standard and voice, as selectable rows; confirm
 * passes the chosen DetectionModeItem to the listener and, for standard mode, also starts
 * X3SelectInspectionItemsActivity. The constructor fills mDataList, and initView inflates one row
 * per item into the container in that same order, so list index, mItemViews index and
 * mSelectedPosition all refer to the same mode. Clicking a row stores its index, repaints every
 * row and enables confirm. Confirm does nothing until a valid index is stored. onStart sizes the
 * sheet as a card inset 16dp from the screen edges.
 */
package com.belvivia.mechanic_base.widget.vivio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.mvp.view.create.X3SelectInspectionItemsActivity;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivio 选择检测模式弹窗
 * <p>
 * 该弹窗用于选择检测模式：
 * - 标准检测：开启标准检测流程
 * - 语音检测：开启语音检测流程
 */
public class VivioSelectDetectionModeDialog extends X3BaseBottomSheetDialog2 {

    private static final String TAG = "VivioSelectDetectionModeDialog";
    private static final String TYPE_STANDARD_KEYWORD = "start";
    private static final String TYPE_VOICE_KEYWORD = "voice";

    /**
     * 检测模式
     */
    public static final int MODE_STANDARD = 0;
    /**
     * These values decide both the row icon and whether confirm starts the inspection screen; any
     * mode other than MODE_STANDARD gets the voice icon and no launch.
     */
    public static final int MODE_VOICE = 1;

    // UI Components
    private LinearLayout llDetectionModeContainer;
    private RoundTextView tvConfirm;

    // Data
    private final List<DetectionModeItem> mDataList = new ArrayList<>();
    /**
     * Row views kept parallel to mDataList so onItemSelected can repaint them by index.
     */
    private final List<View> mItemViews = new ArrayList<>();
    /**
     * -1 means nothing is picked; the confirm button stays disabled and its range check rejects
     * this value.
     */
    private int mSelectedPosition = -1;

    // Callback
    private OnDetectionModeSelectedListener mListener;

    /**
     * 检测模式数据项
     */
    public static class DetectionModeItem {
        /**
         * 检测模式
         */
        private int mode;
        /**
         * Resolved from string resources once, in the constructor, and shown as the row label.
         */
        private String modeName;

        public DetectionModeItem(int mode, String modeName) {
            this.mode = mode;
            this.modeName = modeName;
        }

        public int getMode() {
            return mode;
        }

        public String getModeName() {
            return modeName;
        }
    }

    /**
     * 选择监听器
     */
    public interface OnDetectionModeSelectedListener {
        /**
         * 检测模式被选中
         *
         * @param item 选中的检测模式项
         */
        void onDetectionModeSelected(DetectionModeItem item);
    }

    public VivioSelectDetectionModeDialog(@NonNull Context context) {
        super(context);
        // 初始化列表数据
        mDataList.add(new DetectionModeItem(MODE_STANDARD, X3StringUtils.getInstance().getResourcesString(R.string.x3_detection_mode_standard)));
        mDataList.add(new DetectionModeItem(MODE_VOICE, X3StringUtils.getInstance().getResourcesString(R.string.x3_detection_mode_voice)));
    }

    /**
     * 设置选择监听器
     */
    public VivioSelectDetectionModeDialog setOnDetectionModeSelectedListener(OnDetectionModeSelectedListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_select_detection_mode;
    }

    @Override
    protected boolean getDialogCancel() {
        return false; // 不允许点击外部关闭
    }

    @Override
    protected void initView() {
        // 初始化UI组件
        llDetectionModeContainer = findViewById(R.id.ll_detection_mode_container);
        tvConfirm = findViewById(R.id.tv_confirm);

        // 初始化检测模式列表
        initDetectionModeItems();

        // 初始化确认按钮
        initConfirmButton();
    }

    /**
     * 初始化检测模式列表
     */
    private void initDetectionModeItems() {
        // The constructor always adds two items, so in practice this only stops when the container
        // view was not found.
        if (llDetectionModeContainer == null || mDataList.isEmpty()) {
            return;
        }

        llDetectionModeContainer.removeAllViews();
        mItemViews.clear();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < mDataList.size(); i++) {
            DetectionModeItem item = mDataList.get(i);
            // Reuses the report-type row layout, which provides the icon, name and radio views
            // looked up below.
            View itemView = inflater.inflate(R.layout.x3_item_vivio_select_report_type, llDetectionModeContainer, false);

            ImageView ivIcon = itemView.findViewById(R.id.iv_report_icon);
            TextView tvName = itemView.findViewById(R.id.tv_report_name);

            // 设置图标（使用选择报告类型的图标）
            ivIcon.setImageResource(getIconResId(item));

            // 设置名称
            tvName.setText(item.getModeName());

            // 设置间距（首项无上边距，其他项12dp）
            if (i > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                layoutParams.topMargin = X3ScreenUtils.dipToPx(12, mContext);
                itemView.setLayoutParams(layoutParams);
            }

            // 设置点击事件
            final int position = i;
            itemView.setOnClickListener(v -> onItemSelected(position));

            llDetectionModeContainer.addView(itemView);
            mItemViews.add(itemView);
        }
    }

    /**
     * 获取项目图标资源ID
     */
    private int getIconResId(DetectionModeItem item) {
        int mode = item.getMode();
        // Only MODE_STANDARD gets the work-type icon; every other mode falls through to the
        // detection icon.
        if (mode == MODE_STANDARD) {
            return R.mipmap.x3_selecte_work_type;
        } else {
            return R.mipmap.x3_selecte_detection_type;
        }
    }

    /**
     * 列表项被选中
     */
    private void onItemSelected(int position) {
        // Bounds are checked against mItemViews, which matches mDataList in size once
        // initDetectionModeItems has run.
        if (position < 0 || position >= mItemViews.size()) {
            return;
        }

        // Tapping the selected row again returns early and leaves the views untouched.
        if (mSelectedPosition == position) {
            return; // 已选中
        }

        mSelectedPosition = position;

        // 更新所有项的选中状态
        for (int i = 0; i < mItemViews.size(); i++) {
            updateItemState(mItemViews.get(i), i == mSelectedPosition);
        }

        // 更新确认按钮状态
        updateConfirmButtonState(true);
    }

    /**
     * 更新项的状态
     */
    private void updateItemState(View itemView, boolean isSelected) {
        if (itemView == null) {
            return;
        }

        // Unlike the append dialog, the selected background is set on the row itself as well as
        // its radio icon.
        ImageView ivRadio = itemView.findViewById(R.id.iv_radio_indicator);
        if (isSelected) {
            itemView.setBackgroundResource(R.drawable.x3_report_type_item_selected_bg);
            if (ivRadio != null) {
                ivRadio.setImageResource(R.mipmap.x3_black_circle_selected);
            }
        } else {
            itemView.setBackgroundResource(R.drawable.x3_report_type_item_normal_bg);
            if (ivRadio != null) {
                ivRadio.setImageResource(R.mipmap.x3_circel_grey_normal);
            }
        }
    }

    /**
     * 初始化确认按钮
     */
    private void initConfirmButton() {
        if (tvConfirm == null) {
            return;
        }

        // 初始状态为禁用
        updateConfirmButtonState(false);

        // 设置点击事件
        tvConfirm.setOnClickListener(v -> {
            // Without a valid selection nothing happens and the dialog stays open.
            if (mSelectedPosition >= 0 && mSelectedPosition < mDataList.size()) {
                DetectionModeItem selectedItem = mDataList.get(mSelectedPosition);
                if (mListener != null) {
                    // The listener is told first, then standard mode also launches the inspection
                    // screen, and the dialog is dismissed in both modes.
                    mListener.onDetectionModeSelected(selectedItem);
                }
                // Compares the item's mode field directly; voice mode only notifies the listener.
                if (MODE_STANDARD == selectedItem.mode) {
                    addNewService(getContext());
                }
                dismiss();
            }
        });
    }

    /**
     * 打开检测项目选择页面（使用固定的接车单ID）
     */
    private void addNewService(Context context) {
        long receiveBaseId = 1235611547719856153L;
        // The started activity receives the constant id under "receiveBaseId" and true under
        // "isDetection"; renaming these keys changes what it gets.
        Intent intent = new Intent(context, X3SelectInspectionItemsActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("isDetection", true);
        context.startActivity(intent);
    }

    /**
     * 更新确认按钮的可用状态
     */
    private void updateConfirmButtonState(boolean enabled) {
        if (tvConfirm == null) {
            return;
        }

        // A disabled view ignores clicks, and the colours are set by hand because
        // setBackgroundColor replaces the background.
        tvConfirm.setEnabled(enabled);
        if (enabled) {
            // 启用状态：设置为带背景色的样式
            tvConfirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_313340));
            tvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            // 禁用状态：灰色背景
            tvConfirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_E6E6EB));
            tvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Looks up the container view that the Material bottom sheet dialog creates; it is only
        // present after super.onStart.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewPagerBottomSheetBehavior<FrameLayout> behavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);

            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int horizontalMargin = X3ScreenUtils.dipToPx(16, mContext);
            // Example: on a 1080px screen at density 3 the 48px margins leave a width of 984px.
            int dialogWidth = screenWidth - 2 * horizontalMargin;
            int bottomMargin = X3ScreenUtils.dipToPx(16, mContext);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.width = dialogWidth;
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.bottomMargin = bottomMargin;
            bottomSheet.setLayoutParams(params);
            // Clears the container's colour so the margins show as gaps and only the inflated
            // layout's background is visible.
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示弹窗的便捷方法
     */
    public static VivioSelectDetectionModeDialog show(
            @NonNull Context context,
            @Nullable OnDetectionModeSelectedListener listener) {

        // 检查activity是否已关闭
        if (context instanceof android.app.Activity) {
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                // Logs and returns null for a finishing Activity, so callers must handle null;
                // other context types skip this check.
                X3LogUtils.e(TAG, "show: activity is finishing");
                return null;
            }
        }

        VivioSelectDetectionModeDialog dialog = new VivioSelectDetectionModeDialog(context);
        dialog.setOnDetectionModeSelectedListener(listener);
        dialog.show();
        return dialog;
    }
}
