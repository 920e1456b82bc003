/*
 * Shows a bottom sheet that lists report types, builds one row per bean in the supplied list, and
 * passes the chosen bean to an OnReportTypeSelectedListener. initView builds the rows and sets up
 * the confirm button. Clicking a row stores its index in mSelectedPosition, repaints every cached
 * row and enables confirm. On confirm, a bean with a non-empty append report list first opens
 * VivioHandleReportDialog and reports after that dialog's choice; any other bean is reported at
 * once. onStart narrows the sheet and gives it side and bottom margins, and the static show helper
 * builds, wires and shows the dialog in one call.
 */
package com.belvivia.mechanic_base.widget.vivio;

import android.app.Activity;
import android.content.Context;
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
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivio选择报告类型弹窗
 * 用于选择报告的类型（如：检测报告、施工报告等）
 *
 * 使用方式：
 * <pre>
 * // 准备数据
 * List<VivioSelectReportTypeBean> dataList = new ArrayList<>();
 * // ... 添加数据
 *
 * // 创建并显示弹窗
 * VivioSelectReportTypeDialog dialog = new VivioSelectReportTypeDialog(context, dataList);
 * dialog.setOnReportTypeSelectedListener(new OnReportTypeSelectedListener() {
 *     {@literal @}Override
 *     public void onReportTypeSelected(VivioSelectReportTypeBean selectedBean) {
 *         // 处理选中的数据
 *     }
 * });
 * dialog.show();
 *
 * // 或一行代码显示
 * VivioSelectReportTypeDialog.show(context, dataList, listener);
 * </pre>
 */
public class VivioSelectReportTypeDialog extends X3BaseBottomSheetDialog2 {

    /**
     * Log tag used by the static show helper when it refuses to open the dialog.
     */
    private static final String TAG = "VivioSelectReportTypeDialog";

    /**
     * 类型关键词常量
     */
    private static final String TYPE_DETECTION_KEYWORD = "检测";
    /**
     * Substring keywords matched against a bean's type name in getIconResId; the detection keyword
     * is tested first, so a name containing both gets the detection icon.
     */
    private static final String TYPE_WORK_KEYWORD = "施工";

    /**
     * 数据列表
     */
    private final List<VivioSelectReportTypeBean> mDataList;

    /**
     * 列表项View缓存（索引-View映射，用于快速更新选中状态）
     */
    private final List<View> mItemViews = new ArrayList<>();

    /**
     * 当前选中的位置（-1表示未选中）
     */
    private int mSelectedPosition = -1;

    /**
     * 报告类型选中监听器
     */
    private OnReportTypeSelectedListener mListener;

    // UI组件
    private LinearLayout llReportTypeContainer;
    /**
     * Confirm button; initConfirmButton greys it out and disables it, and the first row selection
     * enables it, after which nothing in this class disables it again.
     */
    private RoundTextView tvConfirm;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param dataList 数据列表
     */
    public VivioSelectReportTypeDialog(@NonNull Context context, @NonNull List<VivioSelectReportTypeBean> dataList) {
        super(context);
        // The list is kept by reference, so the append list replacement done on confirm acts on
        // the caller's own beans.
        this.mDataList = dataList;
    }

    /**
     * 设置报告类型选中监听器
     *
     * @param listener 监听器
     * @return 当前对象，支持链式调用
     */
    public VivioSelectReportTypeDialog setOnReportTypeSelectedListener(OnReportTypeSelectedListener listener) {
        // A null listener is accepted, and every callback site checks for null before calling it;
        // returning this lets the call be chained after construction.
        this.mListener = listener;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_select_report_type;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        llReportTypeContainer = findViewById(R.id.ll_report_type_container);
        tvConfirm = findViewById(R.id.tv_confirm);

        // Rows are built before the confirm button is set up, and each helper returns early if its
        // view lookup came back null.
        initReportTypeItems();
        initConfirmButton();
    }

    /**
     * 初始化报告类型列表项
     */
    private void initReportTypeItems() {
        // With no container or an empty list, no row is inflated, so nothing can ever enable the
        // confirm button.
        if (llReportTypeContainer == null || X3StringUtils.isListEmpty(mDataList)) {
            return;
        }

        // Clearing the container and the cache together keeps them the same length if rows are
        // rebuilt, which the index check in onItemSelected relies on.
        llReportTypeContainer.removeAllViews();
        mItemViews.clear();

        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (int i = 0; i < mDataList.size(); i++) {
            // Effectively final copy of i for the click lambda, which cannot capture the changing
            // loop variable.
            final int position = i;
            VivioSelectReportTypeBean item = mDataList.get(i);

            // 使用专用的布局文件
            View itemView = inflater.inflate(
                    R.layout.x3_item_vivio_select_report_type,
                    llReportTypeContainer,
                    false);

            ImageView ivIcon = itemView.findViewById(R.id.iv_report_icon);
            TextView tvName = itemView.findViewById(R.id.tv_report_name);

            // 设置报告类型图标（根据类型名称设置不同图标）
            int iconResId = getIconResId(item);
            ivIcon.setImageResource(iconResId);

            // 设置报告类型名称
            tvName.setText(item.getTypeName());

            // 设置不同的上边距（第二个item开始有上边距）
            if (i > 0) {
                // Inflating with the container as parent but without attaching gives the row
                // LinearLayout.LayoutParams, which is why this cast holds; row 0 keeps its layout
                // margin and every later row gets a 12 dp gap above it.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                params.topMargin = X3ScreenUtils.dipToPx(12, mContext);  // 12dp上边距
                itemView.setLayoutParams(params);
            }

            // 设置点击事件（整个item可点击）
            itemView.setOnClickListener(v -> onItemSelected(position));

            // The view and its cache entry are added in the same pass, so index i in mItemViews
            // always matches bean i in mDataList.
            llReportTypeContainer.addView(itemView);
            mItemViews.add(itemView);
        }
    }

    /**
     * 根据类型名称获取图标资源ID
     *
     * @param item 报告类型Bean
     * @return 图标资源ID
     */
    private int getIconResId(VivioSelectReportTypeBean item) {
        String typeName = item.getTypeName();
        // A null name gets the work icon, and so does any name that contains neither keyword, for
        // example a name with only the work keyword or with no keyword at all.
        if (typeName == null) return R.mipmap.x3_selecte_work_type;
        
        if (typeName.contains(TYPE_DETECTION_KEYWORD)) {
            return R.mipmap.x3_selecte_detection_type;
        } else if (typeName.contains(TYPE_WORK_KEYWORD)) {
            return R.mipmap.x3_selecte_work_type;
        }
        return R.mipmap.x3_selecte_work_type;
    }

    /**
     * 列表项选中事件
     *
     * @param position 选中的位置
     */
    private void onItemSelected(int position) {
        // Receives the clicked row's index. Indices outside the cache are ignored, and clicking
        // the already selected row returns early, so a row cannot be deselected.
        if (position < 0 || position >= mItemViews.size()) {
            return;
        }

        // 如果已选中相同项，不重复处理
        if (mSelectedPosition == position) {
            return;
        }

        // 更新选中位置
        mSelectedPosition = position;

        // 更新所有item的外观状态
        for (int i = 0; i < mItemViews.size(); i++) {
            // Every row is repainted, not just the old and new ones, so from the first click on
            // all rows show the selected or normal look; before any click, rows keep whatever the
            // item layout defines.
            updateItemState(mItemViews.get(i), i == mSelectedPosition);
        }

        // 更新确认按钮状态
        updateConfirmButtonState(true);
    }

    /**
     * 更新列表项状态（根据选中状态切换外观）
     * - 选中时：选中背景 + iv_radio_indicator 显示选中图标
     * - 未选中时：普通背景 + iv_radio_indicator 显示未选中图标
     *
     * @param itemView   列表项View
     * @param isSelected 是否选中
     */
    private void updateItemState(View itemView, boolean isSelected) {
        if (itemView == null) {
            return;
        }

        // The radio indicator is optional in the row layout, and the background is still swapped
        // when it is missing.
        ImageView ivRadio = itemView.findViewById(R.id.iv_radio_indicator);
        if (isSelected) {
            // 选中状态：选中背景 + 选中单选图标
            itemView.setBackgroundResource(R.drawable.x3_report_type_item_selected_bg);
            if (ivRadio != null) {
                ivRadio.setImageResource(R.mipmap.x3_black_circle_selected);
            }
        } else {
            // 未选中状态：普通背景 + 未选中单选图标
            itemView.setBackgroundResource(R.drawable.x3_report_type_item_normal_bg);
            if (ivRadio != null) {
                ivRadio.setImageResource(R.mipmap.x3_circel_grey_normal);
            }
        }
    }

    /**
     * 初始化确认按钮（默认灰色不可点击状态）
     */
    private void initConfirmButton() {
        // Without the button there is nothing to enable or click, so the rest of the setup is
        // skipped.
        if (tvConfirm == null) {
            return;
        }

        // 默认不可点击状态
        updateConfirmButtonState(false);

        // 设置确认按钮点击事件
        tvConfirm.setOnClickListener(v -> {
            // A second guard beside the disabled state: with nothing chosen, mSelectedPosition is
            // -1 and the click does nothing.
            if (mSelectedPosition < 0 || mSelectedPosition >= mDataList.size()) {
                return;
            }
            // The bean fetched here is the same object that reaches the listener in every branch
            // below.
            VivioSelectReportTypeBean selectedBean = mDataList.get(mSelectedPosition);

            // 检查该报告类型是否有附属报告列表
            if (!X3StringUtils.isListEmpty(selectedBean.getAppendReportList())) {
                // 有附属报告列表，显示处理弹窗
                VivioHandleReportDialog.show(mContext, selectedBean, new VivioHandleReportDialog.OnHandleReportSelectedListener() {
                    @Override
                    public void onNewReportSelected() {
                        // 选择"新建报告"，回调VivioSelectReportTypeDialog的选中事件
                        dismiss();
                        if (mListener != null) {
                            mListener.onReportTypeSelected(selectedBean);
                        }
                    }

                    @Override
                    public void onAppendReportSelected(VivioSelectReportTypeBean.AppendReportBean appendReportBean) {
                        // 将选中的AppendReport包装成AppendReportList，覆盖更新selectedBean
                        List<VivioSelectReportTypeBean.AppendReportBean> singleList = new ArrayList<>();
                        // The bean's append list is replaced by a one-element list holding only
                        // the chosen entry; because this object is stored in mDataList, the
                        // caller's list sees the change, so a bean with three append reports
                        // leaves with only the picked one.
                        singleList.add(appendReportBean);
                        selectedBean.setAppendReportList(singleList);

                        // In both choices from the handle dialog, this dialog is dismissed before
                        // the listener runs.
                        dismiss();
                        if (mListener != null) {
                            mListener.onReportTypeSelected(selectedBean);
                        }
                    }

                    // Going back from the handle dialog leaves this dialog open with its
                    // selection, so the user can pick another row or confirm again.
                    @Override
                    public void onBack() {
                        // 点击返回，什么都不做
                    }
                });
            } else {
                // 没有附属报告列表，直接回调
                if (mListener != null) {
                    // With no append reports, the listener runs first and the dialog is dismissed
                    // afterwards, the reverse of the order in the handle dialog paths.
                    mListener.onReportTypeSelected(selectedBean);
                }
                dismiss();
            }
        });
    }

    /**
     * 更新确认按钮状态
     * - 默认不可点击：背景色 bg_E6E6EB，文字色 bg_B1B3BD
     * - 可点击状态：背景色 bg_313340，文字色 white
     *
     * @param enabled 是否可点击
     */
    private void updateConfirmButtonState(boolean enabled) {
        if (tvConfirm == null) {
            return;
        }

        // Enabling and recoloring always happen together here, so the button's look tracks whether
        // it accepts clicks.
        tvConfirm.setEnabled(enabled);
        if (enabled) {
            // 可点击状态：背景色 bg_313340，文字色 white
            tvConfirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_313340));
            tvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            // 不可点击状态：背景色 bg_E6E6EB，文字色 bg_B1B3BD
            tvConfirm.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_E6E6EB));
            tvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
        }
    }

    /**
     * 在onStart中进行BottomSheet行为配置
     */
    @Override
    protected void onStart() {
        // If the design_bottom_sheet container is not found, the sheet keeps its default size and
        // behavior.
        super.onStart();

        // 配置BottomSheet行为：可隐藏并跳过折叠状态
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewPagerBottomSheetBehavior<FrameLayout> behavior =
                    ViewPagerBottomSheetBehavior.from(bottomSheet);
            // Hideable with the collapsed state skipped means the sheet moves only between
            // expanded and hidden, with no half-open stop.
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);

            // 设置弹窗宽度为屏幕宽度减去两侧边距16dp
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int marginHorizontal = X3ScreenUtils.dipToPx(16, mContext);  // 左右各16dp边距
            // Example: if the screen is 1080 px wide and 16 dp converts to 48 px, the width is
            // 1080 - 96 = 984 px, leaving 48 px on each side.
            int dialogWidth = screenWidth - marginHorizontal * 2;

            // 底部边距16dp
            int marginBottom = X3ScreenUtils.dipToPx(16, mContext);

            // Width and margins are written into the container's existing layout params and set
            // back so they take effect, and the container's own background is cleared to
            // transparent.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            params.width = dialogWidth;
            params.leftMargin = marginHorizontal;
            params.rightMargin = marginHorizontal;
            params.bottomMargin = marginBottom;
            bottomSheet.setLayoutParams(params);
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 显示弹窗（静态工具方法）
     *
     * @param context  上下文
     * @param dataList 数据列表
     * @param listener 监听器
     * @return VivioSelectReportTypeDialog 实例，可用于后续操作
     */
    public static VivioSelectReportTypeDialog show(@NonNull Context context,
                                                   @NonNull List<VivioSelectReportTypeBean> dataList,
                                                   @Nullable OnReportTypeSelectedListener listener) {
        // 校验context
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            // Only an Activity context is checked for finishing; other contexts go straight to the
            // list check. Either failure logs and returns null instead of a dialog, so callers
            // must handle a null result.
            X3LogUtils.e(TAG, "show: activity is finishing");
            return null;
        }

        // 校验data
        if (X3StringUtils.isListEmpty(dataList)) {
            X3LogUtils.e(TAG, "show: dataList is empty");
            return null;
        }

        VivioSelectReportTypeDialog dialog = new VivioSelectReportTypeDialog(context, dataList);
        // The listener is attached before show, so no confirm can happen without it.
        dialog.setOnReportTypeSelectedListener(listener);
        dialog.show();
        return dialog;
    }

    /**
     * 报告类型选中监听器
     */
    public interface OnReportTypeSelectedListener {

        /**
         * 用户选中报告类型后调用
         *
         * @param selectedBean 选中的数据
         */
        void onReportTypeSelected(VivioSelectReportTypeBean selectedBean);
    }
}
