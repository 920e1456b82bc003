/*
 * Toast and loading-dialog handling for one Activity. showLoading lazily builds a single dialog
 * and reuses it. setCancelNo only affects a dialog that already exists. hideLoading and destroy
 * dismiss the dialog and drop the reference, so the next showLoading builds a fresh one.
 */
package com.belvivia.mechanic_base.base;

import android.app.Activity;
import android.app.Dialog;

import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3LoadingDialog;

public class BaseViewProxy {
    private Activity mContext;
    private Dialog loadingDialog;

    public BaseViewProxy(Activity context) {
        this.mContext = context;
    }

    public void showToast(String text) {
        // Appending "" turns a null text into the string "null" before it is passed on.
        X3ToastUtils.showMessage(text + "");
    }

    public void showLoading(String loadingText) {
        if (loadingDialog == null) {
            // The text is used only when the dialog is created, so a later call while a dialog is
            // still held shows the old text.
            loadingDialog = X3LoadingDialog.createLoadingDialog(mContext, loadingText);
        }
        loadingDialog.show();
    }

    public void setCancelNo() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void hideLoading() {
        // A dialog that exists but is not showing is kept here; destroy releases it either way.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void destroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
