/*
 * Robolectric tests of MainActivity's start-up and Bluetooth handling. Results are read back as
 * the messages that TestApp.unity finds for GameManager's RegisterBluetoothReceiver. pair sets up
 * one bonded device of a chosen class. The expected messages are "1" for paired headphones with
 * the permission available, and "2" for any other device or when BLUETOOTH_CONNECT is not granted.
 * The first test also checks that both ad loads reach Unity, rewarded first.
 */
package com.daldaria.piano.mod.fnf.beats.music.game;

import static com.daldaria.piano.mod.fnf.beats.music.game.TestApp.adEvents;
import static com.daldaria.piano.mod.fnf.beats.music.game.TestApp.start;
import static com.daldaria.piano.mod.fnf.beats.music.game.TestApp.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;

import com.b2x.MsgType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Replaces the adapter's bonded set with this one device of the given class.
     */
    private void pair(int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
    }

    private List<String> headset() {
        return unity("GameManager", "RegisterBluetoothReceiver");
    }

    @Test
    public void startLoadsBothAdsAndTellsUnity() throws Exception {
        start();
        assertEquals(Collections.singletonList("2"), headset());
        List<JSONObject> loaded = adEvents(MsgType.AD_LOAD_SUCCESS);
        assertEquals(2, loaded.size());
        assertEquals("Rewarded", loaded.get(0).getString("instType"));
        assertEquals("NativeInters", loaded.get(1).getString("instType"));
    }

    @Test
    public void pairedHeadphonesAtStartSend1() {
        pair(BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES);
        // Android 11 has no BLUETOOTH_CONNECT to grant.
        int sdk = Build.VERSION.SDK_INT;
        // The real level is restored in finally, so the second start and later tests run at it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            start();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At the real level the permission must be granted, so both starts send "1".
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        start();
        assertEquals(Arrays.asList("1", "1"), headset());
    }

    @Test
    public void otherDeviceOrNoPermissionSend2() {
        // The first start sees hands-free audio without the permission. The second has the
        // permission but a laptop, so both send "2".
        pair(BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE);
        start();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        pair(BluetoothClass.Device.COMPUTER_LAPTOP);
        start();
        assertEquals(Arrays.asList("2", "2"), headset());
    }

    @Test
    public void connectAndDisconnectReachUnityUntilDestroyed() {
        // The start sends "2", the connect broadcast "1" and the disconnect "2". The connect sent
        // after destroy must add nothing.
        ActivityController<MainActivity> controller = start();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        Intent connected = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        Intent disconnected = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        app.sendBroadcast(connected);
        app.sendBroadcast(disconnected);
        // The broadcasts are delivered on the main looper, so they reach Unity only after this
        // idle.
        shadowOf(app.getMainLooper()).idle();
        controller.pause().stop().destroy();
        app.sendBroadcast(connected);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(Arrays.asList("2", "1", "2"), headset());
    }

    @Test
    public void bluetoothStateFollowsTheAdapter() {
        // The result follows only whether the adapter is enabled.
        adapter.enable();
        assertTrue(MainActivity.getBluetoothState(0));
        adapter.disable();
        assertFalse(MainActivity.getBluetoothState(0));
    }
}
