/*
 * Plain dialog showing a horizontal row of colors and a confirm button. A tap on a color in the
 * adapter only stores it through onClicks. Confirm passes the stored color to the IOnClickCar
 * listener and dismisses, or does nothing if no color is stored. changeData works before or after
 * creation, because initView pushes whatever dataList holds when the views are built. dismiss
 * clears the stored color, so a reopened dialog needs a fresh pick before confirm does anything.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3SelectColorAdapter;
import com.belvivia.mechanic_base.bean.main.HomeNewColorBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class X3HomeSelectColorDialog extends Dialog implements View.OnClickListener, X3SelectColorAdapter.OnItemClick {
    private Context mContext;
    private TextView tv_affirm;
    private RecyclerView rlv_color;
    private List<HomeNewColorBean> dataList = new ArrayList<>();
    private View rootView;
    private X3SelectColorAdapter colorAdapter;
    private HomeNewColorBean selectColor;

    public X3HomeSelectColorDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    /**
     * Theme and window come from context, while mContext is the one used to inflate the layout and
     * build the list and adapter.
     */
    public X3HomeSelectColorDialog(@NonNull Context context, int themeResId, Context mContext) {
        super(context, themeResId);
        this.mContext = mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(mContext, R.layout.x3_home_color_picker, null);
        setContentView(rootView);
        // A touch outside closes the dialog through dismiss, which also drops the pending
        // selection.
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        tv_affirm = findViewById(R.id.tv_affirm);
        rlv_color = findViewById(R.id.rlv_color);
        tv_affirm.setOnClickListener(this);
        rlv_color.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new X3SelectColorAdapter(mContext);
        rlv_color.setAdapter(colorAdapter);
        colorAdapter.setmOnItemClick(this);
        colorAdapter.changeColor(dataList);
    }

    /**
     * @param title    标题
     * @param dataLists 数据源
     */
    public void changeData(String title, List<HomeNewColorBean> dataLists) {
        dataList = dataLists;
        // The adapter is null before onCreate, so early data is only kept and is then applied by
        // initView.
        if (colorAdapter != null) {
            colorAdapter.changeColor(dataList);
        }
    }

    /**
     * The cast is unchecked, so a wrong T only fails where the caller uses the result.
     */
    public <T extends View> T getView(int viewId) {
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Docks the window at the bottom with the full screen width from X3ScreenUtils and the given
     * height in pixels.
     */
    public void setDialogWindowAttr(int dialogHeight) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.gravity = Gravity.BOTTOM;
        lp.width = X3ScreenUtils.getScreenWidth(mContext);
        lp.height = dialogHeight;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_affirm) {
            if(selectColor==null){
                return;
            }
            if (iOnClick != null) {
                iOnClick.iOnClickSelect(selectColor);
            }
            dismiss();
        }
    }

    IOnClickCar iOnClick;

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    public interface IOnClickCar {
        void iOnClickSelect(HomeNewColorBean colorBean);
    }

    @Override
    public void onClicks(HomeNewColorBean colorBean) {
        selectColor = colorBean;
    }

    @Override
    public void dismiss() {
        // Clearing the selection here rather than in onClick also covers outside-touch dismissals.
        selectColor = null;
        super.dismiss();
    }
}
