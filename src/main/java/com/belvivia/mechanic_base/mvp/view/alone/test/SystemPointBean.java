/*
 * Mutable bean with a public type string; ShowType defines the constant strings point and system.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

public class SystemPointBean {
    public interface ShowType {
        String point = "point";
        String system = "system";
    }

    public String type;
}
