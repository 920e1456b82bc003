/*
 * Shows a list of saved short phrases for a task and lets the user pick, add or delete one. Each
 * show() reloads the list from listMyShortStr. Adding goes through a lazily created
 * X3BottomTaskShortDialog whose callback saves the phrase and then reloads. Deleting is driven by
 * the adapter's clear callback and also reloads on success. Picking a phrase dismisses the dialog
 * and passes the text to IOnShowSelect. Every request casts mContext to X3IBaseView to bind it to
 * that lifecycle, so the dialog must be built with a context that implements that interface.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3TaskShortAdapter;
import com.belvivia.mechanic_base.base.X3BaseDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3TaskShortDialog extends X3BaseDialog implements X3TaskShortAdapter.IOnClearStr,
        View.OnClickListener, X3TaskInputShortWindow.IOnGetTaskShort {
    ImageView iv_add;
    RecyclerView rlv_word;
    private X3TaskShortAdapter shortAdapter;
    private X3BottomTaskShortDialog shortWindow;
    /**
     * Optional receiver of the chosen phrase. When it is null, picking a phrase still dismisses
     * the dialog, but the text goes nowhere.
     */
    IOnShowSelect iOnShowSelect;


    public X3TaskShortDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_add_task_short;
    }

    @Override
    protected void initView() {
        iv_add = getView(R.id.iv_add);
        rlv_word = getView(R.id.rlv_word);
        rlv_word.setLayoutManager(new LinearLayoutManager(mContext));
        shortAdapter = new X3TaskShortAdapter(mContext);
        rlv_word.setAdapter(shortAdapter);
        shortAdapter.setiOnClearStr(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The list is fetched on every show, so it reloads each time the dialog opens, not just
        // the first time.
        requestListShort();
    }

    @Override
    protected float getWindowWidth() {
        return 0.9f;
    }

    @Override
    public void iOnClearShortStr(String content) {
        delShortStr(content);
    }

    @Override
    public void iOnSelectShortStr(String content) {
        dismiss();
        if (iOnShowSelect != null)
            iOnShowSelect.iOnSelectTaskContent(content);
    }

    @Override
    public void iOnAddShortStr() {
        // The adapter's add request reuses the add icon's click path through performClick, so both
        // routes open the same input window.
        iv_add.performClick();
    }

    private void delShortStr(String content) {
        // On success the list is fetched again, so the removed phrase drops out of the adapter. On
        // failure the list is not reloaded.
        NetWorkHttp.getApi().delMyShortStr(content).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3173") {
            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void onDone(Object o) {
                requestListShort();
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_add) {
            // The input window is built on the first click and reused after that. Its callback is
            // registered once, here, and points back to iOnGetTaskShort.
            if (shortWindow == null) {
                shortWindow = new X3BottomTaskShortDialog(mContext);
                shortWindow.setiOnGetTaskShort(this);
            }
            shortWindow.show();
        }
    }

    @Override
    public void iOnGetTaskShort(String content) {
        // Called by the input window with the entered text. The text is saved, and only a
        // successful save triggers a reload of the list.
        NetWorkHttp.getApi().saveMyShortStr(content).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3171") {
            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void onDone(Object o) {
                requestListShort();
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    private void requestListShort() {
        NetWorkHttp.getApi().listMyShortStr().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<List<String>>("3172") {
            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void onDone(List<String> mList) {
                // When isListEmpty reports no phrases, a new empty list is passed instead, so
                // changeShort gets a list object rather than the raw response.
                if (X3StringUtils.isListEmpty(mList))
                    mList = new ArrayList<>();
                // Guards against a response arriving before initView has created the adapter.
                if (shortAdapter != null)
                    shortAdapter.changeShort(mList);
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    public interface IOnShowSelect {
        void iOnSelectTaskContent(String content);
    }

    public void setiOnShowSelect(IOnShowSelect iOnShowSelect) {
        this.iOnShowSelect = iOnShowSelect;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the analytics page span. It is paired with onPageEnd in onStop, so each visible
        // period of the dialog is counted once.
        MobclickAgent.onPageStart("待办事项添加快捷短语弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("待办事项添加快捷短语弹窗");
    }
}
