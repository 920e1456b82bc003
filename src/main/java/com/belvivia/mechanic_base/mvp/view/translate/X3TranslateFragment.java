/*
 * Shows, in one tab of a pager, translation suggestions for a single string entry and lets the
 * user apply one. getPreBundle reads the tab, entry and server language from the arguments.
 * initView then registers on EventBus and asks the presenter for suggestions of the tab's index
 * type. getTranslateAssistantSuc or getTranslateAssistantFail switches between the list, empty and
 * progress views. Tapping a suggestion sends it through useI18nString, and updateI18nStringSuc
 * posts the returned value as a UseTranslateBean. An UpdateTranslateBean posted on EventBus
 * replaces the current entry and reloads the suggestions.
 */
package com.belvivia.mechanic_base.mvp.view.translate;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.translate.TranslateAssistantAdapter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.translation.TranslateAssistantBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.bean.translation.TranslateTabBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;
import com.belvivia.mechanic_base.bean.translation.UseTranslateBean;
import com.belvivia.mechanic_base.mvp.contract.translate.X3TranslateContract;
import com.belvivia.mechanic_base.mvp.presenter.translate.X3TranslatePresenter;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3TranslateFragment extends X3BaseViewPagerLazyFragment<X3TranslatePresenter> implements X3TranslateContract.View, TranslateAssistantAdapter.OnClickItemListener {

    RecyclerView rlv_assistant;
    LinearLayout ll_empty;
    TextView tv_empty;
    LinearLayout ll_progress;
    private TranslateAssistantAdapter mAdapter;
    /**
     * Its index serves as both the adapter's argument and the request type, so each tab asks for
     * its own kind of suggestion.
     */
    private TranslateTabBean mTab;
    /**
     * The entry being translated; it is replaced on each UpdateTranslateBean event, and its id and
     * language are used when a suggestion is applied.
     */
    private UpdateTranslateBean mTranslateBean;
    /**
     * Language placed on requests triggered by events, in place of the entry's own language.
     */
    private String serverAcceptLanguage;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_fragment_translate;
    }

    /**
     * The keys written here must match the ones getPreBundle reads back.
     */
    public static X3TranslateFragment newInstance(TranslateTabBean tab, UpdateTranslateBean mTranslateBean, String serverAcceptLanguage) {
        X3TranslateFragment fragment = new X3TranslateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mTab", tab);
        bundle.putSerializable("mTranslateBean", mTranslateBean);
        bundle.putString("serverAcceptLanguage", serverAcceptLanguage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyInit() {

    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_assistant = mRootView.findViewById(R.id.rlv_assistant);
        ll_empty = mRootView.findViewById(R.id.ll_empty);
        tv_empty = mRootView.findViewById(R.id.tv_empty);
        ll_progress = mRootView.findViewById(R.id.ll_progress);
    }

    @Override
    protected void initView(View view) {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Relies on getPreBundle having filled mTab first; a null tab would throw here.
        mAdapter = new TranslateAssistantAdapter(getActivity(), mTab.index);
        rlv_assistant.setLayoutManager(linearLayoutManager);
        rlv_assistant.setAdapter(mAdapter);
        mAdapter.setListener(this);
        try {
            // The request is built on a clone, so reqTranslateData's write to type leaves
            // mTranslateBean untouched.
            UpdateTranslateBean tmpBean = mTranslateBean.clone();
            // The first load uses the entry's own language, whereas event-driven reloads use
            // serverAcceptLanguage.
            tmpBean.language = mTranslateBean.language;
            // The loading dialog appears only for the first tab while it is showing, and is posted
            // to the handler rather than shown inline.
            if (isShowing && mTab.index == 0) {
                mHandler.post(() -> showLoading(""));
            }

            // Every tab shows the inline progress; both the success and the failure callback hide
            // it.
            ll_progress.setVisibility(View.VISIBLE);
            reqTranslateData(tmpBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        tv_empty.setText(X3StringUtils.getInstance().getResourcesString(getActivity(), R.string.x3_home_no_select));
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler mHandler = new Handler();
    @Override
    protected X3TranslatePresenter createPresenter() {
        return new X3TranslatePresenter();
    }

    @Override
    protected void everyInit() {

    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    public void getPreBundle(Bundle bundle) {
        super.getPreBundle(bundle);
        mTab = (TranslateTabBean) bundle.getSerializable("mTab");
        mTranslateBean = (UpdateTranslateBean) bundle.getSerializable("mTranslateBean");
        serverAcceptLanguage = bundle.getString("serverAcceptLanguage");
    }

    /**
     * Delivered on the main thread. Two clones are taken: one becomes the stored entry, the other
     * gets serverAcceptLanguage and is sent, so neither the language nor the type write leaks into
     * mTranslateBean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranslateChangeEvent(UpdateTranslateBean translateBean) {
        try {
            mTranslateBean = translateBean.clone();
            UpdateTranslateBean tmpBean = translateBean.clone();
            tmpBean.language = serverAcceptLanguage;
            if (isShowing) {
                showLoading("");
            }
            reqTranslateData(tmpBean);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent if the presenter or the bean is null. The type is overwritten with the tab
     * index, e.g. tab 1 always requests type 1.
     */
    private void reqTranslateData(UpdateTranslateBean translateBean) {
        if (mPresenter != null && translateBean != null) {
            translateBean.type = mTab.index;
            mPresenter.getTranslateAssistant(translateBean);
        }
    }

    @Override
    public void pageStringI18nSuc(TranslateListBean bean) {

    }

    @Override
    public void pageStringI18nFail() {
        hideLoading();
    }

    @Override
    public void updateI18nStringSuc(String content) {
        hideLoading();
        // An empty reply or "suc" in any case counts as no change and shows no toast; any other
        // text is taken as the new value and broadcast.
        if (!X3StringUtils.isEmpty(content) && !"suc".equalsIgnoreCase(content)) {
            if (mTranslateBean != null) {
                UseTranslateBean translateBean = new UseTranslateBean();
                translateBean.stringsValueI18n = content;
                EventBus.getDefault().post(translateBean);
            }
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(getActivity(), R.string.x3_qa_update_suc));
        }
    }

    @Override
    public void getTranslateAssistantSuc(TranslateInfoBean bean) {
        hideLoading();
        ll_progress.setVisibility(View.GONE);
        // The list shows only for a non-null bean with a non-empty assistantData; a null bean or
        // an empty list shows the empty layout.
        if (bean != null && !X3StringUtils.isListEmpty(bean.assistantData)) {
            rlv_assistant.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
        } else {
            rlv_assistant.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
        }
        // An empty list still reaches the adapter, clearing old rows; a null bean leaves the
        // previous rows in place.
        if (bean != null) {
            mAdapter.setData(bean.assistantData);
        }
    }

    @Override
    public void getTranslateAssistantFail(String content) {
        ll_progress.setVisibility(View.GONE);
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a fresh bean holding only id, language and the chosen value, with the entry's own
     * language rather than serverAcceptLanguage. Without a presenter, nothing happens and no
     * loading is shown.
     */
    @Override
    public void onClickItemListener(TranslateAssistantBean bean, int position) {
        if (mTranslateBean != null) {
            UpdateTranslateBean translateBean = new UpdateTranslateBean();
            translateBean.id = mTranslateBean.id;
            translateBean.language = mTranslateBean.language;
            translateBean.stringsValueI18n = bean.translateValue;
            if (mPresenter != null) {
                showLoading("");
                mPresenter.useI18nString(translateBean);
            }
        }
    }
}
