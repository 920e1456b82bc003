/*
 * Lists car-owner users as selectable rows in a RecyclerView, or a single "no search data"
 * placeholder row when the user list is empty. changeUser replaces the user list and changeAddUser
 * appends to it; both rebuild bList so that every row starts unselected. Binding reads the user
 * and the selection flag at the same index, so mList and bList must stay the same length. Tapping
 * a row makes it the only selected row, or clears it if it was already selected, and reports the
 * chosen user (or null) to the IOnTaskUserSelect callback. Tapping the avatar opens a
 * customer-detail web page through X3RouterCenter.
 */
package com.belvivia.mechanic_base.adapter.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.task.FollowCarAllBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3TaskUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FollowCarAllBean.ListBean> mList;
    /**
     * One selection flag per entry in mList, at the same index; after a row click at most one flag
     * is true.
     */
    private List<Boolean> bList;
    /**
     * Its bounds are set once in the constructor because setCompoundDrawablesRelative draws a
     * drawable at its existing bounds rather than measuring it.
     */
    private final Drawable noDraw;

    public X3TaskUserAdapter(Context context) {
        this.mContext = context;
        bList = new ArrayList<>();
        mList = new ArrayList<>();
        noDraw = context.getResources().getDrawable(R.mipmap.x3_no_search_result_icon);
        noDraw.setBounds(0, 0, noDraw.getMinimumWidth(), noDraw.getMinimumHeight());
    }

    /**
     * Stores data itself rather than a copy, then resets every flag to false, so any earlier
     * selection is dropped. For example, three users give bList [false, false, false].
     */
    public void changeUser(List<FollowCarAllBean.ListBean> data) {
        mList = data;
        bList.clear();
        for (int i = 0; i < mList.size(); i++) {
            bList.add(i, false);
        }
        notifyDataSetChanged();
    }

    public List<FollowCarAllBean.ListBean> getmList() {
        return mList;
    }

    /**
     * Appends into the current list object, which may be the one last passed to changeUser, so the
     * caller's list grows too. All flags are reset, including those for rows already shown.
     */
    public void changeAddUser(List<FollowCarAllBean.ListBean> data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(data);
        bList.clear();
        for (int i = 0; i < mList.size(); i++) {
            bList.add(i, false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 0 only when the list is empty, so at most one placeholder row
        // exists.
        if (viewType == 0) {
            return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_item, parent, false));
        }
        return new TaskUserHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_task_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            // The shared empty layout also has create and quick-action areas; both are hidden so
            // only the message and the icon show.
            emptyHolder.rl_create.setVisibility(View.GONE);
            emptyHolder.rl_quick.setVisibility(View.GONE);
            emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_no_search_data));
            emptyHolder.tv_empty.setCompoundDrawablesRelative(null, noDraw, null, null);
        } else {
            TaskUserHolder taskHolder = (TaskUserHolder) holder;
            // If the image fails to load, the avatar falls back to the car-owner header resource.
            X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(mList.get(position).getImgUrl()), taskHolder.iv_header, R.mipmap.x3_car_owner_header);

            // A missing name or mobile becomes an empty string, so a user with neither shows "
            // ()".
            String userName = "";
            String userPhone = "";
            if (X3StringUtils.isEmpty(mList.get(position).getName())) {
                userName = "";
            } else {
                userName = mList.get(position).getName();
            }
            if (X3StringUtils.isEmpty(mList.get(position).getMobile())) {
                userPhone = "";
            } else {
                userPhone = mList.get(position).getMobile();
            }
            taskHolder.tv_name.setText(userName + " (" + userPhone + ")");
            List<String> carNumList = mList.get(position).getCarNumList();
            if (X3StringUtils.isListEmpty(carNumList)) {
                taskHolder.tv_car.setText("");
            } else {
                // Joins the plates with ", "; for example, ["A1","B2","C3"] gives "A1, B2, C3".
                String carNums = "";
                for (int i = 0; i < carNumList.size(); i++) {
                    if (i == 0) {
                        carNums = carNumList.get(i);
                    } else {
                        carNums = carNums + ", " + carNumList.get(i);
                    }
                }
                taskHolder.tv_car.setText(carNums);
            }
            // The icon follows the flag at the same index, so bList must be at least as long as
            // mList.
            if (bList.get(position)) {
                taskHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_select);
            } else {
                taskHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_unsele);
            }
            taskHolder.itemView.setOnClickListener(view -> {
                // Remove-then-add at index i overwrites that flag in place: the clicked row
                // toggles and every other row becomes false. For example, [true,false,false]
                // clicked at 1 gives [false,true,false], and clicking 1 again gives all false.
                for (int i = 0; i < bList.size(); i++) {
                    if (i == position) {
                        if (bList.get(i)) {
                            bList.remove(i);
                            bList.add(i, false);
                        } else {
                            bList.remove(i);
                            bList.add(i, true);
                        }
                    } else {
                        bList.remove(i);
                        bList.add(i, false);
                    }
                }
                // A full refresh is needed because the row that was selected before may be any
                // row, and its icon must change too.
                notifyDataSetChanged();
                if (iOnTaskUserSelect != null) {
                    // The listener gets the user when this click selected the row, or null when
                    // the click cleared it.
                    iOnTaskUserSelect.iOnTaskSlelect(bList.get(position) ? mList.get(position) : null);
                }
            });

            // Opens the detail page with a dark style and a fixed title, passing the user's id as
            // the carOwnerUserId query parameter.
            taskHolder.iv_header.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "客户详情页");
                bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + mList.get(position).getId());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored; the type depends only on whether the list is empty, so either
        // every row is a user or the single row is the placeholder.
        if (X3StringUtils.isListEmpty(mList)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        if (X3StringUtils.isListEmpty(mList)) {
            return 1;//返回空布局
        } else {
            return mList.size();
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;
        RelativeLayout rl_create;
        RelativeLayout rl_quick;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
            rl_create = itemView.findViewById(R.id.rl_create);
            rl_quick = itemView.findViewById(R.id.rl_quick);
        }
    }

    class TaskUserHolder extends RecyclerView.ViewHolder {
        ImageView iv_header;
        TextView tv_name;
        TextView tv_car;
        ImageView iv_select;

        public TaskUserHolder(@NonNull View itemView) {
            super(itemView);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_car = itemView.findViewById(R.id.tv_car);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }


    /**
     * Receives selection changes; while it is null, row clicks only update the flags.
     */
    IOnTaskUserSelect iOnTaskUserSelect;

    public void setiOnTaskUserSelect(IOnTaskUserSelect iOnTaskUserSelect) {
        this.iOnTaskUserSelect = iOnTaskUserSelect;
    }

    public interface IOnTaskUserSelect {
        void iOnTaskSlelect(FollowCarAllBean.ListBean user);
    }
}
