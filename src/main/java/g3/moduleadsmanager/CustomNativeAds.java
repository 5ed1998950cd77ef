package g3.moduleadsmanager;

/**
 * The "customNativeAds" part of the ads-control JSON; no member is read yet.
 */
public class CustomNativeAds {
}
