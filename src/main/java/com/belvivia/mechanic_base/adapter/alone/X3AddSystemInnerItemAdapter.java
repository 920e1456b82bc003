/*
 * Draws one ListView row per item, each with HTML-highlighted text and a selection icon. Which row
 * is selected is not kept per adapter. Instead it is compared against a single key string held by
 * the X3AloneAddPointHelper singleton, built from workBaseId, questionToSystemId and
 * questionToItemId. A tap on any of four views in a row makes that item the stored selection,
 * without ever deselecting it, and then notifies the listener. X3AddSystemAdapter uses that
 * notification to redraw the rows of every group.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneAddSystemBean.ItemListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneAddPointHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加项目
 */

public class X3AddSystemInnerItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the adapter's own list. The constructor and setDatas copy elements into it, so later
     * changes to the caller's list are not seen until setDatas is called again.
     */
    private List<ItemListBean> mList = new ArrayList<>();
    /**
     * This is public and can also be set through setOnItemClickListener. It receives every tap,
     * whether or not the selection changed.
     */
    public X3AddSystemInnerItemAdapter.OnItemClickListener listener;

    public X3AddSystemInnerItemAdapter(Context mContext, List<ItemListBean> mList) {
        this.mContext = mContext;
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
    }

    /**
     * A null or empty input clears the rows. Any other input replaces them, and the view is
     * refreshed.
     */
    public void setDatas(List<ItemListBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemListBean bean = mList.get(position);

        // A new row view is inflated on every call and convertView is not reused. Because of this,
        // each row's listeners and icon come only from this bind.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_item_add_system_inner, parent, false);

        TextView tv_reason = convertView.findViewById(R.id.tv_reason);
        ImageView iv_selected = convertView.findViewById(R.id.iv_selected);
        View v_b = convertView.findViewById(R.id.v_b);
        View v_top = convertView.findViewById(R.id.v_top);

        // This uses the same <em> to blue font conversion as the outer adapter. It is applied here
        // to the item text.
        String content = bean.toItem.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_reason.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv_reason.setText(Html.fromHtml(content));
        }

        // The stored flag is recomputed from the shared key on every draw, so a stale selected
        // value is overwritten. For example, workBaseId 12, questionToSystemId 3 and
        // questionToItemId 45 compose "12345". The row is selected only if the helper's key is
        // exactly that string.
        if (X3AloneAddPointHelper.getInstance().selectedKey.equals(bean.workBaseId + "" + bean.questionToSystemId + "" + bean.questionToItemId)) {
            bean.selected = true;
        } else {
            bean.selected = false;
        }
        if (bean.selected) {
            iv_selected.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else {
            iv_selected.setImageResource(R.mipmap.x3_work_set_normal_icon);
        }

        // All four views route to the same handler, so a tap anywhere on the row has the same
        // effect.
        tv_reason.setOnClickListener((View v) -> {
            onClickQue(bean, iv_selected);
        });
        iv_selected.setOnClickListener((View v) -> {
            onClickQue(bean, iv_selected);
        });
        v_b.setOnClickListener((View v) -> {
            onClickQue(bean, iv_selected);
        });
        v_top.setOnClickListener((View v) -> {
            onClickQue(bean, iv_selected);
        });
        return convertView;
    }

    /**
     * 点击
     *
     * @param iv_selected
     */

    private void onClickQue(ItemListBean bean, ImageView iv_selected) {
        //添加问题 重新发现不需要取消已经添加的
        if (!bean.selected) {
            // Only an unselected item changes state. Tapping an item that is already selected
            // keeps it selected but still reaches the listener below.
            bean.selected = !bean.selected;
            // Storing the key here is what the next getView calls compare against. Other rows keep
            // their old icon until they are redrawn.
            X3AloneAddPointHelper.getInstance().selectedKey = bean.workBaseId + "" + bean.questionToSystemId + "" + bean.questionToItemId;
            iv_selected.setImageResource(R.mipmap.x3_work_set_selected_icon);
        }

        if (listener != null) {
            listener.onItemClickListener(bean);
        }

    }

    public void setOnItemClickListener(X3AddSystemInnerItemAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * This is invoked on every tap, including taps on an already selected item.
     */
    public interface OnItemClickListener {
        void onItemClickListener(ItemListBean itemBean);
    }

}
