/*
 * Fills a home-screen RecyclerView with task rows, or with one placeholder row while there is no
 * data. Until changeHomeTask first runs, a single loading row shows. After that, an empty list
 * shows one create row and a non-empty list shows one row per task. addIndex marks the row that
 * carries the "add" control. Rows after it show their body only while the list is expanded, and
 * changeExpand rebinds just that range. Row, status and "add" taps go to the IOnShowTask callback,
 * which gets a task id, or 0 from the "add" and create controls. Helper methods expose group
 * headers, completion state and the expand label to other code.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.task.SaveTodoBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LoadingHolder;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class X3HomeTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<SaveTodoBean> mList;
    /**
     * View type used for every position: 0 means task rows, 1 means the empty row and 2 means the
     * loading row. onCreateViewHolder and onBindViewHolder switch on it.
     */
    private int mEmptyType;
    private final Drawable notComplete;
    private final Drawable complete;
    /**
     * Current time, taken when changeHomeTask runs, in "yyyy-MM-dd HH:mm:ss" form. Each bind
     * compares a row's remind time against it to pick that time's colour.
     */
    private String today;
    private boolean isWhite;
    private boolean isExpand;
    /**
     * Position of the row that shows the "add" control and hides its divider line. Rows up to this
     * position always show their task body when it has content. Rows after it follow the expand
     * state.
     */
    private int addIndex;
    IOnShowTask iOnShowTask;

    public X3HomeTaskAdapter(Context mContext){
        this.mContext = mContext;
        mList = new ArrayList<>();
        notComplete = mContext.getResources().getDrawable(R.mipmap.x3_task_not_complete_time);
        notComplete.setBounds(0, 0, notComplete.getMinimumWidth(), notComplete.getMinimumHeight());
        complete = mContext.getResources().getDrawable(R.mipmap.x3_task_complete_time);
        complete.setBounds(0, 0, complete.getMinimumWidth(), complete.getMinimumHeight());
        // Starts in the loading type. getItemCount returns 1 for the initial empty list, so
        // exactly one loading row appears until data arrives.
        mEmptyType = 2;
    }

    /**
     * Replaces the data, refreshes the time reference, and picks the empty or task row type. It
     * then collapses the rows after addIndex. The full notify comes before changeExpand, so the
     * later range update only repeats the bind for those rows.
     */
    public void changeHomeTask(List<SaveTodoBean> mList,boolean isWhite,int addIndex){
        this.mList = mList;
        this.isWhite = isWhite;
        this.addIndex = addIndex;
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        today = sdf.format(d);

        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1:0;
        notifyDataSetChanged();
        changeExpand(false);
    }

    public int getAddIndex() {
        return addIndex;
    }

    /**
     * Appends into the list that is already held. If that list came from changeHomeTask, the
     * caller's own list grows too. The row type is recomputed because an empty list may have
     * gained items.
     */
    public void addHomeTask(List<SaveTodoBean> mList){
        this.mList.addAll(mList);
        mEmptyType = X3StringUtils.isListEmpty(this.mList) ? 1:0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One type covers the whole list, so empty, loading and task rows are never mixed.
        return mEmptyType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_task_item,parent,false));
            case 2:
                return new X3LoadingHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_loading_item,parent,false));
            default:
                return new HomeTaskHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_task_item_layout,parent,false));
        }
    }

    /**
     * Rebinds only the rows from addIndex to the end. For example, with 10 tasks and addIndex 3,
     * positions 3 through 9 (7 rows) are redrawn. They pick up the new isExpand when bound.
     */
    public void changeExpand(boolean isExpand){
        this.isExpand = isExpand;
        if(mList != null)notifyItemRangeChanged(addIndex,mList.size() - addIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 0:
                HomeTaskHolder homeTaskHolder = (HomeTaskHolder)holder;
                homeTaskHolder.itemView.setBackgroundColor(isWhite ? Color.WHITE : Color.TRANSPARENT);
                // The "add" row and those before it hide their body only when the content is
                // empty. Later rows are shown or hidden as a group by the expand flag.
                if(position <= addIndex){
                    homeTaskHolder.rl_task.setVisibility(X3StringUtils.isEmpty(mList.get(position).content)? View.GONE:View.VISIBLE);
                }else{
                    homeTaskHolder.rl_task.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                }

                homeTaskHolder.tv_content.setTextColor(mList.get(position).isComplete ? Color.parseColor("#B1B3BD"):Color.parseColor("#313340"));
                // Only the strike-through flag is added or removed. The paint's other flags stay.
                int paintFlags = homeTaskHolder.tv_content.getPaintFlags();
                homeTaskHolder.tv_content.setPaintFlags(mList.get(position).isComplete ? (paintFlags | Paint.STRIKE_THRU_TEXT_FLAG) : (paintFlags & ~Paint.STRIKE_THRU_TEXT_FLAG));

                // Only the row at addIndex gets the "add" control, and that row drops its divider
                // in exchange.
                homeTaskHolder.ll_add.setVisibility(position == addIndex ? View.VISIBLE:View.GONE);
                homeTaskHolder.v_line.setVisibility(position == addIndex ? View.GONE:View.VISIBLE);

                if(!X3StringUtils.isEmpty(mList.get(position).content)){
                    String content = mList.get(position).content;
                    // Turns each <em> highlight tag into a blue font tag before rendering the
                    // HTML. From API N on, the mode-taking fromHtml overload is used.
                    content =  content.replaceAll("<em>","<font color='#0077FF'>").replaceAll("</em>","</font>");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        homeTaskHolder.tv_content.setText(Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        homeTaskHolder.tv_content.setText(Html.fromHtml(content));
                    }
                }else{
                    homeTaskHolder.tv_content.setText(mList.get(position).content == null ? "" : mList.get(position).content);
                }

                String priorityLevel = mList.get(position).priorityLevel;
                // A completed task always gets the complete icon. Otherwise "LEVEL_MI" and
                // "LEVEL_HI" get their own icons and any other value, null included, gets the
                // normal one.
                if(mList.get(position).isComplete)homeTaskHolder.iv_status.setImageResource(R.mipmap.x3_task_complete);
                else{
                    if("LEVEL_MI".equals(priorityLevel))homeTaskHolder.iv_status.setImageResource(R.mipmap.x3_task_mi);
                    else if("LEVEL_HI".equals(priorityLevel))homeTaskHolder.iv_status.setImageResource(R.mipmap.x3_task_hi);
                    else homeTaskHolder.iv_status.setImageResource(R.mipmap.x3_task_normal);
                }

                String remindTime = mList.get(position).remindTime;

                homeTaskHolder.tv_time.setVisibility(X3StringUtils.isEmpty(remindTime)?View.GONE:View.VISIBLE);
                if(!X3StringUtils.isEmpty(remindTime)){
                    String taskTimeAfter = X3DateUtils.HomeLongDateWithTime(remindTime,mContext);
                    homeTaskHolder.tv_time.setText(String.format(mContext.getString(R.string.task_remind_time),taskTimeAfter));
                    if(mList.get(position).isComplete){
                        homeTaskHolder.tv_time.setTextColor(Color.parseColor("#B1B3BD"));
                        homeTaskHolder.tv_time.setCompoundDrawablesRelative(notComplete,null,null,null);
                    }else{
                        // For unfinished tasks, a false result from comparing today with the
                        // remind time paints the time red with the complete drawable. A true
                        // result uses grey with the notComplete drawable, which is the same look
                        // completed tasks get.
                        boolean timeCompareSize = X3TimeUtils.getNewTimeCompareSize(today, remindTime);
                        if(!timeCompareSize){
                            homeTaskHolder.tv_time.setTextColor(Color.parseColor("#F64458"));
                            homeTaskHolder.tv_time.setCompoundDrawablesRelative(complete,null,null,null);
                        }else{
                            homeTaskHolder.tv_time.setTextColor(Color.parseColor("#B1B3BD"));
                            homeTaskHolder.tv_time.setCompoundDrawablesRelative(notComplete,null,null,null);
                        }
                    }
                }

                String carOwnerUserName = X3StringUtils.isEmpty(mList.get(position).carOwnerUserName)? "":mList.get(position).carOwnerUserName;
                homeTaskHolder.tv_user.setVisibility(X3StringUtils.isEmpty(carOwnerUserName)?View.GONE:View.VISIBLE);
                homeTaskHolder.tv_user.setText(carOwnerUserName);

                holder.itemView.setOnClickListener(v->{
                    // Opens the task by its id. The "add" control and the empty row's create
                    // button pass 0 through the same callback.
                    if(iOnShowTask != null)iOnShowTask.iOnShowOrCreateTask(mList.get(position).id);
                });

                homeTaskHolder.ll_add.setOnClickListener(v->{
                    if(iOnShowTask != null)iOnShowTask.iOnShowOrCreateTask(0);
                });

                homeTaskHolder.rl_status.setOnClickListener(v->{
                    if(iOnShowTask != null)iOnShowTask.iOnIsCompleteTask(mList.get(position).isComplete,mList.get(position).id);
                });

                break;
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder)holder;
                emptyHolder.rl_create.setOnClickListener(v->{
                    if(iOnShowTask != null)iOnShowTask.iOnShowOrCreateTask(0);
                });
                break;
            default:
                break;
        }


    }

    /**
     * A row starts a group when it is first, or when its groupHeader differs from the previous
     * row's. An empty list and positions past the end are never heads.
     */
    public boolean isGroupHead(int position){
        if(X3StringUtils.isListEmpty(mList))return false;
        if(position >= mList.size())return false;
        if (position == 0) {
            return true;
        } else {
            String currentGroup = getGroupName(position);
            String preGroup = getGroupName(position - 1);
            return !currentGroup.equals(preGroup);
        }
    }

    public boolean isComplete(int position){
        if (position >= mList.size())return false;
        return mList.get(position).isComplete;
    }

    public String getGroupName(int position) {
        if(X3StringUtils.isListEmpty(mList))return "";
        if (position >= mList.size() || position < 0)return "";
        return mList.get(position).groupHeader;
    }

    public String getCompleteName(){
        if(isExpand)return mContext.getString(R.string.task_gone);
        return mContext.getString(R.string.task_list_show);
    }

    public boolean isExpand(){
        return isExpand;
    }

    public int getWidth(){
        return X3ScreenUtils.getScreenWidth(mContext);
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row, so the loading or empty placeholder has a
        // slot to draw into.
        return X3StringUtils.isListEmpty(mList)?1:mList.size();
    }

    public void setiOnShowTask(IOnShowTask iOnShowTask) {
        this.iOnShowTask = iOnShowTask;
    }

    public interface IOnShowTask{
        void iOnShowOrCreateTask(long orderId);
        void iOnIsCompleteTask(boolean isComplete,long orderId);
    }

    public class HomeTaskHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_status;
        TextView tv_time;
        TextView tv_content;
        TextView tv_user;
        RelativeLayout rl_task;
        ImageView iv_status;
        LinearLayout ll_add;
        View v_line;
        public HomeTaskHolder(@NonNull View itemView) {
            super(itemView);
            ll_add = itemView.findViewById(R.id.ll_add);
            v_line = itemView.findViewById(R.id.v_line);
            rl_status = itemView.findViewById(R.id.rl_status);
            iv_status = itemView.findViewById(R.id.iv_status);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_user = itemView.findViewById(R.id.tv_user);
            rl_task = itemView.findViewById(R.id.rl_task);
        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_create;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            rl_create = itemView.findViewById(R.id.rl_create);
        }
    }
}
