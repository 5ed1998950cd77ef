package g3.moduleadsmanager;

/**
 * The "inapp" part of the ads-control JSON: how often a native slot shows the in-app offer.
 */
public class InApp {
    public int percent_native = 0;
    public boolean isReplace_native_with_inapp = false;
}
