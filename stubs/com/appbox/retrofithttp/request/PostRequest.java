// Stand-in for the maker's PostRequest of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST; without requestBody it sends an empty body. */
public class PostRequest extends BaseRequest {

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
    }
}
