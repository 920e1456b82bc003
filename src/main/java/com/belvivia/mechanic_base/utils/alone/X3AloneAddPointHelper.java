/*
 * A lazily created singleton holding a mutable selectedKey string, empty until a caller sets it,
 * plus a public string constant.
 */
package com.belvivia.mechanic_base.utils.alone;

public class X3AloneAddPointHelper {


    private X3AloneAddPointHelper() {
    }

    private static class SingleInstance {
        private static final X3AloneAddPointHelper instance = new X3AloneAddPointHelper();

    }

    public static X3AloneAddPointHelper getInstance() {
        return SingleInstance.instance;
    }

    public static final String APPLY_POINT_ENBALE_KEY = "APPLY_POINT_KEY";

    public String selectedKey = "";



}
