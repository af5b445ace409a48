/*
 * Stand-in for the launcher network layer's request: a GET of a url, done with HttpURLConnection
 * on the layer's threads. A 2xx reply goes to NetworkListener.onComplete with the body as text
 * (UTF-8); another status to onError with that status; an I/O failure to onError without a
 * response. Callbacks come on the layer's thread. After cancel() the connection is dropped and
 * the listener hears nothing.
 */
package com.norlelor.video.lib.framework.core.network.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkRequest {
    private static final int TIMEOUT_MS = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "network-request");
        thread.setDaemon(true);
        return thread;
    });

    private final String url;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public NetworkRequest(String url) {
        this.url = url;
    }

    public void execute(final NetworkListener<String> listener) {
        EXECUTOR.execute(() -> {
            int status = -1;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new IOException("HTTP " + status + " for " + url);
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
                if (!canceled) {
                    listener.onComplete(new NetworkResult<>(body));
                }
            } catch (Exception e) {
                if (!canceled) {
                    listener.onError(new NetworkError(status > 0 ? new NetworkResponse(status) : null, e));
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
