// Stand-in for the AdMob SDK for builds/tests here, where no ad server exists; native and banner loads fail with no fill, full-screen formats load a blank ad.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
