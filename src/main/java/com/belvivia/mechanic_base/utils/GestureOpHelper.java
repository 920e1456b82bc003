/*
 * Process-wide holder for gesture shortcut settings: it builds the list of operations a user can
 * bind to a single click or a long press, and stores each chosen operation per logged-in user.
 * Which entries appear depends on three visibility flags, set either directly or from a store type
 * through setVisiableStatus. Chosen operations are saved as Gson JSON in SpHelper under the login
 * mobile plus a suffix, and read back as a bean or just its value.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GestureOpHelper {

    private GestureOpHelper() {
    }


    /**
     * Holder class: the instance is created on first getInstance call, and the JVM's class
     * initialization makes that happen once.
     */
    private static class SingleInstance {
        private static final GestureOpHelper instance = new GestureOpHelper();
    }

    public static GestureOpHelper getInstance() {
        return SingleInstance.instance;
    }

    /**
     * Quick check is shown by default, while create-car and used-car stay hidden until a store
     * type or setter turns them on.
     */
    private boolean showQuick = true;
    private boolean showCreateCar;
    private boolean showUsedCar;
    public static String ExpandMenue = "ExpandMenue";  //展开菜单
    public static String CreateCar = "CreateCar";
    public static String UsedCar = "UsedCar";  //二手车入库
    public static String QuickCheck = "QuickCheck"; //快速检测
    public static String HandleCar = "HandleCar";
    public static String ToDo = "ToDo";  //待办工单
    public static String StartLive = "StartLive";
    public static String NoSelected = "NoSelected";

    /**
     * These hold the same suffixes that the save and load methods below build their keys from
     * inline.
     */
    public static String SingleClickKey = "_singleClickOp";
    public static String LongPressKey = "_longPressOp";

    public List<CommonKVParamBean> getOpList(Context mContext) {
        return getOpList(mContext, false);
    }

    public List<CommonKVParamBean> getOpList(Context mContext, boolean isLongPress) {
        List<CommonKVParamBean> mList = new ArrayList<>();
        if (isLongPress) {
            CommonKVParamBean no = new CommonKVParamBean();
            no.value = NoSelected;
            no.label = X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_thing_not);
            mList.add(no);
        }

        CommonKVParamBean expand = new CommonKVParamBean();
        expand.value = ExpandMenue;
        expand.label = X3StringUtils.getInstance().getResourcesString(mContext,
                R.string.x3_expand_menue);
        mList.add(expand);

        if (showCreateCar) {
            CommonKVParamBean showCreateCar = new CommonKVParamBean();
            showCreateCar.value = CreateCar;
            showCreateCar.label = X3StringUtils.getInstance().getResourcesString(mContext,
                    R.string.work_pop_receive_car);
            mList.add(showCreateCar);
        }

        if (showUsedCar) {
            CommonKVParamBean usedCar = new CommonKVParamBean();
            usedCar.value = UsedCar;
            usedCar.label = X3StringUtils.getInstance().getResourcesString(mContext,
                    R.string.used_car_stock_in_label);
            mList.add(usedCar);
        }

        CommonKVParamBean handleCar = new CommonKVParamBean();
        handleCar.value = HandleCar;
        handleCar.label = X3StringUtils.getInstance().getResourcesString(mContext,
                R.string.x3_new_course_deliver_car);
        mList.add(handleCar);

        CommonKVParamBean live = new CommonKVParamBean();
        live.value = StartLive;
        live.label = X3StringUtils.getInstance().getResourcesString(mContext,
                R.string.x3_scan_qr_code);
        mList.add(live);

        CommonKVParamBean todo = new CommonKVParamBean();
        todo.value = ToDo;
        todo.label = X3StringUtils.getInstance().getResourcesString(mContext,
                R.string.x3_nav_work_reminder);
        mList.add(todo);

        if (showQuick) {
            CommonKVParamBean quickCheck = new CommonKVParamBean();
            quickCheck.value = QuickCheck;
            quickCheck.label = X3StringUtils.getInstance().getResourcesString(mContext,
                    R.string.x3_quick_alone);
            mList.add(quickCheck);
        }

        return mList;
    }


    /**
     * Unknown or null store types leave both flags as they were; showQuick is never touched here.
     */
    public void setVisiableStatus(String storeShowType) {
        if ("ALL".equals(storeShowType)) {
            setShowCreateCar(true);
            setShowUsedCar(true);
        } else if ("MAINTAIN".equals(storeShowType)) {
            //显示接车
            setShowCreateCar(true);
            setShowUsedCar(false);
        } else if ("USED_CAR".equals(storeShowType)) {
            setShowCreateCar(false);
            setShowUsedCar(true);
        }
    }

    /**
     * Key is the login mobile plus "_singleClickOp", so each user keeps their own choice;
     * serialization errors are swallowed and nothing is saved.
     */
    public void saveSingleClickOp(CommonKVParamBean single) {
        try {
            Gson gson = new Gson();
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "_singleClickOp",
                    gson.toJson(single));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed.
     */
    public CommonKVParamBean singleClickOp() {
        String singleClickOp = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "_singleClickOp", "");
        CommonKVParamBean single = null;
        if (!X3StringUtils.isEmpty(singleClickOp)) {
            try {
                Gson gson = new Gson();
                single = gson.fromJson(singleClickOp, CommonKVParamBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return single;
    }

    /**
     * Empty string when no choice is stored, so callers compare against the operation constants
     * without a null check on the bean.
     */
    public String singleClickOpValue() {
        CommonKVParamBean single = singleClickOp();
        String value = "";
        if (single != null) {
            value = single.value;
        }
        return value;
    }

    /**
     * Same scheme as the single-click save, with the "_longPressOp" suffix.
     */
    public void saveLongPressOp(CommonKVParamBean single) {
        try {
            Gson gson = new Gson();
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "_longPressOp",
                    gson.toJson(single));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed.
     */
    public CommonKVParamBean longPressOp() {
        String singleClickOp = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "_longPressOp", "");
        CommonKVParamBean single = null;
        if (!X3StringUtils.isEmpty(singleClickOp)) {
            try {
                Gson gson = new Gson();
                single = gson.fromJson(singleClickOp, CommonKVParamBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return single;
    }

    /**
     * Empty string when no long-press choice is stored.
     */
    public String longPressOpValue() {
        CommonKVParamBean single = longPressOp();
        String value = "";
        if (single != null) {
            value = single.value;
        }
        return value;
    }

    public boolean isShowUsedCar() {
        return showUsedCar;
    }

    public void setShowUsedCar(boolean showUsedCar) {
        this.showUsedCar = showUsedCar;
    }

    public boolean isShowCreateCar() {
        return showCreateCar;
    }

    public void setShowCreateCar(boolean showCreateCar) {
        this.showCreateCar = showCreateCar;
    }

    public boolean isShowQuick() {
        return showQuick;
    }

    public void setShowQuick(boolean showQuick) {
        this.showQuick = showQuick;
    }
}
