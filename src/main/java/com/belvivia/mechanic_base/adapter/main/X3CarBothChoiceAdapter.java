/*
 * Shows lettered option strings as a multi-select list, with a parallel Boolean list holding one
 * selection flag per option. An option whose text starts with A is exclusive: tapping it clears
 * every other flag. Tapping any other option marks it and clears only the A options, so several
 * non-A options can be marked together. changeSelectChoice restores marks from a comma-space
 * joined string of option texts without their letter prefixes, and changeAllPass marks just the
 * first option. After each tap the full texts of all marked options are joined and passed, with
 * sn, to the listener if one is registered.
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

public class X3CarBothChoiceAdapter extends RecyclerView.Adapter<X3CarBothChoiceAdapter.CarChoiceHolder> {
    /**
     * Option texts, held by reference rather than copied. The prefix stripping and first-letter
     * checks assume forms such as "B. text".
     */
    private List<String> mList;
    /**
     * Selection flags in the same order as mList. Every rebuild adds exactly one entry per option,
     * because onBindViewHolder indexes this list by adapter position.
     */
    private List<Boolean> sList;
    private Context mContext;
    /**
     * Passed back unchanged with every callback.
     */
    private String sn;


    /**
     * All options start unselected. sList is sized from the list as it is at construction.
     */
    public X3CarBothChoiceAdapter(List<String> mList, Context mContext, String sn) {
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
        // Example: select "x, y" splits into ["x", "y"]; option "B. y" strips to "y" and is
        // marked, while "A. z" strips to "z" and stays unmarked.
        if (select.contains(", ")) {
            String[] selectArr = select.split(", ");
            for (int i = 0; i < mList.size(); i++) {
                boolean isEquals = false;
                for (String content : selectArr) {
                    // replace removes these prefixes wherever they occur in the text, not only at
                    // the start, and only the A, B and C prefixes are stripped.
                    String optionText = mList.get(i).replace("A. ", "").replace("B. ", "").replace("C. ", "");
                    if (content.equals(optionText)) {
                        isEquals = true;
                        break;
                    }
                }
                sList.add(isEquals);
            }
        } else {
            // With a single value, every option whose stripped text equals select exactly is
            // marked, so two options with the same text are both marked.
            for (int i = 0; i < mList.size(); i++) {
                String optionText = mList.get(i).replace("A. ", "").replace("B. ", "").replace("C. ", "");
                sList.add(select.equals(optionText));
            }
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
        // Selected A options get one text color and background, selected options with any other
        // first letter get a second, and unselected options get a third. A selected option with
        // empty text is styled like A.
        if (sList.get(position)) {
            String content = mList.get(position);
            if (X3StringUtils.isEmpty(content)) {
                holder.tv_content.setTextColor(Color.parseColor("#18BE6B"));
                holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_normal_bg));
            } else {
                // Only the first character is compared, ignoring case, so "a. x" also counts as an
                // A option.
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
            String select = mList.get(position);
            // Tapping an option with empty text changes nothing and sends no callback.
            if (X3StringUtils.isEmpty(select)) {
                return;
            }
            String selectTitle = select.substring(0, 1);
            // Removing and re-adding at the same index replaces the flag in place and keeps the
            // size, leaving only the tapped flag true.
            if (selectTitle.equalsIgnoreCase("A")) {
                for (int i = 0; i < sList.size(); i++) {
                    sList.remove(i);
                    sList.add(i, (i == position));
                }
            } else {
                // Example with options A, B, C flagged [true, false, false]: tapping C gives
                // [false, false, true], then tapping B gives [false, true, true]. Tapping an
                // already marked non-A option leaves it marked.
                for (int i = 0; i < sList.size(); i++) {
                    if (i == position) {
                        sList.remove(i);
                        sList.add(i, (true));
                    } else {

                        String option = mList.get(i);
                        if (!X3StringUtils.isEmpty(option)) {
                            String optionLetter = option.substring(0, 1);
                            if (optionLetter.equalsIgnoreCase("A")) {
                                sList.remove(i);
                                sList.add(i, (false));
                            }
                        }

                    }

                }
            }
            notifyDataSetChanged();
            // The joined text uses full option strings with prefixes, for example "B. y, C. z".
            String content = "";
            //回调
            for (int i = 0; i < sList.size(); i++) {
                if (sList.get(i)) {
                    if (X3StringUtils.isEmpty(content)) {
                        content = mList.get(i);
                    } else {
                        content = content + ", " + mList.get(i);
                    }
                }
            }

            if (iOnClickChoice != null) {
                iOnClickChoice.iOnClickChoiceContent(content, sn);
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
