/*
 * Shows a list of captured photos and videos for one sn, followed by one extra tile that opens the
 * camera. Each entry's upload status (0, 1 or 2) decides which overlays its cell shows. Status 2
 * also lets the user tap to retry. The list is changed both by the public change, add and delete
 * methods and by click handlers inside the cells, and every change is followed by a RecyclerView
 * notification. Taps on the camera tile, on confirmed deletes and on retries are passed to the
 * registered IOnItemCameraClick together with sn. Any position at or past the image count is the
 * camera tile.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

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
import java.util.List;

public class X3CameraDetectionNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private final X3PointDialog delDialog;
    /**
     * The adapter owns this list, and getImgList and getCameraList hand out the same reference, so
     * changes a caller makes through them reach the cells only on the next notification.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    /**
     * Decides whether the trailing camera tile is shown and tappable; the tile is still counted
     * when it is hidden.
     */
    private boolean isCamera;
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * Passed back unchanged in every listener callback so the receiver knows which item the images
     * belong to.
     */
    private String sn;

    public List<AloneImageAndRecordBean> getImgList() {
        return imgList;
    }

    public X3CameraDetectionNewAdapter(Context context, boolean isCamera, String sn) {
        this.mContext = context;
        this.isCamera = isCamera;
        this.sn = sn;
        // The context must be an Activity because of this cast. One dialog is reused for every
        // delete tap, and its button handler is replaced each time it is shown.
        delDialog = new X3PointDialog((Activity) context, "", context.getString(R.string.x3_affirm_delete_image), context.getString(R.string.x3_cancel_info), context.getString(R.string.x3_affirm_info));
    }

    // 改变数据
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        // Copies the entries into the adapter's own list instead of keeping the caller's list.
        imgList.clear();
        imgList.addAll(imageAndRecordBeans);
        notifyDataSetChanged();
    }

    // 添加数据
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        imgList.add(imageAndRecordBeans);
        // The new image takes the old camera tile's index, and the tile moves to index size.
        // Example: with 2 images the image goes in at 2, and position 3, now the tile, is
        // refreshed.
        notifyItemInserted(imgList.size() - 1);
        notifyItemChanged(imgList.size());
    }

    // 改变数据
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
        // Finds the entry by local path, not by index, and copies id and upload status only into
        // the first match. An empty path, or no match, changes nothing.
        String path = imageAndRecordBeans.getPath();
        if (X3StringUtils.isEmpty(path)) return;
        for (int i = 0; i < imgList.size(); i++) {
            if (path.equals(imgList.get(i).getPath())) {
                imgList.get(i).setId(imageAndRecordBeans.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBeans.getUploadStatus());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /* 删除指定位置图片
     * @param imageIndex 图片索引
     * */
    public void deleteImage(int imageIndex) {
        // Indices at or past the image count, such as the camera tile, are ignored.
        if (imageIndex >= imgList.size()) return;
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        // The count reaches through the camera tile. Example: with 4 images, deleting index 1
        // leaves 3, so positions 1 to 3 are refreshed, and 3 is the tile.
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both holders inflate the same layout and differ only in which child views they look up;
        // type 0 is an image.
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
        }
        return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            ((CameraNewHolder) holder).iv_image.setImageAlpha(255);
            String imagePath = imgList.get(position).getPath();
            long uploadStatus = imgList.get(position).getUploadStatus();
            // Status 0 means uploading (spinner, no delete), 1 means uploaded and 2 means failed
            // (failure icon plus tap-to-retry on the background). Other values leave the overlays
            // as a recycled view left them.
            switch ((int) uploadStatus) {
                case 0:
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                    ((CameraNewHolder) holder).iv_distinguish_failed.setVisibility(View.GONE); // 识别失败状态图标
                    break;
                case 1:
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                    ((CameraNewHolder) holder).iv_distinguish_failed.setVisibility(View.GONE);
                    // Only in status 1 does failStatus matter. It brings back the background and
                    // shows the recognition-failed icon, while delete stays available.
                    if (imgList.get(position).failStatus) { // 识别失败状态
                        ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_distinguish_failed.setVisibility(View.VISIBLE); // 识别失败状态图标
                        ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                    }
                    break;
                case 2:
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_distinguish_failed.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(view -> {
                        // 判断是否需要重传图片
                        String httpPath = imgList.get(position).getHttpPath();
                        // A non-empty server path means the file already reached the server, so
                        // the entry is just marked uploaded and the listener is not called.
                        if (!X3StringUtils.isEmpty(httpPath)) {
                            imgList.get(position).setUploadStatus(1);
                            notifyItemChanged(position);
                            return;
                        }
                        String path = imgList.get(position).getPath();
                        // Entries with no local path, or whose file is gone, are dropped instead
                        // of retried.
                        if (X3StringUtils.isEmpty(path)) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() - position);
                            return;
                        }
                        File file = new File(path);
                        if (!file.exists()) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() - position);
                            return;
                        }
                        // Set to uploading before the callback so the cell shows the spinner at
                        // once. The result can later be applied with changeData(bean, index),
                        // which finds the entry by this same path.
                        imgList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), sn, position);
                        }
                    });
                    break;
            }
            // Video entries are recognised only by a ".mp4" ending, which shows the play badge.
            if (imagePath.endsWith(".mp4")) { // 显示视频切图
                ((CameraNewHolder) holder).iv_play.setVisibility(View.VISIBLE);
            } else {
                ((CameraNewHolder) holder).iv_play.setVisibility(View.GONE);
            }
            if (!X3StringUtils.isEmpty(imagePath)) {
                ((CameraNewHolder) holder).iv_play.setVisibility(imagePath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
                if (!imagePath.contains("storage")) imagePath = "http://" + imagePath;
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(4, mContext), R.mipmap.x3_car_img_bg);
            }
            ((CameraNewHolder) holder).iv_image.setClickable(false);
            ((CameraNewHolder) holder).iv_image.setOnClickListener(view -> {
                // The viewer receives every entry's local path and opens at the tapped position.
                List<String> imageList = new ArrayList<>();
                for (AloneImageAndRecordBean imageBean : imgList)
                    imageList.add(imageBean.getPath());
                X3Utils.startShowImage(mContext, imageList, position);
            });
            ((CameraNewHolder) holder).image_delete.setOnClickListener(view -> {
                if (delDialog != null) delDialog.show();
                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnAffirmClick() {
                        // This rechecks the bounds because the list may have shrunk between
                        // showing the dialog and confirming. The listener is told before removal
                        // so it still gets the entry's id and path.
                        if (imgList.size() > 0 && position < imgList.size()) {
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, sn, imgList.get(position).getPath());
                            }
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() - position);
                        }
                    }

                    @Override
                    public void iBtnCancelClick() {

                    }
                });
            });
        } else { // 点击空摄像头图标
            CameraClickHolder cameraClickHolder = (CameraClickHolder) holder;
            ((CameraClickHolder) holder).iv_image.setImageAlpha(255);
            ((CameraClickHolder) holder).iv_image.setImageResource(R.mipmap.x3_camera);
            cameraClickHolder.image_delete.setVisibility(View.GONE);
            cameraClickHolder.iv_play.setVisibility(View.GONE);
            if (isCamera) {
                cameraClickHolder.iv_image.setVisibility(View.VISIBLE);
                cameraClickHolder.iv_image.setOnClickListener(view -> {
                    if (iOnItemCameraClick != null) {
                        iOnItemCameraClick.iOnItemCameraClick(sn);
                    }
                });
            } else {
                cameraClickHolder.iv_image.setVisibility(View.GONE);
            }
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
        // One extra item is always present for the camera tile. Example: 3 images give 4 items,
        // and position 3 has view type 1.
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

    /**
     * Views for an image cell, covering the image, delete button, play badge, background and both
     * failure icons, and the upload spinner.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image, image_delete, iv_play, iv_failed, iv_bg, iv_distinguish_failed;
        ProgressBar pb_bar;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
            iv_distinguish_failed = itemView.findViewById(R.id.iv_distinguish_failed);
        }
    }

    class CameraClickHolder extends RecyclerView.ViewHolder {

        ImageView iv_image, image_delete, iv_play;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Callbacks for camera taps, confirmed deletes and retries; each carries sn.
     */
    public interface IOnItemCameraClick {
        /*
         * 点击相机时回调
         * */
        void iOnItemCameraClick(String sn);

        /*
         * 点击删除时回调
         * */
        void iOnDeleteClick(long id, int index, String sn, String path);

        /**
         * 点击上传失败时回调重新上传
         *
         * @param path
         * @param sn
         * @param index
         */
        void iOnAgainUploadImage(String path, String sn, int index);
    }

}
