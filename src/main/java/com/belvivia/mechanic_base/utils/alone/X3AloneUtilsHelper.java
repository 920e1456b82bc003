/*
 * Reads and writes per-user detection settings and per-work-order answer state in SpHelper, and
 * turns server question lists into flat adapter rows and back again. Most keys are a user
 * identity, a work-order id or a check point's id chain joined to a fixed suffix, so a reader must
 * build the key exactly as the writer did. getConversionVoiceDetectionDataList flattens server
 * data, seeds the service cart and the local voice answers, and the two convert methods rebuild
 * grouped data from the flat rows. The singleton instance also holds the scan animations created
 * by startAiAnim, and two frame-id arrays supply the 50 scan and 76 fault-hint frames.
 */
package com.belvivia.mechanic_base.utils.alone;

import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneAnswerStatusBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneServiceSearchUtils;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds state only on the singleton from getInstance; most members are static and need no
 * instance.
 */
public class X3AloneUtilsHelper {
    private String mobile;
    /**
     * Public key fragments for SpHelper; the two car-location suffixes are joined to the login
     * mobile by the getters below.
     */
    public static final String TYRE_NEW_LOCAL_KEY = "_TYRE_NEW_LOCAL_KEY_";
    public static final String CURRENT_SYSTEM_HAS_CHANGE_STANDER_KEY = "_SYSTEM_HAS_CHANGE_STANDER_";
    public static final String LOW_MILE_TIPS_SHOW_KEY = "_LOW_MILE_PASS_SHOW";
    public static final String CHECK_CAR_LOCATION = "_CHECK_CAR_LOCATION";//查询车毯
    public static final String WORK_CAR_LOCATION = "_WORK_CAR_LOCATION";//开工车毯
    public static final String ALONE_CHOICE_CANCLE = "_ALONE_CHOICE_CANCLE";
    public static final String ALONE_ANSWER_COUNT_CANCLE = "_ALONE_ANSWER_COUNT_CANCLE";//已回答问题数
    public static final String ALONE_ANSWER_PROGRESS_COUNT_CANCLE = "_ALONE_ANSWER_PROGRESS_COUNT_CANCLE";//问题项
    public static final String ALONE_PAGE_NAME = "ALONE_PAGE_NAME";
    public static final String ALONE_PIC_AI_FAULT = "ALONE_PIC_AI_FAULT";//图片AI识别故障检测
    public static final String ALONE_VIDEO_AI = "ALONE_VIDEO_AI";//视频检测
    public static final String ALONE_HAS_ANSWER = "ALONE_HAS_ANSWER";//重要问题是否回答

    /**
     * Key is scoped by login mobile, so each account keeps its own car-location value.
     */
    public static String getCheckCarLocationKey(){
        return UserInfoHelper.getInstance().getLoginMobile() + CHECK_CAR_LOCATION;
    }

    public static String getWorkCarLocationKey(){
        return UserInfoHelper.getInstance().getLoginMobile() + WORK_CAR_LOCATION;
    }

    /**
     * 是否是正常回答类型
     *
     * @return true为正常回答(即方块回答)  false为简洁型回答(即直接整体回答)
     */
    public boolean isNormalAnswerType() {
        boolean isNormalAnswerModel = true;
        // The key is prefixed by getMobile, so enterprise logins share one setting; with nothing
        // stored the default is the normal type.
        String tmpType = (String) SpHelper.getData(getMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        // Only SimpleAnswerType yields false; AI-assist, normal, and any unknown or null stored
        // value all leave the default true.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {//ai辅助类型无区别
            isNormalAnswerModel = true;
        } else if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(tmpType)) {
            isNormalAnswerModel = true;
        } else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase(tmpType)) {
            isNormalAnswerModel = false;
        }
        return isNormalAnswerModel;
    }

    /**
     * 近期数据是否开启模式
     */
    public static boolean isRecentAnswerEnable() {
        // Defaults to false when nothing has been stored for the current mobile.
        boolean enable = (boolean) SpHelper.getData(getMobile() + "ALONE_RECENT_DATA", false);
        return enable;
    }

    /**
     * 获取适当mobile，企业登录时使用企业mobile
     */
    public static String getMobile() {
        // The enterprise flag decides which stored mobile is returned; either branch yields an
        // empty string when its value was never saved.
        boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        String mobile="";
        if (isEnterLoginModel) {
            mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        } else {
            mobile = (String) SpHelper.getData("mobile", "");
        }
        return mobile;
    }


    /**
     * 是否答观察项完毕
     */
    public boolean isAnswerDone(String answer) {
        boolean done = false;//默认没回答完毕
        // Empty or null input counts as not done before any split happens.
        if (X3StringUtils.isEmpty(answer)) {
            return false;
        }
        // String.split drops trailing empty parts, so "a,b," gives 2 parts and "a,b,c" gives 3.
        String[] arr = answer.split(",");
        // Done means at least three comma-separated parts: "a,b,c" returns true, "a,b" returns
        // false.
        if (arr.length < 3) {//没满足条件
            return false;
        } else {
            done = true;
            return done;
        }
    }

    /**
     * Cache of scan animations keyed by caller-chosen names; startAiAnim and stopAiAnim take the
     * map as a parameter, so this one is used when callers pass it.
     */
    public Map<String, FrameAnimation> mScanFrameAnimationMap = new HashMap<>();
    public void clearFrameAnimationMap() {
        try {
            // Releases every cached animation before emptying the map, so no released object stays
            // reachable from it.
            Iterator<Map.Entry<String, FrameAnimation>> iterator = mScanFrameAnimationMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FrameAnimation> entry = iterator.next();
                // If any release throws, the catch below runs and the clear is skipped, leaving
                // all entries in the map.
                entry.getValue().release();
            }
            mScanFrameAnimationMap.clear();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static boolean isVideo(String path) {
        if (X3StringUtils.isEmpty(path)) return false;
        // The suffix test is case-sensitive: "clip.mp4" and "clip.mov" are videos, "clip.MP4" is
        // not.
        if (path.endsWith(".mp4") || path.endsWith(".mov")) return true;
        else return false;
    }

    /**
     * Counts minor and major statuses in the global status list, saves the counts per work order
     * and system, and appends newly answered question ids to the work order's stored id list.
     */
    public static String answerStatusCount(List<String> answerList, long workBaseId, long toSystem) {
        String allCount = "";
        int minorCount = 0;//轻微带
        int majorCount = 0;//重要带
        StringBuilder sb = new StringBuilder();

        // The counts come from the shared AloneAnswerStatusHelper list, not from answerList;
        // answerList only filters which ids are appended.
        List<AloneAnswerStatusBean> statusList = AloneAnswerStatusHelper.getInstance().getList();
        if (!X3StringUtils.isListEmpty(statusList)) {
            for (AloneAnswerStatusBean bean : statusList) {
                //统计id，有的就不要存了
                if("MINOR".equalsIgnoreCase(bean.questionBaseStatus)){
                    minorCount++;
                }
                // DANGEROUS is counted together with MAJOR, so two MAJOR and one DANGEROUS give
                // majorCount 3.
                if("MAJOR".equalsIgnoreCase(bean.questionBaseStatus)||"DANGEROUS".equalsIgnoreCase(bean.questionBaseStatus)){
                    majorCount++;
                }
                // Entries with no status are counted in neither total and never added to the id
                // list.
                if (X3StringUtils.isEmpty(bean.questionBaseStatus)) {
                    continue;
                }
                // With no known answers every id with a status is appended; otherwise only ids
                // whose string form is not already in answerList.
                if (X3StringUtils.isListEmpty(answerList)) {
                    sb.append(bean.questionBaseId).append(",");
                } else {
                    // answerList holds strings, so the long id is turned into a string before the
                    // lookup, e.g. 15 becomes "15".
                    if (!answerList.contains(bean.questionBaseId + "")) {
                        sb.append(bean.questionBaseId).append(",");
                    }
                }
            }
        }



        Log.e("minmaj_count","save_ key = " + workBaseId + "" + toSystem + X3Constent.DETECTION_MINOR_MAJOR_COUNT + " minorCount = " + minorCount+ " majorCount = " + majorCount);
        // The empty string forces string joining: workBaseId 88 and toSystem 3 give the key prefix
        // "883", not 91; the value is "minor,major", e.g. "2,3".
        SpHelper.saveData(workBaseId + "" + toSystem + X3Constent.DETECTION_MINOR_MAJOR_COUNT, minorCount+","+ majorCount);


        // Nothing is written to the id list when no new ids were found.
        String ids = sb.toString();
        if (!X3StringUtils.isEmpty(ids)) {
            // Stored under the work-order id alone, so all systems of one work order share the
            // same id list.
            String oldIds =( String) SpHelper.getData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
            Log.e("answer_count","save_ key = " + workBaseId + " oldIds = " + oldIds);

            // Removes the trailing comma left by the loop: "12,15," becomes "12,15".
            if (ids.endsWith(",")) {//去掉,
                ids = ids.substring(0, ids.length() - 1);
            }
            Log.e("answer_count","ids = " + ids);
            // Appends to the old value with a comma, so an empty old value gives ",12,15" and a
            // stored "7" gives "7,12,15".
            String s = oldIds + "," + ids;
            Log.e("answer_count"," s = " + s);
            SpHelper.saveData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT, s);
        }
        return allCount;
    }

    /**
     * Reads the id list that answerStatusCount builds for this work order; returns null when
     * nothing is stored.
     */
    public static List<String> getAnswer(long workBaseId) {
        List<String> idList = null;
        String ids = (String) SpHelper.getData(workBaseId + X3Constent.ALREADY_ANSWER_POINT_COUNT, "");
        if (!X3StringUtils.isEmpty(ids)) {
            try {
                // split keeps leading empty parts, so a stored ",12,15" yields "", "12" and "15".
                String[] idArr = ids.split(",");
                if (idArr != null && idArr.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot
                    // add or remove elements.
                    idList = Arrays.asList(idArr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return idList;
    }

    /**
     * Per login mobile, off by default; the setter below writes the same key.
     */
    public static boolean isAiFaultIdentifyEnable() {
        boolean enable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "DETECTION_AI_FAULT_IDENTIFICATION", false);
        return enable;
    }
    public static void setAiFaultIdentifyEnable(boolean enable) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() +"DETECTION_AI_FAULT_IDENTIFICATION", enable);
    }

    /**
     * Per login mobile, off by default; paired with the setter below through the same key.
     */
    public static boolean isAiFirstRichIdentifyEnable() {
        boolean enable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_AI_RICH", false);
        return enable;
    }
    public static void setAiFirstRichIdentifyEnable(boolean enable) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() +"FIRST_DETECTION_AI_RICH", enable);
    }

    /**
     * 首次展示智能检测时是否要展示ai识别故障提示弹窗
     */
    public static boolean isFirstShowAiFaultIdentify() {
        // Defaults to true, so the hint counts as not yet shown until
        // setFirstShowAiFaultIdentify(false) is stored for this login.
        boolean isFirst = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.FIRST_SHOW_AI_FAULT_IDENTIFY, true);
        return isFirst;
    }

    /**
     * 首次展示智能检测时是否要展示ai识别故障提示弹窗
     */
    public static void setFirstShowAiFaultIdentify(boolean isFirst) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.FIRST_SHOW_AI_FAULT_IDENTIFY, isFirst);
    }

    /**
     * 设置维修项是否展示
     */
    public static void setRepairCostEnable(boolean isEnable) {
        // Scoped by enterprise code, area code and mobile, a different identity from the
        // mobile-only keys above; the getter defaults to false.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()+"DETECTION_REPAIR_COST_KEY", isEnable);
    }

    /**
     * 获取维修项是否展示
     */
    public static boolean isRepairCostEnable() {
        boolean isEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()+"DETECTION_REPAIR_COST_KEY", false);
        return isEnable;
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call, and class
     * initialization keeps that thread-safe.
     */
    private static class SingleInstance {
        private static final X3AloneUtilsHelper instance = new X3AloneUtilsHelper();
    }

    public static X3AloneUtilsHelper getInstance() {
        return X3AloneUtilsHelper.SingleInstance.instance;
    }

    /**
     * Private so that every user goes through getInstance.
     */
    private X3AloneUtilsHelper() {
    }


    /**
     * 创建识别动画并按animSaveKey缓存，已存在时不重复创建
     */
    public synchronized void startAiAnim(ImageView iv,Map<String, FrameAnimation> animMap,String animSaveKey,int[] aiAnimResIds) {
        // A null map makes this a no-op; the synchronized lock is the singleton, shared with
        // stopAiAnim.
        if (animMap != null) {
            FrameAnimation mFrameAnimation = animMap.get(animSaveKey);
            // Builds an animation only when none exists for the key, so a repeat call with the
            // same key keeps the first instance and ignores the new ImageView and frame ids.
            if (mFrameAnimation == null) {
                mFrameAnimation = new FrameAnimation(iv, aiAnimResIds, 20, true);
                mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart() {
                        Log.i("", "start");
                    }

                    @Override
                    public void onAnimationEnd() {
                        Log.i("", "end");
                    }

                    @Override
                    public void onAnimationRepeat() {
                        Log.i("", "repeat");
                    }

                    @Override
                    public void onAnimationPause() {
                    }
                });
                // The caller's map owns the animation from here; stopAiAnim or
                // clearFrameAnimationMap must release it.
                animMap.put(animSaveKey, mFrameAnimation);
            }
        }
    }

    /**
     * Releases and removes the animation under the key; a missing key or null map does nothing, so
     * calling it twice is harmless.
     */
    public synchronized void stopAiAnim(ImageView iv,Map<String, FrameAnimation> animMap,String animSaveKey) {
        if (animMap != null) {
            FrameAnimation mFrameAnimation = animMap.get(animSaveKey);
            if (mFrameAnimation != null) {
                X3LogUtils.e("ai_tag","动画对象不为空执行取消扫描动画5555");
                // Release happens before removal so the instance is released before the map drops
                // its last reference.
                mFrameAnimation.release(); //停止
                mFrameAnimation = null;
                animMap.remove(animSaveKey);
            }
        }
    }

    /**
     * 检测页新版智能识别故障扫描动效
     */
    public int[] detectionVerticalAiScanAnimIds = {R.mipmap.scan_0, R.mipmap.scan_1, R.mipmap.scan_2, R.mipmap.scan_3, R.mipmap.scan_4, R.mipmap.scan_5, R.mipmap.scan_6, R.mipmap.scan_7, R.mipmap.scan_8, R.mipmap.scan_9, R.mipmap.scan_10, R.mipmap.scan_11, R.mipmap.scan_12, R.mipmap.scan_13
            , R.mipmap.scan_14, R.mipmap.scan_15, R.mipmap.scan_16, R.mipmap.scan_17, R.mipmap.scan_18, R.mipmap.scan_19, R.mipmap.scan_20, R.mipmap.scan_21, R.mipmap.scan_22, R.mipmap.scan_23, R.mipmap.scan_24, R.mipmap.scan_25, R.mipmap.scan_26, R.mipmap.scan_27, R.mipmap.scan_28, R.mipmap.scan_29, R.mipmap.scan_30, R.mipmap.scan_31, R.mipmap.scan_32, R.mipmap.scan_33
            , R.mipmap.scan_34, R.mipmap.scan_35, R.mipmap.scan_36, R.mipmap.scan_37, R.mipmap.scan_38, R.mipmap.scan_39, R.mipmap.scan_40, R.mipmap.scan_41, R.mipmap.scan_42, R.mipmap.scan_43, R.mipmap.scan_44, R.mipmap.scan_45, R.mipmap.scan_46, R.mipmap.scan_47, R.mipmap.scan_48, R.mipmap.scan_49};

    /**
     * 首次AI智能识别故障提醒动效
     */
    public int[] firstAiFunShowAnimIds = {R.mipmap.aifault_50, R.mipmap.aifault_51, R.mipmap.aifault_52, R.mipmap.aifault_53, R.mipmap.aifault_54, R.mipmap.aifault_55, R.mipmap.aifault_56, R.mipmap.aifault_57, R.mipmap.aifault_58, R.mipmap.aifault_59, R.mipmap.aifault_60, R.mipmap.aifault_61
            , R.mipmap.aifault_62, R.mipmap.aifault_63, R.mipmap.aifault_64, R.mipmap.aifault_65, R.mipmap.aifault_66, R.mipmap.aifault_67, R.mipmap.aifault_68, R.mipmap.aifault_69, R.mipmap.aifault_70, R.mipmap.aifault_71, R.mipmap.aifault_72, R.mipmap.aifault_73, R.mipmap.aifault_74, R.mipmap.aifault_75
            , R.mipmap.aifault_76, R.mipmap.aifault_77, R.mipmap.aifault_78, R.mipmap.aifault_79, R.mipmap.aifault_80, R.mipmap.aifault_81, R.mipmap.aifault_82, R.mipmap.aifault_83, R.mipmap.aifault_84, R.mipmap.aifault_85, R.mipmap.aifault_86, R.mipmap.aifault_87, R.mipmap.aifault_88, R.mipmap.aifault_89
            , R.mipmap.aifault_90, R.mipmap.aifault_91, R.mipmap.aifault_92, R.mipmap.aifault_93, R.mipmap.aifault_94, R.mipmap.aifault_95, R.mipmap.aifault_96, R.mipmap.aifault_97, R.mipmap.aifault_98, R.mipmap.aifault_99, R.mipmap.aifault_100, R.mipmap.aifault_101
            , R.mipmap.aifault_102, R.mipmap.aifault_103, R.mipmap.aifault_104, R.mipmap.aifault_105, R.mipmap.aifault_106, R.mipmap.aifault_107, R.mipmap.aifault_108, R.mipmap.aifault_109, R.mipmap.aifault_110, R.mipmap.aifault_111, R.mipmap.aifault_112, R.mipmap.aifault_113, R.mipmap.aifault_114, R.mipmap.aifault_115
            , R.mipmap.aifault_116, R.mipmap.aifault_117, R.mipmap.aifault_118, R.mipmap.aifault_119, R.mipmap.aifault_120, R.mipmap.aifault_121, R.mipmap.aifault_122, R.mipmap.aifault_123, R.mipmap.aifault_124, R.mipmap.aifault_125
    };

    /**
     * 设置颜色
     */
    public int statusColor(String status) {
        // Matches are exact and case-sensitive; MAJOR and DANGEROUS share one red.
        if ("MINOR".equals(status))//轻微
            return Color.parseColor("#F3850F");
        else if ("MAJOR".equals(status))//重要
            return Color.parseColor("#F64458");
        else if ("DANGEROUS".equals(status))//异常
            return Color.parseColor("#F64458");
        else if ("PASS".equals(status))//正常
            return Color.parseColor("#18BE6B");
        // PASS, null and any unknown status all fall through to the same green.
        return Color.parseColor("#18BE6B");
    }
    /**
     * 获取对应文案
     */
    public static String getStatusDesContent(String status) {
        // Same exact matches as statusColor; any other status, including null, gets the normal
        // notice text.
        if ("MINOR".equals(status))//轻微
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_minor_notice);
        else if ("MAJOR".equals(status))//重要
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_major_notice);
        else if ("DANGEROUS".equals(status))//异常
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_error_notice);
        else return X3StringUtils.getInstance().getResourcesString(R.string.x3_normal_notice);
    }

    /**
     * 保存用户选择的回答结果
     */
    public static void keepAnswerStatus(String type ,String answerStatus,long checkSystemId,long checkItemId,long checkPointId,long workBaseId){
        // The key puts workBaseId first although it is the last parameter, e.g. work order 88,
        // system 3, item 7, point 15 give "ANSWER_STATUS_KEY88_3_7_15".
        SpHelper.saveData("ANSWER_STATUS_KEY"+workBaseId+"_"+checkSystemId+"_"+checkItemId+"_"+checkPointId,X3StringUtils.getNoNUllStr(answerStatus));
    }
    public static String getAnswerStatus(long checkSystemId,long checkItemId,long checkPointId,long workBaseId){
        // Must build the key exactly as keepAnswerStatus does; returns an empty string when
        // nothing was saved.
        String status = (String) SpHelper.getData("ANSWER_STATUS_KEY"+workBaseId+"_"+checkSystemId+"_"+checkItemId+"_"+checkPointId,"");
        return status;
    }

    /**
     * 保存是否采用ai推荐服务
     */
    public static void keepAnswerAiRecServiceStatus(String type ,boolean status,long checkSystemId,long checkItemId,long checkPointId,long workBaseId){
        // Same id chain as the status key under a different prefix, so both values for one point
        // can live side by side.
        SpHelper.saveData("ANSWER_AI_REC_SERVICE_KEY"+workBaseId+"_"+checkSystemId+"_"+checkItemId+"_"+checkPointId,status);
    }
    public static boolean getAnswerAiRecServiceStatus(long checkSystemId,long checkItemId,long checkPointId,long workBaseId){
        // Defaults to false when the point has never been saved.
        boolean status = (boolean) SpHelper.getData("ANSWER_AI_REC_SERVICE_KEY"+workBaseId+"_"+checkSystemId+"_"+checkItemId+"_"+checkPointId,false);
        return status;
    }
    
    /**
     * 转化服务器数据为适配器使用的扁平化数据，同时处理服务购物车数据，并在本地没有回答时保存服务器的回答
     * 
     * @param serverList 服务器返回的原始数据列表
     * @param workBaseId 工单ID
     * @param currentMiles 当前总里程（使用累计里程）
     * @param perMiles 当前日均里程
     */
    public static List<AloneNewBean.ItemQuestionListBean> getConversionVoiceDetectionDataList(List<AloneNewBean.ItemQuestionListBean> serverList, long workBaseId, double currentMiles, double perMiles) {
        // Returns null, not an empty list, for empty input, unlike the two convert methods below.
        if (X3StringUtils.isListEmpty(serverList)) {
            return null;
        }
        List<AloneNewBean.ItemQuestionListBean> conversionList = new ArrayList<>();
        
        // The cart is read once, grown in memory during the loop and written back once at the end.
        List<AloneServiceListBean> tmpLocServiceList = AloneDetectionServiceCartHelper.getInstance().getCurrentServiceCart(workBaseId);
        
        // One system with two points becomes five rows: FOLD, PIC, POINT, PIC, POINT.
        for (AloneNewBean.ItemQuestionListBean qb : serverList) {
            
            // Tags the server object itself, so the caller's serverList items are changed too.
            qb.voiceDataType = "SYSTEM_TITLE_FOLD";
            conversionList.add(qb);
            
            
            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean> pointList = qb.questionDetectionTempletQuestionList;
            if (!X3StringUtils.isListEmpty(pointList)) {
                for (AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointDetection : pointList) {
                    
                    // The PIC row is a new object that copies the point's ids and its description
                    // into the item-description field.
                    AloneNewBean.ItemQuestionListBean pointTitlePicBean = new AloneNewBean.ItemQuestionListBean();
                    pointTitlePicBean.voiceDataType = "SYSTEM_TITLE_PIC";
                    
                    pointTitlePicBean.toItemDesc = pointDetection.description;
                    pointTitlePicBean.questionDetectionTempletSystemId = pointDetection.questionDetectionTempletSystemId;
                    pointTitlePicBean.questionToItemId = pointDetection.questionToItemId;
                    pointTitlePicBean.questionDetectionTempletId = pointDetection.questionDetectionTempletId;
                    pointTitlePicBean.questionBaseId = pointDetection.questionBaseId;
                    X3LogUtils.e("qb_tag","pointTitlePicBean.questionBaseId = " + pointTitlePicBean.questionBaseId);

                    conversionList.add(pointTitlePicBean);
                    
                    // The POINT row wraps the server point object itself, so later edits through
                    // the row reach the server data.
                    AloneNewBean.ItemQuestionListBean pointBean = new AloneNewBean.ItemQuestionListBean();//每一个point都要额外组合成一个功能模块进行
                    pointBean.voiceDataType = "POINT";
                    /**
                     * 用户添加且没回答的问题默认为重要
                     */
                    if (pointDetection.userAdd && X3StringUtils.isEmpty(pointDetection.questionBaseStatus)) {
                        // A user-added point with no status is stored as MAJOR on the server
                        // object before it is wrapped.
                        pointDetection.questionBaseStatus = "MAJOR";
                    }
                    pointBean.voiceRecognitionPoint = pointDetection;
                    pointBean.questionDetectionTempletSystemId = pointDetection.questionDetectionTempletSystemId;
                    pointBean.questionToItemId = pointDetection.questionToItemId;
                    pointBean.questionBaseId = pointDetection.questionBaseId;

                    //一个point对应多个答案？先取第一个答案进行使用
                    List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> answerList = pointDetection.questionCarMilesDeductionEntityList;
                    if (!X3StringUtils.isListEmpty(answerList)) {
                        // Only the first answer's triggered services are used; any later answers
                        // in the list are not read.
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean answerBean = answerList.get(0);
                        if (answerBean != null) {
                            List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> touchList = answerBean.touchCycleBaseServiceEntityList;
                            if (!X3StringUtils.isListEmpty(touchList)) {
                                // User-added points never add cart entries here, and the lookup
                                // below also skips points that already own services.
                                if (!pointDetection.userAdd) {
                                    /**
                                     * 该问题点还没有服务时，把触发的服务加入购物车
                                     */
                                    if (AloneDetectionServiceCartHelper.getInstance().getPointServiceList(tmpLocServiceList, pointDetection.questionBaseId) == null) {
                                        // Each triggered service is looked up by service number
                                        // and question id; a match found in the cart is left
                                        // untouched.
                                        for (int touchIndex = 0; touchIndex < touchList.size(); touchIndex++) {
                                            AloneServiceListBean serviceListBean = X3AloneServiceSearchUtils.searchAloneServiceBean(tmpLocServiceList, touchList.get(touchIndex).serviceBaseSn, pointDetection.questionBaseId);
                                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean touchCycleBean = touchList.get(touchIndex);
                                            // Fresh lists per service, so each new cart entry
                                            // starts with this point as its only question and
                                            // title.
                                            List<Long> idList = new ArrayList<>();
                                            List<String> titleList = new ArrayList<>();
                                            if (serviceListBean == null) {
                                                serviceListBean = new AloneServiceListBean();
                                                serviceListBean.setWorkBaseId(workBaseId);
                                                serviceListBean.setTouchServiceBaseName(touchCycleBean.serviceBaseName);
                                                serviceListBean.setTouchServiceSn(touchCycleBean.serviceBaseSn);
                                                serviceListBean.setCurrentMiles(currentMiles);//这里保持为累计里程
                                                serviceListBean.setPerMiles(perMiles);
                                                serviceListBean.setReductionType(touchCycleBean.reductionType);

                                                if (!idList.contains(pointDetection.questionBaseId))
                                                    idList.add(pointDetection.questionBaseId);
                                                serviceListBean.setTouchQuestionBaseIdList(idList);

                                                titleList.add(pointDetection.description);
                                                serviceListBean.setTouchQuestionBaseDescriptionList(titleList);

                                                /**
                                                 *这里表示添加该服务的问题点和一个answer
                                                 */
                                                List<AloneServiceListBean.IdBean> idBeans = new ArrayList<>();
                                                // Links the service to this question and the first
                                                // answer's id.
                                                idBeans.add(new AloneServiceListBean.IdBean(pointDetection.questionBaseId, answerBean.id));
                                                serviceListBean.setQuestionAndOptionIdVOList(idBeans);

                                                if ("MILE".equals(touchCycleBean.reductionType)) {
                                                    // Mileage services get a target mileage:
                                                    // currentMiles 12000 and amount 5000 give 17000.
                                                    serviceListBean.setRecommendSafeMiles(currentMiles + touchCycleBean.amount);//设置推荐安全里程
                                                    X3LogUtils.e("warndate_","MILE 1");
                                                } else {
                                                    //按月份计算提醒日期
                                                    X3LogUtils.e("warndate_","date 1");
                                                    // Other services get a warning date months ahead of
                                                    // now; the cast truncates, so amount 6.9 adds 6
                                                    // months.
                                                    String warnDate = X3DateUtils.addMonth(new Date(System.currentTimeMillis()), (int) touchCycleBean.amount);
                                                    serviceListBean.setWarningDate(warnDate);
                                                }
                                                serviceListBean.setDetectionPointName(pointDetection.description);
                                                serviceListBean.setQuestionBaseId(pointDetection.questionBaseId);

                                                // Adding to the in-memory cart lets later lookups in
                                                // this loop see the new entry before it is saved.
                                                tmpLocServiceList.add(serviceListBean);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    
                    // 本地已有回答时以本地为准，忽略服务器数据
                    X3VoiceLocalAnswerBean localAnswer = VoiceDetectionHelper.getVoiceLocalAnswer(
                        workBaseId, 
                        pointDetection.questionDetectionTempletSystemId, 
                        pointDetection.questionToItemId, 
                        pointDetection.questionBaseId
                    );
                    
                    // Server answer, status and description are stored only when no local answer
                    // exists, so local edits survive a reload.
                    if (localAnswer == null) {
                        // 首次加载：本地没有数据，保存服务器的完整数据
                        VoiceDetectionHelper.saveVoiceLocalAnswerComplete(
                            workBaseId,
                            pointDetection.questionDetectionTempletSystemId,
                            pointDetection.questionToItemId,
                            pointDetection.questionBaseId,
                            pointDetection.answer,
                            pointDetection.questionBaseStatus,
                            pointDetection.description
                        );
                        X3LogUtils.e("Activity_sync", "首次加载，保存服务器完整数据: questionBaseId=" + pointDetection.questionBaseId + 
                                   ", serverAnswer='" + pointDetection.answer + "'" + 
                                   ", pointName='" + pointDetection.description + "'");
                    } else {
                        // 本地已有数据，保留用户修改
                        X3LogUtils.e("Activity_sync", "本地已有数据，保护用户修改: questionBaseId=" + pointDetection.questionBaseId + 
                                   ", localAnswer='" + localAnswer.answer + "'" + 
                                   ", serverAnswer='" + pointDetection.answer + "'（已忽略）");
                    }
                    
                    // The POINT row always follows its PIC row, whether or not services or a local
                    // answer were found.
                    conversionList.add(pointBean);
                }
            }
        }
        
        // 保存服务单列表
        AloneDetectionServiceCartHelper.saveServiceCart(workBaseId, tmpLocServiceList);
        
        // The cart has been saved even when nothing new was added.
        return conversionList;
    }

    /**
     * 将适配器中的重新组织的数据转换回原始数据格式
     * 
     * 数据结构转换：
     * 适配器数据：[SYSTEM_TITLE_PIC, POINT, POINT, SYSTEM_TITLE_PIC, POINT, POINT, ...]
     * 原始数据：   [ItemQuestionListBean{questionDetectionTempletQuestionList=[point1, point2]}, ...]
     * 
     * @param adapterDataList 适配器中的数据列表（重新组织后的扁平化结构）
     * @return 转换后的原始数据格式列表
     */
    public static List<AloneNewBean.ItemQuestionListBean> convertAdapterDataToOriginalFormat(List<AloneNewBean.ItemQuestionListBean> adapterDataList) {
        // Empty input returns a new empty list rather than null.
        if (X3StringUtils.isListEmpty(adapterDataList)) {
            return new ArrayList<>();
        }
        
        List<AloneNewBean.ItemQuestionListBean> originalList = new ArrayList<>();
        // Tracks the group head that POINT rows attach to; POINT rows before the first PIC row are
        // dropped.
        AloneNewBean.ItemQuestionListBean currentSystemItem = null;
        
        // SYSTEM_TITLE_FOLD rows match neither branch and are skipped, so group heads come only
        // from PIC rows.
        for (AloneNewBean.ItemQuestionListBean item : adapterDataList) {
            if (item == null) {
                continue;
            }
            
            // With an unmodified list from getConversionVoiceDetectionDataList each PIC row is
            // followed by one POINT, so each group gets one point.
            if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                // 系统标题项：开始新的系统类别
                currentSystemItem = item;
                if (currentSystemItem.questionDetectionTempletQuestionList == null) {
                    currentSystemItem.questionDetectionTempletQuestionList = new ArrayList<>();
                } else {
                    // The adapter's own PIC object is reused as the head and its point list is
                    // emptied, so this changes the adapter data.
                    currentSystemItem.questionDetectionTempletQuestionList.clear();
                }
                originalList.add(currentSystemItem);
                
            } else if ("POINT".equals(item.voiceDataType) && currentSystemItem != null && item.voiceRecognitionPoint != null) {
                // 检测点项：添加到当前系统类别下
                if (currentSystemItem.questionDetectionTempletQuestionList == null) {
                    currentSystemItem.questionDetectionTempletQuestionList = new ArrayList<>();
                }
                // Adds the same point object the row holds, not a copy.
                currentSystemItem.questionDetectionTempletQuestionList.add(item.voiceRecognitionPoint);
            }
        }
        
        // Groups appear in the order their PIC rows appear in the adapter list.
        return originalList;
    }

    /**
     * 将适配器数据复制并转换为原始格式，并用本地保存的回答、状态、名称和评论填充检测点
     *
     * @param adapterDataList 适配器中的数据列表
     * @param workBaseId 工单ID
     * @return 转换后的原始数据格式列表
     */
    public static List<AloneNewBean.ItemQuestionListBean> convertAdapterDataToOriginalFormatWithSync(
            List<AloneNewBean.ItemQuestionListBean> adapterDataList, long workBaseId) {
        if (X3StringUtils.isListEmpty(adapterDataList)) {
            return new ArrayList<>();
        }
        
        // Gson round trips make deep copies, so unlike convertAdapterDataToOriginalFormat the
        // adapter objects stay unchanged.
        Gson gson = new Gson();
        List<AloneNewBean.ItemQuestionListBean> originalList = new ArrayList<>();
        AloneNewBean.ItemQuestionListBean currentSystemItem = null;

        for (AloneNewBean.ItemQuestionListBean item : adapterDataList) {
            if (item == null) {
                continue;
            }
            
            if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                // The head is a copy of the PIC row; clearing its list below leaves the adapter's
                // list intact.
                String json = gson.toJson(item);
                currentSystemItem = gson.fromJson(json, AloneNewBean.ItemQuestionListBean.class);
                if (currentSystemItem.questionDetectionTempletQuestionList == null) {
                    currentSystemItem.questionDetectionTempletQuestionList = new ArrayList<>();
                } else {
                    currentSystemItem.questionDetectionTempletQuestionList.clear();
                }
                originalList.add(currentSystemItem);


            } else if ("POINT".equals(item.voiceDataType) && currentSystemItem != null && item.voiceRecognitionPoint != null) {
                if (currentSystemItem.questionDetectionTempletQuestionList == null) {
                    currentSystemItem.questionDetectionTempletQuestionList = new ArrayList<>();
                }

                // 复制detection point数据
                String pointJson = gson.toJson(item.voiceRecognitionPoint);
                // Edits below go to this copy only.
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean pointBean =
                        gson.fromJson(pointJson, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.class);

                // 使用本地数据填充检测点的答案、检测完成状态和检测点名称
                X3VoiceLocalAnswerBean localAnswer = VoiceDetectionHelper.getVoiceLocalAnswer(
                    workBaseId,
                    item.questionDetectionTempletSystemId,
                    item.questionToItemId,
                    pointBean.questionBaseId
                );

                // Without a local answer the copied server values are kept as they are.
                if (localAnswer != null) {
                    // 使用本地答案
                    if (localAnswer.answer != null) {
                        // Any non-null local answer wins, even an empty one, so a cleared answer
                        // stays cleared.
                        pointBean.answer = localAnswer.answer;
                    }

                    // 使用本地检测完成状态
                    if (!X3StringUtils.isEmpty(localAnswer.status)) {
                        // Status and name are taken only when non-empty, so an empty local value
                        // keeps the copied one.
                        pointBean.questionBaseStatus = localAnswer.status;
                    }

                    // 使用本地检测点名称
                    if (!X3StringUtils.isEmpty(localAnswer.pointName)) {
                        pointBean.description = localAnswer.pointName;
                    }
                }
                // else: 使用复制的原数据

                pointBean.freeTemplate = true;
                // options mirrors the final answer, whether it came from local storage or the
                // copy.
                pointBean.options = pointBean.answer; // 同步答案

                // 从本地数据库读取评论
                String commentKey = workBaseId + "_" + item.questionDetectionTempletSystemId + "_" +
                        item.questionToItemId + "_" + pointBean.questionBaseId;
                // Comments live in the database under workBaseId and the id chain joined by
                // underscores, e.g. "88_3_7_15".
                AloneItemCommentBean commentBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(commentKey);
                // An empty stored comment leaves the copied evaluation in place.
                if (commentBean != null && !X3StringUtils.isEmpty(commentBean.getComment())) {
                    pointBean.evaluation = commentBean.getComment();
                }

                // Cleared on the copy only; the adapter's point keeps its list.
                pointBean.processRecommendedServicesOnly4VivioList = null;
                
                // Added after all overlays, so the group holds the fully merged point.
                currentSystemItem.questionDetectionTempletQuestionList.add(pointBean);
            }
        }
        
        // Returns groups of copies; the adapter list and its points are not changed.
        return originalList;
    }


    public static void smoothMoveToPosition(RecyclerView recyclerView, LinearLayoutManager layoutManager, int targetPos) {
        // Positions come from the layout manager, so this assumes it is the one attached to
        // recyclerView.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        // At or above the first visible row a plain smooth scroll brings the target into view.
        if (targetPos <= first) {
            recyclerView.smoothScrollToPosition(targetPos);
        } else if (targetPos <= last) {
            // Child index is relative to the first visible row: first 10, target 13 use child 3,
            // and a top of 420 scrolls 420 pixels to bring it to the top.
            int offset = recyclerView.getChildAt(targetPos - first).getTop();
            recyclerView.smoothScrollBy(0, offset);
        } else {
            // Beyond the last visible row it jumps first, so the smooth scroll only covers a short
            // distance.
            recyclerView.scrollToPosition(targetPos);
            // Posted so the smooth scroll runs after the jump has been laid out.
            recyclerView.post(() -> recyclerView.smoothScrollToPosition(targetPos));
        }
    }
    

}
