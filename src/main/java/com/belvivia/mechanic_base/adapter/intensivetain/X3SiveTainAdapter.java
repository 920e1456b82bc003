/*
 * Shows the steps of a process as cards, with each bean's type choosing what the card shows. Type
 * 1 is a row holding only an "add more" button, type 0 is a numbered process step marked standard
 * or custom, and type 2 is a car confirmation step. Within each card, totalAmount and
 * leftPhotoAmount decide whether a finished mark or a start/continue status label appears. Taps on
 * a card go to iOnItemClickListener, except on add rows, where only the add button reports,
 * through onClickAddMoreListener.
 */
package com.belvivia.mechanic_base.adapter.intensivetain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3SiveTainAdapter extends RecyclerView.Adapter<X3SiveTainAdapter.AloneContentHolder> {

    private IOnItemClick iOnClickItem;
    private Context mContext;
    private List<ProcessSiveTempLetBean> mList;
    private long workBaseId;
    private long receiveBaseId;

    public X3SiveTainAdapter(Context mContext, long workBaseId, long receiveBaseId) {
        this.mContext = mContext;
        this.workBaseId = workBaseId;
        this.receiveBaseId = receiveBaseId;
        this.mList = new ArrayList<>();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void ChangeAloneTitle(List<ProcessSiveTempLetBean> changeList) {
        this.mList = changeList;
        notifyDataSetChanged();
    }

    @Override
    public AloneContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AloneContentHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_sive_alone_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(AloneContentHolder holder, int position) {
        ProcessSiveTempLetBean bean = mList.get(position);
        // A type 1 bean gets no title text; its content area is hidden a few lines below.
        if (bean.type == 2) {
            holder.tv_title.setText(bean.name);
        } else if (bean.type == 0) {
            // Numbering uses the adapter position plus one, so it counts every row before it,
            // whatever its type; position 0 reads "1. name" plus the standard or custom tag.
            holder.tv_title.setText((position + 1) + ". " + bean.name + (bean.standardOrNot ? " " + mContext.getString(R.string.x3_standard_chemical_procedure) : " " + mContext.getString(R.string.x3_custom_record)));
        }
        // Add rows show only the add button and hide the content card; every other type does the
        // reverse.
        boolean isShowAdd = bean.type == 1;
        holder.rtv_add.setVisibility(isShowAdd ? View.VISIBLE : View.GONE);
        holder.rrl_content.setVisibility(isShowAdd ? View.GONE : View.VISIBLE);
        // With no photos required, a type 2 step is finished only when carConfirmStatus is true.
        // Any other type always shows the start status and the no-process text.
        if (bean.totalAmount == 0) {
            if (bean.type == 2) {
                if (bean.carConfirmStatus) {
                    holder.tv_suc.setVisibility(View.VISIBLE);
                    holder.rtv_status.setVisibility(View.GONE);
                    holder.iv_point.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_suc.setVisibility(View.GONE);
                    holder.iv_point.setVisibility(View.GONE);
                    holder.rtv_status.setVisibility(View.VISIBLE);
                    holder.rtv_status.setText(mContext.getString(R.string.x3_work_list_status_start));
                }
                holder.tv_num.setText(mContext.getString(R.string.x3_car_confirm_des));
            } else {
                holder.tv_num.setText(mContext.getString(R.string.x3_process_no_des));
                holder.tv_suc.setVisibility(View.GONE);
                holder.iv_point.setVisibility(View.GONE);
                holder.rtv_status.setVisibility(View.VISIBLE);
                holder.rtv_status.setText(mContext.getString(R.string.x3_work_list_status_start));
            }
        } else {
            // A type 2 step keeps its confirmation text even when counts exist; other types show
            // leftPhotoAmount/totalAmount, e.g. "3/5".
            if (bean.type == 2) {
                holder.tv_num.setText(mContext.getString(R.string.x3_car_confirm_des));
            } else {
                holder.tv_num.setText(bean.leftPhotoAmount + "/" + bean.totalAmount);
            }
            // Equal counts mean finished: 5/5 shows the finished mark and hides the status. 3/5
            // shows the continue label, and 0/5 shows the start label.
            if (bean.leftPhotoAmount == bean.totalAmount) {
                holder.tv_suc.setVisibility(View.VISIBLE);
                holder.rtv_status.setVisibility(View.GONE);
                holder.iv_point.setVisibility(View.VISIBLE);
            } else {
                holder.tv_suc.setVisibility(View.GONE);
                holder.iv_point.setVisibility(View.GONE);
                holder.rtv_status.setVisibility(View.VISIBLE);
                if (bean.leftPhotoAmount > 0) {
                    holder.rtv_status.setText(mContext.getString(R.string.x3_work_list_status_goon));
                } else {
                    holder.rtv_status.setText(mContext.getString(R.string.x3_work_list_status_start));
                }
            }
        }
        // isShowAdd is captured at bind time, so a tap on an add row's card never reaches the item
        // listener.
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickItem != null && !isShowAdd) {
                iOnClickItem.iOnItemClickListener(bean, position);
            }
        });
        // The add listener is attached on every row, but the button is visible only on type 1
        // rows.
        holder.rtv_add.setOnClickListener(v -> {
            if (iOnClickItem != null) {
                iOnClickItem.onClickAddMoreListener();
            }
        });
    }

    /**
     * Holds one card's views and sets their fixed state once at creation. The bottom area and
     * divider are hidden, and the finish icon and add-button text are set; onBindViewHolder never
     * shows the bottom area or divider again.
     */
    class AloneContentHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_suc, tv_num;
        private RoundTextView rtv_status;
        private ImageView iv_point;
        private View ll_bottom, v_line;
        private RoundTextView rtv_add;
        private RoundRelativeLayout rrl_content;

        public AloneContentHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rtv_status = itemView.findViewById(R.id.rtv_status);
            tv_suc = itemView.findViewById(R.id.tv_suc);
            iv_point = itemView.findViewById(R.id.iv_point);
            tv_num = itemView.findViewById(R.id.tv_num);
            ll_bottom = itemView.findViewById(R.id.ll_bottom);
            v_line = itemView.findViewById(R.id.v_line);
            rtv_add = itemView.findViewById(R.id.rtv_add);
            rrl_content = itemView.findViewById(R.id.rrl_content);
            ll_bottom.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
            iv_point.setImageResource(R.mipmap.x3_alone_finish);
            // Starts hidden; each bind then sets the point's visibility from the step's progress.
            iv_point.setVisibility(View.GONE);
            rtv_add.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_add_more_process));
        }
    }

    public void setIOnClickItem(IOnItemClick iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
    }

    /**
     * Callbacks for opening a step (with its bean and adapter position) and for the add button on
     * add rows.
     */
    public interface IOnItemClick {

        void iOnItemClickListener(ProcessSiveTempLetBean bean, int position);

        void onClickAddMoreListener();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
