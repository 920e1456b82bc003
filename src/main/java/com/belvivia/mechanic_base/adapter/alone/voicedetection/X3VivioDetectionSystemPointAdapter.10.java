package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.os.Handler;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * X3VivioDetectionSystemPointAdapter
 * <p>
 * 检测系统点位列表适配器（含语音识别、九宫格图片和推荐服务）
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ==================== 滚动状态管理 ====================

    /**
     * 全局滚动状态标记
     * <p>
     * 控制图片加载策略：
     * - true：快速滚动中，只从缓存加载图片
     * - false：停止滚动，正常加载图片
     */
    private static volatile boolean isScrolling = false;

    /**
     * 当前正在进行语音识别的点位 ViewHolder
     */
    private WeakReference<PointViewHolder> currentVoiceVH = new WeakReference<>(null);

    /**
     * 所有九宫格视图的弱引用列表
     */
    private final List<WeakReference<X3NineGridView>> nineGridViews;

    /**
     * 是否显示提示行
     */
    private boolean showHintRow;

    /**
     * 是否显示添加点位按钮
     */
    private boolean showAddPointButton;

    /**
     * 工单ID
     */
    long workBaseId;

    private long currentToSystemId4SaveAnswerCount;

    /**
     * 答案缓存管理器
     */
    final VoiceDetectionCacheManager cacheManager;

    // ==================== 核心数据 ====================
    public List<AloneNewBean.ItemQuestionListBean> dataList;

    private final List<RowModel> rows;

    /**
     * 各问题上一次的答案内容（key 为问题ID）
     */
    private final LongSparseArray<String> previousAnswerContent;

    private final Handler answerClearDebounceHandler;

    /**
     * 答案清空后待执行的删除任务（key 为问题ID）
     */
    private final LongSparseArray<Runnable> pendingClearDeleteTasks;

    public OnNineGridViewClickListener onNineGridViewClickListener;

    private OnRecommendServiceListener recommendListener;

    public static final class RowModel {
        /**
         * This is fixed for the life of the row, while `images` stays mutable.
         */
        final long stableId;
        final List<AloneImageAndRecordBean> images = new ArrayList<>();

        public RowModel(long stableId) {
            this.stableId = stableId;
        }
    }

    /**
     * ViewHolder 回收时解除监听并停止动画
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Watchers live in view tags, so they must come off before the holder is reused. Otherwise
        // the old watcher would keep firing and write edits into the question at the next bound
        // position.
        if (holder instanceof PointViewHolder) {
            PointViewHolder pointHolder = (PointViewHolder) holder;
            // 移除备注输入框上挂载的 TextWatcher
            EditText edItemComment = pointHolder.ed_item_comment;
            TextWatcher commentWatcher = (TextWatcher) edItemComment.getTag(R.id.x3_voice_tag_text_watcher);
            if (commentWatcher != null) {
                edItemComment.removeTextChangedListener(commentWatcher);
                // Clearing the tag stops a later recycle from removing the same watcher twice. It
                // also stops a bind from treating the holder as already wired.
                edItemComment.setTag(R.id.x3_voice_tag_text_watcher, null);
            }
            edItemComment.setOnFocusChangeListener(null);
            // 移除答案输入框上挂载的 TextWatcher
            EditText edtPointAnswer = pointHolder.edt_point_answer;
            TextWatcher answerWatcher = (TextWatcher) edtPointAnswer.getTag(R.id.x3_voice_answer_text_watcher);
            if (answerWatcher != null) {
                edtPointAnswer.removeTextChangedListener(answerWatcher);
                edtPointAnswer.setTag(R.id.x3_voice_answer_text_watcher, null);
            }
            // The spinning status icon is stopped here, so a reused holder does not keep animating
            // for a row that isn't loading.
            stopSpin(pointHolder.iv_status_circle);
        }
        if (holder instanceof VoiceIdentifyHolder) {
            ((VoiceIdentifyHolder) holder).stopAllAnims();
        }
        if (holder instanceof DetectionTitleViewHolder) {
            ((DetectionTitleViewHolder) holder).lastImageList = null;
        }
        super.onViewRecycled(holder);
    }

    /**
     * 数据条数 + 提示行 + 添加点位按钮
     */
    @Override
    public int getItemCount() {
        int count;
        // A null `dataList` counts as zero data rows. Example: 5 questions with the hint row and
        // the add button shown gives 7.
        if (dataList == null) {
            count = 0;
        } else {
            count = dataList.size();
        }
        if (showHintRow) {
            count++;
        }
        if (showAddPointButton) {
            return count + 1;
        }
        return count;
    }

    // ==================== 九宫格图片状态 ====================

    /**
     * 添加一张本地新拍的图片（未上传）
     */
    public void addNewLocalPhoto(int position, String path, long locResourceNineGridId) {
        // `position` must index into `dataList`; the picture list is created lazily on the first
        // photo.
        AloneNewBean.ItemQuestionListBean bean = dataList.get(position);
        AloneImageAndRecordBean image = new AloneImageAndRecordBean();
        image.setPath(path);
        // Status values set in this class: 0 for newly added or being deleted, 1 for uploaded
        // (also restored when a delete fails), and 2 for a failed upload.
        image.uploadStatus = 0;
        image.locResourceNineGridId = locResourceNineGridId;
        if (bean.voiceDetectionPicList == null) {
            bean.voiceDetectionPicList = new ArrayList<>();
        }
        bean.voiceDetectionPicList.add(image);
        X3LogUtils.e("ngv_up", "add locResId = " + image.locResourceNineGridId);
        // The payload carries the local id and path, so the grid can show the photo without a full
        // rebind.
        notifyItemChanged(position, new Payloads.NewPhoto(locResourceNineGridId, path, position));
    }

    public void resUpLoadIngStatus(int position, long locResourceNineGridId) {
        notifyItemChanged(position, new Payloads.Uploading(locResourceNineGridId, 0, position));
    }

    /**
     * 上传成功：按本地资源ID找到图片，标记为已上传并写入服务端ID
     */
    public void resUpLoadSucStatus(int position, long locResourceNineGridId, String path, long resourceId) {
        X3LogUtils.e("ngv_up", "upsuc locResId = " + locResourceNineGridId);
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                // The positive-id guard means a call with `locResourceNineGridId` of 0 or less
                // finds nothing and leaves the list untouched. The payload below is still sent
                // either way.
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(1);
                image.locResourceNineGridId = locResourceNineGridId;
                image.setId(resourceId);
                // The same object is removed and reinserted at the same index, so the list's size
                // and order stay the same. A caller's index into `voiceDetectionPicList` stays
                // valid.
                picList.remove(index);
                picList.add(index, image);
            }
        }
        // This is always sent, even when no image matched, so the grid gets the server id through
        // the payload whatever the list held. The payload makes `notifyItemChanged` do a partial
        // rebind instead of a full `onBindViewHolder`.
        notifyItemChanged(position, new Payloads.UploadDone(locResourceNineGridId, path, resourceId, position));
    }

    /**
     * 上传失败：按本地资源ID找到图片，标记为失败
     */
    public void resUpLoadFailStatus(int position, long locResourceNineGridId) {
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(2);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.UploadFailed(locResourceNineGridId, position));
    }

    /**
     * 删除中：按本地资源ID或服务端ID找到图片
     */
    public void resDeletingStatus(int position, long locResourceNineGridId, long imageId) {
        // This returns without change when the question has no pictures, but the deleting payload
        // is still sent.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                // Both lookups use `&&` before `||`, so this matches either by the local id or by
                // the server id. Each half only counts when its id is positive, so an id of 0 or
                // less never matches an image that also carries 0.
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                // Deleting reuses status 0, the same value as a new local photo. The delete-fail
                // path sets it back to 1 and the delete-done path drops the image.
                image.setUploadStatus(0);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.Deleting(locResourceNineGridId, imageId, position));
    }

    /**
     * 删除完成：从列表中移除对应图片
     */
    public void resDeleteDoneStatus(int position, long locResourceNineGridId, long imageId) {
        // The image is removed from the list here. The payload still tells the grid which entry to
        // drop, even when nothing matched.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                picList.remove(index);
            }
        }
        notifyItemChanged(position, new Payloads.DeleteDone(locResourceNineGridId, imageId, position));
    }

    /**
     * 删除失败：恢复为已上传状态
     */
    public void resDeleteFailStatus(int position, long locResourceNineGridId, long imageId) {
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(1);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.DeleteFail(locResourceNineGridId, imageId, position));
    }

    public void newPhoto(int position, String path, AloneImageAndRecordBean bean) {
        // This adds without notifying, so the row only shows the image on its next bind.
        rows.get(position).images.add(bean);
    }

    public void deletePhoto(int position, AloneImageAndRecordBean bean) {
        // This removes by `equals`; if the bean isn't in the list, the row is still refreshed.
        rows.get(position).images.remove(bean);
        notifyItemChanged(position);
    }

    public void setRows(List<RowModel> list) {
        // This replaces all rows and forces a full refresh of the list.
        rows.clear();
        rows.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置全局滚动状态
     * <p>
     * 该方法用于控制图片加载策略：
     * - 滚动时（isScrolling=true）：只从缓存加载图片
     * - 停止滚动时（isScrolling=false）：正常加载图片
     * - 从滚动变为停止时：自动重新加载所有可见图片
     *
     * @param scrolling true表示正在快速滚动，false表示停止滚动
     */
    public void setGlobalScrollingState(boolean scrolling) {
        // 记录旧状态，用于判断是否从滚动变为停止
        boolean wasScrolling = isScrolling;
        // 更新全局滚动状态标记
        isScrolling = scrolling;
        // 输出日志，便于调试滚动状态变化
        X3LogUtils.e("ScrollState", "全局滚动状态: " + (scrolling ? "滚动中（只加载缓存）" : "已停止（完整加载）"));
        // 从滚动变为停止时，重新加载可见图片，确保所有图片都能正常显示
        if (wasScrolling && !scrolling) {
            // A reload happens only on the change from scrolling to stopped. Repeated calls with
            // false, or going from stopped to scrolling, do nothing.
            reloadVisibleImages();
        }
    }

    /**
     * 设置单个九宫格滚动状态
     * <p>
     * 该方法会遍历所有已注册的九宫格视图，更新它们的滚动状态，并清理已回收的弱引用。
     *
     * @param scrolling true表示正在快速滚动
     */
    public void setScrollingState(boolean scrolling) {
        // 清理已被GC回收的弱引用
        nineGridViews.removeIf(ref -> ref.get() == null);

        // 遍历所有仍存活的九宫格视图，更新它们的滚动状态
        for (WeakReference<X3NineGridView> ref : nineGridViews) {
            X3NineGridView gridView = ref.get();
            if (gridView != null) {
                gridView.setScrolling(scrolling);
            }
        }
    }

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public void setOnRecommendServiceListener(OnRecommendServiceListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    // ==================== 推荐服务本地刷新 ====================

    public void recommendAddLocal(int position, long questionId) {
        // This is sent only when the position indexes into `dataList` and is inside the adapter's
        // count.
        if (position >= 0 && position < dataList.size() && position < getItemCount()) {
            notifyItemChanged(position, new Payloads.RecommendChanged(questionId, position));
        }
    }

    public void recommendEditLocal(int position,
                                   AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean) {
        // This does a full rebind of the row; `bean` isn't read here.
        if (position >= 0 && position < dataList.size()) {
            notifyItemChanged(position);
        }
    }

    public void recommendDeleteLocal(int position, long questionId) {
        // This is checked only against `getItemCount()`, so a position of the hint row or the add
        // button is also accepted here.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, new Payloads.RecommendChanged(questionId, position));
        }
    }

    private Handler voiceHandler;

    /**
     * 是否正在进行语音识别
     */
    private boolean isVoiceRecognizIng;

    /**
     * 九宫格图片操作监听接口
     */
    public interface OnNineGridViewClickListener {

        /**
         * 点击添加图片/摄像头按钮回调
         *
         * @param currentPosition 当前操作的适配器位置
         * @param resType         资源类型
         * @param baseId          工单ID
         * @param systemId        系统ID
         * @param itemId          检测项ID
         * @param questionId      问题ID
         */
        void onAddCameraClickListener(int currentPosition, int resType, long baseId, long systemId, long itemId, long questionId);

        /**
         * 点击图片显示大图回调
         *
         * @param images            图片列表
         * @param ngvPosition       当前图片在九宫格中的位置
         * @param currentPosition   当前操作的适配器位置
         * @param baseId            工单ID
         * @param systemId          系统ID
         * @param itemId            检测项ID
         * @param questionId        问题ID
         * @param foldId            折叠ID
         * @param fromClass         请求来源
         */
        void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> images, int ngvPosition, int currentPosition, long baseId, long systemId, long itemId, long questionId, long foldId, long fromClass);

        /**
         * 重试上传图片回调
         *
         * @param position        当前操作的适配器位置
         * @param ngvPosition     当前图片在九宫格中的位置
         * @param baseId          工单ID
         * @param systemId        系统ID
         * @param itemId          检测项ID
         * @param questionId      问题ID
         * @param imagePath       图片路径
         */
        void onRetryDetectionPicClickListener(int position, long ngvPosition, long baseId, long systemId, long itemId, long questionId, String imagePath);


        /**
         * 删除检测图片回调
         *
         * @param position    当前操作的适配器位置
         * @param baseId      工单ID
         * @param systemId    系统ID
         * @param itemId      检测项ID
         * @param questionId  问题ID
         * @param picId       图片ID
         * @param ngvPosition 当前图片在九宫格中的位置
         */
        void onDelDetectionPicClickListener(int position, long baseId, long systemId, long itemId, long questionId, long picId, long ngvPosition);
    }

    /**
     * 推荐服务监听接口
     * <p>
     * 用于处理推荐服务的增删改查操作回调。
     */
    public interface OnRecommendServiceListener {

        /**
         * 添加推荐服务回调
         *
         * @param parentPosition    父项（问题）在适配器中的位置
         * @param questionId        关联的问题 ID
         * @param selectedMaintenance 选中的保养项对象
         * @param systemName        系统名称
         * @param allMaintenanceList 保养项列表
         */
        void onAddRecServicesListener(int parentPosition, long questionId,
                                      AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean selectedMaintenance,
                                      String systemName,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> allMaintenanceList);

        /**
         * 编辑推荐服务回调
         *
         * @param childPosition   子项（推荐服务）在适配器中的位置
         * @param recordId        记录 ID
         * @param editedData      编辑后的推荐服务数据
         */
        void onEditRecServicesListener(int childPosition, long recordId, AloneServiceListBean editedData);

        /**
         * 删除推荐服务回调
         *
         * @param childPosition   子项（推荐服务）在适配器中的位置
         * @param recordId        记录 ID
         * @param serviceBean     被删除的服务数据对象
         */
        void onDeleteRecServicesListener(int childPosition, long recordId, AloneServiceListBean serviceBean);

        /**
         * 请求AI推荐服务回调
         *
         * @param itemId         点位ID
         * @param systemId       系统ID
         * @param baseId         工单ID
         * @param pointName      点位名称
         * @param systemName     系统名称
         * @param isSavedToDB    本次推荐是否保存入库
         * @param isCameraUpload 是否由拍照上传触发
         */
        void onRequestAiRecommendService(long itemId, long systemId, long baseId,
                                         String pointName, String systemName,
                                         boolean isSavedToDB, boolean isCameraUpload);

        /**
         * 答案被清空时，删除关联的所有推荐服务回调
         *
         * @param position 当前操作的适配器位置（父项位置）
         * @param questionId 关联的问题 ID
         */
        void onAnswerClearedDeleteAllRecommendServices(int position, long questionId);

        /**
         * 点位状态改为"通过"时，删除推荐服务回调
         *
         * @param position   该点位在适配器中的位置
         * @param questionId 问题 ID
         * @param deleteCount 需要删除的推荐服务数量
         */
        void onStatusChangedToPassDeleteRecommendServices(int position, long questionId, long deleteCount);
    }

    /**
     * 用户添加点位删除监听接口
     */
    public interface OnUserAddPointDeleteListener {

        /**
         * 用户添加点位删除确认回调
         *
         * @param position   当前操作的适配器位置
         * @param questionId 问题ID
         */
        void onUserAddPointDeleteClick(int position, long questionId);
    }

    /**
     * 默认点位常用操作菜单回调接口
     */
    public interface OnDefaultPointOpListener {
        /**
         * 点击默认点位常用操作菜单回调
         *
         * @param anchorView 菜单锚点View
         * @param itemId     问题ID
         * @param itemName   问题名称
         */
        void onDefaultPointOpClick(View anchorView, long itemId, String itemName);
    }

    // ==================== 状态控制 ====================
    private int txVoiceTTsAdapterPos;

    /**
     * 获取工单ID
     */
    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * 设置工单ID
     * 当切换工单时，清除旧工单的缓存
     *
     * @param workBaseId 工单ID
     */
    public void setWorkBaseId(long workBaseId) {
        // 如果工单ID发生变化，清除旧工单的缓存
        if (this.workBaseId != 0 && this.workBaseId != workBaseId) {
            cacheManager.clearCache(this.workBaseId);
            X3LogUtils.e("answer_cache", "切换工单，清除旧缓存: oldWorkBaseId=" + this.workBaseId + ", newWorkBaseId=" + workBaseId);
        }
        this.workBaseId = workBaseId;
    }

    /**
     * 立即刷新答案缓存
     */
    public void flushAnswerCache() {
        cacheManager.flush();
    }

    /**
     * 清除所有答案缓存
     */
    public void clearAllAnswerCache() {
        cacheManager.clearAll();
    }

    /**
     * 当前公里数
     */
    private double currentMiles;

    /**
     * 打断正在进行的语音识别
     */
    public void interruptVoiceRecogniz() {
        X3LogUtils.e("interruptVoiceRecogniz_tag", "开始调用打断-");
        // Nothing happens unless recognition is running, so repeated calls are harmless.
        if (isVoiceRecognizIng) {
            X3LogUtils.e("interruptVoiceRecogniz_tag", "打断-");
            // The engine is stopped at once. The UI reset below is only posted to `voiceHandler`
            // and runs later.
            stopVoiceEngine();
            // The field is never set to null in this class; the check only guards the reference
            // itself.
            PointViewHolder vh = currentVoiceVH != null ? currentVoiceVH.get() : null;
            if (vh != null) {
                // The lambda holds `vh` strongly until it runs, even though the field only keeps a
                // weak reference.
                voiceHandler.post(() -> {
                    stopVoiceRecoginze(true, vh.ll_voice_recognize_progress, vh.rl_voice_rec_del,
                            vh.awv_voice_wave, vh.ttv_voice_rec_big, vh.ed_item_comment);
                    currentVoiceVH = new WeakReference<>(null);
                });
            } else {
                // 未持有 ViewHolder 时，通过 payload 通知对应位置刷新
                if (txVoiceTTsAdapterPos != -1) {
                    notifyItemChanged(txVoiceTTsAdapterPos, new Payloads.VoiceRecognizeInterrupted(true));
                }
            }
            // This is cleared before the posted UI reset runs, so a second call made in between
            // returns early.
            isVoiceRecognizIng = false;
        }
    }

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    /**
     * 记录问题的原有答案内容
     */
    public void initPreviousAnswerContent(long questionId, String content) {
        // This overwrites any earlier content kept for the same question id.
        previousAnswerContent.put(questionId, content);
    }

    /**
     * 取消所有尚未执行的答案清空删除任务
     */
    public void clearAllPendingClearDeleteTasks() {
        // Each task is taken off the handler before the map is emptied. Clearing the map alone
        // would let queued deletions still run.
        for (int k = 0; k < pendingClearDeleteTasks.size(); k++) {
            Runnable task = pendingClearDeleteTasks.valueAt(k);
            if (task != null) {
                answerClearDebounceHandler.removeCallbacks(task);
            }
        }
        pendingClearDeleteTasks.clear();
    }

    public long getCurrentToSystemId4SaveAnswerCount() {
        return currentToSystemId4SaveAnswerCount;
    }

    public void setCurrentToSystemId4SaveAnswerCount(long currentToSystemId4SaveAnswerCount) {
        this.currentToSystemId4SaveAnswerCount = currentToSystemId4SaveAnswerCount;
    }

    public interface OnInputFocusListener {
        void onInputFocus(int position, View holderRootView);
    }

    public interface OnSwipeDeleteListener {
        void onSwipeDeleteTriggered(int position, long itemId, String question);
    }

    public interface OnAddPointClickListener {
        void onAddPointClick();
    }

    public interface OnAnswerStatusListener {
        void onAnswerStatusChanged(boolean hasAnswer, int position, int systemId);
    }

    public interface OnPointNameStatusListener {
        void onPointNameStatusChanged(boolean hasNames);
    }

    public interface OnPointNameEditedListener {
        void onPointNameEdited(long questionId, String pointName);
    }

    public static class UnansweredPointResult {
        public final boolean allAnswered;
        public final long questionBaseId;
        public final boolean isFolded;
        public final int foldDataIndex;

        // 静态复用单例，避免每次全部已答时都分配新对象
        static final UnansweredPointResult ALL_ANSWERED = new UnansweredPointResult();

        private UnansweredPointResult() {
            this.allAnswered = true;
            this.questionBaseId = 0;
            this.isFolded = false;
            this.foldDataIndex = -1;
        }

        /**
         * This is only built for an unanswered point, so `allAnswered` is false whenever it is
         * used.
         */
        private UnansweredPointResult(long questionBaseId, boolean isFolded, int foldDataIndex) {
            this.allAnswered = false;
            this.questionBaseId = questionBaseId;
            this.isFolded = isFolded;
            this.foldDataIndex = foldDataIndex;
        }
    }

    public static class RemovePointResult {
        public boolean success;
        public boolean systemAlsoRemoved;
        public boolean foldAlsoRemoved;
        public long removedSystemId;
        public long removedItemId;

        /**
         * The other flags start false and the ids start at 0, until the caller sets the parts that
         * apply.
         */
        public RemovePointResult(boolean success) {
            this.success = success;
            this.systemAlsoRemoved = false;
            this.foldAlsoRemoved = false;
            this.removedSystemId = 0;
            this.removedItemId = 0;
        }
    }

    public class SystemTitleFlodHolder extends RecyclerView.ViewHolder {
        TextView tv_system_title;

        ImageView iv_title_right_arrow, iv_system_answer_status_icon;
        TextView tv_system_answer_status;

        public SystemTitleFlodHolder(@NonNull View itemView) {
            super(itemView);
            tv_system_title = itemView.findViewById(R.id.tv_system_title);

            iv_title_right_arrow = itemView.findViewById(R.id.iv_title_right_arrow);
            iv_system_answer_status_icon = itemView.findViewById(R.id.iv_system_answer_status_icon);
            tv_system_answer_status = itemView.findViewById(R.id.tv_system_answer_status);
        }
    }

    public class AddPointButtonHolder extends RecyclerView.ViewHolder {
        TextView tv_add_point;

        public AddPointButtonHolder(@NonNull View itemView) {
            super(itemView);
            tv_add_point = itemView.findViewById(R.id.tv_add_point);
        }
    }

}
