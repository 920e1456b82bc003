/*
 * Attached popup that shows the area codes passed to its constructor in a scrolling list. onCreate
 * binds the list, attaches an adapter and loads the stored data through changeArea. A row tap
 * dismisses the popup and then hands the chosen SendAreaCodeBean to the registered listener.
 */
package com.belvivia.mechanic_base.widget.share;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.share.X3ShareAreaAdapter;
import com.belvivia.mechanic_base.bean.share.SendAreaCodeBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.List;

public class X3ShareMsgAreaPopup extends AttachPopupView {
    private X3MaxHeightRecyclerView rlv_area;
    private X3ShareAreaAdapter areaAdapter;
    private List<SendAreaCodeBean> mList;
    private String type;
    public X3ShareMsgAreaPopup(@NonNull Context context, List<SendAreaCodeBean> mList) {
        super(context);
        this.mList = mList;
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
        areaAdapter = new X3ShareAreaAdapter(getContext());
        rlv_area.setAdapter(areaAdapter);
        // The popup is dismissed before the listener is told; if no listener is set, the tap only
        // closes it.
        areaAdapter.setiOnClickArea(areaCodeBean -> {

            dismiss();
            if(listener!=null){
                listener.onAreaItemClick(areaCodeBean);
            }

        });

        // The list is applied here because the adapter does not exist before onCreate.
        changeArea(mList);
    }

    OnOPItemClickListener listener;

    public interface   OnOPItemClickListener{
        void onAreaItemClick(SendAreaCodeBean areaCodeBean);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener){
        this.listener = listener;
    }

    public void changeArea(List<SendAreaCodeBean> mList){
        // Returns without change for an empty list or before onCreate, so earlier rows stay shown.
        if(X3StringUtils.isListEmpty(mList)||areaAdapter==null) {
            return;
        }
        areaAdapter.changeData(mList);
    }

}
