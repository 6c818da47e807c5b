// Stand-in for the maker's SimpleCallBack of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

import org.json.JSONException;

/** Result of a request, on the main looper; the body is delivered as the String. */
public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t) throws JSONException;

    public abstract void onError(ApiException e);
}
