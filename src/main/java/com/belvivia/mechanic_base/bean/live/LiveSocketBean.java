/*
 * Holds a device name and a QR string, and toString renders them as a JSON-like object.
 */
package com.belvivia.mechanic_base.bean.live;

public class LiveSocketBean {

    public String DeviceName;
    public String QRStr;

    @Override
    public String toString() {
        return "{" +
                "\"DeviceName\":\"" + DeviceName + '\"' +
                ", \"QRStr\":\"" + QRStr + '\"' +
                '}';
    }
}
