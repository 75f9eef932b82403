/*
 * Builds a URL-encoded form on the calling thread from the caller's params plus the stored uid and
 * token. It then sends the form on a cached thread pool and delivers the result through a
 * main-looper Handler, so callbacks run on the UI thread. The URL is the api_base_url setting
 * joined with path, so AppSettings and UserStore must be initialised first. Only status 200 counts
 * as success and yields the body as a String; any other status or I/O error reaches onFail as
 * short text.
 */
package cn.beldavex.kmlhx;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the app's API: sends the params, with the signed-in user's uid and token, as a
 * form to the API base URL setting + path, off the main thread; answers on the main thread.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();
    /**
     * Unbounded pool: concurrent requests may each get their own thread, and idle threads are
     * reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void request(HttpCallback callback, String method, Map params, String path) {
        StringBuilder form = new StringBuilder();
        // The raw Map is turned to text with String.valueOf. Entries with null values are dropped,
        // while a null key becomes the text "null".
        for (Object entry : params.entrySet()) {
            Map.Entry<?, ?> param = (Map.Entry<?, ?>) entry;
            if (param.getValue() != null) {
                appendParam(form, String.valueOf(param.getKey()), String.valueOf(param.getValue()));
            }
        }
        // Appended after the caller's params; when no user is stored, both are sent as empty
        // strings.
        appendParam(form, "uid", UserStore.getInstance().get("user_uid", ""));
        appendParam(form, "token", UserStore.getInstance().get("user_token", ""));
        // Joined without a separator, so path must carry its own leading slash unless the base URL
        // ends with one.
        String url = AppSettings.getInstance().get("api_base_url", "") + path;
        // The form and URL are captured before switching threads, so setting changes after this
        // call do not affect the request.
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The form is always written as a request body, whatever the method.
                connection.setRequestMethod(method.toUpperCase());
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success; other 2xx codes go to onFail as text such as "HTTP
                // 204".
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    String body = read(connection.getInputStream());
                    mainHandler.post(() -> callback.onSuccess(body));
                } else {
                    mainHandler.post(() -> callback.onFail("HTTP " + status));
                }
            } catch (IOException e) {
                // Connection failures, unknown hosts and a malformed URL (for example an empty
                // api_base_url) all come back as the exception's toString text.
                mainHandler.post(() -> callback.onFail(e.toString()));
            }
        });
    }

    private static void appendParam(StringBuilder form, String key, String value) {
        try {
            // The first pair gets no separator and later pairs get a leading &; URLEncoder turns
            // spaces into + as form encoding expects.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at end of stream.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decodes the whole body as UTF-8, regardless of any charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
