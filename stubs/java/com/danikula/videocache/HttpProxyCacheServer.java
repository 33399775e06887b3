// Stand-in for AndroidVideoCache (local caching HTTP proxy): only the members this app calls.
// There is no caching proxy: getProxyUrl hands back the URL it was given.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    /** Returns the original URL: playback reads straight from the source. */
    public String getProxyUrl(String url) {
        return url;
    }

    public static class Builder {
        private final Context context;
        private long maxCacheSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder maxCacheSize(long maxSize) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("cache size must be positive");
            }
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
