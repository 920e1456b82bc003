/*
 * Bundles an edit field, text views and linear layouts with one boolean flag in public fields; it
 * holds no logic.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AloneItemCommentUIBean {
    public EditText editText;
    public TextView textView;
    public LinearLayout ll_voice_del;
    public LinearLayout ll_ai_start_gen_comment;
    public LinearLayout ll_comment_root;
    public TextView tv_ai_change_comment;
    public TextView tv_ai_cancel_gen_comment;
    public boolean isAiGenComment;
}
