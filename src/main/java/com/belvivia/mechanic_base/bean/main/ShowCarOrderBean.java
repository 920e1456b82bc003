/*
 * Holds sort options grouped by category, each option with a type, a description and a selected
 * flag, in public fields with toString output for debugging. The nested classes are non-static
 * inner classes, so building one directly needs an enclosing instance.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class ShowCarOrderBean {

    public List<SortingGroupList> sortingGroupList;

    public class SortingGroupList {
        public String groupType;
        public String groupTypeDesc;
        public List<SortingGroup> sortingGroup;

        public class SortingGroup {
            public boolean selected;
            public String type;
            public String typeDesc;

            @Override
            public String toString() {
                return "SortingGroup{" +
                        "selected=" + selected +
                        ", type='" + type + '\'' +
                        ", typeDesc='" + typeDesc + '\'' +
                        '}';
            }
        }

        @Override
        public String toString() {
            // The sortingGroup list prints through List.toString, which calls
            // SortingGroup.toString for each element.
            return "SortingGroupList{" +
                    "groupType='" + groupType + '\'' +
                    ", groupTypeDesc='" + groupTypeDesc + '\'' +
                    ", sortingGroup=" + sortingGroup +
                    '}';
        }
    }
}
