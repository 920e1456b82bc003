package com.belvivia.mechanic_base.utils;

import android.graphics.BitmapFactory;

/**
 * Checks for pictures sent to the AI (GPT) recognition.
 */
public class GPTHelper {

    /**
     * Whether the picture at path is a JPEG, PNG or WebP image, the formats the AI reads. The
     * file's content decides, not its name; a missing or unreadable file gives false.
     */
    public static boolean picFormatFilter(String path) {
        if (X3StringUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        if (mimeType == null) {
            return false;
        }
        return "image/jpeg".equals(mimeType) || "image/jpg".equals(mimeType)
                || "image/png".equals(mimeType) || "image/webp".equals(mimeType);
    }
}
