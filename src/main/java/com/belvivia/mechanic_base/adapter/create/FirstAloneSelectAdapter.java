/*
 * Shows a list of question-list beans as removable tiles, optionally followed by one trailing add
 * tile whose click reports the adapter's type and stored url to the IOnClickFirstAlone listener.
 * Data enters through changeData, which replaces the list and sends the listener an empty
 * selection, or through addFirstAloneData, which appends only entries whose iconKey is not already
 * present. Both rebuild nameMap and refresh the whole view. For type 0, nameMap lets a tile show
 * an entry's nameKey instead of its raw answer. Every normal tile carries a delete icon that
 * removes its entry in place, and getSelectList returns the entries whose selected flag is set.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstAloneSelectAdapter extends RecyclerView.Adapter<FirstAloneSelectAdapter.FirstAloneHolder> {
    private Context mContext;
    private List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mList;
    /**
     * Chooses the add-tile label (0, 1 or 2) and the icon used when an entry has no iconUrl; only
     * type 0 passes titles through nameMap.
     */
    private int type = 0;
    private boolean isAdd;//是否需要有添加选项

    /**
     * Handed back unchanged to iOnClickAddThing; set by changeData or setUrl.
     */
    private String url;

    /**
     * Maps answer to nameKey, rebuilt from mList by initNameMap; read only when type is 0.
     */
    private Map<String, String> nameMap = new HashMap<>();

    public FirstAloneSelectAdapter(Context context, int type, boolean isAdd) {
        mContext = context;
        this.type = type;
        this.isAdd = isAdd;
        mList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, so later deletes and appends also change the caller's list; a
     * null list is tolerated by getItemCount.
     */
    public void changeData(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> datas, String url) {
        mList = datas;
        this.url = url;
        if (iOnClickFirstAlone != null) {
            iOnClickFirstAlone.iOnClickSelectThing(new ArrayList<>());
        }
        initNameMap(mList);
        notifyDataSetChanged();
    }

    public List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> getmList() {
        return mList;
    }

    /**
     * Filters on each bean's selected flag; this adapter never sets that flag, so the result
     * reflects whatever state the beans arrived with.
     */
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
     * An incoming entry is appended unless an existing entry has a non-empty iconKey equal to it
     * ignoring case. Because mList grows during the loop, repeats inside the incoming list are
     * also collapsed. Example: existing keys ["ABS", null] and incoming ["abs", "esp", "ESP"]
     * append only the first "esp".
     */
    public void addFirstAloneData(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> aiResultList) {
        boolean locHas ;
        if (!X3StringUtils.isListEmpty(mList)) {//不为空
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean aiResultBean : aiResultList) {
                locHas = false;
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean locBean : mList) {
                    if (!X3StringUtils.isEmpty(locBean.iconKey) && locBean.iconKey.equalsIgnoreCase(aiResultBean.iconKey)) {
                        locHas = true;
                        break;
                    }
                }
                if (!locHas) {//没有这个数据
                    mList.add(aiResultBean);
                }
            }
        } else {//空
            // This branch covers a null list left by changeData as well as an empty one; incoming
            // entries are added wholesale with no key check.
            if (mList == null) {
                mList = new ArrayList<>();
            }
            if (!X3StringUtils.isListEmpty(aiResultList)) {
                this.mList.addAll(aiResultList);
            }
        }
        initNameMap(mList);
        notifyDataSetChanged();
    }

    /**
     * The map is rebuilt only for a non-empty list, so an empty list keeps the previous mapping.
     * Entries with an empty nameKey are skipped, and when two entries share an answer the later
     * nameKey wins.
     */
    private void initNameMap(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            nameMap.clear();
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : mList) {
                if (!X3StringUtils.isEmpty(qb.nameKey)) {
                    nameMap.put(qb.answer, qb.nameKey);
                }
            }
        }
    }

    @NonNull
    @Override
    public FirstAloneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FirstAloneHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull FirstAloneHolder holder, int position) {
        // With isAdd, the add tile sits one past the last entry; e.g. 3 entries give entry
        // positions 0–2 and the add tile at 3.
        if (isAdd && position == getItemCount() - 1) {
            holder.iv_icon.setImageResource(R.mipmap.x3_first_add);
            if (type == 0) {
                holder.tv_title.setText(mContext.getString(R.string.x3_add_error_light));
            } else if (type == 1) {
                holder.tv_title.setText(mContext.getString(R.string.x3_add_rich_thing));
            } else if (type == 2) {
                holder.tv_title.setText(mContext.getString(R.string.x3_alone_add_tools));
            }
            // Both branches set the text color, the select-icon visibility and the background,
            // because a recycled holder may previously have shown the other kind of tile.
            holder.tv_title.setTextColor(Color.parseColor("#0077FF"));
            holder.iv_select.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                if (iOnClickFirstAlone != null) {
                    iOnClickFirstAlone.iOnClickAddThing(type, url);
                }
            });
            holder.rrl_root.setBackgroundResource(R.drawable.x3_alone_add_more_item);
        } else {
            holder.rrl_root.setBackgroundResource(R.drawable.x3_alone_normal_item);
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(Color.parseColor("#313340"));
            String iconUrl = mList.get(position).iconUrl;
            // Type 0 falls back to the entry's iconRes, while types 1 and 2 fall back to a fixed
            // image per type; a non-empty iconUrl is loaded through X3GlideNewUtils for every
            // type.
            if (type != 1 && type != 2) {
                if (X3StringUtils.isEmpty(iconUrl)) {
                    holder.iv_icon.setImageResource(mList.get(position).iconRes);
                } else {
                    X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).iconUrl), holder.iv_icon, 0);
                }
            } else {
                if (X3StringUtils.isEmpty(iconUrl)) {
                    if (type == 1) {
                        X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_rich, holder.iv_icon, 0);
                    } else {
                        X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_tools, holder.iv_icon, 0);
                    }
                } else {
                    X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).iconUrl), holder.iv_icon, 0);
                }
            }
            String answer = mList.get(position).answer;
            // For example, answer "A1" with nameKey "Brake" shows "Brake"; an answer missing from
            // the map, or mapped to an empty value, shows the answer itself.
            if (type == 0) {
                String tmpAn = answer;
                try {
                    if (nameMap.containsKey(tmpAn)) {
                        tmpAn = nameMap.get(tmpAn);
                        if (X3StringUtils.isEmpty(tmpAn)) {
                            tmpAn = answer;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tv_title.setText(tmpAn);
            } else {
                holder.tv_title.setText(answer);
            }
            //全部都是删除哦
            holder.iv_select.setImageResource(R.mipmap.x3_first_del);
            // The position is captured at bind time, and the bounds check skips the removal once
            // the list has shrunk below it. notifyItemRangeChanged rebinds the rows after the
            // removed one so their captured positions refresh; removing index 1 of 4 rebinds 2
            // rows starting at index 1.
            holder.iv_select.setOnClickListener(v -> {
                if (position <= mList.size() - 1) {
                    mList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mList.size() - position);
                }
            });
        }
    }

    /**
     * When this is null, the empty-selection callback in changeData and the add-tile click are
     * skipped.
     */
    IOnClickFirstAlone iOnClickFirstAlone;

    public FirstAloneSelectAdapter setiOnClickFirstAlone(IOnClickFirstAlone iOnClickFirstAlone) {
        this.iOnClickFirstAlone = iOnClickFirstAlone;
        return this;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so with isAdd it gives 1 (only the add tile).
        if (isAdd) {
            if (mList == null) {
                return 1;
            } else {
                return mList.size() + 1;
            }
        } else {
            if (mList == null) {
                return 0;
            } else {
                return mList.size();
            }
        }
    }

    public interface IOnClickFirstAlone {
        void iOnClickSelectThing(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> selectList);

        void iOnClickAddThing(int type, String url);
    }

    class FirstAloneHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_select;
        TextView tv_title;
        RoundRelativeLayout rrl_root;

        public FirstAloneHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_title = itemView.findViewById(R.id.tv_title);
            rrl_root = itemView.findViewById(R.id.rrl_root);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
