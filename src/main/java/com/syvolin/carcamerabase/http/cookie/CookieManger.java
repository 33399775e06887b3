/*
 * Keeps cookies in one static map shared by all instances, keyed by host and then by name, domain
 * and path. The first jar constructed fills the map from the preferences file. saveFromResponse
 * merges a response's cookies and rewrites that host's preference entry. loadForRequest returns
 * the live cookies matching the URL and drops expired ones. Each preference entry holds one host's
 * persistent cookies as header strings joined by newlines.
 */
package com.syvolin.carcamerabase.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar keeping cookies per host in memory. Persistent cookies are also written to a private
 * preferences file, so they survive a restart; session cookies live only in memory.
 */
public class CookieManger implements CookieJar {
    private static final String PREFS_NAME = "cookies_prefs";
    private static final String SEPARATOR = "\n";

    /**
     * Shared by every jar in the process: host -> cookie key (name@domain/path) -> cookie.
     */
    private static final ConcurrentHashMap<String, Map<String, Cookie>> COOKIES = new ConcurrentHashMap<>();
    /**
     * Checked both before and inside the lock, so the file is read at most once per process even
     * when jars are built on several threads.
     */
    private static volatile boolean loaded;

    private final SharedPreferences preferences;

    public CookieManger(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loadOnce();
    }

    private void loadOnce() {
        if (loaded) {
            return;
        }
        synchronized (COOKIES) {
            if (loaded) {
                return;
            }
            // Each key is a host; values that are not strings are skipped.
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String host = entry.getKey();
                Object value = entry.getValue();
                if (!(value instanceof String)) {
                    continue;
                }
                // Cookie.parse needs a URL to fill in a missing domain and to check a given one,
                // so one is built from the host.
                HttpUrl url = HttpUrl.parse("http://" + host + "/");
                if (url == null) {
                    continue;
                }
                for (String line : ((String) value).split(SEPARATOR)) {
                    Cookie cookie = Cookie.parse(url, line);
                    // Cookies that expired while the app was not running are dropped on load.
                    if (cookie != null && !isExpired(cookie)) {
                        hostCookies(host).put(key(cookie), cookie);
                    }
                }
            }
            loaded = true;
        }
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String host = url.host();
        Map<String, Cookie> stored = hostCookies(host);
        for (Cookie cookie : cookies) {
            // A cookie sent already expired is the server's way of deleting it.
            if (isExpired(cookie)) {
                stored.remove(key(cookie));
            } else {
                stored.put(key(cookie), cookie);
            }
        }
        // The host's whole set is rewritten after every response, even when nothing changed.
        persist(host, stored);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // Looks up only the exact host of the URL, so cookies saved from another host are not sent
        // here even when their domain would match.
        Map<String, Cookie> stored = COOKIES.get(url.host());
        if (stored == null) {
            return result;
        }
        boolean removed = false;
        Iterator<Cookie> iterator = stored.values().iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // Expired cookies are removed during iteration; the file is rewritten only when
            // something was removed.
            if (isExpired(cookie)) {
                iterator.remove();
                removed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (removed) {
            persist(url.host(), stored);
        }
        return result;
    }

    private static Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> stored = COOKIES.get(host);
        if (stored == null) {
            Map<String, Cookie> created = new ConcurrentHashMap<>();
            // putIfAbsent makes two threads adding the same host share one map; the thread that
            // loses the race takes the winner's map.
            stored = COOKIES.putIfAbsent(host, created);
            if (stored == null) {
                stored = created;
            }
        }
        return stored;
    }

    private void persist(String host, Map<String, Cookie> stored) {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, Cookie>> entries = stored.entrySet();
        for (Map.Entry<String, Cookie> entry : entries) {
            Cookie cookie = entry.getValue();
            // Session cookies stay only in memory.
            if (!cookie.persistent()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(cookie.toString());
        }
        // When no persistent cookie is left, the host's entry is removed rather than stored empty.
        if (sb.length() == 0) {
            preferences.edit().remove(host).apply();
        } else {
            preferences.edit().putString(host, sb.toString()).apply();
        }
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    /**
     * A cookie whose expiry equals the current millisecond still counts as live.
     */
    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
