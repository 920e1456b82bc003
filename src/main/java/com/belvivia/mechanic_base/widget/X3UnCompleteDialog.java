/*
 * A bottom sheet that lists incomplete items under a title showing how many there are. isDx is
 * handed to X3UnCompleteAdapter when the view is built. Tapping an item passes it to IOnJumpToItem
 * and then dismisses the sheet. show() expands the sheet and sets the window to screen width and
 * 400 dp tall at the bottom. showUnComplete uses tv_title without a null check, so it must be
 * called after initView has run and with a non-null list.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3UnCompleteAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class X3UnCompleteDialog extends X3BaseBottomSheetDialog implements X3UnCompleteAdapter.IOnClickToAlone {
    private TextView tv_title;
    private X3MaxHeightRecyclerView rlv_item;
    private X3UnCompleteAdapter unCompleteAdapter;
    private boolean isDx;
    IOnJumpToItem iOnJumpToItem;

    public X3UnCompleteDialog(@NonNull Context context, boolean isDx) {
        super(context);
        this.isDx = isDx;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        rlv_item = findViewById(R.id.rlv_item);
        rlv_item.setLayoutManager(new LinearLayoutManager(mContext));
        unCompleteAdapter = new X3UnCompleteAdapter(mContext, isDx);
        rlv_item.setAdapter(unCompleteAdapter);
        unCompleteAdapter.setiOnClickToAlone(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_uncomplete_dialog;
    }


    public void showUnComplete(List<UnCompleteBean> unCompleteBeans) {
        // The count placed in the title is the list size. For example, three beans put 3 into the
        // x3_uncomplete_title string.
        tv_title.setText(String.format(mContext.getString(R.string.x3_uncomplete_title, unCompleteBeans.size())));
        if (unCompleteAdapter != null)
            unCompleteAdapter.changeUnComplete(unCompleteBeans);
    }


    @Override
    public void iOnClickToAlone(UnCompleteBean unCompleteBean) {
        // The listener is called before dismiss, so the receiver gets the item while the sheet is
        // still open.
        if (iOnJumpToItem != null) {
            iOnJumpToItem.iOnJumpToItem(unCompleteBean);
        }
        dismiss();
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    public X3UnCompleteDialog setiOnJumpToItem(IOnJumpToItem iOnJumpToItem) {
        this.iOnJumpToItem = iOnJumpToItem;
        return this;
    }

    protected int getDialogHeight() {
        // The same 400 dp height, in pixels for this device, is used for both the peek height and
        // the window height in show.
        return X3ScreenUtils.dipToPx(400, mContext);
    }

    /**
     * Pins the window to the bottom edge at the full screen width with the given pixel height. It
     * is applied on every show.
     */
    private void setDialogWindowAttr(int height) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = X3ScreenUtils.getScreenWidth(mContext);
        lp.height = height;
        getWindow().setAttributes(lp);
    }


    @Override
    public void show() {
        super.show();
        // The Material sheet container is looked up after super.show(). It is then forced to the
        // expanded state, and its peek height is matched to the window height.
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from(bottomSheet);
        mDialogBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        mDialogBehavior.setPeekHeight(getDialogHeight());
        setDialogWindowAttr(getDialogHeight());
    }

    @Override
    public boolean initWm() {
        return false;
    }

    public interface IOnJumpToItem {
        void iOnJumpToItem(UnCompleteBean unCompleteBean);
    }
}
