/*
 * Reports whether headphones are attached to the device, split into a Bluetooth check and a wired
 * check that isHeadsetConnected and getHeadsetTypeDescription each call and combine. The Bluetooth
 * check first asks the adapter for A2DP and HEADSET profile state and, on API 23 and up, falls
 * back to the AudioManager output device list. The wired check uses that list on API 23 and up and
 * isWiredHeadsetOn below it. Each synchronous check turns a null context, a missing or disabled
 * adapter, or a thrown exception into false rather than failing. checkBluetoothHeadsetAsync
 * instead binds a HEADSET profile proxy and reports later through OnHeadsetDetectionCallback.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.util.List;

public class X3HeadsetDetectionUtils {
    
    private static final String TAG = "X3HeadsetDetectionUtils";
    
    /**
     * 检查手机是否连接了耳机（包括蓝牙耳机和有线耳机）
     * 
     * @param context 上下文
     * @return true表示已连接耳机，false表示未连接
     */
    public static boolean isHeadsetConnected(Context context) {
        if (context == null) {
            return false;
        }
        
        // 检查蓝牙耳机
        boolean hasBluetoothHeadset = isBluetoothHeadsetConnected(context);
        
        // 检查有线耳机
        boolean hasWiredHeadset = isWiredHeadsetConnected(context);

        
        // Both checks have already run before this OR, so a Bluetooth hit does not skip the wired
        // query.
        return hasBluetoothHeadset || hasWiredHeadset;
    }
    
    /**
     * 检查蓝牙耳机是否已连接
     */
    public static boolean isBluetoothHeadsetConnected(Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            
            // A device without Bluetooth hardware gives a null adapter, and a switched-off adapter
            // cannot have a connected headset, so both end the check as not connected.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                return false;
            }

            // 检查A2DP和HFP连接状态
            int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);

            // Either profile being connected is enough: A2DP covers media-only devices and HEADSET
            // covers hands-free ones.
            if (a2dpState == BluetoothAdapter.STATE_CONNECTED || headsetState == BluetoothAdapter.STATE_CONNECTED) {
                return true;
            }

            // Android 6.0+ 使用AudioManager检查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                    for (AudioDeviceInfo device : devices) {
                        // An output routed over A2DP or SCO counts as a Bluetooth headset even
                        // when the profile state query above did not report it.
                        int type = device.getType();
                        // 检查蓝牙相关设备
                        if (type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || 
                            type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                            return true;
                        }
                    }
                }
            }
            
            return false;
        } catch (SecurityException e) {
            // 没有权限时返回false
            e.printStackTrace();
            // Without Bluetooth permission the adapter calls can throw SecurityException; this and
            // any other exception are logged and reported as not connected.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 检查有线耳机是否已连接
     */
    public static boolean isWiredHeadsetConnected(Context context) {
        if (context == null) {
            return false;
        }
        
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return false;
            }
            
            // The device list needs API 23; older versions only have isWiredHeadsetOn, whose
            // answer the else branch returns directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+ 使用AudioDeviceInfo检查
                AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                for (AudioDeviceInfo device : devices) {
                    // USB headsets are counted as wired, so a USB headset makes this method return
                    // true while the Bluetooth check stays false.
                    int type = device.getType();
                    // 检查有线耳机设备（含USB耳机）
                    if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || 
                        type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                        return true;
                    }
                }
            } else {
                // Android 6.0以下版本使用isWiredHeadsetOn方法
                return audioManager.isWiredHeadsetOn();
            }
            
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * 获取耳机类型描述
     * 
     * @param context 上下文
     * @return 耳机类型描述字符串
     */
    public static String getHeadsetTypeDescription(Context context) {
        if (context == null) {
            return "未连接";
        }
        
        // Runs both checks independently so the label can name both kinds at once; a null context
        // or neither being connected gives the not-connected label.
        boolean hasBluetooth = isBluetoothHeadsetConnected(context);
        boolean hasWired = isWiredHeadsetConnected(context);
        
        if (hasBluetooth && hasWired) {
            return "蓝牙耳机和有线耳机";
        } else if (hasBluetooth) {
            return "蓝牙耳机";
        } else if (hasWired) {
            return "有线耳机";
        } else {
            return "未连接";
        }
    }

    /**
     * 异步检查蓝牙耳机连接状态
     * 
     * @param context 上下文
     * @param callback 结果回调
     */
    public static void checkBluetoothHeadsetAsync(Context context, final OnHeadsetDetectionCallback callback) {
        // A null callback has nowhere to report to, so the method just returns; a null context
        // with a callback reports false at once.
        if (context == null || callback == null) {
            if (callback != null) {
                callback.onDetectionResult(false);
            }
            return;
        }
        
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                callback.onDetectionResult(false);
                return;
            }
            
            // 使用BluetoothProfile异步检查
            boolean result = bluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    // Runs later when the profile service connects, not during this method call; a
                    // non-empty connected device list means connected.
                    boolean isConnected = false;
                    if (profile == BluetoothProfile.HEADSET) {
                        BluetoothHeadset headsetProxy = (BluetoothHeadset) proxy;
                        List<BluetoothDevice> devices = headsetProxy.getConnectedDevices();
                        isConnected = devices != null && !devices.isEmpty();
                    } else if (profile == BluetoothProfile.A2DP) {
                        isConnected = !proxy.getConnectedDevices().isEmpty();
                    }
                    
                    callback.onDetectionResult(isConnected);
                    // The proxy is closed right after reporting, so each call to this method binds
                    // a fresh one instead of keeping it open.
                    bluetoothAdapter.closeProfileProxy(profile, proxy);
                }
                
                @Override
                public void onServiceDisconnected(int profile) {
                    // Losing the profile service is reported as not connected.
                    callback.onDetectionResult(false);
                }
            }, BluetoothProfile.HEADSET);
            
            // A false return means the proxy could not be bound, so false is reported here
            // directly.
            if (!result) {
                callback.onDetectionResult(false);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            callback.onDetectionResult(false);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDetectionResult(false);
        }
    }

    /**
     * 异步检测回调接口
     */
    public interface OnHeadsetDetectionCallback {
        /**
         * 检测结果回调
         * 
         * @param isConnected true表示已连接耳机，false表示未连接
         */
        void onDetectionResult(boolean isConnected);
    }
}
