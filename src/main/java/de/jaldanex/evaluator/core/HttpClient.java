/*
 * Runs background work on a cached thread pool, which starts threads as needed and reuses idle
 * ones. get performs a blocking GET and returns the body as UTF-8 text. fetch builds an update
 * channel address and hands it to UrlUtils, which runs the request on this pool and reports back
 * on the main thread.
 */
package de.jaldanex.evaluator.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain HTTP GET requests, run on background threads.
 */
public class HttpClient {
    private static final String CHANNEL_URL = "https://update.jaldanex.de/channels/";

    private final Context context;
    /**
     * EvalApp creates one client, so the requests made through it share this pool.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public HttpClient(Context context) {
        this.context = context;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Blocks until the whole answer is read; any answer but 200 is an IOException.
     */
    public String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 seconds to connect and 30 seconds between reads. A stalled server ends in a
        // SocketTimeoutException, which is an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // For example, a 404 answer raises "HTTP 404 for " followed by the address, before any
            // body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the loop stops there.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
            // Decoded only once all bytes are in, so a multi-byte character split across two reads
            // stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Runs on both the success path and the failure path, releasing the connection either
            // way.
            connection.disconnect();
        }
    }

    /**
     * Fetches the version info of an update channel such as ".de".
     */
    public void fetch(String channel, UrlUtils.ResultHandler handler) {
        // The UrlUtils constructor starts the request itself, so the object needs no reference. No
        // error callback is passed, so a failure is only logged.
        new UrlUtils(context, this, CHANNEL_URL + channel, handler, null);
    }
}
