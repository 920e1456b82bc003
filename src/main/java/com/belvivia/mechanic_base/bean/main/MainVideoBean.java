/*
 * Serializable video record: length as a number, a name, a second duration kept as text, and its
 * url.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

public class MainVideoBean implements Serializable {
    public long duration;
    public String originalName;
    public String currentDuration;
    public String url;
}
