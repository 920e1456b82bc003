/*
 * Shows two work-order lists, the working list and the unassigned list, as the two pages of a
 * ViewPager2 inside a bottom sheet, with two TextViews acting as tabs. The constructor stores the
 * activity and data; initView sizes the pager, builds the adapter with per-page empty flags, and
 * routes both tab clicks and page swipes to one tab-styling method. onStart then resizes the sheet
 * container and takes its ViewPagerBottomSheetBehavior. Pages read the list data and the dismiss
 * action from static fields of WorkListFragment, which hold whatever was set last and are cleared
 * in dismiss. A single tap inside a list closes the dialog shortly afterwards.
 */
package com.belvivia.mechanic_base.widget.vivio;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3HomeBottomUnArrangeAdapter;
import com.belvivia.mechanic_base.adapter.main.X3HomeBottomWorkAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.BottomWorkListBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单列表BottomSheetDialog
 * 整合了在制单和待分工两个功能
 * Tab通过点击事件控制，不使用TabLayout
 */
public class X3VivioWorkListDialog extends X3BaseBottomSheetDialog2 {
    private static final String TAG = "X3VivioWorkListDialog";

    /**
     * Kept because FragmentStateAdapter needs a FragmentActivity to host the page fragments.
     */
    private final FragmentActivity mActivity;
    /**
     * May be null; initView then marks both pages as empty, so no page reads list data.
     */
    private final BottomWorkListBean mData;
    /**
     * Filled once per construction with two titles whose order matches pages 0 and 1; only its
     * size is read, in the initView log line.
     */
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Set only in onStart when the sheet container is found, so it is still null during initView
     * and the page callback checks it.
     */
    private ViewPagerBottomSheetBehavior<FrameLayout> mBehavior;

    // 自定义Tab视图
    private TextView tvTabWork;
    /**
     * Looked up in initView; either may be null, which the click and styling code tolerate by
     * skipping that tab.
     */
    private TextView tvTabUnarrange;

    // ViewPager2
    private ViewPager2 vpWorkList;

    // Tab选中/未选中颜色定义
    private static final int TAB_SELECTED_COLOR = android.graphics.Color.parseColor("#313340");
    private static final int TAB_UNSELECTED_COLOR = android.graphics.Color.parseColor("#B1B3BD");

    /**
     * Titles are built here, but views are looked up later in initView.
     */
    public X3VivioWorkListDialog(@NonNull FragmentActivity activity, BottomWorkListBean data) {
        super(activity);
        this.mActivity = activity;
        this.mData = data;
        initTabTitles();
    }

    /**
     * Clearing first means a repeated call leaves exactly two entries instead of four.
     */
    private void initTabTitles() {
        tabTitles.clear();
        tabTitles.add(mContext.getString(R.string.x3_home_bottom_tab_work));
        tabTitles.add(mContext.getString(R.string.x3_home_bottom_tab_un));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_vivio_work_list;
    }

    @Override
    protected boolean getDialogCancel() {
        // 不允许点击外部隐藏BottomSheetDialog
        return false;
    }

    @Override
    protected void initView() {
        // 初始化自定义Tab视图
        tvTabWork = findViewById(R.id.tv_tab_work);
        tvTabUnarrange = findViewById(R.id.tv_tab_unarrange);
        vpWorkList = findViewById(R.id.vp_work_list);

        // 设置 ViewPager2 高度为屏幕的 40%，配合 Behavior 实现拖动展开
        ViewGroup.LayoutParams vpParams = vpWorkList.getLayoutParams();
        int screenHeight = X3ScreenUtils.getScreenHeight(mContext);
        // The pager gets a fixed height of 40% of the screen, truncated by the cast; a 2000 px
        // screen gives 800 px.
        vpParams.height = (int) (screenHeight * 0.4);
        vpWorkList.setLayoutParams(vpParams);

        // 设置WorkListFragment的dismiss回调
        WorkListFragment.setDismissCallback(this::dismiss);

        // 检查数据是否为空
        boolean isWorkEmpty = mData == null || X3StringUtils.isListEmpty(mData.workingList);
        // A non-null bean with a null or empty list still marks only that page as empty.
        boolean isUnArrangeEmpty = mData == null || X3StringUtils.isListEmpty(mData.unArrangeList);

        // 设置ViewPager2适配器
        WorkListFragmentAdapter adapter = new WorkListFragmentAdapter(mActivity, mData, isWorkEmpty, isUnArrangeEmpty);
        // Attaching the adapter leads to createFragment, which calls newInstance and overwrites
        // the shared static data with mData.
        vpWorkList.setAdapter(adapter);

        // 注册页面切换回调，更新Tab样式
        vpWorkList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both arrive here, so tab styling is done in one place
                // rather than in the click handlers.
                updateTabStyle(position);
                // 延迟更新 Behavior 的滚动子视图，确保 RecyclerView 已创建
                if (vpWorkList != null && mBehavior != null) {
                    // Posting defers the behavior update until after the pending layout pass, so
                    // the newly selected page's RecyclerView exists when the behavior looks for
                    // its scrolling child.
                    vpWorkList.post(() -> {
                        if (mBehavior != null) {
                            mBehavior.updateScrollingChild();
                        }
                    });
                }
            }
        });

        // 初始化Tab点击事件
        initTabClickListeners();

        // 默认选中第一个Tab
        updateTabStyle(0);

        // Logged at error level, although it reports normal state.
        X3LogUtils.e(TAG, "initView, tabTitles size: " + tabTitles.size() + 
            ", isWorkEmpty: " + isWorkEmpty + ", isUnArrangeEmpty: " + isUnArrangeEmpty);
    }

    /**
     * 初始化Tab点击事件
     */
    private void initTabClickListeners() {
        // Each tab only changes the pager position; the page-change callback then restyles both
        // tabs.
        if (tvTabWork != null) {
            tvTabWork.setOnClickListener(v -> {
                if (vpWorkList != null) {
                    // Index 0 matches the working-list page built by createFragment; true animates
                    // the scroll.
                    vpWorkList.setCurrentItem(0, true);
                }
            });
        }

        if (tvTabUnarrange != null) {
            tvTabUnarrange.setOnClickListener(v -> {
                if (vpWorkList != null) {
                    vpWorkList.setCurrentItem(1, true);
                }
            });
        }
    }

    /**
     * 更新Tab样式
     * @param selectedIndex 当前选中的Tab索引
     */
    private void updateTabStyle(int selectedIndex) {
        // 更新在制单Tab样式
        updateSingleTabStyle(tvTabWork, selectedIndex == 0);
        // 更新待分工Tab样式
        updateSingleTabStyle(tvTabUnarrange, selectedIndex == 1);
    }

    /**
     * 更新单个Tab的样式
     * @param tabView Tab视图
     * @param isSelected 是否选中
     */
    private void updateSingleTabStyle(@Nullable TextView tabView, boolean isSelected) {
        // A null view is skipped, so a layout without one of the tab ids still works for the other
        // tab.
        if (tabView == null) {
            return;
        }

        if (isSelected) {
            // 选中状态：字体颜色#313340，加粗，带25透明度白色背景圆角
            tabView.setTextColor(TAB_SELECTED_COLOR);
            // Keeps the current typeface family and only adds bold, whereas the unselected branch
            // resets to the default family.
            tabView.setTypeface(tabView.getTypeface(), android.graphics.Typeface.BOLD);
            tabView.setBackgroundResource(R.drawable.x3_common_white_25_bg2);
        } else {
            // 未选中状态：字体颜色#B1B3BD，正常粗细，无背景
            tabView.setTextColor(TAB_UNSELECTED_COLOR);
            tabView.setTypeface(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.NORMAL);
            tabView.setBackground(null);
        }
    }

    /**
     * Runs after initView, each time the dialog starts, so the sheet sizing below is reapplied on
     * every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 找到 BottomSheetDialog 的内部容器，使用 ViewPagerBottomSheetBehavior
        FrameLayout bottomSheet = findViewById(com.belvivia.mechanic_base.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            // 使用自定义的 BottomSheetBehavior 管理对话框
            mBehavior = ViewPagerBottomSheetBehavior.from(bottomSheet);
            mBehavior.setHideable(true);
            // 禁用 COLLAPSED 状态，只允许完全展开或隐藏
            mBehavior.setSkipCollapsed(true);

            // 设置 BottomSheet 的宽度，左右各留出16dp的间距
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int marginDp = 16;
            int marginPx = X3ScreenUtils.dipToPx(marginDp, mContext);
            // The width leaves equal side margins; on a 1080 px screen where 16 dp is 48 px, width
            // = 1080 - 96 = 984 px.
            int width = screenWidth - (marginPx * 2);
            int bottomMarginDp = 16;
            int bottomMarginPx = X3ScreenUtils.dipToPx(bottomMarginDp, mContext);
            
            // 对于 CoordinatorLayout，使用 CoordinatorLayout.LayoutParams
            CoordinatorLayout.LayoutParams clp = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            clp.width = width;
            // 设置左右margin
            clp.leftMargin = marginPx;
            clp.rightMargin = marginPx;
            // 设置底部margin
            clp.bottomMargin = bottomMarginPx;
            bottomSheet.setLayoutParams(clp);

            // 禁止 BottomSheet 自身变暗（由外层容器统一处理背景）
            bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * ViewPager2适配器
     */
    private static class WorkListFragmentAdapter extends FragmentStateAdapter {
        /**
         * Empty flags are computed once in initView and passed to each page; the data itself is
         * forwarded to the static field.
         */
        private final BottomWorkListBean data;
        private final boolean isWorkEmpty;
        private final boolean isUnArrangeEmpty;

        WorkListFragmentAdapter(@NonNull FragmentActivity fragmentActivity, 
                               BottomWorkListBean data, 
                               boolean isWorkEmpty, 
                               boolean isUnArrangeEmpty) {
            super(fragmentActivity);
            this.data = data;
            this.isWorkEmpty = isWorkEmpty;
            this.isUnArrangeEmpty = isUnArrangeEmpty;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Any position other than 0 yields the unassigned page; getItemCount keeps positions
            // to 0 and 1.
            if (position == 0) {
                // Each call overwrites the shared static data with the same bean, so both pages
                // see one data set.
                return WorkListFragment.newInstance(0, data, isWorkEmpty);  // 在制单
            } else {
                return WorkListFragment.newInstance(1, data, isUnArrangeEmpty);  // 待分工
            }
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the two tab views and the two indexes used in the click
            // handlers.
            return 2;  // 只有2个Tab
        }
    }

    /**
     * 列表Fragment
     */
    public static class WorkListFragment extends Fragment {
        /**
         * Only the page type and empty flag travel in the arguments; the lists themselves go
         * through the static field.
         */
        private static final String ARG_TYPE = "type";
        private static final String ARG_IS_EMPTY = "is_empty";
        /**
         * Set in newInstance, read in onCreateView and cleared on dismiss; a page whose view is
         * created after clearing finds null and shows an empty RecyclerView.
         */
        private static BottomWorkListBean sData;
        /**
         * Read when a tap's delayed close runs, so clearing it on dismiss turns pending closes
         * into no-ops.
         */
        private static Runnable sDismissCallback;

        /**
         * 设置dismiss回调
         */
        public static void setDismissCallback(Runnable callback) {
            sDismissCallback = callback;
        }

        /**
         * 清理静态引用，防止内存泄漏
         */
        public static void clearStaticReferences() {
            sData = null;
            sDismissCallback = null;
        }

        /**
         * Type 0 selects the working list; every other value is treated as the unassigned list in
         * onCreateView.
         */
        public static WorkListFragment newInstance(int type, BottomWorkListBean data, boolean isEmpty) {
            sData = data;
            WorkListFragment fragment = new WorkListFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_TYPE, type);
            args.putBoolean(ARG_IS_EMPTY, isEmpty);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Bundle args = getArguments();
            int type = args != null ? args.getInt(ARG_TYPE, 0) : 0;
            // With no arguments isEmpty is false, but with arguments lacking the key it defaults
            // to true and the empty view is shown.
            boolean isEmpty = args != null && args.getBoolean(ARG_IS_EMPTY, true);

            Context context = requireContext();

            // 如果列表为空，显示空页面
            if (isEmpty) {
                // The empty view replaces the RecyclerView entirely, so no touch listener or
                // adapter is attached on this page.
                return createEmptyView(context);
            }

            RecyclerView recyclerView = new RecyclerView(context);
            // 使用 match_parent 填满 ViewPager2
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // Disabling overscroll removes the edge glow at the list ends.
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // 添加点击事件监听器，单击时隐藏dialog
            addItemClickDismissListener(recyclerView);

            if (type == 0) {
                // 在制单
                X3HomeBottomWorkAdapter workAdapter = new X3HomeBottomWorkAdapter(context);
                recyclerView.setAdapter(workAdapter);
                // The list may be null even when isEmpty is false, for example after the static
                // data was cleared; the adapter then stays empty.
                if (sData != null && sData.workingList != null) {
                    workAdapter.changeBottomList(sData.workingList);
                }
            } else {
                // 待分工
                X3HomeBottomUnArrangeAdapter unArrangeAdapter = new X3HomeBottomUnArrangeAdapter(context);
                recyclerView.setAdapter(unArrangeAdapter);
                if (sData != null && sData.unArrangeList != null) {
                    unArrangeAdapter.changeBottomList(sData.unArrangeList);
                }
            }

            return recyclerView;
        }

        /**
         * 为RecyclerView添加点击事件监听器，单击时隐藏dialog
         */
        private void addItemClickDismissListener(RecyclerView recyclerView) {
            // Detects single taps only; scrolls and flings produce no onSingleTapUp, so dragging
            // the list does not close the dialog.
            GestureDetector gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (sDismissCallback != null) {
                            // 单击后延迟关闭dialog
                            recyclerView.postDelayed(() -> {
                                if (sDismissCallback != null) {
                                    sDismissCallback.run();
                                }
                            }, 150);
                        }
                        return false; // 返回false，不消费事件，让RecyclerView正常处理
                    }
                });

            // onInterceptTouchEvent sees each event of a gesture while it returns false, so the
            // detector receives both down and up and can recognise the tap.
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // 将事件传递给GestureDetector处理
                    gestureDetector.onTouchEvent(e);
                    // 返回false，不拦截事件，让RecyclerView正常处理
                    return false;
                }
            });
        }

        /**
         * 创建空页面视图
         * @param context 上下文
         * @return 空页面视图
         */
        private View createEmptyView(Context context) {
            // Built in code and centered in a full-size vertical layout: a 100 dp icon, then a 14
            // sp message 16 dp below it.
            LinearLayout emptyLayout = new LinearLayout(context);
            emptyLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyLayout.setOrientation(LinearLayout.VERTICAL);
            emptyLayout.setGravity(android.view.Gravity.CENTER);

            // 添加空页面图标
            ImageView emptyIcon = new ImageView(context);
            emptyIcon.setImageResource(R.mipmap.x3_parts_oil_annalyze_empty);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    X3ScreenUtils.dipToPx(100, context),
                    X3ScreenUtils.dipToPx(100, context));
            emptyIcon.setLayoutParams(iconParams);
            emptyLayout.addView(emptyIcon);

            // 添加暂无要选择的工单文字
            TextView emptyText = new TextView(context);
            // The message comes from the X3StringUtils singleton rather than from the given
            // context.
            emptyText.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_home_no_select));
            emptyText.setTextColor(context.getResources().getColor(R.color.bg_B1B3BD));
            emptyText.setTextSize(14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = X3ScreenUtils.dipToPx(16, context);
            emptyText.setLayoutParams(textParams);
            emptyLayout.addView(emptyText);

            return emptyLayout;
        }

        @Override
        public void onDestroyView() {
            // Static fields are left alone here so the other page, and a page recreated by the
            // pager, can still read them.
            super.onDestroyView();
            // 注意：这里不清理静态变量，只在dialog dismiss时清理
        }
    }

    /**
     * 重写dismiss方法，在对话框关闭时清理静态引用
     */
    @Override
    public void dismiss() {
        // Detaching the adapter before the dialog closes removes the page fragments from the
        // activity's fragment manager.
        if (vpWorkList != null) {
            // 解绑适配器，移除已添加到Activity中的页面Fragment
            vpWorkList.setAdapter(null);
        }
        // Static references are cleared only after dismissal, so any tap close still pending then
        // finds a null callback and does nothing.
        super.dismiss();
        // 清理WorkListFragment的静态引用
        WorkListFragment.clearStaticReferences();
    }

    /**
     * 静态方法，用于快速显示Dialog
     * @param activity FragmentActivity
     * @param data 工单数据
     * @return 创建的Dialog实例，如果显示失败则返回null
     */
    public static X3VivioWorkListDialog show(FragmentActivity activity, BottomWorkListBean data) {
        // Returns null without showing anything when the activity is absent or finishing; callers
        // must handle that result.
        if (activity == null || activity.isFinishing()) {
            X3LogUtils.e(TAG, "show: activity is null or finishing");
            return null;
        }

        X3VivioWorkListDialog dialog = new X3VivioWorkListDialog(activity, data);
        dialog.show();
        return dialog;
    }
}
