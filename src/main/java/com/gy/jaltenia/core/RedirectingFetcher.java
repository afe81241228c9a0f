/*
 * A Fresco network fetcher that downloads images on its own thread pool and follows
 * scheme-changing redirects itself so it can control the auth headers on each hop. fetch submits
 * the download loop, hands the final response stream to the callback, and registers a cancellation
 * hook on the producer context. openConnectionWithAuth adds two header values from preferences on
 * top of openConnectionWithoutAuth, and keepsAuth decides whether those headers may go to the next
 * hop.
 */
package com.gy.jaltenia.core;

import android.net.Uri;

import com.android.volley.VolleyLog;
import com.gy.jaltenia.MyApp;
import com.jaltenia.library.utils.PrefUtils;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RedirectingFetcher extends HttpUrlConnectionNetworkFetcher {
    /**
     * One pool per fetcher instance; at most three downloads run at a time and further fetches
     * wait in its queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public void fetch(final FetchState request, final NetworkFetcher.Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {

            @Override
            public void run() {
                String scheme = request.getUri().getScheme();
                String nextUrl = request.getUri().toString();
                final String originHost = request.getUri().getHost();
                final String originScheme = scheme;
                // Starts true and can only turn false: once a hop fails keepsAuth, every later hop
                // is opened without the headers.
                boolean sendAuth = true;
                HttpURLConnection connection = null;
                final Set<String> visited = new HashSet<String>();
                try {
                    while (true) {
                        // Each URL may be requested once; seeing it again ends the fetch with an
                        // IOException passed to onFailure, which stops an A to B to A cycle.
                        if (!visited.add(nextUrl)) {
                            throw new IOException("Redirect loop at " + nextUrl);
                        }
                        connection = sendAuth ? openConnectionWithAuth(nextUrl) : openConnectionWithoutAuth(nextUrl);
                        // getHeaderField sends the request; a null Location means this response is
                        // the content to deliver.
                        nextUrl = connection.getHeaderField("Location");
                        String nextScheme;
                        if (nextUrl == null) {
                            nextScheme = null;
                        } else {
                            nextScheme = Uri.parse(nextUrl).getScheme();
                        }
                        // A missing Location or one with the current scheme ends the loop and the
                        // stream is read from this connection; only a scheme change starts another
                        // hop.
                        if (nextUrl == null || nextScheme.equals(scheme)) {
                            final InputStream in = connection.getInputStream();
                            callback.onResponse(in, -1);
                            break;
                        }
                        // Redirects that switch the scheme are followed by hand
                        connection.disconnect();
                        scheme = nextScheme;
                        sendAuth = sendAuth && keepsAuth(Uri.parse(nextUrl), originHost, originScheme);
                    }
                } catch (final Exception e) {
                    callback.onFailure(e);
                } finally {
                    // Runs after callback.onResponse returns, so the stream has to be read within
                    // that call.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });

        request.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a running download; onCancellation is reported
                // only when the cancel call succeeds.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }

    /**
     * Opens an {@link HttpURLConnection} to the encoded url with timeouts and auth headers.
     */
    protected HttpURLConnection openConnectionWithAuth(final String url) throws IOException {
        final HttpURLConnection conn = openConnectionWithoutAuth(url);
        // Header values are read from preferences on every connection, so a token saved later is
        // used by the next hop or fetch.
        conn.setRequestProperty("X-AUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "TOKEN"));
        conn.setRequestProperty("X-TEMPORARYAUTH-QID", PrefUtils.getString(MyApp.getAppContext(), "X_TEMPORARYAUTH_QID"));
        return conn;
    }

    private static boolean keepsAuth(final Uri target, final String originHost, final String originScheme) {
        // Headers are kept only for the same host, compared ignoring case, and never for a move
        // from https to a non-https scheme.
        if (originHost == null || !originHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        return "https".equalsIgnoreCase(target.getScheme()) || !"https".equalsIgnoreCase(originScheme);
    }

    private HttpURLConnection openConnectionWithoutAuth(final String url) throws IOException {
        // Characters in the allowed list stay as they are, including '%', so existing escapes
        // survive, while others such as a space become %20.
        final String encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        final HttpURLConnection conn;
        // When VolleyLog.DEBUG is on, the connection bypasses any system proxy.
        if (VolleyLog.DEBUG) {
            conn = (HttpURLConnection) new URL(encodedUrl).openConnection(Proxy.NO_PROXY);
        } else {
            conn = (HttpURLConnection) new URL(encodedUrl).openConnection();
        }
        // 5 s to connect and 20 s between reads; a timeout surfaces as an exception that reaches
        // onFailure.
        conn.setConnectTimeout(5 * 1000);
        conn.setReadTimeout(20 * 1000);
        return conn;
    }
}
