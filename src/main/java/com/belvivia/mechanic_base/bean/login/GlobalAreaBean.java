/*
 * Holds an enterprise's logo, code and name together with its list of area options.
 */
package com.belvivia.mechanic_base.bean.login;

import java.util.List;

public class GlobalAreaBean {
    public String enterpriseLogo;
    public String enterpriseCode;
    public String enterpriseName;
    public List<AreaBean>  areaCodeEntityList;


}
