/*
 * Shows a list of background-music choices for video export, plus one extra "no music" row at the
 * end, and keeps track of one selected row. changeBGM loads the beans and rebuilds sList, a list
 * of selection flags that runs parallel to the beans and has one extra flag for the trailing row.
 * onBindViewHolder draws each row from the beans and the flags. A tap moves the true flag from
 * lastIndex to the tapped row, redraws both rows and reports the chosen bean to the listener, or
 * null for the trailing row.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExportSelectBGMAdapter extends RecyclerView.Adapter<ExportSelectBGMAdapter.StaffSelectHolder> {
    private Context mContext;
    private List<ProcessVideoBgmBean> mList;
    /**
     * Row whose flag the next tap clears first; changeBGM resets it to 0.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;
    /**
     * Selection flags indexed by adapter position; binding calls sList.get(position) for every
     * row, so the list needs at least mList.size() + 1 entries.
     */
    private List<Boolean> sList;
    IOnSelectBGM listener;

    public ExportSelectBGMAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference and rebuilds every flag as false, so no row shows as
     * selected after a reload.
     */
    public void changeBGM(List<ProcessVideoBgmBean> icons) {
        this.mList = icons;
        sList.clear();
        if (!X3StringUtils.isListEmpty(icons)) {
            for (ProcessVideoBgmBean bean : icons) {
                if (bean.id == 1) {
                    sList.add(false);
                } else {
                    sList.add(false);
                }
            }
        }
        //最后一个表示不需要选中
        sList.add(false);
        lastIndex = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StaffSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StaffSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_bgm_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StaffSelectHolder holder, int position) {
        // The check icon follows the flag on every row; the mask and play icon show only on a
        // selected bean row.
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.v_mask.setVisibility(sList.get(position) ? View.VISIBLE : View.GONE);
        holder.iv_play.setVisibility(sList.get(position) ? View.VISIBLE : View.GONE);
        Glide.with(mContext).load(R.drawable.x3_play_bgm).into(holder.iv_play);
        // Position mList.size() is the no-music row; it hides the duration, mask and play icon
        // even when its flag is true.
        if (position == mList.size()) {
            Glide.with(mContext).load(R.mipmap.x3_no_arrange_bgm).into(holder.iv_icon);
            holder.tv_name.setText(mContext.getString(R.string.x3_work_export_video_no_bgm));
            holder.tv_dur.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
            holder.v_mask.setVisibility(View.GONE);
        } else {
            holder.tv_dur.setVisibility(View.VISIBLE);
            // The icon load is skipped if the context is an Activity that is finishing; load
            // exceptions are only printed, so binding still goes on.
            if (mContext instanceof Activity) {
                try {
                    if (!((Activity) mContext).isFinishing()) {
                        X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(mList.get(position).icon), holder.iv_icon, R.mipmap.x3_car_owner_header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(mList.get(position).icon), holder.iv_icon, R.mipmap.x3_car_owner_header);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.tv_name.setText(mList.get(position).name);
            // Splits duration by 60 and shows it as 00:MM:SS with two-digit padding; e.g. 125
            // gives 2 and 5, so "00:02:05". Minutes of 100 or more print all their digits.
            int dur = mList.get(position).duration;
            int mC = dur / 60;
            int sC = dur % 60;
            String fs = sC + "";
            if (sC < 10) {
                fs = "0" + sC;
            }
            String durStr = "00:" + (mC < 10 ? "0" + mC : "" + mC) + ":" + fs;
            holder.tv_dur.setText(durStr);
        }
    }

    public ExportSelectBGMAdapter setIOnSelectBGM(IOnSelectBGM listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    class StaffSelectHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_selected, iv_play;
        TextView tv_name, tv_dur;
        View v_bottom, v_mask;

        public StaffSelectHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            v_mask = itemView.findViewById(R.id.v_mask);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_dur = itemView.findViewById(R.id.tv_dur);
            itemView.setOnClickListener(view -> {
                int pos = getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Replaces the flag at lastIndex with false; the size check keeps remove within
                // bounds.
                if (sList.size() > lastIndex) {
                    sList.remove(lastIndex);
                }
                sList.add(lastIndex, false);

                // Tapping the row that is already selected clears that index and sets it again, so
                // the row stays selected and the listener fires again.
                sList.remove(pos);
                sList.add(pos, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(pos);
                lastIndex = pos;
                if (listener != null) {
                    // A position past the beans is the no-music row, so it is reported as null.
                    if (mList.size() > pos) {
                        listener.iOnSelectBgm(mList.get(pos));
                    } else {
                        listener.iOnSelectBgm(null);
                    }
                }
            });
        }
    }

    /**
     * Returns the live flag list, so changes a caller makes show up in later binds.
     */
    public List<Boolean> getsList() {
        return sList;
    }

    /**
     * Swaps in the caller's list with no redraw; it must still cover getItemCount rows.
     */
    public void setsList(List<Boolean> sList) {
        this.sList = sList;
    }

    public interface IOnSelectBGM {
        void iOnSelectBgm(ProcessVideoBgmBean bean);
    }
}
