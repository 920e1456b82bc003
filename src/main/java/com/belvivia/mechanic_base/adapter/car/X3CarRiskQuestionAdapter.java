/*
 * Lists the risk questions found for a car, one card for each question. setData copies the
 * questions into mList and redraws. Each bind fills the icon from the first attached resource and
 * builds a colored "description：option（status）" line, the joined names of linked services, a
 * source line and the report button label. The wording of these changes when the question is a
 * work problem. Taps are not handled here: they go to OnClickItemListener with the bean and an
 * integer code that tells which control was tapped.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆风险适配器
 */
public class X3CarRiskQuestionAdapter extends RecyclerView.Adapter<X3CarRiskQuestionAdapter.StoreHolder> {

    private Context mContext;
    /**
     * The adapter's own list. setmList can replace this reference, after which setData clears and
     * refills the caller's list.
     */
    private List<CarRiskQuestionBean> mList = new ArrayList<>();
    OnClickItemListener listener;

    public X3CarRiskQuestionAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CarRiskQuestionBean> list) {
        mList.clear();
        if(!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StoreHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new StoreHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_risk_que_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoreHolder holder, int i) {
        CarRiskQuestionBean bean = mList.get(i);
        if(!X3StringUtils.isListEmpty(bean.resourceInfoList)){
            // Only the first resource is shown, and the video badge appears when its type matches
            // Resource_Video, ignoring case.
            String icon = bean.resourceInfoList.get(0).getCoverResourceUrl();
            holder.iv_video.setVisibility(X3CameraConstant.Resource_Video.equalsIgnoreCase(bean.resourceInfoList.get(0).getResourceType()) ? View.VISIBLE : View.GONE);
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(icon), holder.iv_icon, R.mipmap.x3_car_risk_icon);
            // The icon and the row body both send code 3, and only when the question has
            // resources.
            holder.iv_icon.setOnClickListener(view -> {
                if(listener != null){
                    listener.onClickItemListener(bean, 3);
                }
            });
            holder.ll_repair_item.setOnClickListener(view -> {
                if(listener != null){
                    listener.onClickItemListener(bean, 3);
                }
            });
        }else{
            // Holders are reused, so the image and both click handlers are reset here, or a row
            // without resources would keep another row's picture and taps.
            holder.iv_video.setVisibility(View.GONE);
            holder.iv_icon.setImageResource(R.mipmap.x3_car_risk_icon);
            holder.iv_icon.setOnClickListener(null);
            holder.ll_repair_item.setOnClickListener(null);
        }
        holder.tv_des.setVisibility(bean.isWorkProblem ? View.GONE : View.VISIBLE);
        // With description "Brakes", option "Worn" and status "Minor" this builds
        // "Brakes：Worn（Minor）". For a work problem the tail is only the status, giving
        // "Brakes：Minor".
        String preLabel = X3StringUtils.getNoNUllStr(bean.questionBaseDescription) + "：";
        String itemDes = X3StringUtils.getNoNUllStr(bean.optionDescription) + "（" + X3StringUtils.getNoNUllStr(bean.questionBaseStatusDesc) + "）";

        if(bean.isWorkProblem){//项目问题状态为项目状态
            itemDes = X3StringUtils.getNoNUllStr(bean.questionBaseStatusDesc);
        }
        String desNames = preLabel + X3StringUtils.getNoNUllStr(itemDes);
        // The first span ends at preLabel.length() - 1, so it colors the description but not the
        // colon after it. The second span starts after the colon and covers the whole tail.
        SpannableString contentSpan = new SpannableString(desNames);
        //设置前面文字字体颜色313340
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, preLabel.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // MINOR selects #FF9A2E and MAJOR or DANGEROUS select #F64444, all ignoring case. Any
        // other status, including null, leaves the tail in the default color, because the literal
        // is the receiver of equalsIgnoreCase.
        String statusColor = "";
        if("MINOR".equalsIgnoreCase(bean.questionBaseStatus)){//FF9A2E
            statusColor = "#FF9A2E";
        }
        if("MAJOR".equalsIgnoreCase(bean.questionBaseStatus) || "DANGEROUS".equalsIgnoreCase(bean.questionBaseStatus)){//F64444
            statusColor = "#F64444";
        }
        //设置后面问题选项字体颜色
        if(!X3StringUtils.isEmpty(statusColor)) {
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(statusColor)), preLabel.length(), desNames.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        holder.tv_name.setText(contentSpan);

        List<CarRiskQuestionBean.ServiceBaseListBean> serviceBaseList = bean.serviceBaseList;
        String sName = "";
        // Non-empty service names are joined with commas and null entries are skipped, so "Oil
        // change", null and "Filter" give "Oil change,Filter".
        if(!X3StringUtils.isListEmpty(serviceBaseList)){
            for(CarRiskQuestionBean.ServiceBaseListBean sblb : serviceBaseList){
                if(sblb != null && !X3StringUtils.isEmpty(sblb.serviceBaseName)) {
                    if (X3StringUtils.isEmpty(sName)) {
                        sName = sName + sblb.serviceBaseName;
                    } else {
                        sName = sName + "," + sblb.serviceBaseName;
                    }
                }
            }
            // A non-empty service list makes the description visible, whatever the work-problem
            // check above had set.
            holder.tv_des.setVisibility(View.VISIBLE);
            String label = String.format(mContext.getString(R.string.x3_car_risk_repair_content),sName);
            if(bean.isWorkProblem){//项目问题没有下划线
                holder.tv_des.setText(label);
            }else{
                // The underline covers the first occurrence of the joined names inside the
                // formatted label, so it follows wherever the string resource places the
                // placeholder.
                SpannableString repair = new SpannableString(label);

                //添加下划线
                repair.setSpan(new UnderlineSpan(), label.indexOf(sName), (label.indexOf(sName) + sName.length()),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.tv_des.setText(repair);
            }
        }else{
            holder.tv_des.setText("");
            holder.tv_des.setVisibility(View.GONE);
        }

        // Work problems show a fixed source string. Other questions join the service, system and
        // item names with no separator, so "Engine", "Cooling" and "Radiator" give
        // "EngineCoolingRadiator".
        String from = bean.isWorkProblem ? String.format(mContext.getString(R.string.x3_car_risk_from),X3StringUtils.getInstance().getResourcesString(R.string.x3_work_question_source)): String.format(mContext.getString(R.string.x3_car_risk_from),(bean.serviceBaseName + bean.toSystemName + bean.toItemName));
        holder.tv_from.setText(from);
        holder.rtv_report.setText(bean.isWorkProblem ? X3StringUtils.getInstance().getResourcesString(R.string.x3_work_export_video_top) : X3StringUtils.getInstance().getResourcesString(R.string.x3_car_risk_report));
        // Report always sends code 1, and repair sends 4 for a work problem and 2 otherwise.
        holder.rtv_report.setOnClickListener(view -> {
            if(listener != null){
                listener.onClickItemListener(bean, 1);
            }
        });
        holder.rtv_repair.setOnClickListener(view -> {
            if(listener != null){
                if(bean.isWorkProblem){
                    listener.onClickItemListener(bean, 4);
                }else {
                    listener.onClickItemListener(bean, 2);
                }
            }
        });

    }

    public void setListener(OnClickItemListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class StoreHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        ImageView iv_video;
        TextView tv_name;
        TextView tv_des;
        TextView tv_from;
        TextView rtv_repair;
        TextView rtv_report;
        LinearLayout ll_repair_item;

        public StoreHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_from = itemView.findViewById(R.id.tv_from);
            rtv_repair = itemView.findViewById(R.id.rtv_repair);
            rtv_report = itemView.findViewById(R.id.rtv_report);
            iv_video = itemView.findViewById(R.id.iv_video);
            ll_repair_item = itemView.findViewById(R.id.ll_repair_item);
        }
    }

    /**
     * Returns the live list, not a copy, so edits made through it appear only after a notify call.
     */
    public List<CarRiskQuestionBean> getmList() {
        return mList;
    }

    public void setmList(List<CarRiskQuestionBean> mList) {
        this.mList = mList;
    }

    /**
     * type is 1 for report, 2 or 4 for repair (ordinary question or work problem), and 3 for the
     * icon or the row body.
     */
    public interface OnClickItemListener{
        void onClickItemListener(CarRiskQuestionBean bean, int type);
    }

}
