// Stand-in for the KS ad SDK's KsVideoPlayConfig (not the real SDK).
package com.kwad.sdk.api;

/** Only a type here: callers pass null. */
public class KsVideoPlayConfig {
}
