/*
 * Holds one public long, uploadVideoResourceId, and nothing else.
 */
package com.belvivia.mechanic_base.bean.common;

public class GenerateLiveBean {
    public long uploadVideoResourceId;
}
