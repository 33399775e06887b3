package com.syvolin.carcamerabase.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Rx helpers for services that answer with {@link Response}.
 */
public class RetrofitUtil {

    private RetrofitUtil() {
    }

    /**
     * Requests run on the io scheduler and results arrive on the main thread. A successful
     * Response is unwrapped to its data; any other code ends the stream with an APIException.
     */
    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return new Observable.Transformer<Response<T>, T>() {
            @Override
            public Observable<T> call(Observable<Response<T>> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .flatMap(new Func1<Response<T>, Observable<T>>() {
                            @Override
                            public Observable<T> call(Response<T> response) {
                                if (response == null) {
                                    return Observable.error(new APIException(null, "empty response"));
                                }
                                if (response.isSuccess()) {
                                    return Observable.just(response.data);
                                }
                                return Observable.error(new APIException(response.code, response.message));
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * A server answer whose code is not success. code is the server's code string.
     */
    public static class APIException extends Exception {
        public final String code;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
