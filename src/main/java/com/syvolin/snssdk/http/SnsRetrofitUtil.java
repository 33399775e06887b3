package com.syvolin.snssdk.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Retrofit setup for the SNS API and the unwrapping of its {code, message, result} envelope.
 */
public class SnsRetrofitUtil {

    /**
     * The server answered with a code other than success. code is the server's code string, e.g.
     * "-40120".
     */
    public static class APIException extends RuntimeException {
        public String code;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Builds a Retrofit for baseUrl on client: Gson with ResponseDeserializer for the envelope and
     * the RxJava 1 call adapter.
     */
    public static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Response.class, new ResponseDeserializer())
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Response<T> to T, requested on io and delivered on the main thread. A token code
     * (50104/50105) fails with SessionExpiredException, any other failure with APIException.
     */
    public static <T> Observable.Transformer<Response<T>, T> applySchedulers() {
        return new Observable.Transformer<Response<T>, T>() {
            @Override
            public Observable<T> call(Observable<Response<T>> observable) {
                return observable.flatMap(new Func1<Response<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(Response<T> response) {
                        return unwrap(response);
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    private static <T> Observable<T> unwrap(Response<T> response) {
        if (response == null) {
            // ResponseDeserializer gives null for a body that is not a JSON object.
            return Observable.error(new APIException(SnsResponseCode.FAIL, "empty response"));
        }
        if (response.isSuccess()) {
            return Observable.just(response.result);
        }
        if (SnsResponseCode.BAD_TOKEN.equals(response.code)
                || SnsResponseCode.INVALID_SIGNATURE.equals(response.code)) {
            return Observable.error(new SessionExpiredException(response.message));
        }
        return Observable.error(new APIException(response.code, response.message));
    }
}
