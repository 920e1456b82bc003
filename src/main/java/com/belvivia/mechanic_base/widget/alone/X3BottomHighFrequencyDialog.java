/*
 * Shows a caller-supplied list of X3HighFrequencyBean entries in a vertical RecyclerView and
 * closes when the OK view is tapped. The list given to the constructor replaces the empty default,
 * and configRlv, which runs from initView, hands that same list object to X3HighFrequencyAdapter.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3HighFrequencyAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;

import java.util.ArrayList;
import java.util.List;

public class X3BottomHighFrequencyDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {


    private RecyclerView rlv_op;
    private TextView rtv_ok;
    private X3HighFrequencyAdapter mAdapter;
    private List<X3HighFrequencyBean> mList = new ArrayList<>();

    public X3BottomHighFrequencyDialog(@NonNull Context context, List<X3HighFrequencyBean> mList) {
        super(context);
        // The reference is stored as given, so later changes the caller makes to this list are
        // seen by the adapter.
        this.mList = mList;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_op = findViewById(R.id.rlv_op);
        rtv_ok = findViewById(R.id.rtv_ok);
        rtv_ok.setOnClickListener(this);
        configRlv();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_high_frequency_dialog;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3HighFrequencyAdapter(mContext,mList);
        rlv_op.setAdapter(mAdapter);
    }

    @Override
    public void show() {
        super.show();

    }


    @Override
    public void onClick(View view) {
        // Only the OK view is wired to this handler; tapping it simply dismisses the dialog.
        if(view.getId() == R.id.rtv_ok){
            dismiss();
        }
    }

    X3SelectedOpDialog.OnSelectedItemListener listener;

    public void setListener(X3SelectedOpDialog.OnSelectedItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(X3OpItemBean opItemBean, String subItemName);
    }


}
