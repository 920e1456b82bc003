/*
 * Shows one row per inspection item, each with a title made from the item name and its answers, a
 * swipeable ViewPager2 of the item's images or videos, and delete and edit buttons. Every bind
 * gives the row's pager its own MyPageAdapter, built from that item's sn, answer texts and
 * itemUrlList. Taps on delete, edit or a page go to the one IOnCarBodyEdit listener set through
 * setiOnCarBodyEdit. Delete first removes the item from mList, so the listener receives the
 * shortened list. changeCarBody replaces the whole list and redraws every row.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZVideoPlayerStandard;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonDialog;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class CarBodyAdapter extends RecyclerView.Adapter<CarBodyAdapter.CarBodyHolder> {
    private Activity mContext;

    private List<DetectionNewBean.QuestionToItemDetectionBean> mList;

    private int currentPos;

    /**
     * Stores the caller's list reference itself, so later removals made by the delete button show
     * up in the caller's list and in getmList.
     */
    public void changeCarBody(List<DetectionNewBean.QuestionToItemDetectionBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Starts with an empty list so getItemCount returns 0 until changeCarBody supplies data.
     */
    public CarBodyAdapter(Activity context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public CarBodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarBodyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_body_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarBodyHolder holder, int position) {
        currentPos = position;
        // Builds the title text from answers shaped like "number. text" by splitting on a period
        // followed by a space and keeping the second piece. For example, "2. Scratch" and "3.
        // Dent" give "Scratch, Dent". Empty answers are skipped.
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = mList.get(position).questionList;
        String content = "";
        if (!X3StringUtils.isListEmpty(questionList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                if (X3StringUtils.isEmpty(listBean.answer)) {
                    continue;
                }
                String[] answer = listBean.answer.split("\\. ");
                if (answer != null && answer.length > 1) {
                    if (X3StringUtils.isEmpty(content)) {
                        content = answer[1];
                    } else {
                        content += ", " + answer[1];
                    }
                } else {
                    // An answer with no ". " replaces everything collected so far rather than
                    // being appended, so "1. Scratch" then "Other" gives just "Other".
                    content = listBean.answer;
                }
            }
        }

        holder.tv_title.setText(mList.get(position).itemName + ": " + content);
        // Unlike the title loop, this collects every raw answer, including empty or null ones, in
        // question order; the pager adapter passes these on to onCarBodyCamera.
        List<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(questionList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                sList.add(questionListBean.answer);
            }
        }
        MyPageAdapter myPageAdapter = new MyPageAdapter(mList.get(position).sn, sList);
        // Image list is assigned after construction; MyPageAdapter treats a null or empty list as
        // a single placeholder page.
        myPageAdapter.imageList = mList.get(position).itemUrlList;
        holder.vp_image.setAdapter(myPageAdapter);
        try {
            // With no URLs, the page counter badge and the AI corner mark are both hidden.
            if (X3StringUtils.isListEmpty(mList.get(position).itemUrlList)) {
                holder.rtv_num_index.setVisibility(View.INVISIBLE);
                holder.iv_ai_corner.setVisibility(View.GONE);
            } else {
                if (mList.get(position).itemUrlList.size() == 1 &&
                        "default_img_holder".equals(mList.get(position).itemUrlList.get(0))) {
                    // a lone placeholder image counts as no image
                    holder.rtv_num_index.setVisibility(View.INVISIBLE);
                    holder.iv_ai_corner.setVisibility(View.GONE);
                } else {
                    holder.rtv_num_index.setVisibility(View.VISIBLE);

                    // The AI corner mark appears only when real images exist and the item is
                    // flagged isAiIdentify.
                    if (mList.get(position).isAiIdentify) {
                        holder.iv_ai_corner.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_ai_corner.setVisibility(View.GONE);
                    }
                }
                // The pager starts on its first page, so the badge reads "1/N"; with three URLs it
                // shows "1/3".
                if (mList.get(position).itemUrlList.size() > 0) {
                    holder.rtv_num_index.setText("1/" + mList.get(position).itemUrlList.size());
                } else {
                    holder.rtv_num_index.setText("0/" + mList.get(position).itemUrlList.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.vp_image.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    holder.rtv_num_index.setText((position + 1) + "/" + mList.get(holder.getAbsoluteAdapterPosition()).itemUrlList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<DetectionNewBean.QuestionToItemDetectionBean> getmList() {
        return mList;
    }

    class CarBodyHolder extends RecyclerView.ViewHolder {
        ViewPager2 vp_image;
        TextView tv_title;
        RoundTextView rv_del, rv_edit, rtv_num_index;
        ImageView iv_ai_corner;

        public CarBodyHolder(@NonNull View itemView) {
            super(itemView);
            vp_image = itemView.findViewById(R.id.vp_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv_del = itemView.findViewById(R.id.rv_del);
            rv_edit = itemView.findViewById(R.id.rv_edit);
            rtv_num_index = itemView.findViewById(R.id.rtv_num_index);
            iv_ai_corner = itemView.findViewById(R.id.iv_ai_corner);
            // In the Russian locale both buttons are shown without text; otherwise they get
            // localized labels.
            if (LanguageUtiles.isRU()) {
                rv_del.setText("");
                rv_edit.setText("");
            } else {
                rv_del.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_delete));
                rv_edit.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_edit));
            }

            // Removal happens only inside the dialog's confirm callback, so cancelling leaves the
            // list untouched.
            rv_del.setOnClickListener(v -> {
                X3CommonDialog dialog = new X3CommonDialog(mContext);
                dialog.setiBtnClick(() -> {

                    // The position is read before notifyItemRemoved is processed, so it still
                    // points at the row being deleted.
                    mList.remove(getAbsoluteAdapterPosition());
                    notifyItemRemoved(getAbsoluteAdapterPosition());
                    notifyItemChanged(getAbsoluteAdapterPosition(), mList.size() - getAbsoluteAdapterPosition());
                    // The listener receives the same list instance after removal, not a copy.
                    if (iOnCarBodyEdit != null) {
                        iOnCarBodyEdit.iOnCarBodyDelete(mList);
                    }
                });
                dialog.show();
                // Title, message and button texts are set after show().
                dialog.changePassDialog(false, mContext.getString(R.string.x3_qa_save_tips), mContext.getString(R.string.x3_out_del_data), mContext.getString(R.string.x3_affirm_string), mContext.getString(R.string.x3_cancel_info));
            });

            rv_edit.setOnClickListener(v -> {
                // Collects the raw answers the same way onBindViewHolder does, then passes them
                // with the item's sn and URL list to the listener.
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = mList.get(getAbsoluteAdapterPosition()).questionList;
                List<String> sList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(questionList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                        sList.add(questionListBean.answer);
                    }
                }
                if (iOnCarBodyEdit != null) {
                    iOnCarBodyEdit.iOnCarBodyEdit(mList.get(getAbsoluteAdapterPosition()).sn,
                            mList.get(getAbsoluteAdapterPosition()).itemUrlList, sList);
                }
            });
        }
    }

    /**
     * Optional listener; every call site checks it for null, so the adapter works without one.
     */
    IOnCarBodyEdit iOnCarBodyEdit;

    private List<JZVideoPlayerStandard> mJzList = new ArrayList<>();
    
    /**
     * Callbacks for user actions. iOnReviewImage gets the full URL list and the tapped page index,
     * and onCarBodyCamera fires when the tapped row has no images.
     */
    public interface IOnCarBodyEdit {

        void iOnReviewImage(List<String> imageList, int position);
        void onCarBodyCamera(String sn, List<String> sList);

        void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList);

        void iOnCarBodyEdit(String sn, List<String> imageUrlList,
                List<String> answerList);
    }

    /**
     * Returns the adapter so the setter can be chained after construction.
     */
    public CarBodyAdapter setiOnCarBodyEdit(IOnCarBodyEdit iOnCarBodyEdit) {
        this.iOnCarBodyEdit = iOnCarBodyEdit;
        return this;
    }

    /**
     * Pager adapter for one row, with one page per URL in imageList, or a single placeholder page
     * when the list is null or empty.
     */
    class MyPageAdapter extends RecyclerView.Adapter<MyPageAdapter.MyPageHolder> {
        public List<String> imageList;
        public String sn;
        public List<String> sList;

        public MyPageAdapter(String sn, List<String> sList) {
            this.sn = sn;
            this.sList = sList;
        }

        @NonNull
        @Override
        public MyPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyPageHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_image_resource_item2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyPageHolder holder, int position) {
            // Skips binding entirely if the inflated layout lacks the image view.
            if (holder.iv_img == null) {
                return;
            }
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder page loads an empty path, so the default drawable shows, and the
            // play icon stays hidden.
            if (X3StringUtils.isListEmpty(imageList)) {
                X3GlideNewUtils.loadNormalNoCropImage(mContext, "", holder.iv_img, R.mipmap.x3_out_img_default);
                holder.iv_play.setVisibility(View.GONE);
            } else {
                String path = imageList.get(position);
                // Paths containing "storage" are kept as local file paths, and all other non-empty
                // paths go through getImageUrl first.
                if (!X3StringUtils.isEmpty(path) && !path.contains("storage")) {
                    path = X3StringUtils.getImageUrl(path);
                }
                // Paths ending in "mp4" get a play icon overlay. Both branches load the same
                // thumbnail through the Glide helper.
                if (path.endsWith("mp4")) {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                } else {
                    holder.iv_play.setVisibility(View.GONE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                }
            }

            // The fast-click check drops repeated taps. The position used here is the one captured
            // at bind time.
            holder.iv_img.setOnClickListener(v -> {
                if (X3Utils.isFastClickView(holder.iv_img)) {
                    return;
                }
                if (iOnCarBodyEdit != null) {
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        try {
                            iOnCarBodyEdit.iOnReviewImage(imageList, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (iOnCarBodyEdit != null) {
                            iOnCarBodyEdit.onCarBodyCamera(sn, sList);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            // Returning 1 for an empty list keeps a tappable placeholder page that opens the
            // camera callback.
            return X3StringUtils.isListEmpty(imageList) ? 1 : imageList.size();
        }

        class MyPageHolder extends RecyclerView.ViewHolder {
            ImageView iv_play, iv_img;

            public MyPageHolder(@NonNull View itemView) {
                super(itemView);
                // Looks up the play overlay and image views by their inner IDs in the page layout.
                iv_play = itemView.findViewById(R.id.iv_play_inner);
                iv_img = itemView.findViewById(R.id.iv_image_inner);
            }
        }
    }
}
