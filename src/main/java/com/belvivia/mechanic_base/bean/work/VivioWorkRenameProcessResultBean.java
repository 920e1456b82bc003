package com.belvivia.mechanic_base.bean.work;

/**
 * 更改流程名成功的eventbus bean
 */
public class VivioWorkRenameProcessResultBean {
}
