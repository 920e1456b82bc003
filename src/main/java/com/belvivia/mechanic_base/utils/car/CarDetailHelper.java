/*
 * Holds shared car-detail string constants and builds a per-account key by putting the logged-in
 * area-code mobile in front of Pre_Sign_Agreement.
 */
package com.belvivia.mechanic_base.utils.car;

import com.belvivia.mechanic_base.utils.UserInfoHelper;

public class CarDetailHelper {
    public static String to_store = "to_store_new";

    public static String detection = "detection";
    public static String construction = "construction";


    public static String Pre_Sign_Agreement = "Pre_Sign_Agreement";


    /**
     * 预授权的本地存储key
     */
    public static String getPreSignAgreement(){
        // Putting the mobile string first gives each login number its own key.
        return UserInfoHelper.getInstance().getLoginAreaCodeMobile() + Pre_Sign_Agreement;
    }
}
