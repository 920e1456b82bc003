/*
 * Plain data holder with no Parcel support, made of nested types. ServiceBaseShortBean pairs a
 * name and a serial with a selected flag. ProcedureTempletEntityListDTO describes one stage with
 * its images, resource ids and example URLs. WorkProcedureResourceEntityDTO groups resource ids,
 * texts and image tuple lists by confirmation step. Many fields are typed Object, so any assigned
 * value, null included, is kept as is.
 */
package com.belvivia.mechanic_base.bean.processsive;

import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;

import java.util.List;

/**
 * @desc : 发送给服务器查询存在的流程(新例)
 */
public class ProcessNewBean {
    public List<ServiceBaseShortBean> serviceBaseShortList;
    public Object resolveQuestionList;
    public List<String> serviceBaseSnList;
    public List<ProcedureTempletEntityListDTO> procedureTempletEntityList;
    public String evaluation; //整体评价
    /**
     * Kept as a primitive long, so an unset value is 0, not null.
     */
    public long evaluationSoundId; //整体评价音频
    public String technicTempletName; //技师选择模板时传的字段
    public String technicTempletSn; //技师选择模板时传的字段
    public String storeBaseAddress;
    public String technicsTempletSn; //技师未选择模板时传的字段
    public long workBaseId;
    /**
     * The single-entry counterpart of serviceBaseShortList; nothing in this class keeps the two
     * consistent or chooses between them.
     */
    public ServiceBaseShortBean serviceBaseShort; //单个sn对象时赋值
    public WorkProcedureResourceEntityDTO workProcedureResourceEntity;

    public static class ServiceBaseShortBean {

        public String serviceBaseName;
        public String serviceBaseSn;
        public boolean selected;

        /**
         * The only constructor takes all three fields, so this type has no no-argument
         * constructor.
         */
        public ServiceBaseShortBean(String serviceBaseName, String serviceBaseSn, boolean selected) {
            this.serviceBaseName = serviceBaseName;
            this.serviceBaseSn = serviceBaseSn;
            this.selected = selected;
        }
    }

    /**
     * The dismantle, sku, before-work and after-work steps each carry a resource id list, an
     * evaluation string, an item field and an image tuple list. The car step has a location string
     * in place of the evaluation, and only its id list is typed List<Long>; the others are Object.
     */
    public static class WorkProcedureResourceEntityDTO {
        public Object id;
        public Object mgtCreate;
        public Object mgtModified;
        public long staffBaseId;
        public long workBaseId;
        public long brandId;
        public List<Long> carConfirmResourceIdList;
        public String carConfirmLocation;
        public Object carConfirmResourceIdItem;
        public String carNum;
        public Object dismantleConfirmResourceIdList;
        public String dismantleConfirmEvaluation;
        public Object dismantleConfirmResourceIdItem;
        public Object skuConfirmResourceIdList;
        public String skuConfirmEvaluation;
        public Object skuConfirmResourceIdItem;
        public Object workBeforeResourceIdList;
        public String workBeforeEvaluation;
        public Object workBeforeResourceIdItem;
        public Object workAfterResourceIdList;
        public String workAfterEvaluation;
        public Object workAfterResourceIdItem;
        public String technicsTempletSn;
        public String serviceBaseSnItem;
        public List<ProcedureTempletEntityListDTO.ImageTuple> carConfirmMimeTupleList;
        public List<ProcedureTempletEntityListDTO.ImageTuple> dismantleConfirmMimeTupleList;
        public List<ProcedureTempletEntityListDTO.ImageTuple> skuConfirmMimeTupleList;
        public List<ProcedureTempletEntityListDTO.ImageTuple> workBeforeMimeTupleList;
        public List<ProcedureTempletEntityListDTO.ImageTuple> workAfterMimeTupleList;
    }

    public static class ProcedureTempletEntityListDTO {

        public String name;
        public boolean isCustomeProcess; //是否为手动自定义环节
        public List<ImageTuple> mimeTupleList;
        public List<Long> resourceIdList;
        public List<String> resourceURLList;
        public String description;
        public String serviceBaseSn;
        public String sn;
        public boolean needPhoto;
        public boolean standardOrNot;
        public Object version; //本模板版本号
        public Object mgtModified; // 最后更新时间 毫秒
        public String technicsSn; //此环节所属模板的sn
        public Object progress; //在这个环节中进度条
        public Object brandId; //品牌Id
        public Object status; //状态
        public String evaluation;
        public List<String> exampleImgUrlList; //当前环节对应的sn测的示例图list
        public List<AloneImageAndRecordBean> imageList;

        /**
         * A non-static inner class, so creating one with new needs an enclosing
         * ProcedureTempletEntityListDTO instance; key is a long, while value and mimeType are
         * strings.
         */
        public class ImageTuple {
            public long key;
            public String value;
            public String mimeType;
        }

        /**
         * Prints only name and imageList. For name "Wash" with a null list it gives
         * {"name":'Wash', "imageList":null}; the name sits in single quotes, and list elements
         * print through their own toString.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"name\":'" + name + '\'' +
                    ", \"imageList\":" + imageList +
                    '}';
        }
    }
}
