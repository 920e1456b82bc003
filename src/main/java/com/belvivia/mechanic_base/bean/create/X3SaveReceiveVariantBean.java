/*
 * Holds four values and renders them as a JSON object string in toString.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3SaveReceiveVariantBean {
    public long receiveVariantGroupNo;
    public long occupyDuration;
    public boolean isReserve;
    public long deliveryDuration;

    @Override
    public String toString() {
        // Names are quoted and values are not, so 1, 30, true and 15 give
        // {"receiveVariantGroupNo":1, "occupyDuration":30, "isReserve":true,
        // "deliveryDuration":15}.
        return
                "{" +
                        "\"receiveVariantGroupNo\":" + receiveVariantGroupNo +
                        ", \"occupyDuration\":" + occupyDuration +
                        ", \"isReserve\":" + isReserve +
                        ", \"deliveryDuration\":" + deliveryDuration +
                        '}';
    }
}
