package g3.videov2.module.uihome.utils

import g3.videov2.module.uihome.template.firebase.entities.Favorite

object Constants {
    /** Set by the host from the billing state on each resume. */
    var vip1: Boolean = false

    fun isVip(): Boolean = vip1

    /**
     * True when this device's id is among the favorites; positionIndexDeviceId gets its index.
     */
    fun isDeviceAndroid(androidId: String, favorite: List<Favorite>?, positionIndexDeviceId: (Int) -> Unit): Boolean {
        val index = favorite?.indexOfFirst { it.androidId == androidId } ?: -1
        positionIndexDeviceId(index)
        return index >= 0
    }

    /** 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M". */
    fun prettyCount(number: Number): String {
        val value = number.toLong()
        val units = arrayOf("", "K", "M", "B")
        var scaled = value.toDouble()
        var unit = 0
        while (scaled >= 1000 && unit < units.size - 1) {
            scaled /= 1000
            unit++
        }
        return if (unit == 0) value.toString()
        else String.format(java.util.Locale.US, "%.1f", scaled).removeSuffix(".0") + units[unit]
    }
}
