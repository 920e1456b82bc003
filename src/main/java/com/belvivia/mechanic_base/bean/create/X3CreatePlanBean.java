/*
 * Serializable holder of a car id and a list of two-string items.
 */
package com.belvivia.mechanic_base.bean.create;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class X3CreatePlanBean implements Serializable {
    public long carId;
    /**
     * Starts as an empty list, so it is never null unless reassigned.
     */
    public List<MaintenanceListDTO> serviceInfoList = new ArrayList<>();

    /**
     * Must be Serializable too, since serializing the outer object writes each list element.
     */
    public static class MaintenanceListDTO implements Serializable {
        public String reductionType;
        public String serviceSn;
    }
}
