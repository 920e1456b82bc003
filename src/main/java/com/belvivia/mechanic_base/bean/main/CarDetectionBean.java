/*
 * Keeps references to two Android TextView widgets in public fields.
 */
package com.belvivia.mechanic_base.bean.main;

import android.widget.TextView;

public class CarDetectionBean {
    public TextView tv_name_span;
    public TextView et_car_name;
}
