/*
 * Lists job and detection item names with counts that nothing here ties to the lists' sizes.
 */
package com.belvivia.mechanic_base.bean.quote;

import java.util.List;

public class X3QuoteWorkDetection {
    public List<String> workNameList; // 整车作业名称
    public List<String> detectionNameList; // 检测项名称

    public int workCount; // 整车作业数量
    public int detectionCount; // 检测项数量
}
