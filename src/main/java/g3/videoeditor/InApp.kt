/*
 * Wraps a BillingClient for one activity and keeps the VIP state in a process-wide companion that
 * notifies a single listener. init builds the client and connects, and every later call depends on
 * it: querySkuDetails quietly does nothing while the client is missing or not ready. Both the
 * startup subscription query and the purchase-flow listener feed handlePurchases. That method
 * decides ownership, acknowledges, sets VIP and calls the onOwned stored by init. launchBilling
 * looks the product up first, then starts the flow on the handler.
 */
package g3.videoeditor

import android.app.Activity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

import mylibsutil.util.UtilLib

/**
 * Play Billing for the subscription. init reports, on the main thread: onConnected when the store
 * is reached and nothing is owned, onFail when the store can't be reached, onOwned when a
 * purchase is owned (VIP is then set for this process).
 */
class InApp {
    companion object {
        private var vip = false
        /**
         * Only one listener is held; each set replaces the last.
         */
        private var vipListener: ((Boolean) -> Unit)? = null

        fun isVip(): Boolean {
            return vip
        }

        fun setVip(isVip: Boolean) {
            vip = isVip
            // Called on every set, even when the value is unchanged.
            vipListener?.invoke(isVip)
        }

        fun setVipListener(listener: (Boolean) -> Unit) {
            vipListener = listener
        }
    }

    private var billingClient: BillingClient? = null
    private var activity: Activity? = null
    /**
     * Kept so that a later purchase through launchBilling also reaches the onOwned given to init.
     */
    private var onOwned: () -> Unit = {}

    fun init(activity: Activity, onConnected: () -> Unit, onFail: () -> Unit, onOwned: () -> Unit) {
        this.activity = activity
        this.onOwned = onOwned
        billingClient = BillingClient.newBuilder(activity)
            .setListener { billingResult, purchases -> handlePurchases(billingResult, purchases) }
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    UtilLib.getInstance().handlerDoWork { onFail() }
                    return
                }
                // Only subscriptions are looked up at start.
                billingClient?.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, purchases ->
                    if (!handlePurchases(result, purchases)) {
                        UtilLib.getInstance().handlerDoWork { onConnected() }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // A drop after a good setup also reports onFail, so onFail can follow onConnected
                // or onOwned.
                UtilLib.getInstance().handlerDoWork { onFail() }
            }
        })
    }

    fun querySkuDetailsAsync(productId: String, listener: (SkuDetails) -> Unit) {
        querySkuDetails(productId, BillingClient.SkuType.SUBS, listener)
    }

    fun launchBilling(productId: String, skuType: String) {
        querySkuDetails(productId, skuType) { skuDetails ->
            activity?.let {
                val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                UtilLib.getInstance().handlerDoWork { billingClient?.launchBillingFlow(it, params) }
            }
        }
    }

    private fun querySkuDetails(productId: String, skuType: String, listener: (SkuDetails) -> Unit) {
        val client = billingClient ?: return
        // When not connected, the listener is simply never called.
        if (!client.isReady) return
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId)).setType(skuType).build()
        client.querySkuDetailsAsync(params) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only an exact sku match is passed on; with no match there is no call.
                list?.firstOrNull { it.sku == productId }?.let(listener)
            }
        }
    }

    // Purchases must be acknowledged within three days or the store refunds them.
    private fun handlePurchases(billingResult: BillingResult, purchases: List<Purchase>?): Boolean {
        // Example: ITEM_ALREADY_OWNED counts even with null purchases, while OK with only PENDING
        // purchases does not.
        val owned = billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ||
                (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                        purchases?.any { it.purchaseState == Purchase.PurchaseState.PURCHASED } == true)
        if (!owned) return false
        // Pending and already acknowledged purchases are skipped, and each acknowledgement's
        // result is ignored.
        purchases?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }?.forEach {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()
            billingClient?.acknowledgePurchase(params) { }
        }
        UtilLib.getInstance().handlerDoWork {
            setVip(true)
            onOwned()
        }
        return true
    }
}
