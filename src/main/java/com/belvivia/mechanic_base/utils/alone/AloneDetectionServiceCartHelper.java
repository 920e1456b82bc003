/*
 * Keeps a per-work-order cart of detection services as a JSON string stored through SpHelper,
 * under a key built from the work base id, a constant and the logged-in user's area code mobile.
 * saveServiceCart and getCurrentServiceCart are the only places that write and read that string.
 * The other methods load the cart through getCurrentServiceCart, then filter, merge or edit the
 * parsed beans, and write back through saveServiceCart when a change must persist. A list from the
 * server replaces the local cart only when the local cart is empty or the server list has at least
 * as many entries.
 */
package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 保存购物车到本地（SP）
 */

public class AloneDetectionServiceCartHelper {


    /**
     * The private constructor plus the nested holder class make the one instance get created on
     * the first getInstance call, during class initialization of SingleInstance.
     */
    private AloneDetectionServiceCartHelper() {}

    private static class SingleInstance {
        private static final AloneDetectionServiceCartHelper instance = new AloneDetectionServiceCartHelper();
    }

    public static AloneDetectionServiceCartHelper getInstance() {
        return SingleInstance.instance;
    }

    public long workBaseId;

    /**
     * Builds the storage key, for example work base id 12 gives "12_" + DETECTION_SERVICE_CART +
     * "_" + the login area code mobile, so each work order and each logged-in user gets a separate
     * cart.
     */
    public static String getServiceCartKey(long workBaseId) {
        return workBaseId + "_" + X3Constent.DETECTION_SERVICE_CART + "_" + UserInfoHelper.getInstance().getLoginAreaCodeMobile();
    }





    /**
     * An empty list deletes the key instead of storing "[]", so a later getCurrentServiceCart
     * returns a new empty list; any other list overwrites the whole stored JSON.
     */
    public static synchronized void saveServiceCart(long workBaseId, List<AloneServiceListBean> mList) {
        X3LogUtils.e("carts_tag","saveServiceCart 保存到本地的购物车集合 = " + mList.size());
        if (X3StringUtils.isListEmpty(mList)) {
            removeCurrentServiceCartKV(workBaseId);
            return;
        }

        //保存到SP mList
        Gson gson = new Gson();
        String saveList = gson.toJson(mList);
        SpHelper.saveData(getServiceCartKey(workBaseId), saveList);
    }



    /**
     * Converts the grouped server beans into the flat cart list with
     * X3AloneLayoutUtils.getCurrentServiceList, then applies the same overwrite rule as
     * saveServerDataLocal.
     */
    public static synchronized void saveServerDataLocal2(List<AloneServiceNewBean> mList,long workBaseId){
        List<AloneServiceListBean> serverList = X3AloneLayoutUtils.getCurrentServiceList(mList);
        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(tmpLocServiceList)) {
            X3LogUtils.e("service_count_tag","本地数据为空，后台数据覆盖本地数据");
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId,serverList);
        }else {
            if (serverList.size() >= tmpLocServiceList.size()){
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId,serverList);
                X3LogUtils.e("service_count_tag","本地数据比后台少，后台数据覆盖本地数据");
            }else {
                X3LogUtils.e("service_count_tag","本地数据比后台多，后台数据不能覆盖本地数据");
            }
        }
    }

    /**
     * Overwrite rule: a local cart of 3 items stays when the server sends 2, and is replaced when
     * the server sends 3 or more; an empty server list over an empty local cart removes the key.
     */
    public static synchronized void saveServerDataLocal(List<AloneServiceListBean> serverList,long workBaseId){
        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        if (X3StringUtils.isListEmpty(tmpLocServiceList)) {
            X3LogUtils.e("service_count_tag","本地数据为空，后台数据覆盖本地数据");
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId,serverList);
        }else {
            if (serverList.size() >= tmpLocServiceList.size()){
                AloneDetectionServiceCartHelper.saveServiceCart(workBaseId,serverList);
                X3LogUtils.e("service_count_tag","本地数据比后台少，后台数据覆盖本地数据");
            }else {
                X3LogUtils.e("service_count_tag","本地数据比后台多，后台数据不能覆盖本地数据");
            }
        }
    }


    /**
     * 合并服务列表，对比touchServiceSn、questionBaseId、touchQuestionBaseIdList、reductionType
     * 防止服务重复添加到购物车
     *
     * @param serverList 服务器服务列表
     * @param localList  本地服务列表
     * @return 合并后的服务列表
     */
    private static List<AloneServiceListBean> mergeServiceLists(List<AloneServiceListBean> serverList, List<AloneServiceListBean> localList) {
        // Server items come first in their own order, then each local item that has no equal
        // server item, so server [A, B] and local [B', C] with B' equal to B give [A, B, C];
        // duplicates among the local items themselves are kept.
        List<AloneServiceListBean> result = new ArrayList<>();
        // 先添加服务器服务
        if (!X3StringUtils.isListEmpty(serverList)) {
            result.addAll(serverList);
        }

        // 添加本地服务，避免重复
        if (!X3StringUtils.isListEmpty(localList)) {
            for (AloneServiceListBean localBean : localList) {
                boolean exists = false;

                // 检查服务器列表是否存在相同的服务
                if (!X3StringUtils.isListEmpty(serverList)) {
                    for (AloneServiceListBean serverBean : serverList) {
                        if (isServiceBeanEqual(localBean, serverBean)) {
                            exists = true;
                            break;
                        }
                    }
                }

                // 如果不存在，则添加到结果列表
                if (!exists) {
                    result.add(localBean);
                }
            }
        }

        return result;
    }

    /**
     * 判断两个AloneServiceListBean是否相同
     *
     * @param bean1 服务Bean1
     * @param bean2 服务Bean2
     * @return true-相同，false-不同
     */
    private static boolean isServiceBeanEqual(AloneServiceListBean bean1, AloneServiceListBean bean2) {
        // Two nulls count as equal, one null does not; otherwise all four fields must match, and
        // the checks stop at the first mismatch.
        if (bean1 == null || bean2 == null) {
            return bean1 == bean2;
        }

        // 1. 判断touchServiceSn是否相同
        String sn1 = bean1.getTouchServiceSn();
        String sn2 = bean2.getTouchServiceSn();
        if (!Objects.equals(sn1, sn2)) {
            return false;
        }

        // 2. 判断questionBaseId是否相同
        if (bean1.getQuestionBaseId() != bean2.getQuestionBaseId()) {
            return false;
        }

        // 3. 判断touchQuestionBaseIdList是否相同
        List<Long> idList1 = bean1.getTouchQuestionBaseIdList();
        List<Long> idList2 = bean2.getTouchQuestionBaseIdList();
        if (!isLongListEqual(idList1, idList2)) {
            return false;
        }

        // 4. 判断reductionType是否相同
        String type1 = bean1.getReductionType();
        String type2 = bean2.getReductionType();
        if (!Objects.equals(type1, type2)) {
            return false;
        }

        return true;
    }

    /**
     * 判断两个Long列表是否相同
     *
     * @param list1 列表1
     * @param list2 列表2
     * @return true-相同，false-不同
     */
    private static boolean isLongListEqual(List<Long> list1, List<Long> list2) {
        // 判断是否都为空
        boolean isEmpty1 = X3StringUtils.isListEmpty(list1);
        boolean isEmpty2 = X3StringUtils.isListEmpty(list2);

        // 都为空则相同
        if (isEmpty1 && isEmpty2) {
            return true;
        }

        // 一个为空一个不为空则不同
        if (isEmpty1 || isEmpty2) {
            return false;
        }

        // 判断大小是否相同
        if (list1.size() != list2.size()) {
            return false;
        }

        // 判断所有元素是否相同（顺序可能不同）
        for (Long id : list1) {
            // Lists of the same size are compared without regard to order, so [3, 5] and [5, 3]
            // count as equal.
            if (!list2.contains(id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * A missing key falls back to "", which yields a new empty ArrayList rather than null; each
     * call parses a fresh list, so edits to the returned beans persist only after saveServiceCart.
     */
    public synchronized List<AloneServiceListBean> getCurrentServiceCart(long workBaseId) {
        Gson gson = new Gson();
        String result = (String) SpHelper.getData(getServiceCartKey(workBaseId), "");
        List<AloneServiceListBean> mList = new ArrayList<>();
        if (!X3StringUtils.isEmpty(result)) {
            mList = gson.fromJson(result, new TypeToken<List<AloneServiceListBean>>() {
            }.getType());
        }
        X3LogUtils.e("carts_tag","getCurrentServiceCart 获取本地的购物车集合 = " + mList.size());
        return mList;
    }


    /**
     * Removing the key makes the next getCurrentServiceCart for this work order and user return an
     * empty list.
     */
    public static synchronized void removeCurrentServiceCartKV(long workBaseId) {
        String key = getServiceCartKey(workBaseId);
        SpHelper.removeKV(key);
    }

    /**
     * Sends the list to the server and does not touch the local cart; the success and error
     * callbacks are empty, so neither the response nor a failure reaches the caller.
     */
    public void saveDetectionService(List<AloneServiceListBean> mList,long workBaseId) {

        NetWorkHttp.getApi().saveDetectionServiceList(mList,workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3083") {
                    @Override
                    protected void onDone(WorkProcessOwnerBean ownerBean) {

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
     * Turns the flat cart list back into grouped AloneServiceNewBean items through
     * X3AloneLayoutUtils.getCartServiceList.
     */
    public static List<AloneServiceNewBean> getLoc2CartServiceList(List<AloneServiceListBean> mList){
        List<AloneServiceNewBean> list = X3AloneLayoutUtils.getCartServiceList(mList);
        return list;
    }

    public static void insertService(AloneServiceNewBean bean){

    }


    /**
     * Matches only on each bean's own questionBaseId, not on touchQuestionBaseIdList, and always
     * returns a list, empty when nothing matches.
     */
    public static List<AloneServiceListBean> getPointServiceList(long workBaseId, long questionBaseId) {
        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        List<AloneServiceListBean> tmpList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(tmpLocServiceList)) {
            for (AloneServiceListBean listBean : tmpLocServiceList) {
                if (listBean.getQuestionBaseId() == questionBaseId) {
                    tmpList.add(listBean);
                }
            }
        }

        return tmpList;
    }

    /**
     * Unlike the overload above, this returns null when the input is empty or nothing matches, so
     * callers must check for null.
     */
    public static List<AloneServiceListBean> getPointServiceList(List<AloneServiceListBean> tmpLocServiceList , long questionBaseId) {
        List<AloneServiceListBean> tmpList = null;
        if (!X3StringUtils.isListEmpty(tmpLocServiceList)) {
            for (AloneServiceListBean listBean : tmpLocServiceList) {
                if (listBean.getQuestionBaseId() == questionBaseId) {
                    if (null == tmpList) {
                        tmpList = new ArrayList<>();
                    }
                    tmpList.add(listBean);
                }
            }
        }

        return tmpList;
    }

    /**
     * Removes a detection point from every service in the stored cart and returns how many whole
     * services were dropped, for example 0 when the cart is empty.
     */
    public static int deleteAllPointServices(long workBaseId, long questionBaseId) {
        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);

        if (X3StringUtils.isListEmpty(tmpLocServiceList)) {
            return 0; // 如果列表为空，直接返回0
        }

        int deletedCount = 0;

        // 使用迭代器遍历，避免在删除元素时影响循环
        Iterator<AloneServiceListBean> iterator = tmpLocServiceList.iterator();
        while (iterator.hasNext()) {
            AloneServiceListBean serviceBean = iterator.next();

            // 1. 从touchQuestionBaseIdList中删除指定的questionBaseId
            boolean removed = false;
            List<Long> touchQuestionBaseIdList = serviceBean.getTouchQuestionBaseIdList();
            if (!X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                // The long argument is boxed to Long, so List.remove(Object) runs and removes the
                // first equal id instead of treating the value as an index.
                removed = touchQuestionBaseIdList.remove(questionBaseId);
            }

            // 2. 从questionAndOptionIdVOList中删除第一个指定questionBaseId的元素
            List<AloneServiceListBean.IdBean> questionAndOptionIdVOList = serviceBean.getQuestionAndOptionIdVOList();
            if (!X3StringUtils.isListEmpty(questionAndOptionIdVOList)) {
                Iterator<AloneServiceListBean.IdBean> idIterator = questionAndOptionIdVOList.iterator();
                while (idIterator.hasNext()) {
                    AloneServiceListBean.IdBean idBean = idIterator.next();
                    if (idBean.getQuestionBaseId() == questionBaseId) {
                        idIterator.remove();
                        break;
                    }
                }
            }

            // 3. 如果touchQuestionBaseIdList为空，则从ServiceList中删除整个AloneServiceListBean
            if ((removed || serviceBean.getQuestionBaseId() == questionBaseId)
                    && X3StringUtils.isListEmpty(touchQuestionBaseIdList)) {
                // A bean is dropped only when it no longer has touch ids and it either lost the id
                // just now or has the same questionBaseId; for question 7, touch ids [7] drop the
                // bean, while [7, 9] become [9] and the edited bean stays.
                iterator.remove();
                deletedCount++;
            }
        }

        // 保存修改后的列表
        if (deletedCount > 0||!X3StringUtils.isListEmpty(tmpLocServiceList)) {
            // The cart is written back whenever it still has items, so id edits persist even when
            // nothing was dropped; if every bean was dropped, saving the empty list removes the
            // key.
            AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, tmpLocServiceList);
            X3LogUtils.e("carts_tag", "deleteAllPointServices: questionBaseId=" + questionBaseId +
                    ", deletedCount=" + deletedCount);
        }

        return deletedCount;
    }

    /**
     * Works on a freshly parsed copy of the cart, so the changes below reach storage only if the
     * caller saves the result; beans that share a touchServiceSn, ignoring case, collapse into the
     * first one.
     */
    public List<AloneServiceListBean> filterRemoveSystemService(long workBaseId) {

        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        List<AloneServiceListBean> filterServiceList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(tmpLocServiceList)) {
            for (AloneServiceListBean serviceListBean : tmpLocServiceList) {
                //1、处理 warningDate，年份过大时进行调整
                serviceListBean.setWarningDate(X3DateUtils.adjustYearIfTooLarge(serviceListBean.getWarningDate()));

                //2、清空 questionAndOptionIdVOList
                serviceListBean.getQuestionAndOptionIdVOList();
                // Each bean loses its question and option pairs, and an empty touch id list or
                // description list is seeded from the bean's own questionBaseId or
                // detectionPointName.
                serviceListBean.setQuestionAndOptionIdVOList(null);

                //3、如果touchQuestionBaseIdList为空则添加
                if (X3StringUtils.isListEmpty(serviceListBean.getTouchQuestionBaseIdList())) {
                    List<Long> idList = new ArrayList<>();
                    idList.add(serviceListBean.getQuestionBaseId());
                    serviceListBean.setTouchQuestionBaseIdList(idList);
                }
                if (X3StringUtils.isListEmpty(serviceListBean.getTouchQuestionBaseDescriptionList())) {
                    List<String> desList = new ArrayList<>();
                    desList.add(serviceListBean.getDetectionPointName());
                    serviceListBean.setTouchQuestionBaseDescriptionList(desList);
                }

                //4、遍历，过滤掉相同的 touchServiceSn ，自动累加 touchQuestionBaseId
                if (X3StringUtils.isListEmpty(filterServiceList)) {
                    filterServiceList.add(serviceListBean);
                } else {
                    boolean isContains = false;
                    int index = -1;
                    long questionBaseId = -1;
                    for (int i = 0; i < filterServiceList.size(); i ++ ) {
                        AloneServiceListBean filterListBean= filterServiceList.get(i);
                        // For example, A (sn "S1", question 5) followed by B (sn "s1", question 8)
                        // leaves only A with touch ids [5, 8]; B's description list is not carried
                        // over.
                        if (filterListBean.getTouchServiceSn().equalsIgnoreCase(serviceListBean.getTouchServiceSn())) {
                            isContains = true;
                            index = i;
                            questionBaseId = serviceListBean.getQuestionBaseId();
                            break;
                        }
                    }

                    if (isContains) {
                        AloneServiceListBean filterListBean = filterServiceList.get(index);
                        List<Long> idList = filterListBean.getTouchQuestionBaseIdList();
                        if (questionBaseId != -1) {
                            // The contains check keeps a question id from being added twice when
                            // several beans with the same service share a question.
                            if (!idList.contains(questionBaseId)) {
                                idList.add(questionBaseId);
                            }
                        }
                        filterListBean.setTouchQuestionBaseIdList(idList);
                        // Removing and reinserting at the same index keeps the merged bean in its
                        // original position.
                        filterServiceList.remove(index);
                        filterServiceList.add(index,filterListBean);
                    } else {
                        filterServiceList.add(serviceListBean);
                    }

                }

            }
        }

        return filterServiceList;
    }
}
