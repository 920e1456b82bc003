/*
 * Shows captured photos and videos as a RecyclerView of tiles, each with its own upload state.
 * Unless history mode is on, one extra tile follows the images: either a camera button or, when
 * addPicShowType is TWO_OP or THREE_OP, a panel of camera, album and reference actions. The owner
 * fills the list through changeData or addData, then reports server results through
 * changeData(bean, index), which finds the entry by path and copies its id and upload status. Taps
 * only edit imgList and pass ids, paths and the titleIndex and check-id context to
 * IOnItemCameraClick, or to OnAiAssistCameraListener with the key given to the AI-assist
 * constructor. Scan animations are cached in a map on the shared X3AloneUtilsHelper singleton,
 * keyed by the check ids and position, and flags such as isWork, mCurrentType and addPicShowType
 * are read only while a row is being bound.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.annotation.SuppressLint;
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
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 统一拍照和相册  适配器
 */
public class X3CameraNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because every constructor casts it to one when it builds the delete
     * dialog.
     */
    private Context mContext;
    /**
     * When false, the trailing tile's camera icon and its action panels stay hidden, so no new
     * capture can be started from the adapter.
     */
    private boolean isCamera;   //是否是拍照
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    /**
     * Upper bound on list size for showing the capture tile: capture stays offered only while num
     * > imgList.size(), and that count includes placeholder beans.
     */
    private int num;   //最大数量设置
    /**
     * Opaque index handed back unchanged in every listener callback, so the owner can tell which
     * group of tiles raised the event.
     */
    private int titleIndex;
    /**
     * A single confirmation dialog is shared by every delete button; each tap installs a new click
     * handler on it for that tile's position.
     */
    private final X3PointDialog delDialog;
    /**
     * When true, the trailing tile is dropped from getItemCount and successful images show no
     * delete button, which makes the grid read-only.
     */
    private boolean isHistory = false;
    private boolean isWork = false;
    private boolean isNewCourse = false;
    /**
     * Compared with "ALONE_PIC_AI_FAULT" and "ALONE_HAS_ANSWER" during binding to decide whether
     * scan animations start or stop. Confirming a delete overwrites it with "ALONE_HAS_ANSWER".
     */
    private String mCurrentType = "";
    /**
     * Target number of entries after a local delete: when it is above zero and the list has
     * dropped below it, an empty bean is appended. Zero turns this off.
     */
    private int photoCount;
    private boolean fromMobile;//是否是移动端提交的
    private long checkSystemId;
    private long checkItemId;
    private long questionDetectionTempletItemId;
    private boolean isNormalAnswerModel;
    private boolean isAiAssist = false;

    /**
     * Holds "TWO_OP" or "THREE_OP" to pick the multi-action trailing tile. Any other value,
     * including null, keeps the single camera icon.
     */
    private String addPicShowType;//两个  还是三个操作项

    /**
     * AI-assist constructor. Every camera, delete and retry event goes to OnAiAssistCameraListener
     * with keyName instead of IOnItemCameraClick. titleIndex, the check ids and photoCount stay 0,
     * so no placeholder is re-added after a local delete.
     */
    public X3CameraNewAdapter(Context mContext, boolean isCamera, boolean isAiAssist, String keyName, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.isAiAssist = isAiAssist;
        this.num = num;
        this.aiAssistSaveKey = keyName;
        isHistory = false;
        // The cast fails for a non-Activity Context. The dialog's title is empty and its text
        // comes from string resources.
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Plain constructor. photoCount stays 0 and the check ids stay 0, so callbacks report zeros
     * for them.
     */
    public X3CameraNewAdapter(Context mContext, boolean isCamera, int titleIndex, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        isHistory = false;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Adds photoCount, so deleting an unsaved image can append an empty bean to keep the list at
     * that size.
     */
    public X3CameraNewAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount, boolean fromMobile) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
        isHistory = false;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Adds the check ids and questionDetectionTempletItemId. All of them are passed through
     * unchanged in the camera, delete and re-upload callbacks.
     */
    public X3CameraNewAdapter(Context mContext, boolean isCamera, int titleIndex, int num,
                              int photoCount, boolean fromMobile,
                              long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
        this.checkSystemId = checkSystemId;
        this.checkItemId = checkItemId;
        this.questionDetectionTempletItemId = questionDetectionTempletItemId;

        isHistory = false;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Same as the previous constructor, but it sets isNormalAnswerModel instead of
     * questionDetectionTempletItemId, which therefore stays 0 in callbacks.
     */
    public X3CameraNewAdapter(Context mContext, boolean isCamera, int titleIndex, int num,
                              int photoCount, boolean fromMobile,
                              long checkSystemId, long checkItemId, boolean isNormalAnswerModel) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
        this.checkSystemId = checkSystemId;
        this.checkItemId = checkItemId;
        this.isNormalAnswerModel = isNormalAnswerModel;

        isHistory = false;
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }


    /**
     * Replaces the contents by copying the given elements into the adapter's own list, so later
     * changes to the caller's list do not reach the adapter. It also leaves history mode, so the
     * trailing tile comes back.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        this.imgList.clear();
        this.imgList.addAll(imageAndRecordBeans);
        isHistory = false;
        this.notifyDataSetChanged();
    }


    /**
     * Same replacement, but history mode is set explicitly. Passing true removes the trailing tile
     * and the delete buttons on the next rebind.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans, boolean isHistory) {
        this.imgList.clear();
        this.imgList.addAll(imageAndRecordBeans);
        this.isHistory = isHistory;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changing it without a notify call leaves the RecyclerView
     * showing stale rows.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return this.imgList;
    }

    /**
     * 添加一张留档图片
     *
     * @param imageAndRecordBeans
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        // Appends at the end, which puts the new bean just before the trailing tile.
        this.imgList.add(imageAndRecordBeans);
        notifyItemInserted(this.imgList.size() - 1);
        // Index size() is now the trailing tile. It is rebound because its visibility depends on
        // num > imgList.size(). For example, with num 9, adding the ninth image hides the capture
        // tile.
        notifyItemChanged(this.imgList.size());
    }

    /**
     * Applies a server result by matching paths: the first entry with an equal path gets the id
     * and upload status, and only that row is rebound. imageIndex plays no part in the lookup.
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans, int imageIndex) {
        String path = imageAndRecordBeans.getPath();
        // A result with an empty path cannot be matched, so nothing changes.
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

    /**
     * Indexes at or past the end are ignored. Negative indexes are not checked.
     */
    public void deleteImage(int imageIndex) {
        if (imageIndex >= imgList.size()) return;
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        // Rebinds every row from the removed index through the trailing tile. For example, with 5
        // images, removing index 2 leaves 4, and the range 4 + 1 - 2 = 3 covers positions 2, 3 and
        // 4, where 4 is the trailing tile.
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    /**
     * Both view types inflate the same item layout. Type 0 wraps it in CameraNewHolder for images,
     * and type 1 in CameraClickHolder for the trailing tile.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
        }
        return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_include_item, parent, false));
    }

    /**
     * The lambdas below capture the position from bind time and use it to index imgList when they
     * run.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        int viewType = getItemViewType(position);
        // Horizontal space taken out of the screen width before the rest is split into three
        // tiles: 52 normally, 84 in work mode.
        int szHolder = 52;
        if (isWork) {
            szHolder = 84;
        }
        if (viewType == 0) {
            /*** 数据展示 **/
            boolean isAiFaultIdentify = imgList.get(position).isAiIdentifyEnable();
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            if (isWork) {
                newHolder.rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);

            // Example: with a 1080 px screen where dipToPx(52) returns 156, itemH = (1080 - 156) /
            // 3 = 308. In work mode, if dipToPx(84) returns 252, itemH = (1080 - 252) / 3 = 276.
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;

            // Read from the singleton on every bind. When it is false and not in work mode, tiles
            // switch to a fixed dipToPx(72) square instead of a third of the screen width.
            boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
            if (isNormalAnswerType) {
                itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;
            } else {
                if (!isWork) {
                    itemH = X3ScreenUtils.dipToPx(72, mContext);
                }
            }

            Log.e("itemH_", "itemH = " + itemH + "");
            lp.height = itemH;
            lp.width = itemH;
            if (isNormalAnswerType || isWork) {
                lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_image.setLayoutParams(lp);

            // The failure overlay gets new params sized to the tile and centered, so it covers the
            // image exactly.
            RelativeLayout.LayoutParams rlpFailed = new RelativeLayout.LayoutParams(itemH, itemH);
            rlpFailed.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            newHolder.rl_failed.setLayoutParams(rlpFailed);

            /*** 留档扫描imageView的布局高宽适配 **/
            RelativeLayout.LayoutParams lpAiScan = (RelativeLayout.LayoutParams) newHolder.iv_ai_scan.getLayoutParams();
            lpAiScan.height = itemH;
            lpAiScan.width = itemH;
            if (isNormalAnswerType || isWork) {
                lpAiScan.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_ai_scan.setLayoutParams(lpAiScan);
            // Only in the fixed-size mode is the root itself shrunk to the tile, with a dipToPx(8)
            // end margin between tiles.
            if (!isNormalAnswerType && !isWork) {
                RecyclerView.LayoutParams lpRoot = (RecyclerView.LayoutParams) newHolder.rl_root.getLayoutParams();
                lpRoot.height = itemH;
                lpRoot.width = itemH;
                lpRoot.setMarginEnd(X3ScreenUtils.dipToPx(8, mContext));
                newHolder.rl_root.setLayoutParams(lpRoot);
            }
            // Publishes the most recently computed tile size on the shared helper, so code
            // elsewhere can read it.
            WorkProcessPlanHelper.getInstance().imgH = itemH;
            RelativeLayout.LayoutParams lpB = (RelativeLayout.LayoutParams) newHolder.iv_bg.getLayoutParams();
            lpB.height = itemH;
            lpB.width = itemH;
            if (isNormalAnswerType || isWork) {
                lpB.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_bg.setLayoutParams(lpB);

            newHolder.iv_image.setImageAlpha(255);
            newHolder.iv_image.setTransitionName("share");
            // A bean flagged this way is a capture placeholder, not a real image. It hides every
            // overlay, shows a holder drawable, and its image tap opens the camera (see the
            // listener below).
            boolean showLimitHolder = imgList.get(position).isShowLimitHolder();
            if (showLimitHolder) {
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.pb_bar.setVisibility(View.GONE);
                newHolder.iv_ai_scan.setVisibility(View.GONE);
                //停止动画
                if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) ||
                        "ALONE_HAS_ANSWER".equals(mCurrentType))
                        && isAiFaultIdentify) {
                    X3LogUtils.e("ai_tag", "取消扫描动画333");
                    stopAnim(newHolder.iv_ai_scan, position);
                }
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.rl_failed.setVisibility(View.GONE);
                newHolder.iv_play.setVisibility(View.GONE);
                // The holder drawable depends on the same normal-answer flag that sets the tile
                // size.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_limit_holder,
                            ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                } else {
                    X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_alone_camera_holder,
                            ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                }
            } else {
                // Upload status comes from the bean: 0 while uploading, 1 on success, 2 on
                // failure. Any other value changes no overlay visibility in this switch.
                String imagePath = imgList.get(position).getPath();
                long uploadStatus = imgList.get(position).getUploadStatus();
                switch ((int) uploadStatus) {
                    case 0://正在上传
                        newHolder.image_delete.setVisibility(View.GONE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        // The scan animation replaces the progress bar only when the type is
                        // ALONE_PIC_AI_FAULT, the bean has AI identification enabled and the path
                        // is not a video. Every other uploading tile shows the plain progress bar.
                        boolean isLd = "ALONE_PIC_AI_FAULT".equals(mCurrentType);
                        if (isLd) {
                            if (isAiFaultIdentify && !X3AloneUtilsHelper.isVideo(imagePath) && !"ALONE_HAS_ANSWER".equals(mCurrentType)) {
                                //添加动画
                                newHolder.pb_bar.setVisibility(View.GONE);
                                newHolder.iv_ai_scan.setVisibility(View.VISIBLE);
                                startAnim(newHolder.iv_ai_scan, position);
                                X3LogUtils.e("ai_tag", "显示扫描");
                            } else {
                                newHolder.iv_ai_scan.setVisibility(View.GONE);
                                newHolder.pb_bar.setVisibility(View.VISIBLE);
                            }
                        } else {
                            newHolder.iv_ai_scan.setVisibility(View.GONE);
                            newHolder.pb_bar.setVisibility(View.VISIBLE);
                        }
                        newHolder.iv_failed.setVisibility(View.GONE);
                        newHolder.rl_failed.setVisibility(View.GONE);

                        // Holders are recycled, so a listener left from an earlier failed binding
                        // is cleared here; otherwise tapping an uploading tile would start a
                        // retry.
                        newHolder.iv_bg.setOnClickListener(null);
                        break;
                    case 1: //成功状态
                        // In history mode a successful image cannot be deleted, so its delete
                        // button stays hidden.
                        if (isHistory) {
                            newHolder.image_delete.setVisibility(View.GONE);
                        } else {
                            newHolder.image_delete.setVisibility(View.VISIBLE);
                        }
                        newHolder.iv_bg.setVisibility(View.GONE);
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_ai_scan.setVisibility(View.GONE);
                        //停止动画
                        if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) ||
                                "ALONE_HAS_ANSWER".equals(mCurrentType))
                                && isAiFaultIdentify) {
                            X3LogUtils.e("ai_tag", "取消扫描动画111");
                            stopAnim(newHolder.iv_ai_scan, position);
                        }
                        newHolder.iv_failed.setVisibility(View.GONE);
                        newHolder.rl_failed.setVisibility(View.GONE);

                        newHolder.iv_bg.setOnClickListener(null);
                        break;
                    case 2: //上传失败
                        // Failed uploads keep the delete button even in history mode, and they
                        // show the failure overlay with a tap-to-retry handler on the dimmed
                        // background.
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_ai_scan.setVisibility(View.GONE);
                        //停止动画
                        if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) ||
                                "ALONE_HAS_ANSWER".equals(mCurrentType))
                                && isAiFaultIdentify) {
                            X3LogUtils.e("ai_tag", "取消扫描动画222");
                            stopAnim(newHolder.iv_ai_scan, position);
                        }
                        newHolder.iv_failed.setVisibility(View.VISIBLE);
                        newHolder.rl_failed.setVisibility(View.VISIBLE);

                        // Retry handler for a failed tile. It decides from httpPath whether the
                        // item needs a local re-upload or can be marked as done.
                        newHolder.iv_bg.setOnClickListener((v) -> {
                            String httpPath = imgList.get(position).getHttpPath();
                            // An empty httpPath, or one containing "storage", is handled as a
                            // local file. Any other value skips to the success branch at the end
                            // of this handler.
                            if (X3StringUtils.isEmpty(httpPath) || httpPath.contains("storage")) {
                                String path = imgList.get(position).getPath();
                                if (!X3StringUtils.isEmpty(path)) {
                                    //判断如果有该图片
                                    File file = new File(path);
                                    // If the local file is gone, the entry cannot be retried: it
                                    // is removed from the list and the shortened list is reported
                                    // through iOnDeleteImage.
                                    if (!file.exists()) {
                                        imgList.remove(position);
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                        if (iOnItemCameraClick != null) {
                                            iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, checkSystemId, checkItemId);
                                        }
                                        return;
                                    }
                                } else {
                                    imgList.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                    if (iOnItemCameraClick != null) {
                                        iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, checkSystemId, checkItemId);
                                    }
                                    return;
                                }

                                // The tile switches back to uploading before the re-upload request
                                // goes out, so the progress or scan overlay shows at once. The
                                // AI-assist listener receives only the key and path; the normal
                                // listener also receives titleIndex, position and the check ids.
                                imgList.get(position).setUploadStatus(0);
                                notifyItemChanged(position);
                                if (isAiAssist) {
                                    if (onAiAssistCameraListener != null) {
                                        onAiAssistCameraListener.onAiAssistAgainUpload(aiAssistSaveKey, imgList.get(position).getPath());
                                    }
                                } else {
                                    if (iOnItemCameraClick != null)
                                        iOnItemCameraClick.iOnAgainUploadImage(imgList.get(position).getPath(), titleIndex, position, checkSystemId, checkItemId, questionDetectionTempletItemId);
                                }
                                return;
                            }
                            // httpPath holds a non-local address here, so the entry is marked
                            // successful without an upload and the whole list is reported through
                            // iOnDeleteImage.
                            imgList.get(position).setUploadStatus(1);
                            notifyItemChanged(position);
                            if (iOnItemCameraClick != null)
                                iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, checkSystemId, checkItemId);
                        });
                        break;
                    default:
                        break;
                }

                // Shows the play badge for video paths. A path that is empty leaves the badge as
                // the recycled view had it.
                if (!X3StringUtils.isEmpty(imagePath)) {
                    if (X3StringUtils.isVideo(imagePath)) {
                        newHolder.iv_play.setVisibility(View.VISIBLE);
                    } else {
                        newHolder.iv_play.setVisibility(View.GONE);
                    }
                }


                // Repeats the badge choice, then resizes the badge to a centered dip2px(32) square
                // based on the application context.
                if (!X3StringUtils.isEmpty(imagePath)) {
                    newHolder.iv_play.setVisibility(X3StringUtils.isVideo(imagePath) ? View.VISIBLE : View.GONE);

                    RelativeLayout.LayoutParams play_layoutParams = new RelativeLayout.LayoutParams(
                            X3ScreenUtils.dip2px(32.0F, X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(32.0F, X3MyApp.getInstance().getApp()));
                    play_layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    newHolder.iv_play.setLayoutParams(play_layoutParams);
                    // Paths containing "storage" load as they are. Any other path is first passed
                    // through X3StringUtils.getImageUrl.
                    if (!imagePath.contains("storage")) {
                        imagePath = X3StringUtils.getImageUrl(imagePath);
                    }
                    X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath,
                            ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                }

                // Each tap installs a fresh handler on the shared dialog, so confirming acts on
                // the tile that was tapped last. Cancel does nothing.
                newHolder.image_delete.setOnClickListener((v) -> {
                    if (delDialog != null) delDialog.show();
                    delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                        @Override
                        public void iBtnAffirmClick() {
                            // After a delete, later binds see ALONE_HAS_ANSWER. The isLd check
                            // then fails, so no new scan animation starts, but cached ones are
                            // still released on success, failure or placeholder rows.
                            mCurrentType = "ALONE_HAS_ANSWER";
                            // Guards against the position no longer existing because the list
                            // shrank after this row was bound.
                            if (imgList.size() > 0 && position < imgList.size()) {
                                long id = imgList.get(position).getId();
                                // An id of 0 means no server id has been recorded for the entry,
                                // so it is removed locally only and the remaining list is
                                // reported.
                                if (id == 0) {
                                    imgList.remove(position);
                                    //如果有最大拍照数量 判断添加一张占位图
                                    if (photoCount > 0) {
                                        if (imgList.size() < photoCount) {
                                            AloneImageAndRecordBean hb = new AloneImageAndRecordBean();
                                            imgList.add(hb);
                                        } else {
                                            notifyItemRemoved(position);
                                        }
                                    }
                                    notifyDataSetChanged();

                                    if (isAiAssist) {
                                        if (onAiAssistCameraListener != null) {
                                            onAiAssistCameraListener.onAiAssistDelLocPic(aiAssistSaveKey, imgList);
                                        }
                                    } else {
                                        if (iOnItemCameraClick != null)
                                            iOnItemCameraClick.iOnDeleteImage(titleIndex, imgList, checkSystemId, checkItemId);
                                    }
                                    return;
                                } else {
                                    // Entries with a server id stay in the list. Their status goes
                                    // back to 0 so the tile shows progress, and the id and path
                                    // are forwarded so the listener can perform the delete.
                                    imgList.get(position).setUploadStatus(0);
                                    notifyItemChanged(position);
                                    if (isAiAssist) {
                                        if (onAiAssistCameraListener != null) {
                                            onAiAssistCameraListener.onAiAssistDelPic(aiAssistSaveKey, imgList.get(position).getId(), imgList.get(position).getPath());
                                        }
                                    } else {
                                        if (iOnItemCameraClick != null)
                                            iOnItemCameraClick.iOnDeleteClick(imgList.get(position).getId(), position, titleIndex,
                                                    imgList.get(position).getPath(),
                                                    checkSystemId, checkItemId, questionDetectionTempletItemId);
                                    }
                                    return;
                                }
                            }
                        }

                        @Override
                        public void iBtnCancelClick() {

                        }
                    });
                });
            }

            // Shared image-tap handler. For a placeholder it starts capture; for a real image it
            // opens a viewer.
            newHolder.iv_image.setClickable(false);
            newHolder.iv_image.setOnClickListener((v) -> {
                if (showLimitHolder) {
                    // The staff name is read from the "ONLINE_STAFF_STAR_NAME" preference (empty
                    // if unset) and set on WaterInfoHelper before capture starts. The two other
                    // camera entry points repeat this.
                    String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                    WaterInfoHelper.getInstance().setStaff(staffName);
                    if (isAiAssist) {
                        if (onAiAssistCameraListener != null) {
                            onAiAssistCameraListener.onAiAssistStartCamera(aiAssistSaveKey);
                        }
                    } else {
                        if (iOnItemCameraClick != null)
                            iOnItemCameraClick.iOnItemCameraClick(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    }
                } else {
                    // The viewer list keeps only non-empty paths and skips the
                    // "must_need_holder_png" marker, compared without regard to case.
                    List<String> dataList = new ArrayList<>();
                    for (AloneImageAndRecordBean imageBean : imgList) {
                        if (!X3StringUtils.isEmpty(imageBean.getPath())
                                && !"must_need_holder_png".equalsIgnoreCase(imageBean.getPath())) {
                            dataList.add(imageBean.getPath());
                        }
                    }

                    // With no viewable path there is nothing to open, so the tap is ignored.
                    if (X3StringUtils.isListEmpty(dataList)) {
                        return;
                    }
                    // Work mode with a listener receives the full bean list and the position.
                    // Otherwise the filtered path list goes to the built-in viewer, opened at this
                    // tile's path within that list.
                    if (isWork && onClickShowBigImgListener != null) {
                        onClickShowBigImgListener.onClickShowBigImg(imgList, position, titleIndex);
                    } else {
                        // The start index is found within the filtered list, not imgList. For
                        // example, with imgList [A, "", B], tapping B at position 2 gives dataList
                        // [A, B] and index 1.
                        X3Utils.startShowImage(mContext, dataList, dataList.indexOf(imgList.get(position).getPath()));
                    }
                }
            });
        }
        //两个  或者  三个操作项
        else if ("TWO_OP".equals(addPicShowType) || "THREE_OP".equals(addPicShowType)) {
            // Multi-action trailing tile. The single camera icon, delete button and play badge are
            // hidden, and only the container matching addPicShowType is sized.
            CameraClickHolder vHolder = (CameraClickHolder) holder;
            vHolder.iv_image.setVisibility(View.GONE);
            vHolder.image_delete.setVisibility(View.GONE);
            vHolder.iv_play.setVisibility(View.GONE);
            // This branch runs only for TWO_OP or THREE_OP, so one of the two assignments below
            // always sets lp.
            RelativeLayout.LayoutParams lp = null;
            if ("TWO_OP".equals(addPicShowType)) {
                lp = (RelativeLayout.LayoutParams) vHolder.ll_two_op.getLayoutParams();
            } else if ("THREE_OP".equals(addPicShowType)) {
                lp = (RelativeLayout.LayoutParams) vHolder.ll_three_op.getLayoutParams();
            }
            // Same tile-size rule as the image rows, so the action panel lines up with them.
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);

            int itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;

            boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
            if (isNormalAnswerType) {
                itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;
            } else {
                if (!isWork) {
                    itemH = X3ScreenUtils.dipToPx(72, mContext);
                }
            }

            Log.e("itemH_", "itemH = " + itemH + "");
            lp.height = itemH;
            lp.width = itemH;
            if (isNormalAnswerType || isWork) {
                lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }

            if ("TWO_OP".equals(addPicShowType)) {
                vHolder.ll_two_op.setLayoutParams(lp);
            } else if ("THREE_OP".equals(addPicShowType)) {
                vHolder.ll_three_op.setLayoutParams(lp);
            }

            //是否在超过最大照片数量以下 显示相册和拍照
            if (isCamera) {
                // The panel shows while there is room for more items. For example, with num 6 and
                // six beans, both panels are hidden.
                if (num > imgList.size()) {
                    if ("TWO_OP".equals(addPicShowType)) {
                        vHolder.ll_two_op.setVisibility(View.VISIBLE);
                        vHolder.ll_three_op.setVisibility(View.GONE);
                    } else if ("THREE_OP".equals(addPicShowType)) {
                        vHolder.ll_two_op.setVisibility(View.GONE);
                        vHolder.ll_three_op.setVisibility(View.VISIBLE);
                    }
                } else {
                    vHolder.ll_two_op.setVisibility(View.GONE);
                    vHolder.ll_three_op.setVisibility(View.GONE);
                }

                //点击拍照
                vHolder.ll_two_camera.setOnClickListener((v) -> {
                    // The camera buttons in both panels share one entry point, so the AI-assist
                    // routing and staff-name setup are the same for each.
                    twoThreeCamera(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                });
                vHolder.ll_three_camera.setOnClickListener((v) -> {
                    twoThreeCamera(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                });

                vHolder.ll_two_album.setOnClickListener((v) -> {
                    twoThreeAlbum(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                });

                vHolder.ll_three_album.setOnClickListener((v) -> {
                    twoThreeAlbum(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                });


                // Only the three-action panel has a reference button. It is routed like the album
                // button, through albumReferenceListener.
                vHolder.ll_three_reference.setOnClickListener((v) -> {
                    twoThreeReference(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                });
            } else {
                vHolder.ll_two_op.setVisibility(View.GONE);
                vHolder.ll_three_op.setVisibility(View.GONE);
            }
        } else {
            // Default trailing tile: one camera icon, sized like the image tiles.
            CameraClickHolder vHolder = (CameraClickHolder) holder;
            vHolder.iv_image.setImageAlpha(255);
            // Icon choice order: the new-course icon first, then the work-mode icon, then the
            // default one.
            if (isNewCourse()) {
                vHolder.iv_image.setImageResource(R.mipmap.x3_new_course_camera);
            } else if (isWork) {
                vHolder.iv_image.setImageResource(R.mipmap.x3_camera_2);
            } else {
                vHolder.iv_image.setImageResource(R.mipmap.x3_camera);
            }
            if (isWork) {
            }
            if (isWork) {
                vHolder.rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);

            int itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;

            boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
            if (isNormalAnswerType) {
                itemH = (screenWidth - X3ScreenUtils.dipToPx(szHolder, mContext)) / 3;
            } else {
                if (!isWork) {
                    itemH = X3ScreenUtils.dipToPx(72, mContext);
                }
            }

            Log.e("itemH_", "itemH = " + itemH + "");
            lp.height = itemH;
            lp.width = itemH;
            if (isNormalAnswerType || isWork) {
                lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            vHolder.iv_image.setLayoutParams(lp);
            // In fixed-size mode the root receives the same params object as the icon, so both are
            // the same itemH square.
            if (!isNormalAnswerType && !isWork) {
                vHolder.rl_root.setLayoutParams(lp);
            }
            vHolder.image_delete.setVisibility(View.GONE);
            vHolder.iv_play.setVisibility(View.GONE);
            if (isCamera) {
                // Counts every bean, including placeholders. Once the list reaches num, the icon
                // disappears.
                if (num > imgList.size()) {
                    vHolder.iv_image.setVisibility(View.VISIBLE);
                } else {
                    vHolder.iv_image.setVisibility(View.GONE);
                }

                //点击拍照
                vHolder.iv_image.setOnClickListener((v) -> {
                    String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                    WaterInfoHelper.getInstance().setStaff(staffName);
                    if (isAiAssist) {
                        if (onAiAssistCameraListener != null) {
                            onAiAssistCameraListener.onAiAssistStartCamera(aiAssistSaveKey);
                        }
                    } else {
                        if (iOnItemCameraClick != null)
                            iOnItemCameraClick.iOnItemCameraClick(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    }
                });
            } else {
                vHolder.iv_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Album picks go only to albumReferenceListener. No AI-assist variant exists, and with no
     * listener set the tap does nothing.
     */
    private void twoThreeAlbum(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        if (albumReferenceListener != null) {
            albumReferenceListener.onClickAlbumOpListener(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
        }
    }

    /**
     * Same routing as twoThreeAlbum, but for the reference action.
     */
    private void twoThreeReference(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        if (albumReferenceListener != null) {
            albumReferenceListener.onClickReferenceOpListener(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
        }
    }

    /**
     * Camera entry used by the action panels. The staff name is set first, then the AI-assist
     * listener (with its key) or the normal listener is called, depending on isAiAssist.
     */
    private void twoThreeCamera(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        String staffName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
        WaterInfoHelper.getInstance().setStaff(staffName);
        if (isAiAssist) {
            if (onAiAssistCameraListener != null) {
                onAiAssistCameraListener.onAiAssistStartCamera(aiAssistSaveKey);
            }
        } else {
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOnItemCameraClick(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
        }
    }

    /**
     * 为该位置创建扫描帧动画并缓存，已存在则不再创建
     */
    public synchronized void startAnim(ImageView iv_ai_scan, int regionPos) {
        // Example key: checkSystemId 12, checkItemId 34 and position 2 give
        // "12_mFrameAnimation_34_2". The map is on a singleton, so adapters with the same ids
        // share entries.
        String animKey = checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + regionPos;
        FrameAnimation mFrameAnimation = X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.get(animKey);
        // Repeated binds for the same key reuse the cached animation and do not build a second one
        // on the new view.
        if (mFrameAnimation == null) {
            mFrameAnimation = new FrameAnimation(iv_ai_scan,
                    X3AloneUtilsHelper.getInstance().detectionVerticalAiScanAnimIds, 20, true);
            mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {

                @Override
                public void onAnimationStart() {
                    Log.i("", "start");
                }

                @Override
                public void onAnimationRepeat() {
                    Log.i("", "repeat");

                }

                @Override
                public void onAnimationPause() {
                }

                @Override
                public void onAnimationEnd() {
                    Log.i("", "end");
                }
            });
            // Caching under the key lets stopAnim find and release this animation once the tile
            // leaves the uploading state.
            X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.put(animKey, mFrameAnimation);
        }
    }

    /**
     * Releases and forgets the cached animation for this position, if there is one. A later
     * startAnim for the same key then builds a new one.
     */
    public synchronized void stopAnim(ImageView iv_ai_scan, int regionPos) {
        String animKey = checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + regionPos;
        FrameAnimation mFrameAnimation = X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.get(animKey);
        if (mFrameAnimation != null) {
            X3LogUtils.e("ai_tag", "动画对象不为空执行取消扫描动画5555");
            mFrameAnimation.release();
            mFrameAnimation = null;
            // Removing the key after release means the next uploading bind creates a new animation
            // rather than getting the released one.
            X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.remove(animKey);
        }
    }

    /**
     * Returns the same live list as getImageList.
     */
    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }

    @Override
    public int getItemCount() {
        // In history mode only images are counted. Otherwise one trailing tile is added: 3 images
        // give 4 rows.
        if (isHistory)
            return imgList.size();
        return imgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every index past the images is type 1, which in practice is only the trailing tile at
        // index size().
        if (position < imgList.size()) return 0;
        else
            return 1;
    }

    /**
     * Holder for image rows: the image, its delete and play badges, the failure overlay, a dimming
     * background, the progress bar and the scan overlay.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete, iv_play, iv_failed, iv_bg, iv_ai_scan;
        LinearLayout rl_failed;
        ProgressBar pb_bar;
        RelativeLayout rl_root;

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
            iv_ai_scan = itemView.findViewById(R.id.iv_ai_scan);
        }
    }

    /**
     * Holder for the trailing tile. It holds the single camera icon and both action panels, since
     * one layout serves every add-tile mode.
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete, iv_play;
        RelativeLayout rl_root;

        LinearLayout ll_two_op;
        LinearLayout ll_three_op;

        LinearLayout ll_two_camera;
        LinearLayout ll_two_album;

        LinearLayout ll_three_camera;
        LinearLayout ll_three_album;
        LinearLayout ll_three_reference;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            rl_root = itemView.findViewById(R.id.rl_root);

            ll_two_op = itemView.findViewById(R.id.ll_two_op);
            ll_three_op = itemView.findViewById(R.id.ll_three_op);

            ll_two_camera = itemView.findViewById(R.id.ll_two_camera);
            ll_two_album = itemView.findViewById(R.id.ll_two_album);

            ll_three_camera = itemView.findViewById(R.id.ll_three_camera);
            ll_three_album = itemView.findViewById(R.id.ll_three_album);
            ll_three_reference = itemView.findViewById(R.id.ll_three_reference);
        }
    }


    /**
     * Receives capture, delete, retry and list-change events when the adapter is not in AI-assist
     * mode. Calls are skipped while it is null.
     */
    IOnItemCameraClick iOnItemCameraClick;

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    /**
     * Callbacks from the non-AI-assist paths. Each carries titleIndex and the check ids given to
     * the constructor.
     */
    public interface IOnItemCameraClick {
        /**
         * Fired from the camera icon, the action panels' camera buttons and placeholder taps.
         */
        void iOnItemCameraClick(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        /**
         * Fired after a confirmed delete of an entry with a server id. The row has already been
         * switched to uploading.
         */
        void iOnDeleteClick(long id, int position, int titleIndex, String imgePath, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        /**
         * Fired when a failed local upload is retried, after the row has been reset to status 0.
         */
        void iOnAgainUploadImage(String imagePath, int titleIndex, int position, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        /**
         * Receives the whole list after it changes: a local delete, removal of a missing file, or
         * a failed item marked successful. The list passed in is the adapter's live list.
         */
        void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> imgList, long checkSystemId, long checkItemId);
    }

    /**
     * Registers the handler for the album and reference buttons of the multi-action tile.
     */
    public void setOnClickAlbumReferenceListener(OnClickAlbumReferenceListener albumReferenceListener) {
        this.albumReferenceListener = albumReferenceListener;
    }

    public OnClickAlbumReferenceListener albumReferenceListener;

    /**
     * Has no AI-assist counterpart; these two actions always use this listener.
     */
    public interface OnClickAlbumReferenceListener {
        void onClickAlbumOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        void onClickReferenceOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);
    }



    /**
     * Used instead of iOnItemCameraClick when isAiAssist is true. Calls are skipped while it is
     * null.
     */
    private OnAiAssistCameraListener onAiAssistCameraListener;
    /**
     * Set only by the AI-assist constructor and sent with every OnAiAssistCameraListener call.
     */
    private String aiAssistSaveKey;

    public void setOnAiAssistCameraListener(OnAiAssistCameraListener listener) {
        this.onAiAssistCameraListener = listener;
    }

    /**
     * AI-assist equivalents of the camera, delete and retry events. They identify the group by key
     * instead of titleIndex and check ids.
     */
    public interface OnAiAssistCameraListener {
        void onAiAssistStartCamera(String key);

        /**
         * Deletion of an entry that has a server id; the row is left in the list with status 0.
         */
        void onAiAssistDelPic(String key, long id, String path);

        /**
         * Local removal of an entry with id 0. It receives the live list after any placeholder has
         * been appended.
         */
        void onAiAssistDelLocPic(String aiAssistSaveKey, List<AloneImageAndRecordBean> imgList);

        /**
         * Re-upload of a failed local file. The path is the one stored on the bean.
         */
        void onAiAssistAgainUpload(String key, String path);
    }

    /**
     * Consulted only in work mode, where it replaces the built-in viewer for image taps.
     */
    private OnClickShowBigImgListener onClickShowBigImgListener;

    public void setOnClickShowBigImgListener(OnClickShowBigImgListener listener) {
        this.onClickShowBigImgListener = listener;
    }

    /**
     * Receives the unfiltered bean list and the tapped position, so placeholders and empty paths
     * are included.
     */
    public interface OnClickShowBigImgListener {
        void onClickShowBigImg(List<AloneImageAndRecordBean> datas, int position, int titleIndex);
    }

    public boolean isWork() {
        return isWork;
    }

    /**
     * Affects padding, the tile-size formula and the icon. The setter triggers no rebind, so the
     * change shows on the next notify.
     */
    public void setWork(boolean work) {
        isWork = work;
    }

    public boolean isNewCourse() {
        return isNewCourse;
    }

    /**
     * Switches the trailing camera icon to the new-course drawable. Like the other flags, it is
     * read only during binding.
     */
    public void setNewCourse(boolean newCourse) {
        isNewCourse = newCourse;
    }

    public String getmCurrentType() {
        return mCurrentType;
    }

    /**
     * Controls whether scan animations start while uploading and whether cached ones are released.
     * It takes effect on the next bind.
     */
    public void setmCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    public String getAddPicShowType() {
        return addPicShowType;
    }

    /**
     * Picks the multi-action trailing tile. No notify is issued, so call this before the data is
     * set or rebind afterwards.
     */
    public void setAddPicShowType(String addPicShowType) {
        this.addPicShowType = addPicShowType;
    }
}
