/*
 * Binds car entries to rows that show the label, the brand logo loaded with Glide, and a brand or
 * style name, and reports a tapped entry through IOnItemClick. isGroupHead and getGroupName tell,
 * for a position, whether it starts a new sortLetters group and which label that group shows. The
 * list starts empty and is replaced wholesale by setData.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3CarPoolAdapter extends RecyclerView.Adapter<X3CarPoolAdapter.CarPoolViewHolder> {
    private Context mContext;
    private List<CarPoolBean> mList;
    private boolean isName;
    IOnItemClick iOnItemClick;

    public X3CarPoolAdapter(Context context){
        this.mContext=context;
        mList=new ArrayList<>();
    }

    public void setiOnItemClick(IOnItemClick iOnItemClick) {
        this.iOnItemClick = iOnItemClick;
    }

    /**
     * Keeps the given list itself and redraws everything; getItemCount reads its size afterwards,
     * so it must not be null.
     */
    public void setData(List<CarPoolBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarPoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarPoolViewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_car_pool,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarPoolViewHolder holder, int position) {
        // A null entry leaves the row's views as they were from any earlier bind, but the row
        // still gets a click listener, which passes null.
        if (mList.get(position) != null) {
            if (! X3StringUtils.isEmpty(mList.get(position).label)){
                holder.tv_carnum.setText(mList.get(position).label+"");
            } else {
                holder.tv_carnum.setText("");
            }

            // Shows a placeholder car icon until the brand image loads, keeps memory caching on
            // and skips the load animation.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.x3_car_icon_no)
                    .skipMemoryCache(false)
                    .dontAnimate();
            Glide.with(mContext)
                    .load(X3StringUtils.getImageUrl(mList.get(position).kwParam.carBrandImgUrl))
                    .apply(options)
                    .into(holder.iv_icon);
            if (! X3StringUtils.isEmpty(mList.get(position).kwParam.carBrandName)){
                holder.tv_brandname.setText(mList.get(position).kwParam.carBrandName+"");
            } else {
                holder.tv_brandname.setText("");
            }
            // A non-empty style name replaces the brand name in the same view, so the style name
            // is shown when both are present.
            if (! X3StringUtils.isEmpty(mList.get(position).kwParam.carStyleName)){
                holder.tv_brandname.setText(mList.get(position).kwParam.carStyleName+"");
            }
        }
        // The position is captured at bind time and used to look up the entry when the row is
        // tapped.
        holder.itemView.setOnClickListener(v -> {
            if (iOnItemClick!=null){
                iOnItemClick.iOnItemClick(mList.get(position));
            }
        });

    }

    /**
     * Position 0 always starts a group and positions past the end never do. Any other position
     * starts one only when its group name differs from the previous entry's, so a group gets a
     * single head only if its entries are adjacent.
     */
    public boolean isGroupHead(int position) {
        if (position>=mList.size()){
            return false;
        }
        if (position == 0) {
            return true;
        }
        String currentGroupName = getGroupName(position);
        String preGroupName = getGroupName(position - 1);
        return !currentGroupName.equals(preGroupName);
    }

    public String getGroupName(int position) {
        String sortLetters=mList.get(position).sortLetters;
        // Entries carrying the marker symbol are grouped under the common-brand string instead of
        // their raw sortLetters.
        if ("🔥".equals(sortLetters)){
            return mContext.getString(R.string.x3_common_brand);
        }
        return sortLetters;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CarPoolViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        ImageView iv_icon;
        TextView tv_num;
        TextView tv_carnum;
        TextView tv_brandname;
        TextView tv_stylename;

        public CarPoolViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.tv_name);
            iv_icon=itemView.findViewById(R.id.iv_icon);
            tv_num=itemView.findViewById(R.id.tv_num);
            tv_carnum=itemView.findViewById(R.id.tv_carnum);
            tv_brandname=itemView.findViewById(R.id.tv_brandname);
            tv_stylename=itemView.findViewById(R.id.tv_stylename);
        }
    }

    public interface IOnItemClick{
        void iOnItemClick(CarPoolBean carPoolBean);
    }
}
