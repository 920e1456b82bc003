/*
 * A bottom sheet that lists CommonKVParamBean items in a RecyclerView and reports one chosen bean
 * together with the dialog's type string. The constructors copy the caller's beans into mList and
 * set the selected flag on the caller's own bean objects. The bean that matches selectContent,
 * ignoring case, becomes currentSelect. initView then builds the adapter over that list. There are
 * two modes. When type is "QUOTE_MARK_PAY_METHOD" or isShowOk is false, the OK button is hidden
 * and tapping an item reports it at once. Otherwise a tap only updates currentSelect, and OK
 * reports it.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3CommonKVItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomCommonKVDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3CommonKVItemAdapter.IOnSelectOP {

    private RecyclerView rlv_op;
    private TextView tv_title;
    private X3CommonKVItemAdapter mAdapter;
    /**
     * Stays null if no bean matched selectContent. In that case pressing OK before tapping any
     * item reports null.
     */
    private CommonKVParamBean currentSelect;

    private View v_bottom;
    private TextView rtv_ok;
    private List<CommonKVParamBean> mList = new ArrayList<>();
    private String type, title; //dialog类型 ，控制一些特性的关键字段
    private boolean isShowOk;

    /**
     * Shorthand for the six-argument constructor with isShowOk set to false, which puts the dialog
     * in tap-to-report mode.
     */
    public X3BottomCommonKVDialog(@NonNull Context context, List<CommonKVParamBean> mList, String type, String selectContent, String title) {
        this(context, mList, type, selectContent, title, false);
    }

    public X3BottomCommonKVDialog(@NonNull Context context, List<CommonKVParamBean> mList, String type, String selectContent, String title, boolean isShowOk) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        if (!X3StringUtils.isListEmpty(mList)) {
            // Each bean is matched by its value. If several beans match, all of them get selected
            // = true and currentSelect ends on the last one. A null selectContent matches none,
            // because equalsIgnoreCase(null) returns false.
            for (CommonKVParamBean bean : mList) {
                if (bean.value.equalsIgnoreCase(selectContent)) {
                    bean.selected = true;
                    currentSelect = bean;
                } else {
                    bean.selected = false;
                }
            }
        }

        this.type = type;
        this.title = title;
        this.isShowOk = isShowOk;
    }


    /**
     * Pass filed as "value_filed" to match selectContent against each bean's value. Any other
     * string, null included, matches against the label. For example, filed = null with
     * selectContent "Cash" selects the bean whose label is "cash".
     */
    public X3BottomCommonKVDialog(@NonNull Context context, List<CommonKVParamBean> mList, String type, String selectContent, String title, boolean isShowOk, String filed) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        if (!X3StringUtils.isListEmpty(mList)) {
            for (CommonKVParamBean bean : mList) {
                if ("value_filed".equals(filed)) {
                    if (bean.value.equalsIgnoreCase(selectContent)) {
                        bean.selected = true;
                        currentSelect = bean;
                    } else {
                        bean.selected = false;
                    }
                } else {
                    if (bean.label.equalsIgnoreCase(selectContent)) {
                        bean.selected = true;
                        currentSelect = bean;
                    } else {
                        bean.selected = false;
                    }
                }
            }
        }

        this.type = type;
        this.title = title;
        this.isShowOk = isShowOk;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        tv_title = findViewById(R.id.tv_title);
        rtv_ok = findViewById(R.id.rtv_ok);
        v_bottom = findViewById(R.id.v_bottom);
        rtv_ok.setOnClickListener(this);
        configRlv();

        tv_title.setText(X3StringUtils.isEmpty(title) ? "" : title);
        // This condition must match the one in iOnSelectOP. Hiding OK only makes sense when a tap
        // already reports and closes the dialog.
        if ("QUOTE_MARK_PAY_METHOD".equals(type) || !isShowOk) {
            rtv_ok.setVisibility(View.GONE);
        }

        // The label is set even when the button is hidden, so it is correct if the visibility rule
        // changes.
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_info));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_bottom_commonkv;
    }

    private void configRlv() {

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3CommonKVItemAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        // The adapter gets the list whose flags the constructor already set, so the preselected
        // row shows as checked on first display.
        mAdapter.changeData(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {

        // Without a listener, OK does nothing and the dialog stays open, because dismiss sits
        // inside the null check.
        if (view.getId() == R.id.rtv_ok) {
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(currentSelect, type);
                dismiss();
            }
        }

    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(CommonKVParamBean mInfoHotBean, String type);
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(CommonKVParamBean bean) {
        // In tap-to-report mode the tapped bean goes straight to the listener, and the dialog
        // closes only when a listener exists. In OK mode the bean is just remembered until OK is
        // pressed.
        if ("QUOTE_MARK_PAY_METHOD".equals(type) || !isShowOk) {
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(bean, type);
                dismiss();
            }
        } else {
            currentSelect = bean;
        }


    }
}
