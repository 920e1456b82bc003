/*
 * Serializable holder of share and report link fields. With no serialVersionUID declared, adding
 * or renaming a field changes the derived id and breaks reading older serialized copies.
 */
package com.belvivia.mechanic_base.bean.ground;

import java.io.Serializable;

public class  ShareWorkBean implements Serializable {
    public String appletUrl;
    public String appletTitle;
    public String shareTitle;
    public String shareLogo;
    public String shareDesc;
    public String url;
    public String type;
    public String id;
    public String carNum;
    public String reportUrl;
}
