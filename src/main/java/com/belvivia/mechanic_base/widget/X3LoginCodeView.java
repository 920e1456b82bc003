/*
 * A six-slot code entry view. Text typed into et_code is moved at once into codeList and the field
 * is emptied. showCode then copies the list into six TextViews, and setColor highlights the
 * underline of the next slot. callBack reports a full code or a plain change. The delete key pops
 * the last entry, and reset empties the list. Every path goes through showCode, so the display,
 * the highlight and the listener always follow codeList.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3LoginCodeView extends RelativeLayout {
    private TextView tv_code1;
    private TextView tv_code2;
    private TextView tv_code3;
    private TextView tv_code4;
    private TextView tv_code5;
    private TextView tv_code6;
    private EditText et_code;
    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private View v5;
    private View v6;

    private Context mContext;
    private InputMethodManager methodManager;
    /**
     * Entries in typed order, capped at six. Each entry is the whole field text at that moment,
     * normally one character, but a paste becomes a single entry.
     */
    private List<String> codeList = new ArrayList<>();

    private OnInputListener onInputListener;

    public X3LoginCodeView(Context context) {
        this(context, null);
    }

    public X3LoginCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initEvent();
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText("") below re-enters this watcher with empty text, and this length check
                // keeps that nested call from adding anything.
                if (s != null && s.length() > 0) {
                    et_code.setText("");
                    // With six entries held, new input is still cleared from the field but is
                    // dropped.
                    if (codeList.size() < 6) {
                        codeList.add(s.toString());
                        showCode();
                    }
                }
            }
        });

        et_code.setOnKeyListener((v, keyCode, event) -> {
            // Consumes the key only when something was removed; with an empty list it returns
            // false and the EditText handles the key normally.
            if (keyCode == KeyEvent.KEYCODE_DEL /*判断删除键*/
                    && event.getAction() == KeyEvent.ACTION_DOWN /*确定按键动作，防止多次触发*/
                    && codeList.size() > 0) {
                codeList.remove(codeList.size() - 1);
                showCode();
                return true;
            }
            return false;
        });
    }

    private void initView() {
        methodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with this view as root; every id looked up below must exist in that layout or
        // later calls on the field will fail.
        LayoutInflater.from(mContext).inflate(R.layout.x3_login_code_view, this);
        tv_code1 = findViewById(R.id.tv_code1);
        tv_code2 = findViewById(R.id.tv_code2);
        tv_code3 = findViewById(R.id.tv_code3);
        tv_code4 = findViewById(R.id.tv_code4);
        tv_code5 = findViewById(R.id.tv_code5);
        tv_code6 = findViewById(R.id.tv_code6);
        et_code = findViewById(R.id.et_code);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        v4 = findViewById(R.id.v4);
        v5 = findViewById(R.id.v5);
        v6 = findViewById(R.id.v6);
    }

    /**
     * Slots past the list size get an empty string, so a deleted character disappears from its
     * box.
     */
    private void showCode() {
        String tv_code1_text = "";
        String tv_code2_text = "";
        String tv_code3_text = "";
        String tv_code4_text = "";
        String tv_code5_text = "";
        String tv_code6_text = "";

        if (codeList.size() >= 1) {
            tv_code1_text = codeList.get(0);
        }
        if (codeList.size() >= 2) {
            tv_code2_text = codeList.get(1);
        }
        if (codeList.size() >= 3) {
            tv_code3_text = codeList.get(2);
        }
        if (codeList.size() >= 4) {
            tv_code4_text = codeList.get(3);
        }
        if (codeList.size() >= 5) {
            tv_code5_text = codeList.get(4);
        }
        if (codeList.size() >= 6) {
            tv_code6_text = codeList.get(5);
        }
        tv_code1.setText(tv_code1_text);
        tv_code2.setText(tv_code2_text);
        tv_code3.setText(tv_code3_text);
        tv_code4.setText(tv_code4_text);
        tv_code5.setText(tv_code5_text);
        tv_code6.setText(tv_code6_text);

        setColor();
        callBack();
    }

    private void setColor() {
        int gray = Color.parseColor("#999999");
        int blue = Color.parseColor("#0077ff");
        v1.setBackgroundColor(gray);
        v2.setBackgroundColor(gray);
        v3.setBackgroundColor(gray);
        v4.setBackgroundColor(gray);
        v5.setBackgroundColor(gray);
        v6.setBackgroundColor(gray);

        // Blue marks the next slot to fill: size 0 lights v1 and size 3 lights v4. Sizes 5 and 6
        // both light v6, since there is no seventh line.
        if (codeList.size() == 0) {
            v1.setBackgroundColor(blue);
        }
        if (codeList.size() == 1) {
            v2.setBackgroundColor(blue);
        }
        if (codeList.size() == 2) {
            v3.setBackgroundColor(blue);
        }
        if (codeList.size() == 3) {
            v4.setBackgroundColor(blue);
        }
        if (codeList.size() == 4) {
            v5.setBackgroundColor(blue);
        }
        if (codeList.size() >= 5) {
            v6.setBackgroundColor(blue);
        }

    }

    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // Only exactly six entries send the joined code to onSucess; any other change, including
        // deletes and reset, calls onInput.
        if (codeList.size() == 6) {
            onInputListener.onSucess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void showSoftInput() {
        if (methodManager != null && et_code != null) {
            //弹出键盘
            et_code.postDelayed(new Runnable() {

                @Override
                public void run() {
                    methodManager.showSoftInput(et_code, 0);
                }
            }, 200);
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Also fires onInput through showCode and moves the highlight back to v1.
        codeList.clear();
        showCode();
    }

    /**
     * 获取输入的验证码
     */
    public String getPhoneCode() {
        // Joins the entries in order; an empty list gives "".
        StringBuilder value = new StringBuilder();
        for (String v : codeList) {
            value.append(v);
        }
        return value.toString();
    }

    public interface OnInputListener {
        void onSucess(String code);

        void onInput();
    }

}
