/*
 * Lists at most the first five process-history steps as numbered lines. The constructor copies the
 * given beans, getCount caps the row count at five, and getView labels each row "n. stepName".
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessHisAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProcessAiBean> workPartList = new ArrayList<>();

    public ProcessHisAdapter(Context context, List<ProcessAiBean> workScoreBeanList) {
        mContext = context;
        // A null or empty input leaves the list empty, so getCount returns 0.
        workPartList.clear();
        if (X3StringUtils.isListEmpty(workScoreBeanList)) {
            // 没有数据
        } else {
            workPartList.addAll(workScoreBeanList);
        }
    }

    @Override
    public int getCount() {
        if (X3StringUtils.isListEmpty(workPartList)) {
            return 0;
        } else {
            // For example, 3 steps give 3 rows and 8 steps give 5.
            if (workPartList.size() < 5) {
                return workPartList.size();
            } else {
                return 5;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProcessAiBean partsBean = workPartList.get(position);
        // convertView is not reused; each call inflates a new row.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_process_his_item, parent, false);
        // A null bean or an empty stepName leaves the row with the layout's default text.
        if (partsBean == null) {
            // 是否有数据
            return convertView;
        }
        if (!X3StringUtils.isEmpty(partsBean.stepName)) {
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            // With exactly five steps, every row shows its name. With more than five, the fifth
            // row shows a dotted placeholder instead of its name. With fewer than five, position 4
            // is never reached.
            if (workPartList.size() == 5) {
                // 有效数据就是5
                if (position == 4) {
                    tv_name.setText((position + 1) + ". " + partsBean.stepName);
                } else {
                    tv_name.setText((position + 1) + ". " + partsBean.stepName);
                }
            } else {
                if (position == 4) {
                    tv_name.setText((position + 1) + ". " + "..........");
                } else {
                    tv_name.setText((position + 1) + ". " + partsBean.stepName);
                }
            }
        }
        return convertView;
    }

}
