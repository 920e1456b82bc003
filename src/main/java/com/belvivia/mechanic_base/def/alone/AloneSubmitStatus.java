/*
 * Submission status strings for a standalone check list. PASS marks a passed check, and the other
 * four are further distinct values; lint accepts only these five strings where the annotation is
 * used.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 单独检测清单提交状态
 */
@StringDef(value = {AloneSubmitStatus.PASS, AloneSubmitStatus.MINOR, AloneSubmitStatus.MAJOR, AloneSubmitStatus.DANGEROUS, AloneSubmitStatus.ILLEGAL})
@Retention(RetentionPolicy.SOURCE)
public @interface AloneSubmitStatus {
    String PASS = "PASS";                   //检测通过
    String MINOR = "MINOR";
    String MAJOR = "MAJOR";
    String DANGEROUS = "DANGEROUS";
    String ILLEGAL = "ILLEGAL";
}
