/*
 * Unchecked exception type with an optional message that needs no throws declaration.
 */
package com.belvivia.mechanic_base.utils;

public class AppSelfException extends RuntimeException {
    public AppSelfException() {
    }

    public AppSelfException(String msg) {
        super(msg);
    }
}
