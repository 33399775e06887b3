/*
 * Starts screens by route name: the intent's action is looked up with SnsRouter.getClassName, and
 * an unknown action makes either call return silently. Any exception raised while starting is
 * printed instead of thrown.
 */
package com.syvolin.snssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * 活动加载器
 */
public class ActivityLoader {
    private Context context;

    ActivityLoader(Context context) {
        this.context = context;
    }

    public void startActivity(Intent intent) {
        String clsName = SnsRouter.getClassName(intent.getAction());
        if (clsName == null) return;

        try {
            // Clears the action and sets the class explicitly, so the intent targets only the
            // routed class within this context's package.
            intent.setAction(null);
            intent.setClassName(context, clsName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an AppCompatActivity. Otherwise the cast fails, the exception is printed
     * and no activity starts.
     */
    public void startActivityForResult(Intent intent, int code) {
        String clsName = SnsRouter.getClassName(intent.getAction());
        if (clsName == null) return;

        try {
            intent.setAction(null);
            intent.setClassName(context, clsName);
            ((AppCompatActivity) context).startActivityForResult(intent, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
