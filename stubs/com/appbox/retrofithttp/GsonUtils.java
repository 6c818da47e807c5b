// Stand-in for the maker's GsonUtils of its retrofithttp library (not the real library).
package com.appbox.retrofithttp;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
