/*
 * Runs a bottom-sheet dialog where the user types or picks a car plate number and is then routed
 * to a receive order or to the host. show() clears the input and, after 200 ms, focuses it: in
 * China mode a custom keyboard popup opens, otherwise the system input method. Each text change
 * strips spaces, uppercases lowercase letters and, for two or more characters, asks the server for
 * matching plates shown in a two-column grid. The create button records the plate in a local
 * recent-plate history and hands the text to the IOnClick listener; setCarInfo later takes a
 * ValidCarBean result and either opens a receive order, reports a status through iOnClickBtn or
 * shows a pick-up list dialog. selectCarPoolBean is shared state: set when a plate is picked from
 * a list, it stops remote searches until setCarInfo clears it.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3LicenseNumberAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarMemberBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.bean.main.CarPoolMainBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.SpaceFilter;
import com.belvivia.mechanic_base.utils.X3KeyboardUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @classDescribe 底部dialog
 */
public class X3BottomHomeWorkDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, X3SelectCarPopuWindow.OnAdapterItemClick, X3LicenseNumberAdapter.ItemOnclick {
    private ImageView iv_take;
    private EditText et_car_num;
    private TextView tv_notice;
    private Button btn_creat;
    private TextView tv_cancel;
    private RelativeLayout rl_header;
    private RelativeLayout rl_content;
    private TextView tv_check;
    private RelativeLayout rl_car;
    private TextView tv_clear;
    private ImageView iv_check;
    private RelativeLayout rl_load;
    private RelativeLayout sl_view;
    private PopupWindow keyPop;
    private X3KeyboardUtil keyboardUtil;
    /**
     * Status code for iOnClickBtn, set in setCarInfo: 0 when no receive order id came back, 1 when
     * one exists for a car not yet present, 2 when one exists for a car already present.
     */
    private int status = 0;
    private View v_bg;
    /**
     * Car id from the last setCarInfo result; passed to iOnClickCar when rl_car is tapped.
     */
    private long carId;
    private String km;
    private X3SelectCarPopuWindow carPopuWindow;
    private ValidCarBean numBean;
    private int carOwnid;
    private Drawable noPayDrawable;
    /**
     * Receive order id; 0 means none. Reset to 0 by show() and dismiss(), so setReceiveId only
     * takes effect if called after show().
     */
    private long receiveBaseId;
    private String money_code;
    private RecyclerView rlv_number;
    private TextView tv_recent;
    private LinearLayout ll_recent;
    private TextView tv_search;
    /**
     * Last non-empty server search result, kept so the create branch can find a brand image for a
     * typed plate.
     */
    private List<LiveSelectCarBean> dataList;
    private X3LicenseNumberAdapter licenseNumberAdapter;
    private String mobile;
    /**
     * Plate picked from the recent grid or the pool dialog. While non-null, afterTextChanged skips
     * the remote search and the create branch reuses it instead of building one from the typed
     * text; setCarInfo sets it back to null.
     */
    private CarPoolBean selectCarPoolBean;

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    public X3BottomHomeWorkDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Binds views and listeners once, before show(). The custom keyboard is built only in China
     * mode, so keyPop and keyboardUtil stay null otherwise; every branch that touches them is
     * behind the same isChina() check.
     */
    @Override
    protected void initView() {
        tv_clear = getView(R.id.tv_clear);
        iv_take = getView(R.id.iv_take);
        et_car_num = getView(R.id.et_car_num);
        rl_load = getView(R.id.rl_load);
        tv_notice = getView(R.id.tv_notice);
        btn_creat = getView(R.id.btn_creat);
        tv_cancel = getView(R.id.tv_cancel);
        iv_check = getView(R.id.iv_check);
        rl_header = getView(R.id.rl_header);
        v_bg = getView(R.id.v_bg);
        rl_content = getView(R.id.rl_content);
        tv_check = getView(R.id.tv_check);
        rl_car = getView(R.id.rl_car);
        sl_view = getView(R.id.sl_view);
        rlv_number = getView(R.id.rlv_number);
        tv_recent = getView(R.id.tv_recent);
        tv_search = getView(R.id.tv_search);
        ll_recent = getView(R.id.ll_recent);
        tv_search.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rlv_number.setLayoutManager(gridLayoutManager);
        licenseNumberAdapter = new X3LicenseNumberAdapter(mContext);
        rlv_number.setAdapter(licenseNumberAdapter);
        licenseNumberAdapter.setOnitemClick(this);
        // The saved mobile number is the key prefix for the recent-plate history read in initData
        // and written by the create button.
        mobile = (String) SpHelper.getData("mobile", "");
        tv_check.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        iv_take.setOnClickListener(this);
        btn_creat.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_car.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        et_car_num.addTextChangedListener(this);
        et_car_num.setOnClickListener(this);
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});
        noPayDrawable = ContextCompat.getDrawable(mContext, R.mipmap.x3_car_num_not_paid);
        noPayDrawable.setBounds(0, 0, noPayDrawable.getMinimumWidth(), noPayDrawable.getMinimumHeight());
        et_car_num.setOnEditorActionListener(this);

        if (X3Constent.isChina()) {
            initKeyView();
        }
    }

    /**
     * Shows the recent-plate section only when a history record exists with a non-empty list. In
     * the null and empty cases only the title is hidden; the grid and the search link keep their
     * current visibility.
     */
    public void initData() {
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        if (carMemberBean == null) {
            tv_recent.setVisibility(View.GONE);
        } else {
            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                tv_recent.setVisibility(View.GONE);
            } else {
                tv_recent.setText(mContext.getString(R.string.recent_search));
                ll_recent.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                tv_recent.setVisibility(View.VISIBLE);
                rlv_number.setVisibility(View.VISIBLE);
                licenseNumberAdapter.setData(carMemberBean.getList());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_work_bottom_dialog;
    }

    /**
     * On API 21 and above the system input method is kept from opening on focus, so only the popup
     * keyboard appears. The popup is focusable and outside-touchable, so a tap outside closes it,
     * and its dismiss listener also hides the custom keyboard.
     */
    private void initKeyView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            et_car_num.setShowSoftInputOnFocus(false);
        }
        //PopupWindow布局文件
        @SuppressLint("InflateParams") View view = View.inflate(mContext, R.layout.x3_keyboard_pop, null);
        KeyboardView keyView = view.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //获取焦点
        keyPop.setFocusable(true);
        //设置点击外部区域可以关闭popupWindow
        keyPop.setBackgroundDrawable(null);
        //设置点击外部区域可以关闭popupWindow
        keyPop.setOutsideTouchable(true);
        // 自定义键盘键的监听
        keyboardUtil = new X3KeyboardUtil((Activity) mContext, keyView, et_car_num);
        keyboardUtil.hideSoftInputMethod();
        //设置监听   键盘隐藏或者关闭时  隐藏键盘
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();
                keyboardUtil.hideKeyboard();
            }
        });
    }

    /**
     * Delayed focus task posted by show() and removed in dismiss(), so it cannot fire after the
     * dialog has closed.
     */
    private Handler mHandler = new Handler();
    private Runnable runnable = () -> showWorkInput();

    @Override
    public void show() {
        super.show();
        clearData();
        receiveBaseId = 0;
        if (mHandler != null) {
            mHandler.postDelayed(runnable, 200);
        }
        requestCameraList();
    }

    /**
     * In China mode performClick goes through onClick's et_car_num branch, which toggles the
     * keyboard popup; otherwise the field is made focusable and the system keyboard is shown.
     */
    public void showWorkInput() {
        if (X3Constent.isChina()) {
            et_car_num.performClick();
        } else {
            et_car_num.setFocusable(true);
            et_car_num.setFocusableInTouchMode(true);
            et_car_num.requestFocus();
            X3Utils.showInput(et_car_num, mContext);
        }
    }

    /**
     * setText("") fires the TextWatcher, which repeats the empty-text reset. selectCarPoolBean and
     * dataList are left as they are.
     */
    private void clearData() {
        et_car_num.setText("");
        rl_content.setVisibility(View.GONE);
        btn_creat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_point_bg));
        btn_creat.setEnabled(false);
        tv_clear.setVisibility(View.GONE);
    }

    private void requestCameraList() {
        Log.e("SSSS", "请求摄像头捕获");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_check) {
            // Proceeds only when X3Utils.isFastClick() returns true; the same gate protects the
            // create button, the pick-up list check and the direct jumps in setCarInfo.
            if (!X3Utils.isFastClick()) {
                return;
            }
            // Opens the receive order for the current receiveBaseId with car id 0, then closes
            // this dialog.
            X3RouterCenter.startReceiveOrder(receiveBaseId, 0, false, false);
            dismiss();

        } else if (viewId == R.id.iv_take) {
            // The input is cleared before the host is asked to open the camera.
            clearData();
            if (iOnClick != null) {
                iOnClick.iOnClikCamera();
            }

        } else if (viewId == R.id.btn_creat) {
            //记录车牌号并查询
            if (!X3Utils.isFastClick()) {
                return;
            }
            // With no listener set, nothing happens at all: the plate is neither recorded nor
            // searched.
            if (iOnClick != null) {
                if (numBean == null) {
                    numBean = new ValidCarBean();
                }
                // With no picked plate, a CarPoolBean is built from the typed text. Its brand
                // image is taken from any search result whose num matches after the <em> and </em>
                // highlight tags are removed; the last match wins, and "" is the default.
                if (selectCarPoolBean == null) {
                    selectCarPoolBean = new CarPoolBean();
                    selectCarPoolBean.label = et_car_num.getText().toString();
                    selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
                    selectCarPoolBean.kwParam.carBrandImgUrl = "";
                    if (!X3StringUtils.isListEmpty(dataList)) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (selectCarPoolBean.label.equals(dataList.get(i).num.replaceAll("<em>", "").replaceAll("</em>", ""))) {
                                selectCarPoolBean.kwParam.carBrandImgUrl = dataList.get(i).carBrandImgUrl;
                            }
                        }
                    }
                }
                // The history is one record per mobile number, holding a list of plates with
                // newest first.
                CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
                if (carMemberBean != null) {
                    List<LiveSelectCarBean> list = carMemberBean.getList();
                    if (X3StringUtils.isListEmpty(list)) {
                        list = new ArrayList<>();
                    }
                    // A plate already in the list is matched by exact num and is not added twice.
                    boolean isEqual = false;
                    for (LiveSelectCarBean liveSelectCarBean : list) {
                        if (liveSelectCarBean.num.equals(selectCarPoolBean.label)) {
                            isEqual = true;
                            break;
                        }
                    }
                    if (!isEqual) {
                        // At 6 or more entries the oldest is dropped and the new plate goes to the
                        // front. Example: [A,B,C,D,E,F] plus G reverses to [F,E,D,C,B,A], drops F,
                        // appends G to get [E,D,C,B,A,G], and reverses again to [G,A,B,C,D,E],
                        // still 6 entries.
                        if (list.size() >= 6) {
                            Collections.reverse(list);
                            list.remove(0);
                            LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();
                            liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                            liveSelectCarBean.num = selectCarPoolBean.label;
                            carMemberBean.setCarName(mobile + "车牌号");
                            list.add(liveSelectCarBean);
                            Collections.reverse(list);
                            carMemberBean.setList(list);
                            DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                        } else {
                            LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();
                            liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                            liveSelectCarBean.num = selectCarPoolBean.label;
                            carMemberBean.setCarName(mobile + "车牌号");
                            Collections.reverse(list);
                            list.add(liveSelectCarBean);
                            Collections.reverse(list);
                            carMemberBean.setList(list);
                            DaoSessionUtils.getInstance().insertCarMemberBean(carMemberBean);
                        }

                    } else {

                        // For a plate already stored, a missing brand image is filled from the
                        // current selection, but only while search results exist.
                        if (!X3StringUtils.isListEmpty(dataList)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (X3StringUtils.isEmpty(list.get(i).carBrandImgUrl) && list.get(i).num.equals(selectCarPoolBean.label)) {
                                    list.get(i).carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                                    carMemberBean.setList(list);
                                    carMemberBean.setCarName(mobile + "车牌号");
                                    DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                                }
                            }
                        }
                    }
                } else {
                    // First use for this mobile number: a new record is created holding just this
                    // plate.
                    carMemberBean = new CarMemberBean();
                    List<LiveSelectCarBean> list = new ArrayList<>();
                    LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();
                    liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                    liveSelectCarBean.num = selectCarPoolBean.label;
                    list.add(liveSelectCarBean);
                    carMemberBean.setList(list);
                    carMemberBean.setCarName(mobile + "车牌号");
                    DaoSessionUtils.getInstance().insertCarMemberBean(carMemberBean);
                }

                // The host receives the current input text, not the label of the picked bean.
                if (iOnClick != null) {
                    iOnClick.iOnSearchNum(et_car_num.getText().toString());
                }
            }
        } else if (viewId == R.id.tv_cancel) {
            dismiss();

        } else if (viewId == R.id.rl_header) {
            // The header and car callbacks forward the stored owner id and carId as they stand.
            if (iOnClick != null) {
                iOnClick.iOnClickHeader(carOwnid);
            }

        } else if (viewId == R.id.rl_car) {
            if (iOnClick != null) {
                iOnClick.iOnClickCar(carId);
            }

        } else if (viewId == R.id.tv_clear) {
            clearData();

        } else if (viewId == R.id.iv_check) {
            if (carPopuWindow != null) {
                carPopuWindow.showPopu(iv_check);
                v_bg.setVisibility(View.VISIBLE);
            }

        } else if (viewId == R.id.et_car_num) {
            //显示键盘
            if (X3Constent.isChina()) {
                // Tapping the field toggles the keyboard popup. When it opens, changeKeyboard gets
                // true if the field already has text and false if it is empty; the popup is
                // anchored to the bottom of sl_view.
                if (!keyPop.isShowing()) {
                    String sn = et_car_num.getText().toString();
                    if (!X3StringUtils.isEmpty(sn) && sn.length() >= 1) {
                        keyboardUtil.changeKeyboard(true);
                    } else {
                        keyboardUtil.changeKeyboard(false);
                    }
                    keyPop.showAtLocation(sl_view, Gravity.BOTTOM, 0, 0);
                    keyboardUtil.showKeyboard();
                } else {
                    keyPop.dismiss();
                }
            }

        } else if (viewId == R.id.tv_search) {
            // The pool dialog is shown at once and filled when the request returns. Picking an
            // item sets selectCarPoolBean before setText, so afterTextChanged skips the remote
            // search, and then presses the create button.
            X3CarPoolDailog carPoolDailog = new X3CarPoolDailog(mContext);
            carPoolDailog.show();
            carPoolDailog.setOnItemClick(carPoolBean -> {
                carPoolDailog.dismiss();
                selectCarPoolBean = carPoolBean;
                et_car_num.setText(carPoolBean.label);
                et_car_num.setSelection(carPoolBean.label.length());
                btn_creat.performClick();
            });
            // bindToLife ties the request to the host's lifecycle, so mContext must implement
            // X3IBaseView or the cast throws ClassCastException.
            NetWorkHttp.getApi().listStoreAllCarNum().compose(((X3IBaseView) mContext).bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<CarPoolMainBean>("3198") {
                @Override
                protected void onDone(CarPoolMainBean carPoolMainBean) {
                    // For a null or empty result a toast is shown and the dialog still gets a
                    // list, an empty one when the result is null.
                    if (carPoolMainBean == null) {
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                        List<CarModelSelectBean> selectLists = new ArrayList<>();
                        carPoolDailog.changeData(mContext.getString(R.string.car_pool), new ArrayList<>(), selectLists);
                        return;
                    }
                    if (X3StringUtils.isListEmpty(carPoolMainBean.list)) {
                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                        List<CarModelSelectBean> selectLists = new ArrayList<>();
                        carPoolDailog.changeData(mContext.getString(R.string.car_pool), carPoolMainBean.list, selectLists);
                        return;
                    }
                    if (carPoolDailog != null) {
                        List<CarModelSelectBean> selectLists = new ArrayList<>();
                        carPoolDailog.changeData(mContext.getString(R.string.car_pool), carPoolMainBean.list, selectLists);
                    }
                }

                @Override
                protected void showError(String error) {
                    // On error, and through NoNetCallBack on no network, the dialog gets empty
                    // lists.
                    carPoolDailog.changeData(mContext.getString(R.string.car_pool), new ArrayList<>(), new ArrayList<>());
                }

                @Override
                protected void NoNetCallBack() {
                    showError(null);
                }

                @Override
                protected String LoadingMessage() {
                    return null;
                }
            });
        }
    }

    //回调
    IOnClick iOnClick;

    /**
     * Must be set before the user acts; onClick checks for a null listener, but setCarInfo and the
     * pick-up dialog's create callback call it without a check.
     */
    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Removes spaces that got past the input filter by splitting on spaces and rejoining, so "AB
     * 12" becomes "AB12". setText fires this watcher again, but the new text has no spaces, so it
     * stops there. Text made only of spaces joins to empty and is left unchanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }
        if (s.toString().contains(" ")) {
            String[] parts = s.toString().split(" ");
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++) {
                sb.append(parts[i]);
            }
            if (!X3StringUtils.isEmpty(sb.toString())) {
                et_car_num.setText(sb.toString());
                et_car_num.setSelection(sb.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }

        // Spaces are removed before the checks, so input made only of spaces counts as empty and
        // disables the create button.
        String sn = s.toString().replaceAll(" ", "");
        if (X3StringUtils.isEmpty(sn)) {
            rl_content.setVisibility(View.GONE);
            btn_creat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_point_bg));
            btn_creat.setEnabled(false);
            tv_clear.setVisibility(View.GONE);
            return;
        }
        tv_clear.setVisibility(View.VISIBLE);
        tv_notice.setText("");
        btn_creat.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_dialog_affirm));
        btn_creat.setEnabled(true);
        // Any lowercase letter causes the whole text to be rewritten in uppercase, for example
        // "ab12" to "AB12". The rewrite fires the watcher again, and the uppercase text no longer
        // matches, so it runs only once.
        String upperNum = sn.toUpperCase();
        Matcher matcher = pattern.matcher(sn);
        if (matcher.matches()) {
            et_car_num.setText(upperNum);
            et_car_num.setSelection(upperNum.length());
        }
        // A plate picked from a list is not searched remotely again.
        if (selectCarPoolBean != null) {
            return;
        }
        // Only two or more characters start a server search with the text as the keyword; a single
        // character does not.
        if (sn.length() >= 2) {
            if (X3StringUtils.isEmpty(sn)) {
                searchCarMember(new HashMap<>());
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("keyword", sn);
                searchCarMember(map);
            }
        } else {
            requestCameraList();
        }
    }

    /**
     * Matches any text containing at least one lowercase ASCII letter.
     */
    private Pattern pattern = Pattern.compile(".*[a-z]+.*");

    /**
     * Returns true, so the editor action is treated as handled and no default action runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String sn = et_car_num.getText().toString();
        }

        return true;
    }

    /**
     * Fills the input with a name picked in X3SelectCarPopuWindow and puts the cursor at the end;
     * empty names are ignored.
     */
    @Override
    public void onAdapterClick(String name) {
        if (!X3StringUtils.isEmpty(name)) {
            et_car_num.setText(name);
            et_car_num.setSelection(name.length());
        }
    }

    public void setReceiveId(int receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    /**
     * Picking from the recent grid builds the selected plate with its brand image, fills the input
     * and presses create, which moves it to the front of the history.
     */
    @Override
    public void onItemClick(String num, String carBrandImgUrl) {
        selectCarPoolBean = new CarPoolBean();
        selectCarPoolBean.label = num;
        selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
        selectCarPoolBean.kwParam.carBrandImgUrl = carBrandImgUrl;
        et_car_num.setText(num);
        et_car_num.setSelection(num.length());
        btn_creat.performClick();
    }

    /**
     * Contract between this dialog and its host. In iOnClickBtn, status 0 means a work order may
     * be created, 1 means go to the receive order, and 2 means no work order may be created.
     */
    public interface IOnClick {
        //点击摄像头
        void iOnClikCamera();

        //检查此车牌号状态 status含义--0可以创建工单1前往接车单接车/2不能创建工单
        void iOnClickBtn(int status, String carNum, long receiveBaseId);

        //车牌号键盘查询
        void iOnSearchNum(String carNum);

        //点击车主主页
        void iOnClickHeader(long carOwnid);

        //点击车辆
        void iOnClickCar(long carid);
    }


    /**
     * Fills the input from outside and shows the loading overlay; setCarInfo hides it again.
     */
    public void setCarNum(String code) {
        et_car_num.setText(code);
        et_car_num.setSelection(code.length());
        rl_load.setVisibility(View.VISIBLE);
    }

    @SuppressLint("StringFormatInvalid")
    public void setCarInfo(ValidCarBean responsBase) {
        selectCarPoolBean = null;
        rl_load.setVisibility(View.GONE);
        if (responsBase == null) {
            return;
        }
        carId = responsBase.getCarId();
        boolean isCreate = responsBase.isExist();
        if (!isCreate) {
            receiveBaseId = responsBase.getReceiveBaseId();
            status = (receiveBaseId == 0) ? 0 : 1;
            if (receiveBaseId != 0) {
                if (X3Utils.isFastClick()) {
                    X3RouterCenter.startReceiveOrder(receiveBaseId, carId, false, false);
                    dismiss();
                    return;
                }
            }
            iOnClick.iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
        } else {
            //如果目前有本店存在的接车单，不让再继续编辑，直接去接车单中找这个车牌号
            receiveBaseId = responsBase.getReceiveBaseId();
            status = (receiveBaseId != 0) ? 2 : 0;

            if (receiveBaseId != 0) {
                if (X3Utils.isFastClick()) {
                    X3RouterCenter.startReceiveOrder(receiveBaseId, carId, false, false);
                    dismiss();
                    return;
                }
            }

            X3PickUpListDialog x3PickUpListDialog = new X3PickUpListDialog(mContext);
            x3PickUpListDialog.show();
            // The pick-up list gets the full result and the trimmed plate text.
            x3PickUpListDialog.changeData(responsBase, et_car_num.getText().toString().trim());
            x3PickUpListDialog.setIonClickCreate(new X3PickUpListDialog.IonClickCreate() {
                @Override
                public void ionclickcheck(long receiveid) {
                    if (!X3Utils.isFastClick()) {
                        return;
                    }
                    X3RouterCenter.startReceiveOrder(receiveid, 0, false, false);
                }

                @Override
                public void ionClickCreate(int status, String carNum, long receiveBaseId) {
                    // The status and id come from the pick-up dialog, but the plate is the current
                    // input text, not the carNum argument.
                    iOnClick.iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
                }


                @Override
                public void iOnClickHeader(long carOwnId) {
                    if (iOnClick != null) {
                        iOnClick.iOnClickHeader(carOwnId);
                    }
                }

                @Override
                public void iOnClickCar(long carId) {
                    if (iOnClick != null) {
                        iOnClick.iOnClickCar(carId);
                    }
                }
            });
        }
    }

    /**
     * Resets the receive id, closes the keyboard popup and cancels a pending focus task before the
     * dialog itself closes.
     */
    @Override
    public void dismiss() {
        receiveBaseId = 0;
        if (keyPop != null && keyPop.isShowing()) {
            keyPop.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    @Override
    protected void onStart() {
        // The page start here and the page end in onStop use the same page name, so each showing
        // is reported as one page visit.
        super.onStart();
        //页面启动
        MobclickAgent.onPageStart("接车单车牌号弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        //页面结束
        MobclickAgent.onPageEnd("接车单车牌号弹窗");
    }

    /**
     * Queries store plates matching the keyword. A non-empty result replaces dataList, fills the
     * grid, hides the recent-search title and shows the search link. An empty result or an error
     * leaves the grid as it was.
     */
    private void searchCarMember(HashMap<String, Object> map) {
        NetWorkHttp.getApi().listStoreCarNumReceive(map).compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<LiveSelectCarBean>>("3197") {
                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onDone(List<LiveSelectCarBean> b) {
                        if (X3StringUtils.isListEmpty(b)) {
                            return;
                        }
                        dataList = b;
                        if (licenseNumberAdapter == null) {
                            return;
                        }
                        ll_recent.setVisibility(View.VISIBLE);
                        licenseNumberAdapter.setData(b);
                        rlv_number.setVisibility(View.VISIBLE);
                        tv_recent.setVisibility(View.GONE);
                        tv_search.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });

    }
}
