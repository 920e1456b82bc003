/*
 * A popup built on razerdp's BasePopupWindow for typing a note of up to 250 characters. The commit
 * button sends the trimmed text to OnClickCommitListener and closes the popup. The views exist
 * only after onViewCreated runs, so setOldContent and showPopupWindow depend on it having run
 * first. A voice-recognition panel shares state with the text field: isVoiceRecognizing, a
 * one-second elapsed-time ticker on timeHandler, and a stop routine posted to voiceHandler. The
 * stop routine trims the text and swaps the panels back. Opening requests focus and shows the
 * keyboard after a delay. Closing hides the keyboard first. Swiping the content halfway also
 * closes the popup.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.CharacterLengthFilter;
import com.belvivia.mechanic_base.utils.EnterNewlineFilter;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3BottomInputContentDialog extends BasePopupWindow implements View.OnClickListener {

    private EditText et_input;
    private X3SwipeBackLayout sl_view;
    private ImageView iv_record_commit, iv_voice;


    public X3BottomInputContentDialog(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public View onCreateContentView() {
        // Inflates the layout that onViewCreated later searches with findViewById.
        return createPopupById(R.layout.x3_bottom_input_content_dialog);
    }

    private Handler mHandler;
    private LinearLayout ll_voice_recognize;
    private AudioVoiceWaveView awv_voice_wave;
    private TextView tv_voice_time;
    private ImageView iv_voice_stop;
    private RelativeLayout rl_ai_album_voice_root;

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // Handler() binds to the looper of the thread running onViewCreated. showPopupWindow posts
        // its delayed keyboard request to it, so that request also needs onViewCreated to have
        // run.
        mHandler = new Handler();

        userKey = UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "_process_name";

        et_input = findViewById(R.id.et_input);
        sl_view = findViewById(R.id.sl_view);
        iv_record_commit = findViewById(R.id.iv_record_commit);
        iv_voice = findViewById(R.id.iv_voice);

        ll_voice_recognize = findViewById(R.id.ll_voice_recognize);
        awv_voice_wave = findViewById(R.id.awv_voice_wave);
        tv_voice_time = findViewById(R.id.tv_voice_time);
        iv_voice_stop = findViewById(R.id.iv_voice_stop);
        rl_ai_album_voice_root = findViewById(R.id.rl_ai_album_voice_root);

        // Called after et_input is found, because it reads and replaces that view's filters.
        setInputCount();

        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // While recognition runs, once the text reaches 20 characters (China) or 100 (elsewhere),
                // the stop button is clicked to end recognition and reset the timer. Shorter text, or
                // empty text, leaves it running.
                if (!isVoiceRecognizing) return;
                if (X3Constent.isChina()) {
                    if (!X3StringUtils.isEmpty(content) && content.length() >= 20) {
                        iv_voice_stop.performClick();
                    }
                } else {
                    if (!X3StringUtils.isEmpty(content) && content.length() >= 100) {
                        iv_voice_stop.performClick();
                    }
                }
            }
        });

        // The trimmed text goes to the listener before dismiss. With no listener the popup still
        // closes and the text is dropped.
        iv_record_commit.setOnClickListener(v -> {
            if (listener != null)
                listener.onClickCommitListener(et_input.getText().toString().trim());
            dismiss();
        });

        iv_voice.setOnClickListener(v -> {
            // Rapid repeat taps are ignored by the fast-click guard before the vibration fires.
            if (X3Utils.isFastClickView(iv_voice)) return;

            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);

        });

        iv_voice_stop.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(iv_voice_stop)) return;
            // The flag is cleared here, before the posted cleanup calls setText. That keeps the
            // text watcher from seeing recognition as still active and clicking stop again.
            isVoiceRecognizing = false;
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
            stopVoiceRecoginze(true);
        });

        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Once the view has slid half its range or more, the swipe counts as finished. For
                // example, a fraction of 0.6 routes to onViewSwipeFinished(true), which dismisses.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {

            }
        });
    }

    private void setInputCount() {

        int maxCharacters = 250;
        // The filters already on the field, including any set in the layout, are kept. The length
        // and newline filters are appended after them, so all of them apply to each edit.
        InputFilter[] existingFilters = et_input.getFilters();
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(existingFilters));
        filterList.add(new CharacterLengthFilter(maxCharacters));
        filterList.add(new EnterNewlineFilter());
        et_input.setFilters(filterList.toArray(new InputFilter[0]));
    }

    String userKey;
    private boolean isVoiceRecognizing;

    private void handleVoiceRecognize() {
    }

    Handler voiceHandler = new Handler();

    private void handleVoiceRecognizeConfig() {
    }


    private int elapsedTime = 0; // 经过的时间（秒）
    private Handler timeHandler = new Handler();
    /**
     * Shows the current count, then increments it and re-posts itself one second later. The first
     * tick therefore shows "0:00". At elapsedTime 75 it shows "1:15" (75 / 60 = 1, 75 % 60 = 15,
     * padded to two digits), and at 5 it shows "0:05".
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);
            elapsedTime++;
            timeHandler.postDelayed(this, 1000);
        }
    };

    private void startCountTime() {
        // post runs the first tick at once. The chain continues until resetCountTime clears
        // timeHandler.
        timeHandler.post(timeRunnable);
    }


    private void resetCountTime() {
        elapsedTime = 0;
        // Passing null removes every pending tick on timeHandler, which ends the self-posting
        // chain. The counter and label then return to zero.
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    /**
     * The recognition panel and rl_ai_album_voice_root are shown one at a time, never both.
     */
    private void setVoiceRecognizeVisiable(boolean visiable) {
        if (visiable) {
            ll_voice_recognize.setVisibility(View.VISIBLE);
            rl_ai_album_voice_root.setVisibility(View.GONE);
        } else {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        }
    }

    private void stopVoiceRecoginze(boolean manuStop) {
        isVoiceRecognizing = false;
        // The cleanup runs as one posted task on voiceHandler. That handler is created with the
        // popup object, so the view changes run on that thread's looper. The order is: trim
        // punctuation, swap panels, clear other queued voice tasks, reset the wave and the timer.
        voiceHandler.post(() -> {
            removeLastPunctuation();
            setVoiceRecognizeVisiable(false);
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
        });
    }

    private void removeLastPunctuation() {
        // Only non-empty trimmed text is rewritten. The cursor then moves to the end of the new
        // text. Any exception from the string helper or setSelection is printed and the text is
        // left as it was.
        if (!X3StringUtils.isEmpty(et_input.getText().toString().trim())) {
            try {
                et_input.setText(X3StringUtils.removeLastPunctuation(et_input.getText().toString().trim()));
                et_input.setSelection(et_input.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onClick(View v) {

    }


    public interface OnClickCommitListener {
        void onClickCommitListener(String content);
    }

    public OnClickCommitListener listener;

    public void setOnClickCommitListener(OnClickCommitListener listener) {
        this.listener = listener;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The field is made focusable and takes focus first. The soft keyboard is requested 300 ms
        // later through mHandler, giving the popup time to be shown before the request.
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        //显示键盘
        mHandler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
            }
        }, 300);
    }

    @Override
    protected Animation onCreateShowAnimation() {

        // A zero-duration alpha animation, so the popup appears with no visible transition. The
        // dismiss animation below does the same for closing.
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN
                        .duration(0))
                .toShow();
    }

    //关闭
    @Override
    public void dismiss() {
        // The keyboard is hidden while et_input is still attached, before the base class removes
        // the popup.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT
                        .duration(0))
                .toDismiss();
    }


    private String oldContent;

    /**
     * Null or empty old content leaves whatever text is already in the field. Non-empty content
     * replaces it, and the input filters still apply to it.
     */
    public void setOldContent(String oldContent) {
        this.oldContent = oldContent;
        if (!X3StringUtils.isEmpty(oldContent)) {
            et_input.setText(oldContent);
        }
    }

}
