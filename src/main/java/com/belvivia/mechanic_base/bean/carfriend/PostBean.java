/*
 * A tree of Serializable classes, with four nested under ListBean, and none of them declares
 * fields.
 */
package com.belvivia.mechanic_base.bean.carfriend;

import java.io.Serializable;

public class PostBean implements Serializable {
    /**
     * Each class fixes serialVersionUID at 1L, so serialized data does not depend on the version
     * Java would compute from the shape of the class.
     */
    private static final long serialVersionUID = 1L;

    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public static class RepeatCirclePostBaseEntityBean implements Serializable {
            private static final long serialVersionUID = 1L;
        }

        public static class ResourceListBean implements Serializable {
            private static final long serialVersionUID = 1L;
        }

        public static class WorkProcedureStepListBean implements Serializable {
            private static final long serialVersionUID = 1L;
        }

        public static class DiscussListBean implements Serializable {
            private static final long serialVersionUID = 1L;
        }
    }
}
