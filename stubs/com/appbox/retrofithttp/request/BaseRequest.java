// Stand-in for the maker's base request of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Sends the request with OkHttp's enqueue and delivers the result on the main looper. */
public abstract class BaseRequest {

    private static final String TAG = "RetrofitHttp";

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;

    BaseRequest(String url) {
        this.url = url;
    }

    abstract Request.Builder method(Request.Builder builder);

    public <T> RequestDisposable execute(SimpleCallBack<T> callBack) {
        Delivery<T> delivery = new Delivery<>(callBack);
        HttpUrl httpUrl = resolve(url);
        if (httpUrl == null) {
            delivery.deliverError(new ApiException(-1, "地址无效: " + url));
            return delivery;
        }
        delivery.call = CLIENT.newCall(method(new Request.Builder().url(httpUrl)).build());
        delivery.call.enqueue(delivery);
        return delivery;
    }

    /** Applies appbox.server: keeps the path and query (a leading "//" too), replaces the rest. */
    public static HttpUrl resolve(String url) {
        String server = System.getProperty("appbox.server");
        if (server != null && !server.isEmpty()) {
            if (url.startsWith("/")) {
                url = server + url;
            } else {
                int start = url.indexOf("://");
                if (start >= 0) {
                    int end = start + 3;
                    while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
                        end++;
                    }
                    url = server + url.substring(end);
                }
            }
        }
        return HttpUrl.parse(url);
    }

    private static class Delivery<T> implements Callback, RequestDisposable {

        private final SimpleCallBack<T> callBack;
        private volatile boolean disposed;
        Call call;

        Delivery(SimpleCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void dispose() {
            disposed = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.w(TAG, call.request().url() + " failed", e);
            deliverError(new ApiException(-1, "连接失败"));
        }

        @Override
        public void onResponse(Call call, Response response) {
            try (ResponseBody body = response.body()) {
                if (response.isSuccessful()) {
                    deliverSuccess(body.string());
                } else {
                    deliverError(new ApiException(response.code(), ("HTTP " + response.code() + " " + response.message()).trim()));
                }
            } catch (IOException e) {
                onFailure(call, e);
            }
        }

        void deliverSuccess(final String body) {
            MAIN.post(new Runnable() {
                @Override
                @SuppressWarnings("unchecked")
                public void run() {
                    if (disposed) {
                        return;
                    }
                    try {
                        callBack.onSuccess((T) body);
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess threw", e);
                    }
                }
            });
        }

        void deliverError(final ApiException e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (!disposed) {
                        callBack.onError(e);
                    }
                }
            });
        }
    }
}
