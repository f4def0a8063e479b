/*
 * Builds one HTTP request per instance and runs it on a shared single-thread daemon executor, so
 * requests from every instance run one at a time in submission order. The caller adds parameters
 * and headers, then calls execute. request opens the connection, writes the body for POST and
 * reads the whole reply, and the outcome goes to the StringCallback on the main thread. Parameters
 * are form-encoded for the query string or body, or become one JSON object when the Content-Type
 * header mentions json.
 */
package com.pelnoria.union.android.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP请求：按发起的顺序在一个后台线程执行，结果回到主线程。
 * GET的参数放在URL上，POST以表单发送，Content-Type为JSON时以一个JSON对象发送。
 */
public class NetworkManager {

    public enum NetworkMode {
        GET, POST
    }

    private static final String TAG = "NetworkManager";
    /**
     * Milliseconds, applied separately to connecting and to each read. While one request waits,
     * every later request waits behind it on the single thread.
     */
    private static final int TIMEOUT = 15000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the JVM from exiting, so requests still queued at that point
     * never run.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final NetworkMode mode;
    /**
     * LinkedHashMap keeps insertion order, so pairs and headers go out in the order added. Adding
     * a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public NetworkManager(String url, NetworkMode mode) {
        this.url = url;
        this.mode = mode;
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    public void addHeaders(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns at once and queues the work; onSuccess gets the body and onFailure gets the
     * exception, both on the main thread. Each call queues the request again, so calling twice
     * sends it twice.
     */
    public void execute(final StringCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Every exception lands here, including an HTTP status error or a JSON
                    // failure, and is logged before being passed on.
                    Log.e(TAG, "request failed " + url + " " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    private String request() throws IOException {
        String query = formEncode();
        String target = url;
        // Example: GET on a url holding ?a=1 with parameter b=2 becomes ?a=1&b=2; a url without ?
        // gets ?b=2; with no parameters the url is used unchanged.
        if (mode == NetworkMode.GET && query.length() > 0) {
            target += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // The enum constant's name is the HTTP method text, GET or POST.
            conn.setRequestMethod(mode.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mode == NetworkMode.POST) {
                // Looked up by the exact key Content-Type as passed to addHeaders.
                String contentType = headers.get("Content-Type");
                String body = query;
                // A type containing json sends the parameters as one JSON object. Any other
                // explicit type still sends the form-encoded string. With no type at all, the form
                // type is set here.
                if (contentType != null && contentType.contains("json")) {
                    body = new JSONObject(params).toString();
                } else if (contentType == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                }
                // setDoOutput must come before getOutputStream, and the body must be written
                // before getResponseCode, which completes the exchange.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException, so the caller sees onFailure
            // instead of an error body.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return data.toString("UTF-8");
        } finally {
            // Runs after success and after any exception, so the connection is always released.
            conn.disconnect();
        }
    }

    private String formEncode() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // An & goes before every pair but the first. Example: a=1 and b=x y encode to
            // a=1&b=x+y, since URLEncoder turns a space into +.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as key= with nothing after it, never as the text null.
            String value = param.getValue() == null ? "" : param.getValue();
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }
}
