/*
 * Builds one row per priced service in a quotation and wires each row's controls. A row shows the
 * service total, a merged list of parts and labour, an AI price-estimate area, a remark, and a
 * section that switches between a recommended reason with photos and a list of vehicle issues.
 * onBindViewHolder draws the row from its bean and sends most actions out through
 * OnServiceItemClickListener. The reason text, photos and issues are edited directly on the bean
 * and saved through updateReceivePriceDetail. AI reason generation and photo uploads run in
 * helpers kept in the QuoteReasonHandleHelper and QuotePicHandleHelper instances under a key built
 * from serviceBaseName and serviceBaseSn, which is stored as a view tag. When a recycled row is
 * bound again, it reattaches its views to work already under way, and carId should be set before
 * rows bind because helper calls made during binding read it.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteAiGenRecReasonHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteCarIssueHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.utils.quote.QuotePicHandleHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteReasonHandleHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteRecReasonPicHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.quote.X3ReasonIssuePopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class QuoteInfoAdapter extends RecyclerView.Adapter<QuoteInfoAdapter.QuoteHolder> {

    /**
     * An Activity rather than a plain Context, because the camera launch calls
     * overridePendingTransition and the permission requests, popups and dialogs are all built on
     * it.
     */
    private Activity mContext;
    /**
     * Rows are read straight from this list. setData and setmList store the caller's reference as
     * it is, and binding writes into its beans: showType, recommendedReason,
     * needWriteRecommendation, and the resource and issue lists.
     */
    private List<QuotationInfo.ReceivePriceDetailVoListBean> mList ;

    /**
     * Spinning estimate animators keyed by "id_position". For example, id 42 in row 3 gives
     * "42_3", and a null id gives "null_3". Each bind cancels the entry under its own key before
     * deciding whether to start a new one.
     */
    public Map<String, ObjectAnimator> animatorMap = new HashMap<>();

    public Map<String, ObjectAnimator> reasonAnimatorMap = new HashMap<>();

    OnServiceItemClickListener listener ;
    /**
     * Currency code read from shared preferences when the adapter is built. It falls back to "£"
     * when nothing is stored.
     */
    String money_code;

    public boolean ifServiceListItemAddStaff;
    /**
     * Passed to the reason, photo and issue helpers. Calls made during binding read the value
     * current at that bind, while click handlers read it when tapped.
     */
    public long carId;
    /**
     * Starts with an empty list, so getItemCount is 0 until data arrives.
     */
    public QuoteInfoAdapter(Activity context){
        this.mContext = context;
        mList = new ArrayList<>();
        money_code = (String) SpHelper.getData("MoneyCode","£");
    }


    /**
     * Replaces the list reference and redraws every row. A null list is allowed and gives zero
     * rows, because getItemCount treats null as empty.
     */
    public void setData(List<QuotationInfo.ReceivePriceDetailVoListBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView adds the item view itself.
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_quote_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every listener below captures this bean and this position at bind time. The position is
        // marked with @SuppressLint, so after an insert or remove without a rebind, a click
        // reports the index the row had when it was drawn.
        QuotationInfo.ReceivePriceDetailVoListBean currentBean = mList.get(position);
        holder.tv_service_name.setText(currentBean.serviceBaseName);

        // The shown total is price plus VAT, formatted by QuoteHelper and drawn with its unit by
        // setPreUnit. For example, a price of 100 with VAT of 20 is shown as 120 in the quote's
        // format.
        X3StringUtils.setPreUnit(holder.tv_single_all_price, QuoteHelper.getQuotePriceValue(currentBean.price + currentBean.vatPrice),12,16);
        // A service with no parts and no labour has nothing to total, so the price line and the
        // time-fit list are hidden until at least one item exists.
        holder.tv_single_all_price.setVisibility((X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList))?  View.GONE:View.VISIBLE);
        holder.slv_time_fit.setVisibility( (X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList))?  View.GONE:View.VISIBLE);
        holder.rtv_work_parts.setText((X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList))? mContext.getString(R.string.x3_quote_add_time_fit):mContext.getString(R.string.x3_quote_edite_time_fit));
        holder.rtv_work_parts.setText(mContext.getString(R.string.x3_quote_edite_time_fit));

        // The edit button and the manual add entry open the same editor through
        // onclickEditeAddQuote with this bean and row.
        holder.rtv_work_parts.setOnClickListener(v -> {
            if(listener != null ){
                listener.onclickEditeAddQuote(currentBean,position);
            }
        });

        //人工添加服务与时间拟合项二选一显示
        holder.ll_estimated_quote_manually_add.setVisibility((X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList))?  View.VISIBLE:View.GONE);
        // Exactly one of the edit button and the manual add entry is visible. Empty parts and
        // labour show the add entry; otherwise the edit button shows.
        holder.rtv_work_parts.setVisibility((X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList))?  View.GONE:View.VISIBLE);
        holder.ll_add_quote_service.setOnClickListener(v -> {
            if(listener != null ){
                listener.onclickEditeAddQuote(currentBean,position);
            }
        });

        // The estimate entry is shown according to the "AI_Text_PriceEstimate" feature switch,
        // defaulting to GONE. The click checks the switch again through checkAiRateOpen before
        // calling the listener, so a click is blocked if the feature is not open at that moment.
        holder.ll_estimated_quote.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Text_PriceEstimate",View.GONE));
        holder.ll_estimated_quote.setOnClickListener(v -> {
            if(!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_PriceEstimate")){
                return;
            }
            if(listener != null ){
                listener.onClickAiEstimateListener(currentBean,position);
            }
        });

        X3Utils.handleTipsColorFont(holder.tv_ai_estimate_label);
        // Any animator stored under this row's key by an earlier bind is cancelled here. The local
        // variable is then reused for a new animator only in the "ING" state.
        ObjectAnimator requestRewriteContentAnimator =  animatorMap.get(currentBean.id+"_"+position);
        if(requestRewriteContentAnimator != null){
            requestRewriteContentAnimator.cancel();
            requestRewriteContentAnimator = null;
        }

        // aiEstimateType selects one of three looks. "ING" shows the loading block with a spinner
        // and hides manual add. "FAIL" shows the failure block, an optional message and a retry
        // label. Any other value, null included, shows the normal label; calling equals on the
        // constant makes null safe.
        if("ING".equals(currentBean.aiEstimateType)){
            holder.ll_ai_estimated_fail.setVisibility(View.GONE);
            holder.tv_estimate_fail_tips.setVisibility(View.GONE);

            holder.ll_estimated_quote_manually_add.setVisibility(View.GONE);
            holder.rl_ai_rewrite_loading_root.setVisibility(View.VISIBLE);



            X3Utils.handleTipsColorFont(holder.tv_ai_estimating);
            holder.ll_estimated_quote.setBackgroundResource(R.mipmap.x3_ai_estimated_bg);
            holder.iv_estimate_star.setVisibility(View.VISIBLE);

            // The spinner turns once every 500 ms at constant speed and repeats without end. It
            // stops only when a later bind under the same key cancels it.
            requestRewriteContentAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation", 0f, 360f);
            requestRewriteContentAnimator.setDuration(500);
            requestRewriteContentAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            requestRewriteContentAnimator.setInterpolator(new LinearInterpolator());
            requestRewriteContentAnimator.start();
            // Stored so the next bind of this bean at this position can find and cancel it.
            animatorMap.put(currentBean.id+"_"+position,requestRewriteContentAnimator);

        }else if("FAIL".equals(currentBean.aiEstimateType)){
            holder.ll_ai_estimated_fail.setVisibility(View.VISIBLE);
            // The failure message line appears only when the bean carries a text. getNoNUllStr
            // keeps setText from being given null.
            holder.tv_estimate_fail_tips.setVisibility((X3StringUtils.isEmpty(currentBean.aiEstimateFailInfo))?View.GONE:View.VISIBLE);
            holder.tv_estimate_fail_tips.setText(X3StringUtils.getNoNUllStr(currentBean.aiEstimateFailInfo));
            holder.ll_estimated_quote_manually_add.setVisibility(View.VISIBLE);
            holder.rl_ai_rewrite_loading_root.setVisibility(View.GONE);
            holder.ll_estimated_quote.setBackgroundResource(R.drawable.x3_common_e6e6eb_stroke_r6_bg);
            holder.iv_estimate_star.setVisibility(View.GONE);
            // In the failure state, the label asks the user to retry. Tapping the estimate entry
            // again goes through the same listener call as the first request.
            holder.tv_ai_estimate_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_fail_retry));
            X3Utils.handleTipsColor(holder.tv_ai_estimate_label);

        }else{
            holder.ll_ai_estimated_fail.setVisibility(View.GONE);

            // Outside the loading and failure states, the manual add entry again follows the empty
            // parts-and-labour rule used above.
            holder.ll_estimated_quote_manually_add.setVisibility(((X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList) && X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList)))?  View.VISIBLE:View.GONE);
            holder.rl_ai_rewrite_loading_root.setVisibility(View.GONE);
            holder.tv_ai_estimate_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_estimated));

        }

        // Cancel reports the row, the service id (0 when the id is null) and the service name.
        // isFastClickView drops rapid repeat taps on this view.
        holder.tv_ai_cancel_estimated.setOnClickListener(v -> {
                    if(listener != null ){
                        if(X3Utils.isFastClickView(holder.tv_ai_cancel_estimated)){
                            return;
                        }
                        listener.onCancelAiEstimateListener(position,currentBean.id == null?0L:currentBean.id, currentBean.serviceBaseName);
                    }
                }
        );




        // The remark line is hidden when the remark is empty. When shown, it reads the localized
        // label, then " :  ", then the remark text.
        holder.tv_remark.setVisibility((X3StringUtils.isEmpty(currentBean.remark))?View.GONE:View.VISIBLE);
        holder.tv_remark.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_service_test_remark) +" :  " +X3StringUtils.getNoNUllStr(currentBean.remark));

        // Repeated fast taps are dropped before the remark editor is requested for this bean.
        holder.iv_remark.setOnClickListener(v -> {
                    if(listener != null ){
                        if(X3Utils.isFastClickView(holder.iv_remark)){
                            return;
                        }
                        listener.onClickRemarkListener(currentBean);
                    }
                }
        );




        // The key is serviceBaseName and serviceBaseSn joined by "_", for example "Brake
        // pads_S12". It finds this service's photo helper and is sent to the camera screen as
        // unique_id.
        holder.rlv_rec_reason_pic.setTag(currentBean.serviceBaseName+"_"+currentBean.serviceBaseSn);
        // The watcher from an earlier bind must be removed before handleReasonIssueUI runs. In
        // issues mode that method clears the text field, and the old watcher would then write into
        // the bean it was created for.
        if (holder.et_rec_reason.getTag() instanceof TextWatcher) {
            holder.et_rec_reason.removeTextChangedListener(((TextWatcher) holder.et_rec_reason.getTag()));
        }
        // The first draw passes false, so binding alone never saves the bean.
        handleReasonIssueUI(holder,currentBean.showType,currentBean,false);

        // The popup offers two choices. Index 0 switches to reason mode, and any other index
        // switches to issues mode. Both pass true, so the switch is saved.
        holder.ll_top_reason_issue_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X3ReasonIssuePopup customAttach2 = new X3ReasonIssuePopup(mContext);
                customAttach2.setOnOPItemClickListener(new X3ReasonIssuePopup.OnOPItemClickListener() {
                    @Override
                    public void onPopMoreItemClick(int index, String value) {
                        if(index == 0){
                            handleReasonIssueUI(holder,"reason",currentBean,true);
                        }else{
                            handleReasonIssueUI(holder,"issues",currentBean,true);
                        }
                    }
                });
                // The popup sits under the label, 10 dp below it, has no dimmed background, and is
                // destroyed when dismissed.
                new XPopup.Builder(mContext).isDestroyOnDismiss(true)
                        .atView(holder.tv_reason_issue_label)
                        .isViewMode(true)
                        .offsetY(UIUtil.dip2px(mContext, 10))
                        .setPopupCallback(new SimpleCallback(){
                            @Override
                            public void beforeDismiss(BasePopupView popupView) {
                                super.beforeDismiss(popupView);
                            }
                        })
                        .hasShadowBg(false)
                        .asCustom(customAttach2).show();

            }
        });

        //处理ai生成推荐原因
        X3Utils.handleTipsColorFont(holder.tv_reason_loading);
        X3Utils.handleTipsColorFont(holder.tv_change_rec_reason);

        // Same key as on the photo list, used here to look up the reason-generation helper.
        holder.rl_ai_rec_reason_loading_root.setTag(currentBean.serviceBaseName+"_"+currentBean.serviceBaseSn);
        //状态是生成中的,重新绑定已有helper的加载ui
        if("reason".equalsIgnoreCase(currentBean.showType) && "GEN_ING".equalsIgnoreCase(currentBean.aiGenRecommendedReasonType)){
            QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
            if(recReasonHelper != null){
                recReasonHelper.requestRecReasonUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","GEN");
            }
        }


        // Shown according to the "AI_Quote_Write_Recommend_Reason" switch, which is checked again
        // when tapped.
        holder.fl_ai_gen_rec_reason.setVisibility( AiRateHelper.getInstance().getAiRateVisible("AI_Quote_Write_Recommend_Reason",View.GONE));
        holder.fl_ai_gen_rec_reason.setOnClickListener(v -> {//点击ai生成原因,重新走helper
            if(!AiRateHelper.getInstance().checkAiRateOpen("AI_Quote_Write_Recommend_Reason")){
                return;
            }

            // Clearing needWriteRecommendation keeps the automatic generation block below from
            // firing again on later binds of this bean.
            currentBean.needWriteRecommendation = false;

            QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
            // A new helper always replaces the registered one, so this tap starts a fresh request
            // in "GEN" mode. requestRecReasonUI wires the views before requestRecReason sends the
            // request.
            recReasonHelper = new QuoteAiGenRecReasonHelper();
            QuoteReasonHandleHelper.getInstance().put(holder.rl_ai_rec_reason_loading_root.getTag()+"", recReasonHelper);
            recReasonHelper.requestRecReasonUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","GEN");
            recReasonHelper.requestRecReason();

        });

        //推荐原因为空且需要生成时,按ai权限决定只同步ui还是请求生成
        if("reason".equalsIgnoreCase(currentBean.showType) && X3StringUtils.isEmpty(currentBean.recommendedReason) && currentBean.needWriteRecommendation ){
            // When the AI feature is closed and no helper exists yet, a new one is registered and
            // only synced to the views. No request is sent.
            if(!AiRateHelper.getInstance().isOpen("AI_Quote_Write_Recommend_Reason")){
                QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
                if(recReasonHelper == null){
                    recReasonHelper = new QuoteAiGenRecReasonHelper();
                    QuoteReasonHandleHelper.getInstance().put(holder.rl_ai_rec_reason_loading_root.getTag()+"", recReasonHelper);
                    recReasonHelper.syncUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","GEN");
                }

            }else{
                // When the feature is open, a missing helper is created, registered, wired and
                // asked to generate. An existing helper is asked to generate again without
                // rewiring its views.
                QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
                if(recReasonHelper == null){
                    recReasonHelper = new QuoteAiGenRecReasonHelper();
                    QuoteReasonHandleHelper.getInstance().put(holder.rl_ai_rec_reason_loading_root.getTag()+"", recReasonHelper);
                    recReasonHelper.requestRecReasonUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","GEN");
                    recReasonHelper.requestRecReason();
                }else{
                    recReasonHelper.requestRecReason();
                }

            }
        }else{

            // In every other case, a helper is registered and synced if none exists. Later clicks
            // and rebinds then always find one under this key.
            QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
            if(recReasonHelper == null){
                recReasonHelper = new QuoteAiGenRecReasonHelper();
                QuoteReasonHandleHelper.getInstance().put(holder.rl_ai_rec_reason_loading_root.getTag()+"", recReasonHelper);
                recReasonHelper.syncUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","GEN");
            }

        }



        // The change button follows the same feature switch as the generate button.
        holder.tv_change_rec_reason.setVisibility( AiRateHelper.getInstance().getAiRateVisible("AI_Quote_Write_Recommend_Reason",View.GONE));

        holder.tv_change_rec_reason.setOnClickListener(v -> {//点击更换ai原因,重新走helper
            if(!AiRateHelper.getInstance().checkAiRateOpen("AI_Quote_Write_Recommend_Reason")){
                return;
            }
            // Cleared for the same reason as in the generate click: the automatic block must not
            // fire again.
            currentBean.needWriteRecommendation = false;

            QuoteAiGenRecReasonHelper recReasonHelper = QuoteReasonHandleHelper.getInstance().get(holder.rl_ai_rec_reason_loading_root.getTag()+"");
            // A fresh helper replaces the registered one. It differs from the generate button only
            // by the "CHANGE" mode passed in.
            recReasonHelper = new QuoteAiGenRecReasonHelper();
            QuoteReasonHandleHelper.getInstance().put(holder.rl_ai_rec_reason_loading_root.getTag()+"", recReasonHelper);
            recReasonHelper.requestRecReasonUI(carId,currentBean,holder.rl_ai_rec_reason_loading_root,holder.ll_ai_and_car_error,holder.rl_change_clear_rec_reason,holder.ll_ai_car_error,holder.et_rec_reason,holder.tv_reason_loading_cancel,holder.iv_reason_loading_status_circle,holder.rl_ai_rec_reason_loading_root.getTag()+"","CHANGE");
            recReasonHelper.requestRecReason();

        });


        //处理推荐原因图片
        QuoteRecReasonPicHelper picHelper = QuotePicHandleHelper.getInstance().get(holder.rlv_rec_reason_pic.getTag()+"");
        // Reattaches an existing photo helper, so uploads started before recycling update this
        // holder's list and camera buttons. If none is registered, no photo work is tied to this
        // key.
        if(picHelper != null){
            picHelper.handlePic(mContext,carId,currentBean,holder.rlv_rec_reason_pic,holder.fl_reason_album,holder.fl_reason_album_bottom,holder.rlv_rec_reason_pic.getTag()+"");
        }




        // The bottom camera button simply performs the main button's click, so both go through the
        // same permission flow.
        holder.fl_reason_album_bottom.setOnClickListener(v -> {//两个相机等价
            holder.fl_reason_album.performClick();
        });

        holder.fl_reason_album.setOnClickListener(v -> {
            // Requests the camera permission plus the media read permissions. The camera opens
            // only when all of them are granted.
            XXPermissions.with(mContext)
                    .permission("android.permission.CAMERA")
                    .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // A fresh photo helper is wired and registered before the camera
                                // starts. It replaces any earlier helper for this key, so later
                                // lookups with this key reach the one tied to this session.
                                QuoteRecReasonPicHelper picHelper = new QuoteRecReasonPicHelper();
                                picHelper.handlePic(mContext,carId,currentBean,holder.rlv_rec_reason_pic,holder.fl_reason_album,holder.fl_reason_album_bottom,holder.rlv_rec_reason_pic.getTag()+"");
                                QuotePicHandleHelper.getInstance().put(holder.rlv_rec_reason_pic.getTag()+"",picHelper);
                                Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
                                // allNum is the number of free slots: QUOTE_REASON_PIC_COUNT minus
                                // the ids already stored, with a null list counting as zero. For
                                // example, if the limit were 9 and 3 ids were stored, the camera
                                // would allow 6.
                                intent.putExtra("allNum", X3CameraConstant.QUOTE_REASON_PIC_COUNT - ((currentBean.resourceIdList==null)?0:currentBean.resourceIdList.size()));
                                intent.putExtra("isAlbum", X3Constent.CameraType.QUOTE_REC_REASON_TYPE);
                                intent.putExtra("requestCode", X3Constent.CameraRequestCode.QUOTE_REASON_PIC_REQUEST_CODE);
                                intent.putExtra("unique_id", holder.rlv_rec_reason_pic.getTag()+"");
                                mContext.startActivity(intent);
                                mContext.overridePendingTransition(R.anim.activity_enter, 0);

                            } else {
                                // Permissions were only partly granted. onDenied receives the
                                // missing ones and opens the permission settings screen for them.
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Opens the permission settings screen for the denied permissions,
                            // whether or not the never flag is set.
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }
                    });
        });

        // The watcher must be off while the stored reason is written into the field. Otherwise
        // setText would fire it and rewrite the bean and both blocks. It is added back only after
        // the text is set.
        if (holder.et_rec_reason.getTag() instanceof TextWatcher) {
            holder.et_rec_reason.removeTextChangedListener(((TextWatcher) holder.et_rec_reason.getTag()));
        }
        // An empty reason shows the AI and car-check entry. A non-empty reason shows the change
        // and clear controls and fills the field.
        if(X3StringUtils.isEmpty(currentBean.recommendedReason)){
            holder.et_rec_reason.setText("");
            holder.ll_ai_car_error.setVisibility(View.VISIBLE);
            holder.rl_change_clear_rec_reason.setVisibility(View.GONE);
        }else{
            holder.ll_ai_car_error.setVisibility(View.GONE);
            holder.rl_change_clear_rec_reason.setVisibility(View.VISIBLE);
            holder.et_rec_reason.setText(currentBean.recommendedReason);
        }
        // Keeps the bean and the two blocks in step with typing. Empty input stores "" on the
        // bean, never null.
        TextWatcher recReasonTextWatcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String s) {
                if(X3StringUtils.isEmpty(s)){
                    currentBean.recommendedReason = "";
                    holder.ll_ai_car_error.setVisibility(View.VISIBLE);
                    holder.rl_change_clear_rec_reason.setVisibility(View.GONE);
                }else{
                    currentBean.recommendedReason = s;
                    holder.ll_ai_car_error.setVisibility(View.GONE);
                    holder.rl_change_clear_rec_reason.setVisibility(View.VISIBLE);
                }
            }
        };

        holder.et_rec_reason.addTextChangedListener(recReasonTextWatcher);
        // The watcher is kept in the field's tag so the next bind of this holder can find and
        // remove it.
        holder.et_rec_reason.setTag(recReasonTextWatcher);

        // Typing only changes the bean in memory. The reason is saved through
        // updateReceivePriceDetail when the field loses focus.
        holder.et_rec_reason.setOnFocusChangeListener((v , hasFocus) -> {
            if(!hasFocus){//退出编辑时保存推荐原因
                QuoteAiGenRecReasonHelper.getInstance().updateReceivePriceDetail(currentBean);
            }
        });

        // Clearing asks for confirmation first. OK empties the field and the bean, restores the
        // entry block and saves; cancel changes nothing.
        holder.fl_del_reason.setOnClickListener(v -> {//删除
            X3CommonOpDialog opDialog = new X3CommonOpDialog(mContext);
            opDialog.show();
            String warningTips = X3StringUtils.getInstance().getResourcesString(R.string.x3_clear_rec_reason);
            opDialog.init(warningTips);
            opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {

                @Override
                public void onClickOk() {
                    holder.et_rec_reason.setText("");
                    currentBean.recommendedReason = "";
                    holder.ll_ai_car_error.setVisibility(View.VISIBLE);
                    holder.rl_change_clear_rec_reason.setVisibility(View.GONE);
                    QuoteAiGenRecReasonHelper.getInstance().updateReceivePriceDetail(currentBean);
                }

                @Override
                public void onClickCancel() {

                }
            });
        });


        // Each tap creates a new issue helper. It loads issues in "INIT" mode into slv_car_issues,
        // using this bean's issue list and the row key.
        holder.ll_add_car_issue.setOnClickListener(v -> {
            QuoteCarIssueHelper issueHelper = new QuoteCarIssueHelper();
            issueHelper.requestCarIssue(mContext,carId,currentBean,holder.slv_car_issues,currentBean.vehicleIssuesList,holder.rl_ai_rec_reason_loading_root.getTag()+"","INIT");
        });



        // Parts come first, then labour, all in one new list. The bean's own lists are never
        // changed by the addAll.
        List<QuotationInfo.PartsWorkInfo> workPartList ;
        //合并零件和工时两个list
        if( !X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList)  ){
            workPartList = new ArrayList<>(currentBean.quotationPartsInfoVOList);//先添加零件
        }else{
            workPartList = new ArrayList<>();
        }

        if(!X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList)){
            workPartList.addAll(currentBean.quotationWorkInfoVOList);
        }

        // A new inner adapter is made on every bind, so the inner list always reflects the bean as
        // it is now.
        QuoteTimeFitAdapter adapter = new QuoteTimeFitAdapter(mContext, workPartList);
        holder.slv_time_fit.setAdapter(adapter);

        adapter.setListener(new QuoteTimeFitAdapter.OnInnerPartsItemClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo info, int pos) {
                if(listener!=null){
                    // An item with an empty workType is a part and goes to onClickPartsListener.
                    // Any other item is labour and also carries the parent bean. pos is the index
                    // in the merged list; position is this row.
                    if(X3StringUtils.isEmpty(info.workType)){
                        listener.onClickPartsListener(info,pos,position);
                    }else{
                        listener.onClickWorkListener(currentBean,info,pos,position);
                    }
                }
            }

            @Override
            public void onClickDelPartsListener(QuotationInfo.PartsWorkInfo info, int pos) {
                if(listener!=null){
                    // Deleting an inner item reports the row, the merged-list index and the item,
                    // leaving removal to the listener.
                    listener.onClickDeletePartWorkListener(position,pos,info);
                }
            }

            @Override
            public void onClickDiscountListener(QuotationInfo.PartsWorkInfo info, int pos) {
                if(listener!=null){
                    // The discount callback receives the service id, or 0 when the id is null,
                    // together with the item and both indices.
                    listener.onClickDiscountListener(currentBean.id == null?0L:currentBean.id,info,pos,position);
                }
            }
        });

        // The swipe action and the delete icon report the same row and id, with 0 for a null id.
        holder.ll_swipe_del.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickDeleteServiceListener(position,currentBean.id == null?0L:currentBean.id);
            }
        });

        holder.iv_del_service.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickDeleteServiceListener(position,currentBean.id == null?0L:currentBean.id);
            }
        });

    }

    /**
     * 切换推荐原因("reason")和车辆问题("issues")的显示
     * @param holder
     * @param showType
     */
    private void  handleReasonIssueUI(QuoteHolder holder, String showType , QuotationInfo.ReceivePriceDetailVoListBean currentBean ,  boolean needUpdateChangeStatus){
        // Only "reason" and "issues" are handled, case-insensitively. Any other showType, null
        // included, leaves the row as it is. Entering either mode clears the data the other mode
        // keeps on the bean.
        if("reason".equalsIgnoreCase(showType)){
            holder.ll_add_car_issue.setVisibility(View.GONE);
            holder.tv_reason_issue_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_reason));
            //reason下，只显示推荐项目
            holder.rl_change_clear_rec_reason.setVisibility(View.GONE);
            // Loading starts hidden and is shown again below only for the "GEN_ING" state.
            holder.rl_ai_rec_reason_loading_root.setVisibility(View.GONE);
            holder.rlv_rec_reason_pic.setVisibility(View.GONE);

            // An empty state, "GEN_DEFAULT", "GEN_FAIL" and "GEN_SUC" show the AI and car-check
            // entry, and "GEN_ING" shows the loading block. Any other value leaves the entry as it
            // was and loading hidden.
            if(X3StringUtils.isEmpty(currentBean.aiGenRecommendedReasonType)
                    || "GEN_DEFAULT".equalsIgnoreCase(currentBean.aiGenRecommendedReasonType) //默认、失败或成功状态，显示ai和车检按钮
                    || "GEN_FAIL".equalsIgnoreCase(currentBean.aiGenRecommendedReasonType)
                    || "GEN_SUC".equalsIgnoreCase(currentBean.aiGenRecommendedReasonType)){
                holder.rl_ai_rec_reason_loading_root.setVisibility(View.GONE);
                holder.ll_ai_and_car_error.setVisibility(View.VISIBLE);
            }else if("GEN_ING".equalsIgnoreCase(currentBean.aiGenRecommendedReasonType)){//生成中，显示loading
                holder.rl_ai_rec_reason_loading_root.setVisibility(View.VISIBLE);
                holder.ll_ai_and_car_error.setVisibility(View.GONE);
            }




            // Entering reason mode empties the vehicle issues stored on the bean, so switching
            // away from issues discards them. The hidden list gets an adapter over the emptied
            // list.
            holder.slv_car_issues.setVisibility(View.GONE);

            if(currentBean.vehicleIssuesList != null){
                currentBean.vehicleIssuesList.clear();
            }

            X3QuoteIssuesAdapter issuesAdapter = new X3QuoteIssuesAdapter(mContext,currentBean.vehicleIssuesList);
            holder.slv_car_issues.setAdapter(issuesAdapter);

            // Photos scroll horizontally in a new camera adapter built each time.
            // QUOTE_REASON_PIC_COUNT is given as its limit.
            holder.rlv_rec_reason_pic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            X3QuoteReasonCameraAdapter reasonCameraAdapter = new X3QuoteReasonCameraAdapter(mContext,true,0, X3CameraConstant.QUOTE_REASON_PIC_COUNT);
            holder.rlv_rec_reason_pic.setAdapter(reasonCameraAdapter);

            // Each stored resource is shown with its url used for both paths. The resourceId is
            // parsed to a long when numeric, otherwise 0. The uploadStatus is kept when positive,
            // otherwise 2 is used.
            if(!X3StringUtils.isListEmpty(currentBean.resourceInfoList)){
                if(holder.rlv_rec_reason_pic.getVisibility() != View.VISIBLE){
                    holder.rlv_rec_reason_pic.setVisibility(View.VISIBLE);
                }
                List<AloneImageAndRecordBean> currentShowList = new ArrayList<>();
                for(CommonResourceInfoBean resourceInfoBean : currentBean.resourceInfoList){
                    currentShowList.add(new AloneImageAndRecordBean(resourceInfoBean.url,resourceInfoBean.url, X3StringUtils.isLong(resourceInfoBean.resourceId)?Long.parseLong(resourceInfoBean.resourceId):0L, resourceInfoBean.uploadStatus>0?resourceInfoBean.uploadStatus: 2));
                }
                reasonCameraAdapter.changeData(currentShowList);
            }

            // Below the picture limit, both camera buttons are shown. At or over the limit, the
            // next block hides them. A null list counts as below the limit.
            if(currentBean.resourceInfoList == null || currentBean.resourceInfoList.size() < X3CameraConstant.QUOTE_REASON_PIC_COUNT){
                if(holder.fl_reason_album_bottom != null && holder.fl_reason_album_bottom.getVisibility() != View.VISIBLE){
                    holder.fl_reason_album_bottom.setVisibility(View.VISIBLE);
                    holder.fl_reason_album.setVisibility(View.VISIBLE);
                }
            }

            if(currentBean.resourceInfoList != null && currentBean.resourceInfoList.size() >= X3CameraConstant.QUOTE_REASON_PIC_COUNT){
                if(holder.fl_reason_album_bottom != null && holder.fl_reason_album_bottom.getVisibility() != View.GONE){
                    holder.fl_reason_album_bottom.setVisibility(View.GONE);
                    holder.fl_reason_album.setVisibility(View.GONE);
                }
            }

            // Camera clicks and bulk image deletion do nothing here. Single deletion and re-upload
            // do the work.
            reasonCameraAdapter.setiOnItemCameraClick(new X3QuoteReasonCameraAdapter.IOnItemCameraClick() {
                @Override
                public void iOnItemCameraClick(int titleIndex) {
                }

                @Override
                public void iOnDeleteClick(long id, int position, int titleIndex, String orderno) {
                    //删除操作
                    if (X3StringUtils.isListEmpty(reasonCameraAdapter.getImageList())) {
                        // Nothing can be removed when the adapter holds no images.
                        return ;
                    } else {
                        List<AloneImageAndRecordBean> imgList = null;
                        // The adapter's list is copied, the tapped index removed and the copy
                        // shown. The same photo is then removed from the bean: its id by string
                        // value from resourceIdList, and its info by index only when that index
                        // exists. For example, deleting index 1 with id 57 removes "57" and the
                        // second info entry.
                        imgList = new ArrayList<>(reasonCameraAdapter.getImageList());
                        imgList.remove(position);
                        reasonCameraAdapter.changeData(imgList);
                        if(currentBean.resourceIdList !=null){
                            currentBean.resourceIdList.remove(id+"");
                        }
                        if(currentBean.resourceInfoList != null && currentBean.resourceInfoList.size()> position){
                            currentBean.resourceInfoList.remove(position);
                        }
                        // The shortened bean is saved immediately. Then the camera buttons come
                        // back once the count is below the limit.
                        QuoteRecReasonPicHelper.getInstance().updateReceivePriceDetail(currentBean);

                        if(currentBean.resourceInfoList.size() < X3CameraConstant.QUOTE_REASON_PIC_COUNT){
                            if(holder.fl_reason_album_bottom != null && holder.fl_reason_album_bottom.getVisibility() != View.VISIBLE){
                                holder.fl_reason_album_bottom.setVisibility(View.VISIBLE);
                                holder.fl_reason_album.setVisibility(View.VISIBLE);
                            }
                        }
                        // The registered photo helper drops its path at the same index, so its
                        // list stays aligned with the adapter.
                        QuoteRecReasonPicHelper picHelper = QuotePicHandleHelper.getInstance().get(holder.rlv_rec_reason_pic.getTag()+"");
                        if(picHelper != null){
                            picHelper.removePath(position);
                        }
                    }

                }

                @Override
                public void iOnDeleteImage(int title, List<AloneImageAndRecordBean> mList) {

                }

                @Override
                public void iOnAgainUploadImage(String path, int position, int titlePosition) {
                    //重新上传
                    QuoteRecReasonPicHelper picHelper = QuotePicHandleHelper.getInstance().get(holder.rlv_rec_reason_pic.getTag()+"");
                    if(picHelper != null){
                        // A failed upload is retried by the registered helper. If no helper is
                        // registered, the tap does nothing.
                        picHelper.upLoad(path);
                    }
                }
            });

            // Written to the bean so later binds restore this mode.
            currentBean.showType = "reason";

            if(needUpdateChangeStatus){//只有状态改变时才更新，初始化时不更新
                QuoteRecReasonPicHelper.getInstance().updateReceivePriceDetail(currentBean);
            }
        }else if("issues".equalsIgnoreCase(showType)){

            // Issues mode shows the add-issue entry, the issue title and the issue list.
            holder.ll_add_car_issue.setVisibility(View.VISIBLE);
            holder.tv_reason_issue_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_car_issue));
            //issues下，只显示车辆问题
            holder.slv_car_issues.setVisibility(View.VISIBLE);

            // The adapter works on the bean's own list, so removals confirmed in the dialog change
            // the bean directly.
            X3QuoteIssuesAdapter issuesAdapter = new X3QuoteIssuesAdapter(mContext,currentBean.vehicleIssuesList);
            holder.slv_car_issues.setAdapter(issuesAdapter);
            issuesAdapter.setOnItemClickListener(new X3QuoteIssuesAdapter.OnItemClickListener() {

                @Override
                public void onItemClickListener(X3QuoteCarIssueBean issueBean, int position) {
                    X3CommonOpDialog opDialog = new X3CommonOpDialog(mContext);
                    opDialog.show();
                    String warningTips = X3StringUtils.getInstance().getResourcesString(R.string.x3_clear_car_issues);
                    opDialog.init(warningTips);
                    opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {

                        @Override
                        public void onClickOk() {
                            // A confirmed delete removes the issue at the tapped position, redraws
                            // the list and saves. A null or empty list leaves everything
                            // unchanged.
                            if(currentBean.vehicleIssuesList !=null && currentBean.vehicleIssuesList.size()>0) {
                                currentBean.vehicleIssuesList.remove(position);
                                issuesAdapter.setDatas(currentBean.vehicleIssuesList);
                                QuoteRecReasonPicHelper.getInstance().updateReceivePriceDetail(currentBean);

                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                }
            });
            // Every reason control is hidden: the AI entry, the change and clear controls, loading
            // and photos.
            holder.ll_ai_and_car_error.setVisibility(View.GONE);
            holder.rl_change_clear_rec_reason.setVisibility(View.GONE);
            holder.rl_ai_rec_reason_loading_root.setVisibility(View.GONE);
            holder.rlv_rec_reason_pic.setVisibility(View.GONE);


            // Entering issues mode discards the photos, both the info entries and the ids. It also
            // empties the camera adapter when one has been set.
            if(currentBean.resourceInfoList != null){
                currentBean.resourceInfoList.clear();
            }

            if(currentBean.resourceIdList != null){
                currentBean.resourceIdList.clear();
            }

            if(holder.rlv_rec_reason_pic.getAdapter() != null){
                X3QuoteReasonCameraAdapter reasonCameraAdapter = (X3QuoteReasonCameraAdapter) holder.rlv_rec_reason_pic.getAdapter();
                reasonCameraAdapter.changeData(null);

            }

            currentBean.showType = "issues";
            // The recommended reason is cleared on the bean and in the field, so returning to
            // reason mode starts from an empty reason.
            currentBean.recommendedReason = "";

            holder.et_rec_reason.setText("");


            if(needUpdateChangeStatus){//只有状态改变时才更新，初始化时不更新
                QuoteRecReasonPicHelper.getInstance().updateReceivePriceDetail(currentBean);
            }
        }
    }

    /**
     * May stay null. Every callback checks for null before use, so clicks then do nothing.
     */
    public void setListener( OnServiceItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return (mList == null  )? 0: mList.size();
    }

    /**
     * Row actions the adapter does not handle itself. parentPos is the row index, and position is
     * the index within the merged parts-and-labour list.
     */
    public interface OnServiceItemClickListener{

        void onclickEditeAddQuote(QuotationInfo.ReceivePriceDetailVoListBean currentBean, int parentPos);

        void onClickPartsListener(QuotationInfo.PartsWorkInfo info, int position, int parentPos);
        void onClickWorkListener(QuotationInfo.ReceivePriceDetailVoListBean currentBean, QuotationInfo.PartsWorkInfo info, int position, int parentPos);
        void onClickAiEstimateListener(QuotationInfo.ReceivePriceDetailVoListBean currentBean, int parentPos);
        /**
         * workPartId receives the service id, or 0 when the id is null.
         */
        void onCancelAiEstimateListener(int postion,long workPartId, String serviceName);

        void onClickDeleteServiceListener(int position,long itemId);
        void onClickDeletePartWorkListener(int parentPos,int position, QuotationInfo.PartsWorkInfo info);

        void onClickRemarkListener(QuotationInfo.ReceivePriceDetailVoListBean currentBean);

        void onClickDiscountListener(long id,QuotationInfo.PartsWorkInfo info,int position,int parentPos);


    }

    /**
     * Looks up each view once when the holder is created. Binding only changes their state and
     * listeners.
     */
    class QuoteHolder extends RecyclerView.ViewHolder{

        TextView tv_service_name ;
        TextView tv_single_all_price ;
        SimpleListView slv_time_fit ;

        LinearLayout ll_add_quote_service ;
        LinearLayout ll_estimated_quote_manually_add ;
        RoundTextView rtv_work_parts ;
        LinearLayout ll_estimated_quote ;
        LinearLayout ll_ai_estimated_fail ;
        TextView tv_ai_estimate_label ;
        TextView tv_estimate_fail_tips ;

        //ai估价加载中的ui
        RelativeLayout rl_ai_rewrite_loading_root ;
        TextView tv_ai_estimating ;
        ImageView iv_status_circle ;
        TextView tv_ai_cancel_estimated ;

        ImageView iv_estimate_star ;
        ImageView iv_del_service ;
        ImageView iv_remark ;
        TextView tv_remark ;

        EditText  et_rec_reason ;
        LinearLayout  ll_ai_car_error ;
        RelativeLayout  rl_change_clear_rec_reason ;
        FrameLayout  fl_ai_gen_rec_reason ;
        RelativeLayout  rl_ai_rec_reason_loading_root ;
        FrameLayout  fl_del_reason ;



        LinearLayout  ll_ai_and_car_error ;

        TextView tv_reason_loading_cancel ; //取消gen
        TextView tv_change_rec_reason ;
        TextView tv_reason_loading ;

        ImageView iv_reason_loading_status_circle ;



        LinearLayout  ll_top_reason_issue_label ;
        TextView tv_reason_issue_label ;

        LinearLayout  ll_add_car_issue ;

        FrameLayout  fl_reason_album ;

        RecyclerView  rlv_rec_reason_pic ;

        SimpleListView  slv_car_issues ;
        FrameLayout  fl_reason_album_bottom ;
        LinearLayout  ll_swipe_del ;



        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_single_all_price  = itemView.findViewById(R.id.tv_single_all_price);
            iv_del_service = itemView.findViewById(R.id.iv_del_service);
            slv_time_fit = itemView.findViewById(R.id.slv_time_fit);

            ll_estimated_quote_manually_add= itemView.findViewById(R.id.ll_estimated_quote_manually_add);
            ll_add_quote_service= itemView.findViewById(R.id.ll_add_quote_service);
            // The field is found under the layout id rtv_time_fit.
            rtv_work_parts= itemView.findViewById(R.id.rtv_time_fit);

            ll_estimated_quote= itemView.findViewById(R.id.ll_estimated_quote);
            tv_ai_estimate_label= itemView.findViewById(R.id.tv_ai_estimate_label);
            ll_ai_estimated_fail=itemView.findViewById(R.id.ll_ai_estimated_fail);

            rl_ai_rewrite_loading_root= itemView.findViewById(R.id.rl_ai_rewrite_loading_root);
            tv_ai_estimating= itemView.findViewById(R.id.tv_ai_estimating);
            iv_status_circle= itemView.findViewById(R.id.iv_status_circle);
            tv_ai_cancel_estimated= itemView.findViewById(R.id.tv_ai_cancel_estimated);
            iv_estimate_star= itemView.findViewById(R.id.iv_estimate_star);


            iv_remark= itemView.findViewById(R.id.iv_remark);
            tv_remark= itemView.findViewById(R.id.tv_remark);
            tv_estimate_fail_tips= itemView.findViewById(R.id.tv_estimate_fail_tips);

            et_rec_reason= itemView.findViewById(R.id.et_rec_reason);
            ll_ai_car_error= itemView.findViewById(R.id.ll_ai_car_error);

            rl_change_clear_rec_reason= itemView.findViewById(R.id.rl_change_clear_rec_reason);
            fl_ai_gen_rec_reason= itemView.findViewById(R.id.fl_ai_gen_rec_reason);
            rl_ai_rec_reason_loading_root= itemView.findViewById(R.id.rl_ai_rec_reason_loading_root);

            ll_ai_and_car_error= itemView.findViewById(R.id.ll_ai_and_car_error);

            fl_del_reason= itemView.findViewById(R.id.fl_del_reason);
            tv_reason_loading_cancel= itemView.findViewById(R.id.tv_reason_loading_cancel);
            tv_change_rec_reason= itemView.findViewById(R.id.tv_change_rec_reason);

            tv_reason_loading= itemView.findViewById(R.id.tv_reason_loading);
            iv_reason_loading_status_circle= itemView.findViewById(R.id.iv_reason_loading_status_circle);

            ll_top_reason_issue_label= itemView.findViewById(R.id.ll_top_reason_issue_label);
            tv_reason_issue_label= itemView.findViewById(R.id.tv_reason_issue_label);

            ll_add_car_issue= itemView.findViewById(R.id.ll_add_car_issue);

            fl_reason_album= itemView.findViewById(R.id.fl_reason_album);

            rlv_rec_reason_pic= itemView.findViewById(R.id.rlv_rec_reason_pic);

            slv_car_issues= itemView.findViewById(R.id.slv_car_issues);
            fl_reason_album_bottom= itemView.findViewById(R.id.fl_reason_album_bottom);
            ll_swipe_del= itemView.findViewById(R.id.ll_swipe_del);


        }
    }

    public List<QuotationInfo.ReceivePriceDetailVoListBean> getmList() {
        return mList;
    }

    /**
     * Unlike setData, this only swaps the reference and does not redraw rows.
     */
    public void setmList(List<QuotationInfo.ReceivePriceDetailVoListBean> mList) {
        this.mList = mList;
    }

    public long getCarId() {
        return carId;
    }

    /**
     * Later helper calls read the new value, but rows already drawn are not rebound.
     */
    public void setCarId(long carId) {
        this.carId = carId;
    }
}
