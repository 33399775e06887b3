/*
 * Uploads one file in byte ranges of at most 1 MiB and reports progress, success or failure to an
 * UploadListener. start() builds the range list on an io thread and makes each range an upload
 * observable. It chains them with concat so the ranges go up one after another in file order. Each
 * range call goes through RetrofitSourceData.uploadIqiyi, is adapted by progressFromCallback, is
 * retried on failure and, on success, yields the cumulative percentage. A range that still fails
 * after its retries ends the whole upload through onFailure.
 */
package com.syvolin.snssdk.community.share;

import android.support.annotation.NonNull;

import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerString;
import com.syvolin.snssdk.http.YiHttpListener;
import com.syvolin.snssdk.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * iqiyi upload helper class
 */

public class IQiYiSnippetUploadUtil {
    private static final String TAG = IQiYiSnippetUploadUtil.class.getName();
    /**
     * Bytes per range, 1,048,576; every range but the last covers exactly this many bytes.
     */
    public static final int SNIPPET_SIZE = 1024 * 1024;
    /**
     * Upper bound on the attempt count for which the retry predicate in createUploadTask still
     * asks for another attempt.
     */
    private static final int RETRY_TIMES = 2;
    /**
     * Percentage scale: finishing the last range always reports exactly 100.
     */
    private static final int MAX_PROGRESS = 100;


    private String uploadUrl;
    private String videoFileId;
    private String videoPath;
    private UploadListener listener;

    public IQiYiSnippetUploadUtil(@NonNull String file_id, @NonNull String path, @NonNull String uploadUrl, @NonNull UploadListener listener) {
        this.uploadUrl = uploadUrl;
        this.listener = listener;
        this.videoFileId = file_id;
        this.videoPath = path;
    }

    public void start() {
        // subscribeOn(io) runs the file-length read in loadSnippetData off the main thread, and
        // the finished range list arrives on the main thread, where the upload chain is assembled.
        loadSnippetData(videoPath, videoFileId, uploadUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<SnippetInfo>>() {
                    @Override
                    public void call(List<SnippetInfo> snippetInfos) {
                        List<Observable<Float>> tasks = new ArrayList<>();
                        for (int i = 0; i < snippetInfos.size(); i++) {
                            tasks.add(createUploadTask(snippetInfos.get(i), i, snippetInfos.size()));
                        }
                        // concat subscribes to the next range only after the previous one
                        // completes, so uploads run strictly in order and progress only rises. The
                        // first error that survives retries skips all remaining ranges.
                        Observable.concat(Observable.from(tasks))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Float>() {
                            @Override
                            public void onCompleted() {
                                L.d(TAG, "all onSuccess");
                                // Reached only after the last range completes; the result passed
                                // here is always the empty string.
                                listener.onSuccess("");
                            }

                            @Override
                            public void onError(Throwable e) {
                                listener.onFailure(e.getMessage());
                            }

                            @Override
                            public void onNext(Float aFloat) {
                                L.d(TAG, "onNext progress = " + aFloat);
                                // Truncated to whole percent, so 33.33 is reported as 33.
                                listener.onProgress(aFloat.longValue());
                            }
                        });
                    }
                });
    }

    private Observable<List<SnippetInfo>> loadSnippetData(final String path, final String file_id, final String uploadUrl) {
        return Observable.create(new Observable.OnSubscribe<List<SnippetInfo>>() {
            @Override
            public void call(Subscriber<? super List<SnippetInfo>> subscriber) {
                List<SnippetInfo> snippetInfos = new ArrayList<>();
                File file = new File(path);
                long file_size = file.length();
                L.d(TAG, " FILE SIZE = " + file_size);
                // A file of at most 1 MiB becomes one range covering all of it. A length of 0,
                // which File.length also returns for a missing file, gives the single range 0 to
                // -1.
                if (file_size <= SNIPPET_SIZE) {
                    snippetInfos.add(new SnippetInfo(file_id, path, 0, file_size - 1, uploadUrl));
                } else {
                    // Example: 2,621,440 bytes gives ranges 0–1,048,575, 1,048,576–2,097,151 and
                    // 2,097,152–2,621,439.
                    for (int i = 0; i < file_size; i += SNIPPET_SIZE) {
                        SnippetInfo info = new SnippetInfo(file_id, path, i, SNIPPET_SIZE + i - 1, uploadUrl);
                        // Only the last range can overrun the file; its inclusive end is clamped
                        // to the final byte.
                        if (info.endSize >= file_size) {
                            info.endSize = file_size - 1;
                        }
                        L.d(TAG, " ADD INFO startSize = " + info.startSize + "  endSize = " + info.endSize);
                        snippetInfos.add(info);
                    }
                }
                subscriber.onNext(snippetInfos);
            }
        });
    }

    public static Observable<Float> progressFromCallback(@NonNull final Action1<YiHttpListener> action) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(final Subscriber<? super Float> subscriber) {
                // The callback is turned into stream events. onSuccess becomes a single 0f item
                // followed by completion, and onFail becomes onError carrying the message.
                action.call(new YiHttpListener() {
                    @Override
                    public void onSuccess(Object object) {
                        L.d(TAG, "onSuccess : " + object);
                        subscriber.onNext(0f);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        subscriber.onError(new Throwable(errorMsg));
                    }
                });
            }
        });
    }

    private static Observable<Float> createUploadTask(final SnippetInfo info, final int index, final int allSize) {
        return progressFromCallback(new Action1<YiHttpListener>() {
            @Override
            public void call(final YiHttpListener yiHttpProgressListener) {
                // Offsets are cast to int for the request. The response is mapped to a string, and
                // success or error is handed to the callback listener.
                RetrofitSourceData.getInstance().uploadIqiyi(info.file_id, info.uploadUrl, info.path, (int) info.startSize, (int) info.endSize, yiHttpProgressListener)
                        .map(new TransformerString())
                        .compose(TransformUtils.<String>defaultSchedulers())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                yiHttpProgressListener.onFail(e.toString());
                            }

                            @Override
                            public void onNext(String s) {
                                yiHttpProgressListener.onSuccess(s);
                            }
                        });
            }
        })
                .map(new Func1<Float, Float>() {
                    @Override
                    public Float call(Float childProgress) {
                        // The 0f from the callback is ignored and replaced by the share of ranges
                        // finished so far; for index 1 of 3 ranges that is 2 × 100 / 3 = 66.67.
                        return ((index + 1) * (float) MAX_PROGRESS) / allSize;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        // RxJava counts attempts from 1. Failures 1 and 2 resubscribe and repeat
                        // the whole range request; the third failure passes the error on, for
                        // three attempts at most.
                        return integer > RETRY_TIMES ? false : true;
                    }
                });
    }

    /**
     * Callbacks arrive on the main thread. onProgress receives 0 to 100, and onFailure receives
     * the message of the error that ended the upload.
     */
    public interface UploadListener {
        void onSuccess(String result);

        void onFailure(String msg);

        void onProgress(long progress);
    }

    /**
     * One inclusive byte range of the file, plus the file id, path and URL that each range request
     * needs; endSize is the last byte sent, not one past it.
     */
    public static class SnippetInfo {
        public String file_id;
        public String path;
        public long startSize;
        public long endSize;
        public String uploadUrl;

        public SnippetInfo(String file_id, String path, long startSize, long endSize, String uploadUrl) {
            this.path = path;
            this.endSize = endSize;
            this.startSize = startSize;
            this.file_id = file_id;
            this.uploadUrl = uploadUrl;
        }
    }
}
