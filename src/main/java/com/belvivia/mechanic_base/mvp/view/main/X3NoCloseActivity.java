/*
 * Lists receive records that are not yet closed, lets the user pick some by car number, and then
 * closes the picked records in one batch. The caller fills the static sDataList before launch, and
 * onDestroy clears it. On confirm, matching records are queued in tmpList and their ids in
 * tmpIdList. fillReason takes records off tmpList one at a time and opens X3ConvertInfoActivity
 * for those that have service plan lists. Each NoCloseFillReasonBean received on EventBus advances
 * the queue. Once the queue is empty, a dialog asks for confirmation and closeReceiveBaseBatch is
 * sent the ids still left in tmpIdList. After any stop, each resume reloads the list from the
 * server.
 */
package com.belvivia.mechanic_base.mvp.view.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3NoCloseAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.main.NoCloseFillReasonBean;
import com.belvivia.mechanic_base.bean.main.NoCloseFillReasonRefreshUIBean;
import com.belvivia.mechanic_base.bean.main.NoCloseSelectedStatusBean;
import com.belvivia.mechanic_base.bean.main.ReceiveNoCloseBean;
import com.belvivia.mechanic_base.bean.main.X3CloseIdBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.service.X3ConvertInfoActivity;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3NoCloseActivity extends X3BaseActivity<X3BasePresenter> implements X3MemberButtonView.IOnClickAffirm, View.OnClickListener {

    RecyclerView rlv_car;
    LinearLayout ll_bottom;
    RoundButton tv_edit;
    X3MemberButtonView rv_check;
    TextView tv_top_title;
    ImageView iv_selected_all;
    TextView tv_top_show_title;


    private X3NoCloseAdapter mAdapter;

    /**
     * Starts true to match the "selected" icon set in initView.
     */
    private boolean isSelectedAll = true;

    /**
     * Shared static input, read once in initView; onDestroy clears this same list object, which
     * empties it for any other holder as well.
     */
    public static List<ReceiveNoCloseBean> sDataList;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_bottom_no_close;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }


    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {

        // API 26 is skipped; this activity reports itself transparent, and on that release a
        // translucent activity that fixes its orientation can fail.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Registered here and unregistered in onDestroy, so both @Subscribe handlers are live only
        // while this screen exists.
        EventBus.getDefault().register(this);
        rv_check.changeBtnStatus(true);
        rv_check.setiOnClickAffirm(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlv_car.setLayoutManager(linearLayoutManager);
        mAdapter = new X3NoCloseAdapter(this, sDataList);
        rlv_car.setAdapter(mAdapter);
        iv_selected_all.setImageResource(R.mipmap.x3_edit_light_select);

        // The count is the size of sDataList, or "0" when it is null; for example, 3 records put
        // "3" into the tip string.
        tv_top_title.setText(X3StringUtils.formatString(String.format(getString(R.string.x3_no_close_sub_tips_label), sDataList == null ? "0" : sDataList.size() + "")));
        tv_edit.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_skip_str));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_pick_car_title));

    }


    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_car = getFindView(R.id.recyclerview);
        ll_bottom = getFindView(R.id.ll_bottom);
        tv_edit = getFindView(R.id.tv_edit);
        rv_check = getFindView(R.id.rv_check);
        tv_top_title = getFindView(R.id.tv_top_title);
        iv_selected_all = getFindView(R.id.iv_selected_all);
        tv_top_show_title = getFindView(R.id.tv_top_show_title);


        tv_edit.setOnClickListener(this);
        iv_selected_all.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_edit) {
            finish();
        } else if (v.getId() == R.id.iv_selected_all) {
            // Flips the flag, swaps the icon to match, and pushes the new state to every row
            // through the adapter.
            isSelectedAll = !isSelectedAll;
            iv_selected_all.setImageResource(isSelectedAll ? R.mipmap.x3_edit_light_select : R.mipmap.x3_edit_light_default);
            mAdapter.updateSelectedStatus(isSelectedAll);
        }
    }



    /**
     * tmpList is the queue of picked records still waiting for a reason screen; tmpIdList holds
     * the ids to be closed in the batch.
     */
    List<ReceiveNoCloseBean> tmpList = new ArrayList<>();
    List<Long> tmpIdList = new ArrayList<>();

    @Override
    public void iOnClickAffirm() {
        // A repeated click within the fast-click window only resets the button and does nothing
        // else.
        if (X3Utils.isFastClickView(tv_top_show_title)) {
            rv_check.reset();
            return;
        }
        // Both lists are rebuilt from scratch on each confirm, so earlier picks do not carry over.
        tmpList.clear();
        tmpIdList.clear();
        List<String> sList = mAdapter.getsList();
        // A record is picked when its car number equals a selected string, ignoring case; for
        // example, "ab123" matches "AB123". A car number that appears twice in sList adds the
        // record twice.
        if (!X3StringUtils.isListEmpty(sList) && !X3StringUtils.isListEmpty(sDataList)) {
            for (ReceiveNoCloseBean cb : sDataList) {
                for (String carNum : sList) {
                    if (!X3StringUtils.isEmpty(carNum) && carNum.equalsIgnoreCase(cb.getCarNum())) {
                        tmpList.add(cb);
                        tmpIdList.add(cb.getId());
                    }
                }
            }
        }
        // If nothing matched, fillReason does nothing, so no dialog appears and no request is
        // made.
        fillReason();
        rv_check.reset();
    }

    /**
     * Set in onStop and never reset, so the first onResume after launch skips the reload, and
     * every resume after a stop performs it.
     */
    boolean isStoped;

    @Override
    protected void onStop() {
        super.onStop();
        isStoped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isStoped) {
            return;
        }
        X3LogUtils.e("delivery_car_plan", "no close onResume");
        // Replaces the adapter's rows with the server list; errors are ignored and no loading
        // message is shown.
        NetWorkHttp.getApi().listReceiveBaseNonClose().compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<List<ReceiveNoCloseBean>>("3366") {
            @Override
            protected void onDone(List<ReceiveNoCloseBean> list) {
                if (mAdapter != null) {
                    mAdapter.updateData(list);
                }
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String emgs) {

            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoCloseStatus(NoCloseSelectedStatusBean bean) {
        isSelectedAll = bean.isSelectedAll;
        iv_selected_all.setImageResource(bean.isSelectedAll ? R.mipmap.x3_edit_light_select : R.mipmap.x3_edit_light_default);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoCloseFillReason(NoCloseFillReasonBean bean) {
        // An id reported back in the event is removed from tmpIdList, so it is left out of the
        // batch close. A null event leaves the ids unchanged.
        if (bean != null && bean.receiveBaseId > 0 && !X3StringUtils.isListEmpty(tmpIdList)) {
            int index = -1;
            for (int i = 0; i < tmpIdList.size(); i++) {
                if (bean.receiveBaseId == tmpIdList.get(i)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                tmpIdList.remove(index);
            }
        }
        // An empty queue means every picked record has been handled, so the batch-close
        // confirmation is shown; otherwise the next queued record is processed.
        if (X3StringUtils.isListEmpty(tmpList)) {
            X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
            opDialog.show();
            opDialog.init(getString(R.string.x3_car_pick_car_title), getString(R.string.x3_close_car_tip), getString(R.string.x3_cancel_info), getString(R.string.x3_car_pick_car_title), false);
            opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    X3CloseIdBean idBean = new X3CloseIdBean();
                    // Sends the list object itself, holding whatever ids remain at the moment OK
                    // is pressed.
                    idBean.idList = tmpIdList;
                    NetWorkHttp.getApi().closeReceiveBaseBatch(idBean).compose(bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<Object>("3367") {
                        @Override
                        protected void onDone(Object bean) {
                            // On success the dialog is dismissed, a refresh event is posted, and
                            // the screen finishes. On error only the dialog is dismissed, so the
                            // screen stays open.
                            opDialog.dismiss();
                            NoCloseFillReasonRefreshUIBean pb = new NoCloseFillReasonRefreshUIBean();
                            EventBus.getDefault().post(pb);
                            X3NoCloseActivity.this.finish();
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String emgs) {
                            opDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onClickCancel() {

                }
            });
        } else {
            X3LogUtils.e("delivery_car_plan", "onNoCloseFillReason fillReason 111");
            fillReason();
        }
    }

    /**
     * Handles the head of tmpList. If that record has service info with any non-empty complete,
     * uncomplete or expired-plan list, it opens the reason screen and waits for its event. If not,
     * it drops the record and re-enters through onNoCloseFillReason(null). For example, with a
     * queue of A (no lists) then B (has lists), A is dropped and B's reason screen opens.
     */
    private void fillReason() {
        if (!X3StringUtils.isListEmpty(tmpList)) {
            if (tmpList.get(0).getServiceInfo() != null && (!X3StringUtils.isListEmpty(tmpList.get(0).getServiceInfo().getCompleteList()) || !X3StringUtils.isListEmpty(tmpList.get(0).getServiceInfo().getUnCompleteList()) || !X3StringUtils.isListEmpty(tmpList.get(0).getServiceInfo().getExpirePlanList()))) {
                X3LogUtils.e("delivery_car_plan", "开始填写未转化原因");
                Intent intent = new Intent(X3NoCloseActivity.this, X3ConvertInfoActivity.class);
                intent.putExtra("receiveBaseId", tmpList.get(0).getId());
                intent.putExtra("hasUnCompleteReason", false);
                intent.putExtra("currentType", "pre_fill_reason");
                intent.putExtra("serviceInfoBean", tmpList.get(0).getServiceInfo());
                // Car details are copied from the same service info; any exception here is only
                // printed, and the screen still starts.
                try {
                    intent.putExtra("carNum", tmpList.get(0).getServiceInfo().getCarNum());
                    intent.putExtra("carBrand", tmpList.get(0).getServiceInfo().getCarBrandName());
                    intent.putExtra("carStyle", tmpList.get(0).getServiceInfo().getCarStyleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                overridePendingTransition(R.anim.activity_enter, 0);
                // The record leaves the queue only after its screen starts, so the next call
                // handles the following record.
                tmpList.remove(0);
            } else {
                X3LogUtils.e("delivery_car_plan", "222开始填写未转化原因");
                // A skipped record's id stays in tmpIdList, because the null event removes
                // nothing, so it is still included in the batch close.
                tmpList.remove(0);
                onNoCloseFillReason(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sDataList != null) {
            sDataList.clear();
            sDataList = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
