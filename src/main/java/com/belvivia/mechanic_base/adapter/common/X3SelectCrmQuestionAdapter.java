/*
 * Shows one group's sub-items as a checkable list and reports selection changes to a listener as
 * CarQuestionSelectBean lists tagged with the group's itemCode and itemName. changeData rebuilds
 * the per-row flag list sList from previously saved selections. A row click flips one flag and
 * reports a "single" change, while isSelelctAll flips every flag and reports an "all" change
 * through getSelectList. sList is kept the same length as mList and indexed by row position, and
 * changeData is what sets it up. isGroupHead and getGroupName compare neighbouring rows' sort
 * letters to find where sections start.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarQuestionSelectBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;

import java.util.ArrayList;
import java.util.List;

public class X3SelectCrmQuestionAdapter extends RecyclerView.Adapter<X3SelectCrmQuestionAdapter.SelectCrmQuestionHolder> {
    /**
     * Receives every selection change; when null, changes only show up in the row icons.
     */
    IOnSelectStyle iOnSelectStyle;
    private Context mContext;
    private List<CrmCarQuetionBean.SubItemList> mList;
    private List<CarQuestionSelectBean> selectList;
    /**
     * One flag per row of mList at the same index; true shows the selected icon.
     */
    private List<Boolean> sList;
    /**
     * Scratch list of row indices found selected by changeData; an index can appear more than
     * once, which is harmless because each entry only sets a flag to true.
     */
    private List<Integer> posList;
    /**
     * Row indices that the last select-all call switched from false to true; getSelectList reads
     * them to build its report.
     */
    private List<Integer> addList;
    /**
     * The group's identity: it is copied into every emitted bean and matched against saved beans
     * that carry "ALL".
     */
    private String itemCode;
    private String itemName;

    public X3SelectCrmQuestionAdapter(Context context, String itemCode, String itemName) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        posList = new ArrayList<>();
        addList = new ArrayList<>();
        this.itemCode = itemCode;
        this.itemName = itemName;
    }

    /**
     * A row is preselected when a saved bean's itemCodes equals the row's itemCode, or when a
     * saved bean belongs to this group and has itemCodes "ALL", which marks every row. Example:
     * saved [{itemCode G, itemCodes "ALL"}], adapter itemCode G and 3 rows give sList [true, true,
     * true].
     */
    public void changeData(List<CrmCarQuetionBean.SubItemList> list, List<CarQuestionSelectBean> selectBeanList) {
        mList = list;
        sList.clear();
        posList.clear();
        selectList = selectBeanList;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < selectBeanList.size(); j++) {
                if (selectBeanList.get(j).itemCodes.equals(mList.get(i).itemCode)) {
                    posList.add(i);
                }
                if (selectBeanList.get(j).itemCode.equals(itemCode) && selectBeanList.get(j).itemCodes.equals("ALL")) {
                    posList.add(i);
                }
            }
            // The flag for row i is appended only after its matching pass, so setting flags to
            // true waits for the loop below, when every index exists.
            sList.add(false);
        }
        for (int k = 0; k < posList.size(); k++) {
            sList.set(posList.get(k), true);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选或者取消。
     */
    public void isSelelctAll(boolean isSelect) {
        // Only select-all fills addList, so clearing it first keeps a deselect-all from reporting
        // stale indices.
        addList.clear();
        for (int i = 0; i < sList.size(); i++) {
            // Rows already in the requested state are skipped, so addList ends up holding only
            // newly selected rows; each remove/add pair at i replaces the flag in place. Example:
            // flags [true, false, false] with isSelect true give addList [1, 2].
            if (sList.get(i) != isSelect) {
                if (isSelect) {
                    if (sList.get(i) != true) {
                        sList.remove(i);
                        sList.add(i, true);
                        addList.add(i);
                    }
                } else {
                    sList.remove(i);
                    sList.add(i, false);
                }
            }
        }
        getSelectList(isSelect);
        notifyDataSetChanged();

    }

    /**
     * 选中的数据。
     */
    public void getSelectList(boolean isSelect) {
        // Select-all reports rows through the indices stored in addList, so rows that were already
        // selected are not reported again. Deselect-all reports every row whose flag is now false,
        // which after isSelelctAll means every row.
        List<CarQuestionSelectBean> dataList = new ArrayList<>();
        if (isSelect) {
            for (int i = 0; i < addList.size(); i++) {
                if (sList.get(i) != !isSelect) {
                    CarQuestionSelectBean carModelSelectBean = new CarQuestionSelectBean();
                    carModelSelectBean.itemName = itemName;
                    carModelSelectBean.itemCode = itemCode;
                    carModelSelectBean.itemNames = mList.get(addList.get(i)).itemName;
                    carModelSelectBean.itemCodes = mList.get(addList.get(i)).itemCode;
                    dataList.add(carModelSelectBean);
                }
            }
        } else {
            for (int i = 0; i < mList.size(); i++) {
                if (sList.get(i) != !isSelect) {
                    CarQuestionSelectBean carModelSelectBean = new CarQuestionSelectBean();
                    carModelSelectBean.itemName = itemName;
                    carModelSelectBean.itemCode = itemCode;
                    carModelSelectBean.itemNames = mList.get(i).itemName;
                    carModelSelectBean.itemCodes = mList.get(i).itemCode;
                    dataList.add(carModelSelectBean);
                }
            }
        }
        if (iOnSelectStyle != null) {
            // The "all" type tells the listener that the list comes from a bulk action rather than
            // a single tap.
            iOnSelectStyle.iOnCarModelIsSelect(dataList, isSelect, "all", itemName, itemCode);
        }
    }

    @NonNull
    @Override
    public SelectCrmQuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectCrmQuestionHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_car_model_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectCrmQuestionHolder holder, int position) {
        // Concatenating with "" shows a null itemName as the text "null" instead of failing.
        holder.tv_name.setText(mList.get(position).itemName + "");
        if (sList.get(position)) {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_default);
        }
        // The listener captures the position it was bound at. It replaces that flag with its
        // opposite, reports a one-element list typed "single" with the new state, and then rebinds
        // only this row.
        holder.itemView.setOnClickListener(view -> {
            Boolean aBoolean = sList.get(position);
            sList.remove(position);
            sList.add(position, !aBoolean);

            CarQuestionSelectBean carModelSelectBean = new CarQuestionSelectBean();
            carModelSelectBean.itemName = itemName;
            carModelSelectBean.itemCode = itemCode;
            carModelSelectBean.itemNames = mList.get(position).itemName;
            carModelSelectBean.itemCodes = mList.get(position).itemCode;
            List<CarQuestionSelectBean> dataList = new ArrayList<>();
            dataList.add(carModelSelectBean);
            if (iOnSelectStyle != null) {
                iOnSelectStyle.iOnCarModelIsSelect(dataList, sList.get(position), "single", itemName, itemCode);
            }
            notifyItemChanged(position);
        });
    }


    /**
     * A row starts a section at position 0 or when its group name differs from the previous row's;
     * positions past the end return false. Example: sort letters [A, A, B] give true, false, true.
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
     * Rows whose sort letter is the "🔥" marker are grouped under the x3_common_brand string
     * resource instead.
     */
    public String getGroupName(int position) {
        String name = mList.get(position).sortLetters;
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

    /**
     * selectType is "single" for row taps and "all" for bulk actions; isSelect is the state after
     * the change.
     */
    public interface IOnSelectStyle {

        void iOnCarModelIsSelect(List<CarQuestionSelectBean> list, boolean isSelect, String selectType, String itemName, String itemCode);

    }

    class SelectCrmQuestionHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_select;

        public SelectCrmQuestionHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
