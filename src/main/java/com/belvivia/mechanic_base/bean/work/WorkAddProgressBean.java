/*
 * Pairs one work-base id with serviceBaseSn, a list of strings despite its singular name.
 */
package com.belvivia.mechanic_base.bean.work;

import java.util.List;

/**
 * 生成旧流程
 */
public class WorkAddProgressBean {

    public long workBaseId;
    public List<String> serviceBaseSn;

}
