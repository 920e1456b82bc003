/*
 * Wraps a public list of Long ids, null until assigned.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class X3CloseIdBean {
    public List<Long>  idList;
}
