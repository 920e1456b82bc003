/*
 * Lists recorded audio items, each with a selection mark, an upload badge and a delete button, or
 * one placeholder row when there is nothing to show. mList holds the records and sList holds one
 * selected flag per record at the same index. selectList is rebuilt from those two after each
 * toggle or delete and handed to IOnClickRefresh. changeRecordList must run before records are
 * drawn, because it sizes sList to match mList; isAllSelect, row taps and deletions then keep the
 * three lists in step. Records without a positive receiveBaseId go through a shared confirmation
 * dialog before deletion.
 */
package com.belvivia.mechanic_base.adapter.record;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.record.RecordKeyBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 录音工单适配器
 */
public class X3RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<RecordKeyBean> mList;
    /**
     * View type of the placeholder row; it is also the row count getItemCount returns for an empty
     * list once placeholder mode is on.
     */
    private final int EMPTY_VIEW = 1;
    private int mEmptyType = 0;//0:显示录音的数据 1:没有数据显示
    /**
     * Selection flags indexed like mList; onBindViewHolder reads sList.get(position), so its size
     * must equal mList's.
     */
    private List<Boolean> sList;

    /**
     * One confirmation dialog shared by every row; its button callback is replaced on each delete
     * tap, so it acts on the row tapped last.
     */
    private final X3PointDialog delDialog;

    /**
     * Records currently marked, in list order, passed whole to iOnClickRefreshData after each
     * change.
     */
    private List<RecordKeyBean> selectList;

    IOnClickRefresh iOnClickRefresh;

    public X3RecordListAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        selectList = new ArrayList<>();
        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context.
        delDialog = new X3PointDialog((Activity) context, "", context.getString(R.string.x3_affirm_delete_record)
                , context.getString(R.string.x3_cancel_info), context.getString(R.string.x3_affirm_info));

    }

    /**
     * An empty list switches to the single placeholder row. Otherwise sList is rebuilt with one
     * unselected flag per record.
     */
    public void changeRecordList(List<RecordKeyBean> dataList) {
        mList = dataList;
        sList.clear();
        if (X3StringUtils.isListEmpty(mList)) {
            // mEmptyType doubles as the item count for an empty list, so setting it to 1 here
            // yields exactly one placeholder row.
            mEmptyType = EMPTY_VIEW;
        } else {
            mEmptyType = 0;
            for (int i = 0; i < mList.size(); i++) {
                sList.add(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新当前数据源，某一个位置
     */
    public void changeCurrentRecord(List<RecordKeyBean> recordKeyBeans, int position) {
        // Only mList is replaced; sList and selectList are kept, so flags stay matched to records
        // only while the new list keeps the same length and order.
        mList = recordKeyBeans;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new RecordListHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_record_list_item, parent, false));
            case EMPTY_VIEW:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
            default:
                return null;
        }
    }


    /**
     * Sets every flag to isSelect, then makes selectList either all of mList or nothing. For
     * example, with 3 records and true, sList becomes [true,true,true] and the listener receives
     * all 3.
     */
    public void isAllSelect(boolean isSelect) {
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(isSelect);
        }
        notifyDataSetChanged();
        selectList.clear();
        if (isSelect) {
            selectList.addAll(mList);
        }
        if (iOnClickRefresh != null) {
            iOnClickRefresh.iOnClickRefreshData(selectList);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so in placeholder mode the single row is the empty
        // view and otherwise all rows are record rows; only 0 and 1 are returned, so
        // onCreateViewHolder's default branch is never reached.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }
        String itemRecordKey;
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                RecordListHolder recordListHolder = (RecordListHolder) holder;

                if (sList.get(position)) {
                    recordListHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_select);
                } else {
                    recordListHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_unsele);
                }

                long receiveBaseId = mList.get(position).receiveBaseId;
                // A positive receiveBaseId hides the not-uploaded badge and 0 or below shows it,
                // the same test that makes delete ask for confirmation.
                if (receiveBaseId > 0) {
                    recordListHolder.tv_no_upload.setVisibility(View.GONE);
                } else {
                    recordListHolder.tv_no_upload.setVisibility(View.VISIBLE);
                }
                //标题
                recordListHolder.tv_title.setText(mList.get(position).soundKey);
                //时间
                recordListHolder.tv_time.setText(mList.get(position).startTime);

                // itemRecordKey is captured at bind time and later handed to iOnCheckFileMp3 by
                // the row click.
                itemRecordKey = mList.get(position).resourceContent;
                if (X3StringUtils.isEmpty(itemRecordKey)) {
                    recordListHolder.tv_content.setVisibility(View.GONE);
                } else {
                    recordListHolder.tv_content.setVisibility(View.VISIBLE);
                    recordListHolder.tv_content.setText(itemRecordKey);
                }

                /**
                 * 点击选中
                 */
                recordListHolder.iv_select.setOnClickListener(v -> {
                    // Flips this row's flag by removing and reinserting it at the same index.
                    // selectList is then rebuilt by scanning all flags, so it keeps list order;
                    // for example, flags [true,false,true] give rows 0, 1 and 2 after tapping row
                    // 1.
                    if (sList.get(position)) {
                        sList.remove(position);
                        sList.add(position, false);
                    } else {
                        sList.remove(position);
                        sList.add(position, true);
                    }

                    selectList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        if (sList.get(i)) {
                            selectList.add(mList.get(i));
                        }
                    }
                    notifyItemChanged(position);
                    if (iOnClickRefresh != null) {
                        iOnClickRefresh.iOnClickRefreshData(selectList);
                    }
                });

                /**
                 * 点击跳转播放
                 */
                recordListHolder.rl_main.setOnClickListener(v -> {
                    if (iOnClickRefresh != null) {
                        iOnClickRefresh.iOnCheckFileMp3(mList.get(position), itemRecordKey);
                    }
                });

                /**
                 * 删除录音，未上传的先弹窗确认
                 */
                recordListHolder.tv_right.setOnClickListener(v -> {

                    // Records with receiveBaseId 0 or below need confirmation first; others go
                    // straight through the same deletion steps in the else branch.
                    if (mList.get(position).receiveBaseId <= 0) {
                        delDialog.show();
                        delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                            @Override
                            public void iBtnAffirmClick() {
                                if (iOnClickRefresh != null) {
                                    // The listener receives the bean before removal, while
                                    // position still points at it.
                                    iOnClickRefresh.iOnDeleteFile(mList.get(position));
                                }
                                mList.remove(position);
                                // Deleting the last record switches to placeholder mode, so
                                // getItemCount returns 1 instead of 0.
                                if (mList.isEmpty()) {
                                    mEmptyType = EMPTY_VIEW;
                                }
                                // The size check keeps sList.remove from throwing when the flag
                                // list is shorter than the record list.
                                if (position < sList.size()) {
                                    sList.remove(position);
                                }
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                selectList.clear();
                                // selectList is rebuilt after removal so it follows the shifted
                                // indices; for example, removing row 0 from flags [false,true]
                                // leaves [true], and selectList holds the former row 1.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (sList.get(i)) {
                                        selectList.add(mList.get(i));
                                    }
                                }
                                if (iOnClickRefresh != null) {
                                    iOnClickRefresh.iOnClickRefreshData(selectList);
                                }
                            }

                            @Override
                            public void iBtnCancelClick() {

                            }
                        });
                    } else {
                        // Uploaded records skip the dialog but keep the same order: notify the
                        // listener, remove the record from both lists, refresh the rows, then
                        // resend the selection.
                        if (iOnClickRefresh != null) {
                            iOnClickRefresh.iOnDeleteFile(mList.get(position));
                        }
                        mList.remove(position);
                        if (mList.isEmpty()) {
                            mEmptyType = EMPTY_VIEW;
                        }
                        if (position < sList.size()) {
                            sList.remove(position);
                        }
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                        selectList.clear();
                        for (int i = 0; i < mList.size(); i++) {
                            if (sList.get(i)) {
                                selectList.add(mList.get(i));
                            }
                        }
                        if (iOnClickRefresh != null) {
                            iOnClickRefresh.iOnClickRefreshData(selectList);
                        }
                    }
                });
                break;
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                // Placeholder text prompting the user to make a recording; this row has no click
                // handling.
                emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_go_to_record));
                break;
        }
    }

    public void setiOnClickRefresh(IOnClickRefresh iOnClickRefresh) {
        this.iOnClickRefresh = iOnClickRefresh;
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {
        public TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }


    @Override
    public int getItemCount() {
        // An empty list returns mEmptyType: 0 rows before changeRecordList has run, and 1 after an
        // empty list is loaded or the last record is deleted.
        if (X3StringUtils.isListEmpty(mList)) {
            return mEmptyType;
        } else {
            return mList.size();
        }
    }

    class RecordListHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_time;
        ImageView iv_select;
        TextView tv_right;

        TextView tv_no_upload;

        RelativeLayout rl_main;

        public RecordListHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_right = itemView.findViewById(R.id.tv_right);
            tv_no_upload = itemView.findViewById(R.id.tv_no_upload);
            rl_main = itemView.findViewById(R.id.rl_main);
        }
    }


    /**
     * Callbacks the host implements; the adapter calls each one only when a listener has been set.
     */
    public interface IOnClickRefresh {

        /**
         * 选中的集合
         *
         * @param selectLis
         */
        void iOnClickRefreshData(List<RecordKeyBean> selectLis);

        /**
         * 删除当前item
         *
         * @param bean
         */
        void iOnDeleteFile(RecordKeyBean bean);


        /**
         * 跳转到点击item的播放界面
         *
         * @param bean
         */
        void iOnCheckFileMp3(RecordKeyBean bean, String itemRecordKey);
    }
}
