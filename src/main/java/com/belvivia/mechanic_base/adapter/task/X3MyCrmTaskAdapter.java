/*
 * Shows to-do tasks in one RecyclerView: unfinished tasks first, then, only when completed tasks
 * exist, a header row that expands or collapses them, then the completed tasks. Positions map as
 * 0..n-1 to noList, n to the header, and n+1 onward to finishList[position-n-1], where n is
 * noList.size(). Collapsed completed rows get zero height and GONE instead of being removed, so
 * the count does not depend on the toggle. Row actions report the task id through IOnTaskChange.
 * Only delete also edits the local lists, while completing or reopening waits for new data from
 * changeTask.
 */
package com.belvivia.mechanic_base.adapter.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.task.MapToDoList;
import com.belvivia.mechanic_base.bean.task.SaveTodoBean;
import com.belvivia.mechanic_base.utils.SwipeItemLayout;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class X3MyCrmTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the expand/collapse header row, returned by getItemViewType only at position
     * noList.size().
     */
    private final int FINISH_TYPE = 1;
    /**
     * View type for every task row, finished or not.
     */
    private final int CUSTOM_TYPE = 0;
    private Context mContext;
    private List<SaveTodoBean> noList;
    private List<SaveTodoBean> finishList;
    /**
     * Whether completed tasks are expanded. It starts false, so completed rows are hidden until
     * the header is tapped.
     */
    private boolean isShow;
    /**
     * Arrow icons are shared by all header binds. The constructor gives them bounds because
     * setCompoundDrawablesRelative draws a drawable at its bounds and does not size it.
     */
    private final Drawable up;
    private final Drawable down;
    /**
     * Formatted once in the constructor as "yyyy-MM-dd HH:mm:ss". Every reminder comparison uses
     * this moment, not the time of binding.
     */
    private final String today;


    IOnTaskChange iOnTaskChange;

    public X3MyCrmTaskAdapter(Context mContext) {
        this.mContext = mContext;
        noList = new ArrayList<>();
        finishList = new ArrayList<>();
        up = ContextCompat.getDrawable(mContext, R.mipmap.x3_up);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        down = ContextCompat.getDrawable(mContext, R.mipmap.x3_down);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        today = sdf.format(d);
    }

    /**
     * Replaces both lists and redraws but leaves isShow as it was. The unfinished list must be
     * non-null, because getItemViewType and getItemCount call its size directly. The completed
     * list may be null or empty.
     */
    public void changeTask(MapToDoList mapToDoList) {
        noList = mapToDoList.getUnDoList();
        finishList = mapToDoList.getCompleteList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the header uses the finish layout; finished and unfinished tasks share the task
        // layout.
        if (viewType == FINISH_TYPE) {
            return new MyFinishTaskHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_task_finish_item, parent, false));
        }
        return new MyTaskViewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_task_visit_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == FINISH_TYPE) {
            MyFinishTaskHolder finishTaskHolder = (MyFinishTaskHolder) holder;
            // The header's label, text colour, underline view and arrow all follow isShow and are
            // set in both branches, so a recycled header is fully reset.
            String content = "";
            if (isShow) {
                content = mContext.getString(R.string.x3_task_hide);
                finishTaskHolder.tv_finish.setTextColor(Color.parseColor("#0077FF"));
                finishTaskHolder.v_show.setVisibility(View.VISIBLE);
                finishTaskHolder.tv_finish.setCompoundDrawablesRelative(null, null, up, null);
            } else {
                content = mContext.getString(R.string.x3_task_show);
                finishTaskHolder.tv_finish.setTextColor(Color.parseColor("#666666"));
                finishTaskHolder.v_show.setVisibility(View.INVISIBLE);
                finishTaskHolder.tv_finish.setCompoundDrawablesRelative(null, null, down, null);
            }
            finishTaskHolder.tv_finish.setText(content);
            // Flips isShow and rebinds from the header onward. That rebind makes the completed
            // rows below pick up the new height and visibility.
            finishTaskHolder.tv_finish.setOnClickListener(view -> {
                isShow = !isShow;
                notifyItemRangeChanged(position, getItemCount());
            });
        } else {

            MyTaskViewHolder taskViewHolder = (MyTaskViewHolder) holder;
            // These params are edited in place and set back on the view further down, so the
            // height and margin changes take effect.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) taskViewHolder.itemView.getLayoutParams();
            String content = "";
            String remindTime = "";
            String carOwnerUserName = "";
            List<String> carNumList = null;
            String priorityLevel = "";
            int delIndex;
            long id;
            // Strictly greater than noList.size(), because that exact position is the header.
            // Example: with 3 unfinished tasks, 0-2 are unfinished, 3 is the header and 4 is the
            // first completed task.
            if (position > noList.size()) {
                // Hidden rows collapse to zero height and GONE instead of leaving the list, so
                // positions stay valid whether or not the section is expanded.
                if (isShow) {
                    taskViewHolder.itemView.setVisibility(View.VISIBLE);
                    // The last row of the whole list gets a 20dp bottom margin, and other rows get
                    // none.
                    if (position == getItemCount() - 1) {
                        layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
                    } else {
                        layoutParams.bottomMargin = 0;
                    }

                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = 0;
                    taskViewHolder.itemView.setVisibility(View.GONE);
                    layoutParams.bottomMargin = 0;
                }


                // Subtracts the unfinished rows and the header. With 3 unfinished tasks, position
                // 5 gives index 1.
                int index = position - noList.size() - 1;
                content = finishList.get(index).content + "";
                remindTime = finishList.get(index).remindTime;
                carOwnerUserName = finishList.get(index).carOwnerUserName;
                carNumList = finishList.get(index).carNumList;
                // The concatenation turns the priority into text for the string comparisons below.
                priorityLevel = finishList.get(index).priorityLevel + "";
                id = finishList.get(index).id;
                // Keeps the completed-list index for the delete action, since the adapter position
                // does not index finishList.
                delIndex = index;

                taskViewHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_select);
            } else {
                // An unfinished row gets the bottom margin only if it is last overall, which
                // happens only when there are no completed tasks and so no header below it.
                if (X3StringUtils.isListEmpty(finishList) && position == getItemCount() - 1) {
                    layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
                } else {
                    layoutParams.bottomMargin = 0;
                }
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Height and visibility are reset explicitly, because this view may be recycled
                // from a collapsed completed row.
                taskViewHolder.itemView.setVisibility(View.VISIBLE);


                content = noList.get(position).content + "";
                remindTime = noList.get(position).remindTime;
                carOwnerUserName = noList.get(position).carOwnerUserName;
                carNumList = noList.get(position).carNumList;
                priorityLevel = noList.get(position).priorityLevel + "";
                id = noList.get(position).id;
                delIndex = position;
                taskViewHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_unsele);
            }

            taskViewHolder.itemView.setLayoutParams(layoutParams);
            taskViewHolder.tv_title.setText(content);
            // With no reminder, the notice is hidden and the background cleared, undoing any
            // highlight left from a recycled row.
            if (X3StringUtils.isEmpty(remindTime)) {
                taskViewHolder.tv_notice.setVisibility(View.GONE);
                taskViewHolder.rl_main.setBackgroundColor(Color.TRANSPARENT);
            } else {
                taskViewHolder.tv_notice.setVisibility(View.VISIBLE);
                String taskTimeAfter = X3DateUtils.LongDateWithTime(remindTime);
                taskViewHolder.tv_notice.setText(mContext.getString(R.string.x3_notice_me) + "：" + taskTimeAfter);
                // A false result from X3TimeUtils.getNewTimeCompareSize(today, remindTime)
                // highlights the row with red notice text and a red background at alpha 0x40.
                // Otherwise both go back to grey text and a transparent background.
                boolean timeCompareSize = X3TimeUtils.getNewTimeCompareSize(today, remindTime);
                if (!timeCompareSize) {
                    taskViewHolder.tv_notice.setTextColor(Color.parseColor("#F64458"));
                    taskViewHolder.rl_main.setBackgroundColor(Color.parseColor("#40F64458"));

                } else {
                    taskViewHolder.rl_main.setBackgroundColor(Color.TRANSPARENT);
                    taskViewHolder.tv_notice.setTextColor(Color.parseColor("#666666"));
                }
            }
            String carNum = "";
            // Joins plate numbers with ", ", so ["A","B"] becomes "A, B". The result is then
            // wrapped in full-width parentheses only if it is non-empty.
            if (!X3StringUtils.isListEmpty(carNumList)) {
                for (int i = 0; i < carNumList.size(); i++) {
                    if (i == 0) {
                        carNum = carNumList.get(i);
                    } else {
                        carNum = carNum + ", " + carNumList.get(i);
                    }
                }
            }
            carNum = X3StringUtils.isEmpty(carNum) ? "" : "（" + carNum + "）";
            carOwnerUserName = X3StringUtils.isEmpty(carOwnerUserName) ? "" : carOwnerUserName;
            taskViewHolder.tv_user.setText(mContext.getString(R.string.x3_user_title) + "：" + carOwnerUserName + carNum);
            // The user line was already filled in above, but it is hidden when both the owner name
            // and the plates are empty, so a bare label never shows.
            if (X3StringUtils.isEmpty(carOwnerUserName) && X3StringUtils.isEmpty(carNum)) {
                taskViewHolder.tv_user.setVisibility(View.GONE);
            } else {
                taskViewHolder.tv_user.setVisibility(View.VISIBLE);
            }
            // Only "LEVEL_MI" and "LEVEL_HI" show a priority line, each coloured through an HTML
            // font tag. Any other value, including "null", hides it.
            if ("LEVEL_MI".equals(priorityLevel)) {
                taskViewHolder.tv_notify.setVisibility(View.VISIBLE);
                taskViewHolder.tv_notify.setText(Html.fromHtml(mContext.getString(R.string.x3_priority) + "：<font color='#FFC602'>" + mContext.getString(R.string.x3_urgency) + "</font>"));
            } else if ("LEVEL_HI".equals(priorityLevel)) {
                taskViewHolder.tv_notify.setVisibility(View.VISIBLE);
                taskViewHolder.tv_notify.setText(Html.fromHtml(mContext.getString(R.string.x3_priority) + "：<font color='#F64458'>" + mContext.getString(R.string.x3_more_urgency) + "</font>"));
            } else {
                taskViewHolder.tv_notify.setVisibility(View.GONE);
            }

            // Unfinished rows report completion and completed rows report cancellation. The icon
            // changes immediately, but the task moves between sections only when new data arrives
            // through changeTask.
            if (position < noList.size()) {
                taskViewHolder.iv_select.setOnClickListener(view -> {
                    taskViewHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_select);
                    if (iOnTaskChange != null) {
                        iOnTaskChange.iOnTaskComplete(id);
                    }

                });

            } else {
                taskViewHolder.iv_select.setOnClickListener(view -> {
                    taskViewHolder.iv_select.setImageResource(R.mipmap.x3_iv_task_status_unsele);
                    if (iOnTaskChange != null) {
                        iOnTaskChange.iOnCancelComplete(id);
                    }

                });
            }

            // Delete reports the id first, then removes the task locally. It uses the position
            // captured at this bind for unfinished tasks and delIndex for completed ones. The full
            // refresh recomputes every position and the header.
            taskViewHolder.tv_right.setOnClickListener(v -> {
                if (iOnTaskChange != null) {
                    iOnTaskChange.iOnTaskDelete(id);
                }
                if (position < noList.size()) {
                    noList.remove(position);
                } else {
                    finishList.remove(delIndex);
                }
                notifyItemRemoved(position);
                notifyDataSetChanged();
            });

            // Tapping the row body reports the task id for viewing.
            taskViewHolder.rl_main.setOnClickListener(view -> {
                if (iOnTaskChange != null) {
                    iOnTaskChange.iOnTaskCheck(id);
                }
            });

        }


    }

    @Override
    public int getItemViewType(int position) {
        // When there are no completed tasks, getItemCount equals noList.size(), so this position
        // never exists and no header is shown.
        if (position == noList.size()) {
            return FINISH_TYPE;
        } else {
            return CUSTOM_TYPE;
        }

    }

    @Override
    public int getItemCount() {
        // Without completed tasks the count is noList.size(). Otherwise one header row is added: 3
        // unfinished and 2 completed give 6 rows.
        return finishList == null || finishList.size() == 0 ? noList.size() : noList.size() + finishList.size() + 1;
    }

    /**
     * Header row holder; v_show is visible only while the completed tasks are expanded.
     */
    class MyFinishTaskHolder extends RecyclerView.ViewHolder {
        TextView tv_finish;
        View v_show;

        public MyFinishTaskHolder(@NonNull View itemView) {
            super(itemView);
            tv_finish = itemView.findViewById(R.id.tv_finish);
            v_show = itemView.findViewById(R.id.v_show);

        }
    }

    /**
     * Task row holder shared by unfinished and completed tasks.
     */
    class MyTaskViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_user, tv_notice, tv_notify;
        View v_line;

        ImageView iv_select;
        TextView tv_right;
        RelativeLayout rl_main;
        SwipeItemLayout sl_view;

        public MyTaskViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.tv_user = itemView.findViewById(R.id.tv_user);
            this.tv_notice = itemView.findViewById(R.id.tv_notice);
            this.tv_notify = itemView.findViewById(R.id.tv_notify);
            this.v_line = itemView.findViewById(R.id.v_line);

            this.iv_select = itemView.findViewById(R.id.iv_select);
            this.tv_right = itemView.findViewById(R.id.tv_right);
            this.rl_main = itemView.findViewById(R.id.rl_main);
            this.sl_view = itemView.findViewById(R.id.sl_view);
        }
    }

    /**
     * Every callback receives the task id taken from the bean at bind time.
     */
    public interface IOnTaskChange {
        //删除
        void iOnTaskDelete(long id);

        //完成
        void iOnTaskComplete(long id);

        //取消完成
        void iOnCancelComplete(long id);

        //点击任务
        void iOnTaskCheck(long id);
    }

    /**
     * Each click checks the callback for null when it fires, so it can be set or replaced at any
     * time.
     */
    public void setiOnTaskChange(IOnTaskChange iOnTaskChange) {
        this.iOnTaskChange = iOnTaskChange;
    }
}
