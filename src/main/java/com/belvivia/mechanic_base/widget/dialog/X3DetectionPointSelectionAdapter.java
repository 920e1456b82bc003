/*
 * A RecyclerView adapter for a searchable list of detection points. Every change to data or
 * keyword rebuilds filteredList from originalList and refreshes the whole list. Binding highlights
 * keyword matches as HTML, shows the check mark from each bean's isSelected, and adjusts padding
 * and divider by position. A click passes through the per-point photo limit check before reaching
 * the listener. Selection is stored on the bean objects themselves, which both lists share.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检测点选择适配器
 * 支持搜索过滤和关键词高亮
 */
public class X3DetectionPointSelectionAdapter extends RecyclerView.Adapter<X3DetectionPointSelectionAdapter.PointViewHolder> {

    private final Context context;
    /**
     * Full data in the order given. filteredList holds the visible subset, and every adapter
     * position indexes filteredList, not this list.
     */
    private final List<X3PointSortImgBean> originalList;
    private final List<X3PointSortImgBean> filteredList;
    /**
     * Always trimmed; empty means no filtering and no highlighting.
     */
    private String currentKeyword = "";

    // 点击监听
    private OnPointClickListener clickListener;

    // 关联状态检查接口
    private AssociationStateChecker associationStateChecker;

    public X3DetectionPointSelectionAdapter(Context context) {
        this.context = context;
        this.originalList = new ArrayList<>();
        this.filteredList = new ArrayList<>();
    }

    /**
     * 设置列表数据
     */
    public void setPointList(List<X3PointSortImgBean> dataList) {
        // Null or empty input leaves the list empty. Re-applying currentKeyword keeps an active
        // search in place when new data arrives.
        originalList.clear();
        if (dataList != null && !dataList.isEmpty()) {
            originalList.addAll(dataList);
        }

        // 应用当前关键词过滤
        applyFilter(currentKeyword);
    }

    /**
     * 获取原始数据列表
     */
    public List<X3PointSortImgBean> getPointList() {
        // The list is new but holds the same bean objects, so changing one affects the adapter.
        return new ArrayList<>(originalList);
    }

    /**
     * 过滤数据
     * @param keyword 搜索关键词
     */
    public void filter(String keyword) {
        // Null becomes empty. After trimming, "  door " filters by "door", and a keyword of only
        // spaces clears the filter.
        if (keyword == null) {
            keyword = "";
        }

        // 保存当前关键词（用于高亮）
        currentKeyword = keyword.trim();

        // 执行过滤
        applyFilter(currentKeyword);
    }

    /**
     * 应用过滤逻辑
     */
    private void applyFilter(String keyword) {
        filteredList.clear();

        // With no keyword every entry, nulls included, is copied. Otherwise only beans with a
        // non-empty name containing the keyword, ignoring case, are kept: "door" matches "Front
        // Door" but not "Hood".
        if (TextUtils.isEmpty(keyword)) {
            // 无关键词，显示全部
            filteredList.addAll(originalList);
        } else {
            // 有关键词，不区分大小写过滤
            String lowerKeyword = keyword.toLowerCase();
            for (X3PointSortImgBean bean : originalList) {
                if (bean != null && !TextUtils.isEmpty(bean.name)) {
                    String lowerName = bean.name.toLowerCase();
                    if (lowerName.contains(lowerKeyword)) {
                        filteredList.add(bean);
                    }
                }
            }
        }

        // A full refresh, since any number of rows may have appeared or gone.
        notifyDataSetChanged();
    }

    /**
     * 清除过滤，显示全部数据
     */
    public void clearFilter() {
        currentKeyword = "";
        applyFilter("");
    }

    /**
     * 获取过滤后的数据量
     */
    public int getFilteredCount() {
        return filteredList.size();
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty() {
        return filteredList.isEmpty();
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.x3_item_detection_point_selection, parent, false);
        return new PointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        // Guards against a position outside filteredList; the row is then left as previously
        // bound.
        if (position < 0 || position >= filteredList.size()) {
            return;
        }

        X3PointSortImgBean itemData = filteredList.get(position);
        if (itemData == null) {
            return;
        }

        // 设置检测点名称（带关键词高亮）
        String pointName = TextUtils.isEmpty(itemData.name) ? "" : itemData.name;
        // Only a non-empty keyword and name take the HTML path; otherwise the plain name is set,
        // which also clears earlier highlight spans on a recycled row.
        if (!TextUtils.isEmpty(currentKeyword) && !TextUtils.isEmpty(pointName)) {
            String htmlText = highlightKeyword(pointName, currentKeyword);
            // The flags argument exists only from API 24; older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvPointName.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvPointName.setText(Html.fromHtml(htmlText));
            }
        } else {
            holder.tvPointName.setText(pointName);
        }

        // 仅在可见性变化时更新选中标记
        int checkVisible = itemData.isSelected ? View.VISIBLE : View.GONE;
        // The check mark comes from the bean's isSelected, which updateSelectedState maintains.
        if (holder.ivCheck.getVisibility() != checkVisible) {
            holder.ivCheck.setVisibility(checkVisible);
        }

        // 第一个item顶部边距为0
        int topPadding = (position == 0) ? 0 : dpToPx(14);
        // Padding is set on every bind because holders are recycled between first and later
        // positions: position 0 gets 0 top padding, others 14 dp.
        holder.llContent.setPadding(
                holder.llContent.getPaddingLeft(),
                topPadding,
                holder.llContent.getPaddingRight(),
                holder.llContent.getPaddingBottom()
        );

        // 最后一个item隐藏分割线
        int dividerVisibility = (position == filteredList.size() - 1) ? View.GONE : View.VISIBLE;
        // Compared against the current filteredList size, so after filtering the last visible row
        // loses its divider.
        if (holder.divider.getVisibility() != dividerVisibility) {
            holder.divider.setVisibility(dividerVisibility);
        }

        // 点击事件
        holder.llContainer.setOnClickListener(v -> {
            // The position is read at click time because rows may have moved since binding.
            // NO_POSITION means a pending layout, and the click is dropped.
            int clickPosition = holder.getAdapterPosition();
            if (clickPosition == RecyclerView.NO_POSITION) {
                return;
            }

            // 检查关联上限
            if (!checkCanAssociate(itemData)) {
                return;
            }

            if (clickListener != null) {
                // itemData is the bean captured at bind time, while the position is the current
                // one.
                clickListener.onPointClick(itemData, clickPosition);
            }
        });
    }

    /**
     * 检查关联上限
     */
    private boolean checkCanAssociate(X3PointSortImgBean pointBean) {
        // Decides whether a click may proceed. A point the current photo already belongs to is
        // always allowed, so it can be unlinked. Otherwise a picCount of 9 or more shows a toast
        // and blocks: picCount 9 is blocked, 8 passes. Without a checker nothing counts as already
        // associated.
        if (pointBean == null) {
            return false;
        }

        // 1. 如果当前图片已经关联到该检测点，直接允许取消关联
        boolean isCurrentlyAssociated = false;
        if (associationStateChecker != null) {
            isCurrentlyAssociated = associationStateChecker.isCurrentPhotoAssociatedTo(pointBean.id);
        }

        if (isCurrentlyAssociated) {
            return true;
        }

        // 2. 检查单个检测点是否已达上限（9张）
        if (pointBean.picCount >= 9) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_detection_point_pic_limit));
            return false;
        }

        return true;
    }

    /**
     * 高亮关键词
     * @param text 原文本
     * @param keyword 关键词
     * @return HTML格式字符串
     */
    private String highlightKeyword(String text, String keyword) {
        // Both strings are compared in lower case, but each slice is taken from the original text,
        // so case is kept. "Rear Door" with "door" gives "Rear <font color='#0077FF'>Door</font>".
        // Every slice is escaped, and the search resumes after each match, so matches never
        // overlap.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }

        String lowerText = text.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();

        StringBuilder result = new StringBuilder();
        int lastIndex = 0;
        int index;

        while ((index = lowerText.indexOf(lowerKeyword, lastIndex)) >= 0) {
            // 添加关键词前的文本
            result.append(escapeHtml(text.substring(lastIndex, index)));

            // 添加高亮的关键词
            result.append("<font color='#0077FF'>");
            result.append(escapeHtml(text.substring(index, index + keyword.length())));
            result.append("</font>");

            lastIndex = index + keyword.length();
        }

        // 添加剩余文本
        if (lastIndex < text.length()) {
            result.append(escapeHtml(text.substring(lastIndex)));
        }

        return result.toString();
    }

    /**
     * 转义HTML特殊字符
     */
    private String escapeHtml(String text) {
        // Ampersand is replaced first so the entities added for < and > are not escaped again.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * 点击事件监听
     */
    public interface OnPointClickListener {
        void onPointClick(X3PointSortImgBean pointBean, int position);
    }

    /**
     * 设置点击监听
     */
    public void setOnPointClickListener(OnPointClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 更新选中状态（基于原始数据）
     * @param pointId 选中的检测点ID，0表示清除所有选中状态
     */
    public void updateSelectedState(long pointId) {
        // Walks originalList so rows hidden by the filter are updated too. At most one bean ends
        // up selected: pointId 5 selects the bean with id 5 and clears every other; 0 clears all.
        // Refreshes only when some flag actually flipped.
        boolean hasChanged = false;

        // 更新所有检测点的选中状态
        for (X3PointSortImgBean bean : originalList) {
            if (bean == null) {
                continue;
            }

            boolean shouldBeSelected = (pointId != 0) && (bean.id == pointId);

            // 只在状态真正改变时才更新
            if (bean.isSelected != shouldBeSelected) {
                bean.isSelected = shouldBeSelected;
                hasChanged = true;
            }
        }

        // 只在有变化时刷新
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有选中状态
     */
    public void clearSelectedState() {
        updateSelectedState(0);
    }

    /**
     * 根据ID查找位置（基于过滤后的列表）
     * @param pointId 检测点ID
     * @return 在filteredList中的位置，未找到返回-1
     */
    public int findPositionById(long pointId) {
        // Ids of 0 or below return -1 at once. The index is within filteredList, so a point hidden
        // by the current filter also gives -1.
        if (pointId <= 0) {
            return -1;
        }

        for (int i = 0; i < filteredList.size(); i++) {
            X3PointSortImgBean bean = filteredList.get(i);
            if (bean != null && bean.id == pointId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel: 14 dp at density 2.75 is 38.5 + 0.5, which gives 39 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * ViewHolder
     */
    static class PointViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContainer;
        LinearLayout llContent;
        TextView tvPointName;
        ImageView ivCheck;
        View divider;

        PointViewHolder(@NonNull View itemView) {
            super(itemView);
            // All five ids must exist in the item layout; onBindViewHolder uses each without a
            // null check.
            llContainer = itemView.findViewById(R.id.ll_item_container);
            llContent = itemView.findViewById(R.id.ll_content);
            tvPointName = itemView.findViewById(R.id.tv_point_name);
            ivCheck = itemView.findViewById(R.id.iv_check);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * 设置关联状态检查器
     */
    public void setAssociationStateChecker(AssociationStateChecker checker) {
        // Consulted by checkCanAssociate on each click; null means no point counts as already
        // associated.
        this.associationStateChecker = checker;
    }

    /**
     * 关联状态检查接口
     */
    public interface AssociationStateChecker {
        /**
         * 检查当前弹窗关联的图片是否已经关联到指定检测点
         * @param pointId 检测点ID
         * @return true表示已关联，取消关联操作应该被允许
         */
        boolean isCurrentPhotoAssociatedTo(long pointId);
    }
}
