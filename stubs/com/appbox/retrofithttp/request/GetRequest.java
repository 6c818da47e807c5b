// Stand-in for the maker's GetRequest of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
