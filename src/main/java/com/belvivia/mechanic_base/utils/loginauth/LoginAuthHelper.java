/*
 * Holds string keys for login types and stored login fields, and applies a chosen region's
 * settings: saveSelectInfo derives that region's API and H5 base URLs and passes them to
 * X3Constent, saves its area code through SpHelper under "AREA_CODE", and passes on its translate
 * and router URLs.
 */
package com.belvivia.mechanic_base.utils.loginauth;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.login.VivioAreaCodeBean;
import com.belvivia.mechanic_base.utils.SpHelper;

public class LoginAuthHelper {

    public interface LoginType {
        String SMS = "SMS";
        String SMS_CODE = "SMS_CODE";

        String EMAIL = "EMAIL";
        String EMAIL_CODE = "EMAIL_CODE";

        String GOOGLE_EMAIL = "GOOGLE_EMAIL";

        String PHONE = "PHONE";

    }

    public interface LoginAuthInfoType {
        String LOGIN_MODEL = "login_model";
        String EMAIL_KEY = "email_key";
        String REGISTRATION_MOBILE_KEY = "registration_mobile_key";
    }

    public static void saveSelectInfo(VivioAreaCodeBean selectAreaCodeInfoMsg){
        // The same pair of URLs is saved as both the temporary and the regular base URL; a local
        // URL "H" becomes "H/mechanic/api-v1/" and an H5 URL "W" becomes "W/mechanic/".
        X3Constent.saveTmpBaseUrl(
                selectAreaCodeInfoMsg.getLocalUrl()+"/mechanic/api-v1/",
                selectAreaCodeInfoMsg.getH5LocalUrl()+"/mechanic/");

        X3Constent.saveBaseUrl(
                selectAreaCodeInfoMsg.getLocalUrl()+"/mechanic/api-v1/",
                selectAreaCodeInfoMsg.getH5LocalUrl()+"/mechanic/");

        SpHelper.saveData("AREA_CODE",selectAreaCodeInfoMsg.getAreaCode());
        X3Constent.saveTranslateUpdateBaseUrl(selectAreaCodeInfoMsg.getTranslateUrl(),selectAreaCodeInfoMsg.getRouterUrl());


    }
}
