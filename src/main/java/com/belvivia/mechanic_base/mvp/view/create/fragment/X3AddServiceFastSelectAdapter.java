/*
 * RecyclerView adapter that shows a list of DoneDetectionBean items as selectable chips. Each
 * row's look comes from the bean's isSelect flag. A click flips that flag, restyles the row, and
 * then reports the change to an optional IOnSelectWorkList listener. The adapter keeps the list
 * reference it was given and writes selection straight into those beans, so getmList exposes the
 * current selection state to the caller.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.List;

public class X3AddServiceFastSelectAdapter extends RecyclerView.Adapter<X3AddServiceFastSelectAdapter.X3AddServiceWorkHolder> {

    private Context mContext;
    /**
     * The caller's list, held by reference; clicks write isSelect into its beans, making them the
     * only record of which chips are chosen.
     */
    private List<DoneDetectionBean> mList;

    public X3AddServiceFastSelectAdapter(Context mContext, List<DoneDetectionBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        return new X3AddServiceWorkHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_add_service_fast_select_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3AddServiceWorkHolder holder, int position) {
        // Every bind restyles from the bean, so a recycled holder never keeps the icon, tag or
        // colours of the row it showed before.
        boolean selected = mList.get(position).isSelect;
        holder.iv_add.setImageResource(selected ? R.mipmap.x3_alone_fast_select : R.mipmap.x3_alone_fast_normal);
        // The tag mirrors the bean state so the click handler can read it from the view:
        // "selected" means chosen, an empty string means not chosen.
        holder.iv_add.setTag(selected ? "selected" : "");
        changeRoundText(holder.rl_content,holder.tv_name,selected);
        holder.tv_name.setText(mList.get(position).getName());
        // Each branch updates the icon, the tag, the bean and the background and text in that
        // order, and only then notifies the listener. The listener therefore always sees the bean
        // already updated.
        holder.itemView.setOnClickListener(view -> {
            String tag = (String) holder.iv_add.getTag();
            if("selected".equals(tag)){
                holder.iv_add.setImageResource(R.mipmap.x3_alone_fast_normal);
                holder.iv_add.setTag("");
                mList.get(position).isSelect = false;
                changeRoundText(holder.rl_content,holder.tv_name,false);
                selectItem(mList.get(position),false);
            }else {
                holder.iv_add.setImageResource(R.mipmap.x3_alone_fast_select);
                holder.iv_add.setTag("selected");
                mList.get(position).isSelect = true;
                changeRoundText(holder.rl_content,holder.tv_name,true);
                selectItem(mList.get(position),true);
            }
        });
    }

    /**
     * With no listener set, a click still changes the bean and the view; only the callback is
     * skipped.
     */
    private void selectItem(DoneDetectionBean bean, boolean isSelect) {
        if(iOnSelectWorkList != null){
            iOnSelectWorkList.iOnSelectWork(bean,isSelect);
        }
    }

    /**
     * Background drawable and text colour always switch together, so one flag keeps both parts of
     * the chip consistent.
     */
    private void changeRoundText(RoundRelativeLayout rrl,TextView tv,boolean isSelect){
        rrl.setBackgroundResource(isSelect?R.drawable.x3_work_fast_select:R.drawable.x3_work_fast_normal);
        tv.setTextColor(isSelect?ContextCompat.getColor(mContext,R.color.bg_0077FF):ContextCompat.getColor(mContext,R.color.c333));
    }

    class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {

        RoundRelativeLayout rl_content;
        TextView tv_name;
        ImageView iv_add;
        View v_padding;

        public X3AddServiceWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_add = itemView.findViewById(R.id.iv_add);
            v_padding = itemView.findViewById(R.id.v_padding);
            rl_content = itemView.findViewById(R.id.rl_content);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the same list the adapter edits, so filtering it on isSelect gives the chips chosen
     * so far.
     */
    public List<DoneDetectionBean> getmList(){
        return mList;
    }


    /**
     * Package-private and null until setiOnSelectWorkList is called.
     */
    IOnSelectWorkList iOnSelectWorkList;

    public void setiOnSelectWorkList(IOnSelectWorkList iOnSelectWorkList) {
        this.iOnSelectWorkList = iOnSelectWorkList;
    }

    public interface IOnSelectWorkList {
        void iOnSelectWork(DoneDetectionBean item, boolean isSelect);//点击选择 取消选择
    }
}
