/*
 * A list of nested item records under one id and label; each item repeats those two fields and
 * adds its own ids, a string id list and two flags.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class AloneAddSystemBean {

    public long questionToSystemId;
    public String toSystem;
    public List<ItemListBean> itemList;

    public static class ItemListBean {
        public List<String> questionBaseIdList;
        public Object questionDetectionTempletSystemId;
        public long questionToItemId;
        public long questionToSystemId;
        public String toItem;
        public String toSystem;
        public String workBaseId;

        /**
         * Primitive boolean, so every item reads as unselected until a caller sets it.
         */
        public boolean selected;//是否选择了这个条目

        public boolean itemGroup;

        public long questionDetectionTempletItemId;


    }
}
