/*
 * Chooses between two sets of resource ids, the normal look and the olympic one, based on an int
 * stored under the preference key THEME_VALUE. The constructor reads that value once. The two
 * setters change it in memory and write it back, and every getter compares the current value with
 * THEME_NORMAL to pick an id.
 */
package com.syvolin.snssdk.utils;

import com.syvolin.snssdk.R;
import com.syvolin.snssdk.common.util.PreferenceUtil;

public class ThemeManager {
    public static final int THEME_NORMAL = 1;
    public static final int THEME_OLYMPIC = 2;
    /**
     * Each instance holds its own copy; a setter on one instance does not update others already
     * created, which keep the value read in their constructor.
     */
    private int theme = THEME_NORMAL;

    public ThemeManager() {
        // Falls back to THEME_NORMAL when nothing has been stored yet.
        theme = PreferenceUtil.getInstance().getInt("THEME_VALUE", THEME_NORMAL);
    }

    public int getTheme() {
        return theme;
    }

    public void setThemeNormal() {
        theme = THEME_NORMAL;
        PreferenceUtil.getInstance().putInt("THEME_VALUE", theme);
    }

    public void setThemeOlympic() {
        theme = THEME_OLYMPIC;
        PreferenceUtil.getInstance().putInt("THEME_VALUE", theme);
    }

    /**
     * The tag selects the tab slot: 0 home, 1 find, 2 picture, 3 profile, each in the current
     * theme's variant. Any other tag returns 0, which is not a valid resource id.
     */
    public int getTabItemBg(int tag) {
        int resId = 0;
        switch (tag) {
            case 0:
                // Any stored value other than THEME_NORMAL, not only THEME_OLYMPIC, selects the
                // olympic resources here and in every getter below.
                resId = (theme == THEME_NORMAL ? R.drawable.home_selector : R.drawable.olym_home_selector);
                break;
            case 1:
                resId = (theme == THEME_NORMAL ? R.drawable.find_selector : R.drawable.olym_find_selector);
                break;
            case 2:
                resId = (theme == THEME_NORMAL ? R.drawable.picture_selector : R.drawable.olym_picture_selector);
                break;
            case 3:
                resId = (theme == THEME_NORMAL ? R.drawable.profile_selector : R.drawable.olym_profile_selector);
                break;
            default:

                break;
        }
        return resId;
    }

    public int getCameraBg() {
        return (theme == THEME_NORMAL ? R.drawable.camera_selector : R.drawable.olym_tab_camera);
    }

    public int getBottomBg() {
        return (theme == THEME_NORMAL ? R.color.primary_btn : R.color.olym_green);
    }

    /**
     * The result is a color id for the normal theme but a drawable id for the olympic one, so
     * callers need a setter that accepts either kind, such as setBackgroundResource.
     */
    public int getTopBg() {
        return (theme == THEME_NORMAL ? R.color.primary_bg : R.drawable.olym_top_bg);
    }

    public int getShareMenuBg() {
        return (theme == THEME_NORMAL ? R.drawable.share_btn : R.drawable.olym_share_bg);
    }

    public int getBlankBg() {
        return (theme == THEME_NORMAL ? R.color.primary_btn : R.color.transparent);
    }

    /**
     * Opposite of getTopBg: a drawable for the normal theme and a color for the olympic one.
     */
    public int getSearchBg() {
        return (theme == THEME_NORMAL ? R.drawable.user_search_bg : R.color.olym_search_bg);
    }

    public int getShareBg() {
        return (theme == THEME_NORMAL ? R.drawable.icon_share : R.drawable.olym_share);
    }

    public int getCommentBg() {
        return (theme == THEME_NORMAL ? R.drawable.icon_comment : R.drawable.olym_comment);
    }

    public int getLikeBg() {
        return (theme == THEME_NORMAL ? R.drawable.icon_love_select : R.drawable.olym_icon_love_select);
    }

    public int getTitleColor() {
        return (theme == THEME_NORMAL ? R.color.primary_green : R.color.primary_white);
    }
}
