/*
 * Shows configuration groups as rows, each with a group name and a flow layout of tag items. Each
 * row's starting tag selection comes from the pre-selected map, keyed by row position. Whenever a
 * row's tag layout reports a new selection, setStatus writes it back onto the selected flags of
 * that group's item beans. getList then collects every flagged item across all groups, so the
 * beans themselves hold the selection state.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigItemBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UsedCarSelectedConfigItemAdapter extends RecyclerView.Adapter<UsedCarSelectedConfigItemAdapter.SelectHolder> {
    private Context mContext;
    private List<CarConfigBean> mList;
    private List<Boolean> sList;
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();
    /**
     * Keyed by adapter position; each value is the set of tag indices shown as selected in that
     * row. The constructor stores the caller's map by reference, so later changes the caller makes
     * to it are seen on the next bind.
     */
    HashMap<Integer, Set<Integer>> preSelectedMap;

    public UsedCarSelectedConfigItemAdapter(Context context, HashMap<Integer, Set<Integer>> strings) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        this.preSelectedMap = strings;
    }

    /**
     * Replaces the groups already held with the given ones.
     */
    public void changeDatas(List<CarConfigBean> mList) {
        // The list is cleared and refilled rather than reassigned, so the adapter keeps its own
        // list instance and changeStaff can later append to it.
        this.mList.clear();
        this.mList.addAll(mList);
        sList.clear();
        notifyDataSetChanged();
    }

    /**
     * staffBaseId is not read. Unlike changeDatas, this appends to the groups already held.
     */
    public void changeStaff(List<CarConfigBean> mList, long staffBaseId) {
        this.mList.addAll(mList);
        sList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_selected_config_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        CarConfigBean bean = mList.get(position);
        holder.tv_name.setText(bean.typeName);
        // A new tag adapter is built on every bind over this group's typeData, so a recycled
        // holder never keeps the tags of the group it showed before.
        X3TagAdapter adapter = new X3TagAdapter<CarConfigItemBean>(bean.typeData) {
            @Override
            public View getView(X3FlowLayout parent, int position, CarConfigItemBean carConfigItemBean) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout
                        .x3_used_car_only_selected_item, holder.tfl_config, false);
                tv.setText(carConfigItemBean.name);
                return tv;
            }

            // Reports selection from the bean's own flag, which setStatus keeps in step with what
            // the layout last reported.
            @Override
            public boolean setSelected(int pos, CarConfigItemBean carConfigItemBean) {
                return carConfigItemBean.selected;
            }
        };
        Set<Integer> set = new HashSet<>();
        // The lookup is by row position, not by group, so the map's keys must follow the order of
        // groups in mList.
        set = preSelectedMap.get(position);
        adapter.setSelectedList(set);
        holder.tfl_config.setAdapter(adapter);
        // The listener captures the position bound here, and setStatus uses it to find which
        // group's beans to update.
        holder.tfl_config.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setStatus(selectPosSet, position);
            }
        });
    }

    /**
     * The incoming set replaces the group's whole selection rather than adding to it: every flag
     * is cleared first, then only the listed indices are set. For a group of four items and the
     * set {1, 3}, items 1 and 3 end up true and items 0 and 2 false. Each index must be below
     * typeData's size, or get throws IndexOutOfBoundsException.
     */
    private void setStatus(Set<Integer> set, int pos) {
        CarConfigBean bean = mList.get(pos);
        List<CarConfigItemBean> typeData = bean.typeData;
        for (CarConfigItemBean item : typeData) {
            item.selected = false;
        }
        for (Integer i : set) {
            typeData.get(i).selected = true;
        }
    }

    IOnSelectOP listener;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UsedCarSelectedConfigItemAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        X3TagFlowLayout tfl_config;
        int absPos = getAbsoluteAdapterPosition();

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tfl_config = itemView.findViewById(R.id.tfl_config);
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(CarOpInfoBean.OpBean bean);
    }

    /**
     * Walks the groups in list order and each group's items in order, so the result is grouped the
     * same way as the rows. A new list is built on every call, and it is empty when no flag is
     * set.
     */
    public ArrayList<CarConfigItemBean> getList() {
        ArrayList<CarConfigItemBean> tmpList = new ArrayList<>();
        ArrayList<CarConfigItemBean> list = new ArrayList<>();
        list.clear();
        for (CarConfigBean bean : mList) {
            List<CarConfigItemBean> typeData = bean.typeData;
            for (CarConfigItemBean item : typeData){
                if (item.selected){
                    tmpList.add(item);
                }
            }

        }
        list.addAll(tmpList);
        return list;
    }
}
