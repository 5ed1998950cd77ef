package g3.modulehouseads

import android.app.Activity
import android.app.Dialog

/**
 * A full-screen house ad; the app keeps one reference to dismiss it with its activity.
 */
class DialogHouseAds(activity: Activity) : Dialog(activity)
