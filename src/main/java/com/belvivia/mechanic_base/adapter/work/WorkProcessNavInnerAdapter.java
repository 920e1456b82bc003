/*
 * Lists the process steps inside one navigation item. Each row shows a 1-based number with the
 * step name, and a taken/total photo count. The count turns red when no photo has been taken.
 * Tapping the step name reports the owning parent item, the step and its position to an optional
 * listener.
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
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkProcessNavInnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProcessItemPicInfoBean.ProcessBean> mList = new ArrayList<>();
    /**
     * The owning outer item is kept so that every click callback can say which parent the tapped
     * step belongs to.
     */
    private ProcessItemPicInfoBean parentInfoBean;

    public WorkProcessNavInnerAdapter(Context context, List<ProcessItemPicInfoBean.ProcessBean> list, ProcessItemPicInfoBean bean) {
        this.mContext = context;
        parentInfoBean = bean;
        mList.clear();
        // A null or empty list gives zero rows.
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
        ProcessItemPicInfoBean.ProcessBean bean = mList.get(i);
        // A new view is inflated for every row rather than reusing convertView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_work_nav_inner_item, parent, false);

        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        // Position 0 with processName "Brake" gives "1.  Brake", with two spaces after the dot.
        tv_left.setText(new StringBuilder().append(i + 1).append(".  ").append(bean.processName).toString());
        // takePicCount 2 and totalPicCount 5 give "2/5".
        tv_right.setText(new StringBuilder().append(bean.takePicCount).append("/").append(bean.totalPicCount).toString());
        // Red marks a step with no photo taken yet, such as "0/5"; any other count is grey.
        if (bean.takePicCount == 0) {
            tv_right.setTextColor(Color.parseColor("#F64444"));
        } else {
            tv_right.setTextColor(Color.parseColor("#707380"));
        }
        // Only the left text responds to taps; with no listener set, a tap does nothing.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickListener(parentInfoBean, bean, i);
                }
            }
        });
        return view;
    }

    OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClickListener(ProcessItemPicInfoBean parentInfoBean, ProcessItemPicInfoBean.ProcessBean bean, int pos);
    }
}
