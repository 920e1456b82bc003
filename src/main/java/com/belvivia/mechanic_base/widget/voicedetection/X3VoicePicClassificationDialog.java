/*
 * Bottom-sheet dialog that shows X3VoiceClassificationAdapter items in a five-column grid built in
 * initView.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VoiceClassificationAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

/**
 * 智能语音识别图片分类
 */
public class X3VoicePicClassificationDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private RecyclerView rlv_classification;
    private X3VoiceClassificationAdapter classificationAdapter;
    /**
     * Holds the context when it is an Activity and null otherwise; initView passes it to both the
     * layout manager and the adapter.
     */
    Activity mAct;

    public X3VoicePicClassificationDialog(@NonNull Context context) {
        super(context);
        if (context instanceof Activity) {
            mAct = (Activity) context;
        }
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_classification = getView(R.id.rlv_classification);
        // The span count of 5 puts five items in each row.
        rlv_classification.setLayoutManager(new GridLayoutManager(mAct, 5));
        classificationAdapter = new X3VoiceClassificationAdapter(mAct);
        rlv_classification.setAdapter(classificationAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_voice_classification_record;
    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View v) {
    }


}
