/*
 * Lets the user pick one staff entry from X3OpItemBean items, preselecting the bean whose
 * deliverToStaffId equals the given staffId. Taps come from the adapter into iOnSelectOP, which
 * records the bean and enables the confirm button. For type RESERVE_PEOPLE the choice waits for
 * onClick on that button; for any other type it is delivered to the listener at once and the
 * dialog dismissed.
 */
package com.belvivia.mechanic_base.widget.create;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedReservePeopleAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectedReservePeopleDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectedReservePeopleAdapter.IOnSelectOP {
    private RecyclerView rlv_op;
    private TextView tv_title;
    private TextView rtv_ok;
    private X3SelectedReservePeopleAdapter mAdapter;
    private List<X3OpItemBean> mList = new ArrayList<X3OpItemBean>();
    private String type;
    private String title;
    /**
     * Stays false until a row is tapped while a listener is set; it gates the confirm button,
     * which initView shows greyed out.
     */
    private boolean enableClick;

    public X3SelectedReservePeopleDialog(@NonNull Context context, List<X3OpItemBean> mList, String type, long staffId, String title) {
        super(context);
        this.mList.clear();
        this.mList.addAll(mList);
        for (X3OpItemBean bean : mList) {
            // Compares ids exactly, so staffId 0 selects every bean whose deliverToStaffId is 0,
            // and several matches are all flagged.
            if (bean.deliverToStaffId == staffId) {
                bean.selected = true;
            } else {
                bean.selected = false;
            }
        }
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
        rtv_ok = findViewById(R.id.rtv_ok);
        configRlv();
        tv_title.setText(X3StringUtils.isEmpty(title) ? "" : title);
        rtv_ok.setOnClickListener(this);
        // The grey background marks the disabled state; iOnSelectOP switches it to blue on the
        // first accepted tap.
        rtv_ok.setBackgroundColor(mContext.getResources().getColor(R.color.bg_disable_common));
        rtv_ok.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_affirm_string));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog2;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new X3SelectedReservePeopleAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeStaff(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_ok) {
            // Ignores presses until a tap has been accepted, so bean and listener are both set
            // whenever the call below runs.
            if (!enableClick) {
                return;
            }
            listener.onSelectedInfoSubItemClick(bean, type);
            dismiss();
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(X3OpItemBean opItemBean, String type);
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    /**
     * The last tapped bean, filled only by iOnSelectOP and handed to the listener on confirm.
     */
    X3OpItemBean bean;

    @Override
    public void iOnSelectOP(X3OpItemBean bean) {
        // Taps made before setListener are ignored entirely, leaving the confirm button disabled.
        if (listener != null) {
            enableClick = true;
            rtv_ok.setBackgroundColor(mContext.getResources().getColor(R.color.bg_blue_common));
            this.bean = bean;
            if (!"RESERVE_PEOPLE".equals(type)) {
                listener.onSelectedInfoSubItemClick(bean, type);
                dismiss();
            }
        }
    }
}
