/*
 * Serializable flat holder for one plan list entry, with public ids, names, mileage figures and a
 * list of question descriptions.
 */
package com.belvivia.mechanic_base.bean.plan;

import java.io.Serializable;
import java.util.List;

public class PlanListBean implements Serializable {
    public long carAmount, carBrandId, carId, carMaintenceAmount,
            carMaintencenPlanId, carOwnerUserId, carStyleId,
            serviceBaseResourceId, workBaseId;
    public String date;

    public String carBrandName, carBrandImgUrl, carNum, carStyleName,
            carOwnerUserMobile, reductionType, warningDate,
            serviceBaseName, serviceBaseImgUrl, serviceBaseSn;
    public double currentMiles, perMiles, nextReplaceCycleKm;

    public long id;

    public List<String> questionBaseDescriptionList;

    /**
     * Prints only seven fields in a JSON-like form; string fields are wrapped in single quotes, so
     * a null prints as 'null' and the text is not strict JSON.
     */
    @Override
    public String toString() {
        return "{" +
                "\"warningDate\":'" + warningDate + '\'' +
                ", \"workBaseId\":" + workBaseId +
                ", \"currentMiles\":" + currentMiles +
                ", \"perMiles\":" + perMiles +
                ", \"nextReplaceCycleKm\":" + nextReplaceCycleKm +
                ", \"reductionType\":'" + reductionType + '\'' +
                ", \"date\":'" + date + '\'' +
                '}';
    }
}
