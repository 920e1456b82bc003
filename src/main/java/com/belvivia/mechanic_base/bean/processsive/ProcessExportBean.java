package com.belvivia.mechanic_base.bean.processsive;

/**
 * 文件导出
 */
public class ProcessExportBean {
}
