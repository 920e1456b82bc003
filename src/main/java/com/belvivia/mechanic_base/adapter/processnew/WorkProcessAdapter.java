/*
 * Renders a work order's procedure list as a RecyclerView with five row kinds: a vehicle-condition
 * row with location and photos, service rows with nested steps and AI step generation, a
 * maintenance-plan row, an evaluation text row and a faults-and-solutions row. The model entry's
 * viewType code picks the row kind in getItemViewType, and onCreateViewHolder and onBindViewHolder
 * follow that choice. Most clicks are forwarded to listener interfaces set by the host, with this
 * adapter's row position added. Some rows also write to SpHelper, the DAO or EventBus. The host
 * must supply the list with setDate and the work base id before rows that build keys from it are
 * bound.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.work.ErrorsIssuesAdapter;
import com.belvivia.mechanic_base.adapter.work.ProcessHisAdapter;
import com.belvivia.mechanic_base.adapter.work.WorkMaintenanceAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProgressListBean;
import com.belvivia.mechanic_base.bean.processsive.WorkEvaluationInfoBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.WorkProcessInfoBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.X3MarqueeText;
import com.belvivia.mechanic_base.widget.work.X3BottomSelectedPOIDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listener fields may stay null. Each place that forwards to one checks for null first and drops
 * the event when no listener is set.
 */
public class WorkProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holder types 0–4 are internal. getItemViewType maps the model's own codes 100–103 onto 1–4
     * and every other code onto 0.
     */
    private static final int Normal_Type = 0;//正常的流程
    private static final int Car_Confirm_Type = 1; //车况确认流程
    private static final int Maintenance_Plan_Type = 2; //保养方案流程
    private static final int Comment_Type = 3; //施工点评
    private static final int Error_Issues_Type = 4; //故障和方案
    /**
     * setTag(int, Object) needs an app resource id as its key, so the evaluation field's own id is
     * the key for the flag that marks a focus gained by the user.
     */
    private static final int TAG_HAS_USER_FOCUS = R.id.et_evaluation;

    IOnClickPlan iOnClickPlan;
    /**
     * Holds the last dialog opened by changeLoc, so changeLocation can pass a newer location bean
     * to a dialog that is already showing.
     */
    private X3BottomSelectedPOIDialog poiDialog;
    /**
     * Passed to each new POI dialog. It is replaced by setLocationBean and by changeLocation.
     */
    private ProcessPointLocBean locationBean;
    private String evaluaFile;
    /**
     * Becomes true on the first changeLocation call and is not reset anywhere in this class, so
     * only that first call forwards the location to an open dialog.
     */
    private boolean hasLocInfo;
    ConstructionProcessAdapter.IOnClickTitle iOnClickTitle;
    private OnClickDeleteWorkServiceListener onClickDeleteWorkServiceListener;
    IOnClickCustomProcess iOnClickCustomProcess;
    IOnClickTake iOnClickTake;

    // 用于保存EditText获得焦点时的原始内容
    private String evaluationOriginalContent = null;

    public void destoryIat() {
    }

    public boolean isListening() {
        return false;
    }

    public void setOnClickDeleteWorkServiceListener(OnClickDeleteWorkServiceListener onClickDeleteWorkServiceListener) {
        this.onClickDeleteWorkServiceListener = onClickDeleteWorkServiceListener;
    }

    public void setiOnClickPlan(IOnClickPlan iOnClickPlan) {
        this.iOnClickPlan = iOnClickPlan;
    }

    public void setIOnClickCustomProcess(IOnClickCustomProcess iOnClickCustomProcess) {
        this.iOnClickCustomProcess = iOnClickCustomProcess;
    }

    public void setIOnClickTitle(ConstructionProcessAdapter.IOnClickTitle iOnClickTitle) {
        this.iOnClickTitle = iOnClickTitle;
    }

    public void setiOnClickTake(IOnClickTake iOnClickTake) {
        this.iOnClickTake = iOnClickTake;
    }

    /**
     * When true, changeShowRequired(holder) collapses a row to zero height. Otherwise rows wrap
     * their content.
     */
    private boolean isShowRequired;

    /**
     * Stores the flag and rebinds every row. setShowRequired below only stores the flag, so the
     * new value shows once rows rebind for some other reason.
     */
    public void changeShowRequired(boolean showRequired) {
        isShowRequired = showRequired;
        notifyDataSetChanged();
    }

    public void setShowRequired(boolean showRequired) {
        isShowRequired = showRequired;
    }

    private Context context;
    /**
     * Stays 0 until setWorkBaseId is called. It prefixes the maintenance-plan SpHelper key and the
     * vehicle-row DAO key, and it is passed to the maintenance and fault child adapters.
     */
    private long workBaseId;

    public void setLocationBean(ProcessPointLocBean locationBean) {
        this.locationBean = locationBean;
    }

    /**
     * Starts with an empty list so getItemCount works before setDate is called.
     */
    public WorkProcessAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        mList = new ArrayList<>();
    }

    private List<WorkProcessBean.WorkProcedureTemplateListBean> mList;

    /**
     * Returns the live list, not a copy, so edits by the caller change what the adapter shows
     * without notifying it.
     */
    public List<WorkProcessBean.WorkProcedureTemplateListBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row kind comes from getItemViewType. Any other type is given a CommentHolder built
        // on a separate layout.
        if (Car_Confirm_Type == viewType) {
            return new CarConfirmHolder(LayoutInflater.from(context).inflate(R.layout.process_car_confirm_item, parent, false));
        } else if (Normal_Type == viewType) {
            return new ProcessHolder(LayoutInflater.from(context).inflate(R.layout.process_normal_item, parent, false));
        } else if (Maintenance_Plan_Type == viewType) {
            return new MaintenanceHolder(LayoutInflater.from(context).inflate(R.layout.process_maintenance_item, parent, false));
        } else if (Comment_Type == viewType) {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.process_comment_item, parent, false));
        } else if (Error_Issues_Type == viewType) {
            return new ErrorsIssuesHolder(LayoutInflater.from(context).inflate(R.layout.process_error_issues_item, parent, false));
        } else {
            return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.process_holder_item, parent, false));
        }
    }

    /**
     * Stores the new location. Only the first call also hands it to an already open POI dialog,
     * because hasLocInfo stays true after that.
     */
    public void changeLocation(List<ProgressListBean> mList, int showLocation, ProcessPointLocBean locationBean) {
        this.locationBean = locationBean;
        if (!hasLocInfo) {
            hasLocInfo = true;
            if (poiDialog != null) {
                poiDialog.setLocationBean(locationBean);
            }
        }
    }


    /**
     * Removes the row without notifying RecyclerView, so the caller must call a notify method
     * afterwards. An out-of-range index is caught and only printed.
     */
    public void delPositionProcess(int position) {
        try {
            mList.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list object itself and rebinds every row.
     */
    public void setDate(List<WorkProcessBean.WorkProcedureTemplateListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list but refreshes only refreshIndex, so it fits only when every other row
     * is unchanged. For example, changeDate(list, 2) rebinds row 2 alone.
     */
    public void changeDate(List<WorkProcessBean.WorkProcedureTemplateListBean> strings, int refreshIndex) {
        mList = strings;
        notifyItemChanged(refreshIndex);
    }

    /**
     * Reads the online staff name from SpHelper, with an empty string as default. It hands that
     * name and the row title to WaterInfoHelper before the vehicle row starts a photo.
     */
    private void setWaterInfo(String title) {
        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(title, staffStarName);
        WaterInfoHelper.getInstance().setStaff(staffStarName);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The click handlers below capture this position and use it as the outer row index in each
        // forwarded callback.
        final WorkProcessBean.WorkProcedureTemplateListBean tmpLateBean = this.mList.get(position);
        // A null entry leaves the holder showing whatever it showed before.
        if (tmpLateBean == null) return;
        int viewType = getItemViewType(position);
        if (viewType == Car_Confirm_Type) {
            CarConfirmHolder carConfirmHolder = (CarConfirmHolder) holder;
            carConfirmHolder.tv_name_title.setText(tmpLateBean.getTechnicTempletName());
            // The first template info entry holds both the location text and the photo list for
            // this row.
            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> carList = tmpLateBean.getWorkProcedureTemplateInfoList();
            if (!X3StringUtils.isListEmpty(carList)) {
                WorkProcessBean.WorkProcedureTemplateInfoListBean carConfirmBean = carList.get(0);
                if (carConfirmBean == null) return;
                carConfirmHolder.tv_location.setText(X3StringUtils.isEmpty(carConfirmBean.getDescribe()) ? "" : carConfirmBean.getDescribe());
                // Each bind also stores the location text in SpHelper, under the key from
                // X3AloneUtilsHelper, with the value run through getNoNUllStr.
                SpHelper.saveData(X3AloneUtilsHelper.getWorkCarLocationKey(), X3StringUtils.getNoNUllStr(carConfirmBean.getDescribe()));

                // A new three-column grid and a new camera adapter are built on every bind.
                carConfirmHolder.rlv_photo.setLayoutManager(new GridLayoutManager(context, 3));
                carConfirmHolder.rtv_change_loc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The POI dialog opens only when the click is not a quick repeat. The
                        // host's iOnGetLocation runs on every click.
                        if (!X3Utils.isFastClickView(carConfirmHolder.rtv_change_loc)) {
                            changeLoc(position);
                        }
                        if (iOnClickTake != null) {
                            iOnClickTake.iOnGetLocation();
                        }
                    }
                });
                // A missing photo list becomes an empty list, so changeData always receives a
                // list.
                List<AloneImageAndRecordBean> urlList = carConfirmBean.getUrlList();
                if (X3StringUtils.isListEmpty(urlList)) {
                    urlList = new ArrayList<>();
                }
                X3CameraNewAdapter newAdapter = new X3CameraNewAdapter(context, true, position, 9);
                newAdapter.setWork(true);
                carConfirmHolder.rlv_photo.setAdapter(newAdapter);

                //初始化图片adapter
                newAdapter.changeData(urlList);

                newAdapter.setiOnItemCameraClick(new X3CameraNewAdapter.IOnItemCameraClick() {
                    @Override
                    public void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                        if (iOnClickTake != null) {
                            // The row is read again from mList at click time. Water info is set
                            // before the host starts the camera.
                            setWaterInfo(mList.get(position).getTechnicTempletName());
                            // The image number sent is the camera adapter's item count minus one.
                            // The image title is empty and isWork is false.
                            iOnClickTake.iOnClickTakePicture(position, mList.get(position).getTechnicTempletName(), 0, "", mList.get(position).getServiceBaseSn(), newAdapter.getItemCount() - 1, newAdapter.getImageList(), false, mList.get(position).getTechnicTempletSn(), "");
                        }
                    }

                    @Override
                    public void iOnDeleteClick(long resId, int mPosition, int titleIndex, String path, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId) {
                        //移除图片
                        if (iOnClickTake != null) {
                            // Removal keeps the outer position and passes the tapped photo's index
                            // mPosition separately, together with the row's service and template
                            // sn.
                            iOnClickTake.iOnClickRemovePicture(resId, position, mList.get(position).getTechnicTempletName(), 0, "", newAdapter.getItemCount() - 1, mPosition, false, mList.get(position).getServiceBaseSn(), mList.get(position).getTechnicTempletSn(), "");
                        }
                    }

                    @Override
                    public void iOnAgainUploadImage(String path, int titleIndex, int position1, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                        if (iOnClickTake != null) {
                            iOnClickTake.iOnAgainUploadImage(path, titleIndex, mList.get(position).getTechnicTempletName(), 0, "", newAdapter.getItemCount() - 1, newAdapter.getImageList(), false, mList.get(position).getServiceBaseSn(), mList.get(position).getTechnicTempletSn(), "");
                        }
                    }

                    @Override
                    public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> mList, long picCheckSystemId, long picCheckItemId) {
                        if (iOnClickTake != null) {
                            // Image deletion passes the camera adapter's list through with an
                            // empty name.
                            iOnClickTake.iOnDeleteImage(position, mList, "", false);
                        }
                    }
                });
            }
        } else if (viewType == Normal_Type) {
            ProcessHolder processHolder = (ProcessHolder) holder;
            processHolder.tv_name_title.setText(tmpLateBean.getTechnicTempletName());
            // The delete button shows only for entries flagged isDelete. The video button is
            // hidden on every bind, though its click handler is still set.
            processHolder.fl_del_service.setVisibility(tmpLateBean.isDelete() ? View.VISIBLE : View.GONE);
            X3LogUtils.e("del_process", "tmpLateBean.isDelete() = " + tmpLateBean.isDelete());
            processHolder.fl_del_service.setOnClickListener(v -> {
                if (onClickDeleteWorkServiceListener != null) {
                    onClickDeleteWorkServiceListener.OnClickDeleteWorkServiceListener(tmpLateBean, position);
                }
            });
            processHolder.fl_youtube_service.setVisibility(View.GONE);
            processHolder.fl_youtube_service.setOnClickListener(v -> {
                if (onClickDeleteWorkServiceListener != null) {
                    onClickDeleteWorkServiceListener.OnClickWorkServiceYoutubeListener(tmpLateBean, position);
                }
            });
            // Calling equals on the constant first keeps a null status from throwing. Every other
            // status, including GEN_SUC, GEN_FAIL and GEN_DEFAULT, takes the else branch.
            if (AiProcessStatus.GEN_ING.equals(tmpLateBean.aiGenProcessStatus)) {
                // While a generation runs, only the shimmer placeholder shows. The empty state,
                // the add-one button and the step list are all hidden.
                processHolder.ll_root_shimmer.setVisibility(View.VISIBLE);
                processHolder.ll_empty_ai_add_process_root.setVisibility(View.GONE);
                processHolder.ll_only_one_add_process.setVisibility(View.GONE);
                processHolder.rlv_inner_process.setVisibility(View.GONE);

                processHolder.iv_empty_icon.setVisibility(View.GONE);
                processHolder.tv_empty_add_tips.setVisibility(View.GONE);
                processHolder.v_empty_divider.setVisibility(View.GONE);
                X3Utils.handleTipsColorFont(processHolder.tv_ai_gen_loading);
            } else {
                // An entry whose first step sn starts with the default-name prefix counts as a
                // generated placeholder. It shows both the add area and the step list, without the
                // empty icon, tips or divider.
                boolean isDefaultGenProcess = false;
                if (!X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList())) {
                    WorkProcessBean.WorkProcedureTemplateInfoListBean tmpProcess = tmpLateBean.getWorkProcedureTemplateInfoList().get(0);
                    if (tmpProcess != null && !X3StringUtils.isEmpty(tmpProcess.getSn()) && tmpProcess.getSn().startsWith("work_step_default_name")) {
                        isDefaultGenProcess = true;
                    }
                }
                if (isDefaultGenProcess) {
                    processHolder.ll_empty_ai_add_process_root.setVisibility(View.VISIBLE);
                    processHolder.ll_only_one_add_process.setVisibility(View.GONE);
                    processHolder.rlv_inner_process.setVisibility(View.VISIBLE);
                    processHolder.iv_empty_icon.setVisibility(View.GONE);
                    processHolder.tv_empty_add_tips.setVisibility(View.GONE);
                    processHolder.v_empty_divider.setVisibility(View.GONE);
                } else {
                    // Otherwise the empty-state views show only when there are no steps, and the
                    // add-one button and step list show only when there are steps. For example,
                    // two steps hide the icon, tips and divider and show the list.
                    processHolder.ll_empty_ai_add_process_root.setVisibility(X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);
                    processHolder.iv_empty_icon.setVisibility(X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);
                    processHolder.tv_empty_add_tips.setVisibility(X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);
                    processHolder.v_empty_divider.setVisibility(X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);

                    processHolder.ll_only_one_add_process.setVisibility(!X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);
                    processHolder.rlv_inner_process.setVisibility(!X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) ? View.VISIBLE : View.GONE);
                }

                // The shimmer is hidden in both branches that are not generating.
                processHolder.ll_root_shimmer.setVisibility(View.GONE);
            }

            // Builds a gradient for the AI label over a width estimated as text size times
            // character count. With size 40 px and 2 characters it runs 0–80 px. The last two
            // stops share one colour, so the final 30% is solid, and CLAMP keeps that colour past
            // 80 px.
            int[] colors = {Color.parseColor("#00B3FF"), Color.parseColor("#3F50FF"), Color.parseColor("#B83FFF"), Color.parseColor("#B83FFF")};
            float[] cPos = new float[]{0f, 0.5f, 0.7f, 1f};
            LinearGradient mLinearGradient = new LinearGradient(0, 0, processHolder.tv_ai.getPaint().getTextSize() * processHolder.tv_ai.getText().length(), 0, colors,//文字渐变色控制
                    cPos, Shader.TileMode.CLAMP);
            processHolder.tv_ai.getPaint().setShader(mLinearGradient);
            processHolder.tv_ai.invalidate();

            // Adding a step by hand from the empty state is reported with the action empty_add.
            processHolder.ll_empty_add_self_process.setOnClickListener(view -> {
                if (iOnClickCustomProcess != null) {
                    iOnClickCustomProcess.iOnClickAddProcess(position, 0, tmpLateBean.getServiceBaseSn(), tmpLateBean.getTechnicTempletSn(), tmpLateBean.getTechnicTempletName(), "empty_add", null);
                }
            });
            // The AI button and its divider both take their visibility from the AI rate setting
            // for this entry key, with GONE as the default.
            processHolder.ll_ai_add.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Work_GenerateStep", View.GONE));
            processHolder.v_ai_add_v_divider.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Work_GenerateStep", View.GONE));
            // When the AI entry is off and the manual add button is visible, the manual button is
            // given full width and centred so it sits alone in the middle of the row.
            if (processHolder.ll_empty_add_self_process.getVisibility() == View.VISIBLE && !AiRateHelper.getInstance().isShow("AI_Entry_Work_GenerateStep")) {
                RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                centerLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                processHolder.ll_empty_add_self_process.setLayoutParams(centerLp);
                processHolder.ll_empty_add_self_process.setGravity(Gravity.CENTER);
            }
            // The rate gate is checked again at click time. The status is set to GEN_ING and the
            // row is rebound before the host is called, so the shimmer is already on screen when
            // the host receives ai_add.
            processHolder.ll_ai_add.setOnClickListener(v -> {
                if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Work_GenerateStep")) {
                    return;
                }
                if (iOnClickCustomProcess != null) {
                    tmpLateBean.setAiGenProcessStatus(AiProcessStatus.GEN_ING);
                    notifyItemChanged(position);
                    iOnClickCustomProcess.iOnClickAddProcess(position, 0, tmpLateBean.getServiceBaseSn(), tmpLateBean.getTechnicTempletSn(), tmpLateBean.getTechnicTempletName(), "ai_add", null);
                }
            });
            processHolder.ll_only_one_add_process.setOnClickListener(v -> {
                if (iOnClickCustomProcess != null) {
                    iOnClickCustomProcess.iOnClickAddProcess(position, 0, tmpLateBean.getServiceBaseSn(), tmpLateBean.getTechnicTempletSn(), tmpLateBean.getTechnicTempletName(), "add_go_on", null);
                }
            });
            // Cancelling resets the status to GEN_DEFAULT and rebinds so the normal state returns.
            // It then tells the host with ai_add_cancel.
            processHolder.rl_bottom_op_stop_ai.setOnClickListener(v -> {
                if (iOnClickCustomProcess != null) {
                    tmpLateBean.setAiGenProcessStatus(AiProcessStatus.GEN_DEFAULT);
                    notifyItemChanged(position);
                    iOnClickCustomProcess.iOnClickAddProcess(position, 0, tmpLateBean.getServiceBaseSn(), tmpLateBean.getTechnicTempletSn(), tmpLateBean.getTechnicTempletName(), "ai_add_cancel", null);
                }
            });
            // Each bind creates a new vertical layout manager, because a RecyclerView cannot share
            // one layout manager with another list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            processHolder.rlv_inner_process.setLayoutManager(linearLayoutManager);
            processHolder.tv_process_his_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iOnClickCustomProcess != null) {
                        // Reusing the history sends the entry's AI step history list together with
                        // the add_his action.
                        iOnClickCustomProcess.iOnClickAddProcess(position, 0, tmpLateBean.getServiceBaseSn(), tmpLateBean.getTechnicTempletSn(), tmpLateBean.getTechnicTempletName(), "add_his", tmpLateBean.getWorkReportAIStepVOList());
                    }
                }
            });
            // The history block appears only when the entry has no steps yet but does have AI
            // history.
            if (X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureTemplateInfoList()) && !X3StringUtils.isListEmpty(tmpLateBean.getWorkReportAIStepVOList())) {
                processHolder.ll_process_his.setVisibility(View.VISIBLE);
            } else {
                processHolder.ll_process_his.setVisibility(View.GONE);
            }

            if (!X3StringUtils.isListEmpty(tmpLateBean.getWorkReportAIStepVOList())) {
                // The padding is done on a copy, so the entry's own history list keeps its length.
                List<ProcessAiBean> workReportAIStepVOList = new ArrayList<>(tmpLateBean.getWorkReportAIStepVOList());
                // For example, 2 history steps gain 3 blank beans to make 5 rows. Lists of 5 or
                // more are shown as they are.
                if (workReportAIStepVOList.size() < 5) {
                    // 不足5条时用空条目补齐
                    int padCount = 5 - workReportAIStepVOList.size();
                    for (int i = 0; i < padCount; i++) {
                        ProcessAiBean hb = new ProcessAiBean();
                        workReportAIStepVOList.add(hb);
                    }
                }
                ProcessHisAdapter hisAdapter = new ProcessHisAdapter(context, workReportAIStepVOList);
                processHolder.slv_history.setAdapter(hisAdapter);
            }

            // The nested adapter receives the entry's step list itself plus its title. Its
            // callbacks below forward to the host with this row's position.
            WorkInnerProcessAdapter innerProcessAdapter = new WorkInnerProcessAdapter(context, tmpLateBean.getWorkProcedureTemplateInfoList(), tmpLateBean.getTechnicTempletName());
            processHolder.rlv_inner_process.setAdapter(innerProcessAdapter);
            innerProcessAdapter.setiOnClickTake(new WorkInnerProcessAdapter.IOnClickTake() {

                @Override
                public void iOnClickTakePicture(int index, String title, int position1, String imageTitle, String serviceSn, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String technicsTempletSn, String sn) {
                    if (iOnClickTake != null) {
                        // This row's position replaces the nested index. The image title is sent
                        // empty and isWork is false.
                        iOnClickTake.iOnClickTakePicture(position, title, position1, "", mList.get(position).getServiceBaseSn(), imageNum, imgList, false, technicsTempletSn, sn);
                    }
                }


                @Override
                public void iOnClickRemovePicture(long resourceId, int index, String title, int position1, String imageTitle, int imageNum, int mPosition, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
                    if (iOnClickTake != null) {
                        // The nested index is replaced by this row's position. The photo index
                        // mPosition and the sn values pass through unchanged.
                        iOnClickTake.iOnClickRemovePicture(resourceId, position, title, position1, "", imageNum, mPosition, false, serviceSn, technicsTempletSn, sn);
                    }
                }

                @Override
                public void iOnAgainUploadImage(String path, int titleIndex, String title, int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork, String serviceSn, String technicsTempletSn, String sn) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnAgainUploadImage(path, position, title, imageIndex, imageTitle, imageNum, imgList, false, serviceSn, technicsTempletSn, sn);
                    }
                }

                // Image deletion and both location requests from step rows are not forwarded to
                // the host.
                @Override
                public void iOnDeleteImage(int position, List<AloneImageAndRecordBean> mList, String name, boolean isWork) {
                }

                @Override
                public void iOnGetLocation() {

                }

                @Override
                public void iOnGetLocation(boolean isOnlyLoc) {

                }

                @Override
                public void iOnOpClickListener(int index, String title, int position1, String imageTitle, String serviceSn, String sn, View anchorView, int type) {
                    if (iOnClickTake != null) {
                        // Step operations send this row's title, the nested index, the anchor view
                        // and the entry's whole step list.
                        iOnClickTake.iOnOpClickListener(position, tmpLateBean.getTechnicTempletName(), index, imageTitle, serviceSn, sn, anchorView, tmpLateBean.getWorkProcedureTemplateInfoList(), type);
                    }
                }

                @Override
                public void iOnClickShowBigImg(List<AloneImageAndRecordBean> imgList, int clickPosition, int position1, String innerTitle, String serviceBaseSn, String imgForShow, String sn) {
                    if (iOnClickTake != null) {
                        // This row's position goes in as the outer index.
                        iOnClickTake.iOnClickShowBigImg(imgList, clickPosition, position, position1, innerTitle, serviceBaseSn, imgForShow, sn);
                    }
                }
            });
        } else if (viewType == Maintenance_Plan_Type) {
            MaintenanceHolder maintenanceHolder = (MaintenanceHolder) holder;
            // A row with no short plans is hidden rather than removed from the list.
            if (X3StringUtils.isListEmpty(tmpLateBean.getWorkProcedureShortList())) {
                maintenanceHolder.ll_maintenance_root.setVisibility(View.GONE);
            } else {
                maintenanceHolder.ll_maintenance_root.setVisibility(View.VISIBLE);
                List<WorkProcessBean.WorkProcedureShortList> mWorkProcedureShortList = tmpLateBean.getWorkProcedureShortList();
                if (!X3StringUtils.isListEmpty(mWorkProcedureShortList)) {
                    for (int sIndex = 0; sIndex < mWorkProcedureShortList.size(); sIndex++) {
                        WorkProcessBean.WorkProcedureShortList shortBean = mWorkProcedureShortList.get(sIndex);
                        // A saved edit for each plan is looked up in SpHelper under the plan key,
                        // workBaseId, an underscore and the service sn. For example, id 42 and sn
                        // S1 give WORK_MAINTAIN_PLAN_KEY42_S1.
                        String tmp = (String) SpHelper.getData("WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + shortBean.getServiceBaseSn(), "");
                        X3LogUtils.e("service_tag", "WORK_MAINTAIN_PLAN_KEY" + workBaseId + "_" + shortBean.getServiceBaseSn() + " = " + tmp);
                        if (!X3StringUtils.isEmpty(tmp)) {
                            try {
                                // A parse failure is printed and the original bean is kept.
                                shortBean = JSON.parseObject(tmp,WorkProcessBean.WorkProcedureShortList.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (shortBean != null) {
                                // The stored plan replaces the element in place inside the model's
                                // own list, so later binds and getmList see it as well. The loop
                                // index stays valid because the list size does not change.
                                mWorkProcedureShortList.remove(sIndex);
                                mWorkProcedureShortList.add(sIndex, shortBean);
                            }
                        }
                    }
                }
                // The adapter is built from the possibly updated list and the work base id.
                WorkMaintenanceAdapter adapter = new WorkMaintenanceAdapter(context, getWorkBaseId(), mWorkProcedureShortList);
                maintenanceHolder.slv_maintenance.setAdapter(adapter);
            }
        } else if (viewType == Comment_Type) {
            Log.e("Comment_Type_tag", "Comment_Type++++");
            CommentHolder commentHolder = (CommentHolder) holder;
            
            // 防止误输出操作：在设置文字前清除所有焦点相关的标记
            commentHolder.et_evaluation.setTag(TAG_HAS_USER_FOCUS, null);
            // With the old listener detached, focus changes during this rebind are ignored until
            // the new listener is attached below.
            commentHolder.et_evaluation.setOnFocusChangeListener(null);
            
            // 设置文字内容
            commentHolder.et_evaluation.setText(X3StringUtils.isEmpty(tmpLateBean.getEvaluationBean().evaluation) ? "" : tmpLateBean.getEvaluationBean().evaluation);
            commentHolder.et_evaluation.setEnabled(true);
            commentHolder.et_evaluation.setFocusableInTouchMode(true);
            // A tap forces focus, re-enables editing and opens the keyboard. Gaining focus also
            // runs the focus-gain branch below.
            commentHolder.et_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Comment_Type_tag", "onClick ++++3");
                    commentHolder.et_evaluation.requestFocus();
                    commentHolder.et_evaluation.setEnabled(true);
                    commentHolder.et_evaluation.setFocusableInTouchMode(true);
                    X3StringUtils.showSoftInput(commentHolder.et_evaluation);
                }
            });
            commentHolder.et_evaluation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText editText = (EditText) v;
                    if (hasFocus) {
                        // 获得焦点时，保存原始内容
                        Log.e("Comment_Type_tag", "onFocusChange hasFocus, save original content");
                        evaluationOriginalContent = editText.getText().toString();
                        // 用户主动获得焦点，标记为用户已获得焦点
                        editText.setTag(TAG_HAS_USER_FOCUS, true);
                        
                        // 点击EditText的时候，自动弹键盘
                        X3StringUtils.showSoftInput(commentHolder.et_evaluation);
                    } else {
                        // 失去焦点时，检查是否需要提交
                        Boolean hasUserFocus = (Boolean) editText.getTag(TAG_HAS_USER_FOCUS);
                        
                        // 如果不是用户主动获得焦点的，跳过处理
                        if (!Boolean.TRUE.equals(hasUserFocus)) {
                            Log.e("Comment_Type_tag", "onFocusChange lost focus, but no user focus before, skip");
                            return;
                        }
                        
                        // 没有保存原始内容时，清除用户焦点标记并跳过
                        if (evaluationOriginalContent == null) {
                            Log.e("Comment_Type_tag", "onFocusChange lost focus, but no original content, skip");
                            editText.setTag(TAG_HAS_USER_FOCUS, null);
                            return;
                        }
                        
                        // 清除用户焦点标记
                        editText.setTag(TAG_HAS_USER_FOCUS, null);
                        
                        // 用户主动编辑过，正常处理
                        String currentContent = editText.getText().toString();
                        String originalContent = evaluationOriginalContent;
                        evaluationOriginalContent = null; // 清除保存的内容
                        
                        // 失去焦点时，判断EditText中的文字和原始文字是否相同
                        // 规范化内容进行比较（处理null和空字符串）
                        String normalizedCurrent = X3StringUtils.getNoNUllStr(currentContent);
                        String normalizedOriginal = X3StringUtils.getNoNUllStr(originalContent);
                        
                        // For example, original "Good" and current "Good work" post a
                        // WorkEvaluationInfoBean holding "Good work", while identical text posts
                        // nothing.
                        if (!normalizedCurrent.equals(normalizedOriginal)) {
                            // 文字发生了变化，提交
                            Log.e("Comment_Type_tag", "onFocusChange lost focus, content changed, submit evaluation");
                            WorkEvaluationInfoBean eb = new WorkEvaluationInfoBean();
                            eb.evaluation = currentContent;
                            // The host receives the new text through EventBus. The entry's own
                            // evaluation bean is not changed here.
                            EventBus.getDefault().post(eb);
                        } else {
                            // 文字没有变化，不提交
                            Log.e("Comment_Type_tag", "onFocusChange lost focus, content not changed, skip submit");
                        }
                    }
                }
            });
            
            X3TagAdapter adapter;
            // Tags come from the WorkProcessPlanHelper singleton list, and each one reads "#" plus
            // the service name.
            commentHolder.tfl_remark.setAdapter(adapter = new X3TagAdapter<WorkServiceItemInfoBean>(WorkProcessPlanHelper.getInstance().getmList()) {
                @Override
                public View getView(X3FlowLayout parent, int position, WorkServiceItemInfoBean bean) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.x3_work_process_evaluation_item, commentHolder.tfl_remark, false);
                    tv.setText("#" + bean.serviceName);
                    return tv;
                }
            });

            commentHolder.tfl_remark.setOnTagClickListener(new X3TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, X3FlowLayout parent) {
                    String str = commentHolder.et_evaluation.getText().toString();
                    // Appends the service name and a full-width colon on a new line unless that
                    // label is already in the text. For example, empty text and tag "Oil" give
                    // "Oil：", then tag "Brake" gives "Oil：\nBrake：". The list is read again at
                    // click time, so it must still match the tags shown.
                    if (!str.contains(WorkProcessPlanHelper.getInstance().getmList().get(position).serviceName + "：")) {
                        commentHolder.et_evaluation.setText(X3StringUtils.isEmpty(str) ?  WorkProcessPlanHelper.getInstance().getmList().get(position).serviceName + "：" : str +"\n"+ WorkProcessPlanHelper.getInstance().getmList().get(position).serviceName + "：");
                    }
                    return false;
                }
            });
        } else if (viewType == Error_Issues_Type) {
            ErrorsIssuesHolder issuesHolder = (ErrorsIssuesHolder) holder;
            // The fault block shows only when the entry has fault entries.
            if (!X3StringUtils.isListEmpty(tmpLateBean.getWorkErrorsBeanList())) {
                issuesHolder.ll_error_root.setVisibility(View.VISIBLE);
                Log.e("Comment_Type_tag", "Error_Issues_Type++++");
                issuesHolder.rlv_errors_issues.setLayoutManager(new LinearLayoutManager(context));
                ErrorsIssuesAdapter errorsIssuesAdapter = new ErrorsIssuesAdapter(context, tmpLateBean.getWorkErrorsBeanList());
                errorsIssuesAdapter.setWorkBaseId(getWorkBaseId());
                errorsIssuesAdapter.setOnClickDeleteSolutionListener(new ErrorsIssuesAdapter.OnClickDeleteWorkErrorsListener() {
                    @Override
                    public void onClickDeleteWorkErrorsListener(WorkErrorsBean mWorkErrorsBean) {
                        // Deleting a fault removes this whole row at its bound position and
                        // rebinds every row.
                        mList.remove(position);
                        notifyDataSetChanged();
                    }
                });
                issuesHolder.rlv_errors_issues.setAdapter(errorsIssuesAdapter);
            } else {
                issuesHolder.ll_error_root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens a new POI dialog on each call, starting from the current location bean, and keeps it
     * in poiDialog.
     */
    private void changeLoc(int pos) {

        poiDialog = new X3BottomSelectedPOIDialog(context, locationBean);
        poiDialog.show();
        poiDialog.setListener(bean -> {
            // When both names are present and the detail name is shorter, the feature name is
            // appended. For example, detail "Main St" and feature "City Park" give "Main StCity
            // Park". In every other case the detail name is used as it is.
            if (!X3StringUtils.isEmpty(bean.detailName) && !X3StringUtils.isEmpty(bean.featureName)) {
                if ((bean.detailName.length() < bean.featureName.length())
                        && (X3StringUtils.isEmpty(bean.detailName) || !bean.detailName.equals(bean.featureName))) {
                    bean.detailName += bean.featureName;
                    notifyLoc(bean.detailName, pos);
                } else {
                    notifyLoc(bean.detailName, pos);
                }
            } else {
                notifyLoc(bean.detailName, pos);
            }
        });
    }

    /**
     * Writes the chosen location into the row's first step entry and rebinds the row. It then
     * copies the row's step list into the stored DAO record.
     */
    private void notifyLoc(String loc, int pos) {
        WorkProcessBean.WorkProcedureTemplateListBean tmpBean = mList.get(pos);
        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> carList = tmpBean.getWorkProcedureTemplateInfoList();
        if (!X3StringUtils.isListEmpty(carList)) {
            WorkProcessBean.WorkProcedureTemplateInfoListBean carConfirmBean = carList.get(0);
            carConfirmBean.setDescribe(loc);
            carList.remove(0);
            carList.add(0, carConfirmBean);
        }
        tmpBean.setWorkProcedureTemplateInfoList(carList);
        mList.remove(pos);
        mList.add(pos, tmpBean);
        notifyItemChanged(pos);

        // The record key is the work base id followed by car_service_sn, so id 42 gives
        // "42car_service_sn".
        WorkProcessInfoBean processInfo = DaoSessionUtils.getInstance().searchExpandWorkProcessBean(getWorkBaseId() + "car_service_sn");
        processInfo.setWorkProcedureTemplateInfoList(tmpBean.getWorkProcedureTemplateInfoList());
        DaoSessionUtils.getInstance().updateExpandWorkProcess(processInfo);
    }

    /**
     * Collapses the item to zero height while isShowRequired is on and restores wrap-content
     * otherwise. The LayoutParams are set again so the change takes effect.
     */
    private void changeShowRequired(RecyclerView.ViewHolder newholder) {
        ViewGroup.LayoutParams itemLayout = newholder.itemView.getLayoutParams();
        if (isShowRequired) {
            itemLayout.height = 0;
        } else {
            itemLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        newholder.itemView.setLayoutParams(itemLayout);
    }

    /**
     * An empty list or a null entry falls back to the base adapter type, which is 0, the same as
     * Normal_Type. For example, code 102 gives Comment_Type and code 7 gives Normal_Type.
     */
    @Override
    public int getItemViewType(int position) {
        if (X3StringUtils.isListEmpty(this.mList)) {
            return super.getItemViewType(position);
        }
        WorkProcessBean.WorkProcedureTemplateListBean tb = this.mList.get(position);
        if (tb != null) {
            if (100 == tb.getViewType()) {
                return Car_Confirm_Type;
            } else if (101 == tb.getViewType()) {
                return Maintenance_Plan_Type;
            } else if (102 == tb.getViewType()) {
                return Comment_Type;
            } else if (103 == tb.getViewType()) {
                return Error_Issues_Type;
            }
            return Normal_Type;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so delPositionProcess and outside edits change the count at once.
        return mList.size();
    }

    /**
     * Without this, a recycled evaluation field would keep a listener that reads the shared
     * original content and could post this row's old text on a later blur.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        
        // 清理CommentHolder的焦点监听器，防止误触发
        if (holder instanceof CommentHolder) {
            CommentHolder commentHolder = (CommentHolder) holder;
            if (commentHolder.et_evaluation != null) {
                commentHolder.et_evaluation.setOnFocusChangeListener(null);
                commentHolder.et_evaluation.setTag(TAG_HAS_USER_FOCUS, null);
            }
        }
    }

    /**
     * Holds the views of a service row. They are looked up once here and set again on each bind.
     */
    class ProcessHolder extends RecyclerView.ViewHolder {
        private RecyclerView rlv_inner_process;
        private TextView tv_name_title;
        private TextView tv_ai;
        private LinearLayout ll_only_one_add_process;
        private LinearLayout ll_empty_ai_add_process_root;
        private LinearLayout ll_empty_add_self_process;
        private LinearLayout ll_ai_add;
        private SimpleListView slv_history;
        private TextView tv_process_his_use;
        private LinearLayout ll_process_his;
        FrameLayout fl_del_service;
        FrameLayout fl_youtube_service;
        View v_ai_add_v_divider;
        ImageView iv_empty_icon;
        TextView tv_empty_add_tips;
        View v_empty_divider;
        LinearLayout ll_root_shimmer;
        TextView tv_ai_gen_loading;
        RelativeLayout rl_bottom_op_stop_ai;

        public ProcessHolder(@NonNull View itemView) {
            super(itemView);
            tv_name_title = itemView.findViewById(R.id.tv_name_title);
            rlv_inner_process = itemView.findViewById(R.id.rlv_inner_process);
            ll_only_one_add_process = itemView.findViewById(R.id.ll_only_one_add_process);
            ll_empty_ai_add_process_root = itemView.findViewById(R.id.ll_empty_ai_add_process_root);
            // The field name differs from the layout id it is bound to.
            ll_empty_add_self_process = itemView.findViewById(R.id.ll_empty_add_process);
            ll_ai_add = itemView.findViewById(R.id.ll_ai_add);
            tv_ai = itemView.findViewById(R.id.tv_ai);
            slv_history = itemView.findViewById(R.id.slv_history);
            tv_process_his_use = itemView.findViewById(R.id.tv_process_his_use);
            ll_process_his = itemView.findViewById(R.id.ll_process_his);
            fl_del_service = itemView.findViewById(R.id.fl_del_service);
            v_ai_add_v_divider = itemView.findViewById(R.id.v_ai_add_v_divider);
            iv_empty_icon = itemView.findViewById(R.id.iv_empty_icon);
            tv_empty_add_tips = itemView.findViewById(R.id.tv_empty_add_tips);
            v_empty_divider = itemView.findViewById(R.id.v_empty_divider);
            ll_root_shimmer = itemView.findViewById(R.id.ll_root_shimmer);
            tv_ai_gen_loading = itemView.findViewById(R.id.tv_ai_gen_loading);
            rl_bottom_op_stop_ai = itemView.findViewById(R.id.rl_bottom_op_stop_ai);
            fl_youtube_service = itemView.findViewById(R.id.fl_youtube_service);
        }
    }

    /**
     * Holds the views of a maintenance row: a container shown or hidden as a whole and a list for
     * the plans.
     */
    class MaintenanceHolder extends RecyclerView.ViewHolder {
        private SimpleListView slv_maintenance;
        private LinearLayout ll_maintenance_root;

        public MaintenanceHolder(@NonNull View itemView) {
            super(itemView);
            slv_maintenance = itemView.findViewById(R.id.slv_maintenance);
            ll_maintenance_root = itemView.findViewById(R.id.ll_maintenance_root);
        }
    }

    /**
     * Holds the views of an evaluation row: the text field and the tag flow whose tags append
     * service labels.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        private EditText et_evaluation;
        private X3TagFlowLayout tfl_remark;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            et_evaluation = itemView.findViewById(R.id.et_evaluation);
            tfl_remark = itemView.findViewById(R.id.tfl_remark);
        }
    }

    class ErrorsIssuesHolder extends RecyclerView.ViewHolder {
        private RecyclerView rlv_errors_issues;
        LinearLayout ll_error_root;

        public ErrorsIssuesHolder(@NonNull View itemView) {
            super(itemView);
            rlv_errors_issues = itemView.findViewById(R.id.rlv_errors_issues);
            ll_error_root = itemView.findViewById(R.id.ll_error_root);
        }
    }

    /**
     * Holds the views of a vehicle-condition row: location text, the change-location button and
     * the photo grid.
     */
    class CarConfirmHolder extends RecyclerView.ViewHolder {
        private RecyclerView rlv_photo;
        private TextView tv_name_title;
        private X3MarqueeText tv_location;
        private RoundTextView rtv_change_loc;
        private TextView tv_refresh;

        public CarConfirmHolder(@NonNull View itemView) {
            super(itemView);
            rlv_photo = itemView.findViewById(R.id.rlv_photo);
            tv_name_title = itemView.findViewById(R.id.tv_name_title);
            tv_location = itemView.findViewById(R.id.tv_location);
            rtv_change_loc = itemView.findViewById(R.id.rtv_change_loc);
            tv_refresh = itemView.findViewById(R.id.tv_refresh);
        }
    }

    public interface IOnClickPlan {

        void iOnClickSelectPlan(List<ProcessNewBean.ServiceBaseShortBean> serviceList);

        void iOnClickComment(String content);

        void iOnClickItemComment(String comment, int infoIndex, String serviceBaseSn, String technicTempletSn, boolean isDelete);

        void iOnClickVoice(File file);

        void onScrollBottom();

        void iOnShowButton(boolean isShow);

        void iOnChangeLoc(String location);
    }

    /**
     * Both callbacks come from service rows and pass the bound entry and its position.
     */
    public interface OnClickDeleteWorkServiceListener {
        void OnClickDeleteWorkServiceListener(WorkProcessBean.WorkProcedureTemplateListBean mWorkProServiceBean, int position);
        void OnClickWorkServiceYoutubeListener(WorkProcessBean.WorkProcedureTemplateListBean mWorkProServiceBean, int position);
    }

    public interface IOnClickCustomProcess {
        /**
         * The action is empty_add, ai_add, add_go_on, ai_add_cancel or add_his as sent from
         * service rows. clickItemPosition is 0 in every call here, and aiStepList is null except
         * for add_his.
         */
        void iOnClickAddProcess(int position, int clickItemPosition, String serviceBaseSn, String technicTempletSn, String technicTempletName, String action, List<ProcessAiBean> aiStepList);
    }

    /**
     * traceBeanPosition and position are the outer row index set by this adapter, and isWork is
     * false in every call made from here.
     */
    public interface IOnClickTake {
        void iOnClickTakePicture(int traceBeanPosition, String technicTempletName, int position1, String imageTitle, String serviceBaseSn, int imageNum, List<AloneImageAndRecordBean> imageBeanList, boolean isWork, String technicTempletSn, String sn);

        void iOnClickRemovePicture(long resourceId, int traceBeanPosition, String technicTempletName, int position1, String imageTitle, int imageNum, int mPosition, boolean isWork, String serviceBaseSn, String technicTempletSn, String sn);

        void iOnAgainUploadImage(String path, int traceBeanPosition, String technicTempletName, int position1, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imageBeanList, boolean isWork, String serviceBaseSn, String technicTempletSn, String sn);

        void iOnDeleteImage(int position, List<AloneImageAndRecordBean> mList, String name, boolean isWork);

        void iOnGetLocation();

        void iOnGetLocation(boolean isOnlyLoc);

        void iOnOpClickListener(int position, String technicTempletName, int position1, String imageTitle, String serviceBaseSn, String technicTempletSn, View anchorView, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList, int type);

        /**
         * position is the outer row, and finalPosition receives the nested adapter's own position
         * argument.
         */
        void iOnClickShowBigImg(List<AloneImageAndRecordBean> imgList, int clickPosition, int position, int finalPosition, String innerTitle, String serviceBaseSn, String technicsTempletSn, String sn);
    }

    /**
     * These strings are stored in an entry's aiGenProcessStatus. Only GEN_ING changes how a row
     * renders here, and a cancel sets GEN_DEFAULT.
     */
    public interface AiProcessStatus {
        // AI 生成步骤中
        String GEN_ING = "GEN_ING";
        // AI 生成步骤成功
        String GEN_SUC= "GEN_SUC";
        // AI 生成步骤失败
        String GEN_FAIL= "GEN_FAIL";

        // 用户取消 AI 生成步骤后的状态
        String GEN_DEFAULT= "GEN_DEFAULT";
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * Must be set before maintenance, fault and vehicle rows are bound, or their keys use 0.
     */
    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }
}
