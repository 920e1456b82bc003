/*
 * A bottom-sheet dialog where the user enters a vehicle plate number and starts a quick service
 * record for it. Typing drives the flow: afterTextChanged cleans the text, and at two or more
 * characters it runs searchNum to check for an open receive record and searchCarMember to suggest
 * matching plates; shorter input shows the local plate history instead. The confirm button goes
 * through iOnClickAffirm to searchNum with saving on, then doSave, which updates the history
 * stored under the user's mobile key and calls createServiceVariant; that call navigates on
 * success. State shared across these calls is receiveId, selectCarPoolBean, dataList, and
 * serviceBaseSn, which changeMainQuickBean must set before confirming.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belvivia.mechanic_base.bean.main.VlideCarNumBean;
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
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog is its own listener for clicks, text changes, editor actions, the confirm button and
 * both suggestion adapters, so every callback lands on this instance and can share its fields.
 */
public class X3BottomQuickCarDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, X3SelectCarPopuWindow.OnAdapterItemClick, X3MemberButtonView.IOnClickAffirm, X3LicenseNumberAdapter.ItemOnclick {

    private ImageView iv_take;
    private EditText et_car_num;
    private TextView tv_cancel;
    private TextView tv_notice;
    private X3MemberButtonView btn_creat;
    /**
     * Created only in China mode by initKeyView; it stays null otherwise.
     */
    private X3KeyboardUtil keyboardUtil;
    /**
     * Popup that hosts the custom plate keyboard; like keyboardUtil it exists only in China mode,
     * and the et_car_num branch of onClick is only reached in that mode.
     */
    private PopupWindow keyPop;

    private RelativeLayout sl_view;
    /**
     * Set through changeMainQuickBean and sent with every save; confirming while it is empty only
     * resets the button.
     */
    private String serviceBaseSn;
    /**
     * Result of the latest receive check: 0 means no open receive record was found, and a positive
     * value is sent as receiveBaseId by doSave.
     */
    private long receiveId;
    private RecyclerView rlv_number;
    private X3LicenseNumberAdapter licenseNumberAdapter;
    private LinearLayout ll_recent;
    private String mobile;
    private TextView tv_recent;
    /**
     * Plate picked from the car pool dialog or a history item, carrying its brand image. doSave
     * builds it from the text field when it is null, and it is cleared once a save finishes or
     * fails.
     */
    private CarPoolBean selectCarPoolBean;
    private TextView tv_search;
    /**
     * Last non-empty result of searchCarMember; doSave looks up the brand image for a typed plate
     * here.
     */
    private List<LiveSelectCarBean> dataList;

    public X3BottomQuickCarDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        iv_take = (ImageView) getView(R.id.iv_take);
        et_car_num = (EditText) getView(R.id.et_car_num);
        tv_notice = (TextView) getView(R.id.tv_notice);
        btn_creat = (X3MemberButtonView) getView(R.id.btn_creat);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        sl_view = (RelativeLayout) getView(R.id.sl_view);
        rlv_number = (RecyclerView) getView(R.id.rlv_number);
        tv_recent = (TextView) getView(R.id.tv_recent);
        tv_search = (TextView) getView(R.id.tv_search);
        tv_search.setOnClickListener(this);
        ll_recent = (LinearLayout) getView(R.id.ll_recent);
        // Plate suggestions are laid out in two columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        rlv_number.setLayoutManager(gridLayoutManager);
        licenseNumberAdapter = new X3LicenseNumberAdapter(mContext);
        rlv_number.setAdapter(licenseNumberAdapter);
        licenseNumberAdapter.setOnitemClick(this);

        // The mobile number prefixes the key of the local plate history used by initData, doSave,
        // isShowdata and listStoreCarIcon.
        mobile = (String) SpHelper.getData("mobile", "");

        iv_take.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        et_car_num.addTextChangedListener(this);
        // Clicking the field toggles the custom keyboard popup in China mode (see onClick).
        et_car_num.setOnClickListener(this);
        btn_creat.setiOnClickAffirm(this);
        // Disallow spaces in the plate number
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});
        et_car_num.setOnEditorActionListener(this);
        // Only China mode swaps the system input for the custom keyboard; other modes keep keyPop
        // and keyboardUtil null and use the system IME.
        if (X3Constent.isChina()) {
            initKeyView();
        }
    }

    /**
     * Empty input is ignored. Otherwise the field is filled, the caret goes to the end and the
     * receive check runs. setText also fires the text watcher, so for two or more characters
     * afterTextChanged runs its own check and member search as well.
     */
    public void setCarNum(String carNum) {
        if (X3StringUtils.isEmpty(carNum)) {
            return;
        }
        et_car_num.setText(carNum);
        et_car_num.setSelection(carNum.length());
        searchNum(carNum);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_quick_car_item;
    }


    /**
     * Must be called before the user confirms, because iOnClickAffirm refuses to save without a
     * serviceBaseSn.
     */
    public void changeMainQuickBean(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    /**
     * Builds the keyboard popup around the field and hides the system input method so it does not
     * compete with the custom keyboard. Dismissing the popup hides both again.
     */
    private void initKeyView() {
        View conentView = View.inflate(mContext, R.layout.x3_keyboard_pop, null);
        KeyboardView keyView = conentView.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(conentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyPop.setFocusable(true);
        keyPop.setBackgroundDrawable(null);
        keyPop.setOutsideTouchable(true);
        keyboardUtil = new X3KeyboardUtil((Activity) mContext, keyView, et_car_num);
        keyboardUtil.hideSoftInputMethod();
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();
                keyboardUtil.hideKeyboard();
            }
        });
    }

    private Handler mHandler = new Handler();

    /**
     * Delayed focus task posted by show and cancelled by dismiss.
     */
    private Runnable runnable = () -> showWorkInput();


    @Override
    public void dismiss() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        et_car_num.setText("");
        tv_notice.setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.postDelayed(runnable, 200);
        }
    }

    /**
     * In China mode, performClick routes into the et_car_num branch of onClick, which opens the
     * custom keyboard; other modes show the system input.
     */
    public void showWorkInput() {
        et_car_num.setFocusable(true);
        et_car_num.setFocusableInTouchMode(true);
        et_car_num.requestFocus();
        if (X3Constent.isChina()) {
            et_car_num.performClick();
        } else {
            X3Utils.showInput(et_car_num, mContext);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_take) {
            if (iOnClick != null) {
                iOnClick.iOnClikCamera();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.et_car_num) {
            if (X3Constent.isChina()) {
                // A second tap on the field closes an open keyboard; otherwise it opens.
                if (keyPop.isShowing()) {
                    keyPop.dismiss();
                } else {
                    String carNum = et_car_num.getText().toString();
                    // The flag passed to changeKeyboard depends only on whether the field already
                    // holds text.
                    if (!X3StringUtils.isEmpty(carNum) && carNum.length() >= 1) {
                        keyboardUtil.changeKeyboard(true);
                    } else {
                        keyboardUtil.changeKeyboard(false);
                    }
                    // The popup is anchored to the bottom of the dialog's root layout.
                    keyPop.showAtLocation(sl_view, Gravity.BOTTOM, 0, 0);
                    keyboardUtil.showKeyboard();
                }
            }
        } else if (id == R.id.tv_search) {
            // The car pool dialog is shown at once and filled when the request below returns.
            X3CarPoolDailog carPoolDailog = new X3CarPoolDailog(mContext);
            carPoolDailog.show();
            // Picking a car stores it, with its brand image, as the selection and clicks the
            // confirm button, which leads into iOnClickAffirm and the save flow.
            carPoolDailog.setOnItemClick(carPoolBean -> {
                carPoolDailog.dismiss();
                selectCarPoolBean = carPoolBean;
                et_car_num.setText(carPoolBean.label);
                et_car_num.setSelection(carPoolBean.label.length());
                btn_creat.performClick();
            });
            NetWorkHttp.getApi().listStoreAllCarNum()
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<CarPoolMainBean>("3198") {
                        @Override
                        protected void onDone(CarPoolMainBean carPoolMainBean) {
                            // A null or empty pool only shows a toast; the car pool dialog stays
                            // open with whatever it holds.
                            if (carPoolMainBean == null) {
                                X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                                return;
                            }
                            if (X3StringUtils.isListEmpty(carPoolMainBean.list)) {
                                X3ToastUtils.showMessage(mContext.getString(R.string.x3_home_no_select));
                                return;
                            }
                            if (carPoolDailog != null) {
                                List<CarModelSelectBean> selectLists = new ArrayList<>();
                                carPoolDailog.changeData(mContext.getString(R.string.car_pool), carPoolMainBean.list, selectLists);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String errMsg) {
                            // On failure the car pool dialog is given empty lists, so it renders
                            // with no entries.
                            carPoolDailog.changeData(mContext.getString(R.string.car_pool), new ArrayList<>(), new ArrayList<>());
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // Loss of network is handled the same way as a request error.
                            showError(null);
                        }
                    });
        }
    }

    /**
     * Posts the save request. Every success resets the button, clears the selection and posts
     * "UPDATE_START_ORDER", even when the response lacks ids. Only when both receiveBaseId and
     * workBaseId are present does it dismiss and open the service screen in quick mode. An error
     * only resets the button and the selection.
     */
    private void createServiceVariant(Map<String, Object> serverChooseParams) {
        NetWorkHttp.getApi().saveSafeDetection(serverChooseParams)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<VlideCarNumBean>("3137") {
                    @Override
                    protected void onDone(VlideCarNumBean validCarBean) {
                        btn_creat.reset();
                        selectCarPoolBean = null;
                        EventBus.getDefault().post("UPDATE_START_ORDER");
                        if (validCarBean == null) {
                            return;
                        }
                        if (validCarBean.receiveBaseId == null) {
                            return;
                        }
                        if (validCarBean.workBaseId == null) {
                            return;
                        }
                        X3BottomQuickCarDialog.this.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putLong("receiveBaseId", validCarBean.receiveBaseId);
                        bundle.putLong("id", validCarBean.workBaseId);
                        bundle.putBoolean("isQuick", true);
                        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errMsg) {
                        btn_creat.reset();
                        selectCarPoolBean = null;
                    }
                });
    }

    /**
     * Host callback; this dialog invokes iOnClikCamera when the camera icon is tapped.
     */
    IOnClick iOnClick;

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Removes spaces by splitting on them and joining the pieces, for example "AB 12" becomes
     * "AB12". setText re-enters the watcher with text that has no spaces, which ends the
     * recursion. Text made only of spaces joins to empty and is left as it is.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence == null) {
            return;
        }
        if (charSequence.toString().contains(" ")) {
            String[] parts = charSequence.toString().split(" ");
            StringBuffer sb = new StringBuffer();
            for (int index = 0; index < parts.length; index++) {
                sb.append(parts[index]);
            }
            if (!X3StringUtils.isEmpty(sb.toString())) {
                et_car_num.setText(sb.toString());
                et_car_num.setSelection(sb.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }
        // Strip emoji input
        int index = et_car_num.getSelectionStart() - 1;
        if (index > 0 && X3StringUtils.isEmojiCharacter(editable.charAt(index))) {
            Editable editable1 = et_car_num.getText();
            editable1.delete(editable.length() - 2, editable.length());
            et_car_num.setText(editable1.toString());
        } else {
            String sampleName = editable.toString().replaceAll(" ", "");
            if (X3StringUtils.isEmpty(sampleName)) {
                btn_creat.changeBtnStatus(false);
            } else {
                btn_creat.changeBtnStatus(true);
                String replace = sampleName.toUpperCase();
                // Matches when the text has any lowercase letter. setText re-enters this watcher
                // with the uppercase text, which runs its own searches before this pass continues.
                if (pattern.matcher(sampleName).matches()) {
                    // Force lowercase letters to uppercase
                    et_car_num.setText(replace);
                    et_car_num.setSelection(replace.length());
                }
                // Example: "A" shows the local history, while "AB" checks for a receive record on
                // "AB" and searches members with keyword "AB".
                if (sampleName.length() >= 2) {
                    searchNum(replace);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("keyword", sampleName);
                    searchCarMember(params);
                } else {
                    initData();
                }
            }
        }
    }

    /**
     * An empty result returns early, so the previous suggestions stay visible. A non-empty result
     * is kept in dataList for doSave and shown with the car pool search entry visible.
     */
    private void searchCarMember(HashMap<String, Object> params) {
        NetWorkHttp.getApi().listStoreCarNumReceive(params)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<LiveSelectCarBean>>("3197") {
                    @Override
                    protected void onDone(List<LiveSelectCarBean> carBeanList) {
                        if (X3StringUtils.isListEmpty(carBeanList)) {
                            return;
                        }
                        dataList = carBeanList;
                        if (licenseNumberAdapter == null) {
                            return;
                        }
                        ll_recent.setVisibility(View.VISIBLE);
                        tv_search.setVisibility(View.VISIBLE);
                        tv_recent.setVisibility(View.VISIBLE);
                        rlv_number.setVisibility(View.VISIBLE);
                        licenseNumberAdapter.setData(carBeanList);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errMsg) {

                    }
                });
    }

    /**
     * Shows the locally stored plate history with the car pool search entry hidden. The section is
     * hidden when no history record exists or its list is empty.
     */
    public void initData() {
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        if (carMemberBean == null) {
            ll_recent.setVisibility(View.GONE);
        } else {
            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                ll_recent.setVisibility(View.GONE);
            } else {
                ll_recent.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.GONE);
                tv_recent.setVisibility(View.VISIBLE);
                rlv_number.setVisibility(View.VISIBLE);
                licenseNumberAdapter.setData(carMemberBean.getList());
            }
        }
    }

    /**
     * Check only: updates receiveId and the notice without saving.
     */
    private void searchNum(String carNum) {
        searchNum(carNum, false);
    }

    /**
     * The notice is hidden first and shown again only when an open receive record is found. With
     * isRequestSave, every successful response continues to doSave after receiveId is set to 0 or
     * to the found id. On error, only the save flow resets the button and the selection.
     */
    private void searchNum(String carNum, boolean isRequestSave) {
        tv_notice.setVisibility(View.GONE);
        NetWorkHttp.getApi().validReceivePayStatus(carNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<VlideCarNumBean>("3139") {
                    @Override
                    protected void onDone(VlideCarNumBean validCarBean) {
                        if (validCarBean == null) {
                            receiveId = 0;
                            if (isRequestSave) {
                                doSave();
                            }
                            return;
                        }
                        Long receive = validCarBean.receiveBaseId;
                        if (receive == null) {
                            receiveId = 0;
                            if (isRequestSave) {
                                doSave();
                            }
                            return;
                        }
                        receiveId = receive;
                        tv_notice.setVisibility(View.VISIBLE);
                        if (isRequestSave) {
                            doSave();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errMsg) {
                        if (isRequestSave) {
                            btn_creat.reset();
                            selectCarPoolBean = null;
                        }
                    }

                });
    }

    /**
     * Matches any text that contains at least one lowercase ASCII letter.
     */
    private Pattern pattern = Pattern.compile(".*[a-z]+.*");

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            String carNum = et_car_num.getText().toString();
            searchNum(carNum);
        }
        return true;
    }

    @Override
    public void onAdapterClick(String string) {
        if (!X3StringUtils.isEmpty(string)) {
            et_car_num.setText(string);
            et_car_num.setSelection(string.length());
        }
        searchNum(string);
    }

    @Override
    public void iOnClickAffirm() {
        if (!X3Utils.isFastClick()) {
            return;
        }
        String carNum = et_car_num.getText().toString();
        if (X3StringUtils.isEmpty(carNum)) {
            btn_creat.reset();
            return;
        }
        if (X3StringUtils.isEmpty(serviceBaseSn)) {
            btn_creat.reset();
            return;
        }
        searchNum(carNum, true);
    }

    /**
     * With no selection, one is built from the field text, taking its brand image from dataList.
     * Search results wrap matched text in em tags, so "<em>AB</em>12" is compared as "AB12"; when
     * several match, the last one wins.
     */
    private void doSave() {
        String carNum = et_car_num.getText().toString();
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
        // Keep the most recent plate numbers (up to 6) in the local history
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        // The history list is kept newest first.
        if (carMemberBean != null) {
            List<LiveSelectCarBean> list = carMemberBean.getList();
            if (X3StringUtils.isListEmpty(list)) {
                list = new ArrayList<>();
            }
            boolean isHave = false;
            for (LiveSelectCarBean liveSelectCarBean : list) {
                if (liveSelectCarBean.num.equals(selectCarPoolBean.label)) {
                    isHave = true;
                    break;
                }
            }
            if (!isHave) {
                // A full list is reversed so the oldest entry is at index 0, that entry is
                // removed, the new plate is appended, and the list is reversed back. Example:
                // [F,E,D,C,B,A] becomes [A..F], then [B..F], then [B..F,G], then [G,F,E,D,C,B].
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
                // A plate already in the history is not moved. Its entry, if still without a brand
                // image, gets the current plate's image, and only when search results exist.
                if (!X3StringUtils.isListEmpty(dataList)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (selectCarPoolBean.label.equals(list.get(i).num) && X3StringUtils.isEmpty(list.get(i).carBrandImgUrl)) {
                            list.get(i).carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                            carMemberBean.setList(list);
                            carMemberBean.setCarName(mobile + "车牌号");
                            DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                        }
                    }
                }
            }
        } else {
            // The first plate for this mobile creates the history record.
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

        // The request uses the current field text; receiveBaseId is added only when the receive
        // check found a record.
        Map<String, Object> params = new HashMap<>();
        params.put("carNum", carNum);
        if (receiveId > 0) {
            params.put("receiveBaseId", receiveId);
        }
        params.put("serviceBaseSn", serviceBaseSn);
        createServiceVariant(params);
    }

    @Override
    public void onItemClick(String string, String imfUrl) {
        selectCarPoolBean = new CarPoolBean();
        selectCarPoolBean.label = string;
        selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
        selectCarPoolBean.kwParam.carBrandImgUrl = imfUrl;
        et_car_num.setText(string);
        et_car_num.setSelection(string.length());
        btn_creat.performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("快速检测车牌号弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("快速检测车牌号弹窗");
    }

    /**
     * Implemented by the host. The camera callback fires from the camera icon in onClick.
     */
    public interface IOnClick {
        void iOnClikCamera();

        void iOnRefresh();

    }

    /**
     * Gathers the stored plate numbers in history order and asks the server for their brand icons.
     * Without history the section is hidden.
     */
    public void isShowdata() {
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        if (carMemberBean == null) {
            ll_recent.setVisibility(View.GONE);
        } else {
            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                ll_recent.setVisibility(View.GONE);
            } else {
                List<LiveSelectCarBean> carList = carMemberBean.getList();
                List<String> imfUlrList = new ArrayList<>();
                for (int i = 0; i < carList.size(); i++) {
                    imfUlrList.add(carList.get(i).num);
                }
                listStoreCarIcon(imfUlrList);
            }
        }
    }

    /**
     * Response entry i is applied to history entry i, and empty URLs keep the stored image. The
     * history is saved, read back and displayed. An empty response or an error falls back to
     * initData, which shows the stored history as it is.
     */
    private void listStoreCarIcon(List<String> imfUlrList) {
        NetWorkHttp.getApi().listStoreCarIcon(imfUlrList)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<String>>("3208") {
                    @Override
                    protected void onDone(List<String> datalist) {
                        if (X3StringUtils.isListEmpty(datalist)) {
                            initData();
                            return;
                        }
                        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
                        if (carMemberBean == null) {
                            ll_recent.setVisibility(View.GONE);
                        } else {
                            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                                ll_recent.setVisibility(View.GONE);
                            } else {
                                List<LiveSelectCarBean> carList = carMemberBean.getList();
                                for (int i = 0; i < carList.size(); i++) {
                                    if (!X3StringUtils.isEmpty(datalist.get(i))) {
                                        carList.get(i).carBrandImgUrl = datalist.get(i);
                                    }
                                }
                                carMemberBean.setCarName(mobile + "车牌号");
                                carMemberBean.setList(carList);
                                DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                                carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
                                ll_recent.setVisibility(View.VISIBLE);
                                tv_search.setVisibility(View.GONE);
                                tv_recent.setVisibility(View.VISIBLE);
                                rlv_number.setVisibility(View.VISIBLE);
                                licenseNumberAdapter.setData(carMemberBean.getList());
                            }
                        }

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errMsg) {
                        initData();
                    }
                });
    }
}
