/*
 * Static helpers that find, replace or remove entries in a list the caller owns and passes in.
 * Entries of AloneServiceListBean are matched by touch service serial number plus a question base
 * id, and entries of NewServiceHeaderBean.AlreadyInPlanListBean by serviceBaseSn alone. The
 * replace and delete helpers change the given list in place and return the same reference. When
 * X3StringUtils.isListEmpty reports the list empty, each helper returns null (search) or the input
 * list untouched (replace, delete).
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;

import java.util.Iterator;
import java.util.List;

public class X3AloneServiceSearchUtils {


    /**
     * 搜索单项服务集合中画的 画点和服务id
     */
    public static AloneServiceListBean searchAloneServiceBean(List<AloneServiceListBean> cacheList, String serviceSn, long questionBaseId) {
        // Stays null when nothing matches, so null means both "empty list" and "not found".
        AloneServiceListBean listBean = null;
        if (X3StringUtils.isListEmpty(cacheList)) {
            return null;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            AloneServiceListBean cacheBean = cacheList.get(i);
            // Null entries are skipped, but equals is called on serviceSn, so serviceSn must be
            // non-null; the break returns only the first match.
            if (cacheBean != null && serviceSn.equals(cacheBean.getTouchServiceSn()) && questionBaseId == cacheBean.getQuestionBaseId()) {
                listBean = cacheBean;
                break;
            }
        }
        return listBean;
    }

    /**
     * 更新缓存池中用户调整画点后的末诊服务项project数据
     */
    public static List<AloneServiceListBean> replaceAloneServiceBean(List<AloneServiceListBean> cacheList, String serviceSn, AloneServiceListBean replaceBean) {
        if (X3StringUtils.isListEmpty(cacheList)) {
            return cacheList;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            AloneServiceListBean aloneServiceListBean = cacheList.get(i);
            // -1 marks an entry without a touch question id list, and a null first id reads as 0,
            // so an entry with an empty list (-1) never matches a replaceBean whose first id is
            // null (0).
            long cacheTouchQuestionBaseId = -1;
            if (!X3StringUtils.isListEmpty(aloneServiceListBean.getTouchQuestionBaseIdList())) {
                // Only the first element of the touch question id list takes part in the match;
                // later ids are ignored.
                cacheTouchQuestionBaseId = aloneServiceListBean.getTouchQuestionBaseIdList().get(0) == null ? 0 : aloneServiceListBean.getTouchQuestionBaseIdList().get(0);
            }

            // Depends only on replaceBean, so it yields the same value on every pass of the loop.
            long replaceTouchQuestionBaseId = -1;
            if (!X3StringUtils.isListEmpty(replaceBean.getTouchQuestionBaseIdList())) {
                replaceTouchQuestionBaseId = replaceBean.getTouchQuestionBaseIdList().get(0) == null ? 0 : replaceBean.getTouchQuestionBaseIdList().get(0);
            }
            // Entries are dereferenced without a null check, so every entry and its touch serial
            // number must be non-null here. Unlike search and delete, the id compared is the first
            // touch question id, not getQuestionBaseId.
            if (aloneServiceListBean.getTouchServiceSn().equals(serviceSn) && cacheTouchQuestionBaseId == replaceTouchQuestionBaseId) {
                // The replacement keeps the cached entry's detection point name, overwriting
                // whatever name replaceBean carried.
                replaceBean.setDetectionPointName(aloneServiceListBean.getDetectionPointName());
                // Removing at i and then adding at i keeps the list order and size; with the
                // break, only the first match is replaced.
                cacheList.remove(i);
                cacheList.add(i, replaceBean);
                break;
            }
        }
        return cacheList;
    }

    /**
     * Removes every entry whose touch serial and question base id both match, not just the first.
     * It goes through the iterator so that removing during the loop is allowed; every entry and
     * its serial must be non-null.
     */
    public static List<AloneServiceListBean> deleteAloneServiceBean(List<AloneServiceListBean> cacheList, String serviceSn, long questionBaseId) {
        if (X3StringUtils.isListEmpty(cacheList)) {
            return cacheList;
        }
        Iterator<AloneServiceListBean> iterator = cacheList.iterator();
        while (iterator.hasNext()) {
            AloneServiceListBean next = iterator.next();
            if (next.getTouchServiceSn().equals(serviceSn) && questionBaseId == next.getQuestionBaseId()) {
                iterator.remove();
            }
        }
        return cacheList;
    }


    /**
     * Returns the first non-null entry whose serviceBaseSn equals serviceSn, or null; serviceSn
     * must be non-null.
     */
    public static NewServiceHeaderBean.AlreadyInPlanListBean searchNewAloneServiceBean(List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList, String serviceSn) {
        NewServiceHeaderBean.AlreadyInPlanListBean listBean = null;
        if (X3StringUtils.isListEmpty(cacheList)) {
            return null;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean alreadyInPlanListBean = cacheList.get(i);
            if (alreadyInPlanListBean != null && serviceSn.equals(alreadyInPlanListBean.serviceBaseSn)) {
                listBean = alreadyInPlanListBean;
                break;
            }
        }

        return listBean;
    }

    /**
     * Swaps in replaceBean at the index of the first entry with a matching serviceBaseSn; no
     * fields are carried over, unlike replaceAloneServiceBean.
     */
    public static List<NewServiceHeaderBean.AlreadyInPlanListBean> replaceNewAloneServiceBean(List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList, String serviceSn, NewServiceHeaderBean.AlreadyInPlanListBean replaceBean) {
        if (X3StringUtils.isListEmpty(cacheList)) {
            return cacheList;
        }
        for (int i = 0; i < cacheList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean aloneServiceListBean = cacheList.get(i);
            if (aloneServiceListBean.serviceBaseSn.equals(serviceSn)) {
                cacheList.remove(i);
                cacheList.add(i, replaceBean);
                break;
            }
        }
        return cacheList;
    }

    /**
     * Removes every entry whose serviceBaseSn matches, through the iterator; entries and their
     * serviceBaseSn must be non-null.
     */
    public static List<NewServiceHeaderBean.AlreadyInPlanListBean> deleteNewAloneServiceBean(List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList, String serviceSn) {
        if (X3StringUtils.isListEmpty(cacheList)) {
            return cacheList;
        }
        Iterator<NewServiceHeaderBean.AlreadyInPlanListBean> iterator = cacheList.iterator();
        while (iterator.hasNext()) {
            NewServiceHeaderBean.AlreadyInPlanListBean next = iterator.next();
            if (next.serviceBaseSn.equals(serviceSn)) {
                iterator.remove();
            }
        }
        return cacheList;
    }
}
