/*
 * Shows a grid of captured photos and videos, followed by one trailing camera tile, and tracks
 * each item's upload state. The host fills the list through changeData or addData and updates
 * upload results through the path-matching changeData. It receives taps through
 * IOnItemCameraClick: camera taps, retry requests, server-side deletes, and list changes after
 * local removals. Every list change is followed by a matching notify call, so bound positions stay
 * in step with imgList. AI scan animations are started and stopped through shared helper
 * singletons, keyed by aiAnimKey, which should be set before items in the uploading state are
 * bound.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X3FirstAloneCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for the media cells, which are positions 0 to size-1; position size is always
     * the camera tile. Both getters return this same list object, so callers that change it must
     * notify the adapter themselves.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    private Context mContext;
    /**
     * When false, the camera tile is hidden whatever the count.
     */
    private boolean isCamera;
    /**
     * Passed back unchanged in callbacks so the host can tell which group of images this adapter
     * shows.
     */
    private int titleIndex;
    private final X3PointDialog delDialog;
    /**
     * Maximum number of media items; the camera tile hides once the list reaches it.
     */
    private int num;
    private String currentFunSourceType;
    private String aiAnimKey;

    public X3FirstAloneCameraAdapter(Context mContext, boolean isCamera, int titleIndex, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        // The cast requires the Context to be an Activity. One confirmation dialog is shared by
        // all rows, and its button handler is replaced on each delete tap.
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        imgList.clear();
        imgList.addAll(imageAndRecordBeans);
        // Copies the given items into the existing list rather than keeping the caller's list.
        notifyDataSetChanged();
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        imgList.add(imageAndRecordBeans);
        // The new item takes the old camera tile's position. The camera tile moves to the new last
        // position and is re-bound, so its visibility is checked against num again.
        notifyItemInserted(imgList.size() - 1);
        notifyItemChanged(imgList.size());
    }

    /**
     * Finds the item by file path, not by imageIndex, and copies only the id and upload status
     * from the first match. An empty path does nothing.
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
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
        // Out-of-range indexes are ignored. Negative values are not checked.
        if (imageIndex >= imgList.size()) return;
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        // Re-binds every shifted row plus the camera tile, because click lambdas capture the bound
        // position. Example: with 4 items, deleting index 1 leaves 3, and the range 1 to 3 (count
        // 3 + 1 - 1 = 3) includes the tile.
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @SuppressLint("RecyclerView") int viewType) {
        // Both view types inflate the same layout; they differ only in which views the holder
        // looks up.
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_camera_item, parent, false));
        }
        return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_alone_camera_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            // Three square cells share the width left after 84dp of spacing. Example: a 1080px
            // screen at density 3 gives (1080 - 252) / 3 = 276px per side.
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(84, mContext)) / 3;
            lp.height = itemH;
            lp.width = itemH;
            lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            newHolder.iv_image.setLayoutParams(lp);
            // The scan overlay is sized only for items with AI identification enabled.
            if (imgList.get(position).isAiIdentifyEnable()) {
                RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) newHolder.iv_ai_scan.getLayoutParams();
                imgLp.height = itemH;
                imgLp.width = itemH;
                imgLp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
                newHolder.iv_ai_scan.setLayoutParams(imgLp);
            }
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) newHolder.iv_bg.getLayoutParams();
            lp2.height = itemH;
            lp2.width = itemH;
            lp2.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            newHolder.iv_bg.setLayoutParams(lp2);
            newHolder.iv_image.setImageAlpha(255);
            newHolder.iv_image.setTransitionName("share");
            String imagePath = imgList.get(position).getPath();
            long uploadStatus = imgList.get(position).getUploadStatus();
            // Status values follow the comments below: 0 uploading, 1 done, 2 failed. Any other
            // value leaves the overlay views as the recycled holder had them.
            switch ((int) uploadStatus) {
                case 0://正在上传
                    newHolder.image_delete.setVisibility(View.GONE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    //开启图片特征识别,开启上传动画
                    if (imgList.get(position).isAiIdentifyEnable()) {
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_ai_scan.setVisibility(View.VISIBLE);
                        X3AloneUtilsHelper.getInstance().startAiAnim(newHolder.iv_ai_scan,
                                X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap,
                                getAiAnimKey(),
                                X3AloneUtilsHelper.getInstance().detectionVerticalAiScanAnimIds);
                        break;
                    }
                    newHolder.pb_bar.setVisibility(View.VISIBLE);
                    break;
                case 1://上传完成
                    newHolder.image_delete.setVisibility(View.VISIBLE);
                    newHolder.iv_bg.setVisibility(View.GONE);
                    newHolder.pb_bar.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    newHolder.iv_ai_scan.setVisibility(View.GONE);
                    //关闭上传动画
                    if (imgList.get(position).isAiIdentifyEnable()) {
                        newHolder.iv_ai_scan.setVisibility(View.GONE);
                        X3AloneUtilsHelper.getInstance().stopAiAnim(newHolder.iv_ai_scan,
                                X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap,
                                getAiAnimKey());
                    }

                    break;
                case 2://上传失败
                    newHolder.image_delete.setVisibility(View.VISIBLE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.pb_bar.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.VISIBLE);
                    //关闭上传动画
                    if (imgList.get(position).isAiIdentifyEnable()) {
                        newHolder.iv_ai_scan.setVisibility(View.GONE);
                        X3AloneUtilsHelper.getInstance().stopAiAnim(newHolder.iv_ai_scan,
                                X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap,
                                getAiAnimKey());
                    }
                    // Retry logic for a failed item. A remote httpPath (non-empty and without
                    // "storage") means the file already exists on the server, so it is marked
                    // done. An empty or missing local file is dropped from the list. Otherwise the
                    // status returns to 0 and the host is asked to upload again.
                    newHolder.iv_bg.setOnClickListener(v -> {
                        String httpPath = imgList.get(position).getHttpPath();
                        if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {
                            imgList.get(position).setUploadStatus(1);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        String path = imgList.get(position).getPath();
                        if (X3StringUtils.isEmpty(path)) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        File file = new File(path);
                        if (!file.exists()) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        //再次上传
                        imgList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position);
                        }
                    });
                    break;
            }

            // 视频播放
            if (!X3StringUtils.isEmpty(imagePath)) {
                if (imagePath.endsWith(".mp4")) {
                    newHolder.iv_play.setVisibility(View.VISIBLE);
                } else {
                    newHolder.iv_play.setVisibility(View.GONE);
                }
            }

            if (!X3StringUtils.isEmpty(imagePath)) {
                newHolder.iv_play.setVisibility(imagePath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
                if (!imagePath.contains("storage") && !imagePath.contains("http://") && !imagePath.contains("https://")) {
                    imagePath = "http://" + imagePath;
                }
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(4, mContext), R.mipmap.x3_car_img_bg);
            }

            newHolder.iv_image.setClickable((false));
            // Opens the image viewer on every item's local path, starting at this cell's bound
            // position.
            newHolder.iv_image.setOnClickListener(v -> {
                List<String> imageList = new ArrayList<>();
                for (AloneImageAndRecordBean imageBean : imgList) {
                    imageList.add(imageBean.getPath());
                }
                X3Utils.startShowImage(mContext, imageList, position);
            });


            newHolder.image_delete.setOnClickListener(view -> {
                if (delDialog != null) {
                    delDialog.show();
                }
                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnAffirmClick() {
                        if (imgList.size() > 0 && position < imgList.size()) {
                            long id = imgList.get(position).getId();
                            // An id of 0 means the server never assigned one. The item is removed
                            // locally and the host gets the shortened list.
                            if (id == 0) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                }
                                return;
                            }
                            // For items known to the server, the cell returns to the uploading
                            // look while the host performs the delete through iOnDeleteClick. The
                            // host later calls deleteImage or changeData with the result.
                            imgList.get(position).setUploadStatus(0);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, titleIndex, imgList.get(position).getPath());
                            }
                        }
                    }

                    @Override
                    public void iBtnCancelClick() {

                    }
                });
            });
        } else {
            CameraClickHolder clickHolder = (CameraClickHolder) holder;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clickHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(84, mContext)) / 3;
            lp.height = itemH;
            lp.width = itemH;
            lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            clickHolder.iv_image.setLayoutParams(lp);
            clickHolder.iv_image.setImageAlpha(255);
            clickHolder.iv_image.setImageResource(R.mipmap.x3_camera_2);
            clickHolder.image_delete.setVisibility(View.GONE);
            clickHolder.iv_play.setVisibility(View.GONE);
            // Shown only while isCamera is true and fewer than num items exist. Example: with num
            // 9, the tile hides once the ninth item is added.
            if (isCamera) {
                if (num > imgList.size()) {
                    clickHolder.iv_image.setVisibility(View.VISIBLE);
                } else {
                    clickHolder.iv_image.setVisibility(View.GONE);
                }
                clickHolder.iv_image.setOnClickListener(v -> {
                    if (iOnItemCameraClick != null) {
                        iOnItemCameraClick.iOnItemCameraClick(position);
                    }
                });
            } else {
                clickHolder.iv_image.setVisibility(View.GONE);
            }

        }
    }

    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }


    @Override
    public int getItemCount() {
        // The extra slot is the camera tile. It is counted even when hidden, so an empty list
        // still has one row.
        return imgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < imgList.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_play;
        ImageView iv_failed, iv_bg, iv_ai_scan;
        ProgressBar pb_bar;


        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
            iv_ai_scan = itemView.findViewById(R.id.iv_ai_scan);
        }
    }


    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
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
     * Optional host callback. Every call site checks it for null, so the adapter works without
     * one.
     */
    IOnItemCameraClick iOnItemCameraClick;

    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int position);

        void iOnDeleteClick(long id, int position, int titleIndex, String path);

        void iOnAgainUploadImage(String aliImgURL, int index, int position);

        void iOnDeleteImage(int index, List<AloneImageAndRecordBean> mImageList);
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    public String getCurrentFunSourceType() {
        return currentFunSourceType;
    }

    public void setCurrentFunSourceType(String currentFunSourceType) {
        this.currentFunSourceType = currentFunSourceType;
    }

    public String getAiAnimKey() {
        return aiAnimKey;
    }

    public void setAiAnimKey(String aiAnimKey) {
        this.aiAnimKey = aiAnimKey;
    }
}
