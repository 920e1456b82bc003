/*
 * Shows a single-choice list of labelled rows, each with a check icon and a divider. `changeData`
 * copies each bean's `selected` flag into `sList` and sets `lastIndex` to the marked row. A click
 * moves the mark from `lastIndex` to the clicked row and passes that row's bean to the
 * `IOnSelectOP` listener. Nothing is shown until `changeData` is called, because the list starts
 * empty.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.ArrayList;
import java.util.List;

public class X3CommonKVItemAdapter extends RecyclerView.Adapter<X3CommonKVItemAdapter.SelectHolder> {

    private Context mContext;
    private List<Boolean> sList;
    private List<CommonKVParamBean> mList;
    /**
     * Index of the row whose mark a click clears. It defaults to 0, so when no bean is selected,
     * the first click writes false into row 0.
     */
    private int lastIndex=0;
    private int selfIndex=-1;

    public X3CommonKVItemAdapter(Context context){
        this.mContext=context;
        this.mList=new ArrayList<>();
        sList=new ArrayList<>();
    }

    public void changeData(List<CommonKVParamBean> mList){
        this.mList=mList;
        sList.clear();
        // 查看当前的选中索引
        lastIndex=0;
        // If several beans are selected, `lastIndex` ends on the last of them. The earlier marked
        // rows are not cleared by later clicks.
        for (int i=0; i<mList.size(); i++){
            // `sList` is the only selection state that clicks change. The beans' own `selected`
            // fields keep the values they arrived with.
            sList.add(i, mList.get(i).selected);
            if(mList.get(i).selected){
                selfIndex=i;
                lastIndex=i;
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_bottom_select_op_item,parent,false));
    }

    public X3CommonKVItemAdapter setOnSelectOP(IOnSelectOP listener){
        this.listener=listener;
        return this;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {


        /*处理UI*/
        holder.iv_selected.setImageResource(sList.get(position)?R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.tv_name.setText(mList.get(position).label);



        // The divider is hidden on the last row only. It is made visible again on every other
        // bind, so recycled rows stay correct.
        if(position==mList.size()-1){
            holder.v_bottom.setVisibility(View.INVISIBLE);
        }else{
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }
    IOnSelectOP listener;

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_selected;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            iv_selected=itemView.findViewById(R.id.iv_selected);
            v_bottom =itemView.findViewById(R.id.v_bottom);
            // Each flag is replaced by a remove followed by an insert at the same index. Clearing
            // happens before marking, so clicking the already marked row leaves it marked. Both
            // rows are then rebound to refresh their icons.
            itemView.setOnClickListener(v -> {
                int position=getAbsoluteAdapterPosition();
                sList.remove(lastIndex);
                sList.add(lastIndex,false);

                sList.remove(position);
                sList.add(position,true);

                notifyItemChanged(lastIndex);
                notifyItemChanged(position);

                lastIndex=position;
                if (listener!=null){
                    listener.iOnSelectOP(mList.get(position));
                }
            });
        }
    }

    public interface IOnSelectOP{
        public void iOnSelectOP(CommonKVParamBean select);
    }
}
