/*
 * Binds a list of ServiceConvertBean.UnCompleteListBean rows into a RecyclerView, and each row
 * shows one of two panels picked by its plan type: an operation panel with a tag row of operate
 * types, or a reason panel with a tag row of reasons. Tag taps write the choice back into the row
 * bean, so the list returned by getmList carries the edits. An operation tap does one of three
 * things: it marks the row fulfilled at once, it opens a mileage/time dialog whose confirmation
 * lands in editePlan, or it starts X3PlanDeleteReasonActivity. setDelReason takes a row position
 * and a tag position that match the extras sent to that activity. In the reason panel, the last
 * tag is a free-text slot edited through showDialog.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.plan.BatchDeliveryDelPlanReasonBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.view.create.X3PlanDeleteReasonActivity;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.plan.EditePlanHelper;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.service.X3BottomInputReasonDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//派车计划Adapter
public class ServiceConvertReasonAdapter extends RecyclerView.Adapter<ServiceConvertReasonAdapter.SelectHolder> {
    private final String FULL_OP = "FULL_OP";
    private Context mContext;
    private List<ServiceConvertBean.UnCompleteListBean> mList;
    private List<Boolean> sList;
    /**
     * When true, reason tags are styled by hand to show the stored reason, and tapping the last
     * tag opens no input dialog.
     */
    private boolean hasUnCompleteReason;
    /**
     * Unit text inserted into the warning built by editePlan; only the boolean constructor fills
     * it, from UserInfoHelper.
     */
    private String mileUnit;
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();
    HashMap<Integer, Set<Integer>> preSelectedMap;

    /**
     * Leaves hasUnCompleteReason false, so the reason panel uses plain items and the last tag
     * opens the input dialog.
     */
    public ServiceConvertReasonAdapter(Context context, HashMap<Integer, Set<Integer>> preSelectedMap) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        this.preSelectedMap = preSelectedMap;
    }

    public ServiceConvertReasonAdapter(Context context, boolean hasUnCompleteReason) {
        mileUnit= UserInfoHelper.getInstance().getMileageUnit();
        mContext = context;
        this.hasUnCompleteReason = hasUnCompleteReason;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Appends to the current rows instead of replacing them, so passing the same list twice shows
     * every row twice; notifyDataSetChanged then rebinds all rows.
     */
    public void changeDatas(List<ServiceConvertBean.UnCompleteListBean> list) {
        mList.addAll(list);
        sList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout holds both panels; onBindViewHolder toggles their visibility per row.
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_delivery_car_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        X3LogUtils.e("reason_tag", "onBindViewHolder position = " + position);
        ServiceConvertBean.UnCompleteListBean planBean = mList.get(position);
        // A row whose plan type matches neither constant changes neither panel's visibility, so it
        // keeps whatever the recycled holder last showed.
        if (EditePlanHelper.NO_OPERATE.equals(planBean.getPlanType())) {//未操作版本
            holder.ll_no_operate.setVisibility(View.VISIBLE);
            holder.ll_no_fulfill_reason.setVisibility(View.GONE);

            // Numbering starts at 1, e.g. position 0 with service name "Oil" shows "1.Oil".
            holder.tv_name_no_operate.setText(((position + 1) + ".") + planBean.getServiceBaseName());

            // The warning text is compared with the "now to work" string to pick its color;
            // editePlan applies the same rule, so the color holds after a rebind.
            if (X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work).equals(planBean.getWarningDes())) {
                holder.tv_des_no_operate.setTextColor(Color.parseColor("#F64458"));
            } else {
                holder.tv_des_no_operate.setTextColor(Color.parseColor("#707380"));
            }

            if (!X3StringUtils.isEmpty(planBean.getWarningDes())) {
                holder.tv_des_no_operate.setVisibility(View.VISIBLE);
                holder.tv_des_no_operate.setText(planBean.getWarningDes());
            } else {
                holder.tv_des_no_operate.setVisibility(View.GONE);
            }
            //更新红色标签
            holder.tv_red_label.setVisibility(planBean.isRecommend() ? View.VISIBLE : View.GONE);

            // A new tag adapter is built on every bind over the operate type list; items are
            // inflated against holder.tfl_config without being attached to it.
            X3TagAdapter tagAdapter = new X3TagAdapter<ServiceConvertBean.PlanOperateType>(planBean.getPlanOperateTypeVoList()) {

                @Override
                public View getView(X3FlowLayout parent, int position, ServiceConvertBean.PlanOperateType opBean) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_mark_pay_plan_item, holder.tfl_config,
                            false);
                    tv.setText(opBean.planOperateTypeEnumDesc);
                    return tv;
                }
            };
            // The handler receives the row bean, the tapped operate type, the tag index, this
            // adapter and the row position, so the result can be written back and reselected.
            holder.tfl_config_no_operate.setOnTagClickListener((view, tagPos, parent) -> {
                onPlanOpClickListener(holder.tv_des_no_operate, planBean, planBean.getPlanOperateTypeVoList().get(tagPos), tagPos, tagAdapter, position);
                return false;
            });

            int selectedIndex = -1;

            // getOpStatusIndex holds the last chosen tag, and -1 means none. The selection is
            // applied to the adapter before the adapter is attached.
            selectedIndex = planBean.getOpStatusIndex();

            if (selectedIndex != -1) {
                tagAdapter.setSelectedList(selectedIndex);
            }
            holder.tfl_config_no_operate.setAdapter(tagAdapter);
        } else if (EditePlanHelper.NO_FULFILL_REASON.equals(planBean.getPlanType())) {
            holder.ll_no_operate.setVisibility(View.GONE);
            holder.ll_no_fulfill_reason.setVisibility(View.VISIBLE);
            holder.tv_name.setText(((position + 1) + ".") + planBean.getTouchServiceName());

            // The setSelected override only delegates to the base adapter.
            X3TagAdapter adapter = new X3TagAdapter<ServiceConvertReasonBean>
                    (planBean.reasonList) {
                @Override
                public boolean setSelected(int position, ServiceConvertReasonBean o) {
                    return super.setSelected(position, o);
                }

                @Override
                public View getView(X3FlowLayout parent, int position, ServiceConvertReasonBean bean) {
                    TextView tv = null;
                    // In this mode a tag is highlighted when its value or its label matches,
                    // ignoring case, either the stored other reason or the stored reason.
                    if (hasUnCompleteReason) {
                        tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_other_item, holder.tfl_config,
                                false);

                        if (!X3StringUtils.isEmpty(bean.value) && (bean.value.equalsIgnoreCase(planBean.getUnCompleteOtherReason()) || bean.value.equalsIgnoreCase(planBean.getUnCompleteReason()
                        ))) {
                            tv.setBackground(mContext.getResources().getDrawable(R.drawable.x3_used_car_config_selected));
                            tv.setTextColor(Color.parseColor("#0077FF"));
                        }
                        if (!X3StringUtils.isEmpty(bean.label) && (bean.label.equalsIgnoreCase(planBean.getUnCompleteOtherReason()) || bean.label.equalsIgnoreCase(planBean.getUnCompleteReason()
                        ))) {
                            tv.setBackground(mContext.getResources().getDrawable(R.drawable.x3_used_car_config_selected));
                            tv.setTextColor(Color.parseColor("#0077FF"));
                        }

                        // The last tag shows the stored other reason in place of its own label,
                        // and is highlighted whenever that text is not empty.
                        if (position == planBean.reasonList.size() - 1) {
                            if (!X3StringUtils.isEmpty(planBean.getUnCompleteOtherReason())) {
                                tv.setText(planBean.getUnCompleteOtherReason());
                                tv.setBackground(mContext.getResources().getDrawable(R.drawable.x3_used_car_config_selected));
                                tv.setTextColor(Color.parseColor("#0077FF"));
                            } else {
                                tv.setText(bean.label);
                            }
                        } else {
                            tv.setText(bean.label);
                        }
                    } else {
                        // Both branches inflate the same plain item. Here the selected look comes
                        // from the selection set built below, not from styling.
                        if (position == planBean.reasonList.size() - 1) {
                            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, holder.tfl_config,
                                    false);
                            if (!X3StringUtils.isEmpty(planBean.getUnCompleteOtherReason())) {
                                tv.setText(planBean.getUnCompleteOtherReason());
                            } else {
                                tv.setText(bean.label);
                            }
                        } else {
                            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, holder.tfl_config,
                                    false);
                            tv.setText(bean.label);
                        }
                    }
                    return tv;
                }
            };

            holder.tfl_config.setOnTagClickListener(new X3TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, X3FlowLayout parent) {
                    // Only the last tag opens the free-text dialog, and only when
                    // hasUnCompleteReason is false.
                    if (position == planBean.reasonList.size() - 1 && !hasUnCompleteReason) {
                        showDialog(holder, planBean, position);
                    }
                    return false;
                }
            });

            // Builds the preselection from the bean's stored reasons; an empty or missing reason
            // list leaves the set empty, so nothing is selected.
            Set<Integer> set = new HashSet<>();
            if (!X3StringUtils.isListEmpty(planBean.reasonList)) {

                // A stored other reason selects the last tag alone, whatever the other entries
                // hold.
                if (!X3StringUtils.isEmpty(planBean.getUnCompleteOtherReason())) {
                    set.clear();
                    set.add(planBean.reasonList.size() - 1);
                } else {
                    // Each match clears the set first, so the last matching index wins; if tags 1
                    // and 3 both match, the set ends as {3}. The other reason is empty here, so
                    // only getUnCompleteReason can match a non-empty value or label.
                    for (int i = 0; i < planBean.reasonList.size(); i++) {
                        ServiceConvertReasonBean b = planBean.reasonList.get(i);
                        if (!X3StringUtils.isEmpty(b.value) && (b.value.equalsIgnoreCase(planBean.getUnCompleteOtherReason()) || b.value.equalsIgnoreCase(planBean.getUnCompleteReason()
                        ))) {
                            set.clear();
                            set.add(i);
                        }
                        if (!X3StringUtils.isEmpty(b.label) && (b.label.equalsIgnoreCase(planBean.getUnCompleteOtherReason()) || b.label.equalsIgnoreCase(planBean.getUnCompleteReason()
                        ))) {
                            set.clear();
                            set.add(i);
                        }
                    }
                }

            }
            adapter.setSelectedList(set);
            holder.tfl_config.setAdapter(adapter);

            // Writes the selection back to the bean. Choosing the last tag stores its label as the
            // other reason and clears the reason; any other tag stores its value as the reason and
            // clears the other reason. E.g. with four reasons, choosing index 1 stores
            // reasonList[1].value.
            holder.tfl_config.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> set) {
                    for (Integer i : set) {
                        if (i == planBean.reasonList.size() - 1) {
                            planBean.setUnCompleteOtherReason(planBean.reasonList.get(planBean.reasonList.size() - 1).label);
                            planBean.setUnCompleteReason("");
                        } else {
                            planBean.setUnCompleteReason(planBean.reasonList.get(i).value);
                            planBean.setUnCompleteOtherReason("");
                        }
                    }
                }
            });
        }
    }

    /**
     * Branches on the tapped type's enum; a null type returns with nothing changed. Each branch
     * that finishes stores tagPos and the type on the bean so that onBindViewHolder reselects the
     * tag.
     */
    private void onPlanOpClickListener(TextView tvDes, ServiceConvertBean.UnCompleteListBean planBean, ServiceConvertBean.PlanOperateType currentOperateType, int tagPos, X3TagAdapter tagAdapter, int planIndex) {
        if (currentOperateType == null) {
            return;
        }
        if (EditePlanHelper.FULFIL.equals(currentOperateType.planOperateTypeEnum)) {//完成
            // Shows the fulfil text and stores it as the warning, so a rebind shows the same line.
            tvDes.setVisibility(View.VISIBLE);
            tvDes.setTextColor(Color.parseColor("#707380"));
            tvDes.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_plan_fulfill_des));

            planBean.setWarningDes(X3StringUtils.getInstance().getResourcesString(R.string.x3_plan_fulfill_des));

            planBean.setOpStatusIndex(tagPos);

            planBean.setCurrentOperateType(currentOperateType);
            tagAdapter.setSelectedList(tagPos);
        } else if (EditePlanHelper.UPDATE.equals(currentOperateType.planOperateTypeEnum)) {//修改
            // The dialog opens on the top activity, and clearing FLAG_DIM_BEHIND keeps the list
            // behind it undimmed.
            X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(X3MyApp.getInstance().getTopActivity(), 2);

            if (mileOrTimeDialog.isShowing()) {
                mileOrTimeDialog.dismiss();
            } else {
                mileOrTimeDialog.show();
                mileOrTimeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            // Fills the dialog from the row's current miles, per-day miles, next cycle, reduction
            // type and warning date, with an empty string when no date is set.
            mileOrTimeDialog.modifyCurrentMiles(
                    planBean.getCurrentMiles(),
                    planBean.getPerMiles(),
                    planBean.getNextReplaceCycleKm(),
                    planBean.getReductionType(),
                    X3StringUtils.isEmpty(planBean.getWarningDate()) ? "" : planBean.getWarningDate(),
                    true);

            // A confirmation goes on to editePlan. Dismissing does nothing, so the bean and the
            // tag selection stay as they were.
            mileOrTimeDialog.setiOnAffirmSelect(new X3NewBottomMileOrTimeDialog.IOnAffirmSelect() {
                @Override
                public void iOnAffirmMiles(AloneServiceListBean ab) {
                    editePlan(ab, planBean, "UPDATE", tvDes, currentOperateType, tagPos, tagAdapter);
                }

                @Override
                public void iOnPickerDismiss() {

                }
            });

        } else if (EditePlanHelper.DELETE.equals(currentOperateType.planOperateTypeEnum)) {
            // Sends the row's reasons as a new ArrayList, as putParcelableArrayListExtra needs,
            // along with the row index, tag index, source type and operate type. Nothing on the
            // bean changes here; that waits for setDelReason.
            Intent mIntent = new Intent(mContext, X3PlanDeleteReasonActivity.class);
            mIntent.putParcelableArrayListExtra("reasonlList", new ArrayList<>(planBean.getReasonList()));
            mIntent.putExtra("delPlanPos", planIndex);
            mIntent.putExtra("tagPos", tagPos);
            mIntent.putExtra("sourceType", X3Constent.HOME_BATCH_DELIVERY);
            mIntent.putExtra("currentOperateType", currentOperateType);
            mContext.startActivity(mIntent);
            X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);
        }
    }

    /**
     * Turns the dialog's confirmed result into a warning line. The time label takes date, miles
     * and unit in that order, while the mile label takes miles, unit and then date.
     */
    private void editePlan(AloneServiceListBean ab, ServiceConvertBean.UnCompleteListBean planBean, String type, TextView tvDes, ServiceConvertBean.PlanOperateType
            currentOperateType, int tagPos, X3TagAdapter tagAdapter) {
        // Any exception in the block is printed and swallowed. The view and bean updates come
        // after the text and day calculation, so a failure in those leaves both unchanged.
        try {
            String warningDes = "";
            if ("TIME".equals(ab.getReductionType())) {
                warningDes =
                        String.format(X3StringUtils.getInstance()
                                        .getResourcesString(R.string.x3_plan_reason_time_label),
                                X3DateUtils.getShowTime(ab.getWarningDate()),
                                ab.getRecommendSafeMiles() + "",
                                mileUnit);
            } else {
                warningDes =
                        String.format(X3StringUtils.getInstance()
                                        .getResourcesString(R.string.x3_plan_reason_mile_label),
                                ab.getRecommendSafeMiles() + "",
                                mileUnit,
                                X3DateUtils.getShowTime(ab.getWarningDate()));
            }
            //剩余天数
            int afterDay = 0;
            // Remaining days are (recommended safe miles − current miles) / per-day miles. E.g.
            // (12000 − 10000) / 50 = 40 keeps the formatted text, while (9000 − 10000) / 50 is
            // negative and switches to the "now to work" text.
            afterDay = X3StringUtils.getInt((ab.getRecommendSafeMiles() - planBean.getCurrentMiles()) / planBean.getPerMiles());

            if (afterDay <= 0) {//马上到店
                warningDes = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
            }

            tvDes.setVisibility(View.VISIBLE);
            tvDes.setText(X3StringUtils.getNoNUllStr(warningDes));

            // Same color rule as onBindViewHolder, so the text looks the same after a rebind.
            if (X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work).equals(warningDes)) {
                tvDes.setTextColor(Color.parseColor("#F64458"));
            } else {
                tvDes.setTextColor(Color.parseColor("#707380"));
            }
            // These fields are what the dialog is filled from on the next tap and what a rebind
            // displays.
            planBean.setReductionType(ab.getReductionType());

            planBean.setNextReplaceCycleKm(ab.getRecommendSafeMiles());
            planBean.setWarningDate(ab.getWarningDate());
            planBean.setWarningDes(warningDes);

            planBean.setOpStatusIndex(tagPos);

            planBean.setCurrentOperateType(currentOperateType);
            tagAdapter.setSelectedList(tagPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the row at bean.pos with the chosen type, tag index and reason bean. The warning
     * becomes the reason label string, a full-width colon and the reason's label. No notify call
     * is made, so the row shows this only when it is next bound, and a pos outside the list
     * throws.
     */
    public void setDelReason(BatchDeliveryDelPlanReasonBean bean) {
        ServiceConvertBean.UnCompleteListBean planBean = mList.get(bean.pos);
        planBean.setCurrentOperateType(bean.operateType);
        planBean.setOpStatusIndex(bean.tagPos);
        planBean.setNoOperateDelReasonBean(bean.reasonBean);

        planBean.setWarningDes(
                X3StringUtils.getInstance().getResourcesString(R.string.x3_plan_reason_label) + "：" +
                        bean.reasonBean.label);
    }


    /**
     * The input opens empty when the stored other reason is still the default "other reason" text;
     * otherwise it opens with the stored text.
     */
    private void showDialog(SelectHolder holder, ServiceConvertBean.UnCompleteListBean
            bean, int pos) {
        X3BottomInputReasonDialog nameDialog = new X3BottomInputReasonDialog(mContext, X3StringUtils.getInstance()
                .getResourcesString(R.string.x3_convert_other_reason)
                .equals(bean.getUnCompleteOtherReason()) ? "" : bean.getUnCompleteOtherReason());

        nameDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();

        nameDialog.setIOnClickOk(new X3BottomInputReasonDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {
                // The entered text becomes the label of the tag at pos; the remove and re-add keep
                // it at the same index. Then the other reason takes the text and the reason is
                // cleared.
                ServiceConvertReasonBean reason = bean.reasonList.get(pos);
                reason.label = content;
                bean.reasonList.remove(pos);
                bean.reasonList.add(pos, reason);

                bean.setUnCompleteOtherReason(content);
                bean.setUnCompleteReason("");

                // Both branches inflate the same plain item and show the label, which now holds
                // the entered text for the edited tag.
                X3TagAdapter adapter = new X3TagAdapter<ServiceConvertReasonBean>
                        (bean.reasonList) {
                    @Override
                    public View getView(X3FlowLayout parent, int position, ServiceConvertReasonBean reasonBean) {
                        TextView tv = null;
                        if (position == bean.reasonList.size() - 1) {
                            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, holder.tfl_config,
                                    false);
                            tv.setText(reasonBean.label);
                        } else {
                            tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, holder.tfl_config,
                                    false);
                            tv.setText(reasonBean.label);
                        }
                        return tv;
                    }
                };

                // Because the text is now both the tag's label and the other reason, the edited
                // tag matches itself and becomes selected. A later tag with the same label,
                // ignoring case, would win instead, and empty text leaves nothing selected.
                Set<Integer> set = new HashSet<>();
                if (!X3StringUtils.isListEmpty(bean.reasonList)) {
                    for (int i = 0; i < bean.reasonList.size(); i++) {
                        ServiceConvertReasonBean b = bean.reasonList.get(i);

                        if (!X3StringUtils.isEmpty(b.value) && (b.value.equalsIgnoreCase(bean.getUnCompleteOtherReason()) || b.value.equalsIgnoreCase(bean.getUnCompleteReason()
                        ))) {
                            set.clear();
                            set.add(i);
                        }
                        if (!X3StringUtils.isEmpty(b.label) && (b.label.equalsIgnoreCase(bean.getUnCompleteOtherReason()) || b.label.equalsIgnoreCase(bean.getUnCompleteReason()
                        ))) {
                            set.clear();
                            set.add(i);
                        }
                    }
                }
                adapter.setSelectedList(set);
                // The click handler is installed again without checking hasUnCompleteReason; this
                // path is only reached when it is false.
                holder.tfl_config.setOnTagClickListener(new X3TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, X3FlowLayout parent) {
                        if (position == bean.reasonList.size() - 1) {
                            showDialog(holder, bean, position);
                        }
                        return false;
                    }
                });
                // The new adapter replaces the one from onBindViewHolder until the row is next
                // rebound.
                holder.tfl_config.setAdapter(adapter);
            }

            @Override
            public void onClickReasonCancle() {

            }

            @Override
            public void iOnClickOk(String content, int index) {

            }
        });
    }


    /**
     * Returns this so the call can be chained after construction.
     */
    public ServiceConvertReasonAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    IOnSelectOP listener;

    public interface IOnSelectOP {
        void iOnSelectOP(CarOpInfoBean.OpBean bean);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list itself, so it holds every choice written by tag taps, dialogs and
     * setDelReason.
     */
    public List<ServiceConvertBean.UnCompleteListBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list reference without notifying the RecyclerView; the screen updates on the next
     * rebind or notify.
     */
    public void setmList(List<ServiceConvertBean.UnCompleteListBean> mList) {
        this.mList = mList;
    }

    /**
     * Caches the views of both panels; tv_red_label and the no_operate views belong to the
     * operation panel, and tv_name and tfl_config to the reason panel.
     */
    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_red_label;
        TextView tv_name_no_operate;
        TextView tv_des_no_operate;
        X3TagFlowLayout tfl_config;
        X3TagFlowLayout tfl_config_no_operate;
        LinearLayout ll_no_operate, ll_no_fulfill_reason;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_red_label = itemView.findViewById(R.id.tv_red_label);
            tv_name_no_operate = itemView.findViewById(R.id.tv_name_no_operate);
            tv_des_no_operate = itemView.findViewById(R.id.tv_des_no_operate);
            tfl_config = itemView.findViewById(R.id.tfl_config);
            tfl_config_no_operate = itemView.findViewById(R.id.tfl_config_no_operate);
            ll_no_operate = itemView.findViewById(R.id.ll_no_operate);
            ll_no_fulfill_reason = itemView.findViewById(R.id.ll_no_fulfill_reason);
        }
    }


}
