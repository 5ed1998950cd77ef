/*
 * A voice effect: its name, numeric id, and its normal and selected icons.
 */
package g3.module.voicechanger.manager

import android.graphics.drawable.Drawable

class ItemEffect(val name: String, val effectId: Int, val icon: Drawable, val iconSelected: Drawable)
