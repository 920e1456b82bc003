/*
 * Shows question-list beans as tiles with an optional trailing add tile that passes type and url
 * to IOnClickFirstAlone.iOnClickAddThing. When type is 0, each tile has a delete icon that removes
 * its entry. For any other type, a click toggles the entry's selected flag, redraws that tile, and
 * sends every selected entry to iOnClickSelectThing. changeData replaces the list and reports an
 * empty selection, and addFirstAloneData appends a single entry.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FirstAloneSelectAdapter2 extends RecyclerView.Adapter<FirstAloneSelectAdapter2.FirstAloneHolder> {
    private Context mContext;
    private List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mList;
    /**
     * Type 0 gives delete tiles; any other value gives selectable tiles.
     */
    private int type = 0;
    private boolean isAdd;//是否需要有添加选项

    private String url;

    public FirstAloneSelectAdapter2(Context context, int type, boolean isAdd) {
        mContext = context;
        this.type = type;
        this.isAdd = isAdd;
        mList = new ArrayList<>();
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it
     * directly.
     */
    public void changeData(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> datas, String url) {
        mList = datas;
        this.url = url;
        if (iOnClickFirstAlone != null) {
            iOnClickFirstAlone.iOnClickSelectThing(new ArrayList<>());
        }
        notifyDataSetChanged();
    }

    public List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> getmList() {
        return mList;
    }

    public List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> getSelectList() {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> sList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mList)) {
            return sList;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : mList) {
            if (!listBean.selected) {
                continue;
            }
            sList.add(listBean);
        }
        return sList;
    }

    /**
     * Appends without any duplicate check and notifies only the new row; with isAdd the add tile
     * shifts down one, e.g. 2 entries put the new entry at 2 and move the add tile to 3.
     */
    public void addFirstAloneData(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean selectBean) {
        mList.add(selectBean);
        notifyItemInserted(mList.size() - 1);
    }

    @NonNull
    @Override
    public FirstAloneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FirstAloneHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_item2, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull FirstAloneHolder holder, int position) {
        if (isAdd && position == getItemCount() - 1) {
            holder.iv_icon.setImageResource(R.mipmap.x3_iv_tab_task);
            // Type 0 uses one label, and every other type uses the other.
            holder.tv_title.setText(type == 0 ? mContext.getString(R.string.x3_add_error_light) : mContext.getString(R.string.x3_add_rich_thing));
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (iOnClickFirstAlone != null) {
                    iOnClickFirstAlone.iOnClickAddThing(type, url);
                }
            });
        } else {
            holder.iv_select.setVisibility(View.VISIBLE);
            String iconUrl = mList.get(position).iconUrl;
            if (X3StringUtils.isEmpty(iconUrl)) {
                holder.iv_icon.setImageResource(mList.get(position).iconRes);
            } else {
                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).iconUrl), holder.iv_icon, 0);
            }
            String answer = mList.get(position).answer;
            if (answer.contains("\\.")) {
                String[] split = answer.split("\\.");
                holder.tv_title.setText(split[1].trim() + "");
            } else if (answer.contains("_")) {
                String[] split = answer.split("_");
                holder.tv_title.setText(split[1].trim() + "");
            } else {
                holder.tv_title.setText(answer);
            }
            if (type == 0) {
                holder.iv_select.setImageResource(R.mipmap.x3_icon_delete);
                holder.iv_select.setOnClickListener(v -> {
                    if (position <= mList.size() - 1) {
                        mList.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, mList.size() - position);
                    }
                });
            } else {
                // A selected tile gets a tinted fill and a blue stroke; an unselected tile uses
                // the same gray for both, and its select icon is cleared with resource 0.
                holder.rrl_parent.setBackgroundColor(mList.get(position).selected ? Color.parseColor("#0F0077FF") : Color.parseColor("#F5F5F7"));
                holder.rrl_parent.setStrokeColor(mList.get(position).selected ? Color.parseColor("#0077FF") : Color.parseColor("#F5F5F7"));
                holder.iv_select.setImageResource(mList.get(position).selected ? R.mipmap.select_icon : 0);
                // Forwards the icon tap to the tile so both toggle the same way.
                holder.iv_select.setOnClickListener(v -> {
                    holder.itemView.performClick();
                });
                // Flips the flag on the entry at the bound position, and removes and re-inserts it
                // at the same index so the order is unchanged. It then scans the whole list, so
                // the listener receives every selected entry in list order, not only the clicked
                // one.
                holder.itemView.setOnClickListener(v -> {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = mList.get(position);
                    mList.remove(position);
                    listBean.selected = !listBean.selected;
                    mList.add(position, listBean);
                    notifyItemChanged(position);
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> selectBeans = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).selected) {
                            selectBeans.add(mList.get(i));
                        }
                    }
                    if (iOnClickFirstAlone != null) {
                        iOnClickFirstAlone.iOnClickSelectThing(selectBeans);
                    }
                });
            }
        }
    }

    IOnClickFirstAlone iOnClickFirstAlone;

    public FirstAloneSelectAdapter2 setiOnClickFirstAlone(IOnClickFirstAlone iOnClickFirstAlone) {
        this.iOnClickFirstAlone = iOnClickFirstAlone;
        return this;
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return isAdd ? mList.size() + 1 : mList.size();
    }

    public interface IOnClickFirstAlone {
        void iOnClickSelectThing(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> selectList);

        void iOnClickAddThing(int type, String url);
    }

    class FirstAloneHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_select;
        TextView tv_title;
        RoundRelativeLayout rrl_parent;

        public FirstAloneHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_title = itemView.findViewById(R.id.tv_title);
            rrl_parent = itemView.findViewById(R.id.rrl_parent);
        }
    }
}
