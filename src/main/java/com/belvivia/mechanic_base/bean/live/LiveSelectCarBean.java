/*
 * Holds one selectable car: its id, plate number, brand id, brand name and image, and style.
 */
package com.belvivia.mechanic_base.bean.live;

public class LiveSelectCarBean {

    public long id;
    public String num;
    public String carBrandName;
    public long carBrandId;
    public String carBrandImgUrl;
    public String carStyleName;
}
