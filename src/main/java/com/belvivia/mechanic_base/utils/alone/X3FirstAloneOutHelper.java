/*
 * Turns the letter codes and part codes of exterior detection into display labels, keeps two
 * per-user AI on/off switches, and merges an edited detection item into a list of items. The label
 * lookups and the switches are static and share no state. The switches are stored through SpHelper
 * under keys prefixed with the logged-in mobile, so each login reads and writes its own values.
 * The single shared instance holds a map of frame animations that clearFrameAnimationMap releases
 * and empties. It also provides handleDamageAiLocAnswer, which replaces or appends an item by sn
 * and can fold the item's earlier questions into the new one.
 */
package com.belvivia.mechanic_base.utils.alone;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class X3FirstAloneOutHelper {

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the shared
     * instance is created lazily and exactly once.
     */
    private static class SingleInstance {
        private static final X3FirstAloneOutHelper instance = new X3FirstAloneOutHelper();
    }

    public static X3FirstAloneOutHelper getInstance() {
        return X3FirstAloneOutHelper.SingleInstance.instance;
    }

    /**
     * The private constructor makes getInstance the only way to obtain an instance.
     */
    private X3FirstAloneOutHelper() {
    }

    public static int Light_Type = 1;
    public static int Rich_Type = 2;
    public static int Tools_Type = 3;

    public static String Custom_Tools_Tag = "Custom_Tools_Tag";

    public static String FIRST_DETECTION_OUT_DAMAGE_TYPE = "FIRST_DETECTION_OUT_DAMAGE_TYPE";

    /**
     * Out_S is the answer prefix that handleDamageAiLocAnswer checks to drop earlier questions
     * when it merges lists.
     */
    public static final String Out_Scratch_A = "A";

    public static final String Out_S = "S";

    /**
     * Builds the label as the code, a dot and a space, then the string resource for that code; for
     * example "B" gives "B. " followed by the x3_out_ao_xian text. The code must be exactly one of
     * A to F or S, case-sensitive.
     */
    public static String getOutDamageDes(android.content.Context mContext, String pre) {
        if ("A".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_gua_ca);
        } else if ("B".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_ao_xian);
        } else if ("C".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_kai_lie);
        } else if ("D".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_zhe_zhou);
        } else if ("E".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_chuan_kong);
        } else if ("F".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_dirty);
        } else if ("S".equals(pre)) {
            return pre + ". " + mContext.getString(R.string.x3_out_zheng_chang);
        }
        // Any other code, including null, falls through to an empty string rather than throwing.
        return "";
    }

    /**
     * Maps one of the 25 codes, sys_feature_new_0000 to sys_feature_new_0024, to its part-name
     * string resource by exact match.
     */
    public static String getOutPartName(android.content.Context mContext, String pre) {
        if ("sys_feature_new_0000".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_top_bumper);
        } else if ("sys_feature_new_0001".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_bottom_bumper);
        } else if ("sys_feature_new_0002".equals(pre)) {
            return mContext.getString(R.string.x3_out_yzb_l_top);
        } else if ("sys_feature_new_0003".equals(pre)) {
            return mContext.getString(R.string.x3_out_yzb_r_top);
        } else if ("sys_feature_new_0004".equals(pre)) {
            return mContext.getString(R.string.x3_out_door_l_top);
        } else if ("sys_feature_new_0005".equals(pre)) {
            return mContext.getString(R.string.x3_out_door_r_top);
        } else if ("sys_feature_new_0006".equals(pre)) {
            return mContext.getString(R.string.x3_out_door_l_bottom);
        } else if ("sys_feature_new_0007".equals(pre)) {
            return mContext.getString(R.string.x3_out_door_r_bottom);
        } else if ("sys_feature_new_0008".equals(pre)) {
            return mContext.getString(R.string.x3_out_yzb_l_bottom);
        } else if ("sys_feature_new_0009".equals(pre)) {
            return mContext.getString(R.string.x3_out_yzb_r_bottom);
        } else if ("sys_feature_new_0010".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_top_cover);
        } else if ("sys_feature_new_0011".equals(pre)) {
            return mContext.getString(R.string.x3_out_car_tail);
        } else if ("sys_feature_new_0012".equals(pre)) {
            return mContext.getString(R.string.x3_out_car_top);
        } else if ("sys_feature_new_0013".equals(pre)) {
            return mContext.getString(R.string.x3_out_lt_l_top);
        } else if ("sys_feature_new_0014".equals(pre)) {
            return mContext.getString(R.string.x3_out_lt_r_top);
        } else if ("sys_feature_new_0015".equals(pre)) {
            return mContext.getString(R.string.x3_out_lt_l_bottom);
        } else if ("sys_feature_new_0016".equals(pre)) {
            return mContext.getString(R.string.x3_out_lt_r_bottom);
        } else if ("sys_feature_new_0017".equals(pre)) {
            return mContext.getString(R.string.x3_out_l_mirror);
        } else if ("sys_feature_new_0018".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_mirror);
        } else if ("sys_feature_new_0019".equals(pre)) {
            return mContext.getString(R.string.x3_out_f_glass);
        } else if ("sys_feature_new_0020".equals(pre)) {
            return mContext.getString(R.string.x3_out_b_glass);
        } else if ("sys_feature_new_0021".equals(pre)) {
            return mContext.getString(R.string.x3_out_l_f_glass);
        } else if ("sys_feature_new_0022".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_f_glass);
        } else if ("sys_feature_new_0023".equals(pre)) {
            return mContext.getString(R.string.x3_out_l_b_glass);
        } else if ("sys_feature_new_0024".equals(pre)) {
            return mContext.getString(R.string.x3_out_r_b_glass);
        }
        // An unknown or null code yields an empty string.
        return "";
    }

    /**
     * Holds animations keyed by the caller's own string, and clearFrameAnimationMap is the only
     * method here that empties it.
     */
    public Map<String, com.belvivia.mechanic_base.widget.alone.FrameAnimation> mScanFrameAnimationMap = new HashMap<>();

    /**
     * Calls release on every stored animation and then clears the map, so the entries do not keep
     * animations that were never released.
     */
    public void clearFrameAnimationMap() {
        try {
            Iterator iter = mScanFrameAnimationMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ((com.belvivia.mechanic_base.widget.alone.FrameAnimation) entry.getValue()).release();
            }
            // If any release throws, the loop stops here before the clear, and the exception is
            // only printed.
            mScanFrameAnimationMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否打开ai 识别 点击结点
     */
    public static boolean isFirstDetectionDamageSinglePicAiEnable() {
        // The key is the login mobile followed by a fixed suffix. With no saved value the switch
        // reads as false.
        boolean aiFaultIdentifyEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_DAMAGE_SINGLE_PIC_AI_KEY", false);
        return aiFaultIdentifyEnable;
    }

    /**
     * Writes to the same per-mobile key that isFirstDetectionDamageSinglePicAiEnable reads.
     */
    public static void setFirstDetectionDamageSinglePicAiEnable(boolean firstDetectionDamageSinglePicAiEnable) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_DAMAGE_SINGLE_PIC_AI_KEY", firstDetectionDamageSinglePicAiEnable);
    }

    /**
     * 是否打开ai 识别 点灯
     */
    public static boolean isFirstFaultLightAiEnable() {
        // Same scheme as the single-picture switch but with its own suffix, so the two switches
        // are stored separately. The default is also false.
        boolean aiFaultIdentifyEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_FAULT_LIGHT_AI_KEY", false);
        return aiFaultIdentifyEnable;
    }

    public static void setFirstFaultLightAiEnable(boolean aiFaultIdentifyEnable) {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_FAULT_LIGHT_AI_KEY", aiFaultIdentifyEnable);
    }

    /**
     * Puts editeDetectionBean into the list in place of every item whose sn equals sn, or appends
     * it when none match. When isAiIdentifyAnswer is true, the new bean's questionList first
     * absorbs the replaced item's questions as described below.
     */
    public void handleDamageAiLocAnswer(List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeanList, String sn,
                                        DetectionNewBean.QuestionToItemDetectionBean editeDetectionBean, boolean isAiIdentifyAnswer) {
        // An empty list has nothing to match against, so the bean is simply added.
        if (X3StringUtils.isListEmpty(detectionBeanList)) {
            if (detectionBeanList == null) {
                detectionBeanList = new ArrayList<>();
            }
            detectionBeanList.add(editeDetectionBean);
        } else {
            boolean isHave = false;
            for (int i = 0; i < detectionBeanList.size(); i++) {
                String sn1 = detectionBeanList.get(i).sn;
                // Each matching index is replaced, so the same bean can end up at several
                // positions if the list held duplicate sn values.
                if (sn1.equals(sn)) {
                    isHave = true;
                    if (isAiIdentifyAnswer) {
                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allQuestionList = new ArrayList<>();
                        // If the new bean has no questions, it takes over the existing item's
                        // question list object as is.
                        if (X3StringUtils.isListEmpty(editeDetectionBean.questionList)) {
                            allQuestionList = detectionBeanList.get(i).questionList;
                        } else {
                            // If only the new bean has questions, its own list is kept.
                            if (X3StringUtils.isListEmpty(detectionBeanList.get(i).questionList)) {
                                allQuestionList = editeDetectionBean.questionList;
                            } else {
                                // Starts from the new questions, then adds each old question whose
                                // answer does not start with "S" and does not equal any new
                                // answer, ignoring case. For example, new answers A, C and old
                                // answers a, B, S give A, C, B.
                                allQuestionList.addAll(editeDetectionBean.questionList);
                                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpLocQb : detectionBeanList.get(i).questionList) {
                                    boolean isInAiIdentifyAnswer = false;
                                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpAiQb : editeDetectionBean.questionList) {
                                        // Because the inner list is non-empty here, an old answer
                                        // starting with "S" is dropped on the first comparison.
                                        if (tmpLocQb.answer.startsWith(X3FirstAloneOutHelper.Out_S) || tmpLocQb.answer.equalsIgnoreCase(tmpAiQb.answer)) {
                                            isInAiIdentifyAnswer = true;
                                            break;
                                        }
                                    }
                                    if (!isInAiIdentifyAnswer) {
                                        allQuestionList.add(tmpLocQb);
                                    }
                                }
                            }
                        }
                        // The merged list is set on the bean before it is placed into the list.
                        editeDetectionBean.questionList = allQuestionList;
                    }
                    // Removing and then inserting at i keeps the size unchanged, so the loop index
                    // still lines up with the remaining items.
                    detectionBeanList.remove(i);
                    detectionBeanList.add(i, editeDetectionBean);
                }
            }
            // An sn that is not present adds the bean at the end, after all existing items.
            if (!isHave) {
                detectionBeanList.add(editeDetectionBean);
            }
        }
    }

}
