/*
 * Public-field holder for a paged, filtered query of translation entries.
 */
package com.belvivia.mechanic_base.bean.translation;

public class ReqTranslateListBean {
    public int sourceFileId;
    public String platform;//平台
    public String pageRouter;//页面路由
    public String product;//产品
    public String keyword;//字段或翻译关键字搜索
    public int pageNum;
    public int pageSize;
    public String acceptLanguage;
    /**
     * Boxed, so this can be null, unlike the primitive fields.
     */
    public Boolean translateStatus;
}
