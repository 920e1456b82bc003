/*
 * Shows translation-assistant entries in a RecyclerView, and the look of each row depends on
 * fragmentIndex, which is fixed when the adapter is built. Modes 0 and 1 show the source text and
 * its translation with a use button, and mode 1 also adds a two-digit row number. Mode 2 shows
 * history entries with their language, formatted modification time and updater, and mode 3 shows
 * values with their language name. setData replaces the entries and setMoreData appends them; the
 * use button hands the bound entry and its position to OnClickItemListener.
 */
package com.belvivia.mechanic_base.adapter.translate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.translation.TranslateAssistantBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslateAssistantAdapter extends RecyclerView.Adapter<TranslateAssistantAdapter.TranslateHolder> {
    private Context mContext;
    private List<TranslateAssistantBean> mList = new ArrayList<>();
    /**
     * Chooses the row styling in onBindViewHolder; a value outside 0 to 3 leaves the left block
     * visible and sets no text.
     */
    public int fragmentIndex;

    public TranslateAssistantAdapter(Context context, int index) {
        this.mContext = context;
        fragmentIndex=index;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to data don't affect it; a
     * null or empty data leaves the list empty.
     */
    public void setData(List<TranslateAssistantBean> data) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(data)) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; null or empty input only refreshes the list.
     */
    public void setMoreData(List<TranslateAssistantBean> data) {
        if (!X3StringUtils.isListEmpty(data)) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TranslateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TranslateHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_translate_assistant_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TranslateHolder holder, int position) {
        TranslateAssistantBean bean = mList.get(position);
        // Mode 0 hides the left block, which holds the index or the icon.
        if(fragmentIndex==0){
            holder.ll_left.setVisibility(View.GONE);
        }else{
            holder.ll_left.setVisibility(View.VISIBLE);
        }
        // Modes 2 and 3 center the left block vertically in its parent, and the cast requires that
        // parent to be a RelativeLayout.
        if(fragmentIndex==2||fragmentIndex==3){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ll_left.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.ll_left.setLayoutParams(layoutParams);
        }
        if(fragmentIndex==0){
            // Mode 0 drops the divider's start margin so the divider starts at the row's edge; the
            // cast requires a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.v_bottom.getLayoutParams();
            layoutParams.setMarginStart(0);
            holder.v_bottom.setLayoutParams(layoutParams);
            // Views are only ever made visible, never hidden again; this holds because one adapter
            // keeps one fragmentIndex, so recycled holders always need the same views.
            holder.tv_use.setVisibility(View.VISIBLE);
            holder.tv_title.setTextColor(Color.parseColor("#707380"));
            holder.tv_title.setText(X3StringUtils.getNoNUllStr(bean.from));
            holder.tv_des.setTextColor(Color.parseColor("#005FCC"));
            holder.tv_des.setText(X3StringUtils.getNoNUllStr(bean.translateValue));
        }
        if(fragmentIndex==1){
            holder.tv_use.setVisibility(View.VISIBLE);
            holder.tv_index.setVisibility(View.VISIBLE);
            String index;
            // Pads the row number to two digits: position 0 gives "01." and position 11 gives
            // "12.".
            if ((position + 1) < 10) {
                index = "0" + (position + 1) + ".";
            } else {
                index = "" + (position + 1) + ".";
            }
            holder.tv_index.setText(index);
            holder.tv_title.setTextColor(Color.parseColor("#313340"));
            holder.tv_title.setText(X3StringUtils.getNoNUllStr(bean.from));
            holder.tv_des.setTextColor(Color.parseColor("#005FCC"));
            holder.tv_des.setText(X3StringUtils.getNoNUllStr(bean.translateValue));
        }
        if(fragmentIndex==2){
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageResource(R.mipmap.x3_translate_his);
            holder.tv_title.setTextColor(Color.parseColor("#313340"));
            holder.tv_title.setText(X3StringUtils.getNoNUllStr(bean.eventContent));
            holder.tv_des.setTextColor(Color.parseColor("#707380"));
            // The description reads as language, then formatted time, then "(updater)", and each
            // null part becomes the value getNoNUllStr returns.
            holder.tv_des.setText(X3StringUtils.getNoNUllStr(bean.language) + " " + nationDate(bean.mgtModified) + " (" + X3StringUtils.getNoNUllStr(bean.updateUserName) + ")");
        }
        if(fragmentIndex==3){
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageResource(R.mipmap.x3_translate_float);
            holder.tv_title.setTextColor(Color.parseColor("#005FCC"));
            holder.tv_title.setText(X3StringUtils.getNoNUllStr(bean.i18nValue));
            holder.tv_des.setTextColor(Color.parseColor("#707380"));
            holder.tv_des.setText(X3StringUtils.getNoNUllStr(bean.languageName));
        }
        // The click handler is set in every mode, but tv_use is made visible here only in modes 0
        // and 1.
        holder.tv_use.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClickItemListener(bean,position);
            }
        });
        // The divider is hidden only on the last row, and it is set both ways because holders are
        // recycled.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.GONE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the modification time with X3DateUtils.SecondWithDay, passing two "yyyy-MM-dd
     * HH:mm" patterns and the "HH:mm MMM dd,yyyy" display pattern.
     */
    private static String nationDate(String s) {
        return X3DateUtils.SecondWithDay(s, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<TranslateAssistantBean> getmList() {
        return mList;
    }

    /**
     * Replaces the backing list with the given object without notifying, so the view changes only
     * on the next notify call; a later setData will clear that same object.
     */
    public void setmList(List<TranslateAssistantBean> mList) {
        this.mList = mList;
    }

    class TranslateHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_left;
        TextView tv_index;
        TextView tv_title;
        TextView tv_des;
        TextView tv_use;
        ImageView iv_icon;
        View v_bottom;

        public TranslateHolder(@NonNull View itemView) {
            super(itemView);
            ll_left = itemView.findViewById(R.id.ll_left);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_des = itemView.findViewById(R.id.tv_des);
            tv_use = itemView.findViewById(R.id.tv_use);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            v_bottom = itemView.findViewById(R.id.v_bottom);
        }
    }

    /**
     * Receives use-button taps; while it is null, taps do nothing.
     */
    OnClickItemListener listener;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public interface OnClickItemListener {
        void onClickItemListener(TranslateAssistantBean bean, int position);
    }

    private boolean hasMoreData = false;

    public void setHasMoreData(boolean MORE) {
        hasMoreData = MORE;
    }
}
