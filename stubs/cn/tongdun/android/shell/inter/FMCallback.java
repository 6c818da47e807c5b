// Stand-in for the Tongdun device-risk SDK's FMCallback (not the real SDK).
package cn.tongdun.android.shell.inter;

public interface FMCallback {

    void onEvent(String blackBox);
}
