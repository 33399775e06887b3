/*
 * Keeps the long-lived socket to the camera. A worker thread alternately writes queued heartbeat
 * messages from AppHeartbeatQueue, which GPSProviderService fills, and reads notifications, which
 * it parses and reposts on the event bus. The "cmd" extra of a start command starts or stops the
 * socket thread and shows or removes an ongoing foreground notification. The camera Wi-Fi is
 * dropped when I/O fails, when a heartbeat-capable camera sends no heartbeat reply for 18 seconds,
 * or when a heartbeat check after an error status reports the session as expired. One thread is
 * kept at a time, and a start command always replaces it.
 */
package com.syvolin.car.camera.service;

import com.syvolin.car.camera.base.Constants;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.model.AppHeartbeatQueue;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.CameraStateUtil;
import com.syvolin.car.camera.utils.WifiHelper;
import com.syvolin.carcamerabase.mvp.CompositeSubscriptionHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotifyStatusService extends Service {


    /**
     * Values of the "cmd" extra; any other value is ignored.
     */
    public static final int CMD_START_FORE_NOTIFICATION = 0x00000066;
    public static final int CMD_STOP_FORE_NOTIFICATION = 0x00000067;
    public static final int CMD_START_SOCKET_THREAD = 0x00000064;
    public static final int CMD_STOP_SOCKET_THREAD = 0x00000065;
    private static final String TAG = "NotifyStatusService";
    /**
     * Connect timeout in milliseconds.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    /**
     * Read timeout in milliseconds, set on the socket after connecting.
     */
    private static final int SO_TIMEOUT = 50;
    private static final int BUFFER_SIZE = 1024 * 64;
    /**
     * Measured against lastRecvHeartBeatTime, which starts at thread creation, so the first reply
     * must come within 18000 ms of the thread being built.
     */
    public static final int HEARTBEAT_TIMEOUT = 3 * 6000;//18S 超时
    private static final Long HEARBEAT_SLEEP_TIMEOUT = 1000L;
    /**
     * Idle pause in milliseconds when the queue is empty and no input is buffered.
     */
    private static final long SLEEP_TIMEOUT = 50L;
    private NotifyThread mNotifyThread;

    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        L.d("service - oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int cmd = intent.getIntExtra("cmd", -1);
            L.d("onStartCommand : " + cmd);
            switch (cmd) {
                // Stopping the socket thread also removes the foreground notification.
                case CMD_STOP_SOCKET_THREAD:
                    stopNotifyThread();
                    stopForeNotification();
                    break;
                case CMD_START_SOCKET_THREAD:
                    // Stopping first nulls the field, so startNotifyThread always builds a fresh
                    // thread and socket instead of keeping the running one.
                    stopNotifyThread();
                    startNotifyThread();
                    // start notify thread
                    break;
                case CMD_START_FORE_NOTIFICATION:
                    String message = intent.getStringExtra("message");
                    startForeNotification(message);
                    break;
                case CMD_STOP_FORE_NOTIFICATION:
                    stopForeNotification();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startNotifyThread() {
        // Creates a thread only when none exists or the last one has finished.
        if(mNotifyThread == null || !mNotifyThread.isAlive()){
            mNotifyThread = new NotifyThread();
            mNotifyThread.start();
        }
    }

    private void stopNotifyThread() {
        if (mNotifyThread != null) {
            // The flag is cleared before the interrupt, so the InterruptedException from a sleep
            // reaches the catch block with isRunning false.
            mNotifyThread.stopThread();
            mNotifyThread.interrupt();
            // The field is dropped at once; the old thread runs until its loop sees the flag or
            // the interrupt.
            mNotifyThread = null;
        }
    }

    private void startForeNotification(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true);
        if(message != null)
            builder.setContentText(message);
        Notification notification = builder.build();
        // Uses notification id 1, so a repeated start replaces the shown notification with the new
        // message.
        startForeground(1, notification);
    }

    private void stopForeNotification() {
        // true also removes the notification.
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopNotifyThread();
        BusUtil.unregister(this);
    }

    private class NotifyThread extends Thread {

        /**
         * Written by stopThread from the service thread and read by this loop, hence volatile.
         */
        private volatile boolean isRunning = true;
        private InputStream receiver;
        private OutputStream os;
        private Socket mSocket;
        private byte[] cbuf= null;
        private StringBuilder strBuilder;
        private AppHeartbeatQueue hearbeatQueue;
        private long lastRecvHeartBeatTime;

        public NotifyThread() {
            super();
            this.hearbeatQueue = AppHeartbeatQueue.getHearbeatQueueInstance();
            this.lastRecvHeartBeatTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            super.run();
            int len;
            try {
                // The socket is opened on this thread; a connect failure goes straight to the
                // catch block.
                mSocket = getDataSocket();
                receiver = mSocket.getInputStream();
                os = mSocket.getOutputStream();
                // A 64 KB buffer reused for every read; parseNotification receives it together
                // with the count of valid bytes.
                cbuf = new byte[BUFFER_SIZE];
                while (isRunning) {
                    // Heartbeat watchdog, active only on cameras that support heartbeat replies:
                    // after 18000 ms without a "3016" result the Wi-Fi is dropped and the thread
                    // ends.
                    if (System.currentTimeMillis() - lastRecvHeartBeatTime >= HEARTBEAT_TIMEOUT &&
                            CameraStateUtil.getInstance().isSupportRecvHeartBeat()) {
                        L.d("Socket Timout ....");
                        WifiHelper.getInstance().disconnectCameraWifi();
                        closeSocket();
                        return;
                    }

                    // Outgoing messages take priority: input is read only in loop passes where the
                    // queue is empty.
                    byte[]data = hearbeatQueue.poll();

                    if ( data!= null ) {
                        os.write(data, 0, data.length);
                        os.flush();
                        L.d("send : " + new String(data));
                    } else {
                        // available() keeps the read from blocking; when nothing is buffered the
                        // thread sleeps for 50 ms instead.
                        if (receiver.available() > 0) {
                            len = receiver.read(cbuf);
                            if (len != -1) {
                                List<CmdResult> cmdResults = CameraSourceDataUtil.getSourceData().parseNotification(cbuf, len);
                                // 解析
                                for (int i = 0; i < cmdResults.size(); i++) {
                                    CmdResult cmdResult = cmdResults.get(i);
                                    // Heartbeat replies only refresh the watchdog time and are not
                                    // posted; every other result is forwarded.
                                    if ("3016".equals(cmdResult.cmd)) {
                                        // 收到心跳包
                                        this.lastRecvHeartBeatTime = System.currentTimeMillis();
                                    } else {
                                        sendCarCameraCmdEvent(cmdResult);
                                    }
                                }
                            }
                        }else {
                            TimeUnit.MILLISECONDS.sleep(SLEEP_TIMEOUT);
                        }
                    }
                }
                closeSocket();
            } catch (Exception e) {
                // Any failure ends the thread, whether on connect, on write or read, and drops the
                // camera Wi-Fi; the interrupt of a stop (stopThread) only ends it. The socket is closed.
                L.d("notifystatusservice--exception---" + e.toString());
                e.printStackTrace();
                if (isRunning) {
                    WifiHelper.getInstance().disconnectCameraWifi();
                }
                closeSocket();
            }
        }

        private void sendCarCameraCmdEvent(CmdResult cmdResult) {
            if (cmdResult != null) {
                CarCameraCmdEvent carCameraCmdEvent = new CarCameraCmdEvent();
                carCameraCmdEvent.setCmdResult(cmdResult);
                // Statuses -256 and -27 trigger a heartbeat check, which runs asynchronously, so
                // the event is still posted right away for every status.
                switch (cmdResult.status) {
                    case -256:
                    case -27:
                        L.d("cmdResult.status======>" + cmdResult.status);
                        checkHeartBeat();
                        break;
                }
                L.d("sendCarCameraCmdEvent : " + cmdResult.status);
                BusUtil.postEvent(carCameraCmdEvent);
            }
        }

        private void checkHeartBeat() {
            // The check runs on the IO scheduler and its answer is handled on the main thread; a
            // failed request is treated as an expiry with status -27.
            Subscription s = CameraSourceDataUtil.getSourceData()
                    .checkHeartBeat()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cmdResult -> {
                        L.d("NotifyStatusService  checkHeartBeat  success isExpire:" + cmdResult.isSessionExpire());
                        if(cmdResult.isSessionExpire()){
                            doSessionExpire(cmdResult.status);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        doSessionExpire(-27);
                        L.d("NotifyStatusService  checkHeartBeat  fail ");
                    });
            CompositeSubscriptionHelper.getInstance().addSubscription(this, s);
        }

        private void doSessionExpire(int status) {
            // Drops the camera Wi-Fi, notifies subscribers, and records the status as the reason
            // in an analytics event.
            WifiHelper.getInstance().disconnectCameraWifi();
            BusUtil.postEvent(new CameraWifiDisconnectedEvent());
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("reason", "" + status);
            UmengStatistic.onUMengEvent(NotifyStatusService.this, "ExpDisConnect_v2", mapData);

        }


        public void stopThread() {
            isRunning = false;
        }

        /**
         * Reuses an open socket; a new one is created, bound and connected only when none exists
         * or the last one was closed.
         */
        public synchronized Socket getDataSocket() throws IOException {
            if (mSocket == null || mSocket.isClosed()) {
                mSocket = new Socket();
                // On Lollipop and later, when WifiHelper has a pinned network, the socket is bound
                // to it so its traffic goes over that network.
                if(WifiHelper.getInstance().getPinnedNetwork() != null&&
                        Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                    WifiHelper.getInstance().getPinnedNetwork().bindSocket(mSocket);
                }
                InetAddress address = InetAddress.getByName(Constants.localHost("192.168.1.254"));
                InetSocketAddress dstAddress = new InetSocketAddress(address, Constants.localPort(3333));
                mSocket.connect(dstAddress, CONNECTION_TIMEOUT);
                // The read timeout applies only after connecting; the connect itself waits up to
                // 5000 ms.
                mSocket.setSoTimeout(SO_TIMEOUT);
                mSocket.setReuseAddress(true);
            }
            return mSocket;
        }

        /**
         * Closes the input stream and the socket and clears both fields, so a later getDataSocket
         * would open a new socket; close errors are only printed.
         */
        void closeSocket(){
            if(receiver != null) {
                try {
                    receiver.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                receiver = null;
            }
            if(mSocket != null) {
                try {
                    mSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSocket = null;
            }
        }
    }

}
