/*
 * Uploads a firmware file to the camera in two stages. First an HTTP command 3131 carries the file
 * size and MD5; if the camera accepts it, the raw bytes go over a TCP socket while the Observable
 * emits progress percentages. The final verdict arrives separately: onCarCameraCmdEvent,
 * registered on the bus by the constructor, stores a CmdResult with status 10 or -30 and closes
 * the socket. Meanwhile the upload thread polls mCmdResult for up to about 9 seconds. The socket,
 * the streams and mCmdResult belong to the instance, so two concurrent uploads would share them.
 */
package com.syvolin.car.camera.manager;

import com.syvolin.car.camera.base.Constants;

import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.event.CarCameraCmdEvent;
import com.syvolin.car.camera.http.YiHttpManagerJson;
import com.syvolin.car.camera.model.CmdResult;
import com.syvolin.car.camera.model.WiFiCommand;
import com.syvolin.snssdk.common.util.MD5Util;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FirmwareUploadManagerC15 {
    /**
     * Created on the first getInstance call; the constructor is public, and every instance
     * registers itself on the bus.
     */
    public static FirmwareUploadManagerC15 instance = null;

    private static final int CONNECTION_TIMEOUT = 5000; // 与机身通信超时
    private static final int SO_TIMEOUT = 50; // 和机身读取数据超时

    private Socket mSocket;

    private BufferedOutputStream bos;
    private BufferedInputStream bis;
    /**
     * volatile so that a value written by the bus handler is seen by the polling upload thread.
     */
    private volatile CmdResult mCmdResult;

    public FirmwareUploadManagerC15() {
        BusUtil.register(this);
    }

    public static FirmwareUploadManagerC15 getInstance() {
        if (instance == null) {
            instance = new FirmwareUploadManagerC15();
        }
        return instance;
    }

    public static final int UPLOAD_FILE_SUCCESS = 10;//发送文件状态成功

    public static final int UPLOAD_FILE_FAILURE = -30;//发送文件状态失败

    public Observable<Integer> uploadFile(final File file) {
        return Observable.just(file)
                .flatMap(new Func1<File, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(final File file) {
                        // The MD5 is computed over the whole file before any command is sent.
                        String fileMd5 = MD5Util.getFileMD5(file);
                        L.d("uploadFile fileMd5 : " + fileMd5);

                        WiFiCommand wiFiCommand = new WiFiCommand("3131");
                        // Sent as a decimal string, e.g. a 2 MiB file gives "2097152".
                        wiFiCommand.addParam("size", file.length() + "");
                        wiFiCommand.addParam("md5", fileMd5);
                        return YiHttpManagerJson.getInstance().getService().
                                getCmdResult(wiFiCommand.getRequestUrl())
                                .flatMap(new Func1<CmdResult, Observable<Integer>>() {
                                    @Override
                                    public Observable<Integer> call(CmdResult cmdResult) {

                                        // If the camera refuses, the stream fails without opening
                                        // a socket.
                                        if (cmdResult.isSuccess()) {
                                            return getUploadObservable(file);
                                        } else {
                                            return Observable.error(new Exception("send upgrade notify failure"));
                                        }
                                    }
                                });
                    }
                });
    }

    private Observable<Integer> getUploadObservable(final File file) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                try {
                    mCmdResult = null; // the result of an earlier upload is not this one's
                    // Reuses the existing socket while it is still open; otherwise it connects a
                    // new one.
                    initDataSocket();
                    bos = new BufferedOutputStream(mSocket.getOutputStream());
                    bis = new BufferedInputStream(new FileInputStream(file));

                    long totalSize = file.length();
                    // Reads 1 MiB at a time and flushes each chunk, so each percentage counts
                    // bytes already handed to the socket.
                    byte[] buffer = new byte[1024 * 1024];
                    int len;
                    int debug_length = 0;
                    int written = 0;
                    int percent;

                    while ((len = bis.read(buffer)) != -1 && written <= totalSize) {
                        bos.write(buffer, 0, len);
                        bos.flush();
                        written += len;
                        debug_length = len;
                        // E.g. for a 3,000,000-byte file the chunks give 1048576/3000000 = 34,
                        // then 69, then 100.
                        percent = (int) ((1.0 * written / totalSize) * 100);
                        subscriber.onNext(percent);
                    }
                    L.d("written = " + written + " last packege length: "+debug_length);

                    // wait for the camera to report the upload result
                    int waitTime = 0;
                    // 300 polls of 30 ms give roughly 9 seconds for the result event to arrive; an
                    // interrupt ends the wait early and keeps the thread's interrupt flag set.
                    int maxWaitTime = 300;
                    int sleepTime = 30;
                    while (waitTime < maxWaitTime) {
                        if (mCmdResult == null) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        } else {
                            break;
                        }
                        waitTime++;
                    }

                    // Success needs status 10; a -30 result, a timeout or an interrupt all end in
                    // an error.
                    if (mCmdResult != null && mCmdResult.status == UPLOAD_FILE_SUCCESS) {
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("upload file error"));
                    }
                } catch (IOException e) {
                    // A connect timeout, a write failure after the bus handler closed the socket,
                    // or a file read error ends here. Streams opened before the failure stay open
                    // until closeSocket runs.
                    subscriber.onError(e);
                }
            }
        }).sample(500, TimeUnit.MILLISECONDS);
    }

    //初始化数据连接Socket
    private void initDataSocket() throws IOException {
        if (mSocket == null || mSocket.isClosed()) {
            mSocket = new Socket();
            InetAddress add = InetAddress.getByName(Constants.localHost("192.168.1.254"));
            InetSocketAddress dstAddress = new InetSocketAddress(add, Constants.localPort(6666));
            // Blocks for up to 5000 ms; a timeout throws an IOException, which fails the upload
            // stream.
            mSocket.connect(dstAddress, CONNECTION_TIMEOUT);
            mSocket.setSoTimeout(SO_TIMEOUT);
            mSocket.setReuseAddress(true);
        }
    }

    public void closeSocket() {
        // Each resource is closed on its own and set to null, so a repeated call does nothing and
        // the next upload opens a fresh socket.
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bis = null;
        }

        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos = null;
        }

        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }

    @Subscribe
    public void onCarCameraCmdEvent(CarCameraCmdEvent event) {
        // Any other status is ignored. The result is stored before the socket is closed, so the
        // polling thread sees the verdict even if closing breaks an ongoing write.
        if (event.getCmdResult().status == UPLOAD_FILE_SUCCESS
                || event.getCmdResult().status == UPLOAD_FILE_FAILURE) {
            this.mCmdResult = event.getCmdResult();
            closeSocket();
        }
    }
}
