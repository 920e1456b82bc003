/*
 * Bottom-sheet notice dialog that shows the title and text given to its constructor and is closed
 * with a single confirm button. fromType records the type and reports a page start, and dismiss
 * reports the matching page end.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3HomeNoticePop extends X3BaseBottomSheetDialog {
    private TextView tv_affirm;
    private TextView tv_content;
    private TextView tv_title;
    private String title;
    private String content;
    private int type;
    public X3HomeNoticePop(@NonNull Context context, String title, String des) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = des;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void initView() {
        tv_affirm = this.findViewById(R.id.tv_affirm);
        tv_content = this.findViewById(R.id.tv_content);
        tv_title = this.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_content.setText(content);
        tv_affirm.setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_notice_pop;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Type 0 selects the first page name and any other value selects the second. Without a
        // fromType call, type stays 0.
        MobclickAgent.onPageEnd(type ==0?"检测单功能提示弹窗":"施工单功能提示弹窗");
    }

    /**
     * Must be called to get a page start. The same type is then reused by dismiss, so the start
     * and end names always match.
     */
    public void fromType(int type){
        this.type = type;
        MobclickAgent.onPageStart(type ==0?"检测单功能提示弹窗":"施工单功能提示弹窗");
    }
}
