/*
 * Drives a RecyclerView of photo thumbnails for AI fault diagnosis, each row showing one
 * AloneImageAndRecordBean from imgList in upload state 0 (uploading, spinning ring), 1 (uploaded)
 * or 2 (failed, tap to retry). The caller fills rows through changeData, addData and deleteImage,
 * and hears about camera taps, deletes by id, retries and local list changes through
 * IOnItemCameraClick. When currentFunSourceType equals AI_THINKING every status overlay is hidden
 * and only the picture shows. Spinners are kept both in the ring view's tag and in animatorMap, so
 * a rebound row can stop the one still running.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AI故障诊断照片适配器
 */
public class X3AiFaultDiagnosisCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The live data list; getImageList and getCameraList return this same instance, so edits made
     * through them reach the screen only after a notify call.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    private Context mContext;
    /**
     * When false the camera-button row is always hidden, whatever num is.
     */
    private boolean isCamera;
    /**
     * Handed back unchanged in the delete, retry and list-change callbacks so the caller can tell
     * which list raised them.
     */
    private int titleIndex;//定义当前点击音视的部位相对于当前是第几行的item
    /**
     * Compared with imgList.size(): the camera button shows only while the list holds fewer than
     * num items.
     */
    private int num;
    /**
     * Keys are the row position followed by its path text, e.g. position 2 with path /a.jpg gives
     * "2/a.jpg", so one photo moved to another position gets a new key.
     */
    private Map<String, ObjectAnimator> animatorMap;//动画任务管理策略
    private final X3PointDialog delDialog;
    public static final String AI_THINKING = "AI_THINKING";//ai思考中
    /**
     * Any value other than AI_THINKING, null included, gives the normal status display at bind
     * time.
     */
    private String currentFunSourceType;//AI_THINKING ai思考中的动画


    /**
     * The context must be an Activity, since the dialog is built through a cast that throws
     * ClassCastException for any other Context.
     */
    public X3AiFaultDiagnosisCameraAdapter(Context context, boolean isCamera, int titleIndex, int num) {
        mContext = context;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        animatorMap = new HashMap<>();
        delDialog = new X3PointDialog((Activity) context, "", context.getString(R.string.x3_affirm_delete_image), context.getString(R.string.x3_cancel_info), context.getString(R.string.x3_affirm_info));
    }


    /**
     * Puts the given beans into imgList instead of keeping the caller's list, so later changes to
     * that list don't show; null or empty input leaves the adapter empty.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        imgList.clear();
        //获取正常数据
        if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
            imgList.addAll(imageAndRecordBeans);
        }
        notifyDataSetChanged();
    }


    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * 给图片集合增加数据
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        // Appends and animates just the new row, e.g. with 3 photos the bean lands at index 3.
        imgList.add(imageAndRecordBeans);
        notifyItemInserted(imgList.size() - 1);
    }

    /**
     * 根据图片路径改变image数据
     *
     * @param imageAndRecordBeans
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
        // Finds the row by local path rather than by index: the first bean with an equal path
        // takes the new id and upload status and only that row rebinds; an empty path returns at
        // once and no match changes nothing.
        String path = imageAndRecordBeans.getPath();
        if (X3StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < imgList.size(); i++) {
            if (path.equals(imgList.get(i).getPath())) {//路径相同，则更新对应图片的数据
                imgList.get(i).setId(imageAndRecordBeans.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBeans.getUploadStatus());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 根据下标删除指定图片
     */
    public void deleteImage(int imageIndex) {
        // An index at or past the end is ignored.
        if (imageIndex >= imgList.size()) {
            return;
        }
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        // Rows after the removed one must rebind because their click lambdas captured their old
        // positions; the count is the old size minus imageIndex, e.g. 5 photos, delete index 1:
        // size becomes 4, count 4+1-1=4, rows 1 to 4.
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /**根据不同的viewType使用对应的holder*/

        if (viewType == 0) {
            //图片对应的holder
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_fault_diagnosis, parent, false));
        } else {
            //拍摄对应的holder
            return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_fault_diagnosis, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listeners set below capture position at bind time, so every structural change to
        // imgList has to rebind the rows that follow, or later taps act on the wrong index.
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {

            AloneImageAndRecordBean imgUpLoadBean = imgList.get(position);
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            String imagePath = imgUpLoadBean.getPath();
            if (!AI_THINKING.equals(currentFunSourceType)) {
                long uploadStatus = imgUpLoadBean.getUploadStatus();//默认为0上传中的状态、图片开始上传之前,item是处于上传中的状态,加载动画,不能点击删除
                // The spinner this holder ran for an earlier binding stops, whatever position and
                // path it was keyed by, since a rebound row may have moved to another position.
                if (newHolder.iv_status_circle.getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) newHolder.iv_status_circle.getTag()).cancel();
                }
                // A status other than 0, 1 or 2 matches no case and leaves the views as the
                // previous binding left them.
                switch ((int) uploadStatus) {
                    case 0:
                        //正在加载中
                        newHolder.image_delete.setVisibility(View.GONE);//不能删除、因为图片还在上传中
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.iv_failed.setVisibility(View.GONE);
                        // Holders are recycled, so a retry listener left by an earlier failed
                        // binding is removed.
                        newHolder.iv_bg.setOnClickListener(null);
                        newHolder.fl_uploading_parent.setVisibility(View.VISIBLE);
                        //加载旋转动画
                        cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(((CameraNewHolder) holder).iv_status_circle, "rotation", 0f, 360f);
                        rotationAnimator.setDuration(500);//设置动画时间
                        rotationAnimator.setRepeatCount(Animation.INFINITE);//动画无限次播放
                        rotationAnimator.start();
                        // The tag lets the next binding of this holder stop the spinner; the map
                        // entry lets a later status 1 or 2 binding of the same position and path
                        // stop it.
                        newHolder.iv_status_circle.setTag(rotationAnimator);
                        animatorMap.put(position + "" + X3StringUtils.getNoNUllStr(imagePath), rotationAnimator);
                        break;
                    case 1:
                        // 上传成功 可以删除并且不会显示遮罩
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                        newHolder.iv_bg.setVisibility(View.GONE);
                        newHolder.fl_uploading_parent.setVisibility(View.GONE);
                        newHolder.iv_failed.setVisibility(View.GONE);
                        newHolder.iv_bg.setOnClickListener(null);
                        cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                        break;
                    case 2:
                        //图片上传失败，要显示遮罩，显示失败，可以删除，并且可以点击图片进行重试
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.fl_uploading_parent.setVisibility(View.GONE);
                        newHolder.iv_failed.setVisibility(View.VISIBLE);
                        cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                        newHolder.iv_bg.setOnClickListener(v -> {
                            //当前数据的网络路径
                            String httpPath = imgList.get(position).getHttpPath();
                            // A non-empty httpPath without the text "storage" is taken as already
                            // uploaded: the row turns to status 1 without resending and the caller
                            // gets the current list.
                            if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {//如果当前的地址不为空，且是一个网络的地址
                                //已有网络地址，直接标记为上传成功
                                imgList.get(position).setUploadStatus(1);
                                //更新
                                notifyItemChanged(position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                }
                                return;
                            }

                            //如果当前的地址为空,或者当前的地址是本地的,如果本地的文件不存在的话
                            //（没有上传的图片，直接将对应的数据从当前的集合中进行移除）
                            String path = imgList.get(position).getPath();
                            // With no usable remote address and no local path there is nothing to
                            // resend, so the row is dropped and the caller gets the shorter list;
                            // the range refresh re-captures the positions of later rows.
                            if (X3StringUtils.isEmpty(path)) {
                                //移除当前中对应的数据
                                imgList.remove(position);
                                //更新
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                }
                                return;
                            }
                            //存在本地文件
                            File file = new File(path);
                            // The same removal applies when the local file is gone from disk.
                            if (!file.exists()) {//不存在文件，则移除当前单元格
                                //移除当前中对应的数据
                                imgList.remove(position);
                                //更新
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                }
                                return;
                            }
                            //单图上传,上传本地文件
                            //重传
                            imgList.get(position).setUploadStatus(0);
                            //更新
                            notifyItemChanged(position);
                            // The row has just gone back to status 0, so it shows the spinner and
                            // hides delete while the caller is asked to upload the path again with
                            // titleIndex and the bind-time position.
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position);
                            }
                        });
                        break;
                }
            } else {
                //ai思考中,隐藏所有状态视图,只显示图片
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.fl_uploading_parent.setVisibility(View.GONE);
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.iv_image.setVisibility(View.VISIBLE);
                newHolder.iv_bg.setOnClickListener(null);
                // Only in this mode, the last photo's end margin is set to 0.
                if (position == imgList.size() - 1) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) newHolder.rl_root.getLayoutParams();
                    layoutParams.setMarginEnd(0);
                    newHolder.rl_root.setLayoutParams(layoutParams);
                }
            }


            // An empty path loads nothing; otherwise the path goes through getImageUrl and is
            // drawn with 12dp rounded corners, passing x3_car_img_bg as the fallback resource.
            if (!X3StringUtils.isEmpty(imagePath)) {
                imagePath = X3StringUtils.getImageUrl(imagePath);
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(12, mContext), R.mipmap.x3_car_img_bg);
            }

            //点击图片
            newHolder.iv_image.setOnClickListener(v -> {
                //触发全屏图片浏览
                //显示所有图片,并且指定当前的position图片
                List<String> imageList = new ArrayList<>();
                //将图片放入集合
                for (AloneImageAndRecordBean imageBean : imgList) {
                    // The viewer gets every row's path in list order and opens at this row's
                    // bind-time position.
                    imageList.add(imageBean.getPath());
                }
                X3Utils.startShowImage(mContext, imageList, position);
            });


            //删除图片
            newHolder.image_delete.setOnClickListener(view -> {
                // The listener is set after show and replaced on each tap, so the confirm button
                // acts for the row whose delete was tapped last.
                if (delDialog != null) {
                    delDialog.show();
                }

                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnAffirmClick() {
                        // Guards against the list having shrunk since this row was bound, for
                        // example after a retry dropped a row.
                        if (imgList.size() <= 0 || position >= imgList.size()) {
                            return;
                        }

                        long id = imgList.get(position).getId();
                        // With id 0 the row is removed here and the caller only receives the new
                        // list; any other id sets the row to status 0 (spinner, no delete button),
                        // keeps it in imgList and passes id, position, titleIndex and path to
                        // iOnDeleteClick.
                        if (id == 0) {
                            //移除当前中对应的数据
                            imgList.remove(position);
                            //更新
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            // 通知调用方图片已删除
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        //置为处理中的状态
                        imgList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        // 根据主键id通知调用方删除对应的图片
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, titleIndex, imgList.get(position).getPath());
                        }
                    }

                    @Override
                    public void iBtnCancelClick() {
                    }
                });
            });


        } else {
            // Holders are recycled, so the icon and its full opacity are reset on every bind.
            CameraClickHolder clickHolder = (CameraClickHolder) holder;
            clickHolder.iv_image.setImageAlpha(255);
            clickHolder.iv_image.setImageResource(R.mipmap.x3_camera);
            clickHolder.image_delete.setVisibility(View.GONE);
            if (isCamera) {
                // E.g. num 3: with 2 photos the button shows, with 3 it hides.
                if (num > imgList.size()) {
                    clickHolder.iv_image.setVisibility(View.VISIBLE);
                } else {
                    clickHolder.iv_image.setVisibility(View.GONE);
                }
                clickHolder.iv_image.setOnClickListener(view -> {
                    if (iOnItemCameraClick != null) {
                        iOnItemCameraClick.iOnItemCameraClick(position);
                    }
                });
            } else {
                clickHolder.iv_image.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Cancels the spinner saved under pathKey, if any; the entry stays in animatorMap until the
     * next put with the same key overwrites it.
     */
    private void cancleAnimator(String pathKey) {
        if (animatorMap.containsKey(pathKey)) {
            ObjectAnimator rotationAnimator = animatorMap.get(pathKey);
            rotationAnimator.cancel();
        }
    }


    /**
     * 图片集合的holder
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete, iv_failed, iv_bg,iv_status_circle;
        FrameLayout fl_uploading_parent;
        RelativeLayout rl_root;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            fl_uploading_parent = itemView.findViewById(R.id.rl_status_parent);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * 拍摄的holder
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
        }
    }


    /**
     * 获取图片集合
     */
    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }


    /**
     * 相机点击事件
     */
    IOnItemCameraClick iOnItemCameraClick;

    /**
     * 相机点击事件接口
     */
    public interface IOnItemCameraClick {
        /**
         * 相机点击事件
         */
        void iOnItemCameraClick(int position);

        /**
         * 根据对应的主键id删除对应的图片
         */
        void iOnDeleteClick(long id, int position, int titleIndex, String path);

        /**
         * 图片上传失败后重新上传的方法
         */
        void iOnAgainUploadImage(String imagePath, int rvIndex, int itemPosition);

        /**
         * 图片删除回调方法
         */
        void iOnDeleteImage(int rvIndex, List<AloneImageAndRecordBean> imageBeansList);
    }

    /**
     * Null is allowed: every call site checks the callback for null first.
     */
    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Positions inside imgList are photo rows (type 0); any position at or past its end maps
        // to the camera-button row (type 1).
        return position < imgList.size() ? 0 : 1;
    }

    public String getCurrentFunSourceType() {
        return currentFunSourceType;
    }

    /**
     * 设置当前item的类型,主要是ai思考中的
     *
     * @param currentFunSourceType
     */
    public void setCurrentFunSourceType(String currentFunSourceType) {
        // Nothing is redrawn here; rows show the new mode only once they rebind, e.g. after
        // notifyDataSetChanged.
        this.currentFunSourceType = currentFunSourceType;
    }
}
