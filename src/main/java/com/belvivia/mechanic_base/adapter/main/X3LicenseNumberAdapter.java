/*
 * Lists matching car plates, each with a brand logo and a plate number whose <em>-marked parts are
 * drawn in blue. setData swaps in a new list, first emptying the previously held list when the new
 * one is a different object. onBindViewHolder loads the logo with Glide, turns the highlight tags
 * into colored HTML, and hides the divider on the final row or final pair. It also wires a tap
 * that reports the plate, with its tags removed, through ItemOnclick.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3LicenseNumberAdapter extends RecyclerView.Adapter<X3LicenseNumberAdapter.NumberHolder> {

    private Context mContext;
    private List<LiveSelectCarBean> mList;
    ItemOnclick itemOnclick;

    public X3LicenseNumberAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    public void setData(List<LiveSelectCarBean> mList) {
        // Clearing happens only when the references differ, so passing the held list back in keeps
        // its contents.
        if (this.mList != mList) {
            this.mList.clear();
        }
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumberHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_license_number, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NumberHolder holder, int position) {
        // Null entries get a cleared image and text but still get divider handling and a click
        // listener.
        if (mList.get(position) != null) {
            Glide.with(mContext).load(X3StringUtils.getImageUrl(mList.get(position).carBrandImgUrl)).apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false).dontAnimate()).into(holder.iv_img);
            if (!X3StringUtils.isEmpty(mList.get(position).num)) {
                // Each <em>…</em> becomes a blue font span, so "AB<em>12</em>" renders AB plain
                // and 12 in blue.
                String num = mList.get(position).num.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
                // FROM_HTML_MODE_LEGACY is available from API 24; older releases use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tv_number.setText(Html.fromHtml(num, Html.FROM_HTML_MODE_LEGACY));
                }else {
                    holder.tv_number.setText(Html.fromHtml(num));
                }

            } else {
                holder.tv_number.setText("");
            }

        } else {
            // Clearing the Glide request stops an earlier load into this recycled view from
            // replacing the placeholder set next.
            Glide.with(mContext).clear(holder.iv_img);
            holder.iv_img.setImageResource(R.mipmap.x3_car_icon_no);
            holder.tv_number.setText("");
        }
        // With an even count the last two rows hide the divider; with an odd count only the last
        // row does. For example, 4 items hide it at positions 2 and 3, while 5 items hide it only
        // at 4.
        if (mList.size() % 2 == 0) {
            if ((position + 1) == mList.size() || (position + 2) == mList.size()) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        } else {
            if ((position + 1) == mList.size()) {
                holder.view.setVisibility(View.GONE);
            } else {
                holder.view.setVisibility(View.VISIBLE);
            }
        }
        holder.itemView.setOnClickListener(v -> {
            // Null entries and null numbers ignore taps. The plate is sent without <em> tags, so
            // "AB<em>12</em>" becomes "AB12".
            if (itemOnclick != null && mList.get(position) != null && mList.get(position).num != null) {
                itemOnclick.onItemClick(mList.get(position).num.replaceAll("<em>","").replaceAll("</em>",""),mList.get(position).carBrandImgUrl);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class NumberHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_number;
        LinearLayout ll_container;
        View view;

        public NumberHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_number = itemView.findViewById(R.id.tv_number);
            ll_container = itemView.findViewById(R.id.ll_container);
            view = itemView.findViewById(R.id.view);
        }
    }


    /**
     * Receives the plain plate number and the unmodified brand image URL of the tapped row.
     */
    public interface ItemOnclick{
        void onItemClick(String plateNum,String carBrandImgUrl);
    }

    public void setOnitemClick(ItemOnclick itemOnclick){
        this.itemOnclick = itemOnclick;
    }
}
