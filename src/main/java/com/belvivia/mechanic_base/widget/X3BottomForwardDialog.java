/*
 * Bottom dialog for sharing a service URL given at construction. The link row copies the URL to
 * the clipboard and shows a toast. The QR row opens a QR dialog for the same URL and leaves this
 * one open.
 */
package com.belvivia.mechanic_base.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

public class X3BottomForwardDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {
    LinearLayout ll_url, ll_qr;
    String serviceUrl;

    public X3BottomForwardDialog(@NonNull Context context, String serviceUrl) {
        super(context);
        this.serviceUrl = serviceUrl;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        ll_url = getView(R.id.ll_url);
        ll_qr = getView(R.id.ll_qr);

        ll_url.setOnClickListener(this);
        ll_qr.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_forward_dialog;
    }


    /**
     * 复制到剪贴板
     */
    private void copy2Clipboard(String content) {
        // Puts the text on the system clipboard as plain text labelled "content", then confirms
        // with the copied-link string resource.
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        // 将ClipData内容放到系统剪贴板里。
        clipboard.setPrimaryClip(clip);
        String tip = "";
        tip = getContext().getString(R.string.x3_car_detail_url_copyed);
        X3ToastUtils.showMessage(tip);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_url) {
            copy2Clipboard(serviceUrl);
        } else if (v.getId() == R.id.ll_qr) {
            // A new QR dialog opens on every tap, and this sheet is not dismissed.
            X3BottomForwardQRDialog qrDialog = new X3BottomForwardQRDialog(getContext(), serviceUrl);
            qrDialog.show();
        }
    }
}
