/*
 * Wraps a public list of CarInteriorServiceBean entries as one result.
 */
package com.belvivia.mechanic_base.bean.first;

import java.util.List;

public class CarInteriorEditeResultBean {
    public List<CarInteriorServiceBean> carInteriorServiceList;
}
