/*
 * Presents a bottom sheet listing key/value options with the entry whose value matches a given
 * string marked selected. When the adapter reports a tapped option, it is passed back with the
 * caller's type string through OnSelectedItemListener and the sheet closes. The constructor
 * prepares the list and its marks, and initView, driven by the base class, binds it to the
 * RecyclerView.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3CommonSelectedKvAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomSelectedKVDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener,
        X3CommonSelectedKvAdapter.IOnSelectOP {

    private RecyclerView rlv_op;
    private TextView tv_title;
    private X3CommonSelectedKvAdapter mAdapter;
    /**
     * Holds the entries shown in the list; it is replaced by a copy of the caller's list in the
     * constructor.
     */
    private List<CommonKVParamBean> mList = new ArrayList<>();
    private String type;
    private String title;

    public X3BottomSelectedKVDialog(@NonNull Context context, String title, List<CommonKVParamBean> datas, String type, String SelectedValue) {
        super(context);
        mList.clear();
        // Only the list is copied; the beans are shared with the caller. The loop below sets or
        // clears selected on the caller's own objects. Every bean's value must be
        // non-null, while a null SelectedValue simply matches nothing.
        mList = new ArrayList<>(datas);
        for (CommonKVParamBean bean : datas) {
            // Matching ignores case, so a SelectedValue of "b" marks the entry whose value is "B";
            // every entry with a matching value is marked, so duplicates all appear selected.
            if (bean.value.equalsIgnoreCase(SelectedValue)) {
                bean.selected = true;
            } else {
                bean.selected = false;
            }
        }
        // type is not used for display; it is only passed back to the listener so one listener can
        // tell several dialogs apart.
        this.type = type;
        this.title = title;
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        tv_title = findViewById(R.id.tv_title);
        // A null title is shown through getNoNUllStr rather than being passed to the TextView
        // directly.
        tv_title.setText(X3StringUtils.getNoNUllStr(title));
        configRlv();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_kv_dialog;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3CommonSelectedKvAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        // The adapter receives the entries whose selected flags the constructor set, so the
        // preselected row is already marked when the list first appears.
        mAdapter.changeDatas(mList);
        mAdapter.setOnSelectOP(this);
    }

    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {

    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(CommonKVParamBean filterBean, String type);
    }

    X3BottomSelectedKVDialog.OnSelectedItemListener listener;

    public void setListener(X3BottomSelectedKVDialog.OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(CommonKVParamBean subItem) {
        // Without a listener a tap is ignored and the sheet stays open; with one, the listener
        // runs before the sheet closes.
        if (listener != null) {
            listener.onSelectedInfoSubItemClick(subItem, type);
            dismiss();
        }
    }
}
