/*
 * Screen where the user reorders service tabs by dragging, switches each tab's visibility and
 * picks one of three default collapse modes. Requests go through X3ServiceTabOrderPresenter, whose
 * results come back into the View callbacks here. The first load posts nothing. A reset, a status
 * change or a priority change each end by posting a ServiceRefreshTabsOrderBean on EventBus so
 * listeners can rebuild their tabs. A reset reloads through the presenter with isResetRequest
 * true, while status and priority updates refetch the list directly through getNewTab.
 * tabCollapseType holds the current collapse mode.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceTabsCollapseAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceTabsOrderAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.create.ServiceRefreshTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsCollapseBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.UpdateServiceTabsCollapseBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabOrderContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceTabOrderPresenter;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.create.OnRecyclerItemClickListener;
import com.belvivia.mechanic_base.utils.create.RecyItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3ServiceTabsSettingActivity extends X3BaseActivity<X3ServiceTabOrderPresenter> implements X3ServiceTabOrderContract.View, ServiceTabsOrderAdapter.OnOrderListener, RecyItemTouchHelperCallback.OnMoveListener,
    View.OnClickListener {

  RecyclerView rlv_order;
  RecyclerView rlv_collapse_des;
  RelativeLayout rl_parent;
  TextView tv_title;
  ImageView iv_back;
  TextView rtv_reset;
  ServiceTabsOrderAdapter mAdapter;
  ServiceTabsCollapseAdapter mCollapseAdapter;
  /**
   * Current collapse mode value, first read from the launching intent and later replaced by the
   * value given to the success or fail callback of a save.
   */
  private String tabCollapseType;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_x3_service_tabs_setting;
  }

  @Override
  protected void initializationViews() {
    super.initializationViews();
    rlv_order = getFindView(R.id.rlv_order);
    rl_parent = getFindView(R.id.rl_parent);
    tv_title = getFindView(R.id.tv_title);
    iv_back = getFindView(R.id.iv_back);
    rtv_reset = getFindView(R.id.rtv_reset);
    rlv_collapse_des = getFindView(R.id.rlv_collapse_des);
    iv_back.setOnClickListener(this);
    rtv_reset.setOnClickListener(this);
  }

  @Override
  protected void initView() {
    // getStringExtra yields null when the intent lacks this extra, and that null is then handed
    // as-is to the collapse adapter and the presenter.
    tabCollapseType = getIntent().getStringExtra("tabCollapseType");
    // Pads the root by the status bar height so the title bar starts below the status bar.
    rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
    X3StatusBarUtil.darkMode(this);
    tv_title.setText(getString(R.string.x3_service_order_title));
    List<ServiceTabsOrderBean> mList = new ArrayList<>();
    mAdapter = new ServiceTabsOrderAdapter(this, mList);
    rlv_order.setLayoutManager(new LinearLayoutManager(this));
    rlv_order.setHasFixedSize(true);
    // The touch helper callback drives drag reordering on mAdapter and reports finished moves
    // through onMoveListener.
    RecyItemTouchHelperCallback itemTouchHelperCallback = new RecyItemTouchHelperCallback(mAdapter);
    itemTouchHelperCallback.setListener(this);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
    itemTouchHelper.attachToRecyclerView(rlv_order);
    rlv_order.addOnItemTouchListener(
        new OnRecyclerItemClickListener(rlv_order) {// 点击事件
          @Override
          public void onItemClick(RecyclerView.ViewHolder vh) {

          }

          @Override
          public void onLongClick(RecyclerView.ViewHolder vh) {

          }
        });
    // The adapter starts with an empty list; getReceiveTable(false) fills it through
    // getReceiveTableSuc, and the false flag keeps this first load from posting a tab refresh
    // event.
    rlv_order.setAdapter(mAdapter);
    mAdapter.setListener(this);
    mPresenter.getReceiveTable(false);

    // The three options carry the values sent as the fold field: allUnfold, allFewer and
    // partUnfold.
    List<ServiceTabsCollapseBean> collapseList = new ArrayList<>();
    ServiceTabsCollapseBean expandAll = new ServiceTabsCollapseBean();
    expandAll.name = X3StringUtils.getInstance().getResourcesString(R.string.x3_expand_all);
    expandAll.value = "allUnfold";
    collapseList.add(expandAll);
    ServiceTabsCollapseBean collapseAll = new ServiceTabsCollapseBean();
    collapseAll.name = X3StringUtils.getInstance().getResourcesString(R.string.x3_collapse_all);
    collapseAll.value = "allFewer";
    collapseList.add(collapseAll);
    ServiceTabsCollapseBean collapse_default = new ServiceTabsCollapseBean();
    collapse_default.name = X3StringUtils.getInstance().getResourcesString(R.string.x3_collapse_default);
    collapse_default.value = "partUnfold";
    collapseList.add(collapse_default);

    mCollapseAdapter = new ServiceTabsCollapseAdapter(this, collapseList, tabCollapseType);
    rlv_collapse_des.setLayoutManager(new LinearLayoutManager(this));
    rlv_collapse_des.setAdapter(mCollapseAdapter);
    // The chosen value goes out with the current tabCollapseType. The loading indicator stays up
    // until onSetReceiveBaseConfigSuc or onSetReceiveBaseConfigFail hides it, and the fail path
    // restores tabCollapseType from the value it receives.
    mCollapseAdapter.setListener(bean -> {
      if (mPresenter != null) {
        showLoading("");
        UpdateServiceTabsCollapseBean collapseBean = new UpdateServiceTabsCollapseBean();
        collapseBean.fold = bean.value;
        mPresenter.setReceiveBaseConfig(collapseBean, tabCollapseType);
      }
    });

  }

  @Override
  protected X3ServiceTabOrderPresenter createPresenter() {
    return new X3ServiceTabOrderPresenter();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_back) {
      finish();
    } else if (view.getId() == R.id.rtv_reset) {
      // A successful reset arrives in resetReceiveTableSuc, which reloads with isResetRequest true
      // so the restored order is broadcast.
      mPresenter.resetReceiveTable();
    }
  }

  private List<ServiceTabsOrderBean> tabList = new ArrayList<>();

  @Override
  public void getReceiveTableSuc(List<ServiceTabsOrderBean> mList,
      boolean isResetRequest) {
    // Sorting by the bean's natural ordering before handing the list to the adapter fixes the
    // displayed tab order.
    Collections.sort(mList);
    mAdapter.reset(mList);
    // The list posted on reset holds the results of bean.clone() rather than the adapter's own
    // bean objects; a bean whose clone throws is only logged and is left out of the posted list.
    List<ServiceTabsOrderBean> tabList = new ArrayList<>();
    tabList.clear();
    if (!X3StringUtils.isListEmpty(mList)) {
      for (ServiceTabsOrderBean bean : mList) {
        try {
          tabList.add(bean.clone());
        } catch (CloneNotSupportedException e) {
          e.printStackTrace();
        }
      }
    }

    if (isResetRequest) {
      notifyTabsChange(tabList);
    }

  }

  @Override
  public void getReceiveTableFail(String error) {

  }

  @Override
  public void updateReceiveTableStatusSuc(Object obj) {
    getNewTab();
  }

  @Override
  public void updateReceiveTableStatusFail(String error) {

  }

  @Override
  public void resetReceiveTableSuc() {
    // Chains the reset into a reload flagged as a reset, so getReceiveTableSuc posts the new tab
    // list.
    mPresenter.getReceiveTable(true);
  }

  @Override
  public void updateReceiveTablePrioritySuc() {
    getNewTab();
  }

  @Override
  public void onSetReceiveBaseConfigSuc(String type) {
    hideLoading();
    // On success the new mode is stored here and in X3CarServiceInfoTabHelper, then posted twice
    // on EventBus, as an UpdateServiceTabsCollapseBean and as a GlobalCarTabShowHideBean, so
    // subscribers to either event type receive it.
    tabCollapseType = type;
    X3CarServiceInfoTabHelper.getInstance().setCollapseType(type);

    UpdateServiceTabsCollapseBean collapseBean = new UpdateServiceTabsCollapseBean();
    collapseBean.fold = type;
    EventBus.getDefault().post(collapseBean);
    GlobalCarTabShowHideBean globalCarTabShowHideBean = new GlobalCarTabShowHideBean();
    globalCarTabShowHideBean.type = type;
    EventBus.getDefault().post(globalCarTabShowHideBean);

  }

  @Override
  public void onSetReceiveBaseConfigFail(String oldType) {
    hideLoading();
    tabCollapseType = oldType;
  }

  @Override
  public void onStatusClickListener(ServiceTabsOrderBean bean) {
    X3LogUtils.e("order-2222--", bean.tableName + "" + bean.priority);
    // Counts the tabs in the adapter list whose status is true, and the update is sent only when
    // that count is at least 1. Example: if every tab's status is false, count stays 0 and no
    // request is made.
    int count = 0;
    if (!X3StringUtils.isListEmpty(mAdapter.getmList())) {
      List<ServiceTabsOrderBean> mList = mAdapter.getmList();
      for (ServiceTabsOrderBean b : mList) {
        if (b.status) {
          count++;
        }
      }
    }
    //至少一个可见时才更新状态
    if (count >= 1) {
      mPresenter.updateReceiveTableStatus(bean.priority, bean.id, bean.status);
    }
  }

  @Override
  public void onMoveListener(int status, String mType) {
    // Only status 1 triggers renumbering. Each tab's priority becomes its position plus one, so
    // tabs dragged into the order C, A, B get priorities 1, 2, 3.
    if (1 == status) {
      List<ServiceTabsOrderBean> mList = mAdapter.getmList();
      List<ServiceTabsOrderBean> tmpList = new ArrayList<>();
      if (!X3StringUtils.isListEmpty(mList)) {
        for (int i = 0; i < mList.size(); i++) {
          ServiceTabsOrderBean bean = mList.get(i);
          bean.priority = i + 1;
          tmpList.add(bean);
        }
      }
      //先重置。再调接口
      mAdapter.resetData(tmpList);
      mPresenter.updateReceiveTablePriority(tmpList);
    }
  }

  /**
   * Fetches the tab list straight from the API without going through the presenter and posts it
   * without sorting it here. Errors are ignored and no loading message is shown.
   */
  private void getNewTab() {
    NetWorkHttp.getApi().getReceiveTable()
        .compose(RxSchedulersHelper.defaultComposeRequest())
        .compose(bindToLife())
        .subscribe(new HttpCallBack<List<ServiceTabsOrderBean>>("3297") {
          @Override
          protected void onDone(
              List<ServiceTabsOrderBean> receiveStatusBeans) {
            notifyTabsChange(receiveStatusBeans);
          }

          @Override
          protected String LoadingMessage() {
            return null;
          }

          @Override
          protected void showError(String error) {

          }
        });
  }


  /**
   * Shared broadcast for refreshed tab lists; the given list reference is attached to the event as
   * is.
   */
  private void notifyTabsChange(List<ServiceTabsOrderBean> tabList) {
    ServiceRefreshTabsOrderBean bean = new ServiceRefreshTabsOrderBean();
    bean.mList = tabList;
    EventBus.getDefault().post(bean);
  }

}
