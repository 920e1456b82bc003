/*
 * An attach-style popup that lists selectable areas in a height-capped vertical recycler view. The
 * list and selected value passed to the constructor reach the adapter only after onCreate has
 * built it, and changeArea can swap them later. Tapping an area row dismisses the popup and passes
 * the six string values from the adapter callback to the registered listener.
 */
package com.belvivia.mechanic_base.widget.login;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.login.X3AreaAdapter;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.List;

public class X3LoginAreaPopup extends AttachPopupView {
    private X3AreaAdapter areaAdapter;
    private X3MaxHeightRecyclerView rlv_area;
    private String type;
    private String select;
    private List<AreaBean> mList;

    public X3LoginAreaPopup(@NonNull Context context, List<AreaBean> mList, String select) {
        super(context);
        this.mList = mList;
        this.select = select;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_login_area_op;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rlv_area = findViewById(R.id.rlv_area);
        rlv_area.setLayoutManager(new LinearLayoutManager(getContext()));
        areaAdapter = new X3AreaAdapter(getContext());
        rlv_area.setAdapter(areaAdapter);
        // The popup is dismissed before the listener runs, and when no listener was set the tap
        // only dismisses.
        areaAdapter.setiOnClickArea((area, imgUrl, localUrl, localH5Url, translateUrl, updateUrl) -> {
            dismiss();
            if (listener != null) {
                listener.onAreaItemClick(area, imgUrl, localUrl, localH5Url, translateUrl, updateUrl);
            }
        });
        // The constructor data is applied here and not in the constructor, because the adapter
        // does not exist before onCreate.
        changeArea(mList, select);
    }

    OnOPItemClickListener listener;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * An empty list is ignored and the current rows stay as they are. Before onCreate the adapter
     * is null, so a call then changes nothing and the fields still hold the constructor values.
     */
    public void changeArea(List<AreaBean> mList, String select) {
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }

        if (areaAdapter != null) {
            areaAdapter.changeData(mList, select);

        }
    }

    public interface OnOPItemClickListener {
        void onAreaItemClick(String itemPosition, String localImgUrl, String localH5Url, String updateText, String updateType, String isForce);
    }
}
