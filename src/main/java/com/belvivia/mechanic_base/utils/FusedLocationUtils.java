/*
 * Finds the device's position and turns it into an address plus a list of nearby named places,
 * then hands the result to an IOnGetLocation callback. startLocation asks for the location
 * permissions, picks the GPS or network provider, registers locationListener and uses the last
 * known fix at once if there is one. Each fix goes through startGetLocation, which
 * reverse-geocodes the point and a grid of points around it into the shared pList, copies pList
 * into a ProcessPointLocBean and delivers it. decoderGeo does the same starting from a place name,
 * and onDestory stops updates and pending work.
 */
package com.belvivia.mechanic_base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.processsive.ProcessNearByPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FusedLocationUtils {
    /**
     * Used for the permission requests, the location system service and every Geocoder built here.
     */
    private Context mContext;
    private LocationManager locationManager;
    /**
     * Set in the permission callback to GPS when enabled, otherwise network; left unset when
     * neither is enabled.
     */
    private String locationProvider;
    private Location lastKnownLocation;
    /**
     * Lets the delayed no-provider failure fire once: after it reaches a non-null callback it
     * becomes false and later attempts return without reporting.
     */
    private boolean isStart = true;
    /**
     * Registered with requestLocationUpdates for the chosen provider and for the network fallback,
     * and removed in onDestory.
     */
    public LocationListener locationListener = new LocationListener() {
        private double longitude;
        private double latitude;

        @Override
        public void onLocationChanged(Location location) {
            //位置变化
            if (location != null) {
                // The cached coordinates start at 0.0, so the first real fix always passes; later
                // fixes with identical coordinates are dropped and trigger no new geocoding.
                if (longitude != location.getLongitude() || latitude != location.getLatitude()) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    startGetLocation(location);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Shared result list: startGetLocation and decoderGeo clear it, getNearByAddress appends to
     * it, and the contents are then copied into the bean handed to the callback.
     */
    private List<ProcessNearByPointLocBean> pList = new ArrayList<>();
    /**
     * Holds every startGetLocation subscription so onDestory can cancel pending geocoding.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives success and failure; every use checks for null, so results are dropped when no
     * callback has been set.
     */
    IOnGetLocation iOnGetLocation;
    /**
     * Equatorial radius in meters, so getDistance returns meters.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    public FusedLocationUtils(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Entry point; set the callback with setiOnGetLocation before calling it, or results and
     * failures go nowhere.
     */
    public void startLocation() {
        X3Constent.isChina();
        requestLocationGoogle();
    }

    private void requestLocationGoogle() {
        XXPermissions.with(mContext)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Log.e("loc____", "onGranted all = " + all);
                        // all is true only when both coarse and fine location were granted;
                        // anything less takes the failure branch below.
                        if (all) {
                            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                            List<String> providers = locationManager.getProviders(true);
                            // getProviders(true) lists only enabled providers, so GPS wins
                            // whenever it is switched on and network is used only as a second
                            // choice.
                            if (providers.contains(LocationManager.GPS_PROVIDER)) {
                                //如果gps可用，那么我们就使用gps定位
                                locationProvider = LocationManager.GPS_PROVIDER;
                            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                                //如果gps无法使用，那么我们开启网络定位
                                locationProvider = LocationManager.NETWORK_PROVIDER;
                            } else {
                                if (isStart) {
                                    // With no enabled provider, failure is reported after 200 ms
                                    // on the calling thread's looper.
                                    new Handler().postDelayed(() -> {
                                        if (iOnGetLocation != null) {
                                            Log.e("loc____", " new Handler().postDelayed ");
                                            iOnGetLocation.iOnGetLocationFailed();
                                            isStart = false;
                                        }

                                    }, 200);
                                }
                                return;
                            }
                            // Check permission again before requesting updates
                            if (ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                Log.e("loc____", " 二次检测授权失败");
                                return;
                            }
                            // Updates come at most every 3000 ms and only after at least 1 m of
                            // movement, each going through locationListener.
                            locationManager.requestLocationUpdates(locationProvider, 3000, 1,
                                    locationListener);
                            // A cached fix gives an immediate result; without one the network
                            // fallback is tried in addition to the updates just registered.
                            lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
                            if (lastKnownLocation != null) {
                                Log.e("loc____", " lastKnownLocation != null");
                                startGetLocation(lastKnownLocation);
                            } else {
                                getLngAndLatWithNetwork();
                            }
                        } else {
                            // Partial grant: reports failure right away. onDenied opens the app's
                            // permission settings for the missing permissions.
                            Log.e("loc____", " 启动系统授权界面");
                            if (iOnGetLocation != null) {
                                iOnGetLocation.iOnGetLocationFailed();

                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Log.e("loc____", "onDenied");
                        // Opens the app's permission settings for the denied permissions and
                        // reports failure at once instead of waiting for the user to return.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                        if (iOnGetLocation != null) {
                            iOnGetLocation.iOnGetLocationFailed();

                        }
                    }
                });
    }


    /**
     * Builds the result for one fix: address lookup, neighbourhood grid, copy of pList, then
     * delivery to the callback through the RxSchedulersHelper transform.
     */
    private void startGetLocation(Location location) {
        Observable.create(e -> {
            //得到具体几级几区的数据
            String address = getAddress(location.getLatitude(), location.getLongitude());
            // Locking pList keeps the clear, refill and copy from interleaving with another fix
            // being processed at the same time.
            synchronized (pList) {
            pList.clear();
            // Makes 100 blocking geocoder lookups, so this runs inside the Observable rather than
            // directly.
            decoderPeripheryLoc(location.getLatitude(), location.getLongitude());
            ProcessPointLocBean ppb = new ProcessPointLocBean();
            ppb.locName = address;
            // pList is cleared and refilled for each fix under its lock, and ppb gets a copy of
            // its contents.
            ppb.pList.clear();
            ppb.pList.addAll(pList);
            // Only onNext is emitted, never onComplete; the subscription is released by onDestory
            // clearing the disposables.
            e.onNext(ppb);
            }
        }).map(item -> (ProcessPointLocBean) item).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new Observer<ProcessPointLocBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(ProcessPointLocBean locationBean) {
                        if (iOnGetLocation != null) {
                            iOnGetLocation.iOnGetLocationSuccess(locationBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iOnGetLocation != null) {
                            Log.e("loc____", " onError e= " + e.getMessage());
                            iOnGetLocation.iOnGetLocationFailed();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private String getAddress(double latitude, double longitude) {
        Geocoder geoCoder = new Geocoder(mContext, LanguageUtiles.getAppLocale(LanguageUtiles.appContext).locale);
        try {
            List<Address> addressList = geoCoder.getFromLocation(latitude, longitude, 1);
            if (X3StringUtils.isListEmpty(addressList)) {
                return "";
            } else {
                Address address = addressList.get(0);
                int maxAddressLineIndex = address.getMaxAddressLineIndex();
                Log.e("Address=== ", "地址 " + address.getAddressLine(0));
                if (maxAddressLineIndex >= 2) {
                    return address.getAddressLine(0) + address.getAddressLine(1);
                } else {
                    return address.getAddressLine(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Address===", "获取地址报错:" + e.getMessage());
            return "";
        }
    }

    /**
     * Passes 0 as the old latitude, so the bean gets no distance.
     */
    private void getNearByAddress(double latitude, double longitude) {
        getNearByAddress(0, 0, latitude, longitude);
    }

    /**
     * Reverse-geocodes one point and appends it to pList as a nearby place. The distance from
     * (latOld, lonOld) is set only when latOld is above 0. A point is skipped when pList already
     * holds an entry whose non-empty featureName matches its own ignoring case, so neighbouring
     * grid points that resolve to the same feature give one entry. A null featureName never
     * matches and is always added.
     */
    private void getNearByAddress(double latOld, double lonOld, double latitude, double longitude) {
        Geocoder geoCoder = new Geocoder(mContext, LanguageUtiles.getAppLocale(LanguageUtiles.appContext).locale);
        try {
            List<Address> addressList = geoCoder.getFromLocation(latitude, longitude, 1);
            if (X3StringUtils.isListEmpty(addressList)) return;
            Address address = addressList.get(0);
            int maxAddressLineIndex = address.getMaxAddressLineIndex();
            String loc = "";
            if (maxAddressLineIndex >= 2) {
                loc = address.getAddressLine(0) + address.getAddressLine(1);
            } else {
                loc = address.getAddressLine(0);
            }
            ProcessNearByPointLocBean bean = new ProcessNearByPointLocBean();
            bean.featureName = address.getFeatureName();
            // Arguments go longitude first, as getDistance expects.
            if (latOld > 0) {
                bean.distance = getDistance(lonOld, latOld, longitude, latitude);
            }
            bean.detailName = loc;
            if (!X3StringUtils.isListEmpty(pList)) {
                boolean isHas = false;
                for (ProcessNearByPointLocBean locBean : pList) {
                    if (!X3StringUtils.isEmpty(locBean.featureName)) {
                        if (locBean.featureName.equalsIgnoreCase(bean.featureName)) {
                            isHas = true;
                            break;
                        }
                    }
                }
                if (!isHas) {
                    pList.add(bean);
                }
            } else {
                pList.add(bean);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SSS", "获取地址报错:" + e.toString());
        }
    }

    /**
     * Samples a grid around the point: five rows north at +0.0005 to +0.0025 degrees latitude and
     * five rows south, each row with five points east and five west, giving 100 lookups. The
     * centre row and column at offset 0 are never sampled. Each lookup passes the centre point as
     * the old position so every entry gets its distance from the centre.
     */
    private void decoderPeripheryLoc(double latitude, double longitude) {
        // The longitude accumulators restart from the point for each row, so every row covers
        // ±0.0005 to ±0.0025.
        double latIncrease = latitude;
        double lonIncreaseAndlatIncrease = longitude;
        double lonReduceAndlatIncrease = longitude;
        double latReduce = latitude;
        double lonIncreaseAndlatReduce = longitude;
        double lonReduceAndlatReduce = longitude;
        for (int latIndex = 0; latIndex < 5; latIndex++) {
            latIncrease = latIncrease + .0005;
            lonIncreaseAndlatIncrease = longitude;
            lonReduceAndlatIncrease = longitude;
            // Rounding to six decimals through DecimalFormat keeps each coordinate from drifting
            // as the 0.0005 steps add up. DecimalFormat uses Locale.US symbols, so the '.'
            // separator matches what parseDouble expects.
            String tmpLat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(latIncrease);
            for (int longIndex = 0; longIndex < 5; longIndex++) {
                lonIncreaseAndlatIncrease = lonIncreaseAndlatIncrease + .0005;
                String tmpLon = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lonIncreaseAndlatIncrease);
                getNearByAddress(latitude, longitude, Double.parseDouble(tmpLat), Double.parseDouble(tmpLon));
            }
            for (int longIndex = 0; longIndex < 5; longIndex++) {
                lonReduceAndlatIncrease = lonReduceAndlatIncrease - .0005;
                String tmpLon = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lonReduceAndlatIncrease);
                getNearByAddress(latitude, longitude, Double.parseDouble(tmpLat), Double.parseDouble(tmpLon));
            }
        }

        // Same as the rows above, stepping latitude down instead of up.
        for (int latIndex = 0; latIndex < 5; latIndex++) {
            latReduce = latReduce - .0005;
            lonIncreaseAndlatReduce = longitude;
            lonReduceAndlatReduce = longitude;
            String tmpLat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(latReduce);
            for (int longIndex = 0; longIndex < 5; longIndex++) {
                lonIncreaseAndlatReduce = lonIncreaseAndlatReduce + .0005;
                String tmpLon = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lonIncreaseAndlatReduce);
                getNearByAddress(latitude, longitude, Double.parseDouble(tmpLat), Double.parseDouble(tmpLon));
            }
            for (int longIndex = 0; longIndex < 5; longIndex++) {
                lonReduceAndlatReduce = lonReduceAndlatReduce - .0005;
                String tmpLon = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US)).format(lonReduceAndlatReduce);
                getNearByAddress(latitude, longitude, Double.parseDouble(tmpLat), Double.parseDouble(tmpLon));
            }
        }
    }

    /**
     * Forward-geocodes a place name, then reverse-geocodes only that single point into pList and
     * delivers it synchronously on the calling thread. Nothing is delivered and failure is not
     * reported when there is no match or an IOException occurs.
     */
    public void decoderGeo(String desName) {
        Geocoder gc = new Geocoder(mContext, LanguageUtiles.getAppLocale(LanguageUtiles.appContext).locale);
        List<Address> addresseList = null;
        try {
            //根据给定的位置描述获取地址位置
            addresseList = gc.getFromLocationName(desName, 1);
            if (addresseList != null && addresseList.size() > 0) {
                Address address_temp = addresseList.get(0);
                double lat = address_temp.getLatitude();
                double lon = address_temp.getLongitude();
                String tmpLat = new DecimalFormat("0.000000").format(lat);
                // Unlike startGetLocation, pList is cleared and filled here without taking its
                // lock.
                pList.clear();
                getNearByAddress(lat, lon);
                ProcessPointLocBean ppb = new ProcessPointLocBean();
                ppb.pList.clear();
                ppb.pList.addAll(pList);
                if (iOnGetLocation != null) {
                    iOnGetLocation.iOnGetLocationSuccess(ppb);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels pending geocoding subscriptions and unregisters the listener; locationManager is
     * null if permissions were never fully granted.
     */
    public void onDestory() {
        disposables.clear();
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Fallback used when the chosen provider has no cached fix: asks for the permissions again,
     * then registers network updates every 5000 ms and 1 m. If the network also has no cached fix,
     * results arrive only through locationListener. Denial opens the permission settings without
     * notifying the callback.
     */
    private void getLngAndLatWithNetwork() {
        XXPermissions.with(mContext)
                .permission(Permission.ACCESS_COARSE_LOCATION)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new OnPermissionCallback() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000,
                                    1, locationListener);
                            lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (lastKnownLocation != null) {
                                startGetLocation(lastKnownLocation);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    public void setiOnGetLocation(IOnGetLocation iOnGetLocation) {
        this.iOnGetLocation = iOnGetLocation;
    }

    /**
     * True when either GPS or network location is switched on in system settings, whether or not
     * permission has been granted.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * Opens the system screen for turning location sources on.
     */
    public static void goToLocation(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }


    /**
     * 利用haversine公式计算两点之间的球面距离  haversine公式
     * lon1,lat1 A地的经纬度  lon2,lat2 B地的经纬度
     */
    public static double getDistance(double longitude1, double latitude1, double longitude2,
                                     double latitude2) {
        // Haversine on a sphere of EARTH_RADIUS. Example: two points 0.0005 degrees of latitude
        // apart give a = 0.0005·π/180 ≈ 8.7266e-6 rad, times 6378137 ≈ 55.66 m, rounded to four
        // decimals.
        double Lat1 = rad(latitude1);//角度转弧度
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;
        double b = rad(longitude1) - rad(longitude2);
        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(Lat1) * Math.cos(Lat2) * Math.pow(Math.sin(b / 2), 2)));
        distance = distance * EARTH_RADIUS;
        // Rounds to four decimal places of a meter.
        distance = Math.round(distance * 10000) / 10000.0;
        return distance;
    }

    //角度转弧度
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * Implemented by the screen that starts location; success carries the copied nearby-place
     * list, failure carries nothing.
     */
    public interface IOnGetLocation {
        void iOnGetLocationSuccess(ProcessPointLocBean locationBean);

        void iOnGetLocationFailed();
    }
}
