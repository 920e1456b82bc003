/*
 * Shows the current quote's basket: the parts and labour lines held on QuoteHelper's
 * tmpCurrentOpBean, split into two sections with subtotals and a grand total. initView wires
 * QuoteShopAdapter so that tapping a line opens an edit dialog and tapping delete asks for
 * confirmation. Both paths end in innerData. innerData recomputes accessoriesPrice and
 * manHoursPrice, writes them back onto the shared tmpCurrentOpBean, and redraws the list. A
 * confirmed delete removes the line from that shared bean directly and posts a
 * QuoteAddPartsWorkBean on EventBus; the close button posts one too. innerData reads
 * tmpCurrentOpBean without a null check, so it must be set before the view is built.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteShopAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuotePartsBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3QuoteShopPopUpWindow extends X3BaseBottomSheetDialog2 {
    private Activity mContext;

    private RecyclerView rlv_parts_work;
    private QuoteShopAdapter adapter;
    private TextView tv_price,  rtv_ok;

    private TextView tv_vate;

    private TextView tv_des;
    private LinearLayout rl_empty;

    private LinearLayout ll_bottom;
    /**
     * Both totals are set by innerData. originPrice is set only on the first call from initView,
     * while changePrice is set on every call. Comparing the two shows how far edits have moved the
     * total.
     */
    private double originPrice;
    private double changePrice;

    public X3QuoteShopPopUpWindow(Activity context) {
        super(context, R.style.dialog);
        this.mContext = context;

    }

    /**
     * Acts on the host activity's window, not on this dialog. It sets that window's alpha.
     * FLAG_DIM_BEHIND is cleared when bgAlpha is exactly 1 and added for any other value.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }


    @Override
    protected void initView() {

        tv_price = getView(R.id.tv_price);

        rlv_parts_work = getView(R.id.rlv_parts_work);
        rtv_ok = getView(R.id.rtv_ok);
        tv_vate = getView(R.id.tv_vate);
        rl_empty = getView(R.id.rl_empty);
        ll_bottom = getView(R.id.ll_bottom);


        adapter = new QuoteShopAdapter(mContext);
        rlv_parts_work.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_parts_work.setAdapter(adapter);

        adapter.setListener(new QuoteShopAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean, int pos) {
                showPartsInfoDialog(bean);
            }

            @Override
            public void onClickDelListener(QuotationInfo.PartsWorkInfo bean, int pos, boolean isParts) {
                delWarning(bean, pos, isParts);
            }
        });


        // The sheet is dismissed first. Then an empty QuoteAddPartsWorkBean is posted; no totals
        // travel with it.
        rtv_ok.setOnClickListener(v -> {
            dismiss();
            QuoteAddPartsWorkBean bean = new QuoteAddPartsWorkBean();
            EventBus.getDefault().post(bean);
        });

        // Passing true makes this first pass record originPrice as well as changePrice.
        innerData(true);

        // The button text is set after innerData, to the close label.
        rtv_ok.setText(mContext.getString(R.string.notice_close));


    }


    /**
     * Nothing changes until the user confirms in X3QuoteDelDialog. Parts lines are matched by the
     * rule below, and labour lines by getUniqueId. Only the first matching line is removed. With a
     * null bean or an empty list, nothing is removed, but innerData still runs and the event is
     * still posted.
     */
    private void delWarning(QuotationInfo.PartsWorkInfo bean, int pos, boolean isParts) {
        String tips = isParts ? mContext.getString(R.string.x3_quote_del_parts_item) : mContext.getString(R.string.x3_quote_del_work_item);
        String title = mContext.getString(R.string.x3_qa_save_tips);
        X3QuoteDelDialog dialog = new X3QuoteDelDialog(mContext, title, tips);
        dialog.setConfirmItemClick(() -> {

            if (isParts) {
                // isParts decides which list is searched, so a labour line passed with isParts
                // true is looked for among the parts.
                if (bean != null && QuoteHelper.getInstance().tmpCurrentOpBean != null && !X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList)) {
                    int index = -1;
                    List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
                    for (int i = 0; i < quotationPartsInfoVOList.size(); i++) {
                        QuotationInfo.PartsWorkInfo pw = quotationPartsInfoVOList.get(i);
                        // Custom parts (id 0) match only the same line object. Other parts match
                        // by id, or by workTypeId when that is positive. A workTypeId of 0 or below
                        // never matches on that field.
                        if (pw == bean || (bean.id != 0 && (pw.id == bean.id || (pw.workTypeId == bean.workTypeId && bean.workTypeId > 0)))) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList.remove(index);
                    }
                }

            } else {
                if (bean != null && QuoteHelper.getInstance().tmpCurrentOpBean != null && !X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList)) {
                    int index = -1;
                    List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList;
                    for (int i = 0; i < quotationPartsInfoVOList.size(); i++) {
                        QuotationInfo.PartsWorkInfo pw = quotationPartsInfoVOList.get(i);
                        // getUniqueId values are compared with ==. The first labour line whose
                        // value matches is the one removed.
                        if (bean.getUniqueId() == pw.getUniqueId()) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList.remove(index);
                    }
                }


            }
            // Recomputes totals from the shortened lists and redraws them. Then EventBus
            // subscribers are told that the basket changed.
            innerData();
            QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
            EventBus.getDefault().post(apw);

        });
        dialog.show();

    }


    private void innerData() {
        innerData(false);
    }

    /**
     * Builds up to two sections. The parts section holds the shared parts list itself, while the
     * labour section gets a copy of the labour list. Each subtotal is written back onto
     * tmpCurrentOpBean before it is displayed.
     */
    private void innerData(boolean isInit) {
        List<QuotePartsBean> mList = new ArrayList<>();
        QuotePartsBean quotePartsBean1 = new QuotePartsBean();

        quotePartsBean1.brandName = mContext.getString(R.string.x3_quote_parts_info);
        quotePartsBean1.partsInfoList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
        double partPrice = 0;
        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo pw : QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList) {
                // The parts subtotal is the plain sum of each line's totalPrice. Example: lines of
                // 12.5 and 7.5 give an accessoriesPrice of 20.0. An empty or null list gives 0.
                partPrice = partPrice + pw.totalPrice;
            }
        }
        QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice = partPrice;
        quotePartsBean1.price = QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice;

        QuotePartsBean quotePartsBean2 = new QuotePartsBean();
        quotePartsBean2.brandName = mContext.getString(R.string.x3_quote_work_info);
        quotePartsBean2.partsInfoList = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList)) {
            quotePartsBean2.partsInfoList.addAll(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList);
        }
        double workPrice = 0;
        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo labourBean : QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList) {
                // Each labour line costs unitCost times taskTime. When isUpMultiple() is true,
                // each line's product goes through roundUpToMultiple with upMultiple() on its own
                // before being added. Example without the multiple: unitCost 40 and taskTime 1.5
                // add 60 to workPrice.
                if (QuoteHelper.getInstance().isUpMultiple()) {
                    workPrice += X3StringUtils.roundUpToMultiple(labourBean.unitCost * labourBean.taskTime, QuoteHelper.getInstance().upMultiple());
                } else {
                    workPrice += labourBean.unitCost * labourBean.taskTime;
                }
            }

        }

        QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice = workPrice;
        quotePartsBean2.price = QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice;

        // A section goes into mList only if it has lines, so an empty parts or labour section is
        // left out of what the adapter receives.
        if (!X3StringUtils.isListEmpty(quotePartsBean1.partsInfoList)) {
            mList.add(quotePartsBean1);
        }
        if (!X3StringUtils.isListEmpty(quotePartsBean2.partsInfoList)) {
            mList.add(quotePartsBean2);
        }

        // Each call hands the adapter a newly built list of sections.
        adapter.setData(mList);

        // When both sections are empty, an empty-state view with the basket-empty text is added to
        // rl_empty and the RecyclerView is hidden. Otherwise the list is shown again.
        if (X3StringUtils.isListEmpty(quotePartsBean1.partsInfoList) && X3StringUtils.isListEmpty(quotePartsBean2.partsInfoList)) {
            View emptyView = View.inflate(mContext, R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            tv_empty.setText(mContext.getString(R.string.x3_quote_shop_empty));
            LinearLayout.LayoutParams selectLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl_empty.addView(emptyView, selectLayout);
            rl_empty.setVisibility(View.VISIBLE);
            rlv_parts_work.setVisibility(View.GONE);
        } else {
            rl_empty.setVisibility(View.GONE);
            rlv_parts_work.setVisibility(View.VISIBLE);
        }



        // When X3Constent.isKr() is true, the close button is set to 100 dp wide. The cast
        // requires rtv_ok's layout params to be RelativeLayout params.
        if (X3Constent.isKr()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtv_ok.getLayoutParams();
            lp.width = X3ScreenUtils.dipToPx(100, X3MyApp.getInstance().getApp());
            rtv_ok.setLayoutParams(lp);
        }


        // 设置vat
        double vat = 0;


        // vat is 0, so the factor (1 + vat / 100) is 1 and the shown total is manHoursPrice plus
        // accessoriesPrice. Example: 60 for labour and 20 for parts gives 80, which is passed
        // through getQuotePriceValue before display.
        X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue((QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice + QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice) * (1 + vat * 1.0 / 100)), 10, 20);

        if (isInit) {
            originPrice = (QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice + QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice) * (1 + vat * 1.0 / 100);
            changePrice = (QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice + QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice) * (1 + vat * 1.0 / 100);
        } else {
            changePrice = (QuoteHelper.getInstance().tmpCurrentOpBean.manHoursPrice + QuoteHelper.getInstance().tmpCurrentOpBean.accessoriesPrice) * (1 + vat * 1.0 / 100);
        }


        // vat is 0, so this hides the VAT label.
        tv_vate.setVisibility(vat > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * A line with id 0 opens X3QuoteDIYPopUpWindow, and any other line opens
     * X3QuoteEditePopUpWindow. In both cases the edit callback reruns innerData, so the list and
     * totals follow the change. The callback is attached after show().
     */
    private void showPartsInfoDialog(QuotationInfo.PartsWorkInfo bean) {
        if (bean.id == 0) {
            X3QuoteDIYPopUpWindow diy = new X3QuoteDIYPopUpWindow(mContext, bean);
            diy.show();
            diy.setOnEditeClickListener(partsWorkInfo -> {
                innerData();
            });
        } else {
            X3QuoteEditePopUpWindow editePopUpWindow = new X3QuoteEditePopUpWindow(mContext, bean);
            editePopUpWindow.show();

            editePopUpWindow.setOnOPClickListener(infoBean -> {
                innerData();

            });
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_shop_dialog;
    }

    /**
     * Returns 0 until innerData or setOriginPrice sets the value.
     */
    public double getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(double changePrice) {
        this.changePrice = changePrice;
    }
}
