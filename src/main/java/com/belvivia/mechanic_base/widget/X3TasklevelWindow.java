/*
 * A popup offering three task priority choices that fades in and out over 200 ms. Showing it logs
 * an analytics page start. Tapping a choice dismisses the popup and reports a level code to the
 * IOpenCameraClick listener. Every dismissal logs the page end and calls onDissMissLevel on the
 * listener.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3TasklevelWindow extends BasePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context mContext;
    private TextView tv_medium;
    private TextView tv_high;
    private TextView tv_low;
    IOpenCameraClick iOnItemCameraClick;

    public X3TasklevelWindow(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_popu_task_level);
    }

    @Override
    public void onViewCreated(View contentView) {
        tv_low = contentView.findViewById(R.id.tv_low);
        tv_medium = contentView.findViewById(R.id.tv_medium);
        tv_high = contentView.findViewById(R.id.tv_high);
        tv_medium.setOnClickListener(this);
        tv_high.setOnClickListener(this);
        tv_low.setOnClickListener(this);
    }

    /**
     * Logging here rather than in the constructor means a reused popup starts a new analytics span
     * on every show.
     */
    @Override
    public void showPopupWindow() {
        // The page start is logged each time the popup is shown. The matching end is logged in
        // onDismiss.
        MobclickAgent.onPageStart("待办事项优先级弹窗");
        super.showPopupWindow();
    }

    @Override
    public void onClick(View view) {
        // Any tapped view with this listener closes the popup first, whether or not a listener is
        // set.
        dismiss();
        int id = view.getId();
        // Maps each row to the code sent to the listener: tv_high gives "LEVEL_HI", tv_medium
        // gives "LEVEL_MI", and tv_low gives "NONTH".
        if (id == R.id.tv_high) {
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOnClickTaskLevel("LEVEL_HI");
        } else if (id == R.id.tv_medium) {
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOnClickTaskLevel("LEVEL_MI");
        } else if (id == R.id.tv_low) {
            if (iOnItemCameraClick != null)
                iOnItemCameraClick.iOnClickTaskLevel("NONTH");
        }
    }

    public void setiOnItemCameraClick(IOpenCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public void onDismiss() {
        MobclickAgent.onPageEnd("待办事项优先级弹窗");
        // This runs on every dismissal, including ones where no level was tapped, so the listener
        // hears about closes that had no selection.
        if (iOnItemCameraClick != null)
            iOnItemCameraClick.onDissMissLevel();
        super.onDismiss();
    }

    /**
     * Callback used by the priority popup: one method receives the chosen level code and the other
     * is told each time the popup closes.
     */
    public interface IOpenCameraClick {

        void iOnClickTaskLevel(String content);

        void onDissMissLevel();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN
                        .duration(200))
                .toShow();
    }


    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT
                        .duration(200))
                .toDismiss();
    }

}
