/*
 * Holds one inspection item as public fields: its questions, resource ids and id-to-value pairs.
 * toString gives a short text view of part of it.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class CarTyreAloneBean {

    public String toItem;
    public List<QuestionBaseEntityListBean> questionBaseEntityList;
    public List<Long> resourceIdList;
    public long id;
    public String sn;
    public List<MimeTupleListBean> mimeTupleList;

    @Override
    public String toString() {
        // Only toItem and the two lists appear, and id, sn and mimeTupleList are left out. Each
        // list prints through its own toString, so toItem "A" with two empty lists gives
        // {"toItem":'A', "questionBaseEntityList":[], "resourceIdList":[]}, and a null list prints
        // as null.
        return "{" +
                "\"toItem\":'" + toItem + '\'' +
                ", \"questionBaseEntityList\":" + questionBaseEntityList +
                ", \"resourceIdList\":" + resourceIdList +
                '}';
    }

    public static class QuestionBaseEntityListBean {

        public String answer;
        public String description;
        public long id;
        public String sn;
        public String type;
        public List<String> optionsList;
        public String questionToSystemSn;
        public String questionToItemSn;

        @Override
        public String toString() {
            return "QuestionBaseEntityListBean{" +
                    "answer='" + answer + '\'' +
                    ", description='" + description + '\'' +
                    ", id=" + id +
                    ", sn='" + sn + '\'' +
                    ", type='" + type + '\'' +
                    ", optionsList=" + optionsList +
                    ", questionToSystemSn='" + questionToSystemSn + '\'' +
                    ", questionToItemSn='" + questionToItemSn + '\'' +
                    '}';
        }

    }

    public static class MimeTupleListBean {

        public long key;
        public String value;
    }
}
