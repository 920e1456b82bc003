package com.belvivia.mechanic_base.bean.work;

import java.util.List;

/**
 * Response holding an int status, a message and a list of AiProcessBean entries, each with process
 * name, execution method and remark strings, all read through getters only; status reads 0 if it
 * was never set.
 */
public class AiProcessCustomBean {
    private int status;
    private String message;
    /**
     * Null if never filled, so check it before iterating.
     */
    private List<AiProcessBean> infoList;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<AiProcessBean> getInfoList() {
        return infoList;
    }

    public static class AiProcessBean {
        private String processName;
        private String executionMethod;
        private String remark;

        public String getProcessName() {
            return processName;
        }

        public String getExecutionMethod() {
            return executionMethod;
        }

        public String getRemark() {
            return remark;
        }
    }
}
