/*
 * Lists the models of one brand, each with a check mark, and reports selection changes. sList runs
 * parallel to mList with one flag per row, and changeData rebuilds it from the prior selections. A
 * row tap flips one flag and reports it as "single". isSelelctAll and clearSelelctAll change many
 * flags and report through getSelectList as "all". Every report carries the brandName and
 * brandValue fixed by the constructor.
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
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectCarModelAdapter extends RecyclerView.Adapter<X3SelectCarModelAdapter.SelectCarModelHolder> {
    private List<CarBrandBean> mList;
    private Context mContext;
    /**
     * Selection flags, in the same order and length as mList after changeData. Each flag is
     * changed by a remove followed by an add at the same index, which acts as a replace.
     */
    private List<Boolean> sList;
    private String brandValue;
    private String brandName;
    private List<CarModelSelectBean> selectList;
    /**
     * Scratch lists: posList holds rows to mark during changeData, and addList holds rows that
     * select-all just turned on.
     */
    private List<Integer> posList;
    private List<Integer> addList;

    public X3SelectCarModelAdapter(Context context, String brandValue, String brandName) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        posList = new ArrayList<>();
        addList = new ArrayList<>();
        this.brandName = brandName;
        this.brandValue = brandValue;

    }

    public void changeData(List<CarBrandBean> list, List<CarModelSelectBean> selectList) {
        // The list is kept by reference, not copied. Neither argument may be null, and each
        // selection needs a non-null modelValue and brandValue for the equals calls.
        this.mList = list;
        sList.clear();
        posList.clear();
        this.selectList = selectList;
        for (int j = 0; j < list.size(); j++) {
            for (int i = 0; i < selectList.size(); i++) {
                // A row is marked when any selection has its model value. It is also marked when
                // any selection picks "ALL" for this brand, which marks every row. Repeated
                // entries in posList only set true again.
                if (selectList.get(i).modelValue.equals(list.get(j).getValue())) {
                    posList.add(j);
                }
                if (selectList.get(i).brandValue.equals(brandValue) && selectList.get(i).modelValue.equals("ALL")) {
                    posList.add(j);
                }
            }
            // Every row starts unchecked, so sList matches mList in size before the marks are
            // applied.
            sList.add(false);
        }

        for (int i = 0; i < posList.size(); i++) {
            sList.set(posList.get(i), true);
        }

        notifyDataSetChanged();


    }

    public void isSelelctAll(boolean isSelect) {
        // addList is cleared on each call so that getSelectList reports only rows this call turned
        // on.
        addList.clear();
        for (int i = 0; i < sList.size(); i++) {
            if (sList.get(i) == isSelect) {

            } else {
                // Selecting all turns on each unchecked row and records its index. Clearing turns
                // every row off without recording any.
                if (isSelect) {
                    if (!sList.get(i)) {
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

    public void getSelectList(boolean isSelect) {
        //为就当前选中或取消选中的车型
        List<CarModelSelectBean> list = new ArrayList<>();
        if (isSelect) {
            // After isSelelctAll(true) every flag is true, so one bean is built for each index in
            // addList. Example: three models with only the middle one checked give addList [0, 2]
            // and two beans.
            for (int i = 0; i < addList.size(); i++) {
                if (sList.get(i) == !isSelect) {

                } else {
                    CarModelSelectBean carModelSelectBean = new CarModelSelectBean();
                    carModelSelectBean.brandName = brandName;
                    carModelSelectBean.brandValue = brandValue;
                    carModelSelectBean.modelName = mList.get(addList.get(i)).getLabel();
                    carModelSelectBean.modelValue = mList.get(addList.get(i)).getValue();
                    list.add(carModelSelectBean);
                }

            }
        } else {
            // For a deselect, every row whose flag is off is reported; after a clear, that is
            // every row of mList.
            for (int i = 0; i < mList.size(); i++) {
                if (sList.get(i) == !isSelect) {

                } else {
                    CarModelSelectBean carModelSelectBean = new CarModelSelectBean();
                    carModelSelectBean.brandName = brandName;
                    carModelSelectBean.brandValue = brandValue;
                    carModelSelectBean.modelName = mList.get(i).getLabel();
                    carModelSelectBean.modelValue = mList.get(i).getValue();
                    list.add(carModelSelectBean);
                }

            }
        }

        if (iOnSelectStyle != null) {
            // The "all" tag tells the listener the list comes from a bulk change, not a single
            // tap.
            iOnSelectStyle.iOnCarModelIsSelect(list, isSelect, "all", brandName, brandValue);
        }
    }

    /**
     * Unchecks every row, then reports all of them as deselected, including rows that were already
     * off.
     */
    public void clearSelelctAll() {

        for (int i = 0; i < sList.size(); i++) {
            if (sList.get(i)) {
                sList.remove(i);
                sList.add(i, false);
            }
        }
        getSelectList(false);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SelectCarModelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectCarModelHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_car_model_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectCarModelHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).getLabel() + "");
        // The check icon follows the row's flag, so the row must be rebound after any sList
        // change.
        if (sList.get(position)) {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_default);
        }
        holder.itemView.setOnClickListener(view -> {
            // Uses the position captured at bind time. The flag there is flipped before the
            // one-item report is built.
            Boolean isSelect = sList.get(position);
            sList.remove(position);
            sList.add(position, !isSelect);
            CarModelSelectBean carModelSelectBean = new CarModelSelectBean();
            carModelSelectBean.brandName = brandName;
            carModelSelectBean.brandValue = brandValue;
            carModelSelectBean.modelName = mList.get(position).getLabel();
            carModelSelectBean.modelValue = mList.get(position).getValue();
            List<CarModelSelectBean> list = new ArrayList<>();
            list.add(carModelSelectBean);
            if (iOnSelectStyle != null) {
                // The listener gets a one-item list, the new flag and the "single" tag.
                iOnSelectStyle.iOnCarModelIsSelect(list, sList.get(position), "single", brandName, brandValue);
            }
            // Only this row is redrawn because no other flag changed.
            notifyItemChanged(position);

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
        // The fire sort letter is shown under the localized common heading instead of a letter.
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
    public int getItemViewType(int position) {
        if (X3StringUtils.isListEmpty(mList)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class SelectCarModelHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_select;

        public SelectCarModelHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);

        }
    }

    public interface IOnSelectStyle {
        void iOnCarModelIsSelect(List<CarModelSelectBean> list, boolean isSelect, String select, String brandName, String brandValue);
    }
}
