/*
 * Shows a bottom sheet where the user either starts a new report or picks one entry from the
 * append-report list in the supplied VivioSelectReportTypeBean, then reports that choice to a
 * listener on confirm. initView finds the views, builds one row per append entry, wires the clicks
 * and starts the confirm button disabled. The whole selection lives in mSelectedPosition: each
 * click updates it, then updateUIState repaints the new-report row, the append container and every
 * row's radio icon from that one value. Confirm reads the same field to pick the callback and
 * dismisses only after a callback was made. Back always dismisses, and onStart insets the sheet
 * 16dp from the screen edges.
 */
package com.belvivia.mechanic_base.widget.vivio;

import android.content.Context;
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
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivio 处理报告弹窗
 * <p>
 * 让用户选择：
 * 1. 开始新的报告 - 创建新的检测报告
 * 2. 在现有报告中追加信息 - 选择已有报告进行追加
 */
public class VivioHandleReportDialog extends X3BaseBottomSheetDialog2 {

    private static final String TAG = "VivioHandleReportDialog";

    private LinearLayout llCreateNewReport;
    private ImageView ivNewReportIndicator;
    private LinearLayout llAppendReportContainer;
    private LinearLayout llAppendList;
    private RoundTextView tvConfirm;
    private ImageView ivBack;

    /**
     * Supplied by the constructor; positions in its append list are the values that
     * mSelectedPosition takes when a row is chosen.
     */
    private final VivioSelectReportTypeBean mData;
    /**
     * Row views in the same order as the bean's append list, so index i here is entry i there;
     * updateUIState walks this list to repaint the radio icons.
     */
    private final List<View> mAppendItemViews = new ArrayList<>();
    /**
     * May stay null; then confirm does nothing and leaves the dialog open, while back still
     * dismisses it.
     */
    private OnHandleReportSelectedListener mListener;

    /**
     * 当前选中的位置
     * -1: 未选择
     * -2: 选择"开始新的报告"
     * >= 0: 选择了追加列表中的某一项
     */
    private int mSelectedPosition = -1;

    /**
     * 创建新的报告选项
     */
    private static final int SELECTED_NEW_REPORT = -2;

    /**
     * 处理报告选择监听器
     */
    public interface OnHandleReportSelectedListener {
        /**
         * 选择新建报告
         */
        void onNewReportSelected();

        /**
         * 选择追加报告
         *
         * @param appendBean 追加报告信息
         */
        void onAppendReportSelected(VivioSelectReportTypeBean.AppendReportBean appendBean);

        /**
         * 点击返回按钮
         */
        void onBack();
    }

    public VivioHandleReportDialog(@NonNull Context context, @NonNull VivioSelectReportTypeBean data) {
        super(context);
        this.mData = data;
    }

    /**
     * 设置选择监听器
     */
    public VivioHandleReportDialog setOnHandleReportSelectedListener(OnHandleReportSelectedListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_handle_report;
    }

    @Override
    protected boolean getDialogCancel() {
        return false; // 不允许点击外部关闭
    }

    @Override
    protected void initView() {
        llCreateNewReport = findViewById(R.id.ll_create_new_report);
        ivNewReportIndicator = findViewById(R.id.iv_new_report_indicator);
        llAppendReportContainer = findViewById(R.id.ll_append_report_container);
        llAppendList = findViewById(R.id.ll_append_list);
        tvConfirm = findViewById(R.id.tv_confirm);
        ivBack = findViewById(R.id.iv_back);

        // 初始化追加报告列表
        initAppendList();

        // 初始化监听器
        initListeners();

        // 初始化确认按钮状态为禁用
        updateConfirmButtonState(false);
    }

    private void initAppendList() {
        // With no append entries no rows are built and mAppendItemViews stays empty, so only the
        // new-report option can be selected.
        if (llAppendList == null || mData == null || X3StringUtils.isListEmpty(mData.getAppendReportList())) {
            return;
        }

        // Clearing both containers first keeps the views and the index list aligned and prevents
        // duplicate rows if this runs again.
        llAppendList.removeAllViews();
        mAppendItemViews.clear();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        List<VivioSelectReportTypeBean.AppendReportBean> list = mData.getAppendReportList();
        for (int i = 0; i < list.size(); i++) {
            VivioSelectReportTypeBean.AppendReportBean bean = list.get(i);
            // Inflating with the parent but attachToRoot false gives the row LinearLayout params
            // from llAppendList, while addView below does the actual attaching.
            View itemView = inflater.inflate(R.layout.x3_item_vivio_append_report, llAppendList, false);

            TextView tvName = itemView.findViewById(R.id.tv_report_name);
            tvName.setText(bean.name);

            // Copies the loop index for the lambda, e.g. the third row always reports position 2.
            final int position = i;
            itemView.setOnClickListener(v -> onAppendItemSelected(position));

            llAppendList.addView(itemView);
            mAppendItemViews.add(itemView);
        }
    }

    private void initListeners() {
        // 开始新的报告点击事件
        if (llCreateNewReport != null) {
            llCreateNewReport.setOnClickListener(v -> onNewReportSelected());
        }

        // 确认按钮点击事件
        if (tvConfirm != null) {
            // The button is disabled until a selection exists, so a click here normally sees
            // either -2 or a row index.
            tvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    if (mSelectedPosition == SELECTED_NEW_REPORT) {
                        // 选择开始新的报告
                        mListener.onNewReportSelected();
                        dismiss();
                    } else if (mSelectedPosition >= 0 && mData != null && mData.getAppendReportList() != null
                            && mSelectedPosition < mData.getAppendReportList().size()) {
                        // 选择追加列表中的某一项
                        mListener.onAppendReportSelected(mData.getAppendReportList()
                                .get(mSelectedPosition));
                        dismiss();
                    }
                }
            });
        }

        // 返回按钮点击事件
        if (ivBack != null) {
            ivBack.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onBack();
                }
                // Dismisses whether or not a listener was set.
                dismiss();
            });
        }
    }

    /**
     * 选择"开始新的报告"
     */
    private void onNewReportSelected() {
        // Tapping the already selected option returns early and skips the repaint.
        if (mSelectedPosition == SELECTED_NEW_REPORT) {
            return; // Already selected
        }

        mSelectedPosition = SELECTED_NEW_REPORT;
        updateUIState();
        updateConfirmButtonState(true);
    }

    /**
     * 选择追加列表中的某一项
     */
    private void onAppendItemSelected(int position) {
        // Row positions are always 0 or greater, so they never equal SELECTED_NEW_REPORT (-2).
        if (mSelectedPosition == position) {
            return; // Already selected
        }

        mSelectedPosition = position;
        updateUIState();
        updateConfirmButtonState(true);
    }

    /**
     * 更新UI状态，根据当前选中项更新背景和单选按钮状态
     */
    private void updateUIState() {
        // 更新"开始新的报告"选中状态
        boolean isNewReportSelected = mSelectedPosition == SELECTED_NEW_REPORT;

        if (llCreateNewReport != null) {
            llCreateNewReport.setBackgroundResource(isNewReportSelected ? R.drawable.x3_report_type_item_selected_bg : R.drawable.x3_common_white_25_bg2);
        }
        if (ivNewReportIndicator != null) {
            ivNewReportIndicator.setImageResource(isNewReportSelected ? R.mipmap.x3_black_circle_selected : R.mipmap.x3_circel_grey_normal);
        }

        // 更新"在现有报告中追加"容器状态（选中任何一项都显示为选中）
        boolean isAppendReportSelected = mSelectedPosition >= 0;
        if (llAppendReportContainer != null) {
            llAppendReportContainer.setBackgroundResource(isAppendReportSelected ? R.drawable.x3_report_type_item_selected_bg : R.drawable.x3_common_white_25_bg2);
        }

        // 更新追加列表项的选中状态
        for (int i = 0; i < mAppendItemViews.size(); i++) {
            View itemView = mAppendItemViews.get(i);
            ImageView ivIndicator = itemView.findViewById(R.id.iv_radio_indicator);
            if (ivIndicator != null) {
                // When mSelectedPosition is -2 no index matches, so every row falls back to the
                // grey icon.
                boolean isSelected = (i == mSelectedPosition);
                ivIndicator.setImageResource(isSelected ? R.mipmap.x3_black_circle_selected : R.mipmap.x3_circel_grey_normal);
            }
        }
    }

    /**
     * 更新确认按钮的可用状态
     */
    private void updateConfirmButtonState(boolean enabled) {
        if (tvConfirm == null) {
            return;
        }

        // A disabled view ignores clicks, which keeps confirm inert before a choice; the colours
        // are set by hand because setBackgroundColor replaces the background.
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
        // Looks up the container view that the Material bottom sheet dialog creates around the
        // content; it is only present once super.onStart has run.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewPagerBottomSheetBehavior<FrameLayout> behavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);

            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int horizontalMargin = X3ScreenUtils.dipToPx(16, mContext);
            // Example: a 1080px screen at density 3 gives a 48px margin and a width of 1080 - 96 =
            // 984px.
            int dialogWidth = screenWidth - 2 * horizontalMargin;
            int bottomMargin = X3ScreenUtils.dipToPx(16, mContext);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.width = dialogWidth;
            params.leftMargin = horizontalMargin;
            params.rightMargin = horizontalMargin;
            params.bottomMargin = bottomMargin;
            // The params are mutated in place and then set again so the view is laid out with the
            // new width and margins.
            bottomSheet.setLayoutParams(params);
            // Clears the container's colour so the margins show as gaps and only the inflated
            // layout's own background is visible.
            bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * 显示弹窗的便捷方法
     */
    public static VivioHandleReportDialog show(
            @NonNull Context context,
            @NonNull VivioSelectReportTypeBean data,
            @Nullable OnHandleReportSelectedListener listener) {

        // 检查activity是否已关闭
        if (context instanceof android.app.Activity) {
            // Returns null for a finishing Activity, so callers must handle null; other context
            // types skip this check.
            android.app.Activity activity = (android.app.Activity) context;
            if (activity.isFinishing()) {
                return null;
            }
        }

        VivioHandleReportDialog dialog = new VivioHandleReportDialog(context, data);
        dialog.setOnHandleReportSelectedListener(listener);
        dialog.show();
        return dialog;
    }
}
