// Stand-in for the GDT ad SDK's NativeUnifiedADData (not the real SDK).
package com.qq.e.ads.nativ;

/** A self-rendered ad's data: only its title. */
public class NativeUnifiedADData {

    private final String title;

    NativeUnifiedADData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
