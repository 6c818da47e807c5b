// Stand-in for the maker's RetrofitHttpManager of its retrofithttp library (not the real library).
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

/**
 * Entry to the HTTP requests (OkHttp underneath). The system property {@code appbox.server}
 * (scheme://host:port), when set, replaces scheme://host:port of every request URL and resolves
 * host-less URLs such as "/activity/x".
 */
public class RetrofitHttpManager {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
