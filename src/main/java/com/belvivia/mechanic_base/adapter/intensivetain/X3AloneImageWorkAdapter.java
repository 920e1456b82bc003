/*
 * Lists single detection records, each with a service name, the first staff name, a completion
 * time and a percentage score drawn as a ring and as text. When the list is empty, it shows one
 * placeholder row instead. getItemViewType returns 0 for an empty list and 1 otherwise, and
 * getItemCount returns 1 when the list is empty. As a result, the placeholder is then the only
 * row, and onCreateViewHolder and onBindViewHolder branch on those same two codes. Tapping a
 * record passes its bean and service name to the registered listener.
 */
package com.belvivia.mechanic_base.adapter.intensivetain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3TainNewTimeView;

import java.util.ArrayList;
import java.util.List;

public class X3AloneImageWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AloneDetectionBean> mList;
    IOnClickAlone iOnClickAlone;

    public interface IOnClickAlone {
        void iOnClickAloneDetail(AloneDetectionBean bean, String trim);
    }

    public X3AloneImageWorkAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Stores the given list reference; an empty list makes the adapter switch to the placeholder
     * row.
     */
    public void changeAlone(List<AloneDetectionBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
        } else {
            return new AloneImageWorkHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_image_work_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 1 means the list has data, so every position holds a real record.
        if (getItemViewType(position) == 1) {
            AloneImageWorkHolder workHolder = (AloneImageWorkHolder) holder;
            // Concatenating with an empty string turns the name field into text before setting it.
            workHolder.tv_title.setText(mList.get(position).serviceBaseName + "");
            // Shows only the first staff name, or blank text when there are no staff names.
            workHolder.tv_store.setText(X3StringUtils.isListEmpty(mList.get(position).staffBaseNameList) ? "" : mList.get(position).staffBaseNameList.get(0));
            workHolder.tv_time.setText(X3DateUtils.LongDateWithTime(mList.get(position).completeTime));
            // The stored value is a fraction scaled to a percentage: 0.856 becomes 85.6. The ring
            // gets the truncated int 85, while the grade text gets X3StringUtils.formatDouble's
            // rendering of 85.6.
            double tatalPercent = mList.get(position).tatalPercent * 100;
            workHolder.tv_view.changeAngle((int) tatalPercent);
            workHolder.tv_grade.setText(X3StringUtils.formatDouble(tatalPercent));
            holder.itemView.setOnClickListener(v -> {
                if (iOnClickAlone != null) {
                    // The listener receives the record and its service name, the same name shown
                    // in the title.
                    iOnClickAlone.iOnClickAloneDetail(mList.get(position), mList.get(position).serviceBaseName);
                }
            });
        } else {
            // The empty branch only ever occurs at position 0, since the count is 1 in that case.
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_home_no_select));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (X3StringUtils.isListEmpty(mList)) {
            return 0;
        } else {
            return 1;
        }
    }

    class AloneImageWorkHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        TextView tv_store;
        TextView tv_time;
        X3TainNewTimeView tv_view;
        TextView tv_grade;

        public AloneImageWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_store = itemView.findViewById(R.id.tv_store);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_view = itemView.findViewById(R.id.tv_view);
            tv_grade = itemView.findViewById(R.id.tv_grade);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }

    public void setiOnClickAlone(IOnClickAlone iOnClickAlone) {
        this.iOnClickAlone = iOnClickAlone;
    }

    @Override
    public int getItemCount() {
        // Reserves one row for the placeholder so that an empty result still shows a message.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }
}
