// Stand-in for the RenderScript support library (android.support.v8.renderscript): only the members this app calls.
// No kernels run here: scripts accept their variables and launches without computing (a script class
// that needs its kernel computes it in Java over Allocation.copyTo / copyFrom).
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private final Context applicationContext;

    private RenderScript(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public final Context getApplicationContext() {
        return applicationContext;
    }

    /** Waits for queued work; nothing is ever queued here. */
    public void finish() {
    }

    public void destroy() {
    }
}
