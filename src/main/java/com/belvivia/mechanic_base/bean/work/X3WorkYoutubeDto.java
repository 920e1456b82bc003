package com.belvivia.mechanic_base.bean.work;

/**
 * 作业大类 查询 youtube视频 传递参数 bean
 */
public class X3WorkYoutubeDto {
    /**
     * An unassigned carId stays 0, and serverBaseName stays null.
     */
    public long carId;     //车辆id
    public String serverBaseName;  //大类名称
}
