// Stand-in for ShareSDK (share platforms): only the members this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * One share target. No share service exists here: the client is never reported as installed and
 * every share ends in onError on the listener.
 */
public abstract class Platform {

    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    protected Platform() {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No app client for this platform is available here. */
    public boolean isClientValid() {
        return false;
    }

    /** Reports onError to the listener, on the calling thread. */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        if (l != null) {
            l.onError(this, ACTION_SHARE,
                    new UnsupportedOperationException("The " + getName() + " share service is not available here"));
        }
    }

    /** Values for one share; kept only so the request can be built. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<String, Object>();

        public ShareParams() {
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }
    }
}
