/*
 * Welcome dialog for new users that closes only through its two views: the study button dismisses
 * it and navigates to the use-app route, and the close icon just dismisses it. onStart and onStop
 * report page start and end under the same label, so the two events pair.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;

/**
 * 新用户弹窗
 */
public class X3WelcomeNoviceDialog extends Dialog implements View.OnClickListener {
    private Button btn_study;
    private ImageView iv_dis;
    private Activity activity;

    public X3WelcomeNoviceDialog(@NonNull Activity context) {
        super(context, R.style.pointDialog);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x3_welcome_novice_dialog);
        // The back key cannot close it, so the two listeners in onClick are the only way out.
        setCancelable(false);
        initView();
    }

    private void initView() {
        btn_study = findViewById(R.id.btn_study);
        iv_dis = findViewById(R.id.iv_dis);
        btn_study.setOnClickListener(this);
        iv_dis.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_study) {//去学习
            // Dismissed before navigating so the dialog does not stay over the next screen.
            dismiss();
            X3RouterCenter.startNavigate("/useapp/UseAppActivity", null);
        } else if (id == R.id.iv_dis) {
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("欢迎新用户弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("欢迎新用户弹窗");
    }
}
