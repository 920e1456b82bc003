/*
 * Binds a list of work-procedure steps into rows, each with a 1-based index, a title, an editable
 * or read-only description, a 3-column photo grid, a parts list, a collapsible guide and an
 * optional AI loading animation. Description edits are detected by focus: the text is saved when
 * the field gains focus and compared when it loses it, and only a real change is written to the
 * bean and posted on the default EventBus as a ProcessDesBean. Row clicks and photo actions go to
 * the IOnClickTake set through setiOnClickTake; while it is null they are dropped. AI animations
 * live in adapter-wide maps keyed by serviceBaseSn, started or stopped on every bind.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.work.X3WorkPartsOilInnerAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessDesBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.X3TopToBottomFadeView;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;
import com.belvivia.mechanic_base.widget.slideswip.X3SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WorkInnerProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WorkProcessBean.WorkProcedureTemplateInfoListBean> mList;
    /**
     * Used as the watermark title in setWaterInfo before a photo is taken, and passed as the type
     * argument when a large image is opened.
     */
    private String serviceName;

    /**
     * Maps a step sn to its description text at focus gain. The entry is removed when the blur is
     * handled, so a missing key means that blur was already processed. It is shared by all rows,
     * so two steps with the same sn would share one entry.
     */
    private final Map<String, String> focusOriginalContent = new HashMap<>();

    // 借用布局中的 id 作为 View tag 的 key
    private static final int TAG_IS_SETTING_TEXT = R.id.tv_title;
    /**
     * TAG_HAS_USER_FOCUS is set to true on focus gain and must still be true on focus loss for an
     * edit to be handled; bind and recycle reset it to null.
     */
    private static final int TAG_HAS_USER_FOCUS = R.id.tv_index;
    private static final int TAG_FOCUS_LISTENER = R.id.v_divider;


    /**
     * The list is held by reference, and getItemCount reads its size, so it must not be null.
     */
    public WorkInnerProcessAdapter(Context context, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> mList, String serviceName) {
        this.context = context;
        this.mList = mList;
        this.serviceName = serviceName;
    }

    /**
     * Replaces the backing list and rebinds every row, which rebuilds each row's child adapters
     * and focus listener.
     */
    public void upDate(List<WorkProcessBean.WorkProcedureTemplateInfoListBean> mList, int pos) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one view type, so every row inflates the same layout.
        return new InnerProcessHolder(LayoutInflater.from(context).inflate(R.layout.process_inner_normal_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null entry returns early, and no view of that row is changed.
        final WorkProcessBean.WorkProcedureTemplateInfoListBean templateInfoBean = mList.get(position);
        if (templateInfoBean == null) {
            return;
        }

        final InnerProcessHolder innerProcessHolder = (InnerProcessHolder) holder;

        // Only the last row hides its divider, e.g. with 4 items the one at position 3 hides it.
        innerProcessHolder.v_divider.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

        // The shown index is 1-based: position 0 reads "1".
        innerProcessHolder.tv_index.setText(position + 1 + "");
        //是否需要必拍
        if (templateInfoBean.isNeedPhoto()) {
            // Steps that need a photo get a string resource appended to their name.
            innerProcessHolder.tv_title.setText(templateInfoBean.getName() + context.getString(R.string.x3_work_voice_comment_need_des));
        } else {
            innerProcessHolder.tv_title.setText(templateInfoBean.getName());
        }

        //修改map中的top
        if (WorkProcessPlanHelper.getInstance().getTopMap().containsKey(templateInfoBean.getSn())) {//去掉以前的key然后更新
            // Only an sn already in the top map is refreshed; steps not yet registered are not
            // added here. The value stored is the title's top offset at bind time, as text.
            try {
                WorkProcessPlanHelper.getInstance().getTopMap().remove(templateInfoBean.getSn());
            } catch (Exception e) {
                e.printStackTrace();
            }
            WorkProcessPlanHelper.getInstance().getTopMap().put(templateInfoBean.getSn(),
                    innerProcessHolder.tv_title.getTop() + "");
        }

        // isUpdateDescribe picks the editable EditText inside ll_process_comment; otherwise the
        // text is shown read-only in tv_process_comment.
        if (templateInfoBean.isUpdateDescribe()) {
            innerProcessHolder.ll_process_comment.setVisibility(View.VISIBLE);
            innerProcessHolder.et_process_comment.setVisibility(View.VISIBLE);
            innerProcessHolder.tv_process_comment.setVisibility(View.GONE);
            innerProcessHolder.et_process_comment.setText(X3StringUtils.getNoNUllStr(templateInfoBean.getDescribe()));
        } else {
            innerProcessHolder.ll_process_comment.setVisibility(View.GONE);
            innerProcessHolder.et_process_comment.setVisibility(View.GONE);
            innerProcessHolder.tv_process_comment.setVisibility(View.VISIBLE);
            innerProcessHolder.tv_process_comment.setText(templateInfoBean.getDescribe());
        }

        // The animation is keyed by serviceBaseSn, not by row, so binding a non-AI row stops the
        // animation for every row with the same serviceBaseSn.
        if (templateInfoBean.isDescribeAi()) {
            innerProcessHolder.et_process_comment.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_gen_process_comment));
            innerProcessHolder.iv_ai_indentificate.setVisibility(View.VISIBLE);
            startAnim(innerProcessHolder.iv_ai_indentificate, templateInfoBean.getServiceBaseSn());
        } else {
            innerProcessHolder.et_process_comment.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_add_des_hint));
            innerProcessHolder.iv_ai_indentificate.setVisibility(View.GONE);
            stopAnim(templateInfoBean.getServiceBaseSn());
        }

        // 重置 EditText 状态（RecyclerView 复用）
        innerProcessHolder.et_process_comment.setTag(TAG_HAS_USER_FOCUS, null);
        // Clears the listener bound for the holder's previous item, whose closure holds another
        // bean, sn and position, before the field is refilled.
        innerProcessHolder.et_process_comment.setOnFocusChangeListener(null);

        // 设置初始文本，期间标记为程序设置
        innerProcessHolder.et_process_comment.setTag(TAG_IS_SETTING_TEXT, true);
        innerProcessHolder.et_process_comment.setText(X3StringUtils.getNoNUllStr(templateInfoBean.getDescribe()));
        innerProcessHolder.et_process_comment.setTag(TAG_IS_SETTING_TEXT, false);


        // Captured for the focus closure; it keys focusOriginalContent and goes into the posted
        // event.
        final String sn = templateInfoBean.getSn();            // 用于唯一标识该项

        final String serviceBaseSn = templateInfoBean.getServiceBaseSn();

        // 设置焦点监听器
        innerProcessHolder.et_process_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (hasFocus) {
                    // 焦点获取：记录用户操作
                    String currentContent = editText.getText().toString();
                    focusOriginalContent.put(sn, currentContent);
                    editText.setTag(TAG_HAS_USER_FOCUS, true);
                } else {
                    // 检查是否有用户操作
                    Boolean hasUserFocus = (Boolean) editText.getTag(TAG_HAS_USER_FOCUS);
                    // A blur with no matching focus gain since the last bind or recycle, for
                    // example after the tag was reset, is ignored.
                    if (!Boolean.TRUE.equals(hasUserFocus)) {
                        return; // 没有用户操作，不处理
                    }

                    // 检查是否已经处理过失去焦点事件
                    if (!focusOriginalContent.containsKey(sn)) {
                        return; // 已经处理过，避免重复
                    }

                    // 清除标记，避免重复处理
                    editText.setTag(TAG_HAS_USER_FOCUS, null);

                    // 比较获取焦点前后的内容
                    String currentContent = editText.getText().toString();
                    String originalContent = focusOriginalContent.get(sn);
                    focusOriginalContent.remove(sn);

                    // Both sides pass through getNoNUllStr before the equals check.
                    String normalizedCurrent = X3StringUtils.getNoNUllStr(currentContent);
                    String normalizedOriginal = X3StringUtils.getNoNUllStr(originalContent);

                    if (!normalizedCurrent.equals(normalizedOriginal)) {
                        // The bean is updated before posting, so a later rebind shows the edited
                        // text.
                        templateInfoBean.setDescribe(currentContent);
                        ProcessDesBean pdb = new ProcessDesBean();
                        pdb.des = currentContent;
                        pdb.subIndex = position;
                        pdb.sn = sn;
                        pdb.serviceBaseSn = serviceBaseSn;
                        EventBus.getDefault().post(pdb);
                    }
                }
            }
        });

        // The title click is throttled with the comment field as its fast-click key. Standard
        // steps do nothing; others forward type 2. The op button sends 1 and delete sends 3, so
        // the receiver tells the three apart by the last argument.
        innerProcessHolder.tv_title.setOnClickListener((v) -> {
            if (iOnClickTake != null && !X3Utils.isFastClickView(innerProcessHolder.et_process_comment)) {
                if (templateInfoBean.isStandardOrNot()) {
                    //标准

                } else {
                    //非标准
                    iOnClickTake.iOnOpClickListener(position, templateInfoBean.getName(), position, templateInfoBean.getName(), templateInfoBean.getServiceBaseSn(), templateInfoBean.getSn(), innerProcessHolder.ll_op, 2);
                }
            }
        });
        // A new 3-column grid manager is installed on each bind.
        innerProcessHolder.rlv_photo.setLayoutManager(new GridLayoutManager(context, 3));
        // INVISIBLE, not GONE, keeps the op button's space for standard steps.
        innerProcessHolder.ll_op.setVisibility(templateInfoBean.isStandardOrNot() ? View.INVISIBLE : View.VISIBLE);
        innerProcessHolder.ll_op.setOnClickListener((v) -> {
            if (iOnClickTake != null && !X3Utils.isFastClickView(innerProcessHolder.ll_op)) {
                iOnClickTake.iOnOpClickListener(position, templateInfoBean.getName(), position, templateInfoBean.getName(), templateInfoBean.getServiceBaseSn(), templateInfoBean.getSn(), innerProcessHolder.ll_op, 1);
            }
        });

        // Unlike the title and op clicks, delete has no fast-click guard.
        innerProcessHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                if (iOnClickTake != null) {
                    iOnClickTake.iOnOpClickListener(position, templateInfoBean.getName(), position, templateInfoBean.getName(), templateInfoBean.getServiceBaseSn(), templateInfoBean.getSn(), innerProcessHolder.ll_op, 3);
                }
            }
        });

        //图片列表
        List<AloneImageAndRecordBean> processPicUrlList = templateInfoBean.getUrlList();
        // A null or empty list becomes a new empty list for the camera adapter; the bean keeps its
        // own value.
        if (X3StringUtils.isListEmpty(processPicUrlList)) {
            processPicUrlList = new ArrayList<>();
        }


        // A new parts adapter is built on every bind from the step's parts list and identifiers.
        X3WorkPartsOilInnerAdapter partsOilInnerAdapter = new X3WorkPartsOilInnerAdapter(context,
                templateInfoBean.getWorkProcedureStepPartsInfoVoList(),
                templateInfoBean.getName(),
                templateInfoBean.getSn(),
                templateInfoBean.getServiceBaseSn());
        innerProcessHolder.slv_parts.setAdapter(partsOilInnerAdapter);


        //处理点击拍照
        final X3CameraNewAdapter newAdapter = new X3CameraNewAdapter(context, true, position, 9);
        newAdapter.setWork(true);
        innerProcessHolder.rlv_photo.setAdapter(newAdapter);
        newAdapter.changeData(processPicUrlList);


        // Each callback passes the camera adapter's item count minus one as the photo index, e.g.
        // 3 items give 2, together with the step's sn and template identifiers.
        newAdapter.setiOnItemCameraClick(new X3CameraNewAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
                if (iOnClickTake != null) {
                    // The watermark data is refreshed just before the take-picture callback.
                    setWaterInfo(serviceName);
                    iOnClickTake.iOnClickTakePicture(position, templateInfoBean.getName(), position, templateInfoBean.getName(), templateInfoBean.getServiceBaseSn(), newAdapter.getItemCount() - 1, newAdapter.getImageList(), false, templateInfoBean.getTechnicsTempletSn(), templateInfoBean.getSn());
                }
            }

            @Override
            public void iOnDeleteClick(long resId, int mPosition, int titleIndex, String path, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId) {
                if (iOnClickTake != null) {
                    iOnClickTake.iOnClickRemovePicture(resId, position, templateInfoBean.getName(), position, "", newAdapter.getItemCount() - 1, mPosition, false, templateInfoBean.getServiceBaseSn(), templateInfoBean.getTechnicsTempletSn(), templateInfoBean.getSn());
                }
            }

            @Override
            public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex, long picCheckSystemId, long picCheckItemId, long picQuestionDetectionTempletItemId) {
                if (iOnClickTake != null) {
                    iOnClickTake.iOnAgainUploadImage(path, titleIndex, templateInfoBean.getName(), position, "", newAdapter.getItemCount() - 1, newAdapter.getImageList(), false, templateInfoBean.getServiceBaseSn(), templateInfoBean.getTechnicsTempletSn(), templateInfoBean.getSn());
                }
            }

            // Unlike the other callbacks, this one forwards the camera adapter's titleIndex rather
            // than the row position.
            @Override
            public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, long picCheckSystemId, long picCheckItemId) {
                if (iOnClickTake != null) {
                    iOnClickTake.iOnDeleteImage(titleIndex, mList, "", false);
                }
            }
        });

        // The whole image list and the tapped index are forwarded along with the row position and
        // serviceName.
        newAdapter.setOnClickShowBigImgListener(new X3CameraNewAdapter.OnClickShowBigImgListener() {
            @Override
            public void onClickShowBigImg(List<AloneImageAndRecordBean> imgList, int clickPosition, int titleIndex) {
                if (iOnClickTake != null) {
                    iOnClickTake.iOnClickShowBigImg(imgList, clickPosition, position, serviceName, templateInfoBean.getServiceBaseSn(), templateInfoBean.getTechnicsTempletSn(), templateInfoBean.getSn());
                }
            }
        });
        //处理标准的slideMenu
        innerProcessHolder.sl_root.setSwipeEnable(!templateInfoBean.isStandardOrNot());


        //操作指引UI设置
        innerProcessHolder.rl_guide_content.setVisibility(X3StringUtils.isEmpty(templateInfoBean.getExecutionMethod()) ? View.GONE : View.VISIBLE);
        // The guide block and its toggle are shown only when the execution method is not empty.
        innerProcessHolder.ll_expand_close_guide.setVisibility(X3StringUtils.isEmpty(templateInfoBean.getExecutionMethod()) ? View.GONE : View.VISIBLE);
        innerProcessHolder.tv_guide_content.setText(X3StringUtils.getNoNUllStr(templateInfoBean.getExecutionMethod()));

        // The expanded state is kept on the bean, so it survives recycling. Collapsed means a
        // fixed 45dp height with the fade cover shown; expanded means wrap_content with no cover.
        // The toggle below repeats these branches, so both must change together.
        if ((templateInfoBean.isExpandGuide)) {
            //展开
            innerProcessHolder.fade_guide_cover.setVisibility(View.GONE);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) innerProcessHolder.rl_guide_content.getLayoutParams();
            llp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 显示全部内容
            innerProcessHolder.rl_guide_content.setLayoutParams(llp);
            innerProcessHolder.tv_expand_close_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_close_work_guide));
            innerProcessHolder.iv_expand_close.setImageResource(R.mipmap.x3_proccess_guide_up);
        } else {
            //收起
            innerProcessHolder.fade_guide_cover.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) innerProcessHolder.rl_guide_content.getLayoutParams();
            llp.height = X3ScreenUtils.dip2px(45, X3MyApp.getInstance().getApp());
            innerProcessHolder.rl_guide_content.setLayoutParams(llp);
            innerProcessHolder.tv_expand_close_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_expand_work_guide));
            innerProcessHolder.iv_expand_close.setImageResource(R.mipmap.x3_proccess_guide_down);
        }

        // The toggle flips the bean flag, then applies that state's layout, label and arrow in
        // place, without rebinding.
        innerProcessHolder.ll_expand_close_guide.setOnClickListener((v) -> {
            templateInfoBean.isExpandGuide = !templateInfoBean.isExpandGuide;
            if ((templateInfoBean.isExpandGuide)) {
                //展开
                innerProcessHolder.fade_guide_cover.setVisibility(View.GONE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) innerProcessHolder.rl_guide_content.getLayoutParams();
                llp.height = LinearLayout.LayoutParams.WRAP_CONTENT; // 显示全部内容
                innerProcessHolder.rl_guide_content.setLayoutParams(llp);
                innerProcessHolder.tv_expand_close_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_close_work_guide));
                innerProcessHolder.iv_expand_close.setImageResource(R.mipmap.x3_proccess_guide_up);
            } else {
                //收起
                innerProcessHolder.fade_guide_cover.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) innerProcessHolder.rl_guide_content.getLayoutParams();
                llp.height = X3ScreenUtils.dip2px(45, X3MyApp.getInstance().getApp());
                innerProcessHolder.rl_guide_content.setLayoutParams(llp);
                innerProcessHolder.tv_expand_close_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_expand_work_guide));
                innerProcessHolder.iv_expand_close.setImageResource(R.mipmap.x3_proccess_guide_down);
            }
        });

    }


    /**
     * Reads the staff name from SpHelper, defaulting to an empty string, and writes it with the
     * title into the WaterInfoHelper singleton.
     */
    private void setWaterInfo(String title) {
        // 添加水印信息
        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setServiceStaff(title, staffStarName);
        WaterInfoHelper.getInstance().setStaff(staffStarName);
    }


    @Override
    public int getItemCount() {
        // The count is the size of the list given to the constructor or upDate.
        return mList.size();
    }


    /**
     * Looks up every child view once per inflated row, so bind only sets data and listeners.
     */
    class InnerProcessHolder extends RecyclerView.ViewHolder {
        private TextView tv_index;
        private TextView tv_title;
        private LinearLayout ll_op;
        private RecyclerView rlv_photo;
        private EditText et_process_comment;
        private LinearLayout ll_process_comment;
        private TextView tv_process_comment;
        private View v_divider;
        private LinearLayout ll_del;
        private X3SwipeMenuLayout sl_root;
        private SimpleListView slv_parts;

        //操作指引
        LinearLayout ll_expand_close_guide;
        TextView tv_expand_close_label;
        ImageView iv_expand_close;
        RelativeLayout rl_guide_content;
        TextView tv_guide_content;
        X3TopToBottomFadeView fade_guide_cover;

        //ai识别
        ImageView iv_ai_indentificate;

        public InnerProcessHolder(@NonNull View itemView) {
            super(itemView);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_title = itemView.findViewById(R.id.tv_title);
            ll_op = itemView.findViewById(R.id.ll_op);
            rlv_photo = itemView.findViewById(R.id.rlv_photo);
            et_process_comment = itemView.findViewById(R.id.et_process_comment);
            v_divider = itemView.findViewById(R.id.v_divider);
            tv_process_comment = itemView.findViewById(R.id.tv_process_comment);
            ll_del = itemView.findViewById(R.id.ll_del);
            sl_root = itemView.findViewById(R.id.sl_root);
            slv_parts = itemView.findViewById(R.id.slv_parts);
            slv_parts = itemView.findViewById(R.id.slv_parts);
            ll_process_comment = itemView.findViewById(R.id.ll_process_comment);

            ll_expand_close_guide = itemView.findViewById(R.id.ll_expand_close_guide);
            tv_expand_close_label = itemView.findViewById(R.id.tv_expand_close_label);
            iv_expand_close = itemView.findViewById(R.id.iv_expand_close);
            rl_guide_content = itemView.findViewById(R.id.rl_guide_content);
            tv_guide_content = itemView.findViewById(R.id.tv_guide_content);
            fade_guide_cover = itemView.findViewById(R.id.fade_guide_cover);
            iv_ai_indentificate = itemView.findViewById(R.id.iv_ai_indentificate);
        }
    }


    /**
     * Detaching the focus listener and tags keeps a recycled field from acting on the item it
     * showed before.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // 清除监听器，避免跨 item 复用问题
        if (holder instanceof InnerProcessHolder) {
            InnerProcessHolder innerHolder = (InnerProcessHolder) holder;
            if (innerHolder.et_process_comment != null) {
                innerHolder.et_process_comment.setOnFocusChangeListener(null);
                innerHolder.et_process_comment.setTag(TAG_HAS_USER_FOCUS, null);
                innerHolder.et_process_comment.setTag(TAG_IS_SETTING_TEXT, null);

            }
        }
    }

    /**
     * Each row action is reported through this callback, with the row position given as both index
     * arguments and the step's sn and serviceBaseSn as identifiers.
     */
    public interface IOnClickTake {
        void iOnClickTakePicture(int oneIndex, String type, int two, String value, String serviceBaseSn, int photoIndex, List<AloneImageAndRecordBean> mList, boolean isPhotoRe, String technicsTempletSn, String sn);

        void iOnClickRemovePicture(long resId, int oneIndex, String type, int two, String value, int photoIndex, int phoIndex, boolean isPhotoRe, String serviceBaseSn, String technicsTempletSn, String sn);

        void iOnAgainUploadImage(String resId, int oneIndex, String type, int two, String value, int photoIndex, List<AloneImageAndRecordBean> mList, boolean isPhotoRe, String serviceBaseSn, String technicsTempletSn, String sn);

        void iOnDeleteImage(int oneIndex, List<AloneImageAndRecordBean> mList, String rem, boolean isPhotoRe);

        void iOnGetLocation();

        void iOnGetLocation(boolean isSign);

        void iOnOpClickListener(int oneIndex, String title, int two, String value, String serviceBaseSn, String sn, View v, int type);

        void iOnClickShowBigImg(List<AloneImageAndRecordBean> mList, int twoIndex, int oneIndex, String type, String serviceBaseSn, String technicsTempletSn, String sn);
    }

    /**
     * While this is null, clicks and photo actions are ignored; the guide toggle and the EventBus
     * post still work.
     */
    IOnClickTake iOnClickTake;

    public void setiOnClickTake(IOnClickTake iOnClickTake) {
        this.iOnClickTake = iOnClickTake;
    }


    //ai检测动画
    private int[] mAiLoadingIds = {
            R.mipmap.ailoading_0,
            R.mipmap.ailoading_1,
            R.mipmap.ailoading_2,
            R.mipmap.ailoading_3,
            R.mipmap.ailoading_4,
            R.mipmap.ailoading_5,
            R.mipmap.ailoading_6,
            R.mipmap.ailoading_7,
            R.mipmap.ailoading_8,
            R.mipmap.ailoading_9,
            R.mipmap.ailoading_10,
            R.mipmap.ailoading_11,
            R.mipmap.ailoading_12,
            R.mipmap.ailoading_13,
            R.mipmap.ailoading_14,
            R.mipmap.ailoading_15,
            R.mipmap.ailoading_16,
            R.mipmap.ailoading_17,
            R.mipmap.ailoading_18,
            R.mipmap.ailoading_19,
            R.mipmap.ailoading_20,
            R.mipmap.ailoading_21,
            R.mipmap.ailoading_22,
            R.mipmap.ailoading_23,
            R.mipmap.ailoading_24,
            R.mipmap.ailoading_25,
            R.mipmap.ailoading_26,
            R.mipmap.ailoading_27,
            R.mipmap.ailoading_28,
            R.mipmap.ailoading_29
    };
    /**
     * Holds one frame animation per serviceBaseSn across all rows. Entries are added only by
     * startAnim and removed only by stopAnim, together with the matching entry in mAiLoadingViews.
     */
    public Map<String, FrameAnimation> mAiLoadingMap = new HashMap<String, FrameAnimation>();//工单ai分析动画

    // The ImageView each entry in mAiLoadingMap was created with.
    private final Map<String, ImageView> mAiLoadingViews = new HashMap<String, ImageView>();

    /**
     * 开始ai检测的动画录播
     *
     * @param iv
     * @param serviceId
     */
    public synchronized void startAnim(ImageView iv, String serviceId) {
        // A second call for the same key and view keeps the existing animation. Example: "S1" on
        // view A creates one; A again does nothing; a recycled holder passing view B releases A's
        // animation and builds one on B.
        if (iv == null) {
            return;
        }
        // If an entry already exists for serviceId on the same view, nothing changes. When a
        // recycled holder passes a different view, the old animation is released and rebuilt.
        FrameAnimation mFrameAnimation = mAiLoadingMap.get(serviceId);
        if (mFrameAnimation != null && mAiLoadingViews.get(serviceId) != iv) {
            stopAnim(serviceId);
            mFrameAnimation = null;
        }
        if (mFrameAnimation == null) {
            // Built from the frame ids above, with the listener attached before the animation is
            // stored.
            mFrameAnimation = new FrameAnimation(iv, mAiLoadingIds, 30, true);
            mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    // The listener only logs, with an empty tag.
                    Log.i("", "start");
                }

                @Override
                public void onAnimationEnd() {
                    Log.i("", "end");
                }

                @Override
                public void onAnimationRepeat() {
                    Log.i("", "repeat");
                }

                @Override
                public void onAnimationPause() {

                }
            });

            // Both maps are written together so stopAnim can remove the pair at once.
            mAiLoadingMap.put(serviceId, mFrameAnimation);
            mAiLoadingViews.put(serviceId, iv);
        }
    }

    /**
     * 停止ai检测的动画播放
     *
     * @param serviceId
     */
    public synchronized void stopAnim(String serviceId) {
        // A key with no animation does nothing. Otherwise the animation is released and both map
        // entries are removed, so the next startAnim builds a fresh one. Both methods are
        // synchronized on the adapter.
        FrameAnimation mFrameAnimation = mAiLoadingMap.get(serviceId);
        if (mFrameAnimation != null) {
            mFrameAnimation.release();
            mFrameAnimation = null;
            mAiLoadingMap.remove(serviceId);
            mAiLoadingViews.remove(serviceId);
        }
    }


}
