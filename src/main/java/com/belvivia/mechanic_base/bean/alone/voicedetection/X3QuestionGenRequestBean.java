/*
 * Pairs an order ID with a list of entries, each holding an ID and two selection flags.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

public class X3QuestionGenRequestBean {


    /**
     * workBaseId : 9053396203475025
     * idList : [{"id":9053336374194178,"selectServer":true}]
     */

    public long workBaseId;
    public List<QuestionInfo> idList;

    public static class QuestionInfo {
        /**
         * id : 9053336374194178
         * selectServer : true
         */

        public long id;
        public boolean selectServer;
        /**
         * Missing from the sample entry above; as a boolean it defaults to false when never set.
         */
        public boolean selectEvaluation;
    }
}
