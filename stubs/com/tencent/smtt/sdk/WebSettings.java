// Stand-in for the X5 web engine's WebSettings (not the real SDK).
package com.tencent.smtt.sdk;

/** Delegates to the settings of the android.webkit view; the app-cache settings are ignored. */
public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    /**
     * This stub gives each of these enums a single constant, while the X5 engine's enums offer
     * several. Each name matches an android.webkit constant, so the valueOf calls below can map it
     * across.
     */
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    public enum PluginState { ON }

    public enum RenderPriority { HIGH }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setLoadWithOverviewMode(boolean flag) {
        settings.setLoadWithOverviewMode(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        settings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        settings.setUseWideViewPort(flag);
    }

    public void setSupportMultipleWindows(boolean flag) {
        settings.setSupportMultipleWindows(flag);
    }

    public void setAllowFileAccess(boolean flag) {
        settings.setAllowFileAccess(flag);
    }

    public void setAllowContentAccess(boolean flag) {
        settings.setAllowContentAccess(flag);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        settings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        settings.setAllowUniversalAccessFromFileURLs(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        settings.setGeolocationEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setPluginState(PluginState state) {
        settings.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
    }

    public void setRenderPriority(RenderPriority priority) {
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }
}
