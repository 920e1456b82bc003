/*
 * Pairs an id with a list of CarConfigBean configuration entries.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.util.List;

public class UpdateConfigBean {
    public long id;
    public List<CarConfigBean> configuration;
}
