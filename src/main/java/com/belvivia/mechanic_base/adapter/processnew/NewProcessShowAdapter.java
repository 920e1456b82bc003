/*
 * Binds a form-like list of ProgressListBean rows to four row layouts, picked by position and by
 * the isHaveProcess and isHaveShort flags that changeDate sets. Each bind wires the row's widgets
 * to the bean at that position. User actions such as taking or removing photos, changing the
 * location, choosing plans and typing comments go to listener interfaces that the host registers.
 * Several handlers also write the typed or chosen value straight back into the bean. Row 0 holds
 * the location, and isShowRequired collapses every other row to zero height, except a process row
 * that has a photo-requiring step.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProgressListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3MarqueeText;
import com.belvivia.mechanic_base.widget.work.X3BottomSelectedPOIDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewProcessShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing rows, replaced wholesale by changeDate; positions in this list are the positions
     * passed to every listener, so callers must keep its order stable between binds.
     */
    private List<ProgressListBean> mList;
    private Context context;
    private int showLocation;
    /**
     * Outer list's layout manager, used only by the row-comment watcher to ignore text changes on
     * rows that have scrolled above the first fully visible row.
     */
    private LinearLayoutManager linearLayoutManager;
    private boolean isShowRequired;
    private boolean isHaveProcess;
    private boolean isHaveShort;
    /**
     * Set during the bind of row 0: true when that row's bean already has a location string, and
     * while true both changeLocation overloads ignore incoming location updates.
     */
    private boolean hasLocInfo;
    private String evaluaFile;
    /**
     * 当前位置信息
     */
    private ProcessPointLocBean locationBean;

    IOnClickPlan iOnClickPlan;
    IOnClickCustomProcess iOnClickCustomProcess;
    ConstructionProcessAdapter.IOnClickTitle iOnClickTitle;
    IOnClickTake iOnClickTake;

    public NewProcessShowAdapter(Context context, LinearLayoutManager linearLayoutManager) {
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        mList = new ArrayList<>();
    }

    /**
     * Stores the flag and rebinds every row so heights collapse or expand at once; setShowRequired
     * below only stores it, so it takes effect on the next bind.
     */
    public void changeShowRequired(boolean isShowRequired) {
        this.isShowRequired = isShowRequired;
        notifyDataSetChanged();
    }

    public void setShowRequired(boolean isShowRequired) {
        this.isShowRequired = isShowRequired;
    }

    public void setLocationBean(ProcessPointLocBean locationBean) {
        this.locationBean = locationBean;
    }

    public List<ProgressListBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new MyProcessShowViewHolder(LayoutInflater.from(context).inflate(R.layout.new_process_show_adapter, parent, false));
        } else if (viewType == 1) {
            return new MyProcessShowMorePhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.new_process_show_adapter_more_photo, parent, false));
        } else if (viewType == 2) {
            return new MyProcessShowPlanViewHolder(LayoutInflater.from(context).inflate(R.layout.new_process_show_adapter_plan, parent, false));
        } else {
            return new MyProcessCommentHolder(LayoutInflater.from(context).inflate(R.layout.new_process_show_adapter_comment, parent, false));
        }
    }

    /**
     * Keeps the given location bean for the POI dialog, but only refreshes row 0 when no location
     * text was present at its last bind.
     */
    public void changeLocation(List<ProgressListBean> mList, int showLocation, ProcessPointLocBean locationBean) {
        this.locationBean = locationBean;
        if (!hasLocInfo) {
            this.showLocation = showLocation;
            notifyItemChanged(0);
        }
    }

    public void changeLocation(int showLocation) {
        if (!hasLocInfo) {
            this.showLocation = showLocation;
            notifyItemChanged(0);
        }
    }

    /**
     * Replaces the list but refreshes a single row, so it assumes the new list has the same length
     * and row types as the old one.
     */
    public void changeDate(List<ProgressListBean> strings, int refreshIndex) {
        this.mList = strings;
        notifyItemChanged(refreshIndex);
    }

    /**
     * View types depend on isHaveProcess and isHaveShort, so changing them forces a full rebind
     * rather than a single-item refresh.
     */
    public void changeDate(List<ProgressListBean> strings, boolean isHaveProcess, boolean isHaveShort) {
        this.mList = strings;
        this.isHaveProcess = isHaveProcess;
        this.isHaveShort = isHaveShort;
        notifyDataSetChanged();
    }

    /**
     * 设置水印信息
     *
     * @param title
     */
    private void setWaterInfo(String title) {
        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setStaff(staffStarName);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bottom margin is set on every bind, not only for the last row, because holders are
        // recycled and a reused last-row holder would otherwise keep its 28dp margin.
        int viewType = getItemViewType(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == mList.size() - 1) {
            layoutParams.bottomMargin = X3ScreenUtils.dipToPx(28, context);
        } else {
            layoutParams.bottomMargin = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);
        if (viewType == 0) {
            MyProcessShowViewHolder newholder = (MyProcessShowViewHolder) holder;
            // Row 0 is always shown at full height; every other single-grid row can be collapsed
            // by changeShowRequired.
            if (position == 0) {
                newholder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            } else {
                changeShowRequired(newholder);
            }
            newholder.tv_title.setText(mList.get(position).title);
            newholder.tv_star.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            String location = mList.get(position).location;
            // Only row 0 shows the location bar, the star and the change-location button, and
            // hides the inline comment box that other single-grid rows use.
            if (position == 0) {
                newholder.ll_location.setVisibility(View.VISIBLE);
                newholder.tv_refresh.setVisibility(View.GONE);
                newholder.ll_location.setVisibility(View.VISIBLE);
                newholder.rtv_change_loc.setVisibility(View.VISIBLE);
                newholder.tv_refresh.setVisibility(View.GONE);
                newholder.tv_location.setText(mList.get(position).location + "");
                newholder.tv_location.setOnClickListener(v -> {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnGetLocation();
                    }
                });
                newholder.rtv_change_loc.setOnClickListener(view -> {
                    if (!X3Utils.isFastClickView(newholder.rtv_change_loc)) {
                        changeLoc(mList.get(position), position);
                    }
                });
                // An empty location asks the host to fetch one; a present location marks
                // hasLocInfo and tells the host through the boolean overload that a location
                // already exists.
                if (X3StringUtils.isEmpty(location)) {
                    hasLocInfo = false;
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnGetLocation();
                    }
                } else {
                    hasLocInfo = true;
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnGetLocation(true);
                    }
                    newholder.ll_location.setVisibility(View.VISIBLE);
                    newholder.tv_refresh.setVisibility(View.GONE);
                    newholder.tv_location.setText(mList.get(position).location + "");
                }
                newholder.tv_refresh.setOnClickListener(v -> {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnGetLocation();
                    }
                });
                newholder.ll_item_comment.setVisibility(View.GONE);

            } else {
                newholder.ll_location.setVisibility(View.GONE);
                newholder.ll_item_comment.setVisibility(View.VISIBLE);
            }
            // The previous watcher must be removed before setText, otherwise setting this row's
            // text on a recycled holder would fire the old watcher and write it into the
            // previously bound row's bean.
            if (newholder.voiceWatcher != null) {
                newholder.ed_item_voice.removeTextChangedListener(newholder.voiceWatcher);
            }
            newholder.ed_item_voice.setText(mList.get(position).evaluation);
            // Captures the bind position; edits are saved only while the field has focus, so the
            // programmatic setText above never triggers a save, and they are also dropped when
            // this row sits above the first fully visible row.
            newholder.voiceWatcher = new X3EdittextWatcher() {
                @Override
                protected void textInputAfter(String content) {
                    if (linearLayoutManager != null) {
                        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() > position) {
                            return;
                        }
                    }
                    if (iOnClickPlan != null && newholder.ed_item_voice.hasFocus()) {
                        mList.get(position).evaluation = content;
                        iOnClickPlan.iOnClickItemComment(content, position, mList.get(position).title, "", false);
                    }
                }
            };
            newholder.ed_item_voice.addTextChangedListener(newholder.voiceWatcher);
            // A fresh three-column grid adapter is built on each bind, so the photo list always
            // reflects the bean's current urlList, with an empty list standing in for a missing
            // one.
            newholder.rlv_photo.setLayoutManager(new GridLayoutManager(context, 3));
            List<AloneImageAndRecordBean> urlList = mList.get(position).urlList;
            if (X3StringUtils.isListEmpty(urlList)) {
                urlList = new ArrayList<>();
            }
            X3CameraNewAdapter newAdapter = new X3CameraNewAdapter(context, true, position, 9);
            newAdapter.setWork(true);
            newholder.rlv_photo.setAdapter(newAdapter);
            newAdapter.changeData(urlList);
            // Single-grid rows report -1 as the image index, an empty image title and false for
            // isWork, while the process rows below pass the sub-adapter's index and true, letting
            // the host tell the two kinds apart.
            newAdapter.setiOnItemCameraClick(new X3CameraNewAdapter.IOnItemCameraClick() {
                @Override
                public void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                    if (iOnClickTake != null) {
                        setWaterInfo(mList.get(position).title);
                        // The image count passed is the grid's item count minus one.
                        iOnClickTake.iOnClickTakePicture(position, mList.get(position).title, -1, "", newAdapter.getItemCount() - 1, newAdapter.getImageList(), false);
                    }
                }

                @Override
                public void iOnDeleteClick(long pId, int mPosition, int titleIndex, String imageTitle, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnClickRemovePicture(position, mList.get(position).title, -1, "", newAdapter.getItemCount() - 1, mPosition, false);
                    }
                }

                @Override
                public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnAgainUploadImage(path, titleIndex, mList.get(position).title, -1, "", newAdapter.getItemCount() - 1, newAdapter.getImageList(), false);
                    }
                }

                @Override
                public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, long checkSystemId, long checkItemId) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnDeleteImage(titleIndex, mList, "", false);
                    }
                }
            });
        } else if (viewType == 1) {
            // Process row: a vertical list of steps, each with its own photos, built by
            // ConstructionProcessAdapter from pList and the matching pImageList.
            MyProcessShowMorePhotoViewHolder newholder = (MyProcessShowMorePhotoViewHolder) holder;
            newholder.tv_title.setText(mList.get(position).title);
            newholder.rlv_photo.setLayoutManager(new LinearLayoutManager(context));
            List<ProcessNewBean.ProcedureTempletEntityListDTO> pList = mList.get(position).pList;
            List<List<AloneImageAndRecordBean>> pImageList = mList.get(position).pImageList;
            boolean isHave = false;
            if (!X3StringUtils.isListEmpty(pList)) {
                newholder.rlv_photo.setVisibility(View.VISIBLE);
                // Looks for any step with needPhoto set; one such step shows the star and keeps
                // the row at full height even when isShowRequired would collapse it.
                for (int i = 0; i < pList.size(); i++) {
                    boolean needPhoto = pList.get(i).needPhoto;
                    if (needPhoto) {
                        isHave = true;
                        break;
                    }
                }
                newholder.tv_star.setVisibility(isHave ? View.VISIBLE : View.INVISIBLE);
                if (!isHave) {
                    changeShowRequired(newholder);
                } else {
                    holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
                }
            } else {
                // With no steps the nested list is hidden and an empty list is used so the adapter
                // below still gets a non-null list.
                pList = new ArrayList<>();
                newholder.tv_star.setVisibility(View.INVISIBLE);
                changeShowRequired(newholder);
                newholder.rlv_photo.setVisibility(View.GONE);
            }
            ((MyProcessShowMorePhotoViewHolder) holder).rll_add_process.setOnClickListener(view -> {
                if (iOnClickCustomProcess != null) {
                    iOnClickCustomProcess.iOnClickAddProcess();
                }
            });
            if (X3StringUtils.isListEmpty(pImageList)) {
                pImageList = new ArrayList<>();
            }
            // Drops the first step when its name is empty; this removes it from the list held by
            // the bean itself, so the removal persists past this bind.
            if (pList != null && pList.size() > 0) {
                ProcessNewBean.ProcedureTempletEntityListDTO dto = pList.get(0);
                if (dto != null && X3StringUtils.isEmpty(dto.name)) {
                    pList.remove(0);
                }
            }
            ConstructionProcessAdapter constructionProcessAdapter = new ConstructionProcessAdapter(pList, pImageList, context);
            newholder.rlv_photo.setAdapter(constructionProcessAdapter);
            constructionProcessAdapter.changeRequiredShow(isShowRequired);
            constructionProcessAdapter.setIOnClickTitle(iOnClickTitle);
            constructionProcessAdapter.setShowNotNeedPhoto(isHave);
            // Step-level photo events are forwarded with this row's position as titleIndex and
            // true for isWork; a re-upload sends an image count of 0 and a new empty list.
            constructionProcessAdapter.setiOnClickPhoto(new ConstructionProcessAdapter.IOnClickPhoto() {
                @Override
                public void iOnClickTakePicture(int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList) {
                    if (iOnClickTake != null) {
                        setWaterInfo(mList.get(position).title);
                        iOnClickTake.iOnClickTakePicture(position, mList.get(position).title, imageIndex, imageTitle, imageNum, imgList,
                                true);
                    }
                }

                @Override
                public void iOnClickRemovePicture(int imageIndex, String imageTitle, int num, int mPosition) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnClickRemovePicture(position, mList.get(position).title, imageIndex, imageTitle, num, mPosition, true);
                    }
                }

                @Override
                public void iOnAgainUploadImage(String path, int titleIndex, String imageName) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnAgainUploadImage(path, position, mList.get(position).title, titleIndex,
                                imageName, 0, new ArrayList<AloneImageAndRecordBean>(), true);
                    }
                }

                @Override
                public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, String imageName) {
                    if (iOnClickTake != null) {
                        iOnClickTake.iOnDeleteImage(titleIndex, mList, imageName, true);
                    }
                }

                @Override
                public void iOnClickItemComment(String comment, int index, String title, String subTitle, boolean isWork) {
                    // The step's title is passed as the subTitle argument, after this row's own
                    // title.
                    iOnClickPlan.iOnClickItemComment(comment, position, mList.get(position).title, title, true);
                }
            });
        } else if (viewType == 2) {
            // Plan row: always collapsible and never starred; its nested list does not scroll, so
            // all plan choices lay out inside the outer list.
            MyProcessShowPlanViewHolder newholder = (MyProcessShowPlanViewHolder) holder;

            changeShowRequired(newholder);
            newholder.tv_star.setVisibility(View.INVISIBLE);
            newholder.rlv_choice.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            List<ProcessNewBean.ServiceBaseShortBean> serviceBaseShortList = mList.get(position).serviceBaseShortList;
            if (X3StringUtils.isListEmpty(serviceBaseShortList)) {
                serviceBaseShortList = new ArrayList<>();
            }
            newholder.tv_title.setText(mList.get(position).title);
            ConstructionProcessPlanAdapter constructionProcessPlanAdapter = new ConstructionProcessPlanAdapter(serviceBaseShortList, context);
            newholder.rlv_choice.setAdapter(constructionProcessPlanAdapter);
            // The nested adapter hands back the selected plans, which are passed on unchanged to
            // the host.
            constructionProcessPlanAdapter.setiOnClickChoice(sList -> {
                if (iOnClickPlan != null) {
                    iOnClickPlan.iOnClickSelectPlan(sList);
                }
            });

        } else {
            // Trailing comment row; like the other rows it detaches its old watcher before the
            // programmatic setText so the saved text is not echoed back to the host.
            MyProcessCommentHolder commentHolder = (MyProcessCommentHolder) holder;
            changeShowRequired(commentHolder);
            commentHolder.tv_title.setText(mList.get(position).title + "");
            if (commentHolder.inputWatcher != null) {
                commentHolder.et_input.removeTextChangedListener(commentHolder.inputWatcher);
            }
            commentHolder.et_input.setText(mList.get(position).evaluation);
            // The counter shows the character length of the saved text, for example "0" when empty
            // and "12" for a twelve-character comment.
            if (X3StringUtils.isEmpty(mList.get(position).evaluation)) {
                commentHolder.tv_count.setText("0");
            } else {
                commentHolder.tv_count.setText(new StringBuilder().append(mList.get(position).evaluation.length()).append("")
                        .toString());
            }
            commentHolder.tv_star.setVisibility(View.INVISIBLE);
            // Clearing goes through setText, so the watcher saves the empty text and resets the
            // counter only when the field has focus.
            commentHolder.iv_clear.setOnClickListener(view -> {
                commentHolder.et_input.setText("");
            });
            commentHolder.inputWatcher = new X3EdittextWatcher() {
                @Override
                protected void textInputAfter(String content) {
                    // Typing updates the counter, reports the full text to the host and stores it
                    // in the bean; the bean is taken out and put back at the same index, so list
                    // order and size stay unchanged.
                    if (iOnClickPlan != null && commentHolder.et_input.hasFocus()) {
                        if (X3StringUtils.isEmpty(content)) {
                            commentHolder.tv_count.setText("0");
                        } else {
                            commentHolder.tv_count.setText(new StringBuilder().append(content.length()).append("").toString());
                        }
                        iOnClickPlan.iOnClickComment(content);
                        ProgressListBean progressListBean = mList.get(position);
                        progressListBean.evaluation = content;
                        mList.remove(position);
                        mList.add(position, progressListBean);
                    }
                }
            };
            commentHolder.et_input.addTextChangedListener(commentHolder.inputWatcher);
        }

    }

    /**
     * Opens the POI picker centered on the current locationBean; on a pick it writes the new
     * location text into the row's bean and refreshes row 0.
     */
    private void changeLoc(ProgressListBean locBean, int pos) {
        X3BottomSelectedPOIDialog poiDialog = new X3BottomSelectedPOIDialog(context, locationBean);
        poiDialog.show();
        poiDialog.setListener(bean -> {
            // Text choice: if either name is empty the detail name is used; if the detail name is
            // shorter than a different feature name the two are joined, e.g. detail "A St" and
            // feature "Park Tower" give "A StPark Tower"; otherwise the detail name alone is used.
            if (X3StringUtils.isEmpty(bean.detailName) || X3StringUtils.isEmpty(bean.featureName)) {
                locBean.location = bean.detailName;
            } else if (bean.detailName.length() < bean.featureName.length() && (X3StringUtils.isEmpty(bean.detailName)
                    || !bean.detailName.equals(bean.featureName))) {
                bean.detailName = bean.detailName + bean.featureName;
                locBean.location = bean.detailName;
            } else {
                locBean.location = bean.detailName;
            }
            // Puts the same bean back at its index, so the list's size and order stay unchanged;
            // any exception is only printed.
            try {
                mList.remove(pos);
                mList.add(pos, locBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (iOnClickPlan != null) {
                // The host receives the detail name, which already includes the feature name when
                // the two were joined above.
                iOnClickPlan.iOnChangeLoc(bean.detailName);
            }
            notifyItemChanged(0);
        });
    }


    /**
     * Collapses a row to zero height while isShowRequired is on and restores wrap-content height
     * otherwise; it needs the holder's own layout params, which every bind sets.
     */
    private void changeShowRequired(RecyclerView.ViewHolder newholder) {
        ViewGroup.LayoutParams itemLayout = newholder.itemView.getLayoutParams();
        if (isShowRequired) {
            itemLayout.height = 0;
        } else {
            itemLayout.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        }
        newholder.itemView.setLayoutParams(itemLayout);
    }

    @Override
    public int getItemViewType(int position) {
        // Layout by flags: without a process row, positions 0 to 4 are single-grid rows and
        // position 5 is the plan row when isHaveShort is set; with one, position 3 becomes the
        // process row, positions 0, 1, 2, 4 and 5 are single-grid rows, and the plan row moves to
        // 6. Every other position is a comment row.
        if (position == 0 || position == 1 || position == 2 || position == (!isHaveProcess ? 3 : 4) || position == (!isHaveProcess ? 4 :
                5)) {
            return 0;
        } else if (isHaveProcess && position == 3) {
            return 1;
        } else if (position == (!isHaveProcess ? 5 : 6) && isHaveShort) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holder for single-grid rows; voiceWatcher keeps the watcher attached to ed_item_voice so the
     * next bind can detach it.
     */
    class MyProcessShowViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rlv_photo;
        private TextView tv_title;
        private LinearLayout ll_location;
        private X3MarqueeText tv_location;
        private RoundTextView rtv_change_loc;
        private TextView tv_refresh;
        private TextView tv_star;
        private LinearLayout ll_item_comment;
        private EditText ed_item_voice;
        private X3EdittextWatcher voiceWatcher;

        public MyProcessShowViewHolder(@NonNull View itemView) {
            super(itemView);
            rlv_photo = itemView.findViewById(R.id.rlv_photo);
            tv_title = itemView.findViewById(R.id.tv_title);
            ll_location = itemView.findViewById(R.id.ll_location);
            tv_location = itemView.findViewById(R.id.tv_location);
            tv_refresh = itemView.findViewById(R.id.tv_refresh);
            tv_star = itemView.findViewById(R.id.tv_star);
            ll_item_comment = itemView.findViewById(R.id.ll_item_comment);
            ed_item_voice = itemView.findViewById(R.id.ed_item_voice);
            rtv_change_loc = itemView.findViewById(R.id.rtv_change_loc);
        }
    }

    /**
     * Holder for the process row, whose add button asks the host to add a custom step.
     */
    class MyProcessShowMorePhotoViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rlv_photo;
        private TextView tv_title;
        private TextView tv_star;
        private TextView tv_add_tips;
        private RoundLinearLayout rll_add_process;

        public MyProcessShowMorePhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            rlv_photo = itemView.findViewById(R.id.rlv_photo);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_star = itemView.findViewById(R.id.tv_star);
            rll_add_process = itemView.findViewById(R.id.rll_add_process);
            tv_add_tips = itemView.findViewById(R.id.tv_add_tips);
        }
    }

    class MyProcessShowPlanViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rlv_choice;
        private TextView tv_title;
        private TextView tv_star;

        public MyProcessShowPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            rlv_choice = itemView.findViewById(R.id.rlv_choice);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_star = itemView.findViewById(R.id.tv_star);
        }
    }

    /**
     * Holder for the comment row; inputWatcher plays the same role as voiceWatcher, letting a
     * rebind detach the watcher attached to et_input.
     */
    class MyProcessCommentHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        EditText et_input;
        TextView tv_sound;
        LinearLayout ll_start;
        X3AloneSoundView as_view;
        TextView tv_end;
        TextView tv_star;
        TextView tv_count;
        ImageView iv_clear;
        X3EdittextWatcher inputWatcher;

        public MyProcessCommentHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            et_input = itemView.findViewById(R.id.et_input);
            tv_sound = itemView.findViewById(R.id.tv_sound);
            ll_start = itemView.findViewById(R.id.ll_start);
            as_view = itemView.findViewById(R.id.as_view);
            tv_end = itemView.findViewById(R.id.tv_end);
            tv_star = itemView.findViewById(R.id.tv_star);
            iv_clear = itemView.findViewById(R.id.iv_clear);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * Host callbacks for plan choice, both comment kinds and location changes; the title and
     * position passed let the host find the row's bean.
     */
    public interface IOnClickPlan {
        void iOnClickSelectPlan(List<ProcessNewBean.ServiceBaseShortBean> plans);

        void iOnClickComment(String content);

        void iOnClickItemComment(String comment, int position, String title, String subTitle, boolean isWork);

        void iOnClickVoice(File voiceFile);

        void onScrollBottom();

        void iOnShowButton(boolean isShow);

        void iOnChangeLoc(String location);
    }

    public interface IOnClickCustomProcess {
        void iOnClickAddProcess();
    }

    /**
     * Host callbacks for the photo grids and location; titleIndex is the adapter position of the
     * row, and isWork tells whether the event came from a process step (true) or a single-grid row
     * (false).
     */
    public interface IOnClickTake {
        void iOnClickTakePicture(int titleIndex, String title, int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork);

        void iOnClickRemovePicture(int titleIndex, String title, int imageIndex, String imageTitle, int num, int mPosition, boolean isWork);

        void iOnAgainUploadImage(String path, int titleIndex, String title, int imageIndex, String imageName, int num, List<AloneImageAndRecordBean> imgList, boolean isWork);

        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> imgList, String imageName, boolean isWork);

        void iOnGetLocation();

        void iOnGetLocation(boolean isHaveLoc);
    }

    public void destoryIat() {
    }

    public boolean isListening() {
        return false;
    }

    /**
     * Listeners are read at event time, not at bind time, so setting them after binding still
     * takes effect for later clicks and edits.
     */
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

}
