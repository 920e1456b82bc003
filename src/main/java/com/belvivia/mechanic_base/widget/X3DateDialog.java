/*
 * Builds a date-picking dialog that lists HomeColorBean items and places it next to an anchor
 * view. showOtherDialog must run first to create the dialog and adapter without showing it. A
 * later changeArea call fills the list and shows the dialog only when the list has items. Picking
 * an item dismisses the dialog, then passes the item to iOnClickSelect. The analytics page start
 * in changeArea pairs with the page end in the dismiss listener, and both use the same page name.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.record.X3DateAdapter;
import com.belvivia.mechanic_base.bean.main.HomeColorBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * @ClassName：X3DateDialog
 * @Des : 接车单时间
 */
public class X3DateDialog{

    private View view;
    private X3MaxHeightRecyclerView rlv_area;

    private X3DateAdapter dateAdapter;

    private Dialog dialog;

    /**
     * Creates a new dialog and adapter on each call, replacing the earlier ones held in the
     * fields.
     */
    public void showOtherDialog(Context context,View viewID){
        dialog = new Dialog(context,R.style.pointDialog);
        view = View.inflate(context, R.layout.x3_date_item, null);
        //将布局设置给Dialog
        dialog.setContentView(view);

        rlv_area = view.findViewById(R.id.rlv_area);
        rlv_area.setLayoutManager(new LinearLayoutManager(context));
        dateAdapter = new X3DateAdapter(context);
        rlv_area.setAdapter(dateAdapter);
        dateAdapter.setiOnClickSelect(colorBean -> {
                    // The dialog is dismissed before the callback runs, so the dismiss listener's
                    // page end is logged first.
                    if (dialog != null){
                        dialog.dismiss();
                    }
                    if (iOnClickSelect != null){
                        iOnClickSelect.iOnSelectDate(colorBean);
                    }
                }
        );

        //设置弹框页面埋点
        dialog.setOnDismissListener(dialog -> MobclickAgent.onPageEnd("\u9009\u62e9\u63a5\u8f66\u5355\u65e5\u671f\u5f39\u7a97"));

        Window window = dialog.getWindow(); //得到对话框窗口

        // The gravity flips in right-to-left layouts, so the x offset below is measured from the
        // end edge rather than the start edge.
        if(LanguageUtiles.isRtl()){
            //从右到左布局
            window.setGravity(Gravity.END |Gravity.TOP);
        }else{
            window.setGravity(Gravity.START |Gravity.TOP);
        }

        // Posting waits until the anchor view is laid out, so getY and getHeight have real values.
        // For example, an anchor at y 200 with height 80 places the dialog top at 240, and x sits
        // 15dp in from the side.
        viewID.post(() -> {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.x = X3ScreenUtils.dipToPx(15,context);
            wl.y = (int) (viewID.getY() + (viewID.getHeight() / 2));
            window.setAttributes(wl);
        });
    }

    /**
     * May be null; a selection then just closes the dialog.
     */
    IOnClickSelect iOnClickSelect;
    public void setiOnClickSelect(IOnClickSelect iOnClickSelect) {
        this.iOnClickSelect = iOnClickSelect;
    }

    public interface IOnClickSelect{

        void iOnSelectDate(HomeColorBean colorBean);
    }

    public void changeArea(List<HomeColorBean> mList){
        // Does nothing for an empty list or when showOtherDialog has not run yet, so the dialog is
        // never shown empty.
        if (!X3StringUtils.isListEmpty(mList) && dateAdapter != null){
            dateAdapter.changeData(mList);
            if (dialog != null) {
                dialog.show();
                // Logs the page start each time the dialog is shown with new data.
                MobclickAgent.onPageStart("\u9009\u62e9\u63a5\u8f66\u5355\u65e5\u671f\u5f39\u7a97");
            }
        }
    }
}
