/*
 * Lists add-on service items in a RecyclerView and, when the list is non-empty, adds a single
 * trailing apply row. Positions below the list size use the item layout (view type 0), and the one
 * extra position uses the apply layout (view type 1). Item rows render their description as HTML
 * with the emphasis tags recoloured, and add a tag when hqOrNot is set. A tap on an item reaches
 * the listener with its bean and position; a tap on the apply row calls onApplyPointListener. The
 * apply row is visible only when isAppleEnable, read from SpHelper in the one-argument
 * constructor, is true.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import java.util.ArrayList;
import java.util.List;

public class X3AddAlonePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AloneAddPointBean.ListBean> mList;
    private List<AloneAddPointBean.ListBean> sList;

    private Context mContext;
    OnClickPointListener onClickPointListener;
    private boolean isDetection;

    /**
     * Keeps the caller's list by reference and never reads the stored flag, so isAppleEnable stays
     * false and the apply row is hidden.
     */
    public X3AddAlonePointAdapter(Context context, List<AloneAddPointBean.ListBean> listBeans, boolean isDetection) {
        mContext = context;
        mList = listBeans;
        this.isDetection = isDetection;
        sList = new ArrayList<>();
    }

    public X3AddAlonePointAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        // Reads the stored APPLY_POINT_KEY value once, defaulting to false; a later change to the
        // stored value is not seen by this adapter.
        isAppleEnable= (boolean) SpHelper.getData("APPLY_POINT_KEY", false);

    }

    /**
     * Swaps in the caller's list by reference, unlike setData, which copies into the current list.
     * After this call, setData and setMoreData modify the caller's list.
     */
    public void changeAddPoint(List<AloneAddPointBean.ListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }


    public void setData(List<AloneAddPointBean.ListBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items; an empty page changes nothing and triggers no refresh.
     */
    public void setMoreData(List<AloneAddPointBean.ListBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 builds an item row and any other type an apply row, matching
        // getItemViewType.
        if (viewType == 0) {
            return new X3AddServiceWorkHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_add_alone_point_item, parent, false));
        } else {
            return new PointApplyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_point_apply, parent, false));
        }

    }

    boolean  isAppleEnable;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof X3AddServiceWorkHolder) {
            AloneAddPointBean.ListBean listBean = mList.get(position);
            X3AddServiceWorkHolder holder1 = (X3AddServiceWorkHolder) holder;
            holder1.iv_add.setImageResource(R.mipmap.x3_service_add_icon);

            // Turns <em> highlight markup into font tags with the colour #0077FF before HTML
            // parsing, so "a <em>brake</em> pad" shows "brake" in that colour.
            String description = listBean.description.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
            // The overload with a mode flag exists from API 24 (N); older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder1.tv_name.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder1.tv_name.setText(Html.fromHtml(description));
            }

            // 官方标签
            if (listBean.hqOrNot) {
                TagConfig tv5Config = new TagConfig(Type.TEXT);
                tv5Config.setText(mContext.getString(R.string.x3_add_point_official));
                tv5Config.setLeftPadding(X3ScreenUtils.dip2px(5f, mContext));
                tv5Config.setRightPadding(X3ScreenUtils.dip2px(5f, mContext));
                tv5Config.setTopPadding(X3ScreenUtils.dip2px(1f, mContext));
                tv5Config.setBottomPadding(X3ScreenUtils.dip2px(1f, mContext));

                tv5Config.setStrokeWidth(X3ScreenUtils.dip2px(0.5f, mContext));
                tv5Config.setStrokeColor(Color.parseColor("#FF9A2E"));
                tv5Config.setTextColor(Color.parseColor("#FF9A2E"));
                tv5Config.setMarginLeft(X3ScreenUtils.dip2px(5f, mContext));
                tv5Config.setMarginBottom(X3ScreenUtils.dip2px(1f, mContext));
                // The tag is placed at the trimmed length of the rendered text, that is, after its
                // last visible character; a 12-character name puts it at 12.
                tv5Config.setPosition(holder1.tv_name.getText().toString().trim().length());
                tv5Config.setBackgroundColor(Color.parseColor("#00ffffff"));
                tv5Config.setTextSize((float) X3ScreenUtils.dip2px(10f, mContext));
                TextViewExKt.addTag(holder1.tv_name, tv5Config);
            }


            // position and listBean are captured at bind time and passed to the listener together.
            holder1.itemView.setOnClickListener(v -> {


                if (onClickPointListener != null) {
                    onClickPointListener.onClickPointListener(listBean, position);
                }

            });
        }else if (holder instanceof PointApplyHolder){
            ((PointApplyHolder) holder).itemView.setVisibility(isAppleEnable?View.VISIBLE:View.GONE);
            // 申请加项点击
            ((PointApplyHolder) holder).itemView.setOnClickListener(v -> {


                // The apply row reports only the tap itself; it carries no bean or position.
                if (onClickPointListener != null) {
                    onClickPointListener.onApplyPointListener();
                }
            });

        }


    }

    public void setOnClickPointListener(OnClickPointListener onClickPointListener) {
        this.onClickPointListener = onClickPointListener;
    }

    @Override
    public int getItemCount() {

        // Adds one extra row for the apply entry, but only when there are items: 3 items give 4
        // rows, and an empty list gives 0.
        return X3StringUtils.isListEmpty(mList) ? 0 :(mList.size() + 1) ;


    }


    @Override
    public int getItemViewType(int position) {

        // Returns 0 before mList.size() is read whenever isListEmpty holds; getItemCount is 0 in
        // that case, so no position is requested.
        if (X3StringUtils.isListEmpty(mList)) {
            return 0;

        }

        // Positions 0 to size-1 are items. Position size (for example 3 with three items) is the
        // apply row.
        if (position < mList.size()) {
            return 0;
        }

        return 1;
    }

    public interface OnClickPointListener {

        void onClickPointListener(AloneAddPointBean.ListBean bean, int position);

        //申请加项
        void onApplyPointListener();


    }


    /**
     * Holder for item rows; iv_add is reset to the add icon on every bind.
     */
    class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_name;
        ImageView iv_add;

        public X3AddServiceWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_add = itemView.findViewById(R.id.iv_add);

        }
    }

    /**
     * Holder for the apply row. It looks up no child views, because the whole row is the click
     * target.
     */
    class PointApplyHolder extends RecyclerView.ViewHolder {
        public PointApplyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
