/*
 * Shows a bottom sheet that lists four repair levels, each as one text row made of a label string
 * and a description string. initView wires the cancel button and passes each pair to labelColor.
 * labelColor styles the label part and the description part differently before it sets the text.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3BottomCarRepairLvDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    public X3BottomCarRepairLvDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        View rtv_cancle = findViewById(R.id.rtv_cancle);
        rtv_cancle.setOnClickListener(this);

        TextView tv_s = findViewById(R.id.tv_s);
        TextView tv_a = findViewById(R.id.tv_a);
        TextView tv_b = findViewById(R.id.tv_b);
        TextView tv_c = findViewById(R.id.tv_c);


        // Each row pairs the _label string with the matching level string, and the order of the
        // two arguments decides which part is styled as the label.
        labelColor(tv_s,mContext.getString(R.string.used_car_repair_lv_s_label),mContext.getString(R.string.used_car_repair_lv_s));
        labelColor(tv_a,mContext.getString(R.string.used_car_repair_lv_a_label),mContext.getString(R.string.used_car_repair_lv_a));
        labelColor(tv_b,mContext.getString(R.string.used_car_repair_lv_b_label),mContext.getString(R.string.used_car_repair_lv_b));
        labelColor(tv_c,mContext.getString(R.string.used_car_repair_lv_c_label),mContext.getString(R.string.used_car_repair_lv_c));
    }

    private void labelColor(TextView tv ,String label1 ,String label2){
        // The label comes first, so its spans run from 0 to label1.length() and the description
        // fills the rest. For a 2-character label in a 10-character string, the ranges are [0,2)
        // and [2,10).
        String label =label1 + label2;
        SpannableString contentSpan = new SpannableString(label);
        // The label part gets bold and the first color; the description part gets only the second
        // color.
        contentSpan.setSpan(new StyleSpan(Typeface.BOLD), 0,label1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313341")), 0, label1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), label1.length(),label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_car_repair_lv_dialog;
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_cancle) {
            dismiss();
        }
    }
}
