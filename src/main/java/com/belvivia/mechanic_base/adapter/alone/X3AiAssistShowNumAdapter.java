/*
 * Lists question items, and each row nests a five-column grid of that item's resources and a
 * vertical list of its questions. Every bind rebuilds both nested adapters: the grid from
 * resourceInfoList through X3CameraOverallAdapter, and the question list through X3NumAdapter.
 * X3NumAdapter's jump clicks are forwarded to the IOnClickJump listener. The work-base id and
 * title are plain fields that the owner sets and reads, and private helpers look up an item or
 * question by system, item and point ids.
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
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3AiAssistShowNumAdapter extends RecyclerView.Adapter<X3AiAssistShowNumAdapter.AloneShowNumHolder> {
    private Context mContext;
    /**
     * changeData sets this to the caller's list itself, not a copy; a null list is counted as
     * empty by getItemCount.
     */
    private List<AloneNewBean.ItemQuestionListBean> mList=new ArrayList<>();
    IOnClickJump iOnClickJump;
    private long workBaseId=0;
    private String currentTitle="";
    private String recentPicSuffix ="";

    public X3AiAssistShowNumAdapter(Context mContext) {
        this.mContext = mContext;
        recentPicSuffix =X3Constent.DETECTION_RECENT_PIC_SUFFIX;
    }

    public void changeData(List<AloneNewBean.ItemQuestionListBean>aloneNewBeans,boolean isNotify){
        // Keeps the caller's list object and redraws every row on each call, whatever isNotify is.
        mList=aloneNewBeans;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AloneShowNumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneShowNumHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_show_num_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneShowNumHolder holder, int position) {
        // The title view is hidden on every bind in this adapter.
        holder.tv_title.setVisibility(View.GONE);
        // Rebuilds the image grid for this row's item; that item's resourceInfoList must be
        // non-null.
        addCameraView(holder.rlv_img, mList,position,true);
        holder.rlv_num.setLayoutManager(new LinearLayoutManager(mContext));
        // Answers and statuses are collected in question order, so index i of each list belongs to
        // question i; both stay empty when the item has no questions.
        List<String> tmpAnswer=new ArrayList<>();
        List<String> tmpStatusList=new ArrayList<>();
        List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = mList.get(position).questionDetectionTempletQuestionList;
        if(!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)){
            for(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb:questionDetectionTempletQuestionList){
                tmpAnswer.add(qb.answer);
                tmpStatusList.add(qb.questionBaseStatus);
            }
        }
        // A new X3NumAdapter is made per bind with this row's position, system id and item id, so
        // each jump click reports which row and ids it came from.
        X3NumAdapter numAdapter = new X3NumAdapter(mContext,tmpStatusList, mList.get(position).questionDetectionTempletQuestionList,tmpAnswer,position, mList.get(position).questionDetectionTempletSystemId, mList.get(position).questionToItemId);
        holder.rlv_num.setAdapter(numAdapter);
        numAdapter.setiOnClickJump((titleIndex, index,checkSystemId,checkItemId,checkPointId) -> {
            if(iOnClickJump!=null){
                iOnClickJump.iOnClickJumpToIndex(titleIndex,index,checkSystemId,checkItemId,checkPointId);
            }
        });
        // The pass-all button is hidden but keeps its layout space; its handler reports this row
        // with type -1.
        holder.iv_pass_all.setVisibility(View.INVISIBLE);
        holder.iv_pass_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iOnClickJump!=null){
                    iOnClickJump.iOnClickItemPass(position,-1);
                }
            }
        });
    }


    public void setiOnClickJump(IOnClickJump iOnClickJump) {
        this.iOnClickJump = iOnClickJump;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    class AloneShowNumHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RecyclerView rlv_num;
        ImageView iv_pass_all;
        LinearLayout ll_img;
        RecyclerView rlv_img;
        /**
         * Set once the grid's layout manager and decoration are installed. Doing this in the
         * constructor rather than on bind keeps a rebound holder from stacking extra decorations.
         */
        boolean isRlvImgDecorationInitialized=false;
        public AloneShowNumHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rlv_num = itemView.findViewById(R.id.rlv_num);
            iv_pass_all = itemView.findViewById(R.id.iv_pass_all);
            ll_img = itemView.findViewById(R.id.ll_img);
            rlv_img = itemView.findViewById(R.id.rlv_img);
            rlv_img.setLayoutManager(new GridLayoutManager(mContext, 5));
            rlv_img.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
            isRlvImgDecorationInitialized = true;
        }
    }

    public interface IOnClickJump {
        void iOnClickJumpToIndex(int titleIndex, int index, long checkSystemId, long checkItemId, long checkPointId);//跳转到对应位置

        void iOnClickItemPass(int pos, int type);//对Item进行通过操作

        void iOnClickOverallCamera(int pos, long checkSystemId, long checkItemId, long checkPointId);
    }
    /**
     * 加载图片列表
     */
    private void addCameraView(RecyclerView rlv_img, List<AloneNewBean.ItemQuestionListBean>aloneNewBeans, int titleIndex,boolean isCreate) {
        // Requires a list whose entry at titleIndex has a non-null resourceInfoList. Each
        // resource becomes an entry with its URL as both paths and upload status 1.
        List<AloneImageAndRecordBean> imageList = new ArrayList<>();
        imageList.clear();
        for (int i = 0; i < aloneNewBeans.get(titleIndex).resourceInfoList.size(); i++) {
            CommonResourceInfoBean infoBean = aloneNewBeans.get(titleIndex).resourceInfoList.get(i);
            AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(infoBean.getUrl(), infoBean.getUrl(),  infoBean.getId(), 1);
            imageList.add(imageAndRecordBean);
        }
        // A new X3CameraOverallAdapter replaces the grid's previous adapter on every bind, and
        // only then receives the list.
        X3CameraOverallAdapter cameraNewAdapter = new X3CameraOverallAdapter(mContext, true, 0, 9,0);
       rlv_img.setAdapter(cameraNewAdapter);
       cameraNewAdapter.changeData(imageList);
    }


    /**
     * Returns the same field as getWorkBaseId.
     */
    public long providerWorkBaseId() {
        return workBaseId;
    }
    /**
     * Returns the same field as getCurrentTitle.
     */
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
     * Scans every item without stopping, so if several share the system and item ids the last one
     * wins; null when none match.
     */
    private AloneNewBean.ItemQuestionListBean getCurrentItemQuestionBean(List<AloneNewBean.ItemQuestionListBean> aloneList, long checkSystemId, long checkItemId) {
        AloneNewBean.ItemQuestionListBean tmpQb=null;
        for(AloneNewBean.ItemQuestionListBean ib:aloneList){
            if(ib.questionDetectionTempletSystemId==checkSystemId&&ib.questionToItemId==checkItemId){
                tmpQb=ib;
            }
        }
        return tmpQb;
    }

    /**
     * Within items that match both ids, takes the first question whose questionBaseId equals
     * checkPointId. The outer loop does not stop, so a later matching item that also holds the
     * point replaces an earlier result; null when nothing matches.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean> aloneList, long checkSystemId, long checkItemId, long checkPointId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean=null;
        for(AloneNewBean.ItemQuestionListBean b:aloneList){
            if(b.questionDetectionTempletSystemId==checkSystemId&&b.questionToItemId==checkItemId){
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList = b.questionDetectionTempletQuestionList;
                if(!X3StringUtils.isListEmpty(questionDetectionTempletQuestionList)){
                    for(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb:questionDetectionTempletQuestionList){
                        if(qb.questionBaseId==checkPointId){
                            questionDetectionTempletQuestionListBean=qb;
                            break;
                        }
                    }
                }
            }
        }
        return questionDetectionTempletQuestionListBean;
    }

    /**
     * Point lookup within a single question list: returns the first match, or null for an empty
     * list or no match.
     */
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getCurrentQuesitonBean(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> aloneList, long checkPointId) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionDetectionTempletQuestionListBean=null;
        if(X3StringUtils.isListEmpty(aloneList)) return null;
        for(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean qb:aloneList){
            if(qb.questionBaseId==checkPointId){
                questionDetectionTempletQuestionListBean=qb;
                break;
            }
        }
        return questionDetectionTempletQuestionListBean;
    }

}
