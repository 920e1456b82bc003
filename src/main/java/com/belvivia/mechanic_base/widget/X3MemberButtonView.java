/*
 * Custom button built from an inflated layout with a text label, a progress spinner and a
 * right-side icon, switching between a selected and an unselected look. Drawables, text colors
 * (white by default), label and icon come from MemberButtonView XML attributes read once in the
 * constructor. The isClick flag decides the look and, through the listener set by changeBtnStatus,
 * which callback a tap fires: IOnClickAffirm while true, IOnNoClickAffirm while false, each only
 * if set. Several setters change only some of these pieces, so look, flag and tap behaviour can
 * differ.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

public class X3MemberButtonView extends RelativeLayout {
    private Context mContext;
    private ProgressBar pb_bar;
    private ImageView iv_right;
    private Drawable selectDraw;
    private Drawable noSelectDraw;
    private TextView tv_content;
    private int selectTextColor;
    private int noSelectTextColor;
    private String textContent;
    private Drawable rightIcon;
    //按钮状态--是否可点击
    private boolean isClick;
    IOnClickAffirm iOnClickAffirm;
    IOnNoClickAffirm iOnNoClickAffirm;

    public X3MemberButtonView(Context context) {
        this(context, null);
    }

    public X3MemberButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.MemberButtonView);
        selectDraw = typedArray.getDrawable(R.styleable.MemberButtonView_select_bg);
        noSelectDraw = typedArray.getDrawable(R.styleable.MemberButtonView_no_select_bg);
        selectTextColor = typedArray.getColor(R.styleable.MemberButtonView_select_text_color, Color.WHITE);
        noSelectTextColor = typedArray.getColor(R.styleable.MemberButtonView_no_select_text_color, Color.WHITE);
        textContent = typedArray.getString(R.styleable.MemberButtonView_text_content);
        rightIcon = typedArray.getDrawable(R.styleable.MemberButtonView_right_icon);
        // Recycle only after every attribute is read; initView below needs textContent and
        // rightIcon already set.
        typedArray.recycle();
        initView();
    }


    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.x3_member_button_view, this);
        tv_content = findViewById(R.id.tv_content);
        pb_bar = findViewById(R.id.pb_bar);
        iv_right = findViewById(R.id.iv_right);
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv_content.setText(textContent);
        if (rightIcon != null) {
            iv_right.setBackground(rightIcon);
        }
        // Starts in the unselected look with the tap listener installed.
        changeBtnStatus(false);
    }

    public boolean getStatus() {
        return isClick;
    }

    public void changeBtnStatus(boolean click) {
        this.isClick = click;
        pb_bar.setVisibility(GONE);
        setBackground(isClick ? selectDraw : noSelectDraw);
        tv_content.setTextColor(isClick ? selectTextColor : noSelectTextColor);
        //点击时读取当前状态
        setOnClickListener(v -> {
            if (isClick) {
                pb_bar.setVisibility(VISIBLE);

                if (iOnClickAffirm != null && isClick) {
                    iOnClickAffirm.iOnClickAffirm();
                }

            } else {
                if (iOnNoClickAffirm != null) {
                    iOnNoClickAffirm.iOnNoClickAffirm();
                }

            }


        });

    }

    public void changeBtnStatusNoAction(boolean isClick) {
        this.isClick = isClick;
        // Updates look and flag but keeps the current listener; a true value also shows the
        // spinner.
        pb_bar.setVisibility(isClick ? VISIBLE : GONE);
        setBackground(isClick ? selectDraw : noSelectDraw);
        tv_content.setTextColor(isClick ? selectTextColor : noSelectTextColor);

    }

    /**
     * Changes tap behaviour only; background and text color stay as they were.
     */
    public void changeOnlyClickEnable(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * Stores the flag yet always shows the selected background and text color, whatever value is
     * passed.
     */
    public void changeEnableStatusNoAction(boolean isClick) {
        this.isClick = isClick;
        pb_bar.setVisibility(GONE);
        setBackground(selectDraw);
        tv_content.setTextColor(selectTextColor);
    }


    /**
     * Sets the look from the argument without storing it in isClick; the listener below ignores
     * the flag, and every tap shows the spinner and calls IOnClickAffirm.
     */
    public void changeBtnStatusButClick(boolean isClick) {
        pb_bar.setVisibility(GONE);
        setBackground(isClick ? selectDraw : noSelectDraw);
        tv_content.setTextColor(isClick ? selectTextColor : noSelectTextColor);
        setOnClickListener(v -> {
            pb_bar.setVisibility(VISIBLE);

            if (iOnClickAffirm != null)
                iOnClickAffirm.iOnClickAffirm();
        });

    }


    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void showLoading() {
        pb_bar.setVisibility(VISIBLE);
    }

    public void reset() {
        pb_bar.setVisibility(GONE);
    }

    public void resetAndClick(boolean isClick) {
        this.isClick = isClick;
        pb_bar.setVisibility(GONE);
    }


    /**
     * Hides the spinner after time milliseconds, posted on the spinner's own message queue.
     */
    public void reset(int time) {
        if (pb_bar == null) {
            return;
        }
        pb_bar.postDelayed(() -> {
            if (pb_bar != null) {
                pb_bar.setVisibility(View.GONE);
            }
        }, time);
    }


    public void changeText(String content) {
        tv_content.setText(content);
    }

    public String getTextContent() {
        return tv_content.getText().toString();
    }


    /**
     * True shows the right icon; false sets it GONE, so it takes no space in the layout.
     */
    public void rightImgGVIs(boolean isSelect) {
        if (isSelect) {
            iv_right.setVisibility(VISIBLE);
        } else {
            iv_right.setVisibility(GONE);
        }
    }


    public void setiOnClickAffirm(IOnClickAffirm iOnClickAffirm) {
        this.iOnClickAffirm = iOnClickAffirm;
    }

    public void setiOnNoClickAffirm(IOnNoClickAffirm iOnNoClickAffirm) {
        this.iOnNoClickAffirm = iOnNoClickAffirm;
    }

    public interface IOnClickAffirm {
        void iOnClickAffirm();
    }

    public interface IOnNoClickAffirm {
        void iOnNoClickAffirm();
    }

}
