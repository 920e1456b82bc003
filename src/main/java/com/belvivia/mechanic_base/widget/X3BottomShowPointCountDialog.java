/*
 * Shows an inspection point's name and its list of detection systems in a bottom sheet, with an OK
 * button that optionally notifies a listener and then closes. The constructor takes the point
 * data, initView binds it to the title and a vertically listed adapter, and onClick handles the
 * confirm tap.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3InspectionSystemDesAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3BottomShowPointCountDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private   RecyclerView                                                      rlv_point_des;
    private   TextView                                                          tv_ok;
    private   TextView                                                          tv_title;
    private   X3InspectionSystemDesAdapter                                     systemDesAdapter;
    private   InspectionPointDesBean                                            inspectionPointDesBean;
    private   OnCreateInspectionListener                                        listener;

    /**
     * The point bean is only read in initView, so it must be passed here. Null is allowed and
     * leaves the title and list empty.
     */
    public X3BottomShowPointCountDialog(@NonNull Context context, InspectionPointDesBean inspectionPointDesBean) {
        super(context);
        this.inspectionPointDesBean = inspectionPointDesBean;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_point_des = (RecyclerView) getView(R.id.rlv_point_des);
        tv_ok = (TextView) getView(R.id.tv_ok);
        tv_title = (TextView) getView(R.id.tv_title);

        // The adapter and layout manager are attached before any data, so the list is set up even
        // when no bean is given.
        systemDesAdapter = new X3InspectionSystemDesAdapter(mContext);
        rlv_point_des.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_point_des.setAdapter(systemDesAdapter);
        if(inspectionPointDesBean!=null) {
            // getNoNUllStr keeps a null name from reaching setText.
            tv_title.setText(X3StringUtils.getNoNUllStr(inspectionPointDesBean.getName()));
            systemDesAdapter.setData(inspectionPointDesBean.getQuestionDetectionTempletSystemList());
        }
        tv_ok.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_point_des_dialog;
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, and the dialog closes whether or not a listener
        // is set.
        if (view.getId() == R.id.tv_ok) {
            if (listener != null) {
                listener.OnCreateInspectionListener();
            }
            dismiss();
        }
    }

    public void setOnCreateInspectionListener(OnCreateInspectionListener l) {
        this.listener = l;
    }
    public interface OnCreateInspectionListener {
        void OnCreateInspectionListener();
    }
}
