package io.realm.android;

public final class R {

    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = {16842948, 16842993, 2130968828, 2130969069, 2130969136, 2130969143};
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296595;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165341;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165342;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165343;
    }

    public static final class attr {
        public static final int layoutManager = 2130968828;
        public static final int reverseLayout = 2130969069;
        public static final int spanCount = 2130969136;
        public static final int stackFromEnd = 2130969143;
    }
}
