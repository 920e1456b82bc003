/*
 * A bottom-sheet dialog where the user types a name for a custom service and submits it through
 * saveServiceBaseSelf. The confirm button's colour comes from two flags: one set by the text
 * watcher and one set by the category adapter's callback. In Quote mode the category row is hidden
 * and only the name is needed. A reply with resultStatus 1 or 2 opens an X3CommonOpDialog that
 * lists the matching names, and status 1 also offers to resend with forceCreate set. Any other
 * status dismisses this dialog and hands the result to the listener.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3SelectCategoryAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceBean;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteAddSelfServiceDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener{

    private TextView tv_title;
    private EditText et_name;
    private RecyclerView rlv_op;
    private RoundButton rv_left;
    private RoundButton rv_right;

    private X3SelectCategoryAdapter mAdapter;
    /**
     * Holds the dialog's own list of category options, filled from the constructor argument; the
     * adapter shows it and the confirm handler searches it by value.
     */
    private List<CommonKVParamBean> mList = new ArrayList<>();
    /**
     * Rebuilt on every confirm click with the entries of mList whose value matches the fixed
     * category value.
     */
    private List<CommonKVParamBean> selectList = new ArrayList<>();
    private String title;
    private Activity mActivity;

    /**
     * True once the name field holds non-empty text, updated on each edit.
     */
    private boolean isHasInput;
    /**
     * True while the category adapter reports at least one selected item.
     */
    private boolean isSelectedCategory;
    /**
     * Last computed enable state; the right button only changes colour, so the click handler
     * checks this flag itself.
     */
    private boolean enableConfirm;
    private LinearLayout ll_catorgra;
    /**
     * A null or empty list leaves mList empty, so the adapter shows no categories.
     */
    public X3QuoteAddSelfServiceDialog(@NonNull Context context, Activity mActivity, List<CommonKVParamBean> mList, String title) {
        super(context);
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)){
            this.mList.addAll(mList);
        }
        this.title = title;
        this.mActivity = mActivity;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        et_name = findViewById(R.id.et_name);
        rlv_op = findViewById(R.id.rlv_op);
        tv_title = findViewById(R.id.tv_title);
        rv_left = findViewById(R.id.rv_left);
        rv_right = findViewById(R.id.rv_right);
        ll_catorgra = findViewById(R.id.ll_catorgra);

        configRlv();
        // A null or empty title is shown as an empty string.
        tv_title.setText(X3StringUtils.isEmpty(title) ? "" :title);

        rv_right.setOnClickListener(this);
        rv_left.setOnClickListener(this);
        et_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // The raw text is tested here, while the name sent to the server is trimmed at
                // confirm time.
                isHasInput = !X3StringUtils.isEmpty(content);
                confirmBtnStatus();
            }
        });

        // fromType only takes effect here if setFromType was called before initView runs;
        // otherwise the category row stays visible.
        if (FromType.Quote.equalsIgnoreCase(fromType)){
            ll_catorgra.setVisibility(View.GONE);
        }
    }

    /**
     * Mode string set through setFromType; it is compared with FromType.Quote ignoring case, so
     * "quote" also matches.
     */
    String fromType;
    public interface FromType{
        String Quote = "Quote";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_add_custom_service;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3SelectCategoryAdapter(mContext,mList);
        // The adapter passes its current selection, and any non-empty selection counts as a chosen
        // category.
        mAdapter.setOnItemClickListener(sList -> {
            isSelectedCategory = !X3StringUtils.isListEmpty(sList);
            confirmBtnStatus();
        });
        rlv_op.setAdapter(mAdapter);
    }

    /**
     * Example: in Quote mode, typing "oil" enables the button without a category; in any other
     * mode, the same text also needs a selected category.
     */
    private void confirmBtnStatus() {
        if (FromType.Quote.equalsIgnoreCase(fromType)){
            enableConfirm =  isHasInput;
        } else {
            enableConfirm =  isHasInput && isSelectedCategory;
        }
        rv_right.setBackgroundColor(enableConfirm ? ContextCompat.getColor(mContext,R.color.bg_blue_common) : ContextCompat.getColor(mContext,R.color.bg_disable_common));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_right){
            if (!enableConfirm){
                return;
            }

            // The category sent to the server is always the fixed value "NONSTANDARD", looked up
            // in mList; the adapter's selection only gates the button.
            List<String> sList = new ArrayList<>();
            sList.add("NONSTANDARD");
            selectList.clear();
            if (!X3StringUtils.isListEmpty(sList)){
                for (String value : sList){
                    for (CommonKVParamBean bean : mList){
                        if (value.equals(bean.value)){
                            selectList.add(bean);
                        }
                    }
                }
            }
            // The first entry of mList whose value equals "NONSTANDARD" supplies the category
            // name.
            saveCustomeService(et_name.getText().toString().trim(),selectList.get(0).value,false);

        } else if (v.getId() == R.id.rv_left){
            dismiss();
        }
    }

    /**
     * The first call sends forceCreate false; showAddLike calls this again with true when the user
     * confirms a similar-name warning.
     */
    private void saveCustomeService(String serviceName, String categoryName, boolean forceCreate) {
        AddCustomeServiceBean serviceBean = new AddCustomeServiceBean();
        serviceBean.serviceBaseName = serviceName;
        serviceBean.serviceCategoryName = categoryName;
        serviceBean.forceCreate = forceCreate;

        showReqLoading();
        NetWorkHttp.getApi().saveServiceBaseSelf(serviceBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AddCustomeServiceResultBean>("3408") {
                    @Override
                    protected void onDone(AddCustomeServiceResultBean resultBean) {
                        hideReqLoading();

                        List<AddCustomeServiceResultBean.ServiceBean> serviceBaseList = resultBean.serviceBaseList;
                        // Builds the names shown in the warning. Example: a serviceBaseList of "A"
                        // and "B" gives "A,B", and an empty or null list keeps the typed name.
                        String tmpServiceName = serviceName;
                        if (!X3StringUtils.isListEmpty(serviceBaseList)){
                            for (int i = 0;i < serviceBaseList.size(); i++){
                                AddCustomeServiceResultBean.ServiceBean sb = serviceBaseList.get(i);
                                if (i == 0){
                                    tmpServiceName = sb.serviceBaseName;
                                } else {
                                    tmpServiceName = tmpServiceName+","+sb.serviceBaseName;
                                }
                            }
                        }

                       if (resultBean.resultStatus == 1 || resultBean.resultStatus == 2){ // 1 相似推荐，2 相同不能再创建
                            showAddLike(tmpServiceName,categoryName,resultBean.resultStatus,serviceName);
                        } else {
                           // With no listener set, the dialog stays open and the result is not
                           // passed on.
                           if (listener != null){
                               dismiss();
                               listener.onSelectedInfoSubItemClick(resultBean);
                           }
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // On error only the loading indicator is hidden, and the dialog stays open
                        // so the user can press confirm again.
                        hideReqLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideReqLoading();
                    }
                });
    }

    private void showAddLike(String serviceName, String categoryName, int status, String addServiceName) {
        // The dialog is shown before init fills its texts.
        X3CommonOpDialog dialog = new X3CommonOpDialog(mActivity);
        dialog.show();
        // Status 1 (similar names) offers two actions, back and add anyway; any other status shows
        // a single back action.
        if (status == 1){
            dialog.init(mActivity.getString(R.string.x3_qa_save_tips),String.format(mActivity.getString(R.string.x3_add_self_like_tips),serviceName),mActivity.getString(R.string.x3_back),mActivity.getString(R.string.x3_add_self_any_way),false);
        } else {
            dialog.initOnlyOneOp(mActivity.getString(R.string.x3_qa_save_tips),String.format(mActivity.getString(R.string.x3_add_self_repeat),serviceName),mActivity.getString(R.string.x3_back));
        }
        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                if (status == 1){
                    // Resends the originally typed name, not the joined list of similar names,
                    // with the same category.
                    saveCustomeService(addServiceName,categoryName,true); // true 是强制保存
                }
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedItemListener{
        void onSelectedInfoSubItemClick(AddCustomeServiceResultBean bean);
    }

    private void showReqLoading() {
        // The loading indicator is only available when the host activity is an X3BaseActivity;
        // otherwise both helpers do nothing.
        if (mActivity instanceof X3BaseActivity){
            X3BaseActivity mAct = (X3BaseActivity) mActivity;
            mAct.showLoading("");
        }
    }

    private void hideReqLoading() {
        if (mActivity instanceof X3BaseActivity){
            X3BaseActivity mAct = (X3BaseActivity) mActivity;
            mAct.hideLoading();
        }
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }
}
