/*
 * Shows a list of vehicle entries with an optional trailing "view all" footer row in a
 * RecyclerView. Data enters through setData, and getItemCount and getItemViewType add the footer
 * as one extra slot after the last entry. Each entry shows a brand icon, a plate number whose em
 * tags become colored HTML, brand and style with a relative time, and a numbered list of services.
 * Lists longer than three services start collapsed. The collapse is measured from the text layout
 * just before drawing, and the expand flag is stored on each bean so it survives view recycling.
 * Clicks on entries and on the footer go to one optional listener.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Vivio - 到店
 * <p>
 * 功能：
 * 1. 展示「到店车辆」列表
 * 2. 每项展示车牌号、车型(时间)、服务名称（超过 3 条时可展开/收起）
 * 3. 点击单条回调
 * 4. 底部「查看全部」，文本可通过资源 ID 设置，点击回调
 */
public class X3VivioArrivedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 每个 item 的 ViewType
     */
    private static final int VIEW_TYPE_ITEM = 0;
    /**
     * Returned only for the slot right after the last entry, and only while showFooter is on.
     */
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * 上下文
     */
    private final Context mContext;
    /**
     * 数据源
     */
    private final List<HomeBodyItemBean.ListBean> mList = new ArrayList<>();
    /**
     * 是否显示底部「查看全部」
     */
    private boolean showFooter = false;
    /**
     * 底部文本资源 ID
     */
    private int footerTextResId = R.string.vivio_section_view_all_arrived;
    /**
     * 底部分割线是否显示
     */
    private boolean showFooterDivider = true;
    /**
     * 收起状态下展示的服务条数
     */
    private static final int DEFAULT_VISIBLE_SERVICE_COUNT = 3;

    /**
     * 点击回调
     */
    private OnItemClickListener onItemClickListener;

    /**
     * The context is used for inflating rows, loading images, screen density, relative time
     * formatting and string lookup.
     */
    public X3VivioArrivedAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置底部文本资源 ID
     *
     * @param resId 资源 ID
     */
    public void setFooterTextResId(int resId) {
        // No refresh is triggered here, so a footer that is already bound keeps its old text until
        // it is bound again.
        this.footerTextResId = resId;
    }

    /**
     * 底部分割线是否显示
     *
     * @param show 是否显示
     */
    public void setShowFooterDivider(boolean show) {
        // This also triggers no refresh, so the change shows on the next footer bind.
        this.showFooterDivider = show;
    }

    /**
     * 设置数据源
     *
     * @param list 到店车辆列表
     */
    public void setData(List<HomeBodyItemBean.ListBean> list) {
        // Copies the element references into the adapter's own list, so later adds or removes on
        // the caller's list are not seen. The elements themselves are shared, and isServiceExpand
        // is written to them. A null list leaves the adapter empty.
        mList.clear();
        if (null != list) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否展示底部「查看全部」
     *
     * @param show 是否展示底部「查看全部」
     */
    public void setShowFooter(boolean show) {
        // The guard skips a full refresh when the flag is unchanged.
        if (showFooter != show) {
            showFooter = show;
            notifyDataSetChanged();
        }
    }

    /**
     * 点击回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 entries and the footer on, the count is 5, positions 0 to 3 are entries
        // and position 4 is the footer.
        if (showFooter && position == mList.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // 创建底部「查看全部」View
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_arrived_footer, parent, false);
            return new FooterViewHolder(view);
        }
        // 创建 Item View
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_arrived_vehicle, parent, false);
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class, which always matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof VehicleViewHolder) {
            bindVehicleViewHolder((VehicleViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        }
    }

    /**
     * 绑定 Item View
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    private void bindVehicleViewHolder(@NonNull VehicleViewHolder holder, int position) {
        // This guards against an index outside the data list.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        
        final HomeBodyItemBean.ListBean item = mList.get(position);
        
        // 第一项使用较小的 paddingTop，其他项使用正常 paddingTop
        int paddingTop;
        // Recycled holders keep old padding, so the padding is set on every bind. At a density of
        // 2.0 the first row gets 16 px and the others get 32 px.
        if (position == 0) {
            paddingTop = dpToPx(8); // 第一项：8dp
        } else {
            paddingTop = dpToPx(16); // 其他项：16dp
        }
        holder.itemView.setPadding(
                holder.itemView.getPaddingLeft(),
                paddingTop,
                holder.itemView.getPaddingRight(),
                holder.itemView.getPaddingBottom()
        );

        // 车辆品牌 Icon
        X3GlideNewUtils.loadNormalImage(mContext,
                X3StringUtils.getImageUrl(item.carBrandResourceUrl),
                holder.ivCarBrand,
                R.mipmap.x3_car_icon_no);

        // 车牌号，处理高亮标签 <em>
        String carNum = item.carNum;
        // replaceAll takes a regex, and these tags contain no special characters. For example
        // "A<em>12</em>" becomes "A<font color='#0077FF'>12</font>", and Html.fromHtml turns that
        // into colored text.
        if (!X3StringUtils.isEmpty(carNum)) {
            carNum = carNum.replaceAll("<em>", "<font color='#0077FF'>");
            carNum = carNum.replaceAll("</em>", "</font>");
            holder.tvCarNum.setText(Html.fromHtml(carNum, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tvCarNum.setText("－");
        }

        // 车型(到店时间)，时间显示为相对时间
        String brand = X3StringUtils.isEmpty(item.carBrandName) ? "－" : item.carBrandName;
        String series = X3StringUtils.isEmpty(item.carStyleName) ? "" : item.carStyleName;
        // The brand falls back to a dash, but the style falls back to empty. That leaves a double
        // space before the parenthesis, for example "X  (time)".
        String carType = brand + " " + series;
        // Turns the mgtCreate value into relative wording through X3DateUtils, using the context
        // for its strings.
        String relativeTime = X3DateUtils.HomeRelativeTime(item.mgtCreate, mContext);
        String carTypeTime = carType + " (" + relativeTime + ")";
        holder.tvCarType.setText(carTypeTime);

        // 服务名称（超过 3 条时可展开/收起）
        bindServiceList(holder, item);

        // 列表项点击
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so a listener set after binding still applies.
            // With no listener the click does nothing.
            if (null != onItemClickListener) {
                onItemClickListener.onItemClick(item, position);
            }
        });
    }

    /**
     * 绑定服务列表,处理多行显示和展开/收起逻辑
     */
    private void bindServiceList(@NonNull VehicleViewHolder holder, @NonNull HomeBodyItemBean.ListBean item) {
        List<String> serviceNameList = item.serviceNameList;
        
        // 构建服务名称拼接字符串（带序号）
        StringBuilder fullTextBuilder = new StringBuilder();
        // Entries are joined with a single newline and no trailing newline, which is the layout
        // getEndIndexOfNthItem counts on. Each entry is prefixed with its 1-based number,
        // formatted by X3StringUtils.formatInteger.
        if (!X3StringUtils.isListEmpty(serviceNameList)) {
            for (int i = 0; i < serviceNameList.size(); i++) {
                if (i > 0) {
                    fullTextBuilder.append('\n');
                }
                fullTextBuilder
                        .append(X3StringUtils.formatInteger(i + 1))
                        .append(". ")
                        .append(serviceNameList.get(i));
            }
        }
        final String fullText = fullTextBuilder.toString();
        final int totalServiceCount = X3StringUtils.isListEmpty(serviceNameList) ? 0 : serviceNameList.size();

        // Only lists longer than three get the toggle. With 5 services, remainingCount is 2 and
        // the badge reads "+2".
        if (totalServiceCount > DEFAULT_VISIBLE_SERVICE_COUNT) {
            int remainingCount = totalServiceCount - DEFAULT_VISIBLE_SERVICE_COUNT;

            // 显示展开/收起按钮
            if (View.VISIBLE != holder.llExpandCollapse.getVisibility()) {
                holder.llExpandCollapse.setVisibility(View.VISIBLE);
            }

            // 初始状态根据 isServiceExpand 设置
            if (item.isServiceExpand) {
                // 展开状态：显示完整文本
                holder.tvServiceName.setText(fullText);
                // A recycled view may still carry a collapsed line limit and an ellipsis, so both
                // are cleared.
                holder.tvServiceName.setMaxLines(Integer.MAX_VALUE);
                holder.tvServiceName.setEllipsize(null);
                holder.tvExpandCount.setVisibility(View.GONE);
                holder.ivExpandArrow.setImageResource(R.mipmap.x3_back_up);
            } else {
                // 收起状态：显示前 3 条（按换行计算）
                applyCollapseToNItems(holder.tvServiceName, fullText, DEFAULT_VISIBLE_SERVICE_COUNT);
                // In the collapsed state the badge shows how many entries are hidden.
                holder.tvExpandCount.setVisibility(View.VISIBLE);
                holder.tvExpandCount.setText("+" + remainingCount);
                holder.ivExpandArrow.setImageResource(R.mipmap.x3_back_down);
            }

            // 点击展开/收起
            holder.llExpandCollapse.setOnClickListener(v -> {
                // Flips the flag on the bean itself, so a later rebind of this item restores the
                // same state. The branch below repeats the bind-time rendering for the new state.
                item.isServiceExpand = !item.isServiceExpand;
                if (item.isServiceExpand) {
                    // 展开：显示完整文本
                    holder.tvServiceName.setText(fullText);
                    holder.tvServiceName.setMaxLines(Integer.MAX_VALUE);
                    holder.tvServiceName.setEllipsize(null);
                    holder.tvExpandCount.setVisibility(View.GONE);
                    holder.ivExpandArrow.setImageResource(R.mipmap.x3_back_up);
                } else {
                    // 收起：显示前 3 条（按换行计算）
                    applyCollapseToNItems(holder.tvServiceName, fullText, DEFAULT_VISIBLE_SERVICE_COUNT);
                    holder.tvExpandCount.setVisibility(View.VISIBLE);
                    holder.tvExpandCount.setText("+" + remainingCount);
                    holder.ivExpandArrow.setImageResource(R.mipmap.x3_back_down);
                }
            });
        } else {
            // 不超过 3 条，隐藏展开/收起按钮
            if (View.GONE != holder.llExpandCollapse.getVisibility()) {
                // Three or fewer services are always shown in full, with no toggle.
                holder.llExpandCollapse.setVisibility(View.GONE);
            }
            if (totalServiceCount == 0) {
                // An empty or null service list shows the "no service" string instead of blank
                // text.
                holder.tvServiceName.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_order_no_service));
            } else {
                holder.tvServiceName.setText(fullText);
            }
            // 不超过 3 条时完整显示，不限制行数
            holder.tvServiceName.setMaxLines(Integer.MAX_VALUE);
            // This clears a line limit or ellipsis left over from a collapsed bind of a recycled
            // view.
            holder.tvServiceName.setEllipsize(null);
        }
    }

    /**
     * 应用收起状态到 TextView（按换行显示 N 条）
     *
     * @param tv      TextView
     * @param fullText 完整文本
     * @param n       要显示的条数
     */
    private void applyCollapseToNItems(final TextView tv, final CharSequence fullText, final int n) {
        // The full text is set with no limits first, so the layout computes a line for every
        // character. The limit is applied afterwards, once that layout exists.
        tv.setText(fullText);
        tv.setEllipsize(null);
        tv.setMaxLines(Integer.MAX_VALUE);
        final ViewTreeObserver vto = tv.getViewTreeObserver();
        // The pre-draw callback runs before the next frame, after measurement, when tv.getLayout()
        // reflects the current width.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener is removed first so it runs only once. The alive check avoids
                // calling a stale observer.
                if (obs.isAlive()) {
                    obs.removeOnPreDrawListener(this);
                }
                Layout layout = tv.getLayout();
                // With no layout yet, drawing goes ahead with the full text unchanged.
                if (layout == null) {
                    return true;
                }
                // 找到第 n 条项的结束字符索引，按其所在行限制最大行数
                int targetEndIndex = getEndIndexOfNthItem(fullText, n);
                if (targetEndIndex == -1) {
                    return true;
                }
                // Clamps the index into the text bounds before asking the layout for its line.
                targetEndIndex = Math.max(0, Math.min(targetEndIndex, fullText.length() - 1));
                int targetLine = layout.getLineForOffset(targetEndIndex);
                tv.setMaxLines(targetLine + 1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return true;
            }
        });
    }

    /**
     * 获取第 n 条项的结束字符索引（第 n 个 '\n' 之前最后一个字符的索引）
     *
     * @param text 文本
     * @param n    要显示的条数
     * @return 第 n 条项的结束字符索引，如果不超过 n 条则返回 -1
     */
    private int getEndIndexOfNthItem(final CharSequence text, final int n) {
        // Empty text or a non-positive n yields -1, which the caller treats as "do not limit".
        if (TextUtils.isEmpty(text) || n <= 0) {
            return -1;
        }
        // Example with "1. A\n2. B\n3. C\n4. D" and n = 3: the newlines are at indices 4, 9 and
        // 14. At index 14 lineCount becomes 4, which is more than 3, so it returns 13, the index
        // of "C".
        int lineCount = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lineCount++;
                if (lineCount > n) {
                    // Returns the character just before the nth newline. It is clamped to 0 when
                    // the newline is the first character.
                    return Math.max(0, i - 1);
                }
            }
        }
        // Reached when the text has n or fewer lines.
        return -1; // 不超过 n 条
    }

    /**
     * 将 dp 转换为 px
     *
     * @param dp dp 值
     * @return px 值
     */
    private int dpToPx(int dp) {
        // Rounds to the nearest pixel. For example, 8 dp at a density of 2.75 gives 22 px.
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 绑定底部 ViewHolder
     *
     * @param holder ViewHolder
     */
    private void bindFooterViewHolder(@NonNull FooterViewHolder holder) {
        // The text is resolved from the resource ID on every bind, so a changed ID appears once
        // the footer is rebound.
        holder.tvViewAll.setText(X3StringUtils.getInstance().getResourcesString(footerTextResId));
        holder.tvViewAll.setOnClickListener(v -> {
            if (null != onItemClickListener) {
                onItemClickListener.onViewAllClick();
            }
        });

        // 设置分割线显示/隐藏
        if (null != holder.vBottomDivider) {
            // The divider is optional in the layout, so it is updated only when present and only
            // when its visibility differs.
            int targetVisibility = showFooterDivider ? View.VISIBLE : View.GONE;
            if (holder.vBottomDivider.getVisibility() != targetVisibility) {
                holder.vBottomDivider.setVisibility(targetVisibility);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is added for the footer when it is enabled. It follows the last entry at
        // index mList.size().
        int count = mList.size();
        if (showFooter) {
            count += 1; // 添加底部项
        }
        return count;
    }

    /**
     * 单条ViewHolder
     */
    static class VehicleViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder and reused on every bind.
         */
        ImageView ivCarBrand;
        TextView tvCarNum;
        TextView tvCarType;
        TextView tvServiceName;
        // 展开/收起按钮
        LinearLayout llExpandCollapse;
        TextView tvExpandCount;
        ImageView ivExpandArrow;

        VehicleViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCarBrand = itemView.findViewById(R.id.iv_car_brand);
            tvCarNum = itemView.findViewById(R.id.tv_car_num);
            tvCarType = itemView.findViewById(R.id.tv_car_type);
            tvServiceName = itemView.findViewById(R.id.tv_service_name);
            // 展开/收起按钮
            llExpandCollapse = itemView.findViewById(R.id.ll_expand_collapse);
            tvExpandCount = itemView.findViewById(R.id.tv_expand_count);
            ivExpandArrow = itemView.findViewById(R.id.iv_expand_arrow);
        }
    }

    /**
     * 底部ViewHolder
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvViewAll;
        View vBottomDivider;  // 底部分割线

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvViewAll = itemView.findViewById(R.id.tv_view_all);
            // findViewById returns null when the layout has no such ID, which is why the bind
            // checks this field for null.
            vBottomDivider = itemView.findViewById(R.id.v_footer_bottom_divider);  // 初始化底部分割线
        }
    }

    /**
     * 点击监听，提供点击 Item 和查看全部的回调
     */
    public interface OnItemClickListener {
        /**
         * Receives the bean and the adapter position captured when the row was bound.
         */
        void onItemClick(HomeBodyItemBean.ListBean item, int position);

        /**
         * Called when the footer text is tapped.
         */
        void onViewAllClick();
    }
}
