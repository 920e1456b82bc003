/*
 * Bottom sheet that lists area codes. showOtherDialog builds the dialog, adapter and listeners
 * without showing anything. show then displays the sheet and starts page tracking, and dismissal
 * ends it. While the list loads, showPrograssBar reveals the spinner; changeArea later hides it
 * and hands the list and the current selection to the adapter. Picking a row dismisses the sheet
 * and forwards the six strings to the registered IOnClickSelectArea.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.login.X3AreaAdapter;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3AreaDialog {
    private Dialog dialog;
    private View view;
    private Context mContext;
    private X3MaxHeightRecyclerView rlv_area;
    private X3AreaAdapter areaAdapter;
    private ProgressBar pb_bar;

    /**
     * 显示区号列表弹窗
     */
    public void showOtherDialog(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.dialog);
        view = View.inflate(context, R.layout.x3_area_item, null);
        dialog.setContentView(view);
        pb_bar = view.findViewById(R.id.pb_bar);
        rlv_area = view.findViewById(R.id.rlv_area);
        rlv_area.setLayoutManager(new LinearLayoutManager(context));
        areaAdapter = new X3AreaAdapter(context);
        rlv_area.setAdapter(areaAdapter);
        // Dismisses before notifying, so the callback runs while the sheet is already closing.
        // With no listener set, a pick only closes the sheet.
        areaAdapter.setiOnClickArea((area, imgUrl,localUrl,localH5Url,translateUrl,updateUrl) -> {
            if(dialog != null){
                dialog.dismiss();
            }
            if(onClickSelectArea != null){
                onClickSelectArea.iOnSelectArea(area, imgUrl,localUrl,localH5Url,translateUrl,updateUrl);
            }
        });
        // Pairs with the page-start call in show, so each visible period is tracked from show to
        // dismiss.
        dialog.setOnDismissListener(dialog -> {
            MobclickAgent.onPageEnd("区号列表弹窗");
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full screen width at the bottom edge, with the height set by the content, so the sheet
        // spans the screen as a bottom panel.
        layoutParams.width = X3ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    IOnClickSelectArea onClickSelectArea;

    public void setOnClickSelectArea(IOnClickSelectArea onClickSelectArea) {
        this.onClickSelectArea = onClickSelectArea;
    }

    public interface IOnClickSelectArea {
        void iOnSelectArea(String area, String imgUrl,String localUrl,String localH5Url,String translateUrl,String updateUrl);
    }

    public void showPrograssBar(){
        if(pb_bar != null) {
            pb_bar.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            MobclickAgent.onPageStart("区号列表弹窗");
        }
    }

    public void changeArea(List<AreaBean> mList,String select) {
        // pb_bar is used without a null check, so showOtherDialog must have run first. A null or
        // empty list still hides the spinner but leaves the adapter's current rows in place.
        pb_bar.setVisibility(View.GONE);
        if(!X3StringUtils.isListEmpty(mList)){
            if(areaAdapter != null){
                areaAdapter.changeData(mList,select);
            }
        }
    }


}
