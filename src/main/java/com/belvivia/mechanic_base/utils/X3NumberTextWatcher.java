/*
 * Reformats an EditText's number with thousands separators after each edit and hands the text to
 * an optional callback. afterTextChanged detaches itself before rewriting the text and re-attaches
 * afterwards, so its own setText does not trigger it again.
 */
package com.belvivia.mechanic_base.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框数据监听
 */

public class X3NumberTextWatcher implements TextWatcher {

    EditText editText;


    public X3NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Without detaching, the setText below would call afterTextChanged again and loop.
        editText.removeTextChangedListener(this);

        String str = editText.getText().toString();

        // The callback receives the text as displayed, still containing any separators added by
        // earlier formatting.
        if (iOnGetNumber != null) {//获取到用户输入的值
            iOnGetNumber.iOnGetNumber(str);
        }
        if (X3StringUtils.isEmpty(str)) {
            // The listener must be re-attached on this early return, or formatting stops for good.
            editText.addTextChangedListener(this);
            return;
        }

        //去掉之前给的千位分隔符","
        str = str.replace(",", "");
        /*
         * HTML源码中经常使用到“&nbsp;”这非断空格。这“&nbsp;”应该翻译成“禁止断字”符，即不换行。
         * 但在很多Java应用程序中，则将其输出为像普通空格（ ）这样的单个空白区域。
         * 这里去掉格式化结果中的非断空格（\u00a0）
         */
        str = X3StringUtils.num2thousand(str);
        // Strips non-breaking spaces that num2thousand's output may contain.
        str = str.replaceAll("\u00a0", "");
        // Replacing the text moves the cursor to the end, even when the user was editing in the
        // middle.
        editText.setText(str);
        // 重新设置文本后，将光标移到末尾
        editText.setSelection(str.length());

        editText.addTextChangedListener(this);

    }


    /**
     * Optional; when null, the text is only formatted.
     */
    IOnGetNumber iOnGetNumber;

    public void setiOnGetNumber(IOnGetNumber iOnGetNumber) {
        this.iOnGetNumber = iOnGetNumber;
    }

    public interface IOnGetNumber {
        void iOnGetNumber(String number);
    }
}
