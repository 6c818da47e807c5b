// Stand-in for the maker's ApiException of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.exception;

/** A failed request: the HTTP status, or -1 when there was no response. The message is never null. */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
