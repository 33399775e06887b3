/*
 * Presenter for a community media detail screen: each public method starts one RetrofitSourceData
 * request or download, adds its subscription to the inherited compositeSubscription, and reports
 * the outcome through CommunityDetailView callbacks obtained from getView(). Most chains turn the
 * response body into a String or model, apply TransformUtils.defaultSchedulers and deliver through
 * an HttpResultSubscriber with onSuccess, onFailed and onSessionExpired hooks. Visit counting,
 * liking, following and media info instead subscribe with plain lambdas. The play URL lookup can
 * run in two stages: getIQiYiMediaInfo calls getIQiYiPlayURL when only an mp4 entry is present.
 * Liking also broadcasts its result over EventBus.
 */
package com.syvolin.snssdk.community.mediadetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvolin.snssdk.base.BasePresenter;
import com.syvolin.snssdk.base.IBaseView;
import com.syvolin.snssdk.common.constants.HttpConstant;
import com.syvolin.snssdk.data.RetrofitSourceData;
import com.syvolin.snssdk.event.UpdatePraiseStatus;
import com.syvolin.snssdk.http.HttpException;
import com.syvolin.snssdk.http.HttpResultSubscriber;
import com.syvolin.snssdk.http.SessionExpiredException;
import com.syvolin.snssdk.http.TransformUtils;
import com.syvolin.snssdk.http.TransformerObject;
import com.syvolin.snssdk.model.MediaModel;
import com.syvolin.snssdk.model.MessageModel;
import com.syvolin.snssdk.utils.L;
import com.syvolin.snssdk.utils.YiImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CommunityDetailPresenter extends BasePresenter {
    /**
     * When true, downloadThumb neither decodes nor shows a disk-cached thumbnail.
     */
    private boolean bigThumbLoaded;

    /**
     * The view passed in must implement CommunityDetailView, because getView() casts the base view
     * to that type and every callback here relies on it.
     */
    public CommunityDetailPresenter(IBaseView view) {
        super(view);
    }

    @Override
    public CommunityDetailView getView() {
        return (CommunityDetailView) super.getView();
    }

    /**
     * Fetches the image at thumbUrl through YiImageLoader.downloadImageOnly, decodes the resulting
     * file to a Bitmap and hands it to setImage; errors and session expiry are ignored.
     */
    public void downloadThumb(final String thumbUrl) {
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits the single URL so the following map steps can do the download and decode
                // work.
                subscriber.onNext(thumbUrl);
            }
        }).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                // A null file from this call is tolerated by the next step, which then yields a
                // null bitmap.
                return YiImageLoader.downloadImageOnly(getContext(), s);
            }
        }).map(new Func1<File, Bitmap>() {
            @Override
            public Bitmap call(File file) {
                Bitmap bitmap = null;
                // Decodes only when a file came back, exists on disk and bigThumbLoaded is still
                // false; otherwise null flows on and onSuccess skips it.
                if (file != null && file.exists() && !bigThumbLoaded) {
                    L.d("has cache " + file.getAbsolutePath());
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                return bitmap;
            }
        }).compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<Bitmap>(compositeSubscription) {
                    @Override
                    public void onSuccess(Bitmap result) {
                        // The flag is checked again at delivery, so if it became true after
                        // decoding, the cached bitmap still does not reach setImage.
                        if (result != null && !bigThumbLoaded) {
                            L.d("has disk cache");
                            getView().setImage(result);
                        } else {
                            L.d("no dish cache");
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * Requests one page of comments for fileId; TransformerObject turns the body into a String,
     * and parseJsonForComment turns that into MessageModel items before they reach
     * bindCommentData.
     */
    public void getCommentList(String fileId, int page) {
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .getCommentList(fileId, page)
                .map(new TransformerObject<>(String.class))
                .map(new Func1<String, List<MessageModel>>() {
                    @Override
                    public List<MessageModel> call(String s) {
                        return MessageModel.parseJsonForComment(s);
                    }
                })
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<List<MessageModel>>(compositeSubscription) {
                    @Override
                    public void onSuccess(List<MessageModel> result) {
                        getView().bindCommentData(result);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Failures routed to onFailed are reported as getCommentFailed; session
                        // expiry produces no callback.
                        getView().getCommentFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * 统计浏览次数
     */
    public void visitMediaStics(String mediaId){
        // Fire-and-forget counter call: a success is only logged, errors are printed, and no view
        // method is called.
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .visitMediaStics(mediaId)
                .subscribe(obj ->
                        L.d("----统计浏览次数成功"), throwable -> throwable.printStackTrace()));
    }

    /**
     * 增加点赞
     */
    public void addLike(String mediaId,boolean operation){
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .addLike(mediaId, operation)
                .subscribe(obj ->{
                    // The event is posted only after the server call succeeds, carrying the same
                    // mediaId and operation so any EventBus subscriber can sync its like state; on
                    // error only the stack trace is printed.
                    UpdatePraiseStatus updatePraiseStatus = new UpdatePraiseStatus(mediaId, operation);
                    EventBus.getDefault().post(updatePraiseStatus);
                }, throwable -> throwable.printStackTrace()));
    }

    /**
     * Posts commentContent by userId on mediaId and reports success or failure to the view; it
     * does not add the comment to any list itself.
     */
    public void addComment(String mediaId, String userId, String commentContent){
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .addComment(mediaId, userId, commentContent)
                .map(new TransformerObject<>(String.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String result) {
                        getView().addCommentSuccess();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        getView().addCommentFailed();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * 获取视频详情
     */
    public void getMediaInfo(String fileId){
        // Loads the MediaModel for fileId and passes it to onMediaInfoSuccess, or calls
        // onMediaInfoFail on any error; no scheduler transformer is composed here.
        compositeSubscription.add(RetrofitSourceData.getInstance().getMediaDetails(fileId)
            .subscribe(mediaModel ->{
                getView().onMediaInfoSuccess(mediaModel);
            },throwable -> {
                getView().onMediaInfoFail();
            }));
    }

    /**
     * 删除媒体文件
     */
    public void deleteMedia(String mediaType){
        // Sends mediaType to deleteMedia and interprets the JSON body itself instead of using
        // TransformerObject.
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .deleteMedia(mediaType)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        try {
                            String result = responseBody.string();
                            L.d("result = " + result);
                            JSONObject object = new JSONObject(result);
                            // A missing or non-numeric code defaults to -1, which falls into the
                            // generic HttpException branch; for example {"code":1} yields
                            // "success", while {"msg":"x"} gives -1 and fails.
                            int code = object.optInt("code", -1);
                            // These two codes raise SessionExpiredException, a distinct exception
                            // type from the HttpException used for every other code except 1.
                            if (code == 50104 || code == HttpConstant.NO_TOKEN) {
                                throw new SessionExpiredException("session expired");
                            } else if ( code != 1) {
                                throw new HttpException();
                            }
                            return "success";
                        } catch (JSONException e) {
                            L.d("http result parse failed " + e.toString());
                        } catch (IOException e) {
                            L.d("http result io failed ");
                        }
                        // Reached only after a JSON or read error is logged, so malformed or
                        // unreadable bodies also end as HttpException rather than success.
                        throw new HttpException();
                    }
                })
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String result) {
                        // Only code 1 reaches this callback; the failure and session hooks below
                        // leave the view unchanged.
                        getView().deleteMediaSuccess();
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * 关注
     */
    public void payAttentionTo(String cameraId,boolean operation){
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .follow(cameraId,operation)
                .subscribe(map ->{
                    // followSuccess receives the operation that was requested, not a value from
                    // the response, and errors only print a stack trace.
                    getView().followSuccess(operation);
                }, throwable -> throwable.printStackTrace()));
    }

    public void deleteMyComment(String mediaId, String commentId, int position) {
        // The loading indicator is shown before the request and dismissed in both onSuccess and
        // onFailed.
        getView().showLoading();
        compositeSubscription.add(RetrofitSourceData.getInstance()
                .deleteComment(mediaId, commentId)
                .map(new TransformerObject<>(String.class))
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String result) {
                        getView().dismissLoading();
                        // position is passed back unchanged so the view knows which entry was
                        // deleted.
                        getView().deleteCommentSuccess(position);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        e.printStackTrace();
                        getView().dismissLoading();
                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * Fetches the media info for cameraId with accessToken and extracts a play URL from its
     * data.urllist object, preferring m3u8 entries and falling back to mp4.
     */
    public void getIQiYiMediaInfo(String accessToken, String cameraId){
        compositeSubscription.add(RetrofitSourceData.getInstance().getIQiYiMediaInfo(accessToken,cameraId)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        String data = null;
                        try {
                            // A read failure leaves data null, which onSuccess treats like an
                            // unparseable body: no view callback.
                            data = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return data;
                    }
                })
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject object = null;
                        if (data != null){
                            try {
                                object = new JSONObject(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A missing level among data, urllist, m3u8 and mp4 ends the method
                        // without calling the view.
                        if (object != null && object.has("data")){
                            JSONObject url = object.optJSONObject("data");
                            JSONObject urllist = url == null ? null : url.optJSONObject("urllist");

                            if (urllist != null){
                                JSONObject m3u8Url = urllist.optJSONObject("m3u8");
                                if (m3u8Url != null){
                                    // 依次取 4、3、2、1 中第一个非空的地址
                                    String playurl = m3u8Url.optString("4");
                                    // For m3u8 {"1":"a","3":"b"}, optString("4") returns "" so
                                    // this check takes "b"; if every key is absent, the empty
                                    // string is still passed to onPlayUrlSuccess.
                                    if (TextUtils.isEmpty(playurl)){
                                        playurl = m3u8Url.optString("3");
                                    }
                                    if (TextUtils.isEmpty(playurl)){
                                        playurl = m3u8Url.optString("2");
                                    }
                                    if (TextUtils.isEmpty(playurl)){
                                        playurl = m3u8Url.optString("1");
                                    }
                                    getView().onPlayUrlSuccess(playurl);
                                }else {
                                    // The mp4 entry prefers key "2" over "1", and its value is not
                                    // played directly but fetched again through getIQiYiPlayURL,
                                    // which calls onPlayUrlSuccess once that second response is
                                    // parsed.
                                    JSONObject mp4url = urllist.optJSONObject("mp4");
                                    if (mp4url != null){
                                        String playurl = mp4url.optString("2");
                                        if (TextUtils.isEmpty(playurl)){
                                            playurl = mp4url.optString("1");
                                        }
                                        getIQiYiPlayURL(playurl);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }

    /**
     * Loads url and reads the body as text, which onSuccess expects to be a script assignment
     * whose right-hand side is JSON.
     */
    public void getIQiYiPlayURL(String url) {
        compositeSubscription.add(RetrofitSourceData
                .getInstance()
                .getIqiYiMp4Url(url)
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        String data = null;
                        try {
                            data = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        return data;
                    }
                })
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new HttpResultSubscriber<String>(compositeSubscription) {
                    @Override
                    public void onSuccess(String s) {
                        if (!TextUtils.isEmpty(s)){
                            // Removes as many leading characters as "var videoUrl=" has (13) and
                            // parses the remainder as JSON; the prefix text itself is not
                            // compared.
                            String substring = s.substring("var videoUrl=".length(), s.length());
                            try {
                                JSONObject object = new JSONObject(substring);
                                String resultCode = object.optString("code");
                                // Only a code of "A00000" produces a URL, taken from the "l" field
                                // of data; other codes produce no callback, and a missing data
                                // object or a parse error ends in the catch below.
                                if (resultCode != null && resultCode.equals("A00000")){
                                    JSONObject data = object.optJSONObject("data");
                                    String playurl = data.optString("l");
                                    getView().onPlayUrlSuccess(playurl);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures delivered here produce no view callback, so this path yields no
                    // play URL.
                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onSessionExpired() {

                    }
                }));
    }
}
