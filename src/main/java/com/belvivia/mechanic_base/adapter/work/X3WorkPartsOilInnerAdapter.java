/*
 * Builds the rows of a parts or oil list inside a work procedure: one row per category bean, with
 * an add control on the last row. The adapter never edits its own data. Its delete icon and add
 * control post events on the default EventBus, tagged with the procedure template and service base
 * serials given at construction, and the list changes only through setDatas. An empty list still
 * produces one row holding just the add control.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.processsive.X3WorkPartsOilOpBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MarqueeText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3WorkPartsOilInnerAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Always the adapter's own list, never null. The constructor and setDatas copy into it, so
     * later changes to a caller's list are not seen until setDatas runs again.
     */
    private List<CarPartsOilCategoryBean> mList = new ArrayList<>();
    private String procedureTempletSn,serviceBaseSn;
    private String procedureName;
    private long workBaseId;


    public X3WorkPartsOilInnerAdapter(Context mContext, List<CarPartsOilCategoryBean> mList,
                                     String procedureName, String procedureTempletSn, String serviceBaseSn){
        this.mContext = mContext;
        this.mList.clear();
        this.procedureName = procedureName;
        this.procedureTempletSn = procedureTempletSn;
        this.serviceBaseSn = serviceBaseSn;
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
    }

    public void setDatas(List<CarPartsOilCategoryBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list reports one row so the add control still shows; zero beans give one
        // placeholder row, three beans give three rows.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       // Null only in the placeholder case, since the list is never null.
       final CarPartsOilCategoryBean opBean = mList != null && mList.size() > 0 ? mList.get(position) : null;
        if(opBean != null) {
            // Each bind assigns a fresh id made of the position followed by the current
            // millisecond count, e.g. position 2 gives "2" then the clock value, so the id changes
            // every time the row is drawn.
            opBean.locUUID = position + "" + System.currentTimeMillis();
        }
        final String locUUid = opBean == null ? "" : opBean.locUUID;
        // A new row is inflated on every call without reusing convertView, so no view state
        // carries over from another position.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_item_inner_work_parts,parent,false);
        LinearLayout ll_parts = convertView.findViewById(R.id.ll_parts);
        X3MarqueeText tv_parts_name = convertView.findViewById(R.id.tv_parts_name);
        // Caps the name width at the screen width minus 64dp and 76dp, each converted with dip2px.
        int maxW = X3ScreenUtils.getScreenWidth(mContext) - X3ScreenUtils.dip2px(64,mContext) - X3ScreenUtils.dip2px(76,mContext);
        tv_parts_name.setMaxWidth(maxW);
        ImageView iv_del = convertView.findViewById(R.id.iv_del);
        LinearLayout ll_add = convertView.findViewById(R.id.ll_add);
        ImageView iv_add = convertView.findViewById(R.id.iv_add);
        TextView tv_add = convertView.findViewById(R.id.tv_add);
        // The placeholder row hides the parts area and shows the add label, using a different add
        // icon from real rows.
        if(getCount() == 1 && X3StringUtils.isListEmpty(mList)){
            ll_parts.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
            iv_add.setImageResource(R.mipmap.x3_keyboard_add);
        }else{
            tv_parts_name.setText(opBean.name);
            ll_parts.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
            iv_add.setImageResource(R.mipmap.x3_mile_add);
        }
        // Only the last row shows the add control; with three beans, only position 2 does.
        boolean isLastItem = position == getCount() - 1;
        int addVisibility = isLastItem ? View.VISIBLE : View.GONE;
        if(ll_add.getVisibility() != addVisibility){
            ll_add.setVisibility(addVisibility);
        }
        iv_del.setOnClickListener(v -> {

            // The placeholder row has no bean, so its delete tap posts nothing; a real row is
            // marked "del" and posted with both serials and the id captured at bind time.
            if(opBean != null){
                opBean.partsOpType = "del";
                opBean.procedureTempletSn = procedureTempletSn;
                opBean.serviceBaseSn = serviceBaseSn;
                opBean.locUUID = locUUid;
                EventBus.getDefault().post(opBean);
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The add event carries the procedure name and both serials but no bean.
                X3WorkPartsOilOpBean workPartsOilOpBean = new X3WorkPartsOilOpBean();
                workPartsOilOpBean.isAdd = true;
                workPartsOilOpBean.procedureName = procedureName;
                workPartsOilOpBean.procedureTempletSn = procedureTempletSn;
                workPartsOilOpBean.serviceBaseSn = serviceBaseSn;
                EventBus.getDefault().post(workPartsOilOpBean);
            }
        });
        return convertView;
    }

    public OnItemClickListener listener;

    public interface OnItemClickListener{

        void onItemClickListener(String name);
    }

    public void setOnItemClickListener(OnItemClickListener l){
        this.listener = l;
    }
}
