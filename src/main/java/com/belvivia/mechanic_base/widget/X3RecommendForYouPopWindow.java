/*
 * Shows a full-screen popup that lists recommendation items in a RecyclerView and forwards taps
 * through IOnRfyClick. The constructor builds the view, adapter and data once, and showPopupWindow
 * reuses that view each time. An item tap calls iOnItemClick, the "all" row calls iOnClickAll
 * without closing, and a tap on the top area closes through dismissPop. showPopupWindow starts an
 * analytics page and dismissPop ends it.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3RecommendForYouAdapter;
import com.belvivia.mechanic_base.bean.alone.TestRecommendBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;

import java.util.List;

public class X3RecommendForYouPopWindow implements View.OnClickListener, X3RecommendForYouAdapter.IonItemClick {

    private Activity mContext;
    private PopupWindow popupWindow;
    private View view;
    private RelativeLayout rl_top;
    IOnRfyClick iOnRfyClick;

    public X3RecommendForYouPopWindow(Activity mContext, List<TestRecommendBean> listData) {
        this.mContext = mContext;
        // Inflated once, so the list passed here is the only data this popup ever shows.
        view = LayoutInflater.from(mContext).inflate(R.layout.x3_recommend_for_you_popwindow, new LinearLayout(mContext), false);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        X3RecommendForYouAdapter recommendForYouAdapter = new X3RecommendForYouAdapter(mContext);
        recyclerview.setAdapter(recommendForYouAdapter);
        recommendForYouAdapter.setData(listData);
        recommendForYouAdapter.setOnItemClick(this);
        initClick();
    }

    private void initClick() {
        TextView tv_all = view.findViewById(R.id.tv_all);
        tv_all.setOnClickListener(this);
        // The top area works as a close target; its tap goes to dismissPop.
        rl_top = view.findViewById(R.id.rl_top);
        rl_top.setOnClickListener(this);
    }

    public void showPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        MobclickAgent.onPageStart("检测系统猜你推荐弹窗");
        // MATCH_PARENT in both directions, centred on the decor view, so the popup covers the
        // whole activity window.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_all) {
            // Tapping "all" does not close the popup; closing it is left to the caller.
            if (iOnRfyClick != null) {
                iOnRfyClick.iOnClickAll();
            }
        } else if (i == R.id.rl_top) {
            dismissPop();
        }
    }

    @Override
    public void onItemClick(TestRecommendBean b) {
        if (iOnRfyClick != null) {
            iOnRfyClick.iOnItemClick(b);
        }
    }

    public void dismissPop() {
        // No dismiss listener is registered, so only closes made through this method record the
        // page end. The end event is sent even if the popup is not showing.
        MobclickAgent.onPageEnd("检测系统猜你推荐弹窗");
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnRfyClick(IOnRfyClick iOnRfyClick) {
        this.iOnRfyClick = iOnRfyClick;
    }

    public interface IOnRfyClick {
        void iOnClickAll();

        void iOnItemClick(TestRecommendBean b);
    }
}
