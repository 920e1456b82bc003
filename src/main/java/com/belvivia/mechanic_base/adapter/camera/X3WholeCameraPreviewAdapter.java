/*
 * Shows a list of AiCameraPicBean pictures as rounded image cards, each with a status overlay
 * chosen by the bean's identifyStatus: a spinning circle for 1, a corner badge for 2, and a
 * tappable fail icon for 3. Data arrives through changeData, which copies the list, or through
 * changeItemData and setmPicList, which keep the caller's list; onBindViewHolder reads mPicList by
 * position. Each spinner animator is tracked in two places. animatorMap keys it by position, and a
 * tag on the holder's circle view holds it too, so a bind can cancel both the animator for its
 * position and any animator left running on a recycled holder. Tapping the fail icon passes the
 * bean to the registered listener and starts a spinner right away, without waiting for a rebind.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.AiCameraPicBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3WholeCameraPreviewAdapter extends
        RecyclerView.Adapter<X3WholeCameraPreviewAdapter.PreviewHolder> {

    private Context mContext;
    /**
     * Keys are positions turned into strings, such as "3". put replaces an older entry for the
     * same key, and nothing here removes entries, so cancelling by key may hit an animator that
     * has already stopped.
     */
    private Map<String, ObjectAnimator> animatorMap = new HashMap<>();

    private List<AiCameraPicBean> mPicList = new ArrayList<>();

    public X3WholeCameraPreviewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Builds a fresh list, so later changes to the caller's list do not reach the adapter. A null
     * or empty input leaves it empty, and the whole list is redrawn.
     */
    public void changeData(List<AiCameraPicBean> mList) {
        mPicList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(mList)) {
            mPicList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself and rebinds only pos. Other rows keep their current
     * views until something else refreshes them.
     */
    public void changeItemData(List<AiCameraPicBean> mList, int pos) {
        mPicList = mList;
        notifyItemChanged(pos);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                            int viewType) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.x3_ai_camera_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {

        AiCameraPicBean aiPicBean = mPicList.get(position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();

        // Margins by place: the first item gets 16dp start and 0 end, the last gets 6dp start and
        // 16dp end, and the rest get 6dp start and 0 end. A single-item list matches the first
        // branch, so its one card gets 16dp start and no end margin.
        if (position == 0) {
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginEnd(0);
        } else if (position == mPicList.size() - 1) {
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(6, mContext));
        } else {
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(6, mContext));
            layoutParams.setMarginEnd(0);
        }
        // Every branch sets both margins, so a recycled holder never keeps the margins of its
        // previous position.
        holder.itemView.setLayoutParams(layoutParams);


        if (!X3StringUtils.isEmpty(aiPicBean.path)) {
            String picPath = aiPicBean.path;
            // Local resource paths are loaded as they are; any other path is first turned into a
            // full URL by getImageUrl before the 4dp rounded load with the car placeholder.
            if (!X3StringUtils.isLocResource(picPath)) {
                picPath = X3StringUtils.getImageUrl(picPath);
            }
            X3GlideNewUtils.loadRoundCornerImage(mContext, picPath, holder.iv_image, X3ScreenUtils.dipToPx(4, mContext), R.mipmap.x3_car_img_bg);
        } else {
            // The placeholder is set after clearImage, so it is the image left showing for a bean
            // with no path.
            X3GlideNewUtils.clearImage(holder.iv_image);
            holder.iv_image.setImageResource(R.mipmap.x3_car_img_bg);
        }
        if (aiPicBean.identifyStatus == 2) {
            //识别完成
            holder.fl_status_parent.setVisibility(View.GONE);
            holder.iv_fail.setVisibility(View.GONE);
            holder.iv_ai_corner.setVisibility(View.VISIBLE);
            // Pins the badge to the parent's right edge with 6dp end and top margins. Repeating
            // addRule on every bind sets the same rule again.
            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) holder.iv_ai_corner.getLayoutParams();
            cLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cLp.setMarginEnd(X3ScreenUtils.dipToPx(6, mContext));
            cLp.topMargin = X3ScreenUtils.dipToPx(6, mContext);
            holder.iv_ai_corner.setLayoutParams(cLp);
            // Stops the spinner that was started at this position while the status was 1, and any
            // spinner this recycled holder still runs for another position.
            cancleAnimator(position + "");
            cancelHolderAnimator(holder);
        } else if (aiPicBean.identifyStatus == 1) {
            //识别中
            holder.fl_status_parent.setVisibility(View.VISIBLE);
            holder.iv_fail.setVisibility(View.GONE);
            holder.iv_ai_corner.setVisibility(View.GONE);
            // Both cancels run before the new animator starts, so rebinding an in-progress item
            // does not stack two spinners on the same view. One turn takes 500 ms and repeats
            // until cancelled.
            cancleAnimator(position + "");
            cancelHolderAnimator(holder);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation", 0f, 360f);
            rotationAnimator.setDuration(500);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.start();
            // The animator is stored under both the position key and the holder tag, so a later
            // bind at this position or with this holder can stop it.
            animatorMap.put(position + "", rotationAnimator);
            holder.iv_status_circle.setTag(R.id.iv_status_circle, rotationAnimator);
        } else if (aiPicBean.identifyStatus == 3) {
            //识别失败
            holder.fl_status_parent.setVisibility(View.GONE);
            holder.iv_fail.setVisibility(View.VISIBLE);
            holder.iv_ai_corner.setVisibility(View.GONE);
            // The tap works only when a listener is set; without one it changes nothing. The
            // position used as the map key is the one from this bind, captured by the lambda.
            holder.iv_fail.setOnClickListener(v -> {
                //设置识别中
                if (listener != null) {
                    listener.onCameraAiPicClickListener(aiPicBean);
                    holder.fl_status_parent.setVisibility(View.VISIBLE);
                    holder.iv_fail.setVisibility(View.GONE);
                    holder.iv_ai_corner.setVisibility(View.GONE);
                    ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation", 0f, 360f);
                    rotationAnimator.setDuration(500);
                    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotationAnimator.start();
                    animatorMap.put(position + "", rotationAnimator);
                    holder.iv_status_circle.setTag(R.id.iv_status_circle, rotationAnimator);
                }
            });

            // The badge layout is set here as well, even though the badge is hidden in this state.
            RelativeLayout.LayoutParams cLp = (RelativeLayout.LayoutParams) holder.iv_ai_corner.getLayoutParams();
            cLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cLp.setMarginEnd(X3ScreenUtils.dipToPx(6, mContext));
            cLp.topMargin = X3ScreenUtils.dipToPx(6, mContext);
            holder.iv_ai_corner.setLayoutParams(cLp);
            cancleAnimator(position + "");
            cancelHolderAnimator(holder);
        }

    }

    public onCameraAiPicClickListener listener;

    public void setOnCameraAiPicClickListener(onCameraAiPicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only cancels; the entry stays in animatorMap. An unknown key does nothing.
     */
    private void cancleAnimator(String key) {
        if (animatorMap.containsKey(key)) {
            ObjectAnimator rotationAnimator = animatorMap.get(key);
            rotationAnimator.cancel();
        }
    }

    private void cancelHolderAnimator(PreviewHolder holder) {
        // The tag is stored under the iv_status_circle id key. A holder that never spun has no
        // tag, so the instanceof test fails and nothing is cancelled.
        Object tag = holder.iv_status_circle.getTag(R.id.iv_status_circle);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
    }

    @Override
    public int getItemCount() {
        // mPicList can become null through changeItemData or setmPicList, so a null list counts as
        // zero items.
        return mPicList == null ? 0 : mPicList.size();
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image, iv_fail, iv_ai_corner, iv_status_circle;
        FrameLayout fl_status_parent;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_fail = itemView.findViewById(R.id.iv_fail);
            iv_ai_corner = itemView.findViewById(R.id.iv_ai_corner);
            fl_status_parent = itemView.findViewById(R.id.fl_status_parent);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
        }
    }

    public interface onCameraAiPicClickListener {
        void onCameraAiPicClickListener(AiCameraPicBean picBean);
    }


    /**
     * Returns the live list rather than a copy, so changes made to it show up at the next bind.
     */
    public List<AiCameraPicBean> getmPicList() {
        return mPicList;
    }

    /**
     * Does not notify the adapter; the caller must trigger a refresh for the new list to show.
     */
    public void setmPicList(List<AiCameraPicBean> mPicList) {
        this.mPicList = mPicList;
    }
}
