/*
 * The constructor starts the work at once. The address is adjusted to the service URL setting on
 * the calling thread, the request runs on the client's pool, and the body is posted to the main
 * looper for the handler. The network step and the handler step share one failure path.
 */
package de.jaldanex.evaluator.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.jaldanex.evaluator.data.UrlFormatter;

import logging.errors.ErrorLogger;

/**
 * Fetches an address in the background and hands the answer to the handler on the main thread; a
 * failure is logged and runs onError, when given.
 */
public class UrlUtils {

    public interface ResultHandler {
        void handle(String body) throws Exception;
    }

    public UrlUtils(Context context, final HttpClient client, String url, final ResultHandler handler,
            final Runnable onError) {
        // Read at construction time, so a later change to the setting does not affect a request
        // already started.
        final String address = UrlFormatter.formatUrl(context, url);
        // Bound to the main looper explicitly, so the handler lands on the main thread even when
        // this object is built on another thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        client.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = client.get(address);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Exceptions from the handler, such as a parse failure, are caught
                                // here on the main thread, and onError runs there.
                                handler.handle(body);
                            } catch (Exception e) {
                                fail(e, address, onError);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A network failure runs onError on the pool thread, not the main thread, so
                    // onError must not touch views directly.
                    fail(e, address, onError);
                }
            }
        });
    }

    private static void fail(Exception e, String url, Runnable onError) {
        ErrorLogger.log(e, "Loading " + url + " failed.");
        if (onError != null) {
            onError.run();
        }
    }
}
