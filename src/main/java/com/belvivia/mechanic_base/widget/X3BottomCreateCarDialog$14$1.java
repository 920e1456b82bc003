package com.belvivia.mechanic_base.widget;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class X3BottomCreateCarDialog$14$1 implements OnPermissionCallback {
    final/* synthetic */ X3BottomCreateCarDialog$14 this$1;

    public X3BottomCreateCarDialog$14$1(X3BottomCreateCarDialog$14 callback) {
        this.this$1 = callback;
    }

    /**
     * With isSecondInStore, the picker is not shown while seconInStoreReqCarPicCount is at most 2;
     * the count is raised instead. The download runs either way.
     */
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            if (!(this.this$1.this$0.picAndColorDialog == null)) {
                if (this.this$1.this$0.isSecondInStore) {
                    if (this.this$1.this$0.seconInStoreReqCarPicCount <= 2) {
                        this.this$1.this$0.seconInStoreReqCarPicCount = this.this$1.this$0.seconInStoreReqCarPicCount + 1;
                    } else {
                        this.this$1.this$0.picAndColorDialog.show();
                    }
                } else {
                    this.this$1.this$0.picAndColorDialog.show();
                }
            }
            this.this$1.this$0.downCarPicAndColor(this.this$1.this$0.mList, this.this$1.val$carNum);
            return;
        }
        XXPermissions.startPermissionActivity(this.this$1.this$0.mContext, (List) permissions);
    }

    /**
     * Any denial opens the settings page for the denied permissions.
     */
    public void onDenied(List<String> permissions, boolean never) {
        XXPermissions.startPermissionActivity(this.this$1.this$0.mContext, (List) permissions);
    }
}
