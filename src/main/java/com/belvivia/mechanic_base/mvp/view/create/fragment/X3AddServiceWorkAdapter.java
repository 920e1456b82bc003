/*
 * RecyclerView adapter for picking services, tracking two lists: mList holds the rows on screen
 * and sList holds services already added. Each bind gives a row one of three states, stored in the
 * icon's tag. "old" applies when the service sn is in WorkAddProgressHelper's list, "cute" when
 * the bean is in sList, and "add" otherwise. A click toggles between "add" and "cute" and reports
 * the change through IOnSelectWorkList. When fromType is QUOTE_ADD_SERVICE, one extra trailing row
 * shows a button that asks the listener to create a custom service. isGroupHead and getGroupName
 * expose sort-letter grouping for a section header decoration.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.utils.ServiceAddHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.work.WorkAddProgressHelper;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import java.util.ArrayList;
import java.util.List;

public class X3AddServiceWorkAdapter extends RecyclerView.Adapter<X3AddServiceWorkAdapter.X3AddServiceWorkHolder> {

    /**
     * Rows on screen, held by reference; addSelfService inserts into it directly, so the caller's
     * list changes too.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> mList;
    /**
     * Starts empty, so until changeAlreadyAddService is called every row shows as "add" or "old".
     * Membership is tested with contains, so it depends on the bean's equals.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> sList;
    private Context mContext;

    private boolean isDetection;
    private String fromType;
    private boolean isShowSearchResult;

    public X3AddServiceWorkAdapter(Context mContext, List<SelectWorkBean.ServiceBaseEntityBean> mList, boolean isDetection, String fromType){
        this.mContext = mContext;
        this.mList = mList;
        this.isDetection = isDetection;
        this.fromType = fromType;
        this.sList = new ArrayList<>();
    }

    /**
     * Swaps the whole reference and rebinds every row; no diffing is done.
     */
    public void changeAddService(List<SelectWorkBean.ServiceBaseEntityBean> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    public void changeAlreadyAddService(List<SelectWorkBean.ServiceBaseEntityBean> list){
        this.sList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new X3AddServiceWorkHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_add_service_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3AddServiceWorkHolder holder, int position) {
        holder.v_padding.setVisibility(View.VISIBLE);
        // Handles the extra trailing row in quote mode. With 3 services, getItemCount returns 4,
        // and position 3 hides the service content and shows only the custom-add button.
        if (position == getItemCount() - 1 && ServiceAddHelper.QUOTE_ADD_SERVICE.equals(fromType)) {
            holder.rl_content.setVisibility(View.GONE);
            holder.rtv_add.setVisibility(View.VISIBLE);
            holder.rtv_add.setOnClickListener(v -> {
                if (iOnSelectWorkList != null) {
                    iOnSelectWorkList.onClickAddCustomListener();
                }
            });
        } else {
            holder.rl_content.setVisibility(View.VISIBLE);
            holder.rtv_add.setVisibility(View.GONE);
            // This check comes first, so a service in progress shows as "old" even if sList also
            // contains it.
            if (WorkAddProgressHelper.getInstance().getList().contains(mList.get(position).sn)) {
                holder.iv_add.setImageResource(R.mipmap.x3_service_cute_icon_disable);
                holder.iv_add.setTag("old");
                holder.rl_content.setBackgroundColor(Color.parseColor("#E8E8EB"));
            } else {
                if (sList.contains(mList.get(position))) {
                    holder.iv_add.setImageResource(R.mipmap.x3_service_cute_icon);
                    holder.iv_add.setTag("cute");
                    holder.rl_content.setBackgroundColor(Color.parseColor("#E8E8EB"));
                } else {
                    holder.iv_add.setImageResource(R.mipmap.x3_service_add_icon);
                    holder.iv_add.setTag("add");
                    holder.rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            // In search mode emName carries <em> markers around matched text. They become font
            // tags, so Html renders the match in the highlight colour. An empty or null name
            // becomes "".
            String tmpName = isShowSearchResult?mList.get(position).emName:mList.get(position).name;
            tmpName = X3StringUtils.isEmpty(tmpName) ? "": tmpName.replaceAll("<em>","<font color='#0077FF'>").replaceAll("</em>","</font>");
            // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24; older
            // devices use the one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_name.setText(Html.fromHtml(tmpName, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tv_name.setText(Html.fromHtml(tmpName));
            }
            // Any non-empty hqSn appends a text tag after the name in tv_name.
            if (!X3StringUtils.isEmpty(mList.get(position).hqSn)) {
                TagConfig selfAddedTag = new TagConfig(Type.TEXT);
                selfAddedTag.setText(mContext.getString(R.string.x3_add_self_base_label));
                selfAddedTag.setLeftPadding(X3ScreenUtils.dip2px(5, mContext));
                selfAddedTag.setRightPadding(X3ScreenUtils.dip2px(5, mContext));
                selfAddedTag.setTopPadding(X3ScreenUtils.dip2px(1, mContext));
                selfAddedTag.setBottomPadding(X3ScreenUtils.dip2px(1, mContext));
                selfAddedTag.setStrokeWidth(X3ScreenUtils.dip2px(0.5f, mContext));
                selfAddedTag.setStrokeColor(Color.parseColor("#FF9A2E"));
                selfAddedTag.setTextColor(Color.parseColor("#FF9A2E"));
                selfAddedTag.setMarginLeft(X3ScreenUtils.dip2px(5, mContext));
                selfAddedTag.setMarginBottom(X3ScreenUtils.dip2px(1, mContext));
                // The tag position is the trimmed length of the rendered text, not of the HTML
                // source. "<em>Oil</em> change" renders as "Oil change", which gives position 10,
                // just after the last character.
                selfAddedTag.setPosition(holder.tv_name.getText().toString().trim().length());
                selfAddedTag.setBackgroundColor(Color.parseColor("#00ffffff"));
                selfAddedTag.setTextSize(X3ScreenUtils.dip2px(10, mContext));
                TextViewExKt.addTag(holder.tv_name, selfAddedTag);
            }

            // An "old" row ignores clicks. In the other two states the listener is called first,
            // and then the row flips between "add" and "cute". Only the holder's views change
            // here, not sList. After a rebind the row shows whatever sList holds, and the
            // listener's owner supplies that list through changeAlreadyAddService.
            holder.itemView.setOnClickListener(view -> {
                String tag = (String) holder.iv_add.getTag();
                SelectWorkBean.ServiceBaseEntityBean serviceBean = mList.get(position);
                if (!"old".equals(tag)) {
                    if ("add".equals(tag)) {
                        if (iOnSelectWorkList != null) {
                            iOnSelectWorkList.iOnSelectWork(serviceBean, true, isDetection, position);
                        }
                        holder.iv_add.setImageResource(R.mipmap.x3_service_cute_icon);
                        holder.iv_add.setTag("cute");
                        holder.rl_content.setBackgroundColor(Color.parseColor("#E8E8EB"));
                    } else {
                        if (iOnSelectWorkList != null) {
                            iOnSelectWorkList.iOnSelectWork(serviceBean, false, isDetection, position);
                        }
                        holder.iv_add.setImageResource(R.mipmap.x3_service_add_icon);
                        holder.iv_add.setTag("add");
                        holder.rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            });
        }
    }

    /**
     * Looks for a bean with the same sn, so the argument's sn must not be null. If a match exists,
     * the call does nothing. Otherwise the bean is put at index 0, every row rebinds, and the
     * listener is told it was added at position 0.
     */
    public void addSelfService(SelectWorkBean.ServiceBaseEntityBean serviceBaseEntityBean) {
        int refreshIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (serviceBaseEntityBean.sn.equals(mList.get(i).sn)) {
                refreshIndex = i;
                break;
            }
        }

        if (refreshIndex == -1) {
            mList.add(0, serviceBaseEntityBean);
            notifyDataSetChanged();
            if (iOnSelectWorkList != null) {
                iOnSelectWorkList.iOnSelectWork(serviceBaseEntityBean, true, isDetection, 0);
            }
        }
    }

    class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {

        RoundRelativeLayout rl_content;
        TextView tv_name;
        ImageView iv_add;
        RoundTextView rtv_add;
        View v_padding;

        public X3AddServiceWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_add = itemView.findViewById(R.id.iv_add);
            v_padding = itemView.findViewById(R.id.v_padding);
            rl_content = itemView.findViewById(R.id.rl_content);
            rtv_add = itemView.findViewById(R.id.rtv_add);
        }
    }

    @Override
    public int getItemCount() {
        if (ServiceAddHelper.QUOTE_ADD_SERVICE.equals(fromType)) {
            // In quote mode the button row is always counted. A null list still gives 1 row, and
            // that row takes the button branch without reading mList.
            return mList == null ? 1 : mList.size() + 1;
        } else {
            return mList == null ? 0 : mList.size();
        }
    }


    IOnSelectWorkList iOnSelectWorkList;

    public X3AddServiceWorkAdapter setiOnSelectWorkList(IOnSelectWorkList iOnSelectWorkList) {
        this.iOnSelectWorkList = iOnSelectWorkList;
        return this;
    }

    public interface IOnSelectWorkList {
        /**
         * itemPos is the adapter position the row had when it was bound.
         */
        void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean item, boolean isAdd, boolean isDetection, int itemPos);

        void onClickAddCustomListener();
    }

    /**
     * Returns the bean's sort letter; position must be below mList.size().
     */
    public String getGroupName(int position) {
        return mList.get(position).getSortLetters();
    }

    /**
     * Positions past the list, such as the trailing button row, are never heads, and position 0
     * always is. Any other row is a head when its letter differs from the row above it: letters A,
     * A, B give heads at 0 and 2.
     */
    public boolean isGroupHead(int position) {
        if (position >= mList.size()) {
            return false;
        }
        if (position == 0) {
            return true;
        }
        String currentGroup = getGroupName(position);
        String preGroup = getGroupName(position - 1);
        if (currentGroup.equals(preGroup)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isShowSearchResult() {
        return isShowSearchResult;
    }

    /**
     * Does not notify the adapter, so callers must refresh the rows for the emName/name choice to
     * take effect.
     */
    public void setShowSearchResult(boolean showSearchResult) {
        isShowSearchResult = showSearchResult;
    }
}
