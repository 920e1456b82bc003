/*
 * Lists the translatable string keys of the current page, with keyword search, a language switch
 * and a translation-status filter, and opens X3TranslateEditeActivity for a tapped key. Each
 * search or filter change calls reqTranslateList, which builds a ReqTranslateListBean from the
 * screen's fields, the X3Constent ids and TranslateHelper's current page name. The presenter
 * answers through pageStringI18nSuc, which fills the adapter and records the server's accept
 * language for the editor. onResume reloads with only the keyword. initView hides
 * TranslateHelper's floating window, and onDestroy shows it again and requests a new string file.
 */
package com.belvivia.mechanic_base.mvp.view.translate;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.translate.TranslateListAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.translation.ReqTranslateListBean;
import com.belvivia.mechanic_base.bean.translation.StatusBean;
import com.belvivia.mechanic_base.bean.translation.TranslateBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.mvp.contract.translate.X3TranslateContract;
import com.belvivia.mechanic_base.mvp.presenter.translate.X3TranslatePresenter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.translate.TranslateHelper;
import com.belvivia.mechanic_base.widget.translate.X3TranslateChangeLanPopup;
import com.belvivia.mechanic_base.widget.translate.X3TranslateStatusPopup;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class X3TranslateListActivity extends X3BaseActivity<X3TranslatePresenter> implements X3TranslateContract.View, TranslateListAdapter.OnClickItemListener, View.OnClickListener {

    RecyclerView rlv_key;
    EditText ed_search;
    ImageView iv_search_clear;
    LinearLayout ll_empty;

    TextView tv_empty;

    LinearLayout ll_change_lan;
    LinearLayout ll_filter;
    X3TagFlowLayout tfl_status_tips;

    private TranslateListAdapter adapter;
    /**
     * Fixed at page 1 with 1000 rows, so the whole list comes in a single request; neither value
     * changes in this class.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    private String mKeyWord;
    /**
     * Null means no status filter; the status popup sets true for index 1 and false for index 2.
     */
    private Boolean mTranslateStatus;
    /**
     * True sends en_GB and false sends zh_CN on filtered requests; the first load on resume sends
     * neither.
     */
    private boolean mAcceptEnglish = true;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_translate_list;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3TranslatePresenter createPresenter() {
        return new X3TranslatePresenter();
    }

    @Override
    protected void initView() {
        // The portrait lock is applied on every API level except 26 (Android O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        TranslateHelper.getInstance().hideFloatWindow();
        rlv_key.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TranslateListAdapter(this);
        adapter.setListener(this);
        rlv_key.setAdapter(adapter);
        // Each finished text change sends a request with the current language and status, then
        // toggles the clear icon; an empty text sends no keyword.
        ed_search.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                mKeyWord = content;
                reqTranslateList(content, mAcceptEnglish, mTranslateStatus);
                if (X3StringUtils.isEmpty(content)) {
                    iv_search_clear.setVisibility(View.GONE);
                } else {
                    iv_search_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The keyboard's search action resends the current text and consumes the event; any other
        // action is left to the default handling.
        ed_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reqTranslateList(ed_search.getText().toString(), mAcceptEnglish, mTranslateStatus);
                return true;
            }
            return false;
        });
        tv_empty.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_home_no_select));


        initStatusTag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the load runs after onResume returns. Each resume, including a return from the
        // editor, reloads through the first-load path, which drops the language and status
        // filters; mKeyWord is null on first start, so no keyword is sent.
        mHandler.post(() -> reqFirstTranslateList(mKeyWord));
    }

    X3TagAdapter tagAdapter;
    /**
     * Builds a fixed legend of three tags in the order done, no, update. getView picks the icon
     * and label by matching the status string; an unmatched status leaves the inflated view
     * unchanged.
     */
    private void initStatusTag() {
        List<StatusBean> statusList = new ArrayList<>();
        StatusBean doneBean = new StatusBean();
        doneBean.status = "done";
        statusList.add(doneBean);

        StatusBean noBean = new StatusBean();
        noBean.status = "no";
        statusList.add(noBean);

        StatusBean updateBean = new StatusBean();
        updateBean.status = "update";
        statusList.add(updateBean);

        tagAdapter = new X3TagAdapter<StatusBean>(statusList) {
            @Override
            public View getView(X3FlowLayout parent, int position, StatusBean bean) {
                View tagView = null;
                tagView = LayoutInflater.from(X3TranslateListActivity.this).inflate(R.layout.x3_translate_status_tag, tfl_status_tips, false);
                ImageView iv_tag = tagView.findViewById(R.id.iv_tag);
                TextView tv_tag = tagView.findViewById(R.id.tv_tag);

                if ("done".equals(bean.status)) {
                    iv_tag.setImageResource(R.mipmap.x3_has_translate);
                    tv_tag.setText(X3StringUtils.getInstance().getResourcesString(X3TranslateListActivity.this, R.string.x3_translate_has));
                } else if ("no".equals(bean.status)) {
                    iv_tag.setImageResource(R.mipmap.x3_no_translate);
                    tv_tag.setText(X3StringUtils.getInstance().getResourcesString(X3TranslateListActivity.this, R.string.x3_translate_no));
                } else if ("update".equals(bean.status)) {
                    iv_tag.setImageResource(R.mipmap.x3_translate_update);
                    tv_tag.setText(X3StringUtils.getInstance().getResourcesString(X3TranslateListActivity.this, R.string.x3_translate_source_update));
                }
                return tagView;
            }
        };

        tfl_status_tips.setAdapter(tagAdapter);
    }

    private Handler mHandler = new Handler();

    private void reqFirstTranslateList(String keyWord) {
        reqTranslateList(keyWord, false, null, true);
    }

    /**
     * Sends zh_CN with no status filter.
     */
    private void reqTranslateList(String keyWord) {
        reqTranslateList(keyWord, false, null);
    }

    private void reqTranslateList(String keyWord, boolean isEnglish, Boolean translateStatus) {
        reqTranslateList(keyWord, isEnglish, translateStatus, false);
    }

    /**
     * With isFirst, acceptLanguage is left unset; otherwise it is en_GB or zh_CN. Example: keyword
     * "", mAcceptEnglish false, status true gives no keyword, zh_CN and translateStatus true.
     * Nothing is sent when the presenter is null.
     */
    private void reqTranslateList(String keyWord, boolean isEnglish, Boolean translateStatus, boolean isFirst) {
        if (mPresenter != null) {
            ReqTranslateListBean reqBean = new ReqTranslateListBean();
            reqBean.pageNum = pageNum;
            reqBean.pageSize = pageSize;
            if (!X3StringUtils.isEmpty(keyWord)) {
                reqBean.keyword = keyWord;
            }
            reqBean.sourceFileId = X3Constent.TRANSLATE_FILE_ID;
            reqBean.platform = X3Constent.TRANSLATE_PLATFORM;
            reqBean.product = X3Constent.TRANSLATE_PRODUCT;
            // Scopes the list to the page TranslateHelper reports as current.
            reqBean.pageRouter = TranslateHelper.getInstance().getCurrentPageName();
            if (!isFirst) {
                if (isEnglish) {
                    reqBean.acceptLanguage = "en_GB";
                } else {
                    reqBean.acceptLanguage = "zh_CN";
                }
            }
            reqBean.translateStatus = translateStatus;
            mPresenter.pageStringI18n(reqBean);
        }
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_key = getFindView(R.id.rlv_key);
        ed_search = getFindView(R.id.ed_search);
        iv_search_clear = getFindView(R.id.iv_search_clear);
        ll_empty = getFindView(R.id.ll_empty);
        tv_empty = getFindView(R.id.tv_empty);

        ll_change_lan = getFindView(R.id.ll_change_lan);
        ll_filter = getFindView(R.id.ll_filter);
        tfl_status_tips = getFindView(R.id.tfl_status_tips);
        // All three views share the one onClick, which dispatches by view id.
        iv_search_clear.setOnClickListener(this);
        ll_change_lan.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search_clear) {
            iv_search_clear.setVisibility(View.GONE);
            // Clearing the text also fires the text watcher, which reloads the list without a
            // keyword.
            ed_search.setText("");
            mKeyWord = "";
        } else if (view.getId() == R.id.ll_change_lan) {
            changeLan();
        } else if (view.getId() == R.id.ll_filter) {
            changeTranslateStatus();
        }
    }

    /**
     * Popup index 0 selects English and any other index selects Chinese; either choice reloads
     * with the current keyword and status. The popup is anchored at ll_filter and shifted down by
     * 10 dp converted to pixels.
     */
    private void changeLan() {
        X3TranslateChangeLanPopup changeLanPopup = new X3TranslateChangeLanPopup(this);
        changeLanPopup.setOnOPItemClickListener((index, type) -> {
            if (index == 0) {
                mAcceptEnglish = true;
            } else {
                mAcceptEnglish = false;
            }
            reqTranslateList(mKeyWord, mAcceptEnglish, mTranslateStatus);
        });
        new XPopup.Builder(this).isDestroyOnDismiss(true).atView(ll_filter).isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(10.0f, X3MyApp.getInstance().getApp())).setPopupCallback(new SimpleCallback() {
            @Override
            public void beforeDismiss(BasePopupView popupView) {
                super.beforeDismiss(popupView);
            }
        }).hasShadowBg(false).asCustom(changeLanPopup).show();
    }

    /**
     * Index 0 clears the filter, 1 selects true and 2 selects false. Any other index keeps the
     * previous value but still reloads.
     */
    private void changeTranslateStatus() {
        X3TranslateStatusPopup statusPopup = new X3TranslateStatusPopup(this);
        statusPopup.setOnOPItemClickListener((index, type) -> {
            if (index == 0) {
                mTranslateStatus = null;
            } else if (index == 1) {
                mTranslateStatus = true;
            } else if (index == 2) {
                mTranslateStatus = false;
            }
            reqTranslateList(mKeyWord, mAcceptEnglish, mTranslateStatus);
        });
        new XPopup.Builder(this).isDestroyOnDismiss(true).atView(ll_filter).isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(10.0f, X3MyApp.getInstance().getApp())).setPopupCallback(new SimpleCallback() {
            @Override
            public void beforeDismiss(BasePopupView popupView) {
                super.beforeDismiss(popupView);
            }
        }).hasShadowBg(false).asCustom(statusPopup).show();
    }

    /**
     * Taken from the latest successful list response and handed to the editor; it stays null until
     * the first success.
     */
    private String serverAcceptLanguage;
    @Override
    public void pageStringI18nSuc(TranslateListBean bean) {
        // A null response keeps the old rows in the adapter but still switches to the empty
        // layout.
        hideLoading();
        if (bean != null) {
            adapter.setData(bean.list);
            serverAcceptLanguage = bean.acceptLanguage;
        }
        if (bean != null && !X3StringUtils.isListEmpty(bean.list)) {
            rlv_key.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            rlv_key.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pageStringI18nFail() {
        hideLoading();
    }

    @Override
    public void updateI18nStringSuc(String content) {
    }

    @Override
    public void getTranslateAssistantSuc(TranslateInfoBean bean) {

    }

    @Override
    public void getTranslateAssistantFail(String content) {

    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayList needs one, so
     * TranslateBean must be Parcelable. The editor receives the tapped index and
     * serverAcceptLanguage alongside it.
     */
    @Override
    public void onClickItemListener(List<TranslateBean> mList, int position) {
        Intent mIntent = new Intent(X3MyApp.getInstance().getTopActivity(), X3TranslateEditeActivity.class);
        Bundle mBundle = new Bundle();
        ArrayList<TranslateBean> list = new ArrayList<>(mList);
        mBundle.putParcelableArrayList("mList", list);
        mBundle.putInt("index", position);
        mBundle.putString("serverAcceptLanguage", serverAcceptLanguage);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the floating window that initView hid, then asks X3StringUtils to download the
        // app string file.
        TranslateHelper.getInstance().showFloatWindow();
        X3StringUtils.downAppStringFile(X3MyApp.getInstance().getApp());
    }
}
