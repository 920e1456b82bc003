/*
 * Shows reference images in a three-column-height grid; tapping an image opens a full-screen
 * viewer, and the check area toggles selection. mSelectedImages keeps the chosen beans in tap
 * order, capped at photoCount, and the whole list goes to OnReferenceSelectListener after each
 * change. showBigList holds the image URLs in mList order for the viewer, so setData and addData
 * extend it together with mList. Selections survive setData, and only clearSelectImages empties
 * them.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择参考图片
 */
public class X3DetectionSampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CommonResourceInfoParcelableBean> mList = new ArrayList<>();
    private List<Boolean> sList = new ArrayList<>();
    /**
     * Viewer URLs, index-aligned with mList. startShowImage receives this list together with the
     * tapped position, so a mismatch would open the wrong image.
     */
    private List<String> showBigList = new ArrayList<>();
    /**
     * Membership and removal go through List.contains, indexOf and remove, so they rely on the
     * bean's equals.
     */
    private List<CommonResourceInfoParcelableBean> mSelectedImages = new ArrayList<>();
    /**
     * Starts at 0, so until setPhotoCount is called the limit check refuses every new selection,
     * since size >= 0 always holds.
     */
    private int photoCount;

    /**
     * 获取已选中的数据
     */
    public List<CommonResourceInfoParcelableBean> getSelectedImages() {
        // Returns the adapter's own list, which later taps keep changing.
        return mSelectedImages;
    }

    public CommonResourceInfoParcelableBean getItem(int index) {
        return mList.get(index);
    }

    /**
     * The index is not read; the method only redraws all rows.
     */
    public void select(int index) {
        notifyDataSetChanged();
    }

    /**
     * Looks up each path in the current mList, so it must follow setData. Paths with no matching
     * URL are skipped. Matches are appended without a duplicate check, so the same path passed
     * twice is selected twice.
     */
    public void setDefaultSelected(List<String> resultList) {
        for (String path : resultList) {
            CommonResourceInfoParcelableBean image = getImageByPath(path);
            if (image != null) {
                mSelectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Compares URLs case-insensitively and returns the first match, or null when the list is empty
     * or nothing matches.
     */
    private CommonResourceInfoParcelableBean getImageByPath(String path) {
        if (!X3StringUtils.isListEmpty(mList)) {
            for (CommonResourceInfoParcelableBean image : mList) {
                if (image.url.equalsIgnoreCase(path)) {
                    return image;
                }
            }
        }
        return null;
    }

    public X3DetectionSampleAdapter(Context context, ItemCallback callback) {
        mContext = context;
        itemCallback = callback;
    }

    /**
     * A non-empty list is stored by reference. A null or empty list instead clears the currently
     * held list in place, which may be the list a caller passed in earlier. Earlier selections are
     * kept.
     */
    public void setData(List<CommonResourceInfoParcelableBean> images) {
        sList.clear();
        showBigList.clear();
        if (!X3StringUtils.isListEmpty(images)) {
            mList = images;
            for (int i = 0; i < mList.size(); i++) {
                sList.add(false);
                showBigList.add(images.get(i).getUrl());
            }
        }else {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    private ItemCallback itemCallback;

    public interface ItemCallback {
        void iOnCameraShow(int position);

        void iOnCameraSelectShow(String str, boolean isSelectShow);
    }

    public void clearSelectImages() {
        mSelectedImages.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held now, which may be the caller's own list from setData. showBigList
     * is extended to match.
     */
    public void addData(List<CommonResourceInfoParcelableBean> images) {
        for (CommonResourceInfoParcelableBean image : images) {
            showBigList.add(image.getUrl());
        }
        mList.addAll(images);
        notifyDataSetChanged();
    }

    /**
     * Get current image data list
     *
     * @return image data list
     */
    public List<CommonResourceInfoParcelableBean> getList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one.
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_sample_pic, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (params != null) {
            // Row height is one third of the screen width after subtracting 12dp. On a 1080px-wide
            // screen at density 3, 12dp is 36px, so the height is (1080 - 36) / 3 = 348px. Width
            // is left to the layout.
            int wh = (X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(3 * 4, X3MyApp.getInstance().getApp())) / 3;
            params.height = wh;
            view.setLayoutParams(params);
        }
        return new CameraPhotoHolder(view);
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CameraPhotoHolder photoHolder = (CameraPhotoHolder) holder;
        // The tag records the bound position on the row view.
        photoHolder.itemView.setTag(position);
        final CommonResourceInfoParcelableBean infoParcelableBean = mList.get(position);
        // A selected image gets the mask and the filled circle; otherwise both are reset, which
        // matters for recycled views.
        if (mSelectedImages.contains(infoParcelableBean)) {
            int selectIndex = mSelectedImages.indexOf(infoParcelableBean);
            photoHolder.v_mask.setVisibility(View.VISIBLE);
            photoHolder.iv_check.setImageResource(R.mipmap.x3_circle_select);
        } else {
            photoHolder.iv_check.setImageResource(R.mipmap.x3_circle_normal);
            photoHolder.v_mask.setVisibility(View.GONE);
        }
        X3GlideNewUtils.loadNormalImage(mContext,
                X3StringUtils.getImageUrl(infoParcelableBean.getUrl()), photoHolder.iv_img, Color.BLACK);

        photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on the full URL list, starting at this row.
                X3Utils.startShowImage(mContext, showBigList, position);
            }
        });
        photoHolder.ll_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a selected image removes it. Tapping an unselected one adds it unless
                // the cap is reached; with photoCount 9 and 9 already chosen, a toast formatted
                // with 9 is shown and nothing changes. The listener is called only when the
                // selection changed.
                if (mSelectedImages.contains(infoParcelableBean)) {
                    mSelectedImages.remove(infoParcelableBean);
                    notifyDataSetChanged();
                    if (onReferenceSelectListener != null)
                        onReferenceSelectListener.onReferenceSelectListener(mSelectedImages);
                } else {
                    if (mSelectedImages.size() >= photoCount) {
                        X3ToastUtils.showMessage(String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_upload_mast_nine), photoCount));
                        return;
                    }
                    mSelectedImages.add(infoParcelableBean);
                    notifyDataSetChanged();
                    if (onReferenceSelectListener != null)
                        onReferenceSelectListener.onReferenceSelectListener(mSelectedImages);
                }
            }
        });
    }

    class CameraPhotoHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        View v_mask;
        FrameLayout fl_img;
        LinearLayout ll_check;
        ImageView iv_check;

        public CameraPhotoHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            v_mask = itemView.findViewById(R.id.v_mask);
            fl_img = itemView.findViewById(R.id.fl_img);
            ll_check = itemView.findViewById(R.id.ll_check);
            iv_check = itemView.findViewById(R.id.iv_check);
        }
    }

    public interface OnReferenceSelectListener {
        void onReferenceSelectListener(List<CommonResourceInfoParcelableBean> referenceBeanList);
    }

    private OnReferenceSelectListener onReferenceSelectListener;

    public void setOnReferenceSelectListener(OnReferenceSelectListener onReferenceSelectListener) {
        this.onReferenceSelectListener = onReferenceSelectListener;
    }

}
