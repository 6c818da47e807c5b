// Stand-in for the Baidu ad SDK's NativeResponse (not the real SDK).
package com.baidu.mobad.feeds;

/** A feed ad's data: only its title. */
public class NativeResponse {

    private final String title;

    NativeResponse(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
