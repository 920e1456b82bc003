/*
 * Keeps one process-wide watcher that, once init has run, follows connectivity changes and
 * actively probes reachability, and clears the pooled connections of NetWorkHttp and X3GlideModule
 * whenever the transport changes, a network is lost, or the probe reports a false connection or a
 * recovery. On API 24 and up a NetworkCallback drives the change handling, and below that a
 * CONNECTIVITY_ACTION broadcast does. Both feed onNetworkChanged, which compares the current
 * transport code with lastNetworkType so that repeated events for the same transport clear
 * nothing. The static queries read the singleton's state and give default answers until init has
 * succeeded.
 */
package com.belvivia.mechanic_base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.belvivia.mechanic_base.glide.X3GlideModule;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;

public class X3NetworkChangeListener {
    private static final String TAG = "X3NetworkChangeListener";

    private static X3NetworkChangeListener instance;
    private Context context;
    private ConnectivityManager connectivityManager;
    private NetworkCallback networkCallback;
    private BroadcastReceiver networkReceiver;
    /**
     * Set only at the end of a successful init and cleared by unregister; it makes a second init a
     * no-op.
     */
    private boolean isRegistered = false;
    /**
     * Transport codes used throughout: -1 no network, 0 mobile or other, 1 Wi-Fi, 3 Ethernet. It
     * starts at -1, so the first event that finds a network counts as a change.
     */
    private int lastNetworkType = -1;

    // 主动探测监控器
    private X3NetworkReachabilityMonitor networkMonitor;

    private X3NetworkChangeListener() {}

    public static synchronized X3NetworkChangeListener getInstance() {
        if (instance == null) {
            instance = new X3NetworkChangeListener();
        }
        return instance;
    }

    public void init(Context context) {
        if (isRegistered) {
            return;
        }

        // The singleton outlives any Activity, so it keeps the application context rather than the
        // caller's.
        this.context = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager)
                this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The return comes before isRegistered is set, so a later init call tries again from the
        // start.
        if (connectivityManager == null) {
            X3LogUtils.e(TAG, "ConnectivityManager 获取失败");
            return;
        }

        // 注册系统网络回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerNetworkCallback();
        } else {
            registerBroadcastReceiver();
        }

        // 启动主动探测
        startNetworkMonitor();

        isRegistered = true;
        X3LogUtils.e(TAG, "网络变化监听器已初始化（含主动探测）");
    }

    /**
     * 启动主动网络探测
     */
    private void startNetworkMonitor() {
        try {
            // If construction or start throws, the field is left null and isNetworkAvailable falls
            // back to the transport check.
            networkMonitor = new X3NetworkReachabilityMonitor(context,
                new X3NetworkReachabilityMonitor.Listener() {
                    @Override
                    public void onStatusChanged(X3NetworkReachabilityMonitor.Status status) {
                        X3LogUtils.e(TAG, "探测状态: " + status);
                        // Only this status clears the pools; every other status is just logged.
                        if (status == X3NetworkReachabilityMonitor.Status.HAS_NETWORK_BUT_PROBE_FAILED) {
                            // 探测发现网络异常，立即清理
                            X3LogUtils.e(TAG, "探测发现假联网（系统仍报有网络）- 清理连接池");
                            NetWorkHttp.evictAllConnections();
                            X3GlideModule.evictAllConnections();
                        }
                    }

                    @Override
                    public void onRecovered(long offlineStartElapsedMs, long offlineDurationMs) {
                        // 探测发现网络恢复
                        X3LogUtils.e(TAG, "探测确认网络恢复（离线 " + (offlineDurationMs / 1000) + "s）- 清理连接池");
                        // The offline duration is divided as integers for the log, so 2500 ms
                        // prints as 2s.
                        NetWorkHttp.evictAllConnections();
                        X3GlideModule.evictAllConnections();
                    }
                });
            networkMonitor.start();
            X3LogUtils.e(TAG, "主动探测网络监控器已启动");
        } catch (Exception e) {
            X3LogUtils.e(TAG, "启动网络监控器失败: " + e.getMessage());
            networkMonitor = null;
        }
    }

    /**
     * 注册 ConnectivityManager.NetworkCallback（Android 7.0+）
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new NetworkCallback();

            // Only networks that claim internet capability produce callbacks.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();

            try {
                connectivityManager.registerNetworkCallback(request, networkCallback);
                X3LogUtils.e(TAG, "NetworkCallback 已注册");
            } catch (Exception e) {
                X3LogUtils.e(TAG, "注册 NetworkCallback 失败: " + e.getMessage());
            }
        }
    }

    /**
     * 注册 BroadcastReceiver（兼容老版本）
     */
    private void registerBroadcastReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    onNetworkChanged();
                }
            }
        };

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Below API 24 this receiver is the only source of change events, and unregister removes
        // it.
        context.registerReceiver(networkReceiver, filter);
        X3LogUtils.e(TAG, "网络广播接收器已注册");
    }

    /**
     * 网络变化处理
     */
    private void onNetworkChanged() {
        // Example: going from Wi-Fi to mobile data moves the code 1 -> 0, logs "WiFi -> 移动数据",
        // clears both pools and stores 0; a second event that still reads 0 does nothing.
        int currentNetworkType = getCurrentNetworkType();

        if (lastNetworkType != currentNetworkType) {
            X3LogUtils.e(TAG, "网络类型变化: " +
                getNetworkTypeName(lastNetworkType) + " -> " +
                getNetworkTypeName(currentNetworkType));

            // 网络切换，立即清理连接池
            NetWorkHttp.evictAllConnections();
            X3GlideModule.evictAllConnections();

            lastNetworkType = currentNetworkType;
        }
    }

    /**
     * 获取当前网络类型
     */
    private int getCurrentNetworkType() {
        if (connectivityManager == null) {
            return -1;
        }

        // Below API 23 this block is skipped and every call returns 0, so with the broadcast path
        // only the first change away from -1 is detected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return -1;
            }

            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return -1;
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return 1; // WiFi
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return 0; // 移动数据
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                return 3; // 以太网
            }
        }

        // Reached also when the active network has none of the three checked transports, which is
        // then reported as mobile.
        return 0;
    }

    private String getNetworkTypeName(int type) {
        switch (type) {
            case -1:
                return "无网络";
            case 0:
                return "移动数据";
            case 1:
                return "WiFi";
            case 3:
                return "以太网";
            default:
                return "未知(" + type + ")";
        }
    }

    /**
     * 网络回调（Android 7.0+）
     */
    private class NetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            X3LogUtils.e(TAG, "网络连接可用");
            // Eviction here depends on a transport change, so a network that appears with the same
            // code as before leaves the pools alone.
            onNetworkChanged();
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            X3LogUtils.e(TAG, "网络连接丢失");

            // 网络丢失，立即清理连接池
            NetWorkHttp.evictAllConnections();
            X3GlideModule.evictAllConnections();

            // Resetting to -1 makes the next available network always count as a change and clear
            // the pools again.
            lastNetworkType = -1;
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Capability updates can arrive often, but onNetworkChanged only acts when the
            // transport code differs.
            onNetworkChanged();
        }
    }

    public static boolean isNetworkAvailable() {
        X3NetworkChangeListener listener = getInstance();
        // Before a successful init this reports the network as available rather than as absent.
        if (listener.connectivityManager == null) {
            return true;
        }

        // 优先使用主动探测结果
        if (listener.networkMonitor != null) {
            // When a probe monitor exists, its reachability answer wins over what the system
            // reports about transports.
            return listener.networkMonitor.isOnline();
        }

        return listener.getCurrentNetworkType() != -1;
    }

    public static int getTransportType() {
        X3NetworkChangeListener listener = getInstance();
        if (listener.connectivityManager == null) {
            // -1 here means the listener was never set up, which is the same value as "no
            // network".
            return -1;
        }
        return listener.getCurrentNetworkType();
    }

    public void unregister() {
        if (!isRegistered) {
            return;
        }

        // All three teardown steps share one try, so an exception in one skips the steps after it.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }

            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
            }

            // 停止主动探测
            if (networkMonitor != null) {
                networkMonitor.stop();
                networkMonitor = null;
            }
        } catch (Exception e) {
            X3LogUtils.e(TAG, "注销网络监听器失败: " + e.getMessage());
        }

        // Cleared even when teardown threw, so a later init can register again.
        isRegistered = false;
        X3LogUtils.e(TAG, "网络变化监听器已注销");
    }
}
