/*
 * Binds a list of image records and draws an overlay on each one from its uploadStatus: 0 shows a
 * spinner, 1 shows the plain image and 2 shows a failed mark. The list changes through changeData,
 * addData and deleteImage, and the second changeData updates a row's id and status by matching its
 * path; each change sends the matching RecyclerView notification so the affected rows rebind.
 * Preview, retry, delete and camera taps reach the owner only through the IOnItemCameraClick
 * listener. Click handlers capture the position each row was bound at, so every removal also
 * rebinds the rows after it.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.work.X3ErrorIssuesDelPopup;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3ErrorIssuesCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final X3PointDialog delDialog;
    private Context mContext;
    /**
     * Upper bound on images: the camera-button row shows only while the list holds fewer than num
     * records.
     */
    private int num;
    /**
     * The adapter's own list; getImageList and getCameraList return this same list, so a caller
     * that changes it must notify the adapter itself.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * When false, the camera-button row is always hidden.
     */
    private boolean isCamera;
    /**
     * Passed back unchanged in listener callbacks so the owner can tell which adapter raised them.
     */
    private int titleIndex;
    /**
     * When currentFunSourceType equals this value, rows skip margin and status handling and show
     * only the image.
     */
    public static final String AI_THINKING = "AI_THINKING";
    private String currentFunSourceType;
    /**
     * Rotation animators keyed by position followed by path; for example, position 3 with path
     * /a.jpg gives the key "3/a.jpg".
     */
    private Map<String, ObjectAnimator> animatorMap;
    /**
     * Hides the delete icon only for status-1 rows; failed rows still show it.
     */
    private boolean hideDel;

    /**
     * The context must be an Activity because it is cast to one to build the dialog; any other
     * context throws ClassCastException here.
     */
    public X3ErrorIssuesCameraAdapter(Context context, boolean isCamera, int titleIndex, int num) {
        mContext = context;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        animatorMap = new HashMap<>();
        delDialog = new X3PointDialog((Activity) mContext,
                "",
                mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Copies the records into the adapter's own list, so later changes to the argument don't reach
     * it; null or empty input leaves the list empty, and then every row rebinds.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        imgList.clear();
        if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
            imgList.addAll(imageAndRecordBeans);
        }
        notifyDataSetChanged();
    }

    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * Appends one record and announces only the new last position, so the existing rows don't
     * rebind.
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        imgList.add(imageAndRecordBeans);
        this.notifyItemInserted(imgList.size() - 1);
    }

    /**
     * Matches by path, not by index: the first row whose path equals the record's takes its id and
     * upload status, and only that row rebinds. An empty path or a path with no match changes
     * nothing.
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
        String path = imageAndRecordBeans.getPath();
        if (X3StringUtils.isEmpty(path)) return;
        for (int i = 0; i < imgList.size(); i++) {
            String imgListPath = imgList.get(i).getPath();
            if (path.equals(imgListPath)) {
                imgList.get(i).setId(imageAndRecordBeans.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBeans.getUploadStatus());
                this.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Indices at or past the end are ignored.
     */
    public void deleteImage(int imageIndex) {
        if (imageIndex >= imgList.size()) return;
        imgList.remove(imageIndex);
        this.notifyItemRemoved((imageIndex));
        // Rebinds the rows that moved up, plus one, so their handlers capture their new positions.
        // With five items and index 2 removed, size is 4 and the count is 4 + 1 - 2 = 3, which
        // covers positions 2 to 4.
        this.notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_error_issues, parent, false));
        } else
            holder = new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_error_issues, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            AloneImageAndRecordBean imgUpLoadBean = imgList.get(position);
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            String imagePath = imgUpLoadBean.getPath();
            if (!AI_THINKING.equals(currentFunSourceType)) {
                // The first row gets no leading margin and each later row gets 8dp, so the gap
                // appears only between images.
                if (position == 0) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) newHolder.rl_root.getLayoutParams();
                    lp.setMarginStart(0);
                    newHolder.rl_root.setLayoutParams(lp);
                } else {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) newHolder.rl_root.getLayoutParams();
                    lp.setMarginStart(X3ScreenUtils.dip2px(8, X3MyApp.getInstance().getApp()));
                    newHolder.rl_root.setLayoutParams(lp);
                }
                long uploadStatus = imgUpLoadBean.getUploadStatus();
                // The spinner this holder ran for an earlier binding stops, whatever position and
                // path it was keyed by, since a row shifts position when an image before it is
                // deleted.
                if (newHolder.iv_status_circle.getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) newHolder.iv_status_circle.getTag()).cancel();
                }
                // Status 0: delete and retry are off, and the overlay and spinner container show.
                // A fresh infinite 500 ms rotation replaces any animator stored under this
                // position-and-path key. The new animator is kept in the view's tag, for the next
                // binding to cancel, and in animatorMap.
                if (uploadStatus == 0) {
                    newHolder.image_delete.setVisibility(View.GONE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    newHolder.fl_uploading_parent.setVisibility(View.VISIBLE);
                    cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(((CameraNewHolder) holder).iv_status_circle, "rotation", 0f, 360f);
                    rotationAnimator.setDuration(500);
                    rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    rotationAnimator.start();
                    newHolder.iv_status_circle.setTag(rotationAnimator);
                    animatorMap.put(position + "" + X3StringUtils.getNoNUllStr(imagePath), rotationAnimator);
                } else if (uploadStatus == 1) {
                    if (isHideDel()) {
                        newHolder.image_delete.setVisibility(View.GONE);
                    } else {
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                    }
                    newHolder.iv_bg.setVisibility(View.GONE);
                    newHolder.fl_uploading_parent.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                } else if (uploadStatus == 2) {
                    newHolder.image_delete.setVisibility(View.VISIBLE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.fl_uploading_parent.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.VISIBLE);
                    cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(imagePath));
                    // An empty httpPath, or one containing "storage", sends the retry to the local
                    // path. If that path is empty or its file no longer exists, the row is dropped
                    // and the listener gets the shortened list; otherwise the row returns to
                    // status 0 and the listener is asked to upload the path again. Any other
                    // httpPath marks the row as status 1 without an upload and reports the list
                    // through iOnDeleteImage.
                    newHolder.iv_bg.setOnClickListener(v -> {
                        String httpPath = imgList.get(position).getHttpPath();
                        if (X3StringUtils.isEmpty(httpPath) || httpPath.contains("storage")) {
                            String path = imgList.get(position).getPath();
                            if (X3StringUtils.isEmpty(path)) {
                                imgList.remove(position);
                                this.notifyItemRemoved(position);
                                this.notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null)
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                return;
                            }
                            File file = new File(path);
                            if (!file.exists()) {
                                imgList.remove(position);
                                this.notifyItemRemoved(position);
                                this.notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null)
                                    iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                                return;
                            }
                            imgList.get(position).setUploadStatus(0);
                            this.notifyItemChanged(position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position);
                        } else {
                            imgList.get(position).setUploadStatus(1);
                            this.notifyItemChanged(position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                        }
                    });
                }
            } else {
                // AI_THINKING mode: every overlay and the delete icon hide and only the image
                // shows; margins and upload status are not touched.
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.fl_uploading_parent.setVisibility(View.GONE);
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.iv_image.setVisibility(View.VISIBLE);
                newHolder.iv_bg.setOnClickListener(null);
            }

            // The stored path goes through getImageUrl before it loads with 12dp rounded corners;
            // an empty path loads nothing.
            if (!X3StringUtils.isEmpty(imagePath)) {
                imagePath = X3StringUtils.getImageUrl(imagePath);
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(12, mContext), 0);
            }
            // Preview tells the listener first, with -1 as the argument, then opens the viewer
            // over every record's path, starting at this row.
            newHolder.iv_image.setOnClickListener(v -> {
                List<String> imageList = new ArrayList<>();
                for (AloneImageAndRecordBean imageBean : imgList) {
                    imageList.add(imageBean.getPath());
                }
                if (iOnItemCameraClick != null) iOnItemCameraClick.iOnItemPreview(-1);
                X3Utils.startShowImage(mContext, imageList, position);
            });
            // Delete asks for confirmation in a popup that is destroyed when it is dismissed.
            newHolder.image_delete.setOnClickListener(view -> {
                X3ErrorIssuesDelPopup delPopup = new X3ErrorIssuesDelPopup(mContext);
                delPopup.setOnOPItemClickListener(new X3ErrorIssuesDelPopup.OnOPItemClickListener() {
                    @Override
                    public void onPopDelItemClickConfirm() {
                        delPopup.dismiss();
                        // The list may have shrunk since this row was bound, so a stale position
                        // returns here instead of throwing.
                        if (imgList.size() <= 0 || position >= imgList.size()) return;
                        long id = imgList.get(position).getId();
                        // A record whose id is 0 is removed here directly, and the listener gets
                        // the new list.
                        if (id == 0) {
                            imgList.remove(position);
                            X3ErrorIssuesCameraAdapter.this.notifyItemRemoved(position);
                            X3ErrorIssuesCameraAdapter.this.notifyItemRangeChanged(position, imgList.size() + 1 - position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList);
                            return;
                        }
                        // A record with an id is not removed here: it goes back to status 0, which
                        // shows the spinner, and the listener receives its id, position and path.
                        imgList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        if (iOnItemCameraClick != null)
                            iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, titleIndex, imgList.get(position).getPath());
                    }

                    @Override
                    public void onPopDelItemClickCancle() {
                        delPopup.dismiss();
                    }
                });
                new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .asCustom(delPopup).show();
            });
        } else {
            // Camera-button row at full alpha, with the camera icon and no delete icon. With
            // isCamera set, it shows only while num exceeds the list size; for example, num 6 with
            // 6 images hides it.
            CameraClickHolder clickHolder = (CameraClickHolder) holder;
            clickHolder.iv_image.setImageAlpha(255);
            clickHolder.iv_image.setImageResource(R.mipmap.x3_camera);
            clickHolder.image_delete.setVisibility(View.GONE);
            if (isCamera) {
                if (num > imgList.size()) {
                    clickHolder.iv_image.setVisibility(View.VISIBLE);
                } else {
                    clickHolder.iv_image.setVisibility(View.GONE);
                }
                clickHolder.iv_image.setOnClickListener(v -> {
                    if (iOnItemCameraClick != null) iOnItemCameraClick.iOnItemCameraClick(position);
                });
            } else {
                clickHolder.iv_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the animator stored under the key, if there is one; the entry stays in the map.
     */
    private void cancleAnimator(String key) {
        if (animatorMap.containsKey(key)) {
            ObjectAnimator rotationAnimator = animatorMap.get(key);
            rotationAnimator.cancel();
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
        return imgList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are image rows (type 0); any position at or past its size maps
        // to the camera-button type 1.
        if (position < imgList.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Callbacks to the owner; every call site in the adapter checks for a null listener first, and
     * the titleIndex argument identifies the adapter.
     */
    public interface IOnItemCameraClick {
        void iOnItemCameraClick(int index);

        void iOnDeleteClick(long id, int index, int titleIndex, String path);

        void iOnAgainUploadImage(String path, int titleIndex, int imageIndex);

        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> imageList);

        void iOnItemPreview(int titleIndex);
    }

    /**
     * Holder for image rows. fl_uploading_parent is looked up by the rl_status_parent id, and
     * rl_root's layout params must be RecyclerView.LayoutParams because binding casts them.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_failed;
        ImageView iv_bg;
        FrameLayout fl_uploading_parent;
        ImageView iv_status_circle;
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

    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
        }
    }

    public String getCurrentFunSourceType() {
        return currentFunSourceType;
    }

    /**
     * Doesn't notify the adapter, so the new mode takes effect only when rows next bind.
     */
    public void setCurrentFunSourceType(String currentFunSourceType) {
        this.currentFunSourceType = currentFunSourceType;
    }

    public boolean isHideDel() {
        return hideDel;
    }

    /**
     * Doesn't notify the adapter; visible rows pick up the new value on their next bind.
     */
    public void setHideDel(boolean hideDel) {
        this.hideDel = hideDel;
    }
}
