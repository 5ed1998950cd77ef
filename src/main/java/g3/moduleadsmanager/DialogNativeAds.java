/*
 * Shows a full-screen native ad inside a dialog with an app logo and name, a loading overlay and a
 * delayed close button. The constructor inflates the layout and at once asks AdsManager to fill
 * the ad container, so loading starts before show is called. Callbacks from that request set
 * isLoadAds, resize the ad view or hand the container to an optional house-ads callback. onCreate,
 * show and the close paths then run the timers that reveal the close button and hide the overlay,
 * and they notify the stored dismiss listener.
 */
package g3.moduleadsmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DialogNativeAds extends Dialog {
    private static final String TAG = "DialogNativeAds";
    private DialogInterface.OnDismissListener onDismissListener;
    private TextView txtNameApp;
    private ImageView logo;
    private LinearLayout layoutLoading;
    /**
     * Read when AdsManager reports the third outcome, not at construction, so it must be set
     * before that callback fires to take effect; when it is null the container is left untouched.
     */
    private Function1<LinearLayout, Unit> callBackLoadHouseAds;

    public Function1<LinearLayout, Unit> getCallBackLoadHouseAds() {
        return callBackLoadHouseAds;
    }

    public void setCallBackLoadHouseAds(Function1<LinearLayout, Unit> callBackLoadHouseAds) {
        this.callBackLoadHouseAds = callBackLoadHouseAds;
    }

    public DialogNativeAds(Activity context, int resIdLogo, int resIdName, DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.ads_manager_full_screen_dialog);
        this.onDismissListener = onDismissListener;

        setContentView(R.layout.dialog_native_ads);
        logo = findViewById(R.id.logo);
        txtNameApp = findViewById(R.id.txtNameApp);

        logo.setImageResource(resIdLogo);
        txtNameApp.setText(resIdName);

        LinearLayout layoutAd = findViewById(R.id.layoutAd);

        AdsManager.getInstance().showNativeAdsFull(
                context, layoutAd,
                () -> {
                    isLoadAds = true;
                    // Waits 200 ms, then forces the first child to full width and wrapped height;
                    // an empty container skips this, and any failure is printed rather than
                    // thrown.
                    if (layoutAd.getChildCount() != 0) {
                        try {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layoutAd.getChildAt(0).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                },
                () -> null,
                layout -> {
                    if (callBackLoadHouseAds != null)
                        callBackLoadHouseAds.invoke(layoutAd);
                    return null;
                }
        );

        layoutLoading = findViewById(R.id.layoutLoading);
        layoutLoading.setVisibility(View.VISIBLE);
        // The empty listener makes the overlay consume taps so they do not reach the views beneath
        // it while it is visible.
        layoutLoading.setOnClickListener(view -> {
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With cancel off, the back key and outside taps do not close the dialog, leaving
        // btnClose, revealed 2000 ms after creation, and dismiss as the ways to close it.
        setCancelable(false);

        LinearLayout btnClose = findViewById(R.id.btnClose);
        btnClose.setVisibility(View.INVISIBLE);
        btnClose.setOnClickListener(view -> {
            closeDialog();
        });
        new Handler().postDelayed(() -> btnClose.setVisibility(View.VISIBLE), 2000);
    }

    @Override
    public void show() {
        super.show();
        // Drops the overlay 500 ms after each call to show.
        if (layoutLoading != null)
            new Handler().postDelayed(() -> layoutLoading.setVisibility(View.GONE), 500);
    }

    /**
     * Notifies the listener, then calls the Dialog's own dismiss directly, bypassing the override
     * below so the listener fires once on this path.
     */
    private void closeDialog() {
        if (onDismissListener != null) onDismissListener.onDismiss(this);
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // The listener is kept in a field rather than registered on the Dialog, so this override
        // is what calls it when the dialog is dismissed from outside.
        if (onDismissListener != null) onDismissListener.onDismiss(this);
        super.dismiss();
    }

    private void setLayoutParamWrapContent(LinearLayout layoutAd) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (layoutAd != null) {
            layoutAd.setLayoutParams(params);
        }

    }

    private void setLayoutParamMatchParent(LinearLayout layoutAd) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (layoutAd != null) {
            layoutAd.setLayoutParams(params);
        }
    }

    private boolean isLoadAds = false;

    public boolean isLoadAds() {
        return isLoadAds;
    }

    public void setLoadAds(boolean loadAds) {
        isLoadAds = loadAds;
    }
}
