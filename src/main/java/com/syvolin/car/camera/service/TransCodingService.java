/*
 * Re-encodes queued H.265 MP4 recordings to H.264 one at a time on a background thread, then moves
 * each result into the media folder. The queue is a shared singleton. onCreate clears it and
 * refills it from the H.265 directory, and bus events append more files. The worker peeks at the
 * head and starts native decoding with a per-job callback, then waits on its own monitor until the
 * callback reports the end. Decoded frames pass through an AVC encoder into a recorder that writes
 * the output file. Afterwards the head is polled, and any output is renamed to a unique name and
 * added to the gallery.
 */
package com.syvolin.car.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.syvolin.P2pRecorder;
import com.syvolin.car.camera.base.Constants;
import com.syvolin.car.camera.event.NewTransCodingEvent;
import com.syvolin.car.camera.event.TransCodingEvent;
import com.syvolin.car.camera.model.FileInfo;
import com.syvolin.car.camera.model.TransCodingQueue;
import com.syvolin.car.camera.utils.AvcEncoder;
import com.syvolin.car.camera.utils.DeviceUtil;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.MediaHelper;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;
import com.syvolin.carcamerabase.utils.UmengStatistic;
import com.syvolin.utils.TranscodeJni;

import java.io.File;
import java.util.Formatter;
import java.util.HashMap;
import java.util.LinkedList;

public class TransCodingService extends Service {

    private final IBinder mBinder = new TransCodingBinder();
    private TransCodingListener listener;
    private TransCodingThread transCodingThread;
    private FileInfo currentTransCodingFileInfo;
    /**
     * Monitor the idle worker sleeps on; onTransCodingEvent notifies it so a newly queued file can
     * start without waiting for the timeout.
     */
    private Object lockQueueObj = new Object();
    private TranscodeJni transcodeJni;
    private TransCodingCallback transCodingCallback;
    /**
     * Output size, fixed once in onCreate. It is used both for the native decode request and to
     * size the encoder and its frame buffers.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Written by the callback while holding transCodingThread's monitor, and read by the worker
     * inside synchronized(this). Both refer to the same Thread object, so the flags share one
     * lock.
     */
    private boolean transCodingDone;
    private boolean transCodingFailed;

    public TransCodingService() {
    }
    @Override
    public void onCreate() {
        super.onCreate();
        BusUtil.register(this);
        createH264TempDir();
        scanTransCodingMedias();
        transCodingThread = new TransCodingThread();
        transcodeJni = new TranscodeJni();
        // Uses 1080p when the device encoder reports support for it, and falls back to 720p
        // otherwise.
        if (DeviceUtil.checkSupportH264EncResolution(1920, 1080)) {
            mWidth = 1920;
            mHeight = 1080;
        } else {
            mWidth = 1280;
            mHeight = 720;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileUtils.initMediaDir();
        // onStartCommand can run many times, but a Thread can be started only once, so start is
        // guarded by isAlive.
        if(!transCodingThread.isAlive()) {
            transCodingThread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class TransCodingBinder extends Binder {
        public TransCodingService getService() {
            return TransCodingService.this;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the client's listener, so later progress and success callbacks are skipped until
        // setTransCodingListener is called again.
        this.listener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        stopTransCode();
        BusUtil.unregister(this);
        super.onDestroy();
    }

    /**
     * Interrupting makes the worker's wait throw InterruptedException, which ends its loop.
     * mediaStop halts the native side as well.
     */
    private void stopTransCode() {
        if(transCodingThread != null) {
            transCodingThread.interrupt();
        }
        transcodeJni.mediaStop();
    }

    public void setTransCodingListener(TransCodingListener listener) {
        this.listener = listener;
    }

    /**
     * Queues every file whose text from the first dot onward equals ".mp4", ignoring case.
     * "clip.MP4" is queued, while "clip.part.mp4" yields ".part.mp4" and is skipped.
     */
    private void scanTransCodingMedias() {
        TransCodingQueue.getTransCodingQueueInstance().queueClear();
        File file = new File(Constants.H265_MEDIA_DIR);
        if (file.exists() && file.isDirectory() && null != file.listFiles()) {
            if (null != file.listFiles()) {
                for (File f : file.listFiles()) {
                    String fileName = f.getName();
                    int dotIndex = fileName.indexOf(".");
                    if (dotIndex != -1) {
                        String suffixName = fileName.substring(dotIndex);
                        if (".mp4".equalsIgnoreCase(suffixName)) {
                            FileInfo info = new FileInfo();
                            info.filePath = f.getAbsolutePath();
                            info.fileName = fileName;
                            info.isH265 = true;
                            info.type = "video";
                            dotIndex = info.filePath.indexOf(".");
                            // The thumbnail path keeps the absolute path up to its first dot and
                            // appends ".jpg", so "/v/clip.mp4" gives "/v/clip.jpg".
                            info.h265ThumbPath = info.filePath.substring(0, dotIndex) + ".jpg";
                            TransCodingQueue.getTransCodingQueueInstance().putTail(info);
                        }
                    }
                }
            }
        }
    }

    private void createH264TempDir() {
        File file = new File(Constants.H264_MEDIA_DIR);
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Builds the same kind of FileInfo as the scan and appends it. It also posts
     * NewTransCodingEvent so other subscribers learn of the queued file.
     */
    @Subscribe
    public void onTransCodingEvent(TransCodingEvent event) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.isH265 = true;
        fileInfo.filePath = event.filePath;
        fileInfo.fileName = event.fileName;
        fileInfo.type = "video";
        // The event path must contain a dot; with indexOf returning -1, substring(0, -1) would
        // throw.
        int dotIndex = event.filePath.indexOf(".");
        fileInfo.h265ThumbPath = event.filePath.substring(0, dotIndex) + ".jpg";
        TransCodingQueue.getTransCodingQueueInstance().putTail(fileInfo);
        // Wakes the worker only when this file is the sole entry. Otherwise the worker finds it on
        // its next pass or after its timed wait of at most three seconds.
        if(TransCodingQueue.getTransCodingQueueInstance().queueLength() == 1 && transCodingThread.getState() == Thread.State.WAITING) {
            synchronized (lockQueueObj) {
                lockQueueObj.notify();
            }
        }
        BusUtil.postEvent(new NewTransCodingEvent(fileInfo));
    }

    public interface TransCodingListener {
        void notifyTransCodingProgress(float progress);
        void notifyTransCodingSuccess(String fileAbsolutePath);
    }

    /**
     * Processes the queue head by head until an exception or interrupt ends the loop.
     */
    private class TransCodingThread extends Thread {
        @Override
        public void run() {
            TransCodingQueue transCodingQueue = TransCodingQueue.getTransCodingQueueInstance();
            try {
                while (true) {
                    if(!transCodingQueue.isEmptyQueue()) {
                        // Peeks instead of polling, so the file stays at the head, and counted in
                        // the queue, for the whole conversion.
                        currentTransCodingFileInfo = transCodingQueue.peek();
                        File dirFile = new File(Constants.H264_MEDIA_DIR);
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        transCodingCallback = new TransCodingCallback();
                        // The H.264 output takes the source's file name inside the H.264
                        // directory.
                        String fileNameAfterTransCode = Constants.H264_MEDIA_DIR + "/" + currentTransCodingFileInfo.fileName;
                        transCodingCallback.setFileNameAfterTranscode(fileNameAfterTransCode);
                        // Flags are reset before mediaPlay, so a finish signalled by the new
                        // callback cannot be overwritten afterwards.
                        synchronized (this) {
                            transCodingDone = false;
                            transCodingFailed = false;
                        }
                        transcodeJni.mediaPlay(currentTransCodingFileInfo.filePath, transCodingCallback, mWidth, mHeight, 30);
                        // wait for notify()
                        synchronized (this) {
                            // The loop re-checks the flag, which covers spurious wakeups and a
                            // finish that was signalled before wait was reached.
                            while (!transCodingDone) {
                                this.wait();
                            }
                        }
                        // Once woken, the job counts as finished: the source and its thumbnail are
                        // deleted unless the encoder could not be created, then the head of the
                        // queue is removed. Only after this is the H.264 output looked at.
                        transcodeJni.mediaStop();
                        File f = new File(currentTransCodingFileInfo.filePath);
                        if(f.exists() && !transCodingFailed){
                            f.delete();
                        }
                        File thumbFile = new File(currentTransCodingFileInfo.h265ThumbPath);
                        if(thumbFile.exists() && !transCodingFailed) {
                            thumbFile.delete();
                        }
                        transCodingQueue.poll();
                        //转码结束后，把原来的H264文件重命名为MP4文件
                        File originFile = new File(fileNameAfterTransCode);
                        if(originFile.exists()) {
                            //生成不重复的名称
                            String originName = originFile.getName();
                            // Builds a free name from the base name. "clip.mp4" gives prefix
                            // "clip_", then clip_1.mp4, clip_2.mp4 and so on are tried in
                            // MEDIA_PATH until one does not exist.
                            String prefix = originName + "_";
                            int dotIndex = originName.lastIndexOf(".");
                            if(dotIndex != -1) {
                                prefix = originName.substring(0, dotIndex) + "_";
                            }
                            String newFileName = "";
                            for(int i = 1; i < Integer.MAX_VALUE; i++) {
                                if(!new File(Constants.MEDIA_PATH, prefix + i + ".mp4").exists()) {
                                    newFileName = prefix + i;
                                    break;
                                }
                            }
                            // Reached only if every index up to Integer.MAX_VALUE - 1 was taken.
                            if (TextUtils.isEmpty(newFileName)) {
                                newFileName = prefix + "0";
                            }
                            File newFile = new File(Constants.MEDIA_PATH + "/" + newFileName + ".mp4");
                            originFile.renameTo(newFile);
                            // 添加到相册
                            MediaHelper.galleryAddMedia(newFile);
                            // Copies the listener to a local first, so onUnbind nulling the field
                            // between the check and the call cannot cause a NullPointerException.
                            TransCodingListener currentListener = listener;
                            if(currentListener != null) {
                                currentListener.notifyTransCodingSuccess(newFile.getAbsolutePath());
                            }
                        }
                    } else {
                        synchronized (lockQueueObj) {
                            // Sleeps until notified or for 3000 ms, then loops back to re-check
                            // the queue.
                            lockQueueObj.wait(1000 * 3);
                        }
                    }
                }
            } catch (Exception e) {
               // Any exception, including the interrupt from stopTransCode, ends the thread for
               // good; it is only logged.
               L.d(e.toString());
            }
        }
    }

    /**
     * Copies the width*height luma bytes unchanged, then interleaves the two quarter-size chroma
     * planes as V,U pairs. For a 4x2 frame, bytes 8–9 are V and 10–11 are U, so output bytes 8–11
     * become V0,U0,V1,U1.
     */
    private void swapYV12toYUV420SemiPlanar(byte[] yv12bytes, byte[] i420bytes, int width, int height) {
        System.arraycopy(yv12bytes, 0, i420bytes, 0, width * height);
        int startPos = width * height;
        int yv_start_pos_v = width * height;
        int yv_start_pos_u = width * height + width * height / 4;
        for(int i = 0; i < width * height / 4; i++) {
            i420bytes[i * 2 + startPos + 0] = yv12bytes[yv_start_pos_v + i];
            i420bytes[i * 2 + startPos + 1] = yv12bytes[yv_start_pos_u + i];
        }
    }

    /**
     * One instance serves one job. The native decoder drives it through frame, audio, progress and
     * finish calls.
     */
    public class TransCodingCallback implements TranscodeJni.ProgressCallback {
        private byte[] h264 = null;
        private byte[] I420 = null;
        private AvcEncoder avcCodec = null;
        private float frameRate = 30;
        private int bitrate = 20 * 1000 * 1000;
        private boolean isRecord = false;
        private P2pRecorder recorder = new P2pRecorder();
        private int frameIndex;
        private String fileNameAfterTranscode;
        private int sample;
        private float length;
        private LinkedList list = new LinkedList();

        @Override
        public void onReceiveFrame(byte[] data){
            if (h264 == null) {
                // Buffers hold one 4:2:0 frame of width*height*3/2 bytes, for example 1280*720*3/2
                // = 1,382,400.
                h264 = new byte[mWidth * mHeight * 3 / 2];
            }
            if (I420 == null) {
                I420 = new byte[mWidth * mHeight * 3 / 2];
            }

            if (avcCodec == null) {
                try {
                    // The bitrate is five bits per pixel per second, for example 1920*1080*5 =
                    // 10,368,000.
                    bitrate = mWidth * mHeight * 5;
                    avcCodec = new AvcEncoder(mWidth, mHeight, frameRate, bitrate);
                } catch (Exception e) {
                    // When the encoder cannot be created, the job is marked failed and done, the
                    // worker is woken, the whole queue is emptied, and the device model and SDK
                    // level are reported. The frame is dropped, and because avcCodec stays null
                    // the next frame tries creation again.
                    e.printStackTrace();
                    if (transCodingThread != null) {
                        synchronized (transCodingThread) {
                            transCodingFailed = true;
                            transCodingDone = true;
                            transCodingThread.notify();
                        }
                    }
                    // 清除视频编码队列
                    TransCodingQueue.getTransCodingQueueInstance().queueClear();
                    // 友盟统计
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("model", Build.MODEL);
                    map.put("version", Build.VERSION.SDK_INT + "");
                    UmengStatistic.onUMengEvent(TransCodingService.this, "codec_not_support", map);
                    return;
                }
            }
            int ret = 0;
            // Only this encoder gets its input converted by swapYV12toYUV420SemiPlanar first;
            // every other encoder receives the decoded bytes as they are.
            if (avcCodec.getCodecName().equals("OMX.qcom.video.encoder.avc")) {
                swapYV12toYUV420SemiPlanar(data, I420, mWidth, mHeight);
                ret = avcCodec.offerEncoder(I420, h264);
            } else {
                ret = avcCodec.offerEncoder(data, h264);
            }
            // The recorder starts once the encoder has produced both SPS and PPS. Frames encoded
            // before that are not written, and frameRate and sample come from the earlier setter
            // calls.
            if (null != avcCodec.getPps() && null != avcCodec.getSps() && !isRecord) {
                recorder.setPpsInfo(avcCodec.getPps(), avcCodec.getPps().length);
                recorder.setSpsInfo(avcCodec.getSps(), avcCodec.getSps().length);
                recorder.startRecord(true, fileNameAfterTranscode, mWidth, mHeight, frameRate, sample);
                isRecord = true;
            }
            frameIndex++;
            // ret is the number of encoded bytes in h264; a negative value means there is nothing
            // to write.
            if(ret >= 0 && isRecord){
                recorder.addVideoFrame(h264, ret);
            }
        }

        /**
         * Writes each byte as two lowercase hex digits, so {0x0a, (byte) 0xff} gives "0aff".
         */
        public String byteToHex(byte[] hash) {
            Formatter sb = new Formatter();
            for (byte b : hash) {
                sb.format("%02x", b);
            }

            String result = sb.toString();
            sb.close();
            return result;
        }

        @Override
        public void onReceiveAudio(byte[] buf, int retSize) {
            // Audio that arrives before recording has started is discarded.
            if(retSize > 0 && isRecord){
                recorder.addAudioFrame(buf, retSize);
            }
        }

        @Override
        public void onFinish() {
            // Closes the output file if one was started, then releases the encoder. Only after
            // that is the worker woken, so it never renames a file that is still open.
            if(isRecord){
                recorder.stopRecord();
            }
            isRecord = false;
            resourceRelease();
            avcCodec = null;
            synchronized (transCodingThread) {
                transCodingDone = true;
                transCodingThread.notify();
            }
        }

        @Override
        public void setProcessTime(int progress) {
            // progress is compared with length*1000, so 15000 against a length of 60 gives
            // 1500000/60000 = 25. Before setTotalLength runs, length is 0 and the result is
            // Infinity or NaN.
            float percent = (progress * 100) / (length * 1000);
            if (listener != null) {
                listener.notifyTransCodingProgress(percent);
            }
        }

        @Override
        public void setFrameRate(float rate) {
            frameRate = rate;
        }

        @Override
        public void setSampleRate(int rate) {
            sample = rate;
        }

        @Override
        public void setTotalLength(float second) {
            length = second;
        }

        public void setFileNameAfterTranscode(String fileName){
            this.fileNameAfterTranscode = fileName;
        }

        public void resourceRelease(){
            // Closes the encoder if one was created; onFinish then sets the field to null.
            if (avcCodec != null) {
                avcCodec.close();
            }
        }
    }
}
