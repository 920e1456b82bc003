/*
 * Shared numeric and string constants for the app's camera, picture and video flows: request
 * codes, count limits, size thresholds and intent-extra keys. The class also holds the
 * video-duration formatter and a few mutable static flags. Fields without final are plain static
 * variables that any code can reassign at run time.
 */
package com.belvivia.mechanic_base.utils;

import java.util.Locale;

public class X3CameraConstant {
    public static final int QUOTE_REQUEST_CODE = 10001;
    public static final int Work_Add_More_Process_REQUEST_CODE = 11001;
    public static final int Work_Pic_Num = 9;
    public static final int First_Alone_Pic_Num = 9;
    public static final int First_Alone_Ai_Damage_Count = 30;
    public static final int QUOTE_MARK_PAY_PIC_COUNT = 30;
    /**
     * Not final, like several fields below, so any code can reassign its value.
     */
    public static String hasStorePermissionKey = "hasStorePermissionKey";
    public static String Resource_Video = "VIDEO";//视频文件类型
    public static int LITE_CAMERA_VIDEO_MAX_DURATION = 180_000;
    public static final int CAMERA_MAX_DURATION = 180;
    public static final int CAMERA_MIN_DURATION = 3000;
    public static final int DETECTION_CAMERA_PIC_COUNT_LIMIT = 9;
    public static int WORK_RECORD_ERRORS_ISSUES_COUNT = 9;


    public static final int Ai_Assist_Pic_Num = 200;
    public static int AI_FAULT_DIAGNOSIS_PICS_COUNT = 9;
    public static int FIRST_CAR_INTERIOR_COUNT = 9;
    public static int QUOTE_REASON_PIC_COUNT = 3;
    public static final int FIRST_TYRE_AI_CAMERA_PIC_COUNT_LIMIT = 300;
    public static final int FIRST_CAR_INTERIOR_CAMERA_PIC_COUNT_LIMIT = 300;
    public static final int VIVIO_CLASSIFIY_PIC_COUNT_LIMIT = 500;
    public static final int FIRST_TYRE_AI_CAMERA_PIC_MUST = 3;
    /**
     * Splits whole seconds into minutes and seconds and zero-pads both parts; for example, 125
     * gives "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    public static String formatVideoDuration(int totalSeconds) {
        // Negative input is clamped to 0 and formats as "00:00".
        if (totalSeconds < 0) totalSeconds = 0;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE = 300;


    public static int DETECTION_PIC_IGNORE_SIZE = 150;

    public final static int CAMERA_REQUEST_CODE_ALONE_RECORD = 30001;
    public final static int CAMERA_REQUEST_CODE_ALONE_RECORD_2 = 30002;
    public final static int CAMERA_REQUEST_CODE_ALONE_RECORD_3 = 30003;
    public static final int CAMERA_REQUEST_CODE_WORK_QUICK = 30010;

    /**
     * These three mutable flags start false and are shared process-wide through static state.
     */
    public static boolean LIVE_MERGE_VIDEO;
    public static boolean LIVE_UP_LOADING_VIDEO;
    public static boolean LIVE_UP_SERVICE_RUNNING;

    public static final String SERVICE_UP_LOAD_PIC_PATH = "SERVICE_UP_LOAD_PIC_PATH";
    public static final String SERVICE_UP_LOAD_PIC_PATH_LIST = "SERVICE_UP_LOAD_PIC_PATH_LIST";
    public static final String SERVICE_UP_LOAD_PIC_REQUEST_CODE = "SERVICE_UP_LOAD_PIC_REQUEST_CODE";

    public final static String MUST_NEED_HOLDER = "must_need_holder_png";
    public final static String UNIQUE_ID = "unique_id";
}
