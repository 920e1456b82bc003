/*
 * Shows car brand or model search results in a RecyclerView, optionally topped by one extra custom
 * option row. changeData replaces the copied result list and the option text together.
 * showCustomOption then decides both the item count and whether adapter positions sit one above
 * the mList index. Binding picks the holder from getItemViewType, highlights <em> fragments in
 * labels, loads logos with Glide and hands taps to one of two listeners. Each listener is read
 * when the tap happens, so it can be set before or after data arrives.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器
 * 支持自定义样式的选项和搜索结果项，统一共用同一个 Adapter
 */
public class X3SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids. VIEW_TYPE_CUSTOM is returned only for position 0, and only while the custom
     * row is shown.
     */
    private static final int VIEW_TYPE_CUSTOM = 0;
    private static final int VIEW_TYPE_RESULT = 1;

    /**
     * Holds its own copy of the results, filled by addAll. Changes the caller later makes to its
     * list show only after another changeData.
     */
    private final List<CarBrandBean> mList = new ArrayList<>();
    private final Context mContext;

    // 自定义选项
    private String customOptionText = "";
    /**
     * Derived from customOptionText in changeData and clearData. When true, every result sits one
     * adapter position past its mList index.
     */
    private boolean showCustomOption = false;

    // 点击回调
    private OnSearchResultClickListener resultClickListener;
    private OnCustomOptionClickListener customOptionClickListener;

    public X3SearchResultAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 更新搜索结果列表和自定义选项
     *
     * @param list             搜索结果列表
     * @param customOptionText 自定义选项文案，传空或null则不显示
     */
    public void changeData(List<CarBrandBean> list, String customOptionText) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        this.customOptionText = customOptionText;
        // An empty or null text hides the custom row, so getItemCount falls back to mList.size().
        this.showCustomOption = !X3StringUtils.isEmpty(customOptionText);
        // The whole list is redrawn because both the item count and the position offset may have
        // changed.
        notifyDataSetChanged();
    }

    /**
     * 仅清空数据
     */
    public void clearData() {
        mList.clear();
        customOptionText = "";
        showCustomOption = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row can be the custom option. Every other row is a result, and so is
        // every row while the option is hidden.
        if (showCustomOption && position == 0) {
            return VIEW_TYPE_CUSTOM;
        }
        return VIEW_TYPE_RESULT;
    }

    @Override
    public int getItemCount() {
        int count = mList.size();
        if (showCustomOption) {
            count += 1;
        }
        return count;
    }

    /**
     * 根据 adapter position 获取对应的搜索结果数据位置
     */
    private int getDataPosition(int adapterPosition) {
        // Example: with the custom row shown, adapter position 3 maps to mList index 2. Without
        // it, position 3 maps to index 3.
        if (showCustomOption) {
            return adapterPosition - 1;
        }
        return adapterPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CUSTOM) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.x3_item_custom_search_option, parent, false);
            return new CustomOptionHolder(view);
        }

        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.x3_select_brand_new_item, parent, false);
        return new ResultHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomOptionHolder) {
            bindCustomOption((CustomOptionHolder) holder);
        } else if (holder instanceof ResultHolder) {
            int dataPosition = getDataPosition(position);
            // Skips binding when the mapped index is -1 or past the end of mList, leaving the
            // holder as it was.
            if (dataPosition >= 0 && dataPosition < mList.size()) {
                bindResult((ResultHolder) holder, mList.get(dataPosition));
            }
        }
    }

    /**
     * 绑定自定义选项 ViewHolder
     */
    private void bindCustomOption(CustomOptionHolder holder) {
        holder.tvCustomText.setText(customOptionText);
        holder.itemView.setOnClickListener(v -> {
            if (customOptionClickListener != null) {
                // 提取原始搜索词：去掉资源中定义的前缀
                String keyword = customOptionText;
                // The prefix is read from string resources at tap time. If the shown text starts
                // with it, the rest is trimmed and passed on; otherwise the full text is passed.
                // Example: prefix followed by " abc" yields "abc".
                String prefix = X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_as_prefix);
                if (keyword.startsWith(prefix)) {
                    keyword = keyword.substring(prefix.length()).trim();
                }
                customOptionClickListener.onCustomOptionClick(keyword);
            }
        });
    }

    /**
     * 绑定搜索结果 ViewHolder
     */
    private void bindResult(ResultHolder holder, CarBrandBean bean) {
        // The shared item layout also carries a count badge that results never use, so it is
        // hidden on each bind.
        holder.tvNum.setVisibility(View.GONE);

        // 设置车型/品牌名称（高亮处理）
        String label = bean.getLabel();
        if (!X3StringUtils.isEmpty(label)) {
            // Labels mark matched text with <em> tags. These become blue font tags so
            // Html.fromHtml renders the match highlighted. Example: "A<em>ud</em>i" shows "ud" in
            // blue.
            String content = label.replaceAll("<em>", "<font color='#0077FF'>")
                    .replaceAll("</em>", "</font>");
            // The flag-taking fromHtml overload exists from API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvName.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvName.setText(Html.fromHtml(content));
            }
        } else {
            // Set to empty text so a recycled row never keeps the previous item's name.
            holder.tvName.setText("");
        }

        // 加载品牌logo
        CarBrandBean.KwParamBean kwParam = bean.getKwParam();
        // A logo is loaded only when kwParam exists and has a non-empty resource URL. The URL
        // passes through X3StringUtils.getImageUrl before loading.
        if (kwParam != null && !X3StringUtils.isEmpty(kwParam.getResourceUrl())) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            String resourceUrl = kwParam.getResourceUrl();
            // Shows the no-car icon until the image arrives, keeps Glide's memory cache on and
            // disables the fade-in.
            Glide.with(mContext)
                    .load(X3StringUtils.getImageUrl(resourceUrl))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.x3_car_icon_no)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(holder.ivIcon);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            holder.ivIcon.setVisibility(View.INVISIBLE);
        }

        // The bean is captured at bind time, so a tap reports the item last bound to this holder.
        holder.itemView.setOnClickListener(v -> {
            if (resultClickListener != null) {
                resultClickListener.onSearchResultClick(bean);
            }
        });
    }

    /**
     * 设置搜索结果点击监听
     */
    public void setOnSearchResultClickListener(OnSearchResultClickListener listener) {
        this.resultClickListener = listener;
    }

    /**
     * 设置自定义选项点击监听
     */
    public void setOnCustomOptionClickListener(OnCustomOptionClickListener listener) {
        this.customOptionClickListener = listener;
    }

    /**
     * 自定义选项点击回调
     */
    public interface OnCustomOptionClickListener {
        void onCustomOptionClick(String customText);
    }

    /**
     * 搜索结果点击回调
     */
    public interface OnSearchResultClickListener {
        void onSearchResultClick(CarBrandBean bean);
    }

    /**
     * 自定义选项 ViewHolder
     */
    static class CustomOptionHolder extends RecyclerView.ViewHolder {
        TextView tvCustomText;

        CustomOptionHolder(@NonNull View itemView) {
            super(itemView);
            tvCustomText = itemView.findViewById(R.id.tv_custom_text);
        }
    }

    /**
     * 搜索结果 ViewHolder
     */
    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        TextView tvNum;

        ResultHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }
}
