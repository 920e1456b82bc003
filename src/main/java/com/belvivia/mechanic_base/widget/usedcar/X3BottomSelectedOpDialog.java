/*
 * Bottom sheet that lists option beans in a RecyclerView and hands the tapped one back together
 * with the type string given at construction. The constructor copies the beans into its own list
 * and marks as selected each one whose label matches selectContent, ignoring case. initView then
 * builds the adapter from that list. A tap arrives through the adapter's IOnSelectOP callback,
 * which forwards it to the listener and dismisses only when a listener is set.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarSelectedOpAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomSelectedOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, UsedCarSelectedOpAdapter.IOnSelectOP {

    private RecyclerView rlv_op;

    private UsedCarSelectedOpAdapter mAdapter;
    OnSelectedItemListener listener;

    private List<CarOpInfoBean.OpBean> mList = new ArrayList<>();

    private String type;

    public X3BottomSelectedOpDialog(@NonNull Context context, List<CarOpInfoBean.OpBean> mList, String type,String selectContent) {
        // On Android 15 a wrap-content bottom sheet style is used instead of the plain dialog
        // style.
        super(context, X3Utils.isAndroid15()?R.style.BottomSheetDialogWrapContent:R.style.dialog);
        this.mList.clear();
        this.mList.addAll(mList);

        // Loops over the caller's list, but mList holds the same bean objects, so the selected
        // flag shows in both; e.g. labels "Yes" and "No" with selectContent "yes" mark only the
        // first.
        for(CarOpInfoBean.OpBean bean:mList){
            if(bean.label.equalsIgnoreCase(selectContent)){
                bean.selected = true;
            }
        }
        this.type = type;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        rlv_op = findViewById(R.id.rlv_op);

        configRlv();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_op_dialog;
    }

    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rlv_op.setLayoutManager(manager);
        mAdapter = new UsedCarSelectedOpAdapter(mContext);
        rlv_op.setAdapter(mAdapter);
        mAdapter.changeStaff(mList);
        mAdapter.setOnSelectOP(this);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {

    }


    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectOP(CarOpInfoBean.OpBean bean) {
        if(this.listener != null){
            this.listener.onSelectedInfoSubItemClick(bean,type);
            dismiss();
        }
    }

    public interface OnSelectedItemListener {
        void onSelectedInfoSubItemClick(CarOpInfoBean.OpBean bean,String type);
    }
}
