/*
 * A two-option toggle inflates a layout holding two text views, each acting as a tab. A tap on the
 * unselected side restyles both views: dark text and a background drawable for the chosen one,
 * grey text and no background for the other. It then notifies an optional listener. setSelect
 * applies the same styling from code without notifying anyone. isOne is the only selection state.
 * Construction sets no colors or backgrounds itself.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

public class X3SwitchButtonView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private TextView tv_one, tv_two;
    /**
     * True means the first option is selected; the click handler reads it to ignore taps on the
     * side already chosen.
     */
    private boolean isOne = true;

    public X3SwitchButtonView(Context context) {
        this(context, null);
    }

    public X3SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.x3_switch_button, this);
        tv_one = findViewById(R.id.tv_one);
        tv_two = findViewById(R.id.tv_two);
        tv_one.setOnClickListener(this);
        tv_two.setOnClickListener(this);
        // When the language check passes, both labels may wrap onto several lines.
        if (LanguageUtiles.isRU()) {//俄语判断
            tv_one.setSingleLine(false);
            tv_two.setSingleLine(false);
        }
    }

    public void setShowText(String one, String two) {
        tv_one.setText(one);
        tv_two.setText(two);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_one) {
            // Early return makes a repeated tap a no-op, so iOnSwitchOne fires only on a real
            // change from two to one.
            if (isOne) return;
            tv_one.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            tv_two.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            tv_one.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_dialog_bg));
            tv_two.setBackground(null);
            // The listener is optional; with none set, a tap only restyles.
            if (iOnSwitch != null) iOnSwitch.iOnSwitchOne();
            isOne = true;
        } else if (id == R.id.tv_two) {
            if (!isOne) return;
            tv_two.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            tv_one.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            tv_two.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_dialog_bg));
            tv_one.setBackground(null);
            if (iOnSwitch != null) iOnSwitch.iOnSwitchTwo();
            isOne = false;
        }
    }

    /**
     * Code 0 selects the first option; any other value, including negatives, selects the second.
     * It restyles even if the state is unchanged and never calls the listener.
     */
    public void setSelect(int code) {
        if (code == 0) {
            isOne = true;
            tv_one.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            tv_two.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            tv_one.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_dialog_bg));
            tv_two.setBackground(null);
        } else {
            isOne = false;
            tv_two.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            tv_one.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            tv_two.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_dialog_bg));
            tv_one.setBackground(null);
        }

    }

    /**
     * Set through setiOnSwitch and may stay null.
     */
    IOnSwitch iOnSwitch;

    public interface IOnSwitch {
        void iOnSwitchOne();

        void iOnSwitchTwo();
    }

    public void setiOnSwitch(IOnSwitch iOnSwitch) {
        this.iOnSwitch = iOnSwitch;
    }
}
