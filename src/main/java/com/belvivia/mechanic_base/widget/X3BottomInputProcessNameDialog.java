/*
 * Shows a bottom popup where the user types a process name, taps one of four preset tag views, or
 * taps a recent name in a horizontal history list. Every choice goes through selectedTag. It
 * rejects empty input and saves names that are not presets into a per-user history through
 * SpHelper, keeping at most ten. It then dismisses the popup and reports the name to IOnClickOk,
 * adding modifyIndex when modify mode is on. onViewCreated loads the history newest first.
 * showPopupWindow focuses the field and raises the keyboard, and dismiss lowers it again.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ProcessNameHistoryAdapterNew;
import com.belvivia.mechanic_base.bean.process.ProcessName;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.kproduce.roundcorners.RoundTextView;
import com.kproduce.roundcorners.RoundView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3BottomInputProcessNameDialog extends BasePopupWindow implements View.OnClickListener, ProcessNameHistoryAdapterNew.ItemClickListener {
    private EditText et_input;
    private X3SwipeBackLayout sl_view;
    private RoundTextView rv_affirm, rv_cancel;
    private TextView tv_tips, tv_sku, tv_work_befor, tv_work_after, tv_work_parts;
    RecyclerView rlv_result;
    /**
     * History loaded once in onViewCreated, newest first; stays null when nothing is saved. It is
     * not reloaded after selectedTag saves, since the popup closes at that point.
     */
    List<String> mTags = null;
    String userKey;
    String oldName;
    boolean isModify;
    /**
     * Only meaningful when isModify is true; it is passed back to the caller unchanged.
     */
    int modifyIndex;

    ProcessNameHistoryAdapterNew historyAdapter;
    IOnClickOk iOnClickOk;
    private LinearLayout ll_recent;
    private RoundView v_top;
    private Handler mHandler;

    /**
     * selectedTag calls the two-argument overload when isModify is true and the one-argument
     * overload otherwise.
     */
    public interface IOnClickOk {
        void iOnClickOk(String name, int modifyIndex);

        void iOnClickOk(String name);
    }

    public X3BottomInputProcessNameDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_bottom_process_name_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        mHandler = new Handler();
        // Must be set before initTags, which reads it, so each stored mobile value gets its own
        // separate history.
        userKey = SpHelper.getData("mobile", "") + "_process_name";
        initTags();

        v_top = findViewById(R.id.v_top);
        et_input = findViewById(R.id.et_input);
        sl_view = findViewById(R.id.sl_view);
        rv_affirm = findViewById(R.id.rv_affirm);
        rv_cancel = findViewById(R.id.rv_cancel);
        tv_tips = findViewById(R.id.tv_tips);
        rlv_result = findViewById(R.id.rlv_result);
        tv_sku = findViewById(R.id.tv_sku);
        tv_work_befor = findViewById(R.id.tv_work_befor);
        tv_work_after = findViewById(R.id.tv_work_after);
        tv_work_parts = findViewById(R.id.tv_work_parts);
        ll_recent = findViewById(R.id.ll_recent);
        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        tv_sku.setOnClickListener(this);
        tv_work_befor.setOnClickListener(this);
        tv_work_after.setOnClickListener(this);
        tv_work_parts.setOnClickListener(this);
        // Runs after initTags so mTags is already loaded; it toggles only the list, while the
        // check further down hides the whole recent row.
        historyVisiable();
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // The field is not limited here. At 49 characters the tip stays hidden; at 50 or
                // more it shows.
                if (content.length() >= 50) {
                    tv_tips.setVisibility(View.VISIBLE);
                } else {
                    tv_tips.setVisibility(View.GONE);
                }
            }

        });

        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Reaching half the swipe counts as finished and dismisses at once, without
                // waiting for the finger to lift.
                if (swipeBackFraction >= .5) {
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
        // Same emptiness test as historyVisiable; the adapter is only built when there is history,
        // so historyAdapter stays null otherwise.
        if (X3StringUtils.isListEmpty(mTags)) {
            ll_recent.setVisibility(View.GONE);
        } else {
            rlv_result.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            historyAdapter = new ProcessNameHistoryAdapterNew(getContext());
            historyAdapter.setItemClickListener(this);
            rlv_result.setAdapter(historyAdapter);
            historyAdapter.changeSearch(mTags);
        }
        rv_cancel.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        rv_affirm.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
    }

    private void initTags() {
        ProcessName processName = SpHelper.getProcessName(userKey);
        if (null != processName) {
            mTags = processName.names;
            if (mTags != null) {
                // Reversed in place because selectedTag appends new names at the end, so the
                // stored order is oldest first and the list shows the latest first.
                Collections.reverse(mTags);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rv_cancel) {
            dismiss();
        } else if (id == R.id.rv_affirm) {
            // Only typed input is trimmed; the preset views below pass their text as shown.
            String tag = et_input.getText().toString().trim();
            selectedTag(tag);
        } else if (id == R.id.tv_sku) {
            selectedTag(tv_sku.getText().toString());
        } else if (id == R.id.tv_work_befor) {//维修前
            selectedTag(tv_work_befor.getText().toString());
        } else if (id == R.id.tv_work_after) {//维修后
            selectedTag(tv_work_after.getText().toString());
        } else if (id == R.id.tv_work_parts) {//配件确认
            selectedTag(tv_work_parts.getText().toString());
        }
    }

    private void selectedTag(String tag) {
        // An empty tag only shows a toast: the popup stays open and no callback fires.
        if (X3StringUtils.isEmpty(tag)) {
            X3ToastUtils.showMessage(getContext().getString(R.string.x3_no_input_trim));
            return;
        }
        // Preset names are kept out of the history so the recent list holds only custom names; the
        // callback still fires for them.
        if (!isPreSet(tag)) {
            ProcessName processName = SpHelper.getProcessName(userKey);
            if (null == processName) {
                processName = new ProcessName();
            }
            List<String> names = processName.names;
            if (names == null) {
                names = new ArrayList<String>();
                names.add(tag);
            } else {
                // A repeated name is removed and appended again, moving it to the newest position
                // instead of listing it twice.
                if (names.contains(tag)) {
                    names.remove(tag);
                }
                // Example: with ten saved names, adding one makes eleven, and subList(1, 11) drops
                // index 0, the oldest, keeping ten with the new tag last.
                if (names.size() >= 10) {
                    names.add(tag);
                    names = names.subList(1, 11);
                } else {
                    names.add(tag);
                }
            }
            processName.names = names;
            SpHelper.saveData(userKey, processName);
        }
        // Closes the popup and hides the keyboard before the caller is told, so the caller acts on
        // a closed dialog.
        dismiss();
        if (iOnClickOk != null) {
            if (isModify) {
                iOnClickOk.iOnClickOk(tag, modifyIndex);
            } else {
                iOnClickOk.iOnClickOk(tag);
            }
        }
    }

    private boolean isPreSet(String tag) {
        boolean isPre = false;
        // Compares case-insensitively against four string resources, so detection follows whatever
        // text the current resources give.
        if (tag.equalsIgnoreCase(getContext().getString(R.string.situation_affirm)) || tag.equalsIgnoreCase(getContext().getString(R.string.x3_situation_after_construction)) ||
                tag.equalsIgnoreCase(getContext().getString(R.string.x3_situation_before_construction)) || tag.equalsIgnoreCase(getContext().getString(R.string.x3_product_confirmation))) {
            isPre = true;
        }
        return isPre;
    }

    private void historyVisiable() {
        if (null != mTags && mTags.size() > 0) {
            rlv_result.setVisibility(View.VISIBLE);
        } else {
            rlv_result.setVisibility(View.GONE);
        }
    }

    public void setIOnClickOk(IOnClickOk iOnClickOk) {
        this.iOnClickOk = iOnClickOk;
    }

    @Override
    public void itemClick(String text) {
        selectedTag(text);
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        // The keyboard is requested 300 ms later rather than at once, after focus has been
        // requested on the shown popup. mHandler comes from onViewCreated, so the content view
        // must exist first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_input
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
            }

        }, 300);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // A zero-duration alpha makes the popup appear without a visible fade; the dismiss
        // animation does the same.
        return
                AnimationHelper.asAnimation()
                        .withAlpha(AlphaConfig.IN.duration(0))
                        .toShow();

    }

    @Override
    public void dismiss() {
        // Hides the keyboard while et_input is still attached; cancel, swipe and selection all
        // close the popup through here.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return
                AnimationHelper.asAnimation()
                        .withAlpha(AlphaConfig.OUT.duration(0))
                        .toDismiss();

    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
        // A null or empty name leaves the field as it is. et_input must already be found, so call
        // this after the content view is created.
        if (!TextUtils.isEmpty(oldName)) {
            et_input.setText(oldName);
        }
    }

    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public int getModifyIndex() {
        return modifyIndex;
    }

    public void setModifyIndex(int modifyIndex) {
        this.modifyIndex = modifyIndex;
    }

}
