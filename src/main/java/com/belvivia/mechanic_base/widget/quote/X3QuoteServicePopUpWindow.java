/*
 * Shows a bottom sheet where the user picks one or more service items from a list and confirms.
 * The adapter reports the current selection through its listener, which updates hasSelected and
 * recolors the confirm button. On confirm, the result is built from each bean's isSelected flag in
 * the shared list, not from the list the adapter reported. ifDetection chooses between two sets of
 * title, description and toast strings. The result reaches OnServiceClickListener only if one was
 * set before confirm.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteServiceItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择单独检测项、维修项
 */

public class X3QuoteServicePopUpWindow extends X3BaseBottomSheetDialog2 {
    RecyclerView rlv_product;
    RoundTextView rtv_ok, tv_cancel;
    TextView tv_title;
    TextView tv_des;

    private Activity mContext;

    List<QuotationServiceInfoBean> list;
    QuoteServiceItemAdapter adapter;

    boolean ifDetection;

    public X3QuoteServicePopUpWindow(Activity context, List<QuotationServiceInfoBean> list, boolean ifDetection) {
        // The dialog style depends on X3Utils.isAndroid15(). When it is true,
        // BottomSheetDialogWrapContent is used; otherwise the plain dialog style is used.
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog);
        this.mContext = context;
        this.list = list;
        this.ifDetection = ifDetection;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        rlv_product = getView(R.id.rlv_product);
        rtv_ok = getView(R.id.rtv_ok);
        tv_title = getView(R.id.tv_title);
        tv_des = getView(R.id.tv_des);
        tv_cancel = getView(R.id.tv_cancel);

        rlv_product.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new QuoteServiceItemAdapter(mContext, list);
        rlv_product.setAdapter(adapter);
        // hasSelected starts false and changes only here. Confirm is refused until the adapter's
        // listener first reports a non-empty selection. An empty selection makes the button take
        // the first color and sets hasSelected back to false.
        adapter.setListener(selectList -> {
            hasSelected = !X3StringUtils.isListEmpty(selectList);
            rtv_ok.setBackgroundColor(Color.parseColor(X3StringUtils.isListEmpty(selectList) ? "#D7D7DB" : "#0077FF"));
        });

        rtv_ok.setOnClickListener(v -> {
            // With nothing selected, the sheet stays open and shows a toast. Its text is the
            // detection message or the work message, depending on ifDetection.
            if (!hasSelected) {
                X3ToastUtils.showMessage(ifDetection ? mContext.getString(R.string.x3_quote_select_one_alone) : mContext.getString(R.string.x3_quote_select_one_work));
                return;
            }
            // The sheet is dismissed before the result is built. Beans are collected in list order
            // by their isSelected flag. Example: three beans with only the first and third
            // selected produce a two-item list of the first and third.
            dismiss();
            List<QuotationServiceInfoBean> tmpList = new ArrayList<>();
            for (QuotationServiceInfoBean bean : list) {
                if (bean.isSelected) {
                    tmpList.add(bean);
                }

            }
            if (listener != null) {
                listener.onClickOkListener(tmpList);
            }

        });

        // Cancel closes the sheet without calling the listener.
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });


        tv_title.setText(ifDetection ? mContext.getString(R.string.x3_quote_select_alone) : mContext.getString(R.string.x3_quote_select_work));
        tv_des.setText(ifDetection ?mContext.getString(R.string.x3_quote_select_service_des): mContext.getString(R.string.x3_quote_select_work_des));

    }

    boolean hasSelected;


    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_product_dialog;
    }


    OnServiceClickListener listener;

    public void setListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    public interface OnServiceClickListener {
        void onClickOkListener(List<QuotationServiceInfoBean> list);
    }


}
