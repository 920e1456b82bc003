/*
 * Shares work-process planning state across screens through one lazily created instance: the
 * service item list, the selected short list, a cropped image height and a string map, with a
 * static camera bean list beside them. The list and map are public fields, so callers may read or
 * replace them directly as well as through the accessors.
 */
package com.belvivia.mechanic_base.utils.work;

import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkProcessPlanHelper {


    private static class SingleInstance {
        private static final WorkProcessPlanHelper instance = new WorkProcessPlanHelper();
    }

    public static WorkProcessPlanHelper getInstance() {
        return SingleInstance.instance;
    }


    private WorkProcessPlanHelper() {
    }

    public static final int OP_TYPE = 1;
    public static final int RENAME_TYPE = 2;

    /**
     * 删除type
     */
    public static final int DEL_TYPE = 3;

    public  List<WorkServiceItemInfoBean> mList = new ArrayList<>();

    public WorkProcessBean.WorkProcedureShortList shortBean;//业务模式下选中的列表

    public int imgH;//裁剪之后的图片高度


    /**
     * Replaces a null list with an empty one so callers can add to the result without a null
     * check; setmList may store null, which the next get then replaces.
     */
    public List<WorkServiceItemInfoBean> getmList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    public void setmList(List<WorkServiceItemInfoBean> mList) {
        this.mList = mList;
    }

    //找上次签字停留在那一步
    public Map<String, String> topMap = new HashMap<>();

    public Map<String, String> getTopMap() {
        return topMap;
    }

    /**
     * Replaces the whole map rather than merging into it, so entries held only in the previous map
     * are no longer visible here.
     */
    public void setTopMap(Map<String, String> topMap) {
        this.topMap = topMap;
    }

    //传给拍照页面的 去判断上一页面当前的page看是否相等
    public static List<CameraBean> cameraBeanList = new ArrayList<>();

}
