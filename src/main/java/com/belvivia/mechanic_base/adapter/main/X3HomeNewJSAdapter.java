/*
 * Binds a list of staff entries to header items, each showing a rounded portrait, the staff name
 * and a "me" marker. setData replaces the list reference and redraws. The list must be non-null
 * before the RecyclerView asks for its count or binds a row, because getItemCount and
 * onBindViewHolder read it directly.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeListWorkBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * desc  : 技师头像列表布局
 */
public class X3HomeNewJSAdapter extends RecyclerView.Adapter<X3HomeNewJSAdapter.HomeNewVpHolder> {

    private Context mContext;
    /**
     * Starts null; setData supplies the entries.
     */
    private List<HomeListWorkBean.ResultWorkBaseCompleteBean.StaffBaseVOListBean> staffBaseVOList = null;
    //圆角图片加载配置
    private final RequestOptions myOptions;


    public X3HomeNewJSAdapter(Context mContext) {
        this.mContext = mContext;
        // Glide options are built once per adapter: center crop, no animation, resource-level disk
        // caching and a rounded-corner transform with radius 4.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(mContext,4));
    }

    public void setData(List<HomeListWorkBean.ResultWorkBaseCompleteBean.StaffBaseVOListBean> staffBaseVOList) {
        this.staffBaseVOList = staffBaseVOList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeNewVpHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeNewVpHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_header_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeNewVpHolder holder, int position) {
        // Entries without a portrait hide the whole rl_bj_vis block. The name and me marker are
        // only updated in the branch that shows that block.
        if (TextUtils.isEmpty(staffBaseVOList.get(position).getPortrait())) {
            holder.rl_bj_vis.setVisibility(View.GONE);
        } else {
            holder.rl_bj_vis.setVisibility(View.VISIBLE);
            // The 4dp corner radius is converted to pixels for the current screen, and the
            // x3_car_owner_header mipmap is passed along with the URL.
            X3GlideNewUtils.loadRoundCornerImage(mContext, X3StringUtils.getImageUrl(staffBaseVOList.get(position).getPortrait()), holder.iv_header,
                    X3ScreenUtils.dipToPx(4, mContext),R.mipmap.x3_car_owner_header);
            holder.tv_name.setText(staffBaseVOList.get(position).getStaffBaseName()+"");
            // The me marker is shown only when isContaintMe is true and hidden otherwise, so
            // recycled views do not keep an earlier row's marker.
            boolean containtMe = staffBaseVOList.get(position).isContaintMe();
            if (containtMe){
                holder.iv_me.setVisibility(View.VISIBLE);
            }else {
                holder.iv_me.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns the list size directly, so an empty list shows no items.
        return staffBaseVOList.size();
    }

    class HomeNewVpHolder extends RecyclerView.ViewHolder {
        ImageView iv_header;
        TextView tv_name;
        ImageView iv_me;
        RelativeLayout rl_bj_vis;
        public HomeNewVpHolder(@NonNull View itemView) {
            super(itemView);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_me = itemView.findViewById(R.id.iv_me);
            rl_bj_vis = itemView.findViewById(R.id.rl_bj_vis);
        }
    }
}
