/*
 * Backs a list of photo and video cells for a quote reason, where each cell shows upload progress,
 * a failure mark with tap-to-retry, and a delete button behind a confirmation dialog. Each bean's
 * upload status drives its cell: 1 is uploading, 2 is done and 3 is failed. The adapter only
 * changes status and rows locally and hands the actual upload or delete to the IOnItemCameraClick
 * listener, passing titleIndex so the caller knows which group this is. Upload results come back
 * through changeData(bean, index) and are matched by local path. For beans flagged for AI
 * identification, a scan animation keyed by aiAnimKey runs while uploading and stops on done or
 * failed.
 */
package com.belvivia.mechanic_base.adapter.quote;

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
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X3QuoteReasonCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private boolean isCamera;
    /**
     * The only backing list; getImageList and getCameraList both return this same object, so a
     * caller that edits it must notify the adapter itself.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    /**
     * Passed back unchanged in every listener callback, so the caller can tell which group of
     * images the event belongs to.
     */
    private int titleIndex;
    private final X3PointDialog delDialog;
    private int num;
    private String currentFunSourceType;//当前节点功能来源
    /**
     * Key into the shared scan-animation map; starting and stopping both look up this key, so it
     * should stay the same while a cell animates.
     */
    private String aiAnimKey;

    public X3QuoteReasonCameraAdapter(Context context, boolean isCamera, int titleIndex, int num) {
        mContext = context;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here. The single dialog is reused for every delete prompt.
        delDialog = new X3PointDialog((Activity) context, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));

    }

    /**
     * Clears in place instead of replacing the field, then copies the caller's items, so later
     * changes to the caller's list do not reach this adapter. A null or empty list leaves the
     * adapter empty.
     */
    public void changeData(List<AloneImageAndRecordBean> list) {
        if (imgList == null) {
            imgList = new ArrayList<>();
        } else {
            imgList.clear();
        }

        if (!X3StringUtils.isListEmpty(list)) {
            List<AloneImageAndRecordBean> data = new ArrayList<>(list);
            imgList.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * Announces only the new last row, so existing cells are not rebound.
     */
    public void addData(AloneImageAndRecordBean s) {
        imgList.add(s);
        notifyItemInserted(imgList.size() - 1);
    }

    /**
     * Applies an upload result by finding the entry with the same local path and copying its id
     * and status. A result with an empty path is ignored, and only the first matching entry is
     * updated when two entries share a path.
     */
    public void changeData(AloneImageAndRecordBean s, int index) {
        String path = s.getPath();
        if (X3StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < imgList.size(); i++) {
            if (path.equals(imgList.get(i).getPath())) {
                imgList.get(i).setId(s.getId());
                imgList.get(i).setUploadStatus(s.getUploadStatus());
                notifyItemChanged(i);
                break;
            }

        }
    }

    //删除某个位置的图片
    public void deleteImage(int position) {
        // Positions past the end are ignored. After the removal, the rows from this position on
        // are rebound so their captured positions match the new indices. For example, removing
        // position 1 from four entries rebinds a range of 3+1-1 = 3 rows, positions 1 to 3.
        if (position >= imgList.size()) {
            return;
        }
        imgList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, imgList.size() + 1 - position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_reason_pic, parent, false);
        return new CameraNewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CameraNewHolder newHolder = (CameraNewHolder) holder;
        String imagePath = imgList.get(position).getPath();
        long status = imgList.get(position).getUploadStatus();
        // The long status is narrowed to int. Values other than 1, 2 or 3 match no case, so the
        // overlay views keep whatever a previous bind of this holder set.
        switch ((int) status) {
            // Done: delete is shown, and the overlay, spinner and failure mark are hidden. The
            // overlay's click handler is cleared so a recycled failed cell cannot retry.
            case 2://上传完成
                newHolder.image_delete.setVisibility(View.VISIBLE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.pb_bar.setVisibility(View.GONE);
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.iv_bg.setOnClickListener(null);
                newHolder.iv_ai_scan.setVisibility(View.GONE);
                // Stops the animation under the shared key so it does not keep running over a
                // finished cell.
                if (imgList.get(position).isAiIdentifyEnable()) {
                    newHolder.iv_ai_scan.setVisibility(View.GONE);
                    X3AloneUtilsHelper.getInstance().stopAiAnim(newHolder.iv_ai_scan,
                            X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap, getAiAnimKey());
                }
                break;
            // Uploading: delete is hidden so the entry cannot be removed mid-upload. AI-flagged
            // cells show the scan animation instead of the spinner.
            case 1://正在上传
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.VISIBLE);
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.iv_bg.setOnClickListener(null);
                if (imgList.get(position).isAiIdentifyEnable()) {//智能检测，加载ai动画
                    newHolder.pb_bar.setVisibility(View.GONE);
                    newHolder.iv_ai_scan.setVisibility(View.VISIBLE);
                    X3AloneUtilsHelper.getInstance().startAiAnim(newHolder.iv_ai_scan,
                            X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap, getAiAnimKey(),
                            X3AloneUtilsHelper.getInstance().detectionVerticalAiScanAnimIds);
                } else {
                    newHolder.pb_bar.setVisibility(View.VISIBLE);
                }
                break;
            // Failed: delete and the failure mark are shown, and tapping the overlay retries.
            case 3://上传失败
                newHolder.image_delete.setVisibility(View.VISIBLE);
                newHolder.iv_bg.setVisibility(View.VISIBLE);
                newHolder.pb_bar.setVisibility(View.GONE);
                newHolder.iv_failed.setVisibility(View.VISIBLE);

                if (imgList.get(position).isAiIdentifyEnable()) {
                    newHolder.iv_ai_scan.setVisibility(View.GONE);
                    X3AloneUtilsHelper.getInstance().stopAiAnim(newHolder.iv_ai_scan,
                            X3FirstAloneOutHelper.getInstance().mScanFrameAnimationMap, getAiAnimKey());
                }
                //点击重试
                newHolder.iv_bg.setOnClickListener(v -> {
                    String httpPath = imgList.get(position).getHttpPath();
                    // An empty httpPath, or one containing "storage", is treated as a local file
                    // that needs a re-upload. Any other value counts as an existing remote copy.
                    if (X3StringUtils.isEmpty(httpPath) || httpPath.contains("storage")) {//本地图片————>重新上传本地图片
                        String path = imgList.get(position).getPath();
                        // An entry with no local path cannot be retried, so it is removed and the
                        // remaining list is reported.
                        if (X3StringUtils.isEmpty(path)) {//不存在网络图片和本地图片，直接删除
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        File file = new File(path);
                        if (!file.exists()) {//不存在本地图片，直接删除
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        // Marks the entry as uploading and rebinds before calling the listener, so
                        // the spinner shows at once. The result is expected back through
                        // changeData(bean, index).
                        imgList.get(position).setUploadStatus(1);
                        notifyItemChanged(position);
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position);
                        }
                    } else {//网络图片————>直接展示
                        // A remote copy exists, so the entry is simply marked done and the whole
                        // list is reported through iOnDeleteImage.
                        imgList.get(position).setUploadStatus(2);
                        notifyItemChanged(position);
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                        }
                    }

                });
                break;
        }

        if (!X3StringUtils.isEmpty(imagePath)) {
            if (imagePath.endsWith(".mp4")) {
                newHolder.iv_play.setVisibility(View.VISIBLE);
            } else {
                newHolder.iv_play.setVisibility(View.GONE);
            }
        }

        if (!X3StringUtils.isEmpty(imagePath)) {
            if (imagePath.endsWith(".mp4")) {
                newHolder.iv_play.setVisibility(View.VISIBLE);
            } else {
                newHolder.iv_play.setVisibility(View.GONE);
            }
            // Images load through getImageUrl with 4dp corners; an entry with an empty path loads
            // nothing.
            String imageUrl = X3StringUtils.getImageUrl(imagePath);
            X3GlideNewUtils.loadRoundCornerImage(mContext, imageUrl,
                    ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(4, mContext),
                    R.mipmap.x3_car_img_bg);
        }

        // Opens the viewer over every entry's path, starting at this cell's position.
        newHolder.iv_image.setOnClickListener(v -> {
            List<String> imgs = new ArrayList<>();
            for (AloneImageAndRecordBean a : imgList) {
                imgs.add(a.getPath());
            }
            X3Utils.startShowImage(mContext, imgs, position);
        });

        // Each tap installs a new dialog callback, so the shared dialog's confirm acts on the cell
        // tapped last.
        newHolder.image_delete.setOnClickListener(view -> {
            if (delDialog != null) {
                delDialog.show();
            }
            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    // Rechecks bounds because the list may have shrunk while the dialog was open.
                    if (imgList.size() > 0) {
                        if (position >= imgList.size()) {
                            return;
                        }
                        long imageId = imgList.get(position).getId();
                        // An id of 0 means no id was set on the entry by an upload result, so it
                        // is dropped locally at once. Otherwise the entry is shown as uploading
                        // and the listener gets the id and position to delete, leaving the actual
                        // removal to the caller, for example through deleteImage.
                        if (imageId == 0) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            }
                            return;
                        }
                        imgList.get(position).setUploadStatus(1);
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
    }

    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }

    class CameraClickHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;//拍照的图片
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
     * Holds the views of one cell from x3_item_reason_pic, including the overlay, spinner, failure
     * mark and AI scan view toggled by status.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;//拍照的图片
        ImageView image_delete;
        ImageView iv_play;
        ImageView iv_failed;
        ImageView iv_bg;
        ProgressBar pb_bar;
        ImageView iv_ai_scan;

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

    @Override
    public int getItemCount() {
        // Logs the count on every call; a null or empty list gives 0.
        if (X3StringUtils.isListEmpty(imgList)) {
            X3LogUtils.e("quote_pic", "getItemCounty = " + 0);
            return 0;
        } else {
            X3LogUtils.e("quote_pic", "getItemCounty imgList.size() = " + imgList.size());
            return imgList.size();
        }
    }

    /**
     * Optional; when it is null, deletes and retries only change this adapter's rows.
     */
    IOnItemCameraClick iOnItemCameraClick;

    /**
     * Every callback carries titleIndex. After iOnDeleteClick or iOnAgainUploadImage, the entry
     * stays in uploading state until the caller reports back.
     */
    public interface IOnItemCameraClick {

        void iOnItemCameraClick(int num);

        void iOnDeleteClick(long id, int position, int titleIndex, String path);

        void iOnAgainUploadImage(String path, int titleIndex, int position);

        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> imgList);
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
