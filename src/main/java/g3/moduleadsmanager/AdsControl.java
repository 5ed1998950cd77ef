/*
 * Holds the switches, timings and linked ID objects that decide which ads are shown and when, as a
 * mutable bean of getter and setter pairs with no logic of its own. Field initializers give
 * working defaults, with ads on for every listed network and format, so callers can read it before
 * any setter runs. The three object references inapp, customNativeAds and facebook_id start null
 * until set. Setters store values unchecked, so range rules such as a percent between 0 and 100
 * are left to callers.
 */
package g3.moduleadsmanager;

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds;

public class AdsControl {

    /**
     * Defaults to false and is only stored here; any effect on how remote values are applied is
     * decided by the code that reads it.
     */
    boolean priorityFirebaseRemoteConfig = false;

    /**
     * The order list is one comma-separated string, admob first, then facebook; no parsing happens
     * in this class, and the space after the comma stays part of the text.
     */
    String priority = "ADMOB, FACEBOOK";

    /**
     * isAds is the master flag, true by default; the per-network flags below are separate fields
     * and are not cleared when it is set false.
     */
    boolean isAds = true;
    boolean nativeAdmob = true;
    boolean nativeFacebook = true;
    boolean videoAdmob = true;
    boolean openAppAdmob = true;
    boolean interstitialAdmob = true;
    boolean is_interstitial_startActivity = true;
    boolean interstitialFacebook = true;
    boolean isOpenMusicOnline = false;

    /**
     * These waits share one scale in the thousands, so the 90S, 60S and 30S fields hold 1000 times
     * the count in their names, for example 90000 for 90.
     */
    int timeWaitForShowInterstitial90S = 90000;
    int timeWaitForShowInterstitial60S = 60000;
    int timeWaitForShowInterstitial30S = 30000;
    int timeWaitForShowAppOpen = 10000;
    int timeWaitForShowInterstitialStartActivity = 15000;
    /**
     * Its value of 60 is not on the thousands scale of the waits above, so the two groups do not
     * share a unit and cannot be swapped without conversion.
     */
    int timeClearAdsVideo = 60;
    /**
     * Read as a whole percentage, 50 by default; setPercent_interstitial_startActivity stores any
     * int, including negatives or values over 100.
     */
    int percent_interstitial_startActivity = 50;
    int timeWaitForLoadNative = 60000;
    int limitMusicShowAds = 3;
    int countAdsTemplate = 5;
    String tabHomeVideo = "TAB_TEMPLATE";
    /**
     * Copied from InstanceConnectLibWithAds.native180 when the object is built;
     * setRemoteNativeSizeMainEditor replaces it for this instance only.
     */
    int remoteNativeSizeMainEditor = InstanceConnectLibWithAds.native180;

    public boolean isPriorityFirebaseRemoteConfig() {
        return priorityFirebaseRemoteConfig;
    }

    public void setPriorityFirebaseRemoteConfig(boolean priorityFirebaseRemoteConfig) {
        this.priorityFirebaseRemoteConfig = priorityFirebaseRemoteConfig;
    }

    public int getRemoteNativeSizeMainEditor() {
        return remoteNativeSizeMainEditor;
    }

    public void setRemoteNativeSizeMainEditor(int remoteNativeSizeMainEditor) {
        this.remoteNativeSizeMainEditor = remoteNativeSizeMainEditor;
    }

    public String getTabHomeVideo() {
        return tabHomeVideo;
    }

    public void setTabHomeVideo(String tabHomeVideo) {
        this.tabHomeVideo = tabHomeVideo;
    }

    public int getCountAdsTemplate() {
        return countAdsTemplate;
    }

    public void setCountAdsTemplate(int countAdsTemplate) {
        this.countAdsTemplate = countAdsTemplate;
    }

    public int getLimitMusicShowAds() {
        return limitMusicShowAds;
    }

    public void setLimitMusicShowAds(int limitMusicShowAds) {
        this.limitMusicShowAds = limitMusicShowAds;
    }

    public int getTimeWaitForLoadNative() {
        return timeWaitForLoadNative;
    }

    public int getTimeClearAdsVideo() {
        return timeClearAdsVideo;
    }

    public void setTimeClearAdsVideo(int timeClearAdsVideo) {
        this.timeClearAdsVideo = timeClearAdsVideo;
    }

    public void setTimeWaitForLoadNative(int timeWaitForLoadNative) {
        this.timeWaitForLoadNative = timeWaitForLoadNative;
    }

    public boolean isIs_interstitial_startActivity() {
        return is_interstitial_startActivity;
    }

    public void setIs_interstitial_startActivity(boolean is_interstitial_startActivity) {
        this.is_interstitial_startActivity = is_interstitial_startActivity;
    }

    public int getPercent_interstitial_startActivity() {
        return percent_interstitial_startActivity;
    }

    public int getTimeWaitForShowInterstitialStartActivity() {
        return timeWaitForShowInterstitialStartActivity;
    }

    public boolean isOpenMusicOnline() {
        return isOpenMusicOnline;
    }

    public void setOpenMusicOnline(boolean openMusicOnline) {
        isOpenMusicOnline = openMusicOnline;
    }

    public void setTimeWaitForShowInterstitialStartActivity(int timeWaitForShowInterstitialStartActivity) {
        this.timeWaitForShowInterstitialStartActivity = timeWaitForShowInterstitialStartActivity;
    }

    public void setPercent_interstitial_startActivity(int percent) {
        this.percent_interstitial_startActivity = percent;
    }

    /**
     * getInapp/setInapp and getInApp/setInApp both read and write the single inapp field, so a
     * value set through either pair is seen through the other.
     */
    public InApp getInapp() {
        return inapp;
    }

    public void setInapp(InApp inapp) {
        this.inapp = inapp;
    }

    public InApp getInApp() {
        return inapp;
    }

    public void setInApp(InApp inapp) {
        this.inapp = inapp;
    }

    /**
     * These three references have no initializer and stay null until their setters run, so their
     * getters can return null.
     */
    private InApp inapp;
    private CustomNativeAds customNativeAds;
    private FacebookID facebook_id;

    public CustomNativeAds getCustomNativeAds() {
        return customNativeAds;
    }

    public void setCustomNativeAds(CustomNativeAds custom_native_ads) {
        this.customNativeAds = custom_native_ads;
    }

    public int getTimeWaitForShowAppOpen() {
        return timeWaitForShowAppOpen;
    }

    public void setTimeWaitForShowAppOpen(int timeWaitForShowAppOpen) {
        this.timeWaitForShowAppOpen = timeWaitForShowAppOpen;
    }

    public FacebookID getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(FacebookID facebook_id) {
        this.facebook_id = facebook_id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public boolean isNativeAdmob() {
        return nativeAdmob;
    }

    public void setNativeAdmob(boolean nativeAdmob) {
        this.nativeAdmob = nativeAdmob;
    }

    public boolean isNativeFacebook() {
        return nativeFacebook;
    }

    public void setNativeFacebook(boolean nativeFacebook) {
        this.nativeFacebook = nativeFacebook;
    }

    public boolean isVideoAdmob() {
        return videoAdmob;
    }

    public void setVideoAdmob(boolean videoAdmob) {
        this.videoAdmob = videoAdmob;
    }

    public boolean isOpenAppAdmob() {
        return openAppAdmob;
    }

    public void setOpenAppAdmob(boolean openAppAdmob) {
        this.openAppAdmob = openAppAdmob;
    }

    public boolean isInterstitialAdmob() {
        return interstitialAdmob;
    }

    public void setInterstitialAdmob(boolean interstitialAdmob) {
        this.interstitialAdmob = interstitialAdmob;
    }

    public boolean isInterstitialFacebook() {
        return interstitialFacebook;
    }

    public void setInterstitialFacebook(boolean interstitialFacebook) {
        this.interstitialFacebook = interstitialFacebook;
    }

    public int getTimeWaitForShowInterstitial90S() {
        return timeWaitForShowInterstitial90S;
    }

    public void setTimeWaitForShowInterstitial90S(int timeWaitForShowInterstitial90S) {
        this.timeWaitForShowInterstitial90S = timeWaitForShowInterstitial90S;
    }

    public int getTimeWaitForShowInterstitial60S() {
        return timeWaitForShowInterstitial60S;
    }

    public void setTimeWaitForShowInterstitial60S(int timeWaitForShowInterstitial60S) {
        this.timeWaitForShowInterstitial60S = timeWaitForShowInterstitial60S;
    }

    public int getTimeWaitForShowInterstitial30S() {
        return timeWaitForShowInterstitial30S;
    }

    public void setTimeWaitForShowInterstitial30S(int timeWaitForShowInterstitial30S) {
        this.timeWaitForShowInterstitial30S = timeWaitForShowInterstitial30S;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    /**
     * Declared without an initializer, so it starts false, unlike the other ads flags, which start
     * true; it is independent of isAds.
     */
    private boolean isAdsVideo;

    public boolean isAdsVideo() {
        return isAdsVideo;
    }

    public void setAdsVideo(boolean adsVideo) {
        isAdsVideo = adsVideo;
    }
}
