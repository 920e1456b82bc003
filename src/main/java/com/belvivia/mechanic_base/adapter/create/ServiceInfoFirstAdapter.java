/*
 * Renders a vehicle's first-inspection summary as a RecyclerView list, one row per
 * DetectionNewBean system, keyed by its questionToSystemSn. onBindViewHolder first rebuilds the
 * row's summary text from the nested item and question lists, then resets every optional panel and
 * re-enables the one the system key calls for. The helpers showTyre, carInterior, showAsk and
 * dealOilEv each fill a container from scratch with freshly inflated child views, so rebinding a
 * recycled holder never leaves stale children. Row taps go to an IOnClickJumpFirst listener, with
 * signature rows routed separately using the url and watermark stored on the holder during
 * binding.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MyImageSpan;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.first.X3BottomAddReasonDialog;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the list by reference, so the rows reflect whatever list was last handed in; all views are
 * built on the thread that binds.
 */
public class ServiceInfoFirstAdapter extends RecyclerView.Adapter<ServiceInfoFirstAdapter.ServiceInfoFirstHolder> {
    private Context mContext;
    /**
     * Starts as an empty list in the constructor, so getItemCount returns 0 until data is
     * supplied.
     */
    private List<DetectionNewBean> mList;
    /**
     * Only read when a reason row is tapped, where it is passed to X3BottomAddReasonDialog.
     */
    private long receiveBaseId;
    /**
     * Static, so one value is shared by every instance; this class only resets it to null when a
     * new list arrives.
     */
    public static Bitmap signBitmap;
    private boolean hasExceptionQuestion;
    /**
     * May be null; the holder's click listener checks it on every tap, so setting it after rows
     * exist still takes effect.
     */
    IOnClickJumpFirst iOnClickJumpFirst;

    public ServiceInfoFirstAdapter(Context context, long receiveBaseId) {
        this.mContext = context;
        mList = new ArrayList<>();
        this.receiveBaseId = receiveBaseId;
    }

    /**
     * Swaps in the caller's list without copying, clears the shared signBitmap and redraws every
     * row.
     */
    public void changeSerivceInfoFirst(List<DetectionNewBean> list) {
        this.mList = list;
        signBitmap = null;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows without replacing the list, for use after the caller edits the list it
     * passed in or after setmList.
     */
    public void changeSerivceInfoFirst() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceInfoFirstHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // Each row inflates the same item layout; the system-specific panels inside it are shown
        // or hidden later in onBindViewHolder.
        return new ServiceInfoFirstHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_info_first_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceInfoFirstHolder holder, int position) {
        // The divider is hidden only under the last row.
        holder.v_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        holder.tv_title.setText(mList.get(position).toSystem);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) holder.ll_top_icon_title.getLayoutParams();
        // The header gets no top gap on the first row and 16dp on every other row; the oil panel
        // below repeats the same rule for its own margin.
        if (position == 0) {
            topLayoutParams.topMargin = X3ScreenUtils.dipToPx(0, X3MyApp.getInstance().getApp());
        } else {
            topLayoutParams.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
        }
        holder.ll_top_icon_title.setLayoutParams(topLayoutParams);
        // Two accumulators: startContent collects comma-joined plain text for most systems, while
        // lightContent is a spannable used only by the light system so icons can sit inside the
        // text.
        String startContent = "";
        SpannableStringBuilder lightContent = new SpannableStringBuilder();
        String questionToSystemSn = mList.get(position).questionToSystemSn;
        if (!X3StringUtils.isListEmpty(mList.get(position).questionToItemDetectionFirstVOList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean bean : mList.get(position).questionToItemDetectionFirstVOList) {
                // A non-empty item name gets a trailing space, so the feature branch below
                // produces "Door - ..." rather than "Door- ...".
                String itemName = X3StringUtils.isEmpty(bean.itemName) ? "" : bean.itemName + " ";
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = bean.questionList;
                // Items with no questions are skipped, except for the basic-function and light
                // systems, which still produce output for an item whose question list is empty.
                if (!X3StringUtils.isListEmpty(questionList) || "sys_basic_function_001".equals(questionToSystemSn) || "sys_light_new_001".equals(questionToSystemSn)) {
                    // Feature system: each item yields "name - a, b", joined to earlier items with
                    // ", ".
                    if ("sys_feature_new_001".equals(questionToSystemSn)) {
                        String temp = "";
                        for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                            if (X3StringUtils.isEmpty(listBean.answer)) continue;
                            // Splits on a literal ". " and keeps only the second piece, so "1.
                            // Scratch" contributes "Scratch"; an answer without ". " gives a
                            // single piece and is dropped.
                            String[] tmp = listBean.answer.split("\\. ");
                            if (tmp != null && tmp.length > 1) {
                                if (X3StringUtils.isEmpty(temp)) {
                                    temp = tmp[1];
                                } else {
                                    temp = temp + ", " + tmp[1];
                                }
                            }
                        }
                        // If every answer was dropped, temp stays empty and the item still adds
                        // "name - " with nothing after it.
                        if (X3StringUtils.isEmpty(startContent)) {
                            startContent = itemName + "- " + temp;
                        } else {
                            startContent = startContent + ", " + itemName + "- " + temp;
                        }
                    } else if ("sys_light_new_001".equals(questionToSystemSn)) {
                        // Light system with no questions: only the item name is appended to the
                        // spannable.
                        if (X3StringUtils.isListEmpty(questionList)) {
                            lightContent.append(itemName);
                            lightContent.setSpan(null, 0, itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                                String numSpan = listBean.answer;
                                // Each answer is appended as two spaces, the answer, then three
                                // spaces; the image span chosen by the question's sn then covers
                                // the two leading spaces, so the icon replaces them and appears
                                // just before its answer.
                                int start = lightContent.length();
                                lightContent.append("  " + numSpan + "   ");
                                MyImageSpan imageSpan = new MyImageSpan(mContext, X3StringUtils.getLightSpan(listBean.sn));
                                lightContent.setSpan(imageSpan, start, start + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } else if ("sys_thing_001".equals(questionToSystemSn) || "sys_tools_001".equals(questionToSystemSn)) {
                        // Things and tools systems list only answers whose selected flag is set,
                        // joined with ", ".
                        for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                            if (!listBean.selected) continue;
                            if (X3StringUtils.isEmpty(startContent)) {
                                startContent = listBean.answer;
                            } else {
                                startContent = startContent + ", " + listBean.answer;
                            }
                        }
                    } else if ("sys_basic_function_001".equals(questionToSystemSn)) {
                        // Basic-function system adds an entry only for items that are not
                        // selected, as the raw item name, a hyphen, then the x3_major_notice
                        // string.
                        if (!bean.selected) {
                            if (X3StringUtils.isEmpty(startContent)) {
                                startContent = bean.itemName + "-" + mContext.getString(R.string.x3_major_notice);

                            } else {
                                startContent = startContent + ", " + bean.itemName + "-" + mContext.getString(R.string.x3_major_notice);
                            }
                        }
                    } else if ("sys_tyre_001".equals(questionToSystemSn)) {
                        String showTyre = "";
                        // Tyre system uses only the first two answers, joined as "first-second";
                        // the pair is added only when a second answer exists, so a single-answer
                        // item adds nothing.
                        for (int i = 0; i < questionList.size(); i++) {
                            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean = questionList.get(i);
                            if (i == 0) {
                                showTyre = questionListBean.answer;
                            } else if (i == 1) {
                                showTyre = showTyre + "-" + questionListBean.answer;
                                if (X3StringUtils.isEmpty(startContent)) {
                                    startContent = showTyre;
                                } else {
                                    startContent = startContent + ", " + showTyre;
                                }
                            }
                        }
                    } else {
                        // All other systems join every answer with ", ", in list order across all
                        // items; for the oil system this text decides later whether the oil panel
                        // is shown.
                        for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                            if (X3StringUtils.isEmpty(startContent)) {
                                startContent = listBean.answer;
                            } else {
                                startContent = startContent + ", " + listBean.answer;
                            }
                        }
                    }

                }
            }
        }
        // Service names from the price detail list are appended only for the
        // receive_first_detection_price system; null entries and entries with an empty name are
        // skipped.
        if (!X3StringUtils.isListEmpty(mList.get(position).receiveFirstDetectionPriceDetailVoList) && "receive_first_detection_price".equals(questionToSystemSn)) {
            for (AloneReplaceBean bean : mList.get(position).receiveFirstDetectionPriceDetailVoList) {
                if (bean == null || X3StringUtils.isEmpty(bean.serviceBaseName))
                    continue;
                if (X3StringUtils.isEmpty(startContent)) {
                    startContent = bean.serviceBaseName;
                } else {
                    startContent = startContent + ", " + bean.serviceBaseName;
                }
            }
        }
        // The light system shows the spannable so its icons render; every other system shows the
        // plain joined string.
        if ("sys_light_new_001".equals(questionToSystemSn)) {
            holder.tv_content.setText(lightContent);
        } else {
            holder.tv_content.setText(startContent);
        }
        // Holders are recycled, so every optional panel is reset to its default before the
        // system-specific branches below turn the needed one back on.
        holder.ll_top_icon_title.setVisibility(View.VISIBLE);
        holder.tv_content.setVisibility(View.VISIBLE);
        holder.ll_oil_ev.setVisibility(View.GONE);
        holder.ll_ask.setVisibility(View.GONE);
        holder.ll_tyre.setVisibility(View.GONE);
        // Picks the header icon by system key; the oil system clears the image with resource 0,
        // and a key not listed here leaves whatever icon the recycled holder last showed.
        switch (questionToSystemSn) {
            case "receive_first_detection_price":
                holder.iv_icon.setImageResource(R.mipmap.service_info_replace);
                break;
            case "sys_basic_function_001":
                holder.iv_icon.setImageResource(R.mipmap.x3_service_info_base);
                break;
            case "sys_feature_new_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_car);
                break;
            case "sys_tools_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_tool);
                break;
            case "sys_oil_001":
                holder.iv_icon.setImageResource(0);
                break;

            case "sys_thing_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_thing);
                break;
            case "sys_light_new_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_light);
                break;
            case "sys_sign_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_sign);
                break;
            case "sys_remark_001":
                holder.iv_icon.setImageResource(R.mipmap.service_info_note);
                break;
            case "sys_inquiry_001":
                holder.iv_icon.setImageResource(R.mipmap.x3_service_ask);
                break;
            case "sys_tyre_001":
                holder.iv_icon.setImageResource(R.mipmap.x3_service_info_tyre);
                break;
            case "sys_upholstery_001":
                holder.iv_icon.setImageResource(R.mipmap.x3_car_interior);
                break;
            case "sys_fault-collection_001"://故障采集
                holder.iv_icon.setImageResource(R.mipmap.x3_service_ask);
                break;

        }
        // Signature row: the text is hidden and the url and watermark are kept on the holder so
        // the click listener can pass them to iOnClickToSign.
        if ("sys_sign_001".equals(questionToSystemSn)) {
            holder.rl_sign.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.GONE);
            holder.currentType = "sys_sign_001";
            holder.url = mList.get(position).url;
            holder.storeName = mList.get(position).watermark;
            // With no signature url, the image and watermark frame are hidden and the tip is
            // shown, and rl_sign stays hidden from the line above.
            if (X3StringUtils.isEmpty(mList.get(position).url)) {
                holder.iv_sign.setVisibility(View.GONE);
                holder.rrl_water.setVisibility(View.GONE);
                holder.ll_tip.setVisibility(View.VISIBLE);
            } else {
                holder.rl_sign.setVisibility(View.VISIBLE);
                holder.iv_sign.setVisibility(View.VISIBLE);
                holder.ll_tip.setVisibility(View.GONE);
                // The stored url is turned into a loadable address by X3StringUtils.getImageUrl
                // before Glide loads it.
                X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(mList.get(position).url), holder.iv_sign, 0);
            }
        } else {
            holder.rl_sign.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            // Clearing currentType stops a recycled holder that once showed the signature from
            // sending later taps to the signature callback.
            holder.currentType = "";
            holder.url = "";
        }
        if ("sys_oil_001".equals(questionToSystemSn)) {
            // The oil/EV panel replaces the header and text only when at least one answer was
            // collected; otherwise the header stays visible with empty text and the panel remains
            // hidden from the reset above.
            if (!X3StringUtils.isEmpty(startContent)) {
                holder.ll_oil_ev.setVisibility(View.VISIBLE);
                holder.ll_top_icon_title.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.GONE);
                // The title is cleared because the oil panel takes the header's place and carries
                // its own titles.
                holder.tv_title.setText("");
                dealOilEv(mList.get(position).questionToItemDetectionFirstVOList, holder);
                LinearLayout.LayoutParams ll_oil_ev_params = (LinearLayout.LayoutParams) holder.ll_oil_ev.getLayoutParams();
                if (position == 0) {
                    ll_oil_ev_params.topMargin = X3ScreenUtils.dipToPx(0, X3MyApp.getInstance().getApp());
                } else {
                    ll_oil_ev_params.topMargin = X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp());
                }
                holder.ll_oil_ev.setLayoutParams(ll_oil_ev_params);
            }
        } else {
            // Non-oil rows hide both the progress bar and the oil/EV panel.
            holder.pb_bar.setVisibility(View.GONE);
            holder.ll_oil_ev.setVisibility(View.GONE);
        }
        // Fault-collection rows replace the text with the issue list built by showAsk, passing
        // that row's own exception flag.
        if ("sys_fault-collection_001".equals(questionToSystemSn)) { //故障采集
            holder.ll_ask.setVisibility(View.VISIBLE);
            holder.tv_content.setVisibility(View.GONE);
            showAsk(holder.ll_ask, mList.get(position).inspectionIssuesVoList, mList.get(position).hasExceptionQuestion);
        } else {
            holder.ll_ask.setVisibility(View.GONE);
        }
        // Tyre and upholstery rows both render into the ll_tyre container, using different
        // builders.
        if ("sys_tyre_001".equals(questionToSystemSn)) {
            holder.tv_content.setVisibility(View.GONE);
            holder.ll_tyre.setVisibility(View.VISIBLE);
            showTyre(holder.ll_tyre, mList.get(position).questionToItemDetectionFirstVOList);
        }
        if ("sys_upholstery_001".equals(questionToSystemSn)) {
            holder.tv_content.setVisibility(View.GONE);
            holder.ll_tyre.setVisibility(View.VISIBLE);
            carInterior(holder.ll_tyre, mList.get(position).questionToItemDetectionFirstVOList);
        }
    }

    /**
     * Builds one line per tyre item that has questions, reading brand, size and tag from answers
     * whose sn is "001", "002" and "003"; if an sn repeats, the later answer wins.
     */
    private void showTyre(LinearLayout ll_tyre, List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstVOList) {
        // Cleared first so rebinding a recycled holder never stacks old lines.
        ll_tyre.removeAllViews();
        if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) return;
        for (DetectionNewBean.QuestionToItemDetectionBean bean : questionToItemDetectionFirstVOList) {
            String loc = bean.itemName;
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = bean.questionList;
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            String brandName = "";
            String size = "";
            String tag = "";
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tyreBean : questionList) {
                if (tyreBean == null) continue;
                if ("001".equals(tyreBean.sn)) {
                    brandName = tyreBean.answer;
                }
                if ("002".equals(tyreBean.sn)) {
                    size = tyreBean.answer;
                }
                if ("003".equals(tyreBean.sn)) {
                    tag = tyreBean.answer;
                }
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ask_item, null);
            TextView tv_fault = view.findViewById(R.id.tv_fault);
            tv_fault.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            // Produces "location：brand（size）tag" with full-width colon and parentheses, omitting
            // any empty part; for example brand B, size S and no tag gives "location：B（S）".
            String showTyreBean = loc + "：";
            if (!X3StringUtils.isEmpty(brandName)) {
                showTyreBean = showTyreBean + brandName;
            }
            if (!X3StringUtils.isEmpty(size)) {
                showTyreBean = showTyreBean + ("（") + size + ("）");
            }
            if (!X3StringUtils.isEmpty(tag)) {
                showTyreBean = showTyreBean + tag;
            }
            tv_fault.setText(showTyreBean);
            ll_tyre.addView(view);
        }
    }

    /**
     * Builds one line per upholstery item as "name：a,b", skipping null question entries.
     */
    private void carInterior(LinearLayout ll_tyre, List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstVOList) {
        ll_tyre.removeAllViews();
        if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) return;
        for (DetectionNewBean.QuestionToItemDetectionBean bean : questionToItemDetectionFirstVOList) {
            String loc = bean.itemName + "：";
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = bean.questionList;
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            for (int i = 0; i < questionList.size(); i++) {
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean = questionList.get(i);
                if (questionListBean != null) {
                    loc = loc + questionListBean.answer + ",";
                }
            }
            // The loop leaves a comma after the last answer, which is why the string goes through
            // removeLastPunctuation before display.
            loc = X3StringUtils.removeLastPunctuation(loc);
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ask_item, null);
            TextView tv_fault = view.findViewById(R.id.tv_fault);
            tv_fault.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            tv_fault.setText(loc);
            ll_tyre.addView(view);
        }
    }

    /**
     * Adds a title row per inspection issue, then one line per detection item in that issue, then,
     * when the flag is set, a tappable reason row.
     */
    private void showAsk(LinearLayout ll_ask, List<DetectionNewBean.InspectionIssuesVoList> inspectionIssuesVoList, boolean hasExceptionQuestion) {
        ll_ask.removeAllViews();
        if (X3StringUtils.isListEmpty(inspectionIssuesVoList)) return;
        for (int i = 0; i < inspectionIssuesVoList.size(); i++) {
            // A copy of the loop index, because the click lambda below can only capture an
            // effectively final variable; it identifies which issue the dialog is for.
            int finalI = i;
            DetectionNewBean.InspectionIssuesVoList issuesVoList = inspectionIssuesVoList.get(i);
            View viewTitle = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ask_title_item, null);
            TextView tv_title_pre = viewTitle.findViewById(R.id.tv_title_pre);
            String titleIndex = "";
            // Titles are numbered from 1 only when there is more than one issue; with a single
            // issue an empty string fills the format's slot.
            if (inspectionIssuesVoList.size() > 1) {
                titleIndex = (i + 1) + "";
            }
            tv_title_pre.setText(String.format(mContext.getString(R.string.x3_first_title_label), titleIndex) + " " + issuesVoList.issuesName);
            LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Titles after the first get a 14dp gap above; every title gets 2dp below.
            if (i != 0) {
                layoutParamsTitle.topMargin = X3ScreenUtils.dipToPx(14, mContext);
            }
            layoutParamsTitle.bottomMargin = X3ScreenUtils.dipToPx(2, mContext);
            viewTitle.setLayoutParams(layoutParamsTitle);
            ll_ask.addView(viewTitle);
            List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstList = issuesVoList.questionToItemDetectionFirstVOList;
            for (DetectionNewBean.QuestionToItemDetectionBean bean : questionToItemDetectionFirstList) {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = bean.questionList;
                if (X3StringUtils.isListEmpty(questionList)) {
                    continue;
                }
                String an = "";
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                    // For inquiry items with sn sys_inquiry_0006 or sys_inquiry_0007 the
                    // answerDesc text is shown instead of the answer; empty values are skipped in
                    // both cases.
                    if ("sys_inquiry_0006".equals(bean.sn) || "sys_inquiry_0007".equals(bean.sn)) {
                        if (questionListBean != null && !X3StringUtils.isEmpty(questionListBean.answerDesc)) {
                            an = an + questionListBean.answerDesc + ",";
                        }
                    } else {
                        if (questionListBean != null && !X3StringUtils.isEmpty(questionListBean.answer)) {
                            an = an + questionListBean.answer + ",";
                        }
                    }
                }
                // Removes the trailing comma left by the loop, so "A,B," becomes "A,B"; an item
                // with no usable answers shows only its name and colon.
                if (!X3StringUtils.isEmpty(an) && an.contains(",")) {
                    an = an.substring(0, an.length() - 1);
                }
                String numSpan = bean.itemName + " ：";
                // In Russian the answers start on a new line under the item name.
                if (LanguageUtiles.isRU()) {
                    numSpan = bean.itemName + " ：\n";
                }
                numSpan = numSpan + an;
                View view = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ask_item, null);
                TextView tv_fault = view.findViewById(R.id.tv_fault);
                tv_fault.setTextColor(Color.parseColor("#707380"));
                tv_fault.setText(numSpan);
                ll_ask.addView(view);
            }
            if (hasExceptionQuestion) {
                View viewReason = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ask_reason_item, null);
                TextView tv_reason = viewReason.findViewById(R.id.tv_reason);
                TextView tv_reason_op = viewReason.findViewById(R.id.tv_reason_op);
                LinearLayout ll_reason_root = viewReason.findViewById(R.id.ll_reason_root);
                // A positive reasonAmount shows the formatted count with the show label; zero or
                // less shows the not-entered prompt and the add action.
                if (issuesVoList.reasonAmount > 0) {
                    tv_reason.setText(String.format(mContext.getString(R.string.x3_first_reason_count), issuesVoList.reasonAmount));
                    tv_reason_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.task_list_show));
                } else {
                    tv_reason.setText(mContext.getString(R.string.x3_thine_not_input));
                    tv_reason_op.setText(mContext.getString(R.string.x3_first_reason_op));
                }
                // In Russian the reason text and action are stacked vertically instead of side by
                // side.
                if (LanguageUtiles.isRU()) {
                    ll_reason_root.setOrientation(LinearLayout.VERTICAL);
                }
                LinearLayout.LayoutParams layoutParamsReason = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsReason.topMargin = X3ScreenUtils.dipToPx(4, mContext);
                viewReason.setLayoutParams(layoutParamsReason);
                viewReason.setOnClickListener(v -> {
                    // The dialog receives 0L, the adapter's receiveBaseId, the "Manual_Add" tag
                    // and the zero-based issue index captured above.
                    X3BottomAddReasonDialog x3BottomAddReasonDialog = new X3BottomAddReasonDialog(mContext, 0L, receiveBaseId, "Manual_Add", finalI);
                    x3BottomAddReasonDialog.show();
                });

                ll_ask.addView(viewReason);
            }
        }
    }

    /**
     * Reads only the first question of each item, parses its answer as a percentage, and fills the
     * oil row for sn sys_oil_0001 or the EV row for sn sys_oil_0002; a later match overwrites an
     * earlier one.
     */
    private void dealOilEv(List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstList, ServiceInfoFirstHolder holder) {
        boolean isOil = false;
        boolean isEv = false;
        if (!X3StringUtils.isListEmpty(questionToItemDetectionFirstList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean bean : questionToItemDetectionFirstList) {
                if (bean == null) continue;
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = bean.questionList;
                if (!X3StringUtils.isListEmpty(questionList)) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean = questionList.get(0);
                    if (questionListBean != null) {
                        double v;
                        try {
                            v = Double.parseDouble(questionListBean.answer);
                        } catch (NumberFormatException | NullPointerException e) {
                            continue;
                        }
                        if (Double.isNaN(v) || Double.isInfinite(v)) continue;
                        // Maps the percentage to filled cells out of 8, rounding down: 60 gives
                        // 4.8, so 4 cells; 100 gives 8, and values above 100 give more than 8,
                        // which the drawing loop caps at 8.
                        int oil = (int) (v * 8 / 100);
                        // Going through the decimal string and stripping zeros shows 60.0 as "60"
                        // and 37.50 as "37.5" instead of a trailing ".0".
                        BigDecimal bd = new BigDecimal(String.valueOf(v));
                        String tmpV = bd.stripTrailingZeros().toPlainString();
                        if ("sys_oil_0001".equals(questionListBean.sn)) {
                            isOil = true;
                            // At 100 or more the full-tank text replaces the number.
                            if (v >= 100) {
                                holder.tv_oil_content.setText(mContext.getString(R.string.x3_first_oil_full));
                            } else {
                                holder.tv_oil_content.setText(X3StringUtils.formatString(tmpV) + "%");
                            }
                            holder.tv_oil_title.setText(bean.itemName);
                            showOilEvProgress(oil, holder.ll_oil_pro, oil == 1 ? "#f64444" : "#FF9A2E");
                        } else if ("sys_oil_0002".equals(questionListBean.sn)) {
                            isEv = true;
                            if (v >= 100) {
                                holder.tv_ev_content.setText(mContext.getString(R.string.x3_first_ev_full));
                            } else {
                                holder.tv_ev_content.setText(X3StringUtils.formatString(tmpV) + "%");
                            }
                            holder.tv_ev_title.setText(bean.itemName);
                            showOilEvProgress(oil, holder.ll_ev_pro, oil == 1 ? "#f64444" : "#13BE85");
                        }
                    }
                }
            }
        }
        // Each row stays visible only if a matching, parseable entry was found during the loop.
        holder.ll_oil.setVisibility(isOil ? View.VISIBLE : View.GONE);
        holder.ll_ev.setVisibility(isEv ? View.VISIBLE : View.GONE);
    }

    /**
     * Always draws exactly 8 cells; the first oil cells are coloured and the rest keep the
     * layout's default look, so an oil of 0 or less colours none.
     */
    private void showOilEvProgress(int oil, LinearLayout ll_oil_pro1, String color) {
        ll_oil_pro1.removeAllViews();
        for (int i = 0; i < 8; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_first_ev_oil_txt, null);
            if (i < oil) {
                View viewBg = view.findViewById(R.id.v_bg);
                int bgColor = R.color.bg_13BE85;
                // The colour comes from the filled count: 1 or fewer is red, 2 to 4 orange, 5 or
                // more green; for example oil 4 gives four orange cells and four unfilled ones.
                if (oil <= 1) {
                    bgColor = R.color.bg_F64444;
                } else if (oil <= 4) {
                    bgColor = R.color.bg_FF9A2E;
                } else {
                    bgColor = R.color.bg_13BE85;
                }
                viewBg.setBackgroundColor(ContextCompat.getColor(mContext, bgColor));
            }
            ll_oil_pro1.addView(view);
        }
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public ServiceInfoFirstAdapter setiOnClickJumpFirst(IOnClickJumpFirst iOnClickJumpFirst) {
        this.iOnClickJumpFirst = iOnClickJumpFirst;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Non-static inner class, so its click listener reads the adapter's current listener at tap
     * time.
     */
    class ServiceInfoFirstHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_content;
        ProgressBar pb_bar;
        View v_line;
        RelativeLayout rl_sign;
        ImageView iv_sign;
        LinearLayout ll_tip;
        RoundRelativeLayout rrl_water;
        /**
         * Together with url and storeName, set during binding and read only by the click listener
         * below.
         */
        public String currentType; // 当前是否是签名的位置
        public String url; // 签名的url
        public String storeName; // 签名的门店名称
        public LinearLayout ll_oil_pro;
        public LinearLayout ll_ev;
        public LinearLayout ll_oil;
        public LinearLayout ll_oil_ev;
        public LinearLayout ll_top_icon_title;
        public LinearLayout ll_ask;
        public LinearLayout ll_ev_pro;
        public LinearLayout ll_tyre;
        public TextView tv_ev_content;
        public TextView tv_oil_content;
        public TextView tv_oil_title;
        public TextView tv_ev_title;

        public ServiceInfoFirstHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
            pb_bar = itemView.findViewById(R.id.pb_bar);
            v_line = itemView.findViewById(R.id.v_line);
            rl_sign = itemView.findViewById(R.id.rl_sign);
            iv_sign = itemView.findViewById(R.id.iv_sign);
            ll_tip = itemView.findViewById(R.id.ll_tip);
            rrl_water = itemView.findViewById(R.id.rrl_water);
            ll_oil_pro = itemView.findViewById(R.id.ll_oil_pro);
            ll_ev = itemView.findViewById(R.id.ll_ev);
            ll_oil_ev = itemView.findViewById(R.id.ll_oil_ev);
            ll_top_icon_title = itemView.findViewById(R.id.ll_top_icon_title);
            ll_ask = itemView.findViewById(R.id.ll_ask);
            ll_ev_pro = itemView.findViewById(R.id.ll_ev_pro);
            tv_ev_content = itemView.findViewById(R.id.tv_ev_content);
            tv_oil_content = itemView.findViewById(R.id.tv_oil_content);
            ll_oil = itemView.findViewById(R.id.ll_oil);
            ll_tyre = itemView.findViewById(R.id.ll_tyre);
            tv_oil_title = itemView.findViewById(R.id.tv_oil_title);
            tv_ev_title = itemView.findViewById(R.id.tv_ev_title);
            // A tap does nothing without a listener; signature rows pass their stored url and
            // watermark, and every other row calls the plain jump callback.
            itemView.setOnClickListener(v -> {
                if (iOnClickJumpFirst != null) {
                    if ("sys_sign_001".equals(currentType)) {
                        iOnClickJumpFirst.iOnClickToSign(url, storeName);
                    } else {
                        iOnClickJumpFirst.iOnClickJumpFirst();
                    }
                }
            });
        }
    }

    public List<DetectionNewBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying the RecyclerView, so a call to changeSerivceInfoFirst()
     * must follow before the rows change.
     */
    public void setmList(List<DetectionNewBean> mList) {
        this.mList = mList;
    }

    /**
     * Implemented by the screen hosting the list; the adapter chooses between its two methods
     * according to the tapped row's system type.
     */
    public interface IOnClickJumpFirst {
        void iOnClickToSign(String url, String storeName);

        void iOnClickJumpFirst();
    }


}
