/*
 * Scans for a Bluetooth LE device advertising under one fixed name, shows it, and lets the user
 * connect, send one command and receive a multi-packet reply. The scan callback hands each match
 * to the UI thread, which records the device. Connecting opens a GATT link. Its callback then
 * discovers services and turns on notifications for one characteristic. Incoming notification
 * packets are gathered in the shared bleData buffer until the announced length is reached, then
 * joined into a string and logged. Commands only work after service discovery has filled mService.
 */
package com.syvolin.car.camera.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.model.BLECommand;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.car.camera.utils.LogTools;
import com.syvolin.carcamerabase.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleDeviceScanActivity extends BaseToolbarActivity implements View.OnClickListener {
    private BluetoothAdapter mBluetoothAdapter;
    private boolean mScanning;
    private Handler mHandler;
    private static final int REQUEST_ENABLE_BT = 1;
    // Stops scanning after 10 seconds.
    private static final long SCAN_PERIOD = 10000;

    /**
     * Set by setInfo and cleared at the start of every scan; connectToDevice refuses to run while
     * it is null.
     */
    private BluetoothDevice searchedDevice = null;
    private TextView tvDeviceInfo;
    private View llSearchResult;
    private View llSearching;
    private View llEmpty;

    private BluetoothGatt mBluetoothGatt;

    /**
     * Service looked up in onServicesDiscovered; it holds both characteristics below.
     */
    private final UUID mServiceUuid = UUID
            .fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic that sendCommand writes to.
     */
    private final UUID mCharUuid = UUID
            .fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    /**
     * Characteristic whose notifications are enabled after discovery and whose changes feed
     * handIncomingData.
     */
    private final UUID mCharNtfUuid = UUID
            .fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor that enableNotification writes to switch notifications on or off at the remote
     * device.
     */
    private final UUID CLIENT_CONFIG_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Guards against a second connectGatt while one is pending or open; both are reset when the
     * link drops.
     */
    private boolean isConnected = false;
    private boolean isInconnecting = false;

    /**
     * Stays null until discovery finds the service, so sendCommand does nothing before that.
     */
    private BluetoothGattService mService;

    private BluetoothGattCharacteristic mAttChar;

    /**
     * CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID This is the Client
     * Characteristic Configuration UUID as defined by the Bluetooth SIG
     */
    protected static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        tvDeviceInfo = (TextView) findViewById(R.id.tvDeviceInfo);
        llSearchResult = findViewById(R.id.llSearchResult);
        llSearching = findViewById(R.id.llSearching);
        llEmpty = findViewById(R.id.llEmpty);

        setTitle(R.string.title_devices);
        findViewById(R.id.btnReSearch).setOnClickListener(this);
        findViewById(R.id.btnConnect).setOnClickListener(this);
        findViewById(R.id.btnSendCommand).setOnClickListener(this);

        // Created on the main thread, so the scan timeout runnable also runs there and may touch
        // views.
        mHandler = new Handler();

        // Use this check to determine whether BLE is supported on the device.
        // Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.error_bluetooth_not_supported,
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ensures Bluetooth is enabled on the device. If Bluetooth is not
        // currently enabled,
        // fire an intent to display a dialog asking the user to grant
        // permission to enable it.
        if (!mBluetoothAdapter.isEnabled()) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        }

        // Skips rescanning when a device is already shown, for example when returning from the
        // enable-Bluetooth dialog after a find.
        if (llSearchResult.getVisibility() != View.VISIBLE) {
            scanLeDevice(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the radio scan while hidden; the pending timeout is not removed here and still
        // switches to the empty view if nothing was found.
        scanLeDevice(false);
    }

    /**
     * Each enable posts a fresh timeout, replacing any earlier one, which stops the scan after SCAN_PERIOD. The empty view is
     * shown only if no device was found by then.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            searchedDevice = null;
            // Drops any earlier timeout so a rescan gets a full SCAN_PERIOD instead of being cut
            // short by the old one.
            mHandler.removeCallbacksAndMessages(null);
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (llSearchResult.getVisibility() != View.VISIBLE) {
                        llSearching.setVisibility(View.GONE);
                        llEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        // Asks for the options menu to be rebuilt after mScanning changes.
        invalidateOptionsMenu();
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {

            // Runs on a Bluetooth thread, so only logging happens here and view work is posted to
            // the UI thread.
            L.t( "scan" ).d( "device: " + device.getName() + "," + device.getAddress() + ",rssi:" + rssi);

            if (scanRecord != null) {
                com.syvolin.carcamerabase.utils.L.d( Arrays.toString(scanRecord) );

            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String bleName = "xBLE";
                    // Only the device whose advertised name equals this string is taken; a device
                    // with no name never matches.
                    if (bleName.equals(device.getName())) {
                        setInfo(device, rssi);
                    }
                }
            });
        }
    };

    private void setInfo(BluetoothDevice device, int rssi) {
        searchedDevice = device;

        // Remembers the MAC address so other code can reach the device without scanning again.
        PreferenceUtil.getInstance().putString("ble_mac_address", device.getAddress());

        String msg = "name: " + device.getName() + "\naddress:" + device.getAddress() + "\nrssi:" + rssi;
        tvDeviceInfo.setText(msg);
        llSearching.setVisibility(View.GONE);
        llSearchResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnect:
                connectToDevice();
                break;
            case R.id.btnSendCommand:
                sendCommand();
                break;
            case R.id.btnReSearch:
                llSearchResult.setVisibility(View.GONE);
                llSearching.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
                scanLeDevice(true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts a GATT connection to the found device; the outcome arrives asynchronously in
     * mGattCallback.
     */
    private void connectToDevice() {
        if (searchedDevice == null) {
            LogTools.e("TAG", "Device not found.  Unable to connect.");
            return;
        }

        if (isConnected || isInconnecting) {
            return;
        }
        isInconnecting = true;

        // Releases any earlier GATT client before opening a new one, so only one client is held at
        // a time.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
        // With autoConnect set to true, Android connects when the device comes in range instead of
        // failing at once.
        mBluetoothGatt = searchedDevice.connectGatt(this, true, mGattCallback);

    }

    private void sendCommand() {
        // No service discovered yet, nothing to write to.
        if (mService == null || mBluetoothGatt == null) {
            return;
        }
        mAttChar = mService.getCharacteristic(mCharUuid);

        String realCmd = "custom=1&cmd=4006";
        byte[] command = realCmd.getBytes();
        // The command text's bytes are passed through BLECommand, and whatever getData returns is
        // what is written.
        BLECommand dp = new BLECommand(command);
        mAttChar.setValue(dp.getData());
        // The write is asynchronous; its completion is logged in onCharacteristicWrite.
        mBluetoothGatt.writeCharacteristic(mAttChar);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        int state = 0;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            // These callbacks run on a binder thread, so the toast is posted to the UI thread.
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                // Discovery is requested as soon as the link is up; notifications can only be set
                // up after it finishes.
                mBluetoothGatt.discoverServices();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BleDeviceScanActivity.this, "Connected", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
                L.i("Connected to GATT server.");
                isConnected = true;
                isInconnecting = false;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                L.i("Disconnected from GATT server.");
                isConnected = false;
                isInconnecting = false;
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            L.i("onServicesDiscovered.");
            // If the expected service is absent, mService stays null and commands remain disabled.
            mService = mBluetoothGatt.getService(mServiceUuid);
            if (mService == null) {
                return;
            }
            // Subscribes to the notifying characteristic so replies arrive in
            // onCharacteristicChanged.
            BluetoothGattCharacteristic characteristic  = mService.getCharacteristic(mCharNtfUuid);
            enableNotification(true, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            L.i("onCharacteristicWrite value:" + new String(characteristic.getValue()));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            byte[] b = characteristic.getValue();
            LogTools.i("onCharacteristicRead","uuid:" + characteristic.getUuid() +" value:" + Arrays.toString(b));
            if (characteristic.getUuid().equals(mCharNtfUuid)) {

            }

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {

            super.onDescriptorWrite(gatt, descriptor, status);
            L.i("onDescriptorWrite");
        }

        // Each notification carries one packet of a reply; handIncomingData reassembles them.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LogTools.i("onCharacteristicChanged","uuid:" + characteristic.getUuid() +" value:" + Arrays.toString(characteristic.getValue()));
            handIncomingData(characteristic.getValue());
        }

    };

    /**
     * Enabling takes two steps: registering locally with setCharacteristicNotification, then
     * writing the descriptor so the device starts sending. Returns false if there is no GATT
     * client, local registration fails or the descriptor is missing; otherwise it returns whether
     * the descriptor write was queued.
     */
    public boolean enableNotification(boolean enable,
                                      BluetoothGattCharacteristic characteristic) {

        if (mBluetoothGatt != null
                && mBluetoothGatt.setCharacteristicNotification(characteristic,
                enable)) {

            BluetoothGattDescriptor clientConfig = characteristic
                    .getDescriptor(CLIENT_CONFIG_UUID);
            if (clientConfig != null) {

                if (enable) {
                    clientConfig
                            .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    clientConfig
                            .setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                return mBluetoothGatt.writeDescriptor(clientConfig);
            }
        }
        return false;
    }

    /**
     * Packet layout as read here: byte 0 is a sequence number; the first packet (number 0) has the
     * total length in byte 2 and payload from byte 3; later packets carry payload from byte 1.
     */
    private void handIncomingData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        int sn = unsignedByteToInt(data[0]);
        // A packet numbered 0 always restarts the buffer, dropping any partial reply. A first
        // packet shorter than 3 bytes has no length byte and is discarded.
        if (sn == 0) {
            if (data.length < 3) {
                bleData.clear();
                return;
            }
            bleData.clear();
            bleData.length = unsignedByteToInt(data[2]);
        }
        // After clear, lastSn is -1, so packet 0 passes (0 - -1 = 1). Any gap or repeat clears the
        // buffer; every later packet then fails the check (e.g. 1 - -1 = 2) until a new packet 0
        // arrives.
        if (sn - bleData.lastSn == 1) {
            bleData.datas.add(data);
            bleData.lastSn = sn;
        } else {
            bleData.clear();
        }
        // A length of 0 means no reply is in progress, so nothing is ever joined.
        if (bleData.length > 0) {
            int length = countBleDataSize(bleData);
            if (length >= bleData.length) {
                String result = joinBleDatas(bleData);
                com.syvolin.carcamerabase.utils.L.d( result.trim() );
                bleData.clear();
            }
        }
    }

    /**
     * Shared reassembly state, touched only by handIncomingData and its helpers.
     */
    BLEData bleData = new BLEData();

    /**
     * Holds received packets in order, the expected payload length (one unsigned byte, so at most
     * 255) and the last accepted sequence number.
     */
    private class BLEData {
        public List<byte[]> datas = new ArrayList<byte[]>();
        public int length = 0;
        public int lastSn = -1;

        public void clear() {
            datas.clear();
            length = 0;
            lastSn = -1;
        }
    }

    /**
     * Assumes full 20-byte packets: 17 payload bytes in the first and 19 in each later one.
     * Example: three packets give 17 + 2 * 19 = 55, enough for a length of 40.
     */
    private int countBleDataSize(BLEData bleData) {
        int size = bleData.datas.size();
        if (size == 1) {
            return 17;
        } else {
            return 17 + (size - 1) * 19;
        }
    }

    /**
     * Copies each packet's payload to the offset that countBleDataSize assumes. With three
     * packets, they fill 0–16, 17–35 and 36–54 of a 60-byte buffer.
     */
    private String joinBleDatas(BLEData bleData) {
        byte[] result = new byte[bleData.datas.size() * 20];
        for (int i = 0; i < bleData.datas.size(); i++) {
            byte[] data = bleData.datas.get(i);
            int start = 3;
            int dest = 0;
            if (i > 0) {
                start = 1;
                dest = 17 + (i - 1) * 19;
            }
            // Bytes past 20 are ignored. A packet with no payload bytes is skipped, leaving zeros
            // in its slot.
            int count = Math.min(data.length, 20) - start;
            if (count > 0) {
                System.arraycopy(data, start, result, dest, count);
            }
        }
        // Cuts the text to the announced length; the caller's trim removes zero characters left by
        // short packets.
        return new String(result, 0, Math.min(bleData.length, result.length));
    }

    /**
     * Masks off sign extension, e.g. (byte) 0xC8 is -56 as a byte but gives 200, so values span
     * 0–255.
     */
    public static int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnecting before close ends the link, and close then releases the GATT client's
        // resources.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
    }
}
