/*
 * Shows the progress ring in a dialog beside a percentage label. The caller creates and shows the
 * dialog, then pushes integer percentages through setPrograss.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;

public class X3AppUpdateDialog extends Dialog {

    private TextView tv_prograss;
    private X3AppPrograssView av_view;

    public X3AppUpdateDialog( @NonNull Context context) {
        super(context, R.style.pointDialog);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swaps the window background for an empty drawable, so only the layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_app_update_dialog);
        initView();
    }

    private void initView() {
        av_view = findViewById(R.id.av_view);
        tv_prograss = findViewById(R.id.tv_prograss);
    }

    /**
     * Both views are looked up in onCreate, so this works only after the dialog has been shown.
     * For example, 40 draws a 144 degree arc and sets the text "40%".
     */
    public void setPrograss(int prograss){
        av_view.setCurrentPrograss(prograss);
        tv_prograss.setText(prograss+"%");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
