/*
 * Holds one set of ad unit ID strings, one per ad format, plus an app ID, as a plain mutable bean
 * read and written through paired getters and setters. The constructor fills every unit field with
 * a fixed default, so a fresh instance is usable before any setter runs, while appID alone stays
 * empty until setAppID is called.
 */
package g3.moduleadsmanager;

public class AdMobID {
    String appID = "";
    String idBanner = "";
    String idInterstitial = "";
    String idNative = "";
    String idNativeVideo = "";
    String idNativeImage = "";
    String idAppOpen = "";
    String idVideo = "";
    String admob_reward_interstitial = "";

    /**
     * Overwrites the empty-string field defaults; idNative and idNativeImage receive the same
     * value, so both formats share one unit until one of them is set apart.
     */
    public AdMobID() {
        idBanner = "ca-app-pub-3940256099942544/6300978111";
        idInterstitial = "ca-app-pub-3940256099942544/1033173712";
        idNative = "ca-app-pub-3940256099942544/2247696110";
        idNativeVideo = "ca-app-pub-3940256099942544/1044960115";
        idNativeImage = "ca-app-pub-3940256099942544/2247696110";
        idAppOpen = "ca-app-pub-3940256099942544/3419835294";
        idVideo = "ca-app-pub-3940256099942544/5224354917";
        admob_reward_interstitial = "ca-app-pub-3940256099942544/5354046379";
    }

    public String getAdmob_reward_interstitial() {
        return admob_reward_interstitial;
    }

    public void setAdmob_reward_interstitial(String admob_reward_interstitial) {
        this.admob_reward_interstitial = admob_reward_interstitial;
    }

    public String getAppID() {
        return appID;
    }

    /**
     * No check is made here, so a null or empty value is stored as is and returned by getAppID.
     */
    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getIdBanner() {
        return idBanner;
    }

    public void setIdBanner(String idBanner) {
        this.idBanner = idBanner;
    }

    public String getIdInterstitial() {
        return idInterstitial;
    }

    public void setIdInterstitial(String idInterstitial) {
        this.idInterstitial = idInterstitial;
    }

    public String getIdNative() {
        return idNative;
    }

    public void setIdNative(String idNative) {
        this.idNative = idNative;
    }

    public String getIdAppOpen() {
        return idAppOpen;
    }

    public void setIdAppOpen(String idAppOpen) {
        this.idAppOpen = idAppOpen;
    }

    public String getIdVideo() {
        return idVideo;
    }

    public void setIdVideo(String idVideo) {
        this.idVideo = idVideo;
    }

    public String getIdNativeVideo() {
        return idNativeVideo;
    }

    public void setIdNativeVideo(String idNativeVideo) {
        this.idNativeVideo = idNativeVideo;
    }

    public String getIdNativeImage() {
        return idNativeImage;
    }

    public void setIdNativeImage(String idNativeImage) {
        this.idNativeImage = idNativeImage;
    }
}
