/*
 * PostDelegate turns a URL and body into a POST request and hands it to deliver, which enqueues it
 * on the shared OkHttp client so the network work runs off the caller's thread. Both OkHttp
 * outcomes end in a post to mDelivery: a transport failure, a non-2xx status or a failed body read
 * goes through sendFailed, and a 2xx body is passed on as text. A callback may be null, in which
 * case the reply is dropped.
 */
package com.lanlevio.ujia.httpnetwork;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One OkHttp client for the app. Replies are handed to the callback on the main thread: the body
 * text to onResponse for a 2xx reply, anything else to onError.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager mInstance;

    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    private PostDelegate mPostDelegate = new PostDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Connecting may take up to 10 seconds and each read up to 20 before the call fails with
        // an IOException.
        mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(20, TimeUnit.SECONDS);
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Created lazily under the class lock, so concurrent first callers share one client and one
     * Handler.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public PostDelegate getPostDelegate() {
        return mPostDelegate;
    }

    private void deliver(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read before the status check, so an error reply's body is
                    // consumed and discarded; a read failure lands in the catch below.
                    final String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // A 404, for example, reaches onError as an IOException with the message
                        // HTTP 404.
                        sendFailed(request, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(body);
                            }
                        }
                    });
                } catch (IOException e) {
                    sendFailed(request, e, callback);
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(request, e);
                }
            }
        });
    }

    public class PostDelegate {

        /**
         * The string is wrapped with the given media type, for example WebServiceUtils.JSON_TYPE,
         * then sent like any other body.
         */
        public void postAsyn(String url, String bodyStr, MediaType type, ResultCallback callback) {
            postAsyn(url, RequestBody.create(type, bodyStr), callback);
        }

        public void postAsyn(String url, RequestBody body, ResultCallback callback) {
            deliver(new Request.Builder().url(url).post(body).build(), callback);
        }
    }

    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
