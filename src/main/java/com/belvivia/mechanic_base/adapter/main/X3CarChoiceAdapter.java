/*
 * Shows lettered option strings as a single-choice list, with a parallel Boolean list holding one
 * selection flag per option. A tap sets only the tapped option's flag, redraws the rows and sends
 * the tapped row's text with sn to the listener if one is registered. changeSelectChoice marks the
 * options whose text, with an A to E letter prefix removed, equals a given value. changeAllPass
 * marks the first option and returns its text.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3CarChoiceAdapter extends RecyclerView.Adapter<X3CarChoiceAdapter.CarChoiceHolder> {
    private List<String> mList;
    /**
     * Flags in mList order. Each rebuild adds exactly one entry per option, because binding
     * indexes this list by position.
     */
    private List<Boolean> sList;
    private Context mContext;
    /**
     * Passed back unchanged with every tap callback.
     */
    private String sn;


    /**
     * All options start unselected. The option list is held by reference, and sList is sized from
     * it at construction.
     */
    public X3CarChoiceAdapter(List<String> mList, Context mContext, String sn) {
        this.mList = mList;
        this.mContext = mContext;
        this.sn = sn;
        sList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
    }

    /**
     * Leaves the current marks alone when select is empty or there are no options.
     */
    public void changeSelectChoice(String select) {
        if (X3StringUtils.isEmpty(select)) {
            return;
        }
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            // Example: "D. x" strips to "x" and is marked by select "x". A comma-joined value
            // marks an option only if the option's whole stripped text equals it.
            String optionText = mList.get(i).replace("A. ", "").replace("B. ", "").replace("C. ", "").replace("D. ", "").replace("E. ", "");
            sList.add(select.equals(optionText));
        }

        notifyDataSetChanged();
    }

    /**
     * Marks only the first option and returns its full text, prefix included. Returns "" and
     * changes nothing when there are no options.
     */
    public String changeAllPass() {
        if (X3StringUtils.isListEmpty(mList)) {
            return "";
        }
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                sList.add(true);
            } else {
                sList.add(false);
            }
        }
        notifyDataSetChanged();
        return mList.get(0);
    }

    @NonNull
    @Override
    public CarChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarChoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarChoiceHolder holder, int position) {
        holder.tv_content.setText(mList.get(position));
        // Selected A options, selected non-A options and unselected options each get their own
        // text color and background. Only the first character is checked, ignoring case, and a
        // selected option with empty text is styled like A.
        if (sList.get(position)) {
            String content = mList.get(position);
            if (X3StringUtils.isEmpty(content)) {
                holder.tv_content.setTextColor(Color.parseColor("#18BE6B"));
                holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_normal_bg));
            } else {
                String optionLetter = content.substring(0, 1);
                if ("A".equalsIgnoreCase(optionLetter)) {
                    holder.tv_content.setTextColor(Color.parseColor("#18BE6B"));
                    holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_normal_bg));
                } else {
                    holder.tv_content.setTextColor(Color.parseColor("#F64458"));
                    holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_dangerous_bg));
                }
            }
        } else {
            holder.tv_content.setTextColor(Color.parseColor("#333333"));
            holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
        }
        holder.itemView.setOnClickListener(v -> {
            // Replaces each flag in place with i == position, so exactly the tapped option ends up
            // marked. Tapping the marked option again keeps it marked.
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, (i == position));
            }
            notifyDataSetChanged();
            //回调
            if (iOnClickChoice != null) {
                // Sends the full text shown in the tapped row, letter prefix included.
                iOnClickChoice.iOnClickChoiceContent(holder.tv_content.getText().toString(), sn);
            }
        });
    }

    public void setiOnClickChoice(IOnClickChoice iOnClickChoice) {
        this.iOnClickChoice = iOnClickChoice;
    }

    /**
     * Stays null until setiOnClickChoice is called, and taps then send no callback.
     */
    IOnClickChoice iOnClickChoice;

    public interface IOnClickChoice {
        void iOnClickChoiceContent(String content, String sn);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CarChoiceHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public CarChoiceHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
