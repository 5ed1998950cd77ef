// Stand-in for the Audience Network SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
