/*
 * Nested Serializable data model for an inspection record. The top level carries an overall
 * evaluation with its sound, the car's mileage figures and a list of items. Each item carries its
 * media, example resources and a list of question entries. Each question carries options, answers,
 * mileage-based deduction rules and their linked service entries, and questions can nest further
 * through replaceQuestionEntityList. Fields marked transient hold screen-side state and are
 * skipped by Java serialization. Every other field's runtime value must itself be Serializable for
 * a write of the whole graph to succeed.
 */
package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;

import java.io.Serializable;
import java.util.List;

public class AloneNewBean implements Serializable {
    public String evaluation;
    public long evaluationSoundId;
    public String evaluationSoundUrl;
    /**
     * Starts null and nothing here creates an empty list, so readers must null-check before
     * iterating.
     */
    public List<ItemQuestionListBean> itemQuestionList;
    public String carConfirmLocation;

    /**
     * The same mileage pair appears on each question as doubles and on each touch-cycle service
     * entry, where currentMiles is an int, so a value such as 12345.6 copied there must be
     * narrowed to 12345.
     */
    public double currentMiles;

    public double perMiles;

    public static class ItemQuestionListBean implements Serializable {
        public String carBrandName;
        public String carStyleName;
        public List<MimeTupleListBean> mimeTupleList;
        public List<Integer> soundIdList;
        public List<String> soundUrlList;
        public long brandId;
        public long carId;
        public long id;
        public long questionBaseId;
        public String toItemDesc;
        public long questionDetectionTempletId;
        public long questionToItemId;
        public long questionDetectionTempletItemId;
        public long questionDetectionTempletSystemId;
        public List<QuestionDetectionTempletQuestionListBean> questionDetectionTempletQuestionList;
        public List<Long> resourceIdList;
        public List<String> resourceUrlList;
        public String evaluation;
        public long evaluationSoundId;
        public String normalVideoUrl; // 正常视频
        public String normalResourceUrl; // 正常图片
        public List<ResourceBean> exampleResourceList;
        /**
         * Reuses the question type, so a voice-recognition point carries every question field,
         * including its own nested lists.
         */
        public QuestionDetectionTempletQuestionListBean voiceRecognitionPoint; // 声音识别
        public String voiceDataType;
        public List<AloneImageAndRecordBean> voiceDetectionPicList;

        public long voiceRowStableId; // 声音识别
        public boolean needPhoto;
        public int photoAmount;
        /**
         * Defaults to true on normal construction; Java deserialization restores the stored value
         * instead of applying this initializer.
         */
        public boolean fromMobile = true;
        public boolean userRecent;
        public int recentDay;

        public List<CommonResourceInfoBean> resourceInfoList;
        public List<CommonResourceInfoBean> recentResourceInfoList;
        /**
         * Holds items of this same type folded under this one; being transient, a deserialized
         * item has this as null and any folding must be rebuilt.
         */
        public transient List<AloneNewBean.ItemQuestionListBean> foldedChildItems;

        public long jumpToQuestionDetectionItemId;

        public String detectionMethod; // 检测方法

        public String detectionMethodSuggestion; // 检测方法建议

        public boolean isSystemFold = false;

        public static class MimeTupleListBean implements Serializable {
            public String mimeType;
            public String value;
            public long key;
        }

        public static class QuestionDetectionTempletQuestionListBean implements Serializable {

            public List<AloneServiceListBean> processRecommendedServicesOnly4VivioList;

            public String answer;
            public List<ProductCategoryBean> productCategoryList;
            public String description;

            public long id;

            public String options;
            public String evaluation;
            public long evaluationSoundId;
            public long questionBaseId;
            public String questionBaseStatus;

            public long questionDetectionTempletId;
            public long brandId;
            public long questionToItemId; // 检测点父级 项目id
            public long questionDetectionTempletItemId;

            /**
             * Boxed Long, unlike the other ids, so it can be null when no replacement is set,
             * while the primitive long ids default to 0.
             */
            public Long questionReplaceId;
            public boolean soundOrNot;
            public boolean takePhotoOrNot;

            public long questionDetectionTempletSystemId; // 系统gid

            public String type;

            public boolean freeTemplate;

            public List<QuestionCarMilesDeductionEntityListBean> questionCarMilesDeductionEntityList;

            public boolean isRemove;

            public double perMiles;
            public double currentMiles;

            public List<QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean> recentTouchCycleBaseServiceEntityList;
            public List<DetectionRepairCostBean.RepairCostBean> touchCycleBaseServiceEntityAIPriceList;

            public boolean serverStatus;
            public boolean evaluationStatus;

            public String detectionGuidance;
            public String detectionMethod; // 检测方法

            public String detectionMethodSuggestion; // 检测方法建议

            // 是否AI生成评价
            public boolean isAIGenerated;

            // 是否用户新增评价
            public boolean userAdd;

            // AI生成状态
            public int aiGenerateStatus = 0;

            /**
             * Request guards that are not serialized; after Java deserialization both read false,
             * so a restored question looks as if no recommendation request was ever made.
             */
            public transient boolean isLoadingRecommendService = false;
            public transient boolean hasRequestedRecommendService = false;

            // AI评论生成状态标记
            public transient boolean isLoadingComment = false; // 是否正在加载AI评论
            /**
             * Starts at -1 on construction, but Java deserialization does not run field
             * initializers of a Serializable class, so a restored object holds 0 here.
             */
            public transient int aiCommentGenerateStatus = -1; // AI评论生成状态
            public transient String lastAiGeneratedComment = null; // 最后一次AI生成的评论内容

            public List<ResourceBean> exampleResourceList;
            public String normalVideoUrl; // 正常视频
            public String normalResourceUrl; // 正常图片

            public boolean needPhoto;
            public int photoAmount;
            public boolean fromMobile = true;

            public String inputText;

            // 最实际提交的答案
            public String realUserAnswer;

            public List<CommonResourceInfoBean> resourceInfoList;
            public List<Long> resourceIdList;
            public List<String> resourceUrlList;

            /**
             * Same type as the enclosing question, so replacements can nest to any depth the data
             * supplies.
             */
            public List<QuestionDetectionTempletQuestionListBean> replaceQuestionEntityList;

            public String recentAnswer;

            public int recentDay;

            public boolean userRecent;

            public String recentEvaluation;

            /**
             * Kept as a String, whereas evaluationSoundId above is a long, so the two cannot be
             * assigned to each other without conversion.
             */
            public String recentEvaluationSoundId;

            public String recentEvaluationSoundUrl;

            public static class QuestionCarMilesDeductionEntityListBean implements Serializable {

                public long id;

                public long questionBaseId;

                public String optionSingle;

                public String optionDescription;

                public String deductionType;

                public String deductionPercentOrAmount;

                public String status;

                public String statusDesc;

                public boolean aiTouch;
                public List<TouchCycleBaseServiceEntityListBean> touchCycleBaseServiceEntityList;

                public static class TouchCycleBaseServiceEntityListBean implements Serializable {

                    public String detectionPointName; // 检测点名称

                    public long serviceBasePictureId;

                    public long amount;

                    public long touchQuestionBaseId;

                    public String serviceBaseName; // 衰减项目

                    public String serviceBaseSn; // 衰减项目编码

                    public String reductionType; // 衰减类型

                    public double recommandSafeMilesKm; // 下次距离

                    public double restSafeMilesKm; // 剩余距离

                    public double nextReplaceCycleKm; // 下次距离

                    public String warningDate; // 下次预计更换

                    /**
                     * Typed as Object, so any value type the source supplies is kept as is;
                     * readers must check its type, and serialization needs it to be Serializable.
                     */
                    public Object isAnswerAutoRecommend;

                    public double perMiles;
                    public int currentMiles;

                    public String serviceBasePictureUrl;
                }
            }
        }

    }

    /**
     * Non-static, so each instance needs an enclosing AloneNewBean to be created and keeps a
     * reference to it, which Java serialization then writes along with it.
     */
    public class ProductCategoryBean implements Serializable {

        public String productCategoryName;
        public String productCategorySn;
        public boolean select;
        public boolean status;

    }
}
