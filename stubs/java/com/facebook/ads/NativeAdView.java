// Stand-in for the Audience Network SDK for builds and tests here, where no ad server exists: every load fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        TextView view = new TextView(context);
        view.setText(nativeAd.getPlacementId());
        return view;
    }
}
