package com.syvolin.snssdk.utils;

import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * View events as Observables. All of them emit on the main thread.
 */
public class RxUtil {
    private static final long TEXT_DEBOUNCE_MS = 400;
    private static final long CLICK_THROTTLE_MS = 500;

    /**
     * The trimmed text after the user stops typing for a moment. The text present at subscription
     * is skipped, so only edits are reported.
     */
    public static Observable<String> EditTextChangeObserver(final EditText editText) {
        return RxTextView.textChanges(editText)
                .skip(1)
                .debounce(TEXT_DEBOUNCE_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, String>() {
                    @Override
                    public String call(CharSequence charSequence) {
                        return charSequence.toString().trim();
                    }
                });
    }

    /**
     * The trimmed text each time the keyboard action (search, done, enter) is pressed.
     */
    public static Observable<String> EditTextActionObserver(final EditText editText) {
        return RxTextView.editorActions(editText)
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer actionId) {
                        return editText.getText().toString().trim();
                    }
                });
    }

    /**
     * The clicked view; clicks within half a second of the previous one are dropped.
     */
    public static Observable<View> onClick(final View view) {
        return RxView.clicks(view)
                .throttleFirst(CLICK_THROTTLE_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<Void, View>() {
                    @Override
                    public View call(Void aVoid) {
                        return view;
                    }
                });
    }
}
