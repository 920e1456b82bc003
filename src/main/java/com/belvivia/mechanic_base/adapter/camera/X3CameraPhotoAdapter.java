/*
 * Shows a grid of local photos and videos for picking, with one screen-sized placeholder row when
 * the list is empty. Three pieces of state work together. mList holds the items. sList holds one
 * flag per item that marks the item currently previewed, drawn with a white frame. mSelectedImages
 * holds the picked items in pick order, and each item's index plus one is drawn as its badge
 * number. setData rebuilds the flags and announces the first preview through iOnCameraSelectShow,
 * and a row tap moves the preview. A tap on the check area only reports the position through
 * iOnCameraShow, while picks change through select.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class X3CameraPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ImageVideoBean> mList = new ArrayList<>();
    /**
     * Matches mList by index. After setData or a row tap, at most one entry is true. addData does
     * not extend it, so appended items have no flag.
     */
    private List<Boolean> sList = new ArrayList<>();
    private Context mContext;
    /**
     * Picked items in pick order. The badge shows index + 1, so the first pick shows 1.
     */
    private List<ImageVideoBean> mSelectedImages = new ArrayList<>();
    RecyclerView mRecyclerView;
    private ItemCallback itemCallback;


    /**
     * iOnCameraShow receives the position of a check-area tap. iOnCameraSelectShow receives the
     * path to preview, with true when the call comes from setData and false when it comes from a
     * row tap.
     */
    public interface ItemCallback {
        void iOnCameraShow(int position);

        void iOnCameraSelectShow(String images, boolean isShowCamera);
    }

    public X3CameraPhotoAdapter(Context context, ItemCallback itemCallback, RecyclerView mRecyclerView) {
        this.mContext = context;
        this.mRecyclerView = mRecyclerView;
        this.itemCallback = itemCallback;
    }

    public List<ImageVideoBean> getmSelectedImages() {
        return mSelectedImages;
    }

    public ImageVideoBean getItem(int position) {
        return mList.get(position);
    }

    /**
     * Toggles the item in or out of the picks. Removing a pick renumbers the later ones: removing
     * the first of three makes the other two 1 and 2. When a RecyclerView was given, the refresh
     * is posted to it so that it runs after any layout pass already in progress.
     */
    public void select(int position) {
        if (mSelectedImages.contains(mList.get(position))) {
            mSelectedImages.remove(mList.get(position));
        } else {
            mSelectedImages.add(mList.get(position));
        }
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置外面传进来的已选择好的图片，并显示选择序号
     */
    public void setDefaultSelected(List<String> resultList) {
        // Paths are matched, ignoring case, against the current mList, so the items must already
        // be loaded. Paths with no match are skipped.
        for (String path : resultList) {
            ImageVideoBean image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 通过图片路径获取图片Image对象
     */
    private ImageVideoBean getImageByPath(String path) {
        if (!X3StringUtils.isListEmpty(mList)) {
            for (ImageVideoBean image : mList) {
                if (image.path.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public void setData(List<ImageVideoBean> data) {
        // Every item starts unflagged. Then exactly one item is flagged as the preview: the first
        // pick if it is found in the new data, otherwise the first item.
        sList.clear();
        if (!X3StringUtils.isListEmpty(data)) {
            mList = data;
            for (int i = 0; i < mList.size(); i++) {
                sList.add(false);
            }

            if (!X3StringUtils.isListEmpty(mSelectedImages)) {
                int index = mList.indexOf(mSelectedImages.get(0));
                if (index != -1) {
                    sList.remove(index);
                    sList.add(index, true);
                    if (itemCallback != null) {
                        itemCallback.iOnCameraSelectShow(mList.get(index).path, true);
                    }
                } else {
                    sList.remove(0);
                    sList.add(0, true);
                    if (itemCallback != null) {
                        itemCallback.iOnCameraSelectShow(mList.get(0).path, true);
                    }
                }
            } else {
                sList.remove(0);
                sList.add(0, true);
                if (itemCallback != null) {
                    itemCallback.iOnCameraSelectShow(mList.get(0).path, true);
                }
            }


        } else {
            // With empty data the old items are cleared, and getItemCount then reports the single
            // placeholder.
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public void clearSelectImages() {
        mSelectedImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without touching sList or the picks. The size check in onBindViewHolder keeps the
     * new rows unframed.
     */
    public void addData(List<ImageVideoBean> data) {
        mList.addAll(data);
        notifyDataSetChanged();
    }

    public List<ImageVideoBean> getList() {
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type 0 (placeholder) while the list is empty, and type 1 (media) for every
        // position otherwise.
        return X3StringUtils.isListEmpty(mList) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
        } else {
            return new CameraPhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_photo_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            CameraPhotoHolder photoHolder = (CameraPhotoHolder) holder;
            // The position is stored as the view tag so that the click listeners, which are set
            // once per holder, know which item they belong to.
            photoHolder.itemView.setTag(position);
            // The size check covers items appended by addData, which have no flag.
            if (position < sList.size() && sList.get(position)) {
                photoHolder.fl_img.setStrokeColor(Color.WHITE);
            } else {
                photoHolder.fl_img.setStrokeColor(Color.TRANSPARENT);
            }
            // Picked items show their pick number and a mask, and other items show the empty check
            // icon. Both branches set the text, background and mask, so a recycled view is fully
            // reset.
            if (mSelectedImages.contains(mList.get(position))) {
                photoHolder.tv_check.setBackgroundResource(0);
                photoHolder.tv_check.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_photo_check));
                int index = mSelectedImages.indexOf(mList.get(position));
                photoHolder.tv_check.setText((index + 1) + "");
                photoHolder.v_mask.setVisibility(View.VISIBLE);
            } else {
                photoHolder.tv_check.setText("");
                photoHolder.tv_check.setBackground(null);
                photoHolder.tv_check.setBackgroundResource(R.mipmap.x3_photo_no_check);
                photoHolder.v_mask.setVisibility(View.GONE);
            }
            // Only paths ending in lowercase ".mp4" count as video. Time is shown as zero-padded
            // minutes and seconds: 7 shows "00:07" and 42 shows "00:42".
            if (mList.get(position).path.endsWith(".mp4")) {
                photoHolder.iv_play.setVisibility(View.VISIBLE);
                long time = mList.get(position).time;
                // A time of zero hides the label. Longer clips show whole minutes, so 125 gives
                // "02:05".
                photoHolder.tv_time.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
                photoHolder.tv_time.setText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
            } else {
                photoHolder.iv_play.setVisibility(View.GONE);
                photoHolder.tv_time.setVisibility(View.GONE);
            }
            X3GlideNewUtils.loadNormalImage(mContext, mList.get(position).path, photoHolder.iv_img, R.color.black);
        } else {
            // The placeholder is stretched to the full screen width and height.
            ViewGroup.LayoutParams emptyParams = holder.itemView.getLayoutParams();
            emptyParams.width = X3ScreenUtils.getScreenWidth(mContext);
            emptyParams.height = X3ScreenUtils.getScreenHeight(mContext);
            holder.itemView.setLayoutParams(emptyParams);
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_home_no_select));
        }
    }

    //拍照或录像
    class CameraPhotoHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        View v_mask;
        TextView tv_check, tv_time;
        ImageView iv_play;
        RoundFrameLayout fl_img;
        RelativeLayout rl_check;

        public CameraPhotoHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            v_mask = itemView.findViewById(R.id.v_mask);
            tv_check = itemView.findViewById(R.id.tv_check);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_play = itemView.findViewById(R.id.iv_play);
            fl_img = itemView.findViewById(R.id.fl_img);
            rl_check = itemView.findViewById(R.id.rl_check);
            // Reports only the tagged position. Any change to the picks is left to the callback.
            rl_check.setOnClickListener(v -> {
                int position = Integer.parseInt(itemView.getTag().toString());
                if (itemCallback != null) {
                    itemCallback.iOnCameraShow(position);
                }
            });
            itemView.setOnClickListener(v -> {
                //将被点击的图片标记为当前显示项
                int position = Integer.parseInt(v.getTag().toString());
                // The preview moves only when a callback is set. Each flag is replaced in place,
                // so the list keeps its length and only the tapped index ends up true.
                if (itemCallback != null) {
                    itemCallback.iOnCameraSelectShow(mList.get(position).path, false);
                    for (int i = 0; i < sList.size(); i++) {
                        sList.remove(i);
                        sList.add(i, i == position);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }
}
