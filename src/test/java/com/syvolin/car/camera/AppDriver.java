package com.syvolin.car.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvolin.car.camera.activity.login.UserLoginYiActivity;
import com.syvolin.car.camera.utils.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.WebEngine;

/**
 * The host's part under Robolectric: keeps the app's activity stack, starts each activity the app
 * asks for, and plays a user's taps, typing and back presses. It does no app work itself.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, Service> services = new HashMap<>();
    /** For each activity started for a result: its caller and the intent that started it. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    /** The image file that the system's picker hands back when the app asks for a picture (-Dpicture). */
    private final String picture = System.getProperty("picture");

    /** The screens drivers started and did not end; a new driver (a new test) ends those first. */
    private static final List<ActivityController<? extends Activity>> LEFT_OPEN = new ArrayList<>();
    /** The services they created (their threads would go on working for the earlier test). */
    private static final List<Service> LEFT_RUNNING = new ArrayList<>();

    public AppDriver() {
        for (ActivityController<? extends Activity> left : LEFT_OPEN) {
            try {
                left.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen of an earlier test that can't end cleanly: it is gone with that test
            }
        }
        LEFT_OPEN.clear();
        for (Service left : LEFT_RUNNING) {
            try {
                left.onDestroy();
            } catch (RuntimeException e) {
                // a service of an earlier test that can't end cleanly: it is gone with that test
            }
        }
        LEFT_RUNNING.clear();
        // the phone's media store and its H.264 encoder, as the app finds them on a phone
        device.MediaStoreProvider.install(RuntimeEnvironment.getApplication());
        device.ShadowAvcEncoder.install();
        HostWifi.installed(RuntimeEnvironment.getApplication());
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // A new task, or the same screen brought back to the top, closes the screens over it.
            int from = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
            for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < stack.size(); i++) {
                from = stack.get(i).get().getClass() == cls ? i : from;
            }
            while (stack.size() > from) {
                finish(stack.remove(stack.size() - 1));
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            LEFT_OPEN.add(controller);
            stack.add(controller.setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(Duration.ofMillis(200));
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (and lets background I/O finish), then follows started and finished activities. */
    public void settle(Duration duration) {
        long end = System.currentTimeMillis() + duration.toMillis();
        long last = System.currentTimeMillis();
        do {
            // The app's clock moves as the user's does, so what shows for a while is seen.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(10, Math.min(100, now - last))));
            last = now;
            follow();
            WebEngine.pump(stack.isEmpty() ? null : top().getWindow().getDecorView());
            frame();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Lets the app run until the condition holds, at most that many seconds. */
    public void waitFor(java.util.function.BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            settle(Duration.ofSeconds(1));
        }
    }

    /** Draws the top screen as a device's frame would, which also runs scroll animations. */
    private void frame() {
        View decor = stack.isEmpty() ? null : top().getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0 && decor.getHeight() > 0) {
            // a frame is drawn at its time, which moves the views' animations on to their end
            Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(decor, "mAttachInfo");
            if (attachInfo != null) {
                org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            }
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** Creates each service the app starts, as Android would, so that binding to it works. */
    private void followServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            if (services.containsKey(intent.getComponent().getClassName())) {
                // a running service gets each new start's intent, as on Android
                services.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, services.size() + 1);
                continue;
            }
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1).get();
                services.put(cls.getName(), service);
                LEFT_RUNNING.add(service);
                IBinder binder = service.onBind(intent);
                if (binder != null) {
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
                    // a bind to this very service gets its own binder, whichever service came last
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent().setComponent(intent.getComponent()), intent.getComponent(), binder);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void follow() {
        followServices();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            Intent chosen = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : null;
            if (chosen != null && chosen.getComponent() != null && chosen.getComponent().getPackageName().equals(activity.getPackageName())) {
                // The system's chooser: the user picks this app's own screen that it names.
                next = chosen;
            }
            if (next != null && next.getComponent() == null && (picture == null
                    || !Intent.ACTION_GET_CONTENT.equals(next.getAction()) && !Intent.ACTION_PICK.equals(next.getAction()))) {
                // No app here takes an intent for another app (a browser, a store): say what it was.
                // A chooser over one app's share: the user picks that app, which gets what is shared.
                Intent shown = chosen != null ? chosen : next;
                System.out.println("(to another app: " + shown.getAction() + " " + (shown.getPackage() == null ? "" : shown.getPackage() + " ")
                        + shown.getDataString() + (shown.getExtras() == null ? "" : " " + shown.getExtras()) + ")");
            }
            ShadowActivity.IntentForResult forResult = next == null ? null : shadowOf(activity).getNextStartedActivityForResult();
            int requestCode = forResult == null ? -1 : forResult.requestCode;
            if (next != null && next.getComponent() == null && picture != null
                    && (Intent.ACTION_GET_CONTENT.equals(next.getAction()) || Intent.ACTION_PICK.equals(next.getAction()))) {
                // The system's picker: the user picks the given image file.
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
                return;
            }
            if (next != null && picture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                // The system's camera: the photo taken is the given image file.
                copy(new File(picture), new File(((Uri) next.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
                shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
                return;
            }
            if (next != null && next.getComponent() != null) {
                if (activity.isFinishing() && i == stack.size() - 1) {
                    finish(stack.remove(i));
                }
                // Screens started together (startActivities) stack in their order: the older first.
                List<Intent> older = new ArrayList<>();
                for (Intent o; (o = shadowOf(activity).getNextStartedActivity()) != null; ) {
                    older.add(0, o);
                }
                for (Intent o : older) {
                    if (o.getComponent() != null) {
                        start(o);
                    }
                }
                Activity started = start(next);
                if (requestCode >= 0 && started != null && started != activity) {
                    resultTo.put(started, new Object[]{activity, next});
                }
                return;
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            finish(stack.remove(stack.size() - 1));
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().start().resume();
            }
        }
    }

    private static void copy(File from, File to) {
        try {
            to.getParentFile().mkdirs();
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends a finished activity and hands its result to the activity that asked for it. */
    private void finish(ActivityController<? extends Activity> controller) {
        Activity done = controller.get();
        LEFT_OPEN.remove(controller);
        controller.pause().stop().destroy();
        Object[] caller = resultTo.remove(done);
        if (caller != null && !((Activity) caller[0]).isDestroyed()) {
            shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** The window the user sees on top: a shown dialog, else the top activity's. */
    public View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !ownerGone(dialog) ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Whether the dialog's activity has ended: the phone takes a window away with its activity. */
    private static boolean ownerGone(Dialog dialog) {
        android.content.Context owner = dialog.getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        return owner instanceof Activity && ((Activity) owner).isDestroyed();
    }

    /** The first view that textOrId names, or with "#N" after it the N-th one (a list's N-th item). */
    public View find(String textOrId) {
        int[] skip = {0};
        if (textOrId.matches(".+#\\d+")) {
            skip[0] = Integer.parseInt(textOrId.substring(textOrId.lastIndexOf('#') + 1)) - 1;
            textOrId = textOrId.substring(0, textOrId.lastIndexOf('#'));
        }
        return find(window(), textOrId, skip);
    }

    private View find(View view, String textOrId, int[] skip) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean named = false;
        if (view.getId() != View.NO_ID) {
            try {
                named = textOrId.equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id that has no name
            }
        }
        if (named || view instanceof TextView && textOrId.contentEquals(((TextView) view).getText())
                || textOrId.contentEquals(String.valueOf(view.getContentDescription()))) {
            if (skip[0]-- == 0) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), textOrId, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void tap(String textOrId) {
        View target = find(textOrId);
        if (target == null) {
            throw new IllegalArgumentException("nothing to tap: " + textOrId);
        }
        View view = target;
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView
                    && ((android.widget.AdapterView<?>) view.getParent()).getOnItemClickListener() != null) {
                // a row of a list or grid: the list takes the tap as the row's click
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle(Duration.ofMillis(1000));
                return;
            }
            view = (View) view.getParent();
        }
        if (!view.isClickable() || !view.performClick() && !(view instanceof android.widget.Checkable)) {
            // no click handler: the view reads the touch itself (a gesture detector); a check box has
            // already turned on its click
            int[] at = new int[2];
            target.getLocationInWindow(at);
            float x = at[0] + target.getWidth() / 2f;
            float y = at[1] + target.getHeight() / 2f;
            long t = android.os.SystemClock.uptimeMillis();
            window().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            window().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        }
        settle(Duration.ofMillis(1000));
    }

    /** From the app's start, the user's steps to add a camera: "Add a device", the model, the two how-to pages. */
    public void addCamera(String model) {
        start(new Intent(RuntimeEnvironment.getApplication(), com.syvolin.car.camera.activity.SplashActivity.class));
        settle(Duration.ofSeconds(3));
        tap("btn_first_add_device");
        tap(model);
        tap("btnNextStep");
        tap("btnNextStep");
    }

    /**
     * Answers the offers that come, in any order, once a camera is connected: new speed-camera data
     * "Not now", the camera's Wi-Fi name "Cancel", a firmware update "Later". Whether one showed.
     */
    public boolean answerCameraOffers() {
        int[][] answers = {{R.string.after_reminder, R.string.after_reminder}, {R.string.wifi_setting_dialog_content, R.string.cancel},
                {R.string.fireware_update_tip, R.string.wait_moment}};
        boolean answered = false;
        for (int i = 0; i < 3; i++) {
            for (int[] answer : answers) {
                if (window() != top().getWindow().getDecorView() && find(top().getString(answer[0])) != null) {
                    tap(top().getString(answer[1]));
                    answered = true;
                    break;
                }
            }
        }
        return answered;
    }

    /** Presses the view (or the nearest that takes a long press) and holds. */
    public void longTap(String textOrId) {
        View view = find(textOrId);
        if (view == null) {
            throw new IllegalArgumentException("nothing to press: " + textOrId);
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle(Duration.ofMillis(1000));
    }

    /** Swipes the first pager on the screen to its next ("left") or previous ("right") page. */
    public void swipe(String direction) {
        android.support.v4.view.ViewPager pager = pager(top().getWindow().getDecorView());
        if (pager == null) {
            throw new IllegalArgumentException("nothing to swipe");
        }
        pager.setCurrentItem(pager.getCurrentItem() + (direction.equals("left") ? 1 : -1), true);
        settle(Duration.ofMillis(1000));
    }

    private static android.support.v4.view.ViewPager pager(View view) {
        if (view instanceof android.support.v4.view.ViewPager && view.isShown()) {
            return (android.support.v4.view.ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v4.view.ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText) && view instanceof ViewGroup) {
            view = editText((ViewGroup) view); // a field inside a layout of its own
        }
        if (!(view instanceof EditText)) {
            throw new IllegalArgumentException("no field " + id);
        }
        ((EditText) view).setText(text);
        settle(Duration.ofMillis(100));
    }

    private static EditText editText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? editText((ViewGroup) child) : child;
            if (found instanceof EditText) {
                return (EditText) found;
            }
        }
        return null;
    }

    /** The user signs in on the sign-in screen with that account and password; the app has that long to answer. */
    public void signIn(String account, String password, Duration wait) {
        start(new Intent(RuntimeEnvironment.getApplication(), UserLoginYiActivity.class));
        type("etAccount", account);
        type("etPassword", password);
        tap("btnLogin");
        settle(wait);
    }

    /** Forgets the signed-in user (the user manager is a process-wide singleton), so the next test starts signed out. */
    public static void signOut() {
        UserManager.getInstance().setSnsUser(null);
        UserManager.getInstance().setUser(null);
    }

    /** Drags a finger down the view (a pull to refresh), or up it to its end (a scroll to load more). */
    public void drag(String id, boolean down) {
        drag(id, down, null);
    }

    /** The same, stopping once a view with the text or id "until" shows (a row further down a list). */
    public void drag(String id, boolean down, String until) {
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("nothing to drag: " + id);
        }
        View root = top().getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float from = at[1] + (down ? view.getHeight() / 3 : view.getHeight() - 10);
        float to = at[1] + (down ? view.getHeight() - 10 : 10);
        from = down ? from : uncovered(view, x, from);
        for (int i = 0; i < (down ? 1 : 20) && (until == null || !whole(find(until))); i++) {
            long t = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 16, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            // looking for a row, the finger rests before it lifts, so the list does not fling past it
            long up = until == null ? t + 200 : t + 600;
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, up - 10, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, up, android.view.MotionEvent.ACTION_UP, x, to, 0));
            // the frame after the finger lifts starts what it set off (the refresh spinner's move)
            frame();
            settle(Duration.ofMillis(100));
        }
        settle(Duration.ofMillis(1000));
    }

    /** Whether the view shows whole within its parents (a row that a scroll has brought up). */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        return view != null && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** The point y on the view, or just above a view shown over it there (a tip bar over a list's foot). */
    private static float uncovered(View view, float x, float y) {
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup group = (ViewGroup) child.getParent();
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                View over = group.getChildAt(i);
                int[] at = new int[2];
                over.getLocationInWindow(at);
                if (over.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + over.getWidth() && y >= at[1] && y < at[1] + over.getHeight()) {
                    y = at[1] - 10;
                }
            }
        }
        return y;
    }

    /** Puts a finger on the view with that id and moves it sideways by dx pixels (negative: to the left), then lifts it. */
    public void slide(String id, int dx) {
        View view = find(id);
        if (view == null) {
            throw new IllegalArgumentException("nothing to slide: " + id);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = window();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            sleep(30);
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 30, android.view.MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 330, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        settle(Duration.ofMillis(1000));
    }

    public void back() {
        // a shown dialog takes the back press first, as on a phone; one of a finished screen went with it
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && !ownerGone(dialog)) {
            dialog.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle(Duration.ofMillis(300));
    }

    /** The text of the text view with that id (or text) on the top screen. */
    public String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The visible text of the top screen, one piece a line. */
    public String visibleText() {
        StringBuilder out = new StringBuilder();
        collect(window(), out);
        return out.toString();
    }

    private void collect(View view, StringBuilder out) {
        // The web engine stand-in lays out no page, so a shown WebView has no size of its own.
        if (view.getVisibility() == View.VISIBLE && view instanceof WebView && WebEngine.text((WebView) view) != null) {
            out.append(WebEngine.text((WebView) view)).append('\n');
        }
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + textView.getHint() + "]";
            } else if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
                text = text.toString().replaceAll(".", "*");
            }
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
