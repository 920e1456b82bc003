/*
 * Groups the widgets of one text-entry row (an EditText, a LinearLayout, two TextViews and an
 * X3AloneSoundView) with the row's text content and a sound id, so code handling the row reaches
 * them all through one object. Every field has a plain getter and setter. Several fields are
 * declared after the accessors that use them, which Java allows.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.widget.X3AloneSoundView;

public class EditInputBean {
    private EditText editText ;

    public long getSoundId() {
        return soundId;
    }

    public void setSoundId(long soundId) {
        this.soundId = soundId;
    }

    /**
     * Not set by the constructor, so it stays 0 until setSoundId is called.
     */
    private long soundId;

    public EditInputBean(EditText editText, String content, LinearLayout ll_start, TextView tv_start, TextView tv_end, X3AloneSoundView as_view) {
        this.editText = editText;
        // Stored as given; it is neither written into nor read from editText here, so the two can
        // differ until a caller syncs them.
        this.content = content;
        this.ll_start = ll_start;
        this.tv_start = tv_start;
        this.tv_end = tv_end;
        this.as_view = as_view;
    }

    public X3AloneSoundView getAs_view() {
        return as_view;
    }

    public void setAs_view(X3AloneSoundView as_view) {
        this.as_view = as_view;
    }

    private X3AloneSoundView as_view;

    public EditText getEditText() {
        return editText;
    }

    public TextView getTv_end() {
        return tv_end;
    }

    public void setTv_end(TextView tv_end) {
        this.tv_end = tv_end;
    }

    private TextView tv_end;

    public LinearLayout getLl_start() {
        return ll_start;
    }

    public void setLl_start(LinearLayout ll_start) {
        this.ll_start = ll_start;
    }

    private LinearLayout ll_start;

    public TextView getTv_start() {
        return tv_start;
    }

    public void setTv_start(TextView tv_start) {
        this.tv_start = tv_start;
    }
    private TextView tv_start;

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String content;
}
