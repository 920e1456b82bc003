package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.crm.AgentRefreshBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.task.FollowCarAllBean;
import com.belvivia.mechanic_base.bean.task.SaveTodoBean;
import com.belvivia.mechanic_base.bean.task.ServiceCreateTask;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog implements the callback interfaces of its time, customer and shortcut-text pickers,
 * so those dialogs update this dialog's state directly. It is also its own text watcher and its
 * own click handler for every view wired in initView.
 */
public class X3TaskInputPopWindow extends X3BaseDialog implements TextWatcher, View.OnClickListener, X3BottomTimeTaskDialog.IOnClickTime, X3BottomTaskUserDialog.IOnSearchUser, DialogInterface.OnDismissListener, X3TaskShortDialog.IOnShowSelect {

    private EditText et_input;
    private TextView tv_num;
    private TextView tv_clear;
    private ImageView tv_add;
    private TextView iv_voice;
    private LinearLayout ll_start;
    private RelativeLayout rl_edit;
    private Button btn_create;
    private X3AloneSoundView as_view;
    private TextView tv_end;
    private LinearLayout rl_input;
    private RelativeLayout rl_word;
    private RelativeLayout rl_remind;
    private RelativeLayout rl_priority;
    private RelativeLayout rl_custom;
    private TextView tv_remind;
    private ImageView iv_remind;
    private ImageView iv_custom;
    private TextView tv_custom;
    private TextView tv_notify;
    private ImageView iv_priority;
    private ImageView iv_custom_clear;
    private ImageView iv_remind_clear;
    private ImageView iv_notify_clear;
    private X3SwipeBackLayout sl_view;

    /**
     * When true, btn_create calls updateToDo instead of saveToDo.
     */
    boolean isShow = false;
    /**
     * When true, showTaskInput presets the high priority level and, if a customer bean is given,
     * fills the text with the visit string followed by the customer name.
     */
    boolean isShowDailg = false;
    /**
     * When true, showTaskInput puts the dialog in read-only mode: the input and pickers are
     * disabled and the create button is hidden.
     */
    boolean selectShow = false;
    private RelativeLayout rl_notify;
    private View v_click;
    private TextView tv_medium;
    private TextView tv_high;
    private TextView tv_low;
    boolean isH5 = false;


    /**
     * Uses the MatchBottomSheetDialog theme; the views only exist once initView has run through
     * the base dialog.
     */
    public X3TaskInputPopWindow(@NonNull Context context) {
        super(context, R.style.MatchBottomSheetDialog);
    }

    @Override
    protected float getWindowWidth() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_create_task_item;
    }

    @Override
    protected void initView() {
        // The casts must match the view types declared in x3_create_task_item, or they throw
        // ClassCastException.
        et_input = (EditText) getView(R.id.et_input);
        tv_num = (TextView) getView(R.id.tv_num);
        tv_clear = (TextView) getView(R.id.tv_clear);
        tv_add = (ImageView) getView(R.id.tv_add);
        iv_voice = (TextView) getView(R.id.iv_voice);
        ll_start = (LinearLayout) getView(R.id.ll_start);
        rl_edit = (RelativeLayout) getView(R.id.rl_edit);
        btn_create = (Button) getView(R.id.btn_create);
        as_view = (X3AloneSoundView) getView(R.id.as_view);
        tv_end = (TextView) getView(R.id.tv_end);
        rl_remind = (RelativeLayout) getView(R.id.rl_remind);
        rl_priority = (RelativeLayout) getView(R.id.rl_priority);
        rl_custom = (RelativeLayout) getView(R.id.rl_custom);
        tv_remind = (TextView) getView(R.id.tv_remind);
        iv_remind = (ImageView) getView(R.id.iv_remind);
        tv_custom = (TextView) getView(R.id.tv_custom);
        iv_custom = (ImageView) getView(R.id.iv_custom);
        tv_notify = (TextView) getView(R.id.tv_notify);
        iv_priority = (ImageView) getView(R.id.iv_priority);
        iv_custom_clear = (ImageView) getView(R.id.iv_custom_clear);
        iv_remind_clear = (ImageView) getView(R.id.iv_remind_clear);
        iv_notify_clear = (ImageView) getView(R.id.iv_notify_clear);
        sl_view = (X3SwipeBackLayout) getView(R.id.sl_view);
        rl_notify = (RelativeLayout) getView(R.id.rl_notify);
        v_click = getView(R.id.v_click);
        tv_high = (TextView) getView(R.id.tv_high);
        tv_medium = (TextView) getView(R.id.tv_medium);
        tv_low = (TextView) getView(R.id.tv_low);
        rl_word = (RelativeLayout) getView(R.id.rl_word);
        rl_input = (LinearLayout) getView(R.id.rl_input);
        // Every clickable view goes to the single onClick method, which dispatches on the view id.
        tv_high.setOnClickListener(this);
        tv_medium.setOnClickListener(this);
        tv_low.setOnClickListener(this);
        v_click.setOnClickListener(this);
        iv_notify_clear.setOnClickListener(this);
        iv_remind_clear.setOnClickListener(this);
        iv_custom_clear.setOnClickListener(this);
        et_input.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        rl_remind.setOnClickListener(this);
        rl_priority.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
        btn_create.setOnClickListener(this);

        // The watcher keeps the character counter, the clear button and the create button in step
        // with the text.
        et_input.addTextChangedListener(this);
        sl_view.setIsBackToEnd(false);
        // Any swipe movement clicks v_click, which closes the priority popup and the word panel. A
        // swipe that finishes at the end dismisses the dialog, and a swipe that springs back goes
        // through the same discard check as the back key.
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                v_click.performClick();
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {
                backTaskInput();
            }
        });
        // The back key is consumed by returning true, so the default dialog cancel never runs;
        // backTaskInput decides between closing at once and asking for confirmation.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                backTaskInput();
                return true;
            }
            return false;
        });


        // While the text can scroll, the listener asks the parent not to intercept touches, so the
        // swipe layout does not take vertical drags meant for the text; on ACTION_UP it gives
        // interception back. It returns false so the EditText still handles cursor placement and
        // scrolling itself.
        et_input.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.et_input) {
                if (canVerticalScroll(et_input)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
            return false;
        });
    }

    /**
     * Compares the height of the laid-out text with the visible height inside the padding.
     * Example: layout 600px, view 400px, padding 20px top and bottom gives an extent of 360 and a
     * difference of 240, so at scrollY 0 it returns true because 0 < 239. Short text gives a
     * negative difference (for example -100), and then at scrollY 0 it returns false because 0 <
     * -101 fails.
     */
    private boolean canVerticalScroll(EditText contentEt) {
        //滚动的距离
        int scrollY = contentEt.getScrollY();
        //控件内容的总高度
        int scrollRange = contentEt.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = contentEt.getHeight() - contentEt.getCompoundPaddingTop() - contentEt.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights mean the content fits exactly, so there is nothing to scroll.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Sets the bottom padding of rl_input to 0, undoing the keyboard padding. The layout listener
     * sets it again on the next layout pass whenever the measured keyboard height differs from 0.
     */
    public void hideRlInputBottom(){
        rl_input.setPaddingRelative(rl_input.getPaddingLeft(),rl_input.getPaddingTop(),rl_input.getPaddingRight(),0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void backTaskInput() {
        String input = et_input.getText().toString();
        if (X3StringUtils.isEmpty(input)) {
            dismiss();
        } else {
            if (null != todoBean) {
                // The state counts as unchanged only when content, priority level and customer id
                // all match and the remind times are equal or both empty.
                if (input.equals(todoBean.content) && notifyStatus.equals(todoBean.priorityLevel) && carOwnUserId == todoBean.carOwnerUserId && (selectTime.equals(todoBean.remindTime) || (X3StringUtils.isEmpty(selectTime) && (X3StringUtils.isEmpty(todoBean.remindTime))))) {
                    dismiss();
                    return;
                }
            }
            //弹窗提示
            if (cancelDialog == null) {
                // The confirmation dialog is built once and reused on later back presses.
                cancelDialog = new X3PointDialog(mContext, mContext.getString(R.string.cancel_task_title), mContext.getString(R.string.cancel_task_des), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_string));
            }
            cancelDialog.show();
            // The button listener is set again on each show. Confirm closes both the prompt and
            // this dialog; cancel closes only the prompt and keeps the edits.
            cancelDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                    dismiss();
                }

                @Override
                public void iBtnCancelClick() {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * 编辑的任务id
     */
    private long id_2;

    public void showTaskInput(boolean isShow, boolean isShowDailg, boolean selectShow, boolean isH5, long id, ServiceCreateTask getBean) {
        this.isShow = isShow;
        this.isShowDailg = isShowDailg;
        this.selectShow = selectShow;
        this.isH5 = isH5;
        this.id_2 = id;
        todoBean = new SaveTodoBean();
        isSubmit = false;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        Date d = new Date();
        //SimpleDateFormat:格式化时间，或者把字符串转换成时间
        //初始化SimpleDateFormat,指定指定日期的格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        today = sdf.format(d);
        // Clearing the text fires afterTextChanged, which sets the counter to 0/500 and disables
        // the create button.
        et_input.setText("");
        // performClick runs the listener even when these icons are hidden, so the reset branches
        // in onClick run: selectTime becomes "", notifyStatus becomes NONTH, and the customer id
        // becomes 0.
        iv_remind_clear.performClick();
        iv_custom_clear.performClick();
        iv_notify_clear.performClick();
        // In read-only mode the input and the three picker rows are made inert and the create
        // button is removed from the layout.
        if (selectShow) {
            et_input.setEnabled(false);
            rl_remind.setClickable(false);
            rl_custom.setClickable(false);
            btn_create.setVisibility(View.GONE);
            rl_priority.setClickable(false);
        } else {
            et_input.setEnabled(true);
            rl_remind.setClickable(true);
            rl_custom.setClickable(true);
            btn_create.setVisibility(View.VISIBLE);
            rl_priority.setClickable(true);
        }

        // Keyboard focus is delayed 200 ms so the dialog can appear first; dismiss cancels the
        // runnable if it has not yet run.
        mHandler.postDelayed(runnable, 200);

        if (isShowDailg) {

            iOnClickTaskLevel("LEVEL_HI");

        }
        // A non-zero id starts an asynchronous load. When it returns, getToDoSuccess overwrites
        // the text, time and level, and it replaces the customer set below or clears it if the
        // stored task has none.
        if (id != 0) {
            getToDo(id);
        }

        // Without a customer bean the dialog stays in its reset state.
        if (getBean == null) {
            return;
        }

        // A blank customer name is shown as "-".
        String userName = X3StringUtils.isEmpty(getBean.getCarOwnerName()) ? "-" : getBean.getCarOwnerName();
        if (isShowDailg) {
            et_input.setText(mContext.getString(R.string.x3_visit) + userName);
        }
        userBean = new FollowCarAllBean.ListBean();
        userBean.setName(userName);
        // The id arrives as a string and is parsed with Long.parseLong, which throws
        // NumberFormatException on non-numeric text; an empty id leaves the bean's default id.
        if (!X3StringUtils.isEmpty(getBean.getCarOwnerUserId())) {

            userBean.setId(Long.parseLong(getBean.getCarOwnerUserId()));
        }
        // Goes through the same callback as the customer picker, so the label, icon, carOwnUserId
        // and carOwnerName are updated the same way.
        iOnSelectUser(userBean);
    }

    /**
     * The request is bound to the host lifecycle through bindToLife, so mContext must implement
     * X3IBaseView or the cast throws. If loading fails, the dialog closes instead of showing empty
     * fields for an edit.
     */
    private void getToDo(long id) {
        NetWorkHttp.getApi().getToDo(id).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<SaveTodoBean>("3062") {
            @Override
            protected void onDone(SaveTodoBean saveTodoBean) {
                getToDoSuccess(saveTodoBean);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                dismiss();
            }
        });
    }

    private void getToDoSuccess(SaveTodoBean saveTodoBean) {

        if (saveTodoBean == null) {
            return;
        }
        todoBean = saveTodoBean;
        //重新赋值
        String content = todoBean.content;
        if (!X3StringUtils.isEmpty(content)) {
            et_input.setText(content);
            // Places the cursor after the loaded text.
            et_input.setSelection(et_input.getText().toString().length());
        }
        //提醒时间
        String remindTime = todoBean.remindTime;
        // iOnClickTimeTask handles an empty time by clicking the remind clear button.
        iOnClickTimeTask(remindTime);

        // An unknown level string is still stored in notifyStatus, but it matches no style case.
        iOnClickTaskLevel(todoBean.priorityLevel);
        //客户details
        carOwnUserId = todoBean.carOwnerUserId;
        // A customer id of 0 means the task has no customer, so the customer field is reset
        // instead of showing a "-" label.
        if (carOwnUserId == 0) {
            iv_custom_clear.performClick();
            return;
        }
        String userName = X3StringUtils.isEmpty(todoBean.carOwnerUserName) ? "-" : todoBean.carOwnerUserName;

        FollowCarAllBean.ListBean listBean = new FollowCarAllBean.ListBean();
        listBean.setId(carOwnUserId);
        listBean.setName(userName);
        iOnSelectUser(listBean);
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the dialog, so the focus
     * runnable runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Makes the input focusable, focuses it and asks the input method service to show the soft
     * keyboard for it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }


    };

    /**
     * Keyboard height is the decor height minus the visible frame height. Example: decor 2340px
     * with a visible frame from top 80 to bottom 1400 gives 1320, so inputHeight is 1020. That
     * value becomes the bottom padding of rl_input so the input area sits above the keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = () -> {
        Rect rect = new Rect();
        //获取root在窗体的可视区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int displayHeight = rect.bottom - rect.top;
        //窗体总高度与可视区域高度之差即键盘高度
        int height = getWindow().getDecorView().getHeight();
        inputHeight = height - displayHeight;
        // Padding is set only when the value changed, because setting padding triggers another
        // layout pass and would otherwise run again without end.
        if (this.inputHeight != rl_input.getPaddingBottom()) {
            rl_input.setPaddingRelative(rl_input.getPaddingLeft(), rl_input.getPaddingTop(), rl_input.getPaddingRight(), this.inputHeight);
        }
    };
    /**
     * Notified after super.dismiss, on every path that closes this dialog through dismiss.
     */
    IOnDissMiss iOnDissMiss;

    public void setiOnDissMiss(IOnDissMiss iOnDissMiss) {
        this.iOnDissMiss = iOnDissMiss;
    }

    /**
     * Appends the shortcut text chosen in X3TaskShortDialog to the current text. setText fires
     * afterTextChanged, which updates the counter and the button, and the cursor then moves to the
     * end.
     */
    @Override
    public void iOnSelectTaskContent(String content) {
        String input = et_input.getText().toString() + "" + content;
        et_input.setText(input);
        if (X3StringUtils.isEmpty(input)) {
            return;
        }
        et_input.setSelection(et_input.getText().toString().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    /**
     * Empty text greys out and disables the create button, hides the clear button and shows 0/500.
     * For example, "hello" enables the button and shows 5/500. This method only displays the 500
     * limit; it does not enforce it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();


        btn_create.setBackground((X3StringUtils.isEmpty(content) ? ContextCompat.getDrawable(mContext, R.drawable.x3_shape_rad_4_cor_d5d5) : ContextCompat.getDrawable(mContext, R.drawable.x3_alone_dialog_affirm)));

        btn_create.setEnabled((!X3StringUtils.isEmpty(content)));

        tv_clear.setVisibility((X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE));
        if (X3StringUtils.isEmpty(content)) {
            tv_num.setText("0/500");
        } else {
            tv_num.setText(content.length() + "/500");
        }
    }

    /**
     * NONTH is the level set on reset, by the low option and by the priority clear button; it is
     * sent with the task like the other levels.
     */
    private String notifyStatus = "NONTH";
    //提醒时间
    private String selectTime;
    /**
     * The last customer chosen through iOnSelectUser.
     */
    private FollowCarAllBean.ListBean userBean;
    //本地缓存 任务实体类
    private SaveTodoBean todoBean;
    /**
     * Created on the first back press that needs confirmation.
     */
    private X3PointDialog cancelDialog;

    //选择客户的id
    private long carOwnUserId;
    /**
     * Sent as carOwnerUserName; it is "-" when the picked name is blank and "" after the customer
     * is cleared.
     */
    private String carOwnerName;

    /**
     * Clear-icon branches reset one field each, while row branches open pickers. These branches
     * are also triggered through performClick from showTaskInput, the swipe listener and the level
     * options.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_clear) {

            et_input.setText("");


        } else if (vId == R.id.tv_add) {
            // The shortcut dialog is created once with this dialog as its select callback, so a
            // chosen phrase arrives in iOnSelectTaskContent.
            if (shortDialog == null) {
                shortDialog = new X3TaskShortDialog(mContext);
                shortDialog.setiOnShowSelect(this);
            }
            shortDialog.show();

        } else if (vId == R.id.iv_add) {

        } else if (vId == R.id.iv_voice) {

            // Asks for RECORD_AUDIO through XXPermissions, which needs mContext to be an Activity.
            // startSoundEdit runs only when every requested permission is granted; on denial the
            // permission settings screen opens.
            XXPermissions.with((Activity) mContext).permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        startSoundEdit();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    XXPermissions.startPermissionActivity(mContext, permissions);
                }
            });

        } else if (vId == R.id.et_input || vId == R.id.tv_end) {

            // Tapping the input or tv_end leaves the voice panel, shows the edit panel and reopens
            // the keyboard.
            isShowSound(false);


        } else if (vId == R.id.rl_remind) {
            // The keyboard is hidden before the time picker opens; onDismiss shows it again when
            // the picker closes.
            X3Utils.hideKeyboard(et_input.getWindowToken(), mContext);

            String remind = tv_remind.getText().toString();
            if (timeTaskDialog == null) {
                timeTaskDialog = new X3BottomTimeTaskDialog(mContext);
                timeTaskDialog.setiOnClickTime(this);
            }
            // The picker is told a date is already selected when the label is neither empty nor
            // the default x3_notice_me text.
            timeTaskDialog.dateIsSelect((!X3StringUtils.isEmpty(remind) && !mContext.getString(R.string.x3_notice_me).equals(remind)));
            timeTaskDialog.show();
            // The dismiss listener is set each time the picker opens, so closing it always reaches
            // onDismiss here.
            timeTaskDialog.setOnDismissListener(this);

        } else if (vId == R.id.rl_priority) {
            // Posted so the rows are measured before their widths are read. The popup's start
            // margin is 34dp plus the remind row and add icon widths; at density 3 with widths
            // 300px and 96px that gives 102 + 300 + 96 = 498px. v_click is shown as a tap target
            // that closes the popup.
            rl_remind.post(() -> {
                ViewGroup.LayoutParams layoutParams = rl_notify.getLayoutParams();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.setMarginStart(X3ScreenUtils.dipToPx(34, mContext) + rl_remind.getWidth() + tv_add.getWidth());
                rl_notify.setLayoutParams(params);
                v_click.setVisibility(View.VISIBLE);
                rl_notify.setVisibility(View.VISIBLE);
            });


        } else if (vId == R.id.rl_custom) {
            // If no customer is chosen (empty or default label), the customer picker opens.
            // Otherwise the web customer detail page opens with carOwnUserId in the query; nothing
            // happens when that id is 0.
            String custom = tv_custom.getText().toString();
            if (X3StringUtils.isEmpty(custom) || mContext.getString(R.string.x3_my_user).equals(custom)) {
                if (userDialog == null) {
                    userDialog = new X3BottomTaskUserDialog(mContext);
                    userDialog.setiOnSearchUser(this);
                }
                userDialog.show();
                userDialog.setOnDismissListener(this);


            } else {
                if (carOwnUserId == 0) return;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "客户详情页");
                bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnUserId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }
        } else if (vId == R.id.iv_remind_clear) {

            // Clears the remind time and restores the default label, colour and icon. The 14dp end
            // margin is restored because the clear icon that took that space is hidden.
            selectTime = "";
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_remind.getLayoutParams();
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(14, mContext));
            tv_remind.setLayoutParams(layoutParams);
            iv_remind.setImageResource(R.mipmap.x3_task_remind_icon);
            iv_remind_clear.setVisibility(View.GONE);
            tv_remind.setTextColor(Color.parseColor("#313340"));
            tv_remind.setText(mContext.getString(R.string.x3_notice_me));

        } else if (vId == R.id.iv_notify_clear) {
            // Resets the priority to NONTH, closes the level popup and its tap target, and
            // restores the default label and spacing.
            notifyStatus = "NONTH";
            rl_notify.setVisibility(View.GONE);
            v_click.setVisibility(View.GONE);
            iv_priority.setImageResource(R.mipmap.x3_task_priority);
            tv_notify.setTextColor(Color.parseColor("#313340"));
            iv_notify_clear.setVisibility(View.GONE);
            tv_notify.setText(mContext.getString(R.string.x3_priority));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_notify.getLayoutParams();
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(14, mContext));
            tv_notify.setLayoutParams(layoutParams);

        } else if (vId == R.id.iv_custom_clear) {
            // Clears the customer id and name and restores the default "my user" label, which is
            // what rl_custom checks to decide whether to open the picker.
            carOwnUserId = 0;
            carOwnerName = "";
            iv_custom.setImageResource(R.mipmap.x3_task_custom);
            tv_custom.setTextColor(Color.parseColor("#313340"));
            iv_custom_clear.setVisibility(View.GONE);
            tv_custom.setText(mContext.getString(R.string.x3_my_user));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_custom.getLayoutParams();
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(14, mContext));
            tv_custom.setLayoutParams(layoutParams);

        } else if (vId == R.id.btn_create) {
            // isSubmit blocks repeat submits while a request is in flight, and the click is also
            // ignored when X3Utils.isFastClick returns false.
            if (isSubmit) return;
            if (!X3Utils.isFastClick()) return;
            if (todoBean == null) {
                todoBean = new SaveTodoBean();
            }
            String input = et_input.getText().toString();
            if (X3StringUtils.isEmpty(input)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_task_no_content));
                return;
            }
            todoBean.content = input;
            todoBean.remindTime = selectTime;
            todoBean.carOwnerUserId = carOwnUserId;
            todoBean.carOwnerUserName = carOwnerName;
            todoBean.priorityLevel = notifyStatus;
            //创建任务
            isSubmit = true;
            // isShow, set by showTaskInput, selects the update request over the create request.
            if (isShow) {

                updateToDo(todoBean);
            } else {
                saveToDo(todoBean);
            }

        } else if (vId == R.id.v_click) {
            // Shared closer for the priority popup, its tap target and the word panel; the swipe
            // listener and the level options trigger it too.
            v_click.setVisibility(View.GONE);
            rl_notify.setVisibility(View.GONE);
            rl_word.setVisibility(View.GONE);
        } else if (vId == R.id.tv_high) {
            // Each level option closes the popup first and then applies its level; the low option
            // maps to NONTH.
            v_click.performClick();
            iOnClickTaskLevel("LEVEL_HI");

        } else if (vId == R.id.tv_medium) {
            v_click.performClick();
            iOnClickTaskLevel("LEVEL_MI");

        } else if (vId == R.id.tv_low) {
            v_click.performClick();
            iOnClickTaskLevel("NONTH");

        }
    }


    /**
     * 防止重复 提交 点击
     */
    boolean isSubmit = false;

    /**
     * On success the shared success path refreshes other screens and closes the dialog. On an
     * error or with no network, isSubmit is cleared so the user can press create again.
     */
    private void saveToDo(SaveTodoBean todoBean) {
        NetWorkHttp.getApi().saveToDo(todoBean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3059") {
            @Override
            protected void onDone(Object o) {
                saveToDoSuccess();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                isSubmit = false;
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                isSubmit = false;
            }
        });
    }

    /**
     * Same flow as saveToDo but calls the update endpoint for an existing task, and it shares the
     * same success path.
     */
    private void updateToDo(SaveTodoBean todoBean) {
        NetWorkHttp.getApi().updateToDo(todoBean).compose(RxSchedulersHelper.defaultComposeRequest()).compose(((X3IBaseView) mContext).bindToLife()).subscribe(new HttpCallBack<Object>("3060") {
            @Override
            protected void onDone(Object o) {
                saveToDoSuccess();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                isSubmit = false;
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                isSubmit = false;
            }
        });
    }

    /**
     * Posts a DeleteFriends event tagged CREATE_TASK_START and an AgentRefreshBean through
     * EventBus for subscribers elsewhere, shows a toast and notifies the refresh callback. Only
     * then does it dismiss, so iOnRefreshInput fires before iOnDissMiss.
     */
    private void saveToDoSuccess() {
        isSubmit = false;

        //发送广播
        DeleteFriends deleteFriends = new DeleteFriends("CREATE_TASK_START");
        EventBus.getDefault().post(deleteFriends);
        AgentRefreshBean refreshBean = new AgentRefreshBean();
        EventBus.getDefault().post(refreshBean);
        X3ToastUtils.showMessage(mContext.getString(R.string.x3_set_notice_success));
        if (iOnRefreshTaskInput != null) {
            iOnRefreshTaskInput.iOnRefreshInput();
        }


        dismiss();
    }

    private void startSoundEdit() {
    }

    /**
     * Switches between the voice panel and the edit panel: the voice panel hides the keyboard and
     * starts the sound animation, and the edit panel shows the keyboard and stops it.
     */
    private void isShowSound(boolean isShow) {
        ll_start.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rl_edit.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (isShow) {
            X3Utils.hideKeyboard(et_input.getWindowToken(), mContext);
            as_view.startAnim();
        } else {
            X3Utils.showInput(et_input, mContext);
            as_view.stopAnim();

        }
    }

    /**
     * Puts the panels back in edit mode so the next show starts there. It also removes the layout
     * listener and the pending focus runnable added by showTaskInput, then closes the dialog and
     * notifies iOnDissMiss.
     */
    @Override
    public void dismiss() {
        if (ll_start != null) {
            ll_start.setVisibility(View.GONE);
        }
        if (rl_edit != null) {
            rl_edit.setVisibility(View.VISIBLE);
        }
        if (as_view != null) {
            as_view.stopAnim();
        }
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.dismiss();
        if (iOnDissMiss != null) {
            iOnDissMiss.onDismiss();
        }

    }


    //创建成功后的刷新
    IOnRefreshTaskInput iOnRefreshTaskInput;

    public void setiOnRefreshTaskInput(IOnRefreshTaskInput iOnRefreshTaskInput) {
        this.iOnRefreshTaskInput = iOnRefreshTaskInput;
    }

    /**
     * Implemented by the host to refresh its list after a task is saved or updated.
     */
    public interface IOnRefreshTaskInput {
        void iOnRefreshInput();
    }

    /**
     * A non-empty time gets the clear icon, zero end margin and a formatted label. It is then
     * checked against today, the moment showTaskInput ran, and X3TimeUtils.getNewTimeCompareSize
     * picks one colour and icon when it returns false and another when it returns true. An empty
     * time clicks the remind clear button.
     */
    @Override
    public void iOnClickTimeTask(String selectTimes) {
        selectTime = selectTimes;
        if (!X3StringUtils.isEmpty(selectTime)) {

            iv_remind_clear.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = tv_remind.getLayoutParams();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.setMarginEnd(0);
            tv_remind.setLayoutParams(params);
            tv_remind.setText(X3DateUtils.HomeLongDateWithTime(selectTime, mContext));
            tv_remind.setTextColor(Color.parseColor("#0077ff"));
            boolean timeCompareSize = X3TimeUtils.getNewTimeCompareSize(today, selectTime);
            if (!timeCompareSize) {
                tv_remind.setTextColor(Color.parseColor("#F64458"));
                iv_remind.setImageResource(R.mipmap.x3_task_complete_time);
            } else {
                tv_remind.setTextColor(Color.parseColor("#0077ff"));
                iv_remind.setImageResource(R.mipmap.x3_task_remind_select_icon);
            }

        } else {
            iv_remind_clear.performClick();
        }

    }

    /**
     * Both pickers are created on first use and kept for later opens.
     */
    X3BottomTimeTaskDialog timeTaskDialog;
    X3BottomTaskUserDialog userDialog;

    /**
     * Called by the customer picker and by showTaskInput and getToDoSuccess. It stores the bean,
     * keeps "-" for a blank name, highlights the label and shows the clear icon.
     */
    @Override
    public void iOnSelectUser(FollowCarAllBean.ListBean listBean) {
        userBean = listBean;
        carOwnerName = X3StringUtils.isEmpty(listBean.getName()) ? "-" : listBean.getName();
        carOwnUserId = listBean.getId();
        tv_custom.setText(carOwnerName);
        tv_custom.setTextColor(Color.parseColor("#0077ff"));
        ViewGroup.LayoutParams layoutParams = tv_custom.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        params.setMarginEnd(0);
        tv_custom.setLayoutParams(params);
        iv_custom_clear.setVisibility(View.VISIBLE);
        iv_custom.setImageResource(R.mipmap.x3_task_select_custom);

    }


    /**
     * 点击任务优先级 根据status 设置不同样式
     */
    public void iOnClickTaskLevel(String status) {
        // notifyStatus is stored before the switch, so an unrecognised status is still submitted
        // even though it only gets the shared margin and clear-icon changes. The clear icon is
        // shown for every status, NONTH included.
        notifyStatus = status;
        ViewGroup.LayoutParams layoutParams = tv_notify.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        params.setMarginEnd(0);
        tv_notify.setLayoutParams(params);
        iv_notify_clear.setVisibility(View.VISIBLE);
        switch (status) {
            case "NONTH":
                iv_priority.setImageResource(R.mipmap.x3_task_priority);
                tv_notify.setTextColor(Color.parseColor("#313340"));
                tv_notify.setText(mContext.getString(R.string.x3_task_no));
                break;
            case "LEVEL_MI":
                iv_priority.setImageResource(R.mipmap.x3_task_priority_mi);
                tv_notify.setTextColor(Color.parseColor("#FFC602"));
                tv_notify.setText(mContext.getString(R.string.x3_urgency));
                break;
            case "LEVEL_HI":
                iv_priority.setImageResource(R.mipmap.x3_task_priority_hi);
                tv_notify.setTextColor(Color.parseColor("#F64444"));
                tv_notify.setText(mContext.getString(R.string.x3_more_urgency));

                break;
            default:
                break;
        }
    }

    /**
     * Formatted timestamp of the last showTaskInput call; it is not refreshed while the dialog
     * stays open.
     */
    private String today;


    /**
     * Runs when the time or customer picker closes, and shows the keyboard again after 200 ms so
     * the pickers' own teardown does not hide it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        et_input.postDelayed(() -> {
            X3Utils.showInput(et_input, mContext);
        }, 200);
    }

    /**
     * Last measured keyboard height in pixels, written by the global layout listener.
     */
    private int inputHeight;

    /**
     * Reports the dialog as a page to MobclickAgent while it is visible, paired with onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("创建待办事项弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("创建待办事项弹窗");
    }

    /**
     * Shortcut-text picker, created on the first tap of tv_add.
     */
    X3TaskShortDialog shortDialog;

    /**
     * Implemented by the host to react whenever this dialog closes through dismiss.
     */
    public interface IOnDissMiss {
        void onDismiss();
    }
}
