/*
 * Bottom sheet showing a wheel of caller-supplied strings under a label, used to pick one value.
 * showContent, which needs the views found in initView, loads the list, preselects the entry equal
 * to startData and turns on the wheel's click sound at half volume. The confirm button dismisses
 * and hands the wheel's current item to IOpenNumberClick, while cancel dismisses and calls the
 * cancel hook. onStart and onStop report a matching page start and page end.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.zyyoona7.wheel.WheelView;

import java.util.List;

public class X3BottomPrecentPickerDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private WheelView<String> wv_view;
    /**
     * Index preselected by showContent; if startData is not in the list it keeps its earlier
     * value, 0 on first use.
     */
    private int startIndex = 0;
    private String selectData = "0";
    private Button btn_affirm;
    private Button btn_cancel;
    private TextView tv_num_picker;

    public X3BottomPrecentPickerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        wv_view = findViewById(R.id.wv_view);
        tv_num_picker = findViewById(R.id.tv_num_picker);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_affirm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_number_percent_picker;
    }

    public void showContent(String startData, List<String> listStingData, String content) {
        this.selectData = startData;
        this.tv_num_picker.setText(content);
        // The loop has no break, so if startData appears twice the later index wins.
        for (int i = 0; i < listStingData.size(); i++) {
            if (listStingData.get(i).equals(startData)) {
                this.startIndex = i;
            }
        }
        wv_view.setData(listStingData);
        wv_view.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
        wv_view.setSelectedItemPosition(startIndex);
        wv_view.setSoundEffectResource(R.raw.x3_button_choose);
        wv_view.setSoundEffect(true);
        wv_view.setPlayVolume(0.5f);
        // Keeps selectData in step with the wheel; the confirm path reads the wheel itself.
        wv_view.setOnItemSelectedListener((wheelView, s, i) -> selectData = s);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_affirm) {
            // dismiss is requested before the callback, and the value passed is whatever item the
            // wheel shows at that moment.
            dismiss();
            if (iOnItemCameraClick != null) {
                iOnItemCameraClick.iOpenAffirmListener(wv_view.getSelectedItemData());
            }
        } else if (id == R.id.btn_cancel) {
            dismiss();
            if (iOnItemCameraClick != null) {
                iOnItemCameraClick.iOpenCancelListener();
            }
        }
    }

    IOpenNumberClick iOnItemCameraClick;

    public void setiOnItemCameraClick(IOpenNumberClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    public interface IOpenNumberClick {
        void iOpenCancelListener();

        void iOpenAffirmListener(String selectData);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息进厂油量弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息进厂油量弹窗");
    }
}
