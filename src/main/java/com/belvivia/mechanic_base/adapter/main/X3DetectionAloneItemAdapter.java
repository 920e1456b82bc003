/*
 * Renders one ranked statistics list in which each row has a 1-based rank, a name, a coloured dot
 * and either a percentage or a count. type picks the data fields (0 for car brands, 1 for
 * questions). showType picks percent (0) or count for brands, and question items (0) or question
 * base entries for questions. Tapping a row whose id is non-zero opens a dark-themed web page
 * through X3RouterCenter, with the row's name and a category number in the query string.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.DetailByCarBrandAndQuestionBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.math.BigDecimal;
import java.util.List;

public class X3DetectionAloneItemAdapter extends RecyclerView.Adapter<X3DetectionAloneItemAdapter.DetectionAloneItemHolder> {

    private List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean> mList;
    private Context mContext;
    private int type;
    private int showType;

    public X3DetectionAloneItemAdapter(List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean> mList, Context mContext, int type, int showType) {
        this.mList = mList;
        this.mContext = mContext;
        this.type = type;
        this.showType = showType;
    }

    @NonNull
    @Override
    public DetectionAloneItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetectionAloneItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_detection_alone_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionAloneItemHolder holder, int position) {
        // The rank starts at 1 and is formatted by LanguageUtiles.getNumberByLocal. The divider
        // under the last row is hidden.
        holder.tv_index.setText((LanguageUtiles.getNumberByLocal(position + 1)) + "");
        holder.v_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        switch (type) {
            case 0:

                // An empty name is shown as " -" rather than left blank.
                String contentStr = X3StringUtils.isEmpty(mList.get(position).carBrandName) ? " -" : mList.get(position).carBrandName;
                holder.tv_content.setText(contentStr);

                if (showType == 0) {
                    // BigDecimal.valueOf builds the number from its decimal string form, so a
                    // fraction of 0.29 becomes exactly 29 rather than a binary value just under
                    // it. intValue then drops any remaining fraction, so 0.256 shows as 25%.
                    int percent = BigDecimal.valueOf(mList.get(position).percentValue).multiply(BigDecimal.valueOf(100)).intValue();
                    holder.tv_num.setText((LanguageUtiles.getNumberByLocal(percent)) + "%");
                } else {
                    holder.tv_num.setText((LanguageUtiles.getNumberByLocal(mList.get(position).carBrandAmount) + ""));
                }

                break;
            case 1:
                // For type 1, showType 0 lists question items by percentage; any other showType
                // lists question base names with their raw counts.
                if (showType == 0) {
                    String contentStr2 = X3StringUtils.isEmpty(mList.get(position).questionToItemName) ? " -" : mList.get(position).questionToItemName;
                    holder.tv_content.setText(contentStr2);

                    if (showType == 0) {
                        int percent = BigDecimal.valueOf(mList.get(position).percentValue).multiply(BigDecimal.valueOf(100)).intValue();
                        holder.tv_num.setText((LanguageUtiles.getNumberByLocal(percent)) + "%");
                    } else {
                        holder.tv_num.setText((LanguageUtiles.getNumberByLocal(mList.get(position).questionToItemAmount)) + "");
                    }
                } else {
                    String contentStr2 = X3StringUtils.isEmpty(mList.get(position).questionBaseName) ? " -" : mList.get(position).questionBaseName;
                    holder.tv_content.setText(contentStr2);

                    if (showType == 0) {
                        int percent = BigDecimal.valueOf(mList.get(position).percentValue).multiply(BigDecimal.valueOf(100)).intValue();
                        holder.tv_num.setText((LanguageUtiles.getNumberByLocal(percent)) + "%");
                    } else {
                        holder.tv_num.setText((LanguageUtiles.getNumberByLocal(mList.get(position).questionBaseAmount)) + "");
                    }
                }

                break;
        }

        // The dot is an oval filled with the colour X3StringUtils.getDetectionColor returns for
        // this row's position.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(X3StringUtils.getDetectionColor(position));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        holder.v_shape.setBackground(gradientDrawable);

        holder.itemView.setOnClickListener(v -> {
            // The tap goes on only when X3Utils.isFastClick returns true.
            if (!X3Utils.isFastClick()) {
                return;
            }

            // A zero id marks a row with nothing to open, so the tap is ignored. The id checked is
            // the one that belongs to the field shown for the current type and showType.
            if (type == 1) {
                if (showType == 1 && mList.get(position).questionBaseId == 0) {
                    return;
                } else if (showType == 0 && mList.get(position).questionToItemId == 0) {
                    return;
                }
            }

            if (type == 0) {
                if (mList.get(position).carBrandId == 0) {
                    return;
                }
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看有效检测和常见异常页");
            //问题分析(1:车型配置,2:根据车型 问题项,3:根据车型 问题点)
            if (type == 0) {
                // Only "%" is escaped, as "%25", so a literal percent sign in a name survives the
                // page decoding its query; other characters are passed unchanged. Brand links also
                // carry the row's count as amount.
                bundle.putString("path", "statistics/situation/situation.html?name="+ (mList.get(position).carBrandName == null ? "" : mList.get(position).carBrandName.replace("%","%25")) +"&type=" + 1+"&amount="+mList.get(position).carBrandAmount);
            } else if (type == 1) {
                if (showType == 0) {
                    bundle.putString("path", "statistics/situation/situation.html?name=" + (mList.get(position).questionToItemName == null ? "" : mList.get(position).questionToItemName.replace("%","%25")) + "&type=" + 2);
                } else {
                    bundle.putString("path", "statistics/situation/situation.html?name=" + (mList.get(position).questionBaseName == null ? "" : mList.get(position).questionBaseName.replace("%","%25")) + "&type=" + 3);
                }
            }

            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);

        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DetectionAloneItemHolder extends RecyclerView.ViewHolder {


        TextView tv_index;
        TextView tv_content;
        View v_shape;
        TextView tv_num;
        View v_line;

        public DetectionAloneItemHolder(@NonNull View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_content = itemView.findViewById(R.id.tv_content);
            v_shape = itemView.findViewById(R.id.v_shape);
            tv_num = itemView.findViewById(R.id.tv_num);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }
}
