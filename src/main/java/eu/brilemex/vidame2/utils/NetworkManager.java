/*
 * Performs HTTP requests and file downloads on a pool of two background threads and hands each
 * result to its callback on the main thread. Both request and download go through execute, which
 * opens the connection, sends an optional JSON body and reads the answer either as text or into a
 * file. deliver then posts the Response to the main looper. Code that already runs in the
 * background can call execute directly and gets the result back at once.
 */
package eu.brilemex.vidame2.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's requests to its server off the main thread and hands each result back on the
 * main thread. One instance, made when the app starts.
 */
public class NetworkManager {

    private static final int TIMEOUT_MS = 15000;
    private static NetworkManager instance;

    /**
     * At most two requests run at the same time; later ones wait in the executor's queue in the
     * order they were submitted.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Bound to the main looper, so every callback runs on the UI thread and may change views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The answer of one request: its HTTP code (-1 when it never got one) and body. */
    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }

    public interface Callback {
        void onResponse(Response response);
    }

    private NetworkManager() {
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Sends a request in the background.
     * @param body JSON to send, or null
     */
    public void request(final String method, final String url, final String body, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, execute(method, url, body, null));
            }
        });
    }

    /**
     * Downloads a file in the background; a failed download leaves no file behind.
     */
    public void download(final String url, final File target, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, execute("GET", url, null, target));
            }
        });
    }

    private void deliver(final Callback callback, final Response response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    /**
     * Sends a request on the calling thread (for work that is already in the background).
     * @param target where a successful answer's bytes go, or null to read it as text
     */
    public Response execute(String method, String url, String body, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                // setDoOutput must come before getOutputStream, and the body is written as UTF-8
                // to match the declared charset.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            // An unreachable host, or a connect or read that takes longer than 15 s, throws
            // IOException and ends in the catch below.
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            // Error answers come from the error stream, which can be null; in that case the body
            // becomes an empty string.
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            // Only a 2xx answer is written to the target, so a 404 during a download returns its
            // text and never creates the file.
            if (ok && target != null) {
                copy(in, target);
                return new Response(code, null);
            }
            return new Response(code, in == null ? "" : read(in));
        } catch (IOException e) {
            Logger.getLogger().e(method + " " + url + ": " + e.getMessage());
            // Removes a partly written file, so a broken download is never taken for a complete
            // one.
            if (target != null) {
                target.delete();
            }
            // A code of -1 with a null body marks a request that got no HTTP answer, and
            // isSuccessful treats it as a failure.
            return new Response(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Creates any missing folders first, so a target in a new directory can be opened.
        target.getParentFile().mkdirs();
        copy(in, new FileOutputStream(target));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed here even when reading fails, so callers never close them.
            in.close();
            out.close();
        }
    }
}
