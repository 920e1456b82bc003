/*
 * A static factory that builds a cancelable 120dp-square dialog showing an animated GIF loaded
 * with Glide. The caller must show and dismiss the returned dialog.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against a temporary RelativeLayout with attachToRoot false gives the root view
        // the right layout params without attaching it anywhere.
        View v = inflater.inflate(R.layout.x3_load_bar_dialog, new RelativeLayout(context), false);
        ImageView iv_loading = v.findViewById(R.id.iv_loading);
        Glide.with(context).asGif().load(R.drawable.x3_loading).into(iv_loading);
        Dialog loadingDialog = new Dialog(context, R.style.loadingDialog);
        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(v, new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(120, context), X3ScreenUtils.dipToPx(120, context)));
        return loadingDialog;

    }

}
