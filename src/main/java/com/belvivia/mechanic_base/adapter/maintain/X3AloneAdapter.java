/*
 * Shows a list of detection entries with an extra "add" row at the end. Rows are drawn from
 * AloneTitleBean data together with flags and counts that SpHelper stores under keys built from
 * workBaseId and the entry ids. ChangeAloneTitle supplies the list. onBindViewHolder works out
 * each row's completion state, answered count, AI-assist progress and minor/major badges, taking
 * stored values first and the bean's fields when nothing is stored. The isDx flag picks item-level
 * ids and descriptions over system-level ones. Row taps go to the IOnItemClick listener, and the
 * add row posts an AloneAddNotifyBean on EventBus.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneAddNotifyBean;
import com.belvivia.mechanic_base.bean.alone.AloneTitleBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * View type 1 is the trailing add row and type 0 is a content row, so content position p maps
 * directly to aloneTitleBeans.get(p).
 */
public class X3AloneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list reference given to ChangeAloneTitle, not a copy, so later changes the caller
     * makes to that list show up on the next rebind; it may be null, which getItemCount treats as
     * empty.
     */
    private List<AloneTitleBean> aloneTitleBeans;
    private Context mContext;
    /**
     * Forms the leading part of almost every SpHelper key read in onBindViewHolder, so rows of
     * different work bases keep separate stored state.
     */
    private long workBaseId;
    /**
     * Can be null; every click handler checks it when the click happens, so setting it after
     * binding still works.
     */
    private IOnItemClick iOnClickItem;
    /**
     * When true, bindings and click callbacks use questionToItemId, toItemDesc and
     * questionDetectionTempletItemId; when false, they use getQuestionToSystemId, getToSystemDesc
     * and getId.
     */
    private boolean isDx = false;


    public boolean isDx() {
        return isDx;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already bound keep their old mode until they are
     * bound again.
     */
    public void setDx(boolean dx) {
        isDx = dx;
    }

    /**
     * Starts with an empty list, so before ChangeAloneTitle is called the adapter shows just the
     * add row (getItemCount returns 1).
     */
    public X3AloneAdapter(Context mContext, long workBaseId, boolean isDx) {
        this.mContext = mContext;
        this.workBaseId = workBaseId;
        aloneTitleBeans = new ArrayList<>();
        this.isDx = isDx;
    }

    /**
     * Swaps the whole list and redraws every row; passing null leaves only the add row, because
     * getItemCount then returns 1.
     */
    public void ChangeAloneTitle(List<AloneTitleBean> aloneTitleBeans) {
        this.aloneTitleBeans = aloneTitleBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_sive_alone_add_item, parent, false);
            return new AddHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_sive_alone_item, parent, false);
            return new AloneContentHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read once per bind and shared by all later steps; when true, the answered count and the
        // minor/major counts come from bean fields instead of stored per-entry values.
        boolean isUsedAiAssist = (boolean) SpHelper.getData(workBaseId + "" + X3Constent.DETECTION_QUESTION_AI_ASSIST_ANSWERED, false);

        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            AddHolder addHolder = (AddHolder) holder;
            // A count of 1 means the list is empty. INVISIBLE hides the add button but keeps its
            // space, unlike GONE.
            if (getItemCount() == 1) {
                addHolder.tv_add.setVisibility(View.INVISIBLE);
            } else {
                addHolder.tv_add.setVisibility(View.VISIBLE);
            }
            // The adapter does not add anything itself; whoever subscribes to AloneAddNotifyBean
            // on EventBus handles the request.
            addHolder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AloneAddNotifyBean bean = new AloneAddNotifyBean();
                    EventBus.getDefault().post(bean);
                }
            });
        } else {
            AloneContentHolder contentHolder = (AloneContentHolder) holder;


            // Only the last content row, at index size - 1, just above the add row, gets a 15dp
            // bottom margin. Other rows are reset to 0 so a recycled holder does not keep the
            // margin.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) contentHolder.itemView.getLayoutParams();
            if (position == aloneTitleBeans.size() - 1) {
                layoutParams.bottomMargin = X3ScreenUtils.dipToPx(15, mContext);
            } else {
                layoutParams.bottomMargin = 0;
            }
            contentHolder.itemView.setLayoutParams(layoutParams);

            // For Russian locale only, the major badge loses its start margin and gets a 6dp top
            // margin, changed in place on its existing layout params.
            if (LanguageUtiles.isRU()) {
                LinearLayout.LayoutParams rtvMajParams = (LinearLayout.LayoutParams) contentHolder.rtv_maj.getLayoutParams();
                rtvMajParams.setMarginStart(0);
                rtvMajParams.topMargin = X3ScreenUtils.dipToPx(6, X3MyApp.getInstance().getApp());
            }

            // The answered count is read from a stored "AnswerAmount" value keyed by mgtCreate,
            // workBaseId and the mode's id. The default -1 means nothing is stored, and the bean's
            // finishAmount is used instead. For example, no stored value and finishAmount 3 gives
            // alreadyAsk 3.
            int alreadyAsk = 0;
            if (isDx) {
                alreadyAsk = (int) SpHelper.getData(aloneTitleBeans.get(position).getMgtCreate() + workBaseId + "" + aloneTitleBeans.get(position).questionToItemId + "AnswerAmount", -1);
                if (alreadyAsk == -1) alreadyAsk = (int) aloneTitleBeans.get(position).finishAmount;
            } else {
                alreadyAsk = (int) SpHelper.getData(aloneTitleBeans.get(position).getMgtCreate() + workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + "AnswerAmount", -1);
                if (alreadyAsk == -1) alreadyAsk = (int) aloneTitleBeans.get(position).finishAmount;
            }

            // With AI assist used, the stored count is ignored and finishAmount decides, even if a
            // stored value exists.
            if (isUsedAiAssist) {
                alreadyAsk = (int) aloneTitleBeans.get(position).finishAmount;
            }


            int questionAmount = (int) aloneTitleBeans.get(position).getQuestionAmount();

            // This flag and answerCancle below are keyed by getQuestionToSystemId in both modes,
            // unlike alreadyAsk and isRed, which switch keys on isDx.
            boolean isChangeStander = (boolean) SpHelper.getData(aloneTitleBeans.get(position).getMgtCreate() + workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + "_SYSTEM_HAS_CHANGE_STANDER_", false);

            boolean isRed = false;
            if (isDx) {
                isRed = (boolean) SpHelper.getData(workBaseId + aloneTitleBeans.get(position).questionToItemId + "ISRED", false);
            } else {
                isRed = (boolean) SpHelper.getData(workBaseId + aloneTitleBeans.get(position).getQuestionToSystemId() + "ISRED", false);
            }

            boolean answerCancle = (boolean) SpHelper.getData(aloneTitleBeans.get(position).getMgtCreate() + workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + "_ALONE_ANSWER_COUNT_CANCLE", false);

            // A row shows as complete when the count reached the total, the bean is submitted and
            // the entry is not marked red, or when it is submitted and neither changed-standard
            // nor cancelled is set. Complete rows clamp the count to the total: alreadyAsk 7 with
            // questionAmount 5 displays 5/5. Any other row shows the status button instead of the
            // success mark.
            if (alreadyAsk >= questionAmount && aloneTitleBeans.get(position).isIfSubmit() && !isRed) {
                alreadyAsk = questionAmount;
                contentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_normal);
                contentHolder.rtv_status.setVisibility(View.GONE);
                contentHolder.tv_suc.setVisibility(View.VISIBLE);
                contentHolder.iv_point.setVisibility(View.VISIBLE);
                contentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            } else if (aloneTitleBeans.get(position).isIfSubmit() && !isChangeStander && !answerCancle) {
                alreadyAsk = questionAmount;
                contentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_normal);
                contentHolder.rtv_status.setVisibility(View.GONE);
                contentHolder.tv_suc.setVisibility(View.VISIBLE);
                contentHolder.iv_point.setVisibility(View.VISIBLE);
                contentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            } else {
                contentHolder.iv_point.setImageResource(R.mipmap.x3_detection_answer_error);
                contentHolder.rtv_status.setVisibility(View.VISIBLE);
                contentHolder.tv_suc.setVisibility(View.GONE);
                contentHolder.iv_point.setVisibility(View.GONE);
                contentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            }

            // The AI-assist in-progress path applies only in non-Dx mode. The upload map lookup is
            // keyed by the bean's getId, while the preference flag above uses
            // getQuestionToSystemId.
            boolean isInAiAssist = (boolean) SpHelper.getData(workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + X3Constent.IN_AI_ASSIST_ING, false);
            if (!isDx && isInAiAssist) {
                if (AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.containsKey(workBaseId + "" + aloneTitleBeans.get(position).getId() + X3Constent.IN_AI_ASSIST_ING)) {
                    X3LogUtils.e("ai_assist_uploading", "show key = " + workBaseId + "" + aloneTitleBeans.get(position).getId() + X3Constent.IN_AI_ASSIST_ING);
                    int tmpUpLoadAsisstCount = AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.
                            get(workBaseId + "" + aloneTitleBeans.get(position).getId() + X3Constent.IN_AI_ASSIST_ING);
                    // A positive upload count replaces the status area with "identifying
                    // finishAmount/questionAmount" text and hides the AI tips. A count of 0 or
                    // less falls through to the tips check.
                    if (tmpUpLoadAsisstCount > 0) {
                        contentHolder.tv_ai_assist_progress.setVisibility(View.VISIBLE);
                        contentHolder.iv_point.setVisibility(View.GONE);
                        contentHolder.rtv_status.setVisibility(View.GONE);
                        contentHolder.tv_suc.setVisibility(View.GONE);
                        contentHolder.iv_point.setVisibility(View.GONE);
                        contentHolder.tv_ai_assist_progress.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_identify_ing) + (int) aloneTitleBeans.get(position).finishAmount + "/" + aloneTitleBeans.get(position).getQuestionAmount());

                        // Four gradient colour stops at 0, 0.4, 0.6 and 1.0; the last two are the
                        // same colour, so the final 40% of the width stays one colour.
                        int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};//颜色数组你可以根据需求自行定义
                        float[] cPos = new float[]{0.0f, 0.4f, 0.6f, 1.0f};//分布位置数组，也可以自行定义

                        // The gradient width is estimated as text size times character count. For
                        // example, 14px text of 10 characters gives 140px; CLAMP keeps the end
                        // colour beyond that.
                        LinearGradient mLinearGradient = new LinearGradient(0, 0, contentHolder.tv_ai_assist_progress.getPaint().getTextSize() * contentHolder.tv_ai_assist_progress.getText().length(), 0, colors, cPos, Shader.TileMode.CLAMP);
                        contentHolder.tv_ai_assist_progress.getPaint().setShader(mLinearGradient);
                        // The shader was set directly on the Paint, so the view is invalidated to
                        // redraw with it.
                        contentHolder.tv_ai_assist_progress.invalidate();
                        contentHolder.ll_ai_assist_tips.setVisibility(View.GONE);

                    } else {
                        // Tips show only for an unsubmitted entry whose stored answer mode for the
                        // logged-in mobile equals AiAssistAnswerType, compared ignoring case; a
                        // missing value defaults to NormalAnswerType.
                        String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                        if (!isDx && isInAiAssist && !aloneTitleBeans.get(position).isIfSubmit() && X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                            X3LogUtils.e("ai_no_done", "1111111");
                            contentHolder.ll_ai_assist_tips.setVisibility(View.VISIBLE);
                        } else {
                            X3LogUtils.e("ai_no_done", "222222");
                            contentHolder.ll_ai_assist_tips.setVisibility(View.GONE);
                        }
                    }
                } else {
                    String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                    if (!isDx && isInAiAssist && !aloneTitleBeans.get(position).isIfSubmit() && X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                        X3LogUtils.e("ai_no_done", "333333");
                        contentHolder.ll_ai_assist_tips.setVisibility(View.VISIBLE);
                    } else {
                        X3LogUtils.e("ai_no_done", "444444");
                        contentHolder.ll_ai_assist_tips.setVisibility(View.GONE);
                    }
                }
            } else {
                // In this outer else branch, either isDx is true or isInAiAssist is false, so the
                // condition below is always false and the tips are hidden.
                String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
                if (!isDx && isInAiAssist && !aloneTitleBeans.get(position).isIfSubmit() && X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                    X3LogUtils.e("ai_no_done", "333333");
                    contentHolder.ll_ai_assist_tips.setVisibility(View.VISIBLE);
                } else {
                    X3LogUtils.e("ai_no_done", "444444");
                    contentHolder.ll_ai_assist_tips.setVisibility(View.GONE);
                }
            }

            // With AI assist used, finishAmount is shown as is. Otherwise the possibly clamped
            // alreadyAsk is shown, so a complete row reads e.g. 5/5 instead of 7/5.
            if (isUsedAiAssist) {
                contentHolder.tv_num.setText((int) aloneTitleBeans.get(position).finishAmount + "/" + aloneTitleBeans.get(position).getQuestionAmount());
            } else {
                contentHolder.tv_num.setText(alreadyAsk + "/" + aloneTitleBeans.get(position).getQuestionAmount());
            }


            // Any answers at all switch the button from "start" (filled blue with white text) to
            // "continue" (white with blue text and a blue stroke).
            if (alreadyAsk > 0) {
                contentHolder.rtv_status.setText(mContext.getString(R.string.x3_alone_list_status_goon));
                contentHolder.rtv_status.setBackgroundColor(Color.parseColor("#ffffff"));
                contentHolder.rtv_status.setTextColor(Color.parseColor("#0077FF"));
                contentHolder.rtv_status.setStrokeColor(Color.parseColor("#0077FF"));
            } else {
                contentHolder.rtv_status.setText(mContext.getString(R.string.x3_alone_list_status_start));
                contentHolder.rtv_status.setBackgroundColor(Color.parseColor("#0077FF"));
                contentHolder.rtv_status.setTextColor(Color.parseColor("#ffffff"));
            }

            // A stored modify flag, keyed per mode like alreadyAsk, marks an entry whose answers
            // were edited.
            boolean modify = false;
            if (isDx) {
                modify = (boolean) SpHelper.getData(workBaseId + "" + aloneTitleBeans.get(position).questionToItemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
            } else {
                modify = (boolean) SpHelper.getData(workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, false);
            }

            // This runs after the completion check and overrides it: an edited entry with answers,
            // when AI assist is unused, shows "continue" even if it was marked complete above.
            if (modify && alreadyAsk > 0 && !isUsedAiAssist) {
                Log.e("save_tag_", " 继续检测 " + aloneTitleBeans.get(position).getToSystemDesc());
                contentHolder.tv_suc.setVisibility(View.GONE);
                contentHolder.iv_point.setVisibility(View.GONE);
                contentHolder.rtv_status.setVisibility(View.VISIBLE);
                contentHolder.rtv_status.setText(mContext.getString(R.string.x3_alone_list_status_goon));
                contentHolder.tv_ai_assist_progress.setVisibility(View.GONE);
            }

            // Entries added by the user get the construction-process suffix after a space.
            String addStatus = "";
            if (aloneTitleBeans.get(position).userAdd) {
                addStatus = " " + mContext.getString(R.string.x3_construction_process_suffix);
            }
            // Titles are numbered from 1 using the content position, so the add row never shifts
            // the numbering.
            if (isDx) {
                contentHolder.tv_title.setText(X3StringUtils.formatInteger(position + 1) + "." + aloneTitleBeans.get(position).toItemDesc + addStatus);
            } else {
                contentHolder.tv_title.setText(X3StringUtils.formatInteger(position + 1) + "." + aloneTitleBeans.get(position).getToSystemDesc() + addStatus);
            }

            int minCount = 0;
            int majCount = 0;

            // The stored minor/major value is a "minor,major" string. "2,5" gives minor 2 and
            // major 5, "3" gives minor 3 and major 0, and a part that fails to parse leaves that
            // count at 0. An empty or missing value falls back to the bean's minorAmount and
            // urgentAmount.
            String mmCount = "";
            if (isUsedAiAssist) {
                minCount = aloneTitleBeans.get(position).minorAmount;
                majCount = aloneTitleBeans.get(position).urgentAmount;
            } else {
                if (isDx) {
                    mmCount = (String) SpHelper.getData(workBaseId + "" + aloneTitleBeans.get(position).questionToItemId + X3Constent.DETECTION_MINOR_MAJOR_COUNT, "");
                    Log.e("minmaj_count", "get_ key = " + workBaseId + "" + aloneTitleBeans.get(position).questionToItemId + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " mmCount = " + mmCount);
                } else {
                    mmCount = (String) SpHelper.getData(workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + X3Constent.DETECTION_MINOR_MAJOR_COUNT, "");
                    Log.e("minmaj_count", "get_ key = " + workBaseId + "" + aloneTitleBeans.get(position).getQuestionToSystemId() + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " mmCount = " + mmCount);
                }

                if (!X3StringUtils.isEmpty(mmCount)) {
                    String[] countArr = mmCount.split(",");
                    if (countArr != null) {
                        for (int i = 0; i < countArr.length; i++) {
                            if (i == 0) {
                                try {
                                    minCount = Integer.parseInt(countArr[0]);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            if (i == 1) {
                                try {
                                    majCount = Integer.parseInt(countArr[1]);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    minCount = aloneTitleBeans.get(position).minorAmount;
                    majCount = aloneTitleBeans.get(position).urgentAmount;
                }
            }

            // A badge is hidden whenever its count is zero or negative, so a failed parse also
            // hides it.
            if (minCount > 0) {
                contentHolder.ll_minor_root.setVisibility(View.VISIBLE);
                contentHolder.tv_minor_count.setText(minCount + "");
            } else {
                contentHolder.ll_minor_root.setVisibility(View.GONE);
            }

            if (majCount > 0) {
                contentHolder.ll_major_root.setVisibility(View.VISIBLE);
                contentHolder.tv_major_count.setText(majCount + "");
            } else {
                contentHolder.ll_major_root.setVisibility(View.GONE);
            }

            // Tapping a badge calls the seven-argument callback with isMinor or isMajor set. The
            // position is captured at bind time, and the bean is looked up again when the tap
            // happens.
            contentHolder.ll_minor_root.setOnClickListener(v -> {
                if (iOnClickItem != null) {
                    if (isDx) {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).toItemDesc, aloneTitleBeans.get(position).questionToItemId, aloneTitleBeans.get(position).questionDetectionTempletItemId, aloneTitleBeans.get(position).getMgtCreate(), true, false);
                    } else {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).getToSystemDesc(), aloneTitleBeans.get(position).getQuestionToSystemId(), aloneTitleBeans.get(position).getId(), aloneTitleBeans.get(position).getMgtCreate(), true, false);
                    }

                }
            });

            contentHolder.ll_major_root.setOnClickListener(v -> {
                if (iOnClickItem != null) {
                    if (isDx) {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).toItemDesc, aloneTitleBeans.get(position).questionToItemId, aloneTitleBeans.get(position).questionDetectionTempletItemId, aloneTitleBeans.get(position).getMgtCreate(), false, true);
                    } else {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).getToSystemDesc(), aloneTitleBeans.get(position).getQuestionToSystemId(), aloneTitleBeans.get(position).getId(), aloneTitleBeans.get(position).getMgtCreate(), false, true);
                    }
                }
            });

            // Tapping the row body outside the badges uses the five-argument callback, passing the
            // same id pairs as the badge taps for the current mode.
            contentHolder.itemView.setOnClickListener(view -> {
                if (iOnClickItem != null) {
                    if (isDx) {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).toItemDesc, aloneTitleBeans.get(position).questionToItemId, aloneTitleBeans.get(position).questionDetectionTempletItemId, aloneTitleBeans.get(position).getMgtCreate());
                    } else {
                        iOnClickItem.iOnItemClickListener(position, aloneTitleBeans.get(position).getToSystemDesc(), aloneTitleBeans.get(position).getQuestionToSystemId(), aloneTitleBeans.get(position).getId(), aloneTitleBeans.get(position).getMgtCreate());
                    }
                }
            });
        }
    }


    /**
     * Looks up every child view once when the holder is created; rtv_min is looked up, but
     * onBindViewHolder does not use it.
     */
    class AloneContentHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_suc;
        private ImageView iv_point;
        private TextView tv_num;
        private TextView tv_ai_assist_progress;
        private RoundTextView rtv_status;
        private RoundTextView rtv_min;
        private RoundTextView rtv_maj;
        private LinearLayout ll_ai_assist_tips;
        LinearLayout ll_minor_root;
        LinearLayout ll_major_root;

        TextView tv_minor_count;
        TextView tv_major_count;

        public AloneContentHolder(View itemView) {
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
        }
    }

    /**
     * The add label is set once here instead of on every bind, since its text never depends on
     * position.
     */
    class AddHolder extends RecyclerView.ViewHolder {
        private TextView tv_add;

        public AddHolder(View itemView) {
            super(itemView);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_add.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_alone_add_point));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return aloneTitleBeans == null ? 1 : aloneTitleBeans.size() + 1;
    }

    public void setIOnClickItem(IOnItemClick iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
    }

    /**
     * deteCationId receives getQuestionToSystemId or questionToItemId, and examId receives getId
     * or questionDetectionTempletItemId, depending on isDx when the tap happens.
     */
    public interface IOnItemClick {
        void iOnItemClickListener(int position, String title, long deteCationId, long examId, String mgtCreate);

        /**
         * 为了 展示严重 轻微
         */
        void iOnItemClickListener(int position, String title, long deteCationId, long examId, String mgtCreate, boolean isMinor, boolean isMajor);
    }


}
