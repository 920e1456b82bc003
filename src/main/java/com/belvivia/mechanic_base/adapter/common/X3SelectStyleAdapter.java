/*
 * Lists CarBrandBean labels, can highlight the characters of a search key, and hands the tapped
 * bean to a listener. changeData swaps the backing list, and its three-argument form also sets the
 * filter mode and key that onBindViewHolder reads. isGroupHead and getGroupName work out section
 * boundaries from each bean's sort letters, and the "🔥" marker is shown as the x3_common_brand
 * string.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectStyleAdapter extends RecyclerView.Adapter<X3SelectStyleAdapter.SelectStyleHolder> {
    IOnSelectStyle iOnSelectStyle;
    private Context mContext;
    private List<CarBrandBean> mList;
    /**
     * Only the three-argument changeData sets these, so a later one-argument update keeps
     * highlighting with the previous key.
     */
    boolean isFilter;
    String key;

    public X3SelectStyleAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Replaces the rows only; the filter mode and key stay as they were.
     */
    public void changeData(List<CarBrandBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void changeData(List<CarBrandBean> list, boolean isFilter, String key) {
        mList = list;
        this.isFilter = isFilter;
        this.key = key;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectStyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectStyleHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectStyleHolder holder, int position) {
        // Rows out of range or with an empty label are cleared and not bound.
        if (mList == null || mList.size() - 1 < position || X3StringUtils.isEmpty(mList.get(position).getLabel())) {
            holder.tv_name.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        if (isFilter) {
            String name = mList.get(position).getLabel();
            if (!X3StringUtils.isEmpty(key)) {
                // Matching is by single characters, not by substring: the label is lowercased, the
                // key is used as given, and every label position equal to any key character is
                // recorded once. Example: label "Audi" and key "ad" give "audi", so positions 0
                // and 2 are found and "A" and "d" are coloured. An uppercase key character matches
                // nothing.
                char[] dataChar = mList.get(position).getLabel().toLowerCase().toCharArray();
                char[] keyChar = key.toCharArray();
                List<Integer> colorList = new ArrayList<>();
                for (int i = 0; i < keyChar.length; i++) {
                    for (int j = 0; j < dataChar.length; j++) {
                        if (keyChar[i] == dataChar[j] && !colorList.contains(j)) {
                            colorList.add(j);
                        }
                    }
                }
                // Each span covers one character of the original label, at the positions found in
                // its lowercased copy.
                SpannableString spanString = new SpannableString(name);
                if (colorList != null && colorList.size() > 0){
                    for (int i = 0; i < colorList.size(); i++) {
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0077FF"));
                        spanString.setSpan(span, colorList.get(i), colorList.get(i) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.tv_name.setText(spanString);
            } else {
                holder.tv_name.setText(name);
            }

        } else {
            // Concatenating with "" keeps setText from receiving a null label.
            holder.tv_name.setText(mList.get(position).getLabel() + "");
        }

        // The click reads mList at the position captured when the row was bound and passes that
        // bean to the listener.
        holder.itemView.setOnClickListener(view -> {
            if (iOnSelectStyle != null) {
                iOnSelectStyle.iOnSelectStyleName(mList.get(position));
            }
        });
    }


    /**
     * A section starts at position 0 or wherever the group name changes from the previous row;
     * positions past the end return false.
     */
    public boolean isGroupHead(int position) {
        if (position >= mList.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }

        String curGroup = getGroupName(position);
        String preGroup = getGroupName(position - 1);

        return !curGroup.equals(preGroup);
    }


    /**
     * Takes the row's sort letters and replaces the "🔥" marker with the x3_common_brand string, so
     * those rows share one heading.
     */
    public String getGroupName(int position) {
        String name = mList.get(position).getSortLetters();
        if ("🔥".equals(name)) {
            name = mContext.getString(R.string.x3_common_brand);
        }
        return name;
    }

    public void setiOnSelectStyle(IOnSelectStyle iOnSelectStyle) {
        this.iOnSelectStyle = iOnSelectStyle;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnSelectStyle {

        void iOnSelectStyleName(CarBrandBean styleBean);
    }

    class SelectStyleHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public SelectStyleHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
