/*
 * Attached popup that lists area codes in a scrolling list. onCreate widens the list to the screen
 * width minus 60dp, attaches the adapter and loads the list passed to the constructor. Tapping a
 * row dismisses the popup and then reports the chosen SendAreaCodeBean to the listener. changeArea
 * can replace the rows later but ignores empty lists.
 */
package com.belvivia.mechanic_base.widget.share;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.share.X3SendEmailSmsAreaAdapter;
import com.belvivia.mechanic_base.bean.share.SendAreaCodeBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.List;

public class X3SendEmailMsgAreaPopup extends AttachPopupView {
    private X3MaxHeightRecyclerView ll_root;
    private X3MaxHeightRecyclerView rlv_area;
    private X3SendEmailSmsAreaAdapter areaAdapter;
    private List<SendAreaCodeBean> mList;
    private String type;

    public X3SendEmailMsgAreaPopup(@NonNull Context context,List<SendAreaCodeBean> mList) {
        super(context);
        this.mList = mList;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_send_share_area_op;
    }


    @Override
    protected void initPopupContent() {
        super.initPopupContent();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        rlv_area = findViewById(R.id.rlv_area);
        // Both fields look up the same id, so the width change below is applied to the list view
        // itself.
        ll_root = findViewById(R.id.rlv_area);

        ViewGroup.LayoutParams lp = ll_root.getLayoutParams();

        int screenW = X3ScreenUtils.getScreenWidth(getContext());
        int m60 = X3ScreenUtils.dip2px(60f, getContext());

        // For example, a 1080 px screen at density 3 gives 1080-180=900 px.
        lp.width = screenW - m60;
        ll_root.setLayoutParams(lp);


        rlv_area.setLayoutManager(new LinearLayoutManager(getContext()));
        areaAdapter = new X3SendEmailSmsAreaAdapter(getContext());
        rlv_area.setAdapter(areaAdapter);
        // The popup dismisses first and then the listener gets the chosen item; if no listener is
        // set, a tap only closes the popup.
        areaAdapter.setiOnClickArea(areaCodeBean -> {
            dismiss();
            if(listener!=null){
                listener.onAreaItemClick(areaCodeBean);
            }
        });

        // The constructor's list can only be shown here, because changeArea does nothing while the
        // adapter is still null.
        changeArea(mList);
    }
    X3SendEmailMsgAreaPopup.OnOPItemClickListener listener;

    public interface   OnOPItemClickListener{
        void onAreaItemClick(SendAreaCodeBean areaCodeBean);
    }

    public void setOnOPItemClickListener(OnOPItemClickListener listener){
        this.listener = listener;
    }

    public void changeArea(List<SendAreaCodeBean> mList){
        // Does nothing for a null or empty list, and before onCreate has created the adapter.
        if(X3StringUtils.isListEmpty(mList)||areaAdapter==null) {
            return;
        }
        areaAdapter.changeData(mList);
    }


}
