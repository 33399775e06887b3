/*
 * Computes the sizes, time ranges and file work for a video trimming screen, and hands most
 * results back as RxJava 1 Observables or as Func1/Func2 operators that callers chain together. A
 * native decoder reads the video's size, rotation and length. A preview rect is sized from the
 * screen width and the chosen aspect type, and the video is scaled to cover that rect. The
 * overflow from that scaling gives the drag limits and the centred offsets. Positions on the
 * thumbnail strip are mapped to seconds in linear steps for the selection and the play cursor.
 * getEditResult runs one or two FFmpeg commands to cut the clip, and can also change its speed or
 * transform it, reporting progress from 0 to 100. The only instance state is the aspect type and
 * icon ID fields.
 */
package com.syvolin.car.camera.videoclip.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.syvolin.car.camera.R;
import com.syvolin.snssdk.model.LocalMediaInfo;
import com.syvolin.snssdk.utils.SnsRouter;
import com.syvolin.car.camera.utils.FFmpegJni;
import com.syvolin.car.camera.utils.FileUtils;
import com.syvolin.car.camera.utils.UIUtils;
import com.syvolin.car.camera.videoclip.model.MoveCriticalInfo;
import com.syvolin.car.camera.videoclip.model.TimeRange;
import com.syvolin.car.camera.videoclip.model.VESelectedInfo;
import com.syvolin.car.camera.videoclip.model.VideoInfo;
import com.syvolin.car.camera.videoclip.model.ViewLocationInfo;
import com.syvolin.car.camera.videoclip.util.CommandBuilder;
import com.syvolin.car.camera.videoclip.util.DiskUtil;
import com.syvolin.car.camera.videoclip.util.Logger;
import com.syvolin.car.camera.videoclip.util.VEMediaUtil;
import com.syvolin.carcamerabase.utils.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import dalvorio.tv.libffmpeg.SWDecoder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 控制类
 */
public class VideoClipControl {
    private static final String TAG = VideoClipControl.class.getName();

    private int currentSwitchIconID = R.drawable.common_signin_btn_icon_dark;

    /**
     * Aspect type read by getNewRectInfoBySwitchChange each time it is called; it starts at 16:9.
     */
    private SwitchType switchType = SwitchType.TYPE_16_9;

    protected enum SwitchType {
        TYPE_1_1,
        TYPE_4_3,
        TYPE_16_9
    }

    private final static float _16_9 = 16f / 9;
    private final static float _4_3 = 4f / 3;

    /**
     * ZOOM 模式切换
     *
     * @param context
     */
    public Func1<SwitchType, VideoInfo> switchTypeChange(final Context context) {
        // Wraps getVideoInfoBySwitchModel so it can be used as an Rx map step; the context is
        // captured once, when the operator is created.
        return new Func1<SwitchType, VideoInfo>() {
            @Override
            public VideoInfo call(SwitchType switchType) {
                return getVideoInfoBySwitchModel(context, switchType);
            }
        };

    }

    /**
     * 获取视频基本信息
     *
     * @param ctx
     * @param path
     * @return
     */
    public Observable<VideoInfo> getVideoOriginSize(final Context ctx, final String path) {
        return Observable.create(new Observable.OnSubscribe<VideoInfo>() {
            @Override
            public void call(Subscriber<? super VideoInfo> subscriber) {
                // All work runs on the subscribing thread, so the native decode and the file probe
                // block it. Each path emits exactly one onNext or one onError.
                SWDecoder kvideo = new SWDecoder();
                kvideo.setData(path);
                double rotation;
                int width = 0;
                int height = 0;
                long duration = 0;
                String rotateStr = null;
                if (kvideo.prepare(false, false) && kvideo.isValid()) {
                    rotation = kvideo.getRotation();
                    // The decoder's rotation is negated before bucketing. A reported -90 becomes
                    // 90: abs(90) % 360 = 90 is not below 45, but abs(90 - 90) = 0 is, so "90" is
                    // chosen. Each bucket spans 45 degrees on either side of its angle.
                    rotation = -rotation;
                    width = kvideo.getWidth();
                    height = kvideo.getHeight();
                    // Converts microseconds to milliseconds; the release happens only after all
                    // getters have been read.
                    duration = kvideo.getDurationUS() / 1000;
                    kvideo.release();
                    if ((Math.abs(rotation) % 360) < 45) {
                        rotateStr = "0";
                    } else if ((Math.abs(rotation - 90) % 360) < 45) {
                        rotateStr = "90";
                    } else if ((Math.abs(rotation - 180) % 360) < 45) {
                        rotateStr = "180";
                    } else {
                        rotateStr = "270";
                    }
                } else {
                    // The decoder is released on the failure branch too, so it is freed whichever
                    // way prepare goes.
                    kvideo.release();
                }
                // rotateStr stays null when prepare or isValid fails, so a decode failure and
                // zero-sized metadata both end in the video_error message.
                if (!TextUtils.isEmpty(rotateStr) && duration != 0 && height != 0 && width != 0) {
                    // Duration is in milliseconds here, so clips shorter than 5 s are rejected
                    // with video_short. The value stored in VideoInfo is then divided again, to
                    // whole seconds.
                    if (duration >= 5000) {
                        VideoInfo info = new VideoInfo();
                        info.setDuration(duration / 1000);
                        // For 90 and 270 degrees the stored frame is sideways, so width and height
                        // are swapped to give the size as displayed.
                        if ("270".equals(rotateStr) || "90".equals(rotateStr)) {
                            info.setWidth(height);
                            info.setHeight(width);
                        } else {
                            info.setWidth(width);
                            info.setHeight(height);
                        }
                        info.setRatio(info.getWidth() / info.getHeight());
                        Logger.print(TAG, "Origin video size width = " + info.getWidth() + "  height = " + info.getHeight() + " duration = " + duration);
                        subscriber.onNext(info);
                    } else {
                        subscriber.onError(new Throwable(ctx.getString(R.string.video_short)));
                    }
                } else {
                    subscriber.onError(new Throwable(ctx.getString(R.string.video_error)));
                }
            }
        });

    }

    /**
     * 获取视频尺寸信息
     *
     * @param context
     * @param type
     *
     * @return
     */
    private VideoInfo getVideoInfoBySwitchModel(Context context, SwitchType type) {
        // The preview height is the screen width times the inverse aspect ratio. With screenWidth
        // 1080 and 16:9, 1080 * 9/16 = 607.5, which the int cast truncates to 607. Only width and
        // height are set on the returned info.
        float ratio = 9f / 16;
        VideoInfo info = new VideoInfo();
        switch (type) {
            case TYPE_1_1:
                ratio = 1;
                break;
            case TYPE_4_3:
                ratio = 3f / 4;
                break;
            case TYPE_16_9:
                ratio = 9f / 16;
                break;
            default:
                break;
        }
        info.setWidth(ScreenUtil.screenWidth);
        info.setHeight((int) (ScreenUtil.screenWidth * ratio));
        return info;
    }

    /**
     * 获取比例切换显示控件信息
     *
     * @param context
     * @return
     */
    public Observable<VideoInfo> getNewRectInfoBySwitchChange(final Context context) {
        // share().replay(1).autoConnect() makes the map run once, on the first subscription; later
        // subscribers receive the cached VideoInfo instead of recomputing it.
        return Observable
                .just(switchType)
                .map(switchTypeChange(context))
                .share()//转换为热订阅
                .replay(1)//保证只执行上面的操作一次
                .autoConnect();
    }

    public int getCurrentSwitchIconID() {
        return currentSwitchIconID;
    }

    /**
     * 获取所有视频片段坐标的长度
     *
     * @param ctx
     * @param videoDuration 视频总时长，单位：S
     *
     * @return
     */
    public Observable<Float> getAllVideoSnippetCoordinateLength(Context ctx, float videoDuration, int[] ranges) {
        // The strip's usable width is the screen width minus the two margins in ranges[0] and
        // ranges[1], e.g. 1080 - (40 + 40) = 1000. ranges needs at least two elements.
        // videoDuration and ctx are not used in the result.
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                //前端是以x坐标为基本衡量的，即屏幕最左端的x为0，逐渐向右增加，所以总长度为总x坐标长度
                float listShowWidth = ScreenUtil.screenWidth - (ranges[0] + ranges[1]);
                subscriber.onNext(listShowWidth);
            }
        });
    }

    /**
     * 获取默认的选择区域信息
     * 如果视频总时长不超过180S，则选择区域默认为中间位置，时长为1/2；否则默认选择区域为中间位置，时长为90S
     *
     * @param videoDuration
     *
     * @return 返回选择区域的起始坐标，以及选择时间长度
     */
    public Observable<VESelectedInfo> getDefaultSelectedInfo(final float videoDuration) {
        return Observable.create(new Observable.OnSubscribe<VESelectedInfo>() {
            @Override
            public void call(Subscriber<? super VESelectedInfo> subscriber) {
                VESelectedInfo info = new VESelectedInfo();
                // The working duration is capped at 180 s. Under 10 s the whole clip is selected.
                // Otherwise the middle half is chosen: 120 s gives start 30 and length 60, and
                // anything over 180 s gives start 45 and length 90.
                float duration = videoDuration > 180f ? 180f : videoDuration;

                if (duration < 10) {
                    info.startTime = 0;
                    info.duration = duration;
                } else {
                    //默认的选中长度为1/2 即duration / 2
                    //默认的起始时间 = duration / 4
                    info.startTime = 0.25f * duration;
                    info.duration = 0.5f * duration;
                }
                subscriber.onNext(info);
            }
        });

    }

    /**
     * 获取滑动关键数据信息
     *
     * @return
     */
    public Func1<VideoInfo, MoveCriticalInfo> getVideoMoveCriticalValue() {
        return new Func1<VideoInfo, MoveCriticalInfo>() {
            @Override
            public MoveCriticalInfo call(VideoInfo videoInfo) {
                // rectInfo must already be attached, as getVideoChangeSize does. The overflow is
                // the gap between the scaled video and the rect: a 1920-wide video in a 1080-wide
                // rect gives maxXRange 840. All four limits are stored as the negative of that
                // overflow.
                VideoInfo rectValue = videoInfo.getRectInfo();
                //因为视频原始尺寸较小，第一次展示时，进行了一次放大操作，所以视频的尺寸会大于控件尺寸，为了计算移动范围也要计算放大倍数
                int maxXRange = Math.abs((int) (videoInfo.getWidth() - rectValue.getWidth()));
                int maxYRange = Math.abs((int) (videoInfo.getHeight() - rectValue.getHeight()));
                MoveCriticalInfo moveCriticalInfo = new MoveCriticalInfo();
                moveCriticalInfo.setMaxLeft(-maxXRange);
                moveCriticalInfo.setMaxRight(-maxXRange);
                moveCriticalInfo.setMaxTop(-maxYRange);
                moveCriticalInfo.setMaxBottom(-maxYRange);

                moveCriticalInfo.setRectWidth((int) rectValue.getWidth());
                moveCriticalInfo.setRectHeight((int) rectValue.getHeight());
                moveCriticalInfo.setVideoInfo(videoInfo);
                Logger.print(TAG, "DoAction critical width = " + moveCriticalInfo.getMaxTop() + "  height = " + moveCriticalInfo.getMaxBottom());
                return moveCriticalInfo;
            }
        };

    }

    /**
     * 获取控件定位信息
     *
     * @param moveCriticalInfo
     *
     * @return
     */
    @NonNull
    public ViewLocationInfo getViewLocationInfo(MoveCriticalInfo moveCriticalInfo) {
        ViewLocationInfo locationInfo = new ViewLocationInfo();
        // Halving each negative limit puts the view at the midpoint of its travel, centring it. An
        // overflow of 840 gives left -420.
        locationInfo.setLeft(moveCriticalInfo.getMaxLeft() / 2);//屏幕中心点，水平集中
        locationInfo.setRight(moveCriticalInfo.getMaxRight() / 2);
        locationInfo.setTop(moveCriticalInfo.getMaxTop() / 2);
        locationInfo.setBottom(moveCriticalInfo.getMaxBottom() / 2);
        locationInfo.setWidth(moveCriticalInfo.getRectWidth());
        locationInfo.setHeight(moveCriticalInfo.getRectHeight());
        locationInfo.targetRectInfo = moveCriticalInfo.getVideoInfo().getRectInfo();
        Logger.print(TAG, "ViewLocationInfo = " + locationInfo.toString());
        return locationInfo;
    }

    public Func2<VideoInfo, VideoInfo, ViewLocationInfo> getPlayerLocation() {
        return new Func2<VideoInfo, VideoInfo, ViewLocationInfo>() {
            @Override
            public ViewLocationInfo call(VideoInfo videoInfo, VideoInfo rectInfo) {
                //视频在控件内居中
                int left = (int) ((rectInfo.getWidth() - videoInfo.getWidth()) / 2f);
                int right = left;
                int top = (int) ((rectInfo.getHeight() - videoInfo.getHeight()) / 2f);
                int bottom = top;
                ViewLocationInfo locationInfo = new ViewLocationInfo(left, top, right, bottom);
                locationInfo.setWidth(videoInfo.getWidth());
                locationInfo.setHeight(videoInfo.getHeight());
                locationInfo.targetRectInfo = rectInfo;
                Logger.print(TAG, "getPlayerLocation  info = " + locationInfo.toString());
                return locationInfo;
            }
        };

    }

    /**
     * @param originVideoSize
     *
     * @return 视频动态修改尺寸
     */
    public Func1<VideoInfo, VideoInfo> getVideoChangeSize(final VideoInfo originVideoSize) {
        return new Func1<VideoInfo, VideoInfo>() {
            @Override
            public VideoInfo call(VideoInfo rectInfo) {
                VideoInfo newVideoSize = new VideoInfo();
                // Scaling by the larger of the two ratios makes the video cover the rect in both
                // directions, cropping the excess instead of letterboxing. A 1920x1080 video in a
                // 1080x1080 rect has ratios 0.5625 and 1, so eR = 1 and the video stays 1920x1080,
                // 840 wider than the rect. The scale factor is kept in ratio and the rect is
                // attached for later steps.
                float widthRatio = rectInfo.getWidth() / originVideoSize.getWidth();
                float heightRatio = rectInfo.getHeight() / originVideoSize.getHeight();
                //近似扩大法
                float eR = Math.max(widthRatio, heightRatio);
                newVideoSize.setWidth(originVideoSize.getWidth() * eR);
                newVideoSize.setHeight(originVideoSize.getHeight() * eR);
                newVideoSize.setRatio(eR);

                newVideoSize.setRectInfo(rectInfo);
                Logger.print(TAG, "getVideoChangeSize eR =" + eR + " newVideoSize Width = " + newVideoSize.getWidth() + " Height = " + newVideoSize.getHeight());
                return newVideoSize;
            }
        };
    }

    /**
     * @param listStartX 滑动开始坐标
     *
     * @return 返回选择区域对应的时间范围值
     */
    public Observable<TimeRange> getSlierSelectedTimeRange(final int listStartX, final int slidStartX, final int selectedWidth, final float allTime, final float allLength) {
        return Observable.create(new Observable.OnSubscribe<TimeRange>() {
            @Override
            public void call(Subscriber<? super TimeRange> subscriber) {
                // x is mapped to time as x * allTime / allLength. With allTime 60 s and allLength
                // 1000 px, a slider at 250 with width 500 gives 15 s to 45 s. listStartX does not
                // take part in the result.
                float startTime = slidStartX * allTime / allLength;
                float endTime = (slidStartX + selectedWidth) * allTime / allLength;
                subscriber.onNext(new TimeRange(startTime, endTime));
            }
        });
    }

    /**
     * 获取根据列表范围变化的
     *
     * @param listStartX 列表滑动开始坐标
     * @param listWidth  滑动列表宽度
     *
     * @return
     */
    public Observable<TimeRange> getListSelectedTimeRange(final int listStartX, final int listWidth, final float allTime, final float allLength) {
        return Observable.create(new Observable.OnSubscribe<TimeRange>() {
            @Override
            public void call(Subscriber<? super TimeRange> subscriber) {
                // Same linear mapping as the slider version, applied to the list's scroll start
                // and visible width, so the range follows the strip as it scrolls.
                float startTime = listStartX * allTime / allLength;
                float endTime = (listStartX + listWidth) * allTime / allLength;
                Logger.print(TAG, "list move startTime = " + startTime + " endTime = " + endTime + " listStartX = " + listStartX + " width = " + listWidth);
                subscriber.onNext(new TimeRange(startTime, endTime));
            }
        });
    }

    /**
     * 转换时间格式为
     *
     * @return
     */
    public Func1<TimeRange, TimeRange> convertTimeToDateFormat() {
        return new Func1<TimeRange, TimeRange>() {
            @Override
            public TimeRange call(TimeRange timeRange) {
                // Each time point is formatted as an mm:ss span measured from zero. The two
                // strings are passed to the TimeRange constructor with the end text first.
                String startText = getVideoTrimTime(0, timeRange.getStartTime());
                String endText = getVideoTrimTime(0, timeRange.getEndTime());
                return new TimeRange(endText, startText);
            }
        };
    }

    public String getVideoTrimTime(float startTime, float endTime) {
        // Formats the span end - start. Minutes are truncated, and the leftover seconds are
        // rounded down through BigDecimal: 0 to 125.7 gives 2 minutes and 5.7 s, which becomes
        // "02:05". Spans of 100 minutes or more produce three minute digits.
        int snippetMinute = (int) ((endTime - startTime) / 60f);
        int sniperSecond = (new BigDecimal(endTime - startTime - 60 * snippetMinute)).setScale(0, BigDecimal.ROUND_DOWN).intValue();

        StringBuilder timeSinppet = new StringBuilder();
        if (snippetMinute < 10) {
            timeSinppet.append("0");
        }
        timeSinppet.append(snippetMinute).append(":");
        if (sniperSecond < 10) {
            timeSinppet.append("0");
        }
        timeSinppet.append(sniperSecond);
        return timeSinppet.toString();
    }


    public String getVideoTrimTimeMillis(float startTime, float endTime) {
        int snippetMinute = (int) ((endTime - startTime) / 60f);
        // Here the seconds are rounded up instead, so a leftover of 59.2 becomes 60. The carry
        // below then turns it into one more minute, and 0 to 59.2 returns "01:00".
        int sniperSecond = (new BigDecimal(endTime - startTime - 60 * snippetMinute)).setScale(0, BigDecimal.ROUND_CEILING).intValue();
        if (sniperSecond >= 60) {
            snippetMinute += 1;
            sniperSecond -= 60;
        }
        // The hundredths value is derived from what remains after whole minutes and seconds; the
        // returned text holds only mm:ss.
        int sniperSecondMillis = (new BigDecimal(((endTime - startTime) * 1000 - 60 * snippetMinute * 1000 - sniperSecond * 1000) / 10f)).setScale(0, BigDecimal.ROUND_DOWN).intValue();

        StringBuilder timeSinppet = new StringBuilder();
        if (snippetMinute < 10) {
            timeSinppet.append("0");
        }
        timeSinppet.append(snippetMinute).append(":");
        if (sniperSecond < 10) {
            timeSinppet.append("0");
        }
        timeSinppet.append(sniperSecond);
        return timeSinppet.toString();
    }

    /**
     * 返回剪辑的结构
     * @param originPath
     * @param startTime 开始时间，单位为：s
     * @param duration  裁剪时长，单位为：s
     * @param clipPath
     * @return
     */
    public Observable<Long> getEditResult(final String originPath,final float startTime,final float duration,final String clipPath,final boolean isNeedTransform,final int speed,final boolean hasVoice){
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                Log.e(TAG,"cut_path=" + clipPath);

                // Any earlier output at clipPath is deleted first, so the size check after the
                // commands measures only this run's file.
                File file = new File(clipPath);
                if (file.exists()) {
                    file.delete();
                }
                long firstStepTotalProgress = 100;
                boolean isNeedSecondAction = false;
                String targetPath = clipPath;
                // With no transform and speed 1, one cut writes clipPath directly and covers the
                // full 0 to 100 progress. Otherwise the cut goes to a file of the same name in the
                // share-thumb cache and covers 0 to 30. A second command then reads that file,
                // writes clipPath and covers 30 to 100.
                if(!isNeedTransform && speed == 1){
                    firstStepTotalProgress = 100;
                }else {
                    isNeedSecondAction = true;
                    firstStepTotalProgress = 30;

                    int lastPoint = targetPath.lastIndexOf("/");
                    targetPath = FileUtils.getShareThumbCache(UIUtils.getContext()).getPath() + targetPath.substring(lastPoint);

                    File abandonFile = new File(targetPath);
                    if(abandonFile.exists()){
                        abandonFile.delete();
                    }
                }

                SWDecoder kvideo = new SWDecoder();
                kvideo.setData(originPath);
                boolean result = kvideo.prepare(false, false);
                Log.d(TAG, "decoder.prepare : " + result);
                // Seeks to the keyframe at or before the requested start and reads one frame to
                // learn its real timestamp. The result is truncated to whole seconds: a request
                // for 12.4 s with a keyframe at 10.0 s cuts from 10. The decoder is released
                // before FFmpeg runs.
                kvideo.seekToKeyFrameBefore((long) (startTime * 1000000));
                kvideo.readNextFrame(0);
                long interestTime = kvideo.getCurrentTimeUS();
                kvideo.release();

                long start = interestTime / 1000000;
                Logger.print(TAG,"start1 = " + start);
                // Spaces in the paths are backslash-escaped because the paths are embedded in a
                // single command string.
                String command = new CommandBuilder().setSource(originPath.replace(" ","\\ ")).setStartTime(start).setDuration(duration).setTarget(targetPath.replace(" ","\\ ")).getClipCommand();
                Log.d(TAG, "command1 = " + command);
                final FFmpegJni firstFFmpegJni = new FFmpegJni();
                final long firstStepProgress = firstStepTotalProgress;
                int cut = firstFFmpegJni.ffmpegRunCommand(command, new FFmpegJni.ProgressCallback() {
                    @Override
                    public void onProcessTime(int time) {
                        if(subscriber.isUnsubscribed()){
                            Logger.print(TAG,"   interrupt");
                            firstFFmpegJni.interrupt();
                        }else{
                            Logger.print(TAG,"action1 time="+time);
                            // The callback time is scaled against the clip length in milliseconds.
                            // With a step share of 30 and duration 20 s, time 10000 gives 10000 *
                            // 30 / 20000 = 15. Values outside [0, share) are emitted as share - 1,
                            // so this step never reports its own end value.
                            long progress = (long) (time * firstStepProgress / (duration * 1000.0f));
                            Logger.print(TAG,"onProcessTime progress="+progress);
                            if(progress < firstStepProgress && progress >= 0){
                                subscriber.onNext(progress);
                            }else{
                                subscriber.onNext(firstStepProgress - 1);
                            }
                        }

                    }

                    @Override
                    public void onProcessEnd() {

                    }
                });
                // ffmpegRunCommand returns only when the command stops. An unsubscribe that
                // happened during or after the run leaves a partial file, which is removed here
                // without any further emission.
                if(subscriber.isUnsubscribed()){//中断
                    Logger.print(TAG,"   interrupt");
                    firstFFmpegJni.interrupt();
                    File abandonFile = new File(targetPath);
                    if(abandonFile.exists()){
                        abandonFile.delete();
                    }
                }else {
                    // Success needs exit code 0 and an output of at least 10 KiB (10240 bytes). In
                    // the single-step case, emitting firstStepTotalProgress here is the final 100.
                    if(cut == 0 && new File(targetPath).length() >= 10 * 1024){
                        Logger.print(TAG,"action1 剪切成功");
                        subscriber.onNext(firstStepTotalProgress);
                        if(isNeedSecondAction){
                            Logger.print(TAG,"action2 start");
                            String command2 = new CommandBuilder().setSource(targetPath.replace(" ","\\ ")).setHasVoice(hasVoice).setIsNeedTransform(isNeedTransform).setSpeed(speed).setTarget(clipPath.replace(" ","\\ ")).getFastCommand();
                            Log.d(TAG,"action2Command = " + command2);

                            final FFmpegJni secondFFmpegJni = new FFmpegJni();
                            int fast = secondFFmpegJni.ffmpegRunCommand(command2, new FFmpegJni.ProgressCallback() {
                                @Override
                                public void onProcessTime(int time) {
                                    if(subscriber.isUnsubscribed()){
                                        Logger.print(TAG,"   interrupt");
                                        secondFFmpegJni.interrupt();
                                    }else{
                                        Logger.print(TAG,"action2 time="+time);
                                        // The second step's output is shorter by the speed factor,
                                        // so its expected length is duration * 1000 / speed. With
                                        // speed 2 and duration 20 s that is 10000 ms, and time
                                        // 5000 gives 30 + 5000 * 70 / 10000 = 65. Out-of-range
                                        // values are emitted as 99.
                                        long progress = firstStepProgress + (long) (time * (100 - firstStepProgress) / (duration * 1000.0f / speed));
                                        Logger.print(TAG,"onProcessTime progress="+progress);
                                        if(progress < 100 && progress >= 0){
                                            subscriber.onNext(progress);
                                        }else {
                                            subscriber.onNext(99l);
                                        }
                                    }

                                }

                                @Override
                                public void onProcessEnd() {

                                }
                            });
                            // On unsubscribe, both the final output and the intermediate cache
                            // file are removed.
                            if(subscriber.isUnsubscribed()){
                                Logger.print(TAG,"   interrupt");
                                secondFFmpegJni.interrupt();
                                File abandonFile = new File(clipPath);
                                if(abandonFile.exists()){
                                    abandonFile.delete();
                                }
                                File cacheFile = new File(targetPath);
                                if(cacheFile.exists()){
                                    cacheFile.delete();
                                }
                            }else {
                                if(fast == 0 && new File(clipPath).length() >= 10 * 1024){
                                    Logger.print(TAG,"action2 剪切成功");
                                    subscriber.onNext(100l);
                                }else{
                                    Logger.print(TAG,"action2  剪切失败");
                                    File abandonFile = new File(clipPath);
                                    if(abandonFile.exists()){
                                        abandonFile.delete();
                                    }
                                    subscriber.onError(new Throwable());
                                }
                                //删除缓存文件
                                File abandonFile = new File(targetPath);
                                if(abandonFile.exists()){
                                    abandonFile.delete();
                                }
                            }
                        }
                    }else{
                        Logger.print(TAG,"action1  剪切失败");
                        File abandonFile = new File(targetPath);
                        if(abandonFile.exists()){
                            abandonFile.delete();
                        }
                        subscriber.onError(new Throwable());
                    }
                }
            }
        });
    }

    private String getTargetPath(String clipDir,String startTime,String duration,String videoName){
        // Puts duration and start into the file name by replacing ".mp4" in the absolute path. For
        // directory "/a", name "v.mp4", duration "10" and start "5" the result is
        // "/a/v_10sCut_5.mp4". String.replace changes every ".mp4" in the path, not only the
        // extension.
        File tempCache = new File(clipDir);
        File videoFile = new File(tempCache,videoName);

        String videoName2 = videoFile.getAbsolutePath();
        String targetPath = videoName2.replace(".mp4","_" + duration + "sCut_" + startTime + ".mp4");
        return targetPath;
    }

    /**
     * 计算播放进度条x值
     * @param progress
     * @param allTime
     * @param allLength
     * @return
     */
    public Observable<Float> getPlayProgressX(final int progress,final float allTime,final float allLength){
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                float cX;
                // progress is in milliseconds and allTime in seconds, hence the * 1000. For
                // progress 30000, allTime 60 and allLength 1000 the result is x = 500.
                cX = progress * allLength / (allTime * 1000);
                subscriber.onNext(cX);
            }
        });
    }

    /**
     * 取消剪辑操作
     */
    public void doBackAction(Activity clipActivity,@NonNull BackActionListener listenr){
    }


    public interface BackActionListener{
        void onSure();
        void onCancel();
    }

    /**
     * 检测rom
     * @param ctx
     * @param path
     * @param selectedDuration
     * @param allDuration
     * @return
     */
    public Observable<Boolean> checkMemorySize(final Context ctx, final String path, final float selectedDuration, final float allDuration){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                /** 1、获取当前剩余rom空间 **/
                long memorySize = 0;
                // The cache location is chosen by storage state. If external storage is mounted or
                // not removable, the external storage root is measured, unless getExternalCacheDir
                // returns null, in which case the internal cache dir is used. In every other state
                // the internal cache dir is used.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    File externalCacheDir = ctx.getExternalCacheDir();
                    if (externalCacheDir == null) {
                        memorySize = DiskUtil.getAvailaleSize(ctx.getCacheDir().getPath());
                    } else {
                        memorySize = DiskUtil.getAvailaleSize(Environment.getExternalStorageDirectory().getPath());
                    }
                } else {
                    memorySize = DiskUtil.getAvailaleSize(ctx.getCacheDir().getPath());
                }
                /** 2、预估视频大小 **/
                long videoSize = 0l;
                Pattern pattern = Patterns.WEB_URL;
                // URLs matching Patterns.WEB_URL are sized with a live connection. Android rejects
                // network calls on the main thread, so this Observable must be subscribed
                // elsewhere.
                boolean isURL = pattern.matcher(path).matches();
                if (isURL) {    // 网络视频

                    URL url = null;
                    try {
                        url = new URL(path);
                        URLConnection conn = url.openConnection();
                        conn.connect();
                        String length = conn.getHeaderField("content-length");
                        // The Content-Length bytes are divided by 1024 and scaled by the selected
                        // fraction: 51200 from the header after division, with 30 of 120 s
                        // selected, gives 12800. A missing header, or an IOException, leaves
                        // videoSize at 0.
                        videoSize = length == null ? 0 : Long.parseLong(length) / 1024;
                        videoSize = (long) (videoSize * (selectedDuration / allDuration));

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {    // 本地视频
                    int bitRate = VEMediaUtil.getVideoBitRate(path); // 视频码率
                    //[码率] / 8 = [byte/秒]
                    videoSize = (long) ((bitRate / 8) * selectedDuration / 1024f); // 视频总大小
                }
                /** 3、做对比 **/
                if (memorySize < 2 * (videoSize + selectedDuration * 1024f)) {
                    subscriber.onNext(false);
                } else {
                    subscriber.onNext(true);
                }
            }
        });
    }

    /**
     * 执行分享操作
     * @param outputCompoundPath
     */
    public void doShare(Activity activity,String outputCompoundPath){
        // A null activity does nothing. Otherwise the file path is packed into a LocalMediaInfo
        // and the share page is opened through SnsRouter. The current activity then finishes, so
        // callers should not touch it afterwards.
        if(activity != null){
            Logger.print(TAG,"doShare path = " + outputCompoundPath);
            LocalMediaInfo info = new LocalMediaInfo();
            info.filePath = outputCompoundPath;
            info.origin = 1;
            info.type = 0;
            Intent intent = new Intent(SnsRouter.PAGE_SHARE);
            intent.putExtra("local_media_info", info);
            SnsRouter.with(activity).startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 将秒转换为MM：ss的格式
     *
     * @param dur
     *
     * @return
     */
    public static String getTime(float dur) {
        String playTime;
        // Rounds half up to whole seconds before splitting into minutes and seconds: 89.5 becomes
        // 90, which gives "01:30".
        int duration = (new BigDecimal(dur)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        StringBuilder time = new StringBuilder();
        int minute = duration / 60;
        int second = duration - minute * 60;

        time.append(minute < 10 ? "0" + minute : String.valueOf(minute)).append(":");
        time.append(second < 10 ? "0" + second : String.valueOf(second));


        playTime = time.toString();
        return playTime;
    }

    public static List<Float> getSpeedList() {
        // Arrays.asList returns a fixed-size list, so callers can replace elements but add or
        // remove throws UnsupportedOperationException.
        return Arrays.asList(0.25f, 0.5f, 1f, 2f, 4f, 8f);
    }
}
