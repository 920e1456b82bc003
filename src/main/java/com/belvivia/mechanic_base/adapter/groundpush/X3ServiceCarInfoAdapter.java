/*
 * Shows the user's cars as rows with a brand logo, a number and "brand-style" text, and lets one
 * row at a time be highlighted. changeGroup loads the cars and resets a parallel list of highlight
 * flags to false. A tap sets the tapped flag, clears the rest, reports the car's brand id, style
 * id, id and display name to the listener, and redraws all rows. Logo loading shares one set of
 * Glide options built in the constructor.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ground.UserCarInfoBean;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3ServiceCarInfoAdapter extends RecyclerView.Adapter<X3ServiceCarInfoAdapter.ServiceCarInfoHolder> {
    private Context mContext;
    private List<UserCarInfoBean> infoBeans;
    IOnClickCar iOnClickCar;
    /**
     * Highlight flags parallel to infoBeans by index; changeGroup sizes it to match, and at most
     * one flag is true after a tap.
     */
    private List<Boolean> groupList;
    public X3ServiceCarInfoAdapter(Context context) {
        this.mContext = context;
        infoBeans = new ArrayList<>();
        groupList = new ArrayList<>();

        // Built once: centre crop, no animation, disk caching of the transformed resource and a
        // rounded-corner transform with radius argument 4; myOptions is final, so it must be
        // assigned here.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(context, 4));
    }
    public void changeGroup(List<UserCarInfoBean> list){
        // Keeps the list reference; groupList is rebuilt so its length equals the new list's size.
        this.infoBeans = list;
        groupList.clear();
        for(int i = 0; i < list.size(); i++){
            groupList.add(false);
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ServiceCarInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceCarInfoHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_service_car_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceCarInfoHolder holder, int position) {
        // Both branches set a background, so a recycled view never keeps the highlight of an
        // earlier row.
        if(groupList.get(position)){
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_group_or_time_bg));
        }else{
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_shape_idea_unselect_item));
        }
        // Starts from fresh RequestOptions, applies the shared ones, then adds placeholder and
        // error images, so a missing or failed logo shows the no-image picture.
        Glide.with(mContext).load(X3StringUtils.getImageUrl(infoBeans.get(position).getCarBrandImgUrl())).apply(new RequestOptions().apply(myOptions).error(R.mipmap.x3_car_no_img).placeholder(R.mipmap.x3_car_no_img)).into(holder.iv_brand);
        holder.tv_num.setText(infoBeans.get(position).getNum()+"");
        // Same "brand-style" text that is passed to the listener as the name.
        holder.tv_style.setText(infoBeans.get(position).getCarBrandName()+"-"+infoBeans.get(position).getCarStyleName());
        holder.itemView.setOnClickListener(view -> {
            // In one pass the tapped index becomes true and every other true flag becomes false;
            // e.g. false, true, false and a tap on row 2 give false, false, true. Tapping the
            // highlighted row keeps it highlighted and still fires the callback.
            for(int i = 0; i < groupList.size(); i++) {
                if(i == position){
                    if(!groupList.get(position)) {
                        groupList.remove(position);
                        groupList.add(position, true);
                    }
                }else{
                    if(groupList.get(i)) {
                        groupList.remove(i);
                        groupList.add(i, false);
                    }
                }
            }
            // The listener runs before notifyDataSetChanged, so it sees the updated flags while
            // the rows have not yet redrawn.
            if(iOnClickCar != null) {
                iOnClickCar.iOnClickCarNext(infoBeans.get(position).getBrandId(), infoBeans.get(position).getStyleId(),infoBeans.get(position).getId(),
                        infoBeans.get(position).getCarBrandName()+"-"+infoBeans.get(position).getCarStyleName());
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Declared after the constructor but assigned inside it, and being final it keeps that one
     * instance for the adapter's life.
     */
    private final RequestOptions myOptions;
    public void setiOnClickCar(IOnClickCar iOnClickCar) {
        this.iOnClickCar = iOnClickCar;
    }

    @Override
    public int getItemCount() {
        return infoBeans.size();
    }

    class ServiceCarInfoHolder extends RecyclerView.ViewHolder {
        ImageView iv_brand;
        TextView tv_num, tv_style;
        public ServiceCarInfoHolder(@NonNull View itemView) {
            super(itemView);
            iv_brand = itemView.findViewById(R.id.iv_brand);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_style = itemView.findViewById(R.id.tv_style);
        }
    }

    public interface IOnClickCar {
        void iOnClickCarNext(long brandCode, long stylesCode, long code, String name);
    }
}
