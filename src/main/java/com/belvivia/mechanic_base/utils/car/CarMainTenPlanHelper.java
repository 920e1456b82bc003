/*
 * Singleton holding two lists of maintenance-plan items, one added and one removed during a pick
 * flow, which other screens read until clearSearchOpList empties them. Each insert skips an item
 * whose serviceBaseSn matches one already in the list, and each delete removes the first item
 * whose serviceBaseSn matches. Items with an empty serviceBaseSn in the list never match, so they
 * can be added again and cannot be deleted through these methods. The getters return the live
 * lists, and the setters swap in the caller's list object.
 */
package com.belvivia.mechanic_base.utils.car;

import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description:保养计划 传递的名称回显方式
 *
 */
public class CarMainTenPlanHelper {
    /**
     * Private, so getInstance's holder is the only place an instance is made.
     */
    private CarMainTenPlanHelper() {

    }


    private static class SingleInstance {
        private static final CarMainTenPlanHelper mInstance = new CarMainTenPlanHelper();
    }

    public static CarMainTenPlanHelper getInstance() {
        return CarMainTenPlanHelper.SingleInstance.mInstance;
    }


    /**
     * 从点单选择进来的保养车
     * 删除列表
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> searchDelList = new ArrayList<>();


    /**
     * 从点单选择进来的保养车
     * 新增列表
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> searchAddList = new ArrayList<>();

    /**
     * 清除新增列表和删除列表
     *
     */
    public void clearSearchOpList() {
        // The null checks matter because the setters can store null.
        if (searchAddList != null) {
            searchAddList.clear();
        }
        if (searchDelList != null) {
            searchDelList.clear();
        }

    }

    /**
     * 从点单选择进来的保养车
     * 删除列表插入
     */
    public void insertDelList(NewServiceHeaderBean.AlreadyInPlanListBean inPlanListBean) {
        // Example: with "A" in the list, inserting "A" is skipped and inserting "B" appends it. An
        // empty list takes the item without any check.
        if(!X3StringUtils.isListEmpty(searchDelList)){
            boolean has = false;
            for (NewServiceHeaderBean.AlreadyInPlanListBean delBean : searchDelList) {
                if (!X3StringUtils.isEmpty(delBean.serviceBaseSn) && delBean.serviceBaseSn.equals(inPlanListBean.serviceBaseSn)) {
                    has = true;
                    break;
                }
            }
            if(!has){
                searchDelList.add(inPlanListBean);
            }

        }else{
            searchDelList.add(inPlanListBean);
        }

    }

    /**
     * 从点单选择进来的保养车
     * 删除需要删除的项
     */
    public void delFromDelList(NewServiceHeaderBean.AlreadyInPlanListBean inPlanListBean) {
        // Removes only the first match; has and index are always set together, so either check
        // alone would do.
        if(!X3StringUtils.isListEmpty(searchDelList)){
            boolean has = false;
            int index = -1;
            for (int i = 0; i < searchDelList.size(); i++) {
                NewServiceHeaderBean.AlreadyInPlanListBean delBean = searchDelList.get(i);
                if (!X3StringUtils.isEmpty(delBean.serviceBaseSn) && delBean.serviceBaseSn.equals(inPlanListBean.serviceBaseSn)) {
                    has = true;
                    index = i;
                    break;
                }
            }
            if(has && index != -1){
                searchDelList.remove(index);
            }
        }
    }


    /**
     * 从点单选择进来的保养车
     * 新增列表插入
     */
    public void insertAddList(NewServiceHeaderBean.AlreadyInPlanListBean inPlanListBean) {
        // Same rule as the delete list: no duplicate non-empty serviceBaseSn, and an empty list
        // accepts the item directly.
        if(!X3StringUtils.isListEmpty(searchAddList)){
            boolean has = false;
            for (NewServiceHeaderBean.AlreadyInPlanListBean delBean : searchAddList) {
                if (!X3StringUtils.isEmpty(delBean.serviceBaseSn) && delBean.serviceBaseSn.equals(inPlanListBean.serviceBaseSn)) {
                    has = true;
                    break;
                }
            }
            if(!has){
                searchAddList.add(inPlanListBean);
            }

        }else{
            searchAddList.add(inPlanListBean);
        }

    }

    /**
     * 从点单选择进来的保养车
     * 删除不需要新增的项
     */
    public void delFromAddList(NewServiceHeaderBean.AlreadyInPlanListBean inPlanListBean) {
        // Only the first matching item is removed; an item that is not found leaves the list
        // unchanged.
        if(!X3StringUtils.isListEmpty(searchAddList)){
            boolean has = false;
            int index = -1;
            for (int i = 0; i < searchAddList.size(); i++) {
                NewServiceHeaderBean.AlreadyInPlanListBean delBean = searchAddList.get(i);
                if (!X3StringUtils.isEmpty(delBean.serviceBaseSn) && delBean.serviceBaseSn.equals(inPlanListBean.serviceBaseSn)) {
                    has = true;
                    index = i;
                    break;
                }
            }
            if(has && index != -1){
                searchAddList.remove(index);
            }
        }
    }


    /**
     * Returns the singleton's own list, so any change the caller makes is seen by every other
     * user.
     */
    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getSearchDelList() {
        return searchDelList;
    }

    /**
     * Stores the given list object, null included; clearSearchOpList guards against a null list.
     */
    public void setSearchDelList(List<NewServiceHeaderBean.AlreadyInPlanListBean> searchDelList) {
        this.searchDelList = searchDelList;
    }

    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getSearchAddList() {
        return searchAddList;
    }

    public void setSearchAddList(List<NewServiceHeaderBean.AlreadyInPlanListBean> searchAddList) {
        this.searchAddList = searchAddList;
    }
}
