/*
 * Upload codes for standalone check reporting, numbered 0 for uploading, 1 for success and 2 for
 * failure; source retention keeps the check lint-only.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 类描述：单独检测上报状态
 * 类名称：AloneUploadStatus
 */
@IntDef(value = {AloneUploadStatus.UPLODING, AloneUploadStatus.UPLOADING_SUCCESS, AloneUploadStatus.UPLOADING_FAILED})
@Retention(RetentionPolicy.SOURCE)
public @interface AloneUploadStatus {
    int UPLODING = 0;
    int UPLOADING_SUCCESS = 1;
    int UPLOADING_FAILED = 2;
}
