/*
 * A full-screen, cancelable dialog that sells the "subscription" product and fills its trial and
 * price text from live billing data. onCreate inflates the layout, wires the close, policy and
 * trial buttons, then creates an InApp and passes it three callbacks. The first callback queries
 * the "subscription" details and formats them into the two text views. The second shows a
 * connection-failure toast and closes the dialog; the third only closes it. Each call to show also
 * logs an analytics event.
 */
package g3.videoeditor.popup

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.billingclient.api.BillingClient

import g3.videoeditor.InApp
import g3.videoeditor.R
import g3.videov2.module.clickutils.LibClickAnimUtils
import g3.videov2.module.clickutils.OnCustomClickListener

import lib.myfirebase.MyFirebase

import mylibsutil.util.T
import mylibsutil.util.UtilDialog
import mylibsutil.util.UtilLib

class PopupVip constructor(context: Context, activity: Activity) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
    lateinit var mPopupVipBgTop: RelativeLayout
    lateinit var mBtnClosePopupVip: LinearLayout
    lateinit var mBtnTrialFree7Day: LinearLayout
    lateinit var mTxtDayFree: TextView
    lateinit var mTxtPrice: TextView
    lateinit var txtPolicyApp: TextView


    /**
     * Kept apart from the dialog context because string lookups, billing, the policy link and
     * UI-thread posting all go through this Activity.
     */
    val activity: Activity
    /**
     * Stays null until onCreate runs, so the trial button reaches it with a safe call.
     */
    var inApp: InApp? = null

    init {
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilDialog.setBackGroundTras(this)
        setCancelable(true)
        setContentView(R.layout.popup_vip)

        mPopupVipBgTop = findViewById(R.id.popupVipBgTop)
        mBtnClosePopupVip = findViewById(R.id.btnClosePopupVip)
        mBtnTrialFree7Day = findViewById(R.id.btnTrialFree7Day)
        mTxtDayFree = findViewById(R.id.txtDayFree)
        mTxtPrice = findViewById(R.id.txtPrice)
        txtPolicyApp = findViewById(R.id.txtPolicyApp)

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mBtnClosePopupVip,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, event: MotionEvent?) {
                    dismiss()
                }
            })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            txtPolicyApp,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, event: MotionEvent?) {
                    // The policy link is opened only through the action handed to
                    // PopupConfirmGoOut, so the browser is reached by way of that extra popup.
                    val popupConfirmGoOut = PopupConfirmGoOut(activity) {
                        UtilLib.getInstance().actionView( activity,  activity.resources.getString(R.string.url_privacy_policy))
                    }
                    popupConfirmGoOut.show()
                }
            })


        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mBtnTrialFree7Day,
            object : OnCustomClickListener {
                override fun onCustomClick(view: View?, event: MotionEvent?) {
                    // Uses the same product id as the details query below, so the shown price and
                    // the purchased item refer to one product.
                    inApp?.launchBilling("subscription", BillingClient.SkuType.SUBS)
                }
            })


        inApp = InApp()
        inApp!!.init(activity, {
            inApp?.let {
                it.querySkuDetailsAsync("subscription"){
                    // The details callback changes views, and Android allows view changes only on
                    // the UI thread, so the update is posted through runOnUiThread.
                    activity.runOnUiThread {
                        val timeFree = convertTextFreeTrialPeriod(it.freeTrialPeriod)
                        val timeSub = convertTextSubscriptionPeriod(it.subscriptionPeriod)
                        // For example, "P7D" gives the day7 string, which is put into the
                        // free_try_7_days format. An unmatched code such as "P14D" gives "", so
                        // the trial line is hidden.
                        if(timeFree.length > 0){
                            val textDay = activity.getString( R.string.free_try_7_days )
                            mTxtDayFree.text = String.format(textDay, timeFree)
                        } else {
                            mTxtDayFree.visibility = View.GONE
                        }


                        val textPrice = activity.getString(R.string.only_2_00_after_trial_for_year)
                        // An unmatched billing period gives "", and that empty text is still
                        // placed into the price sentence.
                        mTxtPrice.text = String.format(textPrice, it.price, timeSub)
                    }
                }
            }
        }, {
            T.show(R.string.message_connect_inapp_fail)
            dismiss()

        }, {
           dismiss()
        })

    }


    override fun show() {
        super.show()
        // The event is sent after super.show, so it is logged each time show is called.
        MyFirebase.sendEvent( activity ,  "SHOW_POPUP_VIP")
    }

    // Maps an ISO 8601 trial period code to its display text; unknown codes give ""
    private fun convertTextFreeTrialPeriod(time: String): String {
        // Matching is exact and case-sensitive, so an equal period written another way, such as
        // "P1W" for seven days, falls through to "".
        if (time.equals("P3D")) {
            return activity.getString(R.string.day3)
        }

        if (time.equals("P7D")) {
            return activity.getString(R.string.day7)
        }

        return ""
    }

    // Maps an ISO 8601 billing period code to its display text; unknown codes give ""
    private fun convertTextSubscriptionPeriod(time: String): String {

        if (time.equals("P3M")) {
            return activity.getString(R.string.month3)
        }

        if (time.equals("P6M")) {
            return activity.getString(R.string.month6)
        }

        if (time.equals("P1M")) {
            return activity.getString(R.string.month1)
        }

        if (time.equals("P1W")) {
            return activity.getString(R.string.week1)
        }

        if (time.equals("P1Y")) {
            return activity.getString(R.string.year1)
        }

        return ""
    }

}
