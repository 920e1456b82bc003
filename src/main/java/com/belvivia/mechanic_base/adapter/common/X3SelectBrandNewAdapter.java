/*
 * Lists car brands for selection. Each row shows a name, an optional logo and a badge saying how
 * many models of that brand were already picked. changeData copies the brands and rebuilds
 * brandMap from the selection list given to the constructor. Binding looks up each row's badge by
 * its label. Flags set from outside choose the look: isFilter renders <em> highlights, isName
 * hides logos, and isSearchStyle is passed back with every tap. isGroupHead and getGroupName let
 * callers find where each run of equal sort letters starts.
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
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class X3SelectBrandNewAdapter extends RecyclerView.Adapter<X3SelectBrandNewAdapter.SelectStyleHolder> {
    private List<CarBrandBean> mList;
    private Context mContext;
    private boolean isName;
    /**
     * 是否是搜索后的风格
     */
    private boolean isSearchStyle;
    /**
     * The list passed to the constructor is kept as is and reread on every changeData. Selections
     * the caller adds to it reach the badges after the next changeData.
     */
    private List<CarModelSelectBean> selectLists;
    private List<CarModelSelectBean> pList;
    /**
     * Maps brand name to badge text: a count such as "3", "99+" once the count reaches 100, or the
     * all string when the whole brand was picked.
     */
    private HashMap<String, String> brandMap;

    boolean isFilter;

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    public boolean isSearchStyle() {
        return isSearchStyle;
    }

    public void setSearchStyle(boolean searchStyle) {
        isSearchStyle = searchStyle;
    }

    public X3SelectBrandNewAdapter(Context context, List<CarModelSelectBean> selectList) {
        mContext = context;
        mList = new ArrayList<>();
        pList = new ArrayList<>();
        selectLists = selectList;
        brandMap = new HashMap<>();

    }

    public void changeData(List<CarBrandBean> list, boolean isName) {
        this.mList.clear();
        // list must not be null. It is copied, so later edits to it need another changeData.
        mList.addAll(list);
        this.isName = isName;
        pList.clear();
        brandMap.clear();
        if (!X3StringUtils.isListEmpty(selectLists)) {
            for (int i = 0; i < selectLists.size(); i++) {
                CarModelSelectBean carBean = selectLists.get(i);
                String stored = brandMap.get(carBean.brandName);
                // A stored value that is not plain digits, such as "99+", stops counting; only an
                // "ALL" entry can still replace it.
                if (brandMap.containsKey(carBean.brandName) && stored != null && !stored.matches("\\d+")) {
                    if ("ALL".equals(carBean.modelValue)) {
                        brandMap.put(carBean.brandName, mContext.getResources().getString(R.string.all));
                    }
                } else if (brandMap.containsKey(carBean.brandName)) {
                    // Adds one to an existing numeric count, unless the entry is "ALL", which
                    // overrides it. Example: three models of one brand give "1", then "2", then
                    // "3"; the hundredth gives "99+".
                    int num = Integer.parseInt(stored) + 1;
                    brandMap.put(carBean.brandName, "ALL".equals(carBean.modelValue) ? mContext.getResources().getString(R.string.all) : (num >= 100 ? "99+" : num + ""));
                } else {
                    // The first entry for a brand starts the badge at "1", or at the all string
                    // for an "ALL" selection.
                    brandMap.put(carBean.brandName, "ALL".equals(carBean.modelValue) ? mContext.getResources().getString(R.string.all) : "1");
                }

            }
        }

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SelectStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectStyleHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_brand_new_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectStyleHolder holder, int position) {
        // The badge shows only when the row's label equals a brandName stored in the selections.
        // With no entry the text is empty and the badge is hidden.
        holder.tv_num.setText(brandMap.get(mList.get(position).getLabel()));
        holder.tv_num.setVisibility(X3StringUtils.isEmpty(brandMap.get(mList.get(position).getLabel())) ? View.GONE : View.VISIBLE);
        String label = mList.get(position).getLabel();
        if (isFilter) {
            // In filter mode, fragments wrapped in <em> are colored blue through Html.fromHtml.
            // The flag-taking overload is used from API 24 (N).
            String content = label.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_name.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tv_name.setText(Html.fromHtml(content));
            }
        } else {
            holder.tv_name.setText(mList.get(position).getLabel() + "");

        }
        // isName rows show text only. Otherwise the logo is loaded when kwParam exists, and is
        // made INVISIBLE, keeping its space, when it does not.
        if (isName) {
            holder.iv_icon.setVisibility(View.GONE);
        } else {
            CarBrandBean.KwParamBean kwParamBean = mList.get(position).getKwParam();
            if (kwParamBean != null) {
                holder.iv_icon.setVisibility(View.VISIBLE);
                String resourceUrl = kwParamBean.getResourceUrl();
                Glide.with(mContext).load(X3StringUtils.getImageUrl(resourceUrl))
                        .apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false).dontAnimate())
                        .into(holder.iv_icon);


            } else {
                holder.iv_icon.setVisibility(View.INVISIBLE);
            }
        }

        holder.itemView.setOnClickListener(view -> {
            if (iOnSelectStyle != null) {
                // Reports the row's bean together with isSearchStyle as read at tap time.
                iOnSelectStyle.iOnSelectStyleName(mList.get(position), isSearchStyle);
            }
        });
    }


    /**
     * True for position 0 and for any row whose group name differs from the row above. Positions
     * past the end return false.
     */
    public boolean isGroupHead(int position) {
        if (position >= mList.size()) return false;
        if (position == 0) {
            return true;
        }
        String currentGroup = getGroupName(position);
        String preGroup = getGroupName(position - 1);
        return !currentGroup.equals(preGroup);
    }

    public String getGroupName(int position) {
        String sortLetters = mList.get(position).getSortLetters();
        // The fire sort letter marks common brands, which are headed by a localized string instead
        // of a letter.
        if ("🔥".equals(sortLetters)) {
            return mContext.getString(R.string.x3_common_brand);
        }

        return sortLetters;

    }


    IOnSelectStyle iOnSelectStyle;

    public void setiOnSelectStyle(IOnSelectStyle iOnSelectStyle) {
        this.iOnSelectStyle = iOnSelectStyle;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class SelectStyleHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
        TextView tv_num;

        public SelectStyleHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_num = itemView.findViewById(R.id.tv_num);

        }
    }

    public interface IOnSelectStyle {
        void iOnSelectStyleName(CarBrandBean bean, boolean isSearchStyle);
    }
}
