/*
 * Lists the inspection rows of one work base in a RecyclerView, followed by a single trailing row
 * for adding a new entry. getItemCount and getItemViewType reserve the last position for that add
 * row, so content rows sit at positions 0 to size-1. Each content row combines the counts from
 * VoiceDetectionHelper with fields of its AloneTitleBean to choose its status, its progress text
 * and its minor/major badges. A tap on the add row is posted as an AloneAddNotifyBean on the
 * default EventBus. A tap on a content row goes to the listener set through setIOnClickItem, and
 * isDx decides which bean fields are passed.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneAddNotifyBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioSystemAnswerBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3VivioAloneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AloneTitleBean> aloneTitleBeans;
    /**
     * Combined with each row's system id to look up the stored answer counts and the modification
     * flag for that row.
     */
    private long workBaseId;
    /**
     * When true, taps report item-level fields instead of system-level ones. The click lambda
     * reads this field when the tap happens, so setDx changes the next tap even without a rebind.
     */
    private boolean isDx;

    public X3VivioAloneAdapter(Context context, long workBaseId, boolean isDx) {
        this.mContext = context;
        this.workBaseId = workBaseId;
        aloneTitleBeans = new ArrayList<>();
        this.isDx = isDx;
    }

    public boolean isDx() {
        return isDx;
    }

    public void setDx(boolean dx) {
        isDx = dx;
    }

    /**
     * Keeps the given list by reference and redraws every row. Passing null leaves only the add
     * row, because getItemCount then returns 1.
     */
    public void ChangeAloneTitle(List<AloneTitleBean> aloneTitleBeans) {
        this.aloneTitleBeans = aloneTitleBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is returned only for the last position, so it always gets the add layout. Every
        // other type gets a content row.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_sive_alone_add_item, parent, false);
            return new AddHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_sive_alone_item, parent, false);
            return new AloneContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        if (itemType == 1) {
            AddHolder addHolder = (AddHolder) holder;
            // A count of 1 means there are no content rows, so the add button is hidden while
            // still keeping its space in the layout.
            if (getItemCount() == 1) {
                addHolder.tv_add.setVisibility(View.INVISIBLE);
            } else {
                addHolder.tv_add.setVisibility(View.VISIBLE);
            }
            addHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AloneAddNotifyBean aloneAddNotifyBean = new AloneAddNotifyBean();
                    EventBus.getDefault().post(aloneAddNotifyBean);
                }
            });
        } else {
            // A field of -1 in the returned bean means the helper has no value, and the bean's own
            // amounts are used instead further down.
            X3VivioSystemAnswerBean answerCountBean = VoiceDetectionHelper.getSystemAnswerCount(workBaseId,
                    aloneTitleBeans.get(position).getQuestionToSystemId());
            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount workBaseId=" + workBaseId + " system = " +
                    aloneTitleBeans.get(position).getQuestionToSystemId());

            AloneContentHolder aloneContentHolder = (AloneContentHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) aloneContentHolder.itemView.getLayoutParams();
            // Only the last content row gets a 15dp bottom margin. The else branch resets holders
            // that were recycled from that last position.
            if (position == aloneTitleBeans.size() - 1) {
                layoutParams.bottomMargin = X3ScreenUtils.dipToPx(15, mContext);
            } else {
                layoutParams.bottomMargin = 0;
            }
            aloneContentHolder.itemView.setLayoutParams(layoutParams);
            // When LanguageUtiles.isRU() is true, the major badge loses its start margin and gets
            // a 6dp top margin instead.
            if (LanguageUtiles.isRU()) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) aloneContentHolder.rtv_maj.getLayoutParams();
                layoutParams1.setMarginStart(0);
                layoutParams1.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
            }

            // Progress count: the helper's answer count, or finishAmount when the helper reports
            // -1. A submitted row later overrides this value with the full question amount.
            int mAlreadyAsk = answerCountBean.answerCount;
            if (mAlreadyAsk == -1) {
                mAlreadyAsk = (int) aloneTitleBeans.get(position).finishAmount;
            }
            int questionAmount = (int) aloneTitleBeans.get(position).getQuestionAmount();
            boolean isLeave = (boolean) SpHelper.getData(aloneTitleBeans.get(position).getMgtCreate() + workBaseId + ""
                    + aloneTitleBeans.get(position).getQuestionToSystemId() + "_ALONE_ANSWER_COUNT_CANCLE", false);
            if (BuildConfig.isDebug && aloneTitleBeans.get(position).getToSystemDesc().contains("空调")) {
                X3LogUtils.e("debug", "debug");
            }
            // Three display states are checked in this order: locally modified (status button
            // shown, icon hidden), submitted (success label and normal icon), otherwise unfinished
            // (status button shown). A modified row shows the modified state even when isIfSubmit
            // is true.
            boolean hasModify = VoiceDetectionHelper.getSystemHasModify(workBaseId, aloneTitleBeans.get(position).getQuestionToSystemId());
            if (hasModify) {
                aloneContentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_error);
                aloneContentHolder.rtv_status.setVisibility(View.VISIBLE);
                aloneContentHolder.tv_suc.setVisibility(View.GONE);
                aloneContentHolder.iv_point.setVisibility(View.GONE);
                aloneContentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            } else if (aloneTitleBeans.get(position).isIfSubmit()) {
                // A submitted row counts as complete: with questionAmount 12 it shows "12/12",
                // whatever the stored count was.
                mAlreadyAsk = questionAmount;
                aloneContentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_normal);
                aloneContentHolder.rtv_status.setVisibility(View.GONE);
                aloneContentHolder.tv_suc.setVisibility(View.VISIBLE);
                aloneContentHolder.iv_point.setVisibility(View.VISIBLE);
                aloneContentHolder.tv_ai_assist_progress.setVisibility(View.GONE);

            } else {
                aloneContentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_error);
                aloneContentHolder.rtv_status.setVisibility(View.VISIBLE);
                aloneContentHolder.tv_suc.setVisibility(View.GONE);
                aloneContentHolder.iv_point.setVisibility(View.GONE);
                aloneContentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            }

            aloneContentHolder.tv_num.setText(mAlreadyAsk + "/" + aloneTitleBeans.get(position).getQuestionAmount());
            // Any progress above zero gives a white, blue-outlined continue button. Zero gives a
            // filled blue start button.
            if (mAlreadyAsk > 0) {
                aloneContentHolder.rtv_status.setText(mContext.getString(R.string.x3_alone_list_status_goon));
                aloneContentHolder.rtv_status.setBackgroundColor(Color.parseColor("#ffffff"));
                aloneContentHolder.rtv_status.setTextColor(Color.parseColor("#0077FF"));
                aloneContentHolder.rtv_status.setStrokeColor(Color.parseColor("#0077FF"));
            } else {
                aloneContentHolder.rtv_status.setText(mContext.getString(R.string.x3_alone_list_status_start));
                aloneContentHolder.rtv_status.setBackgroundColor(Color.parseColor("#0077FF"));
                aloneContentHolder.rtv_status.setTextColor(Color.parseColor("#ffffff"));
            }

            String mResult = "";
            if (aloneTitleBeans.get(position).userAdd) {
                mResult = " " + mContext.getString(R.string.x3_construction_process_suffix);
            }
            // Rows are numbered from 1, so position 0 with description D shows "1.D", plus a
            // suffix when userAdd is set.
            aloneContentHolder.tv_title.setText(X3StringUtils.formatInteger(position + 1) + "." + aloneTitleBeans.get(position).getToSystemDesc() + mResult);
            int minCount = answerCountBean.minCount;
            int majCount = answerCountBean.majCount;
            // The helper's badge counts are used only when the row is modified and the helper
            // value is not -1. Otherwise the bean's minorAmount and urgentAmount are shown. For
            // example, hasModify true with minCount 2 shows 2, while hasModify false always shows
            // minorAmount.
            if (minCount == -1 || !hasModify) {
                minCount = aloneTitleBeans.get(position).minorAmount;
            }
            if (majCount == -1 || !hasModify) {
                majCount = aloneTitleBeans.get(position).urgentAmount;
            }
            // A badge whose count is zero or below is removed from the layout entirely rather than
            // showing 0.
            if (minCount > 0) {
                aloneContentHolder.ll_minor_root.setVisibility(View.VISIBLE);
                aloneContentHolder.tv_minor_count.setText(minCount + "");
            } else {
                aloneContentHolder.ll_minor_root.setVisibility(View.GONE);
            }
            if (majCount > 0) {
                aloneContentHolder.ll_major_root.setVisibility(View.VISIBLE);
                aloneContentHolder.tv_major_count.setText(majCount + "");
            } else {
                aloneContentHolder.ll_major_root.setVisibility(View.GONE);
            }
            // The listener is read when the tap happens, so setting it after binding still works.
            // The position passed is the one captured when this row was bound.
            aloneContentHolder.itemView.setOnClickListener(v -> {
                if (iOnClickItem != null) {
                    if (isDx) {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).toItemDesc,
                                aloneTitleBeans.get(position).questionToItemId,
                                aloneTitleBeans.get(position).questionDetectionTempletItemId, aloneTitleBeans.get(position).getMgtCreate());
                    } else {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).getToSystemDesc(),
                                aloneTitleBeans.get(position).getQuestionToSystemId(), aloneTitleBeans.get(position).getId(),
                                aloneTitleBeans.get(position).getMgtCreate());
                    }

                }
            });
        }
    }

    /**
     * Receives taps on content rows. While it is null, those taps do nothing.
     */
    private IOnItemClick iOnClickItem;

    public void setIOnClickItem(IOnItemClick listener) {
        this.iOnClickItem = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the add row. Every earlier position uses the default type,
        // 0.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the add row, so an empty or null list still shows it.
        return aloneTitleBeans == null ? 1 : aloneTitleBeans.size() + 1;
    }


    /**
     * This adapter calls only the five-argument method.
     */
    public interface IOnItemClick {
        void iOnItemClickListener(int position, String data, long mCurrentToSystemId, long pointItemId, String pointItemOriginId);

        void iOnItemClickListener(int position, String data, long mCurrentToSystemId, long pointItemId,
                                  String pointItemOriginId, boolean isCompelete, boolean hasModify);
    }

    class AddHolder extends RecyclerView.ViewHolder {
        private TextView tv_add;

        public AddHolder(@NonNull View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
            // The label is set once when the holder is created, because it does not depend on the
            // bound position.
            tv_add.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_alone_add_point));
        }
    }

    class AloneContentHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_num, tv_suc;
        private ImageView iv_point;
        private RoundTextView rtv_status, rtv_min, rtv_maj;
        private LinearLayout ll_ai_assist_tips;
        private TextView tv_ai_assist_progress;
        LinearLayout ll_minor_root, ll_major_root;
        TextView tv_minor_count, tv_major_count;

        public AloneContentHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            iv_point = itemView.findViewById(R.id.iv_point);
            tv_num = itemView.findViewById(R.id.tv_num);
            rtv_status = itemView.findViewById(R.id.rtv_status);
            tv_suc = itemView.findViewById(R.id.tv_suc);
            rtv_min = itemView.findViewById(R.id.rtv_min);
            rtv_maj = itemView.findViewById(R.id.rtv_maj);
            ll_ai_assist_tips = itemView.findViewById(R.id.ll_ai_assist_tips);
            tv_ai_assist_progress = itemView.findViewById(R.id.tv_ai_assist_progress);
            ll_minor_root = itemView.findViewById(R.id.ll_minor_root);
            ll_major_root = itemView.findViewById(R.id.ll_major_root);
            tv_minor_count = itemView.findViewById(R.id.tv_minor_count);
            tv_major_count = itemView.findViewById(R.id.tv_major_count);
            // The AI assist tips block is hidden for every content row, and nothing in this
            // adapter makes it visible again.
            ll_ai_assist_tips.setVisibility(View.GONE);
        }
    }

}
