/*
 * A singleton with no state or behavior, created lazily through a nested holder class and returned
 * by getInstance.
 */
package com.belvivia.mechanic_base.utils.alone;

public class AlonePicAiHelper {


    private AlonePicAiHelper() {
    }

    private static class SingleInstance {
        private static final AlonePicAiHelper instance = new AlonePicAiHelper();

    }

    public static AlonePicAiHelper getInstance() {
        return AlonePicAiHelper.SingleInstance.instance;
    }
}
