/*
 * Shows a bottom sheet listing the items recorded for one reception, lets the user tick items or
 * add new ones, and saves the ticked list. setQuestionSystemSn must be called first: it stores
 * receiveBaseId, labels the confirm button and loads the item list into the adapter with the
 * previous selection. The adapter reports every change through iOnSelectThing, which replaces
 * answerList. Confirm dismisses the sheet, posts answerList for receiveBaseId and on success calls
 * IOnRefresh. The add button opens a nested dialog whose result is appended to the adapter.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3BottomAloneThingAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.AloneThingBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次检查页面的底部弹窗
 */
public class X3BottomAloneThingDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3BottomAloneThingAdapter.IOnSelectThing {

    private TextView tv_cancel;
    private RecyclerView rlv_thing;
    private TextView tv_affirm;
    private TextView tv_empty;
    private TextView tv_add;
    private X3BottomAloneThingAdapter thingAdapter;
    /**
     * Starts empty and is replaced by the adapter's list on each selection change, so confirming
     * before any change saves an empty list.
     */
    private List<String> answerList = new ArrayList<>();
    private long receiveBaseId;
    /**
     * Created on first use and reused for later taps on the add button.
     */
    private X3BottomAddThingDialog addThingDialog;//新增物品弹窗

    public X3BottomAloneThingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = getView(R.id.tv_cancel);
        tv_empty = getView(R.id.tv_empty);
        rlv_thing = getView(R.id.rlv_thing);
        tv_affirm = getView(R.id.tv_affirm);
        tv_add = getView(R.id.tv_add);

        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        rlv_thing.setLayoutManager(new LinearLayoutManager(mContext));
        thingAdapter = new X3BottomAloneThingAdapter(mContext);
        rlv_thing.setAdapter(thingAdapter);
        thingAdapter.setiOnSelectThing(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_alone_thing_dialog;
    }

    @Override
    public void show() {
        super.show();
    }

    // 设置已选物品并加载物品清单
    public void setQuestionSystemSn(String questionSystemSn, long receiveBaseId) {
        // Kept for the save request in onClick, so that request uses whichever id was last passed
        // here.
        this.receiveBaseId = receiveBaseId;

        // An empty previous selection labels the button as confirming no items; otherwise it reads
        // as save.
        if (X3StringUtils.isEmpty(questionSystemSn)) {
            tv_affirm.setText(mContext.getString(R.string.x3_affirm_no_thing));
        } else {
            tv_affirm.setText(mContext.getString(R.string.x3_keep));
        }

        // The dialog's context must implement X3IBaseView for this cast to succeed.
        NetWorkHttp.getApi().getBrandFirstThing(receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<AloneThingBean>>("3112") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(List<AloneThingBean> mList) {
                        // With no items, the empty view is shown, the adapter keeps its old
                        // contents, and the add button drops the other wording.
                        if (X3StringUtils.isListEmpty(mList)) {
                            tv_add.setText(mContext.getString(R.string.x3_add));
                            tv_empty.setVisibility(View.VISIBLE);
                            return;
                        }
                        tv_add.setText(mContext.getString(R.string.x3_add_other));
                        tv_empty.setVisibility(View.GONE);
                        if (thingAdapter != null) {
                            // The adapter gets the previous selection string to decide which items
                            // start ticked.
                            thingAdapter.changeAloneThing(mList, questionSystemSn);
                        }
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_affirm) {
            // 防止快速点击
            if (!X3Utils.isFastClick()) return;
            // The sheet closes before the request, so the result is only seen through IOnRefresh;
            // a failed save has no visible effect.
            dismiss();
            // 保存物品清单
            NetWorkHttp.getApi().saveOrUpdateThing(receiveBaseId, answerList)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<Object>("3113") {
                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void onDone(Object baseBean) {
                            if (iOnRefresh != null) {
                                iOnRefresh.iOnRefreshData();
                            }
                        }

                        @Override
                        protected void showError(String error) {

                        }
                    });
        } else if (i == R.id.tv_add) {
            if (addThingDialog == null) {
                addThingDialog = new X3BottomAddThingDialog(mContext);
            }
            addThingDialog.show();
            // The listener is set again on every tap, replacing the earlier one, and each added
            // item is appended to the adapter and hides the empty view.
            addThingDialog.setiOnAddThing(questionSystemSn -> {
                tv_empty.setVisibility(View.GONE);
                if (thingAdapter != null) {
                    thingAdapter.addAloneThing(questionSystemSn);
                }
            });
        }
    }


    public interface IOnRefresh {
        void iOnRefreshData();
    }

    IOnRefresh iOnRefresh;

    public void setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }

    /**
     * Stores the adapter's list by reference and keeps the button label in step: an empty
     * selection reads as confirming no items.
     */
    @Override
    public void iOnSelectThing(List<String> answerList) {
        this.answerList = answerList;

        if (X3StringUtils.isListEmpty(answerList)) {
            tv_affirm.setText(mContext.getString(R.string.x3_affirm_no_thing));
        } else {
            tv_affirm.setText(mContext.getString(R.string.x3_keep));
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        /** 页面开始 */
        MobclickAgent.onPageStart("初检信息物品清单弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        /** 页面结束 */
        MobclickAgent.onPageEnd("初检信息物品清单弹窗");
    }
}
