package com.belvivia.mechanic_base.mapi.response;

import android.app.Activity;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.MechanicAlertDialog;

/**
 * Shared handling of business errors (envelope status other than 0) for NetWorkObserable.
 */
public class NetworkErrorManager {

    /**
     * Status of a function the account or shop may not use. Its message is shown in a dialog, not
     * a toast. It is the one business status HttpCallBack also sets apart (1995 keeps the toast
     * and skips the screen's own error handling).
     */
    public static final int ERROR_FOR_IN_USE = 1995;

    /**
     * @param showToast      show the server message as a toast (all codes but ERROR_FOR_IN_USE)
     * @param showInUseDialog show ERROR_FOR_IN_USE in a dialog over the top activity; false when the
     *                        caller shows it itself
     */
    public static void resultError(ResponseError<?> error, boolean showToast, boolean showInUseDialog) {
        if (error.getCode() == ERROR_FOR_IN_USE) {
            if (showInUseDialog) {
                Activity activity = X3MyApp.getInstance().getTopActivity();
                if (activity != null && !activity.isFinishing()) {
                    MechanicAlertDialog dialog = new MechanicAlertDialog(activity);
                    dialog.getMessageTv().setText(error.getMsg());
                    dialog.setCancel(activity.getString(R.string.x3_cancel), null);
                    dialog.setConfirm(activity.getString(R.string.x3_i_know), v -> dialog.dismiss());
                    dialog.show();
                }
            }
            return;
        }
        if (showToast && !X3StringUtils.isEmpty(error.getMsg())) {
            X3ToastUtils.showMessage(error.getMsg());
        }
    }
}
