/*
 * Shows a bottom sheet where a staff member is picked from tabs and pages grouped by post, then
 * creates a work order, moves an existing one or reassigns its staff through the network API. A
 * caller first primes the dialog with giveServiceVariantBean, startStaffWork or one of the assign*
 * methods, which set the shared flags, workBaseBean and the start-time fields. show() then clears
 * the start time, loads staff for the current moment and preselects one, so an assign* call only
 * keeps its parsed start time if it runs after show(). Picks arrive in iOnSelectStaff and the
 * confirm press in iOnClickAffirm; both lead to startWork or changeStaff, whose success handlers
 * post EventBus refresh events, call the IOnSaveWorkBase callbacks and dismiss. Every request
 * binds to the lifecycle of mContext, so the context must implement X3IBaseView.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceArrangeVP2Adapter;
import com.belvivia.mechanic_base.adapter.create.StaffSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioHomeUpdateThreeDayArriveCarBean;
import com.belvivia.mechanic_base.bean.create.ArrangeWorkStaffBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.widget.alone.StaffCardPagerTitleView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click listener, confirm-button callback and time-picker callback; the fields
 * below carry state from the priming call through the staff load to the confirm press.
 */
public class X3BottomStaffDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3MemberButtonView.IOnClickAffirm, X3BottomWorkTimeDialog.IOnSelectTime {
    /**
     * Reception id sent to saveWorkBase and to the variant save request; only the priming methods
     * that take it set it, so other assign* paths keep the earlier value.
     */
    private long receiveBaseId;
    /**
     * Services chosen in the create flow; iOnClickAffirm sends their sn values when workBaseBean
     * is null.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> serviceBean;

    private X3MemberButtonView btn_next;
    private LinearLayout ll_bottom;

    private ImageView iv_back;
    private MagicIndicator magicIndicator_staff;
    private ViewPager2 vp2_staff;
    private ServiceArrangeVP2Adapter vpAdapter;

    private X3BottomWorkTimeDialog timeDialog;
    /**
     * Start choice read by startWork: 0 means now, 1 to 3 are fixed offsets from now, and any
     * other value (4 here) uses selfTime.
     */
    private int timeType = 0;
    /**
     * Chosen start in epoch milliseconds, filled from workBaseBean.startTime or the time picker;
     * resetStaff sets it back to 0.
     */
    private long selfTime = 0;
    private StaffSelectAdapter staffAdapter;
    /**
     * Last staff passed to iOnSelectStaff; startWork returns without a request while it is null,
     * and changeStaff reads its id.
     */
    private StaffListBean staffBean;
    /**
     * isAssignStaff is true for the assign* entry points and sends startWork to updateWorkTime
     * when the work status is 0; isShowBottom makes the confirm press just dismiss; isReSet stops
     * a pick from submitting at once and adds the variant save and originalWorkBaseId to the
     * create path.
     */
    private boolean isAssignStaff, isDetection, isShowBottom, isReSet;
    /**
     * Staff id handed to ServiceArrangeVP2Adapter; 0 unless assignStaffUsedCarH5 or the
     * four-argument assignStaff supplies one.
     */
    private long h5ChangeStaffSelectedId;
    /**
     * isNoSelectedStaff mirrors isNoSelected of the last tapped staff and makes startWork leave
     * out the time, delivery fields and staff; ifServiceListItemAddStaff is only forwarded to the
     * adapter.
     */
    public boolean isUsedCar, isNoSelectedStaff, ifServiceListItemAddStaff;
    /**
     * Both routing flags go to the adapter and send the confirm press down the edit route;
     * clickDefault turns true after a successful saveWorkBase so later picks stop submitting on
     * their own.
     */
    private boolean isNoArrangeSelectStaff, isSelectedWorkStaff, clickDefault;
    /**
     * True while the no-staff entry is chosen; the next real staff pick clears it and resets the
     * start choice.
     */
    public boolean isTimeDisable;
    /**
     * isNoArrangeSelectStaffFromServiceDetail, isWorkSelectedStaff and isH5ChangeStaffSelected go
     * to the adapter and send the confirm press down the edit route in iOnClickAffirm; isClickTime
     * is only ever set to false in this class; isReference goes to the variant save request.
     */
    public boolean isClickTime, isNoArrangeSelectStaffFromServiceDetail, isWorkSelectedStaff, isH5ChangeStaffSelected, isReference;
    /**
     * Existing work order being edited; it is null in the create flow, which is how iOnClickAffirm
     * tells the two flows apart.
     */
    private ServiceInfoBean.WorkBaseBean workBaseBean;
    /**
     * Receives refresh and save-success callbacks; each call site checks it for null.
     */
    IOnSaveWorkBase iOnSaveWork;
    /**
     * Called only after a saveWorkBase success for the no-staff choice.
     */
    public OnSaveWorkSucListener listener;
    /**
     * Spinner for the staff load; hideLoading drops it so the next showLoading builds a new one.
     */
    private Dialog loadingDialog;

    public X3BottomStaffDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Binds the layout views; btn_next sends its confirm press to iOnClickAffirm and iv_back sends
     * taps to onClick.
     */
    @Override
    protected void initView() {
        btn_next = getView(R.id.btn_next);
        magicIndicator_staff = getView(R.id.magicIndicator_staff);
        ll_bottom = getView(R.id.ll_bottom);
        vp2_staff = getView(R.id.vp2_staff);
        iv_back = getView(R.id.iv_back);

        btn_next.setiOnClickAffirm(this);
        iv_back.setOnClickListener(this);
    }

    /**
     * Paints every character of label but the last in #313340 and the last in #F64444, over the
     * trimmed text of tv. For label "Name*" (length 5) the spans cover 0 to 4 and 4 to 5. label
     * must be non-empty and the text at least as long, or setSpan throws.
     */
    private void labelColor(String label, TextView tv) {
        SpannableString contentSpan = new SpannableString(tv.getText().toString().trim());
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, label.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    /**
     * Clears the start choice when the no-staff entry is picked; the flag passed is not read, so
     * this matches resetStaff().
     */
    private void disableTime() {
        resetStaff(true);
    }

    /**
     * Greys out a time option with a white background and #B1B3BD text.
     */
    private void timeStatus(TextView tv) {
        tv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv.setTextColor(Color.parseColor("#B1B3BD"));
    }

    /**
     * Primes the dialog to create work from an existing work base; isAssignStaff false sends
     * startWork down the saveWorkBase path. No start time is set here, so startWork uses whatever
     * timeType show() or the time picker left.
     */
    public void giveServiceVariantBean(long receiveBaseId, ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection) {
        this.workBaseBean = workBaseBean;
        this.isDetection = isDetection;
        this.receiveBaseId = receiveBaseId;
        this.isAssignStaff = false;
    }

    /**
     * Same as the four-argument form plus isReSet, which adds the variant save before creating and
     * stops a staff pick from submitting at once.
     */
    public void giveServiceVariantBean(long receiveBaseId, ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isReSet) {
        this.workBaseBean = workBaseBean;
        this.isDetection = isDetection;
        this.receiveBaseId = receiveBaseId;
        this.isAssignStaff = false;
        this.isReSet = isReSet;
    }

    /**
     * Primes the dialog to edit the staff of workBaseBean. With an empty start time it returns
     * before touching timeType; otherwise timeType becomes 4 and selfTime the value parsed as
     * "yyyy-MM-dd HH:mm:ss". If parsing throws, selfTime stays 0 from resetStaff while timeType is
     * 4, so startWork would send 0 as the start.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection) {
        this.workBaseBean = workBaseBean;
        this.isAssignStaff = true;
        this.isDetection = isDetection;
        String startTime = workBaseBean.startTime;
        if (X3StringUtils.isEmpty(startTime)) return;
        resetStaff();
        timeType = 4;
        try {
            if (!X3StringUtils.isEmpty(startTime))
                this.selfTime = X3DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isWorkSelectedStaff, which routes the confirm press to the edit branch, then primes as
     * the two-argument assignStaff.
     */
    public void assignStaffWork(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isWorkSelectedStaff) {
        this.isWorkSelectedStaff = isWorkSelectedStaff;
        assignStaff(workBaseBean, isDetection);
    }

    /**
     * Like assignStaff, but shows the bottom bar before the start-time check, so the confirm
     * button appears even when no start time exists, and records isNoArrangeSelectStaff for
     * routing in iOnClickAffirm.
     */
    public void assignStaffNoArrange(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isNoArrangeSelectStaff) {
        this.workBaseBean = workBaseBean;
        this.isAssignStaff = true;
        this.isDetection = isDetection;
        this.isNoArrangeSelectStaff = isNoArrangeSelectStaff;
        String startTime = workBaseBean.startTime;
        ll_bottom.setVisibility(View.VISIBLE);
        if (X3StringUtils.isEmpty(startTime)) return;
        resetStaff();

        timeType = 4;
        try {
            if (!X3StringUtils.isEmpty(startTime))
                this.selfTime = X3DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets only the accessibility description of the button; its visible text is set
        // elsewhere.
        btn_next.setContentDescription(mContext.getString(R.string.x3_affirm_string));
    }

    /**
     * Also stores receiveBaseId and isSelectedWorkStaff; the latter routes the confirm press to
     * the edit branch.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, long receiveBaseId, boolean isDetection, boolean isNoArrangeSelectStaff, boolean isSelectedWorkStaff) {
        this.workBaseBean = workBaseBean;
        this.isAssignStaff = true;
        this.isDetection = isDetection;

        this.receiveBaseId=receiveBaseId;
        this.isNoArrangeSelectStaff = isNoArrangeSelectStaff;
        this.isSelectedWorkStaff = isSelectedWorkStaff;
        String startTime = workBaseBean.startTime;
        ll_bottom.setVisibility(View.VISIBLE);
        if (X3StringUtils.isEmpty(startTime)) return;
        resetStaff();

        timeType = 4;
        try {
            if (!X3StringUtils.isEmpty(startTime))
                this.selfTime = X3DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        btn_next.setContentDescription(mContext.getString(R.string.x3_affirm_string));
    }

    /**
     * Passes 0 as the preselect id for the adapter.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isShowBottom) {
        assignStaff(workBaseBean, isDetection, isShowBottom, 0);
    }

    /**
     * Records the service-detail flag, which routes the confirm press to the edit branch, then
     * primes with preselect id 0.
     */
    public void assignStaffFromServiceDetail(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isShowBottom, boolean isNoArrangeSelectStaffFromServiceDetail) {
        this.isNoArrangeSelectStaffFromServiceDetail = isNoArrangeSelectStaffFromServiceDetail;
        assignStaff(workBaseBean, isDetection, isShowBottom, 0);
    }

    /**
     * Marks the used-car H5 case, which routes the confirm press to the edit branch, and hands the
     * given id to the adapter.
     */
    public void assignStaffUsedCarH5(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isShowBottom, long h5ChangeStaffSelectedId) {
        this.isH5ChangeStaffSelected = true;
        assignStaff(workBaseBean, isDetection, isShowBottom, h5ChangeStaffSelectedId);
    }

    /**
     * Both branches set the same label; only isShowBottom true also makes the bottom bar visible
     * here, and show() makes it visible in any case.
     */
    public void assignStaff(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection, boolean isShowBottom, long h5ChangeStaffSelectedId) {
        this.workBaseBean = workBaseBean;
        this.isAssignStaff = true;
        this.isDetection = isDetection;
        this.isShowBottom = isShowBottom;
        this.h5ChangeStaffSelectedId = h5ChangeStaffSelectedId;
        String startTime = workBaseBean.startTime;
        if (isShowBottom) {
            ll_bottom.setVisibility(View.VISIBLE);
            btn_next.changeText(mContext.getString(R.string.x3_affirm_string));
        } else {
            btn_next.changeText(mContext.getString(R.string.x3_affirm_string));
        }
        if (X3StringUtils.isEmpty(startTime)) return;
        resetStaff();
        timeType = 4;
        try {
            if (!X3StringUtils.isEmpty(startTime))
                this.selfTime = X3DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_staff_dialog;
    }

    /**
     * Opens the sheet, shows the bottom bar, disables the confirm button until a staff is picked,
     * clears the start choice and loads staff for the current moment formatted as yyyy-MM-dd
     * HH:mm:ss. Because resetStaff runs here, a start time parsed by an assign* call made earlier
     * is lost.
     */
    @Override
    public void show() {
        super.show();
        ll_bottom.setVisibility(View.VISIBLE);
        btn_next.changeBtnStatus(false);
        resetStaff();
        requestStaffInfo(X3DateUtils.createDate("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Loads staff grouped by post for the given time, preselects one staff, then builds the pages
     * and tabs. A spinner covers the request, and each of the three callbacks here hides it; the
     * string passed to HttpCallBack is kept as given.
     */
    private void requestStaffInfo(String date) {
        showLoading("");
        NetWorkHttp.getApi().workStaffBase(date)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<List<ArrangeWorkStaffBean>>("3328") {
            @Override
            protected void onDone(List<ArrangeWorkStaffBean> list) {
                hideLoading();
                // First pass marks the staff whose id matches the work base's staff. The break
                // leaves only the inner loop, so a staff listed under several posts is marked, and
                // reported to iOnSelectStaff, once per post.
                if (!X3StringUtils.isListEmpty(list)) {
                    for (ArrangeWorkStaffBean wsb : list) {
                        if (!X3StringUtils.isListEmpty(wsb.workStaffVoList)) {
                            for (StaffListBean sb : wsb.workStaffVoList) {
                                if (sb.id == selectedStaffId()) {
                                    // isNoArrangeSelected makes iOnSelectStaff only enable the
                                    // button instead of starting work.
                                    sb.isSelectedStaff = true;
                                    sb.isNoArrangeSelected = true;
                                    iOnSelectStaff(sb);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Second pass, only when the work base has no staff: take the first staff the
                // server flagged as selected, across all posts, and stop.
                if (selectedStaffId() == 0) {
                    boolean isNext = true;
                    for (ArrangeWorkStaffBean wsb : list) {
                        if (!isNext) break;
                        if (!X3StringUtils.isListEmpty(wsb.workStaffVoList)) {
                            for (StaffListBean sb : wsb.workStaffVoList) {
                                if (sb.selected) {
                                    sb.isSelectedStaff = true;
                                    sb.isNoArrangeSelected = true;
                                    iOnSelectStaff(sb);
                                    isNext = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                // Pages and tabs are built after the preselect so the adapter sees the updated
                // flags.
                initVp(list);
                initTabs(list);
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                hideLoading();
            }

            @Override
            protected void showError(String error) {
                hideLoading();
            }
        });
    }

    /**
     * Returns the id of the second staff on the work base when it has more than one, else the
     * first: ids [7, 9] give 9 and [7] gives 7. A null workBaseBean or empty list gives 0, which
     * requestStaffInfo treats as having no staff to preselect.
     */
    private long selectedStaffId() {
        long selectedStaffId = 0;
        if (workBaseBean == null || X3StringUtils.isListEmpty(workBaseBean.staffBaseList)) return 0;
        List<ServiceInfoBean.StaffBaseBean> staffBaseList = workBaseBean.staffBaseList;
        if (staffBaseList.size() > 1) {
            selectedStaffId = staffBaseList.get(1).id;
        } else {
            selectedStaffId = staffBaseList.get(0).id;
        }
        return selectedStaffId;
    }

    /**
     * Builds one page per post; the adapter receives every routing flag so it can mark its own
     * selection.
     */
    private void initVp(List<ArrangeWorkStaffBean> mList) {
        vpAdapter = new ServiceArrangeVP2Adapter(mContext, mList, workBaseBean, isAssignStaff, h5ChangeStaffSelectedId, isH5ChangeStaffSelected, isWorkSelectedStaff, isNoArrangeSelectStaffFromServiceDetail, isSelectedWorkStaff, isNoArrangeSelectStaff, ifServiceListItemAddStaff);
        vp2_staff.setAdapter(vpAdapter);
        // Keeps every post page alive so selection flags survive swiping. ViewPager2 rejects 0
        // here, so the limit is set only when mList is not empty.
        if (!X3StringUtils.isListEmpty(mList)) vp2_staff.setOffscreenPageLimit(mList.size());
        vpAdapter.setiOnSelectStaff(new ServiceArrangeVP2Adapter.IOnSelectStaff() {
            // Selections the adapter reports on its own are ignored; only manual picks are
            // handled.
            @Override
            public void iOnSelectStaff(StaffListBean staffListBean) {
            }

            // Marks only the tapped id as selected across every post, so a staff listed under two
            // posts shows as selected on both pages, drops the add-staff mode and redraws. It then
            // runs the dialog's selection logic, which may submit at once.
            @Override
            public void iOnManuSelectStaff(StaffListBean staffListBean) {
                if (!X3StringUtils.isListEmpty(mList)) {
                    for (ArrangeWorkStaffBean bean : mList) {
                        if (!X3StringUtils.isListEmpty(bean.workStaffVoList)) {
                            for (StaffListBean sb : bean.workStaffVoList) {
                                if (sb.id != staffListBean.id) {
                                    sb.isSelectedStaff = false;
                                } else {
                                    sb.isSelectedStaff = true;
                                    vpAdapter.setSelectedStaffId(sb.id);
                                }
                            }
                        }
                    }
                    vpAdapter.setIfServiceListItemAddStaff(false);
                    vpAdapter.notifyDataSetChanged();
                }
                X3BottomStaffDialog.this.iOnSelectStaff(staffListBean);
            }
        });
    }

    /**
     * Builds one tab per post, titled by postBaseName; a tab tap moves the pager and
     * X3ViewPagerBind keeps the tabs in step with swipes. getIndicator returns null, so no
     * indicator is drawn.
     */
    private void initTabs(List<ArrangeWorkStaffBean> mList) {
        CommonNavigator tbNavigator = new CommonNavigator(mContext);
        tbNavigator.setScrollPivotX((float) 0.65);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                StaffCardPagerTitleView v = new StaffCardPagerTitleView(context);
                v.setText(mList.get(index).postBaseName);
                v.setColorNormalText(Color.parseColor("#707380"));
                v.setColorSelectedText(Color.parseColor("#313340"));
                v.setOnTabClickListener(new StaffCardPagerTitleView.OnTabClickListener() {
                    @Override
                    public void onTabClickListener() {
                        vp2_staff.setCurrentItem(index);
                    }
                });
                return v;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magicIndicator_staff.setNavigator(tbNavigator);
        X3ViewPagerBind.bindViewpager2(magicIndicator_staff, vp2_staff);
    }

    /**
     * Updates the start time, delivery fields and staff of an existing work order, with map
     * carrying workBaseId. On success it posts four refresh events, calls iOnRefreshData and then
     * iOnSaveWorkSuccess with a null bean, and closes, so a listener must accept that null. On
     * error only the button is reset.
     */
    private void updateWorkTime(Map<String, Object> map, List<Long> mList) {
        NetWorkHttp.getApi().updateWorkBaseTime(map, mList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3237") {
                    @Override
                    protected void onDone(Object o) {
                        X3LogUtils.e("table_tag_","bottom_staff_dialog");
                        DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order",isDetection);
                        EventBus.getDefault().post(deleteFriends);
                        X3LogUtils.e("getNotWorkList_", "X3BottomStaffDialog-423 发送刷新事件");
                        X3LogUtils.e("getNotWorkList_", "9999999999999 发送刷新 EventBus刷新");
                        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                        EventBus.getDefault().post(unWorkBean);
                        X3LogUtils.e("req_tag_","+++++++++++++发送——请求工单6666666");
                        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
                        EventBus.getDefault().post(simpleModelRefreshHomeListBean);
                        //发本地事件，刷新业务
                        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
                        EventBus.getDefault().post(businessModelRefreshHomeListBean);
                        if (iOnSaveWork != null) iOnSaveWork.iOnRefreshData();
                        if (iOnSaveWork != null) iOnSaveWork.iOnSaveWorkSuccess(null, isDetection);
                        dismiss();
                    }

                    @Override
                    protected void showError(String error) {
                        btn_next.reset();
                    }
                });
    }

    /**
     * Returns the start choice to now: timeType 0 and selfTime 0.
     */
    private void resetStaff() {
        resetStaff(false);
    }

    /**
     * resetAll is not read; both overloads behave the same.
     */
    private void resetStaff(boolean resetAll) {
        selfTime = 0;
        timeType = 0;
    }

    /**
     * Styles a rounded option as chosen (bold, bg_0077FF stroke and text, c1A0077FF fill) or not
     * (normal weight, #F0F0F0 stroke, white fill, c333 text).
     */
    private void changeRoundText(RoundTextView rv_view, boolean isSelect) {
        rv_view.setTypeface(isSelect ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        rv_view.setStrokeColor(isSelect ? ContextCompat.getColor(mContext, R.color.bg_0077FF) : Color.parseColor("#F0F0F0"));
        rv_view.setBackgroundColor(isSelect ? ContextCompat.getColor(mContext, R.color.c1A0077FF) : ContextCompat.getColor(mContext, R.color.white));
        rv_view.setTextColor(isSelect ? ContextCompat.getColor(mContext, R.color.bg_0077FF) : ContextCompat.getColor(mContext, R.color.c333));
    }

    /**
     * Only the back arrow is wired here; it closes the sheet without saving.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            dismiss();
        }
    }

    /**
     * Starts work for the edited work base; in the create flow workBaseBean is null and nothing
     * happens, so the confirm press does the saving there.
     */
    private void clickAfter() {
        if (workBaseBean != null) {
            startWork(workBaseBean);
        }
    }

    /**
     * Primes the create flow from chosen services. It does not clear workBaseBean, which must be
     * null for iOnClickAffirm to use serviceBean.
     */
    public void startStaffWork(long receiveBaseId, List<SelectWorkBean.ServiceBaseEntityBean> serviceBean, boolean isDetection) {
        this.receiveBaseId = receiveBaseId;
        this.serviceBean = serviceBean;
        this.isDetection = isDetection;
        this.isAssignStaff = false;
    }

    /**
     * Same as the three-argument form, plus isReference for the variant save request.
     */
    public void startStaffWork(long receiveBaseId, List<SelectWorkBean.ServiceBaseEntityBean> serviceBean, boolean isDetection, boolean isReference) {
        this.receiveBaseId = receiveBaseId;
        this.serviceBean = serviceBean;
        this.isDetection = isDetection;
        this.isReference = isReference;
        this.isAssignStaff = false;
    }

    /**
     * Handles a preselected or tapped staff. A preselected one (isNoArrangeSelected) only updates
     * the time state, enables the button and returns. A tapped one also records isNoSelectedStaff
     * and, for a real staff, submits at once through clickAfter unless clickDefault or isReSet is
     * set; the no-staff choice never submits here.
     */
    public void iOnSelectStaff(StaffListBean staffListBean) {
        staffBean = staffListBean;
        // Reached from the preselect in requestStaffInfo; iOnClickAffirm clears this flag first so
        // that the confirm press reuses the tap branch below.
        if (staffListBean.isNoArrangeSelected) {
            if (staffListBean.isNoSelected) {
                isTimeDisable = true;
                disableTime();
            } else {
                // Returning from the no-staff entry to a real staff resets the start choice to
                // now.
                if (isTimeDisable) {
                    resetStaff();
                    isTimeDisable = false;
                }
            }

            btn_next.changeBtnStatus(true);
            btn_next.changeText(mContext.getString(R.string.x3_affirm_string));
            return;
        }
        isClickTime = false;

        btn_next.changeBtnStatus(true);
        isNoSelectedStaff = staffListBean.isNoSelected;
        if (isNoSelectedStaff) {
            isTimeDisable = true;
            disableTime();
        } else {
            if (isTimeDisable) {
                resetStaff();
                isTimeDisable = false;
            }
            // After a successful save clickDefault is true, so a later pick only changes
            // staffBean; with isReSet the confirm press does the saving.
            if (clickDefault || isReSet) return;
            clickAfter();
        }
        if (!isAssignStaff) return;
    }

    /**
     * Runs on the confirm press and ignores presses within 1500 ms of the last one. The edit route
     * either reassigns staff or starts work; the other route closes, starts work for workBaseBean,
     * or first saves the service variants and starts with the returned work base.
     */
    @Override
    public void iOnClickAffirm() {
        if (X3Utils.isFastClickView(btn_next, 1500)) return;
        if (isNoArrangeSelectStaff || isSelectedWorkStaff || isNoArrangeSelectStaffFromServiceDetail || isWorkSelectedStaff || isH5ChangeStaffSelected) {
            // Reassign when the work has a non-zero status, or has status 0 with staff and a
            // parsed start time: status 0, one staff and a start time give timeType 4 and go to
            // changeStaff, while status 0 with no start time falls through to starting work.
            // workBaseBean must be non-null here.
            if (workBaseBean.status != 0 || (workBaseBean.status == 0 && !X3StringUtils.isListEmpty(workBaseBean.staffBaseList) && timeType != 0)) {
                changeStaff();
            } else {
                // With the flag cleared, iOnSelectStaff takes its tap branch, which calls
                // clickAfter and so startWork unless clickDefault or isReSet is set.
                if (staffBean != null) staffBean.isNoArrangeSelected = false;
                iOnSelectStaff(staffBean);
            }
        } else {
            isClickTime = false;
            // In show-only mode the pick is not saved; the sheet just closes.
            if (isShowBottom) {
                dismiss();
                return;
            }
            // A confirm press with no staff yet only re-enables the button.
            if (staffBean == null) {
                btn_next.reset();
                return;
            }
            List<String> idList = new ArrayList<>();
            idList.clear();
            if (workBaseBean != null) {
                // Re-set flow: save the work base's service sns as variants, copy the returned
                // group number onto workBaseBean, then start work so that saveWorkBase sends the
                // new group.
                if (isReSet) {
                    if (!X3StringUtils.isListEmpty(workBaseBean.serviceBaseSnList)) {
                        idList.addAll(workBaseBean.serviceBaseSnList);
                    }
                    NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId, idList, isReference)
                            .compose(RxSchedulersHelper.defaultComposeRequest())
                            .compose(((X3IBaseView) mContext).bindToLife())
                            .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3223") {
                                @Override
                                protected void onDone(ServiceInfoBean.WorkBaseBean variantBean) {
                                    if (variantBean == null) {
                                        btn_next.reset();
                                        return;
                                    }
                                    workBaseBean.receiveVariantGroupNo = variantBean.receiveVariantGroupNo;
                                    startWork(workBaseBean);
                                }

                                @Override
                                protected void showError(String error) {
                                    btn_next.reset();
                                }
                            });
                } else {
                    startWork(workBaseBean);
                }
            } else {
                // Create flow: needs at least one service; their sn values are saved as variants
                // and the returned work base feeds startWork.
                if (X3StringUtils.isListEmpty(serviceBean)) {
                    btn_next.reset();
                    return;
                }
                for (int i = 0; i < serviceBean.size(); i++) {
                    idList.add(serviceBean.get(i).sn);
                }
                NetWorkHttp.getApi().saveOrDeleteReceiveVariantForStandard(receiveBaseId, idList, isReference)
                        .compose(RxSchedulersHelper.defaultComposeRequest())
                        .compose(((X3IBaseView) mContext).bindToLife())
                        .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3223") {
                            @Override
                            protected void onDone(ServiceInfoBean.WorkBaseBean variantBean) {
                                startWork(variantBean);
                            }

                            @Override
                            protected void showError(String error) {
                                btn_next.reset();
                            }
                        });
            }
        }
    }

    /**
     * Replaces the work order's staff with the single id of staffBean, which must be non-null. On
     * success it calls iOnRefreshData, posts four refresh events and closes, without calling
     * iOnSaveWorkSuccess; on error the button is reset.
     */
    private void changeStaff() {
        List<Long> staffList = new ArrayList<>();
        staffList.add(staffBean.id);
        NetWorkHttp.getApi().assignWorkStaff(workBaseBean.workBaseId, staffList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<Object>("3234") {
                    @Override
                    protected void onDone(Object o) {
                        if (iOnSaveWork != null) iOnSaveWork.iOnRefreshData();
                        X3LogUtils.e("getNotWorkList_", "X3BottomStaffDialog-706 发送刷新事件");
                        X3LogUtils.e("getNotWorkList_", "2-11111111111 发送刷新 EventBus刷新");
                        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                        EventBus.getDefault().post(unWorkBean);
                        X3LogUtils.e("table_tag_","bottom_change_staff");
                        DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order",isDetection);
                        EventBus.getDefault().post(deleteFriends);
                        X3LogUtils.e("req_tag_","+++++++++++发送——请求工单777777");
                        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
                        EventBus.getDefault().post(simpleModelRefreshHomeListBean);
                        //发本地事件，刷新业务
                        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
                        EventBus.getDefault().post(businessModelRefreshHomeListBean);
                        dismiss();
                    }

                    @Override
                    protected void showError(String error) {
                        btn_next.reset();
                    }
                });
    }

    /**
     * Builds the save request from timeType, the durations of variantBean and the chosen staff,
     * then updates an existing work order or creates one. It does nothing while variantBean or
     * staffBean is null.
     */
    private void startWork(ServiceInfoBean.WorkBaseBean variantBean) {
        if (variantBean == null || staffBean == null) return;
        long startTime = 0;
        // For timeType 1 to 3 the start is now plus 1,200,000 ms (20 min), 1,800,000 ms (30 min)
        // or 3,600,000 ms (60 min); 4 and any other value take selfTime.
        switch (timeType) {
            case 0:
                startTime = System.currentTimeMillis();
                break;
            case 1:
                startTime = System.currentTimeMillis() + 1200000;
                break;
            case 2:
                startTime = System.currentTimeMillis() + 1800000;
                break;
            case 3:
                startTime = System.currentTimeMillis() + 3600000;
                break;
            default:
                startTime = selfTime;
                break;
        }

        long afterTime = 0;
        // The L suffixes keep the product long: occupyDuration 30 passes 30*60*100 = 180000 to
        // expriredDate. Its string result is parsed as a long, an empty string gives 0, and a
        // non-numeric one makes parseLong throw.
        String after = X3DateUtils.expriredDate(variantBean.occupyDuration * 60L * 100L);
        afterTime = X3StringUtils.isEmpty(after) ? 0 : Long.parseLong(after);

        Map<String, Object> map = new HashMap<>();
        // For the "no staff" choice, the start time, the delivery fields and the staff id list are
        // left out of the request.
        if (!isNoSelectedStaff) {
            map.put("startTimeTimestamp", startTime);
            map.put("deliveryTimeTimestamp", afterTime);
            map.put("deliveryDuration", variantBean.deliveryDuration);
        }

        // The no-staff choice sends an empty staff list.
        List<Long> mList = new ArrayList<>();
        if (!isNoSelectedStaff) {
            mList.add(staffBean.id);
        }
        // Only an assigned work order still at status 0 is updated in place; workBaseId comes from
        // the workBaseBean field, not from variantBean.
        if (isAssignStaff && variantBean.status == 0) {
            map.put("workBaseId", workBaseBean.workBaseId);
            updateWorkTime(map, mList);
        } else {
            // Create path: a new work order under receiveBaseId in the variant group; with isReSet
            // the old work base id is sent as well.
            map.put("receiveBaseId", receiveBaseId);
            map.put("groupNo", variantBean.receiveVariantGroupNo);
            if (isReSet) {
                map.put("originalWorkBaseId", variantBean.workBaseId);
            }
            // clickDefault stays false while the request runs and turns true on success, so a pick
            // after a save no longer submits on its own; an error sets it back to false.
            clickDefault = false;
            NetWorkHttp.getApi().saveWorkBase(map, mList)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<SaveWorkSuccessBean>("3222") {
                        @Override
                        protected void onDone(SaveWorkSuccessBean successBean) {
                            btn_next.reset();
                            clickDefault = true;
                            VivioHomeUpdateThreeDayArriveCarBean arriveCarBean = new VivioHomeUpdateThreeDayArriveCarBean();
                            EventBus.getDefault().post(arriveCarBean);
                            X3LogUtils.e("getNotWorkList_", "X3BottomStaffDialog-790 发送刷新事件");
                            X3LogUtils.e("getNotWorkList_", "2-22222222222 发送刷新 EventBus刷新");
                            MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
                            EventBus.getDefault().post(unWorkBean);
                            X3LogUtils.e("table_tag_","bottom_start_work");
                            DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order",isDetection);
                            EventBus.getDefault().post(deleteFriends);
                            X3LogUtils.e("req_tag_","++++++++++发送——请求工单888888");
                            SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
                            EventBus.getDefault().post(simpleModelRefreshHomeListBean);
                            //发本地事件，刷新业务
                            BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
                            EventBus.getDefault().post(businessModelRefreshHomeListBean);
                            if (iOnSaveWork != null) iOnSaveWork.iOnRefreshData();
                            // Only a save with a real staff reports success, with notifyType set
                            // to "no_refresh_notify_type"; the no-staff save goes to listener
                            // instead.
                            if (iOnSaveWork != null && !isNoSelectedStaff) {
                                successBean.notifyType = "no_refresh_notify_type";
                                iOnSaveWork.iOnSaveWorkSuccess(successBean, isDetection);
                            }
                            if (isNoSelectedStaff && listener != null) listener.OnSaveWorkSuc();
                            dismiss();
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            btn_next.reset();
                        }

                        @Override
                        protected void showError(String error) {
                            clickDefault = false;
                            btn_next.reset();
                        }
                    });
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public X3BottomStaffDialog setiOnSaveWork(IOnSaveWorkBase iOnSaveWork) {
        this.iOnSaveWork = iOnSaveWork;
        return this;
    }

    /**
     * Takes a start time from the time dialog, reloads staff for that time and submits at once
     * through clickAfter. The reload runs asynchronously, so the submission uses the staffBean
     * chosen before it; with no workBaseBean or staffBean nothing is sent.
     */
    @Override
    public void iOnSelectWorkTime(long longTime) {
        resetStaff();
        selfTime = longTime;
        requestStaffInfo(X3DateUtils.longToStringForStaff2(longTime));
        timeType = 4;
        clickAfter();
    }

    /**
     * On every success path that calls both methods, iOnRefreshData runs before
     * iOnSaveWorkSuccess; successBean is null when it comes from updateWorkTime.
     */
    public interface IOnSaveWorkBase {
        void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection);

        void iOnRefreshData();
    }

    /**
     * Fired only after a work order is saved with no staff.
     */
    public interface OnSaveWorkSucListener {
        void OnSaveWorkSuc();
    }

    public void setOnSaveWorkSucListener(OnSaveWorkSucListener listener) {
        this.listener = listener;
    }
    /**
     * Builds the spinner on first use and reuses it until hideLoading; text only applies when a
     * new spinner is built.
     */
    public void showLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = X3LoadingDialog.createLoadingDialog(mContext, text);
        }
        loadingDialog.show();
    }

    /**
     * Affects only the spinner held now; one built after the next hideLoading does not get these
     * settings.
     */
    public void setCancelNo() {
        if (loadingDialog != null) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Drops the spinner after dismissing it so a later showLoading builds a fresh one; a held
     * spinner that is not showing is kept.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
