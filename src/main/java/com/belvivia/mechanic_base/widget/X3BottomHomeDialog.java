/*
 * Bottom sheet where the user picks a work status from two toggle labels and a car brand from a
 * three-column grid, then confirms or resets. Each status or brand change updates workStatus,
 * brandId and brandName, enables the buttons through changeBtn, and reports the interim choice
 * through IOnSelectHome.iOnSelectNo, so the host can feed a count back through showHomeNums.
 * btn_back clears the visible selection and sets isReset. btn_next then dismisses and reports
 * either a reset or the final choice. changeData restores an earlier choice by simulating label
 * clicks and preselecting the brand.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3SelectBrandAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.main.MapCarBrandBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * 选择工作状态与车辆品牌的弹窗
 */
public class X3BottomHomeDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3SelectBrandAdapter.IOnClickSelect {
    TextView tv_cancel;
    TextView tv_work;
    TextView tv_appoint;
    RecyclerView rl_brand;
    Button btn_back;
    Button btn_next;

    //工作状态：0 初始值，1 选中 tv_work，2 选中 tv_appoint
    private int workStatus;
    private long brandId;
    private String brandName;
    /**
     * Set only by btn_back and cleared by any new status or brand pick; it decides whether
     * btn_next reports a reset and whether showHomeNums shows a count.
     */
    private boolean isReset;

    private X3SelectBrandAdapter brandAdapter;

    IOnSelectHome iOnSelectHome;

    public X3BottomHomeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_work = findViewById(R.id.tv_work);
        tv_appoint = findViewById(R.id.tv_appoint);
        rl_brand = findViewById(R.id.rl_brand);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);

        tv_cancel.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_appoint.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // Three brand cells per row; taps come back through iOnClickSelectBrand because the
        // adapter is given this dialog as its listener.
        rl_brand.setLayoutManager(new GridLayoutManager(mContext, 3));
        brandAdapter = new X3SelectBrandAdapter(mContext);
        rl_brand.setAdapter(brandAdapter);
        brandAdapter.setiOnClickSelect(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_bottom_dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_work) {
            tv_work.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_select_item));
            tv_work.setTextColor(Color.parseColor("#0077ff"));
            tv_appoint.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
            tv_appoint.setTextColor(Color.parseColor("#666666"));
            workStatus = 1;
            changeBtn(true);
            // The selection is applied and isReset cleared before the host is notified, so the
            // host reads the new status together with the brand already chosen.
            isReset = false;
            if (iOnSelectHome != null) {
                iOnSelectHome.iOnSelectNo(workStatus, brandId);
            }
        } else if (id == R.id.tv_appoint) {
            tv_appoint.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_select_item));
            tv_appoint.setTextColor(Color.parseColor("#0077ff"));
            tv_work.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
            tv_work.setTextColor(Color.parseColor("#666666"));
            workStatus = 2;
            changeBtn(true);
            if (iOnSelectHome != null) {
                iOnSelectHome.iOnSelectNo(workStatus, brandId);
            }
            isReset = false;
        } else if (id == R.id.btn_back) {
            // changeBtn(false) disables both buttons and greys them; the next lines re-enable only
            // btn_next so the reset can still be confirmed.
            changeBtn(false);
            btn_next.setEnabled(true);
            btn_next.setText(mContext.getString(R.string.x3_affirm_info));
            btn_next.setBackgroundColor(Color.parseColor("#0077ff"));
            tv_work.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
            tv_work.setTextColor(Color.parseColor("#666666"));
            tv_appoint.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
            tv_appoint.setTextColor(Color.parseColor("#666666"));
            if (brandAdapter != null) {
                brandAdapter.changeReset();
            }
            // workStatus and brandId keep their old values here; this flag is what makes btn_next
            // send iOnSelectReset instead of those values.
            isReset = true;
            if (iOnSelectHome != null) {
                iOnSelectHome.iOnSelectNo(0, 0);
            }
        } else if (id == R.id.btn_next) {
            // The dialog is dismissed before the callback runs, so a host that reopens or changes
            // it in the callback sees it already closed.
            dismiss();
            if (iOnSelectHome != null) {
                if (isReset) {
                    iOnSelectHome.iOnSelectReset();
                } else {
                    iOnSelectHome.iOnSelectHome(workStatus, brandId, brandName);
                }
            }
        }
    }

    public void setiOnSelectHome(IOnSelectHome iOnSelectHome) {
        this.iOnSelectHome = iOnSelectHome;
    }

    @Override
    public void show() {
        super.show();
        // Any count suffix set earlier by showHomeNums is replaced with the plain confirm label
        // each time the sheet opens.
        btn_next.setText(mContext.getString(R.string.x3_affirm_info));
    }

    /**
     * select and selectBrand must be non-null, since equals is called on them. performClick goes
     * through onClick, so iOnSelectNo fires with the brandId held before this call, ahead of the
     * brand lookup below.
     */
    public void changeData(String select, List<MapCarBrandBean> mapCarBrandBeans, String selectBrand) {
        if (select.equals(tv_work.getText().toString())) {
            tv_work.performClick();
        }
        if (select.equals(tv_appoint.getText().toString())) {
            tv_appoint.performClick();
        }
        if (brandAdapter != null) {
            brandAdapter.changeSelect(selectBrand, mapCarBrandBeans);
        }
        if (!X3StringUtils.isListEmpty(mapCarBrandBeans)) {
            // The loop does not break, so if two beans share the name, the last one's id wins.
            for (MapCarBrandBean carBrandBean : mapCarBrandBeans) {
                if (selectBrand.equals(carBrandBean.getName())) {
                    brandId = carBrandBean.getId();
                    brandName = selectBrand;
                    changeBtn(true);
                }
            }
        }
    }

    /**
     * For example, size 5 takes the default branch and appends the "more" format with 5. A size of
     * 1 uses the singular format, and 0 appends the "no select" text. Negative sizes also fall
     * into the default branch.
     */
    public void showHomeNums(int size) {
        if (isReset) {
            btn_next.setText(mContext.getString(R.string.x3_affirm_info));
        } else {
            switch (size) {
                case 0:
                    btn_next.setText(mContext.getString(R.string.x3_affirm_info) + "(" + mContext.getString(R.string.x3_home_no_select) + ")");
                    break;
                case 1:
                    btn_next.setText(mContext.getString(R.string.x3_affirm_info) + String.format(mContext.getString(R.string.x3_home_filte_one), size));
                    break;
                default:
                    btn_next.setText(mContext.getString(R.string.x3_affirm_info) + String.format(mContext.getString(R.string.x3_home_filte_more), size));
                    break;
            }
        }
    }

    @Override
    public void iOnClickSelectBrand(MapCarBrandBean carBrandBean) {
        isReset = false;
        changeBtn(true);
        brandId = carBrandBean.getId();
        brandName = carBrandBean.getName();
        if (iOnSelectHome != null) {
            iOnSelectHome.iOnSelectNo(workStatus, brandId);
        }
    }

    /**
     * Drives the enabled state and colours of both buttons together: blue when true, grey when
     * false.
     */
    public void changeBtn(boolean isClick) {
        btn_back.setEnabled(isClick);
        btn_next.setEnabled(isClick);
        btn_back.setTextColor(isClick ? Color.parseColor("#0077ff") : Color.parseColor("#C7C7C7"));
        btn_next.setBackgroundColor(isClick ? Color.parseColor("#0077ff") : Color.parseColor("#D5D5D5"));
    }

    /**
     * iOnSelectNo carries each interim change, and after a reset it is sent 0 and 0. iOnSelectHome
     * and iOnSelectReset are the two outcomes of btn_next. The int workStatus is widened to long
     * on the way out.
     */
    public interface IOnSelectHome {
        void iOnSelectHome(long workStatus, long brandId, String brandName);

        void iOnSelectReset();

        void iOnSelectNo(long workStatus, long brandId);
    }
}
