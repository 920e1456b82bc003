/*
 * Declares the MVP pair for changing a detection sheet's theme style: the Presenter sends a theme
 * string for a work base id. The View learns the outcome.
 */
package com.belvivia.mechanic_base.mvp.contract.report;

import com.belvivia.mechanic_base.base.X3IBaseView;

/**
 * 报告契约类
 */
public interface X3ReportThemeContract {
    interface Presenter {

        /**
         * @desc 检测单 修改主题
         */
        void setWorkDetectionThemeStyle(long workBaseId, String themeStyle);
    }

    /**
     * Success carries an untyped Object, and failure carries a message String.
     */
    interface View extends X3IBaseView {

        /**
         * @desc 检测单 修改主题
         */
        void setWorkDetectionThemeStyleSuc(Object object);

        /**
         * @desc 检测单 修改主题
         */
        void setWorkDetectionThemeStyleFail(String msg);
    }
}
