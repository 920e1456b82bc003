/*
 * Shows receive records that a recording can be linked to, lets at most one be selected at a time,
 * and shows one placeholder row when the list is empty. changeData sets the records along with a
 * same-sized sList of false flags. A row tap rewrites the flags so only the tapped row can be
 * true, redraws all rows, and reports that row's receiveBaseId and receiveBaseKey through
 * IOnClickSelectReceive.
 */
package com.belvivia.mechanic_base.adapter.record;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.record.ReceiveListBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:录音关联适配器
 */
public class X3RecordRelateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ReceiveListBean> mList;
    private final int EMPTY_VIEW = 1;
    private int mEmptyType = 0;//0:显示录音的数据 1:没有数据显示
    /**
     * One flag per record at the same index; after any tap at most one flag is true.
     */
    private List<Boolean> sList;

    IOnClickSelectReceive iOnClickSelectReceive;

    public X3RecordRelateAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Must be called before records are drawn, since onBindViewHolder indexes sList by position;
     * an empty list switches to the single placeholder row.
     */
    public void changeData(List<ReceiveListBean> dataList) {
        mList = dataList;
        sList.clear();
        if (X3StringUtils.isListEmpty(mList)) {
            mEmptyType = EMPTY_VIEW;
        } else {
            mEmptyType = 0;
            for (int i = 0; i < mList.size(); i++) {
                sList.add(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new RecordRelateHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_record_relate_item, parent, false));
            case EMPTY_VIEW:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 0:
                RecordRelateHolder recordRelateHolder = (RecordRelateHolder) holder;
                recordRelateHolder.tv_key.setText(mList.get(position).receiveBaseKey);
                recordRelateHolder.tv_car_num.setText(mList.get(position).carNum + "");
                recordRelateHolder.tv_time.setText(X3DateUtils.LongDateWithTime(mList.get(position).mgtCreate));

                // Unselected rows explicitly restore the unselected background and text colours,
                // so a recycled holder never keeps the highlight of a row it showed before.
                if (sList.get(position)) {
                    recordRelateHolder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_shape_idea_select_item));
                    recordRelateHolder.tv_key.setTextColor(Color.parseColor("#0077ff"));
                    recordRelateHolder.tv_car_num.setTextColor(Color.parseColor("#0077ff"));
                    recordRelateHolder.tv_time.setTextColor(Color.parseColor("#0077ff"));
                } else {
                    recordRelateHolder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_shape_idea_unselect_item));
                    recordRelateHolder.tv_key.setTextColor(Color.parseColor("#333333"));
                    recordRelateHolder.tv_car_num.setTextColor(Color.parseColor("#333333"));
                    recordRelateHolder.tv_time.setTextColor(Color.parseColor("#666666"));
                }


                /**
                 * 这里做关联的选中：切换当前项，其余项取消选中
                 */
                recordRelateHolder.itemView.setOnClickListener(v -> {
                    // Walks every flag, inverting the tapped one and setting all others false,
                    // each by remove-then-insert at the same index. For example,
                    // [false,true,false] with row 0 tapped becomes [true,false,false]; tapping row
                    // 0 again makes every flag false.
                    for (int i = 0; i < sList.size(); i++) {
                        if (i == position) {
                            Boolean aBoolean = sList.get(position);
                            sList.remove(i);
                            if (aBoolean) {
                                sList.add(i, false);
                            } else {
                                sList.add(i, true);
                            }
                        } else {
                            sList.remove(i);
                            sList.add(i, false);
                        }
                    }

                    // If the tapped row ended up selected, its id and key are reported; if it was
                    // just deselected, the defaults set here are sent instead.
                    long id = 0;
                    String key = "";
                    if (sList.get(position)) {
                        id = mList.get(position).receiveBaseId;
                        key = mList.get(position).receiveBaseKey;
                    }
                    // A full redraw is needed because the row that was selected before may sit
                    // anywhere in the list and also changed.
                    notifyDataSetChanged();
                    if (iOnClickSelectReceive != null) {
                        iOnClickSelectReceive.iOnClickSelectReceive(id, key);
                    }
                });

                break;
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_now_select_no_data));
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only 0 or 1 is returned, so onCreateViewHolder's default branch is never reached.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        } else {
            return 0;
        }
    }


    public void setiOnClickSelectReceive(IOnClickSelectReceive iOnClickSelectReceive) {
        this.iOnClickSelectReceive = iOnClickSelectReceive;
    }

    @Override
    public int getItemCount() {
        // An empty list returns mEmptyType: 0 rows before changeData runs, and one placeholder row
        // after an empty list is loaded.
        if (X3StringUtils.isListEmpty(mList)) {
            return mEmptyType;
        } else {
            return mList.size();
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }

    }

    class RecordRelateHolder extends RecyclerView.ViewHolder {
        TextView tv_key, tv_car_num, tv_time;

        public RecordRelateHolder(@NonNull View itemView) {
            super(itemView);
            tv_key = itemView.findViewById(R.id.tv_key);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }


    public interface IOnClickSelectReceive {
        void iOnClickSelectReceive(long id, String key);
    }
}
