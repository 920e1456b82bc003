/*
 * Shows a grid of images or videos for one titleIndex, followed by one trailing tile for taking a
 * new picture. imgList holds the rows. getItemCount adds one so that the last position is the
 * camera tile, and getItemViewType picks the holder type from that. Each image row shows its
 * upload state from uploadStatus, runs a rotating spinner when AI identification is enabled, and
 * lets the user preview, delete or retry a failed upload. The host pushes upload results in
 * through changeData and the add methods. Changes the adapter makes itself (retry, delete, removal
 * of missing files) go back through IOnItemCameraClick with titleIndex and cameraType.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class X3FirstAloneRichCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Rows shown as images. Index i in this list is adapter position i, and the camera tile sits
     * at imgList.size().
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    /**
     * Host callback. It may be null, and each call site checks it first.
     */
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * One confirmation dialog shared by all rows. Each delete tap installs a new button listener
     * on it.
     */
    private final X3PointDialog delDialog;
    /**
     * Limit on the number of images. The camera tile shows only while imgList has fewer entries
     * than this.
     */
    private int num;

    /**
     * Returns the adapter's own list, so a caller's edits change what is shown without any notify
     * call.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * Callbacks to the host. iOnDeleteImage is called after several kinds of change the adapter
     * makes to the list, not only deletions, and it receives the full current list.
     */
    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int position, int cameraType);

        void iOnDeleteClick(long id, int titleIndex, int position, String path);

        void iOnAgainUploadImage(String path, int titleIndex, int position, int cameraType);

        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, int cameraType);
    }

    /**
     * When false, the trailing tile is always hidden, so no new image can be added from the grid.
     */
    private boolean isCamera;
    private int titleIndex;
    private int cameraType;
    /**
     * Rotation animators keyed by the row position as a string. cancleAnimator cancels an entry
     * but leaves it in the map, and a later put for the same position overwrites it.
     */
    private Map<String, ObjectAnimator> animatorMap = new HashMap<>();

    /**
     * mContext must be an Activity, because the delete dialog is built with a cast to Activity and
     * the cast throws ClassCastException otherwise.
     */
    public X3FirstAloneRichCameraAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int cameraType) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.cameraType = cameraType;
        this.num = num;
        delDialog = new X3PointDialog(((Activity) mContext),
                "",
                mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * 更新适配器数据源
     *
     * @param list 数据源集合
     */
    public void changeData(List<AloneImageAndRecordBean> list) {
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        imgList.clear();
        // Null or empty input leaves the adapter with no images, so only the camera tile remains.
        if (!X3StringUtils.isListEmpty(list)) {
            for (AloneImageAndRecordBean rb : list) {
                try {
                    // Each bean is cloned, so later edits to the caller's list do not reach the
                    // rows. A bean whose clone throws is logged and left out.
                    imgList.add(rb.clone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Appends the bean without a position hint and rebinds every row.
     */
    public void addPic(AloneImageAndRecordBean imageAndRecordBeans) {
        imgList.add(imageAndRecordBeans);
        notifyDataSetChanged();
    }

    /**
     * add a data to the adapter at last position
     *
     * @param imageAndRecordBeans data source
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {

        imgList.add(imageAndRecordBeans);
        // The new row goes in at the old end. The notify below targets the position just after it,
        // which is the camera tile, so the tile's visibility is checked again against num.
        notifyItemInserted(imgList.size() - 1);
        notifyItemChanged(imgList.size());
    }

    /**
     * 用于对某个记录进行修改，id和status值，通过id和status更新item
     *
     * @param imageAndRecordBeans data source
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
        // Rows are matched by local path only. The first row whose path equals the given one takes
        // the new id and upload status. Nothing happens when the path is empty or no row matches.
        String path = imageAndRecordBeans.getPath();
        if (X3StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < imgList.size(); i++) {
            if (path.equals(imgList.get(i).getPath())) {
                imgList.get(i).setId(imageAndRecordBeans.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBeans.getUploadStatus());
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void deleteImage(int imageIndex) {
        if (imageIndex >= imgList.size()) {
            return;
        }
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        // Rebinds every row from the removed index to the end, camera tile included, because the
        // click lambdas capture the position they were bound with. Example: with 5 images,
        // removing index 2 leaves 4, and the count is 4 + 1 - 2 = 3, covering positions 2, 3 and
        // 4.
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both holder types inflate the same layout. Image rows use CameraNewHolder, and the
        // trailing tile uses CameraClickHolder, which looks up only three of the layout's views.
        switch (viewType) {
            case 0:
                return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_rich_camera_item, parent, false));
            default:
                return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_rich_camera_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                // 显示图片
                CameraNewHolder cameraHolder = (CameraNewHolder) holder;
                // Full opacity is set on every bind, because holders are reused across rows.
                cameraHolder.iv_image.setImageAlpha(255);

                cameraHolder.iv_image.setTransitionName("share");
                RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) cameraHolder.iv_image.getLayoutParams();
                int width = X3ScreenUtils.getScreenWidth(mContext);
                // Sizes three square tiles per row by taking 84 dp off the screen width before
                // dividing. Example: on a 1080 px wide screen where dipToPx(84) returns 252, each
                // side is (1080 - 252) / 3 = 276 px.
                int itemH = (width - X3ScreenUtils.dipToPx(84, mContext)) / 3;
                Log.e("itemH_", "itemH = " + itemH);
                imgParam.height = itemH;
                imgParam.width = itemH;
                cameraHolder.iv_image.setLayoutParams(imgParam);
                // The overlay gets the same layout params object, so it takes the same size as the
                // image.
                cameraHolder.iv_bg.setLayoutParams(imgParam);
                String imagePath = imgList.get(position).getPath();
                /**
                 * 使用uploadStatus，标识上传的状态《 0-正在上传，1-已上传完成，2-上传失败 》
                 */
                long uploadStatus = imgList.get(position).getUploadStatus();
                // A status other than 0, 1 or 2 matches no case and leaves these views as the
                // recycled holder last had them.
                switch ((int) uploadStatus) {
                    // 正在上传
                    case 0:
                        // Delete is hidden during upload, and the overlay has its click listener
                        // removed so that a tap cannot start a retry.
                        cameraHolder.image_delete.setVisibility(View.GONE);

                        cameraHolder.iv_bg.setVisibility(View.VISIBLE);

                        if (imgList.get(position).isAiIdentifyEnable()) {
                            // 未上传完成
                            cancleAnimator(position + "");
                            // The spinner this holder ran for an earlier row (a recycled holder
                            // is keyed by that row's position) stops too.
                            if (cameraHolder.iv_status_circle.getTag() instanceof ObjectAnimator) {
                                ((ObjectAnimator) cameraHolder.iv_status_circle.getTag()).cancel();
                            }
                            // A 360-degree rotation lasting 500 ms and repeating forever. It is
                            // stored both in the view tag and in animatorMap under this position,
                            // so that either the next bind of this holder or a later status change
                            // for this position can cancel it.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(cameraHolder.iv_status_circle, "rotation", 0.0f, 360.0f);
                            animator.setDuration(500);
                            animator.setRepeatCount(ObjectAnimator.INFINITE);
                            animator.start();
                            cameraHolder.iv_status_circle.setTag(animator);
                            animatorMap.put(position + "", animator);
                            cameraHolder.fl_status_parent.setVisibility(View.VISIBLE);
                            cameraHolder.pb_bar.setVisibility(View.GONE);
                        } else {
                            // Without AI identification, a plain progress bar takes the place of
                            // the spinner.
                            cameraHolder.pb_bar.setVisibility(View.VISIBLE);
                            cameraHolder.fl_status_parent.setVisibility(View.GONE);
                        }


                        cameraHolder.iv_failed.setVisibility(View.GONE);
                        cameraHolder.iv_bg.setOnClickListener(null);
                        break;
                    // 上传成功
                    case 1:
                        cameraHolder.image_delete.setVisibility(View.VISIBLE);
                        cameraHolder.iv_bg.setVisibility(View.GONE);
                        cameraHolder.pb_bar.setVisibility(View.GONE);
                        // The spinner is stopped and hidden only for AI status 2 or 3. For other
                        // values, fl_status_parent keeps the visibility it had before, so a
                        // running spinner continues after the upload completes.
                        if (imgList.get(position).getAiIdentifyStatus() == 2 || imgList.get(position).getAiIdentifyStatus() == 3) {
                            cameraHolder.fl_status_parent.setVisibility(View.GONE);
                            cancleAnimator(position + "");
                        }
                        cameraHolder.iv_failed.setVisibility(View.GONE);
                        cameraHolder.iv_bg.setOnClickListener(null);
                        break;
                    case 2:
                        // 上传失败
                        cameraHolder.image_delete.setVisibility(View.VISIBLE);
                        cameraHolder.iv_bg.setVisibility(View.VISIBLE);
                        cameraHolder.pb_bar.setVisibility(View.GONE);
                        cameraHolder.fl_status_parent.setVisibility(View.GONE);
                        cameraHolder.iv_failed.setVisibility(View.VISIBLE);
                        // The overlay acts as the retry button for a failed upload. The checks
                        // below run in order: a known remote address marks the row as uploaded, a
                        // missing path or missing local file removes the row, and otherwise the
                        // row goes back to uploading and the host is asked to upload again.
                        cameraHolder.iv_bg.setOnClickListener(v -> {
                            if (imgList.get(position).isAiIdentifyEnable()) {
                                // 未上传完成
                                ObjectAnimator animator = ObjectAnimator.ofFloat(cameraHolder.iv_status_circle, "rotation", 0.0f, 360.0f);
                                animator.setDuration(500);
                                animator.setRepeatCount(ObjectAnimator.INFINITE);
                                animator.start();
                                animatorMap.put(position + "", animator);
                            }

                            String httpPath = imgList.get(position).getHttpPath();
                            // A non-empty httpPath that does not contain "storage" is taken as a
                            // remote address, so no new upload is started.
                            if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {
                                // 已有网络地址，直接标记为已上传
                                imgList.get(position).setUploadStatus(1);
                                notifyItemChanged(position);
                                if (iOnItemCameraClick != null) {
                                    // After the status change, the host gets the whole list
                                    // through the same callback that deletions use.
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                }
                                return;
                            }

                            // 再次上传图片
                            String path = imgList.get(position).getPath();
                            if (X3StringUtils.isEmpty(path)) {
                                // position is the value captured when this row was bound. The
                                // range refresh after the removal rebinds the later rows so that
                                // their captured positions match again.
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);

                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                }
                                return;
                            }
                            File file = new File(imgList.get(position).getPath());
                            if (!file.exists()) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);

                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                }
                                return;
                            }

                            // 设置图片正在上传
                            imgList.get(position).setUploadStatus(0);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position, cameraType);
                            }
                        });
                        // Any spinner for this position is stopped when the failed state is shown.
                        cancleAnimator(position + "");

                        break;
                }

                if (!X3StringUtils.isEmpty(imagePath)) {
                    if (imagePath.endsWith(".mp4")) {
                        cameraHolder.iv_play.setVisibility(View.VISIBLE);
                    } else {
                        cameraHolder.iv_play.setVisibility(View.GONE);
                    }
                }
                if (!X3StringUtils.isEmpty(imagePath)) {
                    cameraHolder.iv_play.setVisibility(imagePath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
                    if (!imagePath.contains("storage") && !imagePath.contains("http://") && !imagePath.contains("https://")) {
                        imagePath = "http://" + imagePath;
                    }
                    // The corner size is 4 dp converted to pixels by dipToPx.
                    X3GlideNewUtils.loadRoundCornerImage(mContext,
                            imagePath,
                            ((CameraNewHolder) holder).iv_image,
                            X3ScreenUtils.dipToPx(4, mContext),
                            R.mipmap.x3_car_img_bg);
                }

                cameraHolder.iv_image.setClickable(false);
                // Opens the viewer with the stored paths of all rows, without the prefix added
                // above, starting at this row's position.
                cameraHolder.iv_image.setOnClickListener(v -> {
                    List<String> imageList = new ArrayList<>();
                    for (AloneImageAndRecordBean imageBean : imgList) {
                        imageList.add(imageBean.getPath());
                    }
                    X3Utils.startShowImage(mContext, imageList, position);
                });
                cameraHolder.image_delete.setOnClickListener(view -> {
                    if (delDialog != null) {
                        delDialog.show();
                    }
                    // The listener is replaced on each tap, so confirming acts on the row whose
                    // delete button was tapped last.
                    delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                        @Override
                        public void iBtnCancelClick() {

                        }

                        @Override
                        public void iBtnAffirmClick() {
                            // The range check covers the list having shrunk while the dialog was
                            // open, for example after a retry removed a row.
                            if (imgList.size() > 0 && position < imgList.size()) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);

                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                }
                            }
                        }
                    });
                });
                break;
            default:
                CameraClickHolder clickHolder = (CameraClickHolder) holder;
                clickHolder.iv_image.setImageAlpha(255);
                // The trailing tile always shows the camera icon, and its size uses the same
                // formula as the image rows.
                clickHolder.iv_image.setImageResource(R.mipmap.x3_camera_2);
                RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) clickHolder.iv_image.getLayoutParams();
                int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
                int itemH2 = (screenWidth - X3ScreenUtils.dipToPx(84, mContext)) / 3;
                Log.e("itemH_", "itemH = " + itemH2);
                bottomParam.height = itemH2;
                bottomParam.width = itemH2;
                clickHolder.iv_image.setLayoutParams(bottomParam);
                clickHolder.image_delete.setVisibility(View.GONE);
                clickHolder.iv_play.setVisibility(View.GONE);
                if (isCamera) {
                    // Example: with num 9, the tile shows for 0 to 8 images and hides once the
                    // ninth is added.
                    if (num > imgList.size()) {
                        clickHolder.iv_image.setVisibility(View.VISIBLE);

                    } else {
                        clickHolder.iv_image.setVisibility(View.GONE);
                    }
                    clickHolder.iv_image.setOnClickListener(v -> {
                        if (iOnItemCameraClick != null) {
                            // Here position equals imgList.size() at bind time, which is the index
                            // a new image would take.
                            iOnItemCameraClick.iOnItemCameraClick(position, cameraType);
                        }
                    });
                } else {
                    clickHolder.iv_image.setVisibility(View.GONE);
                }
                break;
        }

    }

    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }


    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public int getItemCount() {
        // One extra row for the camera tile, so an empty list still shows one item.
        return imgList.size() + 1;
    }

    /**
     * cancel the animator
     *
     * @param key the tag in the map
     */
    private void cancleAnimator(String key) {
        // The animator is cancelled but its entry is left in the map.
        if (animatorMap.containsKey(key)) {
            ObjectAnimator animator = animatorMap.get(key);
            animator.cancel();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of imgList is the trailing camera tile.
        if (position < imgList.size()) {
            /**
             * 加载本地或者远程图片
             */
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 点击加号添加item
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        //   + item
        ImageView iv_image;
        //  删除标识符
        ImageView image_delete;
        ImageView iv_play;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Image row views. iv_bg is the overlay for the uploading and failed states, pb_bar and
     * fl_status_parent with iv_status_circle show progress, and iv_failed marks a failed upload.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_failed;
        ImageView iv_image;
        ImageView image_delete, iv_play, iv_bg, iv_status_circle;
        ProgressBar pb_bar;

        FrameLayout fl_status_parent;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
            fl_status_parent = itemView.findViewById(R.id.fl_status_parent);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
        }
    }

}
