/*
 * Holds one car detail URL in a process-wide singleton, so one screen can set it and another read
 * it; it stays null until set.
 */
package com.belvivia.mechanic_base.utils.alone;

/**
 * @功能: 独立车辆详情 单例
 */
public class AloneCarDetailHelper {

    /**
     * Replaced on every set call; no history is kept.
     */
    private String carDetailUrl;

    private static class SingleInstance {
        private static final AloneCarDetailHelper instance = new AloneCarDetailHelper();
    }

    public static AloneCarDetailHelper getInstance() {
        return SingleInstance.instance;
    }

    private AloneCarDetailHelper() {

    }

    public String getCarDetailUrl() {
        return carDetailUrl;
    }

    public void setCarDetailUrl(String carDetailUrl) {
        this.carDetailUrl = carDetailUrl;
    }
}
