/*
 * Holds two android.webkit ValueCallback references, one taking a Uri array and one taking a
 * single Uri; both start null.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.net.Uri;
import android.webkit.ValueCallback;

public class X3OpenFileBrowerBean {
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    public ValueCallback<Uri> mUploadMessage;
}
