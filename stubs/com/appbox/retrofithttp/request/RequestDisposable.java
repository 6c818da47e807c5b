// Stand-in for the maker's request handle of its retrofithttp library (not the real library).
package com.appbox.retrofithttp.request;

public interface RequestDisposable {

    /** Cancels the call and drops its callbacks. */
    void dispose();
}
