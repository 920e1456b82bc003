/*
 * Serializable car report with id, operator, date, overall score, per-item scores, heavy item
 * names, URL and flags.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.io.Serializable;
import java.util.List;

public class CarReportBean implements Serializable {

    public long id;// 报告id
    public String operator;// 作业人员
    public String date;// 检测时间
    public double score;// 评分
    public List<ProjectScoreListDTO> projectScoreList;// 详细评分项
    public List<String> nameList;// 重度检测项名称

    public String reportUrl;
    public boolean selected;
    public boolean detectionStatus;//是否详检


    /**
     * Static nested, so it serializes without an outer instance.
     */
    public static class ProjectScoreListDTO implements Serializable {
        public String name;// 评分项名称
        public double score;// 评分项分数
    }
}
