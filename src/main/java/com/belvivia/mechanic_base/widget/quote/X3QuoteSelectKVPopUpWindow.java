/*
 * Shows a bottom sheet that lists key/value choices and passes the tapped entry back to the
 * caller. The constructor stores the activity, a type string and the list. initView binds the list
 * to a RecyclerView through QuoteSelectKVAdapter and picks the title from the type. A tap goes to
 * the OnClickKVListener set through setListener and then closes the sheet, so setListener must be
 * called before the user taps for a choice to be delivered.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteSelectKVAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * 描述：选择单位/折扣原因
 */

public class X3QuoteSelectKVPopUpWindow extends X3BaseBottomSheetDialog2 {
    TextView tv_title;

    RecyclerView rlv_kv;
    private Activity mContext;
    private final String money_code;
    private String selectType;
    private List<CommonKVParamBean> dataList;

    public X3QuoteSelectKVPopUpWindow(Activity context, String type, List<CommonKVParamBean> list) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.selectType = type;
        this.dataList = list;
        // Reads the value saved under MoneyCode, with the literal as the fallback. The cast to
        // String assumes that whatever is stored under that key is a String.
        money_code = (String) SpHelper.getData("MoneyCode", "\u00a3");


    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        tv_title = getView(R.id.tv_title);
        rlv_kv = getView(R.id.rlv_kv);

        rlv_kv.setLayoutManager(new LinearLayoutManager(mContext));
        QuoteSelectKVAdapter adapter = new QuoteSelectKVAdapter(mContext, dataList);
        rlv_kv.setAdapter(adapter);

        // dismiss sits inside the null check, so with no listener set a tap does not close the
        // sheet.
        adapter.setListener(bean -> {
            if (listener != null) {
                listener.onClickKVListener(bean);
                dismiss();
            }
        });

        // Only the type "unit" sets a title here. Any other type leaves tv_title with whatever
        // text the layout gives it.
        if ("unit".equals(selectType)) {
            tv_title.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_unit_label));
        } else if ("unit".equals(selectType)) {
            tv_title.setText(X3StringUtils.getInstance()
                    .getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_quote_discount_reason));
        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_select_discount_reason_dialog;
    }


    private String nationDate(String inputDate) {
        return X3DateUtils.SecondWithDay(inputDate, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    OnClickKVListener listener;

    public void setListener(OnClickKVListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the one bean the user tapped. It is called before the sheet is dismissed, so the
     * receiver still sees the sheet open while it runs.
     */
    public interface OnClickKVListener {
        void onClickKVListener(CommonKVParamBean bean);
    }


}
