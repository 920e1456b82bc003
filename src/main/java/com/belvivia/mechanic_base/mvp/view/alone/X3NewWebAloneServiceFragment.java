/*
 * Shows a horizontal strip of category titles above a vertical list of services, which is built by
 * flattening each category's services into one list, and keeps the two in step both ways through
 * titleMap. The fragment also keeps cacheList, the services already in the plan. Adding, removing
 * or editing a service changes cacheList and posts a BtnCommitBean of type "BTNCOMMIT" on
 * EventBus. Adding a service can first ask for mileage in X3BottomAffirmMileDialog when the
 * launching intent sets needUpdateMile. It then opens X3NewBottomMileOrTimeDialog, whose
 * confirmation comes back in iOnAffirmMiles and writes the entry into the shared list.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3NewAloneServiceItemAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3NewAloneTitleAdapter;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.BtnCommitBean;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomAffirmMileDialog;
import com.belvivia.mechanic_base.widget.X3NewBottomMileOrTimeDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the callback target for the title adapter, the service item adapter and the mileage/time
 * dialog, so every user action arrives through one of the overridden methods below.
 */
public class X3NewWebAloneServiceFragment extends X3BaseFragment implements X3NewAloneTitleAdapter.IOnShowTilte
        , X3NewAloneServiceItemAdapter.IOnClickService,X3NewBottomMileOrTimeDialog.IOnAffirmSelect {

    RecyclerView rlv_second;
    RecyclerView rlv_service;
    private boolean isEdit = false;
    private X3NewAloneTitleAdapter titleAdapter;
    /**
     * Maps each category name to the position of that category's first service in the flattened
     * list; only the first occurrence of a name is stored.
     */
    private HashMap<String, Integer> titleMap;
    private List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> mList;
    private X3NewAloneServiceItemAdapter itemAdapter;
    private int questionBaseId;
    private String decTitle;
    /**
     * Title index most recently highlighted by the scroll listener, kept so the listener does not
     * re-highlight the same title.
     */
    private int lastVisibleIndex = 0;
    private NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean;
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList;
    /**
     * Always assigned from cacheList, so it refers to the same list object rather than a separate
     * copy.
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> newCacheList;
    /**
     * Read from the intent in initView and cleared once the user confirms mileage, so later
     * additions skip the mileage dialog.
     */
    private boolean needUpdateMile;
    private NewServiceHeaderBean.AlreadyInPlanListBean changeServiceBean;
    private X3BottomAffirmMileDialog mileDialog;
    private int workBaseId;
    /**
     * newPerMiles and newCurrentMile hold the last confirmed mileage pair; modifyMileOrTime uses
     * them as defaults for services that have no mileage yet, and both stay 0 until a confirmation
     * happens.
     */
    private double newPerMiles;
    private double newCurrentMile;
    private Map<String, AloneServiceListBean> aloneMap;

    /**
     * The lists and ids passed here are read only when the view is created, so they must be
     * supplied before the fragment is attached.
     */
    public X3NewWebAloneServiceFragment(List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> mList
            , int questionBaseId, String decTitle, List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList) {
        this.mList = mList;
        this.questionBaseId = questionBaseId;
        this.decTitle = decTitle;
        this.cacheList = cacheList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_fragment_new_web_alone_service;
    }

    @Override
    protected void initView(View view) {
        // Missing extras fall back to false and 0.
        needUpdateMile = getActivity().getIntent().getBooleanExtra("needUpdateMile", false);
        workBaseId = getActivity().getIntent().getIntExtra("workBaseId", 0);
        rlv_second = view.findViewById(R.id.rlv_second);
        rlv_service = view.findViewById(R.id.rlv_service);
        rlv_second.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rlv_service.setLayoutManager(new LinearLayoutManager(getActivity()));
        titleAdapter = new X3NewAloneTitleAdapter(getActivity());
        rlv_second.setAdapter(titleAdapter);
        titleAdapter.setiOnShowTilte(this);
        titleAdapter.changeTitleList(mList);
        itemAdapter = new X3NewAloneServiceItemAdapter(getActivity());
        rlv_service.setAdapter(itemAdapter);
        itemAdapter.setiOnClickService(this);
        // Collects every category's services into one flat list that backs the vertical list.
        List<NewServiceHeaderBean.AlreadyInPlanListBean> baseList = new ArrayList<>();
        titleMap = new HashMap<>();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                if (!titleMap.containsKey(mList.get(i).shopCategoryName)) {
                    // The value is baseList.size() before this category's items are added, which
                    // makes it the category's start index. For categories A with 3 items and B
                    // with 2, A maps to 0 and B maps to 3. An empty category gets the same index
                    // as the category that follows it.
                    titleMap.put(mList.get(i).shopCategoryName, baseList.size());
                }
                List<NewServiceHeaderBean.AlreadyInPlanListBean> serviceBaseEntityList = mList.get(i).list;
                if (X3StringUtils.isListEmpty(serviceBaseEntityList)) {
                    // Categories without services add nothing to the list, but their title entry
                    // is kept.
                    continue;
                }
                baseList.addAll(serviceBaseEntityList);
            }
        }
        if (itemAdapter != null) {
            itemAdapter.changeServiceItem(baseList);
        }

        // Highlights the title of whichever category contains the first visible service as the
        // user scrolls.
        rlv_service.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (((Activity) getActivity()).isFinishing()) {
                    return;
                }
                if (rlv_service == null) {
                    return;
                }
                if (rlv_service.getLayoutManager() == null) {
                    return;
                }
                int visiblePosition = ((LinearLayoutManager) rlv_service.getLayoutManager()).findFirstVisibleItemPosition();
                if (titleMap == null) {
                    return;
                }
                // Counts the categories whose start index is at or before the first visible
                // position, then subtracts one, so the order of map iteration does not matter.
                // With starts 0, 3 and 5 and visible position 4, the count is 2 and the index is
                // 1.
                int visibleIndex = -1;
                for (String key : titleMap.keySet()) {
                    if (visiblePosition >= titleMap.get(key)) {
                        visibleIndex += 1;
                    }
                }
                // Stays at -1 when the map is empty or no start index is reached, for example when
                // no item is visible and the position is -1.
                if (visibleIndex == -1) {
                    return;
                }
                if (lastVisibleIndex == visibleIndex) {
                    return;
                }
                if (titleAdapter != null) {
                    titleAdapter.changeTitleSelectList(visibleIndex);
                    lastVisibleIndex = visibleIndex;
                }
            }
        });
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void iOnShowTitleItem(String title) {
        if (titleMap == null) {
            return;
        }
        // Brings the first service of the tapped category to the top of the list with zero offset.
        int index = titleMap.get(title);
        ((LinearLayoutManager) rlv_service.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        ((LinearLayoutManager) rlv_service.getLayoutManager()).setStackFromEnd(false);
    }


    @Override
    public void iOnCuteService(boolean isCute, NewServiceHeaderBean.AlreadyInPlanListBean serviceBean, int position) {
        // Finds the cached plan entry with the same serviceBaseSn; the result is null when the
        // service is not yet in the plan.
        serviceListBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, serviceBean.serviceBaseSn);
        // When isCute is true, every cached entry with a matching serviceBaseSn is removed and the
        // updated list is posted with isEdit set. When the service is not cached, nothing happens.
        if (isCute) {
            if (serviceListBean == null) {
                return;
            }
            //先添加后删除
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, serviceListBean.serviceBaseSn, serviceListBean);
            Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = cacheList.iterator();
            while (iterator.hasNext()) {
                NewServiceHeaderBean.AlreadyInPlanListBean next = iterator.next();
                if (next.serviceBaseSn.equals(serviceListBean.serviceBaseSn)) {
                    iterator.remove();
                }
            }
            //记录删除的集合
            newCacheList = cacheList;
            isEdit = true;
            BtnCommitBean btnCommitBean = new BtnCommitBean();
            btnCommitBean.cacheList = newCacheList;
            btnCommitBean.isEdit = isEdit;
            btnCommitBean.type = "BTNCOMMIT";
            EventBus.getDefault().post(btnCommitBean);
        } else {
            // When isCute is false, the service is added or updated in cacheList and the
            // mileage/time dialog opens. If mileage must be confirmed first, that happens inside
            // the mileage dialog's callback.
            if (!needUpdateMile) {
                serviceListBean = addServiceItem(serviceBean, serviceListBean);
                iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
            } else {
                mileDialog = new X3BottomAffirmMileDialog(getActivity());
                mileDialog.show();
                mileDialog.setWorkBaseId(workBaseId, null);
                // Numbers are rounded through formatDouble and parsed back before use. The pair is
                // broadcast in a CameraBean with code 167, stamped onto the tapped service, and
                // passed to the adapter before the edit dialog opens.
                mileDialog.setiOnClickAffirmMiles((currentMiles, perMiles) -> {
                    needUpdateMile = false;
                    newPerMiles = Double.parseDouble(X3StringUtils.formatDouble(perMiles));
                    newCurrentMile = Double.parseDouble(X3StringUtils.formatDouble(currentMiles));
                    CameraBean cameraBean = new CameraBean();
                    cameraBean.currentMiles = newCurrentMile;
                    cameraBean.perMiles = newPerMiles;
                    EventBus.getDefault().post(new CameraBean(167L, cameraBean));
                    serviceBean.currentMiles = newCurrentMile;
                    serviceBean.perMiles = newPerMiles;
                    serviceListBean = addServiceItem(serviceBean, serviceListBean);
                    if (itemAdapter != null) {
                        itemAdapter.refreshMiles(newCurrentMile, newPerMiles);
                    }
                    iOnShowChangeServiceOne(serviceListBean, serviceListBean.reductionType);
                });
            }

        }
    }

    @Override
    public void iOnShowChangeService(String sn, String remindType, double currentMiles, double perMiles) {
        // Expects an entry for sn to already exist in cacheList. Its mileage is overwritten with
        // the values from the adapter before the dialog shows them.
        changeServiceBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, sn);
        changeServiceBean.currentMiles = currentMiles;
        changeServiceBean.perMiles = perMiles;
        modifyMileOrTime(changeServiceBean, remindType);
    }

    @Override
    public void iOnShowDelete(int position, String sn) {
        NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean = X3AloneServiceSearchUtils.searchNewAloneServiceBean(cacheList, sn);
        if (serviceListBean == null) {
            return;
        }

        // The file key joins the int workBaseId with the string serial, so 12 and "S1" give
        // "12S1". aloneMap stays null when the file content is empty.
        String aloneMapJson = X3FileUtils.loadDataFromFile(getActivity(), workBaseId + serviceListBean.serviceBaseSn);
        aloneMap = null;
        if (!X3StringUtils.isEmpty(aloneMapJson)) {
            aloneMap = new Gson().fromJson(aloneMapJson, new TypeToken<Map<String, AloneServiceListBean>>() {
            }.getType());
        }
        X3PointDialog delDialog = new X3PointDialog(getActivity(), "",
                getString(R.string.x3_delete_add_service), getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
        delDialog.show();
        // Confirming removes the item at the given position through the adapter only; cacheList is
        // not changed in this method.
        delDialog.setRightClick(v -> {
            delDialog.dismiss();
            if (itemAdapter != null) {
                itemAdapter.deleteService(position, true, true);
            }
        });
    }

    /**
     * Returns the entry now held in cacheList. A service not yet cached is copied field by field
     * into a new bean and appended. An existing one is written back through
     * replaceNewAloneServiceBean, and the returned list is reassigned to cacheList.
     */
    private NewServiceHeaderBean.AlreadyInPlanListBean addServiceItem(NewServiceHeaderBean.AlreadyInPlanListBean serviceBean, NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean) {
        if (serviceListBean == null) {
            serviceListBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
            serviceListBean.nextReplaceCycleKm = serviceBean.nextReplaceCycleKm;
            serviceListBean.serviceBaseName = serviceBean.serviceBaseName;
            serviceListBean.serviceBaseSn = serviceBean.serviceBaseSn;
            serviceListBean.currentMiles = serviceBean.currentMiles;
            serviceListBean.perMiles = serviceBean.perMiles;
            serviceListBean.seleced = serviceBean.seleced;
            serviceListBean.carId = serviceBean.carId;
            serviceListBean.reductionType = serviceBean.reductionType;
            serviceListBean.warningDate = serviceBean.warningDate;
            cacheList.add(serviceListBean);
        } else {
            cacheList = X3AloneServiceSearchUtils.replaceNewAloneServiceBean(cacheList, serviceListBean.serviceBaseSn, serviceListBean);
        }
        return serviceListBean;
    }

    //显示弹窗（公里数）
    public void iOnShowChangeServiceOne(NewServiceHeaderBean.AlreadyInPlanListBean changeServiceBean, String remindType) {
        // Remembers the bean being edited in the field before opening the dialog.
        this.changeServiceBean = changeServiceBean;
        modifyMileOrTime(changeServiceBean, remindType);
    }

    //进行编辑
    private void modifyMileOrTime(NewServiceHeaderBean.AlreadyInPlanListBean changeServiceBean, String remindType) {
        //如果是新加的服务
        if (changeServiceBean.currentMiles <= 0 && changeServiceBean.perMiles <= 0) {
            changeServiceBean.perMiles = newPerMiles;
            changeServiceBean.currentMiles = newCurrentMile;
        }
        AloneServiceListBean aloneServiceListBean = new AloneServiceListBean();
        aloneServiceListBean.setPerMiles(changeServiceBean.perMiles);
        aloneServiceListBean.setCurrentMiles(changeServiceBean.currentMiles);
        aloneServiceListBean.setRecommendSafeMiles(changeServiceBean.nextReplaceCycleKm);
        aloneServiceListBean.setTouchServiceSn(changeServiceBean.serviceBaseSn);
        aloneServiceListBean.setWarningDate(changeServiceBean.warningDate);
        aloneServiceListBean.setReductionType(changeServiceBean.reductionType);
        aloneServiceListBean.setCarId(changeServiceBean.carId);
        aloneServiceListBean.setSeleced(true);
        aloneServiceListBean.setTouchServiceBaseName(changeServiceBean.serviceBaseName);
        // The dialog reports back to this fragment through iOnAffirmMiles on confirmation and
        // iOnPickerDismiss on dismissal.
        X3NewBottomMileOrTimeDialog mileOrTimeDialog = new X3NewBottomMileOrTimeDialog(getActivity(), 2);
        mileOrTimeDialog.show();
        mileOrTimeDialog.showCurrentMile(aloneServiceListBean, remindType);
        mileOrTimeDialog.setiOnAffirmSelect(this);
    }

    //更新集合
    @Override
    public void iOnAffirmMiles(AloneServiceListBean listBean) {
        isEdit = true;
        // Builds a fresh plan entry from the dialog result; only the fields set below carry over.
        NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean = new NewServiceHeaderBean.AlreadyInPlanListBean();
        alreadyInPlanListBean.serviceBaseSn = listBean.getTouchServiceSn();
        alreadyInPlanListBean.currentMiles = listBean.getCurrentMiles();
        alreadyInPlanListBean.perMiles = listBean.getPerMiles();
        alreadyInPlanListBean.carId = listBean.getCarId();
        alreadyInPlanListBean.warningDate = listBean.getWarningDate();
        alreadyInPlanListBean.nextReplaceCycleKm = listBean.getRecommendSafeMiles();
        alreadyInPlanListBean.reductionType = listBean.getReductionType();
        alreadyInPlanListBean.seleced = listBean.isSeleced();
        boolean isHave = false;
        // Because this refers to cacheList itself, the replacement or append below also changes
        // cacheList.
        newCacheList = cacheList;
        for (int i = 0; i < newCacheList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean aloneServiceListBean = newCacheList.get(i);
            if (aloneServiceListBean.serviceBaseSn.equals(listBean.getTouchServiceSn())) {
                isHave = true;
                // Removing and re-inserting at i keeps the entry in its original place; the loop
                // stops at the first match.
                newCacheList.remove(i);
                newCacheList.add(i, alreadyInPlanListBean);
                break;
            }
        }
        if (!isHave) {
            // A service with no matching serial is appended at the end.
            newCacheList.add(alreadyInPlanListBean);
        }
        if (itemAdapter != null) {
            itemAdapter.changeMilesService(alreadyInPlanListBean);
        }
        BtnCommitBean btnCommitBean = new BtnCommitBean();
        btnCommitBean.cacheList = newCacheList;
        btnCommitBean.isEdit = isEdit;
        btnCommitBean.type = "BTNCOMMIT";
        EventBus.getDefault().post(btnCommitBean);
    }

    @Override
    public void iOnPickerDismiss() {
        // On dismissal the whole current cacheList is broadcast in a CameraBean with code 166,
        // whether or not anything was confirmed.
        CameraBean cameraBean = new CameraBean(166L, cacheList);
        EventBus.getDefault().post(cameraBean);
    }
}
