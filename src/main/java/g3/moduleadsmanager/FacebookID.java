/*
 * Three placement ids kept as plain strings, each empty until it is set. Every id is reachable
 * through its public field and through a getter/setter pair that reads and writes that same field.
 */
package g3.moduleadsmanager;

/**
 * Audience Network placement ids, from the string resources or the ads-control JSON.
 */
public class FacebookID {
    public String FBInterstitial = "";
    public String FBNative = "";
    public String FBBanner = "";

    public String getFBInterstitial() {
        return FBInterstitial;
    }

    public void setFBInterstitial(String FBInterstitial) {
        this.FBInterstitial = FBInterstitial;
    }

    public String getFBNative() {
        return FBNative;
    }

    public void setFBNative(String FBNative) {
        this.FBNative = FBNative;
    }

    public String getFBBanner() {
        return FBBanner;
    }

    public void setFBBanner(String FBBanner) {
        this.FBBanner = FBBanner;
    }
}
