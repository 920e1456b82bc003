/*
 * Shows a check item's photos and videos as a grid of fixed-size square cells, with one trailing
 * "add" cell appended unless history mode is on. Each entry in imgList binds to a CameraNewHolder,
 * and its uploadStatus decides which overlay shows: progress bar or AI scan animation,
 * failed-retry overlay, or delete button. The trailing cell binds to a CameraClickHolder that
 * shows either a single camera icon or a two/three-option panel, chosen by addPicShowType. Taps
 * are routed to OnAiAssistCameraListener when isAiAssist is set and to IOnItemCameraClick
 * otherwise, and album/reference options go to OnClickAlbumReferenceListener. Scan animations live
 * in a map on the X3AloneUtilsHelper singleton, keyed by checkSystemId, checkItemId and position,
 * so they outlive individual binds. Mode flags are read at bind time, so setters must run before
 * the next notify.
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
 * RecyclerView adapter with two view types: 0 for a stored image or video entry, 1 for the
 * trailing add cell. Every constructor needs a Context that is an Activity, because the delete
 * dialog is built from it.
 */
public class X3CameraCarInteriorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to Activity in every constructor, so passing an application or service Context throws
     * ClassCastException.
     */
    private Context mContext;

    /**
     * Backing list of entries. Its size sets the item count and the boundary between the two view
     * types. getImageList and getCameraList hand out this same live instance.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();
    /**
     * When false, the add cell hides its camera icon or option panel, so the user cannot add
     * media.
     */
    private boolean isCamera;
    /**
     * Upper limit on entries: the add cell's controls stay visible only while num is greater than
     * imgList.size().
     */
    private int num;
    /**
     * isHistory drops the trailing add cell from getItemCount and hides the delete button on
     * finished entries; isWork adds 5dp side padding and keeps the one-third-of-screen cell size.
     */
    private boolean isHistory, isWork;
    /**
     * Selects which listener receives camera, delete and retry events: OnAiAssistCameraListener
     * when true, IOnItemCameraClick when false.
     */
    private boolean isAiAssist;
    /**
     * Passed unchanged as the first argument of every OnAiAssistCameraListener call, so the
     * listener can tell which group of images an event belongs to.
     */
    private String aiAssistSaveKey;
    private boolean fromMobile;
    /**
     * Forwarded to camera, delete and album/reference callbacks so the receiver knows which title
     * section the grid sits under.
     */
    private int titleIndex;
    /**
     * Passed as the first argument of every IOnItemCameraClick callback; it is only set through
     * setCarInteriorSn and stays null until then.
     */
    private String carInteriorSn;
    /**
     * When greater than zero, deleting a local-only entry appends an empty bean whenever the list
     * drops below this count, which keeps the number of cells steady.
     */
    private int photoCount;
    private boolean isNormalAnswerModel;
    /**
     * The first two ids form part of the scan-animation map key and are forwarded to callbacks;
     * questionDetectionTempletItemId is only set by one constructor and stays 0 otherwise.
     */
    private long checkSystemId, checkItemId, questionDetectionTempletItemId;
    /**
     * Switches the single-camera add cell to a different icon resource.
     */
    private boolean isNewCourse;
    /**
     * Compared against "ALONE_PIC_AI_FAULT" and "ALONE_HAS_ANSWER" to decide between the AI scan
     * animation and the progress bar, and when to stop scans. Confirming a delete overwrites it
     * with "ALONE_HAS_ANSWER".
     */
    private String mCurrentType = "";
    /**
     * "TWO_OP" or "THREE_OP" makes the add cell show the matching option panel; null or any other
     * value falls back to the single camera icon.
     */
    private String addPicShowType;//添加图片显示方式

    /**
     * One confirmation dialog shared by every row. Each tap on a delete button replaces the
     * dialog's button callback, so the confirm acts on the most recently tapped position.
     */
    private final X3PointDialog delDialog;

    /**
     * Minimal setup: the AI-assist flag, titleIndex, photoCount and the ids keep their defaults of
     * false, 0 and 0.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.num = num;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * AI-assist setup: camera, delete and retry events go to OnAiAssistCameraListener, tagged with
     * saveKey.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, boolean isAiAssist, String saveKey, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.isAiAssist = isAiAssist;
        this.num = num;
        this.aiAssistSaveKey = saveKey;
        this.isHistory = false;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Like the minimal constructor, but records the title index that is forwarded to the
     * callbacks.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, int titleIndex, int num) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.isHistory = false;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Adds photoCount, which turns on placeholder refill after a local delete.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount, boolean fromMobile) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.titleIndex = titleIndex;
        this.num = num;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
        this.isHistory = false;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * The only constructor that sets questionDetectionTempletItemId, which delete and re-upload
     * callbacks pass on.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount, boolean fromMobile,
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
        this.isHistory = false;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Same as the previous variant but stores isNormalAnswerModel instead of
     * questionDetectionTempletItemId, which therefore stays 0.
     */
    public X3CameraCarInteriorAdapter(Context mContext, boolean isCamera, int titleIndex, int num, int photoCount, boolean fromMobile,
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
        this.isHistory = false;

        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image),
                mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * Replaces the whole list and rebinds everything. A null or empty argument leaves the list
     * empty, so only the add cell remains (none at all in history mode).
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans) {
        imgList.clear();
        if (!X3StringUtils.isListEmpty(imageAndRecordBeans)) {
            imgList.addAll(new ArrayList<>(imageAndRecordBeans));
        }
        notifyDataSetChanged();
    }

    /**
     * Also switches history mode, which changes getItemCount by one. Unlike the other overload,
     * the argument is not checked, so passing null makes addAll throw NullPointerException.
     */
    public void changeData(List<AloneImageAndRecordBean> imageAndRecordBeans, boolean isHistory) {
        imgList.clear();
        imgList.addAll(imageAndRecordBeans);
        this.isHistory = isHistory;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it are not reported to the
     * RecyclerView until a notify call is made.
     */
    public List<AloneImageAndRecordBean> getImageList() {
        return imgList;
    }

    /**
     * Appends one entry. The second notify targets the add cell's new position so its visibility
     * is re-evaluated against num. Example: with 2 entries, the add lands at index 2 and the add
     * cell, now at index 3, is rebound.
     */
    public void addData(AloneImageAndRecordBean imageAndRecordBeans) {
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        imgList.add(imageAndRecordBeans);
        notifyItemInserted(imgList.size() - 1);
        notifyItemChanged(imgList.size());
    }

    /**
     * Appends a batch, skipping a null or empty list, and then refreshes every cell.
     */
    public void addData(List<AloneImageAndRecordBean> list) {
        if (imgList == null) {
            imgList = new ArrayList<>();
        }
        if (!X3StringUtils.isListEmpty(list)) {
            imgList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the target entry by path, not by index. The first entry whose path matches receives
     * the new id and upload status, and only that cell is rebound. An empty path, or a path with
     * no match, changes nothing.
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
     * Removes one entry; an index at or beyond the size is ignored. The range update covers every
     * shifted entry plus the add cell so captured positions are refreshed. Example: with 4
     * entries, deleting index 1 leaves 3 and rebinds positions 1 through 3.
     */
    public void deleteImage(int imageIndex) {
        if (imageIndex >= imgList.size()) {
            return;
        }
        imgList.remove(imageIndex);
        notifyItemRemoved(imageIndex);
        notifyItemRangeChanged(imageIndex, imgList.size() + 1 - imageIndex);
    }

    /**
     * Both view types inflate the same layout. Type 0 gets the full entry holder and anything else
     * gets the add-cell holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_car_interior_item, viewGroup, false));
        } else {
            return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_car_interior_item, viewGroup, false));
        }
    }

    /**
     * Listeners created here capture the bound position. That is why removals elsewhere rebind the
     * shifted range: otherwise a tap would act on a stale index.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        int itemViewType = getItemViewType(position);
        // Horizontal space, in dp, subtracted from the screen width before it is divided into
        // three cells.
        int holderSize = 84;
        if (isWork) {
            holderSize = 84;
        }
        if (itemViewType == 0) {
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            // Per-entry flag; scan animations start or stop only for entries that have it set.
            boolean isAiFaultIdentify = imgList.get(position).isAiIdentifyEnable();
            if (isWork) {
                newHolder.rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            // Worked example: a 1080px-wide screen at density 3 gives 84dp = 252px, so (1080 -
            // 252) / 3 = 276px per cell.
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
            boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
            // Normal-answer mode keeps the one-third width. Otherwise a non-work grid uses a fixed
            // 72dp cell, and a work grid keeps the one-third width.
            if (isNormalAnswerType) {
                itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
            } else {
                if (!isWork) {
                    itemH = X3ScreenUtils.dipToPx(72, mContext);
                }
            }
            Log.e("itemH_", "itemH = " + itemH);
            lp.height = itemH;
            lp.width = itemH;
            // The 10dp top margin applies only to the larger one-third layouts, and it is repeated
            // on each stacked view so they stay aligned.
            if (isNormalAnswerType || isWork) {
                lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_image.setLayoutParams(lp);

            //重新上传指定大小L
            RelativeLayout.LayoutParams failLP = new RelativeLayout.LayoutParams(itemH, itemH);
            // Fresh params on every bind size the failed overlay exactly to the cell and centre
            // it, whatever the XML says.
            failLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            newHolder.rl_failed.setLayoutParams(failLP);

            //AiLp
            RelativeLayout.LayoutParams aiLp = (RelativeLayout.LayoutParams) newHolder.iv_ai_scan.getLayoutParams();
            // The scan-animation view is sized like the thumbnail so the frames cover it exactly.
            aiLp.height = itemH;
            aiLp.width = itemH;
            if (isNormalAnswerType || isWork) {
                aiLp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_ai_scan.setLayoutParams(aiLp);

            // In the compact 72dp layout the root itself becomes the cell size plus an 8dp end
            // gap; the larger layouts leave the root's size alone.
            if (!isNormalAnswerType && !isWork) {
                RecyclerView.LayoutParams rootLp = (RecyclerView.LayoutParams) newHolder.rl_root.getLayoutParams();
                rootLp.height = itemH;
                rootLp.width = itemH;
                rootLp.setMarginEnd(X3ScreenUtils.dipToPx(8, mContext));
                newHolder.rl_root.setLayoutParams(rootLp);
            }

            // Publishes the most recently computed cell size on a shared singleton, so any later
            // bind overwrites it.
            WorkProcessPlanHelper.getInstance().imgH = itemH;

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) newHolder.iv_bg.getLayoutParams();
            lp2.height = itemH;
            lp2.width = itemH;
            if (isNormalAnswerType || isWork) {
                lp2.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            }
            newHolder.iv_bg.setLayoutParams(lp2);

            // Resets alpha and sets the transition name on every bind, because a recycled holder
            // may carry values from another use.
            newHolder.iv_image.setImageAlpha(255);
            newHolder.iv_image.setTransitionName("share");

            // A placeholder entry hides every overlay and shows a holder image; tapping it opens
            // the camera instead of the preview.
            boolean showLimitHolder = imgList.get(position).isShowLimitHolder();
            if (showLimitHolder) {
                newHolder.image_delete.setVisibility(View.GONE);
                newHolder.iv_bg.setVisibility(View.GONE);
                newHolder.pb_bar.setVisibility(View.GONE);
                newHolder.iv_ai_scan.setVisibility(View.GONE);

                // A recycled cell may still own a running scan, so it is released here for
                // AI-enabled entries in either AI mode.
                if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) || "ALONE_HAS_ANSWER".equals(mCurrentType)) && isAiFaultIdentify) {
                    X3LogUtils.e("ai_tag", "取消扫描动画333");
                    stopAnim(newHolder.iv_ai_scan, position);
                }
                newHolder.iv_failed.setVisibility(View.GONE);
                newHolder.rl_failed.setVisibility(View.GONE);
                newHolder.iv_play.setVisibility(View.GONE);

                // The placeholder art depends on the global normal-answer mode, not on this
                // adapter's own flags.
                if (X3AloneUtilsHelper.getInstance().isNormalAnswerType()) {
                    X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_limit_holder, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                } else {
                    X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_alone_camera_holder, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                }
            } else {
                // Status 0 shows work in progress (progress bar or scan), 1 shows a finished
                // entry, and 2 shows the failed overlay with retry. Any other value matches no
                // case, so overlays keep whatever the recycled holder last showed.
                String imagePath = imgList.get(position).getPath();
                long uploadStatus = imgList.get(position).getUploadStatus();
                switch ((int) uploadStatus) {
                    case 0:
                    case 1:
                        // Statuses 0 and 1 share a case label and are split here.
                        if (uploadStatus == 1) {
                            // History mode shows finished entries read-only, without a delete
                            // button.
                            if (isHistory) {
                                newHolder.image_delete.setVisibility(View.GONE);
                            } else {
                                newHolder.image_delete.setVisibility(View.VISIBLE);
                            }
                            newHolder.iv_bg.setVisibility(View.GONE);
                            newHolder.pb_bar.setVisibility(View.GONE);
                            newHolder.iv_ai_scan.setVisibility(View.GONE);

                            if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) || "ALONE_HAS_ANSWER".equals(mCurrentType)) && isAiFaultIdentify) {
                                X3LogUtils.e("ai_tag", "取消扫描动画111");
                                stopAnim(newHolder.iv_ai_scan, position);
                            }
                            newHolder.iv_failed.setVisibility(View.GONE);
                            newHolder.rl_failed.setVisibility(View.GONE);
                            // Clears any retry listener a recycled holder may have kept from a
                            // failed entry.
                            newHolder.iv_bg.setOnClickListener(null);
                        } else {
                            newHolder.image_delete.setVisibility(View.GONE);
                            newHolder.iv_bg.setVisibility(View.VISIBLE);
                            // The scan animation replaces the progress bar only in
                            // "ALONE_PIC_AI_FAULT" mode, for AI-enabled entries that are not
                            // videos; every other in-progress case shows the plain progress bar.
                            if ("ALONE_PIC_AI_FAULT".equals(mCurrentType)) {
                                //AI上传图片
                                if (isAiFaultIdentify && !X3AloneUtilsHelper.isVideo(imagePath) && !"ALONE_HAS_ANSWER".equals(mCurrentType)) {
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
                            newHolder.iv_bg.setOnClickListener(null);
                        }
                        break;
                    // Failed entry: the delete button stays available and the background becomes
                    // the retry target.
                    case 2:
                        newHolder.image_delete.setVisibility(View.VISIBLE);
                        newHolder.iv_bg.setVisibility(View.VISIBLE);
                        newHolder.pb_bar.setVisibility(View.GONE);
                        newHolder.iv_ai_scan.setVisibility(View.GONE);

                        if (("ALONE_PIC_AI_FAULT".equals(mCurrentType) || "ALONE_HAS_ANSWER".equals(mCurrentType)) && isAiFaultIdentify) {
                            X3LogUtils.e("ai_tag", "取消扫描动画222");
                            stopAnim(newHolder.iv_ai_scan, position);
                        }
                        newHolder.iv_failed.setVisibility(View.VISIBLE);
                        newHolder.rl_failed.setVisibility(View.VISIBLE);
                        // Retry chooses one of three outcomes, checked in order: the entry already
                        // has a remote URL, the local file is gone, or the file is re-uploaded.
                        newHolder.iv_bg.setOnClickListener(v -> {
                            String httpPath = imgList.get(position).getHttpPath();
                            // A non-empty httpPath without "storage" is treated as already remote.
                            // The entry is marked finished and the current list is reported, with
                            // no new upload.
                            if (!X3StringUtils.isEmpty(httpPath) && !httpPath.contains("storage")) {
                                imgList.get(position).setUploadStatus(1);
                                notifyItemChanged(position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(carInteriorSn, position, imgList, checkSystemId, checkItemId);
                                }
                                return;
                            }
                            String path = imgList.get(position).getPath();
                            // An entry with no local path cannot be uploaded again, so it is
                            // dropped, and the range update also rebinds the add cell.
                            if (X3StringUtils.isEmpty(path)) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(carInteriorSn, position, imgList, checkSystemId, checkItemId);
                                }
                                return;
                            }
                            File file = new File(path);
                            // The same removal applies when the local file no longer exists on
                            // disk.
                            if (!file.exists()) {
                                imgList.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, imgList.size() + 1 - position);
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnDeleteImage(carInteriorSn, position, imgList, checkSystemId, checkItemId);
                                }
                                return;
                            }
                            // Status 0 switches the cell to progress before the upload request
                            // goes out. The normal route passes the position as both the p and the
                            // index arguments.
                            imgList.get(position).setUploadStatus(0);
                            notifyItemChanged(position);
                            if (isAiAssist) {
                                if (onAiAssistCameraListener != null) {
                                    onAiAssistCameraListener.onAiAssistAgainUpload(aiAssistSaveKey, imgList.get(position).getPath());
                                }
                            } else {
                                if (iOnItemCameraClick != null) {
                                    iOnItemCameraClick.iOnAgainUploadImage(carInteriorSn, imgList.get(position).getPath(), position, position, checkSystemId, checkItemId, questionDetectionTempletItemId);
                                }
                            }
                        });
                        break;
                }
                // Shows the play badge on video paths; an empty path leaves the badge as it was.
                if (!X3StringUtils.isEmpty(imagePath)) {
                    if (X3StringUtils.isVideo(imagePath)) {
                        newHolder.iv_play.setVisibility(View.VISIBLE);
                    } else {
                        newHolder.iv_play.setVisibility(View.GONE);
                    }
                }

                // Repeats the badge decision, then forces a centred 32dp size measured against the
                // application context.
                if (!X3StringUtils.isEmpty(imagePath)) {
                    newHolder.iv_play.setVisibility(X3StringUtils.isVideo(imagePath) ? View.VISIBLE : View.GONE);
                    RelativeLayout.LayoutParams playLP = new RelativeLayout.LayoutParams(
                            X3ScreenUtils.dip2px(32.0F, X3MyApp.getInstance().getApp()),
                            X3ScreenUtils.dip2px(32.0F, X3MyApp.getInstance().getApp()));
                    playLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    newHolder.iv_play.setLayoutParams(playLP);

                    // Paths without "storage" are treated as remote and expanded through
                    // getImageUrl; local paths load as they are.
                    if (!imagePath.contains("storage")) {
                        imagePath = X3StringUtils.getImageUrl(imagePath);
                    }
                    // Loads with 10dp rounded corners and uses the car background resource as the
                    // placeholder.
                    X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath, ((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10, mContext), R.mipmap.x3_car_img_bg);
                }

                // The dialog is shown first and its callback is replaced afterwards. This is fine
                // because the callback only runs after the user taps a button.
                newHolder.image_delete.setOnClickListener(view -> {
                    if (delDialog != null) {
                        delDialog.show();
                    }
                    delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                        // Confirm handler; the guard below discards it if the captured position is
                        // no longer inside the list.
                        @Override
                        public void iBtnAffirmClick() {
                            // Switching to "ALONE_HAS_ANSWER" makes later binds stop scans and
                            // show the plain progress bar for in-progress entries.
                            mCurrentType = "ALONE_HAS_ANSWER";
                            if (imgList.size() > 0 && position < imgList.size()) {
                                long id = imgList.get(position).getId();
                                // An id of 0 is handled as a local-only entry: it is removed right
                                // away and the resulting list is reported, with no id.
                                if (id == 0) {
                                    imgList.remove(position);

                                    // Example: photoCount 3 and 3 entries; deleting one leaves 2,
                                    // which is below 3, so an empty bean is appended and 3 cells
                                    // remain. The bare removal notify runs only when the list
                                    // stays at or above photoCount.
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
                                        if (iOnItemCameraClick != null) {
                                            iOnItemCameraClick.iOnDeleteImage(carInteriorSn, position, imgList, checkSystemId, checkItemId);
                                        }
                                    }
                                    return;
                                }
                                // An entry with a server id stays in the list, switched to the
                                // in-progress state. The listener receives its id and path to
                                // perform the deletion, and this adapter does not remove it here.
                                imgList.get(position).setUploadStatus(0);
                                notifyItemChanged(position);
                                if (isAiAssist) {
                                    if (onAiAssistCameraListener != null) {
                                        onAiAssistCameraListener.onAiAssistDelPic(aiAssistSaveKey, imgList.get(position).getId(), imgList.get(position).getPath());
                                    }
                                } else {
                                    if (iOnItemCameraClick != null) {
                                        iOnItemCameraClick.iOnDeleteClick(carInteriorSn, imgList.get(position).getId(), position, titleIndex, imgList.get(position).getPath(), checkSystemId, checkItemId, questionDetectionTempletItemId);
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

            // The tap either starts capture for a placeholder or opens a full-screen preview of
            // every real entry.
            newHolder.iv_image.setClickable(false);
            newHolder.iv_image.setOnClickListener(v -> {
                if (showLimitHolder) {
                    // Loads the stored staff name into the watermark helper before the camera
                    // opens.
                    String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                    WaterInfoHelper.getInstance().setStaff(staffStarName);
                    if (isAiAssist) {
                        if (onAiAssistCameraListener != null) {
                            onAiAssistCameraListener.onAiAssistStartCamera(aiAssistSaveKey);
                        }
                    } else {
                        if (iOnItemCameraClick != null) {
                            iOnItemCameraClick.iOnItemCameraClick(carInteriorSn, position, titleIndex);
                        }
                    }
                } else {
                    // The preview skips empty paths and the "must_need_holder_png" marker
                    // (case-insensitive). The start index is the first entry with the tapped path,
                    // so duplicate paths open at the earliest copy.
                    List<String> imageList = new ArrayList<>();
                    for (AloneImageAndRecordBean imageBean : imgList) {
                        if (!X3StringUtils.isEmpty(imageBean.getPath()) && !"must_need_holder_png".equalsIgnoreCase(imageBean.getPath())) {
                            imageList.add(imageBean.getPath());
                        }
                    }
                    if (X3StringUtils.isListEmpty(imageList)) {
                        return;
                    }
                    X3Utils.startShowImage(mContext, imageList, imageList.indexOf(imgList.get(position).getPath()));
                }
            });
        } else {
            // Option-panel variant of the add cell: the plain camera icon is hidden and one of two
            // panels is sized and shown.
            if ("TWO_OP".equals(addPicShowType) || "THREE_OP".equals(addPicShowType)) {
                CameraClickHolder clickHolder = (CameraClickHolder) holder;
                clickHolder.iv_image.setVisibility(View.GONE);

                clickHolder.image_delete.setVisibility(View.GONE);
                clickHolder.iv_play.setVisibility(View.GONE);

                // Params come from whichever panel matches addPicShowType; the size and margin
                // follow the same rules as entry cells so the panel lines up with them.
                RelativeLayout.LayoutParams lp = null;
                if ("TWO_OP".equals(addPicShowType)) {
                    lp = (RelativeLayout.LayoutParams) clickHolder.ll_two_op.getLayoutParams();
                } else if ("THREE_OP".equals(addPicShowType)) {
                    lp = (RelativeLayout.LayoutParams) clickHolder.ll_three_op.getLayoutParams();
                }
                int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
                int itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
                boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
                if (isNormalAnswerType) {
                    itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
                } else {
                    if (!isWork) {
                        itemH = X3ScreenUtils.dipToPx(72, mContext);
                    }
                }
                Log.e("itemH_", "itemH = " + itemH);
                lp.height = itemH;
                lp.width = itemH;
                if (isNormalAnswerType || isWork) {
                    lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
                }

                if ("TWO_OP".equals(addPicShowType)) {
                    clickHolder.ll_two_op.setLayoutParams(lp);
                } else if ("THREE_OP".equals(addPicShowType)) {
                    clickHolder.ll_three_op.setLayoutParams(lp);
                }

                // The panel is visible only while below the limit. Example: num 9 with 9 entries
                // hides both panels, and with 8 entries the chosen panel shows.
                if (isCamera) {
                    if (num > imgList.size()) {
                        if ("TWO_OP".equals(addPicShowType)) {
                            clickHolder.ll_two_op.setVisibility(View.VISIBLE);
                            clickHolder.ll_three_op.setVisibility(View.GONE);
                        } else if ("THREE_OP".equals(addPicShowType)) {
                            clickHolder.ll_two_op.setVisibility(View.GONE);
                            clickHolder.ll_three_op.setVisibility(View.VISIBLE);
                        }
                    } else {
                        clickHolder.ll_two_op.setVisibility(View.GONE);
                        clickHolder.ll_three_op.setVisibility(View.GONE);
                    }
                    // Both camera buttons and both album buttons share handlers, so the two panels
                    // behave the same; only the three-option panel has a reference button.
                    clickHolder.ll_two_camera.setOnClickListener(v -> {
                        twoThreeCamera(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    });
                    clickHolder.ll_three_camera.setOnClickListener(v -> {
                        twoThreeCamera(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    });
                    clickHolder.ll_two_album.setOnClickListener(v -> {
                        twoThreeAlbum(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    });
                    clickHolder.ll_three_album.setOnClickListener(v -> {
                        twoThreeAlbum(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    });
                    clickHolder.ll_three_reference.setOnClickListener(v -> {
                        twoThreeReference(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
                    });
                } else {
                    clickHolder.ll_two_op.setVisibility(View.GONE);
                    clickHolder.ll_three_op.setVisibility(View.GONE);
                }
            } else {
                // Single-icon variant of the add cell, used when addPicShowType is neither option
                // panel.
                CameraClickHolder clickHolder = (CameraClickHolder) holder;
                clickHolder.iv_image.setImageAlpha(255);
                if (isNewCourse()) {
                    clickHolder.iv_image.setImageResource(R.mipmap.x3_new_course_camera);
                } else {
                    clickHolder.iv_image.setImageResource(R.mipmap.x3_camera);
                }
                if (isWork) {
                }
                if (isWork) {
                    clickHolder.rl_root.setPaddingRelative(X3ScreenUtils.dipToPx(5, mContext), 0, X3ScreenUtils.dipToPx(5, mContext), 0);
                }

                // Same size computation as entry cells, so the add cell matches its neighbours.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clickHolder.iv_image.getLayoutParams();
                int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
                int itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
                boolean isNormalAnswerType = X3AloneUtilsHelper.getInstance().isNormalAnswerType();
                if (isNormalAnswerType) {
                    itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 3;
                } else {
                    if (!isWork) {
                        itemH = X3ScreenUtils.dipToPx(72, mContext);
                    }
                }
                Log.e("itemH_", "itemH = " + itemH);
                lp.height = itemH;
                lp.width = itemH;
                if (isNormalAnswerType || isWork) {
                    lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
                }
                clickHolder.iv_image.setLayoutParams(lp);

                // In the compact layout the root takes the same 72dp params as the icon.
                if (!isNormalAnswerType && !isWork) {
                    clickHolder.rl_root.setLayoutParams(lp);
                }

                clickHolder.image_delete.setVisibility(View.GONE);
                clickHolder.iv_play.setVisibility(View.GONE);

                // The icon shows only while below num; otherwise the cell stays as an empty slot.
                if (isCamera) {
                    if (num > imgList.size()) {
                        clickHolder.iv_image.setVisibility(View.VISIBLE);
                    } else {
                        clickHolder.iv_image.setVisibility(View.GONE);
                    }

                    // Here the position is the add cell's index, which equals imgList.size() at
                    // bind time.
                    clickHolder.iv_image.setOnClickListener(v -> {
                        String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                        WaterInfoHelper.getInstance().setStaff(staffStarName);
                        if (isAiAssist) {
                            if (onAiAssistCameraListener != null) {
                                onAiAssistCameraListener.onAiAssistStartCamera(aiAssistSaveKey);
                            }
                        } else {
                            if (iOnItemCameraClick != null) {
                                iOnItemCameraClick.iOnItemCameraClick(carInteriorSn, position, titleIndex);
                            }
                        }
                    });
                } else {
                    clickHolder.iv_image.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Forwards the album option when a listener is set; otherwise the tap does nothing.
     */
    private void twoThreeAlbum(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        if (albumReferenceListener != null) {
            albumReferenceListener.onClickAlbumOpListener(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
        }
    }

    /**
     * Forwards the reference option, which only the three-option panel offers.
     */
    private void twoThreeReference(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
        if (albumReferenceListener != null) {
            albumReferenceListener.onClickReferenceOpListener(titleIndex, checkSystemId, checkItemId, questionDetectionTempletItemId);
        }
    }

    private void twoThreeCamera(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {

    }

    /**
     * Receives album and reference choices from the option panels, tagged with the title index and
     * the three check ids.
     */
    public interface OnClickAlbumReferenceListener {
        void onClickAlbumOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        void onClickReferenceOpListener(int titleIndex, long checkSystemId, long checkItemId, long questionDetectionTempletItemId);
    }

    /**
     * 开始
     */
    public synchronized void startAnim(ImageView iv, int pos) {
        // Key example: checkSystemId 12, checkItemId 34 and pos 2 give "12_mFrameAnimation_34_2".
        // A new animation is built only when none is stored, and it is then registered in the
        // shared map.
        FrameAnimation mFrameAnimation = X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.get(checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + pos);
        if (null == mFrameAnimation) {
            mFrameAnimation = new FrameAnimation(iv, X3AloneUtilsHelper.getInstance().detectionVerticalAiScanAnimIds, 20, true);
            mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    Log.i("", "start");
                }

                @Override
                public void onAnimationEnd() {
                    Log.i("", "end");
                }

                @Override
                public void onAnimationRepeat() {
                    Log.i("", "repeat");
                }

                @Override
                public void onAnimationPause() {

                }
            });
            // The map lives on a singleton, so the two ids in the key keep separate grids from
            // claiming each other's entries at the same position.
            X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.put(checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + pos, mFrameAnimation);
        }
    }

    /**
     * 停止
     */
    public synchronized void stopAnim(ImageView iv, int pos) {
        // Looks up the animation under the same key format that startAnim uses; when nothing is
        // stored, nothing happens.
        FrameAnimation mFrameAnimation = X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.get(checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + pos);
        if (mFrameAnimation != null) {
            X3LogUtils.e("ai_tag", "动画对象不为空执行取消扫描动画5555");
            // Releases the animation and drops its map entry, so the next startAnim for this
            // position builds a fresh one.
            mFrameAnimation.release();
            mFrameAnimation = null;
            X3AloneUtilsHelper.getInstance().mScanFrameAnimationMap.remove(checkSystemId + "_mFrameAnimation_" + checkItemId + "_" + pos);
        }
    }

    /**
     * Example: 3 entries give 4 positions, with position 3 being the add cell; in history mode
     * there are exactly 3.
     */
    @Override
    public int getItemCount() {
        if (isHistory) {
            return imgList.size();
        }
        return imgList.size() + 1;
    }

    /**
     * Positions inside the list are entries (type 0); the single position past the end is the add
     * cell (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        if (position < imgList.size()) {
            return 0;
        }
        return 1;
    }

    /**
     * Callbacks for the non-AI route. Each carries carInteriorSn and check ids so a shared host
     * can tell grids apart.
     */
    public interface IOnItemCameraClick {
        /**
         * position is the add cell's or the placeholder's index; title is the adapter's
         * titleIndex.
         */
        void iOnItemCameraClick(String carInteriorSn, int position, int title);

        /**
         * Requests deletion of an entry that has a server id; index carries titleIndex.
         */
        void iOnDeleteClick(String carInteriorSn, long id, int position, int index, String path,
                            long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        /**
         * Requests a new upload of a local file; p and index both receive the entry's position.
         */
        void iOnAgainUploadImage(String carInteriorSn, String path, int p, int index,
                                 long checkSystemId, long checkItemId, long questionDetectionTempletItemId);

        /**
         * Reports the list after a local removal, a local-only delete, or a retry that found a
         * remote URL.
         */
        void iOnDeleteImage(String carInteriorSn, int position, List<AloneImageAndRecordBean> imgList,
                            long checkSystemId, long checkItemId);
    }

    /**
     * Package-private; while null, every non-AI callback is skipped silently.
     */
    IOnItemCameraClick iOnItemCameraClick;

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    /**
     * Public field that is also set through its setter; while null, album and reference taps do
     * nothing.
     */
    public OnClickAlbumReferenceListener albumReferenceListener;

    public void setOnClickAlbumReferenceListener(OnClickAlbumReferenceListener albumReferenceListener) {
        this.albumReferenceListener = albumReferenceListener;
    }

    /**
     * Callbacks for the AI-assist route, each tagged with aiAssistSaveKey.
     */
    public interface OnAiAssistCameraListener {
        void onAiAssistStartCamera(String saveKey);

        void onAiAssistDelPic(String saveKey, long id, String path);

        void onAiAssistDelLocPic(String saveKey, List<AloneImageAndRecordBean> imgList);

        void onAiAssistAgainUpload(String saveKey, String path);
    }

    /**
     * While null, AI-assist events are dropped silently.
     */
    private OnAiAssistCameraListener onAiAssistCameraListener;

    public void setOnAiAssistCameraListener(OnAiAssistCameraListener onAiAssistCameraListener) {
        this.onAiAssistCameraListener = onAiAssistCameraListener;
    }

    /**
     * Holder for the add cell, covering both the single camera icon and the two option panels from
     * the shared layout.
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete;
        ImageView iv_play;
        RelativeLayout rl_root;
        LinearLayout ll_two_op, ll_three_op;
        LinearLayout ll_two_camera, ll_two_album, ll_three_camera, ll_three_album, ll_three_reference;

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
     * Holder for an entry cell: thumbnail, play badge, delete button, failed overlay, background,
     * progress bar and scan view.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image, image_delete;
        ImageView iv_play;
        ImageView iv_failed;
        LinearLayout rl_failed;
        RelativeLayout rl_root;

        ImageView iv_bg;
        ProgressBar pb_bar;
        ImageView iv_ai_scan;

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
     * Returns the same live list as getImageList.
     */
    public List<AloneImageAndRecordBean> getCameraList() {
        return imgList;
    }

    public String getCarInteriorSn() {
        return carInteriorSn;
    }

    /**
     * Must be set before taps occur, because callbacks read the field when they fire.
     */
    public void setCarInteriorSn(String carInteriorSn) {
        this.carInteriorSn = carInteriorSn;
    }

    public boolean isWork() {
        return isWork;
    }

    /**
     * Read during binding, so changing it affects only cells bound afterwards.
     */
    public void setWork(boolean work) {
        isWork = work;
    }

    public boolean isNewCourse() {
        return isNewCourse;
    }

    /**
     * Read during binding to pick the add-cell icon.
     */
    public void setNewCourse(boolean newCourse) {
        isNewCourse = newCourse;
    }

    public String getmCurrentType() {
        return mCurrentType;
    }

    /**
     * Read during binding; takes effect on the next bind of each cell.
     */
    public void setmCurrentType(String mCurrentType) {
        this.mCurrentType = mCurrentType;
    }

    public String getAddPicShowType() {
        return addPicShowType;
    }

    /**
     * Read during binding of the add cell; values other than "TWO_OP" and "THREE_OP" select the
     * single camera icon.
     */
    public void setAddPicShowType(String addPicShowType) {
        this.addPicShowType = addPicShowType;
    }
}
