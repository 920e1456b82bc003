package com.belvivia.mechanic_base.widget;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Runs after the media permission request made when the car list has several entries.
 */
class X3BottomAffirmCarDialog$7$1 implements OnPermissionCallback {
    final/* synthetic */ X3BottomAffirmCarDialog$7 this$1;

    public X3BottomAffirmCarDialog$7$1(X3BottomAffirmCarDialog$7 callback) {
        this.this$1 = callback;
    }

    public void onGranted(List<String> permissions, boolean all) {
        // The download runs only when every requested permission is granted. A partial grant opens
        // the settings screen.
        if (all) {
            this.this$1.this$0.downCarPicAndColor(this.this$1.this$0.mList, this.this$1.val$carNum);
        } else {
            XXPermissions.startPermissionActivity(this.this$1.this$0.mContext);
        }
    }
}
