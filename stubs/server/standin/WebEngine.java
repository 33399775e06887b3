/*
 * Stand-in for the web engine (a renderer) that Robolectric's WebView lacks: for each WebView on
 * screen that was asked to load a new address, it fetches the page over HTTP and tells the clients
 * that the app set what an engine would: the page started, progress 100, the page's title, the
 * page finished; or the error for a page that can't be had. It keeps each page's text to print.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowWebView;

public final class WebEngine {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Map<WebView, String> loaded = new WeakHashMap<>();
    private static final Map<WebView, String> texts = new WeakHashMap<>();

    private WebEngine() {
    }

    /** Loads the new address of each shown WebView under root. */
    public static void pump(View root) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root instanceof WebView) {
            WebView view = (WebView) root;
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(loaded.get(view))) {
                loaded.put(view, url);
                load(view, url);
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                pump(group.getChildAt(i));
            }
        }
    }

    /** The text of the page the view shows, or null. */
    public static String text(WebView view) {
        return texts.get(view);
    }

    private static void load(WebView view, String url) {
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        WebChromeClient chrome = shadow.getWebChromeClient();
        if (!url.startsWith("http")) {
            return;
        }
        if (client != null) {
            client.onPageStarted(view, url, null);
        }
        String[] page = new String[1];
        int[] status = new int[1];
        Thread fetch = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                status[0] = connection.getResponseCode();
                if (status[0] < 400) {
                    page[0] = new String(StandIns.readAll(connection.getInputStream()), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                status[0] = -1;
            }
        });
        fetch.start();
        try {
            fetch.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (page[0] == null) {
            texts.put(view, "(page not available: " + (status[0] < 0 ? "no connection" : "HTTP " + status[0]) + ")");
            if (client != null) {
                client.onReceivedError(view, status[0] < 0 ? WebViewClient.ERROR_CONNECT : WebViewClient.ERROR_FILE_NOT_FOUND,
                        "HTTP " + status[0], url);
                client.onPageFinished(view, url);
            }
            return;
        }
        Matcher title = TITLE.matcher(page[0]);
        String body = page[0].replaceAll("(?s)<head>.*?</head>", "").replaceAll("<[^>]+>", "\n")
                .replaceAll("\n\\s*\n+", "\n").trim();
        texts.put(view, body);
        if (chrome != null) {
            chrome.onProgressChanged(view, 100);
            if (title.find()) {
                chrome.onReceivedTitle(view, title.group(1).trim());
            }
        }
        if (client != null) {
            client.onPageFinished(view, url);
        }
    }
}
