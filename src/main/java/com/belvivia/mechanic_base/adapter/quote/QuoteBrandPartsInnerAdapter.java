/*
 * Backs a plain list of parts rows. Each row shows the name, the unit price, optional brand, part
 * number and spec lines with search-highlighted text, and minus, count and plus controls. Every
 * quantity change, whether typed or tapped, is written into the row's PartsWorkInfo and then
 * passed to opPartsList. That method syncs the part into QuoteHelper's shared tmpCurrentOpBean,
 * recomputes its parts and overall price, and posts an EventBus event, so tmpCurrentOpBean must be
 * set before any quantity is changed. Taps on a row's info area go to the OnPartsClickListener.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.PartsLabourHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuoteBrandPartsInnerAdapter extends BaseAdapter {

    private List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>();
    private Context mContext;
    List<String> snList;
    /**
     * Copies the given entries into this adapter's own list; a null or empty argument leaves it
     * empty, so getCount returns 0.
     */
    public QuoteBrandPartsInnerAdapter(Context mContext, List<QuotationInfo.PartsWorkInfo> projectScoreList) {
        this.mContext = mContext;
        workPartList.clear();
        if (X3StringUtils.isListEmpty(projectScoreList)) {
            return;
        }
        workPartList.addAll(projectScoreList);
    }

    @Override
    public int getCount() {
        return workPartList.size();
    }

    /**
     * Always null; rows read their bean straight from workPartList by position.
     */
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
        QuotationInfo.PartsWorkInfo bean = workPartList.get(position);

        // convertView is not reused: every call inflates a new row and attaches new listeners to
        // it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_quote_brand_parts_inner_item, parent, false);
        // A null entry still counts as a row but is shown as the bare inflated layout, with no
        // data or listeners.
        if (bean == null) {
            return view;
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        ImageView iv_reduce = view.findViewById(R.id.iv_reduce);
        ImageView iv_plus = view.findViewById(R.id.iv_plus);
        EditText ed_count = view.findViewById(R.id.ed_count);
        View v_divider = view.findViewById(R.id.v_divider);
        View v_divider_b = view.findViewById(R.id.v_divider_b);
        View rll_info = view.findViewById(R.id.rll_info);
        TextView tv_brand_name = view.findViewById(R.id.tv_brand_name);
        TextView tv_parts_name = view.findViewById(R.id.tv_parts_name);
        TextView tv_stander_name = view.findViewById(R.id.tv_stander_name);


        v_divider_b.setVisibility(position == workPartList.size() - 1 ? View.GONE : View.VISIBLE);
        //有品牌才显示
        if (X3StringUtils.isEmpty(bean.ledBrand)&&X3StringUtils.isEmpty(bean.brand)) {
            tv_brand_name.setVisibility(View.GONE);
        }else {
            tv_brand_name.setVisibility(View.VISIBLE);
        }
        if (X3StringUtils.isEmpty(bean.ledBrand)) {//先显示一段话
            tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_brand) + "：" + X3StringUtils.getNoNUllStr(bean.brand));
        } else {//再使用高亮
            // The led* fields carry <em> tags around matched text, which are swapped for a blue
            // font tag and rendered with Html.fromHtml. For example, "ab<em>c</em>" becomes
            // "ab<font color='#0077FF'>c</font>", with only c coloured.
            String brandName = bean.ledBrand.replaceAll("<em>", "<font color='#0077FF'>");
            brandName = brandName.replaceAll("</em>", "</font>");
            // API 24 and up use the flags overload; older versions only have the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_brand_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_brand) + "：" + brandName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv_brand_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_brand) + "：" + brandName));
            }
        }

        //有sn才显示
        if (X3StringUtils.isEmpty(bean.ledPartsNo)&&X3StringUtils.isEmpty(bean.partsNo)) {
            tv_parts_name.setVisibility(View.GONE);
        }else{
            tv_parts_name.setVisibility(View.VISIBLE);
        }
        // Same plain-or-highlighted choice as the brand line, this time with the part number
        // label.
        if (X3StringUtils.isEmpty(bean.ledPartsNo)) {
            tv_parts_name.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_sn) + "：" + X3StringUtils.getNoNUllStr(bean.partsNo));
        } else {
            String partsNo = bean.ledPartsNo.replaceAll("<em>", "<font color='#0077FF'>");
            partsNo = partsNo.replaceAll("</em>", "</font>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_parts_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_sn) + "：" + partsNo, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv_parts_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_sn) + "：" + partsNo));
            }
        }

       //有规格才显示
        if (X3StringUtils.isEmpty(bean.ledPartsDescribe)&&X3StringUtils.isEmpty(bean.partsDescribe)) {
            tv_stander_name.setVisibility(View.GONE);
        }else {
            tv_stander_name.setVisibility(View.VISIBLE);
        }
        if (X3StringUtils.isEmpty(bean.ledPartsDescribe)) {
            tv_stander_name.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_stand_label) + "：" + X3StringUtils.getNoNUllStr(bean.partsDescribe));
        } else {
            String describe = bean.ledPartsDescribe.replaceAll("<em>", "<font color='#0077FF'>");
            describe = describe.replaceAll("</em>", "</font>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_stander_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_stand_label) + "：" + describe, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv_stander_name.setText(Html.fromHtml(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_quote_stand_label) + "：" + describe));
            }
        }

        // A count of 0 or less hides the minus button and the count field with INVISIBLE rather
        // than GONE, so the plus button keeps its place.
        if (bean.partsAmount > 0) {
            iv_reduce.setVisibility(View.VISIBLE);
            ed_count.setVisibility(View.VISIBLE);
            //设置默认数量
            ed_count.setText(X3StringUtils.addComma(bean.partsAmount + ""));
        } else {
            iv_reduce.setVisibility(View.INVISIBLE);
            ed_count.setVisibility(View.INVISIBLE);
        }
        //手动输入操作
        ed_count.addTextChangedListener(new X3EdittextWatcher() {
            // The watcher is attached after the default count is set above, so binding a row does
            // not itself trigger opPartsList.
            @Override
            protected void textInputAfter(String str) {
                double count = 0;
                try {
                    // A parse failure leaves count at 0, so an unreadable entry removes the part
                    // in opPartsList.
                    count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
                } catch (Exception e) {

                }
                // Clamps the count to 0..1000; above 1000 a toast is shown and the field is
                // rewritten, so typing 1500 stores 1000.
                if (count < 0) {
                    count = 0;
                } else if (count > 1000) {
                    count = 1000;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    ed_count.setText(X3StringUtils.addComma2("1000.00"));
                }
                bean.partsAmount = count;
                //更新列表
                opPartsList(false, bean);
            }
        });

        //数量加
        iv_plus.setOnClickListener(v -> {
            // Plus always reveals the count controls, even when starting from 0.
            iv_reduce.setVisibility(View.VISIBLE);
            ed_count.setVisibility(View.VISIBLE);
            // The current count is read back from the field, not the bean, so an unparsable field
            // counts as 0 and becomes 1, and "2" becomes 3.
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count++;
            //更新数量
            bean.partsAmount = count;
            ed_count.setText(X3StringUtils.addComma(bean.partsAmount + ""));
            opPartsList(false, bean);
        });
        //数量减
        iv_reduce.setOnClickListener(v -> {
            // An unparsable field is treated as 0 here too.
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
            } catch (Exception e) {

            }
            // Floors at 0; at 0 the count and minus button become INVISIBLE and the entry is
            // dropped from the list.
            count--;
            if (count < 0) {
                count = 0;
            }
            //更新数量
            bean.partsAmount = count;
            if (count <= 0) {
                iv_reduce.setVisibility(View.INVISIBLE);
                ed_count.setVisibility(View.INVISIBLE);
            }
            ed_count.setText(X3StringUtils.addComma(bean.partsAmount + ""));
            opPartsList(true, bean);
        });

        tv_name.setText(bean.name);
        X3StringUtils.setPreUnit(tv_price, X3StringUtils.addComma2(bean.unitCost + "") + "", 12, 14); //单价
        // Row taps only reach the listener when one is set, and X3Utils.isFastClickView suppresses
        // rapid repeat taps on rll_info.
        rll_info.setOnClickListener(v -> {
            if (listener != null) {
                if (X3Utils.isFastClickView(rll_info)) {
                    return;
                }
                listener.onClickPartsListener(bean);
            }
        });
        return view;
    }

    /**
     * Stays null until setListener is called, and row taps are ignored until then.
     */
    OnPartsClickListener listener;


    public void setListener(OnPartsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the shared tmpCurrentOpBean's parts list in step with one part, matched by partsNo,
     * then recalculates the totals. A match is removed and, if its amount is still above 0,
     * reinserted at the same index with totalPrice = unitCost × partsAmount, so the list order
     * holds. An unmatched part is appended only when its amount is above 0. Example: unitCost 25.5
     * and amount 2 give totalPrice 51.
     */
    private void opPartsList(boolean isPlus, QuotationInfo.PartsWorkInfo bean) {
        QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean = QuoteHelper.getInstance().tmpCurrentOpBean;
        //主要操作配件数量
        List<QuotationInfo.PartsWorkInfo> partsList = tmpCurrentOpBean.quotationPartsInfoVOList;
        if (!X3StringUtils.isListEmpty(partsList)) {//有配件就查找
            int tmpIndex = -1;
            // The loop does not stop at the first hit, so when partsNo values repeat, the last
            // match is the one replaced.
            for (int i = 0; i < partsList.size(); i++) {
                QuotationInfo.PartsWorkInfo in = partsList.get(i);
                if (in.partsNo.equals(bean.partsNo)) {

                    tmpIndex = i;
                }
            }
            if (tmpIndex != -1) {//已经添加过就移除列表
                tmpCurrentOpBean.quotationPartsInfoVOList.remove(tmpIndex);
                if (bean.partsAmount > 0) {//数量大于0再添加（可能+可能-）
                    bean.totalPrice=bean.unitCost*bean.partsAmount;
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(tmpIndex, bean);
                }
            } else {//配件操作
                if (bean.partsAmount > 0) {//数量大于0再添加（可能+可能-）
                    bean.totalPrice=bean.unitCost*bean.partsAmount;
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
                }
            }

        } else {

            // A null or empty list is only replaced by a new list when the part has a positive
            // amount; otherwise it is left as it is.
            if (bean.partsAmount > 0) {//数量大于0再添加（可能+可能-）
                bean.totalPrice=bean.unitCost*bean.partsAmount;
                tmpCurrentOpBean.quotationPartsInfoVOList = new ArrayList<>();
                tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
            }
        }


        //配件价格
        double partsPriceTotal = 0;
        // accessoriesPrice is summed from every entry's stored totalPrice, not only the changed
        // one, and price adds manHoursPrice. For example, parts of 51 and 30 with manHoursPrice
        // 100 give accessoriesPrice 81 and price 181.
        if (!X3StringUtils.isListEmpty(tmpCurrentOpBean.quotationPartsInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo partsWorkInfo : tmpCurrentOpBean.quotationPartsInfoVOList) {
                partsPriceTotal += partsWorkInfo.totalPrice;
            }
        }

        //配件总价，工时总价，总价
        tmpCurrentOpBean.accessoriesPrice = partsPriceTotal;
        tmpCurrentOpBean.price = tmpCurrentOpBean.accessoriesPrice + tmpCurrentOpBean.manHoursPrice;
        // The event is posted on the default EventBus after the totals are written, so subscribers
        // see the updated tmpCurrentOpBean; its type is PartsLabourHelper.Guess_You_Like_Tab.
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        apw.type = PartsLabourHelper.Guess_You_Like_Tab;
        EventBus.getDefault().post(apw);

        
    }

    /**
     * A row-level callback carrying only the tap on a part's info area; quantity changes go
     * through opPartsList and EventBus instead.
     */
    public interface OnPartsClickListener {
        void onClickPartsListener(QuotationInfo.PartsWorkInfo bean);
    }

}
