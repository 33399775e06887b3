/*
 * Keeps OkHttp cookies between app runs. saveFromResponse merges new cookies into those stored for
 * the request host and rewrites that host's whole entry; loadForRequest reads the same entry and
 * returns only cookies that fit the URL. Both methods are synchronized, so one read-merge-write
 * cannot interleave with another. Both read and write leave out expired cookies, and the write
 * goes through apply, so it reaches disk asynchronously.
 */
package com.syvolin.snssdk.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar kept in SharedPreferences, one entry per host holding that host's cookies in
 * Set-Cookie form. Expired cookies are dropped when read.
 */
public class CookieManger implements CookieJar {
    private static final String PREF_NAME = "sns_cookies";

    private final SharedPreferences prefs;

    public CookieManger(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A cookie replaces a stored one with the same name, domain and path.
     */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        List<Cookie> stored = read(url);
        for (Cookie cookie : cookies) {
            // Runs backwards so that removing index i does not shift the entries still to be
            // checked.
            for (int i = stored.size() - 1; i >= 0; i--) {
                Cookie old = stored.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    stored.remove(i);
                }
            }
            // If a response carries two cookies with the same name, domain and path, the later one
            // replaces the earlier.
            stored.add(cookie);
        }
        // Keyed by the exact request host, so a stored cookie is returned only for requests to
        // that same host.
        write(url.host(), stored);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            // matches also checks the cookie's domain, path and secure flag against this URL.
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Set<String> values = prefs.getStringSet(url.host(), null);
        if (values == null) {
            return cookies;
        }
        long now = System.currentTimeMillis();
        for (String value : values) {
            // Values are stored in Set-Cookie form, so they parse back against the request URL; a
            // value that fails to parse comes back null and is skipped.
            Cookie cookie = Cookie.parse(url, value);
            if (cookie != null && cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private void write(String host, List<Cookie> cookies) {
        Set<String> values = new HashSet<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() > now) {
                values.add(cookie.toString());
            }
        }
        // When every cookie has expired, an empty set is stored for the host.
        prefs.edit().putStringSet(host, values).apply();
    }
}
