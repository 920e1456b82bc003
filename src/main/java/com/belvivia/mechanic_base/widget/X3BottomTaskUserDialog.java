/*
 * Shows a bottom sheet for picking one customer from a paged, keyword-searchable list. show, the
 * keyboard search action and text edits reload page 1, while pulling up loads the next page of 20
 * with the current text. requestUser feeds each response into changeUser, which replaces or
 * appends the adapter's rows depending on pageNum. The adapter reports taps through
 * iOnTaskSlelect, which stores the chosen entry, and the create button hands it to the
 * IOnSearchUser listener and closes. pageNum is the shared state: it is advanced before a
 * load-more request and rolled back if that request fails.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.task.X3TaskUserAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.task.FollowCarAllBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 代办事项我的客户
 */
public class X3BottomTaskUserDialog extends X3BaseBottomSheetDialog
        implements View.OnClickListener,
        X3TaskUserAdapter.IOnTaskUserSelect,
        TextView.OnEditorActionListener,
        TextWatcher {
    private Button btn_cancel;
    private EditText ed_input;
    private Button btn_create;
    private RecyclerView rlv_user;
    private SmartRefreshLayout sl_view;
    private X3TaskUserAdapter taskUserAdapter;
    /**
     * Current selection; set by the adapter callback and cleared whenever a new list arrives, so
     * create does nothing until the user taps an entry again.
     */
    private FollowCarAllBean.ListBean userBean;

    public X3BottomTaskUserDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }


    /**
     * Page being shown, starting at 1; changeUser reads it to choose between replacing and
     * appending rows.
     */
    private int pageNum = 1;

    @Override
    protected void initView() {
        btn_cancel = findViewById(R.id.btn_cancel);
        rlv_user = findViewById(R.id.rlv_user);
        btn_create = findViewById(R.id.btn_create);
        ed_input = findViewById(R.id.ed_input);
        sl_view =  findViewById(R.id.sl_view);
        sl_view.setEnableRefresh(false);
        sl_view.setEnableLoadMore(true);
        sl_view.setOnLoadMoreListener(refreshLayout -> {
            // Closes the load-more footer after 500 ms instead of waiting for the response.
            sl_view.finishLoadMore(500);
            // The page is advanced before the request, and requestUser's error path rolls it back
            // if this page fails.
            pageNum++;
            String keyContent = ed_input.getText().toString();
            requestUser(keyContent, pageNum);
        });
        ed_input.setOnEditorActionListener(this);
        ed_input.addTextChangedListener(this);
        btn_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);
        rlv_user.setLayoutManager(new LinearLayoutManager(mContext));
        taskUserAdapter = new X3TaskUserAdapter(mContext);
        taskUserAdapter.setiOnTaskUserSelect(this);
        rlv_user.setAdapter(taskUserAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_task_user_bottom_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Initial load with no keyword, starting again from the first page.
        pageNum = 1;
        // Reopening starts from an unfiltered first page, even if the input still holds old text.
        requestUser("", pageNum);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_create) {
            // Without a selected entry, create is ignored and the dialog stays open.
            if (userBean == null) {
                return;
            }
            if (iOnSearchUser != null) {
                iOnSearchUser.iOnSelectUser(userBean);
            }
            dismiss();
        }
    }

    IOnSearchUser iOnSearchUser;

    public void setiOnSearchUser(IOnSearchUser iOnSearchUser) {
        this.iOnSearchUser = iOnSearchUser;
    }

    @Override
    public void iOnTaskSlelect(FollowCarAllBean.ListBean userBean) {
        this.userBean = userBean;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action reloads, but returning true consumes every editor action,
        // including those that are not search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            pageNum = 1;
            String keyContent = ed_input.getText().toString();
            requestUser(keyContent, pageNum);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyContent = s.toString();
        // Typing reloads page 1 with the new text, but only once a listener has been set; before
        // that, edits send no query.
        if (iOnSearchUser != null) {
            pageNum = 1;
            requestUser(keyContent, pageNum);
        }
    }

    public void changeUser(List<FollowCarAllBean.ListBean> followCarBean) {
        // Any new result clears the previous selection, so an entry from an earlier list cannot be
        // submitted.
        userBean = null;
        // A null or empty response becomes an empty list: on page 1 that empties the view, and on
        // later pages it appends nothing.
        if (X3StringUtils.isListEmpty(followCarBean)) {
            followCarBean = new ArrayList<>();
        }
        if (taskUserAdapter != null) {
            if (pageNum == 1)
                taskUserAdapter.changeUser(followCarBean);
            else
                taskUserAdapter.changeAddUser(followCarBean);
        }
        List<FollowCarAllBean.ListBean> listBeans = taskUserAdapter.getmList();
        // Load-more stays enabled only while the adapter holds at least one row.
        sl_view.setEnableLoadMore(!X3StringUtils.isListEmpty(listBeans));
    }

    public void requestUser(String keyWord, int pageNum) {
        NetWorkHttp.getApi()
                .pageCarOwnerUser(keyWord, pageNum, 20)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<FollowCarAllBean>("3064") {
                    @Override
                    protected void showError(String error) {
                        // Rolls back only a failed later page that is still current: if page 3
                        // fails while pageNum is 3, pageNum returns to 2 so the next pull retries
                        // page 3. A failure after a new search has reset pageNum to 1 leaves
                        // pageNum alone.
                        if (pageNum > 1 && X3BottomTaskUserDialog.this.pageNum == pageNum) {
                            X3BottomTaskUserDialog.this.pageNum = pageNum - 1;
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // No network is handled the same way as any other error.
                        showError(null);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(FollowCarAllBean followCarBean) {
                        // Passes the response's list on; changeUser handles a null or empty list.
                        changeUser(followCarBean.getList());
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("待办事项我的客户弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("待办事项我的客户弹窗");
    }


    /**
     * Delivers the entry chosen when create is pressed.
     */
    public interface IOnSearchUser {
        void iOnSelectUser(FollowCarAllBean.ListBean userBean);
    }
}
