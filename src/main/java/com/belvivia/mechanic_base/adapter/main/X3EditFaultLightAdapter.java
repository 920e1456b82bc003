/*
 * Shows a list of fault-light items, each with a name, an image and a selection mark, and lets the
 * user toggle items in or out of a selection kept by name in sList. Both lists come from the
 * caller by reference through setList, and getsList returns that same instance, so the caller
 * reads the toggled names from it. Entries keyed "add_rich" or Custom_Tools_Tag act as an add
 * button instead: they show a fixed image, have no selection mark, and pass their click to the
 * OnAddClickListener.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;

import java.util.ArrayList;
import java.util.List;

public class X3EditFaultLightAdapter extends RecyclerView.Adapter<X3EditFaultLightAdapter.EditFaultLightHolder> {

    private List<X3FaultLightBean> mList;
    private Context mContext;
    /**
     * Holds names, not beans. bean.name is checked against this list to draw the mark, so two
     * beans with the same name share one selection state.
     */
    private List<String> sList;
    private List<X3FaultLightBean> aiIndentifyFaultLightList;

    /**
     * Chooses the fixed image for add and self-input entries. Only Rich_Type and Tools_Type load
     * an image; any other value leaves iv_photo with whatever it last showed.
     */
    int cameraType;

    public X3EditFaultLightAdapter(Context context,int cameraType) {
        this.mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        this.cameraType = cameraType;
    }

    /**
     * Both lists are stored as given, not copied, and every row is rebound. Later clicks change
     * the caller's sList directly.
     */
    public void setList(List<X3FaultLightBean> mList,List<String> sList) {
        this.mList = mList;
        this.sList = sList;
        notifyDataSetChanged();
    }

    public void setList(List<X3FaultLightBean> mList,List<String> sList,List<X3FaultLightBean> aiIndentifyFaultLightList) {
        this.mList = mList;
        this.sList = sList;
        this.aiIndentifyFaultLightList = aiIndentifyFaultLightList;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that clicks change, not a snapshot.
     */
    public List<String> getsList(){
        return sList;
    }

    public List<X3FaultLightBean> getMList(){
        return mList;
    }

    @NonNull
    @Override
    public EditFaultLightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditFaultLightHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_edit_fault_light,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditFaultLightHolder holder, int position) {
        X3FaultLightBean bean = mList.get(position);
        // A null entry returns before anything is bound, so the row keeps the views and click
        // listener of its previous bind.
        if (bean == null){
            return;
        }
        // Add entries skip the remote icon and show a bundled image chosen by cameraType.
        if ("add_rich".equals(bean.nameKey) || X3FirstAloneOutHelper.Custom_Tools_Tag.equals(bean.nameKey)){
            holder.tv_name.setText(bean.name);

            if (cameraType == X3FirstAloneOutHelper.Rich_Type){
                X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_rich, holder.iv_photo, R.mipmap.x3_car_img_bg);
            } else if (cameraType == X3FirstAloneOutHelper.Tools_Type){
                X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_tools, holder.iv_photo, R.mipmap.x3_car_img_bg);
            }
        } else if ("valuable_item_customized".equals(bean.nameKey)){
            // The self-input entry adds the localized x3_self_input text in full-width
            // parentheses, so a name "Watch" shows as "Watch（" + that text + "）".
            holder.tv_name.setText(bean.name + "（"+mContext.getString(R.string.x3_self_input) +"）");
            if (cameraType == X3FirstAloneOutHelper.Rich_Type){
                X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_rich, holder.iv_photo, R.mipmap.x3_car_img_bg);
            } else if (cameraType == X3FirstAloneOutHelper.Tools_Type){
                X3GlideNewUtils.loadNormalImage(mContext, R.mipmap.x3_first_diy_tools, holder.iv_photo, R.mipmap.x3_car_img_bg);
            }
        } else {
            holder.tv_name.setText(bean.name);
            // Ordinary entries build their icon address through getImageUrl, with x3_car_img_bg as
            // the placeholder.
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(bean.iconUrl), holder.iv_photo, R.mipmap.x3_car_img_bg);
        }
        if ("add_rich".equals(bean.nameKey) || X3FirstAloneOutHelper.Custom_Tools_Tag.equals(bean.nameKey)){
            // INVISIBLE rather than GONE keeps the mark's space, so add entries line up with the
            // other rows.
            holder.iv_select.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_select.setVisibility(View.VISIBLE);
            if (sList.contains(bean.name)){
                holder.iv_select.setImageResource(R.mipmap.x3_edit_light_select);
            } else {
                holder.iv_select.setImageResource(R.mipmap.x3_edit_light_default);
            }
        }
        // The click uses the position and bean captured at bind time. For an ordinary item it
        // toggles membership: with sList ["A"], a click on A leaves [] and a click on B gives
        // ["A","B"]. Only this row is then rebound.
        holder.itemView.setOnClickListener(view -> {
            if ("add_rich".equals(bean.nameKey) || X3FirstAloneOutHelper.Custom_Tools_Tag.equals(bean.nameKey)){
                if (this.listener != null){
                    this.listener.onAddClickListener();
                }
            } else {
                if (sList.contains(bean.name)){
                    sList.remove(bean.name);
                }
                else
                    sList.add(bean.name);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditFaultLightHolder extends RecyclerView.ViewHolder{

        ImageView iv_photo;
        TextView tv_name;
        ImageView iv_select;

        public EditFaultLightHolder(@NonNull View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * May stay null, in which case clicks on add entries do nothing.
     */
    public OnAddClickListener listener;

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    public interface OnAddClickListener{
        void onAddClickListener();
    }
}
