/*
 * Shows a bottom-sheet dialog listing QuotationProduct items. Tapping one passes it to the
 * listener and dismisses the dialog. Each edit of the search field requests getAllProductCategory
 * with the typed keyword and replaces the adapter's data with the result, switching between the
 * list and an empty view. A sequence counter drops responses from searches that a newer keystroke
 * has replaced. fromType 1 or 2 hides the confirm button, and 2 also changes the title and hides
 * the description.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteProductAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationProduct;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3QuoteProductPopUpWindow extends X3BaseBottomSheetDialog2 {
    private Activity mContext;
    View rl_bottom;
    View rtv_ok;
    List<QuotationProduct> list;
    TextView tv_title;
    TextView tv_des;
    RecyclerView rlv_product;
    QuoteProductAdapter adapter;
    /**
     * Stays 0 with the two-argument constructor, so the confirm button is shown.
     */
    int fromType;
    View rll_product;
    View ll_empty;
    EditText et_input_search_key;
    /**
     * Incremented for each search request; only the response carrying the latest value is applied.
     */
    private int mSearchSeq;

    public X3QuoteProductPopUpWindow(Activity mContext, List<QuotationProduct> list) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.list = list;
    }

    public X3QuoteProductPopUpWindow(Activity mContext, List<QuotationProduct> list, int fromType) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.list = list;
        this.fromType = fromType;
    }

    /**
     * Acts on the host Activity's window, not the dialog. Any alpha other than 1 adds the
     * dim-behind flag, and 1 clears it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha != 1f) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }



    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rl_bottom = getView(R.id.rl_bottom);
        rtv_ok = getView(R.id.rtv_ok);
        tv_title = getView(R.id.tv_title);
        tv_des = getView(R.id.tv_des);
        rll_product = getView(R.id.rll_product);
        ll_empty = getView(R.id.ll_empty);
        et_input_search_key = getView(R.id.et_input_search_key);
        rtv_ok.setVisibility(fromType == 1 || fromType == 2 ? View.GONE : View.VISIBLE);
        rlv_product= getView(R.id.rlv_product);
        rlv_product.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts with the list given to the constructor; searches later replace its
        // data.
        adapter = new QuoteProductAdapter(mContext, list);
        rlv_product.setAdapter(adapter);
        adapter.setListener(new QuoteProductAdapter.OnProductClickListener() {
            @Override
            public void onClickProductListener(QuotationProduct bean) {
                // The dialog is dismissed after a tap even when no listener is set.
                if (listener!=null)
                    listener.onClickProductListener(bean);
                dismiss();
            }
        });
        if (fromType == 2) {
            tv_title.setText(mContext.getString(R.string.x3_quote_product_label));
            tv_des.setVisibility(View.GONE);
        }
        et_input_search_key.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // Every change in the search text starts a new request; nothing batches the
                // keystrokes.
                getAllProductCategory(content);
            }
        });


    }

    private void getAllProductCategory(String kw) {
        // Example: typing "a" then "ab" issues requests 1 and 2. If the reply to 1 arrives after 2
        // was sent, 1 != 2 and that reply is ignored, so older results cannot overwrite newer
        // ones.
        final int seq = ++mSearchSeq;
        NetWorkHttp.getApi().getAllProductCategory(kw)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<QuotationProduct>>("3320") {
                    @Override
                    protected void onDone(List<QuotationProduct> list) {
                        if (seq != mSearchSeq) {
                            return;
                        }
                        adapter.setData(list);
                        // An empty result shows the empty view and hides the product list;
                        // otherwise the reverse.
                        if (X3StringUtils.isListEmpty(list)) {
                            ll_empty.setVisibility(View.VISIBLE);
                            rll_product.setVisibility(View.GONE);
                        } else{
                            ll_empty.setVisibility(View.GONE);
                            rll_product.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Empty override: a failed search leaves the list and views as they were last
                    // shown.
                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_product_category_dialog;
    }

    OnProductClickListener listener;

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    public interface OnProductClickListener {
        void onClickProductListener(QuotationProduct bean);
    }
}
