/*
 * Shows reason options as tags and stores the chosen reason in a ServiceBean's reason and
 * otherReason fields. The last entry of the reason list is the "other" option: it shows a
 * localized "other reason" text, or whatever the user typed, and tapping it opens an input dialog.
 * initReasonTag wires the adapter, the tap listener and the select listener. The select listener
 * and the dialog's OK callback both write to sb and share otherReasonLabel and hasSelectedIndex.
 * initReasonTag must run before any tap, because it creates the adapter and label that these
 * callbacks use.
 */
package com.belvivia.mechanic_base.utils.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.service.X3BottomInputReasonDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaintenancePlanBeanHelper {

    /**
     * Created in initReasonTag and handed to showDialog, which uses it to reselect the last tag.
     */
    X3TagAdapter tagAdapter;
    /**
     * Text shown on the last tag; initReasonTag resets it to the localized default, and the dialog
     * replaces it with the confirmed input.
     */
    String otherReasonLabel = "";

    /**
     * Index of the selected tag, or -100 when nothing is selected.
     */
    int hasSelectedIndex = -100;

    public void initReasonTag(Context mContext, X3TagFlowLayout tfl_config, List<ServiceConvertReasonBean> mReasonList, X3CarRiskMarkBean.ServiceBean sb) {
        // Shallow copy: the beans are shared, so a label that the dialog writes to the last bean
        // also shows in the caller's list.
        List<ServiceConvertReasonBean> reasonList = new ArrayList<>(mReasonList);
        otherReasonLabel = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_convert_other_reason);

        tagAdapter = new X3TagAdapter<ServiceConvertReasonBean>(reasonList) {
            @Override
            public View getView(X3FlowLayout parent, int position, ServiceConvertReasonBean bean) {
                TextView tv = null;
                // The last position shows otherReasonLabel in place of its bean label; with four
                // reasons, position 3 is the other option.
                if (position == reasonList.size() - 1) {
                    tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item,
                            tfl_config, false);
                    tv.setText(otherReasonLabel);
                } else {
                    tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.x3_service_convert_item,
                            tfl_config, false);
                    tv.setText(bean.label);
                }
                return tv;
            }

            @Override
            public boolean setSelected(int position, ServiceConvertReasonBean b2) {
                return super.setSelected(position, b2);
            }
        };
        tfl_config.setOnTagClickListener((view, position, parent) -> {
            if (position == reasonList.size() - 1) {// 如果是最后一个（其他选项），弹出 dialog 让其输入其他原因
                showDialog(mContext, tagAdapter, reasonList, sb);
            }
            return false;
        });
        tfl_config.setAdapter(tagAdapter);
        tfl_config.setOnSelectListener(selectPosSet -> {
            if (selectPosSet.isEmpty()) {// 有可能用户取消选择，将 sb 对应的转介因子清空
                sb.reason = "";
                sb.otherReason = "";
                hasSelectedIndex = -100;
                return;
            }
            // Only the first position returned by the set's iterator is used.
            Iterator iterator = selectPosSet.iterator();
            if (iterator.hasNext()) {
                Integer i = (Integer) iterator.next();
                hasSelectedIndex = i;
            }
            // reason takes the bean's value, and otherReason is filled only for the last position;
            // with four reasons, selecting 1 gives otherReason "" while selecting 3 gives the
            // current otherReasonLabel.
            sb.reason = reasonList.get(hasSelectedIndex).value;
            if (hasSelectedIndex == reasonList.size() - 1) {
                sb.otherReason = otherReasonLabel;
            } else {
                sb.otherReason = "";
            }
        });
    }

    /**
     * Pre-fills the input with the last bean's label, unless that label equals the default
     * other-reason text ignoring case, in which case the input starts empty.
     */
    private void showDialog(Context mContext, X3TagAdapter tagAdapter, List<ServiceConvertReasonBean> reasonList, X3CarRiskMarkBean.ServiceBean sb) {
        String initText = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_convert_other_reason);
        if (initText.equalsIgnoreCase(reasonList.get(reasonList.size() - 1).label)) {
            initText = "";
        } else {
            initText = reasonList.get(reasonList.size() - 1).label;
        }
        X3BottomInputReasonDialog nameDialog = new X3BottomInputReasonDialog(mContext, initText);
        nameDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(new X3BottomInputReasonDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content) {
                // The confirmed text becomes the last tag's text and the last bean's label, and
                // the last tag is then selected.
                otherReasonLabel = content;
                ServiceConvertReasonBean reasonBean = reasonList.get(reasonList.size() - 1);
                reasonBean.label = content;
                // Removing and re-adding the same bean leaves it at the last index, where getView
                // and the listeners expect the other option.
                reasonList.remove(reasonList.size() - 1);
                reasonList.add(reasonBean);
                tagAdapter.setSelectedList(reasonList.size() - 1);
                // Empty input restores the default label and stores that text itself as sb.reason,
                // without updating hasSelectedIndex; non-empty input stores the last bean's value
                // and records the last index as selected.
                if (X3StringUtils.isEmpty(content)) {
                    otherReasonLabel = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_convert_other_reason);
                    sb.reason = otherReasonLabel;
                } else {
                    hasSelectedIndex = reasonList.size() - 1;
                    sb.reason = reasonList.get(hasSelectedIndex).value;
                }
                // In both cases otherReason ends up holding the text now shown on the last tag.
                sb.otherReason = otherReasonLabel;
            }

            // The two-argument OK callback and the cancel callback are empty, so cancelling leaves
            // sb and the tags unchanged.
            @Override
            public void iOnClickOk(String textContent, int type) {

            }

            @Override
            public void onClickReasonCancle() {

            }
        });
    }
}
