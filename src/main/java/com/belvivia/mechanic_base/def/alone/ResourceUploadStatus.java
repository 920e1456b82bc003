/*
 * Resource upload codes run from 1 to 3, not 0 to 2 as in AloneUploadStatus, so a value from one
 * type must not be passed as the other.
 */
package com.belvivia.mechanic_base.def.alone;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {ResourceUploadStatus.UPLODING, ResourceUploadStatus.UPLOADING_SUCCESS, ResourceUploadStatus.UPLOADING_FAILED})
@Retention(RetentionPolicy.SOURCE)
public @interface ResourceUploadStatus {
    int UPLODING = 1;
    int UPLOADING_SUCCESS = 2;
    int UPLOADING_FAILED = 3;
}
