/*
 * Connects a Unity game to Android Bluetooth state and to ad SDK events. On create, it checks the
 * bonded devices for a headset class and sends "1" or "2" to
 * GameManager.RegisterBluetoothReceiver. It then registers a receiver that sends the same codes on
 * ACL connect and disconnect, until onDestroy unregisters it. Each MaxAdSdk message is also turned
 * into a JSON string and passed to SdkCallback.OnMsgCallback. The bluetoothAdapter field is set in
 * onCreate before getPairedBluetoothHeadset reads it.
 */
package com.daldaria.piano.mod.fnf.beats.music.game;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.b2x.IMessage;
import com.b2x.MuseSdk;
import com.b2x.SdkEvent;
import com.b2x.max.MaxAdSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Default adapter, captured in onCreate; it is null on a device without Bluetooth, and
     * getPairedBluetoothHeadset checks for that before use.
     */
    private BluetoothAdapter bluetoothAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Unity", "MainActivity On Create");
        // The base activity's setup runs before any UnitySendMessage call below.
        super.onCreate(savedInstanceState);
        // 获取蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // 获取已配对的有线或蓝牙耳机设备列表
        Log.d("BluetoothDevice", "设备检测 ");
        // "1" means a bonded headset-class device was found. "2" means none was found or the check
        // could not run because the permission or the adapter is missing.
        if(getPairedBluetoothHeadset()){
            UnityPlayer.UnitySendMessage("GameManager", "RegisterBluetoothReceiver", "1");
        }else{
            UnityPlayer.UnitySendMessage("GameManager", "RegisterBluetoothReceiver", "2");
        }

        // 注册广播接收器
        registerBluetoothReceiver();

        MuseSdk.Inst().onActivityCreate(this, savedInstanceState);

        // Each ad SDK message is cast to SdkEvent and flattened into one JSON object; a null event
        // sends nothing to Unity.
        MaxAdSdk.Inst().addListener(new IMessage() {
            @Override
            public void onMessage(int msgType, Object msgObject) {
                SdkEvent sdkEvent = (SdkEvent) msgObject;
                if (sdkEvent != null) {
                    JSONObject msgJsonObj = new JSONObject();
                    // If a put fails, the stack trace is printed and the object is still sent with
                    // whatever fields were added before the failure.
                    try {
                        msgJsonObj.put("type", msgType);
                        msgJsonObj.put("instType", sdkEvent.instType);
                        msgJsonObj.put("revenue", sdkEvent.revenue);
                        msgJsonObj.put("isReward", sdkEvent.isReward);
                        msgJsonObj.put("adNetwork", sdkEvent.adNetwork);
                        msgJsonObj.put("adUnitId", sdkEvent.adUnitId);
                        msgJsonObj.put("displayName", sdkEvent.displayName);
                        msgJsonObj.put("placement", sdkEvent.adNetworkPlacement);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    // callUnity turns the object into a string and delivers it to the SdkCallback
                    // object in Unity.
                    callUnity(msgJsonObj);
                }
            }
        });
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the receiver registered in onCreate is removed so it stops
        // getting broadcasts once the activity is gone.
        super.onDestroy();

        // 取消广播接收器的注册
        unregisterReceiver(bluetoothReceiver);
    }

    //region 蓝牙回调

    public static boolean getBluetoothState(int is) {
        // Because the method is static, it reads its own default adapter instead of the instance
        // field; it returns true only when an adapter exists and is enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            return false;
        } else {
            if (bluetoothAdapter.isEnabled()) {
                // 蓝牙已开启
                return true;
            } else {
                // 蓝牙未开启
                return false;
            }
        }
    }

    // 定义广播接收器
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two ACL actions are registered, so any other action falls through and sends
            // nothing.
            String action = intent.getAction();
            // The device extra is used only for the log lines.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // Any ACL link counts here, not only headsets, so connecting any Bluetooth device
            // sends "1".
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                // 设备已连接
                UnityPlayer.UnitySendMessage("GameManager", "RegisterBluetoothReceiver", "1");
                Log.d("BluetoothDevice", "设备已连接: " + device.getName());
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                // 设备已断开连接
                UnityPlayer.UnitySendMessage("GameManager", "RegisterBluetoothReceiver", "2");
                Log.d("BluetoothDevice", "设备已断开: " + device.getName());
            }
        }
    };

    // 注册广播接收器
    private void registerBluetoothReceiver() {
        // One receiver handles both actions; it is registered from onCreate and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothReceiver, filter);
    }

    // 获取已配对的耳机设备列表
    private boolean getPairedBluetoothHeadset(){
        // 检查是否获得了蓝牙权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // On Android 12 (S) and later, bonded devices need BLUETOOTH_CONNECT, so without that
            // permission the method reports no headset.
            Log.d("BluetoothDevice", "设备返回 ");
            return false;
        }
        // 设备不支持蓝牙
        if (bluetoothAdapter == null) {
            return false;
        }
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        Log.d("BluetoothDevice", "设备获取 ");
        // Bonded devices are checked whether or not they are connected, and the loop returns on
        // the first match. Example: with a paired speaker and paired headphones, the speaker is
        // skipped and the headphones return true.
        for (BluetoothDevice device : pairedDevices) {
            BluetoothClass btClass = device.getBluetoothClass();
            int deviceClass = btClass.getDeviceClass();

            // 检查设备类型，是否为耳机（音频设备）
            if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||  // 有线耳机
                    deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||  // 耳戴式耳机
                    deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {       // 免提设备
                Log.d("BluetoothDevice", "已配对设备: " + device.getName() + " - " + device.getAddress());
                return true;
            }
        }
        // An empty bonded set, or one with no headphone, wearable headset or hands-free class,
        // gives false.
        return false;
    }

    //endregion

    public void callUnity(JSONObject msgObject)
    {
        // A null object sends nothing.
        if(msgObject != null)
        {
            SendMessageToUnity(msgObject.toString());
        }
    }
    public void SendMessageToUnity(String msg) {
        // Unity routes the string to the OnMsgCallback method on the SdkCallback GameObject.
        UnityPlayer.UnitySendMessage("SdkCallback", "OnMsgCallback", msg);
    }

}
