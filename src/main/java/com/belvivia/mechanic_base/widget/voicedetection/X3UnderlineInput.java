/*
 * Stacks a background-less EditText and a thin View underline in a vertical LinearLayout, and
 * forwards text, font, padding and filter setup to the inner EditText. One click handler on the
 * container, the underline and the EditText either focuses the field and asks for the soft
 * keyboard or, when editing is off, passes the click to a custom listener. In follow mode, each
 * text change, text size change, setText and setHint remeasures the text (or the hint) and resizes
 * the underline; otherwise the underline spans the full width. Length and hard-return line limits
 * are kept as InputFilters that replace any earlier filter of the same class.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

public class X3UnderlineInput extends LinearLayout {
    /** 总长度上限 */
    private int mMaxLength = 0;
    /** 逻辑行数封顶（仅按硬回车） */
    private int mMaxLinesByEnter = 0;
    private InputFilter mEnterMaxLinesFilter = null;

    private AppCompatEditText editText;
    private View underline;

    // 线长是否跟随文字 & 样式相关
    private boolean lineFollowsTextWidth = false;
    private boolean focusHighlightEnabled = false;

    private boolean editable = true; // 默认可编辑
    private View.OnClickListener customClickListener = null;

    // 可调参数（px）
    private int lineHPaddingPx;  // 线比文字两端多出的像素
    private int minLineWidthPx;  // 最小线宽

    public X3UnderlineInput(Context context) {
        this(context, null);
    }

    public X3UnderlineInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3UnderlineInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getContextSafe gives dpStatic no context here, so these defaults are the value times 3
        // px (18 px and 72 px) on any screen. The setters below scale by the real screen density.
        lineHPaddingPx = dpStatic(getContextSafe(), 6);   // 默认左右各 6dp
        minLineWidthPx = dpStatic(getContextSafe(), 24);  // 默认最小 24dp
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setClickable(true); // 让容器本身也可点击

        // The same AttributeSet goes to the inner EditText, so XML attributes of this view such as
        // text, hint or inputType are applied to the field.
        editText = new AppCompatEditText(context, attrs);
        editText.setBackground(null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(lp);
        editText.setMinHeight(dp(10));
        // Reapplies the EditText's current padding values unchanged.
        editText.setPadding(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                editText.getPaddingBottom()
        );
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        addView(editText);

        underline = new View(context);
        // By default the underline is 3 dp tall, full width and a fixed color; the setters below
        // change each of these.
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, dp(3));
        underline.setLayoutParams(lp2);
        underline.setBackgroundColor(Color.parseColor("#2F3440"));
        underline.setClickable(false);
        addView(underline);

        // --- 点击与焦点 ---
        OnClickListener clickHandler = v -> {
            // When editable, a tap focuses the field and requests the keyboard. When not editable,
            // the custom listener receives this container rather than the tapped child, and with
            // no listener set the tap does nothing.
            if (editable) {
                if (!editText.isFocused()) editText.requestFocus();
                showIme(editText);
            } else if (customClickListener != null) {
                customClickListener.onClick(this);
            }
        };
        setOnClickListener(clickHandler);
        underline.setOnClickListener(clickHandler);
        editText.setOnClickListener(clickHandler);

        // 文本变化时，按需调整下划线宽度
        editText.addTextChangedListener(new SimpleTextWatcher() {
            // onTextChanged also fires for setText, so the width is already refreshed before
            // setText makes its own call. updateUnderlineWidth does nothing unless follow mode is
            // on.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateUnderlineWidth();
            }
        });

        // 默认样式：下划线常亮
        applyFocusHighlightBehavior();
    }

    /* ================= 下划线外观接口 ================= */

    public void setUnderlineColor(@ColorInt int color) {
        underline.setBackgroundColor(color);
        underline.invalidate();
    }

    public void setUnderlineHeightPx(int px) {
        // Heights of zero or less are raised to 1 px, so the line never disappears.
        if (px <= 0) px = 1;
        ViewGroup.LayoutParams lp = underline.getLayoutParams();
        lp.height = px;
        underline.setLayoutParams(lp);
        underline.invalidate();
    }

    public void setUnderlineHeightDp(int dpVal) {
        setUnderlineHeightPx(dp(dpVal));
    }

    /** 打开/关闭“线跟随文字宽度” */
    public void setLineFollowsTextWidth(boolean follow) {
        this.lineFollowsTextWidth = follow;
        // Turning follow mode off restores MATCH_PARENT; turning it on sizes the line to the
        // current text right away.
        if (!follow) {
            // 让线铺满：恢复为 MATCH_PARENT
            ViewGroup.LayoutParams lp = underline.getLayoutParams();
            lp.width = LayoutParams.MATCH_PARENT;
            underline.setLayoutParams(lp);
            requestLayout();
        } else {
            updateUnderlineWidth();
        }
    }

    /** 线比文字两端多出的水平留白（dp） */
    public void setUnderlineHorizontalPaddingDp(int paddingDp) {
        this.lineHPaddingPx = dp(paddingDp);
        updateUnderlineWidth();
    }

    /** 最小线宽（dp） */
    public void setMinUnderlineWidthDp(int minDp) {
        this.minLineWidthPx = dp(minDp);
        updateUnderlineWidth();
    }

    /** 让下划线与 EditText 内容区对齐（距左右的 padding） */
    public void alignUnderlineWithEditTextPadding() {
        // Uses the padding at the time of the call; later padding changes do not move the margins
        // unless this is called again.
        int l = editText.getPaddingLeft();
        int r = editText.getPaddingRight();
        LayoutParams lp = (LayoutParams) underline.getLayoutParams();
        lp.setMargins(l, lp.topMargin, r, lp.bottomMargin);
        underline.setLayoutParams(lp);
        underline.requestLayout();
    }

    /** 开启后：未聚焦线弱色、聚焦高亮；关闭：始终高亮显示 */
    public void setFocusHighlightEnabled(boolean enabled) {
        this.focusHighlightEnabled = enabled;
        applyFocusHighlightBehavior();
    }

    private void applyFocusHighlightBehavior() {
        // Owns the EditText's focus listener: disabling removes any focus listener, including one
        // set through getEditText, and enabling replaces it. Enabling does not dim the line at
        // once; alpha drops to 0.6 only at the next loss of focus.
        if (!focusHighlightEnabled) {
            underline.setAlpha(1f);
            editText.setOnFocusChangeListener(null);
        } else {
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                underline.setAlpha(hasFocus ? 1f : 0.6f);
            });
        }
    }

    /* ================= 编辑职能 ================= */

    public void setEditable(boolean canEdit) {
        this.editable = canEdit;
        if (canEdit) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setCursorVisible(true);
        } else {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
            // If the field is active when editing is turned off, clearing focus stops typing into
            // it.
            if (editText.isFocused()) editText.clearFocus();
        }
    }

    public void setOnCustomClickListener(OnClickListener listener) {
        this.customClickListener = listener;
    }

    public boolean isEditable() {
        return editable;
    }

    /* ================= EditText padding 设置 ================= */

    public void setEditTextPaddingPx(int left, int top, int right, int bottom) {
        editText.setPadding(left, top, right, bottom);
        requestLayout();
    }

    public void setEditTextPaddingDp(int left, int top, int right, int bottom) {
        setEditTextPaddingPx(dp(left), dp(top), dp(right), dp(bottom));
    }

    public void setEditTextBottomPaddingDp(int bottom) {
        editText.setPadding(
                editText.getPaddingLeft(),
                editText.getPaddingTop(),
                editText.getPaddingRight(),
                dp(bottom)
        );
        requestLayout();
    }

    /* ================= EditText 文本/字体配置 ================= */

    /** 设置输入框字号（sp），并更新线宽（线跟随文字时） */
    public void setTextSizeSp(float sp) {
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        updateUnderlineWidth();
    }

    /** 设置输入文字颜色 */
    public void setTextColor(@ColorInt int color) {
        editText.setTextColor(color);
    }

    /** 设置 Hint 颜色 */
    public void setHintTextColor(@ColorInt int color) {
        editText.setHintTextColor(color);
    }

    /** 设置字体（Typeface 对象） */
    public void setTypeface(@NonNull Typeface typeface) {
        editText.setTypeface(typeface);
    }

    /** 设置字体（系统样式组合：Typeface.NORMAL / BOLD / ITALIC / BOLD_ITALIC） */
    public void setTypeface(@NonNull Typeface baseTypeface, int style) {
        editText.setTypeface(baseTypeface, style);
    }

    /** 直接指定字体样式（给已有的 Typeface 再叠加样式） */
    public void setTextStyle(int style) {
        Typeface cur = editText.getTypeface();
        if (cur == null) cur = Typeface.DEFAULT;
        editText.setTypeface(cur, style);
    }

    /** 从资源加载字体（XML 字体文件 / 差异化主题字体） */
    public void setFontResource(@FontRes int fontRes) {
        try {
            Typeface tf = ResourcesCompat.getFont(getContext(), fontRes);
            if (tf != null) editText.setTypeface(tf);
        } catch (Exception ignored) {}
    }

    /** 从 assets 加载字体（如 "fonts/xxx.otf"） */
    public void setTypefaceFromAssets(@NonNull String assetPath) {
        try {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetPath);
            editText.setTypeface(tf);
        } catch (Exception ignored) {}
    }

    /** 模拟加粗 */
    public void setFakeBoldText(boolean fakeBold) {
        editText.getPaint().setFakeBoldText(fakeBold);
        editText.invalidate();
    }

    /** 设置字重（Android P+ 生效：示例 500/700/900），低版本在 weight >= 600 时退化为模拟加粗 */
    public void setFontWeight(int weight) {
        // On API 28 and later, a new typeface with the given weight is built from the current one,
        // with italic forced off. Earlier versions only toggle fake bold, so 500 shows as regular
        // and 700 as fake bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface base = editText.getTypeface();
            if (base == null) base = Typeface.DEFAULT;
            Typeface newTf = Typeface.create(base, weight, /*italic*/ false);
            editText.setTypeface(newTf);
        } else {
            setFakeBoldText(weight >= 600); // 简单退化处理
        }
    }

    /* ================= 行数/长度约束 ================= */

    /** 总长度限制，包含换行符；<=0 不限 */
    public void setMaxLength(int maxLength) {
        // Values of zero or less become 0, which removes any LengthFilter, including one created
        // from an XML maxLength, without adding a new one.
        mMaxLength = Math.max(0, maxLength);
        InputFilter f = (mMaxLength > 0) ? new InputFilter.LengthFilter(mMaxLength) : null;
        replaceOrAppendFilter(f, InputFilter.LengthFilter.class);
    }

    /** 逻辑行数限制（仅按硬回车计行），<=0 不限 */
    public void setMaxLinesByEnter(int maxLinesByEnter) {
        // Zero or less removes the line filter; any positive count puts a new filter object in
        // place of the previous one.
        mMaxLinesByEnter = Math.max(0, maxLinesByEnter);
        if (mMaxLinesByEnter > 0) {
            mEnterMaxLinesFilter = new EnterMaxLinesFilter(mMaxLinesByEnter);
            replaceOrAppendFilter(mEnterMaxLinesFilter, EnterMaxLinesFilter.class);
        } else {
            replaceOrAppendFilter(null, EnterMaxLinesFilter.class);
            mEnterMaxLinesFilter = null;
        }
    }

    /* ================= 其他对外方法 ================= */

    public AppCompatEditText getEditText() {
        return editText;
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        updateUnderlineWidth();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
        updateUnderlineWidth();
    }

    /* ================= 内部工具 ================= */

    private void updateUnderlineWidth() {
        // Measures only the string that is displayed: the typed text if there is any, otherwise
        // the hint, otherwise an empty string.
        if (!lineFollowsTextWidth) return; // 关闭时不动线宽

        CharSequence text = editText.getText();
        String target = (text != null && text.length() > 0) ? text.toString()
                : (editText.getHint() == null ? "" : editText.getHint().toString());

        float textWidthPx = editText.getPaint().measureText(target);
        // 文本宽度 + 两端留白；并保证不小于最小线宽
        int width = Math.max(minLineWidthPx, Math.round(textWidthPx) + lineHPaddingPx * 2);

        ViewGroup.LayoutParams lp = underline.getLayoutParams();
        lp.width = width;
        underline.setLayoutParams(lp);
        underline.requestLayout();
    }

    private void showIme(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT requests the keyboard without forcing it; the click handler focuses the
        // inner EditText first so the keyboard targets it.
        if (imm != null) imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    private int dp(int value) {
        return dpStatic(getContext(), value);
    }

    private static int dpStatic(Context ctx, int value) {
        // With no context, density is taken as 3 instead of being read from the screen.
        if (ctx == null) return value * 3; // 兜底
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(value * density);
    }

    // 空实现的 TextWatcher，按需覆写
    abstract static class SimpleTextWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override public void afterTextChanged(Editable s) {}
    }

    // 始终返回 null，dpStatic 走兜底换算
    private static Context getContextSafe() {
        return null;
    }

    /**
     * Counts only hard-return lines, as the number of newline characters plus one; soft-wrapped
     * lines are ignored.
     */
    private static final class EnterMaxLinesFilter implements InputFilter {
        private final int maxLines;

        EnterMaxLinesFilter(int maxLines) {
            // A limit below 1 is raised to 1, which then rejects any inserted newline.
            this.maxLines = Math.max(1, maxLines);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            // 插入文本里是否包含回车
            boolean insertHasEnter = false;
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '\n') { insertHasEnter = true; break; }
            }
            // Insertions without a newline always pass, even if the text already has more lines
            // than the limit.
            if (!insertHasEnter) return null;

            // 假设本次替换后，最终文本
            CharSequence newText =
                    new StringBuilder()
                            .append(dest.subSequence(0, dstart))
                            .append(source.subSequence(start, end))
                            .append(dest.subSequence(dend, dest.length()));

            int newlines = 0;
            for (int i = 0; i < newText.length(); i++) {
                if (newText.charAt(i) == '\n') newlines++;
            }
            int logicalLines = newlines + 1;

            // Rejects the whole insertion, not just the extra newline. With a limit of 3 and text
            // a\nb\nc, pressing Enter gives 3 newlines, so 4 lines, and nothing is inserted.
            return logicalLines > maxLines ? "" : null;
        }
    }

    /** 在 EditText 中替换或追加某类 Filter */
    private void replaceOrAppendFilter(InputFilter newFilter, Class<? extends InputFilter> clazz) {
        // Keeps every filter that is null or not of clazz, in order, then appends newFilter last.
        // For example, [A, LengthFilter(10), B] with LengthFilter(20) becomes [A, B,
        // LengthFilter(20)]; a null newFilter only removes the matches.
        InputFilter[] oldArr = editText.getFilters();
        int keep = 0;
        for (InputFilter f : oldArr) if (f == null || !clazz.isInstance(f)) keep++;
        int newCount = keep + (newFilter != null ? 1 : 0);
        InputFilter[] newArr = new InputFilter[newCount];

        int idx = 0;
        for (InputFilter f : oldArr) if (f == null || !clazz.isInstance(f)) newArr[idx++] = f;
        if (newFilter != null) newArr[idx] = newFilter;

        editText.setFilters(newArr);
    }
}
