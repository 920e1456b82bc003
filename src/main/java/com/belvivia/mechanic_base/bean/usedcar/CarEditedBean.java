/*
 * Single edited flag, explicitly initialized to false.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CarEditedBean {
    public boolean isEdited = false;
}
