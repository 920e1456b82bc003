/*
 * Shows a dialog where the user enters a car brand and a car style, and can prefill both from a
 * network call that extracts them from a keyword. The builder setters must run before the dialog
 * is first shown, because onCreate reads keyword and lifecycleHost only once to choose between
 * auto-matching and manual entry. While a match runs, the dialog goes to a loading state and then
 * to a match-result or match-failed state. The manual state is used instead when no request is
 * made. Every state ends by recomputing the confirm button and both field borders. On confirm, the
 * trimmed, non-empty values go to the listener, and any close disposes a pending request.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioBrandModelFromTextBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioBrandModelFromTextParamsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.Disposable;

/**
 * @ClassName：X3CustomBrandStyleDialog
 * @Des : 自定义车品牌和车型弹框
 */
public class X3CustomBrandStyleDialog extends Dialog {

    private EditText etBrand;
    private EditText etStyle;
    private View vBrandBorder;
    private View vStyleBorder;
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView tvSubtitle;
    /**
     * Optional; when null, confirm still dismisses the dialog without reporting the values.
     */
    private OnConfirmListener confirmListener;
    private String keyword;
    private X3IBaseView lifecycleHost;
    /**
     * Filled in by the request callback's onCancelNet and disposed by cancelRequest; stays null
     * until a request has started.
     */
    private Disposable currentDisposable;
    /**
     * True from the start of a match request until onDone, showError or NoNetCallBack clears it;
     * while true the confirm button stays disabled and its click handler returns early.
     */
    private boolean isLoading = false;
    /**
     * Set false when loading starts or a match fails, and true only in showMatchResult.
     */
    private boolean isMatchSuccess = false; // 是否匹配成功

    public X3CustomBrandStyleDialog(@NonNull Context context) {
        super(context, R.style.pointDialog);
    }

    /**
     * 设置关键词（用于自动匹配）
     */
    public X3CustomBrandStyleDialog setKeyword(String keyword) {
        // Only read when the dialog is created, so a keyword set after the first show does not
        // start a new match.
        this.keyword = keyword;
        return this;
    }

    /**
     * 设置生命周期宿主（用于绑定请求的生命周期）
     */
    public X3CustomBrandStyleDialog setLifecycleHost(X3IBaseView lifecycleHost) {
        // Supplies bindToLife for the request; if it is null, auto-matching is skipped even when a
        // keyword is set.
        this.lifecycleHost = lifecycleHost;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(String brand, String style);
    }

    public X3CustomBrandStyleDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.x3_dialog_custom_brand_style);

        // The order matters: views must be found before listeners attach to them, and
        // startAutoMatch calls setText, which fires the text watchers registered in initListeners.
        initWindow();
        initViews();
        initListeners();
        
        // 如果有关键词，开始自动匹配
        startAutoMatch();
    }

    /**
     * 初始化窗口属性
     */
    private void initWindow() {
        Window window = getWindow();
        // getWindow can be null, so window styling is skipped but the cancel flags below are still
        // applied.
        if (null != window) {
            // 透明背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            // 背景变暗
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // 宽度铺满，高度自适应
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Darkens the content behind the dialog to half strength.
            lp.dimAmount = 0.5f; // 背景遮罩
            window.setAttributes(lp);
        }

        // The back key and touches outside do nothing, so the dialog closes only through the
        // confirm or cancel buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        // 查找视图
        tvSubtitle = findViewById(R.id.tv_subtitle);
        etBrand = findViewById(R.id.et_brand);
        etStyle = findViewById(R.id.et_style);
        vBrandBorder = findViewById(R.id.v_brand_border);
        vStyleBorder = findViewById(R.id.v_style_border);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
        
        // 默认显示提示语
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        
        // 设置hint颜色
        etBrand.setHintTextColor(Color.parseColor("#B1B3BD"));
        etStyle.setHintTextColor(Color.parseColor("#B1B3BD"));
    }

    private void initListeners() {
        // 品牌输入框监听
        etBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText calls from the state
                // methods, so the button and border always follow the current text.
                updateConfirmButtonState();
                updateBrandBorderColor();
            }
        });

        // 品牌输入框焦点变化监听
        etBrand.setOnFocusChangeListener((v, hasFocus) -> {
            // A border turns active on focus even with no text, and turns inactive on blur only if
            // the field is blank.
            updateBrandBorderColor();
        });

        // 车型输入框监听
        etStyle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButtonState();
                updateStyleBorderColor();
            }
        });

        // 车型输入框焦点变化监听
        etStyle.setOnFocusChangeListener((v, hasFocus) -> {
            updateStyleBorderColor();
        });

        // 确定按钮点击
        btnConfirm.setOnClickListener(v -> {
            // 如果正在加载中，不允许点击
            if (isLoading) {
                // This repeats the disabled-button check so that a click during a match can never
                // submit.
                return;
            }
            
            // Trimming means input of only spaces counts as empty, both here and in
            // updateConfirmButtonState.
            String brand = etBrand.getText().toString().trim();
            String style = etStyle.getText().toString().trim();
            
            // 校验：品牌和车型都不能为空
            if (X3StringUtils.isEmpty(brand) || X3StringUtils.isEmpty(style)) {
                return;
            }

            if (confirmListener != null) {
                confirmListener.onConfirm(brand, style);
            }
            // The listener runs before dismiss, and dismiss also disposes any pending request.
            dismiss();
        });

        // 取消按钮点击
        btnCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * 开始自动匹配品牌和车型
     */
    private void startAutoMatch() {
        // Falls back to manual entry when there is nothing to match or no host to bind the request
        // to.
        if (X3StringUtils.isEmpty(keyword) || lifecycleHost == null) {
            // 没有关键词，直接显示手动输入模式
            showManualInputMode();
            return;
        }

        // isLoading is set before showLoadingState, so the button update inside it disables
        // confirm.
        isLoading = true;
        isMatchSuccess = false;
        showLoadingState();

        // 取消之前的请求
        cancelRequest();

        // 调用接口
        VivioBrandModelFromTextParamsBean dto = new VivioBrandModelFromTextParamsBean();
        dto.keyword = keyword;
        
        // The request is tied to the host's lifecycle through bindToLife, then given the shared
        // request scheduling; every callback below clears isLoading before changing the UI.
        NetWorkHttp.getApi()
                .extractBrandModelFromText(dto)
                .compose(lifecycleHost.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioBrandModelFromTextBean>("extractBrandModel") {
                    @Override
                    protected void onDone(VivioBrandModelFromTextBean bean) {
                        isLoading = false;
                        // One non-empty name is enough to count as a match. For example, brand "A"
                        // with an empty style goes to showMatchResult, which fills the brand and
                        // focuses the style field.
                        if (bean != null && (!X3StringUtils.isEmpty(bean.getCarBrandName()) 
                                || !X3StringUtils.isEmpty(bean.getCarStyleName()))) {
                            // 匹配到结果
                            showMatchResult(bean);
                        } else {
                            // 未匹配到结果，允许手动输入
                            showMatchFailed();
                        }
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        // Keeps the disposable so that cancelRequest and dismiss can stop this
                        // request.
                        currentDisposable = disposable;
                    }

                    @Override
                    protected String LoadingMessage() {
                        // 不显示加载框，使用我们自己的加载状态
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // After the base no-network handling, the dialog falls back to blank,
                        // editable fields.
                        super.NoNetCallBack();
                        isLoading = false;
                        showMatchFailed();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        // The error message is not shown; the user just gets blank, editable
                        // fields.
                        isLoading = false;
                        showMatchFailed();
                    }
                });
    }

    /**
     * 显示加载状态
     * 加载中时将品牌和车型改为不可聚焦的文本状态
     */
    private void showLoadingState() {
        // 显示副标题
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
            String loadingText = X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_brand_style_subtitle_input);
            tvSubtitle.setText(loadingText);
        }
        
        // 加载中时，输入框设置为不可聚焦（呈现文本样式）
        if (etBrand != null) {
            // Clearing the text and swapping the hint marks the fields as waiting, and turning off
            // focus keeps the user from typing until the match returns.
            etBrand.setText("");
            // 显示匹配中的提示
            String loadingHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_auto_matching_brand);
            etBrand.setHint(loadingHint);
            etBrand.setFocusable(false);
            etBrand.setFocusableInTouchMode(false);
        }
        if (etStyle != null) {
            etStyle.setText("");
            // 显示匹配中的提示
            String loadingHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_auto_matching_style);
            etStyle.setHint(loadingHint);
            etStyle.setFocusable(false);
            etStyle.setFocusableInTouchMode(false);
        }
        
        // With isLoading true and both fields empty, confirm is disabled and both borders go
        // inactive.
        updateConfirmButtonState();
        updateBrandBorderColor();
        updateStyleBorderColor();
    }

    /**
     * 显示匹配结果
     * 匹配到结果时显示副标题，将品牌和车型输入框改为可聚焦可输入的正常样式
     */
    private void showMatchResult(VivioBrandModelFromTextBean bean) {
        isMatchSuccess = true;
        
        // 匹配到结果时，显示副标题（和未匹配到的一样）
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
            String subtitleText = X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_brand_style_subtitle_input);
            tvSubtitle.setText(subtitleText);
        }
        
        String brand = bean.getCarBrandName();
        String style = bean.getCarStyleName();
        String brandHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_brand_label);
        String styleHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_style_label);
        
        // 匹配到结果时，将品牌和车型改为可聚焦可输入的正常样式
        if (etBrand != null) {
            // Restores the focusability that showLoadingState removed; the hints go back to the
            // plain labels.
            etBrand.setFocusable(true);
            etBrand.setFocusableInTouchMode(true);
            etBrand.setEnabled(true);
            etBrand.setHint(brandHint);
            
            // Only non-empty names are written; an empty one leaves the field blank, as loading
            // left it.
            if (!X3StringUtils.isEmpty(brand)) {
                etBrand.setText(brand);
                // Puts the cursor after the filled text so the user can keep typing.
                etBrand.setSelection(brand.length());
            }
        }
        
        if (etStyle != null) {
            etStyle.setFocusable(true);
            etStyle.setFocusableInTouchMode(true);
            etStyle.setEnabled(true);
            etStyle.setHint(styleHint);
            
            if (!X3StringUtils.isEmpty(style)) {
                etStyle.setText(style);
                etStyle.setSelection(style.length());
            }
        }
        
        // 如果品牌为空，自动聚焦到品牌输入框；否则车型为空时聚焦到车型输入框
        if (X3StringUtils.isEmpty(brand) && etBrand != null) {
            etBrand.requestFocus();
        } else if (X3StringUtils.isEmpty(style) && etStyle != null) {
            etStyle.requestFocus();
        }
        
        // These run again here because the text watchers fire only when setText is called, and a
        // blank name skips that call.
        updateConfirmButtonState();
        updateBrandBorderColor();
        updateStyleBorderColor();
    }

    /**
     * 显示匹配失败状态
     * 品牌输入框自动获取焦点，始终显示副标题
     */
    private void showMatchFailed() {
        // Any text is cleared and focus goes to brand, so both fields start empty.
        isMatchSuccess = false;
        
        // 始终显示副标题
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
            String subtitleText = X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_brand_style_subtitle_input);
            tvSubtitle.setText(subtitleText);
        }
        
        String brandHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_brand_label);
        String styleHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_style_label);
        
        if (etBrand != null) {
            etBrand.setFocusable(true);
            etBrand.setFocusableInTouchMode(true);
            etBrand.setEnabled(true);
            // 显示hint
            etBrand.setHint(brandHint);
            etBrand.setText("");
            // 自动获取焦点
            etBrand.requestFocus();
        }
        
        if (etStyle != null) {
            etStyle.setFocusable(true);
            etStyle.setFocusableInTouchMode(true);
            etStyle.setEnabled(true);
            // 显示hint
            etStyle.setHint(styleHint);
            etStyle.setText("");
        }
        
        updateConfirmButtonState();
        updateBrandBorderColor();
        updateStyleBorderColor();
    }

    /**
     * 显示手动输入模式
     * 没有关键词时，品牌输入框自动获取焦点
     */
    private void showManualInputMode() {
        // Unlike showMatchFailed, this does not clear the text; on first creation the fields start
        // with whatever the layout gives them.
        isLoading = false;

        // 始终显示副标题
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(View.VISIBLE);
            String subtitleText = X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_brand_style_subtitle_input);
            tvSubtitle.setText(subtitleText);
        }
        
        String brandHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_brand_label);
        String styleHint = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_style_label);
        
        if (etBrand != null) {
            etBrand.setFocusable(true);
            etBrand.setFocusableInTouchMode(true);
            etBrand.setEnabled(true);
            // 显示hint
            etBrand.setHint(brandHint);
            // 自动获取焦点
            etBrand.requestFocus();
        }
        
        if (etStyle != null) {
            etStyle.setFocusable(true);
            etStyle.setFocusableInTouchMode(true);
            etStyle.setEnabled(true);
            // 显示hint
            etStyle.setHint(styleHint);
        }
        
        updateConfirmButtonState();
        updateBrandBorderColor();
        updateStyleBorderColor();
    }

    /**
     * 更新品牌输入框边框颜色
     */
    private void updateBrandBorderColor() {
        // Returns early when a view is missing, so a layout without border views still works.
        if (vBrandBorder == null || etBrand == null) return;

        String brand = etBrand.getText().toString().trim();
        boolean hasFocus = etBrand.hasFocus();
        boolean hasContent = !X3StringUtils.isEmpty(brand);

        int backgroundRes;
        // Active when the field is focused or holds non-blank text; inactive only when it is
        // unfocused and blank.
        if (hasFocus || hasContent) {
            backgroundRes = R.drawable.x3_bg_input_border_active;
        } else {
            backgroundRes = R.drawable.x3_bg_input_border;
        }
        vBrandBorder.setBackgroundResource(backgroundRes);
    }

    /**
     * 更新车型输入框边框颜色
     */
    private void updateStyleBorderColor() {
        if (vStyleBorder == null || etStyle == null) return;

        String style = etStyle.getText().toString().trim();
        boolean hasFocus = etStyle.hasFocus();
        boolean hasContent = !X3StringUtils.isEmpty(style);

        int backgroundRes;
        if (hasFocus || hasContent) {
            backgroundRes = R.drawable.x3_bg_input_border_active;
        } else {
            backgroundRes = R.drawable.x3_bg_input_border;
        }
        vStyleBorder.setBackgroundResource(backgroundRes);
    }

    /**
     * 更新确定按钮状态
     * 未输入完整或加载中时，按钮为禁用状态（灰色）
     */
    private void updateConfirmButtonState() {
        // Assumes initViews found both fields and the confirm button.
        String brand = etBrand.getText().toString().trim();
        String style = etStyle.getText().toString().trim();
        
        // 校验：品牌和车型都不能为空，且不在加载中
        boolean canConfirm = !X3StringUtils.isEmpty(brand) 
                && !X3StringUtils.isEmpty(style) 
                && !isLoading;

        // Both conditions must hold: both trimmed fields are non-empty and no match is in
        // progress. Only then does the button get the dark background and become clickable;
        // otherwise it gets the grey one and is disabled.
        if (canConfirm) {
            btnConfirm.setBackgroundResource(R.drawable.x3_common_313340_r25_bg);
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.x3_common_d7d7db_25_bg);
            btnConfirm.setEnabled(false);
        }
    }

    /**
     * 取消请求
     */
    private void cancelRequest() {
        // Does nothing before any request has started or once the request is already disposed, so
        // repeated calls are harmless.
        if (currentDisposable != null && !currentDisposable.isDisposed()) {
            currentDisposable.dispose();
        }
    }

    @Override
    public void dismiss() {
        // Disposes the pending request first, so closing by either button also stops an unfinished
        // match.
        cancelRequest();
        super.dismiss();
    }
}
