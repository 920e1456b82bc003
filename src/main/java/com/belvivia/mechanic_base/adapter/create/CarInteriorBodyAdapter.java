/*
 * Shows a list of inspection items for the car body, each row with a title that sums up its
 * answers, a ViewPager2 of its photos or videos, an AI corner badge, and delete and edit buttons.
 * Data comes in through refreshData, which replaces the list, or addOrUpdate, which merges
 * detection results into existing items matched by sn. Each bind builds a new MyPageAdapter for
 * the row's pager, and that inner adapter uses the outer context and listener. User actions go out
 * through IOnCarBodyEdit: edit, delete, image review, and taking a photo when an item has no
 * media. sourceType should be set before rows are bound, because it changes how answers are summed
 * up.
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
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonDialog;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车内-车身
 */
public class CarInteriorBodyAdapter extends RecyclerView.Adapter<CarInteriorBodyAdapter.CarBodyHolder> {

    /**
     * Backing list for the rows. getmList hands out this same object, so outside changes to it
     * show up only after a notify call.
     */
    private List<DetectionNewBean.QuestionToItemDetectionBean> mList = new ArrayList<>();
    private Activity mContext;

    /**
     * Optional listener. Every call site checks it for null, so rows still bind and delete without
     * one.
     */
    IOnCarBodyEdit iOnCarBodyEdit;
    /**
     * Chooses how answers are summed up in each title: "sys_upholstery_001" (any case) joins full
     * answers, and any other value strips the numbered prefix.
     */
    private String sourceType;

    public CarInteriorBodyAdapter(Activity context) {
        mContext = context;
    }

    /**
     * Callbacks for the host: edit gets the item's sn, media URLs and answers; delete gets the
     * list left after removal; review gets all URLs and the tapped page; camera is used when an
     * item has no media.
     */
    public interface IOnCarBodyEdit {
        void iOnCarBodyEdit(String sn, List<String> itemUrlList, List<String> answerList);

        void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList1);

        void iOnReviewImage(List<String> urlList, int currentPosition);

        void onCarBodyCamera(String sn,List<String> answerList);
    }


    /**
     * Clears the list and copies the new elements into it, so the adapter does not keep the
     * caller's list object. A null or empty argument leaves the adapter with no rows.
     */
    public void refreshData(List<DetectionNewBean.QuestionToItemDetectionBean> list) {
        if (mList != null) mList.clear();
        if (mList == null) mList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    // 本地 AI 结果合并
    public void addOrUpdate(List<DetectionNewBean.QuestionToItemDetectionBean> resultList) {
        // Merges the results without marking them as AI, so any matched items lose their AI badge.
        addOrUpdate(resultList, false);
    }

    /**
     * Items are matched to existing rows by sn, ignoring case, and only the first match counts.
     * For a matched row, missing questions are added and, if isAiResult is true, media is
     * appended. A result with no match is added as a new row. For example, a local row "A" holding
     * question q1, merged with result "a" holding q1 and q2, gains only q2.
     */
    public void addOrUpdate(List<DetectionNewBean.QuestionToItemDetectionBean> resultList, boolean isAiResult) {
        if (mList == null) {
            mList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(resultList)) {
                for (DetectionNewBean.QuestionToItemDetectionBean locBean : resultList) {
                    locBean.isInnerAi = isAiResult;
                    mList.add(locBean);
                }
            }
        } else {
            for (DetectionNewBean.QuestionToItemDetectionBean aiResultBean : resultList) {
                // 判断本地是否有 AI 检测出来的
                boolean isLocHasResult = false;
                for (DetectionNewBean.QuestionToItemDetectionBean locBean : mList) {
                    if (!X3StringUtils.isEmpty(locBean.sn) && locBean.sn.equalsIgnoreCase(aiResultBean.sn)) {
                        // Only the matching local item is re-flagged with isAiResult. A later
                        // call with false therefore also clears its AI badge.
                        locBean.isInnerAi = isAiResult;
                        isLocHasResult = true;
                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> locQuestionList = locBean.questionList;
                        if (locQuestionList == null) locQuestionList = new ArrayList<>();
                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> needAddList = new ArrayList<>();
                        // 本地项检测 合并AI结果
                        if (!X3StringUtils.isListEmpty(aiResultBean.questionList)) {
                            if (X3StringUtils.isListEmpty(locQuestionList)) {
                                locQuestionList.addAll(aiResultBean.questionList);
                                locBean.questionList = locQuestionList;
                            } else {
                                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean aiResult : aiResultBean.questionList) {
                                    boolean locHasAiResult = false;
                                    // 判断是否含有该AI结果
                                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean loc : locQuestionList) {
                                        // Questions match by sn, ignoring case. An incoming
                                        // question with an empty sn never matches, so it is always
                                        // added.
                                        if (!X3StringUtils.isEmpty(aiResult.sn) && aiResult.sn.equalsIgnoreCase(loc.sn)) {
                                            locHasAiResult = true;
                                            break;
                                        }
                                    }
                                    if (!locHasAiResult) needAddList.add(aiResult);
                                }
                                // 添加需要添加的AI结果
                                locQuestionList.addAll(needAddList);
                                locBean.questionList = locQuestionList;
                            }
                        }

                        // AI 结果 标记
                        if (isAiResult) {
                            // Only AI results carry media. For each URL, an entry is built with
                            // the id at the same index in urlIdList, parsed as a long.
                            List<CommonResourceInfoBean> itemResourceList = new ArrayList<>();
                            if (!X3StringUtils.isListEmpty(aiResultBean.itemUrlList)) {
                                for (int picIndex = 0; picIndex < aiResultBean.itemUrlList.size(); picIndex++) {
                                    CommonResourceInfoBean picBean = new CommonResourceInfoBean();
                                    try {
                                        // If urlIdList is null, shorter than itemUrlList, or holds
                                        // a value that is not a number, the exception is caught
                                        // and the entry keeps its default id.
                                        picBean.id = Long.parseLong(aiResultBean.urlIdList.get(picIndex));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    picBean.url = aiResultBean.itemUrlList.get(picIndex);
                                    itemResourceList.add(picBean);
                                }

                                // When the local item has no URL list, it takes the incoming list
                                // object itself, so the two items then share it. Otherwise the
                                // URLs are appended with no check for duplicates.
                                if (locBean.itemUrlList == null) {
                                    locBean.itemUrlList = aiResultBean.itemUrlList;
                                } else {
                                    locBean.itemUrlList.addAll(aiResultBean.itemUrlList);
                                }

                                if (locBean.urlIdList == null) {
                                    locBean.urlIdList = aiResultBean.urlIdList;
                                } else {
                                    if (!X3StringUtils.isListEmpty(aiResultBean.urlIdList)) {
                                        locBean.urlIdList.addAll(aiResultBean.urlIdList);
                                    }
                                }
                            }
                            if (locBean.itemResourceList == null) {
                                locBean.itemResourceList = itemResourceList;
                            } else {
                                if (!X3StringUtils.isListEmpty(itemResourceList)) {
                                    locBean.itemResourceList.addAll(itemResourceList);
                                }
                            }
                        }
                        // Stops at the first local item with this sn, so any later local item with
                        // the same sn is left unchanged.
                        break;
                    }
                }

                // AI 结果自身的资源列表 标记
                if (isAiResult) {
                    // Also builds the incoming item's own resource list, even when it matched a
                    // local item and will not be added. Here the id is kept as a string in
                    // resourceId instead of being parsed.
                    List<CommonResourceInfoBean> itemResourceList = new ArrayList<>();
                    aiResultBean.isInnerAi = isAiResult;
                    if (!X3StringUtils.isListEmpty(aiResultBean.itemUrlList)) {
                        for (int picIndex = 0; picIndex < aiResultBean.itemUrlList.size(); picIndex++) {
                            CommonResourceInfoBean picBean = new CommonResourceInfoBean();
                            try {
                                picBean.resourceId = (aiResultBean.urlIdList.get(picIndex));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            picBean.url = aiResultBean.itemUrlList.get(picIndex);
                            itemResourceList.add(picBean);
                        }
                    }
                    if (aiResultBean.itemResourceList == null) {
                        aiResultBean.itemResourceList = itemResourceList;
                    } else {
                        if (!X3StringUtils.isListEmpty(itemResourceList)) {
                            aiResultBean.itemResourceList.addAll(itemResourceList);
                        }
                    }
                }

                // Results with no local match become new rows. Their isInnerAi flag was set above
                // only when isAiResult is true.
                if (!isLocHasResult) {
                    mList.add(aiResultBean);
                }
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarBodyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarBodyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_body_item, parent, false));
    }

    private int currentPos = 0;

    @Override
    public void onBindViewHolder(@NonNull CarBodyHolder holder, int position) {
        currentPos = position;
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = mList.get(position).questionList;
        String content = "";
        if (!X3StringUtils.isListEmpty(questionList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionList) {
                if (X3StringUtils.isEmpty(listBean.answer)) continue;
                //舒适信息汇总 不做处理
                if ("sys_upholstery_001".equalsIgnoreCase(sourceType)) {
                    content = new StringBuilder().append(content).append(", ").append(listBean.answer).toString();
                } else {
                    // Answers that look like "2. Scratch" keep only the part after the first ". ".
                    // For example, "1. Stain" and "3. Tear" become "Stain, Tear", and the title
                    // becomes "itemName: Stain, Tear".
                    String[] answer = listBean.answer.split("\\. ");
                    if (answer != null && answer.length > 1) {
                        if (X3StringUtils.isEmpty(content)) {
                            content = answer[1];
                        } else {
                            content = new StringBuilder().append(content).append(", ").append(answer[1]).toString();
                        }
                    } else {
                        // An answer with no ". " replaces all the text gathered so far instead of
                        // being appended.
                        content = listBean.answer;
                    }
                }
            }
            //舒适信息汇总 不做处理
            if ("sys_upholstery_001".equalsIgnoreCase(sourceType)) {
                content = X3StringUtils.trimOnePunctuation(content);
            }
        }
        holder.tv_title.setText(new StringBuilder().append(mList.get(position).itemName).append(": ").append(content).toString());
        // Collects every answer, including empty ones. The page adapter passes them to the camera
        // callback when this item has no media.
        List<String> sList = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(questionList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                sList.add(questionListBean.answer);
            }
        }
        MyPageAdapter myPageAdapter = new MyPageAdapter(mList.get(position).sn, sList);
        // The media list is set after construction. getItemCount and onBindViewHolder in the page
        // adapter read it.
        myPageAdapter.imageList = mList.get(position).itemUrlList;
        holder.vp_image.setAdapter(myPageAdapter);

        // 绘制 AI 小角标
        if (mList.get(position).isInnerAi) {
            holder.iv_ai_corner.setImageResource(R.mipmap.x3_ai_samll_corner);
            holder.iv_ai_corner.setVisibility(View.VISIBLE);
        } else {
            holder.iv_ai_corner.setVisibility(View.GONE);
            holder.iv_ai_corner.setImageResource(0);
        }

        try {
            // With no URLs, the counter is hidden but still takes up space. With three URLs, it
            // starts at "1/3".
            if (X3StringUtils.isListEmpty(mList.get(position).itemUrlList)) {
                holder.rtv_num_index.setVisibility(View.INVISIBLE);
                // 没有检测结果的时候，不要显示 ai 角标
                holder.iv_ai_corner.setVisibility(View.GONE);
            } else {
                // 有检查结果的使用时，可以显示 ai 角标
                holder.iv_ai_corner.setVisibility(View.VISIBLE);
                if (mList.get(position).itemUrlList.size() > 0) {
                    holder.rtv_num_index.setText("1/" + mList.get(position).itemUrlList.size());
                } else {
                    holder.rtv_num_index.setText("0/" + mList.get(position).itemUrlList.size());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the counter in step with the pager. Swiping to the third of three pages shows
        // "3/3". The callback uses the position from this bind, and any exception is caught.
        holder.vp_image.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int pos) {
                try {
                    holder.rtv_num_index.setText((pos + 1) + "/" + mList.get(position).itemUrlList.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns this adapter so calls can be chained after construction.
     */
    public CarInteriorBodyAdapter setiOnCarBodyEdit(IOnCarBodyEdit iOnCarBodyEdit) {
        this.iOnCarBodyEdit = iOnCarBodyEdit;
        return this;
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
        RoundTextView rv_del, rv_edit;
        RoundTextView rtv_num_index;
        //ai 小角标
        ImageView iv_ai_corner;

        public CarBodyHolder(@NonNull View itemView) {
            super(itemView);
            vp_image = itemView.findViewById(R.id.vp_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            rv_del = itemView.findViewById(R.id.rv_del);
            rv_edit = itemView.findViewById(R.id.rv_edit);
            rtv_num_index = itemView.findViewById(R.id.rtv_num_index);
            iv_ai_corner = itemView.findViewById(R.id.iv_ai_corner);
            // In Russian, the delete and edit buttons get no text. In other languages, they use
            // the localized strings.
            if (LanguageUtiles.isRU()) {
                rv_del.setText("");
                rv_edit.setText("");
            } else {
                rv_del.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_delete));
                rv_edit.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_edit));
            }
            // Deleting asks for confirmation first. Only when the user confirms is the row removed
            // and the remaining list sent to iOnCarBodyDelete.
            rv_del.setOnClickListener(v -> {
                X3CommonDialog dialog = new X3CommonDialog(mContext);
                dialog.setiBtnClick(() -> {
                    mList.remove(getAbsoluteAdapterPosition());
                    notifyItemRemoved(getAbsoluteAdapterPosition());
                    notifyItemChanged(getAbsoluteAdapterPosition(), mList.size() - getAbsoluteAdapterPosition());
                    if (iOnCarBodyEdit != null) {
                        iOnCarBodyEdit.iOnCarBodyDelete(mList);
                    }
                });
                dialog.show();
                dialog.changePassDialog(false, mContext.getString(R.string.x3_qa_save_tips), mContext.getString(R.string.x3_out_del_data), mContext.getString(R.string.x3_affirm_string), mContext.getString(R.string.x3_cancel_info));
            });
            // Reads the row at the time of the click, then sends its sn, its media URLs and all
            // its answers to the edit callback.
            rv_edit.setOnClickListener(v -> {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = mList.get(getAbsoluteAdapterPosition()).questionList;
                List<String> sList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(questionList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                        sList.add(questionListBean.answer);
                    }
                }
                if (iOnCarBodyEdit != null) {
                    iOnCarBodyEdit.iOnCarBodyEdit(mList.get(getAbsoluteAdapterPosition()).sn, mList.get(getAbsoluteAdapterPosition()).itemUrlList, sList);
                }
            });
        }
    }

    private List<JZVideoPlayerStandard> mJzList = new ArrayList<>();

    /**
     * Inner class, so it uses the outer mContext and iOnCarBodyEdit. A new instance is made for
     * each row bind.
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
        public MyPageAdapter.MyPageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyPageHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_image_resource_item2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyPageAdapter.MyPageHolder holder, int position) {
            // Pages whose layout has no image view are left blank.
            if (holder.iv_img == null) return;
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            // With no media, the single page shows the default image and no play icon.
            if (X3StringUtils.isListEmpty(imageList)) {
                X3GlideNewUtils.loadNormalNoCropImage(mContext, "", holder.iv_img, R.mipmap.x3_out_img_default);
                holder.iv_play.setVisibility(View.GONE);
            } else {
                String path = imageList.get(position);
                // Paths that contain "storage" are treated as local files and used as they are.
                // Other non-empty paths go through getImageUrl.
                if (!X3StringUtils.isEmpty(path) && !path.contains("storage")) {
                    path = X3StringUtils.getImageUrl(path);
                }
                // A path ending in "mp4" shows the play icon over the preview. Both kinds load
                // through the same image call.
                if (path.endsWith("mp4")) {
                    holder.iv_play.setVisibility(View.VISIBLE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                } else {
                    holder.iv_play.setVisibility(View.GONE);
                    X3GlideNewUtils.loadNormalNoCropImage(mContext, path, holder.iv_img, R.mipmap.x3_out_img_default);
                }
            }

            holder.iv_img.setOnClickListener(v -> {
                // Taps that come too fast are ignored, so one tap cannot open review or the camera
                // twice.
                if (X3Utils.isFastClickView(holder.iv_img))
                    return;
                if (iOnCarBodyEdit != null) {
                    // If the item has media, a tap opens review at this page. If it has none, a
                    // tap on the placeholder asks the host to take a photo for this sn.
                    if (!X3StringUtils.isListEmpty(imageList)) {
                        try {
                            iOnCarBodyEdit.iOnReviewImage(imageList, position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (iOnCarBodyEdit != null) {
                            iOnCarBodyEdit.onCarBodyCamera( sn,sList);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns one page when there is no media, so the placeholder can be shown and tapped.
            return X3StringUtils.isListEmpty(imageList) ? 1 : imageList.size();
        }

        class MyPageHolder extends RecyclerView.ViewHolder {
            ImageView iv_play, iv_img;

            public MyPageHolder(@NonNull View itemView) {
                super(itemView);
                iv_play = itemView.findViewById(R.id.iv_play_inner);
                iv_img = itemView.findViewById(R.id.iv_image_inner);
            }
        }
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Set this before rows are bound. Rows already on screen keep their old title until they are
     * bound again.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
