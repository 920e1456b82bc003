/*
 * Shows one section's photos and videos in a RecyclerView grid, followed by a single trailing
 * camera slot. imgList holds the items, and getItemCount adds one to its size, so the last
 * position is always the camera slot (view type 1) and every earlier position is an image cell
 * (view type 0). Callers fill and update the list through changeData, addData and deleteImage.
 * onBindViewHolder sizes each cell to a third of the usable screen width, draws the upload-state
 * overlay, and wires the delete, retry, preview and camera clicks. Every callback to
 * IOnItemCameraClick carries titleIndex, so the caller knows which section the event came from and
 * does the capture, upload and deletion work.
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
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class X3CameraItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because both constructors cast it to build the delete dialog; any other
     * Context throws ClassCastException.
     */
    private Context mContext;
    /**
     * When false, the trailing slot is always hidden, so the grid only displays images.
     */
    private boolean isCamera; //是否拍照
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * Passed back unchanged in every listener callback to identify this section.
     */
    private int titleIndex;
    /**
     * Capacity for the camera slot: it stays visible only while imgList holds fewer than this many
     * entries.
     */
    private int num; //拍照的张数
    /**
     * A single dialog shared by all rows; each delete click replaces its button callback before
     * the user confirms.
     */
    private final X3PointDialog delDialog;
    /**
     * Work mode widens the margin deducted from the screen width and adds 5dp side padding to each
     * cell.
     */
    private boolean isWork;
    /**
     * When greater than zero, deleting an unsaved item appends an empty bean while the list is
     * below this count, keeping the grid at a fixed size.
     */
    private int photoCount;
    private boolean fromMobile; //判断是否是手机端操作，默认传值是false

    public X3CameraItemAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount, boolean fromMobile) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
        delDialog = new X3PointDialog((Activity) mContext,
                "",
                mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info)
        );
    }

    /**
     * Leaves photoCount at 0, which turns off the refill-on-delete behaviour, and leaves
     * fromMobile false.
     */
    public X3CameraItemAdapter(Context mContext, boolean isCamera, int titleIndex, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        delDialog = new X3PointDialog((Activity) mContext,
                "",
                mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info)
        );
    }

    /**
     * Copies the beans into the adapter's own list, so later add or remove calls on the caller's
     * list object are not reflected here; the bean objects themselves are shared.
     */
    public void changeData(List<AloneImageAndRecordBean> imgList) {
        this.imgList.clear();
        this.imgList.addAll(imgList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list; changing it directly skips the notify calls, so the
     * RecyclerView must be refreshed by the caller.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * After the insert, the camera slot sits at index size(), so that slot is refreshed too; its
     * visibility depends on num > imgList.size().
     */
    public void addData(AloneImageAndRecordBean imgList) {
        this.imgList.add(imgList);
        notifyItemInserted(this.imgList.size() - 1);
        notifyItemChanged(this.imgList.size());
    }

    /**
     * Finds the first entry whose local path equals the bean's path and copies only its id and
     * upload status; a bean with an empty path, or no match, changes nothing.
     */
    public void changeData(AloneImageAndRecordBean imgList, int num) {
        String path = imgList.getPath();
        if (X3StringUtils.isEmpty(path)) {
            return;
        }
        for (int i = 0; i < this.imgList.size(); i++) {
            if (path.equals(this.imgList.get(i).getPath())) {
                this.imgList.get(i).setId(imgList.getId());
                this.imgList.get(i).setUploadStatus(imgList.getUploadStatus());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Out-of-range indexes are ignored. Example: with 5 items, removing index 2 leaves 4, and the
     * range count 4 + 1 - 2 = 3 refreshes positions 2, 3 and 4, which includes the camera slot.
     */
    public void deleteImage(int num) {
        if (num >= imgList.size()) {
            return;
        }

        imgList.remove(num);
        notifyItemRemoved(num);
        notifyItemRangeChanged(num, imgList.size() + 1 - num);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; they differ only in which child views the
        // holder binds.
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.x3_camera_include_item, parent, false));
        } else {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.x3_camera_include_item, parent, false);
            return new CameraClickHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int i = getItemViewType(position);
        // Margin in dp removed from the screen width before it is split into three columns.
        int deductionWidth = 52; // 占用的宽度
        if (this.isWork()) {
            deductionWidth = 84; // 占用的宽度
        }
        //判断布局是哪款
        if (i == 0) {
            //修补人员增加左右距离10
            if (this.isWork()) {
                ((CameraNewHolder) holder).rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }

            //设置宽高一样
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((CameraNewHolder) holder).iv_image.getLayoutParams();
            final int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            // Example: if dipToPx(52) came to 156 on a 1080-pixel-wide screen, each cell would be
            // (1080 - 156) / 3 = 308 pixels square.
            final int itemH = ((screenWidth - X3ScreenUtils.dipToPx(deductionWidth, mContext)) / 3);
            Log.e("itemH_", "itemH = " + itemH);
            layoutParams.height = itemH;
            layoutParams.width = itemH;
            layoutParams.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            ((CameraNewHolder) holder).iv_image.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ((CameraNewHolder) holder).iv_bg.getLayoutParams();
            layoutParams1.height = itemH;
            layoutParams1.width = itemH;
            layoutParams1.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            ((CameraNewHolder) holder).iv_bg.setLayoutParams(layoutParams1);

            //显示图片
            ((CameraNewHolder) holder).iv_image.setImageAlpha(255);
            ((CameraNewHolder) holder).iv_image.setTransitionName("share");

            // A limit placeholder shows only the fixed limit image, with every overlay hidden;
            // clicking it opens the camera instead of the viewer.
            boolean showLimitHolder =  imgList.get(position).isShowLimitHolder();
            if(showLimitHolder){//是否是限制数量图  占位图
                ((CameraNewHolder) holder).image_delete.setVisibility(View.GONE);
                ((CameraNewHolder) holder).iv_bg.setVisibility(View.GONE);
                ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                ((CameraNewHolder) holder).rl_failed.setVisibility(View.GONE);
                ((CameraNewHolder) holder).iv_play.setVisibility(View.GONE);
                X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_limit_holder,
                        ((CameraNewHolder) holder).iv_image,
                        X3ScreenUtils.dipToPx(10, mContext),R.mipmap.x3_car_img_bg);
            }else {
                //获取图片的路径
                String imagePath = imgList.get(position).getPath();
                //上传状态
                long uploadStatus = imgList.get(position).getUploadStatus();

                //显示状态
                switch ((int) uploadStatus) {
                    //上传中，显示中间进度条
                    case 0:
                        ((CameraNewHolder) holder).image_delete.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).pb_bar.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).rl_failed.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                        break;
                    //上传成功，显示右上角删除按钮
                    case 1:
                        ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).iv_bg.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_failed.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).rl_failed.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_bg.setOnClickListener(null);
                        break;
                    //上传失败，显示黑色透明背景，重新上传，提示上传失败
                    case 2:
                        ((CameraNewHolder) holder).image_delete.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).iv_bg.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).pb_bar.setVisibility(View.GONE);
                        ((CameraNewHolder) holder).iv_failed.setVisibility(View.VISIBLE);
                        ((CameraNewHolder) holder).rl_failed.setVisibility(View.VISIBLE);
                        //多张图片重新上传
                        ((CameraNewHolder) holder).iv_bg.setOnClickListener(v -> {
                            // An http path without "storage" means the item already has a remote
                            // copy, so it is marked uploaded (1) rather than sent again.
                            String httpPath = imgList.get(position).getHttpPath();
                            if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {
                                imgList.get(position).setUploadStatus(1);
                                notifyItemChanged(position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                }
                                return;
                            }
                            // A retry needs an existing local file; if the path is empty or the
                            // file is gone, the entry is dropped and the updated list is reported
                            // instead.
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
                            // Switches the cell to the uploading state (0) before asking the
                            // listener to upload the file again at this position.
                            imgList.get(position).setUploadStatus(0);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position);
                            }
                        });
                        break;
                }

                //显示视频播放按钮
                if (!X3StringUtils.isEmpty(imagePath)) {
                    boolean isVideo = imagePath.endsWith(".mp4");
                    if (isVideo) {
                        ((CameraNewHolder) holder).iv_play.setVisibility(View.VISIBLE);
                    } else {
                        ((CameraNewHolder) holder).iv_play.setVisibility(View.GONE);
                    }
                }

                //判断是否是视频
                if (!X3StringUtils.isEmpty(imagePath)) {
                    // Any path ending in ".mp4" is treated as a video and gets the play icon;
                    // other paths are treated as images.
                    boolean video = imagePath.endsWith(".mp4");
                    //判断是否显示播放按钮
                    ((CameraNewHolder) holder).iv_play.setVisibility(video ? View.VISIBLE : View.GONE);

                    //判断图片是网络图片还是本地图片
                    if (!imagePath.contains("storage") && !imagePath.contains("http://") && !imagePath.contains("https://"))
                        imagePath = "http://" + imagePath;

                    X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath,
                            ((CameraNewHolder) holder).iv_image,
                            X3ScreenUtils.dipToPx(10, mContext),R.mipmap.x3_car_img_bg);
                }
                //单张图片删除
                ((CameraNewHolder) holder).image_delete.setOnClickListener(view -> {

                    if (delDialog != null){
                        delDialog.show();
                    }
                    // Attached on each click, so the confirm action always uses the position
                    // captured by this bind.
                    delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                        @Override
                        public void iBtnAffirmClick() {
                            if (imgList.size() > 0) {
                                // The list may have shrunk since this cell was bound, so a
                                // position past the end is ignored rather than indexed.
                                if (position < imgList.size()) {
                                    long id = imgList.get(position).getId();
                                    // An id of 0 marks an item with no saved record, so it is
                                    // removed locally at once. Example: with photoCount 3 and 3
                                    // items, deleting one leaves 2 < 3, so an empty bean is
                                    // appended and the grid stays at 3 cells.
                                    if (id == 0) {//id为0的话直接删除 不用展示上传进度
                                        imgList.remove(position);
                                        if (photoCount > 0) {
                                            if (imgList.size() < photoCount) {
                                                AloneImageAndRecordBean bean = new AloneImageAndRecordBean();
                                                imgList.add(bean);
                                            }else {
                                                notifyItemRemoved(position);
                                            }
                                        }
                                        notifyDataSetChanged();
                                        if (iOnItemCameraClick != null) {
                                            iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                        }
                                    } else {
                                        // Saved items are not removed here. The cell shows
                                        // progress (status 0), and the listener gets the id,
                                        // position, section and path; the entry stays until
                                        // changeData or deleteImage updates it.
                                        imgList.get(position).setUploadStatus(0);
                                        notifyItemChanged(position);
                                        if (iOnItemCameraClick != null) {
                                            iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, titleIndex, imgList.get(position).getPath());
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void iBtnCancelClick() {

                        }
                    });


                });
            }

            ((CameraNewHolder) holder).iv_image.setClickable(false);
            //设置点击事件
            ((CameraNewHolder) holder).iv_image.setOnClickListener(v -> {
				 // Refreshes the staff name from preferences in WaterInfoHelper before opening the
				 // camera, as the camera-slot click below also does.
				 if(showLimitHolder){//点击的是占位图，
				     if (iOnItemCameraClick != null) {
						 String staff = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
						 WaterInfoHelper.getInstance().setStaff(staff);
						 iOnItemCameraClick.iOnItemCameraClick(titleIndex);
					 }
				 }else{
					 // 过滤掉占位图路径
					 List<String> imageList = new ArrayList<>();
					 // Builds the viewer list from non-empty paths only, skipping the
					 // "must_need_holder_png" marker, so empty or marker beans never reach the
					 // image viewer.
					 for (AloneImageAndRecordBean imageBean : this.imgList) {
						 if(!X3StringUtils.isEmpty(imageBean.getPath()) &&
								 !"must_need_holder_png".equalsIgnoreCase(imageBean.getPath())){
							 imageList.add(imageBean.getPath());
						 }
					 }
					 if (X3StringUtils.isListEmpty(imageList)) {
						 return;
					 }
					 // The start index is found by path, so when paths repeat the viewer opens at
					 // the first matching entry.
					 X3Utils.startShowImage(mContext, imageList, imageList.indexOf(this.imgList.get(position).getPath()));
				 }

            });
        } else {
            //设置拍照
            ((CameraClickHolder) holder).iv_image.setImageAlpha(255);
            ((CameraClickHolder) holder).iv_image.setImageResource(R.mipmap.x3_camera);
            if (this.isWork()) {
            }

            //设置左右10
            if (this.isWork()) {
                ((CameraClickHolder) holder).rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }
            //设置宽高一样
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((CameraClickHolder) holder).iv_image.getLayoutParams();
            final int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            final int itemH = ((screenWidth - X3ScreenUtils.dipToPx(deductionWidth, mContext)) / 3);
            Log.e("itemH_", "itemH = " + itemH);
            layoutParams.height = itemH;
            layoutParams.width = itemH;
            layoutParams.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            ((CameraClickHolder) holder).iv_image.setLayoutParams(layoutParams);

            //拍照不需要删除按钮
            ((CameraClickHolder) holder).image_delete.setVisibility(View.GONE);
            //拍照不需要视频播放按钮
            ((CameraClickHolder) holder).iv_play.setVisibility(View.GONE);
            //设置拍照为最后一个
            if (isCamera) {

                //需要拍的张数超过上传的张数
                if (num > imgList.size()) {
                    ((CameraClickHolder) holder).iv_image.setVisibility(View.VISIBLE);
                } else {
                    ((CameraClickHolder) holder).iv_image.setVisibility(View.GONE);
                }

                //设置拍照按钮的点击事件
                ((CameraClickHolder) holder).iv_image.setOnClickListener(v -> {
                    // Without a listener the click does nothing, because the adapter itself never
                    // starts capture.
                    if (iOnItemCameraClick != null) {
						 String staff = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
						 WaterInfoHelper.getInstance().setStaff(staff);
                        iOnItemCameraClick.iOnItemCameraClick(titleIndex);
                    }
                });


            } else { //只显示图片，隐藏拍照
                ((CameraClickHolder) holder).iv_image.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The extra position is the camera slot, so the count is at least 1 even when the list is
        // empty.
        return imgList.size() + 1;
    }

    /**
     * Same live list as getImageList.
     */
    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size() - 1 are images (type 0), and position size() is the camera slot
        // (type 1).
        return position < imgList.size() ? 0 : 1;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    /**
     * Callbacks through which the host does the real work; the type, pageType and titleType
     * arguments all receive titleIndex.
     */
    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int type);

        /**
         * Called after a saved item's delete is confirmed; the item has already been set to status
         * 0.
         */
        void iOnDeleteClick(long id, int position, int pageType, String localPath);

        void iOnAgainUploadImage(String localImg, int titleType, int position);

        /**
         * Receives the whole live list after a local removal or a status change, so the host can
         * read the section's current contents.
         */
        void iOnDeleteImage(int titleType, List<AloneImageAndRecordBean> imgList);
    }

    /**
     * Holder for image cells, binding every overlay view that the upload states toggle.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_play;
        LinearLayout rl_failed;
        ImageView iv_failed;
        RelativeLayout rl_root;
        ImageView iv_bg;
        ProgressBar pb_bar;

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
     * Holder for the camera slot, binding only the image, delete, play and root views from the
     * shared layout.
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_play;
        RelativeLayout rl_root;


        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            rl_root = itemView.findViewById(R.id.rl_root);
        }
    }

    public boolean isWork() {
        return isWork;
    }

    /**
     * onBindViewHolder reads this flag, so set it before the list is bound, or call
     * notifyDataSetChanged afterwards.
     */
    public void setWork(boolean work) {
        isWork = work;
    }
}
