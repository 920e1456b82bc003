/*
 * Feeds a RecyclerView with used-car cards, a single "empty" row or a single "loading" row, picked
 * by one adapter-wide view type. The adapter starts in the loading state. changeHomeUsedCar
 * replaces the backing list and addHomeUsedCar appends to it, and each then recomputes that view
 * type and redraws everything. onBindViewHolder fills a card from a UsedCarBean, and the bean's
 * status picks which of the to-sale, on-sale/reserved or stock-out sections is shown. Taps are
 * passed to one registered OnUsedCarItemListener as the bean, an action string and the tapped
 * view. The adapter-level carStatus set from outside only controls the small status label.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeUsedCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LoadingHolder;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3HomeUsedCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HomeUsedCarBean.UsedCarBean> mList;
    /**
     * View type for every row: 2 shows the loading row, 1 the empty row and 0 data cards. It
     * starts at 2 and only the list-changing methods move it to 0 or 1.
     */
    private int mEmptyType ;
    private final Drawable notComplete;
    private final Drawable complete;
    /**
     * Only written by changeExpand; nothing in the bind path reads it.
     */
    private boolean isExpand;//是否展开可展开位置以后的数据
    /**
     * Start of the range that changeExpand redraws; it is not assigned here, so it stays at its
     * default of 0.
     */
    private int addIndex;//可展开的位置
    private boolean isWhite;
    /**
     * Screen-level status set from outside; onBindViewHolder compares it with "STOCK_IN" to decide
     * whether status labels appear.
     */
    private String carStatus;//当前车状态
    /**
     * Single listener slot; every click handler checks it for null, so taps before registration
     * are dropped.
     */
    OnUsedCarItemListener onUsedCarItemLisenter;

    public X3HomeUsedCarAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        notComplete = mContext.getResources().getDrawable(R.mipmap.x3_task_not_complete_time);
        // Bounds are set to the drawable's own minimum size because a drawable attached with
        // setCompoundDrawables draws nothing without bounds.
        notComplete.setBounds(0, 0, notComplete.getMinimumWidth(), notComplete.getMinimumHeight());
        complete = mContext.getResources().getDrawable(R.mipmap.x3_task_complete_time);
        complete.setBounds(0, 0, complete.getMinimumWidth(), complete.getMinimumHeight());
        // Begins in the loading state, so before any data arrives getItemCount yields one row and
        // that row is the loading holder.
        mEmptyType = 2;
    }


    public void changeHomeUsedCar(List<HomeUsedCarBean.UsedCarBean> dateList){
        // Replaces rather than appends; dateList must be non-null because ArrayList.addAll throws
        // NullPointerException on null.
        mList.clear();
        mList.addAll(dateList);
        // An empty result switches to the empty row (1), otherwise to data cards (0), which takes
        // the adapter out of the loading state.
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
        notifyDataSetChanged();
    }

    public int getAddIndex(){
        return this.addIndex;
    }

    public void addHomeUsedCar(List<HomeUsedCarBean.UsedCarBean> dateList){
        // Appends for paging, with the same mode recompute and full refresh as changeHomeUsedCar.
        mList.addAll(dateList);
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the empty layout and 2 the loading layout; any other value, in practice
        // 0, falls through to a car card.
        switch (viewType){
            case 1:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_used_car_item,parent,false));
            case 2:
                return new X3LoadingHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_loading_item,parent,false));
        }
        return new HomeUsedCarHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_used_car_item_layout,parent,false));
    }

    public void changeExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Redraws rows from addIndex to the end, so the count is list size minus addIndex; with
        // addIndex 0 and 8 cars, rows 0 to 7 rebind.
        notifyItemRangeChanged(addIndex,mList.size() - addIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Only data cards (type 0) are bound; empty and loading rows need no per-position data.
        switch (itemViewType) {
            case 0:
                // Currency symbol comes from stored preferences with "£" as the default and is
                // re-read on every bind.
                String pri = (String) SpHelper.getData("MoneyCode", "£");
                Log.e("pri_tag", "pri = "+pri);
                final HomeUsedCarBean.UsedCarBean bean = mList.get(position);
                HomeUsedCarHolder usedHolder = (HomeUsedCarHolder)holder;

                // Both branches are needed because holders are recycled: a card that was once last
                // would otherwise keep its bottom spacer.
                if (position == mList.size() - 1){
                    usedHolder.v_last_bottom.setVisibility(View.VISIBLE);
                }else {
                    usedHolder.v_last_bottom.setVisibility(View.GONE);
                }
                X3GlideNewUtils.loadNormalImage2(mContext,X3StringUtils.getImageUrl(bean.coverResourceUrl),
                        usedHolder.riv_car,
                        R.drawable.x3_grey_bg);
                // Joins brand, style and type with "/", skipping empty parts: brand "A", no style,
                // type "C" gives "A/C"; with no brand and style "B" the result starts with "/B".
                String bsc = "";
                if (!X3StringUtils.isEmpty(bean.carBrandName)){
                    bsc += (bean.carBrandName);
                }
                if (!X3StringUtils.isEmpty(bean.carStyleName)){
                    bsc += ("/" + bean.carStyleName);
                }
                if (!X3StringUtils.isEmpty(bean.carTypeName)){
                    bsc += ("/" + bean.carTypeName);
                }

                // The label shows only when the screen status is STOCK_IN and this car is RESERVED
                // or SALEING; every other combination clears the text and hides it so recycled
                // cards do not keep an old label.
                if ("STOCK_IN".equals(carStatus)){
                    usedHolder.rtv_status_label.setVisibility(View.VISIBLE);
                    if ("RESERVED".equals(bean.status)){
                        usedHolder.rtv_status_label.setText(mContext.getString(R.string.nav_reserve));
                    }else if ("SALEING".equals(bean.status)){
                        usedHolder.rtv_status_label.setText(mContext.getString(R.string.nav_saleing));
                    }else {
                        usedHolder.rtv_status_label.setText("");
                        usedHolder.rtv_status_label.setVisibility(View.GONE);
                    }
                }else {
                    usedHolder.rtv_status_label.setText("");
                    usedHolder.rtv_status_label.setVisibility(View.GONE);
                }

                usedHolder.tv_car_name.setText(bsc);
                // Production date is reformatted from a year-month pattern to an abbreviated month
                // and year.
                usedHolder.rtv_date.setText(
                        X3StringUtils.formatString(
                        X3DateUtils.SecondWithDay(bean.productionDate,"yyyy-MM","MMM , yyyy")));

                // Mileage unit also comes from preferences, default "km", and is appended with no
                // space, e.g. 12000 becomes "12000km".
                String km = (String) SpHelper.getData("MileageUnit","km");
                usedHolder.rtv_mile.setText(X3StringUtils.formatString((bean.dashboardMileage+km)));

                // Formatted once and reused below, where each status puts its own label in front
                // of the same timestamp.
                final String mgt = X3DateUtils.SecondWithDay(bean.mgtCreate,"yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm");
                usedHolder.tv_in_date.setText(mContext.getString(R.string.used_car_on_sale_date) +
                        X3StringUtils.formatString(mgt));

                // Sellers: none gives "--", several show the first followed by "...", and a single
                // empty name also gives "--".
                if (X3StringUtils.isListEmpty(bean.saleOperatorList)){
                    usedHolder.tv_in_operator.setText(mContext.getString(R.string.used_car_on_saler)+"--");
                }else if (bean.saleOperatorList.size() > 1){
                    usedHolder.tv_in_operator.setText(mContext.getString(R.string.used_car_on_saler)
                            +bean.saleOperatorList.get(0) + "...");
                }else {
                    if (X3StringUtils.isEmpty(bean.saleOperatorList.get(0))){
                        usedHolder.tv_in_operator.setText(mContext.getString(R.string.used_car_on_saler) + "--");
                    }else {
                        usedHolder.tv_in_operator.setText(mContext.getString(R.string.used_car_on_saler)
                                + bean.saleOperatorList.get(0));
                    }

                }

                // Listeners are re-set on every bind around the final bean, so a recycled card
                // always reports the car it currently shows.
                usedHolder.rrl_root_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onUsedCarItemLisenter != null){
                            onUsedCarItemLisenter.onUsedCarItemClickListener(bean,"CAR_DETAIL",null);
                        }
                    }
                });

                // All three status sections are hidden first and then at most one is shown. An
                // unknown status leaves them all hidden. rl_saleing and rl_saling are found by the
                // same id, so both names point to the one view.
                usedHolder.ll_out_stock.setVisibility(View.GONE);
                usedHolder.rl_saleing.setVisibility(View.GONE);
                usedHolder.rl_to_sale.setVisibility(View.GONE);
                // STOCK_IN overwrites the date and seller lines set above with in-stock wording
                // and the stored operator.
                if ("STOCK_IN".equals(bean.status)){

                    usedHolder.tv_in_date.setText(mContext.getString(R.string.used_car_in_price_label)
                            + X3StringUtils.formatString(mgt));
                    usedHolder.tv_in_operator.setText(mContext.getString(R.string.used_car_on_operator) + bean.operator);
                    usedHolder.rl_to_sale.setVisibility(View.VISIBLE);
                    usedHolder.tv_tag.setText(X3StringUtils.formatString(pri
                            +X3StringUtils.addComma(bean.tagPrice + "")));
                    // A non-positive tag price shows a no-price message with no unit instead of
                    // the amount. This spanned text replaces the plain text set just above.
                    if (bean.tagPrice <= 0){
                        setNoUnit(usedHolder.tv_tag,mContext.getString(R.string.used_car_stock_in_no_price));
                    }else {
                        setPreUnit(usedHolder.tv_tag,X3StringUtils.addComma(bean.tagPrice + ""));
                    }

                    usedHolder.rtv_on_sale.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onUsedCarItemLisenter != null){
                                // Passes the button itself so the listener can use it, for example
                                // as an anchor.
                                onUsedCarItemLisenter.onUsedCarItemClickListener(bean,"STOCK_IN",usedHolder.rtv_on_sale);
                            }
                        }
                    });
                    usedHolder.rtv_on_sale.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.used_car_on_sale_car));
                }else if ("SALEING".equals(bean.status)){
                    // On-sale cars show both the mark and more buttons, and each reports its own
                    // action string.
                    usedHolder.rl_saling.setVisibility(View.VISIBLE);
                    usedHolder.rtv_saling_mark.setVisibility(View.VISIBLE);
                    usedHolder.tv_saling_price.setText(pri + X3StringUtils.addComma(bean.tagPrice + ""));
                    setPreUnit(usedHolder.tv_saling_price,X3StringUtils.addComma(bean.tagPrice + ""));

                    usedHolder.rtv_saling_mark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(onUsedCarItemLisenter != null){
                                onUsedCarItemLisenter.onUsedCarItemClickListener(bean,"SALEING_MARK",usedHolder.rtv_saling_mark);
                            }
                        }
                    });

                    usedHolder.rtv_saling_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onUsedCarItemLisenter != null){
                                onUsedCarItemLisenter.onUsedCarItemClickListener(bean,"SALEING_MORE",usedHolder.rtv_saling_more);
                            }
                        }
                    });
                }else if ("RESERVED".equals(bean.status)){
                    // Reserved cars reuse the on-sale section, but the mark button is INVISIBLE
                    // rather than GONE, so it keeps its space and the more button stays in place.
                    usedHolder.rl_saling.setVisibility(View.VISIBLE);
                    usedHolder.tv_in_date.setText(mContext.getString(R.string.used_car_mark_date)
                            + X3StringUtils.formatString(mgt));
                    usedHolder.tv_saling_price.setText(X3StringUtils.formatString(pri
                            + X3StringUtils.addComma(bean.tagPrice + "")));
                    setPreUnit(usedHolder.tv_saling_price,X3StringUtils.addComma(bean.tagPrice + ""));

                    usedHolder.rtv_saling_mark.setVisibility(View.INVISIBLE);
                    usedHolder.rtv_saling_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onUsedCarItemLisenter != null){
                                onUsedCarItemLisenter.onUsedCarItemClickListener(bean,"RESERVED",usedHolder.rtv_saling_more);
                            }
                        }
                    });
                }else if ("STOCK_OUT".equals(bean.status)){
                    // Stock-out cards show the out-stock block with a transaction price, or a
                    // no-price message when it is not above 0, plus the sub-status description.
                    usedHolder.tv_in_date.setText(mContext.getString(R.string.used_car_out_label) +
                            X3StringUtils.formatString(mgt));

                    usedHolder.ll_out_stock.setVisibility(View.VISIBLE);
                    usedHolder.tv_saling_price.setText(
                            X3StringUtils.formatString(bean.tagPrice + ""));
                    usedHolder.ll_out_stock_type.setVisibility(View.VISIBLE);

                    if (bean.transactionPrice > 0){
                        setPreUnit(usedHolder.tv_out_stock_price,X3StringUtils.addComma(bean.transactionPrice + ""));
                    }else {
                        setNoUnit(usedHolder.tv_out_stock_price,mContext.getString(R.string.used_car_out_no_price));
                    }
                    usedHolder.tv_out_stock_type.setText(bean.subStatusDesc);

                }
                break;
        }
    }

    /**
     * 车辆钱设置样式
     */
    private void setPreUnit(TextView tv, String price) {
        // The unit is re-read here instead of being passed in, so the span lengths match the
        // symbol actually put in front of the price.
        String unit = (String) SpHelper.getData("MoneyCode", "£");
        String p = X3StringUtils.formatString(unit + price);
        //相同文字设置不同比例
        SpannableString ss = new SpannableString(p);
        AbsoluteSizeSpan  absoluteSizeSpan0 = new AbsoluteSizeSpan (14, true);
        // Spans are placed by the unit's length, which assumes p still starts with the unit. With
        // "£" and "12,500", index 0 to 1 is drawn at 14dp and 1 to 7 at 18dp.
        ss.setSpan(absoluteSizeSpan0, 0,unit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan  absoluteSizeSpan2 = new AbsoluteSizeSpan (18, true);
        ss.setSpan(absoluteSizeSpan2, unit.length(), p.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv.setText(ss);
    }

    /**
     * 车辆钱不显示单位
     */
    private void setNoUnit(TextView tv, String price){
        SpannableString ss = new SpannableString(price);
        // The whole message is drawn at one size, 16dp (the true flag means dip units), between
        // the unit and number sizes of setPreUnit.
        AbsoluteSizeSpan  absoluteSizeSpan0 = new AbsoluteSizeSpan (16, true);
        ss.setSpan(absoluteSizeSpan0, 0,price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: every row shares the adapter-wide mode, so data cards and empty or
        // loading rows never appear together.
        return mEmptyType;
    }

    public void setOnUsedCarItemListener(OnUsedCarItemListener lisenter){
        this.onUsedCarItemLisenter = lisenter;
    }

    /**
     * action is one of "CAR_DETAIL", "STOCK_IN", "SALEING_MARK", "SALEING_MORE" or "RESERVED". v
     * is the tapped button, or null for a tap on the whole card.
     */
    public interface OnUsedCarItemListener{
        void onUsedCarItemClickListener(HomeUsedCarBean.UsedCarBean car,String action,View v);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, which the view type turns into either the loading
        // or the empty row.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    /**
     * Looks up every card view once per inflated row, so binding only sets values.
     */
    public class HomeUsedCarHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_top_info;
        RelativeLayout rl_saleing;
        RoundImageView riv_car;
        TextView tv_car_name;
        RoundTextView rtv_date;
        RoundTextView rtv_mile;

        TextView tv_in_date;
        TextView tv_in_operator;

        RelativeLayout rl_to_sale;
        TextView tv_tag;
        RoundTextView rtv_on_sale;

        RelativeLayout rl_saling;
        TextView tv_saling_price;
        TextView rtv_saling_mark;
        TextView rtv_saling_more;

        LinearLayout ll_out_stock;
        LinearLayout ll_out_stock_price;
        TextView tv_out_stock_price;

        LinearLayout ll_out_stock_type;
        TextView tv_out_stock_type_albel;
        TextView tv_out_stock_type;
        RoundTextView rtv_status_label;

        RoundRelativeLayout rrl_root_item;
        View v_last_bottom;

        public HomeUsedCarHolder(@NonNull View itemView) {
            super(itemView);
            ll_top_info = itemView.findViewById(R.id.ll_top_info);
            riv_car = itemView.findViewById(R.id.riv_car);
            tv_car_name = itemView.findViewById(R.id.tv_car_name);
            rtv_mile = itemView.findViewById(R.id.rtv_mile);
            rtv_date = itemView.findViewById(R.id.rtv_date);
            tv_in_date = itemView.findViewById(R.id.tv_in_date);
            tv_in_operator = itemView.findViewById(R.id.tv_in_operator);

            rl_to_sale = itemView.findViewById(R.id.rl_to_sale);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            rtv_on_sale = itemView.findViewById(R.id.rtv_on_sale);

            rl_saling = itemView.findViewById(R.id.rl_saleing);
            tv_saling_price = itemView.findViewById(R.id.tv_saling_price);
            rtv_saling_mark = itemView.findViewById(R.id.rtv_saling_mark);
            rtv_saling_more = itemView.findViewById(R.id.rtv_saling_more);

            ll_out_stock = itemView.findViewById(R.id.ll_out_stock);
            ll_out_stock_price = itemView.findViewById(R.id.ll_out_stock_price);
            tv_out_stock_price = itemView.findViewById(R.id.tv_out_stock_price);

            ll_out_stock_type = itemView.findViewById(R.id.ll_out_stock_type);
            tv_out_stock_type_albel = itemView.findViewById(R.id.tv_out_stock_type_albel);
            tv_out_stock_type = itemView.findViewById(R.id.tv_out_stock_type);

            rrl_root_item = itemView.findViewById(R.id.rrl_root_item);

            rl_saleing = itemView.findViewById(R.id.rl_saleing);
            rtv_status_label = itemView.findViewById(R.id.rtv_status_label);
            v_last_bottom = itemView.findViewById(R.id.v_last_bottom);
        }
    }

    /**
     * Holds the view for the empty-list row.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_create;
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            rl_create = itemView.findViewById(R.id.rl_create);
        }
    }


    public String getCarStatus() {
        return carStatus;
    }

    public void setCarStatus(String carStatus) {
        // Does not notify the adapter, so the new value affects labels only when rows are next
        // bound.
        this.carStatus = carStatus;
    }
}
