/*
 * Bottom sheet dialog that lists voice analysis records. It supplies its layout, cancel flag and
 * view setup by overriding the base dialog's hooks. initView binds the rlv_record RecyclerView to
 * a vertical LinearLayoutManager and an X3VoiceAnalysisRecordAdapter, and show simply defers to
 * the base class.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.voicedetection.X3VoiceAnalysisRecordAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3VoiceAnalysisRecordDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private RecyclerView       rlv_record;
    private X3VoiceAnalysisRecordAdapter recordAdapter;
    Activity                   mAct;


    public X3VoiceAnalysisRecordDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        // The cast requires rlv_record in x3_dialog_voice_record to be a RecyclerView; otherwise a
        // ClassCastException is thrown here.
        rlv_record = (RecyclerView) getView(R.id.rlv_record);

        rlv_record.setLayoutManager(new LinearLayoutManager(getContext()));
        recordAdapter = new X3VoiceAnalysisRecordAdapter(mAct);
        rlv_record.setAdapter(recordAdapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_voice_record;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
    }

}
