package com.syvolin.carcamerabase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen metrics. The application fills the static fields from its display metrics at start; until
 * then they hold the system's values.
 */
public class ScreenUtil {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static int densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

    private ScreenUtil() {
    }

    /**
     * dp to px, rounded to the nearest pixel. For example 10dp at density 3.0 gives 30px.
     */
    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        // 25dp is the platform's usual status bar height when the dimen cannot be read.
        return (int) (25 * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Top padding a view needs to sit below a transparent status bar: the status bar height from
     * KitKat on (where the window can draw under it), 0 before.
     */
    public static int getPaddingForStatusbar(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getStatusBarHeight(context);
        }
        return 0;
    }

    /**
     * Status bar padding plus the toolbar height (the theme's actionBarSize, 56dp if unset).
     */
    public static int getMarginStatusAndToolbar(Context context) {
        return getPaddingForStatusbar(context) + getToolbarHeight(context);
    }

    private static int getToolbarHeight(Context context) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = array.getDimensionPixelSize(0, 0);
        array.recycle();
        if (height <= 0) {
            height = (int) (56 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return height;
    }

    /**
     * True when the real display is larger than the area given to apps, i.e. a navigation bar
     * takes part of the screen.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point realSize = new Point();
        Point size = new Point();
        display.getRealSize(realSize);
        display.getSize(size);
        return realSize.x > size.x || realSize.y > size.y;
    }

    /**
     * Huawei's EMUI system.
     */
    public static boolean isEMUI() {
        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        return "huawei".equalsIgnoreCase(manufacturer) || "huawei".equalsIgnoreCase(brand)
                || "honor".equalsIgnoreCase(brand);
    }

    public static void makeStatusBarTransparent(Activity activity) {
        makeStatusBarTransparent(activity, false);
    }

    /**
     * Lets the content draw under a transparent status bar. With darkIcons the status bar icons
     * are drawn dark (Android M and later) for light backgrounds.
     */
    public static void makeStatusBarTransparent(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
