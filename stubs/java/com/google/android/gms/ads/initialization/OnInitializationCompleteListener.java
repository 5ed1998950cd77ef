// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists; every load fails with no fill.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
