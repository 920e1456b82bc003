package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.widget.X3EmbeddedBrandSelectView;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.car.X3DaXingMultipleChoiceDialog;
import com.belvivia.mechanic_base.widget.car.X3DaXingSingleChoiceDialog;

import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View,
        View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener,
        X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {


    private NestedScrollView nv_view;

    //车辆信息
    private RelativeLayout rl_one_style;
    private EditText et_car_num;
    private RelativeLayout ll_car_brand; // 车辆品牌




    private EditText et_car_brand;
    private FrameLayout fl_brand_select_container;
    private View rl_brand_title;
    private X3EmbeddedBrandSelectView embeddedBrandSelectView;
    private int currentKeyboardHeight = 0; // 当前键盘高度
    private boolean isBrandSelectShowing = false; // 品牌选择是否显示
    private int originalLlViewPaddingBottom = 0; // ll_view 原始底部padding
    private EditText currentFocusEditText = null; // 当前获得焦点的EditText


    private LinearLayout ll_view;
    private EditText et_miles;




    private String perMiles;
    private String lastMotDate;
    private int lastMotMiles;
    LinearLayout ll_bottom_create_op;
    private String carModelTime;
    private boolean isEditeCarInfo = false;
    private String daXingSplite;

    /**
     * Only a positive height counts as the keyboard showing. Focus that is not an EditText is
     * ignored. The focused field is stored first because scrollToShowInputIfNeeded reads it.
     */
    private void handleKeyboardShow(int keyboardHeight) {
        if (keyboardHeight > 0) {
            currentKeyboardHeight = keyboardHeight;
            // 获取当前获得焦点的View
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                currentFocusEditText = editText; // 保存当前焦点EditText
                // 检查是否是品牌输入框
                if (editText == et_car_brand) {
                    // 品牌输入框获得焦点，显示品牌选择容器
                    handleBrandInputFocused(keyboardHeight);
                } else {
                    // 其他输入框获得焦点，隐藏品牌选择容器
                    hideBrandSelectContainer();
                    // 添加bottom padding，让输入框能够显示在键盘上方
                    addBottomPaddingForKeyboard(keyboardHeight);
                    // 延迟滚动，等待布局调整完成
                    scrollToShowInputIfNeeded(keyboardHeight);
                }
            }
        }
    }

    /**
     * 处理键盘隐藏
     */
    private void handleKeyboardHide() {
        // Both fields are cleared on every hide, so any scroll still posted sees no focus or a
        // zero height and does nothing.
        currentKeyboardHeight = 0;
        currentFocusEditText = null;
        // 移除bottom padding
        removeBottomPaddingForKeyboard();
        // The brand container stays visible after the keyboard hides. It only grows to use the
        // freed space.
        if (!isBrandSelectShowing) {
            return;
        }
        // 品牌选择模式下，键盘隐藏时调整容器高度
        expandBrandSelectContainerHeight();
    }

    /**
     * 处理品牌输入框获得焦点
     * 键盘弹起后，滚动ScrollView使品牌标题栏显示在屏幕顶部
     * 
     * @param keyboardHeight 键盘高度
     */
    private void handleBrandInputFocused(int keyboardHeight) {
        // 显示品牌选择容器
        showBrandSelectContainer();
        // 调整容器高度
        adjustBrandSelectContainerHeight(keyboardHeight);
        // 滚动，使品牌标题显示在屏幕可见区域的顶部
        scrollBrandTitleToTop();
        // 显示内嵌面板
        if (embeddedBrandSelectView != null) {
            embeddedBrandSelectView.show();
        }
    }

    /**
     * 显示品牌选择容器
     */
    private void showBrandSelectContainer() {
        // The flag is set even when the container was already visible, so it always matches the
        // visibility set here.
        if (fl_brand_select_container == null) return;

        if (fl_brand_select_container.getVisibility() != View.VISIBLE) {
            fl_brand_select_container.setVisibility(View.VISIBLE);
        }
        isBrandSelectShowing = true;
    }

    /**
     * 隐藏品牌选择容器
     */
    private void hideBrandSelectContainer() {
        if (fl_brand_select_container != null) {
            if (fl_brand_select_container.getVisibility() != View.GONE) {
                fl_brand_select_container.setVisibility(View.GONE);
            }
            // The flag is only cleared when the container exists; with no container it keeps its
            // last value.
            isBrandSelectShowing = false;

            // 隐藏内嵌面板
            if (embeddedBrandSelectView != null) {
                embeddedBrandSelectView.hide();
            }
        }
    }

    /**
     * 调整品牌选择容器高度（键盘可见时）
     * 同时减去品牌标题栏和车品牌输入框的高度
     * 
     * @param keyboardHeight 键盘高度
     */
    private void adjustBrandSelectContainerHeight(int keyboardHeight) {
        if (fl_brand_select_container == null || nv_view == null) {
            return;
        }

        // Posted so that the heights and the on-screen position are read after the layout pass
        // that follows the keyboard change.
        nv_view.post(() -> {
            try {
                // 计算键盘上方可用高度
                // 公式: 键盘上方可用高度 = 屏幕高度 - 键盘高度 - ScrollView顶部位置
                int screenHeight = X3ScreenUtils.getScreenHeight3(this);
                int[] scrollViewLocation = new int[2];
                nv_view.getLocationOnScreen(scrollViewLocation);
                int scrollViewTop = scrollViewLocation[1];
                // Example: screen 2400, keyboard 900, scroll view top 200 gives 1300 px available.
                int availableHeight = screenHeight - keyboardHeight - scrollViewTop;

                // 获取品牌标题栏的实际高度
                int brandTitleHeight = rl_brand_title != null ? rl_brand_title.getHeight() : 0;

                // 获取车品牌输入框的实际高度
                int carBrandInputHeight = ll_car_brand != null ? ll_car_brand.getHeight() : 0;

                // 内容区域高度 = 可用高度 - 品牌标题栏 - 车品牌输入框 - 上下边距(8dp + 16dp)
                int spaceDp = 8;
                int paddingDp = 16;
                int topPadding = X3ScreenUtils.dip2px(spaceDp, this);
                int bottomPadding = X3ScreenUtils.dip2px(paddingDp, this);
                // Continuing the example at density 3: 1300 - title 120 - input 150 - 24 - 48 =
                // 958 px.
                int contentHeight = availableHeight - brandTitleHeight - carBrandInputHeight - topPadding - bottomPadding;

                // 确保内容区域高度至少为 150dp
                contentHeight = Math.max(contentHeight, X3ScreenUtils.dip2px(150, this));

                X3LogUtils.e("BrandSelect", "键盘高度=" + keyboardHeight + 
                        ", 屏幕高度=" + screenHeight + 
                        ", ScrollView顶部=" + scrollViewTop +
                        ", 可见高度=" + availableHeight + 
                        ", 容器高度=" + contentHeight);

                ViewGroup.LayoutParams params = fl_brand_select_container.getLayoutParams();
                params.height = contentHeight;
                fl_brand_select_container.setLayoutParams(params);
            } catch (Exception e) {
                X3LogUtils.e("BrandSelect", "调整容器高度异常: " + e.getMessage());
            }
        });
    }

    /**
     * 扩展品牌选择容器高度（键盘隐藏时）
     * 同时减去品牌标题栏和车品牌输入框的高度
     */
    private void expandBrandSelectContainerHeight() {
        if (fl_brand_select_container == null || nv_view == null) {
            return;
        }

        nv_view.post(() -> {
            try {
                // With the keyboard gone, the scroll view's own height is the limit instead of
                // screen minus keyboard.
                int viewHeight = nv_view.getHeight();

                // 获取品牌标题栏的实际高度
                int brandTitleHeight = rl_brand_title != null ? rl_brand_title.getHeight() : 0;

                // 获取车品牌输入框的实际高度
                int carBrandInputHeight = ll_car_brand != null ? ll_car_brand.getHeight() : 0;

                // 内容区域高度 = 总高度 - 品牌标题栏 - 车品牌输入框 - 上下边距(8dp + 16dp)
                int spaceDp = 8;
                int paddingDp = 16;
                int topPadding = X3ScreenUtils.dip2px(spaceDp, this);
                int bottomPadding = X3ScreenUtils.dip2px(paddingDp, this);
                int contentHeight = viewHeight - brandTitleHeight - carBrandInputHeight - topPadding - bottomPadding;

                // 确保内容区域高度至少为 300dp
                contentHeight = Math.max(contentHeight, X3ScreenUtils.dip2px(300, this));

                ViewGroup.LayoutParams params = fl_brand_select_container.getLayoutParams();
                params.height = contentHeight;
                fl_brand_select_container.setLayoutParams(params);
            } catch (Exception e) {
                X3LogUtils.e("BrandSelect", "扩大容器高度异常: " + e.getMessage());
            }
        });
    }

    /**
     * 滚动品牌标题栏到屏幕顶部
     * 直接滚动，使品牌标题显示在屏幕可见区域的顶部
     */
    private void scrollBrandTitleToTop() {
        if (nv_view == null || rl_brand_title == null) {
            return;
        }

        nv_view.post(() -> {
            try {
                // 计算品牌标题栏在窗口中的位置
                int[] titleLocation = new int[2];
                rl_brand_title.getLocationInWindow(titleLocation);
                int titleAbsoluteTop = titleLocation[1];

                // 计算ScrollView在窗口中的位置
                int[] scrollViewLocation = new int[2];
                nv_view.getLocationInWindow(scrollViewLocation);
                int scrollViewTop = scrollViewLocation[1];

                // 计算目标滚动位置：品牌标题应该显示在屏幕可见区域的顶部
                // 相对位置 = 标题绝对位置 - ScrollView绝对位置
                int relativeTop = titleAbsoluteTop - scrollViewTop;
                // 当前滚动位置
                int currentScrollY = nv_view.getScrollY();
                // 目标滚动位置 = 当前滚动位置 + 相对位置（使标题显示在屏幕顶部）
                int targetScrollY = currentScrollY + relativeTop;
                // 平滑滚动
                nv_view.smoothScrollTo(0, targetScrollY);
            } catch (Exception e) {
                X3LogUtils.e("BrandSelect", "滚动到顶部异常: " + e.getMessage());
            }
        });
    }

    /**
     * 在 ll_view 底部添加 padding，让输入框能够显示在键盘上方
     * 
     * @param keyboardHeight 键盘高度
     */
    private void addBottomPaddingForKeyboard(int keyboardHeight) {
        if (ll_view == null) return;

        // 保存原始 padding
        if (originalLlViewPaddingBottom == 0) {
            // The value kept here is what removeBottomPaddingForKeyboard restores.
            originalLlViewPaddingBottom = ll_view.getPaddingBottom();
        }
        // 添加键盘高度作为底部 padding
        ll_view.setPadding(
                ll_view.getPaddingLeft(),
                ll_view.getPaddingTop(),
                ll_view.getPaddingRight(),
                originalLlViewPaddingBottom + keyboardHeight
        );
    }

    /**
     * 移除 ll_view 底部的键盘高度 padding
     */
    private void removeBottomPaddingForKeyboard() {
        if (ll_view == null) return;

        // 恢复原始 padding
        ll_view.setPadding(
                ll_view.getPaddingLeft(),
                ll_view.getPaddingTop(),
                ll_view.getPaddingRight(),
                originalLlViewPaddingBottom
        );
    }


    /**
     * 判断是否需要延迟修复（针对小米10 + Android 13）
     */
    private boolean needDelayedScrollFix() {
        // Matching uses the lowercased model string, and only together with API 33.
        String manufacturer = Build.MODEL.toLowerCase();
        int sdkInt = Build.VERSION.SDK_INT;

        // 小米10 + Android 13 (API 33)
        boolean isXiaomi10 = manufacturer.contains("mi 10") || manufacturer.contains("mi10");
        boolean isAndroid13 = sdkInt == 33;

        return isXiaomi10 && isAndroid13;
    }

    /**
     * 如果需要，滚动使当前输入框显示在键盘上方
     * 
     * @param keyboardHeight 键盘高度
     */
    private void scrollToShowInputIfNeeded(int keyboardHeight) {
        if (currentFocusEditText == null || !currentFocusEditText.hasFocus()) {
            return;
        }

        if (nv_view == null) {
            return;
        }
        // The field is captured now because currentFocusEditText may be cleared or changed before
        // the posted runs execute.
        EditText targetEditText = currentFocusEditText;
        // 针对特定机型使用延迟修复
        if (needDelayedScrollFix()) {
            // 延迟多次执行，确保在系统滚动后执行
            nv_view.postDelayed(() -> {
                requestEditTextVisible(targetEditText);
            }, 300);

            nv_view.postDelayed(() -> {
                // 第二次修复
                requestEditTextVisible(targetEditText);
            }, 500);
        } else {
            // 其他机型：使用默认方式
            if (nv_view != null) {
                nv_view.post(() -> {
                    scrollToShowEditTextDefault(targetEditText, keyboardHeight);
                });
            }
        }
    }

    /**
     * 默认滚动方式（用于其他机型）
     */
    private void scrollToShowEditTextDefault(EditText editText, int keyboardHeight) {
        if (editText == null || !editText.hasFocus() || currentKeyboardHeight <= 0) {
            return;
        }
        try {
            int[] editTextLocation = new int[2];
            editText.getLocationOnScreen(editTextLocation);
            int editTextBottom = editTextLocation[1] + editText.getHeight();
            int screenHeight = X3ScreenUtils.getScreenHeight3(this);
            // Example: screen 2400, keyboard 900 gives a keyboard top of 1500. At density 3 the
            // 20dp gap makes the target 1440, so a field bottom of 1600 scrolls by 160.
            int keyboardTop = screenHeight - keyboardHeight;
            // 输入框底部位置 = 键盘顶部 - 20dp
            int spaceTop = 20;
            int targetPosition = keyboardTop - X3ScreenUtils.dip2px(spaceTop, this);
            int scrollDistance = editTextBottom - targetPosition;
            // A field already above the target is never scrolled back down.
            if (scrollDistance > 0) {
                nv_view.smoothScrollBy(0, scrollDistance);
            }
        } catch (Exception e) {
            X3LogUtils.e("KeyboardScroll", "滚动计算异常: " + e.getMessage());
        }
    }


    /**
     * 使用requestRectangleOnScreen滚动到指定EditText
     */
    private void requestEditTextVisible(EditText editText) {
        if (editText == null || !editText.hasFocus() || currentKeyboardHeight <= 0) {
            return;
        }
        try {
            Rect rect = new Rect();
            // The drawing rect is in the field's own coordinates. Extending its bottom by 50dp
            // asks the parent scroll view to also show a margin below the field.
            editText.getDrawingRect(rect);
            // 添加额外的偏移量，确保输入框完全显示在键盘上方
            int extraMarginDp = 50;
            int extraOffset = X3ScreenUtils.dip2px(extraMarginDp, this);
            rect.bottom += extraOffset;
            editText.requestRectangleOnScreen(rect, false);
        } catch (Exception e) {
            X3LogUtils.e("KeyboardScroll", "requestRectangleOnScreen 异常: " + e.getMessage());
        }
    }

    /**
     * Both views switch together. GONE also removes their space from the layout.
     */
    private void handleDaXingFielVisiable(boolean isVisibale, View contractView, View carmodeSelectView){
        contractView.setVisibility(isVisibale ? View.VISIBLE : View.GONE);
        carmodeSelectView.setVisibility(isVisibale ? View.VISIBLE : View.GONE);

    }


    /**
     * 作用: 显示大行的单项选择dialog
     */
    private void showDxSingleChoice(TextView tvShow, String title, String titleKey, String contentid) {
        // With no choices configured for titleKey, no dialog opens; the helper's prompt and a
        // toast are shown instead.
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        List<String> daXingChoiceList = helper.getDaXingChoiceList(titleKey);
        if (X3StringUtils.isListEmpty(daXingChoiceList)) {
            helper.showReceiveFiledChoice();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }
        final List<X3OpItemBean> list = new ArrayList<>();
        for (String str : daXingChoiceList) {
            X3OpItemBean temp = new X3OpItemBean();
            // Label and value are the same string, so the selected label is also the stored value.
            temp.label = str;
            temp.value = str;
            list.add(temp);
        }
        X3DaXingSingleChoiceDialog dialog = X3DaXingSingleChoiceDialog.newInstance(list, titleKey, title,contentid);
        dialog.showSafely(getSupportFragmentManager());
        dialog.setListener(new X3DaXingSingleChoiceDialog.OnSelectedItemListener() {
            @Override
            public void onSelectedInfoSubItemClick(X3OpItemBean item,String contentId) {
                // An empty label leaves the shown text as it was, but the completeness check still
                // runs.
                if (!X3StringUtils.isEmpty(item.label)) {
                    tvShow.setText(item.label);
                    tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
                }
                VivioAiCreateCarActivity.this.checkStrEmpty();

            }
        });
    }



    /**
     * 作用: 显示大行的多项选择dialog
     */
    private void showDxMultipleChoice(final TextView tvShow, final List<String> packageListSub, String titleKey, String contentid) {
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        List<String> daXingChoiceList = helper.getDaXingChoiceList(titleKey);
        if (X3StringUtils.isListEmpty(daXingChoiceList)) {
            helper.showReceiveFiledChoice();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }
        final List<X3OpItemBean> list = new ArrayList<>();
        for (String str : daXingChoiceList) {
            X3OpItemBean temp = new X3OpItemBean();
            temp.label = str;
            temp.value = str;
            list.add(temp);
        }
        // packageListSub is the caller's list. It seeds the dialog's current selection and is
        // refilled in place on confirm.
        X3DaXingMultipleChoiceDialog dialog = X3DaXingMultipleChoiceDialog.newInstance(list, titleKey,packageListSub, contentid);
        dialog.showSafely(getSupportFragmentManager());
        dialog.setListener((items,contentId) -> {
            // 用选中的项重新填充传入的列表，并拼接显示文本
            packageListSub.clear();
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                X3OpItemBean info = items.get(i);
                packageListSub.add(info.value);
                // The separator goes only between items. Example: items A, B with separator ","
                // show "A,B".
                if (i > 0) {
                    text.append(daXingSplite);
                }
                text.append(info.label);
            }
            if (text.length() > 0) {
                tvShow.setText(text.toString());
                tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
            } else {
                tvShow.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select));
                tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c999));
            }

            checkStrEmpty();
        });
    }

    private void checkExitCar() {
        // When editing an existing car, the duplicate-receipt check is skipped.
        if (isEditeCarInfo) {
            saveCarInfo();
        } else {
            //判断输入的车牌号是否在维修接待单中存在
            NetWorkHttp.getApi().aiCreateCarValidCarInfo(et_car_num.getText().toString().trim(), null).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife()).subscribe(new HttpCallBack<HomeMainCarBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/validCarReceive")) {

                @Override
                public void onDone(HomeMainCarBean data) {
                    if (data != null) {
                        // A positive receiveBaseId means a receipt already exists for this plate.
                        // It is shown instead of saving.
                        if (data.getReceiveBaseId() > 0) {
                            VivioAiCreateCarActivity.this.hideLoading();
                            showExitCarInfo(data);
                        } else {
                            //不存在可以去接单
                            saveCarInfo();
                        }
                    } else {
                        // Null data, a failed request and no network all fall through to saving.
                        // Only a cancelled request does not save.
                        saveCarInfo();
                    }
                }

                @Override
                public String LoadingMessage() {
                    return null;
                }

                @Override
                public void showError(String message) {
                    // 请求失败时直接去接单
                    saveCarInfo();
                }

                @Override
                public void onCancelNet(Disposable d) {
                    super.onCancelNet(d);
                }

                @Override
                public void NoNetCallBack() {
                    super.NoNetCallBack();
                    // 无网络时仍可以去接单
                    saveCarInfo();
                }
            });
        }
    }

    private void setNsvLayoutParams(boolean isHasSpace) {
        // New params replace the scroll view's existing ones, so any rules from the layout file
        // are lost.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.BELOW, rl_one_style.getId());
        // Without space, the scroll view is bounded above the bottom bar; with space, its bottom
        // is left unbounded.
        if (!isHasSpace) {
            params.addRule(RelativeLayout.ABOVE, ll_bottom_create_op.getId());
        }
        nv_view.setLayoutParams(params);
    }

    /**
     * 作用: 根据上次保养时间与保养里程，计算每天跑多少公里
     */
    private String handleCalPerMiles() {
        try {
            if (!X3StringUtils.isEmpty(carModelTime)) {
                int chaTime = X3DateUtils.getDayTimeAfter(X3StringUtils.isEmpty(lastMotDate) ? carModelTime : lastMotDate);
                // Non-digit characters are stripped before parsing. If the result does not parse,
                // the catch leaves the field at its previous value, which is then returned.
                int miles = Integer.parseInt(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim())) - lastMotMiles;
                if (miles < 0) {
                    miles = 0;
                }
                // Example: 12000 - 9000 = 3000 km over 365 days gives ceil(8.2) = 9. With zero
                // days the result is infinity or NaN, and the clamps turn those into 1000 or 1.
                int perMiles = (int) Math.ceil(miles * 1.0 / chaTime);
                if (perMiles > 1000) {
                    perMiles = 1000;
                }
                if (perMiles < 1) {
                    perMiles = 1;
                }
                this.perMiles = "" + perMiles;
            } else {
                // Without a model time there is no start date, so the rate defaults to 1.
                this.perMiles = "1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return perMiles;
    }

}
