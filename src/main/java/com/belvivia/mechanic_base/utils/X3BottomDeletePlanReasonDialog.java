package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.widget.service.X3BottomInputReasonDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A bottom sheet that lists reasons as tags in a flow layout. The last entry of the supplied list
 * always stands for a free-text "other" reason. Tapping that last tag closes the sheet and opens
 * an input popup. Confirming the popup stores the typed text as the label and selects the last
 * tag; cancelling restores the default label and the earlier selection. Either way the sheet is
 * shown again afterward. hasSelectedIndex tracks the latest selection from the flow layout's
 * select listener, and -100 means nothing is selected.
 */
public class X3BottomDeletePlanReasonDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {

    private TextView tv_cancel, tv_affirm;
    private X3TagFlowLayout tfl_config;
    private List<ServiceConvertReasonBean> reasonlList;

    public X3BottomDeletePlanReasonDialog(@NonNull Context context, List<ServiceConvertReasonBean> reasonlList) {
        super(context);
        this.reasonlList = reasonlList;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_cancel = getView(R.id.tv_cancel);
        tv_affirm = getView(R.id.tv_affirm);
        tfl_config = getView(R.id.tfl_config);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);

        initReasonTag();
    }

    /**
     * otherReasonLabel holds the text shown on the last tag, and hasSelectedIndex the last
     * selected position (-100 for none).
     */
    X3TagAdapter tagAdapter;
    private String otherReasonLabel = "";
    private int hasSelectedIndex = -100;

    private void initReasonTag() {
        otherReasonLabel = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_convert_other_reason);

        tagAdapter = new X3TagAdapter<ServiceConvertReasonBean>(reasonlList) {
            @Override
            public View getView(X3FlowLayout parent, int position, ServiceConvertReasonBean s) {
                TextView tv = null;
                // The last position ignores its bean's label and shows otherReasonLabel. getView
                // reads the field each time it builds this tag, so text changed by the input popup
                // appears in views built afterward. With an empty list, size() - 1 is -1 and no
                // position matches.
                if (position == reasonlList.size() - 1) {
                    tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, tfl_config, false);
                    tv.setText(otherReasonLabel);
                } else {
                    tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item, tfl_config, false);
                    tv.setText(s.label);
                }
                return tv;
            }

            @Override
            public boolean setSelected(int position, ServiceConvertReasonBean bean) {
                return super.setSelected(position, bean);
            }
        };


        tfl_config.setOnTagClickListener((view, position, parent) -> {
            // Only the last (free-text) tag triggers the popup. The listener returns false for
            // every tag.
            if (position == reasonlList.size() - 1) {
                dismiss();
                showDialog();
            }
            return false;
        });


        tfl_config.setAdapter(tagAdapter);
        tfl_config.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                if (selectPosSet.isEmpty()) {
                    hasSelectedIndex = -100;
                    return;
                }

                // Only the first element the set's iterator yields is kept, so with several
                // positions selected, which one is stored depends on that iteration order.
                Iterator<Integer> iterator = selectPosSet.iterator();
                if (iterator.hasNext()) {
                    hasSelectedIndex = iterator.next();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_select_reason_dialog;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_affirm) {
            tagAdapter.setSelectedList(3);
        }
    }

    private void showDialog() {
        X3BottomInputReasonDialog nameDialog = new X3BottomInputReasonDialog(mContext);
        nameDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod(nameDialog.findViewById(R.id.ed_input), false)
                // popup keyboard-adjust flags
                .setAdjustInputMode(R.id.ed_input, 655360).showPopupWindow();
        nameDialog.setIOnClickOk(new X3BottomInputReasonDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content, int i) {

            }

            @Override
            public void iOnClickOk(String content) {
                // Clearing the stored index before selecting the last tag means a later cancel has
                // no earlier reason to restore.
                hasSelectedIndex = -100;
                otherReasonLabel = content;
                tagAdapter.setSelectedList(reasonlList.size() - 1);
                // Re-shows this sheet, which was dismissed when the last tag was tapped.
                show();
            }

            @Override
            public void onClickReasonCancle() {
                otherReasonLabel = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_convert_other_reason);
                // Restores the selection that existed before the popup; when it is -100, the
                // position passed is -100.
                tagAdapter.setSelectedList(hasSelectedIndex);
                show();
            }
        });
    }
}
