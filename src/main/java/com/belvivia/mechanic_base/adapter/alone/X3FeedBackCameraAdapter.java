/*
 * Shows a grid of captured images or videos, each with its upload state, followed by one trailing
 * camera tile. Every item lives in imgList; positions below its size bind as image rows (view type
 * 0), and the single extra position binds as the camera tile (type 1). The host fills the list
 * with changeData or addData and reports upload results through changeData(bean, position), which
 * matches by path. Retry, delete and camera taps change the list and then call IOnItemCameraClick,
 * passing back the titleIndex and cameraType given at construction.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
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
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X3FeedBackCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean isCamera = false; // 是否可以拍照
    private Context mContext;
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * Upper limit on items: the camera tile stays visible only while imgList.size() is below num,
     * so num 4 with four items hides it.
     */
    private int num;
    /**
     * titleIndex and cameraType are not used for layout; they are handed back unchanged in each
     * callback so the host can tell which adapter fired.
     */
    private int titleIndex;
    private int cameraType;
    /**
     * One confirmation dialog is shared by all rows, and each delete tap replaces its button
     * listener.
     */
    private final X3PointDialog delDialog;

    public X3FeedBackCameraAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int cameraType) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.cameraType = cameraType;
        this.num = num;
        // Casts the context to Activity, so building the adapter with a non-Activity context
        // throws ClassCastException here.
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Copies the elements of imageList into the adapter's own list and rebinds everything; later
     * changes to the caller's list object are not seen.
     */
    public void changeData(List<AloneImageAndRecordBean> imageList) {
        imgList.clear();
        imgList.addAll(imageList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so edits made through it show only after a notify call.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * After the insert at the new last image index, the camera tile sits at imgList.size() and is
     * rebound so its visibility is checked against num again; with 2 items, the insert is at 2 and
     * the tile at 3 rebinds.
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBean) {
        imgList.add(imageAndRecordBean);
        notifyItemInserted(imgList.size() - 1);
        notifyItemChanged(imgList.size());
    }

    /**
     * Finds the row by path, not by position: it copies id and upload status into the first item
     * whose path is equal. An empty path, or no match, changes nothing.
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBean, int position) {
        String path = imageAndRecordBean.getPath();
        if (X3StringUtils.isEmpty(path)) {
            return;
        }

        for (int i = 0; i < imgList.size(); i++) {
            String itemPath = imgList.get(i).getPath();
            if (path.equals(itemPath)) {
                imgList.get(i).setId(imageAndRecordBean.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBean.getUploadStatus());
                notifyItemChanged(i);
                break;
            }
        }

    }

    /**
     * Requests at or past the last image index are ignored, so the camera tile cannot be removed.
     */
    public void deleteImage(int pos) {
        if (pos >= imgList.size()) {
            return;
        }
        imgList.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds every row from pos through the camera tile, because click listeners hold the
        // position they were bound with; for 5 items with pos 2, size becomes 4 and 4+1-2 = 3 rows
        // (2, 3, 4) rebind.
        notifyItemRangeChanged(pos, imgList.size() + 1 - pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        // Both types inflate the same layout; only the holder class, and so which child views are
        // used, differs.
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.x3_feed_back_camera_item, parent, false);
            return new CameraNewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.x3_feed_back_camera_item, parent, false);
            return new CameraClickHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            ((CameraNewHolder) holder).iv_image.setImageAlpha(0xFF);
            ((CameraNewHolder) holder).iv_image.setTransitionName("share");
            // Tiles are square, four per row: (screen width − 70dp) / 4, e.g. 1080px at density 3
            // gives (1080 − 210) / 4 = 217px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((CameraNewHolder) holder).iv_image.getLayoutParams();
            int w = X3ScreenUtils.getScreenWidth(mContext);
            int itemH = (w - X3ScreenUtils.dipToPx(70, mContext)) / 4;
            Log.e("itemH_", "itemH = " + itemH);
            layoutParams.height = itemH;
            layoutParams.width = itemH;
            ((CameraNewHolder) holder).iv_image.setLayoutParams(layoutParams);

            ((CameraNewHolder) holder).iv_bg.setLayoutParams(layoutParams);

            String imagePath = imgList.get(position).getPath();
            long status = imgList.get(position).getUploadStatus();
            // Any status other than 0, 1 or 2 leaves a recycled holder's overlay, delete icon and
            // listener as they were last set.
            switch ((int) status) {
                case 0:
                    // 上传中
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                    break;
                case 1:
                    // 上传成功
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                    break;
                case 2:
                    // 上传失败
                    ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                    ((CameraNewHolder) holder).iv_failed.setVisibility(View.VISIBLE);
                    ((CameraNewHolder) holder).iv_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String httpPath = imgList.get(position).getHttpPath();
                            // A non-empty httpPath without "storage" is taken as a server address,
                            // so the row is marked successful with no upload.
                            if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {
                                imgList.get(position).setUploadStatus(1);
                                notifyItemChanged(position);
                                if (iOnItemCameraClick != null)
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                return;
                            }
                            String path = imgList.get(position).getPath();

                            // With no local path there is nothing to re-upload, so the row is
                            // dropped and the host is given the shortened list.
                            if (X3StringUtils.isEmpty(path)) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null)
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                return;
                            }
                            File file = new File(path);

                            if (!file.exists()) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null)
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                                return;
                            }

                            // The status goes back to uploading before the callback, so the
                            // spinner shows at once; the host later reports the result through
                            // changeData(bean, position).
                            imgList.get(position).setUploadStatus(0);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position, cameraType);
                        }
                    });
                    break;
            }
            if (!X3StringUtils.isEmpty(imagePath)) {
                if (imagePath.endsWith(".mp4"))
                    ((CameraNewHolder) holder).iv_play.setVisibility(View.VISIBLE);
                else
                    ((CameraNewHolder) holder).iv_play.setVisibility(View.GONE);
            }
            // Only a non-empty path triggers a load; otherwise a recycled holder keeps its earlier
            // picture. A ".mp4" suffix shows the play icon.
            if (!X3StringUtils.isEmpty(imagePath)) {
                if (imagePath.endsWith(".mp4")) {
                    ((CameraNewHolder) holder).iv_play.setVisibility(View.VISIBLE);
                } else {
                    ((CameraNewHolder) holder).iv_play.setVisibility(View.GONE);
                }

                // 非本地且无协议头的路径补全为网络地址
                if (!imagePath.contains("storage") && !imagePath.contains("http://") && !imagePath.contains("https://")) {
                    imagePath = "http://" + imagePath;
                }
                // Loads with 4dp rounded corners and the car placeholder as the fallback image.
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image,
                        X3ScreenUtils.dipToPx(4, mContext), R.mipmap.x3_car_img_bg);
            }
            ((CameraNewHolder) holder).iv_image.setClickable(false);
            ((CameraNewHolder) holder).iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview gets the raw paths of all items, without the http prefix added
                    // above, and starts at the tapped index.
                    List<String> imageList = new ArrayList<>();
                    for (AloneImageAndRecordBean imageBean : imgList) {
                        imageList.add(imageBean.getPath());
                    }
                    X3Utils.startShowImage(mContext, imageList, position);

                }
            });
            ((CameraNewHolder) holder).image_delete.setOnClickListener(view -> {
                if (delDialog != null) delDialog.show();
                // The listener is set after show and replaced on each tap, so confirming removes
                // the row whose icon was tapped last.
                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnCancelClick() {

                    }

                    @Override
                    public void iBtnAffirmClick() {
                        // The bounds check stops a position captured at bind time from indexing
                        // past a list that has since shrunk.
                        if (imgList.size() > 0 && position < imgList.size()) {
                            imgList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, cameraType);
                            return;
                        }


                    }
                });


            });


        } else {
            ((CameraClickHolder) holder).iv_image.setImageAlpha(0xff);
            ((CameraClickHolder) holder).iv_image.setImageResource(R.mipmap.x3_camera);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((CameraClickHolder) holder).iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            // Uses the same square sizing as image rows, so the camera tile lines up with them.
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(70, mContext)) / 4;
            Log.e("itemH_", "itemH = " + itemH);
            layoutParams.height = itemH;
            layoutParams.width = itemH;
            ((CameraClickHolder) holder).iv_image.setLayoutParams(layoutParams);
            ((CameraClickHolder) holder).image_delete.setVisibility(View.GONE);
            ((CameraClickHolder) holder).iv_play.setVisibility(View.GONE);
            if (isCamera) {
                // With num 3, the tile shows for 0 to 2 items and hides from 3 on.
                if (num > imgList.size()) {
                    ((CameraClickHolder) holder).iv_image.setVisibility(View.VISIBLE);
                } else {
                    //超过最大拍照数量
                    ((CameraClickHolder) holder).iv_image.setVisibility(View.GONE);
                }

                ((CameraClickHolder) holder).iv_image.setOnClickListener(view -> {
                    if (iOnItemCameraClick != null) {
                        // The position passed is the camera tile's own index, which equals
                        // imgList.size() when bound.
                        iOnItemCameraClick.iOnItemCameraClick(position, cameraType);
                    }
                });
            } else {
                ((CameraClickHolder) holder).iv_image.setVisibility(View.GONE);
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
        // The extra row is the camera tile, so an empty list still has one row.
        return imgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every index past the images maps to the camera tile type.
        if (position < imgList.size()) {
            return 0;
        } else {
            return 1;

        }

    }

    /**
     * Holds an image row's views: picture, overlay, play icon, delete icon, failure marker and
     * progress bar.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView iv_bg;
        ImageView iv_play;
        ImageView image_delete;
        ImageView iv_failed;
        ProgressBar pb_bar;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
        }

    }

    /**
     * Holds the camera tile and looks up only the three views it toggles from the shared layout.
     */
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
     * Callbacks through which the adapter reports user actions; each passes back cameraType so the
     * host can route it.
     */
    public interface IOnItemCameraClick {
        /**
         * Called when the visible camera tile is tapped.
         */
        void iOnItemCameraClick(int postion, int type);

        void iOnDeleteClick(long id, int position, int type, String httpPath);

        /**
         * Asks the host to upload the local path again and report back for that row.
         */
        void iOnAgainUploadImage(String path, int titleIndex, int postion, int type);

        /**
         * Called after a row is removed or a failed row is marked successful; it receives the
         * adapter's live list.
         */
        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> imgList, int cameraType);
    }

}
