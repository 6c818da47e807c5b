// Stand-in for the WN ad SDK's WNAdDownloadListener (not the real SDK).
package com.wannuosili.sdk;

/** Never called by the stand-in: its ads download nothing. */
public interface WNAdDownloadListener {

    void onDownloadFailed(String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onDownloadStarted(long totalBytes, String fileName, String appName);
}
