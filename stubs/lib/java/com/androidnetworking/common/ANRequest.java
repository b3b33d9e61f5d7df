/*
 * Stand-in for Fast Android Networking's request and its POST builder (not served by Maven):
 * the body is posted with OkHttp and the answer is handed to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private final PostRequestBuilder builder;

    ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(builder.url)
                .tag(builder.tag)
                .post(RequestBody.create(MediaType.parse(builder.contentType), builder.body))
                .build();
        OkHttpClient client = builder.client != null ? builder.client : AndroidNetworking.getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> listener.onError(new ANError(0, null, "connectionError", e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                if (response.isSuccessful()) {
                    main.post(() -> listener.onResponse(body));
                } else {
                    main.post(() -> listener.onError(new ANError(code, body, "responseFromServerError", null)));
                }
            }
        });
    }

    public static class PostRequestBuilder {
        final String url;
        String contentType = "application/octet-stream";
        byte[] body = new byte[0];
        Object tag;
        OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            this.body = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Requests run in the order they are made; the priority is accepted as given. */
        public PostRequestBuilder setPriority(Priority priority) {
            // The priority argument is ignored in this stub, unlike Fast Android Networking, which
            // uses it to order the requests waiting in its queue.
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
