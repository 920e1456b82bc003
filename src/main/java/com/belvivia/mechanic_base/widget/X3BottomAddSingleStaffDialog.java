/*
 * Shows a bottom sheet where one staff member is picked from a list and hands that pick back on
 * confirm. showAllStaff copies the given staff into display beans. It marks the one whose id
 * equals operatorId as selected and keeps a clone of it. The adapter then reports taps through
 * iOnSelectStaff, which replaces that clone. Confirm dismisses the sheet and passes the current
 * clone to the registered listener, while cancel only dismisses.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.AddSingleStaffAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.alone.AloneTestStaffBean;
import com.belvivia.mechanic_base.bean.usedcar.AddStaffBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * description：添加员工
 */
public class X3BottomAddSingleStaffDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, AddSingleStaffAdapter.IOnClickSelectStaff {

    private X3MaxHeightRecyclerView rlv_staff;
    private RoundTextView rv_cancel, rv_affirm;
    private AddSingleStaffAdapter staffAdapter;
    /**
     * Display beans fed to the adapter, rebuilt on each showAllStaff call.
     */
    List<AddStaffBean> staffBeanList = new ArrayList<>();
    /**
     * Full source records kept so a tapped id can be mapped back to its complete staff object.
     */
    List<AloneTestStaffBean>addStaffBeans = new ArrayList<>();
    /**
     * Starts as an empty bean, so confirming before any match or tap delivers that empty object
     * rather than null.
     */
    AloneTestStaffBean selectedTestStaff=new AloneTestStaffBean();


    OnSelectedStaffListener listener;
    public X3BottomAddSingleStaffDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_staff = getView(R.id.rlv_staff);
        rv_cancel = getView(R.id.rv_cancel);
        rv_affirm = getView(R.id.rv_affirm);

        rlv_staff.setLayoutManager(new LinearLayoutManager(mContext));
        staffAdapter = new AddSingleStaffAdapter(mContext);
        rlv_staff.setAdapter(staffAdapter);
        staffAdapter.setiOnClickSelectStaff(this);

        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);

    }


    /**
     * 显示员工列表
     * @param addStaffBeans
     * @param operatorId
     */
    public void showAllStaff(List<AloneTestStaffBean> addStaffBeans, long operatorId) {
        // Both lists are cleared first so repeated calls replace rather than append; a null or
        // empty input leaves the adapter showing nothing.
        staffBeanList.clear();
        this.addStaffBeans.clear();
        if (!X3StringUtils.isListEmpty(addStaffBeans)) {
            this.addStaffBeans.addAll(addStaffBeans);
            AddStaffBean staffBean = null;
            for (AloneTestStaffBean  aloneTestStaffBean  : addStaffBeans) {
                staffBean = new AddStaffBean();
                staffBean.portrait = aloneTestStaffBean.portrait;
                staffBean.name = aloneTestStaffBean.name;
                staffBean.id = aloneTestStaffBean.id;
                //默认选中上次选择的
                staffBean.selected = false;
                // Example: operatorId 12 with staff ids 10 and 12 marks only the second entry
                // selected and stores its clone.
                if(operatorId==aloneTestStaffBean.id){
                    staffBean.selected = true;
                    //保存默认选中的人
                    try {
                        // If clone throws, the previous selection is kept and only the stack trace
                        // is printed.
                        selectedTestStaff  = aloneTestStaffBean.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
                staffBeanList.add(staffBean);
            }
        }
        staffAdapter.changeStaff(staffBeanList);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_add_staff_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.rv_affirm) {
                  // The sheet is closed before the listener runs, so the listener sees it already
                  // dismissed.
                  dismiss();
                if(listener!=null) {
                    listener.onSelectedStaffInfo(selectedTestStaff);
                }

        }
    }

    public void setOnSelectedStaffListener(OnSelectedStaffListener listener) {
        this.listener = listener;
    }

    @Override
    public void iOnSelectStaff(List<Long> sList) {

        if (!X3StringUtils.isListEmpty(sList)) {
            // Only the first reported id is used; any further ids in the list are ignored.
            long id  = sList.get(0);
            if (!X3StringUtils.isListEmpty(addStaffBeans)) {
                for (AloneTestStaffBean aloneTestStaffBean:addStaffBeans) {
                    // With no match the earlier selection stays unchanged; the loop does not
                    // break, so with duplicate ids the last match wins.
                    if(id==aloneTestStaffBean.id){
                        try {
                            selectedTestStaff  = aloneTestStaffBean.clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    public interface OnSelectedStaffListener {
        void onSelectedStaffInfo(AloneTestStaffBean testStaff);
    }
}
