/*
 * Public fields only: a cached in-plan list, an edit flag and a type.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class BtnCommitBean {
    public List<NewServiceHeaderBean.AlreadyInPlanListBean> cacheList;
    public boolean isEdit;
    public String type;
}
