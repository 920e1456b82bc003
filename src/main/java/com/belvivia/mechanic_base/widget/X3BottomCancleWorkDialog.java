/*
 * A bottom sheet in which the user picks work items to cancel from a list shown through
 * X3TainBottomCancelAdapter. The adapter reports each change of selection back through
 * iCancelOnClickListener. That callback copies the selection into cancleList, keeps the adapter's
 * flag and recolours the confirm button. Confirming with a non-empty selection closes the sheet
 * and hands the list and flag to OnCancleWorkListener. setCancleList uses the RecyclerView found
 * in initView, so initView must have run before it.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.maintain.X3TainBottomCancelAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3BottomCancleWorkDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3TainBottomCancelAdapter.IOnClick {
    private RoundTextView rtv_cancle,rtv_ok;
    private RecyclerView rlv_cancle;
    private LinearLayout ll_bottom;

    private X3TainBottomCancelAdapter cancelAdapter;
    private StaffListBean staffBean;
    private List<CancelWorkBean> cancelWorkBeans;
    private boolean isDetection;
    /**
     * The dialog's own copy of the current selection, refilled on each adapter callback; confirm
     * reads it.
     */
    private List<CancelWorkBean> cancleList=new ArrayList<>();
    /**
     * The isOne flag from the latest adapter callback, forwarded unchanged to the listener.
     */
    private boolean currentIsOne;
    public X3BottomCancleWorkDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);
        rlv_cancle = getView(R.id.rlv_staff);
        ll_bottom = getView(R.id.ll_bottom);

        rlv_cancle.setLayoutManager(new LinearLayoutManager(mContext));
        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    public void setCancleList(List<CancelWorkBean> cancelWorkBeans, boolean isDetection){

        this.cancelWorkBeans=cancelWorkBeans;
        this.isDetection=isDetection;
        // Clear the previous selection so a reused dialog starts empty for the new list.
        cancleList.clear();
        currentIsOne=false;

        // Each call builds a fresh adapter over the caller's list instead of updating the old one.
        cancelAdapter = new X3TainBottomCancelAdapter(mContext,cancelWorkBeans);
        rlv_cancle.setAdapter(cancelAdapter);

        cancelAdapter.setiOnClick(this);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_cancel_staff_dialog;
    }

    @Override
    public void show() {
        super.show();
        ll_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle) {
            cancel();
        } else if (v.getId() == R.id.rtv_ok) {

            // With nothing selected a toast is shown and the sheet stays open.
            if(X3StringUtils.isListEmpty(cancleList)){
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_please_select_cancel_work));
                return;
            }

            // The sheet is closed before the listener is called, whether or not the click check
            // below lets the call through.
            cancel();

            if(onCancleWorkListener!=null) {
                // When X3Utils.isFastClickView reports a repeat tap on rtv_ok within its 1500 ms
                // window, the listener is skipped.
                if (X3Utils.isFastClickView(rtv_ok, 1500)) {
                    return;
                }
                // The listener gets cancleList itself, not a copy, so a later setCancleList or
                // adapter callback clears and refills the list it holds.
                onCancleWorkListener.onCancleWorkaffirm(cancleList,currentIsOne);
            }

        }
    }

    OnCancleWorkListener onCancleWorkListener;
    /**
     * Returns this so the setter can be chained after construction.
     */
    public X3BottomCancleWorkDialog setOnCancleWorkListener(OnCancleWorkListener onCancleWorkListener) {
        this.onCancleWorkListener = onCancleWorkListener;
        return this;
    }

    public interface OnCancleWorkListener {
        void onCancleWorkaffirm(List<CancelWorkBean> cancelWorkBeans,boolean isOne);

    }

    @Override
    public void iCancelOnClickListener(List<CancelWorkBean> mList, boolean isOne) {
        //按钮颜色改变
        cancleList.clear();
        // The items are copied into cancleList rather than keeping a reference to mList.
        cancleList.addAll(mList);
        currentIsOne=isOne;

        // Only the colour changes here; the button stays clickable, and onClick enforces the
        // non-empty rule.
        if(!X3StringUtils.isListEmpty(mList)){
            rtv_ok.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_blue_common));
        }else{
            rtv_ok.setBackgroundColor(ContextCompat.getColor(mContext,R.color.bg_disable_common));
        }




    }


}
