/*
 * Drives a single-choice option list in a ListView. Each row shows an option description and, when
 * selected, a status suffix and a background chosen from the option's status. isCheck runs
 * parallel to dataList and selectedIndex holds the first checked position; the constructor and
 * changeSelectChoice build both by matching option descriptions against a content string, and a
 * row tap rebuilds them to select or deselect that row. Taps are reported through IOnClickAdapter,
 * and binding a selected row also writes its status into the question bean and
 * AloneAnswerStatusHelper. While isHis is set, rows use the history backgrounds and taps on rows
 * are ignored.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.AloneAnswerStatusHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;

import java.util.ArrayList;
import java.util.List;

public class X3AloneChoiceAdapter extends BaseAdapter {
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataList;
    private Context context;
    /**
     * Holds one flag per option, in the same order as dataList. More than one flag can be true
     * when several descriptions equal content; in that case selectedIndex and getSaveCheckData
     * both use the first.
     */
    private List<Boolean> isCheck;
    private String content;
    /**
     * Holds the description of the recent answer, matched case-insensitively in getView to show
     * the history label on that option. It stays empty when the adapter starts in history mode or
     * recentAnswer is empty.
     */
    private String hisAnswer = "";
    private boolean isHis;
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneBean;
    /**
     * -1 means nothing is selected. The click handler compares against it to tell a repeat tap,
     * which deselects, from a new choice.
     */
    private int selectedIndex = -1;

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public X3AloneChoiceAdapter(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneBean, List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> dataList, Context context, String content, boolean isHis) {
        this.dataList = dataList;
        this.context = context;
        this.content = content;
        this.aloneBean = aloneBean;
        this.isHis = isHis;
        isCheck = new ArrayList<>();
        // content is dereferenced once per option, so it must not be null. An empty dataList
        // leaves isCheck empty and selectedIndex at -1.
        for (int i = 0; i < dataList.size(); i++) {
            isCheck.add(content.equals(dataList.get(i).optionDescription));
        }
        if(!X3StringUtils.isListEmpty(isCheck)){
            for (int i = 0; i < isCheck.size(); i++) {
                Boolean b = isCheck.get(i);
                if (b != null && b){
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (!isHis && !X3StringUtils.isEmpty(aloneBean.recentAnswer)) {//历史答案
            hisAnswer = aloneBean.recentAnswer;
        }

    }

    /**
     * Replaces the selection from outside. For example, content "B" with options A, B, C gives
     * isCheck [false, true, false] and selectedIndex 1, and a content matching no option clears
     * the selection. Like the constructor, it needs a non-null content.
     */
    public void changeSelectChoice(String content) {
        this.content = content;
        isCheck.clear();
        selectedIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            isCheck.add(content.equals(dataList.get(i).optionDescription));
        }
        for (int i = 0; i < isCheck.size(); i++) {
            Boolean b = isCheck.get(i);
            if (b != null && b) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Uses standard ListView recycling: a new row is inflated only when no convertView is
        // passed. Its original padding is captured once so later binds can restore it.
        if (view == null) {
            view = View.inflate(context, R.layout.x3_alone_lv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_content = view.findViewById(R.id.tv_content);
            viewHolder.tv_title = view.findViewById(R.id.tv_title);
            viewHolder.rl_main = view.findViewById(R.id.rl_main);
            viewHolder.tv_status = view.findViewById(R.id.tv_status);
            viewHolder.tv_his_label = view.findViewById(R.id.tv_his_label);
            viewHolder.ll_his_label = view.findViewById(R.id.ll_his_label);
            viewHolder.padLeft = viewHolder.rl_main.getPaddingLeft();
            viewHolder.padTop = viewHolder.rl_main.getPaddingTop();
            viewHolder.padRight = viewHolder.rl_main.getPaddingRight();
            viewHolder.padBottom = viewHolder.rl_main.getPaddingBottom();
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_title.setVisibility(View.GONE);
        // Restores the inflated padding on every bind, because the Russian-layout branch below
        // enlarges the right padding and a recycled row would otherwise keep that padding.
        viewHolder.rl_main.setPadding(viewHolder.padLeft, viewHolder.padTop, viewHolder.padRight, viewHolder.padBottom);
        if (X3Constent.isChinese()) {
        }
        if (!X3StringUtils.isEmpty(hisAnswer) && hisAnswer.equalsIgnoreCase(dataList.get(i).optionDescription)) {
            if (isHis || !X3AloneUtilsHelper.isRecentAnswerEnable()) {
                viewHolder.ll_his_label.setVisibility(View.GONE);
            } else {
                viewHolder.ll_his_label.setVisibility(View.VISIBLE);
                if(LanguageUtiles.isRU()){
                    // Posted so it runs after layout, when the history label has a real width. The
                    // right padding becomes 20dp plus that width, reserving room beside the label.
                    viewHolder.ll_his_label.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHolder.rl_main.setPadding( X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp()),
                                    X3ScreenUtils.dipToPx(14, X3MyApp.getInstance().getApp()),
                                     X3ScreenUtils.dipToPx(20, X3MyApp.getInstance().getApp())+viewHolder.ll_his_label.getWidth(),
                                    X3ScreenUtils.dipToPx(14, X3MyApp.getInstance().getApp()));
                        }
                    });
                }
            }
        } else {
            viewHolder.ll_his_label.setVisibility(View.GONE);
        }
        // Set on every bind because the listener captures this row's holder. Tapping the label
        // hides it and asks the host to apply the recent answer through usdHisAnswer; a tap that
        // X3Utils.isFastClickView reports is dropped.
        viewHolder.ll_his_label.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(viewHolder.ll_his_label)) {
                return;
            }
            viewHolder.ll_his_label.setVisibility(View.GONE);
            if (iOnClickAdapter != null) {
                iOnClickAdapter.usdHisAnswer();
            }
        });
        String stautsStr = "";
        // The bounds check keeps a row position beyond isCheck from throwing. In this adapter, the
        // selected option's status is pushed into aloneBean.questionBaseStatus and
        // AloneAnswerStatusHelper, keyed by questionBaseId, during binding rather than in the
        // click handler.
        if (!X3StringUtils.isListEmpty(isCheck) && i < isCheck.size() && isCheck.get(i)) {
            viewHolder.tv_status.setVisibility(View.GONE);
            viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_btn_select_r12);
            aloneBean.questionBaseStatus = dataList.get(i).status;
            AloneAnswerStatusHelper.getInstance().saveStatus(dataList.get(i).questionBaseId, dataList.get(i).status);
            // Each status picks a history or live background depending on isHis, a text color, and
            // a status label in parentheses appended to the description. MAJOR and DANGEROUS share
            // backgrounds and color but use different labels, and any other status is treated as
            // normal.
            if ("MINOR".equals(dataList.get(i).status)) {//轻微
                if (isHis) {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_minor_his_bg_r12);
                } else {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r12);
                }
                viewHolder.tv_content.setTextColor(Color.parseColor("#F3850F"));
                viewHolder.tv_title.setTextColor(Color.parseColor("#F3850F"));
                if (X3Constent.isChinese()) {
                    stautsStr = "(" + context.getString(R.string.x3_minor_notice) + ")";
                } else {
                    stautsStr = "(" + context.getString(R.string.x3_minor_notice) + ")";
                }

            } else if ("MAJOR".equals(dataList.get(i).status)) {//严重
                if (isHis) {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_his_bg_r12);
                } else {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r12);
                }
                viewHolder.tv_content.setTextColor(Color.parseColor("#F64458"));
                viewHolder.tv_title.setTextColor(Color.parseColor("#F64458"));
                if (X3Constent.isChinese()) {
                    stautsStr = "(" + context.getString(R.string.x3_major_notice) + ")";
                } else {
                    stautsStr = "(" + context.getString(R.string.x3_major_notice) + ")";
                }
            } else if ("DANGEROUS".equals(dataList.get(i).status)) {//危险
                if (isHis) {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_his_bg_r12);
                } else {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r12);
                }
                viewHolder.tv_content.setTextColor(Color.parseColor("#F64458"));
                viewHolder.tv_title.setTextColor(Color.parseColor("#F64458"));
                if (X3Constent.isChinese()) {
                    stautsStr = "(" + context.getString(R.string.x3_error_notice) + ")";
                } else {
                    stautsStr = "(" + context.getString(R.string.x3_error_notice) + ")";
                }
            } else {//正常
                if (isHis) {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_normal_his_bg_r12);
                } else {
                    viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r12);
                }
                viewHolder.tv_content.setTextColor(Color.parseColor("#18BE6B"));
                viewHolder.tv_title.setTextColor(Color.parseColor("#18BE6B"));
                if (X3Constent.isChinese()) {
                    stautsStr = "(" + context.getString(R.string.x3_normal_notice) + ")";
                } else {
                    stautsStr = "(" + context.getString(R.string.x3_normal_notice) + ")";
                }
            }
        } else {
            if (X3Constent.isChinese()) {
            }
            stautsStr = "";
            // Unchecked rows get the neutral background, no suffix and the c333 text color, which
            // also resets colors left on a recycled row.
            viewHolder.rl_main.setBackgroundResource(R.drawable.x3_alone_choice_no_select_bg_r12);
            viewHolder.tv_content.setTextColor(ContextCompat.getColor(context, R.color.c333));
            viewHolder.tv_title.setTextColor(ContextCompat.getColor(context, R.color.c333));
        }

        viewHolder.tv_content.setText(dataList.get(i).optionDescription + stautsStr);
        View finalView = view;
        // Rebound on every bind because the closure captures position i.
        view.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(viewHolder.tv_content)) {
                return;
            }
            if(isHis){//看历史答案，所以不能去更改答案
                return;
            }
            // On a tap on the selected row, every flag is cleared and isCancleSelected is set; on
            // a tap on another row, only that row is left true. With selectedIndex 2, tapping row
            // 2 gives all false and selectedIndex -1, while tapping row 0 gives [true, false,
            // false] and selectedIndex 0.
            boolean isCancleSelected = false;
            isCheck.clear();
            // FLAG_IGNORE_GLOBAL_SETTING makes the haptic pulse play even when haptic feedback is
            // turned off in system settings.
            finalView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            for (int j = 0; j < dataList.size(); j++) {
                if (j == i) {
                    if (selectedIndex == i) {
                        isCheck.add(false);
                        isCancleSelected = true;
                        selectedIndex= -1;
                    }else{
                        isCheck.add(true);
                        selectedIndex = i;
                    }
                } else {
                    isCheck.add(false);
                }
            }
            // The host receives the selected description from getSaveCheckData, which is null
            // after a deselect, along with the tapped row's status and aiTouch flag whether or not
            // that row ended up selected. notifyDataSetChanged then redraws every row with the new
            // flags.
            if (iOnClickAdapter != null) {
                content = getSaveCheckData();
                iOnClickAdapter.showAdapterData(content, dataList.get(i).status, isCancleSelected, dataList.get(i).aiTouch);
            }
            notifyDataSetChanged();
        });
        return view;
    }

    IOnClickAdapter iOnClickAdapter;

    public interface IOnClickAdapter {
        /**
         * The first argument carries the selected option's description, not a status code.
         */
        void showAdapterData(String status, String statusString, boolean isCancleSelected, boolean isAITouch);

        void usdHisAnswer();
    }

    public void setiOnClickAdapter(IOnClickAdapter iOnClickAdapter) {
        this.iOnClickAdapter = iOnClickAdapter;
    }

    class ViewHolder {
        TextView tv_content;
        TextView tv_title;
        LinearLayout rl_main;
        TextView tv_status;
        TextView tv_his_label;
        LinearLayout ll_his_label;
        int padLeft;
        int padTop;
        int padRight;
        int padBottom;
    }

    /**
     * Returns the description of the first checked option, or null when none is checked or isCheck
     * is empty.
     */
    public String getSaveCheckData() {
        String content = null;
        for (int j = 0; j < isCheck.size(); j++) {
            if (isCheck.get(j)) {
                content = dataList.get(j).optionDescription;
                break;
            }
        }
        return content;
    }

    public boolean isHis() {
        return isHis;
    }

    /**
     * Changes how rows are drawn and whether row taps are accepted from the next bind on.
     * hisAnswer keeps the value chosen at construction.
     */
    public void setHis(boolean his) {
        isHis = his;
    }
}
