/*
 * Shows car problem categories, each with an icon chosen from its itemCode and a badge counting
 * the selections under that category's name. setDataList swaps in the category list and rebuilds
 * brandMap from the given selections. onBindViewHolder reads the badge text from that map. Tapping
 * a row hands its category bean to the listener if one is registered.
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
import com.belvivia.mechanic_base.bean.main.CarQuestionSelectBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class X3CarQuestionAdapter extends RecyclerView.Adapter<X3CarQuestionAdapter.CarQuestionHolder> {
    private Context mContext;
    private List<CrmCarQuetionBean> mList;
    private List<Boolean> sList;
    private List<CarQuestionSelectBean> selectList;
    private List<Integer> posList;
    /**
     * Maps an itemName to its badge text: a count from "1" to "99", "99+", or the all string
     * resource. A name with no entry has no selections.
     */
    private HashMap<String,String> brandMap;

    /**
     * Shows nothing until setDataList supplies data.
     */
    public X3CarQuestionAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        posList = new ArrayList<>();
        sList = new ArrayList<>();
        brandMap = new HashMap<>();
    }

    /**
     * The category list is held by reference. brandMap is rebuilt from scratch on every call, so
     * counts from an earlier call do not carry over.
     */
    public void setDataList(List<CrmCarQuetionBean> mList,List<CarQuestionSelectBean> selectLists) {
        this.mList = mList;
        sList.clear();


        posList.clear();
        brandMap.clear();
        notifyDataSetChanged();
        if (!X3StringUtils.isListEmpty(selectLists)) {
            for(int i=0;i<selectLists.size();i++){
                CarQuestionSelectBean carBean= selectLists.get(i);
                // Example: three selections under one name with codes "a", "b" and "c" give "1",
                // then "2", then "3". An "ALL" code turns the value into the all text at any
                // point, and once a name holds the all text, later selections under it are
                // skipped.
                if (brandMap.containsKey(carBean.itemName)){
                    String cur = brandMap.get(carBean.itemName);
                    if (cur.equals(mContext.getResources().getString(R.string.all))) continue;
                    // "99+" is treated as 100, and any count of 100 or more is stored as "99+", so
                    // "99" plus one gives "99+". Because names holding the all text are skipped
                    // just above, cur here is always a number or "99+".
                    int num= "99+".equals(cur)?100:Integer.parseInt(cur)+1;
                    brandMap.put(carBean.itemName,
                            "ALL".equals(carBean.itemCodes)?mContext.getResources().getString(R.string.all):
                                    num>=100?"99+":num+"");

                }else {
                    // The first selection under a name starts its badge at "1", or at the all text
                    // when its code is "ALL".
                    brandMap.put(carBean.itemName,
                            "ALL".equals(carBean.itemCodes)?mContext.getResources().getString(R.string.all):"1");
                }

            }
        }
    }

    @NonNull
    @Override
    public CarQuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarQuestionHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarQuestionHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).itemName);
        holder.tv_num.setText(brandMap.get(mList.get(position).itemName));
        // The badge is shown only when X3StringUtils.isEmpty rejects the map value for this name.
        holder.tv_num.setVisibility(X3StringUtils.isEmpty(brandMap.get(mList.get(position).itemName))?View.GONE:View.VISIBLE);

        holder.tv_name.setText(mList.get(position).itemName + "");
        // The bean passed on is the one at this row's bind-time position.
        holder.itemView.setOnClickListener(v -> {

            if (iOnCarQuestion != null) {
                iOnCarQuestion.getCarQuesInfo(mList.get(position));
            }
        });
        // Codes are matched exactly and case-sensitively, and any code not listed gets the
        // fallback icon.
        if (mList.get(position).itemCode.equals("ENGINE")) {
            holder.iv_img.setImageResource(R.mipmap.x3_engine);
        } else if (mList.get(position).itemCode.equals("MOTOR")) {
            holder.iv_img.setImageResource(R.mipmap.x3_motor);
        } else if (mList.get(position).itemCode.equals("GEARBOX")) {
            holder.iv_img.setImageResource(R.mipmap.x3_gearbox);
        } else if (mList.get(position).itemCode.equals("CHASSIS")) {
            holder.iv_img.setImageResource(R.mipmap.x3_chassis);
        } else if (mList.get(position).itemCode.equals("AIRCON")) {
            holder.iv_img.setImageResource(R.mipmap.x3_airconditioning);
        } else if (mList.get(position).itemCode.equals("ELECTRIC")) {
            holder.iv_img.setImageResource(R.mipmap.x3_electricalequipment);
        } else if (mList.get(position).itemCode.equals("EXTERIOR")) {
            holder.iv_img.setImageResource(R.mipmap.x3_exterior);
        } else if (mList.get(position).itemCode.equals("INTERIOR")) {
            holder.iv_img.setImageResource(R.mipmap.x3_interior);
        } else if (mList.get(position).itemCode.equals("INTERIOR")) {
            holder.iv_img.setImageResource(R.mipmap.x3_interior);
        } else if (mList.get(position).itemCode.equals("MAINTAIN")) {
            holder.iv_img.setImageResource(R.mipmap.x3_maintenance);
        } else if (mList.get(position).itemCode.equals("REPAIR")) {
            holder.iv_img.setImageResource(R.mipmap.x3_repair);
        } else if (mList.get(position).itemCode.equals("REPLACE")) {
            holder.iv_img.setImageResource(R.mipmap.x3_replace);
        } else if (mList.get(position).itemCode.equals("DETECTION")) {
            holder.iv_img.setImageResource(R.mipmap.x3_healthcheck);
        } else if (mList.get(position).itemCode.equals("METAL_SPRAY")) {
            holder.iv_img.setImageResource(R.mipmap.x3_painting);
        } else if (mList.get(position).itemCode.equals("COSMETIC")) {
            holder.iv_img.setImageResource(R.mipmap.x3_detailingwash);
        } else if (mList.get(position).itemCode.equals("NONSTANDARD")) {
            holder.iv_img.setImageResource(R.mipmap.x3_otherques);
        } else {
            holder.iv_img.setImageResource(R.mipmap.x3_car_icon_no);
        }
    }

    public void setiOniOnCarQuestion(IOnCarQuestionListener iOnCarQuestion) {
        this.iOnCarQuestion = iOnCarQuestion;
    }

    /**
     * Stays null until setiOniOnCarQuestion is called, and taps then do nothing.
     */
    IOnCarQuestionListener iOnCarQuestion;

    public interface IOnCarQuestionListener {
        void getCarQuesInfo(CrmCarQuetionBean crmCarQuetionBean);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CarQuestionHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_img;
        TextView tv_num;


        /**
         * The item layout must contain views with the ids tv_name, iv_img and tv_num.
         */
        public CarQuestionHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
