/*
 * Shows a list of selectable areas as rows, each with an icon taken from the item's kwParam
 * resource URL and the area value as its label. The owner calls changeData to install a list and
 * redraw it. It calls setiOnClickArea to receive taps. A tap passes the row's value and up to five
 * URLs read from its kwParam to that listener. Every row uses the same layout and holder type.
 */
package com.belvivia.mechanic_base.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3AreaAdapter extends RecyclerView.Adapter<X3AreaAdapter.AreaHolder> {
    private Context mContext;
    private List<AreaBean> mList;
    private List<Boolean> bList;
    /**
     * Tap listener, package-private; while it is null, taps on rows do nothing.
     */
    IOnClickArea iOnClickArea;

    public X3AreaAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        bList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; baseUrl must be
     * non-null because equals is called on it for each item.
     */
    public void changeData(List<AreaBean> list, String baseUrl) {
        mList = list;
        bList.clear();
        for (int i = 0; i < list.size(); i++) {
            bList.add(baseUrl.equals(list.get(i).getValue()));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AreaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_area_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaHolder holder, int position) {
        // Stays empty when the item has no kwParam; the empty value still goes through
        // X3StringUtils.getImageUrl before loading, with R.mipmap.x3_car_img_bg passed along.
        String imgRul = "";
        AreaBean.KwParamBean kwParam = mList.get(position).getKwParam();
        if (kwParam != null) {
            imgRul = kwParam.getResourceUrl();
        }
        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(imgRul), holder.iv_icon, R.mipmap.x3_car_img_bg);
        holder.tv_area.setText(mList.get(position).getValue());
        // A new listener is set on each bind, replacing the one left on a reused holder; it
        // captures the bind-time position and reads kwParam again from mList when tapped.
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickArea != null) {
                // Each URL defaults to an empty string, so an item without kwParam still triggers
                // the callback with only its value filled in.
                String url = "";
                String localUrl = "";
                String localH5Url = "";
                String translateUrl = "";
                String updUrl = "";
                AreaBean.KwParamBean kwParam2 = mList.get(position).getKwParam();
                if (kwParam2 != null) {
                    url = kwParam2.getResourceUrl();
                    localUrl = kwParam2.getLocalUrl();
                    localH5Url = kwParam2.getH5LocalUrl();
                    translateUrl = kwParam2.getTranslateUrl();
                    updUrl = kwParam2.getRouterUrl();
                }
                iOnClickArea.iOnClickAreaSelect(mList.get(position).getValue(), url, localUrl, localH5Url, translateUrl, updUrl);
            }
        });
    }

    public void setiOnClickArea(IOnClickArea iOnClickArea) {
        this.iOnClickArea = iOnClickArea;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickArea {
        void iOnClickAreaSelect(String area_name, String url, String localUrl, String localH5Url, String translateUrl, String updUrl);
    }

    /**
     * Holder that looks up the label and icon views once, when the row is inflated.
     */
    class AreaHolder extends RecyclerView.ViewHolder {
        TextView tv_area;
        ImageView iv_icon;

        public AreaHolder(@NonNull View itemView) {
            super(itemView);
            tv_area = itemView.findViewById(R.id.tv_area);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
