/*
 * Keeps one Bluetooth LE link to a camera, queues outgoing commands and rebuilds multi-packet
 * replies. A background thread waits until the link is ready, then hands each queued command to
 * sendCommand, which writes it packet by packet and blocks on a semaphore until the GATT write
 * callback releases it. The GATT callback moves the link from connect to service discovery to
 * notification subscription and sets the shared flags that gate the sender. Incoming notifications
 * are stitched together in bleData by sequence number and logged once the announced length is
 * reached.
 */
package com.syvolin.car.camera.utils;

import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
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

import com.syvolin.car.camera.CameraApplication;
import com.syvolin.car.camera.event.BLEConnectedEvent;
import com.syvolin.car.camera.event.BLEStateChangedEvent;
import com.syvolin.car.camera.model.BLECommand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class BLEHelper {


    /**
     * The service holds a write characteristic for commands and a notify characteristic for
     * replies; CLIENT_CONFIG_UUID is the standard Client Characteristic Configuration descriptor
     * that switches notifications on.
     */
    private final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");


    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattService mService;
    /**
     * Written by GATT callbacks and read by the sender thread, hence volatile.
     */
    private volatile boolean isConnected = false;
    /**
     * Released by the write callback so the sender waits for each packet before the next one.
     */
    private final Semaphore writeDone = new Semaphore(0);

    BluetoothManager bluetoothManager = null;

    private static BLEHelper bleHelper;
    private static Context context;


    /**
     * Commands queued while disconnected stay here until the link is ready and are then sent in
     * arrival order.
     */
    private LinkedBlockingQueue<BLECommand> commands = new LinkedBlockingQueue<>();

    /**
     * Builds the singleton from the application context and starts the sender thread, whose loop
     * never exits.
     */
    private BLEHelper(){
        context = CameraApplication.getAppContext();
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        SendCommandThread thread = new SendCommandThread();
        thread.start();
    }

    /**
     * Polls every 500 ms while disconnected and every 100 ms while the queue is empty; one command
     * is sent at a time, so the next poll waits until every packet of the current one is written.
     * Interrupts are logged and the loop carries on.
     */
    private class SendCommandThread extends Thread{
        @Override
        public void run() {
            super.run();

            for (;;){
                if(!isConnected){
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    BLECommand command =  commands.poll();
                    if(command != null) {
                        sendCommand(WRITE_CHARACTERISTIC_UUID, command);
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static BLEHelper getInstance(){
        if(bleHelper == null){
            bleHelper = new BLEHelper();
        }
        return bleHelper;
    }

    public boolean isBlueToothEnabled() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
            return true;
        return false;
    }

    /**
     * Guards against starting a second connection attempt while one is in progress; cleared on
     * disconnect, on close or once the link is ready.
     */
    private boolean isConnecting = false;

    /**
     * If already connected, only a BLEConnectedEvent is posted; otherwise any previous GATT handle
     * is closed before a new connection is opened.
     */
    public void connectToDevice(String macAddress) {
        L.d("connectToDevice");
        if(isConnected){
            BusUtil.postEvent(new BLEConnectedEvent());
        } else if (!isConnecting){
            isConnecting = true;
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddress);
            if (device == null) {
                L.d("Device not found.  Unable to connect.");
            } else {
                connectToDevice(device);
            }
        }
    }

    public void connectToDevice(BluetoothDevice device) {
        bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        // autoConnect is true, so the system keeps retrying when the device is out of range
        // instead of failing at once.
        mBluetoothGatt = device
                .connectGatt(context, true, mGattCallback);
        L.d("mBluetoothGatt =" + mBluetoothGatt);
    }

    /**
     * Drives the setup: connected, then services discovered, then the notification descriptor
     * written, and only at that last step is the link marked ready.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        int state = 0;

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            L.d("onServicesDiscovered");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mService = mBluetoothGatt.getService(SERVICE_UUID);
                // Subscribes to replies; when the descriptor write is accepted, readiness is left
                // to onDescriptorWrite.
                BluetoothGattCharacteristic characteristic = mService.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
                if (!enableNotification(true, characteristic)) {
                    isConnecting = false;
                    isConnected = true;
                }
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // isConnected is set only after discovery and subscription finish, so the sender does
            // not poll while mService is still null. Every state change is posted, not only
            // connect and disconnect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                L.i("Connected to GATT server.");
                // Discovery result arrives in onServicesDiscovered.
                mBluetoothGatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnected = false;
                isConnecting = false;
                // Wakes a sender blocked on a write that will never be confirmed.
                writeDone.release();
                L.i("Disconnected from GATT server.");
            }
            BusUtil.postEvent(new BLEStateChangedEvent(newState));
        }

        @Override
        public void onCharacteristicWrite(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            L.i("onCharacteristicWrite:  " + new String(characteristic.getValue()));
            // Lets sendCommand write the next packet.
            writeDone.release();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            byte[] b = characteristic.getValue();

            LogTools.i(characteristic.getUuid().toString(), "state: " + state + " value:" + Arrays.toString(b));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            // Each notification is one reply packet.
            handIncomingData(characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Runs whatever the write status, then starts the sender and tells listeners the link
            // is up.
            isConnecting = false;
            isConnected = true;
            BusUtil.postEvent(new BLEConnectedEvent());
        }

    };

    /**
     * Reassembly state for the reply being received; only touched from the notification callback.
     */
    BLEData bleData = new BLEData();

    /**
     * Packets received so far, the total payload length taken from the first packet, and the last
     * sequence number accepted, with -1 meaning none yet.
     */
    private class BLEData{
        public List<byte[]> datas = new ArrayList<>();
        public int length = 0;
        public int lastSn =-1;
        public void  clear(){
            datas.clear();
            length = 0;
            lastSn = -1;
        }

    }

    /**
     * Writes the command one chunk at a time, waiting for each write to finish; a chunk whose
     * write request is refused is skipped without waiting. Does nothing while the service has not
     * been discovered.
     */
    public void sendCommand(UUID charUuid, BLECommand dataProvider) {
        L.d("Service:" + mService);
        if (mService != null) {
            BluetoothGattCharacteristic attChar = mService.getCharacteristic(charUuid);
            
                while (dataProvider.hasMoreData()){
                    attChar.setValue(dataProvider.getData());
                    // Drops permits left by earlier disconnect or close calls so the wait below
                    // ends only for this write.
                    writeDone.drainPermits();
                    if (mBluetoothGatt.writeCharacteristic(attChar)) {
                        // Released by onCharacteristicWrite, a disconnect or close; ignores
                        // interrupts.
                        writeDone.acquireUninterruptibly();
                    }
                }
        }
    }

    public void sendOpenWifiCommand(){
        byte[] out = new byte[20];
        byte[] command = "custom=1&cmd=4006".getBytes();
        System.arraycopy(command, 0, out, 20-command.length, command.length);
        BLECommand dataProvider = new BLECommand(command);

        // Queued for the sender thread rather than written here.
        commands.add(dataProvider);
    }

    /**
     * Returns true only when notifications are enabled locally and the descriptor write was
     * queued; the outcome then comes in onDescriptorWrite.
     */
    public boolean enableNotification(boolean enable,
                                      BluetoothGattCharacteristic characteristic) {
        boolean success = false;
        if (mBluetoothGatt != null && mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CLIENT_CONFIG_UUID);

            if (clientConfig != null) {

                if (enable) {
                    clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                } else {
                    clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                }
                success = mBluetoothGatt.writeDescriptor(clientConfig);
            }
        }
        return success;
    }

    /**
     * Byte 0 is a sequence number; the packet with sequence 0 carries the total payload length in
     * byte 2 and payload from byte 3, later packets carry payload from byte 1.
     */
    private void handIncomingData(byte[] data){
        if (data == null || data.length == 0) {
            return;
        }
        int sn = unsignedByteToInt(data[0]);
        if(sn == 0){
            // A first packet too short to hold the length starts over.
            if (data.length < 3) {
                bleData.clear();
                return;
            }
            bleData.length = unsignedByteToInt(data[2]);
        }
        // Only the next sequence number is accepted; any gap or repeat discards the whole partial
        // reply, including this packet.
        if(sn - bleData.lastSn == 1){
            bleData.datas.add(data);
            bleData.lastSn = sn;
        }else{
            bleData.clear();
        }

        // Example: an announced length of 40 is reached after three packets, since 17, then 36,
        // then 55 bytes are available.
        if(bleData.length > 0){
            int length = countBleDataSize(bleData);
            if(length >= bleData.length){
                String result = joinBleDatas(bleData);
                L.d(result);
                bleData.clear();
            }
        }
    }

    /**
     * Counts payload capacity, not bytes received: 17 for the first packet and 19 for each later
     * one, so three packets give 2 * 19 + 17 = 55.
     */
    private int countBleDataSize(BLEData bleData){
        int size = bleData.datas.size();
        return size == 1 ? 17 : (size-1) * 19 +17;
    }

    /**
     * Copies the payload of each packet end to end: packet 0 bytes 3 to 19 go to offsets 0 to 16,
     * packet i from byte 1 to offset (i - 1) * 19 + 17.
     */
    private String joinBleDatas(BLEData bleData){
        byte[] result = new byte[bleData.datas.size() * 20];
        for (int i = 0; i < bleData.datas.size(); i++){
            byte[] data = bleData.datas.get(i);
            int start = 3;
            int dest = 0;
            if(i > 0){
                start = 1;
                dest = (i-1)*19 +17;
            }
            // Packets shorter than 20 bytes are copied as far as they go; longer ones are cut at
            // 20.
            int count = Math.min(20, data.length) - start;
            if (count > 0) {
                System.arraycopy(data,start,result,dest,count);
            }
        }
        // Cuts to the announced length; trim also drops trailing zero bytes left where packets
        // were short.
        return new String(result,0,bleData.length).trim();
    }

    /**
     * convert byte to int
     */
    public static int unsignedByteToInt(byte b) {
        return b & 0xFF;
    }


    /**
     * Keeps the GATT handle; the state flags are reset when the disconnect callback arrives.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    /**
     * Releases the handle and resets the flags at once, waking any sender blocked on a write.
     */
    public void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            isConnected = false;
            isConnecting = false;
            writeDone.release();
        }
    }


}
