/*
 * Lists quote issues, each with a numbered title, an answer coloured by status, an optional
 * evaluation, and a nested four-column photo grid. Tapping a title toggles the bean's `selected`
 * field in place. Callers read the choices back through `getmList`. `changeData` keeps the
 * caller's list object rather than copying it.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteCarIssueAdapter extends RecyclerView.Adapter<X3QuoteCarIssueAdapter.IssueHolder> {
    private Context mContext;
    private List<X3QuoteCarIssueBean> mList;

    public X3QuoteCarIssueAdapter(Context context){
        this.mContext=context;
        mList=new ArrayList<>();
    }

    public void changeData(List<X3QuoteCarIssueBean> list){
        this.mList=list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public IssueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IssueHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_quote_car_issue,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull IssueHolder holder, int position) {
        X3QuoteCarIssueBean issueBean=mList.get(position);
        // For example, position 0 with description "Brakes", option "Worn" and status text "Minor"
        // gives "1.Brakes: " (10 chars) plus "Worn（Minor）". Any null field is concatenated as the
        // text "null".
        String titleName=""+(position+1)+"."+issueBean.questionBaseDescription+": ";
        String answer=issueBean.optionDescription+"（"+issueBean.questionBaseStatusDesc+"）";
        SpannableString numSpan = new SpannableString(titleName + answer);
        numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, titleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The two spans sit back to back. The title runs from 0 to its length in dark grey, and
        // the answer runs from there to the end of the text in the status colour.
        numSpan.setSpan(new ForegroundColorSpan(statusColor(issueBean.questionBaseStatus)), titleName.length(), titleName.length() + answer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_title.setText(numSpan);

        if(X3StringUtils.isEmpty(issueBean.evaluation)){
            holder.tv_evaluation.setVisibility(View.GONE);
        }else {
            holder.tv_evaluation.setVisibility(View.VISIBLE);
            holder.tv_evaluation.setText(X3StringUtils.getNoNUllStr(issueBean.evaluation));
        }

        // Every bind builds a new `X3CarIssuePicAdapter` and `GridLayoutManager` for the nested
        // grid.
        if(X3StringUtils.isListEmpty(issueBean.resourceInfoList)){
            holder.rlv_img.setVisibility(View.GONE);
        }else {
            holder.rlv_img.setVisibility(View.VISIBLE);
            X3CarIssuePicAdapter cameraNewAdapter=new X3CarIssuePicAdapter(mContext,issueBean.resourceInfoList);
            holder.rlv_img.setLayoutManager(new GridLayoutManager(mContext, 4));
            holder.rlv_img.setAdapter(cameraNewAdapter);

        }

        // The icon is read from the bean on every bind, so a recycled row shows its own bean's
        // state.
        holder.iv_select.setImageResource(issueBean.selected? R.mipmap.x3_quote_product_selected_icon:R.mipmap.x3_quote_product_normal_icon);
        holder.ll_title.setOnClickListener(v -> {
            // Only the bean and this row's icon change. No notify is sent, and the flag lives on
            // the bean in the shared list.
            issueBean.selected=!issueBean.selected;
            holder.iv_select.setImageResource(issueBean.selected? R.mipmap.x3_quote_product_selected_icon:R.mipmap.x3_quote_product_normal_icon);
        });


    }

    /**
     * MAJOR and DANGEROUS share one colour. PASS, any other value and null all fall through to the
     * same default colour.
     */
    private int statusColor(String status){
        if("MINOR".equals(status)){
            return Color.parseColor("#F3850F");
        }else if("MAJOR".equals(status)){
            return Color.parseColor("#F64458");
        }else if("DANGEROUS".equals(status)){
            return Color.parseColor("#F64458");
        }else if("PASS".equals(status)){
            return Color.parseColor("#18BE6B");
        }
        return Color.parseColor("#18BE6B");
    }

    @Override
    public int getItemCount() {
        // Null-safe because `changeData` and `setmList` store whatever list they are given.
        return mList==null?0:mList.size();
    }

    class IssueHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_evaluation;
        ImageView iv_select;
        LinearLayout ll_title;
        RecyclerView rlv_img;

        public IssueHolder(@NonNull View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            rlv_img=itemView.findViewById(R.id.rlv_img);
            iv_select=itemView.findViewById(R.id.iv_select);
            tv_evaluation=itemView.findViewById(R.id.tv_evaluation);
            ll_title=itemView.findViewById(R.id.ll_title);
        }
    }

    public List<X3QuoteCarIssueBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying, so the rows refresh only on the next notify or rebind.
     */
    public void setmList(List<X3QuoteCarIssueBean> mList) {
        this.mList = mList;
    }
}
