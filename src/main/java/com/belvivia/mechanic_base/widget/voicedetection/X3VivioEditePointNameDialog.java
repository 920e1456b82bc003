/*
 * A bottom popup for editing a single point name, which reports the new text only when it differs
 * from the name it was opened with. onViewCreated binds the views, installs two input filters and
 * then attaches listeners, in that order, because each later step uses fields bound by initViews.
 * The length filter caps the text at maxLength characters (300 by default) and shows the tip when
 * the field is full. The line filter rejects any insert that would push the text past 10 lines.
 * setOriginalName sets the baseline that the save button compares against, and the main-thread
 * handler's delayed cursor move is cancelled in onDismiss.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.kproduce.roundcorners.RoundButton;

import razerdp.basepopup.BasePopupWindow;

/**
 * 编辑点位名称Dialog
 * 主要功能：单个点位名称编辑
 */
public class X3VivioEditePointNameDialog extends BasePopupWindow {
    private X3SwipeBackLayout sl_view;//手势管理
    private EditText et_input;//输入框
    private TextView tv_tips;//提示
    private RoundButton rv_end;//关闭按钮
    private X3MemberButtonView rv_ok;//保存按钮

    /**
     * Baseline for change detection; save stays disabled while the field text equals it.
     */
    private String originalName = "";//原始名称（用于判断是否修改）
    /**
     * Runs the delayed cursor move from setOriginalName; onDismiss clears whatever it still holds.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The filter and the text watcher read this field each time they run, so a value set through
     * setMaxLength takes effect on the next edit.
     */
    private int maxLength = 300; // 最大输入字符数
    private static final int MAX_LINES = 10; // 最大行数

    /**
     * 编辑完成回调接口
     */
    public interface OnPointNameEditedListener {
        /**
         * 名称编辑完成
         * @param newName 新名称
         */
        void onPointNameEdited(String newName);
    }

    private OnPointNameEditedListener onPointNameEditedListener;

    public X3VivioEditePointNameDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_bottom_edite_point_name_dialog);
    }

    /**
     * 视图创建完成后初始化
     */
    @Override
    public void onViewCreated(@NonNull View contentView) {
        // Views must be bound first: setupInputFilters and setupListeners dereference et_input,
        // tv_tips, rv_ok and rv_end.
        super.onViewCreated(contentView);
        initViews();
        setupInputFilters();
        setupListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        //绑定输入框
        et_input = findViewById(R.id.et_input);
        //绑定提示
        tv_tips = findViewById(R.id.tv_tips);
        //绑定关闭
        rv_end = findViewById(R.id.rv_end);
        //绑定保存
        rv_ok = findViewById(R.id.rv_ok);
        //绑定手势管理
        sl_view = findViewById(R.id.sl_view);
        //初始化保存按钮不可点击
        rv_ok.changeBtnStatus(false);
        //初始化滑动关闭手势
        initSwipeClose();
    }

    /**
     * 初始化滑动关闭手势
     */
    private void initSwipeClose() {
        // Swipe-to-close is skipped when the layout has no sl_view.
        if(sl_view==null){
            return;
        }
        sl_view.setIsBackToEnd(false);//默认不允许后滑关闭
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                //拖动大于0.5才允许关闭
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView,true);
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

    /**
     * 设置输入过滤器
     * 输入限制和行数限制
     */
    private void setupInputFilters() {
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Room left after the replaced range is removed, e.g. maxLength 300, dest 298
                // chars, replacing 1 char: 300 - (298 - 1) = 3.
                int remainingLength = maxLength - (dest.length() - (dend - dstart));

                // Returning "" drops the whole insertion; the tip is shown through post so its
                // visibility is not changed inside the filter call.
                if (remainingLength <= 0) {
                    // 已达到最大字符数，完全拒绝输入
                    if (tv_tips != null && tv_tips.getVisibility() != View.VISIBLE) {
                        tv_tips.post(() -> tv_tips.setVisibility(View.VISIBLE));
                    }
                    return "";
                }

                // The whole insertion fits; returning null keeps the source unchanged. The tip is
                // hidden only when the result stays below maxLength, so filling exactly to the
                // limit leaves it as it was.
                if (remainingLength >= end - start) {
                    // 可以输入全部内容，隐藏提示
                    if (tv_tips != null && (dest.length() + (end - start) - (dend - dstart)) < maxLength) {
                        tv_tips.post(() -> {
                            if (tv_tips.getVisibility() != View.GONE) {
                                tv_tips.setVisibility(View.GONE);
                            }
                        });
                    }
                    return null;
                }

                // 只能输入部分内容
                return source.subSequence(start, start + remainingLength);
            }
        };

        // 防止输入超过10行的过滤器
        InputFilter lineFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 检查是否包含换行符
                boolean hasNewLine = false;
                // Inserts without '\n' cannot add lines, so they pass without rebuilding the text.
                for (int i = start; i < end; i++) {
                    if (source.charAt(i) == '\n') {
                        hasNewLine = true;
                        break;
                    }
                }

                // 如果没有换行符，直接允许输入
                if (!hasNewLine) {
                    return null;
                }

                // 计算替换后的总行数
                StringBuilder newContent = new StringBuilder();
                // Builds the text as it would look after the edit: prefix, inserted source,
                // suffix.
                newContent.append(dest.subSequence(0, dstart));
                newContent.append(source.subSequence(start, end));
                newContent.append(dest.subSequence(dend, dest.length()));

                // 计算逻辑行数（换行符数量 + 1）
                int newLineCount = 0;
                for (int i = 0; i < newContent.length(); i++) {
                    if (newContent.charAt(i) == '\n') {
                        newLineCount++;
                    }
                }

                // Lines are counted as newline characters plus one, so 9 newlines make 10 lines
                // and pass, while a 10th makes 11 and the whole insertion is rejected rather than
                // trimmed. Soft-wrapped lines are not counted.
                int logicalLines = newLineCount + 1;

                // 如果超过最大行数，拒绝输入
                if (logicalLines > MAX_LINES) {
                    return "";
                }

                // 未超过最大行数，允许输入
                return null;
            }
        };

        // setFilters replaces the previous array, so calling this again from setMaxLength does not
        // stack filters.
        et_input.setFilters(new InputFilter[]{lengthFilter, lineFilter});
    }


    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 输入框文本变化监听
        et_input.addTextChangedListener(new TextWatcher() {
            private boolean isFiltering = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (isFiltering) {
                    return;
                }

                String currentText = s.toString();
                int currentLength = currentText.length();

                // 确保在字符数小于最大值时隐藏提示
                if (currentLength < maxLength && tv_tips.getVisibility() != View.GONE) {
                    tv_tips.setVisibility(View.GONE);
                }

                // 更新保存按钮状态
                updateOkButtonState(currentText);
            }
        });

        // 关闭按钮
        rv_end.setOnClickListener(v -> dismiss());

        // 保存按钮
        rv_ok.setiOnClickAffirm(() -> {
            // Unchanged text closes the popup without calling the listener; changed text is
            // reported first, then the popup closes.
            String currentText = et_input.getText().toString();
            // 与原始名称不同时回调新名称
            if (currentText != null && !currentText.equals(originalName)) {
                if (onPointNameEditedListener != null) {
                    onPointNameEditedListener.onPointNameEdited(currentText);
                }
                dismiss();
            }else if(currentText != null){
                dismiss();
            }
        });

        rv_ok.setiOnNoClickAffirm(() -> {

        });
    }


    /**
     * 更新保存按钮的状态
     * @param currentText 当前输入的文本
     */
    private void updateOkButtonState(String currentText) {
        // 与原始名称相同时按钮不可用
        boolean hasChanged = !currentText.equals(originalName);
        // Enabled exactly when the text differs from originalName, case-sensitively.
        rv_ok.changeBtnStatus(hasChanged);
    }

    /**
     * 设置原始名称
     * 主要用于在初始化编辑弹窗时，设置显示原始名称
     * @param name 原始名称
     */
    public void setOriginalName(String name) {
        // The baseline is stored even before the views exist, but the field text is written only
        // once et_input is bound.
        this.originalName = X3StringUtils.getNoNUllStr(name);
        if (et_input != null) {
            // 设置文本
            et_input.setText(originalName);
            // 延迟将光标移动到文本末尾
            mHandler.postDelayed(() -> {
                if (et_input != null) {
                    et_input.setSelection(et_input.getText().length());
                }
            }, 100);
        }
    }

    /**
     * 设置最大输入长度
     * 通过输入过滤器限制，超过最大长度将无法继续输入
     * @param maxLength 最大长度
     */
    public void setMaxLength(int maxLength) {
        // Zero or negative values are ignored and the previous limit stays.
        if (maxLength > 0) {
            this.maxLength = maxLength;

            // 更新输入过滤器
            if (et_input != null) {
                // Reinstalls both filters; only done once the input exists, otherwise
                // onViewCreated installs them.
                setupInputFilters();
            }
        }
    }


    @Override
    public void onDismiss() {
        super.onDismiss();
        if (mHandler != null) {
            // 移除所有消息和回调，防止窗口关闭后继续执行
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 设置编辑完成回调监听器
     * @param listener 名称编辑完成回调监听器
     */
    public void setOnPointNameEditedListener(OnPointNameEditedListener listener) {
        this.onPointNameEditedListener = listener;
    }
}
