/*
 * Shows a bottom popup where the user types a tag or picks a suggested one, then hands the chosen
 * text to an IOnSelectTag listener and closes. onViewCreated wires the views once,
 * setTagDetectionId loads suggestions into the adapter, and showPopupWindow clears the input and
 * raises the keyboard on every opening. The typed path goes through onClick and the suggestion
 * path goes through iOnClickItem; both end in dismiss, which hides the keyboard first.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3TagDetectionAdapter;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.kproduce.roundcorners.RoundView;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3BottomSelectTagDialog extends BasePopupWindow implements View.OnClickListener,
        X3TagDetectionAdapter.IOnClickItem {

    private RecyclerView rlv_item;

    private ImageView iv_empty;
    private EditText et_input;
    private TextView tv_affirm;
    private X3SwipeBackLayout sl_view;

    private X3TagDetectionAdapter tagAdapter;

    private Context mContext;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the dialog must
     * be built on the main thread for the delayed keyboard request to touch views safely.
     */
    private Handler mHandler = new Handler();
    private LinearLayout ll_top;
    private RoundView v_top;

    public X3BottomSelectTagDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View v = createPopupById(R.layout.x3_bottom_select_tag_dialog);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        rlv_item = findViewById(R.id.rlv_item);
        ll_top = findViewById(R.id.ll_top);
        v_top = findViewById(R.id.v_top);
        et_input = findViewById(R.id.et_input);
        iv_empty = findViewById(R.id.iv_empty);
        tv_affirm = findViewById(R.id.tv_affirm);
        sl_view = findViewById(R.id.sl_view);

        rlv_item.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        tagAdapter = new X3TagDetectionAdapter(contentView.getContext());
        rlv_item.setAdapter(tagAdapter);
        tagAdapter.setiOnClickItem(this);

        // The clear icon and the confirm button are visible only while the field holds text, so
        // blank input can never be confirmed through a hidden button.
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                iv_empty.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                tv_affirm.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });

        iv_empty.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);

        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Crossing half the swipe distance closes the popup at once rather than waiting
                // for the gesture to end; for example a fraction of 0.6 goes through
                // onViewSwipeFinished with isEnd true and calls dismiss.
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

    /**
     * Requires mContext to implement X3IBaseView, since the cast below throws otherwise;
     * bindToLife ties the request to that view's lifetime. The result only toggles views and feeds
     * the adapter, so onViewCreated must already have run.
     */
    public void setTagDetectionId(long id, long inspectionId) {
        NetWorkHttp.getApi()
                .getQuestionBaseListByTempletItemId(id, inspectionId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<TagDetectionBean>>("3218") {
                    @Override
                    protected void onDone(List<TagDetectionBean> tagDetectionBeans) {
                        // With no suggestions the list and its header are hidden, leaving only the
                        // input, and the keyboard is raised so the user can type straight away.
                        if (X3StringUtils.isListEmpty(tagDetectionBeans)) {
                            v_top.setVisibility(View.GONE);
                            rlv_item.setVisibility(View.GONE);
                            ll_top.setVisibility(View.GONE);
                            X3StringUtils.showSoftInput(et_input);
                        } else {
                            v_top.setVisibility(View.VISIBLE);
                            rlv_item.setVisibility(View.VISIBLE);
                            ll_top.setVisibility(View.VISIBLE);
                            if (null != tagAdapter) {
                                tagAdapter.changeTagData(tagDetectionBeans);
                            }
                        }
                    }

                    // On a failed request nothing on screen changes, so whatever suggestions were
                    // shown before stay visible.
                    @Override
                    protected void showError(String s) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_empty) {
            // Clearing the text also fires the watcher, which hides this icon and the confirm
            // button.
            et_input.setText("");
        } else if (v.getId() == R.id.tv_affirm) {
            // Surrounding spaces are dropped, so "  oil leak " is reported as "oil leak" and a
            // field of only spaces counts as empty.
            String tagStr = et_input.getText().toString().trim();
            // Blank input shows a toast and keeps the popup open for another try.
            if (X3StringUtils.isEmpty(tagStr)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_no_input_trim));
                return;
            }
            if (null != iOnSelectTag) {
                iOnSelectTag.iOnSelectTag(tagStr);
            }
            // Reached only with non-blank text; the popup closes whether or not a listener is set.
            dismiss();
        }
    }

    IOnSelectTag iOnSelectTag;

    /**
     * Returns this so the listener can be set in the same expression that creates the dialog.
     */
    public X3BottomSelectTagDialog setiOnSelectTag(IOnSelectTag iOnSelectTag) {
        this.iOnSelectTag = iOnSelectTag;
        return this;
    }

    @Override
    public void iOnClickItem(String content) {
        if (null != iOnSelectTag) {
            iOnSelectTag.iOnSelectTag(content);
        }
        dismiss();
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // Simulating a tap on the clear icon empties text left from the last opening and hides the
        // buttons through the watcher.
        iv_empty.performClick();
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        // The keyboard request is posted 200 ms later instead of being made directly, so it runs
        // after showPopupWindow has returned and the window is on screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //第二个参数指定键盘显示选项
                inputManager.showSoftInput(et_input, 0);
            }
        }, 200);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN.duration(0))
                .toShow();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the popup goes away, so it is not left open over the
        // screen beneath.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Zero duration makes dismissal instant as well.
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT.duration(0))
                .toDismiss();
    }

    public interface IOnSelectTag {
        void iOnSelectTag(String content);
    }
}
