/*
 * A PopupWindow subclass that lists the user's cars in a RecyclerView below an anchor view. The
 * caller loads the list with setData and marks the current car with setSelectData. Tapping a car
 * calls the adapter's iOnClickCar, which forwards the car id to OnAdapterItemClick and then closes
 * the popup. A tap on the surrounding container also closes it.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3CarAdapter;
import com.belvivia.mechanic_base.bean.ground.UserCarInfoBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.List;

public class X3SelectCarPopuWindow extends PopupWindow implements X3CarAdapter.IOnClick {
    private View containView;
    private RecyclerView rlv_car;
    private Context mContext;
    private final X3CarAdapter carAdapter;
    private OnAdapterItemClick onAdapterItemClick;

    public X3SelectCarPopuWindow(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout fView = new LinearLayout(context);

        // With a root and no attachToRoot flag, inflate attaches the layout to fView and returns
        // fView, so containView is that wrapper.
        containView = inflater.inflate(R.layout.x3_select_car_pop_item, fView);
        rlv_car = containView.findViewById(R.id.rlv_car);
        // Taps that land on the wrapper rather than on a list row close the popup.
        containView.setOnClickListener(view -> dismiss());
        rlv_car.setLayoutManager(new LinearLayoutManager(context));
        carAdapter = new X3CarAdapter(context);
        rlv_car.setAdapter(carAdapter);
        carAdapter.setiOnClick(this);
        mContext = context;

        // Spans the full width, with a height that follows the list's content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(containView);
    }

    public void setData(List<UserCarInfoBean> list) {
        if (carAdapter != null)
            carAdapter.changeData(list);
    }

    public void setSelectData(String carId) {
        if (carAdapter != null)
            carAdapter.changeSelect(carId);
    }

    public void showPopu(View v) {
        if (!isShowing()) {
            // Appears 20dp below the anchor; the call does nothing if the popup is already
            // showing.
            showAsDropDown(v, 0, X3ScreenUtils.dipToPx(20, mContext));
        }
    }

    public OnAdapterItemClick getmOnItemClick() {
        return onAdapterItemClick;
    }

    public void setmOnItemClick(OnAdapterItemClick mOnItemClick) {
        this.onAdapterItemClick = mOnItemClick;
    }

    @Override
    public void iOnClickCar(String carId) {
        if (onAdapterItemClick != null) {
            onAdapterItemClick.onAdapterClick(carId);
        }
        // Closes after a car is picked even when no listener is registered.
        dismiss();
    }

    public interface OnAdapterItemClick {
        void onAdapterClick(String carId);
    }
}
