/*
 * Lists tyre photos sent for AI identification and shows each one's identificationStatus: 1 draws
 * a spinning circle over a mask, 2 a success icon, and 3 a failure icon with a mask and a delete
 * button. Entries are TireIdentificationPic beans matched by path ignoring case, so addPicBean,
 * removePic and replacePic each act on the first entry with an equal path. Deleting asks through
 * one shared X3PointDialog, then removes the row and reports the remaining count to
 * OnTyrePicRemoveListener. Each spinner is stored both in its view's tag and in animatorMap, and
 * the tag lets a recycled holder cancel the previous item's spinner.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3TryePicAiIndentifyAdapter extends RecyclerView.Adapter<X3TryePicAiIndentifyAdapter.PreviewHolder> {

    private List<TireIdentificationPic> mList = new ArrayList<>();

    private Context mContext;
    private Map<String, ObjectAnimator> animatorMap = new HashMap<>();
    private int photoCount;

    private X3PointDialog delDialog;
    public OnTyrePicRemoveListener removeListener;
    public X3TryePicAiIndentifyAdapter(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Replaces the entry whose path equals bean.path ignoring case, keeping its index, and appends
     * otherwise; e.g. paths [/a, /b] with bean /B replace index 1. Every stored entry needs a
     * non-null path, since equalsIgnoreCase is called on it.
     */
    public void addPicBean(TireIdentificationPic bean) {
        if (!X3StringUtils.isListEmpty(mList)) {
            int len = -1;
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.path.equalsIgnoreCase(bean.path)) {//换成另一张图片
                    len = i;
                    break;
                }
            }
            if (len > -1) {
                mList.remove(len);
                mList.add(len, bean);
            } else {
                mList.add(bean);
            }
        } else {
            mList.add(bean);
        }
        X3LogUtils.e("trye_tag", " add mList.size() = " + mList.size());
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicate paths, and all rows are rebound even when nothing is
     * added.
     */
    public void addPicList(List<TireIdentificationPic> list){
        if(!X3StringUtils.isListEmpty(list)){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first path match. When isEmpty or isListEmpty reports true, nothing is
     * removed but the rows still rebind.
     */
    public void removePic(String imgLocalPath){
        if(!X3StringUtils.isEmpty(imgLocalPath) && !X3StringUtils.isListEmpty(mList)){
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (imgLocalPath.equalsIgnoreCase(pic.path)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike addPicBean, a path with no match is not appended; replaceBean itself must be
     * non-null.
     */
    public void replacePic(TireIdentificationPic replaceBean){
        if (!X3StringUtils.isEmpty(replaceBean.path) && !X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (replaceBean.path.equalsIgnoreCase(pic.path)) {
                    mList.remove(i);
                    mList.add(i,replaceBean);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void delMovie(int position) {

    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_tyre_ai, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        X3LogUtils.e("trye_tag", "pos = " + mList);
        TireIdentificationPic picBean = mList.get(position);
        int identificationStatus = picBean.identificationStatus;
        // A recycled holder may still carry the spinner of the item it showed before. Cancelling
        // it and dropping it from animatorMap's values stops that animation from running on this
        // row.
        Object oldAnimator = holder.iv_status_circle.getTag();
        if (oldAnimator instanceof ObjectAnimator) {
            ((ObjectAnimator) oldAnimator).cancel();
            animatorMap.values().remove(oldAnimator);
            holder.iv_status_circle.setTag(null);
        }
        // Statuses other than 1, 2 or 3 change no visibility, so a recycled row keeps what its
        // previous item set.
        switch (identificationStatus) {
            case 1:
                holder.iv_delete.setVisibility(View.GONE);
                holder.iv_failed.setVisibility(View.GONE);
                holder.iv_suc.setVisibility(View.GONE);
                holder.fl_status_parent.setVisibility(View.VISIBLE);
                holder.iv_mask.setVisibility(View.VISIBLE);
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation", 0f, 360f);
                rotationAnimator.setDuration(500);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.start();
                // Stored on the view so that the next bind of this holder can find and cancel it.
                holder.iv_status_circle.setTag(rotationAnimator);
                // The key joins position and path: position 2 with path "/a.jpg" gives "2/a.jpg".
                // The spinner is cancelled whenever its holder is bound again.
                animatorMap.put(position + "" + X3StringUtils.getNoNUllStr(picBean.path), rotationAnimator);
                break;
            case 2:
                holder.iv_suc.setVisibility(View.VISIBLE);
                holder.iv_delete.setVisibility(View.GONE);
                holder.iv_failed.setVisibility(View.GONE);
                holder.fl_status_parent.setVisibility(View.GONE);
                holder.iv_mask.setVisibility(View.GONE);
                // Cancels by the same position-and-path key that status 1 stored under.
                cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(picBean.path));
                break;
            case 3:
                holder.iv_suc.setVisibility(View.GONE);
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.iv_failed.setVisibility(View.VISIBLE);
                holder.iv_mask.setVisibility(View.VISIBLE);
                holder.fl_status_parent.setVisibility(View.GONE);
                cancleAnimator(position + "" + X3StringUtils.getNoNUllStr(picBean.path));
                break;
        }

        // 删除点击事件
        holder.iv_delete.setOnClickListener(view -> {
            // Created on first use and then reused; mContext must be an Activity, since it is cast
            // to one.
            if(delDialog==null){
                delDialog = new X3PointDialog((Activity) mContext, "",
                        mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
            }
            delDialog.show();
            // The button listener is replaced on every tap, so the confirm action uses this row's
            // bound position.
            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    if (mList.size() > 0) {
                        // position was captured at bind time, so the size check skips removal if
                        // the list has since shrunk below it.
                        if (position < mList.size()) {
                            mList.remove(position);
                            notifyDataSetChanged();
                            if(removeListener!=null){
                                // Reports the count left after removal, e.g. 2 when one of three
                                // photos is deleted.
                                removeListener.onTyrePicRemoveListener(mList.size());
                            }
                        }
                    }
                }
                @Override
                public void iBtnCancelClick() {
                }
            });



        });
        // Loads the photo with 8dp rounded corners on every bind, whatever the status.
        X3GlideNewUtils.loadRoundCornerImage(mContext, picBean.path, holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), 0xFF000000);
        // 点击事件
        holder.itemView.setOnClickListener(view -> {
            // Opens the image viewer on a one-item list holding only this photo, starting at index
            // 0.
            List<String> resList = new ArrayList<>();
            resList.add(picBean.path);
            X3Utils.startShowImage(mContext, resList, 0);
            notifyDataSetChanged();
        });
    }

    public void setOnTyrePicRemoveListener(OnTyrePicRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    IOnCameraPreview iOnCameraPreview;

    public void setiOnCameraPreview(IOnCameraPreview iOnCameraPreview) {
        this.iOnCameraPreview = iOnCameraPreview;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows if mList is null.
        return mList == null ? 0 : mList.size();
    }

    public interface OnTyrePicRemoveListener{
        void onTyrePicRemoveListener(int num);
    }
    public interface IOnCameraPreview {
        void iOnCameraPreview(String url, int position, boolean isShow);

        void iOnCameraDelete(String url);
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image, iv_delete, iv_mask, iv_status_circle, iv_failed, iv_suc;
        FrameLayout fl_status_parent;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_mask = itemView.findViewById(R.id.iv_mask);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            fl_status_parent = itemView.findViewById(R.id.fl_status_parent);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_suc = itemView.findViewById(R.id.iv_suc);
        }
    }

    /**
     * Does nothing when no animator is stored under the key.
     */
    private void cancleAnimator(String url) {
        if (animatorMap.containsKey(url)) {
            ObjectAnimator rotationAnimator = animatorMap.get(url);
            rotationAnimator.cancel();
        }
    }

    /**
     * Returns the list field itself, so edits by the caller change the rows shown.
     */
    public List<TireIdentificationPic> getmList() {
        return mList;
    }
}
