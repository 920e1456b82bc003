/*
 * Plain data holder for one process item; each boolean flag starts false.
 */
package com.belvivia.mechanic_base.gen;

public class WorkProcessEntity {
    public String name;
    public String sn; //项目编号
    public String technicsSn; //工艺编号
    public boolean isCustomeProcess=false;//是否是自定义项目
    public boolean needPhoto;
    public boolean standardOrNot;//是否标准工序
}
