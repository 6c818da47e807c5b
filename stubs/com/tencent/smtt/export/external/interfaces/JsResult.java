// Stand-in for the X5 web engine's JsResult (not the real SDK).
package com.tencent.smtt.export.external.interfaces;

/** The pending answer of a JavaScript dialog (callers only pass it on). */
public interface JsResult {
}
