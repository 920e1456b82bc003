/*
 * Binds a list of work problems to rows, each showing the problem name, a horizontal strip of its
 * photos, an AI solution area driven by aiStatus, and a repaired or unrepaired look driven by
 * repairStatus. Row actions are delete photo, delete problem, mark repaired, edit and retry
 * generation. They run network calls through NetWorkHttp and RxSchedulersHelper, then report
 * results to the rest of the app as EventBus posts or listener calls instead of return values.
 * Per-problem state is keyed by the problem id as a string. objectAnimatorMap holds at most one
 * rotating loading animator per id and is cleared whenever a row leaves the loading state. A
 * single shared Handler steps the loading tip text, and WorkRepairHelper allows that sequence to
 * start only once per problem id.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.work.DelErrorResourceEventBean;
import com.belvivia.mechanic_base.bean.work.EditeWorkErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RepairErrorsRequestBean;
import com.belvivia.mechanic_base.bean.work.RepairRequestWorkEventBean;
import com.belvivia.mechanic_base.bean.work.RepairUpdateErrorsEventBean;
import com.belvivia.mechanic_base.bean.work.RetryGenSolutionEventBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.WorkRepairHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.work.X3WorkMarkRepairDialog;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each bind creates new child adapters and re-sets every click listener, so the closures always
 * capture the bean and holder of the current bind.
 */
public class ErrorsIssuesAdapter extends RecyclerView.Adapter<ErrorsIssuesAdapter.IssuesHolder> {
    private Context mContext;
    /**
     * The caller's list is held by reference, so removing a problem after a successful delete also
     * removes it from the list the caller passed in.
     */
    private List<WorkErrorsBean> mList = new ArrayList<>();
    /**
     * Keys are the problem id plus "", so id 42 becomes "42". An entry is cancelled before it is
     * removed, because the rotation repeats infinitely and would otherwise keep running on a
     * recycled view.
     */
    private Map<String, ObjectAnimator> objectAnimatorMap;
    private Map<String, Handler> txtAnimationHandlerMap = new HashMap<>();
    private Map<String, Runnable> runnableMap = new HashMap<>();

    public ErrorsIssuesAdapter(Context mContext, List<WorkErrorsBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        objectAnimatorMap = new HashMap<>();
    }

    /**
     * Replaces the whole list and redraws every row. A null list gives zero rows through
     * getItemCount.
     */
    public void changeCarBody(List<WorkErrorsBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IssuesHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout params from the XML apply.
        return new IssuesHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_errors_issues_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IssuesHolder holder, int position) {
        WorkErrorsBean mWorkErrorsBean = mList.get(position);
        // Rows are numbered from one: position 0 shows the question label followed by "1: ".
        holder.tv_question_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_question_label) + (position + 1) + ": ");
        holder.tv_issues_question.setText(X3StringUtils.getNoNUllStr(mWorkErrorsBean.problemName));

        // The photo strip is built only for a non-empty resource list. Otherwise the else branch
        // hides it so a recycled row does not keep an earlier problem's photos.
        if (!X3StringUtils.isListEmpty(mWorkErrorsBean.resourceInfoList)) {
            holder.rlv_error_issues_pic.setVisibility(View.VISIBLE);
            holder.rlv_error_issues_pic.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            X3ErrorIssuesCameraAdapter picAdapter = new X3ErrorIssuesCameraAdapter(mContext, false, 0, X3CameraConstant.WORK_RECORD_ERRORS_ISSUES_COUNT);
            // The problem's repairStatus is handed to setHideDel, so the photo adapter is
            // configured from the repaired state of this bind.
            picAdapter.setHideDel(mWorkErrorsBean.repairStatus);
            holder.rlv_error_issues_pic.setAdapter(picAdapter);
            List<AloneImageAndRecordBean> imgList = new ArrayList<>();
            for (CommonResourceInfoParcelableBean resourceInfo : mWorkErrorsBean.resourceInfoList) {
                // Resource ids arrive as strings. A value that fails to parse, such as "abc", is
                // logged and becomes 0, and the photo is still added with that id.
                long tmpResId = 0;
                try {
                    tmpResId = Long.parseLong(resourceInfo.getResourceId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The resource URL fills both of the first two constructor arguments.
                imgList.add(new AloneImageAndRecordBean(resourceInfo.getUrl(), resourceInfo.getUrl(), tmpResId, 1));
            }
            picAdapter.changeData(imgList);
            picAdapter.setiOnItemCameraClick(new X3ErrorIssuesCameraAdapter.IOnItemCameraClick() {
                @Override
                public void iOnItemPreview(int index) {

                }

                @Override
                public void iOnDeleteClick(long workId, int position, int resId, String des) {
                    // The local list is changed only inside the success callback, so a failed
                    // server delete leaves the photo visible. The workId from the photo adapter is
                    // sent as the resource id.
                    deleteWorkProblemResource(mWorkErrorsBean.id, workId, new OnDeleteErrorResourceListener() {
                        @Override
                        public void onDeleteErrorResourceListener() {
                            // The index removed is the one the photo adapter reported, and it must
                            // still match resourceInfoList. The strip is then rebuilt from the
                            // remaining items, or hidden when none are left.
                            mWorkErrorsBean.resourceInfoList.remove(position);
                            if (mWorkErrorsBean.resourceInfoList.size() == 0) {
                                holder.rlv_error_issues_pic.setVisibility(View.GONE);
                            } else {
                                List<AloneImageAndRecordBean> imgList = new ArrayList<>();
                                for (CommonResourceInfoParcelableBean resourceInfo : mWorkErrorsBean.resourceInfoList) {
                                    long tmpResId = 0;
                                    try {
                                        tmpResId = Long.parseLong(resourceInfo.getResourceId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    imgList.add(new AloneImageAndRecordBean(resourceInfo.getUrl(), resourceInfo.getUrl(), tmpResId, 1));
                                }
                                picAdapter.changeData(imgList);
                            }
                            // The event is posted after the row is updated and carries the problem
                            // id and the deleted resource id.
                            DelErrorResourceEventBean delErrorResourceEventBean = new DelErrorResourceEventBean();
                            delErrorResourceEventBean.errorId = mWorkErrorsBean.id;
                            delErrorResourceEventBean.resId = workId;
                            EventBus.getDefault().post(delErrorResourceEventBean);
                        }
                    });
                }

                @Override
                public void iOnDeleteImage(int titlePos, List<AloneImageAndRecordBean> mList) {

                }

                @Override
                public void iOnAgainUploadImage(String des, int pos, int picPos) {

                }


                @Override
                public void iOnItemCameraClick(int pos) {
                }


            });
        } else {
            holder.rlv_error_issues_pic.setVisibility(View.GONE);
        }

//        加载solution
        if (!mWorkErrorsBean.repairStatus) {
            if ("success".equals(mWorkErrorsBean.aiStatus)) {//solution 加载成功
                // A success with an empty repairServer list hides the solution and loading views
                // and leaves nothing to show.
                if (!X3StringUtils.isListEmpty(mWorkErrorsBean.repairServer)) {
                    holder.rlv_solution.setVisibility(View.VISIBLE);
                    holder.rl_ai_solution_fail.setVisibility(View.GONE);
                    holder.ll_ai_solution_loading.setVisibility(View.GONE);
                    holder.tv_solution_label.setVisibility(View.VISIBLE);
                    holder.v_solution_divider.setVisibility(View.VISIBLE);
                    holder.ll_solution_root.setVisibility(View.VISIBLE);
                    holder.rlv_solution.setLayoutManager(new LinearLayoutManager(mContext));
                    X3SolutionAdapter solutionAdapter = new X3SolutionAdapter(mContext, mWorkErrorsBean.repairServer);
                    // This callback only hides this row's solution views and changes no data, so
                    // the next bind of the same bean shows the solution again.
                    solutionAdapter.setOnClickDeleteSolutionListener(new X3SolutionAdapter.OnClickDeleteSolutionListener() {
                        @Override
                        public void OnClickDeleteSolutionListener() {
                            holder.tv_solution_label.setVisibility(View.GONE);
                            holder.rlv_solution.setVisibility(View.GONE);
                            holder.ll_solution_root.setVisibility(View.GONE);
                            holder.v_solution_divider.setVisibility(View.GONE);
                        }
                    });
                    holder.rlv_solution.setAdapter(solutionAdapter);
                    // The result has arrived, so any spinner still stored for this id is stopped
                    // and forgotten.
                    if (objectAnimatorMap.containsKey(mWorkErrorsBean.id + "")) {
                        ObjectAnimator aiAnimation = objectAnimatorMap.get(mWorkErrorsBean.id + "");
                        aiAnimation.cancel();
                        objectAnimatorMap.remove(mWorkErrorsBean.id + "");
                    }
                } else {
                    holder.rlv_solution.setVisibility(View.GONE);
                    holder.ll_solution_root.setVisibility(View.GONE);
                    holder.tv_solution_label.setVisibility(View.GONE);
                    holder.v_solution_divider.setVisibility(View.GONE);
                    holder.ll_ai_solution_loading.setVisibility(View.GONE);
                    if (objectAnimatorMap.containsKey(mWorkErrorsBean.id + "")) {
                        objectAnimatorMap.remove(mWorkErrorsBean.id + "").cancel();
                    }
                }

            } else if ("InProduction".equals(mWorkErrorsBean.aiStatus) || "notGenerate".equals(mWorkErrorsBean.aiStatus)) {
                // Both not-yet-ready statuses share the loading state. Calling it again on every
                // rebind replaces the previous animator for this id instead of adding another.
                showAiGenLoading(holder, mWorkErrorsBean);
            } else if ("error".equals(mWorkErrorsBean.aiStatus)) {// solution 加载失败
                // The spinner is stopped first. The server's aiStatusDescribe is shown when
                // present, and the generic failure text is shown otherwise.
                if (objectAnimatorMap.containsKey(mWorkErrorsBean.id + "")) {
                    ObjectAnimator aiAnimation = objectAnimatorMap.get(mWorkErrorsBean.id + "");
                    aiAnimation.cancel();
                    objectAnimatorMap.remove(mWorkErrorsBean.id + "");
                }
                if (!X3StringUtils.isEmpty(mWorkErrorsBean.aiStatusDescribe)) {
                    holder.tv_error_info.setText(X3StringUtils.getNoNUllStr(mWorkErrorsBean.aiStatusDescribe));
                } else {
                    holder.tv_error_info.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_solution_fail));
                }
                holder.rlv_solution.setVisibility(View.GONE);
                holder.rl_ai_solution_fail.setVisibility(View.VISIBLE);
                holder.ll_ai_solution_loading.setVisibility(View.GONE);
                // Retry switches the row to loading at once, before any result exists. It then
                // posts the bean so another component can request a new solution.
                holder.rtv_solution_retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAiGenLoading(holder, mWorkErrorsBean);
                        RetryGenSolutionEventBean retryGenSolutionEventBean = new RetryGenSolutionEventBean();
                        retryGenSolutionEventBean.mWorkErrorsBean = mWorkErrorsBean;
                        EventBus.getDefault().post(retryGenSolutionEventBean);
                    }
                });
            } else {
                holder.rlv_solution.setVisibility(View.GONE);
                holder.ll_solution_root.setVisibility(View.GONE);
                holder.tv_solution_label.setVisibility(View.GONE);
                holder.v_solution_divider.setVisibility(View.GONE);
            }
        } else {
            // Repaired problems never show solution, loading or failure views, and any spinner
            // left over from an earlier state is cancelled.
            holder.rlv_solution.setVisibility(View.GONE);
            holder.ll_solution_root.setVisibility(View.GONE);
            holder.tv_solution_label.setVisibility(View.GONE);
            holder.v_solution_divider.setVisibility(View.GONE);
            holder.ll_ai_solution_loading.setVisibility(View.GONE);
            holder.rl_ai_solution_fail.setVisibility(View.GONE);
            if (objectAnimatorMap.containsKey(mWorkErrorsBean.id + "")) {
                objectAnimatorMap.remove(mWorkErrorsBean.id + "").cancel();
            }
        }

        // The repaired look switches the background, shows the fix description and hides the edit,
        // delete and divider views. The else branch restores all of these for unrepaired rows,
        // because holders are recycled.
        if (mWorkErrorsBean.repairStatus) {//标记修复，状态更改一下
            holder.rlv_solution.setVisibility(View.GONE);
            holder.ll_solution_root.setVisibility(View.GONE);
            holder.tv_solution_label.setVisibility(View.GONE);
            holder.v_solution_divider.setVisibility(View.GONE);
            holder.rl_errors_issues_root.setBackground(mContext.getDrawable(R.drawable.x3_common_13be85_10_bg));
            holder.ll_fix_des.setVisibility(View.VISIBLE);
            holder.rl_fix_edite_del.setVisibility(View.GONE);
            holder.v_divider_des.setVisibility(View.GONE);
            // Service names are joined with a full-width comma and no trailing separator, so names
            // A, B, C give "A，B，C". A single name gets no separator.
            String fixedService = "";
            if (!X3StringUtils.isListEmpty(mWorkErrorsBean.repairServer)) {
                for (int i = 0; i < mWorkErrorsBean.repairServer.size(); i++) {
                    WorkErrorsBean.RepairServerBean repairServerBean = mWorkErrorsBean.repairServer.get(i);
                    if (i == mWorkErrorsBean.repairServer.size() - 1) {
                        fixedService = fixedService + repairServerBean.name;
                    } else {
                        fixedService = fixedService + repairServerBean.name + "，";
                    }
                }
                // The service line stays hidden when every name is empty and the joined text is
                // therefore empty.
                if (X3StringUtils.isEmpty(fixedService)) {
                    holder.tv_fix_service_des.setVisibility(View.GONE);
                } else {
                    holder.tv_fix_service_des.setVisibility(View.VISIBLE);
                    holder.tv_fix_service_des.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_fix_by_service), fixedService));
                }
            } else {
                holder.tv_fix_service_des.setVisibility(View.GONE);
            }
            // The time row is hidden when formatting fails or yields an empty string. Its text is
            // still set on the next line.
            if (X3StringUtils.isEmpty(nationDate(mWorkErrorsBean.repairTime))) {
                holder.tv_fix_time.setVisibility(View.GONE);
            } else {
                holder.tv_fix_time.setVisibility(View.VISIBLE);
            }
            holder.tv_fix_time.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_fix_time) + ": " + nationDate(mWorkErrorsBean.repairTime));
        } else {
            holder.rl_errors_issues_root.setBackground(mContext.getDrawable(R.drawable.x3_common_f5f5f7_10_bg));
            holder.rl_fix_edite_del.setVisibility(View.VISIBLE);
            holder.v_divider_des.setVisibility(View.VISIBLE);
            holder.ll_fix_des.setVisibility(View.GONE);
        }


        // Deleting a problem first asks for confirmation in a dialog attached to the current top
        // activity. Only the OK button triggers the server call.
        holder.fl_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X3CommonOpDialog opDialog = new X3CommonOpDialog(X3MyApp.getInstance().getTopActivity());
                opDialog.show();
                opDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips)
                        , X3StringUtils.getInstance().getResourcesString(R.string.x3_del_error_tip)
                        , X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info)
                        , X3StringUtils.getInstance().getResourcesString(R.string.x3_delete));
                opDialog.setOkColor("#f64444");
                opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                    @Override
                    public void onClickOk() {
                        // On success the bean is removed by identity and all rows are redrawn, so
                        // the numbering shifts. The outer listener is told only when this removal
                        // empties the list, and it receives the deleted bean.
                        deleteWorkProblem(mWorkErrorsBean.id, tmp -> {
                            mList.remove(mWorkErrorsBean);
                            notifyDataSetChanged();
                            if (listener != null && X3StringUtils.isListEmpty(mList)) {
                                listener.onClickDeleteWorkErrorsListener(mWorkErrorsBean);
                            }
                        });
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });

            }
        });

        // The click posts to the view's message queue, then fetches the repair services available
        // for this problem. The response decides whether a service-picking dialog is shown or the
        // problem is marked repaired directly.
        holder.ll_mark_repair.setOnClickListener(v -> holder.ll_mark_repair.post(() -> {
            //标记修复
            getWorkProblemServer(mWorkErrorsBean.id, list -> {
                if (!X3StringUtils.isListEmpty(list)) {
                    // The dialog gets the application context from X3MyApp together with the bean
                    // and the fetched service list. Its callback returns the services chosen in
                    // it.
                    X3WorkMarkRepairDialog markRepairDialog = new X3WorkMarkRepairDialog(X3MyApp.getInstance().getApp());
                    markRepairDialog.setBackPressEnable(true);
                    markRepairDialog.setWorkErrorsBean(mWorkErrorsBean);
                    markRepairDialog.setRepairServerList(list);
                    markRepairDialog.setOnClickMarkErrorsListener(new X3WorkMarkRepairDialog.OnClickMarkErrorsListener() {
                        @Override
                        public void onClickMarkErrorsListener(List<WorkErrorsBean.RepairServerBean> repairServerBeanList) {
                            //更新
                            if (!X3StringUtils.isListEmpty(repairServerBeanList)) {
                                // hasCreateWork becomes true if at least one chosen service has
                                // isSaveWorkBase set. Only then are the chosen services forwarded
                                // with the update and a RepairRequestWorkEventBean posted. Every
                                // other case forwards an empty list.
                                boolean hasCreateWork = false;
                                for (WorkErrorsBean.RepairServerBean repairServerBean : repairServerBeanList) {
                                    if (repairServerBean.isSaveWorkBase) {
                                        hasCreateWork = true;
                                        break;
                                    }
                                }
                                if (hasCreateWork) {
                                    updateRepairUIAndData(mWorkErrorsBean, position, repairServerBeanList);
                                    RepairRequestWorkEventBean requestWorkEventBean = new RepairRequestWorkEventBean();
                                    EventBus.getDefault().post(requestWorkEventBean);
                                } else {
                                    updateRepairUIAndData(mWorkErrorsBean, position, new ArrayList<>());
                                }

                            } else {
                                updateRepairUIAndData(mWorkErrorsBean, position, new ArrayList<>());
                            }

                        }
                    });
                    markRepairDialog.showPopupWindow();
                } else {
                    // When no services come back, the repair is sent with a null service list. The
                    // row is marked repaired only after that request succeeds.
                    repairWorkProblem(mWorkErrorsBean.id, null, bean -> {
                        updateRepairUIAndData(mWorkErrorsBean, position, new ArrayList<>());
                    });
                }
            });

        }));
        // Editing changes nothing locally. The bean is posted for another component to handle.
        holder.fl_edite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditeWorkErrorsEventBean editeWorkErrorsEventBean = new EditeWorkErrorsEventBean();
                editeWorkErrorsEventBean.mWorkErrorsBean = mWorkErrorsBean;
                EventBus.getDefault().post(editeWorkErrorsEventBean);

            }
        });
    }

    /**
     * Shared by every row. The tip runnable removes only its own pending callbacks when it
     * reaches its last tip.
     */
    private Handler tipsHandler = new Handler();

    /**
     * Shows the loading panel and replaces any existing animator for this id with a fresh infinite
     * rotation of the status circle. It then paints the tip text with a gradient and, on the first
     * call for this id only, starts the timed tip sequence.
     */
    private void showAiGenLoading(@NonNull IssuesHolder holder, WorkErrorsBean mWorkErrorsBean) {
        holder.rlv_solution.setVisibility(View.GONE);
        holder.rl_ai_solution_fail.setVisibility(View.GONE);
        holder.ll_ai_solution_loading.setVisibility(View.VISIBLE);
        if (objectAnimatorMap.containsKey(mWorkErrorsBean.id + "")) {
            ObjectAnimator oldAiAnimation = objectAnimatorMap.get(mWorkErrorsBean.id + "");
            oldAiAnimation.cancel();
            objectAnimatorMap.remove(mWorkErrorsBean.id + "");
        }
        ObjectAnimator aiAnimation = ObjectAnimator.ofFloat(holder.iv_solution_ai_status_circle
                , "rotation", 0f, 360f);
        // One full 0 to 360 degree turn every 500 ms, with a linear interpolator so the speed
        // stays constant.
        aiAnimation.setDuration(500);
        aiAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        aiAnimation.setInterpolator(new LinearInterpolator());
        aiAnimation.start();
        objectAnimatorMap.put(mWorkErrorsBean.id + "", aiAnimation);
        // The gradient width is computed from the text length at this moment, and later tip texts
        // keep the same shader.
        handleTipsColorFont(holder.tv_solution_gening_tips);
        // WorkRepairHelper records the id before the sequence starts, so rebinding or retrying the
        // same problem does not restart the tips.
        if (!WorkRepairHelper.getInstance().isHasPlayAnimation(mWorkErrorsBean.id)) {
            WorkRepairHelper.getInstance().setHasPlayAnimation(mWorkErrorsBean.id, true);
            // The view tag tracks the stage: "gen_ing", then "Repair_Record", then "car_db", then
            // the final text. Each step is 550 ms apart, so the final text appears about 1650 ms
            // after the first.
            holder.tv_solution_gening_tips.setTag("gen_ing");
            holder.tv_solution_gening_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_solution_gen));
            tipsHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tag = holder.tv_solution_gening_tips.getTag() + "";
                    if ("gen_ing".equals(tag)) {
                        holder.tv_solution_gening_tips.setTag("Repair_Record");
                        holder.tv_solution_gening_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_search_fix_record));
                    } else if ("Repair_Record".equals(tag)) {
                        holder.tv_solution_gening_tips.setTag("car_db");
                        holder.tv_solution_gening_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_search_car_db));
                    } else if ("car_db".equals(tag)) {
                        holder.tv_solution_gening_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_generate_now));
                        // At the last stage the runnable sets the final text and returns without
                        // reposting, which ends the sequence.
                        tipsHandler.removeCallbacks(this);
                        // last tip reached, stop cycling
                        return;
                    }
                    // Each earlier stage schedules the next one on the shared handler.
                    tipsHandler.postDelayed(this, 550);

                }
            }, 550);
        }
    }

    /**
     * Marks the bean repaired with the current date string and redraws only the row at the given
     * position. It then posts the problem id, repair time and chosen services so other components
     * can update their copies.
     */
    private void updateRepairUIAndData(WorkErrorsBean mWorkErrorsBean, int position, List<WorkErrorsBean.RepairServerBean> repairServerBeanList) {
        mWorkErrorsBean.repairStatus = true;
        mWorkErrorsBean.repairTime = X3DateUtils.getDateString();
        notifyItemChanged(position);
        RepairUpdateErrorsEventBean updateErrorsEventBean = new RepairUpdateErrorsEventBean();
        updateErrorsEventBean.workErrorId = mWorkErrorsBean.id;
        updateErrorsEventBean.repairTime = mWorkErrorsBean.repairTime;
        updateErrorsEventBean.repairServerBeanList = repairServerBeanList;
        EventBus.getDefault().post(updateErrorsEventBean);
    }

    public interface OnClickDeleteWorkErrorsListener {
        void onClickDeleteWorkErrorsListener(WorkErrorsBean mWorkErrorsBean);
    }

    public interface OnDeleteErrorResourceListener {
        void onDeleteErrorResourceListener();
    }

    /**
     * Deletes one photo of a problem on the server. The listener runs only from onDone, so no
     * callback happens on error or when there is no network.
     */
    public void deleteWorkProblemResource(long id, long resourceId, OnDeleteErrorResourceListener deleteErrorResourceListener) {
        NetWorkHttp.getApi().deleteWorkProblemResource(id, resourceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/deleteWorkProblem")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (deleteErrorResourceListener != null) {
                            deleteErrorResourceListener.onDeleteErrorResourceListener();
                        }
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });

    }

    /**
     * On success the listener is called with null rather than a bean. The caller in
     * onBindViewHolder ignores that argument and uses its own captured bean.
     */
    public void deleteWorkProblem(long id, OnClickDeleteWorkErrorsListener listener) {

        NetWorkHttp.getApi().deleteWorkProblem(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/deleteWorkProblem")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (listener != null) {
                            listener.onClickDeleteWorkErrorsListener(null);
                        }
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    public interface OnWorkProblemServerListener {
        void onWorkProblemServerListener(List<WorkErrorsBean.RepairServerBean> repairServerList);
    }

    /**
     * Passes the server's service list through unchanged. It may be null or empty, which the
     * mark-repaired flow checks with isListEmpty.
     */
    public void getWorkProblemServer(long id, OnWorkProblemServerListener workProblemServerListener) {

        NetWorkHttp.getApi().getWorkProblemServer(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<WorkErrorsBean.RepairServerBean>>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/getWorkProblemServer")) {
                    @Override
                    protected void onDone(List<WorkErrorsBean.RepairServerBean> list) {
                        if (workProblemServerListener != null) {
                            workProblemServerListener.onWorkProblemServerListener(list);
                        }
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    public interface OnClickMarkErrorsListener {
        void onClickMarkErrorsListener(WorkErrorsBean mWorkErrorsBean);
    }

    /**
     * Builds the request from the problem id and the service list, which may be null. On success
     * the listener receives null.
     */
    public void repairWorkProblem(long id, List<WorkErrorsBean.RepairServerBean> repairServerBeanList, OnClickMarkErrorsListener markErrorsListener) {

        RepairErrorsRequestBean requestBean = new RepairErrorsRequestBean();
        requestBean.id = id;
        requestBean.repairServerList = repairServerBeanList;
        NetWorkHttp.getApi().repairWorkProblem(requestBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/repairWorkProblem")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (markErrorsListener != null) {
                            markErrorsListener.onClickMarkErrorsListener(null);
                        }
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * The two setters share a name and are told apart by argument type. This one stores the
     * listener that the delete flow calls when the last problem is removed.
     */
    public void setOnClickDeleteSolutionListener(OnClickDeleteWorkErrorsListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the mark-repaired listener in markErrorsListener.
     */
    public void setOnClickDeleteSolutionListener(OnClickMarkErrorsListener listener) {
        this.markErrorsListener = listener;

    }

    public void setOnWorkProblemServerListener(OnWorkProblemServerListener listener) {
        this.workProblemServerListener = listener;
    }

    public void setOnDeleteErrorResourceListener(OnDeleteErrorResourceListener listener) {
        this.deleteErrorResourceListener = listener;
    }

    public void setOnClickRetryGenSolutionListener(OnClickRetryGenSolutionListener onClickRetryGenSolutionListener) {
        this.onClickRetryGenSolutionListener = onClickRetryGenSolutionListener;
    }

    /**
     * A public field that the delete-problem flow reads directly. It may be set either through the
     * setter or by assignment.
     */
    public OnClickDeleteWorkErrorsListener listener;
    public OnClickMarkErrorsListener markErrorsListener;
    public OnWorkProblemServerListener workProblemServerListener;
    public OnDeleteErrorResourceListener deleteErrorResourceListener;

    /**
     * Any exception from X3DateUtils.SecondWithDay, including one from a null time, becomes "",
     * which hides the fix time row.
     */
    private String nationDate(String time) {
        try {
            return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up every child view once per inflated row from x3_errors_issues_item2, so binds reuse
     * the cached references.
     */
    class IssuesHolder extends RecyclerView.ViewHolder {

        TextView tv_question_title;
        TextView tv_issues_question;
        TextView tv_error_info;
        RecyclerView rlv_error_issues_pic;
        RecyclerView rlv_solution;
        LinearLayout ll_solution_root;
        LinearLayout ll_ai_solution_loading;
        ImageView iv_solution_ai_status_circle;
        ShimmerFrameLayout sfl_shimmer;
        RelativeLayout rl_ai_solution_fail;
        TextView rtv_solution_retry;
        TextView tv_solution_gening_tips;
        TextView tv_solution_label;
        View v_solution_divider;
        View v_divider_des;
        RelativeLayout rl_errors_issues_root, rl_fix_edite_del;
        LinearLayout ll_fix_des;
        TextView tv_fix_service_des;
        TextView tv_fix_time;
        FrameLayout fl_del;
        FrameLayout fl_edite;
        LinearLayout ll_mark_repair;

        public IssuesHolder(@NonNull View itemView) {
            super(itemView);
            tv_question_title = itemView.findViewById(R.id.tv_question_title);
            tv_issues_question = itemView.findViewById(R.id.tv_issues_question);
            rlv_error_issues_pic = itemView.findViewById(R.id.rlv_error_issues_pic);
            rlv_solution = itemView.findViewById(R.id.rlv_solution);
            tv_solution_label = itemView.findViewById(R.id.tv_solution_label);
            v_solution_divider = itemView.findViewById(R.id.v_solution_divider);
            rl_errors_issues_root = itemView.findViewById(R.id.rl_errors_issues_root);
            rl_fix_edite_del = itemView.findViewById(R.id.rl_fix_edite_del);
            ll_fix_des = itemView.findViewById(R.id.ll_fix_des);
            tv_fix_service_des = itemView.findViewById(R.id.tv_fix_service_des);
            tv_fix_time = itemView.findViewById(R.id.tv_fix_time);
            v_divider_des = itemView.findViewById(R.id.v_divider_des);
            fl_del = itemView.findViewById(R.id.fl_del);
            fl_edite = itemView.findViewById(R.id.fl_edite);
            ll_mark_repair = itemView.findViewById(R.id.ll_mark_repair);
            ll_solution_root = itemView.findViewById(R.id.ll_solution_root);
            ll_ai_solution_loading = itemView.findViewById(R.id.ll_ai_solution_loading);
            iv_solution_ai_status_circle = itemView.findViewById(R.id.iv_solution_ai_status_circle);
            sfl_shimmer = itemView.findViewById(R.id.sfl_shimmer);
            rl_ai_solution_fail = itemView.findViewById(R.id.rl_ai_solution_fail);
            rtv_solution_retry = itemView.findViewById(R.id.rtv_solution_retry);
            tv_solution_gening_tips = itemView.findViewById(R.id.tv_solution_gening_tips);
            tv_error_info = itemView.findViewById(R.id.tv_error_info);
        }
    }

    private long workBaseId;

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    /**
     * Paints a horizontal gradient across the text, from x = 0 to text size times character count.
     * For example, 14 px text with 10 characters gives 140 px. The stops are 0, 0.5, 0.8 and 1.0,
     * and the last two share one color, so the final fifth is flat. CLAMP extends that color past
     * the end, and invalidate redraws with the new shader.
     */
    private void handleTipsColorFont(TextView mTextView) {
        int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#AA7EF5"), Color.parseColor("#9D7BF4"), Color.parseColor("#9D7BF4")};
        float[] cPos = new float[]{0f, 0.5f, 0.8f, 1.0f};
        LinearGradient mLinearGradient = new LinearGradient(0, 0, mTextView.getTextSize() * mTextView.getText().length(), 0, colors, cPos, Shader.TileMode.CLAMP);
        Paint mPaint = mTextView.getPaint();
        mPaint.setShader(mLinearGradient);
        mTextView.invalidate();
    }

    OnClickRetryGenSolutionListener onClickRetryGenSolutionListener;

    /**
     * The callback receives the problem whose solution generation should be retried. It is stored
     * by setOnClickRetryGenSolutionListener.
     */
    public interface OnClickRetryGenSolutionListener {
        void onClickRetryGenSolutionListener(WorkErrorsBean mWorkErrorsBean);
    }
}
