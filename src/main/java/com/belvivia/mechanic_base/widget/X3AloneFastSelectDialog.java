/*
 * Shows a centered list dialog, 80% of the screen width, in which the user picks items from a list
 * of DoneDetectionBean and confirms. The RecyclerView adapter reports each pick or unpick through
 * iOnSelectWork. That callback keeps mOpList in step and turns the affirm button on or off through
 * a Boolean stored in the button's tag. Affirm does nothing while the tag is false; otherwise it
 * hands the adapter's list to the registered IBtnClick and dismisses. Dismiss empties mOpList.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3AddServiceFastSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class X3AloneFastSelectDialog extends Dialog implements X3AddServiceFastSelectAdapter.IOnSelectWorkList{

    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //根Activity
    private Activity mRootActivity = null;

    private Button btn_affirm,btn_cancel;
    private TextView tv_tip;
    RecyclerView rlv_item;
    private X3AddServiceFastSelectAdapter x3AddServiceFastSelectAdapter;
    private List<DoneDetectionBean> mList;
    /**
     * Holds the picked items; only iOnSelectWork changes it and dismiss clears it. Its size
     * decides whether affirm is on.
     */
    private List<DoneDetectionBean> mOpList = new ArrayList<>();
    public X3AloneFastSelectDialog(@NonNull Activity activity
            , List<DoneDetectionBean>mList) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.mList = mList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_fast_select_dialog);
        initDialogWindow();
        initView();
    }

    void initView(){
        rlv_item = findViewById(R.id.rlv_item);
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_tip = findViewById(R.id.tv_tip);
        rlv_item.setLayoutManager(new LinearLayoutManager(mRootActivity));
        // The adapter gets the list object the caller passed in, and this dialog registers itself
        // to hear selection changes.
        x3AddServiceFastSelectAdapter = new X3AddServiceFastSelectAdapter(mRootActivity, mList);
        x3AddServiceFastSelectAdapter.setiOnSelectWorkList(this);
        rlv_item.setAdapter(x3AddServiceFastSelectAdapter);

        // The tag starts false, so affirm does nothing until at least one item is picked.
        btn_affirm.setTag(false);
        btn_affirm.setOnClickListener(v -> {
            // This class only ever stores Boolean values in the tag, so the cast and unboxing
            // hold.
            Boolean tag = (Boolean) btn_affirm.getTag();
            if (!tag)return;
            // Passes the list returned by the adapter's getmList, not mOpList, and does so before
            // dismiss, so the listener runs while the dialog is still showing.
            if (x3AddServiceFastSelectAdapter != null)
                handleSelectData(x3AddServiceFastSelectAdapter.getmList());
            dismiss();
        });
        btn_cancel.setOnClickListener(v -> dismiss());
        // The tip is colored only when X3Constent.isChina() holds; otherwise the layout's own text
        // stays.
        if (X3Constent.isChina()) {
            String content = getContext().getString(R.string.alone_fast_select_tips);
            SpannableString contentSpan = new SpannableString(content);
            // All but the last 10 characters take the first color and the last 10 the second; e.g.
            // a 25-character tip splits into 0 to 14 and 15 to 24. The tip must have at least 10
            // characters, or setSpan throws.
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")),
                    0, content.length() - 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")),
                    content.length() - 10,
                    content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_tip.setText(contentSpan);
        }
    }

    /**
     * Forwards the given list unchanged to the registered listener; with no listener nothing
     * happens.
     */
    private void handleSelectData(List<DoneDetectionBean> mList) {
        if (iBtnClick != null)iBtnClick.iBtnAffirmClick(mList);
    }

    IBtnClick iBtnClick;
    public interface IBtnClick{
        void iBtnAffirmClick(List<DoneDetectionBean>list);
    }
    public void setiBtnClick(IBtnClick iBtnClick){
        this.iBtnClick = iBtnClick;
    }


    //获取对话框的大小
    private void initDialogWindow() {
        //获得window窗口的属性
        Window dialogWindow = getWindow();
        //设置重力
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Display.getSize is missing on very old platform versions; the fallback reads the
            // deprecated width and height getters instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Width is 80% of the screen, truncated: a 1080-pixel-wide screen gives 864.
        p.width = (int) (mScreenPoint.x * 0.8); //改变对话框的大小（或者在styles里（dialog的style里加<item name="android:windowMinWidthMajor">90%</item>））
        dialogWindow.setAttributes(p);
    }

    @Override
    public void iOnSelectWork(DoneDetectionBean bean, boolean isSelect) {
        if (isSelect){
            mOpList.add(bean);
        }else {
            mOpList.remove(bean);
        }
        okBtnStatus(mOpList);
    }

    /**
     * One or more picks gives one text color and a true tag; none gives another color and a false
     * tag. The affirm handler reads only the tag.
     */
    private void okBtnStatus(List<DoneDetectionBean> mOpList) {
        if (mOpList.size()>0){
            btn_affirm.setTextColor(Color.parseColor("#0077FF"));
            btn_affirm.setTag(true);
        }else {
            btn_affirm.setTextColor(Color.parseColor("#666666"));
            btn_affirm.setTag(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every dismiss path, including affirm and cancel, so picks do
        // not carry over to the next showing.
        mOpList.clear();
    }
}
