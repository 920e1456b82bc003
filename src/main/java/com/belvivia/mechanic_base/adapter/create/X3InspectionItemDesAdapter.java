/*
 * Fills a ListView-style widget with inspection items. Each row shows the item's label and, below
 * it, one nested view per question of that item. Each nested view holds up to three description
 * lines: guidance, spending items and anomaly probability. The hasSystemName flag switches between
 * two looks. With a name, the label gets a title prefix and an indent. Without one, the check icon
 * is hidden, the text is larger and the points are not indented. Rows are rebuilt from scratch on
 * each getView call, and setDatas replaces the whole list and redraws.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3InspectionItemDesAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * True when the parent system has a name. X3InspectionSystemDesAdapter sets it from whether
     * that name is non-empty, and it picks the row style in getView.
     */
    private boolean hasSystemName;
    /**
     * The adapter keeps its own list object, so it does not hold the caller's list itself. The
     * item beans inside are still the same objects.
     */
    private List<InspectionPointDesBean.QuestionDetectionTempletItemListBean> mList = new ArrayList<>();

    public X3InspectionItemDesAdapter(Context context, List<InspectionPointDesBean.QuestionDetectionTempletItemListBean> list, boolean hasSystemName) {
        this.mContext = context;
        this.hasSystemName = hasSystemName;
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
    }

    /**
     * Replaces every row and redraws. If isListEmpty reports the input empty, the adapter ends
     * with zero rows.
     */
    public void setDatas(List<InspectionPointDesBean.QuestionDetectionTempletItemListBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed through getItem, which returns null for any position. getItemId is
        // simply the position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final InspectionPointDesBean.QuestionDetectionTempletItemListBean itemBean = mList.get(i);

        // A new row is inflated on every call and the recycled view argument is ignored. Nested
        // point views therefore never carry over from a previously shown row.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_item_des_item, viewGroup, false);

        ImageView iv_check_item = convertView.findViewById(R.id.iv_check_item);
        TextView tv_item_label = convertView.findViewById(R.id.tv_item_label);
        LinearLayout ll_point = convertView.findViewById(R.id.ll_point);
        // Clears any children the layout itself declares, so only the points added below appear.
        ll_point.removeAllViews();

        // Without a system name, the check icon is hidden and the label shows the bare name at
        // 15sp with 7dp top padding. With a name, the label is prefixed by the car_to_item_title
        // string and ": ".
        if (!this.hasSystemName) {
            iv_check_item.setVisibility(View.GONE);
            tv_item_label.setText(X3StringUtils.getNoNUllStr(itemBean.getName()));
            tv_item_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv_item_label.setPadding(0, X3ScreenUtils.dipToPx(7, X3MyApp.getInstance().getApp()), 0, 0);
        } else
            tv_item_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.car_to_item_title) + ": " + X3StringUtils.getNoNUllStr(itemBean.getName()));

        // Adds one point view per question, in list order. No point views are added when
        // isListEmpty reports the question list empty.
        if (!X3StringUtils.isListEmpty(itemBean.getQuestionDetectionTempletQuestionList())) {
            for (InspectionPointDesBean.QuestionDetectionTempletQuestionListBean pointBean : itemBean.getQuestionDetectionTempletQuestionList()) {
                // The point view is inflated with no parent, so its size comes from the params
                // passed to addView further down.
                View viewPoint = LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_point_des_item, null, false);

                TextView tv_point_label = viewPoint.findViewById(R.id.tv_point_label);
                TextView tv_point_name = viewPoint.findViewById(R.id.tv_point_name);
                LinearLayout ll_check_sub_root = viewPoint.findViewById(R.id.ll_check_sub_root);

                tv_point_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + ": ");
                tv_point_name.setText(X3StringUtils.getNoNUllStr(pointBean.getName()));

                // Tracks whether any description line was added. If none was, the sub-root is
                // hidden so no empty gap is left. For example, guidance set and the other two
                // empty gives one line and a visible sub-root.
                boolean hasDes = false;
                ll_check_sub_root.removeAllViews();
                // Each non-empty text becomes its own line in the form "label: value". The order
                // is guidance, then spending items, then anomaly probability.
                if (!X3StringUtils.isEmpty(pointBean.detectionGuidance)) {
                    hasDes = true;
                    View viewSub = LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_sub_item, null, false);
                    LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv_sub_des = viewSub.findViewById(R.id.tv_sub_des);
                    tv_sub_des.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_check_guide) + ": " + pointBean.detectionGuidance);
                    ll_check_sub_root.addView(viewSub, paramsSub);
                }
                if (!X3StringUtils.isEmpty(pointBean.salesProjects)) {
                    hasDes = true;
                    View viewSub = LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_sub_item, null, false);
                    LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv_sub_des = viewSub.findViewById(R.id.tv_sub_des);
                    tv_sub_des.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_spending_items) + ": " + pointBean.salesProjects);
                    ll_check_sub_root.addView(viewSub, paramsSub);
                }
                if (!X3StringUtils.isEmpty(pointBean.anomalyProbability)) {
                    hasDes = true;
                    View viewSub = LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_sub_item, null, false);
                    LinearLayout.LayoutParams paramsSub = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView tv_sub_des = viewSub.findViewById(R.id.tv_sub_des);
                    tv_sub_des.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_anomaly_probability) + ": " + pointBean.anomalyProbability);
                    ll_check_sub_root.addView(viewSub, paramsSub);
                }
                ll_check_sub_root.setVisibility(hasDes ? View.VISIBLE : View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Without a system name, the start margin of ll_point is set to zero to remove the
                // indent. This happens inside the loop, so it applies only when the item has at
                // least one question.
                if (!hasSystemName) {
                    LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) ll_point.getLayoutParams();
                    margin.setMarginStart(0);
                    ll_point.setLayoutParams(margin);
                }

                ll_point.addView(viewPoint, params);
            }
        }


        return convertView;
    }

}
