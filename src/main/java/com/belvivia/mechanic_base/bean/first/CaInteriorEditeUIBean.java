/*
 * Holds a reference to an X3CameraCarInteriorAdapter in one public field.
 */
package com.belvivia.mechanic_base.bean.first;

import com.belvivia.mechanic_base.adapter.alone.X3CameraCarInteriorAdapter;

public class CaInteriorEditeUIBean {
    public X3CameraCarInteriorAdapter interiorAdapter;

}
