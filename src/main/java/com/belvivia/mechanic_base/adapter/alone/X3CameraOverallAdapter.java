/*
 * Shows the photos and videos of one capture group in a grid, sizes each square cell from the
 * screen width, and lays an upload-progress or failure overlay on each item. The adapter owns
 * imgList: changeData replaces it or patches one entry found by path, addData appends, deleteImage
 * removes, and each change is followed by the matching notify call so bound cells stay in step. A
 * failed cell offers delete behind a confirm dialog and a retry overlay. Tapping an image opens
 * the viewer over the real paths, while a limit placeholder reports titleIndex through
 * IOnItemCameraClick.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class X3CameraOverallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //患处数据源
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();

    private Context mContext;
    private boolean isCamera;//照片-录像

    /**
     * One dialog is built per adapter and shared by every failed cell; its button callback is
     * replaced on each delete tap, so only the latest tapped cell's confirm handler runs.
     */
    private final X3PointDialog delDialog;
    private int photoCount;//照片录像数量
    private int num;//录像和照片放置位置标记
    /**
     * Passed unchanged to IOnItemCameraClick when the limit placeholder is tapped.
     */
    private int titleIndex;
    /**
     * Enlarges the width kept outside the five cells and adds 5 dp side padding; it is read only
     * while binding, so cells already on screen keep their size until rebound.
     */
    private boolean isWork;
    IOnItemCameraClick iOnItemCameraClick;

    /**
     * The context is cast to Activity for the dialog, so any other Context type throws
     * ClassCastException here; photoCount stays 0 with this constructor.
     */
    public X3CameraOverallAdapter(Context mContext, boolean isCamera, int titleIndex, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Same as the four-argument constructor, but also stores photoCount.
     */
    public X3CameraOverallAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the passed list do not reach
     * the adapter; every cell is then rebound.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        imgList.clear();
        imgList.addAll(imageAndRecordBeans);
        notifyDataSetChanged();
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * Appends at the end and reports only the new last position, e.g. a list of three items
     * reports an insert at index 3.
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        imgList.add(imageAndRecordBeans);
        notifyItemInserted(imgList.size() - 1);
    }

    /**
     * Finds the first item whose path equals the given path, copies only its id and upload status,
     * and rebinds that one cell; an empty path returns at once and no match changes nothing.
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

    /**
     * An index at or past the end is ignored. The range count equals the items that sat at or
     * after the index before removal: with five items and index 2 it rebinds 3 cells from position
     * 2, so their stored positions are refreshed.
     */
    public void deleteImage(int imageIndex) {
        if (imageIndex >= imgList.size()) {
            return;
        }
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 gets CameraNewHolder; both holder kinds inflate the same layout.
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
        }
        return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // dp width taken from the row outside the five cells: 52 normally, 84 in work mode.
        int holderSize = 52;
        if (isWork) {
            holderSize = 84;
        }
        if (itemViewType == 0) {
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            if (isWork) {
                newHolder.rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newHolder.iv_image.getLayoutParams();
            // Each cell is a fifth of the screen width less 32 dp and less holderSize dp. On a
            // 1080 px screen where 32 dp is 96 px and 52 dp is 156 px: (1080 - 96 - 156) / 5 = 165
            // px after integer division.
            int rowWidth = X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(32, mContext);
            int itemH = (rowWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 5;
            Log.e("itemH_", "itemH = " + itemH);
            lp.height = itemH;
            lp.width = itemH;
            newHolder.iv_image.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) newHolder.iv_bg.getLayoutParams();
            lp2.height = itemH;
            lp2.width = itemH;
            newHolder.iv_bg.setLayoutParams(lp2);
            // Resets full opacity on every bind, since holders are reused across positions.
            newHolder.iv_image.setImageAlpha(255);

            newHolder.iv_image.setTransitionName("share");

            // A limit placeholder shows a fixed picture with every overlay hidden, and its tap
            // goes to the callback instead of the viewer.
            boolean showLimitHolder = imgList.get(position).isShowLimitHolder();
            if (showLimitHolder) {
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.pb_bar.setVisibility(View.GONE);
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.rl_failed.setVisibility(View.GONE);
                X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_limit_holder, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
            } else {
                String imagePath = imgList.get(position).getPath();
                long uploadStatus = imgList.get(position).getUploadStatus();
                // The upload status picks the overlay: 0 shows the dim layer with a spinner and no
                // tap action, 1 hides every overlay, 2 shows delete, the failure marks and a
                // tappable layer.
                switch ((int) uploadStatus) {
                    case 0:
                        newHolder.image_delete.setVisibility(View.GONE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.pb_bar.setVisibility(View.VISIBLE);
                        newHolder.iv_failed.setVisibility(View.GONE);
                        newHolder.rl_failed.setVisibility(View.GONE);
                        newHolder.iv_bg.setOnClickListener(null);
                        break;
                    case 1:
                        newHolder.image_delete.setVisibility(View.GONE);
                        newHolder.iv_bg.setVisibility(View.GONE);
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_failed.setVisibility(View.GONE);
                        newHolder.rl_failed.setVisibility(View.GONE);
                        newHolder.iv_bg.setOnClickListener(null);
                        break;
                    case 2:
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_failed.setVisibility(View.VISIBLE);
                        newHolder.rl_failed.setVisibility(View.VISIBLE);
                        // The delete icon of a failed upload asks first, then drops the picture
                        // from the list, as a retry does when its file is gone.
                        newHolder.image_delete.setOnClickListener(v -> {
                            delDialog.show();
                            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                                @Override
                                public void iBtnCancelClick() {
                                }

                                @Override
                                public void iBtnAffirmClick() {
                                    imgList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                }
                            });
                        });
                        // Retry: with no server path, or one containing storage, the local file
                        // decides; an empty or missing path removes the cell, an existing file
                        // sets status 0 so the spinner shows. Any other server path sets status 1
                        // and the cell shows as done.
                        newHolder.iv_bg.setOnClickListener(v -> {
                            String httpPath = imgList.get(position).getHttpPath();
                            if (X3StringUtils.isEmpty(httpPath) || httpPath.contains("storage")) {
                                String path = imgList.get(position).getPath();
                                if (X3StringUtils.isEmpty(path)) {
                                    imgList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                    if (iOnItemCameraClick != null) {
                                    }
                                } else {
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        imgList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                        if (iOnItemCameraClick != null) {
                                        }
                                    } else {
                                        imgList.get(position).setUploadStatus(0);
                                        notifyItemChanged(position);
                                        if (iOnItemCameraClick != null) {
                                        }
                                    }
                                }
                            } else {
                                imgList.get(position).setUploadStatus(1);
                                notifyItemChanged(position);
                            }
                        });
                        break;
                }
                // Only paths ending in .mp4 show the play badge.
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
                    X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                }
            }
            // setOnClickListener below makes the view clickable again, so this line does not stop
            // the tap.
            newHolder.iv_image.setClickable(false);
            newHolder.iv_image.setOnClickListener(v -> {
                if (showLimitHolder) {
                    if (iOnItemCameraClick != null)
                        iOnItemCameraClick.iOnItemCameraClick(titleIndex);
                } else {
                    // The viewer gets only non-empty paths, without the "must_need_holder_png"
                    // marker. It opens at this cell's path in that list.
                    List<String> imageList = new ArrayList<>();
                    for (AloneImageAndRecordBean imageBean : imgList) {
                        if (!X3StringUtils.isEmpty(imageBean.getPath()) && !"must_need_holder_png".equalsIgnoreCase(imageBean.getPath())) {
                            imageList.add(imageBean.getPath());
                        }
                    }
                    // indexOf gives -1 when this cell's own path was left out of the filtered
                    // list.
                    X3Utils.startShowImage(mContext, imageList, imageList.indexOf(imgList.get(position).getPath()));
                }
            });
        }
    }

    /**
     * Same live list as getImageList, not a copy.
     */
    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every bound position is below the list size, so bound cells are type 0; type 1 comes
        // only for a position at or past the end.
        if (position < imgList.size()) {
            return 0;
        }
        return 1;
    }

    /**
     * Holds the overlay views that binding toggles for each upload status.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete, iv_play, iv_failed;
        ImageView iv_bg;
        ProgressBar pb_bar;
        RelativeLayout rl_root;
        LinearLayout rl_failed;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            rl_failed = itemView.findViewById(R.id.rl_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * Looks up a subset of the same layout's views; onBindViewHolder fills nothing in this holder.
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete, iv_play;
        RelativeLayout rl_root;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * Receives titleIndex when a limit placeholder cell is tapped.
     */
    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int index);
    }


    public boolean isWork() {
        return isWork;
    }

    public void setWork(boolean work) {
        isWork = work;
    }
}
