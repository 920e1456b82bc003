/*
 * Holds a test-drive record to be saved: principal, start and end mileage and times, comment, pass
 * flag and the vehicle order id.
 */
package com.belvivia.mechanic_base.bean.alone;

import androidx.annotation.NonNull;

public class AloneSaveTestCarBean implements Cloneable {

    public long principalId ; //负责人

    public String startMiles; //开始里程
    public String endMiles; //结束里程
    public String startTime; //开始时间
    public String endTime; //结束时间
    public String comment; //试驾结果
    public boolean result; //结果yes合格  no不合格
    public long receiveBaseId; //车辆工單ID

    /**
     * Because the class implements Cloneable, super.clone() returns a shallow field-by-field copy
     * whose String fields point at the same objects.
     */
    @NonNull
    @Override
    public AloneSaveTestCarBean clone() throws CloneNotSupportedException {
        return (AloneSaveTestCarBean)super.clone();
    }
}
