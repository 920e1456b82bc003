/*
 * Once every requested permission is granted, this handler has the dialog download car pictures
 * and colors for the stored car number.
 */
package com.belvivia.mechanic_base.widget;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class X3BottomAffirmCarDialogCarPicPermissionCallback implements OnPermissionCallback {
    final X3BottomAffirmCarDialogCarPicAndColorCallBack callBack;

    public X3BottomAffirmCarDialogCarPicPermissionCallback(X3BottomAffirmCarDialogCarPicAndColorCallBack callBack) {
        this.callBack = callBack;
    }

    public void onGranted(List<String> permissions, boolean all) {
        // If only some permissions are granted, the download does not start and the permission
        // settings screen opens instead.
        if (all) {
            this.callBack.dialog.downCarPicAndColor(this.callBack.dialog.mList, this.callBack.carNumber);
        } else {
            XXPermissions.startPermissionActivity(this.callBack.dialog.mContext);
        }
    }
}
