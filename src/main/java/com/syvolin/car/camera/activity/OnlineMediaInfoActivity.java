/*
 * Shows the details of one camera media item passed in the "mediaInfo" intent extra: its date,
 * weekday and time, name, type and path. It also fills one info line with resolution and size,
 * plus duration for videos. The date, time, name, type and path are set at once in onCreate. The
 * info line is filled later: photos fill it from a Glide load listener, and videos from either the
 * camera's media-information query or a local SWDecoder probe run off the main thread. Rx results
 * are observed on the main thread and handed to addSubscription. The activity registers with
 * BusUtil in onCreate and unregisters in onDestroy, and a camera Wi-Fi disconnect event closes the
 * screen with a slide-out animation.
 */
package com.syvolin.car.camera.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.squareup.otto.Subscribe;
import com.syvolin.car.camera.R;
import com.syvolin.car.camera.event.CameraWifiDisconnectedEvent;
import com.syvolin.car.camera.glide.integration.okhttp3.GlideCameraUrl;
import com.syvolin.car.camera.manager.CameraDeviceManager;
import com.syvolin.car.camera.model.MediaInfo;
import com.syvolin.car.camera.model.SingleMediaResult;
import com.syvolin.car.camera.mvp.sourcedata.CameraSourceDataUtil;
import com.syvolin.car.camera.utils.DateUtil;
import com.syvolin.car.camera.videoclip.controller.EmptySubscriber;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.carcamerabase.base.BaseToolbarActivity;
import com.syvolin.carcamerabase.model.CameraDevice;
import com.syvolin.carcamerabase.utils.BusUtil;
import com.syvolin.carcamerabase.utils.L;

import java.util.Calendar;

import dalvorio.tv.libffmpeg.SWDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnlineMediaInfoActivity extends BaseToolbarActivity {
    private static final String TAG = OnlineMediaInfoActivity.class.getSimpleName();
    /**
     * Byte units for the info line: sizes below MB are shown in whole KB, others in whole MB, both
     * cut down by integer division.
     */
    private static long KB = 1024;
    private static long MB = KB * 1024;


    @BindView(R.id.tvMediaType)
    TextView mMediaType;
    @BindView(R.id.tvCreateDate)
    TextView mCreateDate;
    @BindView(R.id.tvCreateTime)
    TextView mCreateTime;
    @BindView(R.id.tvMediaName)
    TextView mMediaName;
    @BindView(R.id.tvMediaInfo)
    TextView mMediaInfo;
    @BindView(R.id.tvFilePath)
    TextView mFilePath;
    /**
     * Set once from the intent in onCreate and read again later by the asynchronous callbacks.
     */
    private MediaInfo mediaInfo;
    /**
     * Last media-information response from the camera; an empty SingleMediaInfo stands in when a
     * successful response carries none.
     */
    private SingleMediaResult.SingleMediaInfo singleMediaInfo;
    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from SUNDAY = 1 to SATURDAY = 7, so
     * entry 0 is only padding and is never read.
     */
    private int[] week = new int[]{R.string.week_sunday, R.string.week_sunday, R.string.week_monday,
            R.string.week_tuesday, R.string.week_wednesday, R.string.week_thursday,
            R.string.week_friday, R.string.week_saturday};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_media_info);
        ButterKnife.bind(this);
        BusUtil.register(this);
        setTitle(R.string.media_info);
        toolbar.setNavigationIcon(R.mipmap.ic_close_p);
        // The "mediaInfo" extra is required, because it is dereferenced on the next line with no
        // null check.
        mediaInfo = getIntent().getParcelableExtra("mediaInfo");
        String mediaDate = DateUtil.formatDateToString(mediaInfo.startTime, "yyyy-MM-dd");
        mCreateDate.setText(mediaDate);
        mMediaName.setText(mediaInfo.fileName);
        StringBuffer tempSb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mediaInfo.startTime);
        // For example, a startTime falling on a Wednesday gives DAY_OF_WEEK 4, so week[4] =
        // week_wednesday; two tabs and the HH:mm time follow it.
        String mediaWeek = getString(week[c.get(Calendar.DAY_OF_WEEK)]);
        tempSb.append(mediaWeek).append("\t\t");
        tempSb.append(DateUtil.formatDateToString(mediaInfo.startTime, "HH:mm"));
        mCreateTime.setText(tempSb.toString());

        // media type 1 is a photo
        if (mediaInfo.mediaType == 1) {
            mMediaType.setText(R.string.media_type_car_photo);
            // The load exists only to learn the photo's size: loading into SIZE_ORIGINAL x
            // SIZE_ORIGINAL keeps Glide from scaling, so the drawable's intrinsic size is the real
            // pixel size.
            Glide.with(this)
                    .load(new GlideCameraUrl(mediaInfo.filePath))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<GlideCameraUrl, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // On a failed load the info line is left as it is; returning false
                            // leaves error handling to Glide.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, GlideCameraUrl model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            int width = resource.getIntrinsicWidth();
                            int height = resource.getIntrinsicHeight();
                            long sizeKB;
                            long sizeMB;
                            StringBuffer sb = new StringBuffer();
                            sb.append(width + "x" + height);
                            sb.append("\t\t");
                            // Worked example: 500,000 bytes is below MB (1,048,576), so 500,000 /
                            // 1024 gives "488KB"; 3,500,000 bytes gives 3,500,000 / 1,048,576 =
                            // "3MB".
                            if (mediaInfo.size < MB) {
                                sizeKB = mediaInfo.size / KB;
                                sb.append(sizeKB).append("KB");
                            } else {
                                sizeMB = mediaInfo.size / MB;
                                sb.append(sizeMB).append("MB");
                            }
                            mMediaInfo.setText(sb.toString());
                            // Returning false lets Glide go on delivering the resource to its
                            // target as usual.
                            return false;
                        }
                    }).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);


            mMediaName.setText(mediaInfo.fileName);
            int index = mediaInfo.filePath.indexOf("/", mediaInfo.filePath.indexOf("//") + 2);
            if (index > 0) {
                mFilePath.setText(mediaInfo.filePath.substring(index + 1));
            } else {
                mFilePath.setText(mediaInfo.filePath);
            }
        } else {
            // Every non-photo type is treated as a video; isEmr() chooses between the emergency
            // and the circulation label.
            mMediaType.setText(mediaInfo.isEmr() ? R.string.emergency_video : R.string.circulation_video);
            int index = mediaInfo.filePath.indexOf("/", mediaInfo.filePath.indexOf("//") + 2);
            if (index > 0) {
                mFilePath.setText(mediaInfo.filePath.substring(index + 1));
            } else {
                mFilePath.setText(mediaInfo.filePath);
            }


            CameraDevice currentDevice = CameraDeviceManager.getInstance().getCurrentDevice();
            // When there is no current device, or it is a C15, the camera is asked for the
            // details; every other device has the file probed locally with SWDecoder.
            if (currentDevice == null || currentDevice.isC15()) {
                Subscription subscription = CameraSourceDataUtil.getSourceData().getMediaInformation(mediaInfo)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(singleMediaResult -> {
                            if (singleMediaResult.isSuccess()) {
                                // A successful response with no payload gets a default object, so
                                // the width and height check below decides what happens next.
                                singleMediaInfo = (singleMediaResult.singleMediaInfo == null ? new SingleMediaResult.SingleMediaInfo() : singleMediaResult.singleMediaInfo);
                                // The camera reported no usable resolution, so the info line is
                                // left unchanged and the case is only logged.
                                if (singleMediaInfo.getHeight() != 0 && singleMediaInfo.getWidth() != 0) {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(singleMediaInfo.getWidth() + "x" + singleMediaInfo.getHeight());
                                    sb.append("\t\t");
                                    long size;
                                    // A size of -1 from the camera means unknown, and the size
                                    // from the media list is used instead.
                                    size = singleMediaInfo.getSize() != -1 ? singleMediaInfo.getSize() : mediaInfo.size;
                                    if (size < MB) {
                                        long sizeKB = size / KB;
                                        sb.append(sizeKB).append("KB");
                                    } else {
                                        long sizeMB = size / MB;
                                        sb.append(sizeMB).append("MB");
                                    }
                                    sb.append("\t\t");
                                    long l;
                                    // Both durations are in seconds and are turned into
                                    // milliseconds for formatMillisToHMS; the list value wins
                                    // unless it is 0. For example, duration 0 and a camera value
                                    // of 95 give 95,000 ms.
                                    l = mediaInfo.duration == 0 ? (long) (singleMediaInfo.getDuration() * 1000) : mediaInfo.duration * 1000;
                                    L.d("getMediaInformation success mediaInfo.duration:" + mediaInfo.duration + "  singleMediaInfo.getDuration():" + singleMediaInfo.getDuration());
                                    sb.append(DateUtil.formatMillisToHMS(l));
                                    mMediaInfo.setText(sb.toString());
                                } else {
                                    L.d("getMediaInformation fail getHeight()==0||getWidth()==0");
                                }
                            } else {
                                L.d("getMediaInformation fail singleMediaResult.status:" + singleMediaResult.status);
                            }

                        }, throwable -> {
                            L.d("getMediaInformation fail throwable:" + throwable.getMessage());
                            ThrowableExtension.printStackTrace(throwable);
                        });
                // Handed to the base activity so the request is tracked with this screen's other
                // subscriptions.
                addSubscription(subscription);
            } else {
                // Runs the decoder probe on AsyncTask's shared thread pool and delivers the result
                // on the main thread, where the TextView is updated.
                Subscription subscription1 = Observable.create(new Observable.OnSubscribe<VideoInfo>() {
                    @Override
                    public void call(Subscriber<? super VideoInfo> subscriber) {
                        SWDecoder decoder = new SWDecoder();
                        decoder.setData(mediaInfo.filePath);
                        boolean prepared = decoder.prepare(false, false);
                        // Width, height and duration are only read when prepare succeeds and the
                        // decoder reports the stream as valid.
                        if (prepared && decoder.isValid()) {

                            // Stops before reading if the subscriber has already gone, while still
                            // releasing the prepared decoder.
                            if (subscriber.isUnsubscribed()) {
                                decoder.destroyAllDecoders();
                                return;
                            }

                            // The decoder gives microseconds; dividing by 1000 gives the
                            // milliseconds formatMillisToHMS expects, e.g. 95,000,000 µs becomes
                            // 95,000 ms.
                            long duration = decoder.getDurationUS() / 1000;
                            int width = decoder.getWidth();
                            int height = decoder.getHeight();
                            // Releases the native decoders as soon as the three values are read,
                            // before anything is emitted.
                            decoder.destroyAllDecoders();

                            VideoInfo videoInfo = new VideoInfo();

                            videoInfo.setHeight(height);
                            videoInfo.setWidth(width);
                            videoInfo.setDuration(duration);

                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            subscriber.onNext(videoInfo);
                        } else {

                            // Decoders are released only when prepare succeeded, matching the
                            // valid-stream path above.
                            if (prepared) {
                                decoder.destroyAllDecoders();
                            }

                            if (subscriber.isUnsubscribed()) {
                                return;
                            }

                            // Emits null to mark a file that could not be decoded.
                            subscriber.onNext(null);
                        }
                    }
                }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EmptySubscriber<VideoInfo>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                L.e(TAG + "  RX  onError   e:" + e);
                            }

                            @Override
                            public void onNext(VideoInfo videoInfo) {
                                super.onNext(videoInfo);
                                StringBuffer sb = new StringBuffer();
                                // The width and height are cast to int so the line reads like
                                // "1920x1080", with no decimal part.
                                sb.append((int) videoInfo.getWidth() + "x" + (int) videoInfo.getHeight());
                                sb.append("\t\t");
                                long size;
                                // Same KB/MB rule as the photo branch, applied to the size from
                                // the media list, since the decoder gives no size.
                                if (mediaInfo.size < MB) {
                                    size = mediaInfo.size / KB;
                                    sb.append(size).append("KB");
                                } else {
                                    size = mediaInfo.size / MB;
                                    sb.append(size).append("MB");
                                }
                                sb.append("\t\t");
                                // The duration is already in milliseconds from the subscribe step,
                                // so no further scaling is needed.
                                sb.append(DateUtil.formatMillisToHMS((long) videoInfo.getDuration()));
                                mMediaInfo.setText(sb.toString());
                            }
                        });
                addSubscription(subscription1);


            }

        }

    }


    /**
     * Otto subscriber, reached through the BusUtil registration in onCreate; losing the camera
     * Wi-Fi closes the screen, because its file path points at the camera.
     */
    @Subscribe
    public void onWifiDisConnectedEvent(CameraWifiDisconnectedEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the BusUtil.register call in onCreate, so that no events are delivered to a
        // destroyed activity.
        BusUtil.unregister(this);

    }

    @Override
    public void finish() {
        super.finish();
        // Applied after every finish, including the one caused by Wi-Fi loss, so the screen always
        // leaves by sliding out to the right.
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_out_right);
    }
}
