/*
 * A full-screen bottom sheet fragment that lists image classification tasks, or shows an empty
 * state when there are none. newInstance optionally stores a work base id in the fragment
 * arguments. initView binds the views, creates the adapter, reads the arguments and then runs
 * updateUI to toggle between the list and the empty view. setImgClassifyList copies data into a
 * list the fragment owns; it refreshes the screen only once the adapter exists, and otherwise the
 * data is shown when initView runs. initConfig disables outside-touch dismissal and enables swipe
 * and full screen, and onDialogShown forces the sheet to full height and the expanded state,
 * applying it again after layout.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VivioImgClassifyTaskAdapter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.dialog.X3BaseBottomSheetDialogFragment2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class X3VivioImgClassifyTaskDialog extends X3BaseBottomSheetDialogFragment2{
    private static final String TAG = "X3VivioImgClassifyTaskDialog";

    // ==================== 静态参数常量 ====================
    private static final String ARG_WORK_BASE_ID = "arg_work_base_id"; // 工单基础信息ID

    // ImgClassifyList列表 - 存放X3VivioImgClassifyInfoBean对象
    private List<X3VivioImgClassifyInfoBean> imgClassifyList = new ArrayList<>();

    /**
     * Null until initView; setImgClassifyList uses it to tell whether the views are ready for
     * updateUI.
     */
    private X3VivioImgClassifyTaskAdapter mAdapter;

    /**
     * 工单基础信息ID
     */
    private long workBaseId;

    private FrameLayout flClose; // 关闭按钮容器
    private ImageView ivClose; // 关闭按钮图标
    private TextView tvTitle; // 标题
    private RecyclerView rvTaskList; // 任务列表
    private LinearLayout llEmpty; // 空状态

    @Override
    protected void initConfig() {
        super.initConfig();
        // 禁用触摸外部关闭
        setAllowTouchOutsideDismiss(false);
        // 允许滑动关闭
        setAllowSwipeToDismiss(true);
        // 设置全屏高度
        setFullScreen(true);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // 确保全屏高度（在底部弹窗显示后重新应用）
        ensureFullScreenHeight();
        // 设置可拖动
        setDraggableStatus(true);
    }

    /**
     * 确保全屏高度
     * 在布局完成后重新应用全屏设置，确保弹窗占满屏幕
     */
    private void ensureFullScreenHeight() {
        // The dialog is null before creation and after teardown, so nothing is applied then.
        if (getDialog() == null) {
            return;
        }

        // The Material bottom sheet container inside the dialog, whose height and behaviour are
        // changed below.
        View bottomSheet = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet == null) {
            return;
        }

        // 应用全屏高度
        applyFullScreenHeight(bottomSheet);

        // 在布局完成后再次应用，确保生效
        bottomSheet.post(() -> {
            if (getDialog() != null && isAdded()) {
                View bs = getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (bs != null) {
                    applyFullScreenHeight(bs);
                }
            }
        });
    }

    /**
     * 应用全屏高度
     */
    private void applyFullScreenHeight(View bottomSheet) {
        // 设置布局参数为 MATCH_PARENT 以占满屏幕
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Layout params are replaced only when the height is not already MATCH_PARENT.
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomSheet.setLayoutParams(layoutParams);
        }

        // 配置 BottomSheetBehavior 为全屏展开状态
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // 禁用自动适应内容高度
        behavior.setFitToContents(false);
        // 设置展开偏移量为 0，确保可以到达顶部
        behavior.setExpandedOffset(0);
        // 确保处于展开状态
        if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            // Moves to the expanded state only when not already there, so a sheet that is already
            // expanded is not set again.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        // 触发布局更新
        bottomSheet.requestLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_img_classify_task;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

        // 初始化控件
        flClose = view.findViewById(R.id.fl_close);
        ivClose = view.findViewById(R.id.iv_close);
        tvTitle = view.findViewById(R.id.tv_title);
        rvTaskList = view.findViewById(R.id.rv_task_list);
        llEmpty = view.findViewById(R.id.ll_empty);

        //初始化RecyclerView
        setupRecyclerView();

        // 设置关闭按钮点击事件
        flClose.setOnClickListener(v -> dismiss());

        // 解析参数
        parseArguments();

        // 更新UI
        updateUI();
    }


    private void setupRecyclerView() {
        mAdapter = new X3VivioImgClassifyTaskAdapter(mContext);
        rvTaskList.setLayoutManager(new LinearLayoutManager(mContext));
        rvTaskList.setAdapter(mAdapter);
    }

    /**
     * 解析参数
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            workBaseId = args.getLong(ARG_WORK_BASE_ID, 0L);
        }
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Needs the views and adapter from initView; an empty list hides the RecyclerView and
        // shows llEmpty.
        if (X3StringUtils.isListEmpty(imgClassifyList)) {
            // 数据为空，显示空状态
            if (rvTaskList.getVisibility() != View.GONE) {
                rvTaskList.setVisibility(View.GONE);
            }
            if (llEmpty.getVisibility() != View.VISIBLE) {
                llEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            // 有数据，显示列表
            if (rvTaskList.getVisibility() != View.VISIBLE) {
                rvTaskList.setVisibility(View.VISIBLE);
            }
            if (llEmpty.getVisibility() != View.GONE) {
                llEmpty.setVisibility(View.GONE);
            }
            // 更新列表数据
            mAdapter.setData(imgClassifyList);
        }
    }

    /**
     * 设置图片分类任务列表数据
     * @param imgClassifyList ImgClassifyList列表
     */
    public void setImgClassifyList(List<X3VivioImgClassifyInfoBean> imgClassifyList) {
        // A null or empty argument leaves the list empty, and the empty state appears on the next
        // updateUI.
        this.imgClassifyList.clear();
        if (!X3StringUtils.isListEmpty(imgClassifyList)) {
            this.imgClassifyList.addAll(imgClassifyList);
        }

        // Before initView the data is only stored; initView's own updateUI call displays it.
        if (mAdapter != null) {
            updateUI();
        }
    }

    /**
     * 获取图片分类任务列表数据
     * @return ImgClassifyList列表
     */
    public List<X3VivioImgClassifyInfoBean> getImgClassifyList() {
        // Returns a copy, so callers cannot change the list this fragment owns.
        return new ArrayList<>(imgClassifyList);
    }

    /**
     * 设置工单基础信息ID
     * @param workBaseId 工单基础信息ID
     */
    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    /**
     * 获取工单基础信息ID
     * @return 工单基础信息ID
     */
    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * 判断对话框是否正在显示
     * @return 是否正在显示
     */
    public boolean isShowing() {
        // True only while the fragment is attached and its dialog exists and is on screen.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        X3LogUtils.e(TAG, "onDestroyView");
    }

    /**
     * 创建实例（无参数）
     * @return 弹窗实例
     */
    public static X3VivioImgClassifyTaskDialog newInstance() {
        return new X3VivioImgClassifyTaskDialog();
    }

    /**
     * 创建实例（带workBaseId参数）
     * @param workBaseId 工单基础信息ID
     * @return 弹窗实例
     */
    public static X3VivioImgClassifyTaskDialog newInstance(long workBaseId) {
        // Only the id goes into the arguments, which Android restores when it recreates the
        // fragment; the task list is not stored there, so a recreated instance has an empty list.
        X3VivioImgClassifyTaskDialog dialog = new X3VivioImgClassifyTaskDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_WORK_BASE_ID, workBaseId);
        dialog.setArguments(args);
        return dialog;
    }
}
