/*
 * A RecyclerView adapter that lists named items, each with a check mark, and keeps one Boolean
 * selection flag per item in a second list at the same index. There are three ways to change the
 * selection. changeAloneThing replaces the data and derives the flags from a comma-separated name
 * string, addAloneThing appends an item already selected, and tapping a row toggles that row's
 * flag. After each change, the names of all flagged items go to the IOnSelectThing listener in
 * list order.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.AloneThingBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomAloneThingAdapter extends RecyclerView.Adapter<X3BottomAloneThingAdapter.BottomAloneThingHolder> {
    private Context mContext;
    private List<AloneThingBean> mList;
    /**
     * One flag per entry of mList at the same index; onBindViewHolder reads sList.get(position),
     * so both lists must keep equal sizes.
     */
    private List<Boolean> sList;
    IOnSelectThing iOnSelectThing;

    public X3BottomAloneThingAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    //按逗号分隔的名称设置选中状态，并回调选中的名称
    public void changeAloneThing(List<AloneThingBean> list, String selectNames) {
        // The caller's list object is kept, so a later addAloneThing appends into that same list.
        this.mList = list;
        //选中状态
        sList.clear();

        String[] s = null;
        // If selectNames is empty, s stays null and every item gets false.
        if (!X3StringUtils.isEmpty(selectNames)) {
            s = selectNames.split(",");
        }
        for (int index = 0; index < mList.size(); index++) {
            if (s == null || s.length == 0) {
                sList.add(false);
                continue;
            }
            boolean isHave = false;
            // Both sides are trimmed, so "A, B" splits into "A" and " B" and still matches items
            // "A" and "B".
            for (int i = 0; i < s.length; i++) {
                AloneThingBean aloneThingBean = mList.get(index);
                if (aloneThingBean.thing.trim().equals(s[i].trim())) {
                    isHave = true;
                    break;
                }
            }
            // index equals the current size of sList here, because each earlier pass added exactly
            // one flag, so this insert appends.
            sList.add(index, isHave);
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < sList.size(); i++) {
            if (sList.get(i)) {
                names.add(mList.get(i).thing);
            }
        }

        // The listener is called even when nothing is selected, with an empty list.
        if (iOnSelectThing != null) {
            iOnSelectThing.iOnSelectThing(names);
        }
        notifyDataSetChanged();
    }

    public void addAloneThing(String thing) {
        mList.add(new AloneThingBean(0, thing));
        // The flag is added together with the item so the two lists stay aligned.
        sList.add(true);
        notifyItemInserted(mList.size() - 1);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < sList.size(); i++) {
            if (sList.get(i)) {
                names.add(mList.get(i).thing);
            }
        }

        if (iOnSelectThing != null) {
            iOnSelectThing.iOnSelectThing(names);
        }
    }

    @NonNull
    @Override
    public BottomAloneThingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomAloneThingHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_thing_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BottomAloneThingHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).thing + "");
        holder.iv_select.setVisibility(sList.get(position) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The flag is flipped by removing it and inserting the inverse at the same index,
            // which keeps the list size unchanged.
            Boolean aBoolean = sList.get(position);
            sList.remove(position);
            sList.add(position, !aBoolean);
            notifyDataSetChanged();

            List<String> names = new ArrayList<>();
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i)) {
                    names.add(mList.get(i).thing);
                }
            }

            if (iOnSelectThing != null) {
                iOnSelectThing.iOnSelectThing(names);
            }

        });
    }

    public void setiOnSelectThing(IOnSelectThing iOnSelectThing) {
        this.iOnSelectThing = iOnSelectThing;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class BottomAloneThingHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView iv_select;

        public BottomAloneThingHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }


    public interface IOnSelectThing {
        void iOnSelectThing(List<String> names);
    }
}
