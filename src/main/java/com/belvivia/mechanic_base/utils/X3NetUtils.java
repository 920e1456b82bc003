/*
 * Sorts the active connection into one small integer: Wi-Fi gives a signal grade of 1 to 3, mobile
 * data gives 1 without a SIM and 2 with one, and anything else gives 0.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.hjq.permissions.XXPermissions;

public class X3NetUtils {

    public static int getNetWorkType(Context context){

        // 0 is returned when there is no connected active network or when its type name is neither
        // WIFI nor MOBILE; Wi-Fi grades and mobile codes share the values 1 and 2, so a number
        // alone does not tell the transport.
        int netType = 0;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if(info!=null && info.isConnected()) {

            // The legacy type name is compared without regard to case, so "wifi" and "WIFI" both
            // take the Wi-Fi branch.
            String tpyeName=info.getTypeName();
            if (tpyeName.equalsIgnoreCase("WIFI")) {


                netType = getWifiStrength(context);
            }
            else if (tpyeName.equalsIgnoreCase("MOBILE")) {

                boolean hasSim = hasSimCard(context);

               if (!hasSim) {

                   netType = 1;
               }
               else {

                   netType = 2;
               }
            }
        }

        return netType;
    }

    /*
     *获取wifi信号强度
     */
    private static int getWifiStrength(Context mContext) {

        WifiManager mWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();

        int rssi = mWifiInfo.getRssi();
        int strength;
        // Worked grades: -45 gives 3, -65 gives 2 and -90 gives 1; exactly -50 or -80, and 0 or
        // above, fit neither open range and also fall to 1.
        if (rssi > -50 && rssi < 0) {

            strength = 3;
        }
        else if (rssi > -80 && rssi < -50) {

            strength = 2;
        }
        else {

            strength = 1;
        }

        return strength;
    }


    /*
     *判断sim卡
     */
    private static boolean hasSimCard(Context context){

        // Reading the SIM state needs no permission, so it is taken here before returning.
        TelephonyManager simMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int currentState = simMgr.getSimState();
        // Every state other than absent or unknown counts as present, so a SIM that is locked or
        // still loading is reported as present.
        boolean present = currentState != TelephonyManager.SIM_STATE_ABSENT
                && currentState != TelephonyManager.SIM_STATE_UNKNOWN;

        // The phone-state permissions are still asked for; the answer is not waited for, since the
        // SIM state above needs none.
        XXPermissions.with(context)
                .permission(new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS"})
                .request((grantedList, allGranted) -> {
                });

        return present;
    }
}
