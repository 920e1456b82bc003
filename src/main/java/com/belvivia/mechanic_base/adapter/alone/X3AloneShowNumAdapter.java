/*
 * Shows one row per detection item: its description title, a photo grid and a nested X3NumAdapter
 * list of the item's questions. changeData brings in the items together with a status map and an
 * answer map. Both maps are keyed by work base id, system id, item id and question base id joined
 * with underscores, so setWorkBaseId must be called before rows are bound. Photos come first from
 * the local DaoSessionUtils store and otherwise from the item's server resource URLs, padded with
 * empty entries up to the required count. Question taps, the pass-all icon and photo-grid taps are
 * all forwarded to the one IOnClickJump listener.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3AloneShowNumAdapter extends RecyclerView.Adapter<X3AloneShowNumAdapter.AloneShowNumHolder> {

    private Context mContext;
    private List<AloneNewBean.ItemQuestionListBean> mList;
    /**
     * Maps a question key to its status string; filled only by changeData.
     */
    private Map<String, String> isStatus;
    /**
     * Maps a question key to its answer text; stays null until changeData, which is harmless
     * before then because mList starts empty and no rows are bound.
     */
    private Map<String, String> contentList;
    /**
     * Read only when a holder is constructed, so setSourceType has to be called before the first
     * rows are created to affect the pass-all icon.
     */
    private String sourceType;

    public X3AloneShowNumAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        isStatus = new HashMap<>();
    }

    /**
     * Convenience overload that passes false for the extra flag.
     */
    public void changeData(Map<String, String> list, List<AloneNewBean.ItemQuestionListBean> mList, Map<String, String> contentList) {
        changeData(list, mList, contentList, false);
    }

    /**
     * Stores the list and both maps by reference and redraws all rows, so later changes the caller
     * makes to them appear on the next bind.
     */
    public void changeData(Map<String, String> list, List<AloneNewBean.ItemQuestionListBean> mList, Map<String, String> contentList, boolean isOnlyAnswer) {
        this.mList = mList;
        this.isStatus = list;
        this.contentList = contentList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AloneShowNumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneShowNumHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_show_num_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneShowNumHolder holder, int position) {
        // Appending "" shows a null description as the text "null" instead of throwing.
        holder.tv_title.setText(mList.get(position).toItemDesc + "");
        // Builds the photo grid for this row; isCreate is true here, which lets stored pictures
        // with upload status 0 be promoted.
        addCameraView(holder.rlv_img, mList, position, true);

        // A fresh layout manager is set on every bind because the nested adapter is also rebuilt
        // each time.
        holder.rlv_num.setLayoutManager(new LinearLayoutManager(mContext));
        List<String> tmpAnswer = new ArrayList<>();
        List<String> tmpStatusList = new ArrayList<>();
        long systemId = mList.get(position).questionDetectionTempletSystemId;
        long itemId = mList.get(position).questionToItemId;
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = mList.get(position).questionDetectionTempletQuestionList;
        // With no questions both lists stay empty and the nested adapter gets nothing to show.
        if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
            // Answers and statuses are keyed by workBaseId_systemId_itemId_questionBaseId
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb : questionDetectionTempletQuestionList) {
                // A question with no entry in a map adds nothing, so tmpAnswer and tmpStatusList
                // can be shorter than the question list; e.g. work base 7, system 2, item 5 and
                // question 9 give the key "7_2_5_9".
                if (contentList.containsKey(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + qb.questionBaseId)) {
                    tmpAnswer.add(contentList.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + qb.questionBaseId));
                }
                if (isStatus.containsKey(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + qb.questionBaseId)) {
                    tmpStatusList.add(isStatus.get(providerWorkBaseId() + "_" + systemId + "_" + itemId + "_" + qb.questionBaseId));
                }
            }
        }

        // The row position is handed to X3NumAdapter so that its callbacks can report it back as
        // titleIndex.
        X3NumAdapter numAdapter = new X3NumAdapter(mContext, tmpStatusList, mList.get(position).questionDetectionTempletQuestionList, tmpAnswer, position, mList.get(position).questionDetectionTempletSystemId, mList.get(position).questionToItemId);
        holder.rlv_num.setAdapter(numAdapter);
        // Question taps are forwarded unchanged to this adapter's listener, which may be null and
        // is then ignored.
        numAdapter.setiOnClickJump(new X3NumAdapter.IOnClickJump() {
            @Override
            public void iOnClickJumpToIndex(int titleIndex, int index, long questionDetectionTempletSystemId, long questionToItemId, long questionDetectionTempletId) {
                if (iOnClickJump != null) {
                    iOnClickJump.iOnClickJumpToIndex(titleIndex, index, questionDetectionTempletSystemId, questionToItemId, questionDetectionTempletId);
                }
            }
        });
        holder.iv_pass_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnClickJump != null) {
                    // pIndex -1 means the whole item rather than one question within it.
                    iOnClickJump.iOnClickItemPass(position, -1);
                }
            }
        });
    }

    /**
     * One listener serves question jumps, pass-all taps and photo-grid taps.
     */
    IOnClickJump iOnClickJump;

    public void setiOnClickJump(IOnClickJump iOnClickJump) {
        this.iOnClickJump = iOnClickJump;
    }

    @Override
    public int getItemCount() {
        // Guards against changeData having been given a null list.
        return mList == null ? 0 : mList.size();
    }

    public interface IOnClickJump {
        void iOnClickJumpToIndex(int index, int pIndex, long questionDetectionTempletSystemId, long questionToItemId, long questionDetectionTempletId);

        void iOnClickItemPass(int index, int pIndex);

        void iOnClickOverallCamera(int index, long questionDetectionTempletSystemId, long questionToItemId, long questionDetectionTempletId);
    }

    class AloneShowNumHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rlv_num;
        ImageView iv_pass_all;
        LinearLayout ll_img;
        RecyclerView rlv_img;
        /**
         * The grid layout and item decoration are set once per holder here, because adding a
         * decoration on every bind would stack them on recycled rows.
         */
        boolean isRlvImgDecorationInitialized = false;

        public AloneShowNumHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rlv_num = itemView.findViewById(R.id.rlv_num);
            iv_pass_all = itemView.findViewById(R.id.iv_pass_all);
            ll_img = itemView.findViewById(R.id.ll_img);
            rlv_img = itemView.findViewById(R.id.rlv_img);
            // Evaluated once per holder, so changing sourceType later does not update holders that
            // already exist.
            iv_pass_all.setVisibility("voice_detection".equals(sourceType) ? View.INVISIBLE : View.VISIBLE);
            rlv_img.setLayoutManager(new GridLayoutManager(mContext, 5));
            rlv_img.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
            isRlvImgDecorationInitialized = true;
        }
    }

    /**
     * Appended to the lookup key to find the record of recently taken pictures before the plain
     * record.
     */
    private String recentPicSuffix = X3Constent.DETECTION_RECENT_PIC_SUFFIX;

    /**
     * Builds the photo list for one item and sets a new X3CameraOverallAdapter on the grid. The
     * required count is photoAmount, forced to 0 when the item needs no photo; if reading it
     * throws, the exception is printed and the count stays 0.
     */
    private void addCameraView(RecyclerView rlv_img, List<AloneNewBean.ItemQuestionListBean> mList, int index, boolean isCreate) {
        int photoAmount = 0;
        try {
            photoAmount = mList.get(index).photoAmount;
            if (!mList.get(index).needPhoto) {
                photoAmount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<AloneImageAndRecordBean> imageList = new ArrayList<>();
        imageList.clear();
        // The key joins the ids with no separator, e.g. work base 12, system 3, item 45 give
        // "12345" followed by the recent-picture suffix.
        AloneImageBean aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + mList.get(index).questionDetectionTempletSystemId + "" + mList.get(index).questionToItemId + recentPicSuffix);
        if (aloneImageBean == null) {
            // No recent pictures stored: fall back to the record without the suffix, then to the server resources
            aloneImageBean = DaoSessionUtils.getInstance().searchByImageOnlyLogo(providerWorkBaseId() + "" + mList.get(index).questionDetectionTempletSystemId + "" + mList.get(index).questionToItemId);
            if (aloneImageBean != null) {
                List<AloneImageAndRecordBean> mList1 = aloneImageBean.getMList();
                if (!X3StringUtils.isListEmpty(mList1)) {
                    for (int y = 0; y < mList1.size(); y++) {
                        AloneImageAndRecordBean imageAndRecordBean = mList1.get(y);
                        // In this fallback branch a picture with upload status 0 becomes 1 when
                        // isCreate is set; the recent-picture branch below uses 2 instead.
                        if (0 == imageAndRecordBean.getUploadStatus() && isCreate) {
                            imageAndRecordBean.setUploadStatus(1);
                        }
                        // Removing and re-adding at the same index puts the same object back, so
                        // the stored list keeps its order and size.
                        mList1.remove(y);
                        mList1.add(y, imageAndRecordBean);
                        imageList.add(imageAndRecordBean);
                    }
                    aloneImageBean.setMList(mList1);
                    // Pads with empty entries up to the required count, e.g. photoAmount 4 with
                    // one stored picture adds 3 placeholders; surplus pictures are never dropped.
                    if (imageList.size() < photoAmount) {
                        int placeholderCount = photoAmount - imageList.size();
                        for (int k = 0; k < placeholderCount; k++) {
                            AloneImageAndRecordBean hb = new AloneImageAndRecordBean();
                            imageList.add(hb);
                        }
                    }
                } else {
                    // A stored record with no pictures still shows photoAmount empty slots.
                    if (photoAmount > 0) {
                        for (int k = 0; k < photoAmount; k++) {
                            AloneImageAndRecordBean hb = new AloneImageAndRecordBean();
                            imageList.add(hb);
                        }
                    }
                }
            } else {
                // No local record at all: builds entries from the item's server resource URLs,
                // pairing each URL with the id at the same index, or 0 when the id list is
                // shorter; e.g. 3 URLs and 2 ids give the third entry id 0.
                List<String> resourceUrlList = mList.get(index).resourceUrlList;
                List<Long> idList = mList.get(index).resourceIdList;
                if (X3StringUtils.isListEmpty(idList))
                    idList = new ArrayList<>();
                if (X3StringUtils.isListEmpty(resourceUrlList))
                    resourceUrlList = new ArrayList<>();
                for (int rid = 0; rid < resourceUrlList.size(); rid++) {
                    long resId = 0;
                    if (idList != null && rid < idList.size()) {
                        resId = idList.get(rid);
                    }
                    AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(resourceUrlList.get(rid), resourceUrlList.get(rid), resId, 1);
                    imageList.add(imageAndRecordBean);
                }
                // Whether or not server resources exist, the list ends with at least photoAmount
                // entries.
                if (X3StringUtils.isListEmpty(imageList)) {
                    if (photoAmount > 0) {
                        for (int k = 0; k < photoAmount; k++) {
                            AloneImageAndRecordBean hb = new AloneImageAndRecordBean();
                            imageList.add(hb);
                        }
                    }
                } else {
                    if (imageList.size() < photoAmount) {
                        int placeholderCount = photoAmount - imageList.size();
                        for (int k = 0; k < placeholderCount; k++) {
                            AloneImageAndRecordBean hb = new AloneImageAndRecordBean();
                            imageList.add(hb);
                        }
                    }
                }
            }
        } else {
            // The recent-picture record is shown as stored, with no placeholder padding.
            List<AloneImageAndRecordBean> mList1 = aloneImageBean.getMList();
            if (!X3StringUtils.isListEmpty(mList1)) {
                for (int y = 0; y < mList1.size(); y++) {
                    AloneImageAndRecordBean imageAndRecordBean = mList1.get(y);
                    if (0 == imageAndRecordBean.getUploadStatus() && isCreate) {
                        imageAndRecordBean.setUploadStatus(2);
                    }
                    mList1.remove(y);
                    mList1.add(y, imageAndRecordBean);
                    imageList.add(imageAndRecordBean);
                }
            }
        }
        // A new adapter is created on every bind, so nothing from the previous grid state carries
        // over.
        X3CameraOverallAdapter cameraNewAdapter = new X3CameraOverallAdapter(mContext, true, index, 9, photoAmount);
        rlv_img.setAdapter(cameraNewAdapter);
        cameraNewAdapter.changeData(imageList);
        // Adds this row's system, item and template ids to the titleIndex the photo grid reports,
        // using the index captured for this row.
        cameraNewAdapter.setiOnItemCameraClick(titleIndex -> {
            if (iOnClickJump != null) {
                iOnClickJump.iOnClickOverallCamera(titleIndex, mList.get(index).questionDetectionTempletSystemId, mList.get(index).questionToItemId, mList.get(index).questionDetectionTempletId);
            }
        });
    }


    /**
     * Defaults to 0 and takes part in every status, answer and photo key.
     */
    private long workBaseId = 0;
    private String currentTitle = "";

    /**
     * Returns the same value as getWorkBaseId.
     */
    public long providerWorkBaseId() {
        return workBaseId;
    }

    public String providerTitle() {
        return currentTitle;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    /**
     * Scans every item without stopping, so the last item matching both ids wins; returns null
     * when none match.
     */
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> aloneList, long questionDetectionTempletSystemId, long questionToItemId) {
        AloneNewBean.ItemQuestionListBean tmpQb = null;
        for (AloneNewBean.ItemQuestionListBean ib : aloneList) {
            if (ib.questionDetectionTempletSystemId == questionDetectionTempletSystemId && ib.questionToItemId == questionToItemId) {
                tmpQb = ib;
            }
        }
        return tmpQb;
    }

    /**
     * Looks through every item matching both ids and takes the first question in it whose base id
     * matches. A later matching item that also has that question replaces the earlier result.
     * Returns null when no such question exists.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> aloneList, long questionDetectionTempletSystemId, long questionToItemId, long questionDetectionTempletId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = null;
        for (AloneNewBean.ItemQuestionListBean ib : aloneList) {
            if (ib.questionDetectionTempletSystemId == questionDetectionTempletSystemId && ib.questionToItemId == questionToItemId) {
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = ib.questionDetectionTempletQuestionList;
                if (!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)) {
                    for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb : questionDetectionTempletQuestionList) {
                        if (qb.questionBaseId == questionDetectionTempletId) {
                            questionDetectionTempletQuestionListBean = qb;
                            break;
                        }
                    }
                }
            }
        }
        return questionDetectionTempletQuestionListBean;
    }

    /**
     * Returns the first question whose base id matches, or null when the list is empty or nothing
     * matches.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneList, long questionDetectionTempletId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean = null;
        if (!X3StringUtils.isListEmpty(aloneList)) {
            for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb : aloneList) {
                if (qb.questionBaseId == questionDetectionTempletId) {
                    questionDetectionTempletQuestionListBean = qb;
                    break;
                }
            }
        }
        return questionDetectionTempletQuestionListBean;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
