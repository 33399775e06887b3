/*
 * Resolves a media id into a playable URL with RxJava chains and reports it to the view. Details
 * are fetched first. Items flagged isIQiYi == 1 go through a second lookup that prefers an m3u8
 * stream and falls back to an mp4 address, which needs a third request; other items use their
 * stored mediaUrl directly. Every subscription is passed to addSubscription of the base presenter.
 */
package com.syvolin.snssdk.community.videoplayer;

import android.text.TextUtils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.common.util.Logger;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.utils.L;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoPlayerPresenter extends BasePresenter<VideoPlayerContract.View> implements VideoPlayerContract.Presenter {
    public VideoPlayerPresenter(VideoPlayerContract.View view) {
        super(view);
    }

    @Override
    public void getMediaUrl(String mediaId) {
        // An empty id fails at once with the generic request error and sends no request.
        if (TextUtils.isEmpty(mediaId)) {
            getView().onGetMediaUrlFailure(R.string.request_error);
        } else {
            // Switching to the io scheduler before flatMap makes the URL selection step run on an
            // io thread. Results switch back to the main thread before reaching the view, and any
            // failure anywhere in the chain maps to the same request_error message.
            Subscription subscription = RetrofitSourceData.getInstance().getMediaDetails(mediaId)
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<MediaModel, Observable<String>>() {
                        @Override
                        public Observable<String> call(MediaModel mediaModel) {
                            // isIQiYi == 1 selects the external lookup; any other value uses
                            // mediaUrl as it is.
                            return mediaModel.isIQiYi == 1 ? getUrlFromIQiYi(mediaModel) : Observable.just(mediaModel.mediaUrl);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(url -> getView().onGetMediaUrlSuccess(url),
                            throwable -> getView().onGetMediaUrlFailure(R.string.request_error));
            addSubscription(subscription);
        }
    }

    @Override
    public void visitMediaStics(String mediaId) {
        // Fire-and-forget visit counter: success only logs, and errors are printed and never reach
        // the view.
        Subscription subscription = RetrofitSourceData.getInstance().visitMediaStics(mediaId)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Object o) {
                        L.d("----统计浏览次数成功");
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Reads data.urllist from the info response and tries m3u8 first; FetchM3u8UrlException,
     * thrown when no m3u8 address exists, switches to mp4. Any other failure, including a missing
     * data or urllist object, is rethrown via Exceptions.propagate so the subscriber's error
     * handler receives it.
     */
    private Observable<String> getUrlFromIQiYi(MediaModel mediaModel) {
        return RetrofitSourceData.getInstance().getIQiYiMediaInfo(mediaModel.iqiyiToken, mediaModel.fileId)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        try {
                            String responseStr = responseBody.string();
                            JSONObject dataJson = new JSONObject(responseStr);
                            JSONObject urlList = dataJson.optJSONObject("data").optJSONObject("urllist");
                            Observable<String> observable;
                            try {
                                observable = getIQiYiM3u8Url(urlList);
                            } catch (FetchM3u8UrlException e) {
                                // no m3u8 stream available, fall back to mp4
                                observable = getIQiYiMp4Url(urlList);
                            }
                            return observable;
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    private Observable<String> getIQiYiM3u8Url(JSONObject urlList) {
        JSONObject m3u8Url = urlList.optJSONObject("m3u8");
        if (m3u8Url == null) {
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        }
        String url = null;
        // Keys "4" down to "1" are tried in that order, and the first non-empty entry wins. For
        // example, with {"4":"", "3":"u3"} the result is "u3".
        for (int i = 4; i > 0; i--) {
            url = m3u8Url.optString(String.valueOf(i));
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        // A missing object, or all four keys empty, raises FetchM3u8UrlException, the only
        // exception type that triggers the mp4 fallback.
        if (TextUtils.isEmpty(url)) {
            Logger.print("m3u8 data: " + m3u8Url.toString());
            throw new FetchM3u8UrlException("fetch m3u8 url failed");
        }
        return Observable.just(url);
    }

    private Observable<String> getIQiYiMp4Url(JSONObject urlList) {
        JSONObject mp4url = urlList.optJSONObject("mp4");
        if (mp4url == null) {
            throw new RuntimeException("fetch mp4 url failed");
        }
        String url = null;
        // Only keys "2" then "1" are tried here. Failures throw a plain RuntimeException, which
        // ends the chain with an error since no further fallback exists.
        for (int i = 2; i > 0; i--) {
            url = mp4url.optString(String.valueOf(i));
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        if (TextUtils.isEmpty(url)) {
            Logger.print("mp4 data: " + mp4url.toString());
            throw new RuntimeException("fetch mp4 url failed");
        }
        // The mp4 entry is not itself the final address: it is requested, and its response carries
        // the URL that is returned.
        return RetrofitSourceData.getInstance().getIqiYiMp4Url(url)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        try {
                            String dataStr = responseBody.string();
                            // The body is a script assignment, so stripping the "var videoUrl="
                            // prefix leaves the JSON object. Only code "A00000" is accepted, and
                            // data.l is returned as the URL.
                            dataStr = dataStr.substring("var videoUrl=".length(), dataStr.length());

                            JSONObject dataJson = new JSONObject(dataStr);
                            String code = dataJson.optString("code");
                            if (code != null && code.equals("A00000")) {
                                String url = dataJson.optJSONObject("data").optString("l");
                                return Observable.just(url);
                            } else {
                                throw new RuntimeException("fetch mp4 url failed");
                            }
                        } catch (Exception e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }
}
