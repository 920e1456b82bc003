/*
 * Presents a column of lettered answer options. At most one option is selected, and tapping the
 * selected option deselects it. The Boolean list sList, which runs parallel to mList, records the
 * selection. Taps, changeSelectChoice (which matches text) and changeAllPass (which picks the
 * first option) all set it. Taps report the choice, together with the sn given at construction, to
 * an X3CarChoiceAdapter.IOnClickChoice listener.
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

public class X3EditAppearanceResultAdapter extends RecyclerView.Adapter<X3EditAppearanceResultAdapter.EditAppearanceResultHolder> {

    private Context mContext;
    private List<String> mList;
    X3CarChoiceAdapter.IOnClickChoice iOnClickChoice;
    private List<Boolean> sList;
    private String sn;

    /**
     * Every option starts unselected, with one false flag per entry.
     */
    public X3EditAppearanceResultAdapter(List<String> mList, Context mContext, String sn) {
        this.mList = mList;
        this.mContext = mContext;
        this.sn = sn;
        sList = new ArrayList<>();
        for (int i = 0; i < this.mList.size(); i++) {
            sList.add(false);
        }
    }

    /**
     * An empty selectText, as judged by X3StringUtils.isEmpty, or an empty option list leaves the
     * current selection unchanged.
     */
    public void changeSelectChoice(String selectText) {
        if (X3StringUtils.isEmpty(selectText)) {
            return;
        }

        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }

        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            String mText = mList.get(i);
            // The labels "A. " to "E. " are stripped before comparing, so "B. Scratch" is selected
            // by "Scratch". replace drops these labels wherever they occur, and every option whose
            // remaining text matches is flagged.
            mText = mText.replace("A. ", "");
            mText = mText.replace("B. ", "");
            mText = mText.replace("C. ", "");
            mText = mText.replace("D. ", "");
            mText = mText.replace("E. ", "");

            sList.add(selectText.equals(mText));

        }

        notifyDataSetChanged();
    }

    /**
     * Selects the first option and returns its full text with its label. With no options it
     * returns "" and leaves the flags as they were.
     */
    public String changeAllPass() {
        if (X3StringUtils.isListEmpty(mList)) {
            return "";
        }

        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i == 0);
        }

        notifyDataSetChanged();

        return mList.get(0);
    }


    @NonNull
    @Override
    public EditAppearanceResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditAppearanceResultHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_choice_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditAppearanceResultHolder holder, int position) {

        holder.tv_content.setText(mList.get(position));

        // A selected option gets the red text and danger background whether or not its text is
        // empty.
        if (sList.get(position)) {
            String selectText = mList.get(position);
            if (X3StringUtils.isEmpty(selectText)) {
                holder.tv_content.setTextColor(Color.parseColor("#F64458"));
                holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_dangerous_bg));
            } else {
                selectText = selectText.substring(0, 1);
                holder.tv_content.setTextColor(Color.parseColor("#F64458"));
                holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_choice_dangerous_bg));
            }
        } else {
            holder.tv_content.setTextColor(Color.parseColor("#333333"));
            holder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
        }


        holder.itemView.setOnClickListener(v -> {


            // Rewrites every flag in place: the tapped one flips and all others become false.
            // Turning an option off reports "" and turning one on reports the displayed text with
            // its letter label, each together with sn. For example, tapping the already selected
            // option 1 of 3 leaves all flags false and reports "".
            for (int i = 0; i < sList.size(); i++) {

                if (i == position) {
                    if (sList.get(i)) {
                        sList.remove(i);
                        sList.add(i, false);

                        if (iOnClickChoice != null) {
                            iOnClickChoice.iOnClickChoiceContent("", sn);
                        }

                    } else {
                        sList.remove(i);
                        sList.add(i, true);
                        if (iOnClickChoice != null) {
                            iOnClickChoice.iOnClickChoiceContent(holder.tv_content.getText().toString(), sn);
                        }
                    }

                } else {
                    sList.remove(i);
                    sList.add(i, false);
                }
            }

            notifyDataSetChanged();

        });
    }

    public void setiOnClickChoice(X3CarChoiceAdapter.IOnClickChoice iOnClickChoice) {
        this.iOnClickChoice = iOnClickChoice;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickChoice {

        void iOnClickChoiceContent(String content, String sn);

    }

    class EditAppearanceResultHolder extends RecyclerView.ViewHolder {

        TextView tv_content;

        public EditAppearanceResultHolder(@NonNull View itemView) {
            super(itemView);

            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
