/*
 * Builds a two-level navigation list for a work order in a plain BaseAdapter. Each outer row shows
 * an item title and, below it, a nested SimpleListView driven by a WorkProcessNavInnerAdapter over
 * that item's process entries. Only the first row shows a right-hand label, coloured by its
 * leading character. Taps on a title and taps inside the nested list are both forwarded to one
 * OnItemClickListener, and both carry the outer row position.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessItemPicInfoBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程导航列表的适配器
 * X3工单的流程导航图片流程
 */
public class WorkProcessNavAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProcessItemPicInfoBean> mList = new ArrayList<>();
    private final String mileUnit;

    public WorkProcessNavAdapter(Context context, List<ProcessItemPicInfoBean> list) {
        this.mContext = context;
        mileUnit = (String) SpHelper.getData("MileageUnit", "km");
        mList.clear();
        // A null or empty list leaves the adapter with zero rows.
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ProcessItemPicInfoBean bean = mList.get(i);
        // Each call inflates a new row instead of reusing convertView, so the nested list and its
        // adapter are rebuilt on every call.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_work_nav_item, parent, false);

        SimpleListView slv_process = view.findViewById(R.id.slv_process);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_right = view.findViewById(R.id.tv_right);
        // Only position 0 shows the right label; every other row clears it and hides it.
        if (i == 0) {
            tv_right.setText(bean.rightLabel);
            // A label starting with "0", such as "0/4", turns red; "3/4" or an empty label stays
            // grey.
            if (X3StringUtils.isEmpty(bean.rightLabel) || !bean.rightLabel.startsWith("0")) {
                tv_right.setTextColor(Color.parseColor("#707380"));
            } else {
                tv_right.setTextColor(Color.parseColor("#F64444"));
            }
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setText("");
            tv_right.setVisibility(View.GONE);
        }
        tv_title.setText(bean.itemName);
        // Title taps report the outer bean, its position and that bean's serviceSn.
        tv_title.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClickItemListener(bean, i, bean.serviceSn);
            }
        });
        if (!X3StringUtils.isListEmpty(bean.processBeanList)) {
            slv_process.setVisibility(View.VISIBLE);
            WorkProcessNavInnerAdapter adapter = new WorkProcessNavInnerAdapter(mContext, bean.processBeanList, bean);
            // Inner taps are re-dispatched with the outer position i added, and the serviceSn
            // passed is the inner bean's, not the parent's.
            adapter.setListener((parentInfoBean, bean1, innerPos) -> {
                if (listener != null) {
                    listener.onClickInnerItemListener(parentInfoBean, bean1, i, innerPos, bean1.serviceSn);
                }
            });
            slv_process.setAdapter(adapter);
        } else {
            // The nested list is hidden when the item has no process entries.
            slv_process.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * When no listener is set, both kinds of tap are ignored.
     */
    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClickItemListener(ProcessItemPicInfoBean bean, int pos, String serviceSn);

        void onClickInnerItemListener(ProcessItemPicInfoBean parentInfoBean, ProcessItemPicInfoBean.ProcessBean bean, int pos, int innerPos, String serviceSn);
    }
}
