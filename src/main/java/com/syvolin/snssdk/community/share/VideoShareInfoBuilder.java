/*
 * Prepares a ShareInfo for a video in two stages on a background pool. preLoadData fills in the
 * thumbnail, plus the length and size when origin is not 1, and then sets preLoadDataFinished.
 * buildShareInfo polls that flag. It then either reports success directly (origin 1) or starts the
 * upload URL request on the main thread, and doRequestSuccess stores the URL. The poll ends only
 * when the flag turns true or the time limit passes.
 */
package com.syvolin.snssdk.community.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.event.UploadSuccessEvent;
import com.syvolin.snssdk.model.Argument;
import com.syvolin.snssdk.utils.CustomerAsycTask;
import com.syvolin.snssdk.utils.MediaHelper;

public class VideoShareInfoBuilder extends ShareInfoBuilder {

    public VideoShareInfoBuilder(Context context, Argument args) {
        super(context, args);
    }

    @Override
    protected void preLoadData() {
        // Origin 1 reuses an existing thumbnail from the cache; for platform 4 the share text is
        // also built up front.
        if(args.getOrigin() == 1){
            if(args.getPlatform() == 4){
                shareInfo.setContent(getShareContent());
            }
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    // onFail leaves the flag false, so a failed lookup is reported only when the
                    // time limit in buildShareInfo runs out.
                    getPathFromCache(shareInfo.getThumb(), new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String p) {
                            shareInfo.setThumb(p);
                            preLoadDataFinished = true;
                        }

                        @Override
                        public void onFail() {
                            preLoadDataFinished = false;
                        }
                    });

                }
            });
        }else{
            CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // For other origins, the length is read and a frame of the video is compressed
                    // to a THUMB_WIDTH-wide JPEG that becomes the thumbnail.
                    shareInfo.setVideoLength(getVideoLength());
                    MediaHelper.compressVideoPictureFromPath(ctx, shareInfo.getPath(), THUMB_WIDTH, ".jpg", new MediaHelper.CompressListener() {
                        @Override
                        public void onSuccess(String p) {
                            shareInfo.setThumb(p);
                            // The flag is set only once width and height are known, so the upload
                            // step never starts without them.
                            if (!setWidthAndHeight()) {
                                preLoadDataFinished = false;
                                return;
                            }
                            Logger.print(TAG, "setWidthAndHeight : WIDTH = "+shareInfo.getWidth() +" Height = "+shareInfo.getHeight(), new Object[0]);
                            preLoadDataFinished = true;
                        }

                        @Override
                        public void onFail() {
                            preLoadDataFinished = false;
                        }
                    });
                }
            });
        }

    }

    @Override
    public void buildShareInfo() {
        CustomerAsycTask.CUSTOM_THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // Initialised when the Runnable is created, so the time limit counts from the
            // buildShareInfo call, not from when the pool starts running it.
            long start = System.currentTimeMillis();
            @Override
            public void run() {
                while (!preLoadDataFinished){
                    try {
                        // Checks the flag every 200 ms; an interrupt is only logged and the loop
                        // keeps waiting.
                        Thread.sleep(200);
                        Logger.print(TAG, "------------- wait pre load --------------", new Object[0]);
                        // Once more than PRE_LOAD_MAX_TIME milliseconds have passed, failure 1006
                        // is posted to the main thread and the loop stops.
                        if((System.currentTimeMillis()-start) > PRE_LOAD_MAX_TIME){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {

                                @Override
                                public void run() {
                                    listener.onFailure(1006);
                                }
                            });
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                // Reached after a timeout with the flag still false; the failure was already
                // posted, so nothing else runs.
                if(!preLoadDataFinished){
                    return;
                }

                if(args.getOrigin() == 1){
                    notifyBuildSucceed();
                }else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // The upload request is started from the main thread.
                            requestUploadUrl(1);
                        }
                    });
                }
            }
        });
    }



    @Override
    protected void doRequestSuccess(UploadSuccessEvent event) {
        // A null event still reports success, leaving the URL and content as they were.
        if(event != null){
            String url = event.getResult();
            shareInfo.setUrl(url);
            shareInfo.setContent(getShareContent());
        }
        notifyBuildSucceed();
    }

}
