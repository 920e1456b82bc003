/*
 * Lets the user edit up to five discount percentages in a bottom sheet and save them to the
 * server. setConfigList fills configList with one QuoteConfigPercentBean per value, and initView
 * hands that list to the RecyclerView adapter and sets the add button from its size. For the
 * loaded values to set the add button's first visibility, setConfigList has to run before
 * initView. On confirm, entries at zero or below are removed and the remaining percentages are
 * sent as doubles. Only a successful response reaches the listener and closes the sheet.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3QuoteEditeDiscountConfigAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuoteConfigPercentBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 折扣比例弹窗
 */
public class X3QuoteEditeDiscountPercentPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private RecyclerView rlv_discount;
    private TextView tv_add;
    private TextView tv_cancel;
    private TextView tv_ok;
    private Activity mContext;
    private X3QuoteEditeDiscountConfigAdapter configAdapter;
    /**
     * Starting entries built by setConfigList; once initView passes it to the adapter, edits are
     * read back through configAdapter.getmList().
     */
    private List<QuoteConfigPercentBean> configList = new ArrayList<>();
    /**
     * Receives the saved percentages after the server accepts them; set through
     * setOnDiscountEditeConfigListener.
     */
    public OnDiscountEditeConfigListener listener;

    public X3QuoteEditeDiscountPercentPopUpWindow(Activity mContext) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
    }

    /**
     * Returns false to the base dialog; this class itself closes the sheet on tv_cancel and after
     * a successful save.
     */
    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_discount = getView(R.id.rlv_discount);
        tv_add = getView(R.id.tv_add);
        tv_cancel = getView(R.id.tv_cancel);
        tv_ok = getView(R.id.tv_ok);
        configAdapter = new X3QuoteEditeDiscountConfigAdapter(mContext);
        rlv_discount.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_discount.setAdapter(configAdapter);
        configAdapter.setData(configList);
        // The adapter reports its entry count; at five or more the add button becomes INVISIBLE,
        // which keeps its layout space, otherwise VISIBLE.
        configAdapter.setOnOpConfigListener(new X3QuoteEditeDiscountConfigAdapter.OnOpConfigListener() {
            @Override
            public void onOpConfigListener(int count) {
                if (count >= 5) {
                    tv_add.setVisibility(View.INVISIBLE);
                } else {
                    tv_add.setVisibility(View.VISIBLE);
                }
            }
        });
        tv_add.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        // With five or more loaded entries the button starts GONE and takes no space; later
        // updates switch only between INVISIBLE and VISIBLE.
        tv_add.setVisibility(configList.size() >= 5 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_eidte_discount_config_dialog;
    }


    @Override
    public void onClick(View v) {
         if (v.getId() == R.id.tv_add) {
            List<QuoteConfigPercentBean> configList = configAdapter.getmList();
            // For a non-empty list a blank entry is added only while below five, then the button
            // is updated; e.g. four entries plus one makes five and hides it. An empty list just
            // gets one blank entry without touching the button, since one entry cannot reach the
            // limit.
            if (!X3StringUtils.isListEmpty(configList)) {
                if (configList.size() < 5) {
                    QuoteConfigPercentBean percentBean = new QuoteConfigPercentBean();
                    configAdapter.addData(percentBean);
                }
                if (configAdapter.getItemCount() >= 5) {
                    tv_add.setVisibility(View.INVISIBLE);
                } else {
                    tv_add.setVisibility(View.VISIBLE);
                }
            } else {
                QuoteConfigPercentBean percentBean = new QuoteConfigPercentBean();
                configAdapter.addData(percentBean);
            }

        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_ok) {
            //不传小于或等于0的值
            List<QuoteConfigPercentBean> configList = configAdapter.getmList();
            if(!X3StringUtils.isListEmpty(configList)){
                // Removal goes through the iterator because removing inside a for-each over the
                // same list would throw ConcurrentModificationException; e.g. 10, 0, -5, 20 leaves
                // 10 and 20.
                Iterator<QuoteConfigPercentBean> iterator = configList.iterator();

                while (iterator.hasNext()){
                    QuoteConfigPercentBean value = iterator.next();
                    if(value.percent<=0){
                       iterator.remove();
                    }
                }
                configAdapter.notifyDataSetChanged();
            }
            // Remaining percentages are copied out in order; if none remain, an empty list is
            // still sent.
            List<Double> dList = new ArrayList<>();
            if(!X3StringUtils.isListEmpty(configList)){
                for (QuoteConfigPercentBean pb : configList) {
                    dList.add(pb.percent);
                }
            }
            setDiscountConfig(dList);
        }
    }

    /**
     * The listener receives this same list and the sheet closes only in onDone. showError does
     * nothing, so after a failed request the sheet stays open with the filtered entries.
     */
    private void setDiscountConfig(List<Double> configList) {
        NetWorkHttp.getApi().setDiscountConfig(configList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/setDiscountConfig")) {
                    @Override
                    protected void onDone(Object list) {
                        if(listener!=null){
                            listener.onDiscountEditeConfigListener(configList);
                        }
                        dismiss();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    public void setOnDiscountEditeConfigListener(OnDiscountEditeConfigListener listener) {
        this.listener = listener;

    }

    /**
     * Replaces any earlier entries with one bean per value; a null or empty input leaves the list
     * empty.
     */
    public void setConfigList(List<Double> dataList) {
        configList.clear();
        if(!X3StringUtils.isListEmpty(dataList)){
            for (Double d : dataList) {
                QuoteConfigPercentBean percentBean  = new QuoteConfigPercentBean();
                percentBean.percent = d;
                configList.add(percentBean);
            }
        }
    }

    public interface OnDiscountEditeConfigListener {
        void onDiscountEditeConfigListener(List<Double> configList);
    }
}
