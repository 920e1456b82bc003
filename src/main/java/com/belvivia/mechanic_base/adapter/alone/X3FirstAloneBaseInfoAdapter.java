/*
 * Renders a checklist of inspection items. Each row has a pass/fail toggle, a remark title and a
 * horizontally paged preview of attached images or videos. The caller supplies items through
 * changePicData, which also sets the baseFucImg mode that decides when the preview block shows.
 * Binding reads and writes each item's selected flag from the toggle buttons. Delete, edit and
 * preview taps are passed to an IOnBaseInfoEditListener. A per-row counter shows the current page
 * over the page count and is kept current by a page-change callback that is swapped on every bind.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3FirstAloneBaseInfoAdapter extends RecyclerView.Adapter<X3FirstAloneBaseInfoAdapter.InfoHolder> {
    /**
     * The adapter reads this list and changes its items in place, and getmList hands back the same
     * reference, so selected, remark and itemUrlList changes are visible to whoever holds it.
     */
    private List<DetectionNewBean.QuestionToItemDetectionBean> mList;
    private Context mContext;
    /**
     * Maps a position, written as a decimal string, to the counter view last bound for it; a later
     * bind of the same position overwrites the entry.
     */
    private Map<String, TextView> indexMap = new HashMap<>();
    private int currentPos;
    /**
     * Set only by changePicData; it changes the rule for showing the preview block and whether
     * delete also clears the remark.
     */
    private boolean baseFucImg;

    public X3FirstAloneBaseInfoAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Replaces both list and mode, then redraws every row; a null list makes getItemCount return
     * 0.
     */
    public void changePicData(List<DetectionNewBean.QuestionToItemDetectionBean> mList, boolean baseFucImg) {
        this.mList = mList;
        this.baseFucImg = baseFucImg;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public InfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InfoHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_base_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InfoHolder holder, int position) {
        currentPos = position;
        // Rows are recycled, so both branches are needed; INVISIBLE on the last row keeps the
        // divider's space so all rows keep the same height.
        if (position == mList.size() - 1) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        holder.tv_title.setText(mList.get(position).remark);

        // In baseFucImg mode the preview shows only for a failed item (selected false) that has
        // URLs; otherwise it shows whenever there are URLs or a non-empty remark, whatever the
        // pass/fail state.
        if (baseFucImg) {
            if (!mList.get(position).selected && !X3StringUtils.isListEmpty(mList.get(position).itemUrlList)) {
                holder.rrl_pic.setVisibility(View.VISIBLE);
            } else {
                holder.rrl_pic.setVisibility(View.GONE);
            }
        } else {
            if (!X3StringUtils.isListEmpty(mList.get(position).itemUrlList) || !X3StringUtils.isEmpty(mList.get(position).remark)) {
                holder.rrl_pic.setVisibility(View.VISIBLE);
            } else {
                holder.rrl_pic.setVisibility(View.GONE);
            }
        }

        holder.tv_name.setText((position + 1) + ". " + mList.get(position).itemName);
        // selected true means passed and highlights the ok button; false highlights the error
        // button, so an item whose flag was never set appears failed.
        if (mList.get(position).selected) {
            holder.tv_ok.setBackground(mContext.getDrawable(R.drawable.x3_create_car_ok_op_selected_bg));
            holder.tv_error.setBackground(mContext.getDrawable(R.drawable.x3_base_normal_bg));
            holder.tv_ok.setTextColor(Color.parseColor("#13BE85"));
            holder.tv_error.setTextColor(Color.parseColor("#313340"));
        } else {
            holder.tv_ok.setBackground(mContext.getDrawable(R.drawable.x3_base_normal_bg));
            holder.tv_error.setBackground(mContext.getDrawable(R.drawable.x3_base_no_pass_bg));
            holder.tv_ok.setTextColor(Color.parseColor("#313340"));
            holder.tv_error.setTextColor(Color.parseColor("#f64444"));
        }
        // Restyles the row in place instead of notifying the adapter, and hides the preview in
        // either mode.
        holder.tv_ok.setOnClickListener(v -> {
            holder.tv_ok.setBackground(mContext.getDrawable(R.drawable.x3_create_car_ok_op_selected_bg));
            holder.tv_error.setBackground(mContext.getDrawable(R.drawable.x3_base_normal_bg));
            holder.rrl_pic.setVisibility(View.GONE);
            mList.get(position).selected = true;
            holder.tv_ok.setTextColor(Color.parseColor("#13BE85"));
            holder.tv_error.setTextColor(Color.parseColor("#313340"));
        });
        // If the item already has media, failing it reveals the preview; with none, the listener's
        // edit callback is called at once with a null URL list and an empty remark.
        holder.tv_error.setOnClickListener(v -> {
            mList.get(position).selected = false;
            if (!X3StringUtils.isListEmpty(mList.get(position).itemUrlList)) {
                holder.tv_ok.setBackground(mContext.getDrawable(R.drawable.x3_base_normal_bg));
                holder.tv_error.setBackground(mContext.getDrawable(R.drawable.x3_base_no_pass_bg));
                holder.rrl_pic.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ok.setBackground(mContext.getDrawable(R.drawable.x3_base_normal_bg));
                holder.tv_error.setBackground(mContext.getDrawable(R.drawable.x3_base_no_pass_bg));
                if (listener != null) {
                    listener.iOnBaseInfoEdit(mList.get(position).sn, mList.get(position).itemName, null, "");
                }
            }
            holder.tv_ok.setTextColor(Color.parseColor("#313340"));
            holder.tv_error.setTextColor(Color.parseColor("#f64444"));

        });
        // Removes the callback from the previous bind of this recycled holder, so an earlier
        // callback no longer fires for this pager.
        if (holder.pageCallback != null) {
            holder.vp_image.unregisterOnPageChangeCallback(holder.pageCallback);
        }
        // A new page adapter is built on every bind and shares the item's URL list by reference.
        MyPageAdapter myPageAdapter = new MyPageAdapter(mList.get(position).itemUrlList);
        holder.vp_image.setAdapter(myPageAdapter);
        // Three URLs give "1/3" and an empty list gives "0/0"; if itemUrlList is null, size()
        // throws, and the catch leaves the counter text the recycled view already had.
        try {
            if (X3StringUtils.isListEmpty(mList.get(position).itemUrlList)) {
                holder.rtv_num_index.setVisibility(View.INVISIBLE);
            } else {
                holder.rtv_num_index.setVisibility(View.VISIBLE);
            }
            if (mList.get(position).itemUrlList.size() > 0) {
                holder.rtv_num_index.setText("1/" + mList.get(position).itemUrlList.size());
            } else {
                holder.rtv_num_index.setText("0/" + mList.get(position).itemUrlList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers this row's counter so the page callback below can find it by position.
        indexMap.put("" + position, holder.rtv_num_index);

        // Each bind replaces the previous callback on this pager. The text is written to whatever
        // view indexMap holds for the captured position.
        holder.pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int pos) {
                try {
                    // pos is the zero-based page index, so selecting the second of four pages (pos
                    // 1) writes "2/4".
                    indexMap.get("" + position).setText((pos + 1) + "/" + mList.get(position).itemUrlList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        holder.vp_image.registerOnPageChangeCallback(holder.pageCallback);
    }

    /**
     * Declared as an inner class so its click handlers can reach mList, baseFucImg, listener and
     * notifyItemChanged.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        ViewPager2 vp_image;
        ViewPager2.OnPageChangeCallback pageCallback;
        TextView tv_title;
        RoundTextView rv_del;
        RoundTextView rv_edit;
        RoundTextView rtv_num_index;
        TextView tv_name, tv_error, tv_ok;
        RoundRelativeLayout rrl_pic;
        View v_divider;

        public InfoHolder(@NonNull View itemView) {
            super(itemView);
            vp_image = itemView.findViewById(R.id.vp_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv_del = itemView.findViewById(R.id.rv_del);
            rv_edit = itemView.findViewById(R.id.rv_edit);
            rtv_num_index = itemView.findViewById(R.id.rtv_num_index);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_error = itemView.findViewById(R.id.tv_error);
            tv_ok = itemView.findViewById(R.id.tv_ok);
            rrl_pic = itemView.findViewById(R.id.rrl_pic);
            v_divider = itemView.findViewById(R.id.v_divider);
            // In Russian the delete and edit buttons have their text cleared.
            if (LanguageUtiles.isRU()) {
                rv_del.setText("");
                rv_edit.setText("");
            }
            // Reads the position at click time through getAbsoluteAdapterPosition. Outside
            // baseFucImg mode it also clears the remark. It then resets the item, rebinds the row,
            // which now shows as failed with a placeholder page and "0/0", and sends the whole
            // list to the listener.
            rv_del.setOnClickListener(v -> {
                if (!baseFucImg) {
                    mList.get(getAbsoluteAdapterPosition()).remark = "";
                }
                mList.get(getAbsoluteAdapterPosition()).selected = false;
                // The URL list is cleared in place, so the row's page adapter and any caller
                // holding the list see it empty; the null check avoids calling clear on a missing
                // list.
                if (mList.get(getAbsoluteAdapterPosition()).itemUrlList != null) {
                    mList.get(getAbsoluteAdapterPosition()).itemUrlList.clear();
                }
                notifyItemChanged(getAbsoluteAdapterPosition());
                if (listener != null) {
                    listener.iOnBaseInfoDelete(mList);
                }
            });
            rv_edit.setOnClickListener(v -> {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = mList.get(getAbsoluteAdapterPosition()).questionList;
                List<String> sList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(questionList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                        sList.add(questionListBean.answer);
                    }
                }
                // Passes the item's sn, its itemName as the type argument, the live URL list and
                // the remark.
                if (listener != null) {
                    listener.iOnBaseInfoEdit(mList.get(getAbsoluteAdapterPosition()).sn, mList.get(getAbsoluteAdapterPosition()).itemName, mList.get(getAbsoluteAdapterPosition()).itemUrlList, mList.get(getAbsoluteAdapterPosition()).remark);
                }
            });
        }
    }

    /**
     * May stay null; each call site checks it before use.
     */
    X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener listener;

    /**
     * Returns the adapter so the setter can be chained after construction.
     */
    public X3FirstAloneBaseInfoAdapter setIOnBaseInfoEditListener (X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Callbacks for editing an item, for the list after a delete, and for opening a preview at a
     * page index.
     */
    public interface IOnBaseInfoEditListener {
        void iOnBaseInfoEdit(String sn, String type, List<String> uList, String remark);

        void iOnBaseInfoDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList);

        void iOnBaseInfoReviewImage(List<String> uList, int position);
    }

    /**
     * Declared as an inner class so it can use the outer mContext for image loading and the outer
     * listener for taps.
     */
    class MyPageAdapter extends RecyclerView.Adapter<MyPageAdapter.VideoImgInnerHolder> {
        public List<String> imageList;

        public MyPageAdapter(List<String> imageList) {
            this.imageList = imageList;
        }

        @NonNull
        @Override
        public VideoImgInnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with the application context from X3MyApp rather than the parent's context.
            View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_alone_image_resource_item2, parent, false);
            return new VideoImgInnerHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoImgInnerHolder holder, int position) {
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no URLs, getItemCount supplies one page, which is loaded with an empty path and
            // the default drawable and never shows the play icon.
            if (X3StringUtils.isListEmpty(imageList)) {
                X3GlideNewUtils.loadNormalNoCropImage(mContext, "", holder.iv_img, R.mipmap.x3_out_img_default);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.iv_play.setVisibility(View.GONE);
            } else {
                String path = imageList.get(position);
                // Paths containing "storage" are passed unchanged; all others go through
                // getImageUrl. An empty path skips conversion and does not end in "mp4", so it
                // gets no play icon.
                if (!X3StringUtils.isEmpty(path) && !path.contains("storage")) {
                    path = X3StringUtils.getImageUrl(path);
                }
                // A path ending in "mp4" gets the play overlay; both branches load the same path
                // the same way.
                if (path.endsWith("mp4")) {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                } else {
                    holder.iv_play.setVisibility(View.GONE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                }
            }
            // Sends the whole URL list and the tapped page index; taps on the placeholder page
            // send nothing.
            holder.iv_img.setOnClickListener(v -> {
                if (listener != null) {
                    try {
                        if (!X3StringUtils.isListEmpty(imageList)) {
                            listener.iOnBaseInfoReviewImage(imageList, position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports at least one page, so an item without media still shows the placeholder.
            return X3StringUtils.isListEmpty(imageList) ? 1 : imageList.size();
        }

        class VideoImgInnerHolder extends RecyclerView.ViewHolder {
            ImageView iv_play;
            ImageView iv_img;

            public VideoImgInnerHolder(@NonNull View itemView) {
                super(itemView);
                iv_play = itemView.findViewById(R.id.iv_play_inner);
                iv_img = itemView.findViewById(R.id.iv_image_inner);
            }
        }
    }

    /**
     * Returns the live list, including toggled flags and cleared remarks and URLs.
     */
    public List<DetectionNewBean.QuestionToItemDetectionBean> getmList() {
        return mList;
    }
}
