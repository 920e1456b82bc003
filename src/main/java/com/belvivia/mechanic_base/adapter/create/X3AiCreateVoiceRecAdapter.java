/*
 * Shows voice recognition results as rows whose look follows each result's status: a spinning
 * circle while recognition runs, then a success or failure icon with text. The spinning uses
 * ObjectAnimators kept in roteMap, keyed by the row position as a string. Binding the same
 * position again reuses and restarts that one animator, and a later success or failure bind can
 * cancel it.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.create.X3AiCreateVoiceRecdResultBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3AiCreateVoiceRecAdapter extends RecyclerView.Adapter<X3AiCreateVoiceRecAdapter.AddStaffHolder> {
    private List<X3AiCreateVoiceRecdResultBean> mList;
    private Context mContext;
    /**
     * Holds one animator per position key, created on the first RECING bind of that position.
     * Entries are not removed here, so a position keeps its animator across status changes.
     */
    private Map<String, ObjectAnimator> roteMap = new HashMap<>();

    public X3AiCreateVoiceRecAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Uses the caller's list directly. A null list gives zero rows, because getItemCount checks
     * for null.
     */
    public void changeDate(List<X3AiCreateVoiceRecdResultBean> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public AddStaffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddStaffHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_voice_rec, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddStaffHolder holder, int position) {
        X3AiCreateVoiceRecdResultBean voiceRecdResultBean = mList.get(position);
        holder.tv_voice_info.setText(X3StringUtils.getNoNUllStr(voiceRecdResultBean.info));
        // Status strings are compared ignoring case, so "recing" or "Recing" also count as in
        // progress.
        if ("RECING".equalsIgnoreCase(voiceRecdResultBean.status)) {
            holder.rl_status_parent.setVisibility(View.VISIBLE);

            holder.ll_rec_done_status.setVisibility(View.GONE);
            holder.ll_voice_info.setBackgroundResource(R.drawable.x3_common_0077ff_12_2_bg);

            // Reuses the position's animator if there is one, so repeated binds restart it instead
            // of starting a second spin on the same view.
            ObjectAnimator objectAnimator = roteMap.get("" + position);
            if (objectAnimator == null) {
                objectAnimator = new ObjectAnimator();
                roteMap.put("" + position, objectAnimator);
            }
            roteAnimation(holder.iv_status_circle, objectAnimator);
        } else if ("SUC".equalsIgnoreCase(voiceRecdResultBean.status)) {
            // If this position never spun, the map returns null and the cancel helper ignores it.
            ObjectAnimator objectAnimator = roteMap.get("" + position);
            cancelAiReWriteAnimation(objectAnimator);
            holder.rl_status_parent.setVisibility(View.GONE);

            holder.ll_rec_done_status.setVisibility(View.VISIBLE);
            holder.ll_voice_info.setBackgroundResource(R.drawable.x3_common_0077ff_12_2_bg);
            holder.iv_rec_status.setImageResource(R.mipmap.x3_voice_rec_suc);
            // The text is taken from the application's resources through X3MyApp, not from
            // mContext.
            holder.tv_rec_status.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_rec_done));
        } else if ("FAIL".equalsIgnoreCase(voiceRecdResultBean.status)) {
            ObjectAnimator objectAnimator = roteMap.get("" + position);
            cancelAiReWriteAnimation(objectAnimator);
            holder.rl_status_parent.setVisibility(View.GONE);

            holder.ll_rec_done_status.setVisibility(View.VISIBLE);
            // Failure uses a different background drawable from the one used for in-progress and
            // success rows.
            holder.ll_voice_info.setBackgroundResource(R.drawable.x3_common_f64444_12_2_bg);
            holder.iv_rec_status.setImageResource(R.mipmap.x3_voice_rec_fail);
            holder.tv_rec_status.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_rec_fail));
        }

    }

    /**
     * Cancels any earlier run first, then points the animator at this holder's view, because a
     * recycled holder can bring a different view to the same position. One turn from 0 to 360
     * degrees takes 500 ms at constant speed and repeats until cancelled.
     */
    private void roteAnimation(View v, ObjectAnimator objectAnimator) {
        cancelAiReWriteAnimation(objectAnimator);
        objectAnimator.setTarget(v);
        objectAnimator.setPropertyName("rotation");
        objectAnimator.setFloatValues(0f, 360f);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();

    }

    /**
     * Accepts null, so callers can pass a map lookup straight in. cancel stops the rotation
     * wherever it currently is.
     */
    private void cancelAiReWriteAnimation(ObjectAnimator ver) {
        if (ver != null) {
            ver.cancel();
            ver = null;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Child views are found once per inflated row. Binding then switches between the spinner
     * container and the done-status row.
     */
    class AddStaffHolder extends RecyclerView.ViewHolder {
        FrameLayout rl_status_parent;
        ImageView iv_status_circle;
        TextView tv_voice_info;
        ImageView iv_rec_status;
        TextView tv_rec_status;
        LinearLayout ll_rec_done_status;
        LinearLayout ll_voice_info;


        public AddStaffHolder(@NonNull View itemView) {
            super(itemView);
            rl_status_parent = itemView.findViewById(R.id.rl_status_parent);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            tv_voice_info = itemView.findViewById(R.id.tv_voice_info);
            iv_rec_status = itemView.findViewById(R.id.iv_rec_status);
            tv_rec_status = itemView.findViewById(R.id.tv_rec_status);
            ll_rec_done_status = itemView.findViewById(R.id.ll_rec_done_status);
            ll_voice_info = itemView.findViewById(R.id.ll_voice_info);
        }
    }

}
