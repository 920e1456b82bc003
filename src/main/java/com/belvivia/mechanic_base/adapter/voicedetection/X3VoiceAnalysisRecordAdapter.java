/*
 * Lists voice files with their recognition status, showing the three known status strings as
 * localized text, each in its own color. Rows whose status is Success or Fail also show a retry
 * link. Tapping retry marks that bean as recognizing, rebinds its row so retry disappears, and
 * then passes the bean to the registered listener, which starts the new recognition. Any other
 * status leaves the status view's text untouched and hides retry.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DetectionVoiceStatusBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class X3VoiceAnalysisRecordAdapter extends RecyclerView.Adapter<X3VoiceAnalysisRecordAdapter.VoiceHolder> {

    /**
     * Replaced only through setData, which clears it and copies in the new elements.
     */
    private List<DetectionVoiceStatusBean.VoiceBean> mList = new ArrayList();
    private Context mContext;

    public X3VoiceAnalysisRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DetectionVoiceStatusBean.VoiceBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_voice_annly_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VoiceHolder holder, final int position) {
        final DetectionVoiceStatusBean.VoiceBean voiceBean = mList.get(position);
        holder.tv_voice_name.setText(X3StringUtils.getNoNUllStr(voiceBean.fileName));

        // Calling equals on the literal means a null status matches no branch instead of throwing.
        if ("RecognitionIng".equals(voiceBean.status)) {
            holder.tv_voice_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_recing_tips));
            holder.tv_voice_status.setTextColor(Color.parseColor("#0077FF"));
        } else if ("Success".equals(voiceBean.status)) {
            holder.tv_voice_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analy_suc));
            holder.tv_voice_status.setTextColor(Color.parseColor("#13BE85"));
        } else if ("Fail".equals(voiceBean.status)) {
            holder.tv_voice_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_voice_analysis_failed));
            holder.tv_voice_status.setTextColor(Color.parseColor("#F64444"));
        }
        // Retry appears only for finished outcomes; while a file is being recognized it is hidden,
        // so this row cannot trigger a second request.
        if ("Success".equals(voiceBean.status) || "Fail".equals(voiceBean.status)) {
            holder.tv_retry_rec.setVisibility(View.VISIBLE);
            // Each bind sets a fresh click listener that replaces the one from the row's previous
            // position.
            holder.tv_retry_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener registered the tap does nothing and the status is left
                    // unchanged.
                    if (onClickVoiceListener != null) {
                        // When X3Utils.isFastClickView reports true, the tap is dropped before any
                        // state changes.
                        if (X3Utils.isFastClickView(holder.tv_retry_rec))
                            return;
                        //实现重新识别
                        voiceBean.status = "RecognitionIng";
                        notifyItemChanged(position);
                        onClickVoiceListener.onClickVoiceListener(voiceBean);
                    }
                }
            });

        } else {
            holder.tv_retry_rec.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // Guards against a null list, although the field is initialized at construction.
        return mList == null ? 0 : mList.size();
    }

    class VoiceHolder extends RecyclerView.ViewHolder {
        TextView tv_voice_name, tv_voice_status, tv_retry_rec;

        public VoiceHolder(@NonNull View itemView) {
            super(itemView);
            tv_voice_name = itemView.findViewById(R.id.tv_voice_name);
            tv_voice_status = itemView.findViewById(R.id.tv_voice_status);
            tv_retry_rec = itemView.findViewById(R.id.tv_retry_rec);
        }
    }

    /**
     * Public, so it can be assigned directly as well as through setOnClickVoiceListener.
     */
    public OnClickVoiceListener onClickVoiceListener;

    public interface OnClickVoiceListener {
        public void onClickVoiceListener(DetectionVoiceStatusBean.VoiceBean voiceBean);
    }

    public OnClickVoiceListener getOnClickVoiceListener() {
        return onClickVoiceListener;
    }

    public void setOnClickVoiceListener(OnClickVoiceListener onClickVoiceListener) {
        this.onClickVoiceListener = onClickVoiceListener;
    }
}
