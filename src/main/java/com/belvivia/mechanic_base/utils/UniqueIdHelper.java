/*
 * Lazily creates one UniqueIdGenerator from X3MyApp's app object and returns that same instance to
 * every caller.
 */
package com.belvivia.mechanic_base.utils;

import com.belvivia.mechanic_base.app.X3MyApp;

public final class UniqueIdHelper {
    private static volatile UniqueIdGenerator INSTANCE;

    public static UniqueIdGenerator getINSTANCE(){
        if (INSTANCE == null) {
            synchronized (UniqueIdHelper.class) {
                // The second check under the class lock keeps two racing threads from creating two
                // generators; volatile publishes the finished reference.
                if (INSTANCE == null) {
                    INSTANCE = UniqueIdGenerator.create(X3MyApp.getInstance().getApp());
                }
            }
        }
        return INSTANCE;
    }
}
