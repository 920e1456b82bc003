/*
 * Shows already-selected work items from a list the caller passes in, and keeps a reference to it.
 * A per-row delete removes the item from that same list object, refreshes the adapter, the count
 * title and the clear button's colors, and reports the item to the listener with isclearAll false.
 * Clear-all asks for confirmation, closes this dialog and sends the listener a null bean with
 * true; sList itself is not emptied here, so the listener must reset the selection.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3AddServiceAlreadySelectedWorkAdapter;

import java.util.List;

public class X3BottomAlreadySelectDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3AddServiceAlreadySelectedWorkAdapter.IOnSelectWorkList {
    private TextView tv_name;
    private RecyclerView rlv_service;
    private X3AddServiceAlreadySelectedWorkAdapter serviceAdapter;
    /**
     * Package-private and set by the constructor or setIOnSelectWorkList; every call through it is
     * null-checked.
     */
    IOnSelectWorkLisener iOnSelectWorkLisener;
    private List<SelectWorkBean.ServiceBaseEntityBean> sList;
    private LinearLayout ll_clear;
    private X3PointDialog pointDialogall;
    private ImageView iv_clear;
    private TextView tv_clear;
    private boolean isAddWorkProgress; //加号进入的flag

    public X3BottomAlreadySelectDialog(@NonNull Context context,List<SelectWorkBean.ServiceBaseEntityBean> sList, IOnSelectWorkLisener iOnSelectWorkLisener, boolean isAddWorkProgress) {
        super(context);
        // Kept by reference, so removals in this dialog change the caller's list.
        this.sList = sList;
        this.iOnSelectWorkLisener = iOnSelectWorkLisener;
        this.isAddWorkProgress = isAddWorkProgress;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        iv_clear = findViewById(R.id.iv_clear);
        tv_clear = findViewById(R.id.tv_clear);
        tv_name = findViewById(R.id.tv_name);
        rlv_service = findViewById(R.id.rlv_service);
        ll_clear = findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        rlv_service.setLayoutManager(new LinearLayoutManager(mContext));
        // sList must be non-null here, because its size is read for the title and again in
        // clearStatus.
        serviceAdapter = new X3AddServiceAlreadySelectedWorkAdapter(mContext,sList);
        rlv_service.setAdapter(serviceAdapter);
        serviceAdapter.setiOnSelectWorkList(this);
        tv_name.setText(String.format(mContext.getString(R.string.alone_select_count, sList.size())));
        clearStatus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_already_select_service;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_clear) {
            // Clearing is only offered while sList has items; with an empty list the button does
            // nothing.
            if (sList != null && 0 < sList.size()) {
                showClearDialog();
            }
        }

    }

    @Override
    public void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isDel) {
        // Only deletions are handled; a call with isDel false does nothing.
        if (isDel) {
            // List.remove drops the first element equal to serviceBean, so the bean's equals
            // decides which entry goes.
            sList.remove(serviceBean);
            serviceAdapter.changeAddService(sList);
            tv_name.setText(String.format(mContext.getString(R.string.alone_select_count, sList.size())));
            clearStatus();
            if (iOnSelectWorkLisener != null) {
                // Reports a single removal, so the second argument is false.
                iOnSelectWorkLisener.iOnSelectWork(serviceBean,false);
            }
        }

    }


    private void clearStatus() {
        // Tints the existing icon drawable in place: one color while items remain and another when
        // the list is empty, matching the text color set beside it.
        Drawable tipsArr = iv_clear.getDrawable();
        if (sList.size() > 0) {
            tv_clear.setTextColor(Color.parseColor("#2D3040"));
            tipsArr.setColorFilter(Color.parseColor("#2D3040"), PorterDuff.Mode.SRC_ATOP);
        } else {
            tv_clear.setTextColor(Color.parseColor("#D7D7DB"));
            tipsArr.setColorFilter(Color.parseColor("#D7D7DB"), PorterDuff.Mode.SRC_ATOP);
        }
        iv_clear.setImageDrawable(tipsArr);
    }




    public void setIOnSelectWorkList(  IOnSelectWorkLisener iOnSelectWorkLisener){
        this.iOnSelectWorkLisener = iOnSelectWorkLisener;
    }

    private void showClearDialog() {
        pointDialogall = new X3PointDialog(mContext, "", mContext.getString(R.string.alone_del_all_selec), mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_string));
        pointDialogall.show();
        pointDialogall.setiBtnClick(new X3PointDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {

                if (pointDialogall != null) {
                    pointDialogall.dismiss();
                }
                //清空选择的工作项
                dismiss();
                if (iOnSelectWorkLisener != null) {
                    // A null bean together with true is the clear-all signal.
                    iOnSelectWorkLisener.iOnSelectWork(null,true);
                }

            }

            @Override
            public void iBtnCancelClick() {
                if (pointDialogall != null) {
                    pointDialogall.dismiss();
                }
            }
        });
    }

    public interface IOnSelectWorkLisener{
        void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean serviceBean,boolean isclearAll);
    }
}
