package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.slideswip.X3DoubleSwipeMenuLayout;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3UnderlineInput;
import com.lihang.ShadowLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;

/**
 * Adapter for a detection item's points. It tracks every picture grid it creates and reports grid
 * actions through OnNineGridViewClickListener.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each holder's grid is registered here when it is created. Weak references keep this list
     * from holding grids of dropped holders alive.
     */
    private final List<WeakReference<X3NineGridView>> nineGridViews;
    /**
     * This is indexed both by binding position and by positionInParent from payloads, so it must
     * stay in adapter order.
     */
    public List<AloneNewBean.ItemQuestionListBean> dataList;
    Context mContext;
    public OnNineGridViewClickListener onNineGridViewClickListener;


    /**
     * Holder for the detection item row. It shows either the picture grid or the take-picture
     * button.
     */
    public class DetectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detection_item;
        X3NineGridView ngv_pic;
        ShadowLayout sl_take_picture;

        /**
         * These cache the last bound picture list and row id, so a rebind with unchanged pictures
         * does not reset the grid.
         */
        private List<AloneImageAndRecordBean> lastImageList = null;
        private String lastItemId = null;

        public DetectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_detection_item = itemView.findViewById(R.id.tv_detection_item);
            ngv_pic = itemView.findViewById(R.id.ngv_pic);
            sl_take_picture = itemView.findViewById(R.id.sl_take_picture);

            ngv_pic.setSpacingPx(X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()));
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setAddButtonDrawableRes(R.mipmap.x3_camera);
            ngv_pic.setRequiredPlaceholderDrawableRes(R.mipmap.x3_pic_limit_holder);
            ngv_pic.setDeleteButtonDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_uplod_failed);
            ngv_pic.setUploadingDrawableRes(R.mipmap.x3_uploading_icon);
            ngv_pic.setVideoPlayDrawableRes(R.mipmap.x3_video_play1);
            ngv_pic.setAlphaTransitionEnabled(false);
            ngv_pic.setIncludeOuterSpacing(false);
            ngv_pic.setMultiPlaceholder(true);
            ngv_pic.setAlwaysShowAddButtonWhenNotFull(true);
            ngv_pic.setImageLoader(X3VivioDetectionSystemPointAdapter.getOptimizedImageLoader());
            // This runs once per holder creation, not per bind, so the list grows with the number
            // of holders created.
            nineGridViews.add(new WeakReference<>(ngv_pic));
            ngv_pic.setCallbacks(new X3NineGridView.Callbacks() {
                @Override
                public void onAddClick(int realPos , int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // The position is read when tapped because the holder may have been rebound.
                    // NO_POSITION means it is detached or pending layout, and the tap is ignored.
                    int position = getBindingAdapterPosition();
                    if (onNineGridViewClickListener != null && position != RecyclerView.NO_POSITION) {
                        AloneNewBean.ItemQuestionListBean question = dataList.get(position);
                        // The first argument is the grid's current real image count, not realPos.
                        onNineGridViewClickListener.onAddCameraClickListener(ngv_pic.getRealImageCount(), positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
                    }
                }

                @Override
                public void onImageClick(AloneImageAndRecordBean bean,int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    List<AloneImageAndRecordBean> realImageList = ngv_pic.getRealImages();
                    // With no real images there is nothing to show large, so the tap is dropped.
                    if (X3StringUtils.isListEmpty(realImageList)) {
                        return;
                    }

                    if (onNineGridViewClickListener != null) {
                        onNineGridViewClickListener.onImageClickShowBigImgListener(realImageList, realPos, positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId,bean.locResourceNineGridId ,bean.getId());
                    }
                }

                @Override
                public void onDeleteClick(AloneImageAndRecordBean item, int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    int position = getBindingAdapterPosition();
                    // A detached holder shows no dialog.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // mContext must be an Activity, or this cast throws ClassCastException when
                    // delete is tapped.
                    X3CommonOpDialog delDetectionResDialog = new X3CommonOpDialog((Activity) mContext);
                    delDetectionResDialog.show();
                    delDetectionResDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_del_detection_res));
                    delDetectionResDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            if (onNineGridViewClickListener != null){
                                // A positive id means the picture has a server id. It stays in the
                                // grid here, marked as deleting; only the local branch below
                                // removes it at once.
                                if (item.getId() > 0L){
                                    resDeletingStatus(positionInParent , item.locResourceNineGridId, item.getId());
                                    onNineGridViewClickListener.onDelDetectionPicClickListener(positionInParent , checkSystemId,checkItemId,questionDetectionTempletItemId,questionBaseId,item.locResourceNineGridId, item.getId());
                                }else{
                                    // A picture with no server id is removed from the grid
                                    // straight away, but the listener is still told so it can drop
                                    // its own copy.
                                    ngv_pic.delPic(item.locResourceNineGridId, item.getId());
                                    onNineGridViewClickListener.onDelDetectionPicClickListener(positionInParent , checkSystemId,checkItemId,questionDetectionTempletItemId,questionBaseId,item.locResourceNineGridId, item.getId());
                                    // An empty grid swaps back to the take-picture button, the
                                    // same rule bind applies.
                                    if (ngv_pic.getRealImageCount() == 0){
                                        if (ngv_pic.getVisibility() != View.GONE){ngv_pic.setVisibility(View.GONE);}
                                        if (sl_take_picture.getVisibility() != View.VISIBLE){sl_take_picture.setVisibility(View.VISIBLE);}
                                    }
                                }

                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                }

                @Override
                public void onRetryClick(AloneImageAndRecordBean bean, int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // The grid is marked uploading before the listener check, so the state changes
                    // even when no listener is set.
                    resUpLoadIngStatus(positionInParent,bean.getLocResourceNineGridId());
                    if (onNineGridViewClickListener != null) {
                        onNineGridViewClickListener.onRetryDetectionPicClickListener(positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId,bean.locResourceNineGridId, bean.getPath());
                    }
                }

                @Override
                public void onPlayClick(AloneImageAndRecordBean bean, int realPos) {
                }
            });

            sl_take_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (onNineGridViewClickListener != null && position != RecyclerView.NO_POSITION) {
                        AloneNewBean.ItemQuestionListBean question = dataList.get(position);
                        // The adapter position is passed as positionInParent, and the ids are read
                        // back from the grid. setNineGridIds must have run for this holder first,
                        // or stale ids go out.
                        onNineGridViewClickListener.onAddCameraClickListener(ngv_pic.getRealImageCount(), position, ngv_pic.getCheckSystemId(),ngv_pic.getCheckItemId(),ngv_pic.getQuestionDetectionTempletItemId(),ngv_pic.getQuestionBaseId());
                    }
                }
            });
        }

        /**
         * Lists count as equal only if they match item by item on local grid id, server id and
         * upload status. Other fields such as the path are not compared, so a change there alone
         * does not refresh the grid. A null list never equals an empty one.
         */
        private boolean isImageListSame(
            List<AloneImageAndRecordBean> a,
            List<AloneImageAndRecordBean> b
        ) {
            // Because lastImageList keeps the very list object that was bound, edits made in place
            // to voiceDetectionPicList (as applyPayload does) make this return true, so bind skips
            // setImages; such edits must also be pushed to the grid directly.
            if (a == b) return true;
            if (a == null || b == null) return false;
            if (a.size() != b.size()) return false;

            for (int i = 0; i < a.size(); i++) {
                AloneImageAndRecordBean x = a.get(i);
                AloneImageAndRecordBean y = b.get(i);

                if (x.getLocResourceNineGridId() != y.getLocResourceNineGridId()) {
                    return false;
                }
                if (x.getId() != y.getId()) {
                    return false;
                }
                if (x.uploadStatus != y.uploadStatus) {
                    return false;
                }
            }
            return true;
        }

        public void setParentPosition(int position) {
            ngv_pic.setParentPosition(position);
        }

        public void setNineGridIds(long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
            ngv_pic.setDetectionIds(checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
        }

        public void setRequiredMinCount(int count) {
            ngv_pic.setRequiredMin(0);
        }

        public void bind(AloneNewBean.ItemQuestionListBean question) {
            tv_detection_item.setText(X3StringUtils.getNoNUllStr(question.toItemDesc));
            X3LogUtils.e("adapter_point_onbind", "检测项名称  realPos = " + tv_detection_item.getText().toString().trim());
            boolean itemChanged = false;
            // The stable row id is compared as a string to tell a rebind to a different row from a
            // repeat bind.
            String currentId = String.valueOf(question.voiceRowStableId);

            if (lastItemId != null && !lastItemId.equals(currentId)) {
                itemChanged = true;
            }
            lastItemId = currentId;

            // 图片没变 → 不刷新九宫格
            if (!itemChanged && isImageListSame(lastImageList, question.voiceDetectionPicList)) {
                // 图片、item 都没变 → 不重新设置图片，避免闪列表
            } else {
                lastImageList = question.voiceDetectionPicList;
                ngv_pic.setImages(question.voiceDetectionPicList);
            }

            // A null list counts as size 0. The grid and the take-picture button are never both
            // visible.
            if (((question.voiceDetectionPicList != null) ? question.voiceDetectionPicList.size() : 0) > 0) {
                // The visibility checks avoid calling setVisibility when nothing changes.
                if (ngv_pic.getVisibility() != View.VISIBLE) ngv_pic.setVisibility(View.VISIBLE);
                if (sl_take_picture.getVisibility() != View.GONE) sl_take_picture.setVisibility(View.GONE);
            } else {
                if (ngv_pic.getVisibility() != View.GONE) ngv_pic.setVisibility(View.GONE);
                if (sl_take_picture.getVisibility() != View.VISIBLE) sl_take_picture.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Applies one partial-update payload to the grid without a full rebind. Unknown payload
         * types are ignored.
         */
        public void applyPayload(Object payload) {
            if (payload instanceof Payloads.Uploading) {
                Payloads.Uploading up = (Payloads.Uploading) payload;

                // positionInParent indexes the adapter's dataList, so it must be a current adapter
                // position.
                List<AloneImageAndRecordBean> picList =
                    dataList.get(up.positionInParent).voiceDetectionPicList;

                if (!X3StringUtils.isListEmpty(picList)) {
                    int targetIndex = -1;
                    for (int i = 0; i < picList.size(); i++) {
                        AloneImageAndRecordBean bean = picList.get(i);
                        // Only a positive id can match, and it is compared with the local grid id,
                        // not the server id.
                        if (up.id > 0 && up.id == bean.locResourceNineGridId) {
                            targetIndex = i;
                            break;
                        }
                    }

                    if (targetIndex > -1) {
                        // 先修改状态，再移除并放回原位置
                        AloneImageAndRecordBean oldItem = picList.get(targetIndex);
                        oldItem.setUploadStatus(0); // 修改引用
                        // The bean is removed and put back at the same index, so list order and
                        // size are unchanged.
                        picList.remove(targetIndex);   // 移除
                        picList.add(targetIndex, oldItem); // 重新添加
                    }
                }
                // The grid is set to status 0 even when no bean in the list matched.
                ngv_pic.updateItemState(up.id, 0, null);
                return;

            }else if (payload instanceof Payloads.UploadDone) {
                Payloads.UploadDone done = (Payloads.UploadDone) payload;
                X3LogUtils.e("ngv_up","ui locResId = " + done.localResId);
                // Status 1 is written for UploadDone. UploadFailed writes 2 and DeleteFail writes
                // 1 back.
                ngv_pic.updateItemUpLoadDoneState(done.localResId, done.resId, 1, done.remoteUrl);
            } else if (payload instanceof Payloads.UploadFailed) {
                Payloads.UploadFailed f = (Payloads.UploadFailed) payload;
                ngv_pic.updateItemState(f.id, 2, null);
            } else if (payload instanceof Payloads.Deleting) {
                Payloads.Deleting d = (Payloads.Deleting) payload;
                ngv_pic.updateItemState(d.localResId, d.resId, 0);
            } else if (payload instanceof Payloads.DeleteDone) {
                Payloads.DeleteDone d = (Payloads.DeleteDone) payload;
                ngv_pic.delPic(d.localResId, d.resId);
                if (ngv_pic.getRealImageCount() == 0){
                    if (ngv_pic.getVisibility() != View.GONE){ngv_pic.setVisibility(View.GONE);}
                    if (sl_take_picture.getVisibility() != View.VISIBLE){sl_take_picture.setVisibility(View.VISIBLE);}
                }
            } else if (payload instanceof Payloads.DeleteFail) {
                Payloads.DeleteFail f = (Payloads.DeleteFail) payload;
                ngv_pic.updateItemState(f.localResId, f.resId, 1);
            } else if (payload instanceof Payloads.NewPhoto){
                Payloads.NewPhoto photo = (Payloads.NewPhoto) payload;
                // A new local photo is added to the grid, and the grid is made visible in place of
                // the take-picture button.
                AloneImageAndRecordBean imageBean = new AloneImageAndRecordBean(photo.localPath , photo.id);
                ngv_pic.addLocalImage(imageBean);
                if (ngv_pic.getVisibility() != View.VISIBLE){ngv_pic.setVisibility(View.VISIBLE);}
                if (sl_take_picture.getVisibility() != View.GONE){sl_take_picture.setVisibility(View.GONE);}
            }
        }
    }

    public class PointViewHolder extends RecyclerView.ViewHolder {
        TextView tv_point_label_title;
        TextView tv_point_status;
        X3UnderlineInput uli_point_name;
        RelativeLayout rl_point_answer;
        EditText edt_point_answer;
        EditText ed_item_comment;
        LinearLayout ll_answer_status;
        LinearLayout ll_add_and_loading;
        X3DoubleSwipeMenuLayout sml_point;
        ViewStub vs_recommend_service;
        ViewStub vs_comment_section;
        View inflatedRecommendView;
        View inflatedCommentView;
        /**
         * A ViewStub can be inflated only once, so these flags record whether each stub has
         * already been replaced.
         */
        boolean recommendInflated = false;
        boolean commentInflated = false;
        TextView tv_check_add;
        TextView tv_default_add;
        LinearLayout ll_check_add;
        RelativeLayout rl_add;
        RelativeLayout rl_ai_rec_service_gen_loading_root;
        ImageView iv_rec_service_status_circle;
        TextView tv_rec_service_identify_ing;
        LinearLayout ll_voice_del;
        LinearLayout ll_comment_root;
        LinearLayout ll_ai_start_gen_comment;
        TextView tv_ai_cancel_gen_comment;
        TextView tv_ai_change_comment;
        RelativeLayout rrl_voice;
        X3TimerTextView ttv_voice_rec_big;
        ImageView iv_voice_stop;
        LinearLayout ll_voice_recognize_progress;
        RelativeLayout rl_voice_rec_del;
        AudioVoiceWaveView awv_voice_wave;
        LinearLayout cl_ai_gen_loading;
        ImageView iv_status_circle;
        TextView tv_ai_gen_label;
        TextView tv_identify_ing;
        ImageView iv_del_user_add_point;
        LinearLayout ll_op_default_point;
        /**
         * volatile makes writes to this flag visible to other threads without locking.
         */
        private volatile boolean isCommentGeneratingActive = false;
        private final ArrayDeque<View> recPool = new ArrayDeque<>();
        private final LayoutInflater inflater;
    }


    /**
     * Callbacks for the picture grid. localResId is the picture's local grid id and resId is its
     * server id, which is not positive for pictures not yet uploaded.
     */
    public interface OnNineGridViewClickListener {
        void onDelDetectionPicClickListener(int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId,long localResId,long resId);

        /**
         * 点击最后一个添加拍摄照片按钮
         * @param size 当前列表真实图片大小
         * @param positionInParent 点击查看大图的父Recycler点位坐标
         * @param checkSystemId
         * @param checkItemId
         * @param questionDetectionTempletItemId
         * @param questionBaseId
         */
        void onAddCameraClickListener(int size,int positionInParent, long checkSystemId,long checkItemId,long questionDetectionTempletItemId,long questionBaseId);

        /**
         * 点击查看大图
         * @param dataList 当前列表的数据
         * @param realPos 九宫格对应点击查看大图的位置坐标
         * @param positionInParent 点击查看大图的父Recycler点位坐标
         * @param checkSystemId
         * @param checkItemId
         * @param questionDetectionTempletItemId
         * @param questionBaseId
         */
        void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> dataList, int realPos, int positionInParent, long checkSystemId,long checkItemId,long questionDetectionTempletItemId,long questionBaseId,long localResId,long resId);

        /**
         * 重新上传检测项图片监听
         * @param positionInParent
         * @param checkSystemId
         * @param checkItemId
         * @param questionDetectionTempletItemId
         * @param questionBaseId
         * @param path
         */
        void onRetryDetectionPicClickListener(int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId,long localResId,String path);
    }

}
