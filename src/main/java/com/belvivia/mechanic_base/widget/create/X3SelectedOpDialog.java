/*
 * Shows a list of X3OpItemBean options in a bottom sheet and reports one choice, with the entry
 * type, to an OnSelectedItemListener. A constructor first flags the selected beans by comparing
 * selectContent with each bean's value or label. initView then builds the list through configRlv
 * and decides whether the confirm button is visible. Taps arrive from the adapter in iOnSelectOP,
 * where they are either delivered at once with the dialog dismissed, or kept in currentSelect
 * until onClick on the confirm button hands it over.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedOpItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that lists X3OpItemBean options. With isShowOk false a tap on a row delivers it at
 * once; with isShowOk true a tap only records the choice until the confirm button is pressed,
 * except for CREATE_TO_SHOP, which has no confirm button and delivers the tap at once.
 */
public class X3SelectedOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectedOpItemAdapter.IOnSelectOP {
    private RecyclerView rlv_op;
    private TextView tv_title;
    private TextView rtv_ok;
    private X3SelectedOpItemAdapter mAdapter;
    /**
     * This is the dialog's own list, but it holds the same bean objects the caller passed, so the
     * selected flags set in the constructors also change the caller's beans.
     */
    private List<X3OpItemBean> mList = new ArrayList<X3OpItemBean>();
    private String type;
    private String title;
    /**
     * Holds the bean matched in a constructor or the last one tapped in confirm mode. It stays
     * null when nothing matched and no row was tapped, and that null is what the confirm button
     * then passes on.
     */
    private X3OpItemBean currentSelect;
    private boolean isShowOk;

    /**
     * Passes isShowOk as false, so the confirm button is hidden and any tap is delivered at once.
     */
    public X3SelectedOpDialog(@NonNull Context context,List<X3OpItemBean> mList,String type,String selectContent,String title) {
        this(context, mList,type, selectContent, title,false);
    }
    public X3SelectedOpDialog(@NonNull Context context, List<X3OpItemBean> mList, String type, String selectContent, String title, boolean isShowOk) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        if(!X3StringUtils.isListEmpty(mList)) {
            // Flags every bean whose value equals selectContent ignoring case, so selectContent
            // "b" selects a bean with value "B". If several match, all are flagged and
            // currentSelect ends on the last one.
            for (X3OpItemBean bean : mList) {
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
    public X3SelectedOpDialog(@NonNull Context context, List<X3OpItemBean> mList, String type, String selectContent, String title, boolean isShowOk,String filed) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        if(!X3StringUtils.isListEmpty(mList)) {
            for (X3OpItemBean bean : mList) {
                // Only the exact string "value_filed" compares by value; any other filed,
                // including null, compares selectContent with each bean's label.
                if("value_filed".equals(filed)) {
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
        rtv_ok.setOnClickListener(this);
        configRlv();
        tv_title.setText(X3StringUtils.isEmpty(title)?"":title);
        // Uses the same condition under which iOnSelectOP delivers a tap at once, so the button
        // shows only when taps are held for confirmation.
        if("CREATE_TO_SHOP".equals(type) || !isShowOk) {
            rtv_ok.setVisibility(View.GONE);
        }
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_affirm_info));
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog2;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3SelectedOpItemAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeData(mList);
        // Registered after the data is loaded; row taps reach iOnSelectOP through this interface.
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rtv_ok) {
            // With no listener set, pressing the button does nothing and the dialog stays open.
            if(listener != null) {
                listener.onSelectedInfoSubItemClick(currentSelect, type);
                dismiss();
            }
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(X3OpItemBean opItemBean,String type);
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(X3OpItemBean bean) {
        // In direct mode a tap with no listener set is dropped and the dialog stays open; in
        // confirm mode the tap only replaces currentSelect.
        if(!isShowOk || "CREATE_TO_SHOP".equals(type)) {
            if (listener != null) {
                listener.onSelectedInfoSubItemClick(bean,type);
                dismiss();
            }
        } else {
            currentSelect = bean;
        }
    }
}
