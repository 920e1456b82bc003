/*
 * Keeps one process-wide AppConfigHelper that passes an isSolation flag to at most one registered
 * listener; notifyAppStatus does nothing until a listener is set.
 */
package com.belvivia.mechanic_base.utils;

public class AppConfigHelper {


    private AppConfigHelper() {
    }

    /**
     * The holder class is initialized only when getInstance first reads it, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static class SingleInstance {
        private static final AppConfigHelper mInstance = new AppConfigHelper();
    }

    public static AppConfigHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public AppStatusInterfaceListener listener;

    public interface AppStatusInterfaceListener {
        void onAppStatusInterfaceListener(boolean isSolation);
    }

    public void notifyAppStatus(boolean isSolation) {
        if (listener != null) {
            listener.onAppStatusInterfaceListener(isSolation);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns notifyAppStatus back into a no-op.
     */
    public void setAppStatusInterfaceListener(AppStatusInterfaceListener listener) {
        this.listener = listener;
    }

}
